package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * Class implements a modal dialog that allows a user to enter an audio item
 * language.
 */
public class AudioItemLanguageDialog extends AudioLanguageDialog {

	private static final String DIALOG_TITLE = "Set Audio Item Language";

	/**
	 * Create and initialize this dialog.
	 * @param shell
	 *            Shell object that owns this dialog.
	 */
	public AudioItemLanguageDialog(Shell shell) {
		super(shell);
	}

	/**
	 * @see AudioLanguageDialog.validateInput() This method is called whenever
	 *      the text of the text field is modified. Its job is to determine if
	 *      the OK button should be enabled, and update the add to preference
	 *      checkbox.
	 *      @return void
	 */
	protected void validateInput() {
		// Determine whether the OK button should be enabled -- disable it if
		// nothing entered in this field.
		String textField = getLanguageText().getText();
		// Input that is only whitespace counts as empty and keeps OK disabled.
		boolean disable = (textField == null) || (textField.trim().length() == 0);
		getButton(IDialogConstants.OK_ID).setEnabled(!disable);

		// Determine whether the language already exists -- if it does, then
		// disable the add to preference checkbox.
		boolean enable = !languageExists(textField);
		getAddToPreferenceCheckBox().setEnabled(enable);
	}

	/**
	 * Determine whether a language already exists in the list of known
	 * languages.
	 * @param languageValue
	 *            The language to check the existance of.
	 * @return boolean True if it exists; False if it doesn't.
	 */
	private boolean languageExists(String languageValue) {
		// The comparison ignores case, so "english" matches a stored "English". An empty
		// preference list always yields false.
		boolean exists = false;
		List languageDataList = BuilderResources.getBuilderPreferences()
				.getProjectPreferences().getLanguageDataList();
		int size = languageDataList.size();
		LanguageData data;
		for (int i = 0; i < size; i++) {
			data = (LanguageData) languageDataList.get(i);
			if (languageValue.equalsIgnoreCase(data.getLanguage())) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	protected String getDialogTitle() {
		return DIALOG_TITLE;
	}
}
