/*
 * Groups return data items under a return_data element: toXML serialises each listed
 * ReturnDataModel, and fromXML builds and appends one model per data element found.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Root data node for return data model
 */
public class ReturnDataRoot extends DataRoot {

    public ReturnDataRoot(String label) {
        super(label);
    }
    
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		ReturnDataRoot root = new ReturnDataRoot(getLabel());
        root.setDataModelList(getDataModelList());

        return root;
    }

    @Override
    public Node toXML(Document doc) {
        Element element = doc.createElement("return_data");
    
        List list = getDataModelList();
        Node n;
		ReturnDataModel m;
        int size = list.size();
        
        for (int i = 0; i < size; i++) {
            // Every list entry must be a ReturnDataModel; any other type fails this cast with
            // ClassCastException.
            m = (ReturnDataModel)list.get(i);
            n = m.toXML(doc);
            if (n != null) {
                element.appendChild(n);
            }
        }
		// With no written items the method returns null, so an empty list adds nothing to the
		// document.
		if (element.hasChildNodes()) {
			return element;
		}

        return null;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element sessionDataElement = (Element)node;
		// getElementsByTagName matches data elements at any depth below this node, not only direct
		// children.
		NodeList nodes = sessionDataElement.getElementsByTagName("data");
        Element element;
		ReturnDataModel model;
        
        int size = nodes.getLength();
		for (int i = 0; i < size; i++) {
			element = (Element)nodes.item(i);
			model = new ReturnDataModel();
			// Each new item gets this root's parent before parsing and is appended to the existing
			// list, which is not cleared first.
			model.setParent(getParent());
			model.fromXML(element);
            addDataModel(model);
		}
    }

}
