/*
 * Checks what the core bundle loads from the contributed voice-server libraries. That is exactly
 * one call services plugin, version 1.0, with a project builder; at least one global library URL;
 * and a global element whose name contains Digits. It also expects three subdialog elements in
 * all, and a SayItSmartPlugins type named number with input formats.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.plugins.CallServicesPluginModel;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;

/** What the core bundle's start loads from the contributed voice-server libraries, up to the licence. */
@Tag("console")
public class LoadersTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void callServicesLibrariesAndElementsLoad() throws Exception {
		CallServicesPluginModel[] callServices = CallServicesPlugins.getCallServicesPlugins();
		assertEquals(1, callServices.length);
		assertEquals("1.0", callServices[0].getVersion());
		assertNotNull(callServices[0].getProjectBuilder());
		assertTrue(LibraryPlugin.getInstance().getGlobalLibraryURLs().length > 0);
		assertTrue(Arrays.stream(ElementsPlugin.getInstance().getGlobalElements()).map(Element::getName)
				.anyMatch(name -> name.contains("Digits")), "the library's voice element is loaded");
		// Only the total of start, return and invoke elements is fixed at three, not how they are
		// split.
		assertEquals(3, LibraryPlugin.getInstance().getAllSubdialogStartElements().size()
				+ LibraryPlugin.getInstance().getAllSubdialogReturnElements().size()
				+ LibraryPlugin.getInstance().getAllSubdialogInvokeElements().size());
	}

	@Test
	public void sayItSmartPluginsLoadBehindTheLicence() {
		// On failure the assertion message carries the errors SayItSmartPlugins collected while
		// loading.
		assertTrue(SayItSmartPlugins.typeExists("number"), SayItSmartPlugins.getErrors());
		assertTrue(SayItSmartPlugins.getInputFormats("number").length > 0);
	}
}
