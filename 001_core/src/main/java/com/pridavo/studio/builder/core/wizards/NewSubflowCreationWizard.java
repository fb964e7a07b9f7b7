/*
 * New-resource wizard that creates a subflow in a project taken from the workbench selection. init
 * must run before addPages, because addPages passes that project to the page. On finish the page
 * does its work inside a workspace operation, and then the subflow file name is rebuilt from the
 * page's name and the controller's extension so the file can be revealed and opened in the
 * callflow editor. A failed operation shows an error dialog and keeps the wizard open.
 */
package com.pridavo.studio.builder.core.wizards;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.project.NewSubflowCreationWizardPage;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.SubflowUtil;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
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

public class NewSubflowCreationWizard extends Wizard implements INewWizard {
	/**
	 * Message keys, resolved through CoreMessages when they are used.
	 */
	private static final String STATUS_TEXT = "NewSubflowCreationWizard.subflow_creation_status_text"; //$NON-NLS-1$	

	private static final String WIZARD_TITLE = "NewSubflowCreationWizard.wizard_title"; //$NON-NLS-1$
	
	public static final String WIZARD_ID = "com.pridavo.studio.builder.core.wizards.NewSubflowCreationWizard"; //$NON-NLS-1$

	private static final String WIZARD_BANNER_IMAGE = "newProjectWizardBanner.gif"; //$NON-NLS-1$
    
    //Register the icon in static block
    static {
        // Registered once per class load, because the image registry rejects a key that is already
        // in use.
        CorePlugin.getDefault().getImageRegistry().put(WIZARD_BANNER_IMAGE,CorePlugin.getImageDescriptor(WIZARD_BANNER_IMAGE));                
    }
    
    /**
     * Set in init from the selection and passed to the page in addPages.
     */
    private IProject project;    
    
    private NewSubflowCreationWizardPage page;
    /**
     * Captured in init; when it is null, performFinish skips revealing and opening the new file.
     */
    private IWorkbenchWindow activeWindow;
    
	public NewSubflowCreationWizard() {
	    super();
        setNeedsProgressMonitor(true);
        setWindowTitle(CoreMessages.getString(WIZARD_TITLE));
        setHelpAvailable(false);
        // This setter is static, so it switches off the help button for every tray dialog opened
        // afterwards, not only this one.
        TrayDialog.setDialogHelpAvailable(false);
	}

    public void addPages() {
    	super.addPages();

    	//Set up main page
        page = new NewSubflowCreationWizardPage("NewSubflowCreationWizardPage");
        // Relies on init having already set project.
        page.init(project);
        addPage(page);
	}
	
    public boolean performFinish() {
	    WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            protected void execute(IProgressMonitor monitor) throws CoreException {
                try {
                    monitor.beginTask(CoreMessages.getString(STATUS_TEXT), 1000);
                    page.finish(new SubProgressMonitor(monitor, 1000));
                } finally {
                    // done runs even when the page's finish throws.
                    monitor.done();
                }
                
            }
        };
        
        try {
            getContainer().run(true, false, op);
            
            if (activeWindow != null) {
                // For example, the name Billing with an extension ext gives Billing.ext, which is
                // looked up in the project.
                String subflowFileName = page.getSubflowName() + "." + CorePlugin.getDefault().getCallflowController().getSubflowExtension(); //$NON-NLS-1$
            	IFile projectFile = BuilderResources.getSubflowFile(project, subflowFileName);
            	BasicNewResourceWizard.selectAndReveal(projectFile, activeWindow);            
            	
                IWorkbenchPage activePage = activeWindow.getActivePage();
                
                if (activePage != null) {
                	try {
	                    IDE.openEditor(activePage, projectFile, "com.pridavo.studio.builder.editors.CallflowEditor", false); //$NON-NLS-1$
                	} catch (PartInitException e) {
                		//Ignore exception and continue
                	}
                }            
            }
            
    	} catch (InvocationTargetException e) {
            // Failures are printed and reported in a dialog; the wizard stays open.
            e.printStackTrace();
            Throwable cause = e.getTargetException();
            // Falls back to toString when the cause has no message, so the dialog always has text.
            MessageDialog.openError(getShell(), getWindowTitle(), cause.getMessage() != null ? cause.getMessage() : cause.toString());
            return false;
    	} catch (InterruptedException e) {
            e.printStackTrace();
        }
     
		// True closes the wizard after a successful or interrupted run.
		return true;
	}
	    
    public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The project and window stay fixed for the life of the wizard.
		project = SubflowUtil.getProject(selection);
		activeWindow = workbench.getActiveWorkbenchWindow();
	}
}
