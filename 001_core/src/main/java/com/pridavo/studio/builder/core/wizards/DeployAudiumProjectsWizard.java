package com.pridavo.studio.builder.core.wizards;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.deploy.DeployAudiumProjectsWizardPage;
import com.pridavo.studio.builder.core.deploy.DeployUtilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * The class that controls deployment of Audium projects to an Audium Home
 * or to an archive file.
 * 
 */
public class DeployAudiumProjectsWizard extends Wizard {

	private static final String DIALOG_SETTINGS_SECTION = "DeployAudiumProjectsWizard"; //$NON-NLS-1$

	private static final String WIZARD_BANNER_IMAGE = "deployWizardBanner.gif"; //$NON-NLS-1$

	private IStructuredSelection selection;
	private DeployAudiumProjectsWizardPage mainPage;

	private ImageDescriptor pageImageDescriptor = CorePlugin.getDefault()
			.getImageRegistry()
			.getDescriptor(WIZARD_BANNER_IMAGE);

	static {
		CorePlugin.getDefault().getImageRegistry().put(WIZARD_BANNER_IMAGE,
				CorePlugin.getImageDescriptor(WIZARD_BANNER_IMAGE));
	}

	/**
	 * Create the deploy wizard
	 */
	public DeployAudiumProjectsWizard() {
		// Ensures the wizard has its own settings section, creating it only the first time, so the
		// page can read and store values there.
		IDialogSettings dialogSettings = CorePlugin.getDefault()
				.getDialogSettings();

		IDialogSettings section = dialogSettings
				.getSection(DIALOG_SETTINGS_SECTION);

		if (section == null) {
			section = dialogSettings.addNewSection(DIALOG_SETTINGS_SECTION);
		}

		setDialogSettings(section);
	}

	/**
	 * Initialize the wizard
	 * 
	 * @param selection
	 */
	public void init(IStructuredSelection selection) {
		this.selection = selection;

		setWindowTitle(CoreMessages.getString("DeployAudiumProjectsWizard.wizard_title")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	/**
	 * Add the pages to the wizard
	 */
	@Override
	public void addPages() {
		mainPage = new DeployAudiumProjectsWizardPage(
				"DeployAudiumProjectsWizardPage", selection); //$NON-NLS-1$

		mainPage.setDescription(CoreMessages.getString("DeployAudiumProjectsWizard.main_page_description_text")); //$NON-NLS-1$
		mainPage.setTitle(CoreMessages.getString("DeployAudiumProjectsWizard.wizard_page_title")); //$NON-NLS-1$
		mainPage.setImageDescriptor(pageImageDescriptor);

		addPage(mainPage);
	}

	@Override
	public boolean performFinish() {
		//Validate the fields
		String validateError = mainPage.performValidationForRemoteFiles();
	
		// Returning false keeps the wizard open so the user can correct the fields.
		if (validateError != null) {
			MessageDialog.openError(getShell(), 
								CoreMessages.getString("DeployAudiumProjectsWizard.wizard_page_title"),  //$NON-NLS-1$
								validateError);
			
			return false;
		}
		
		//Do the deploy
		IRunnableWithProgress op = null;
		// Filled by the worker thread. It is read only after the blocking container run below
		// returns.
		final List<String> errors = new ArrayList<String>(1);
		
		boolean deployAsArchive = mainPage.isArchiveFile();
		
		if ( deployAsArchive ) {
			//Get the page settings as final
			final File archiveFile = mainPage.getArchiveFile();
			// null when the path has no directory part; the directory check is then skipped.
			final File archiveFileParent = archiveFile.getParentFile();
			
			//Check to see what real thing we need to do
			if (archiveFile.exists()) {
				//Got it? then ask if we should overwrite the existing file
				boolean overwrite = MessageDialog.openQuestion(getShell(), 
								CoreMessages.getString("DeployAudiumProjectsWizard.wizard_page_title"),  //$NON-NLS-1$
								CoreMessages.getString("DeployAudiumProjectsWizard.archive_file_already_exists_text", archiveFile.getAbsolutePath())); //$NON-NLS-1$
				
				//No? then cancel the deploy
				if (!overwrite) {
					// Declining keeps the wizard open without deploying anything.
					return false;
				}
			}
			else if ((archiveFileParent != null) && (!archiveFileParent.exists())) {
				//Got it? then ask if they want to create the directory path
				boolean createPath = MessageDialog.openQuestion(getShell(), 
								CoreMessages.getString("DeployAudiumProjectsWizard.wizard_page_title"),  //$NON-NLS-1$
								CoreMessages.getString("DeployAudiumProjectsWizard.archive_file_path_does_not_exist_text", archiveFileParent.getAbsolutePath())); //$NON-NLS-1$
				
				if (!createPath) {
					return false;
				}
				
				archiveFileParent.mkdirs();
			}
			
			//Get the projects for final for the run
			final IProject[] projects = mainPage.getSelectedProjects();
			
			//Export to archive
			op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					errors.addAll(DeployUtilities.deployToArchiveFile(projects, archiveFile, monitor));
				}
			};
		}	
		else {
			//Deployment into the Audium Home
			
			//Get the projects for final for the run
			final IProject[] projects = mainPage.getSelectedProjects();
			
			//Look up the home path to put the project
			final String audiumHome = mainPage.getAudiumHomeName();
			// Page values are captured as finals so the worker thread never reads widgets.
			final boolean isRemoteDeploy = mainPage.isRemoteDeploy();
			final String ftpServer = mainPage.getFtpServer();
			final String ftpUserId = mainPage.getFtpUserId();
			final String ftpPassword = mainPage.getFtpPassword();

			//Do the deploy
			op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					errors.addAll(DeployUtilities.deployToAudiumHome(projects, 
									audiumHome, 
									isRemoteDeploy,
									ftpServer, 
									ftpUserId, 
									ftpPassword, 
									monitor));
				}
			};
		}
		
		try {
			// Runs forked and not cancelable, and blocks until the runnable finishes.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			// Do nothing...the user has cancelled.
		} catch (InvocationTargetException ignore) {
			// Only printed. The error list then holds whatever was collected before the failure,
			// possibly nothing.
			ignore.printStackTrace();
		}
		
		//Check if we had errors
		int numErrors = errors.size();
		
		if (numErrors > 0) {
			//Build the error messages to report to the user
			String errorMessages = "The following projects failed deployment: \n"; //$NON-NLS-1$
			
			for ( int i = 0; i < numErrors; i++ ) {
				// One line per collected error, after the header line.
				errorMessages += errors.get(i).toString() + "\n"; //$NON-NLS-1$
			}
			
			//Show an error dialog to the user
			MessageDialog.openError(getShell(), 
					CoreMessages.getString("DeployAudiumProjectsWizard.wizard_page_title"),  //$NON-NLS-1$
					errorMessages);
		}
		
		// Called whether or not errors occurred; the wizard then closes.
		mainPage.done();
		
		return true;
	}
}
