/*
 * A project property page for the audio settings of the project it is opened on, reusing
 * AudioSettingsCore for the form. Every method that touches storage casts getElement to IProject,
 * so the page must only be attached to projects. OK writes into that project's settings, and
 * dispose saves them.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AudioSettingsPropertyPage extends SettingsPropertyPage implements
        IProjectSettingsPage {

    private AudioSettingsCore audioSettingsCore = new AudioSettingsCore(this);

    public void dispose() {

        BuilderResources.saveProjectSettings((IProject) getElement());

        super.dispose();
    }

    protected Control createContents(Composite ancestor) {

        ProjectSettings projectSettings = BuilderResources.getProjectSettings((IProject) getElement());
        Control control = audioSettingsCore.createControl(ancestor);
        audioSettingsCore.loadValues(projectSettings);

        return control;
    }

    protected void performDefaults() {

        // Restore Defaults copies the default project settings for this deploy version, not the
        // AudioSettings constants, and nothing is stored until performOk.
        audioSettingsCore.loadValues(BuilderResources
                .getDefaultProjectSettings(getDeployVersion()));

        super.performDefaults();
    }

    public boolean performOk() {

        ProjectSettings projectSettings = BuilderResources
                .getProjectSettings((IProject) getElement());
        audioSettingsCore.applySettings(projectSettings);

        return super.performOk();
    }

    public void notifyError(String message) {

        setValid(message == null);
        setErrorMessage(message);
    }
}
