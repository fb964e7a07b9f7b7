/*
 * Preference page for the workspace-wide default general settings, which include choosing the
 * deploy version. The page keeps a deploy version that decides which stored defaults it loads,
 * restores and saves. notifyDeployVersionChange updates that version, and performOk makes it the
 * workspace default. The other preference pages look up their defaults by deploy version, so this
 * page determines which set they edit.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralSettingsPreferencePage extends SettingsPreferencePage implements IWorkbenchPreferencePage, IProjectGeneralSettingsPage {
	private GeneralSettingsCore generalSettingsCore = new GeneralSettingsCore(this);

	public void dispose() {
		BuilderResources.saveDefaultProjectSettings(getDeployVersion());
		// Clears the page's stored deploy version after saving, so the next page instance does not
		// start with a version that was chosen but never applied.
		setDeployVersion(null);
		super.dispose();
	}

	protected Control createContents(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(composite, SWT.NONE);
		label.setText(CoreMessages.getString("GeneralSettingsPreferencePage.page_text"));
		Control control = generalSettingsCore.createControl(composite);
		// Loads the defaults for the page's current deploy version into the widgets.
		generalSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		return control;
	}

	protected void performDefaults() {
		// Uses the plugin-supplied settings for this version if there are any, and otherwise the
		// core's built-in values.
		ProjectSettings pluginSettings = BuilderResources.getPluginProjectSettings(getDeployVersion());
		if (pluginSettings != null) {
			generalSettingsCore.loadValues(pluginSettings);
		} else {
			generalSettingsCore.loadDefaults();
		}
		super.performDefaults();
	}

	public boolean performOk() {
		String version = getDeployVersion();
		generalSettingsCore.applySettings(BuilderResources.getDefaultProjectSettings(version));
		// Besides applying the values, records the chosen version as the workspace default deploy
		// version. New wizards later start from this version.
		BuilderResources.setDefaultDeployVersion(version);
		return super.performOk();
	}

	public void init(IWorkbench workbench) {
	}

	public void notifyError(String error) {
		setValid(error == null);
		setErrorMessage(error);
	}

	/**
	 * Always records the new version for this page. The notice is shown only when reload is true,
	 * and it asks the user to restore defaults on each settings page by hand, because this page
	 * does not reload the other pages itself.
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
