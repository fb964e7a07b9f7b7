package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;

import org.eclipse.gef.EditPart;

/**
 * Action that allows you to delete an <code>AudioGroupModel</code>.
 *
 */
public class DeleteAudioGroupAction extends AudioTreeViewerAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_delete_Audio_Group";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Delete Audio Group";
	
	/**
	 * Constructs a new DeleteAudioGroupAction object.
	 * 
	 * @param audioTreeViewer the <code>AudioTreeViewer</code>
	 */
	public DeleteAudioGroupAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/** Whether or not this Action is enabled. */
	public boolean isEnabled() {
		// Both the group and its root must resolve. An optional group can always be deleted. A
		// required one is deletable only as a repeatable copy whose root holds another repeated
		// group with the same real name.
		AudioGroupModel agm = getAudioGroupModel();
		AudioGroupsRoot root = getAudioGroupsRoot();
		
		return (agm != null && root != null
				// if this agm is required, then it can only be deleted
				// if it is the repeatable version of this required agm
				// and there is another repeatable one present
				&& (!agm.isRequired()
					|| (agm.isRepeatable()
						&& root.containsRepeatedAudioGroupModel(agm.getRealName()))));
	}
	
	/** Performs this Action. */
	public void run() {
		AudioGroupModel agm = getAudioGroupModel();
		AudioGroupsRoot root = getAudioGroupsRoot();
		// Relies on isEnabled() having passed. Without a valid selection, agm or root would be
		// null here.
		root.removeAudioGroupModel(agm);
	}
	
	/** 
	 * Gets the selected <code>AudioGroupModel</code>.
	 *  
	 * @return the selected <code>AudioGroupModel</code>
	 */
	private AudioGroupModel getAudioGroupModel() {
		EditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			Object model = editPart.getModel();
			if (model instanceof AudioGroupModel) {
				return (AudioGroupModel) model;
			}
		}
		
		return null;
	}

	/** 
	 * Gets the selected <code>AudioGroupsRoot</code>.
	 *  
	 * @return the selected <code>AudioGroupsRoot</code>
	 */
	private AudioGroupsRoot getAudioGroupsRoot() {
		// The root is the model of the selected part's parent. It is found only when the selected
		// group sits directly under an AudioGroupsRoot.
		EditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			editPart = editPart.getParent();
			if (editPart != null) {
				Object model = editPart.getModel();
				if (model instanceof AudioGroupsRoot) {
					return (AudioGroupsRoot) model;
				}
			}
		}
		
		return null;
		
	}
}
