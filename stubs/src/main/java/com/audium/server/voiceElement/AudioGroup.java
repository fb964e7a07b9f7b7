/*
 * Stands in for the voice server's API, which no registry serves: an audio group a voice element
 * declares.
 */
package com.audium.server.voiceElement;

/**
 * A named place in a voice element's dialog that plays audio (for example its initial prompt),
 * which the builder lets the user fill with audio items.
 */
public class AudioGroup {
	private final String name;
	private final String displayName;
	private final String description;
	private final boolean required;
	private final boolean single;
	private Dependency[] dependencies;

	/**
	 * Creates the audio group.
	 * 
	 * @param name the real name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description
	 * @param required whether the group must be configured
	 * @param single whether the group may be configured once only (not repeatable)
	 */
	public AudioGroup(String name, String displayName, String description, boolean required, boolean single) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.single = single;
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
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return whether the group must be configured
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @return whether the group may be configured once only
	 */
	public boolean isSingle() {
		return single;
	}

	/**
	 * @return the dependencies of the group on setting values, or null if it always applies
	 */
	public Dependency[] getDependencies() {
		return dependencies;
	}

	/**
	 * @param dependencies the dependencies on setting values, any one of which makes the group
	 *            apply; null if it always applies
	 */
	public void setDependencies(Dependency[] dependencies) {
		this.dependencies = dependencies;
	}
}
