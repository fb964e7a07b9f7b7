package com.pridavo.studio.builder.core.project;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base class for wizard pages with settings
 */
public abstract class SettingsWizardPage extends WizardPage {
	/**
	 * Initializes this page
	 * 
	 * @param pageName the name of the page
	 */
	protected SettingsWizardPage(String pageName) {
		// Subclasses must replace their shown values with the defaults of the version passed to
		// reloadValues.
		super(pageName);
	}

	/**
	 * Reloads the values in this page for the given deploy version
	 * 
	 * @param deployVersion the deploy version to reload
	 */
	public abstract void reloadValues(String deployVersion);
}
