/*
 * Stands in for the voice server's API, which no registry serves: the base of action elements.
 */
package com.audium.server.voiceElement;

/**
 * The base of elements that do some work on the server and go on. Like the builder's own Action,
 * an action element has the single exit state "done" unless it says otherwise.
 */
public abstract class ActionElementBase extends ElementBase {
	/**
	 * @return the exit state "done"
	 * @exception ElementException if a subclass defines an exit state wrongly
	 */
	public ExitState[] getExitStates() throws ElementException {
		return new ExitState[] { new ExitState("done", "Done", null) };
	}
}
