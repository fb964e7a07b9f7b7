/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.connector.info;

/**
 * Who a connector is.
 */
public interface ConnectorInfo {
	/**
	 * @return the host the connector runs on
	 */
	String getHostname();
}
