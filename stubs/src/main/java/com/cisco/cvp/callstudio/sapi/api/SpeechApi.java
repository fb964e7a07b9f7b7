/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.api;

import com.cisco.cvp.callstudio.sapi.common.JobStatus;
import com.cisco.cvp.callstudio.sapi.common.Notification;
import com.cisco.cvp.callstudio.sapi.engine.EngineInfo;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiException;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiGrammarException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The speech device of this stand-in, which has no speech synthesizer and no recognizer. It offers
 * one engine of each kind. Its TTS engine plays audio files through the machine's sound output
 * (silently where there is none) and gives a text the time a speaker takes for it (150 words a
 * minute), without a voice. Its ASR engine gets no audio input, so every recognition ends with no
 * input when its time runs out. Each play and recognition runs on a thread of its own, which tells
 * the listener.
 */
public class SpeechApi implements ISpeechApi {
	private static final String TTS_ENGINE = "Stand-in TTS";
	private static final String ASR_ENGINE = "Stand-in ASR";
	private static final long MILLIS_PER_WORD = 400;

	private static SpeechApi instance;

	private boolean ttsRunning;
	private boolean asrRunning;
	private final List<Thread> plays = new ArrayList<Thread>();
	private final Map<String, String> grammars = new HashMap<String, String>();
	private final Map<Integer, Thread> recognitions = new HashMap<Integer, Thread>();
	private int lastJobId;

	private SpeechApi() {
	}

	/**
	 * @return the speech device
	 */
	public static synchronized ISpeechApi getInstance() {
		if (instance == null) {
			instance = new SpeechApi();
		}
		return instance;
	}

	/**
	 * This device's engines need no libraries, so the folder is not used.
	 */
	public void setLibPath(String libPath) {
		// Nothing to load from it.
	}

	public List<EngineInfo> getTtsEngineList() {
		return Collections.singletonList(new EngineInfo(TTS_ENGINE));
	}

	public List<EngineInfo> getAsrEngineList() {
		return Collections.singletonList(new EngineInfo(ASR_ENGINE));
	}

	public synchronized boolean startTtsEngine(String engineName) throws SapiException {
		if (!TTS_ENGINE.equals(engineName)) {
			throw new SapiException("There is no TTS engine \"" + engineName + "\".");
		}
		ttsRunning = true;
		return true;
	}

	public synchronized boolean startAsrEngine(String engineName) throws SapiException {
		if (!ASR_ENGINE.equals(engineName)) {
			throw new SapiException("There is no ASR engine \"" + engineName + "\".");
		}
		asrRunning = true;
		return true;
	}

	public synchronized void stopTtsEngine() throws SapiException {
		stopPlayAll();
		ttsRunning = false;
	}

	public synchronized void stopAsrEngine() throws SapiException {
		checkAsr();
		for (Thread recognition : recognitions.values()) {
			recognition.interrupt();
		}
		recognitions.clear();
		grammars.clear();
		asrRunning = false;
	}

	public synchronized boolean isTTSEngineRunning() {
		return ttsRunning;
	}

	public synchronized boolean isASREngineRunning() {
		return asrRunning;
	}

	public synchronized void playText(String ssml, IListener listener) throws SapiException {
		checkTts();
		String text = ssml == null ? "" : ssml.replaceAll("<[^>]*>", " ").trim();
		int words = text.length() == 0 ? 0 : text.split("\\s+").length;
		// Even an empty text takes the engine the time of one word.
		play(null, Math.max(1, words) * MILLIS_PER_WORD, listener, Notification.Event.PLAYTEXT_COMPLETED);
	}

	public synchronized void playFile(String file, IListener listener) throws SapiException {
		checkTts();
		if (file == null || !new File(file).isFile()) {
			throw new SapiException("There is no audio file \"" + file + "\".");
		}
		AudioInputStream audio;
		try {
			audio = AudioSystem.getAudioInputStream(new File(file));
		} catch (UnsupportedAudioFileException | IOException e) {
			throw new SapiException("The audio file \"" + file + "\" cannot be played: " + e.getMessage());
		}
		long frames = audio.getFrameLength();
		float frameRate = audio.getFormat().getFrameRate();
		long millis = frames > 0 && frameRate > 0 ? (long) (frames * 1000 / frameRate) : 0;
		play(audio, millis, listener, Notification.Event.PLAYFILE_COMPLETED);
	}

