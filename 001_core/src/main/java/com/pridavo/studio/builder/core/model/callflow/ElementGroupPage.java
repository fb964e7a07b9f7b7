/*
 * ElementGroupPage is the inner page of an ElementGroup; it keeps a reference to its group start
 * element and relays its elements' property changes to the owning group. addElement registers the
 * page as a listener on the element and records a group start, and removeElement undoes both.
 * propertyChange maps selected element events onto events fired by the group. getParent skips past
 * the group and returns the group's own parent's parent, while getElementGroup returns the group
 * itself.
 */
package com.pridavo.studio.builder.core.model.callflow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.w3c.dom.Node;

public class ElementGroupPage extends Page implements PropertyChangeListener {

	private ElementGroupStart elementGroupStart;

	public ElementGroupPage(String name) {
		super(name);
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		return new ElementGroupPage(getPageName());
	}

	/**
	 * This method returns the great-grandparent of this page, since ElementGroupPage
	 * is not the top-level Page object.
	 * 
	 * @return this element group page's great-grandparent (parent is the element group)
	 */
	@Override
	public CallflowModel getParent() {
		ElementGroup elementGroup = getElementGroup();
		if (elementGroup != null) {
			CallflowModel parent = elementGroup.getParent();
			if (parent != null) {
				// Returns null when the page is not attached to a group or the group has no
				// parent.
				return parent.getParent();
			}
		}
		return null;
	}

	public ElementGroup getElementGroup() {
		// ElementGroup.setElementGroupPage stores the group as this page's raw parent; the cast
		// fails if any other kind of parent has been set.
		return (ElementGroup) super.getParent();
	}

	public ElementGroupStart getElementGroupStart() {
		return this.elementGroupStart;
	}

	private void setElementGroupStart(ElementGroupStart egStart) {
		elementGroupStart = egStart;
	}

	public void resetIDs() {
		// The page ID is replaced first, then each element gets a new ID from its own
		// createElementID.
		setID(createPageID());

		Element element;
		List<Element> allElements = getAllElements();
		for (int i = 0, size = allElements.size(); i < size; i++) {
			element = allElements.get(i);
			element.setID(element.createElementID());
		}
	}

	@Override
	public void addElement(Element child, int index) {
		child.addPropertyChangeListener(this);
		String type = child.getType();
		// Both the type string and the instanceof check must match before the start is recorded; a
		// later start element replaces the earlier reference.
		if ("Element Group Start".equals(type)) {
			if (child instanceof ElementGroupStart) {
				setElementGroupStart((ElementGroupStart) child);
			}
		}
		super.addElement(child, index);
	}

	@Override
	public void removeElement(Element child) {
		super.removeElement(child);
		String type = child.getType();
		// Any removed element typed "Element Group Start" clears the reference, even if it is not
		// the one recorded.
		if ("Element Group Start".equals(type)) {
			setElementGroupStart(null);
		}
		child.removePropertyChangeListener(this);
	}

	/**
	 * Invoked when a bound or constrained property is changed.
	 * 
	 * @param event
	 *            PropertyChangeEvent The property change event details
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Events are dropped while the page has no group. Additions, removals and connection
		// changes become "_element_Group_Visuals", name changes become
		// "_element_Group_Conn_Visuals", and the three remaining names pass through unchanged;
		// other property names are ignored.
		ElementGroup elemGroup = getElementGroup();
		if (elemGroup != null) {
			String propName = event.getPropertyName();

			if ("_added".equals(propName)
					|| "_removed".equals(propName)
					|| "_source_Connections".equals(propName)
					|| "_target_Connections".equals(propName)) {

				elemGroup.firePropertyChange("_element_Group_Visuals",
						event.getOldValue(), event.getNewValue());
			} else if ("_name".equals(propName)) {

				elemGroup
						.firePropertyChange("_element_Group_Conn_Visuals",
								event.getOldValue(), event.getNewValue());
			} else if ("_element_Config".equals(propName)) {

				elemGroup.firePropertyChange("_element_Config",
						event.getOldValue(), event.getNewValue());
			} else if ("_skipped".equals(propName)) {
				elemGroup.firePropertyChange("_skipped",
						event.getOldValue(), event.getNewValue());
			} else if ("_set_Error_Element".equals(propName)) {
				elemGroup.firePropertyChange(
						"_set_Error_Element",
						event.getOldValue(), event.getNewValue());
			}
		} // end elemGroup != null check
	}

	@Override
	public String toString() {
		return "Element Group Page: " + super.toString();
	}

	@Override
	public void fromXML(Node node) {

		// look at the DOM node
		if (node.getNodeType() == Node.ELEMENT_NODE) {

			org.w3c.dom.Element pageElement = (org.w3c.dom.Element) node;
			// Only the page ID is read here; the rest of the node is handled by Page.fromXML.
			setID(pageElement.getAttribute("id"));
		}

		// invoke super's method
		super.fromXML(node);
	}
}
