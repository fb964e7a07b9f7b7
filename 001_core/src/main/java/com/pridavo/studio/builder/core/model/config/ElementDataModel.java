/*
 * Holds one named data entry with a value, a type, a create-when setting and a storable flag, and
 * round-trips it through a <data> XML element. toXML writes the name, type, create-when and
 * storable fields as attributes and the value as text. fromXML reads them back through the
 * setters, so each field it reads also fires its property change.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementDataModel extends CreateWhenDataModel {
	/**
	 * Empty until setType is called or the type attribute is read.
	 */
	private String type = "";
	private boolean storable = false;
	
	
	/**
	 * Builds a new model through the setters, so the copy fires its own property changes; the
	 * parent is not copied.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		ElementDataModel elementDataModel = new ElementDataModel();
		elementDataModel.setName(getName());
		elementDataModel.setValue(getValue());
		elementDataModel.setType(getType());
		elementDataModel.setCreateWhen(getCreateWhen());
		elementDataModel.setStorable(isStorable());
		
		return elementDataModel;
	}

	public String getType() {
		return type;
	}
	
	public void setType(String t) {
		type = t;
		firePropertyChange("_data_Type", null, t);
	}
	
	public boolean isStorable() {
		return storable;
	}
	
	public void setStorable(boolean s) {
		storable = s;
		firePropertyChange("_data_Storable", null, new Boolean(s));
	}
	
	public Node toXML(Document doc) {
		Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
		dataElement.setAttribute("type", getType());
		dataElement.setAttribute("create_when", getCreateWhen());
		// Writes "true" or "false", which fromXML turns back into the same flag.
		dataElement.setAttribute("storable", "" + isStorable());
		dataElement.appendChild(doc.createTextNode(getValue()));
		
		return dataElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element dataElement = (Element)node;
			
			String name = dataElement.getAttribute("name");
			if (name != null) {
				setName(name);
			}
			
			String value = XMLUtilities.getTagValue(dataElement);
			if (value != null) {
				setValue(value);
			}
			
			// Under DOM an absent attribute reads as an empty string, so a missing type sets ""
			// rather than keeping the old type.
			String type = dataElement.getAttribute("type");
			if (type != null) {
				setType(type);
			}
			
			String createWhen = dataElement.getAttribute("create_when");
			if (createWhen != null) {
				setCreateWhen(createWhen);
			}
			
			String storable = dataElement.getAttribute("storable");
			if (storable != null) {
				// Only "true" in any letter case gives true; "yes" or an absent attribute gives
				// false.
				setStorable(new Boolean(storable).booleanValue());
			}
		}
	}
}
