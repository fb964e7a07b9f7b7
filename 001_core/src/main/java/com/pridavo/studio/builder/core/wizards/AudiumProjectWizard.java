/*
 * Builds a five-page wizard that creates a new project and then opens it for editing. addPages
 * creates the pages and stores them in fields, and performFinish later reads those fields.
 * performFinish copies each settings page into one new ProjectSettings model. It then runs a
 * workspace operation that has the main page create the project, selects the project file, and
 * opens it in the callflow editor. If the operation fails, its cause is shown in an error dialog,
 * and the wizard reports finish as done either way.
 */
package com.pridavo.studio.builder.core.wizards;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.project.AudioSettingsWizardPage;
import com.pridavo.studio.builder.core.project.AudiumProjectWizardPage;
import com.pridavo.studio.builder.core.project.EndpointSettingsWizardPage;
import com.pridavo.studio.builder.core.project.GeneralSettingsWizardPage;
import com.pridavo.studio.builder.core.project.RootDocSettingsWizardPage;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * The class that controls the Audium project wizard for the builder perspective.
 *   
 * 
 */
public class AudiumProjectWizard extends Wizard implements INewWizard {

	/**
	 * WIZARD_ID - Wizard id
	 */
	public static final String WIZARD_ID = "com.pridavo.studio.builder.core.wizards.AudiumProjectWizard"; //$NON-NLS-1$

	private static final String WIZARD_BANNER_IMAGE = "newProjectWizardBanner.gif"; //$NON-NLS-1$
	
	/**
	 * The static block registers the banner under this key when the class is initialised, before
	 * any instance exists, so this lookup finds the descriptor that every page shares.
	 */
	private ImageDescriptor pageImageDescriptor = CorePlugin.getDefault().getImageRegistry().getDescriptor(WIZARD_BANNER_IMAGE);

	/**
	 * Pages are kept as fields because performFinish reads them only after addPages has run;
	 * calling it earlier would hit null pages.
	 */
	private AudiumProjectWizardPage mainPage;
	private GeneralSettingsWizardPage generalSettingsPage;
	private AudioSettingsWizardPage audioSettingsPage;
	private EndpointSettingsWizardPage endpointSettingsPage;
	private RootDocSettingsWizardPage rootDocSettingsPage;

