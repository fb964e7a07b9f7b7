/*
 * An "Other..." push-button entry that asks for a language in a dialog and applies it to the audio
 * item. The typed text is trimmed, then compared case-insensitively with the project's configured
 * languages. A match stores the configured spelling. Otherwise the trimmed text is stored, unless
 * it already equals the item's current language.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

public class SetOtherAudioItemLanguageMenuAction extends Action {

    private AudioItem audioItem;

    private static final String TRAILING_DOTS = "...";
    
    public SetOtherAudioItemLanguageMenuAction(AudioItem item) {    
        audioItem = item;
        initialize();
    }

    private void initialize() {
        setText("Other" + TRAILING_DOTS);
    }

    public void run() {
        AudioItemLanguageDialog dialog = new AudioItemLanguageDialog(null);
        int returnValue = dialog.open();
        // Any other return code, such as a cancel, leaves the item unchanged.
        if (returnValue == Window.OK) {
            String inputLanguage = dialog.getLanguage();
            // Trimming lets an input of " fr " match a configured "fr".
            inputLanguage = inputLanguage.trim();
            processInput(inputLanguage);
        }
    }
    
    private void processInput(String inputLanguage) {
        final List theLanguageDataList = BuilderResources.getBuilderPreferences()
            .getProjectPreferences().getLanguageDataList();
        final int theSize = theLanguageDataList.size();
        LanguageData theData = null;
        boolean languageFound = false;
        // The loop stops at the first match, so if two configured languages differ only in case,
        // the earlier one wins.
        for (int i = 0; i < theSize && !languageFound; i++) {
            theData = (LanguageData) theLanguageDataList.get(i);
            if (inputLanguage.equalsIgnoreCase(theData.getLanguage())) {
                // The configured spelling is stored rather than the typed one; for example, input
                // "FR" against a configured "fr" sets "fr".
                audioItem.setLanguage(theData.getLanguage());
                languageFound = true;
            }
        }
        if (!languageFound) {
            // Check against the current language:
            String currentLanguage = audioItem.getLanguage();
            // Equal ignoring case means the setter is skipped and the stored spelling stays as it
            // is; a null current language never matches, so the input is stored.
            if (!inputLanguage.equalsIgnoreCase(currentLanguage)) {                    
                audioItem.setLanguage(inputLanguage);
            }
        }
    }

    public int getStyle() {
        return AS_PUSH_BUTTON;
    }

}
