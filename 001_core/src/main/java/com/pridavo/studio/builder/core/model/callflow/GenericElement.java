package com.pridavo.studio.builder.core.model.callflow;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class definition for GenericElement
 *
 * GenericElement is an abstract superclass for built-in callflow elements.
 * By default it writes no XML and reads nothing back.
 */
public abstract class GenericElement extends Element {
	/**
	 * Writes nothing. Subclasses that persist state override both methods.
	 */
	public Node toXML(Document doc) {
		return null;
	}

	public void fromXML(Node node) {
	}
}
