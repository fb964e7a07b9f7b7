/*
 * Drives the builder's preference pages through their widgets with the Pages helpers. Each test
 * opens a preference dialog on one page without blocking, edits controls, presses Apply and Close,
 * and reads the stored values back through model classes over files in the plug-in's state
 * location; the debug values are also read from a properties file under the builder's home. A
 * second opening checks that the page shows the stored values, then restores the defaults, so
 * later tests start from defaults again. The debug tests also check the timeout's range through
 * its error dialog and a connection test against a local socket.
 */
package com.pridavo.studio.builder.core.tests;

import static com.pridavo.studio.builder.core.tests.Pages.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.AESEncryptor;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.preferences.DebugPreferences;
import com.pridavo.studio.builder.core.model.preferences.Preferences;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

/**
 * The builder's pages of Window > Preferences. Each test changes values, applies them, finds them in the
 * page's file, reopens the page and restores its defaults.
 */
public class PreferencePagesTest {

	/**
	 * Common prefix of the page ids; the pages sit in two packages under it, preferences and
	 * project.
	 */
	private static final String PAGES = "com.pridavo.studio.builder.core.";
	private static final String GENERAL = PAGES + "preferences.GeneralPreferencePage";
	private static final String DEBUG = PAGES + "preferences.DebugPreferencePage";
	private static final String PROJECT = PAGES + "project.ProjectSettingsPreferencePage";

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	/**
	 * Parented on the active workbench window's shell; Pages.open keeps the dialog non-blocking,
	 * so the test thread can go on driving its widgets after open returns.
	 */
	private static PreferenceDialog open(String pageId) {
		return Pages.open(PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pageId, null, null));
	}

	/**
	 * Resolves a path under this bundle's state location, the folder the tested pages write their
	 * files to.
	 */
	private static File state(String path) {
		return Platform.getStateLocation(Platform.getBundle(CorePlugin.PLUGIN_ID)).append(path).toFile();
	}

	/**
	 * A new Preferences is built over the .preferences file on each call, so each assertion goes
	 * through a new model of the file rather than one kept between steps.
	 */
	private static Preferences saved() {
		return new Preferences(state(".preferences"));
	}

	@Test
	public void generalPageKeepsItsValuesInThePreferencesFile() {
		PreferenceDialog dialog = open(GENERAL);
		// The check box is set to false before its selection event fires, so the page sees the
		// same change a user's click would make, whatever state the box had before.
		click(button(page(dialog), "Expand elements in Elements View"), false);
		ok(dialog);
		assertFalse(saved().getGeneralPreferences().getExpandElements());

		dialog = open(GENERAL);
		assertFalse(button(page(dialog), "Expand elements in Elements View").getSelection());
		// Restore Defaults only resets the page's fields; the following Apply and Close stores
		// them, which the last assertion reads back as true.
		click(page(dialog), "Restore Defaults");
		ok(dialog);
		assertTrue(saved().getGeneralPreferences().getExpandElements());
	}

	@Test
	public void debugPageRefusesATimeoutOutOfRangeAndSavesTheContextServiceEncrypted() throws Exception {
		PreferenceDialog dialog = open(DEBUG);
		Composite page = page(dialog);
		// The first button after the TTS label is a check box, turned on here; the combo after the
		// same label must then show the engine name asserted next.
		click(after(page, "Speech synthesis (TTS):", Button.class), true);
		assertEquals("Stand-in TTS", after(page, "Speech synthesis (TTS):", Combo.class).getText());
		after(page, "Connection data:", Text.class).setText("http://127.0.0.1:9/cs");
		after(page, "Proxy URL:", Text.class).setText("127.0.0.1:3128");
		Text timeout = after(page, "Timeout (ms):", Text.class);
		// 1199 is one below the lowest accepted value, 1200, so Apply and Close must refuse it.
		timeout.setText("1199");
		// Armed before the click because the refusal dialog is modal: its own event loop runs the
		// timer, which collects its labels and closes it, and only then does ok return.
		List<String> refusal = onNextDialog(null);
		ok(dialog);
		assertTrue(refusal.contains("The timeout must be a whole number of milliseconds from 1200 to 5000."), refusal::toString);
		// A refused apply leaves the preference dialog open, so the same widgets can be corrected
		// and applied again.
		assertFalse(dialog.getShell().isDisposed(), "the dialog stays open");
		// 5000 is the highest accepted value.
		timeout.setText("5000");
		ok(dialog);

		Properties vxml = new Properties();
		try (InputStream in = new FileInputStream(new File(BuilderResources.getAudiumHome(), "conf/vxml.properties"))) {
			vxml.load(in);
		}
		// The connection data in vxml.properties is compared only after decryption; the proxy URL
		// and timeout are compared as stored.
		assertEquals("http://127.0.0.1:9/cs", AESEncryptor.decrypt(vxml.getProperty("contextservice.connectionData")));
		assertEquals("http://127.0.0.1:3128", vxml.getProperty("contextservice.proxyURL"));
		assertEquals("5000", vxml.getProperty("contextservice.timeout"));
		// The same values are also read back through the model of the builder's preferences file.
		DebugPreferences debug = saved().getDebugPreferences();
		assertTrue(debug.isTtsEnabled());
		assertEquals("Stand-in TTS", debug.getTtsEngine());
		assertEquals("http://127.0.0.1:9/cs", debug.getConnectionData());

		dialog = open(DEBUG);
		assertEquals("5000", after(page(dialog), "Timeout (ms):", Text.class).getText());
		click(page(dialog), "Restore Defaults");
		ok(dialog);
		assertFalse(saved().getDebugPreferences().isTtsEnabled());
		// The restored default timeout is the lowest accepted value, 1200, held as a string.
		assertEquals("1200", saved().getDebugPreferences().getTimeout());
	}

	@Test
	public void debugPageTestButtonReachesTheContextService() throws Exception {
		// Port 0 lets the system pick a free port; binding to the loopback address keeps the
		// one-shot service on this machine.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The service accepts a single connection, reads one buffer of the request without
			// parsing it and answers an empty HTTP 200; any exception is swallowed so the status
			// check below decides the test.
			Thread service = new Thread(() -> {
				try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
					socket.getInputStream().read(new byte[4096]);
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} catch (Exception e) {
					// the test fails on the status below
				}
			});
			service.start();
			PreferenceDialog dialog = open(DEBUG);
			Composite page = page(dialog);
			after(page, "Connection data:", Text.class).setText("http://127.0.0.1:" + server.getLocalPort() + "/");
			click(page, "Test Connection");
			// The status is the first label after the Test Connection button; the event loop runs
			// for up to ten seconds so a result that is shown later still reaches the label.
			Label status = after(page, "Test Connection", Label.class);
			spinUntil(() -> status.getText().equals("Connection successful"), 10000);
			assertEquals("Connection successful", status.getText());
			dialog.close();
		}
	}

	@Test
	public void projectSettingsPageKeepsItsLanguagesInThePreferencesFile() {
		PreferenceDialog dialog = open(PROJECT);
		// Armed before Add... because that button opens a modal dialog; the answer types ko-KR
		// into its Language field and presses OK inside that dialog's own event loop.
		onNextDialog(shell -> {
			after(shell, "Language:", Text.class).setText("ko-KR");
			click(shell, "OK");
		});
		click(page(dialog), "Add...");
		ok(dialog);
		// languages() joins the stored codes with commas, so contains finds ko-KR anywhere in the
		// list and the failure message shows the whole list.
		assertTrue(languages().contains("ko-KR"), languages());

		dialog = open(PROJECT);
		click(page(dialog), "Restore Defaults");
		ok(dialog);
		assertFalse(languages().contains("ko-KR"), languages());
	}

	private static String languages() {
		return saved().getProjectPreferences().getLanguageDataList().stream().map(l -> l.getLanguage())
				.collect(Collectors.joining(","));
	}

	@Test
	public void defaultProjectSettingsPagesKeepTheirValuesPerDeployVersion() {
		// This page opens with an error message already set; the dialog is closed without
		// applying, so nothing of this page is stored.
		PreferenceDialog dialog = open(PAGES + "project.GeneralSettingsPreferencePage");
		assertEquals("Please select a valid VoiceXML Gateway.",
				((PreferencePage) dialog.getSelectedPage()).getErrorMessage(),
				"the licence refuses the gateway adapter");
		dialog.close();

		dialog = open(PAGES + "project.AudioSettingsPreferencePage");
		after(page(dialog), "Default Audio Path URI:", Text.class).setText("http://127.0.0.1/audio/");
		// show selects another page in the same dialog's tree, so one Apply and Close stores the
		// edits of all three pages.
		Composite page = show(dialog, PAGES + "project.EndpointSettingsPreferencePage");
		after(page, "On Call Start:", Combo.class).setText("URI");
		after(page, "On Call Start:", Text.class).setText("http://127.0.0.1/start");
		page = show(dialog, PAGES + "project.RootDocSettingsPreferencePage");
		Table properties = after(page, "JavaScript:", Table.class);
		// Row 0 is edited twice, first its name column, then its value column; each edit opens the
		// cell editor with a synthetic click and commits with DefaultSelection.
		edit(properties, 0, 0, "timeout");
		edit(properties, 0, 1, "7s");
		ok(dialog);
		// The default settings are kept per deploy version, in .project_settings/<default
		// version>/.settings under the state location.
		File file = state(".project_settings/" + BuilderResources.getDefaultDeployVersion() + "/.settings");
		ProjectSettings settings = new ProjectSettings(file);
		assertEquals("http://127.0.0.1/audio/", settings.getAudioSettings().getDefaultAudioPathUri());
		assertEquals("URI", settings.getEndpointSettings().getCallStartType());
		assertEquals("http://127.0.0.1/start", settings.getEndpointSettings().getCallStartSRC());
		assertEquals("timeout", settings.getRootDocSettings().getVxmlPropertyDataList().get(0).getName());
		assertEquals("7s", settings.getRootDocSettings().getVxmlPropertyDataList().get(0).getValue());

		dialog = open(PAGES + "project.AudioSettingsPreferencePage");
		assertEquals("http://127.0.0.1/audio/", after(page(dialog), "Default Audio Path URI:", Text.class).getText());
		// Each page gets its own Restore Defaults, selected in turn; afterwards the audio path is
		// empty, the call start type is "-" and the first property row has an empty name.
		click(page(dialog), "Restore Defaults");
		click(show(dialog, PAGES + "project.EndpointSettingsPreferencePage"), "Restore Defaults");
		click(show(dialog, PAGES + "project.RootDocSettingsPreferencePage"), "Restore Defaults");
		ok(dialog);
		settings = new ProjectSettings(file);
		assertEquals("", settings.getAudioSettings().getDefaultAudioPathUri());
		assertEquals("-", settings.getEndpointSettings().getCallStartType());
		assertEquals("", settings.getRootDocSettings().getVxmlPropertyDataList().get(0).getName());
	}
}
