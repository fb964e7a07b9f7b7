/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.plugin;

import com.cisco.thunderhead.client.ContextServiceClient;
import com.cisco.thunderhead.errors.ApiException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes connectors. It is first initialized with a properties file, whose properties are the
 * defaults of the connectors' configuration.
 */
public final class ConnectorFactory {
	private static Properties defaults;

	private ConnectorFactory() {
	}

	/**
	 * Initializes the factory.
	 * 
	 * @param propertiesFile the path of the properties file
	 * @exception ApiException if the file cannot be read
	 */
	public static synchronized void initializeFactory(String propertiesFile) throws ApiException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(propertiesFile)) {
			properties.load(in);
		} catch (IOException e) {
			throw new ApiException("The connector properties \"" + propertiesFile + "\" cannot be read: " + e.getMessage());
		}
		defaults = properties;
	}

	/**
	 * Makes a connector.
	 * 
	 * @param type the type of connector; {@link ContextServiceClient} is the one there is
	 * @return a new connector of that type
	 * @exception ApiException if the factory is not initialized or there is no such connector
	 */
	public static synchronized <T> T getConnector(Class<T> type) throws ApiException {
		if (defaults == null) {
			throw new ApiException("The connector factory is not initialized.");
		}
		if (type != ContextServiceClient.class) {
			throw new ApiException("There is no connector of the type " + type.getName() + ".");
		}
		return type.cast(new ContextServiceClient(defaults));
	}
}
