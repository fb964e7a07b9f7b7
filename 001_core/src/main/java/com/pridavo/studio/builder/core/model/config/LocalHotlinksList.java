/*
 * Keeps a set of hotlink and local-event configs and converts them to and from XML. dataModel
 * holds every config, while localHotlinksList and localEventsList split them by event type: Local
 * Hotlink and Hotlink go to the first and any other type to the second. addLocalEvent and
 * removeLocalEvent keep the three lists in step, and updateLocalEvents rebuilds both sub-lists
 * from dataModel. toXML writes a local_hotlinks element from the hotlink sub-list,
 * localEventsToXML writes a local_events element, and fromXML reads either element back into the
 * matching sub-list.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.xml.XMLizable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalHotlinksList implements XMLizable {       
	/**
	 * Configs read by fromXML go only into these sub-lists and not into dataModel.
	 */
	private List<LocalHotlinkConfig> localHotlinksList = new ArrayList<LocalHotlinkConfig>(0);
	private List<LocalHotlinkConfig> localEventsList = new ArrayList<LocalHotlinkConfig>(0);
	/**
	 * getList and getDataModel both return this same live list, so a caller that edits it changes
	 * the model directly.
	 */
	private List<LocalHotlinkConfig> dataModel = new ArrayList<LocalHotlinkConfig>(0);
	private ConfigModel elementConfig;
	/**
	 * getNextUniqueName appends a number to this base.
	 */
	private final static String NEW_NAME_BASE = "New_Event";

	
	public LocalHotlinksList(ConfigModel newElementConfig) {
		this.elementConfig = newElementConfig;
	}
	
	public List<LocalHotlinkConfig> getList() {
		return this.dataModel;
	}
	
	/**
	 * Each of the three lists is cloned entry by entry. A config held in both dataModel and a
	 * sub-list therefore becomes two separate copies in the result, and an edit to one copy is not
	 * seen through the other list.
	 */
	public LocalHotlinksList clone(ConfigModel newElementConfig) {
		LocalHotlinksList newConfigList = new LocalHotlinksList(newElementConfig);
		int numConfigs = this.dataModel.size();
		for(int i=0; i<numConfigs; i++) {
			newConfigList.getList().add(this.dataModel.get(i).clone(newElementConfig));
		}
		
		numConfigs = this.localEventsList.size();
		for(int i=0; i<numConfigs; i++) {
			newConfigList.getLocalEventsList().add(this.localEventsList.get(i).clone(newElementConfig));
		}
		
		numConfigs = this.localHotlinksList.size();
		for(int i=0; i<numConfigs; i++) {
			newConfigList.getLocalHotlinksList().add(this.localHotlinksList.get(i).clone(newElementConfig));
		}
		
		return newConfigList;
	}
	
	/**
	 * Replaces the sub-list reference and appends its entries to dataModel; entries from a list
	 * set earlier stay in dataModel. Passing null leaves dataModel unchanged but makes the
	 * sub-list null.
	 */
	protected void setLocalHotlinksList(List<LocalHotlinkConfig> newLocalHotlinksList) {
		this.localHotlinksList = newLocalHotlinksList;
		if(newLocalHotlinksList != null) {
			this.dataModel.addAll(newLocalHotlinksList);
		}
	}
	
	/**
	 * Works like setLocalHotlinksList, for the event sub-list.
	 */
	protected void setLocalEventsList(List<LocalHotlinkConfig> newLocalEventsList) {
		this.localEventsList = newLocalEventsList;
		if(newLocalEventsList != null) {
			this.dataModel.addAll(newLocalEventsList);
		}
	}
	
	public List<LocalHotlinkConfig> getLocalEventsList() {
		return localEventsList;
	}

	public List<LocalHotlinkConfig> getLocalHotlinksList() {
		return localHotlinksList;
	}
	
	public List<LocalHotlinkConfig> getDataModel() {
		return this.dataModel;
	}

	/**
	 * The config's event type at the time of the call picks the sub-list; a later change of type
	 * shows only after updateLocalEvents rebuilds the sub-lists.
	 */
	public void addLocalEvent(LocalHotlinkConfig config) {
		dataModel.add(config);
		if(config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_LOCAL_HOTLINKS) || config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_HOTLINKS)) {
			localHotlinksList.add(config);
		} else {
			localEventsList.add(config);
		}
	}
	
	/**
	 * The sub-list is picked by the config's current event type, with the same test as
	 * addLocalEvent.
	 */
	public void removeLocalEvent(LocalHotlinkConfig config) {
		dataModel.remove(config);
		if(config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_LOCAL_HOTLINKS) || config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_HOTLINKS)) {
			localHotlinksList.remove(config);
		} else {
			localEventsList.remove(config);
		}
	}
	
	/**
	 * Appends without checking for duplicates and leaves the sub-lists untouched.
	 */
	protected void addToDataModel(List<LocalHotlinkConfig> list) {
		this.dataModel.addAll(list);
	}
	
	/**
	 * Returns true when another config in dataModel already has proposedName. The config being
	 * named is skipped by reference, so keeping its own name is not a clash. Configs held only in
	 * a sub-list are not checked.
	 */
	public boolean isNameAlreadyUsed(String proposedName, LocalHotlinkConfig configWithProposedName) {
		int numLocalHotlinks = dataModel.size();
		String tempName = "";
		LocalHotlinkConfig tempConfig = null;
		for(int i=0; i<numLocalHotlinks; i++) {
			tempConfig = (LocalHotlinkConfig)dataModel.get(i);
			tempName = tempConfig.getName();
			if(tempName.equals(proposedName) && tempConfig != configWithProposedName) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Finds the lowest n for which no config is named New_Event plus n. On each match the counter
	 * rises and i = -1 restarts the scan, so the order of names does not matter. With New_Event2
	 * listed before New_Event1, the first pass hits New_Event1 at index 1, the rescan hits
	 * New_Event2, and the result is New_Event3. An empty list gives New_Event1.
	 */
	public String getNextUniqueName() {
		int numberToAppend = 1;
		int numLocalHotlinks = dataModel.size();
		String tempName = "";
		for(int i=0; i<numLocalHotlinks; i++) {
			tempName = dataModel.get(i).getName();
			if(tempName.equals(NEW_NAME_BASE + numberToAppend)) {
				numberToAppend++;
				i = -1;
			}
		}

		return NEW_NAME_BASE + numberToAppend;
	}
	
	@Override
	public Node toXML(Document doc) {
		LocalHotlinkConfig tempConfig = null;
		Element tempLocalHotlinkElement = null;
		Element tempNameElement = null;
		Element tempDtmfGrammarTypeElement = null;
		Element tempDtmfGrammarValueElement = null;
		Element tempSpeechGrammarTypeElement = null;
		Element tempSpeechGrammarValueElement = null;
		Element tempThrowsEventElement = null;
		Element tempEventNameElement = null;
		
		Element localHotlinksElement = null;
		// The wrapper is created only when there is at least one hotlink, so an empty list yields
		// null rather than an empty element.
		int numConfigs = localHotlinksList.size();
		if(numConfigs > 0){
			localHotlinksElement = doc.createElement("local_hotlinks");
		}
		
		for(int i=0; i<numConfigs; i++) {
			tempConfig = (LocalHotlinkConfig)localHotlinksList.get(i);
			
			// Each hotlink is written as seven child elements in a fixed order. Event type and
			// event list are not written, so on load localHotlinkFromXML restores the type from
			// defaults.
			tempLocalHotlinkElement = doc.createElement("local_hotlink");
			
			tempNameElement = doc.createElement("name");
			tempNameElement.setTextContent(tempConfig.getName());
			tempLocalHotlinkElement.appendChild(tempNameElement);
			tempDtmfGrammarTypeElement = doc.createElement("dtmf_grammar_type");
			tempDtmfGrammarTypeElement.setTextContent(tempConfig.getDtmfGrammarType());
			tempLocalHotlinkElement.appendChild(tempDtmfGrammarTypeElement);
			tempDtmfGrammarValueElement = doc.createElement("dtmf_grammar_value");
			tempDtmfGrammarValueElement.setTextContent(tempConfig.getDtmfGrammarValue());
			tempLocalHotlinkElement.appendChild(tempDtmfGrammarValueElement);
			
			tempSpeechGrammarTypeElement = doc.createElement("speech_grammar_type");
			tempSpeechGrammarTypeElement.setTextContent(tempConfig.getSpeechGrammarType());
			tempLocalHotlinkElement.appendChild(tempSpeechGrammarTypeElement);
			tempSpeechGrammarValueElement = doc.createElement("speech_grammar_value");
			tempSpeechGrammarValueElement.setTextContent(tempConfig.getSpeechGrammarValue());
			tempLocalHotlinkElement.appendChild(tempSpeechGrammarValueElement);
			
			tempThrowsEventElement = doc.createElement("throws_event");
			// String.valueOf gives true or false, which Boolean.parseBoolean reads back on load.
			tempThrowsEventElement.setTextContent(String.valueOf(tempConfig.isThrowsEvent()));
			tempLocalHotlinkElement.appendChild(tempThrowsEventElement);
			
			tempEventNameElement = doc.createElement("event_name");
			tempEventNameElement.setTextContent(tempConfig.getEventName());
			tempLocalHotlinkElement.appendChild(tempEventNameElement);
			
			localHotlinksElement.appendChild(tempLocalHotlinkElement);
		}
		if(localHotlinksElement == null) {
			return null;
		} else if(localHotlinksElement.hasChildNodes()) {
			return localHotlinksElement;
		} else {
			return null;
		}
	}
	
	/**
	 * Writes name, eventlist and type for each config in the event sub-list and returns null when
	 * there are none.
	 */
	public Node localEventsToXML(Document doc) {
		//rebuild the local event and hotlink lists from the data model
		updateLocalEvents();
		
		Element localEventsElement = null;
		localEventsElement = doc.createElement("local_events");
		int numConfigs = localEventsList.size();
		LocalHotlinkConfig tempConfig = null;
		Element tempLocalEventElement = null;
		Element tempNameElement = null;
		Element tempEventListElement = null;
		Element tempEventTypeElement = null;
		for(int i=0; i<numConfigs; i++) {
			tempConfig = localEventsList.get(i);
			
			tempLocalEventElement = doc.createElement("local_event");
			
			tempNameElement = doc.createElement("name");
			tempNameElement.setTextContent(tempConfig.getName());
			tempLocalEventElement.appendChild(tempNameElement);
			
			// Unlike toXML, this writes the event type, so localEventFromXML can restore it.
			tempEventListElement = doc.createElement("eventlist");
			tempEventListElement.setTextContent(tempConfig.getEventList());
			tempLocalEventElement.appendChild(tempEventListElement);
			
			tempEventTypeElement = doc.createElement("type");
			tempEventTypeElement.setTextContent(tempConfig.getEventType());
			tempLocalEventElement.appendChild(tempEventTypeElement);
			
			localEventsElement.appendChild(tempLocalEventElement);
		}
		
		if(localEventsElement == null) {
			return null;
		} else if(localEventsElement.hasChildNodes()) {
			return localEventsElement;
		} else {
			return null;
		}
	}
	
	/**
	 * Clears both sub-lists in place, so lists already handed out by getLocalEventsList and
	 * getLocalHotlinksList show the rebuilt content, in dataModel order.
	 */
	private void updateLocalEvents() {
		//clear the lists
		localEventsList.clear();
		localHotlinksList.clear();
		
		//add to the correct list
		for(LocalHotlinkConfig config: this.getList()) {
			if(config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_LOCAL_HOTLINKS) || config.getEventType().equals(LocalHotlinkConfig.EVENT_TYPE_HOTLINKS)) {
				localHotlinksList.add(config);
			} else {
				localEventsList.add(config);
			}
		}
	}
	
	@Override
	public void fromXML(Node node) {
		if(node != null) {
			if(node.getNodeName().equals("local_hotlinks")) {
				localHotlinkFromXML(node);
			} else {
				localEventFromXML(node);
			}
		}
	}
	
	private void localHotlinkFromXML(Node node) {
		Element localHotlinksElement = (Element)node;  
		// getElementsByTagName matches at any depth, in document order.
		NodeList localHotlinksNodeList = localHotlinksElement.getElementsByTagName("local_hotlink");
        
		Element tempLocalHotlinkElement = null;
        Element tempNameElement = null;
        Element tempDtmfGrammarTypeElement = null;
        Element tempDtmfGrammarValueElement = null;
        Element tempSpeechGrammarTypeElement = null;
        Element tempSpeechGrammarValueElement = null;
        Element tempThrowsEventElement = null;
        Element tempEventNameElement = null;
        
        LocalHotlinkConfig tempLocalHotlinkConfig = null;
        String name = null;
        String dtmfGrammarType = null;
        String dtmfGrammarValue = null;
        String speechGrammarType = null;
        String speechGrammarValue = null;
        String throwsEvent = null;
        String eventName = null;
        int numLocalHotlinks = localHotlinksNodeList.getLength();
        for(int i=0; i<numLocalHotlinks; i++) {
             tempLocalHotlinkElement = (Element)localHotlinksNodeList.item(i);
             
             // Each setter below fires a property change on elementConfig, so loading notifies its
             // listeners once for every field that has text.
             tempLocalHotlinkConfig = new LocalHotlinkConfig(elementConfig);
             
             // A config under a PageEntry becomes Hotlink; any other keeps the default Local
             // Hotlink type.
             if(elementConfig.getParent() instanceof PageEntry) {
     		 	tempLocalHotlinkConfig.setEventType(LocalHotlinkConfig.EVENT_TYPE_HOTLINKS);
             }
             
             // Each local_hotlink must carry all seven child tags, because item(0) returns null
             // for a missing tag and getTextContent on it then throws.
             tempNameElement = (Element)tempLocalHotlinkElement.getElementsByTagName("name").item(0);
             name = tempNameElement.getTextContent();
             // Blank or whitespace-only text keeps the default, so an empty name stays empty and a
             // blank grammar type stays GRAMMAR_TYPE_UNSELECTED.
             if((name != null) && (!"".equals(name.trim()))) {
            	 tempLocalHotlinkConfig.setName(name);
             }
        	 
             tempDtmfGrammarTypeElement = (Element)tempLocalHotlinkElement.getElementsByTagName("dtmf_grammar_type").item(0);  
             dtmfGrammarType = tempDtmfGrammarTypeElement.getTextContent();
             if((dtmfGrammarType != null) && (!"".equals(dtmfGrammarType.trim()))) {
            	 tempLocalHotlinkConfig.setDtmfGrammarType(dtmfGrammarType);
             }
             
             tempDtmfGrammarValueElement = (Element)tempLocalHotlinkElement.getElementsByTagName("dtmf_grammar_value").item(0);
             dtmfGrammarValue = tempDtmfGrammarValueElement.getTextContent();
             if((dtmfGrammarValue != null) && (!"".equals(dtmfGrammarValue.trim()))) {
            	 tempLocalHotlinkConfig.setDtmfGrammarValue(dtmfGrammarValue);
             }
             
             tempSpeechGrammarTypeElement = (Element)tempLocalHotlinkElement.getElementsByTagName("speech_grammar_type").item(0);
             speechGrammarType = tempSpeechGrammarTypeElement.getTextContent();
             if((speechGrammarType != null) && (!"".equals(speechGrammarType.trim()))) {
            	 tempLocalHotlinkConfig.setSpeechGrammarType(speechGrammarType);
             }
             
        	 tempSpeechGrammarValueElement = (Element)tempLocalHotlinkElement.getElementsByTagName("speech_grammar_value").item(0);
        	 speechGrammarValue = tempSpeechGrammarValueElement.getTextContent();
        	 if((speechGrammarValue != null) && (!"".equals(speechGrammarValue.trim()))) {
        		 tempLocalHotlinkConfig.setSpeechGrammarValue(speechGrammarValue);
        	 }
        	 
        	 tempThrowsEventElement = (Element)tempLocalHotlinkElement.getElementsByTagName("throws_event").item(0);
        	 throwsEvent = tempThrowsEventElement.getTextContent();
        	 if((throwsEvent != null) && (!"".equals(throwsEvent.trim()))) {
        		 // parseBoolean yields true only for true in any letter case; any other text gives
        		 // false.
        		 tempLocalHotlinkConfig.setThrowsEvent(Boolean.parseBoolean(throwsEvent));
        	 }
        	 
        	 tempEventNameElement = (Element)tempLocalHotlinkElement.getElementsByTagName("event_name").item(0);
        	 eventName = tempEventNameElement.getTextContent();
        	 if((eventName != null) && (!"".equals(eventName.trim()))) {
			 	tempLocalHotlinkConfig.setEventName(eventName);
			 }
        	 
             localHotlinksList.add(tempLocalHotlinkConfig);
        }
	}
	
	private void localEventFromXML(Node node) {
		Element localEventsElement = (Element)node;  
		NodeList localEventsNodeList = localEventsElement.getElementsByTagName("local_event");
        
		Element tempLocalEventElement = null;
        Element tempNameElement = null;
        Element tempEventList = null;
        Element tempEventType = null;
        
        LocalHotlinkConfig tempLocalHotlinkConfig = null;
        String name = null;
        String eventList = null;
        String eventType = null;
        
        int numLocalHotlinks = localEventsNodeList.getLength();
        for(int i=0; i<numLocalHotlinks; i++) {
             tempLocalEventElement = (Element)localEventsNodeList.item(i);
             
             // There is no PageEntry check here. A blank type keeps the default Local Hotlink type
             // even though the config goes into localEventsList.
             tempLocalHotlinkConfig = new LocalHotlinkConfig(elementConfig);
             
             // Each local_event must carry name, eventlist and type tags, for the same reason as
             // in localHotlinkFromXML.
             tempNameElement = (Element)tempLocalEventElement.getElementsByTagName("name").item(0);
             name = tempNameElement.getTextContent();
             if((name != null) && (!"".equals(name.trim()))) {
            	 tempLocalHotlinkConfig.setName(name);
             }
        	 
             tempEventList = (Element)tempLocalEventElement.getElementsByTagName("eventlist").item(0);  
             eventList = tempEventList.getTextContent();
             if((eventList != null) && (!"".equals(eventList.trim()))) {
            	 tempLocalHotlinkConfig.setEventList(eventList);
             }
             
             tempEventType = (Element)tempLocalEventElement.getElementsByTagName("type").item(0);
             eventType = tempEventType.getTextContent();
             if((eventType != null) && (!"".equals(eventType.trim()))) {
            	 tempLocalHotlinkConfig.setEventType(eventType);
             }
             
             localEventsList.add(tempLocalHotlinkConfig);
        }
	}
	
}
