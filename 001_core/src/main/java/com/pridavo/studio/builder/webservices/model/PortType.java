package com.pridavo.studio.builder.webservices.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A wsdl:portType: the operations a service offers.
 */
public class PortType extends DocumentedObject {

	private final List<Operation> operations = new ArrayList<Operation>();

	PortType(String documentation) {
		super(documentation);
	}

	void addOperation(Operation operation) {
		this.operations.add(operation);
	}

	/**
	 * @return the operations, in document order.
	 */
	public List<Operation> getOperations() {
		return Collections.unmodifiableList(this.operations);
	}
}
