/*
 * Opens the project deploy wizard from a view's toolbar action. init stores the view,
 * selectionChanged keeps the latest structured selection, and run starts a
 * DeployAudiumProjectsWizard with that selection and shows it in a dialog on the view's shell.
 * init must have been called before run, because run reads the shell from the stored view.
 */
package com.pridavo.studio.builder.core.deploy;

import com.pridavo.studio.builder.core.wizards.DeployAudiumProjectsWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Provides action delegation for the Deploy Icon in the explorer view
 */
public class DeployAudiumProjectsAction implements IViewActionDelegate {
  
  private IViewPart view;
  /**
   * Stays null until a structured selection arrives, so run may hand the wizard a null selection.
   */
  private IStructuredSelection selection;

    /**
     * Store IViewPart reference
   */
  public void init(IViewPart view) {
    this.view = view;
  }

  /**
   * Execute action
   */
  public void run(IAction action) {   
    DeployAudiumProjectsWizard wizard = new DeployAudiumProjectsWizard();
    wizard.init(selection);
    WizardDialog dialog = new WizardDialog(view.getViewSite().getShell(), wizard);
    dialog.setHelpAvailable(wizard.isHelpAvailable());
    dialog.open();
  }

    /**
     * Update selection
   */
  public void selectionChanged(IAction action, ISelection selection) {
        // Selections of any other kind are ignored, so run keeps the last structured one.
        if (selection instanceof IStructuredSelection) {
            this.selection = (IStructuredSelection) selection;
        }
  }
}
