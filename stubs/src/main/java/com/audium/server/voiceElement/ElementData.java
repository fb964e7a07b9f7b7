/*
 * Stands in for the voice server's API, which no registry serves: an element data variable an
 * element declares.
 */
package com.audium.server.voiceElement;

/**
 * A variable an element creates while it runs, which later parts of the call flow can read.
 */
public class ElementData {
	private final String name;
	private final String description;

	/**
	 * Creates the declaration.
	 * 
	 * @param name the name of the variable
	 * @param description what the variable holds
	 */
	public ElementData(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/**
	 * @return the name of the variable
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return what the variable holds
	 */
	public String getDescription() {
		return description;
	}
}
