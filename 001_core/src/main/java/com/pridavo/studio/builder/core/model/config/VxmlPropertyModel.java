/*
 * Holds one VoiceXML property as a name and a value, and maps it to and from a data element that
 * carries the name as an attribute and the value as text. An entry with neither a name nor a value
 * writes nothing.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VxmlPropertyModel extends DataModel {
	
	/**
	 * Clones this VxmlPropertyModel object to the returned Object.
	 */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
        VxmlPropertyModel vxmlPropModel = new VxmlPropertyModel();
		vxmlPropModel.setName(getName());
        vxmlPropModel.setValue(getValue());
		return vxmlPropModel;
	}
	
	@Override
	public Node toXML(Document doc) {
	    String name = getName();
	    String value = getValue();
	    
	    /*
	    	Only produce xml if a name or a value is provided.
	    */
	    if ((name != null && name.length() != 0) || (value != null && value.length() != 0)) {
			Element dataElement = doc.createElement("data");
			dataElement.setAttribute("name", name);
	        dataElement.appendChild(doc.createTextNode(value));
	        return dataElement;
	    }
		
		return null;
	}
	
	@Override
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element dataElement = (Element) node;
			
			// DOM getAttribute returns an empty string, not null, for a missing attribute, so a
			// data element without a name sets the name to empty.
			String name = dataElement.getAttribute("name");
	        if (name != null) {
	            setName(name);    
	        }

	        // The value is set only when getTagValue returns non-null; otherwise the existing
	        // value stays.
	        String value = XMLUtilities.getTagValue(dataElement);
	        if (value != null) {
	            setValue(value);
	        }
		}
	}
}
