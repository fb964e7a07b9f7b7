/*
 * Settings page for a subdialog start element, built the same way as the return page: a name row
 * sits over the base settings table, with the settings root read from the element's
 * SubdialogStartElementConfig.
 */
package com.pridavo.studio.builder.elementconfig.subdialog;

import com.pridavo.studio.builder.core.model.callflow.SubdialogStart;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.SubdialogStartElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.elementconfig.base.settings.BaseSettingsConfigPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SubdialogStartPage extends BaseSettingsConfigPage {
  public SubdialogStartPage(Composite parent, SubdialogStart subdialogStart) {
    super(parent, subdialogStart);
  }

  protected SettingsRoot getSettingsRoot() {
    // A config that is not a SubdialogStartElementConfig throws ClassCastException here.
    return ((SubdialogStartElementConfig) getElement().getElementConfig()).
        getSettingsRoot();
  }

  protected VxmlPropertiesRoot getVxmlPropertiesRoot() {
    // Returns null, so no VXML properties root is given for a start element.
    return null;
  }

  protected Control init(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());

    Composite nameComp = new Composite(comp, SWT.NONE);
    GridLayout nameCompLayout = new GridLayout(2, false);
    nameCompLayout.marginWidth = 0;
    nameCompLayout.marginHeight = 0;
    nameComp.setLayout(nameCompLayout);
    nameComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label nameLabel = new Label(nameComp, SWT.CENTER);
    nameLabel.setText("Name:");

    createNameLabel(nameComp);

    // Added after the name row, so the one-column grid stacks the table below it, and FILL_BOTH
    // gives the table the rest of the space.
    Composite tableComp = (Composite) super.init(comp);
    tableComp.setLayoutData(new GridData(GridData.FILL_BOTH));

    return comp;
  }
}
