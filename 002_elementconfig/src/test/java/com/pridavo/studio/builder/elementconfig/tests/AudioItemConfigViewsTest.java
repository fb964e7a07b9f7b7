/*
 * Runs once the licence has been entered. It checks that the elementconfig bundle has started,
 * then reads the static and Say-It-Smart view registries. Each registry must hold its default view
 * under an id built from the plugin id, of the expected class and with the expected label.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;
import com.pridavo.studio.builder.elementconfig.element.audio.AudioItemConfigView;
import com.pridavo.studio.builder.elementconfig.element.audio.AudioItemConfigViewExtensions;
import com.pridavo.studio.builder.elementconfig.element.audio.AudiumSayItSmartAudioItemConfigView;
import com.pridavo.studio.builder.elementconfig.element.audio.AudiumStaticAudioItemConfigView;

/** Elementconfig's part of the start: its activator has loaded the audio item config views its plugin.xml contributes. */
public class AudioItemConfigViewsTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		// Entered once for the whole class, before the bundle and its registries are read.
		BehindLicence.enter();
	}

	@Test
	public void activatorLoadsBothContributedViews() {
		// Checked before the lookups, so a failed start is reported here rather than as a missing
		// entry further down.
		assertEquals(Bundle.ACTIVE, Platform.getBundle(ElementConfigPlugin.PLUGIN_ID).getState(),
				"the activator's start, which refuses to start without the views, has passed");
		// The key is the plugin id followed by ".staticAudioItemConfigView.default". A missing
		// entry gives null, which assertInstanceOf then rejects.
		AudioItemConfigView staticView = (AudioItemConfigView) AudioItemConfigViewExtensions
				.getStaticAudioItemConfigViews().get(ElementConfigPlugin.PLUGIN_ID + ".staticAudioItemConfigView.default");
		AudioItemConfigView sayItSmartView = (AudioItemConfigView) AudioItemConfigViewExtensions
				.getSayItSmartAudioItemConfigViews().get(ElementConfigPlugin.PLUGIN_ID + ".sayItSmartAudioItemConfigView.default");
		assertInstanceOf(AudiumStaticAudioItemConfigView.class, staticView);
		assertEquals("Static", staticView.getLabel());
		assertInstanceOf(AudiumSayItSmartAudioItemConfigView.class, sayItSmartView);
		assertEquals("Say It Smart", sayItSmartView.getLabel());
	}
}
