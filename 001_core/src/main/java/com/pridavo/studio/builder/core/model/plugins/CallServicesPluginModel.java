package com.pridavo.studio.builder.core.model.plugins;

import java.util.Objects;

import com.pridavo.studio.builder.core.build.IProjectBuilder;

/**
 * The suppression covers the grouped conditions in equals.
 */
@SuppressWarnings("PMD.UselessParentheses")
public class CallServicesPluginModel implements Comparable<Object> {
	// version of the plugin
	private String version;

	// display name
	private String displayName;

	// project builder associated to the plugin
	private IProjectBuilder projectBuilder;

	// default settings path
	private String defaultSettingsPath;

	// true if the element is invalid
	private boolean isInvalid = false;

	/**
	 * Build a new element
	 * 
	 * @param version
	 *            a version of plugin
	 * @param displayName
	 *            display name
	 * 
	 * @param projectBuilder
	 *            associated project builder
	 */
	public CallServicesPluginModel(final String version, final String displayName, final IProjectBuilder projectBuilder) {
		// No argument is checked here. equals needs version and display name to be non-null, and
		// compareTo and toString rely on display name.
		this.version = version;
		this.displayName = displayName;
		this.projectBuilder = projectBuilder;
	}

	/**
	 * Get the version
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return version;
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
	 * Return the project builder
	 * 
	 * @return project builder
	 */
	public IProjectBuilder getProjectBuilder() {
		return projectBuilder;
	}

	/**
	 * Get the default settings for the plug-in
	 * 
	 * @return default internal settings
	 */
	public String getDefaultSettingsPath() {
		return defaultSettingsPath;
	}

	/**
	 * Set the default settings for the plug-in
	 * 
	 * @param defaultSettingsPath
	 *            path to the default plugin settings
	 */
	public void setDefaultSettingsPath(final String defaultSettingsPath) {
		this.defaultSettingsPath = defaultSettingsPath;
	}

	/**
	 * set the element invalid
	 * 
	 * @param invalid
	 *            true if the element is invalid otherwise false
	 */
	public void setInvalid(final boolean invalid) {
		isInvalid = invalid;
	}

	/**
	 * return the invalid flag
	 * 
	 * @return true if the element is inavlid otherwise false
	 */
	public boolean isInvalid() {
		return isInvalid;
	}

	/**
	 * Represents the element in string format
	 * 
	 * @return a display name
	 */
	@Override
	public String toString() {
		// Returning the display name lets compareTo on another model order by that name.
		return displayName;
	}

	/**
	 * Compares the display name with the string form of another object
	 */
	@Override
	public int compareTo(final Object object) {
		// Models sort by display name and can also be compared with a plain String. Version is
		// ignored here, so two models that differ only in version compare as 0 but are not equal.
		// A null argument throws NullPointerException.
		return displayName.compareTo(object.toString());
	}

	/**
	 * Element comparator
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof CallServicesPluginModel) {
			final CallServicesPluginModel m = (CallServicesPluginModel) obj;
			// Both sides need a non-null version and display name; a null on either side throws
			// NullPointerException.
			if ((m.getVersion().compareTo(version) == 0) && (m.getDisplayName().compareTo(displayName) == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash code consistent with equals
	 */
	@Override
	public int hashCode() {
		return Objects.hash(version, displayName);
	}
}
