/*
 * A modal dialog for editing a setting's text value in a large multi-line field, with a
 * substitution button that inserts into that field based on the given callflow. The value starts
 * as the initial text. On OK it is replaced by the field text with carriage returns removed, and
 * on any other button it becomes null. Cancelling after the text has changed asks for confirmation
 * first. validateInput runs on every edit to update the error label and the OK button.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.util.BuilderResources;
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

public class TextfieldSettingDialog extends Dialog {
    private String dialogTitle = "";
    private String value = "";
    private String initialValue = "";
    private Button okButton;
    private Text text;
    private Label errorMessageLabel;

    private Callflow callflow = null;
    
    public TextfieldSettingDialog(Shell shell, String title, String initVal, Callflow cf) {
        super(shell);
        dialogTitle = title;
        initialValue = initVal;
        value = initialValue;
        callflow = cf;
    }
    protected void buttonPressed(int buttonId) {
        // getValue is read after the dialog closes, so the value is captured here before the
        // dialog is closed by super.buttonPressed.
        if (buttonId == OK) {
            value = getValueFromText();
        } else {
            value = null;
        }
        // Confirmation is asked only if the text differs from the initial value; answering no
        // returns before super.buttonPressed, so the dialog stays open.
        if(buttonId == CANCEL && !initialValue.equals(getValueFromText())) {
            boolean cancel = MessageDialog.openQuestion(getShell(), dialogTitle, "Do you really wish to cancel and lose all changes?");
            if(!cancel) {
                return;
            }
        }
        super.buttonPressed(buttonId);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (dialogTitle != null) {
            shell.setText("Setting - " + dialogTitle);
        }
    }

    protected String getValueFromText() {
        // Line breaks keep only their line-feed part, so OK stores the same value whether newlines
        // were typed as CRLF or LF.
        return BuilderResources.removeCarriageReturns(text.getText());
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons by default
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        text.setFocus();
        // The initial value is loaded and fully selected so typing replaces it at once.
        if (value != null) {
            text.setText(value);
            text.selectAll();
        }
    }

    protected Control createDialogArea(Composite parent) {
        // create composite
        Composite composite = (Composite) super.createDialogArea(parent);
        text = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData textLayoutData = new GridData(GridData.FILL_BOTH);
        textLayoutData.widthHint = 500;
        textLayoutData.heightHint = 400;
        text.setLayoutData(textLayoutData);
        // Every change to the text, including the initial setText, runs validateInput.
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validateInput();
            }
        });
        
        // Row with the substitution button
        Composite subComp = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        subComp.setLayout(gridLayout);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        subComp.setLayoutData(data);
        
        Label subLabel = new Label(subComp, SWT.NONE);
        subLabel.setText("Add Substitution: ");
        // The substitution button is tied to the callflow given to the constructor and targets
        // this text field.
        SubstitutionButtons.createSubstitutionButton(subComp, callflow, text, true);
        
        errorMessageLabel = new Label(composite, SWT.NONE);
        errorMessageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        errorMessageLabel.setFont(parent.getFont());
        return composite;
    }

    public String getValue() {
        return value;
    }
    
    protected void validateInput() {
        String errorMessage = null;
        // errorMessage is always null here, so each call clears the error label and enables OK.
        boolean errorMessageIsNull = errorMessage == null;
        if (errorMessageIsNull) {
            errorMessageLabel.setText("");
        } else {
            errorMessageLabel.setText(errorMessage);
        }
        okButton.setEnabled(errorMessageIsNull);
        // Forces the label's parent to repaint at once so the label change is shown immediately.
        errorMessageLabel.getParent().update();
    }
}
