package com.pridavo.studio.builder.core.model.plugins;

/**
 * The suppression covers the grouped conditions in equals.
 */
@SuppressWarnings("PMD.UselessParentheses")
public class GatewayPluginModel implements Comparable<Object> {
	// real name of the get away (folder name)
	private String realName;

	// display name
	private String displayName;

	// description
	private String description;

	// indicates if the element is not valid
	private boolean isInvalid = false;

	/**
	 * Build a new element
	 * 
	 * @param realName
	 *            a real name of plugin
	 * @param displayName
	 *            display name
	 * @param description
	 *            description
	 */
	public GatewayPluginModel(final String realName, final String displayName, final String description) {
		// Nothing is checked here. equals needs a non-null real name and display name.
		this.realName = realName;
		this.displayName = displayName;
		this.description = description;
	}

	/**
	 * Get the real name
	 * 
	 * @return the real name
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * Get the display name
	 * 
	 * @return display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * get the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * set the validity of element
	 * 
	 * @param invalid
	 *            indicates weather the element is valid or not
	 */
	public void setInvalid(final boolean invalid) {
		isInvalid = invalid;
	}

	/**
	 * get the validity status of the element
	 * 
	 * @return true if the element is not valid
	 */
	public boolean isInvalid() {
		return isInvalid;
	}

	/**
	 * String representation of the element
	 * 
	 * @return a display name
	 */
	@Override
	public String toString() {
		return displayName;
	}

	/**
	 * Compares the values
	 * 
	 * @param object
	 *            another element
	 * @return an integer having the value of a comparison
	 */
	@Override
	public int compareTo(final Object object) {
		// Only the display name orders models, through the other object's toString. So two
		// gateways with different real names but the same display name compare as 0. A null
		// argument throws NullPointerException.
		return displayName.compareTo(object.toString());
	}

	/**
	 * Compares the two elements
	 * 
	 * @param object
	 *            another element
	 * @return true if the objects are equal
	 */
	@Override
	public boolean equals(final Object object) {
		if (object instanceof GatewayPluginModel) {
			final GatewayPluginModel m = (GatewayPluginModel) object;
			// Equality needs both the real (folder) name and the display name to match. The
			// description is ignored. A null name on either side throws NullPointerException.
			if ((m.getRealName().compareTo(realName) == 0) && (m.getDisplayName().compareTo(displayName) == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash code consistent with equals
	 * 
	 * @return a hash of the real name and the display name
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(realName, displayName);
	}
}
