/*
 * Represents one log entry with a name, a value and a create-when setting. It maps the entry to a
 * data element that carries name and create_when as attributes and the value as text content.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LogModel extends CreateWhenDataModel {

	public LogModel() {
		
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The copy gets the name, value and create-when only; the parent link is not copied.
		LogModel logModel = new LogModel();
		logModel.setName(getName());
		logModel.setValue(getValue());
		logModel.setCreateWhen(getCreateWhen());
		
		return logModel;
	}
	
	@Override
	public Node toXML(Document doc) {
		String name = getName();
		String value = getValue();
		
		// An entry with neither a name nor a value writes nothing, which lets LogRoot skip its
		// blank placeholder slots.
		if((name == null || name.length() == 0) && (value == null || value.length() == 0)) {
			return null;
		} else {
			Element dataElement = doc.createElement("data");
			dataElement.setAttribute("name", name);
			dataElement.setAttribute("create_when", getCreateWhen());
			Node text = doc.createTextNode(value);
			dataElement.appendChild(text);
			
			return dataElement;
		}
	}
	
	@Override
	public void fromXML(Node node) {
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element dataElement = (Element)node;
			
			String name = dataElement.getAttribute("name");
			if(name != null) {
				setName(name);
			}

			// The value comes from the element's text, where toXML writes it.
			String value = XMLUtilities.getTagValue(dataElement);
			if(value != null) {
				setValue(value);
			}

			String createWhen = dataElement.getAttribute("create_when");
			if(createWhen != null) {
				setCreateWhen(createWhen);
			}
		}
	}
}
