/*
 * Shows a modal JFace dialog for editing an XML decision knowledge base in a large multi-line
 * field. The constructor fills the field with the given XML or, when that is empty, with a
 * generated template for the decision's exit states. Every edit reparses the whole text with
 * XMLUtilities, and OK stays disabled with a message while the text does not parse. buttonPressed
 * sets what getValue returns: the text without carriage returns on OK, or null otherwise, after
 * confirming a cancel that would drop changes.
 */
package com.pridavo.studio.builder.elementconfig.decision;

import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class XMLDecisionDialog extends Dialog
{
  private static final String DIALOG_TITLE = "XML Decision Editor";
  /**
   * Null after Cancel; otherwise the starting text, or the final text after OK.
   */
  private String value = "";
  private String initialValue = "";
  private Button okButton;
  private Text text;
  private Label errorMessageLabel;
  
  public XMLDecisionDialog(Shell parentShell, String initVal, String decisionName, List exitStates)
  {
    super(parentShell);
    // initialValue holds the template when one was generated, so Cancel on an untouched template
    // closes without asking.
    initialValue = getInitialValue(initVal, decisionName, exitStates);
    value = initialValue;
  }
  
  @Override
  protected void buttonPressed(int buttonId)
  {
    if (buttonId == IDialogConstants.OK_ID)
    {
      value = getValueFromText();
    }
    else
    {
      value = null;
    }
    // Declining the prompt returns before super.buttonPressed, which keeps the dialog open.
    if (buttonId == IDialogConstants.CANCEL_ID && (!initialValue.equals(getValueFromText())))
    {
      boolean cancel = MessageDialog.openQuestion(getShell(), DIALOG_TITLE,
                    "Do you really wish to cancel and lose all changes?");
      if (!cancel)
      {
        return;
      }
    }
    super.buttonPressed(buttonId);
  }
  
  @Override
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
    shell.setText(DIALOG_TITLE);
  }
  
  protected String getValueFromText()
  {
    return BuilderResources.removeCarriageReturns(text.getText());
  }
  
  // builds a template knowledge base when no initial value is given
  protected String getInitialValue(String initialValue, String decisionName, List exitStates)
  {
    // Example: an empty initialValue with name "check" and exit states ["yes","no"] gives a
    // knowledge_base containing rule name="check" with two exit_state elements, yes then no, each
    // with conjugate="and" and a placeholder comment. A null or empty name or list is replaced by
    // a placeholder, and a non-empty initialValue is returned unchanged.
    if (initialValue == null || initialValue.length() == 0)
    {
      if (decisionName == null || decisionName.length() == 0)
      {
        decisionName = "***DECISION NAME***";
      }
      if (exitStates == null || exitStates.size() == 0)
      {
        exitStates = new ArrayList();
        exitStates.add("***EXIT_STATE***");
      }
      
      initialValue = new String();
      initialValue = initialValue + "<knowledge_base>\n";
      initialValue = initialValue + "\t<rule name=\"" + decisionName + "\">\n";
      
      int size = exitStates.size();
      
      // List elements are joined through string conversion, in list order.
      for (int i = 0; i < size; i++)
      {
        initialValue =
          initialValue + "\t\t<exit_state name=\"" + exitStates.get(i) + "\" conjugate=\"and\">\n";
        initialValue = initialValue + "\t\t\t<!-- add your xml here! -->\n";
        initialValue = initialValue + "\t\t</exit_state>\n";
      }
      
      initialValue = initialValue + "\t</rule>\n";
      initialValue = initialValue + "</knowledge_base>\n";
    }
    
    return initialValue;
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    // okButton is created before setText, because the resulting modify event runs validateInput,
    // which enables or disables okButton.
    okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    text.setFocus();
    if (value != null)
    {
      // Setting the text triggers the first parse, so an invalid starting value opens with OK
      // disabled and the message shown.
      text.setText(value);
      text.selectAll();
    }
  }
  
  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite composite = (Composite) super.createDialogArea(parent);
    text = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    GridData textLayoutData = new GridData(GridData.FILL_BOTH);
    textLayoutData.widthHint = 500;
    textLayoutData.heightHint = 400;
    text.setLayoutData(textLayoutData);
    text.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        validateInput();
      }
    });
    errorMessageLabel = new Label(composite, SWT.NONE);
    errorMessageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    errorMessageLabel.setFont(parent.getFont());
    return composite;
  }
  
  public String getValue()
  {
    return value;
  }
  
  protected void validateInput()
  {
    String errorMessage = null;
      
    // A null document from XMLUtilities.parseDocument is the only case treated as an error.
    Document doc = XMLUtilities.parseDocument(getValueFromText());
    
    if (doc == null)
    {
      errorMessage = "The XML Decision contains errors. Please check the syntax of the XML Decision.";
    }
    errorMessageLabel.setText(errorMessage == null ? "" : errorMessage);
    okButton.setEnabled(errorMessage == null);
    // update repaints the label's parent at once, so the message changes while the user types.
    errorMessageLabel.getParent().update();
  }
}