	public synchronized void stopPlayAll() throws SapiException {
		checkTts();
		for (Thread play : plays) {
			play.interrupt();
		}
		plays.clear();
	}

	public synchronized boolean loadGrammarContent(String document, String grammar) throws SapiException {
		checkAsr();
		if (grammar == null || grammar.trim().length() == 0) {
			throw new SapiGrammarException("The grammar \"" + document + "\" is empty.");
		}
		grammars.put(document, grammar);
		return true;
	}

	public synchronized boolean unloadGrammar(String document) throws SapiGrammarException {
		if (!asrRunning) {
			throw new SapiGrammarException("No ASR engine runs.");
		}
		return grammars.remove(document) != null;
	}

	public synchronized JobStatus startRecognition(final IListener listener, final int timeout) throws SapiException {
		checkAsr();
		if (grammars.isEmpty()) {
			throw new SapiGrammarException("No grammar is loaded.");
		}
		final JobStatus job = new JobStatus(++lastJobId);
		Thread recognition = new Thread("Recognition " + job.getJobId()) {
			public void run() {
				try {
					Thread.sleep(Math.max(0, timeout));
				} catch (InterruptedException e) {
					// Stopped: the listener is not told.
					return;
				}
				synchronized (SpeechApi.this) {
					if (recognitions.remove(Integer.valueOf(job.getJobId())) == null) {
						return;
					}
				}
				tell(listener, new Notification(Notification.Event.RECOG_COMPLETED, Notification.SubEvent.FAILURE,
						Notification.ReasonCodeType.NO_INPUT, null));
			}
		};
		recognition.setDaemon(true);
		recognitions.put(Integer.valueOf(job.getJobId()), recognition);
		recognition.start();
		return job;
	}

	public synchronized void stopRecognition(JobStatus job) throws SapiException {
		Thread recognition = job == null ? null : recognitions.remove(Integer.valueOf(job.getJobId()));
		if (recognition == null) {
			throw new SapiException("There is no such recognition.");
		}
		recognition.interrupt();
	}

	/**
	 * Plays on a thread of its own, then tells the listener.
	 * 
	 * @param audio the audio to play, or null to play nothing
	 * @param millis how long the play takes
	 * @param listener the listener, or null
	 * @param event the event that ends the play
	 */
	private void play(final AudioInputStream audio, final long millis, final IListener listener,
			final Notification.Event event) {
		Thread play = new Thread("Play") {
			public void run() {
				Clip clip = null;
				if (audio != null) {
					try {
						clip = AudioSystem.getClip();
						clip.open(audio);
						clip.start();
					} catch (Exception e) {
						// No sound output: the file plays silently for its length.
						clip = null;
					}
				}
				boolean stopped = false;
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					stopped = true;
				}
				if (clip != null) {
					clip.stop();
					clip.close();
				}
				if (audio != null) {
					try {
						audio.close();
					} catch (IOException e) {
						// Nothing more is read from it.
					}
				}
				synchronized (SpeechApi.this) {
					plays.remove(this);
				}
				tell(listener, stopped
						? new Notification(event, Notification.SubEvent.FAILURE, Notification.ReasonCodeType.STOPPED, null)
						: new Notification(event, Notification.SubEvent.SUCCESS, Notification.ReasonCodeType.NONE, null));
			}
		};
		play.setDaemon(true);
		plays.add(play);
		play.start();
	}

	/**
	 * Tells a listener, if there is one.
	 */
	private static void tell(IListener listener, Notification notification) {
		if (listener != null) {
			listener.notification(notification);
		}
	}

	private void checkTts() throws SapiException {
		if (!ttsRunning) {
			throw new SapiException("No TTS engine runs.");
		}
	}

	private void checkAsr() throws SapiException {
		if (!asrRunning) {
			throw new SapiException("No ASR engine runs.");
		}
	}
}
