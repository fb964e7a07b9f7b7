/*
 * Property page that edits the general settings, including the deploy version, of the project this
 * page belongs to. The project's settings are read on open, updated on OK and saved on dispose.
 * Restore Defaults loads the defaults for whatever deploy version the page currently holds.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GeneralSettingsPropertyPage extends SettingsPropertyPage implements IProjectGeneralSettingsPage {
	private GeneralSettingsCore generalSettingsCore = new GeneralSettingsCore(this);

	public void dispose() {
		BuilderResources.saveProjectSettings((IProject) getElement());
		super.dispose();
	}

	protected Control createContents(Composite parent) {
		ProjectSettings settings = BuilderResources.getProjectSettings((IProject) getElement());
		Control control = generalSettingsCore.createControl(parent);
		generalSettingsCore.loadValues(settings);
		return control;
	}

	protected void performDefaults() {
		// Uses the page's deploy version, which notifyDeployVersionChange may have changed since
		// the page opened.
		generalSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		super.performDefaults();
	}

	public boolean performOk() {
		ProjectSettings settings = BuilderResources.getProjectSettings((IProject) getElement());
		generalSettingsCore.applySettings(settings);
		return super.performOk();
	}

	public void notifyError(String error) {
		setValid(error == null);
		setErrorMessage(error);
	}

	/**
	 * Stores the new version so that a later Restore Defaults picks the matching defaults. When
	 * reload is true, it also tells the user to restore defaults on each settings page.
	 */
	public void notifyDeployVersionChange(String version, boolean reload) {
		setDeployVersion(version);
		if (reload) {
			MessageDialog.openInformation(null, "Notice", "This new deploy version may have different default project settings.\n\n" +
					"To replace existing values with the new defaults (recommended), click the \"Restore Defaults\" button on each " +
					"project settings page (i.e., Audio, Endpoint, General, Root Doc).");
		}
	}
}
