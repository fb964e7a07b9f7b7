package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Implementation of a wizard page for project root document settings
 */
public class RootDocSettingsWizardPage extends SettingsWizardPage
		implements IProjectSettingsPage {
	/**
	 * Core for this page
	 */
	private RootDocSettingsCore rootDocSettingsCore;

	/**
	 * Initializes this page
	 */
	public RootDocSettingsWizardPage(String pageName) {
		super(pageName);

		rootDocSettingsCore = new RootDocSettingsCore(this);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Control control = rootDocSettingsCore.createControl(parent);
		// Starts from the defaults of the default deploy version; reloadValues replaces them when
		// another version is chosen.
		loadValues(BuilderResources.getDefaultProjectSettings(BuilderResources.getDefaultDeployVersion()));

		// The page opens with no error or message shown, whatever loading reported.
		setErrorMessage(null);
		setMessage(null);

		setControl(control);
	}

	/**
	 * Loads the values of this page from the given project settings
	 * 
	 * @param projectSettings the ProjectSettings object to load from
	 */
	public void loadValues(ProjectSettings projectSettings) {
		rootDocSettingsCore.loadValues(projectSettings);
	}

	/**
	 * Applies the values of this page to the given project settings
	 * 
	 * @param projectSettings the ProjectSettings object to apply to
	 */
	public void applySettings(ProjectSettings projectSettings) {
		rootDocSettingsCore.applySettings(projectSettings);
	}

	public void notifyError(String errorMsg) {
		// Any non-null message blocks Next and Finish; null re-enables them.
		setPageComplete(errorMsg == null);
		setErrorMessage(errorMsg);
	}

	/**
	 * @see com.pridavo.studio.builder.core.project.SettingsWizardPage#reloadValues(java.lang.String)
	 */
	public void reloadValues(String deployVersion) {
		loadValues(BuilderResources.getDefaultProjectSettings(deployVersion));
	}
}
