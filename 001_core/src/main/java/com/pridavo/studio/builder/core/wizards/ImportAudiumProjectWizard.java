/*
 * Import wizard with a single page: on finish it has the page create a project from its handle and
 * description inside a workspace operation, then selects the project file in the active window and
 * opens it in the callflow editor. init sets the title and asks for a progress monitor, which the
 * forked run needs. A failed import is reported in an error dialog, and the wizard closes either
 * way.
 */
package com.pridavo.studio.builder.core.wizards;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.project.ImportAudiumProjectWizardPage;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class ImportAudiumProjectWizard extends Wizard implements IImportWizard {
	/**
	 * Public identifier other code can use to refer to this wizard.
	 */
	public static final String WIZARD_ID = "com.pridavo.studio.builder.core.wizards.ImportAudiumProjectWizard"; //$NON-NLS-1$

	private static final String WIZARD_BANNER_IMAGE = "importProjectWizardBanner.gif"; //$NON-NLS-1$

	//Be sure to keep the image registration static!
	static {
        // One-time registration per class load, because the image registry rejects a key that is
        // already in use.
        CorePlugin.getDefault().getImageRegistry().put(WIZARD_BANNER_IMAGE,CorePlugin.getImageDescriptor(WIZARD_BANNER_IMAGE));                
    }
    
    //The image descriptor used for the wizard pages
	private ImageDescriptor pageImageDescriptor = CorePlugin.getDefault().getImageRegistry().getDescriptor(WIZARD_BANNER_IMAGE);    
    
    private ImportAudiumProjectWizardPage mainPage;

	public void addPages() {
		super.addPages();

		//Configure main page
		mainPage = new ImportAudiumProjectWizardPage("ImportAudiumProjectWizardPage"); //$NON-NLS-1$
		mainPage.setDescription(CoreMessages.getString("ImportAudiumProjectWizard.main_page_description_text")); //$NON-NLS-1$
        mainPage.setTitle(CoreMessages.getString("ImportAudiumProjectWizard.wizard_page_title")); //$NON-NLS-1$
        mainPage.setImageDescriptor(pageImageDescriptor);
        addPage(mainPage);		
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * We will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		// Both values are read from the page before the operation runs and are handed to it as
		// final locals.
		final IProject project = mainPage.getProjectHandle();
		final IProjectDescription projectDescription = mainPage.getProjectDescription();
		
		//Create project in the workspace
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				// The full 1000 units are passed to the page's own work through a sub-monitor.
				monitor.beginTask(CoreMessages.getString("ImportAudiumProjectWizard.project_import_status_text"),1000); //$NON-NLS-1$
    			mainPage.finish(project, projectDescription, new SubProgressMonitor(monitor, 1000));
			}
		};

		try {
			// Forked and not cancelable; the workspace operation groups the resource changes made
			// by the page into one batch.
			getContainer().run(true, false, op);
            // This code is reached only when the import succeeded; with no active window the
            // reveal and editor steps are skipped.
            IWorkbenchWindow activeWindow = CorePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            
            if (activeWindow != null) {
            	IFile projectFile = BuilderResources.getProjectFile(project);
                BasicNewResourceWizard.selectAndReveal(projectFile, activeWindow);
                IWorkbenchPage activePage = activeWindow.getActivePage();
                
                if (activePage != null) {
	                try {
	                    // The editor is opened only if the project file actually exists; an editor
	                    // that fails to open is ignored so the import still counts as finished.
	                    if (projectFile.exists()) {
	                        IDE.openEditor(activePage, projectFile, "com.pridavo.studio.builder.editors.CallflowEditor", false);  //$NON-NLS-1$
	                    }
	                } catch (PartInitException e) {
	                    //Ignore exception
	                }
                }
            }
		} catch (InterruptedException e) {
			// Ignore exception
		} catch (InvocationTargetException e) {
            String errorMessage = null;
            Throwable cause = e.getCause();
            
            if (cause != null) {
                String causeMessage = cause.getMessage();
                
                if (causeMessage != null) {
                    // For example, a cause message "Access denied" becomes ": Access denied" and
                    // is appended to the localized failure text.
                    errorMessage = ": " + causeMessage; //$NON-NLS-1$
                }
            }
            
			String message = CoreMessages.getString("ImportAudiumProjectWizard.project_import_failed_text",  //$NON-NLS-1$
                    errorMessage == null ? "" : errorMessage); //$NON-NLS-1$
			MessageDialog.openError(getShell(), CoreMessages.getString("ImportAudiumProjectWizard.wizard_page_title"), message); //$NON-NLS-1$
		}
		
		// True closes the wizard after success, interruption or a reported failure alike.
		return true;
	}

	/**
	 * The workbench and selection are not used; only the title and the progress monitor are set
	 * here.
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(CoreMessages.getString("ImportAudiumProjectWizard.wizard_title")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}
}
