/*
 * Stands in for the voice server's API, which no registry serves: its subdialog invoke element.
 */
package com.audium.server.voiceElement.internal;

import com.audium.server.voiceElement.ElementBase;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;

/**
 * The element that calls a VoiceXML subdialog and goes on when it returns. The builder
 * loads it by this name, given in a subdialogInvokeElement contribution, and names it after the
 * contribution.
 */
public class SubdialogInvoke extends ElementBase {
	/**
	 * @return the name the builder shows unless a contribution names the element
	 */
	public String getElementName() {
		return "Subdialog Invoke";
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
		return "This element calls a VoiceXML subdialog and goes on when it returns.";
	}

	/**
	 * @return the exit state "done"
	 */
	public ExitState[] getExitStates() {
		return new ExitState[] { new ExitState("done", "Done", null) };
	}

	/**
	 * @return the address of the subdialog to call: a single-line string setting
	 * @exception ElementException never, the definition being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		return new Setting[] { new Setting("subdialog_url", "Subdialog URL", "The address of the VoiceXML subdialog to call.", true, true, true, 3) };
	}
}
