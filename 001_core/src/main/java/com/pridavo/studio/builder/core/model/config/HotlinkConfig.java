/*
 * Configures a hot link: an optional DTMF grammar and an optional speech grammar, each with a
 * type, and optionally an event to throw. Throwing an event and having an exit state exclude each
 * other: setIsEventThrown removes the owning Hotlink's goto exit state when an event is thrown and
 * adds it back otherwise. toXML writes a <config> with <dtmf_grammar>, <speech_grammar> and
 * <event> children only for the parts in use. fromXML reads them back through the setters, which
 * also updates the parent's exits.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Hotlink;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HotlinkConfig extends ElementConfig {
	/**
	 * The first entry, "-", marks a grammar as unused; toXML writes no grammar element for it.
	 */
	public static final String[] HOTLINK_GRAMMAR_TYPES = {"-", "Inline", "External URI"};
	
	/**
	 * Both grammar types start as "-", so a new config writes no grammars.
	 */
	private String dtmfGrammarType = HOTLINK_GRAMMAR_TYPES[0];
	private String dtmfGrammar = "";
	private String speechGrammarType = HOTLINK_GRAMMAR_TYPES[0];
	private String speechGrammar = "";
	private boolean isEventThrown = false;
	private String eventToThrow = "";
	
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		HotlinkConfig config = new HotlinkConfig();
		config.setDtmfGrammarType(getDtmfGrammarType());
		config.setDtmfGrammar(getDtmfGrammar());
		config.setSpeechGrammarType(getSpeechGrammarType());
		config.setSpeechGrammar(getSpeechGrammar());
		// Copies through the setter, so this call also adds or removes an exit state on the copy's
		// parent, if any.
		config.setIsEventThrown(isEventThrown());
		config.setEventToThrow(getEventToThrow());
		
		return config;
	}
	
	public void setDtmfGrammarType(String type) {
		dtmfGrammarType = type;
		firePropertyChange("_hotlink_Dtmf_Grammar_Type", null, type);
	}
	
	public String getDtmfGrammarType() {
		return dtmfGrammarType;
	}
	
	public void setDtmfGrammar(String grammar) {
		dtmfGrammar = grammar;
		firePropertyChange("_hotlink_Dtmf_Grammar", null, grammar);
	}
	
	public String getDtmfGrammar() {
		return dtmfGrammar;
	}
	
	public void setSpeechGrammarType(String type) {
		speechGrammarType = type;
		firePropertyChange("_hotlink_Speech_Grammar_Type", null, type);
	}
	
	public String getSpeechGrammarType() {
		return speechGrammarType;
	}
	
	public void setSpeechGrammar(String grammar) {
		speechGrammar = grammar;
		firePropertyChange("_hotlink_Speech_Grammar", null, grammar);
	}
	
	public String getSpeechGrammar() {
		return speechGrammar;
	}
	
	public void setIsEventThrown(boolean isThrown) {
		isEventThrown = isThrown;
		
		// An event replaces the exit state, so the exit state goes when an event is thrown and
		// comes back when it is not.
		if (isEventThrown) {
			removeGotoExitState();
		} else {
			addGotoExitState();
		}
		
		firePropertyChange("_hotlink_Is_Event_Thrown", null, isThrown);
	}
	
	public boolean isEventThrown() {
		return isEventThrown;
	}
	
	public void setEventToThrow(String event) {
		eventToThrow = event;
		firePropertyChange("_hotlink_Event_To_Throw", null, event);
	}
	
	public String getEventToThrow() {
		return eventToThrow;
	}
	
	private void addGotoExitState() {
		// Throws ClassCastException if the parent is not a Hotlink; with no parent, only the field
		// changes.
		Hotlink parent = (Hotlink)getParent();
		if (parent != null) {
			parent.addGotoExitState();
		}
	}
	
	private void removeGotoExitState() {
		Hotlink parent = (Hotlink)getParent();
		if (parent != null) {
			parent.removeGotoExitState();
		}
	}
	
	public Node toXML(Document doc) {
		Element configElement = doc.createElement("config");
		
		String dtmfGrammarType = getDtmfGrammarType();
		// For type "Inline" and grammar "1" this writes <dtmf_grammar
		// type="Inline">1</dtmf_grammar>; for "-" nothing is written, and the grammar text is left
		// out of the XML.
		if (!HOTLINK_GRAMMAR_TYPES[0].equals(dtmfGrammarType)) {
			Element dtmfGrammarElement = doc.createElement("dtmf_grammar");
			dtmfGrammarElement.setAttribute("type", dtmfGrammarType);
			dtmfGrammarElement.appendChild(doc.createTextNode(getDtmfGrammar()));
			
			configElement.appendChild(dtmfGrammarElement);
		}
		
		String speechGrammarType = getSpeechGrammarType();
		if (!HOTLINK_GRAMMAR_TYPES[0].equals(speechGrammarType)) {
			Element speechGrammarElement = doc.createElement("speech_grammar");
			speechGrammarElement.setAttribute("type", speechGrammarType);
			speechGrammarElement.appendChild(doc.createTextNode(getSpeechGrammar()));
			
			configElement.appendChild(speechGrammarElement);
		}
		
		boolean isEventThrown = isEventThrown();
		// The event text is written only while the flag is on; an event name set with the flag off
		// is lost when the XML is read back.
		if (isEventThrown) {
			Element eventElement = doc.createElement("event");
			eventElement.appendChild(doc.createTextNode(getEventToThrow()));
			
			configElement.appendChild(eventElement);
		}
		
		return configElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element)node;
			
			Element dtmfGrammarElement = (Element)XMLUtilities.getChildTag("dtmf_grammar", configElement);
			// With no <dtmf_grammar> element, the current type and grammar stay as they are.
			if (dtmfGrammarElement != null) {
				String grammarType = dtmfGrammarElement.getAttribute("type");
				if (grammarType != null) {
					setDtmfGrammarType(grammarType);
				}
				String grammar = XMLUtilities.getTagValue(dtmfGrammarElement);
				if (grammar != null) {
					setDtmfGrammar(grammar);
				}
			}
			
			Element speechGrammarElement = (Element)XMLUtilities.getChildTag("speech_grammar", configElement);
			if (speechGrammarElement != null) {
				String grammarType = speechGrammarElement.getAttribute("type");
				if (grammarType != null) {
					setSpeechGrammarType(grammarType);
				}
				String grammar = XMLUtilities.getTagValue(speechGrammarElement);
				if (grammar != null) {
					setSpeechGrammar(grammar);
				}
			}
			
			Element eventElement = (Element)XMLUtilities.getChildTag("event", configElement);
			if (eventElement != null) {
				// The flag is set before the event name, and the presence of <event> alone turns
				// it on, even if its text is empty.
				setIsEventThrown(true);
				
				String eventToThrow = XMLUtilities.getTagValue(eventElement);
				if (eventToThrow != null) {
					setEventToThrow(eventToThrow);
				}
			} else {
				// No <event> element switches the flag off, which also adds the exit state back on
				// the parent.
				setIsEventThrown(false);
			}
		}
	}
}
