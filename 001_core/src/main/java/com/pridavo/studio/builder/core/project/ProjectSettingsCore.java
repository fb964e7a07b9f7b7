package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract super class for all settings pages
 */
public abstract class ProjectSettingsCore {
	/**
	 * Reference to the page containing this instance
	 */
	private IProjectSettingsPage projectSettingsPage;

	/**
	 * Initializes the super class
	 * 
	 * @param projectSettingsPage the page containing this settings core
	 */
	public ProjectSettingsCore(IProjectSettingsPage projectSettingsPage) {
		// Settings UI shared by the preference, property and wizard pages; the containing page is
		// kept so subclasses can report validation errors through it. null is not checked.
		this.projectSettingsPage = projectSettingsPage;
	}

	/**
	 * Returns the page containing this instance
	 * 
	 * @return the page containing this instance
	 */
	protected IProjectSettingsPage getProjectSettingsPage() {
		return projectSettingsPage;
	}

	/**
	 * Creates the control
	 * 
	 * @param parent the parent composite
	 * 
	 * @return the control
	 */
	public abstract Control createControl(Composite parent);

	/**
	 * Applies the settings to the project settings
	 * 
	 * @param projectSettings the ProjectSettings object to apply to
	 */
	public abstract void applySettings(ProjectSettings projectSettings);

	/**
	 * Loads values from the project settings
	 * 
	 * @param projectSettings the ProjectSettings object to load from
	 */
	public abstract void loadValues(ProjectSettings projectSettings);

	/**
	 * Loads the default values
	 */
	public abstract void loadDefaults();

	/**
	 * Validates this control
	 */
	protected abstract void validate();
}
