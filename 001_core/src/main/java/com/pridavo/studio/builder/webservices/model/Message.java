package com.pridavo.studio.builder.webservices.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A wsdl:message: the parts sent or received by an operation.
 */
public class Message extends DocumentedObject {

	private final String name;
	private final List<Part> parts = new ArrayList<Part>();

	Message(String newName, String documentation) {
		super(documentation);
		this.name = newName;
	}

	void addPart(Part part) {
		this.parts.add(part);
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the parts, in document order.
	 */
	public List<Part> getParts() {
		return Collections.unmodifiableList(this.parts);
	}
}
