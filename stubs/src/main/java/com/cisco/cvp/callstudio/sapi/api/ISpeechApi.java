/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.api;

import com.cisco.cvp.callstudio.sapi.common.JobStatus;
import com.cisco.cvp.callstudio.sapi.engine.EngineInfo;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiException;
import com.cisco.cvp.callstudio.sapi.exceptions.SapiGrammarException;

import java.util.List;

/**
 * A speech device: a text-to-speech (TTS) engine that plays audio files and speaks text, and a
 * speech recognition (ASR) engine that listens with the grammars loaded into it. One engine of
 * each kind runs at a time.
 */
public interface ISpeechApi {
	/**
	 * @param libPath the folder of the engines' libraries
	 */
	void setLibPath(String libPath);

	/**
	 * @return the TTS engines the device offers
	 */
	List<EngineInfo> getTtsEngineList();

	/**
	 * @return the ASR engines the device offers
	 */
	List<EngineInfo> getAsrEngineList();

	/**
	 * Starts a TTS engine, stopping the one running.
	 * 
	 * @param engineName the name of the engine
	 * @return whether it runs
	 * @exception SapiException if there is no such engine
	 */
	boolean startTtsEngine(String engineName) throws SapiException;

	/**
	 * Starts an ASR engine, stopping the one running.
	 * 
	 * @param engineName the name of the engine
	 * @return whether it runs
	 * @exception SapiException if there is no such engine
	 */
	boolean startAsrEngine(String engineName) throws SapiException;

	/**
	 * Stops the TTS engine and what it plays.
	 * 
	 * @exception SapiException if no TTS engine runs
	 */
	void stopTtsEngine() throws SapiException;

	/**
	 * Stops the ASR engine and its recognition, and unloads its grammars.
	 * 
	 * @exception SapiException if no ASR engine runs
	 */
	void stopAsrEngine() throws SapiException;

	/**
	 * @return whether a TTS engine runs
	 */
	boolean isTTSEngineRunning();

	/**
	 * @return whether an ASR engine runs
	 */
	boolean isASREngineRunning();

	/**
	 * Speaks a text; returns at once.
	 * 
	 * @param ssml the text, plain or SSML
	 * @param listener told when the text is spoken or stopped, or null
	 * @exception SapiException if no TTS engine runs
	 */
	void playText(String ssml, IListener listener) throws SapiException;

	/**
	 * Plays an audio file; returns at once.
	 * 
	 * @param file the path of the file
	 * @param listener told when the file is played or stopped, or null
	 * @exception SapiException if no TTS engine runs or the file cannot be played
	 */
	void playFile(String file, IListener listener) throws SapiException;

	/**
	 * Stops everything that plays.
	 * 
	 * @exception SapiException if no TTS engine runs
	 */
	void stopPlayAll() throws SapiException;

	/**
	 * Loads a grammar into the ASR engine.
	 * 
	 * @param document the name the grammar is loaded under
	 * @param grammar the grammar
	 * @return whether it was loaded
	 * @exception SapiException if no ASR engine runs or the grammar is empty
	 */
	boolean loadGrammarContent(String document, String grammar) throws SapiException;

	/**
	 * Unloads a grammar.
	 * 
	 * @param document the name the grammar is loaded under
	 * @return whether there was such a grammar
	 * @exception SapiGrammarException if no ASR engine runs
	 */
	boolean unloadGrammar(String document) throws SapiGrammarException;

	/**
	 * Starts a recognition with the loaded grammars; returns at once.
	 * 
	 * @param listener told when the caller begins to speak and when the recognition ends, or null
	 * @param timeout the time in milliseconds to wait for the caller to speak
	 * @return the recognition, by which it is stopped
	 * @exception SapiException if no ASR engine runs or no grammar is loaded
	 */
	JobStatus startRecognition(IListener listener, int timeout) throws SapiException;

	/**
	 * Stops a recognition without telling its listener.
	 * 
	 * @param job the recognition
	 * @exception SapiException if there is no such recognition
	 */
	void stopRecognition(JobStatus job) throws SapiException;
}
