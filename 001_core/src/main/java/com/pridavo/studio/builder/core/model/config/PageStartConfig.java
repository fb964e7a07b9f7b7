/*
 * Holds the settings of a page start element: its events list and an integer connector type. toXML
 * writes the events list output, the local events and the type into a config element; fromXML
 * reads local_hotlinks, local_events and page_entry_type back, defaulting the type to
 * PAGEENTRY_TYPE when that child is absent.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * Detail of the page start
 */
public class PageStartConfig extends ElementConfig {
    /**
     * Connector type used when the XML has no page_entry_type child.
     */
    public static final int PAGEENTRY_TYPE = 0;

    private int connectorType;

    @Override
    public Node toXML(Document doc) {
        Element configElement = doc.createElement("config");

        // Both events-list outputs are optional; a null node simply leaves that child out.
        Node localHotlinksNode = getEventsList().toXML(doc);
        // Write out the local hotlinks.
        if (localHotlinksNode != null) {
            configElement.appendChild(localHotlinksNode);
        }

        // Write out the local events.
        Node localEventsNode = getEventsList().localEventsToXML(doc);
        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }
	// The type is always written as decimal text, so type 0 becomes the text "0".
	Element pageEntryTypeElement = doc.createElement("page_entry_type");
	pageEntryTypeElement.appendChild(doc.createTextNode(String.valueOf(connectorType)));
        configElement.appendChild(pageEntryTypeElement);
	return configElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element configElement = (Element)node;

        // Read in the local hotlinks
        Node localHotlinksNode = XMLUtilities.getChildTag("local_hotlinks", 
                configElement);
        if (localHotlinksNode != null) {
            // Each section is parsed into the events list and then added to the data model;
            // hotlinks are handled before events.
            getEventsList().fromXML(localHotlinksNode);
            getEventsList().addToDataModel(
                    getEventsList().getLocalHotlinksList());
        }

        // Read in the local events
        Node localEventsNode = XMLUtilities.getChildTag("local_events", 
                configElement);
        if (localEventsNode != null) {
            getEventsList().fromXML(localEventsNode);
            getEventsList().addToDataModel(
                    getEventsList().getLocalEventsList());
        }
	// get the page entry type
        Node pageEntryTypeNode = XMLUtilities.getChildTag("page_entry_type", configElement);
        if (pageEntryTypeNode != null) {
            // Text that is not a whole number makes Integer.valueOf throw NumberFormatException,
            // which propagates out of this method.
            int pageEntryType = Integer.valueOf(pageEntryTypeNode.getTextContent()).intValue();
	    setConnectorType(pageEntryType);
        }else{ 
	    setConnectorType(PAGEENTRY_TYPE);
	}
    }

    public int getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(int type) {
    	this.connectorType = type;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		PageStartConfig config = new PageStartConfig();
        // The events list is cloned with the new config passed in, and the connector type is
        // copied as is.
        config.setEventsList(getEventsList().clone(config));
        config.setConnectorType(getConnectorType());
        return config;
    }
}
