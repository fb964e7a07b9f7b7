package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SessionDataRoot extends DataRoot {
	public SessionDataRoot(String label) {
		super(label);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		SessionDataRoot root = new SessionDataRoot(getLabel());
		root.setDataModelList(getDataModelList());
		return root;
	}

	/**
	 * Make sure the corresponding method that parses the XML to generate the
	 * in-memory structure is updated if you make changes here.
	 */
	public Node toXML(Document doc) {
		Element element = doc.createElement("session_data");
		List<DataModel> list = getDataModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SessionDataModel model = (SessionDataModel) (list.get(i));
			Node node = model.toXML(doc);
			if (node != null) {
				element.appendChild(node);
			}
		}
		return element.hasChildNodes() ? element : null;
	}

	/**
	 * It is assumed that the params will be passed in the same order as those
	 * saved in the corresponding method that dumps the in-memory structure to
	 * XML.
	 */
	public void fromXML(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		Element sessionDataElement = (Element) node;
		NodeList nodes = sessionDataElement.getElementsByTagName("data");
		int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			Element element = (Element) nodes.item(i);
			SessionDataModel model = new SessionDataModel();
			model.setParent(getParent());
			model.fromXML(element);
			addDataModel(model);
		}
	}
}
