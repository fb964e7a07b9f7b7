/*
 * Refers to a named data item on one particular callflow element, and toString shows it as
 * elementName_name. The XML form stores the element by its ID. fromXML resolves that ID back to an
 * element by climbing from the owning config to the nearest Callflow, so the parent must be set
 * before it runs.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.Element;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FromElementDataModel extends FromDataModel {
	private static final String ELEMENT_DATA_NAME_SEPARATOR = "_";
	
	private Element element = null;
	
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		FromElementDataModel fromElementDataModel = new FromElementDataModel();
		fromElementDataModel.setElement(getElement());
		fromElementDataModel.setName(getName());
		
		return fromElementDataModel;
	}
	
	/**
	 * Returns "" when no element is set, so toString then gives "_" followed by the name.
	 */
	public String getElementName() {
		if (getElement() == null) {
			return "";
		} else {
			return getElement().getName();
		}
	}

	protected Element getElement() {
		return element;
	}
	
	public void setElement(Element e) {
		element = e;
		firePropertyChange("_data_Element", null, e);
	}
	
	public String toString() {
		// For element "Menu" and name "choice" this gives "Menu_choice".
		return getElementName() + ELEMENT_DATA_NAME_SEPARATOR + getName();
	}
	
	public Node toXML(Document doc) {
		org.w3c.dom.Element dataElement = doc.createElement("data");
		dataElement.setAttribute("name", getName());
		
		Element element = getElement();
		if (element != null) {
			// Omitted when no element is set; such an entry cannot be resolved when it is read
			// back.
			dataElement.setAttribute("element_id", element.getID());
		}
		
		return dataElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			org.w3c.dom.Element dataElement = (org.w3c.dom.Element)node;
			
			String name = dataElement.getAttribute("name");
			String elementID = dataElement.getAttribute("element_id");
			
			// Throws ClassCastException if the parent is not a ConfigModel; with no parent nothing
			// is read.
			ConfigModel parentConfig = (ConfigModel)getParent();
			if (parentConfig != null) {
				Element element = null;
				CallflowModel parent = parentConfig.getParent();
				while (parent != null) {
					if (parent instanceof Callflow) {
						element = ((Callflow)parent).getElementByID(elementID);
						
						break;
					}
					parent = parent.getParent();
				}
				
				// Name and element are set together or not at all; if no Callflow ancestor has the
				// ID, the model keeps its previous values.
				if ((name != null) && (element != null)) {
					setName(name);
					setElement(element);
				}
			}
		}
	}
}
