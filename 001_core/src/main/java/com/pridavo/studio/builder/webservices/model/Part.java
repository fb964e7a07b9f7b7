package com.pridavo.studio.builder.webservices.model;

import javax.xml.namespace.QName;

/**
 * A part of a message. It names either a schema type (type attribute, as rpc style uses) or a
 * global schema element (element attribute, as document style uses).
 */
public class Part extends DocumentedObject {

	private final String name;
	private final QName typeOrElement;
	private final boolean typeAttribute;

	Part(String newName, QName newTypeOrElement, boolean newTypeAttribute, String documentation) {
		super(documentation);
		this.name = newName;
		this.typeOrElement = newTypeOrElement;
		this.typeAttribute = newTypeAttribute;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the local name of the part's type, or of its element if it has no type attribute.
	 */
	public String getTypeName() {
		return this.typeOrElement.getLocalPart();
	}

	/**
	 * @return the namespace of the part's type, or of its element if it has no type attribute.
	 */
	public String getTypeNamespace() {
		return this.typeOrElement.getNamespaceURI();
	}

	/**
	 * @return true if the part is declared by a type attribute, false if by an element attribute.
	 */
	public boolean hasTypeAttribute() {
		return this.typeAttribute;
	}
}
