/*
 * Shows a modal JFace dialog for editing one setting value in a large multi-line text field, with
 * a substitution button and a Validate button that compiles the text as JavaScript. JFace builds
 * the dialog area first and then the button bar, which loads the current value into the field.
 * Every edit goes through validateInput, which clears the status label. buttonPressed decides what
 * getValue returns afterwards: the cleaned text after OK, or null after Cancel. Validate leaves
 * the dialog open.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.validate.JavaScriptCompiler;
import com.pridavo.studio.builder.core.validate.ProjectValidater;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextfieldSettingDialogSetValue extends Dialog
{
  private String dialogTitle = "";
  /**
   * Result read through getValue: it starts as initVal, becomes the text without carriage returns
   * on OK, and becomes null on Cancel.
   */
  private String value = "";
  /**
   * Kept unchanged so that Cancel can tell whether the user edited the text.
   */
  private String initialValue = "";
  private Button okButton;
  private Text text;
  private Label errorMessageLabel;
  private Callflow callflow = null;
  /**
   * Caption of the extra button created with id 3.
   */
  private String validateLabel	= "Validate";
  
  public TextfieldSettingDialogSetValue(Shell shell, String title, 
                                        String initVal, Callflow cf)
  {
    super(shell);
    dialogTitle = title;
    initialValue = initVal;
    value = initialValue;
    callflow = cf;
    text = null;
    errorMessageLabel = null;
  }
  
  /**
   * Order matters: value is assigned before the Cancel prompt, and the prompt can return early to
   * keep the dialog open. Only the final super call lets JFace close the dialog for OK or Cancel.
   */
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
    // Asks only when the edited text differs from the starting one. For example, an initial "a"
    // with the field showing "ab" prompts, while an untouched field cancels at once.
    if (buttonId == IDialogConstants.CANCEL_ID && (!initialValue.equals(getValueFromText())))
    {
      boolean cancel = MessageDialog.openQuestion(getShell(), dialogTitle,
                    "Do you really wish to cancel and lose all changes?");
      if (!cancel)
      {
        return;
      }
    }
    
    // Validate reads the text, passes it through ProjectValidater.processJavaScript and compiles
    // the result. A compile failure or an AudiumException shows a message and returns, and success
    // writes to the status label.
    if(buttonId == 3)	//buttonId = 3 means Validate button
    {
    	value = getValueFromText();
    	String check = ProjectValidater.processJavaScript(value);
    	JavaScriptCompiler jsc = new JavaScriptCompiler();
    	
    	try 
    	{
			if(!jsc.validateScript(check))
			{
				MessageDialog.openInformation(getShell(), "Error", "Java Script Error \n " +jsc.getJavaScriptException());
				return;
			}
			else
			{
				errorMessageLabel.setText("Validation Successful!!!");
			}
		} 
    	catch (AudiumException e) 
		{
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", "Java Script Error \n " + e.getMessage());
			return;
		}	
    }
    
    // For the Validate id, JFace's base buttonPressed neither okays nor cancels, so the dialog
    // stays open after a successful check.
    super.buttonPressed(buttonId);
  }
  
  @Override
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
    if (dialogTitle != null)
    {
      shell.setText("Setting - " + dialogTitle);
    }
  }
  
  /**
   * Field text with carriage returns removed by BuilderResources, used both for the result and for
   * the unchanged check on Cancel.
   */
  protected String getValueFromText()
  {
    return BuilderResources.removeCarriageReturns(text.getText());
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
	// Validate button uses id 3
	createButton(parent, 3, validateLabel, true);
    // okButton must exist before the setText below, because that edit fires the modify listener
    // and validateInput enables okButton.
    okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    // The dialog area is already built here, so this refers to the multi-line text field.
    text.setFocus();
    if (value != null)
    {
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
    // Each change runs validateInput, so a Validate success message disappears on the next edit.
    text.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        validateInput();
      }
    });
    
    Composite subComp = new Composite(composite, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    subComp.setLayout(gridLayout);

    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
    subComp.setLayoutData(data);

    Label subLabel = new Label(subComp, SWT.NONE);
    subLabel.setText("Add Substitution: ");
    
    // Wires a substitution button to the callflow and to this text field, placed after the "Add
    // Substitution" label in a right-aligned two-column row.
    SubstitutionButtons.createSubstitutionButton(subComp, callflow, text, true);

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
    // any edit clears the message and re-enables OK
    errorMessageLabel.setText("");
    okButton.setEnabled(true);
    errorMessageLabel.getParent().update();
  }
}
