/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.engine;

/**
 * A speech engine the device offers.
 */
public class EngineInfo {
	private final String engineName;

	/**
	 * @param engineName the name the engine is started by
	 */
	public EngineInfo(String engineName) {
		this.engineName = engineName;
	}

	/**
	 * @return the name the engine is started by
	 */
	public String getEngineName() {
		return engineName;
	}
}
