package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.GatewayPlugins;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.util.WSDLRepository;

/**
 * Test fixture: begins behind the licence. The core bundle's start has run (loading any class of the bundle
 * triggers it) and has been refused at the gateway adapters by the licence; this checks that, then does what
 * the start does after that point, once: the Say-It-Smart plug-ins and the WSDL repository.
 */
public final class BehindLicence {

	private static boolean entered;

	private BehindLicence() {
	}

	public static synchronized void enter() throws Exception {
		if (entered) {
			return;
		}
		Bundle core = Platform.getBundle(CorePlugin.PLUGIN_ID);
		assertNotNull(CorePlugin.getDefault(), "the core bundle's start has run");
		assertNotEquals(Bundle.ACTIVE, core.getState(), "the licence refuses the core bundle's start");
		String version = CallServicesPlugins.getCallServicesPlugins()[0].getVersion();
		assertEquals(0, GatewayPlugins.getGateways(version).length, "no gateway adapter is licensed");
		SayItSmartPlugins.getInstance().initialize();
		WSDLRepository.getInstance().initialize();
		entered = true;
	}
}
