/*
 * Forwards each speech API notification to the SpeechMgr given to setCallback. That call must come
 * before any notification arrives.
 */
package com.pridavo.studio.builder.core;

import com.cisco.cvp.callstudio.sapi.api.IListener;
import com.cisco.cvp.callstudio.sapi.common.Notification;

public class PromptListener implements IListener {

	private Object result = null;

	private SpeechMgr callback = null;

	// @see IListener#notification(Notification)
	public void notification(Notification n) {
		callback.handleEvent(n);
	}

	public Object getResult() {
		return result;
	}

	public void setCallback(SpeechMgr speechMgr) {
		this.callback = speechMgr;
	}

}
