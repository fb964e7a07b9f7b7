/*
 * Holds FromSessionDataModel entries under a <from_session_data> XML element. toXML writes one
 * <data> child per entry and returns null if there are none. fromXML adds one entry for each
 * <data> element at any depth.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FromSessionDataRoot extends DataRoot {
	public FromSessionDataRoot(String label) {
		super(label);
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		FromSessionDataRoot root = new FromSessionDataRoot(getLabel());
		// The copy gets its list through setDataModelList; the entries themselves are not cloned
		// here.
		root.setDataModelList(getDataModelList());
		
		return root;
	}
	
	public Node toXML(Document doc) {
		Element element = doc.createElement("from_session_data");
		
		List<DataModel> list = getDataModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			FromSessionDataModel model = (FromSessionDataModel)list.get(i);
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
			Element fromSessionDataElement = (Element)node;
			NodeList nodes = fromSessionDataElement.getElementsByTagName("data");
			int size = nodes.getLength();
			for (int i = 0; i < size; i++) {
				Element element = (Element)nodes.item(i);
				FromSessionDataModel model = new FromSessionDataModel();
				// Each entry shares this root's parent, which is set before its XML is read.
				model.setParent(getParent());
				model.fromXML(element);
				addDataModel(model);
			}
		}
	}
}
