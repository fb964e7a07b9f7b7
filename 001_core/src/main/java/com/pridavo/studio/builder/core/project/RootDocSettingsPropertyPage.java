/*
 * Edits the root-document settings of a single project, the page element cast to IProject, through
 * a RootDocSettingsCore. Values load from that project's settings, Restore Defaults loads the
 * default settings for the deploy version, OK applies the controls into the project's settings,
 * and dispose calls the project save.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Property page for project settings that take place when generating the
 * XML root document
 */
public class RootDocSettingsPropertyPage extends SettingsPropertyPage
		implements IProjectSettingsPage {
	/**
	 * Core for this page
	 */
	private RootDocSettingsCore rootDocSettingsCore;

	/**
	 * Initializes this page
	 */
	public RootDocSettingsPropertyPage() {
		rootDocSettingsCore = new RootDocSettingsCore(this);
	}

	public void dispose() {
		// Save runs on every dispose and relies on getElement being an IProject.
		BuilderResources.saveProjectSettings((IProject) getElement());
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		ProjectSettings projectSettings = BuilderResources.getProjectSettings((IProject) getElement());
		
		Control control = rootDocSettingsCore.createControl(parent);

		rootDocSettingsCore.loadValues(projectSettings);

		return control;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Only refreshes the controls; project settings change when performOk applies.
		rootDocSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));

		super.performDefaults();
	}

	public boolean performOk() {
		// Settings are fetched again here instead of keeping the object from createContents.
		ProjectSettings projectSettings = BuilderResources.getProjectSettings((IProject) getElement());

		rootDocSettingsCore.applySettings(projectSettings);

		return super.performOk();
	}

	public void notifyError(String errorMsg) {
	    // A null message marks the page valid; any text blocks OK.
	    setValid(errorMsg == null);
		setErrorMessage(errorMsg);
	}
}
