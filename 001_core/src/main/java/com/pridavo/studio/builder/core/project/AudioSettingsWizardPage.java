/*
 * A wizard page that shows the audio settings form and lets the wizard move values in and out
 * through loadValues, applySettings and reloadValues. reloadValues fills the form from the
 * defaults for a chosen deploy version.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AudioSettingsWizardPage extends SettingsWizardPage implements
        IProjectSettingsPage {

    private AudioSettingsCore audioSettingsCore = new AudioSettingsCore(this);

    public AudioSettingsWizardPage(String pageName) {

        super(pageName);
    }

    public void createControl(Composite ancestor) {

        Control control = audioSettingsCore.createControl(ancestor);
        loadValues(BuilderResources.getDefaultProjectSettings(BuilderResources.getDefaultDeployVersion()));

        // Loading fires modify events that may already have posted an error; clearing the messages
        // here leaves only the page-complete flag from that validation.
        setErrorMessage(null);
        setMessage(null);

        setControl(control);
    }
    
    public void loadValues(ProjectSettings projectSettings) {
        
        audioSettingsCore.loadValues(projectSettings);
    }

    public void applySettings(ProjectSettings projectSettings) {
        
        audioSettingsCore.applySettings(projectSettings);
    }

    public void notifyError(String message) {

        // Validation decides whether the wizard may advance, instead of setting a valid flag.
        setPageComplete(message == null);
        setErrorMessage(message);
    }

    public void reloadValues(String deployVersion) {
        
        loadValues(BuilderResources.getDefaultProjectSettings(deployVersion));
    }
}
