/*
 * Stands in for the voice server's API, which no registry serves: the view of a configured setting
 * that custom setting validators get.
 */
package com.audium.server.voiceElement;

/**
 * A setting as configured in an element: its definition and the value the user gave it.
 */
public interface SettingParams {
	/**
	 * @return the real name of the setting
	 */
	String getRealName();

	/**
	 * @return the name the builder shows
	 */
	String getDisplayName();

	/**
	 * @return the type of the setting (see {@link Setting})
	 */
	int getType();

	/**
	 * @return the value the user gave the setting
	 */
	String getCurrentValue();
}
