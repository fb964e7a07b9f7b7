/*
 * A workbench preference page that edits the default project audio settings for the deploy version
 * returned by getDeployVersion, with an AudioSettingsCore doing the form work. It loads those
 * defaults when the page is created, writes the form into them on OK, and asks BuilderResources to
 * save them when the page is disposed.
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

public class AudioSettingsPreferencePage extends SettingsPreferencePage
		implements IWorkbenchPreferencePage, IProjectSettingsPage {

	/**
	 * The core is created with this page as its owner, so its validation results come back through
	 * notifyError below.
	 */
	private AudioSettingsCore audioSettingsCore = new AudioSettingsCore(this);
	
	public AudioSettingsPreferencePage() {
		super();
	}
	
	public void dispose() {

		BuilderResources.saveDefaultProjectSettings(getDeployVersion());

		super.dispose();
	}
	
	protected Control createContents(Composite ancestor) {

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(ancestor, SWT.NULL);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(composite, SWT.NULL);
		label.setText(CoreMessages.getString("AudioSettingsPreferencePage.page_text"));
		
		Control control = audioSettingsCore.createControl(composite);

		audioSettingsCore.loadValues(BuilderResources
				.getDefaultProjectSettings(getDeployVersion()));

		return control;
	}
	
	protected void performDefaults() {

		// Restore Defaults prefers the settings the plugin supplies for this deploy version; only
		// when there are none does it fall back to the AudioSettings constants.
		ProjectSettings pluginSettings = BuilderResources
				.getPluginProjectSettings(getDeployVersion());
		if (pluginSettings != null) {
			audioSettingsCore.loadValues(pluginSettings);
		} else {
			audioSettingsCore.loadDefaults();
		}

		super.performDefaults();
	}
	
	public boolean performOk() {

		audioSettingsCore.applySettings(BuilderResources
				.getDefaultProjectSettings(getDeployVersion()));

		return super.performOk();
	}
	
	public void init(IWorkbench workbench) {
	}

	public void notifyError(String message) {

		setValid(message == null);
		setErrorMessage(message);
	}
	
}
