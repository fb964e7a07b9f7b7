/*
 * Stands in for the voice server's API, which no registry serves: an exit state of an element.
 */
package com.audium.server.voiceElement;

/**
 * One way out of an element, which the call flow connects to the element that follows.
 */
public class ExitState {
	private final String name;
	private final String displayName;
	private final String description;
	private Dependency[] dependencies;

	/**
	 * Creates the exit state.
	 * 
	 * @param name the real name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description, or null
	 */
	public ExitState(String name, String displayName, String description) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
	}

	/**
	 * @return the real name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the name the builder shows
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the description, or null
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the dependencies of the exit state on setting values, or null if it always applies
	 */
	public Dependency[] getDependencies() {
		return dependencies;
	}

	/**
	 * @param dependencies the dependencies on setting values, any one of which makes the exit state
	 *            apply; null if it always applies
	 */
	public void setDependencies(Dependency[] dependencies) {
		this.dependencies = dependencies;
	}
}
