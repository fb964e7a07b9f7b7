/*
 * Builds a two-level menu for adding audio groups under the AudioGroupsRoot selected in the audio
 * tree. The top-level action gives one submenu action for each display group of that root. Each
 * submenu gives one add action for each audio group that can still be added. Running an add action
 * creates an AudioGroupModel, attaches it and its first audio item to the root's parent config,
 * and adds it to the root. The nested actions are built with a null viewer and work only from the
 * root and group passed to their constructors.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.audium.server.voiceElement.AudioGroup;
import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Action to add repeatable audio groups.
 */
public class AddAudioGroupsAction extends AudioTreeViewerMenuCreatorAction {
	public final static String ACTION_ID = "_add_Audio_Groups";
	public final static String ACTION_LABEL = "Add Audio Groups";
	
	/**
	 * Constructor
	 * @param audioTreeViewer
	 */
	public AddAudioGroupsAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}
	
	/**
	 * Get the list of display group actions.
	 * @return
	 */
	protected List getActions() {
	    List actions = new ArrayList();
	    AudioTreeEditPart selectedEditPart = getSelectedEditPart();
	    // With no selection, or a selection whose model is not an AudioGroupsRoot, the menu is an
	    // empty list.
	    if (selectedEditPart != null) {
		    Object model = selectedEditPart.getModel();
		    if (model instanceof AudioGroupsRoot) {
		        AudioGroupsRoot root = (AudioGroupsRoot) model;
			    String[] displayGroups = root.getDisplayGroups();
		        for (int i = 0; i < displayGroups.length; i++) {
					String displayGroup = displayGroups[i];
				    DisplayGroupMenuAction action = new DisplayGroupMenuAction(null, displayGroup, root);
				    // Submenus that report themselves disabled are disposed of instead of being
				    // shown.
				    if (action.isEnabled())
				        actions.add(action);
				    else
				        action.dispose();
		        }
		    }
	    }
	    return actions;
	}

	/**
	 * Submenu for one display group; it keeps the group name and the root needed to build its add
	 * actions.
	 */
	class DisplayGroupMenuAction extends AudioTreeViewerMenuCreatorAction {
	    String displayGroup;
	    AudioGroupsRoot audioGroupsRoot;
	    
	    /**
	     * Constructor.
	     * @param viewer the AudioTreeViewer associated with the action.
	     */
	    public DisplayGroupMenuAction(AudioTreeViewer viewer, String displayGroup, AudioGroupsRoot audioGroupsRoot) {
	        super(viewer);
	        this.displayGroup = displayGroup;
	        this.audioGroupsRoot = audioGroupsRoot;
	        setText(displayGroup);
	    }
	    
	    /**
	     * Get the list of actions.
	     * @return
	     */
	    protected List getActions() {
	        List actions = new ArrayList();
	        AudioGroup[] audioGroups = audioGroupsRoot.getAudioGroups(displayGroup);
	        int size = audioGroups.length;
	        for (int i = 0; i < size; i++) {
				AudioGroup audioGroup = audioGroups[i];
				
				// Skip the audio group if:
				// 1. It is single and
				// 2. Its AudioGroupModel is already added.
				if (audioGroup.isSingle() && audioGroupsRoot.containsAudioGroupModel(audioGroup.getName()))
				    continue;
				
				// Add the action if:
				// The audio group is active with the current settings config key.
				if (((SettingsElementConfig) audioGroupsRoot.getParent()).evaluateDependencies(audioGroup.getDependencies()))
					actions.add(new AddAudioGroupAction(null, audioGroup, audioGroupsRoot));
	        }
	        return actions;
	    }
	}
	
	/**
	 * When run, adds one new model of the given audio group definition to the root.
	 */
	class AddAudioGroupAction extends AudioTreeViewerAction {
	    private AudioGroup audioGroup;
	    private AudioGroupsRoot audioGroupsRoot;
	    
	    /**
	     * Constructor.
	     * @param viewer the AudioTreeViewer associated with the action.
	     */
	    public AddAudioGroupAction(AudioTreeViewer viewer, AudioGroup audioGroup, AudioGroupsRoot audioGroupsRoot) {
	        super(viewer);
	        this.audioGroup = audioGroup;
	        this.audioGroupsRoot = audioGroupsRoot;
	        setText("Add " + audioGroup.getDisplayName());
	    }
	    
	    /**
	     * Add a new audio group model to the root.
	     */
	    public void run() {
	        AudioGroupModel newAudioGroupModel = new AudioGroupModel(audioGroup);
	        // A repeatable group is numbered one past the highest count already in use, so
	        // existing counts 1 and 3 give 4. If the root has no list for this group name,
	        // setCount is skipped.
	        if (!audioGroup.isSingle()) {
		        List agList = audioGroupsRoot.getAudioGroupModelList(audioGroup.getName());
		        if (agList != null) {
			        int count = 0;
			        int size = agList.size();
			        for (int i = 0; i < size; i++) {
                        AudioGroupModel audioGroupModel = (AudioGroupModel) agList.get(i);
						if (count < audioGroupModel.getCount())
						    count = audioGroupModel.getCount();
			        }
			        count++;
					newAudioGroupModel.setCount(count);
		        }
	        }
	        // The new model gets the same parent as the root, which is the settings config.
	        newAudioGroupModel.setParent(audioGroupsRoot.getParent());
	        
	        // Assign the audio item config the same parent.
	        AudioItem audioItem = (AudioItem) newAudioGroupModel.getAudioItems().get(0);
	        // Relies on a newly built AudioGroupModel holding at least one audio item; only that
	        // first item and its config are given the parent.
	        audioItem.setParent(audioGroupsRoot.getParent());
	        audioItem.getAudioItemConfig().setParent(audioGroupsRoot.getParent());
	        
	        // The model is added only after all its parents are set.
	        audioGroupsRoot.addAudioGroupModel(newAudioGroupModel);
	    }
	}
}
