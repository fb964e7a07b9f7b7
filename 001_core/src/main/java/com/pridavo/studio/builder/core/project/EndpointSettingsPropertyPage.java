/*
 * Property page that edits the endpoint settings of the single project this page belongs to. The
 * settings are read in createContents, overwritten in performOk and saved in dispose. Restore
 * Defaults loads the workspace defaults for the page's deploy version.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EndpointSettingsPropertyPage extends SettingsPropertyPage implements IProjectSettingsPage {
	private EndpointSettingsCore endpointSettingsCore = new EndpointSettingsCore(this);

	public void dispose() {
		// Saves the project's settings when the page closes, including changes applied by
		// performOk.
		BuilderResources.saveProjectSettings((IProject) getElement());
		super.dispose();
	}

	protected Control createContents(Composite parent) {
		ProjectSettings settings = BuilderResources.getProjectSettings((IProject) getElement());
		Control control = endpointSettingsCore.createControl(parent);
		endpointSettingsCore.loadValues(settings);
		return control;
	}

	protected void performDefaults() {
		endpointSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		super.performDefaults();
	}

	public boolean performOk() {
		// Fetches the project's settings object again and writes the widget values into it, so
		// dispose has something to persist.
		ProjectSettings settings = BuilderResources.getProjectSettings((IProject) getElement());
		endpointSettingsCore.applySettings(settings);
		return super.performOk();
	}

	public void notifyError(String error) {
		setValid(error == null);
		setErrorMessage(error);
	}
}
