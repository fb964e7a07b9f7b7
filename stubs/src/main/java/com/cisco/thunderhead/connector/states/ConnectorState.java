/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.connector.states;

/**
 * The state of a connector.
 */
public enum ConnectorState {
	/** Not started, or destroyed. */
	STOPPED,
	/** Known to the service, which answered. */
	REGISTERED,
	/** Started, but the service could not be reached. */
	DISCONNECTED
}
