/*
 * Holds FromElementDataModel entries under a <from_element_data> XML element and answers whether a
 * name is already used for a given element. toXML writes one <data> child per entry and returns
 * null when the list is empty. fromXML creates each entry with this root's parent set first, which
 * FromElementDataModel needs to resolve element IDs.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Element;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FromElementDataRoot extends DataRoot {
    public FromElementDataRoot(String label) {
        super(label);
    }
    
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        FromElementDataRoot root = new FromElementDataRoot(getLabel());
        root.setDataModelList(getDataModelList());
        
        return root;
    }
    
    /**
     * Matches on an equal name and the very same element object (identity, not equals); a null
     * name always gives false.
     */
    public boolean containsDataModel(String dataModelName, Element elementToCompare) {
        if (dataModelName != null) {
        	int size = getDataModelList().size();
            for (int i = 0; i < size; i++) {
            	FromElementDataModel dataModel = (FromElementDataModel)getDataModelList().get(i);
                if (dataModelName.equals(dataModel.getName()) &&
                        (elementToCompare == dataModel.getElement())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Same test, but skips the entry dataModelToCompare itself, so an existing entry can be
     * checked against the others without matching its own name.
     */
    public boolean containsDataModel(String dataModelName, Element elementToCompare, FromElementDataModel dataModelToCompare) {
        if (dataModelName != null) {
        	int size = getDataModelList().size();
            for (int i = 0; i < size; i++) {
            	FromElementDataModel dataModel = (FromElementDataModel)getDataModelList().get(i);
            	if (dataModelName.equals(dataModel.getName()) &&
            			(elementToCompare == dataModel.getElement()) &&
            			(dataModel != dataModelToCompare)) {
            		return true;
            	}
            }
        }
        return false;
    }
    
	public Node toXML(Document doc) {
		org.w3c.dom.Element element = doc.createElement("from_element_data");
		
		// Each entry is cast to FromElementDataModel; any other type throws here.
		List<DataModel> list = getDataModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			FromElementDataModel model = (FromElementDataModel)list.get(i);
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
			org.w3c.dom.Element fromElementDataElement = (org.w3c.dom.Element)node;
			NodeList nodes = fromElementDataElement.getElementsByTagName("data");
			int size = nodes.getLength();
			for (int i = 0; i < size; i++) {
				org.w3c.dom.Element element = (org.w3c.dom.Element)nodes.item(i);
				FromElementDataModel model = new FromElementDataModel();
				// Entries whose element ID does not resolve are still added, with no element set.
				model.setParent(getParent());
				model.fromXML(element);
				addDataModel(model);
			}
		}
	}
}
