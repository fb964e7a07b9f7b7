/*
 * Holds the input-variable entries of a data root and maps them to and from an input_data XML
 * element. Serializing asks each entry for its own node and drops entries that give none. Parsing
 * builds one entry per data element found under the given node, links it to this root's parent,
 * and lets it read itself.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputVariableDataRoot extends DataRoot {

	public InputVariableDataRoot(String label) {
		super(label);
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		InputVariableDataRoot root = new InputVariableDataRoot(this.getLabel());
		root.setDataModelList(getDataModelList());
		
		return root;
	}
	
	@Override
	public Node toXML(Document doc) {
		Element element = doc.createElement("input_data");
		
		List list = getDataModelList();
		int size = list.size();
		InputVariableDataModel model = null;
		Node node = null;
		for(int i=0; i<size; i++) {
			// Every entry must be an InputVariableDataModel, because any other DataModel fails
			// this cast.
			model = (InputVariableDataModel)list.get(i);
			node = model.toXML(doc);
			if(node != null) {
				element.appendChild(node);
			}
		}
		//returns true if element has any child nodes
		if(element.hasChildNodes()) {
			return element;
		} else {
			return null;
		}	
	}
	
	@Override
	public void fromXML(Node node) {
		if(node.getNodeType() == Node.ELEMENT_NODE) {
			Element sessionDataElement = (Element)node;
			// <data> of an input variable
			NodeList list = sessionDataElement.getElementsByTagName("data");
			int size = list.getLength();
			Element element = null;
			InputVariableDataModel model = null;
			for(int i=0; i<size; i++) {
				// getElementsByTagName matches data elements at any depth, in document order, and
				// not only direct children.
				element = (Element)list.item(i);
				model = new InputVariableDataModel();
				model.setParent(getParent());
				model.fromXML(element);
				addDataModel(model);
			}                                       
		}
	}
}
