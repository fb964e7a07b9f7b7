package com.pridavo.studio.builder.core;

import com.pridavo.studio.builder.core.util.BuilderResources;
import com.cisco.cvp.callstudio.sapi.api.ISpeechApi;
import com.cisco.cvp.callstudio.sapi.api.SpeechApi;
import com.cisco.cvp.callstudio.sapi.common.JobStatus;
import com.cisco.cvp.callstudio.sapi.common.Notification;
import com.cisco.cvp.callstudio.sapi.engine.EngineInfo;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiException;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiGrammarException;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;

/**
 * Manager to seperate out the Call Studio specific details
 * 
 * 
 */
public class SpeechMgr extends Observable {

	private ISpeechApi speechAPI = null;
	private static SpeechMgr speechMgr = null;

	private List<EngineInfo> ttsEngineList = null;
	private List<EngineInfo> asrEngineList = null;

	public static final String PLUGIN_ID = "com.pridavo.studio.builder.core";
	public static final String LIB_PATH = File.separator + "lib" + File.separator;
	public static final String AUDIO_PATH = File.separator + "audio" + File.separator;
	public static final String GRAMMAR_PATH = File.separator + "grammar" + File.separator;
	public static final String STAR = "star";
	public static final String HASH = "hash";
	public static final String DTMF = "dtmf";
	public static final String DOT_WAVE = ".wav";
	public static final String DASH = "-";

	private volatile boolean nonBarginablePlaying = false;
	private PromptListener listener = null;
	private JobStatus job;

	private volatile CountDownLatch latch;

	private SpeechMgr() {
		speechAPI = SpeechApi.getInstance();

		// set library path
		speechAPI.setLibPath(getPathRelativeToDebugCore(LIB_PATH));

		// set the PromptListener that will
		listener = new PromptListener();

		// Call SpeechManager for notification call backs.
		listener.setCallback(this);
	}

	/*
	 * Add the string relative to the plugin.
	 * 
	 * @param subFolder the path to add
	 * 
	 * @returns complete path
	 */
	private String getPathRelativeToDebugCore(String subFolder) {
		return BuilderResources.getRelativeToPluginDirectory(
				CorePlugin.getDefault(), subFolder);
	}

	/**
	 * Return the audio path.
	 * 
	 * @returns String
	 */
	public String getPluginAudioPath() {
		return getPathRelativeToDebugCore(AUDIO_PATH);
	}

	/**
	 * Return the grammar path.
	 * 
	 * @returns String
	 */
	public String getPluginGrammarPath() {
		return getPathRelativeToDebugCore(GRAMMAR_PATH);
	}

	/**
	 * Load the ASR & TTS engines from CP-SAPI
	 */
	public void loadSpeechEngines() {
		ttsEngineList = speechAPI.getTtsEngineList();
		asrEngineList = speechAPI.getAsrEngineList();
	}

	/**
	 * Return an instance of the Speech Manager
	 * 
	 * @returns SpeechMgr
	 */
	public synchronized static SpeechMgr getInstance() {
		if (speechMgr == null) {
			speechMgr = new SpeechMgr();
		}
		return speechMgr;
	}

	/**
	 * Return a List of TTS engines via SAPI
	 * 
	 * @returns List
	 */
	public List<EngineInfo> getTTSEngineList() {
		return ttsEngineList;
	}

	/**
	 * Return a List of ASR engines via SAPI
	 * 
	 * @returns List
	 */
	public List<EngineInfo> getASREngineList() {
		return asrEngineList;
	}

	/**
	 * Start the TTS engine
	 * 
	 * @param ttsEngine
	 * @return boolean
	 */
	public boolean startTtsEngine(String ttsEngine) {
		try {
			return speechAPI.startTtsEngine(ttsEngine);
		} catch (SapiException e) {
			handleException(e);
		}
		return false;
	}

	/**
	 * Start the ASR engine
	 * 
	 * @param asrEngine
	 * @return boolean
	 */
	public boolean startAsrEngine(String asrEngine) {
		try {
			return speechAPI.startAsrEngine(asrEngine);
		} catch (SapiException e) {
			handleException(e);
		}
		return false;
	}

	/**
	 * Stop the ASR Engine
	 */
	public void stopAsrEngine() {
		try {
			if (speechAPI.isASREngineRunning()) {
				speechAPI.stopAsrEngine();
			}
		} catch (SapiException e) {
			handleException(e);
		}
	}

	/**
	 * Stop the TTS Engine
	 */
	public void stopTtsEngine() {
		try {
			if (speechAPI.isTTSEngineRunning()) {
				speechAPI.stopTtsEngine();
			}
		} catch (SapiException e) {
			handleException(e);
		}
	}

