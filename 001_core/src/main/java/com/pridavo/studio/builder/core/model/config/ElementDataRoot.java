/*
 * Groups ElementDataModel entries under an <element_data> XML element and also keeps a separate
 * list of ElementData objects. toXML emits one <data> child per model and returns null when there
 * are none. fromXML builds one model for each <data> element it finds.
 */
package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.ElementData;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementDataRoot extends DataRoot {
	/**
	 * Kept apart from the data model list; only clone and the add, remove and get methods use it,
	 * and it is not written to XML.
	 */
	private List<ElementData> elementDataList = new ArrayList<ElementData>();
	
	
	public ElementDataRoot(String label) {
		super(label);
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		ElementDataRoot root = new ElementDataRoot(getLabel());
		// The copy's list receives the same ElementData objects, not copies of them.
		ElementData[] elementData = getElementData();
		for (int i = 0; i < elementData.length; i++) {
			root.addElementData(elementData[i]);
		}
		root.setDataModelList(getDataModelList());
		
		return root;
	}
	
	public void addElementData(ElementData elementData) {
		elementDataList.add(elementData);
    }
    
    public void removeElementData(ElementData elementData) {
        elementDataList.remove(elementData);
    }
    
    public ElementData[] getElementData() {
        // Returns a new array on each call, so changing the array leaves the list unchanged.
        return (ElementData[])elementDataList.toArray(new ElementData[elementDataList.size()]);
    }
	
	public Node toXML(Document doc) {
		Element element = doc.createElement("element_data");
		
		List<?> list = getDataModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// Every entry must be an ElementDataModel; any other DataModel type throws
			// ClassCastException here.
			ElementDataModel model = (ElementDataModel)list.get(i);
			Node node = model.toXML(doc);
			if (node != null) {
				element.appendChild(node);
			}
		}
		
		if (element.hasChildNodes()) {
			return element;
		}
		
		return null;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element elementDataElement = (Element)node;
			// getElementsByTagName matches <data> elements at any depth, in document order.
			NodeList nodes = elementDataElement.getElementsByTagName("data");
			int size = nodes.getLength();
			for (int i = 0; i < size; i++) {
				Element element = (Element)nodes.item(i);
				ElementDataModel model = new ElementDataModel();
				// The parent is set before fromXML so each model sits under the same parent as
				// this root.
				model.setParent(getParent());
				model.fromXML(element);
				addDataModel(model);
			}
		}
	}
}
