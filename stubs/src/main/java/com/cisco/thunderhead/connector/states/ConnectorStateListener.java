/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.connector.states;

/**
 * Told when a connector's state changes.
 */
public interface ConnectorStateListener {
	/**
	 * @param previousState the state before
	 * @param newState the state now
	 */
	void stateChanged(ConnectorState previousState, ConnectorState newState);
}
