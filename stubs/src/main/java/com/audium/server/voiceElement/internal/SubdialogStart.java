/*
 * Stands in for the voice server's API, which no registry serves: its subdialog start element.
 */
package com.audium.server.voiceElement.internal;

import com.audium.server.voiceElement.ElementBase;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;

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

	/**
	 * @return the parameters the calling VoiceXML passes in: a single-line string setting
	 * @exception ElementException never, the definition being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		return new Setting[] { new Setting("parameter", "Parameter", "A parameter the calling VoiceXML passes in; may be given more than once.", false, false, false, 3) };
	}
}
