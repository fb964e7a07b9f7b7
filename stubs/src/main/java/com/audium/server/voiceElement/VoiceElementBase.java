/*
 * Stands in for the voice server's API, which no registry serves: the base of voice elements.
 */
package com.audium.server.voiceElement;

import java.util.HashMap;

/**
 * The base of elements that talk with the caller. Besides settings they may declare audio groups;
 * local hotlinks are supported unless the element says otherwise.
 */
public abstract class VoiceElementBase extends ElementBase {
	/**
	 * @return whether the element may be given local hotlinks
	 */
	public boolean areLocalHotlinksSupported() {
		return true;
	}

	/**
	 * @return the element's audio groups: for each display group (a heading of the builder's audio
	 *         tree) its audio groups; null for none
	 * @exception ElementException if an audio group is defined wrongly
	 */
	public HashMap<String, AudioGroup[]> getAudioGroups() throws ElementException {
		return null;
	}

	/**
	 * @return the display groups in the order the builder shows them, or null for the order of
	 *         {@link #getAudioGroups()}
	 */
	public String[] getAudioGroupDisplayOrder() {
		return null;
	}
}
