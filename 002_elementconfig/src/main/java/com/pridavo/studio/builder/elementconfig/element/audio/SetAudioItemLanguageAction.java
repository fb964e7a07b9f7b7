/*
 * Builds the entries of the "Set Language" submenu for the selected audio item. getActions
 * returns, in order: a Default entry, one checkable entry for each language in the project
 * preferences, an extra entry when the item's language matches none of those, and an Other...
 * entry, with null entries between these groups. The action is enabled only while the selection's
 * model is an AudioItem.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;

public class SetAudioItemLanguageAction extends AudioTreeViewerMenuCreatorAction {
    public final static String ACTION_ID = "_set_Audio_Item_Language";
    public final static String ACTION_LABEL = "Set Language";
    /**
     * Starting size of the menu action list; ArrayList grows beyond it when more languages are
     * configured.
     */
    private final static int INITIAL_CAPACITY = 10;

    public SetAudioItemLanguageAction(AudioTreeViewer treeViewer) {
          super(treeViewer);
          initialize();
    }
    
    private void initialize() {
        setId(ACTION_ID);
        setText(ACTION_LABEL);
    }
    public boolean isEnabled() {
        AudioItem audioItem = getAudioItem();       
        return audioItem != null;
    }
    
    /**
     * Assumes an AudioItem is selected, which is the same condition isEnabled reports.
     */
    protected List getActions() {
        final AudioItem theItem = getAudioItem();
        final String theLanguage = theItem.getLanguage();         
        final List theLanguageDataList = BuilderResources.getBuilderPreferences().getProjectPreferences().getLanguageDataList();
        final List theList = new ArrayList(INITIAL_CAPACITY);
        theList.add(new SetDefaultAudioItemLanguageMenuAction(theItem));
        theList.add(null);        
        
        // Records whether the item's language matches a configured language, ignoring case; for
        // example, an item set to "EN" matches a configured "en".
        boolean isSpecialLanguage = false;
        LanguageData theData = null;
        String theDataLanguage = null;
        final int theSize = theLanguageDataList.size();
        for (int i = 0; i < theSize; i++) {
            theData = (LanguageData)theLanguageDataList.get(i);
            theDataLanguage = theData.getLanguage();
            theList.add(new SetAudioItemLanguageMenuAction(theDataLanguage, theItem));
            if (theDataLanguage.equalsIgnoreCase(theLanguage)) {
                isSpecialLanguage = true;
            }
        }

        // A null language means the default, which the Default entry already covers, so the extra
        // entry is added only for a non-null language outside the configured list.
        if (theLanguage != null) {
            if (!isSpecialLanguage) {
                theList.add(new DisplayOtherAudioItemLanguageMenuAction(theItem));
            }
        }

        theList.add(null);
        theList.add(new SetOtherAudioItemLanguageMenuAction(theItem));
        return theList;        
    }

   private AudioItem getAudioItem() {
        EditPart editPart = getSelectedEditPart(); 
        if (editPart != null) {
            Object theModel = editPart.getModel();
            if (theModel instanceof AudioItem) {
                return (AudioItem)theModel;
            }
        }
        return null;
    }

}
