/*
 * Holds a data root's log entries as at least 15 LogModel slots and maps them to and from a log
 * element. toXML writes only entries that have a name or a value, and returns null when none do.
 * fromXML replaces the current entries with those found under the node, then pads the list with
 * blank slots.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LogRoot extends DataRoot {

	public LogRoot(String label) {
		super(label);
		
		for(int i=0; i<15; i++) {
			addDataModel(new LogModel());
		}
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The constructor's 15 blank slots are created first, and the copy is then given this
		// root's list through setDataModelList.
		LogRoot root = new LogRoot(this.getLabel());
		
		root.setDataModelList(getDataModelList());
		
		return root;
	}
	
	@Override
	public Node toXML(Document doc) {
		Element element = doc.createElement("log");
		
		List<DataModel> list = getDataModelList();
		int size = list.size();
		LogModel model = null;
		Node node = null;
		for(int i=0; i<size; i++) {
			// Every entry must be a LogModel, or this cast fails.
			model = (LogModel)list.get(i);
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
			Element logElement = (Element)node;
			
			getDataModelList().clear();
			
			// <data> of a log entry
			NodeList list = logElement.getElementsByTagName("data");
			int size = list.getLength();
			Element element = null;
			LogModel model = null;
			for(int i=0; i<size; i++) {
				element = (Element)list.item(i);
				model = new LogModel();
				model.fromXML(element);
				model.setParent(this.getParent());
				addDataModel(model);
			}
			
			//ensure there are 15 log tag fields
			if(size < 15) {
				// Padding only adds entries: with 20 data elements all 20 stay and none are added,
				// while with 4 there are 11 blank slots after them.
				for(int i=size; i<15; i++) {
					model = new LogModel();
					model.setParent(this.getParent());
					addDataModel(model);
				}
			}
		}
	}
}
