/*
 * Configures a hot event: its event name, an optional class name and whether it has an exit state.
 * Changing the exit-state flag also adds or removes the goto exit state on the owning Hotevent, so
 * reading XML, cloning or editing the flag all change the parent's exits when a parent is set. The
 * XML form is a <config> holding one <event> element with a name attribute and optional <class>
 * and <has_exit_state> children.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HoteventConfig extends ElementConfig {
	private String eventName = "";
	private String className = "";
	/**
	 * Starts as true, but this initial value does not add an exit state to the parent; only
	 * setHasExitState does that.
	 */
	private boolean hasExitState = true;
	
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		HoteventConfig config = new HoteventConfig();
		config.setEventName(getEventName());
		config.setClassName(getClassName());
		// Copies through the setter, so this call asks the copy's parent, if any, to add or remove
		// the exit state.
		config.setHasExitState(hasExitState());
		
		return config;
	}
	
	public void setEventName(String name) {
		eventName = name;
		firePropertyChange("_hotevent_Event_Name", null, name);
	}
	
	public String getEventName() {
		return eventName;
	}
	
	public void setClassName(String name) {
		className = name;
		firePropertyChange("_hotevent_Class_Name", null, name);
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setHasExitState(boolean has) {
		hasExitState = has;
		
		if (hasExitState) {
			addGotoExitState();
		} else {
			removeGotoExitState();
		}
		
		firePropertyChange("_hotevent_Has_Exit_State", null, has);
	}
	
	public boolean hasExitState() {
		return hasExitState;
	}
	
	private void addGotoExitState() {
		// Throws ClassCastException if the parent is not a Hotevent.
		Hotevent parent = (Hotevent)getParent();
		if (parent != null) {
			parent.addGotoExitState();
		}
	}
	
	private void removeGotoExitState() {
		Hotevent parent = (Hotevent)getParent();
		if (parent != null) {
			parent.removeGotoExitState();
		}
	}
	
	public Node toXML(Document doc) {
		Element configElement = doc.createElement("config");
		
		Element eventElement = doc.createElement("event");
		eventElement.setAttribute("name", getEventName());
		
		String className = getClassName();
		// An empty class name writes no <class> element, so reading the XML back leaves the class
		// name unchanged.
		if (className != null && className.length() > 0) {
			Element classElement = doc.createElement("class");
			classElement.appendChild(doc.createTextNode(className));
			
			eventElement.appendChild(classElement);
		}
		
		boolean hasExitState = hasExitState();
		// The flag is stored by presence alone: an empty <has_exit_state/> element means true.
		if (hasExitState) {
			Element hasExitStateElement = doc.createElement("has_exit_state");
			eventElement.appendChild(hasExitStateElement);
		}
		
		configElement.appendChild(eventElement);
		
		return configElement;
	}
	
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element)node;
			
			Element eventElement = (Element)XMLUtilities.getChildTag("event", configElement);
			// Without an <event> element nothing is read, and the exit state is left as it was.
			if (eventElement != null) {
				String eventName = eventElement.getAttribute("name");
				if (eventName != null) {
					setEventName(eventName);
				}
				
				Element classElement = (Element)XMLUtilities.getChildTag("class", eventElement);
				if (classElement != null) {
					String className = XMLUtilities.getTagValue(classElement);
					if (className != null) {
						setClassName(className);
					}
				}
				
				Element hasExitStateElement = (Element)XMLUtilities.getChildTag("has_exit_state", eventElement);
				// A missing <has_exit_state> turns the flag off, which removes the parent's exit
				// state.
				if (hasExitStateElement != null) {
					setHasExitState(true);
				} else {
					setHasExitState(false);
				}
			}
		}
	}
}
