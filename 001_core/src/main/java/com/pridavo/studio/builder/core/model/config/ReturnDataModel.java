/*
 * Holds a name, a value and a type string for one return data item, written as a data element with
 * name and type attributes and the value as text, and read back from the same shape.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Data model for value/type pairs.
 */
public class ReturnDataModel extends DataModel {
    
    /**
     * Starts empty, so toXML writes an empty type attribute for an item whose type was never set.
     */
    private String type = "";
    
    public String getType() {
        return type;
    }

    public void setType(String t) {
        type = t;
        firePropertyChange("_data_Type", null, type);
    }
    
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		ReturnDataModel returnDataModel = new ReturnDataModel();

        returnDataModel.setName(getName());
        returnDataModel.setValue(getValue());
        returnDataModel.setType(getType());

        return returnDataModel;
    }
    
    @Override
    public Node toXML(Document doc) {
        Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
		dataElement.appendChild(doc.createTextNode(getValue()));
		dataElement.setAttribute("type", getType());

        return dataElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element dataElement = (Element)node;
        String name = dataElement.getAttribute("name");
        // getAttribute returns an empty string for a missing attribute, so an absent name or type
        // clears the field to empty rather than keeping it.
        if (name != null) {
            setName(name);
        }
        
        String type = dataElement.getAttribute("type");
        if (type != null) {
            setType(type);
        }

        String value = XMLUtilities.getTagValue(dataElement);
        if (value != null) {
            setValue(value);
        }
    }

}
