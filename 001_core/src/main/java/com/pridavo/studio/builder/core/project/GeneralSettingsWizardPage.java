/*
 * General settings page in the new-project wizard, which includes choosing the deploy version. The
 * wizard uses loadValues and applySettings to move values between this page and a ProjectSettings
 * object. When the deploy version changes, the page can reset every settings page in the wizard to
 * the defaults for the new version.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GeneralSettingsWizardPage extends SettingsWizardPage implements IProjectGeneralSettingsPage {
	private GeneralSettingsCore generalSettingsCore = new GeneralSettingsCore(this);

	public GeneralSettingsWizardPage(String pageName) {
		super(pageName);
	}
	
	public void createControl(Composite parent) {
		Control control = generalSettingsCore.createControl(parent);
		// Starts from the defaults of the workspace default deploy version, the one set by the
		// general preference page.
		loadValues(BuilderResources.getDefaultProjectSettings(BuilderResources.getDefaultDeployVersion()));
		setErrorMessage(null);
		setMessage(null);
		setControl(control);
	}

	public void loadValues(ProjectSettings settings) {
		generalSettingsCore.loadValues(settings);
	}
	
	public void applySettings(ProjectSettings settings) {
		generalSettingsCore.applySettings(settings);
	}

	public void notifyError(String error) {
		setPageComplete(error == null);
		setErrorMessage(error);
	}

	/**
	 * Acts only when reload is true and the user answers yes. It then calls reloadValues on every
	 * SettingsWizardPage in the wizard, including this one, so each page shows the new version's
	 * defaults. If the user answers no, all current values stay as they are.
	 */
	public void notifyDeployVersionChange(String version, boolean reload) {
		if (reload) {
			boolean result = MessageDialog.openQuestion(null, "Confirmation", "Do you want to load the default project settings for this new " +
					"deploy version (recommended)?\n\nExisting values will be lost.");
			if (result) {
				IWizardPage[] allPages = getWizard().getPages();
				for (IWizardPage tempPage : allPages) {
					if (tempPage instanceof SettingsWizardPage) {
						((SettingsWizardPage) tempPage).reloadValues(version);
					}
				}
			}
		}
	}

	public void reloadValues(String version) {
		loadValues(BuilderResources.getDefaultProjectSettings(version));
	}
}
