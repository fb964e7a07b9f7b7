/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.common;

/**
 * What the speech device tells a listener about a play or a recognition it was asked for.
 */
public class Notification {
	/**
	 * What happened.
	 */
	public enum Event {
		/** A file was played to its end, or stopped. */
		PLAYFILE_COMPLETED,
		/** A text was spoken to its end, or stopped. */
		PLAYTEXT_COMPLETED,
		/** The caller began to speak. */
		RECOG_STARTED,
		/** A recognition ended. */
		RECOG_COMPLETED
	}

	/**
	 * How it ended.
	 */
	public enum SubEvent {
		/** As asked: played to the end, or recognized. */
		SUCCESS,
		/** Otherwise: see the reason code. */
		FAILURE
	}

	/**
	 * Why it failed.
	 */
	public enum ReasonCodeType {
		/** It did not fail. */
		NONE,
		/** Nothing was heard before the recognition's time ran out. */
		NO_INPUT,
		/** What was heard matches no grammar. */
		NO_MATCH,
		/** It was stopped. */
		STOPPED
	}

	private final Event eventId;
	private final SubEvent subEventId;
	private final ReasonCodeType reasonCode;
	private final String result;

	/**
	 * Creates the notification.
	 * 
	 * @param eventId what happened
	 * @param subEventId how it ended
	 * @param reasonCode why it failed
	 * @param result what was recognized, or null
	 */
	public Notification(Event eventId, SubEvent subEventId, ReasonCodeType reasonCode, String result) {
		this.eventId = eventId;
		this.subEventId = subEventId;
		this.reasonCode = reasonCode;
		this.result = result;
	}

	/**
	 * @return what happened
	 */
	public Event getEventId() {
		return eventId;
	}

	/**
	 * @return how it ended
	 */
	public SubEvent getSubEventId() {
		return subEventId;
	}

	/**
	 * @return why it failed
	 */
	public ReasonCodeType getReasonCode() {
		return reasonCode;
	}

	/**
	 * @return what was recognized, or null
	 */
	public String getResult() {
		return result;
	}
}
