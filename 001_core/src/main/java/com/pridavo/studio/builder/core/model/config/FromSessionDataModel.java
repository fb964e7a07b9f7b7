/*
 * Names a session data item: the name is the only field that is cloned, written as the name
 * attribute of a <data> element, and read back.
 */
package com.pridavo.studio.builder.core.model.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FromSessionDataModel extends FromDataModel {
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		FromSessionDataModel fromSessionDataModel = new FromSessionDataModel();
		fromSessionDataModel.setName(getName());
		
		return fromSessionDataModel;
	}
	
	public Node toXML(Document doc) {
		Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
		
		return dataElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element dataElement = (Element)node;
			
			String name = dataElement.getAttribute("name");
			// An absent name attribute reads as an empty string under DOM, so the name becomes "".
			if (name != null) {
				setName(name);
			}
		}
	}
}
