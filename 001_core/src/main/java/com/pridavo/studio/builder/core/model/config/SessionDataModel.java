/*
 * Stores a session data item with a name, a value and a create-when setting, written as a data
 * element with name and create_when attributes and the value as text; fromXML reads the same shape
 * and clone copies all three fields into a new instance.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Session data model for storage of session data model information.
 */
public class SessionDataModel extends CreateWhenDataModel {
    
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		SessionDataModel sessionDataModel = new SessionDataModel();

        sessionDataModel.setName(getName());
        sessionDataModel.setValue(getValue());
        sessionDataModel.setCreateWhen(getCreateWhen());

        return sessionDataModel;
    }
    
    @Override
    public Node toXML(Document doc) {
        Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
        dataElement.setAttribute("create_when", getCreateWhen());
		dataElement.appendChild(doc.createTextNode(getValue()));

        return dataElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element dataElement = (Element)node;
        // A missing name or create_when attribute comes back from getAttribute as an empty string
        // and is set as such; only the value is kept when getTagValue returns null.
        String name = dataElement.getAttribute("name");
        if (name != null) {
            setName(name);
        }

        String value = XMLUtilities.getTagValue(dataElement);
        if (value != null) {
            setValue(value);
        }
        
        String createWhen = dataElement.getAttribute("create_when");
        if (createWhen != null) {
            setCreateWhen(createWhen);
        }
    }


}
