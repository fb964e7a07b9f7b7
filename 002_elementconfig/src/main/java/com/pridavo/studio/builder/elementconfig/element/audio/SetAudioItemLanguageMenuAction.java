/*
 * A checkable menu entry that is labelled with one configured language. It starts checked when the
 * item already uses that language, ignoring case, and assigns the language to the item when
 * chosen.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.jface.action.Action;

public class SetAudioItemLanguageMenuAction extends Action {

    private String displayLanguage;
    private AudioItem audioItem;

    public SetAudioItemLanguageMenuAction(String language, AudioItem item) {    
        displayLanguage = language;
        audioItem = item;
        displayLanguage();
    }

    private void displayLanguage() {
        String theLanguage = audioItem.getLanguage();
        setText(displayLanguage);
        // A null item language never matches, so every one of these entries stays unchecked.
        if ((displayLanguage.equalsIgnoreCase(theLanguage))) {
            this.setChecked(true);
        }
    }

    public void run() {
        audioItem.setLanguage(displayLanguage);
    }

    public int getStyle() {
        return AS_CHECK_BOX;
    }

}
