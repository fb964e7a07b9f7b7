/*
 * Stands in for the voice server's API, which no registry serves: the base of every element.
 */
package com.audium.server.voiceElement;

/**
 * The base of every element. A subclass gives its name, folder, description and exit states; it
 * has no settings, element data or icon unless it says otherwise.
 */
public abstract class ElementBase implements ElementInterface {
	/**
	 * @return null: the element declares no settings
	 * @exception ElementException if a subclass defines a setting wrongly
	 */
	public Setting[] getSettings() throws ElementException {
		return null;
	}

	/**
	 * @return null: the element declares no element data
	 * @exception ElementException if a subclass defines element data wrongly
	 */
	public ElementData[] getElementData() throws ElementException {
		return null;
	}

	/**
	 * @return the path of the icon the builder shows for the element, or null for its default icon
	 */
	public String getIcon() {
		return null;
	}
}
