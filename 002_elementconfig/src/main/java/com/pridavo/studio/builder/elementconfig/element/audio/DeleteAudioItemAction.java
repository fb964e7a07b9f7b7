package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.EditPart;

/**
 * Action that allows you to delete an <code>AudioItem</code>.
 *
 */
public class DeleteAudioItemAction extends AudioTreeViewerAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_delete_Audio_Item";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Delete Audio Item";
	
	/**
	 * Constructs a new DeleteAudioItemAction object.
	 * 
	 * @param audioTreeViewer the <code>AudioTreeViewer</code>
	 */
	public DeleteAudioItemAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/** Whether or not this Action is enabled. */
	public boolean isEnabled() {
		AudioItem item = getAudioItem();
		AudioGroupModel agm = getAudioGroupModel();
		// Also disabled when the group holds only one item, so this action never leaves a group
		// empty.
		return (item != null && agm != null && agm.getAudioItems().size() > 1);
	}
	
	/** Performs this Action. */
	public void run() {
		AudioItem item = getAudioItem();
		AudioGroupModel agm = getAudioGroupModel();
		// Relies on isEnabled() having passed. Otherwise item or agm could be null.
		agm.removeAudioItem(item);
	}
	
	/** 
	 * Gets the selected <code>AudioItem</code>.
	 *  
	 * @return the selected <code>AudioItem</code>
	 */
	private AudioItem getAudioItem() {
		EditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			Object model = editPart.getModel();
			if (model instanceof AudioItem) {
				return (AudioItem) model;
			}
		}
		
		return null;
	}
	
	/** 
	 * Gets the selected <code>AudioGroupModel</code>.
	 *  
	 * @return the selected <code>AudioGroupModel</code>
	 */
	private AudioGroupModel getAudioGroupModel() {
		// The group is the model of the selected item's parent part. If a group itself is
		// selected, no item resolves and the action stays disabled.
		EditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			editPart = editPart.getParent();
			if (editPart != null) {
				Object model = editPart.getModel();
				if (model instanceof AudioGroupModel) {
					return (AudioGroupModel) model;
				}
			}
		}
		
		return null;
	}
}
