package com.pridavo.studio.builder.webservices.model;

import javax.xml.namespace.QName;

/**
 * An operation of a port type, with the names of its input, output and fault messages.
 */
public class Operation extends DocumentedObject {

	private final String name;
	private final QName inputMessage;
	private final QName outputMessage;
	private final boolean canFault;

	/**
	 * @param newInputMessage the input message's name, or null for none.
	 * @param newOutputMessage the output message's name, or null for none.
	 */
	Operation(String newName, QName newInputMessage, QName newOutputMessage, boolean newCanFault,
			String documentation) {
		super(documentation);
		this.name = newName;
		this.inputMessage = newInputMessage;
		this.outputMessage = newOutputMessage;
		this.canFault = newCanFault;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the local name of the input message, or null if there is none.
	 */
	public String getInputMessageName() {
		return (this.inputMessage == null) ? null : this.inputMessage.getLocalPart();
	}

	/**
	 * @return the namespace of the input message, or null if there is none.
	 */
	public String getInputMessageNamespace() {
		return (this.inputMessage == null) ? null : this.inputMessage.getNamespaceURI();
	}

	/**
	 * @return the local name of the output message, or null if there is none.
	 */
	public String getOutputMessageName() {
		return (this.outputMessage == null) ? null : this.outputMessage.getLocalPart();
	}

	/**
	 * @return the namespace of the output message, or null if there is none.
	 */
	public String getOutputMessageNamespace() {
		return (this.outputMessage == null) ? null : this.outputMessage.getNamespaceURI();
	}

	/**
	 * @return true if the operation answers with an output message.
	 */
	public boolean hasOutputMessage() {
		return this.outputMessage != null;
	}

	/**
	 * @return true if the operation declares at least one fault message.
	 */
	public boolean hasFaultMessage() {
		return this.canFault;
	}
}
