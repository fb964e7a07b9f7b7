/*
 * Settings page for a subdialog invoke element. init places a row showing the element's name above
 * the settings table built by the base class. The two getters supply that table's settings root
 * and VXML properties root from the element's SubdialogInvokeElementConfig.
 */
package com.pridavo.studio.builder.elementconfig.subdialog;

import com.pridavo.studio.builder.core.model.callflow.SubdialogInvoke;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.SubdialogInvokeElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.elementconfig.base.settings.BaseSettingsConfigPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SubdialogInvokePage extends BaseSettingsConfigPage {
  public SubdialogInvokePage(Composite parent, SubdialogInvoke subdialogInvoke) {
    super(parent, subdialogInvoke);
  }

  protected SettingsRoot getSettingsRoot() {
    // Both getters cast the element config, so a config of another type throws ClassCastException.
    return ((SubdialogInvokeElementConfig) getElement().getElementConfig()).
        getSettingsRoot();
  }

  protected VxmlPropertiesRoot getVxmlPropertiesRoot() {
    // Unlike the start and return pages, this page supplies a VXML properties root rather than
    // null.
    return ((SubdialogInvokeElementConfig) getElement().
        getElementConfig()).getVxmlPropertiesRoot();
  }

  protected Control init(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());

    Composite nameComposite = new Composite(composite, SWT.NONE);
    // Two columns with no margins, holding the "Name:" label and then the control made by
    // createNameLabel.
    GridLayout nameCompositeLayout = new GridLayout(2, false);
    nameCompositeLayout.marginWidth = 0;
    nameCompositeLayout.marginHeight = 0;
    nameComposite.setLayout(nameCompositeLayout);
    nameComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label nameLabel = new Label(nameComposite, SWT.CENTER);
    nameLabel.setText("Name:");

    createNameLabel(nameComposite);

    // Created after the name row so the single-column grid places the table below it. The base
    // result is cast to Composite and given FILL_BOTH so it takes the remaining space.
    Composite tableComposite = (Composite) super.init(composite);
    tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    return composite;
  }
}
