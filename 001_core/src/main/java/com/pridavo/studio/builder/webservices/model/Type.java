package com.pridavo.studio.builder.webservices.model;

import org.apache.xmlbeans.SchemaType;

/**
 * A type found in the schemas of a WSDL file, as compiled by XMLBeans.
 */
public class Type {

	private final SchemaType schemaType;

	Type(SchemaType newSchemaType) {
		this.schemaType = newSchemaType;
	}

	/**
	 * @return the compiled schema type.
	 */
	public SchemaType getSchemaType() {
		return this.schemaType;
	}
}
