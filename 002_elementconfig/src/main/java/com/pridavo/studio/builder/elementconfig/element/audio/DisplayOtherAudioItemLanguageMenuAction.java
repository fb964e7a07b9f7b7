package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.jface.action.Action;

/**
 * Display-only menu action that denotes the current language used for an
 * <code>AudioItem</code>, which is "Other".
 *
 */
public class DisplayOtherAudioItemLanguageMenuAction extends Action {

	public DisplayOtherAudioItemLanguageMenuAction(AudioItem item) {
		String audioItemLanguage = item.getLanguage();
		displayOtherLanguage(audioItemLanguage);
	}
	
	private void displayOtherLanguage(String audioItemLanguage) {
		// The label is the item's language followed by " (Other)". The entry is always shown
		// checked, and run() is left as inherited.
		setText(audioItemLanguage + " (Other)");
		setChecked(true);
	}

	/** The style of this action. */
	public int getStyle() {
		return AS_CHECK_BOX;
	}

}
