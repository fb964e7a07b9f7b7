package com.pridavo.studio.builder.core.model.plugins;

import java.util.Objects;

/**
 * Ordering and string form use the display name, while equality also needs the real name.
 */
public class SayItSmartPluginModel implements Comparable<Object> {
	// real name of plugin
	private String realName;

	// display name
	private String displayName;
	
	// indicates if the element is not valid
	private boolean isInvalid = false;
	
	/**
	 * Builds an element
	 * 
	 * @param realName real name of plug-in
	 * @param displayName display anme of plug-in
	 */
	public SayItSmartPluginModel(final String realName, final String displayName) {
		this.realName = realName;
		this.displayName = displayName;
	}

	/**
	 * Gets the real name
	 * 
	 * @return the real name
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * Gets the display name
	 * 
	 * @return display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the validity fo the element
	 * @param invalid true if the element is invalid otherwise false
	 */
	public void setInvalid(final boolean invalid) {
		isInvalid = invalid;
	}

	/**
	 * gets the validity of the element
	 * @return true if the element is invalid otherwise false
	 */
	public boolean isInvalid() {
		return isInvalid;
	}
	
	/**
	 * Epresents the object in string format
	 * @return display name
	 */
	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * compares the element with another
	 * @param object another element to compare
	 * @return an integer reparenting the status of comparison
	 */
	@Override
	public int compareTo(final Object object) {
		// This compares against the other object's toString, so a plain String display name works
		// too. Real name is ignored, so the result can be 0 for models that are not equal.
		return displayName.compareTo(object.toString());
	}

	/**
	 * Checks the equality of two elements
	 * @param object an elemeny to compare with
	 * @return true if the object and element are equal
	 */
	@Override
	public boolean equals(final Object object) {
		if (object instanceof SayItSmartPluginModel) {
			final SayItSmartPluginModel m = (SayItSmartPluginModel) object;
			// Both names must be non-null on both sides, otherwise this throws
			// NullPointerException.
			if ((m.getRealName().compareTo(realName) == 0) && (m.getDisplayName().compareTo(displayName) == 0)) {
				return true;
			}
		}		return false;
	}

	/**
	 * Computes a hash code consistent with equals
	 * @return hash code based on real name and display name
	 */
	@Override
	public int hashCode() {
		return Objects.hash(realName, displayName);
	}
}
