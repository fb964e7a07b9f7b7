package com.pridavo.studio.builder.core.validate;

import com.pridavo.studio.builder.core.CoreMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;

/**
 * This class implements the action that gets kicked off
 * to validate the selected project.
 * 
 */
public class ValidateAudiumProjectAction implements IViewActionDelegate {
    
	private IViewPart view;
	private IStructuredSelection selection;

	public void init(IViewPart view) {
		this.view = view;
	}

	public void run(IAction action) {
		// Requires selectionChanged to have already stored a structured selection whose first
		// element is an IProject.
		IProject project = (IProject) selection.getFirstElement();

		//Set up the runnable to run with the progress monitor dialog
		ValidateProjectWithProgress validateOp = new ValidateProjectWithProgress(project);

		// Runs with fork=true and not cancelable. This call blocks until validation finishes, so
		// isValid is read only after the worker thread is done.
		try {
			//Run the validation
			new ProgressMonitorDialog(view.getViewSite().getShell())
				.run(true, //fork
					false, 	//cancelable
					validateOp  //runnable
					);
			
			//See if we validated correctly
			if (validateOp.isValid()) {
				//Set the message in the status bar
				view.getViewSite().getActionBars().getStatusLineManager()
						.setMessage(CoreMessages.getString("ValidateAudiumProjectAction.validation_successful_text", //$NON-NLS-1$
								project.getName()));     
			}
			else {
				//Show the error in the status bar
				String errorMessage = CoreMessages.getString("ValidateAudiumProjectAction.validation_failed_text", project.getName());  //$NON-NLS-1$
				// openError blocks until the dialog is dismissed. The status line error stays
				// visible while the dialog is open and is cleared afterwards.
				view.getViewSite().getActionBars().getStatusLineManager()
					.setErrorMessage(errorMessage);
			
				//Show an error dialog to the user
				MessageDialog.openError(view.getViewSite().getShell(),
					CoreMessages.getString("ValidateAudiumProjectAction.validation_failed_error_dialog_title"),  //$NON-NLS-1$
					errorMessage);
				
				//Open the problems view
				try {
					// If the problems view cannot be opened, the failure is ignored. The user has
					// already seen the error dialog.
					IViewPart problemsView = view.getViewSite().getPage().showView("com.pridavo.studio.views.AudiumProblemView"); //$NON-NLS-1$
					view.getViewSite().getPage().bringToTop(problemsView);
				}
				catch (PartInitException e) {
					//Ignore
				}
				
				//Clear the message in the status bar
				view.getViewSite().getActionBars().getStatusLineManager()
					.setErrorMessage(null);
			}
		}
		catch (InterruptedException e) {
			//Ignore
		}
		catch (InvocationTargetException e) {
			//Ignore
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if ( selection instanceof IStructuredSelection ) {
			this.selection = (IStructuredSelection) selection;
		}
	}
	
	/**
	 * Runs on a worker thread. valid is written there and read on the UI thread only after
	 * ProgressMonitorDialog.run returns.
	 */
	class ValidateProjectWithProgress implements IRunnableWithProgress {

		private boolean valid;
		private IProject project;
		
		public ValidateProjectWithProgress(IProject project) {
			this.project = project;
		}
		
		public void run(IProgressMonitor monitor) {
			//Validate the project
			ProjectValidater validater = new ProjectValidater(project);
			
			valid = validater.doValidation(null, monitor);
		}
		
		public boolean isValid() {
			return valid;
		}
	}
}
