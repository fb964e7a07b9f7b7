/*
 * A checkable "Default" menu entry. It starts checked when the item's language is null, and
 * choosing it sets the item's language back to null.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.jface.action.Action;

public class SetDefaultAudioItemLanguageMenuAction extends Action {
    private AudioItem audioItem;

    public SetDefaultAudioItemLanguageMenuAction(AudioItem item) {
        audioItem = item;
        displayDefaultLanguage();
    }

    private void displayDefaultLanguage() {
        String theLanguage = audioItem.getLanguage();
        setText("Default");
        if (theLanguage == null) {
            this.setChecked(true);
        }
    }

    public void run() {
        audioItem.setLanguage(null);
    }

    public int getStyle() {
        return AS_CHECK_BOX;
    }

}
