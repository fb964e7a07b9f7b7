/*
 * Holds the settings for inserting VoiceXML from a source: a source string, five include flags,
 * two data roots (element data and session data) and the inherited events list. Each setter stores
 * its value and then fires a property change under its own fixed key. toXML writes a config
 * element with a source child, one empty child for each true flag, and whichever of the roots and
 * local events produce a node. fromXML reads that shape back and treats a missing flag element as
 * false. clone builds a new config and sets it as the parent of each cloned root and of each model
 * inside those roots.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VxmlInsertConfig extends ElementConfig {

	/**
	 * Starts empty rather than null; toXML writes this value as the text of the source element.
	 */
	private String vxmlInsertSrc = new String();
	/**
	 * All five flags default to true for a new object, but fromXML sets each one to false when its
	 * element is absent, so a loaded config keeps only the flags whose elements were present.
	 */
	private boolean includeAllData = true;
    private boolean includeTelephonyInfo = true;
    private boolean includeCallData = true;
    private boolean includeElementHistory = true;
    private boolean includeCurrentUserInfo = true;
    /**
     * clone replaces these roots with clones, while fromXML fills the existing roots in place.
     */
    private FromElementDataRoot fromElementDataRoot = new FromElementDataRoot("From Element Data");
    private FromSessionDataRoot fromSessionDataRoot = new FromSessionDataRoot("From Session Data");
	
	/**
	 * Clones this VxmlInsertConfig object to the returned Object.
	 */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// Values are copied through the setters, so each copied field also fires its property
		// change on the new config.
		VxmlInsertConfig config = new VxmlInsertConfig();		
		config.setVxmlInsertSrc(getVxmlInsertSrc());
		
        config.setIncludeAllData(getIncludeAllData());
        config.setIncludeTelephonyInfo(getIncludeTelephonyInfo());
        config.setIncludeCallData(getIncludeCallData());
        config.setIncludeElementHistory(getIncludeElementHistory());
        config.setIncludeCurrentUserInfo(getIncludeCurrentUserInfo());
        
        // The cloned root gets the new config as its parent, so it does not keep pointing at this
        // config.
        FromElementDataRoot fromElementDataRoot = (FromElementDataRoot) getFromElementDataRoot().clone();
        fromElementDataRoot.setParent(config);
        config.setFromElementDataRoot(fromElementDataRoot);
        
        // Each model in the cloned root also gets the new config as its parent; the cast throws
        // ClassCastException if the list holds any other DataModel type.
        List<DataModel> fromElementDataModelList = fromElementDataRoot.getDataModelList();
        int numFromElementDataModels = fromElementDataModelList.size();
        for (int i = 0; i < numFromElementDataModels; i++) {
            FromElementDataModel fromElementDataModel = (FromElementDataModel) fromElementDataModelList.get(i);
            fromElementDataModel.setParent(config);
        }
        
        FromSessionDataRoot fromSessionDataRoot = (FromSessionDataRoot) getFromSessionDataRoot().clone();
        fromSessionDataRoot.setParent(config);
        config.setFromSessionDataRoot(fromSessionDataRoot);
        
        // The session data models get the same re-parenting, and the same cast rule applies.
        List<DataModel> fromSessionDataModelList = fromSessionDataRoot.getDataModelList();
        int numSessionDataModels = fromSessionDataModelList.size();
        for (int i = 0; i < numSessionDataModels; i++) {
            FromSessionDataModel fromSessionDataModel = (FromSessionDataModel) fromSessionDataModelList.get(i);
            fromSessionDataModel.setParent(config);
        }
        
        config.setEventsList(getEventsList().clone(config));
        
		return config;
	}
	
	public void setVxmlInsertSrc(String src) {
		this.vxmlInsertSrc = src;
		
		firePropertyChange("_vxml_Insert_Src", null, src);
	}
	
	public String getVxmlInsertSrc() {
		return this.vxmlInsertSrc;
	}
	
	/**
	 * Each flag setter follows one pattern: store the value, then fire a change under its own key
	 * with null as the old value.
	 */
	public void setIncludeAllData(boolean tf) {
	    this.includeAllData = tf;
	    
        firePropertyChange("_vxml_Insert_All_Data",
            null, tf);
	}
	
	public boolean getIncludeAllData() {
	    return this.includeAllData;
	}
	
	public void setIncludeTelephonyInfo(boolean tf) {
	    this.includeTelephonyInfo = tf;
	    
        firePropertyChange("_vxml_Insert_Telephony_Info",
            null, tf);
	}
	
	public boolean getIncludeTelephonyInfo() {
	    return this.includeTelephonyInfo;
	}
	
	public void setIncludeCallData(boolean tf) {
	    this.includeCallData = tf;
	    
        firePropertyChange("_vxml_Insert_Call_Data",
            null, tf);
	}
	
	public boolean getIncludeCallData() {
	    return this.includeCallData;
	}
	
	public void setIncludeElementHistory(boolean tf) {
	    this.includeElementHistory = tf;
	    
        firePropertyChange("_vxml_Insert_Element_History",
            null, tf);
	}
	
	public boolean getIncludeElementHistory() {
	    return this.includeElementHistory;
	}
	
	public void setIncludeCurrentUserInfo(boolean tf) {
	    this.includeCurrentUserInfo = tf;
	    
        firePropertyChange("_vxml_Insert_Current_User_Info",
            null, tf);
	}
	
	public boolean getIncludeCurrentUserInfo() {
	    return this.includeCurrentUserInfo;
	}
    
	/**
	 * @param fromElementDataRoot the fromElementDataRoot to set
	 */
	protected void setFromElementDataRoot(FromElementDataRoot fromElementDataRoot) {
	    this.fromElementDataRoot = fromElementDataRoot;
	}
	
	/**
	 * @return the fromElementDataRoot
	 */
	public FromElementDataRoot getFromElementDataRoot() {
	    return this.fromElementDataRoot;
	}
	
    /**
     * @param fromSessionDataRoot the fromSessionDataRoot to set
     */
    protected void setFromSessionDataRoot(FromSessionDataRoot fromSessionDataRoot) {
        this.fromSessionDataRoot = fromSessionDataRoot;
    }
    
    /**
     * @return the fromSessionDataRoot
     */
    public FromSessionDataRoot getFromSessionDataRoot() {
        return this.fromSessionDataRoot;
    }

    @Override
    public Node toXML(Document doc) {
		// Children are appended in a fixed order: source, then the flag elements, then element
		// data, session data and local events.
		Element configElement = doc.createElement("config");
		
		Element sourceElement = doc.createElement("source");
		sourceElement.appendChild(doc.createTextNode(getVxmlInsertSrc()));
		configElement.appendChild(sourceElement);
		
		// A flag is written as an empty element only when it is true, and false is written as
		// absence. Example: if only call data and element history are true, config holds source,
		// include_call_data and include_element_history.
		if (this.getIncludeAllData()) {
		    Element dataElement = doc.createElement("include_all_data");
            configElement.appendChild(dataElement);
		}
        if (this.getIncludeTelephonyInfo()) {
            Element dataElement = doc.createElement("include_telephony_info");
            configElement.appendChild(dataElement);
        }
        if (this.getIncludeCallData()) {
            Element dataElement = doc.createElement("include_call_data");
            configElement.appendChild(dataElement);
        }
        if (this.getIncludeElementHistory()) {
            Element dataElement = doc.createElement("include_element_history");
            configElement.appendChild(dataElement);
        }
        if (this.getIncludeCurrentUserInfo()) {
            Element dataElement = doc.createElement("include_current_user_info");
            configElement.appendChild(dataElement);
        }
        
		// A root or the events list may return null when it has nothing to write, and then no
		// child is added for it.
		Node fromElementDataNode = getFromElementDataRoot().toXML(doc);		
		if (fromElementDataNode != null) {
		    configElement.appendChild(fromElementDataNode);
		}
		
        Node fromSessionDataNode = getFromSessionDataRoot().toXML(doc);     
        if (fromSessionDataNode != null) {
            configElement.appendChild(fromSessionDataNode);
        }
        
        Node localEventsNode = getEventsList().localEventsToXML(doc);
        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }
		
		return configElement;
	}
	
	@Override
	public void fromXML(Node node) {
		// Non-element nodes are ignored and leave the config unchanged.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element) node;
			Element sourceElement = (Element) XMLUtilities.getChildTag(
				"source", configElement);
			// If source is missing, or its value reads as null, the current source is kept rather
			// than cleared.
			if (sourceElement != null) {
				String vxmlInsertSrc = XMLUtilities.getTagValue(sourceElement);
				if (vxmlInsertSrc != null)
					setVxmlInsertSrc(vxmlInsertSrc);
			}
			
			// Each flag is decided by whether its element is present, the reverse of toXML, so a
			// written config reads back with the same flags. A config element with no flag
			// children turns all five flags off, even though they default to true.
			Node allDataNode = XMLUtilities.getChildTag("include_all_data", configElement);
			if (allDataNode == null) {
                setIncludeAllData(false);
			}
			else {
                setIncludeAllData(true);
			}
			
            Node telephonyInfoNode = XMLUtilities.getChildTag("include_telephony_info", configElement);
            if (telephonyInfoNode == null) {
                setIncludeTelephonyInfo(false);
            }
            else {
                setIncludeTelephonyInfo(true);
            }
            
            Node callDataNode = XMLUtilities.getChildTag("include_call_data", configElement);
            if (callDataNode == null) {
                setIncludeCallData(false);
            }
            else {
                setIncludeCallData(true);
            }
            
            Node elementHistoryNode = XMLUtilities.getChildTag("include_element_history", configElement);
            if (elementHistoryNode == null) {
                setIncludeElementHistory(false);
            }
            else {
                setIncludeElementHistory(true);
            }
            
            Node currentUserInfoNode = XMLUtilities.getChildTag("include_current_user_info", configElement);
            if (currentUserInfoNode == null) {
                setIncludeCurrentUserInfo(false);
            }
            else {
                setIncludeCurrentUserInfo(true);
            }
            
            // The roots and the local events are read only when their child element exists;
            // otherwise they keep their current contents.
            Node fromElementDataNode = XMLUtilities.getChildTag("from_element_data", configElement);
            if (fromElementDataNode != null) {
                getFromElementDataRoot().fromXML(fromElementDataNode);
            }
            
            Node fromSessionDataNode = XMLUtilities.getChildTag("from_session_data", configElement);
            if (fromSessionDataNode != null) {
                getFromSessionDataRoot().fromXML(fromSessionDataNode);
            }
            
            Node localEventsNode = XMLUtilities.getChildTag("local_events",
                configElement);
            if (localEventsNode != null) {
                getEventsList().fromXML(localEventsNode);
                
                // Add the local events to the data model.
                getEventsList().addToDataModel(getEventsList().getLocalEventsList());
            }
		}
	}
	
}
