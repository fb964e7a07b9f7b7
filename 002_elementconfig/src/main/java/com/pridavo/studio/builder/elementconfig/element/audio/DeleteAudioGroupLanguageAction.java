package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.elementconfig.ElementConfigMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action that allows you to delete an audio group language.
 *
 */
public class DeleteAudioGroupLanguageAction extends AudioPageAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_delete_Audio_Group_Language";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Delete Language";

	/** The title of the dialog that gets created. */
	private static final String DIALOG_TITLE = ElementConfigMessages.getString("DeleteAudioGroupLanguageDialog.dialog_title");
	
	/** The text that is used to confirm the deletion of an audio group. */
	private static final String DELETE_CONFIRMATION_TEXT = ElementConfigMessages.getString("DeleteAudioGroupLanguage.delete_confirmation_text");
	
	/** Message box for deleting an audio group. */
	private MessageBox messageBox = null;
	
	/**
	 * Constructs a new DeleteAudioGroupLanguageAction object.
	 * 
	 * @param page the <code>AudioPage</code> to use
	 */
	public DeleteAudioGroupLanguageAction(AudioPage page) {
		super(page);
		initialize();
	}
	
	/** Initializes this Action. */
	private void initialize() {
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}
	
	/** Performs this Action. */
	public void run() {
		// A new message box is built on each run, parented to the active workbench window's shell.
		createMessageBox();
		int returnCode = messageBox.open();
		// Only OK deletes. Cancel, or closing the box, leaves the language and its tab as they
		// are.
		if (returnCode == SWT.OK) {
			doDelete();
		}
	}
	
	/** Creates the message box to verify if the audio group should be deleted.  */
	private void createMessageBox() {
		// retrieve the shell
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		// create a messagebox to verify that you want to delete the audio group
		messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		messageBox.setText(DIALOG_TITLE);
		messageBox.setMessage(DELETE_CONFIRMATION_TEXT);
	}
	
	/** Performs the actual deletion of the audio group.  */
	private void doDelete() {
		// The selected tab's text is the language key passed to the model. The tab label and the
		// model key must therefore match exactly.
		CTabItem item = getAudioPage().getContainer().getSelection();
		String language = item.getText();
		Element element = getAudioPage().getCurrentElement();
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		// The model root is removed before the tab is disposed. If the removal throws, the tab
		// stays.
		vec.removeAudioGroupsRoot(language);
		item.dispose();
	}
	
	/** The style of this action. */
	public int getStyle() {
		return AS_PUSH_BUTTON;
	}
	
}