	static {
		CorePlugin.getDefault().getImageRegistry().put(WIZARD_BANNER_IMAGE,
				CorePlugin.getImageDescriptor(WIZARD_BANNER_IMAGE));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		// Create the various pages needed for the wizard such as root doc destination, etc.
		mainPage = new AudiumProjectWizardPage( "AudiumProjectWizardPage" ); //$NON-NLS-1$
		mainPage.setDescription( CoreMessages.getString( "AudiumProjectWizard.main_page_description_text" ) ); //$NON-NLS-1$
		mainPage.setTitle( CoreMessages.getString( "AudiumProjectWizard.wizard_page_title" ) ); //$NON-NLS-1$
		mainPage.setImageDescriptor( pageImageDescriptor );

		// Pages are added in this order, which sets the order the wizard steps through them.
		addPage( mainPage );
		
		//General settings
		generalSettingsPage = new GeneralSettingsWizardPage("GeneralSettingsPage"); //$NON-NLS-1$
		generalSettingsPage.setDescription(CoreMessages.getString("AudiumProjectWizard.general_settings_page_description_text")); //$NON-NLS-1$
		generalSettingsPage.setTitle(CoreMessages.getString("AudiumProjectWizard.wizard_page_title")); //$NON-NLS-1$
		generalSettingsPage.setImageDescriptor(pageImageDescriptor);
		
		addPage(generalSettingsPage);
		
		//Audio settings
		audioSettingsPage = new AudioSettingsWizardPage("AudioSettingsPage"); //$NON-NLS-1$
		audioSettingsPage.setDescription(CoreMessages.getString("AudiumProjectWizard.audio_settings_page_description_text")); //$NON-NLS-1$
		audioSettingsPage.setTitle(CoreMessages.getString("AudiumProjectWizard.wizard_page_title")); //$NON-NLS-1$
		audioSettingsPage.setImageDescriptor(pageImageDescriptor);
		
		addPage(audioSettingsPage);
		
		//Endpoint settings
		endpointSettingsPage = new EndpointSettingsWizardPage("EndpointSettingsPage"); //$NON-NLS-1$
		endpointSettingsPage.setDescription(CoreMessages.getString("AudiumProjectWizard.endpoint_settings_page_description_text")); //$NON-NLS-1$
		endpointSettingsPage.setTitle(CoreMessages.getString("AudiumProjectWizard.wizard_page_title")); //$NON-NLS-1$
		endpointSettingsPage.setImageDescriptor(pageImageDescriptor);
		
		addPage(endpointSettingsPage);
		
		//Root doc settings
		rootDocSettingsPage = new RootDocSettingsWizardPage("RootDocSettingsPage"); //$NON-NLS-1$
		rootDocSettingsPage.setDescription(CoreMessages.getString("AudiumProjectWizard.root_doc_settings_page_description_text")); //$NON-NLS-1$
		rootDocSettingsPage.setTitle(CoreMessages.getString("AudiumProjectWizard.wizard_page_title")); //$NON-NLS-1$
		rootDocSettingsPage.setImageDescriptor(pageImageDescriptor);
		
		addPage(rootDocSettingsPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// The workspace root is the default project location.
		IPath defaultPath = Platform.getLocation();
		IPath newPath = mainPage.getLocationPath();
		
		// If the chosen path is that default, a null location is stored in the description so that
		// the project takes the default location instead of an explicit path.
		if (defaultPath.equals(newPath)) {
			newPath = null;
		}
		
		final IProject project = mainPage.getProjectHandle();
		IProjectDescription description = CorePlugin.getWorkspace().newProjectDescription(project.getName());
		
		description.setLocation(newPath);
		
		final ProjectSettings settings = new ProjectSettings();
		
		// The callflow reference starts empty and is filled in, if at all, by mainPage.finish.
		final CallflowReference callflow = new CallflowReference();
		
		//Copy the settings to the model
		generalSettingsPage.applySettings(settings);
		// Each page writes its own values into the one shared settings object, so a later page can
		// overwrite a key an earlier one set.
		audioSettingsPage.applySettings(settings);
		endpointSettingsPage.applySettings(settings);
		rootDocSettingsPage.applySettings(settings);
		
		// Create the operation to persist those settings to disk.
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException {
				try {
					// All 1000 units of work are given to the sub-monitor passed to finish, so
					// that call's progress fills the whole bar.
					monitor.beginTask(CoreMessages.getString("AudiumProjectWizard.project_creation_status_text"), 1000); //$NON-NLS-1$
					
					mainPage.finish(project, description, settings, callflow, new SubProgressMonitor(monitor, 1000));
				}
				finally {
					// Runs even if finish throws, so the monitor is always closed before the
					// failure reaches the container.
					monitor.done();
				}
			}
		};
		
		try {
			// Forked and not cancelable; a CoreException thrown in execute comes back here wrapped
			// in an InvocationTargetException.
			getContainer().run(true, false, op); // Actually run the operation, creating the project!
			
			IWorkbenchWindow activeWindow = CorePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			
			// There may be no active window, for example while the workbench closes; then the
			// project is created but neither revealed nor opened.
			if (activeWindow != null) {		
				// Get the project file and bring it up in the editor.
				IFile projectFile = BuilderResources.getProjectFile(project);
				
				//This code will select the project in the Navigator
				BasicNewResourceWizard.selectAndReveal(projectFile, activeWindow);  //Reveal project in Audium Builder 
				
				//This code will actually open the project in the Audium Builder
				IWorkbenchPage activePage = activeWindow.getActivePage();
				if ( (activePage != null) ) {
					try {
						// Passing false opens the editor without activating it; an open failure is
						// ignored because the project already exists.
						IDE.openEditor(activePage, projectFile, "com.pridavo.studio.builder.editors.CallflowEditor", false); //$NON-NLS-1$
					} 
					catch (PartInitException e) {
						//Ignore
					}
				}
			}
		} 
		catch (InterruptedException e) {
			//Ignore
		} 
		catch (InvocationTargetException e) {
			// Builds an optional suffix from the cause; for a cause message of "Disk full" the
			// suffix is ": Disk full", and with no cause or message it stays null.
			String errorMessage = null;
			Throwable cause = e.getCause();

			if (cause != null) {
				String causeMessage = cause.getMessage();

				if (causeMessage != null)
					errorMessage = ": " + causeMessage; //$NON-NLS-1$
			}

			// A null suffix becomes an empty string, so the message never contains the word null.
			String message = CoreMessages.getString("AudiumProjectWizard.project_creation_failed_text", //$NON-NLS-1$
					(errorMessage == null ? "" : errorMessage)); //$NON-NLS-1$

			MessageDialog.openError(getShell(), CoreMessages.getString("AudiumProjectWizard.wizard_page_title"), //$NON-NLS-1$
					message);
		}

		// True on every path, including interruption and failure, so the wizard always closes
		// after a finish attempt.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle( CoreMessages.getString( "AudiumProjectWizard.wizard_title" ) ); //$NON-NLS-1$
		// Needed so the container shows a progress area for the operation run in performFinish.
		setNeedsProgressMonitor( true );		
	}
}
