package com.pridavo.studio.builder.webservices;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Entry point of the web services model. The model ships inside the core bundle, so it has no
 * activator of its own: the bundle it answers is the one that holds this class, whose root holds
 * the schemas folder the WSDL files compile against.
 */
public final class WebServicesPlugin {

	private static final WebServicesPlugin plugin = new WebServicesPlugin();

	private WebServicesPlugin() {
	}

	/**
	 * @return the shared instance.
	 */
	public static WebServicesPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the bundle that holds the web services model, or null when it runs outside OSGi.
	 */
	public Bundle getBundle() {
		return FrameworkUtil.getBundle(WebServicesPlugin.class);
	}
}
