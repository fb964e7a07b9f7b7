/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.api;

import com.cisco.cvp.callstudio.sapi.common.Notification;

/**
 * Receives what the speech device tells about the plays and recognitions it was given for.
 */
public interface IListener {
	/**
	 * Called on a thread of the device when something happened.
	 * 
	 * @param n what happened
	 */
	void notification(Notification n);
}
