/*
 * Keeps a list of VoiceXML property name and value models, and the constructor adds fifteen empty
 * entries to it. toXML writes a vxml_properties element from the entries that have a name or a
 * value, and returns null when none do. fromXML clears the list, rebuilds it from the data
 * elements and pads it back up to fifteen.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VxmlPropertiesRoot extends DataRoot {
	
	/**
	 * This is a minimum, not a cap: fromXML pads up to it but keeps any entries beyond it.
	 */
	private static final int NUM_VXML_PROP_VARIABLES = 15;

	public VxmlPropertiesRoot(String label) {
		super(label);
		
		for (int i = 0; i < NUM_VXML_PROP_VARIABLES; i++) {
			VxmlPropertyModel vxmlPropModel = new VxmlPropertyModel();
			addDataModel(vxmlPropModel);
		}
	}
	
	/**
	 * Clones this VxmlPropertiesRoot object to the returned Object.
	 */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		VxmlPropertiesRoot vxmlPropRoot = new VxmlPropertiesRoot(getLabel());
		vxmlPropRoot.setDataModelList(getDataModelList());
		return vxmlPropRoot;
	}
	
	@Override
	public Node toXML(Document doc) {
		Element element = doc.createElement("vxml_properties");
		List<DataModel> list = getDataModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			VxmlPropertyModel model = (VxmlPropertyModel) list.get(i);
			Node node = model.toXML(doc);
			/*
				If null, there is no name or value for this variable.
			*/
			if (node != null) {
				element.appendChild(node);
			}
		}
		// An element with no children becomes null, so the caller can leave it out.
		if (element.hasChildNodes()) {
			return element;
		}
		return null;
	}
	
	@Override
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element logElement = (Element) node;
			getDataModelList().clear();
			// getElementsByTagName matches data elements at any depth below this element, in
			// document order. Example: 4 data elements give 4 parsed models plus 11 padding
			// models, 15 in all.
			NodeList nodes = logElement.getElementsByTagName("data");
			
			int size = nodes.getLength();
			for (int i = 0; i < size; i++) {
				Element element = (Element) nodes.item(i);
				VxmlPropertyModel model = new VxmlPropertyModel();
				// Parsed models and padding models both take this root's parent as their own.
				model.setParent(this.getParent());
				model.fromXML(element);
				addDataModel(model);
			}
			
			/*
				Pad the list with empty models up to the fixed number
				of properties.
			*/
			if (size < NUM_VXML_PROP_VARIABLES) {
				for (int i = size; i < NUM_VXML_PROP_VARIABLES; i++) {
					VxmlPropertyModel model = new VxmlPropertyModel();
					model.setParent(this.getParent());
					addDataModel(model);
				}
			}
		}
	}
}
