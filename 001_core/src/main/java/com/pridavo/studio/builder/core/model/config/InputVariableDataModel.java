/*
 * Describes an input variable by its name and an optional type, written as attributes of a <data>
 * element. The value is copied by clone but is neither written nor read as XML.
 */
package com.pridavo.studio.builder.core.model.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InputVariableDataModel extends DataModel {
	private String type = "";
	
	
	public String getType() {
		return type;
	}
	
	public void setType(String t) {
		type = t;
		firePropertyChange("_data_Type", null, t);
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		InputVariableDataModel dataModel = new InputVariableDataModel();
		dataModel.setName(getName());
		dataModel.setValue(getValue());
		String type = getType();
		// An empty type is not passed on, so the copy keeps its default of "".
		if ((type != null) && !type.isEmpty()) {
			dataModel.setType(type);
		}
		
		return dataModel;
	}
	
	public Node toXML(Document doc) {
		Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
		String type = getType();
		// An empty type writes no type attribute at all.
		if ((type != null) && !type.isEmpty()) {
			dataElement.setAttribute("type", getType());
		}
		
		return dataElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element dataElement = (Element)node;
			
			String name = dataElement.getAttribute("name");
			if (name != null) {
				setName(name);
			}
			
			String type = dataElement.getAttribute("type");
			// An absent attribute reads as "" under DOM, so the type keeps its current value.
			if ((type != null) && !type.isEmpty()) {
				setType(type);
			}
		}
	}
}