	/**
	 * Check if the ASR engine is running
	 * 
	 * @return boolean
	 */
	public boolean isAsrEngineRunning() {
		return speechAPI.isASREngineRunning();
	}

	/**
	 * Check if the TTS engine is running
	 * 
	 * @return boolean
	 */
	public boolean isTtsEngineRunning() {
		return speechAPI.isTTSEngineRunning();
	}

	/**
	 * Play text
	 * 
	 * @param ssml
	 *            the SSML
	 * @boolean bargein otherwise full play
	 */
	public void playText(String ssml, Boolean bargein) {
		try {
			if (!bargein) {
				latch = new CountDownLatch(1);
				speechAPI.playText(ssml, listener);
				nonBarginablePlaying = true;
				latch.await();
				nonBarginablePlaying = false;
			} else {
				speechAPI.playText(ssml, null);

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			nonBarginablePlaying = false;
			Thread.currentThread().interrupt();

		} catch (SapiException e) {
			handleException(e);
		}
	}

	/**
	 * Play file
	 * 
	 * @param file
	 *            name to play
	 * @boolean bargein otherwise full play
	 */
	public void playFile(String file, Boolean barge) {
		try {
			if (!barge) {
				latch = new CountDownLatch(1);
				speechAPI.playFile(file, listener);
				nonBarginablePlaying = true;
				latch.await();
				nonBarginablePlaying = false;
			} else {
				speechAPI.playFile(file, null);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
			nonBarginablePlaying = false;
			Thread.currentThread().interrupt();
		} catch (SapiException e) {
			handleException(e);
		}
	}

	/**
	 * Handle any pending exceptions.
	 * 
	 * @param e
	 *            the exception
	 */
	void handleException(Exception e) {

		e.printStackTrace();
	}

	/**
	 * Stop the active player
	 */
	public void stopPlay() {
		if (nonBarginablePlaying) {
			return;
		}
		try {
			speechAPI.stopPlayAll();
		} catch (SapiException e) {
			handleException(e);
		}
	}

	/**
	 * Load the content triggered by user event
	 * 
	 * @document name to load
	 * @grammar content to load
	 */
	public boolean loadGrammarContent(String document, String grammar) {
		try {
			return speechAPI.loadGrammarContent(document, grammar);
		} catch (SapiException e) {
			handleException(e);
		}

		return false;
	}

	/**
	 * Unload the grammar content
	 * 
	 * @param document
	 *            to unload
	 */
	public boolean unloadGrammarContent(String document) {
		try {
			return speechAPI.unloadGrammar(document);
		} catch (SapiGrammarException e) {
		}
		return false;
	}

	/**
	 * Start an ASR
	 */
	public boolean startRecognition() {
		try {
			job = speechAPI.startRecognition(listener, 30000); // 30 seconds
		} catch (SapiException e) {
			e.printStackTrace();
			return false;
		}
		setChanged();
		return true;
	}

	/**
	 * Stop Recognition
	 */
	public void stopRecognition() {
		try {
			speechAPI.stopRecognition(job);
		} catch (SapiException e) {
			handleException(e);
		}
		clearChanged();
	}

	/**
	 * Handle a notification from the speech API
	 * 
	 * @param n
	 *            the notification received
	 */
	public void handleEvent(final Notification n) {
		// Log the event for debug information
		System.out.println("Event Received:" + n.getEventId());
		// Event passed back in the original ASR call
		switch (n.getEventId()) {

		case RECOG_COMPLETED:
			// Gets called only when the ASR has finished!
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					String utterance = "";
					if (n.getSubEventId() == Notification.SubEvent.FAILURE) {
						if (n.getReasonCode() == Notification.ReasonCodeType.NO_INPUT) {
							utterance = ""; // No input
						} else if (n.getReasonCode() == Notification.ReasonCodeType.NO_MATCH) {
							utterance = "?"; // No match

						}
					} else {
						utterance = n.getResult();
					}
					SpeechMgr.this.notifyObservers(utterance);
				}
			});

			break;
		// Stop linearity of the test case in progress
		case PLAYFILE_COMPLETED:
		case PLAYTEXT_COMPLETED:
			latch.countDown();

			break;
		// Stop playback when recognizing
		case RECOG_STARTED:
			// Stop current playback when the user is talking and the
			// recognition has started
			try {
				speechAPI.stopPlayAll();
			} catch (SapiException e) {
				handleException(e);
			}
			break;
		// No handler for other events
		default:
			break;

		}
	}
}
