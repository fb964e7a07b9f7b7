package com.pridavo.studio.builder.webservices.model;

import javax.xml.namespace.QName;

/**
 * A wsdl:binding, which ties a port type to a protocol.
 */
public class Binding extends DocumentedObject {

	private final QName portType;

	Binding(QName newPortType, String documentation) {
		super(documentation);
		this.portType = newPortType;
	}

	/**
	 * @return the local name of the bound port type.
	 */
	public String getPortTypeName() {
		return this.portType.getLocalPart();
	}

	/**
	 * @return the namespace of the bound port type.
	 */
	public String getPortTypeNamespace() {
		return this.portType.getNamespaceURI();
	}
}
