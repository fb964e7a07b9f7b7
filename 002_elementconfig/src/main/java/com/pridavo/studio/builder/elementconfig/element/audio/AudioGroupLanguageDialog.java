package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Language dialog that rejects a language already shown as a tab in the container.
 */
public class AudioGroupLanguageDialog extends AudioLanguageDialog {

	/**
	 * Reference to the tab folder that holds the audio languages.
	 */
	private CTabFolder container = null;

	/**
	 * The title for this dialog.
	 */
	private String dialogTitle = null;

	private static final String ERROR_MESSAGE = "This language is already assigned to an audio group";

	/**
	 * @param shell
	 * @param aContainer
	 * @param title
	 */
	public AudioGroupLanguageDialog(Shell shell, CTabFolder aContainer, String title) {
		super(shell);
		container = aContainer;
		dialogTitle = title;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.element.audio.AudioLanguageDialog#validateInput()
	 */
	protected void validateInput() {

		String languageTextValue = getLanguageText().getText();
		// Whitespace-only text counts as empty, but the tab and preference checks use the
		// untrimmed text, so " fr" does not match "fr".
		boolean languageTextIsEmpty = (languageTextValue == null || languageTextValue.trim().length() == 0);
		boolean languageTabExists = languageTabExists(languageTextValue);
		
		String errorMessage = null;
		// The error text appears only for non-empty input. Empty input just disables OK with no
		// message.
		if (!languageTextIsEmpty && languageTabExists(languageTextValue)) {
			errorMessage = ERROR_MESSAGE;
		}

		boolean errorMessageIsNull = errorMessage == null;
		if (errorMessageIsNull) { 
			getErrorMessageLabel().setText("");
		} else {
			getErrorMessageLabel().setText(errorMessage);        
		}
		// OK needs non-empty text that matches no existing tab, ignoring case.
		getButton(IDialogConstants.OK_ID).setEnabled(!languageTextIsEmpty && !languageTabExists);   
		
		// Enable only if language does not exist in preferences.
		boolean enabled = !languageExistsInPreferences(languageTextValue);
		getAddToPreferenceCheckBox().setEnabled(enabled); 
	}	
	
	/**
	 * Search preferences for a language.
	 * @param languageValue
	 * @return
	 */
	private boolean languageExistsInPreferences(String languageValue) {
		List languageDataList = BuilderResources.getBuilderPreferences().getProjectPreferences().getLanguageDataList();
		int size = languageDataList.size();
		for (int i = 0; i < size; i++) {
			LanguageData data = (LanguageData) languageDataList.get(i);
			if (languageValue.equalsIgnoreCase(data.getLanguage()))
				return true;
		}
		return false;
	}

	/**
	 * Determine if a tab for the language already exists.
	 * @param languageValue
	 * @return
	 */
	private boolean languageTabExists(String languageValue) {
		// Tab labels are compared ignoring case, so "English" matches "english".
		int count = container.getItemCount();
		for (int i = 0; i < count; i++) {
			CTabItem item = container.getItem(i);
			if (item.getText().equalsIgnoreCase(languageValue))
				return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.element.audio.AudioLanguageDialog#getDialogTitle()
	 */
	protected String getDialogTitle() {
		return dialogTitle;
	}
}
