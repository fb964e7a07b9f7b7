/*
 * Edits the workspace default root-document settings for one deploy version, handing widgets,
 * loading, applying and validation to a RootDocSettingsCore. Values load from the default settings
 * when contents are created and are applied back on OK, and the save call runs at dispose. The
 * core reports validation errors back through notifyError.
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

/**
 * Preference page implementation for project root document settings
 */
public class RootDocSettingsPreferencePage extends SettingsPreferencePage
		implements IWorkbenchPreferencePage, IProjectSettingsPage {
	/**
	 * Core for this page
	 */
	private RootDocSettingsCore rootDocSettingsCore;

	/**
	 * Initializes this page
	 */
	public RootDocSettingsPreferencePage() {
		// The core gets this page as its IProjectSettingsPage, which is how its errors reach
		// notifyError.
		rootDocSettingsCore = new RootDocSettingsCore(this);
	}

	public void dispose() {
		// Save runs on every dispose, keyed by getDeployVersion, which falls back to the default
		// deploy version when none was set.
		BuilderResources.saveDefaultProjectSettings(getDeployVersion());
		super.dispose();
	}

	/**
	 * Creates the contents of the page
	 * 
	 * @param parent the parent control
	 * 
	 * @return the control created
	 */
	protected Control createContents(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		// Zero margins so the composite adds no padding around the label and core control.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));

		Label label = new Label(composite, SWT.NONE);
		label.setText(CoreMessages.getString("RootDocSettingsPreferencePage.page_text")); //$NON-NLS-1$

		Control control = rootDocSettingsCore.createControl(composite);

		// Initial values come from the default settings, not the plugin-supplied ones that
		// performDefaults prefers.
		rootDocSettingsCore.loadValues(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		return control;
	}

	protected void performDefaults() {
		ProjectSettings projectSettings = BuilderResources.getPluginProjectSettings(getDeployVersion());

		// Plugin-supplied settings win; if none exist for this deploy version, the core loads its
		// own built-in defaults.
		if (projectSettings != null) {
			rootDocSettingsCore.loadValues(projectSettings);
		} else {
			rootDocSettingsCore.loadDefaults();
		}

		super.performDefaults();
	}

	public boolean performOk() {
		// Applies into the default settings object; the save call for it happens later in dispose.
		rootDocSettingsCore.applySettings(BuilderResources.getDefaultProjectSettings(getDeployVersion()));
		
		return super.performOk();
	}

	public void init(IWorkbench workbench) {
		//no-op
	}

	public void notifyError(String errorMsg) {
	    // A null message means no error, so the page becomes valid and the error line clears.
	    setValid(errorMsg == null);
		setErrorMessage(errorMsg);
	}
}
