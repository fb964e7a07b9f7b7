/*
 * Builds the "Change Language" submenu for an audio group from the project's language list. It
 * holds one ChangeAudioGroupLanguageMenuAction per configured language in list order, then a
 * separator, then an entry for other languages. The list is rebuilt from preferences on every
 * call, so with two languages configured it holds four entries: two language actions, null and the
 * other-language action.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.ArrayList;
import java.util.List;

public class ChangeAudioGroupLanguageAction extends
		AudioPageMenuCreatorAction {

	public static final String ACTION_ID = "_rename_Audio_Group_Language"; //$NON-NLS-1$
	public static final String ACTION_LABEL = "Change Language";  //$NON-NLS-1$
	
	/**
	 * Only a starting size for the list; more languages simply make it grow.
	 */
	private static final int INITIAL_CAPACITY = 10;
	
	public ChangeAudioGroupLanguageAction(AudioPage theAudioPage) {
		super(theAudioPage);
		initialize();
	}

	private void initialize() {
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}
	
	protected List getActions() {
		
		List languageDataList = BuilderResources.getBuilderPreferences().getProjectPreferences().getLanguageDataList();
		List actions = new ArrayList(INITIAL_CAPACITY);
		
		int langDataListSize = languageDataList.size();
		LanguageData data = null;
		String language = null;
		for (int i = 0; i < langDataListSize; i++){
			data = (LanguageData)languageDataList.get(i);
			language = data.getLanguage();
			actions.add(new ChangeAudioGroupLanguageMenuAction(language,getAudioPage()));
		}
		
		// Add the separator
		actions.add(null);
		
		// Now add the action for other languages
		actions.add(new ChangeOtherAudioGroupLanguageMenuAction(getAudioPage()));
		return actions;
		
	}

}
