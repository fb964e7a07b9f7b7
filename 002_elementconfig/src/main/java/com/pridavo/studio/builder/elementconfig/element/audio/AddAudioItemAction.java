package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

/**
 * Action to add an audio item.
 */
public class AddAudioItemAction extends AudioTreeViewerAction {
	public final static String ACTION_ID = "_add_Audio_Item";
	public final static String ACTION_LABEL = "Add Audio Item";
	
	/**
	 * Constructor
	 * @param audioTreeViewer
	 */
	public AddAudioItemAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}
	
	/**
	 * Enable only when an AudioGroupModel is selected.
	 * @return
	 */
	public boolean isEnabled() {
		return getAudioGroupModel() != null;
	}
	
	/**
	 * Perform the action.
	 */
	public void run() {
		// agm is null when no AudioGroupModel is selected; run relies on isEnabled having blocked
		// that case.
		AudioGroupModel agm = getAudioGroupModel();

		String name = "audio item ";
		int count = 0;
		String newName = null;
		// Picks the lowest free "audio item N", starting at 1. With "audio item 1" and "audio item
		// 2" present the result is "audio item 3"; with only "audio item 2" it is "audio item 1".
		do {
			newName = name + ++count;
		} while (agm.audioItemExists(newName));

        AudioItem audioItem = new AudioItem(newName);
        // The item and its config share the group's parent.
        audioItem.setParent(agm.getParent());//settings config
        
        // Assign the audio item config the same parent.
        audioItem.getAudioItemConfig().setParent(agm.getParent());
        
		agm.addAudioItem(audioItem);
	}
	
	/**
	 * Get the selected AudioGroupModel, or null if none is selected.
	 * @return
	 */
	private AudioGroupModel getAudioGroupModel() {
		AudioGroupModel agm = null;
		AudioTreeEditPart selectedEditPart = getSelectedEditPart();
		if (selectedEditPart != null) {
			Object model = selectedEditPart.getModel();
			if (model instanceof AudioGroupModel)
				agm = (AudioGroupModel) model;
		}
		return agm;
	}
}
