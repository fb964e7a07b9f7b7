package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

/**
 * Menu Action that will change an audio group language to "Other". 
 *
 */
public class ChangeOtherAudioGroupLanguageMenuAction extends Action {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_other_Audio_Group_Language";
	
	/** The text to append at the end of this Action's label. */
	private static final String TRAILING_DOTS = "...";
	
	/** The title of the dialog to create. */
	private static final String DIALOG_TITLE = "Change Audio Group Language";
	
	/** The <code>AudioPage</code>. */
	private AudioPage audioPage;

	/**
	 * Constructs a new ChangeOtherAudioGroupLanguageMenuAction object.
	 * 
	 * @param page the <code>AudioPage</code>
	 */
	public ChangeOtherAudioGroupLanguageMenuAction(AudioPage page) {
		this.audioPage = page;
		initialize();
	}

	/** 
	 * Initializes this Action. */
	private void initialize() {
		setId(ACTION_ID);
		setText("Other" + TRAILING_DOTS);
	}

	/** 
	 * Performs this Action. */
	public void run() {
		// The dialog has a null parent shell and is handed the tab container.
		AudioGroupLanguageDialog dialog = new AudioGroupLanguageDialog(null, audioPage.getContainer(), DIALOG_TITLE);
		int returnCode = dialog.open();
		if (returnCode == Window.OK) {
			// The input is trimmed, so leading or trailing spaces never reach the lookup, the tab
			// or the model.
			processInput(dialog.getLanguage().trim());
		}
	}
	
	/** Does all the work to actually change the audio group language. */
	private void processInput(String otherLanguage) {
		List languageDataList = BuilderResources.getBuilderPreferences().getProjectPreferences().getLanguageDataList();
		
		int size = languageDataList.size();
		LanguageData data = null;
		boolean found = false;
		String languageToSet = null;
		
		// Matching against the project's language list ignores case. The first match wins, and its
		// stored spelling is used: typing "EN-us" when the list holds "en-US" sets "en-US".
		for (int i = 0 ; i < size && !found; i++) {
			data = (LanguageData) languageDataList.get(i);
			if (otherLanguage.equalsIgnoreCase(data.getLanguage())) {
				languageToSet = data.getLanguage();
				found = true;
			}
		}
		
		// With no match, the trimmed input is used as typed.
		if (!found) {
			languageToSet = otherLanguage;
		}
		
		// The old name has to be read before the tab text is replaced below.
		String oldLanguage = audioPage.getContainer().getSelection().getText();
		Element element = audioPage.getCurrentElement();
		audioPage.getContainer().getSelection().setText(languageToSet);
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		vec.changeAudioGroupsRootLanguage(oldLanguage, languageToSet);
	}
	
	/** The style of this action. */
	public int getStyle() {
		return AS_PUSH_BUTTON;
	}

}
