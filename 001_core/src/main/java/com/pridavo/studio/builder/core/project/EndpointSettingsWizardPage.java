/*
 * Endpoint settings page in the new-project wizard. It exposes loadValues and applySettings so the
 * wizard can fill and collect a ProjectSettings object. reloadValues lets the general settings
 * page reset it when the deploy version changes.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EndpointSettingsWizardPage extends SettingsWizardPage implements IProjectSettingsPage {
	private EndpointSettingsCore endpointSettingsCore = new EndpointSettingsCore(this);

	public EndpointSettingsWizardPage(String pageName) {
		super(pageName);
	}
	
	public void createControl(Composite parent) {
		Control control = endpointSettingsCore.createControl(parent);
		// Starts from the defaults for the workspace's default deploy version, then clears any
		// message so the page opens without an error shown.
		loadValues(BuilderResources.getDefaultProjectSettings(BuilderResources.getDefaultDeployVersion()));
		setErrorMessage(null);
		setMessage(null);
		setControl(control);
	}

	public void loadValues(ProjectSettings settings) {
		endpointSettingsCore.loadValues(settings);
	}

	public void applySettings(ProjectSettings settings) {
		endpointSettingsCore.applySettings(settings);
	}

	public void notifyError(String error) {
		// Sets whether the page is complete, so the wizard cannot move on while the error is
		// non-null.
		setPageComplete(error == null);
		setErrorMessage(error);
	}

	public void reloadValues(String version) {
		loadValues(BuilderResources.getDefaultProjectSettings(version));
	}
}
