/*
 * Loads the speech engines, starts the first TTS and the first ASR engine listed, and checks that
 * plays which allow no barge-in last at least as long as their content and that a recognition
 * reports through an Observer; both engines are stopped in finally. A second test checks that a
 * play returns within five seconds once TTS is stopped and that an unknown engine name is refused.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.SpeechMgr;

/** SpeechMgr drives the speech engines; their notifications reach it through its PromptListener. */
public class SpeechMgrTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void enginesPlayAndRecogniseThroughTheListener() throws Exception {
		SpeechMgr speech = SpeechMgr.getInstance();
		File plugin = FileLocator.getBundleFile(Platform.getBundle(CorePlugin.PLUGIN_ID));
		// Expected as the bundle's audio folder with a trailing separator.
		assertEquals(new File(plugin, "audio") + File.separator, speech.getPluginAudioPath());
		speech.loadSpeechEngines();
		assertTrue(speech.startTtsEngine(speech.getTTSEngineList().get(0).getEngineName()));
		assertTrue(speech.startAsrEngine(speech.getASREngineList().get(0).getEngineName()));
		try {
			// a play that lets no barge-in returns once the engine's "completed" has reached the listener
			long start = System.currentTimeMillis();
			speech.playText("<speak>Welcome to the test line</speak>", false);
			// The bound counts 400 ms per word: five words give 2000 ms.
			assertTrue(System.currentTimeMillis() - start >= 5 * 400, "played the five words");
			File wav = File.createTempFile("prompt", ".wav");
			wav.deleteOnExit();
			// 8000 Hz, 16-bit, mono, signed, little-endian: two bytes a frame, so the 8000 zero
			// bytes are 4000 frames, half a second, the 500 ms checked below.
			AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 4000),
					AudioFileFormat.Type.WAVE, wav);
			start = System.currentTimeMillis();
			speech.playFile(wav.getPath(), false);
			assertTrue(System.currentTimeMillis() - start >= 500, "played the half second");

			assertTrue(speech.loadGrammarContent("yesno", "<grammar root=\"yn\"><rule id=\"yn\">yes</rule></grammar>"));
			List<Object> heard = new ArrayList<>();
			Observer observer = (o, utterance) -> heard.add(utterance);
			speech.addObserver(observer);
			assertTrue(speech.startRecognition());
			// spinUntil keeps dispatching events while it waits, for at most 40 seconds, and
			// returns whether something was heard.
			assertTrue(Pages.spinUntil(() -> !heard.isEmpty(), 40000), "the recognition ended");
			speech.deleteObserver(observer);
			// With no input the recognition ends with exactly one notification, an empty string.
			assertEquals(List.of(""), heard, "no input");
		} finally {
			speech.stopTtsEngine();
			speech.stopAsrEngine();
		}
		assertFalse(speech.isTtsEngineRunning() || speech.isAsrEngineRunning());
	}

	@Test
	public void aPlayWithNoEngineReturnsAtOnce() {
		SpeechMgr speech = SpeechMgr.getInstance();
		speech.stopTtsEngine();
		// The play runs in another thread and is abandoned after five seconds, so a play that
		// hangs fails the test instead of blocking it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> speech.playText("<speak>Hello</speak>", false));
		assertFalse(speech.startTtsEngine("No such engine"));
	}
}
