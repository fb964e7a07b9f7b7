/*
 * Builds a tab page that edits an action element's type and source, and keeps the two widgets and
 * the element's ActionConfig in step in both directions. The base constructor calls init, which
 * lays out the widgets and fills them through updateValues, and only then calls addListeners, so
 * the initial fill writes nothing back to the config. Each edit in the combo or text field goes
 * straight into the config through its modify listener. When the element reports a "_action_Src"
 * change, doPropertyChange copies it into the text field with the listeners detached and puts back
 * the caret that the listener last recorded.
 */
package com.pridavo.studio.builder.elementconfig.action;

import com.pridavo.studio.builder.core.model.callflow.Action;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ActionPage extends BaseConfigPage {

  private Text sourceText;
  private Combo typeCombo;

  private TypeComboListener typeComboListener;
  private SourceTextListener sourceTextListener;
  /**
   * Caret offset recorded by SourceTextListener on every edit and reapplied in doPropertyChange
   * after the text is replaced, so the cursor goes back to where the last edit left it.
   */
  private int caretPosition = 0;

  public ActionPage(Composite parent, Action action) {
    super(parent, action);
  }

  @Override
  protected Control init(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());

    Composite actionComp = new Composite(comp, SWT.NONE);
    GridLayout actionCompLayout = new GridLayout(2, false);
    actionCompLayout.marginWidth = 0;
    actionCompLayout.marginHeight = 0;
    actionComp.setLayout(actionCompLayout);
    actionComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label nameLabel = new Label(actionComp, SWT.CENTER);
    nameLabel.setText("Name:");
    // The name label fills the second column of the two-column grid beside "Name:". The base page
    // owns it and rewrites it on "_name" changes.
    createNameLabel(actionComp);

    Label typeLabel = new Label(actionComp, SWT.CENTER);
    typeLabel.setText("Type:");
    typeCombo = new Combo(actionComp, SWT.READ_ONLY | SWT.BORDER);
    // The order of ACTION_TYPES matters, because updateValues shows item 0 when the config holds
    // no type.
    typeCombo.setItems(ActionConfig.ACTION_TYPES);

    Label sourceLabel = new Label(actionComp, SWT.CENTER);
    sourceLabel.setText("Source:");
    Composite sourceTextComp = new Composite(actionComp, SWT.NONE);
    GridLayout sourceTextCompLayout = new GridLayout(2, false);
    sourceTextCompLayout.marginWidth = 0;
    sourceTextCompLayout.marginHeight = 0;
    sourceTextComp.setLayout(sourceTextCompLayout);
    sourceTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    sourceText = new Text(sourceTextComp, SWT.SINGLE | SWT.BORDER);
    sourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The button sits in the second column of sourceTextComp, to the right of the text field, and
    // is bound to the callflow found by walking up the element's parents.
    SubstitutionButtons.createSubstitutionButton(sourceTextComp, getCallflow(), sourceText);

    updateValues();

    return comp;
  }

  @Override
  protected void addListeners() {
    typeComboListener = new TypeComboListener();
    typeCombo.addModifyListener(typeComboListener);
    sourceTextListener = new SourceTextListener();
    sourceText.addModifyListener(sourceTextListener);
  }

  @Override
  protected void removeListeners() {
    typeCombo.removeModifyListener(typeComboListener);
    sourceText.removeModifyListener(sourceTextListener);
  }

  @Override
  protected void updateValues() {
    String type = getActionConfig().getActionType();
    // A missing type is only displayed as the first combo item. When this runs from init, no
    // listener is attached yet, so the fallback is not stored in the config.
    if (type == null) {
      type = typeCombo.getItem(0);
    }
    typeCombo.setText(type);

    String src = getActionConfig().getActionSrc();
    if (src == null) {
      src = "";
    }
    sourceText.setText(src);
  }

  private ActionConfig getActionConfig() {
    return (ActionConfig) getElement().getElementConfig();
  }

  @Override
  protected void doPropertyChange(PropertyChangeEvent event) {
    super.doPropertyChange(event);
    String property = event.getPropertyName();
    if ("_action_Src".equals(property)) {
      //update the source text
      String actionSrc = getActionConfig().getActionSrc();
      if (actionSrc != null) {
        // Detaching stops setText from firing SourceTextListener, which would write the same value
        // back and overwrite caretPosition with the caret that setText leaves.
        removeListeners();
        sourceText.setText(actionSrc);
        sourceText.setSelection(caretPosition);
        addListeners();
      }
    }
  }

  class TypeComboListener implements ModifyListener {
    public void modifyText(ModifyEvent e) {
      String modifyString = ((Combo) e.getSource()).getText();
      getActionConfig().setActionType(modifyString);
    }
  }

  class SourceTextListener implements ModifyListener {
    public void modifyText(ModifyEvent e) {
      Text text = ((Text) e.getSource());
      // The caret is read before setActionSrc, so it is already current if the resulting
      // "_action_Src" event reaches doPropertyChange.
      caretPosition = text.getCaretPosition();
      String modifyString = text.getText();
      getActionConfig().setActionSrc(modifyString);
    }
  }
}
