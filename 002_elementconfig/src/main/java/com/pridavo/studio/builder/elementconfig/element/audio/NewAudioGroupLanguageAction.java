package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Action that you can choose a new audio group language with.
 * 
 *
 */
public class NewAudioGroupLanguageAction extends AudioPageMenuCreatorAction {

	/** ID used to reference an instance of this Action. */
	public static final String ACTION_ID = "_new_Audio_Group_Language";
	
	/** Label used to display this Action. */
	public static final String ACTION_LABEL = "New Language";
	
	/** The initial capacity for the list of actions returned. */
	private static final int INITIAL_CAPACITY = 10;
	
	public NewAudioGroupLanguageAction(AudioPage page) {
		super(page);
		initialize();
	}
	
	/** Initializes this Action. */
	private void initialize() {
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/**
	 * Retrieves the actions to display in the menu.
	 */
	protected List getActions() {		
		// One entry is built per project language, in preference order. Each entry disables itself
		// if the element already has that language.
		List languageDataList = BuilderResources.getBuilderPreferences().getProjectPreferences().getLanguageDataList();

		// The capacity is only a starting size. The list grows when there are more languages.
		List actions = new ArrayList(INITIAL_CAPACITY);
		
		int langDataListSize = languageDataList.size();
		LanguageData data = null;
		String language = null;
		
		for (int i = 0; i < langDataListSize; i++) {
			data = (LanguageData) languageDataList.get(i);
			language = data.getLanguage();
			actions.add(new NewAudioGroupLanguageMenuAction(language, getAudioPage()));
		}

		// The null entry is the separator between the listed languages and the "Other..." entry
		// that follows.
		actions.add(null); // separator
		actions.add(new NewOtherAudioGroupLanguageMenuAction(getAudioPage()));
		
		return actions;
	}

}
