/*
 * Holds the settings of one hotlink or local event: its name, DTMF and speech grammar type and
 * value, event type, event list, and whether and which event it throws. Each setter stores the new
 * value and then reports the old and new value to the owning ConfigModel through
 * firePropertyChange under a fixed key, so the owner must be non-null before any setter runs.
 * clone copies every field into a config bound to another owner without firing any change.
 */
package com.pridavo.studio.builder.core.model.config;

public class LocalHotlinkConfig {
    private String name = "";
	/**
	 * Both grammar types start at GRAMMAR_TYPE_UNSELECTED and the event type starts as a local
	 * hotlink; LocalHotlinksList uses that event type to sort configs into its hotlink or event
	 * list.
	 */
	private String dtmfGrammarType = LocalHotlinkConfig.GRAMMAR_TYPE_UNSELECTED;
	private String dtmfGrammarValue = "";
	private String eventType = EVENT_TYPE_LOCAL_HOTLINKS;
	private String eventList = "";
	private String speechGrammarType = LocalHotlinkConfig.GRAMMAR_TYPE_UNSELECTED;
	private String speechGrammarValue = "";
	private boolean throwsEvent = false;
	private String eventName = "";

	/**
	 * Owner that receives every change notification; it is set at construction and no setter
	 * replaces it.
	 */
	private ConfigModel elementConfig;

	public static final String GRAMMAR_TYPE_UNSELECTED = "-";
	public static final String GRAMMAR_TYPE_INLINE = "Inline";
	public static final String GRAMMAR_TYPE_EXTERNAL = "External URI";

	public static final String EVENT_TYPE_VXML_EVENT = "VXML Event";
	public static final String EVENT_TYPE_JAVA_EXCEPTION = "Java Exception";
	public static final String EVENT_TYPE_LOCAL_HOTLINKS = "Local Hotlink";
	public static final String EVENT_TYPE_HOTLINKS = "Hotlink";
	public static final String EVENT_TYPE_CUSTOM_EXCEPTION = "Custom Exception";
	
	public static final String DEFAULT_WEBSERVICE_EVENT_NAME = "error";
	public static final String DEFAULT_WEBSERVICE_EVENT_LIST = "java.lang.Exception";

	
	public LocalHotlinkConfig(ConfigModel newElementConfig) {
		this.elementConfig = newElementConfig;
	}
	
	/**
	 * Fields are assigned directly rather than through the setters, so neither the old nor the new
	 * owner is told about the copy, and the source stays bound to its own owner.
	 */
	public LocalHotlinkConfig clone(ConfigModel newElementConfig) {
		LocalHotlinkConfig newConfig = new LocalHotlinkConfig(newElementConfig);
		newConfig.name = this.name;
		newConfig.dtmfGrammarType = this.dtmfGrammarType;
		newConfig.eventType = this.eventType;
		newConfig.eventList = this.eventList;
		newConfig.dtmfGrammarValue = this.dtmfGrammarValue;
		newConfig.speechGrammarType = this.speechGrammarType;
		newConfig.speechGrammarValue = this.speechGrammarValue;
		newConfig.throwsEvent = this.throwsEvent;
		newConfig.eventName = this.eventName;

		return newConfig;
	}
	
	public String getDtmfGrammarType() {
		return this.dtmfGrammarType;
	}
	
	public void setDtmfGrammarType(String newDtmfGrammarType) {
		// The old value is captured before the assignment so listeners get both values; every
		// setter follows the same pattern.
		String oldValue = this.dtmfGrammarType;
		this.dtmfGrammarType = newDtmfGrammarType;
		elementConfig.firePropertyChange("_local_hotlink_dtmf_grammar_type", oldValue, this.dtmfGrammarType);
	}
	
	public String getDtmfGrammarValue() {
		return this.dtmfGrammarValue;
	}
	
	public void setDtmfGrammarValue(String newDtmfGrammarValue) {
		String oldValue = this.dtmfGrammarValue;
		this.dtmfGrammarValue = newDtmfGrammarValue;
		elementConfig.firePropertyChange("_local_hotlink_dtmf_grammar_value", oldValue, this.dtmfGrammarValue);
	}
	
	public void setEventType(String newEventType) {
		String oldValue = this.eventType;
		// Changing the type does not move the config between LocalHotlinksList's sub-lists; that
		// happens only when that list rebuilds them.
		this.eventType = newEventType;
		elementConfig.firePropertyChange("_local_hotlink_event_type", oldValue, eventType);
	}
	
	public String getEventName() {
		return this.eventName;
	}
	
	public String getEventType() {
		return this.eventType;
	}
	
	public void setEventName(String newEventName) {
		String oldValue = this.eventName;
		this.eventName = newEventName;
		elementConfig.firePropertyChange("_local_hotlink_event_name", oldValue, this.eventName);
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String newName) {
		String oldValue = this.name;
		this.name = newName;
		elementConfig.firePropertyChange("_local_hotlink_name", oldValue, this.name);
	}
	
	public String getEventList() {
		return this.eventList;
	}
	
	public void setEventList(String newName) {
		String oldValue = this.eventList;
		this.eventList = newName;
		// This key lacks the _local_hotlink_ prefix the other setters use, so listeners must match
		// _event_list for event-list changes.
		elementConfig.firePropertyChange("_event_list", oldValue, this.eventList);
	}
	
	public String getSpeechGrammarType() {
		return this.speechGrammarType;
	}
	
	public void setSpeechGrammarType(String newSpeechGrammarType) {
		String oldValue = this.speechGrammarType;
		this.speechGrammarType = newSpeechGrammarType;
		elementConfig.firePropertyChange("_local_hotlink_speech_grammar_type", oldValue, this.speechGrammarType);
	}
	
	public String getSpeechGrammarValue() {
		return this.speechGrammarValue;
	}
	
	public void setSpeechGrammarValue(String newSpeechGrammarValue) {
		String oldValue = this.speechGrammarValue;
		this.speechGrammarValue = newSpeechGrammarValue;
		elementConfig.firePropertyChange("_local_hotlink_speech_grammar_value", oldValue, this.speechGrammarValue);
	}
	
	public boolean isThrowsEvent() {
		return this.throwsEvent;
	}
	
	public void setThrowsEvent(boolean newThrowsEvent) {
		boolean oldValue = this.throwsEvent;
		this.throwsEvent = newThrowsEvent;
		elementConfig.firePropertyChange("_local_hotlink_throws_event", oldValue, this.throwsEvent);
	}
	
}
