/*
 * Stands in for the voice server's API, which no registry serves: its subdialog start element.
 */
package com.audium.server.voiceElement.internal;

import com.audium.server.voiceElement.ElementBase;
import com.audium.server.voiceElement.ExitState;

/**
 * The element that begins a VoiceXML subdialog: the call enters the application through it. The builder
 * loads it by this name, given in a subdialogStartElement contribution, and names it after the
 * contribution.
 */
public class SubdialogStart extends ElementBase {
	/**
	 * @return the name the builder shows unless a contribution names the element
	 */
	public String getElementName() {
		return "Subdialog Start";
	}

	/**
	 * @return null: the element is not shown in a folder
	 */
	public String getDisplayFolderName() {
		return null;
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "This element begins a VoiceXML subdialog: the call enters the application through it.";
	}

	/**
	 * @return the exit state "done"
	 */
	public ExitState[] getExitStates() {
		return new ExitState[] { new ExitState("done", "Done", null) };
	}
}
