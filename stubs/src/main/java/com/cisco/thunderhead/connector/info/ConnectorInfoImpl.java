/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.connector.info;

/**
 * A connector known by the host it runs on.
 */
public class ConnectorInfoImpl implements ConnectorInfo {
	private final String hostname;

	/**
	 * @param hostname the host the connector runs on
	 */
	public ConnectorInfoImpl(String hostname) {
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}
}
