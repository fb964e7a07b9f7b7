/*
 * Builds a tab page with an editable destination combo for an application transfer element. The
 * combo is seeded with the names of workspace projects that have the given project nature, plus
 * the stored destination when it is not among them. Each change, whether typed or picked, is
 * written to the element's ApplicationTransferConfig by the modify listener. As in the other
 * pages, init fills the combo before the base constructor attaches that listener, so seeding
 * writes nothing back.
 */
package com.pridavo.studio.builder.elementconfig.appTransfer;

import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AppTransferPage extends BaseConfigPage {

  private Combo destinationCombo;

  private DestinationComboListener destinationComboListener;

  public AppTransferPage(Composite parent, ApplicationTransfer appTransfer) {
    super(parent, appTransfer);
  }

  @Override
  protected Control init(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());

    Composite appTransferComp = new Composite(comp, SWT.NONE);
    // Three columns: the label, the combo, and the substitution button added after the project
    // loop.
    GridLayout appTransferCompLayout = new GridLayout(3, false);
    appTransferCompLayout.marginWidth = 0;
    appTransferCompLayout.marginHeight = 0;
    appTransferComp.setLayout(appTransferCompLayout);
    appTransferComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label destinationLabel = new Label(appTransferComp, SWT.CENTER);
    destinationLabel.setText("Destination:");
    // DROP_DOWN without READ_ONLY lets the user type any destination, not only a listed project
    // name.
    destinationCombo = new Combo(appTransferComp,
                                 SWT.DROP_DOWN | SWT.BORDER);
    destinationCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    IProject[] projects = ElementConfigPlugin.getWorkspace().getRoot().getProjects();
    for (int i = 0; i < projects.length; i++) {
      // hasNature throws CoreException for a project that is closed or does not exist. The empty
      // catch skips that project and the loop goes on with the rest.
      try {
        if (projects[i].hasNature("com.pridavo.studio.builder.core.AudiumProjectNature")) {
          destinationCombo.add(projects[i].getName());
        }
      }
      catch (Exception e) {
      }
    }
    SubstitutionButtons.createSubstitutionButton(appTransferComp, getCallflow(), destinationCombo);
    
    updateValues();

    return comp;
  }

  @Override
  protected void addListeners() {
    destinationComboListener = new DestinationComboListener();
    destinationCombo.addModifyListener(destinationComboListener);
  }

  @Override
  protected void removeListeners() {
    destinationCombo.removeModifyListener(destinationComboListener);
  }

  @Override
  protected void updateValues() {
    String destination = getAppTransferConfig().getDestination();
    if (destination == null) {
      destination = "";
    }
    else if (destination.length() > 0) {
      if (destinationCombo.indexOf(destination) == -1) {
        destinationCombo.add(destination);
      }
    }
    destinationCombo.setText(destination);
  }

  private ApplicationTransferConfig getAppTransferConfig() {
    return (ApplicationTransferConfig) getElement().getElementConfig();
  }

  class DestinationComboListener implements ModifyListener {

    /**
     * Fires for typed text and for a selection from the list alike, so every change reaches the
     * config.
     */
    public void modifyText(ModifyEvent e) {
      String destination = ((Combo) e.getSource()).getText();
      getAppTransferConfig().setDestination(destination);
    }
  }
}
