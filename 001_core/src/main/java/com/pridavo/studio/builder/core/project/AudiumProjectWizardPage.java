/*
 * Creates a new workspace project and lays down its initial folders, files, settings and first
 * callflow, after checking the name typed on the page. The wizard calls finish, which runs five
 * steps in a fixed order: create and open the project, add the custom nature, create the folder
 * tree and empty files, save the settings, then write the callflow. Each step gets 1000 of
 * finish's 5000 progress units. Each step starts its own monitor task and calls done in a finally
 * block, so the parent progress stays consistent even when a step throws.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.IFileOutputStream;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class AudiumProjectWizardPage extends WizardNewProjectCreationPage {
	public AudiumProjectWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Runs the inherited checks first and returns early if they fail. It then rejects any name
	 * that matches an existing workspace project while ignoring case, so "demo" fails when "Demo"
	 * exists. Next the name must pass RegularExpressions.matchBasicNoSpace. Only when all checks
	 * pass are the error and info messages cleared.
	 */
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		if (!valid) {
			return valid;
		}
		String projectName = getProjectName();
		IProject[] projects = CorePlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			String tempProjectName = projects[i].getName();
			if (tempProjectName.equalsIgnoreCase(projectName)) {
				setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
				return false;
			}
		}
		if (!RegularExpressions.matchBasicNoSpace(projectName)) {
			setErrorMessage(CoreMessages.getString("AudiumProjectWizardPage.project_name_invalid_text"));
			return false;
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/**
	 * Splits its 2000 units evenly between creating the project and opening it. The project must
	 * be open before the later steps can read its description or add folders to it.
	 */
	protected void createProject(IProject project, IProjectDescription description, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 2000);
			monitor.subTask(CoreMessages.getString("AudiumProjectWizardPage.project_creation_status_text"));
			project.create(description, new SubProgressMonitor(monitor, 1000));
			project.open(new SubProgressMonitor(monitor, 1000));
		} finally {
			monitor.done();
		}
	}

	/**
	 * Adds the nature ID at the end of the project's existing nature list, keeping any natures
	 * already there. If the project already has the nature, it still reports 1000 units worked, so
	 * the task reaches its full total either way.
	 */
	protected void addCustomNature(IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 1000);
			monitor.subTask(CoreMessages.getString("AudiumProjectWizardPage.project_creation_nature_status_text"));
			if (!project.hasNature("com.pridavo.studio.builder.core.AudiumProjectNature")) {
				IProjectDescription description = project.getDescription();
				String[] natures = description.getNatureIds();
				String[] newNatures = new String[natures.length + 1];
				System.arraycopy(natures, 0, newNatures, 0, natures.length);
				newNatures[natures.length] = "com.pridavo.studio.builder.core.AudiumProjectNature";
				description.setNatureIds(newNatures);
				project.setDescription(description, new SubProgressMonitor(monitor, 1000));
			} else {
				monitor.worked(1000);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * The 13000 total is 13 steps of 1000 units each. Eleven are folder creations: the callflow
	 * folder, the deploy folder, and under deploy the folders data/misc,
	 * java/application/{classes,lib} and java/util/{classes,lib}. The other two are the files
	 * written below. Parents are created before their children because each createFolder call
	 * takes the folder returned by the step before it.
	 */
	protected void createProjectFiles(IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 13000);
			monitor.subTask(CoreMessages.getString("AudiumProjectWizardPage.project_creation_files_status_text"));
			BuilderResources.createCallflowFolder(project, new SubProgressMonitor(monitor, 1000));
			IFolder deployFolder = BuilderResources.createDeployFolder(project, new SubProgressMonitor(monitor, 1000));
			IFolder dataFolder = BuilderResources.createFolder("data", deployFolder, new SubProgressMonitor(monitor, 1000));
			BuilderResources.createFolder("misc", dataFolder, new SubProgressMonitor(monitor, 1000));
			IFolder javaFolder = BuilderResources.createFolder("java", deployFolder, new SubProgressMonitor(monitor, 1000));
			IFolder javaAppFolder = BuilderResources.createFolder("application", javaFolder, new SubProgressMonitor(monitor, 1000));
			BuilderResources.createFolder("classes", javaAppFolder, new SubProgressMonitor(monitor, 1000));
			BuilderResources.createFolder("lib", javaAppFolder, new SubProgressMonitor(monitor, 1000));
			IFolder javaUtilFolder = BuilderResources.createFolder("util", javaFolder, new SubProgressMonitor(monitor, 1000));
			BuilderResources.createFolder("classes", javaUtilFolder, new SubProgressMonitor(monitor, 1000));
			BuilderResources.createFolder("lib", javaUtilFolder, new SubProgressMonitor(monitor, 1000));
			try {
				// Copying an empty byte stream creates the project file and the doc-revision file
				// with no content.
				BuilderResources.copy(new ByteArrayInputStream(new byte[0]), new IFileOutputStream(BuilderResources.getProjectFile(project), new SubProgressMonitor(monitor, 1000)));
				BuilderResources.copy(new ByteArrayInputStream(new byte[0]), new IFileOutputStream(BuilderResources.getDocRevisionFile(project), new SubProgressMonitor(monitor, 1000)));
			} catch (IOException e) {
				// Wraps an IOException in a CoreException with ERROR severity under the core
				// plugin ID, so callers only need to handle CoreException.
				throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, e.getMessage(), e));
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Unlike the other steps, this one declares no checked exception, so it cannot abort finish
	 * through CoreException.
	 */
	protected void saveProjectSettings(ProjectSettings settings, IProject project, IProgressMonitor monitor) {
		try {
			monitor.beginTask("", 1000);
			monitor.subTask(CoreMessages.getString("AudiumProjectWizardPage.project_creation_settings_status_text"));
			settings.saveSettings(BuilderResources.getProjectSettingsFile(project), new SubProgressMonitor(monitor, 1000));
		} finally {
			monitor.done();
		}
	}

	/**
	 * Every failure from writeCallflow, whether CoreException, NotWritableException or
	 * TransformerException, is rethrown as a new CoreException with ERROR severity under the core
	 * plugin ID, keeping the original as the cause.
	 */
	protected void saveInitialCallflow(CallflowReference callflow, IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 1000);
			monitor.subTask(CoreMessages.getString("AudiumProjectWizardPage.project_creation_callflow_status_text"));
			callflow.writeCallflow(project, new SubProgressMonitor(monitor, 1000));
		} catch (CoreException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, e.getMessage(), e));
		} catch (NotWritableException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, e.getMessage(), e));
		} catch (TransformerException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, e.getMessage(), e));
		} finally {
			monitor.done();
		}
	}

	/**
	 * If any step throws, the steps after it do not run. The project may then be left partly
	 * built, with the monitor still marked done.
	 */
	public void finish(IProject project, IProjectDescription description, ProjectSettings settings, CallflowReference callflow, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask("", 5000);
			createProject(project, description, new SubProgressMonitor(monitor, 1000));
			addCustomNature(project, new SubProgressMonitor(monitor, 1000));
			createProjectFiles(project, new SubProgressMonitor(monitor, 1000));
			saveProjectSettings(settings, project, new SubProgressMonitor(monitor, 1000));
			saveInitialCallflow(callflow, project, new SubProgressMonitor(monitor, 1000));
		} finally {
			monitor.done();
		}
	}
}
