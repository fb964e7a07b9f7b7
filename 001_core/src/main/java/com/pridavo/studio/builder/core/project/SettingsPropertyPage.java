package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Abstract super class for general settings that may have a deploy version default
 * value.  This affects the defaults loading/saving behavior.
 */
public abstract class SettingsPropertyPage extends PropertyPage {
	/**
	 * Deploy version to use for settings
	 */
	private String deployVersion = null;

	/**
	 * Sets the deploy version
	 * 
	 * @param deployVersion the deploy version to set
	 */
	public void setDeployVersion(String deployVersion) {
		this.deployVersion = deployVersion;
	}

	/**
	 * Returns the deploy version diaplying in this page
	 * 
	 * @return the deploy version diaplying in this page
	 */
	public String getDeployVersion() {
		// Filled with the default deploy version on first read and kept afterwards;
		// setDeployVersion(null) makes the next read pick up the default again.
		if (deployVersion == null) {
			deployVersion = BuilderResources.getDefaultDeployVersion();
		}

		return deployVersion;
	}
}
