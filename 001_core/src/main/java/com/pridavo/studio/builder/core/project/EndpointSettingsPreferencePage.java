/*
 * Preference page for the workspace-wide default endpoint settings that belong to the current
 * deploy version. Widget building, loading and applying values are delegated to an
 * EndpointSettingsCore, which reports problems back through notifyError. Clicking OK applies the
 * values to the in-memory default settings, and those defaults are written out when the page is
 * disposed.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class EndpointSettingsPreferencePage extends SettingsPreferencePage implements IWorkbenchPreferencePage, IProjectSettingsPage {
	private EndpointSettingsCore endpointSettingsCore = new EndpointSettingsCore(this);

	public void dispose() {
		// Saves the defaults for the page's deploy version on disposal, so anything applied in
		// performOk is persisted here.
		BuilderResources.saveDefaultProjectSettings(getDeployVersion());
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
		label.setText(CoreMessages.getString("EndpointSettingsPreferencePage.page_text"));
		Control control = endpointSettingsCore.createControl(composite);
		// Fills the widgets from the stored defaults for the current deploy version, not from any
		// project.
		endpointSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		return control;
	}

	protected void performDefaults() {
		// "Restore Defaults" prefers the settings supplied by the plugin for this deploy version.
		// When there are none (null), the core falls back to its own built-in values.
		ProjectSettings pluginSettings = BuilderResources.getPluginProjectSettings(getDeployVersion());
		if (pluginSettings != null) {
			endpointSettingsCore.loadValues(pluginSettings);
		} else {
			endpointSettingsCore.loadDefaults();
		}
		super.performDefaults();
	}

	public boolean performOk() {
		endpointSettingsCore.applySettings(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		return super.performOk();
	}

	public void init(IWorkbench workbench) {
	}

	public void notifyError(String error) {
		// A null error means the page is valid. Any other string makes the page invalid and is
		// shown as its message.
		setValid(error == null);
		setErrorMessage(error);
	}
}
