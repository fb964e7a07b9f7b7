/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.connector;

import java.util.HashMap;
import java.util.Map;

/**
 * The properties a connector is started with, by name.
 */
public class ConnectorConfiguration {
	private final Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * @param name the name of the property
	 * @param value its value
	 */
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * @param name the name of the property
	 * @return its value, or null if it is not set
	 */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
