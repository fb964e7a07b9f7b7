package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.elementconfig.ElementConfigMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Audio Item Comment Dialog
 */
public class AudioItemCommentDialog extends Dialog {
    private final static String DIALOG_TITLE = ElementConfigMessages.getString("AudioItemCommentDialog.dialog_title");
    private final static String CANCEL_CONFIRMATION_TEXT = ElementConfigMessages.getString("AudioItemCommentDialog.cancel_confirmation_text");

    private final static int DIALOG_WIDTH = 300;
    private final static int DIALOG_HEIGHT = 250;
    
    /**
     * Text widget to input the audio item comment.
     */
    private Text commentText;
    
    /**
     * The text for the comment text box
     */
    private String commentTextValue;

    /**
     * Constructor.
     */
    public AudioItemCommentDialog(Shell shell, String comment) {
        super(shell);
        // Null becomes "", so the equals check in buttonPressed and getComment never see null.
        if (comment == null)
            comment = "";
        commentTextValue = comment;
    }
    
    /**
     * Get the comment entered.
     */
    public String getComment() {
        return commentTextValue;
    }
    
	/**
	 * User feedback based on whether or not the text has changed.
	 * 
	 * @param buttonId the id of the button that was pressed (see
	 *  <code>IDialogConstants.*_ID</code> constants)
	 */
	protected void buttonPressed(int buttonId) {
		
		// Get the values from the text boxes.
		if (buttonId == IDialogConstants.OK_ID) {
			// The comment is stored only on OK; cancelling keeps the original value.
			commentTextValue = getValueFromText(commentText);
		} else if (buttonId == IDialogConstants.CANCEL_ID && !commentTextValue.equals(getValueFromText(commentText))) {
			boolean cancel = MessageDialog.openQuestion(getShell(), DIALOG_TITLE, CANCEL_CONFIRMATION_TEXT);
			if (!cancel)
				return;
		}
		super.buttonPressed(buttonId);
	}    
    
	/**
	 * Configure the dialog.
	 *  
	 * @param shell
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(DIALOG_TITLE);
	}

	/**
	 * Create the buttons.
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The text is filled here because the dialog area, and so commentText, is built before the
		// button bar.
		super.createButtonsForButtonBar(parent);
		
		// Set the focus on the comment text.
		commentText.setFocus();
		
		// Set the text values if they were passed into the dialog from another function.
		if (commentTextValue != null) {
			commentText.setText(commentTextValue);
		    // Selecting the text lets typing replace the old comment straight away.
		    commentText.selectAll();
		}
	}
	
    /**
     * Create the comment widget
     * @param parent
     * @return
     */
    protected Control createDialogArea(Composite parent) {
        final Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Set the layout data for the group composite.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// Size hints in pixels set the initial size of the text area.
		gridData.widthHint = DIALOG_WIDTH;
		gridData.heightHint = DIALOG_HEIGHT;
		commentText = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        commentText.setLayoutData(gridData);
		
        return composite;
    }
	
	/**
	 * Get the value from a text box, with the carriage returns removed and
	 * surrounding whitespace trimmed.
	 * 
	 * @param text The text control to get value from.
	 * @return The value of the text without a carriage return and trimmed space at the end.
	 */
	protected String getValueFromText(Text text) {
		// Trimming means added surrounding whitespace alone does not count as a change when
		// cancelling.
		return BuilderResources.removeCarriageReturns(text.getText()).trim();
	}	    
}
