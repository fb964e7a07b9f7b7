/*
 * Stands in for the voice server's API, which no registry serves: its subdialog return element.
 */
package com.audium.server.voiceElement.internal;

import com.audium.server.voiceElement.ElementBase;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;

/**
 * The element that ends a VoiceXML subdialog and returns to the VoiceXML that called it. The builder
 * loads it by this name, given in a subdialogReturnElement contribution, and names it after the
 * contribution.
 */
public class SubdialogReturn extends ElementBase {
	/**
	 * @return the name the builder shows unless a contribution names the element
	 */
	public String getElementName() {
		return "Subdialog Return";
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
		return "This element ends a VoiceXML subdialog and returns to the VoiceXML that called it.";
	}

	/**
	 * The builder loads no element without an exit state. A return ends the subdialog, so this
	 * exit state is never followed, and the builder does not ask for it to be connected.
	 * 
	 * @return the exit state "done"
	 */
	public ExitState[] getExitStates() {
		return new ExitState[] { new ExitState("done", "Done", null) };
	}

	/**
	 * @return the variables sent back to the calling VoiceXML: a single-line string setting
	 * @exception ElementException never, the definition being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		return new Setting[] { new Setting("return_value", "Return Value", "A variable sent back to the calling VoiceXML; may be given more than once.", false, false, true, 3) };
	}
}
