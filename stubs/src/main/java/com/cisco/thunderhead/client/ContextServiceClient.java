/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.client;

import com.cisco.thunderhead.connector.ConnectorConfiguration;
import com.cisco.thunderhead.connector.info.ConnectorInfo;
import com.cisco.thunderhead.connector.states.ConnectorState;
import com.cisco.thunderhead.connector.states.ConnectorStateListener;
import com.cisco.thunderhead.errors.ApiException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connector to the context service. The connection data is the service's http or https address;
 * init asks the service for it and tells the state listeners the outcome: REGISTERED when the
 * service answers and accepts, DISCONNECTED when it cannot be reached or refuses. The request
 * waits the configuration's REQUEST_TIMEOUT (milliseconds) and goes through the proxy given by the
 * system property contextservice.proxyURL, if set.
 */
public class ContextServiceClient {
	private static final String REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
	private static final String PROXY_URL = "contextservice.proxyURL";
	private static final int DEFAULT_TIMEOUT = 10000;

	private final Properties defaults;
	private final List<ConnectorStateListener> listeners = new CopyOnWriteArrayList<ConnectorStateListener>();
	private ConnectorState state = ConnectorState.STOPPED;

	/**
	 * Creates a stopped connector.
	 * 
	 * @param defaults the defaults of the configuration properties
	 */
	public ContextServiceClient(Properties defaults) {
		this.defaults = defaults;
	}

	/**
	 * @param listener told when the state changes
	 */
	public void addStateListener(ConnectorStateListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param listener no longer told
	 */
	public void removeStateListener(ConnectorStateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts the connector: asks the service for it and tells the listeners the new state.
	 * 
	 * @param connectionData the service's http or https address
	 * @param connectorInfo who the connector is
	 * @param configuration the configuration properties
	 * @exception ApiException if the connector is started already, or the address, timeout or proxy
	 *                is wrong
	 */
	public void init(String connectionData, ConnectorInfo connectorInfo, ConnectorConfiguration configuration)
			throws ApiException {
		if (state != ConnectorState.STOPPED) {
			throw new ApiException("The connector is started already.");
		}
		URL service = toHttpUrl(connectionData, "The connection data");
		int timeout = getTimeout(configuration);
		Proxy proxy = Proxy.NO_PROXY;
		String proxyUrl = System.getProperty(PROXY_URL);
		if (proxyUrl != null && proxyUrl.trim().length() > 0) {
			URL url = toHttpUrl(proxyUrl, "The proxy");
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort()));
		}
		ConnectorState newState;
		try {
			HttpURLConnection connection = (HttpURLConnection) service.openConnection(proxy);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("X-Connector-Host", connectorInfo.getHostname());
			int code = connection.getResponseCode();
			connection.disconnect();
			newState = code >= 200 && code < 400 ? ConnectorState.REGISTERED : ConnectorState.DISCONNECTED;
		} catch (IOException e) {
			newState = ConnectorState.DISCONNECTED;
		}
		setState(newState);
	}

	/**
	 * Stops the connector.
	 */
	public void destroy() {
		setState(ConnectorState.STOPPED);
	}

	/**
	 * @return the request timeout in milliseconds
	 */
	private int getTimeout(ConnectorConfiguration configuration) throws ApiException {
		Object value = configuration == null ? null : configuration.getProperty(REQUEST_TIMEOUT);
		if (value == null) {
			value = defaults.getProperty(REQUEST_TIMEOUT);
		}
		if (value == null) {
			return DEFAULT_TIMEOUT;
		}
		try {
			int timeout = Integer.parseInt(value.toString().trim());
			if (timeout > 0) {
				return timeout;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new ApiException("The request timeout \"" + value + "\" is no number of milliseconds.");
	}

	/**
	 * @return the http or https address
	 */
	private static URL toHttpUrl(String address, String what) throws ApiException {
		try {
			URL url = new URL(address == null ? "" : address.trim());
			if (("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) && url.getHost().length() > 0) {
				return url;
			}
		} catch (MalformedURLException e) {
			// reported below
		}
		throw new ApiException(what + " \"" + address + "\" is no http or https address.");
	}

	/**
	 * Changes the state and tells the listeners, if it changed.
	 */
	private void setState(ConnectorState newState) {
		ConnectorState previousState;
		synchronized (this) {
			previousState = state;
			state = newState;
		}
		if (previousState != newState) {
			for (ConnectorStateListener listener : listeners) {
				listener.stateChanged(previousState, newState);
			}
		}
	}
}
