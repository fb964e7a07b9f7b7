package com.pridavo.studio.builder.webservices.model;

/**
 * A WSDL definition that may carry a wsdl:documentation text.
 */
public abstract class DocumentedObject {

	private final String documentation;

	/**
	 * @param newDocumentation the documentation text, or null for none.
	 */
	protected DocumentedObject(String newDocumentation) {
		this.documentation = (newDocumentation == null) ? "" : newDocumentation;
	}

	/**
	 * @return the documentation text, empty if there is none.
	 */
	public String getDocumentation() {
		return this.documentation;
	}
}
