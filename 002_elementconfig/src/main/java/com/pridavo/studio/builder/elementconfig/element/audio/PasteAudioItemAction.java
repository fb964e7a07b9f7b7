package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

/**
 * Action that allows you to paste an <code>AudioItem</code> from the clipboard.
 *
 */
public class PasteAudioItemAction extends AudioTreeViewerTransferAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_paste_Audio_Item";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Paste Audio Item";
	
	/**
	 * Constructs a new PasteAudioItemAction object.
	 * 
	 * @param audioTreeViewer the <code>AudioTreeViewer</code>
	 */
	public PasteAudioItemAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/** Whether or not this Action is enabled. */
	public boolean isEnabled() {
		// Paste is enabled only when a group is selected and the clipboard holds an AudioItem.
		return (getAudioGroupModel() != null
				&& getClipboardContents() instanceof AudioItem);
	}
	
	/** Performs this Action. */
	public void run() {
		AudioGroupModel agm = getAudioGroupModel();
		// Each paste clones the clipboard item. Repeated pastes therefore add separate items, and
		// the clipboard content is never added itself.
		AudioItem audioItem = (AudioItem) ((AudioItem) getClipboardContents()).clone();
		
		// get the AudioItem's name
		String name = audioItem.getName();
		String newName;
		
		// find an AudioItem name that is not duplicate
		int count = 0;
		// Names are tried in order: name, "Copy of name", "Copy 2 of name", "Copy 3 of name", and
		// so on, until the group has no item with that name. If "Intro" and "Copy of Intro" exist,
		// the result is "Copy 2 of Intro". "Copy 1 of" is never produced.
		do {
			if (count == 0) {
				// first try the AudioItem's own name
				newName = name;
			} else if (count == 1) {
				// there is already one AudioItem with this name, so
				// name it "Copy of <AudioItem name>"
				newName = "Copy of " + name;
			} else {
				// there is already at least two AudioItems with this name, so
				// name it "Copy <AudioItem number> of <AudioItem name>"
				newName = "Copy " + count + " of " + name;
			}
			count++;
		} while (agm.audioItemExists(newName));
		
		// set the name of the AudioItem
		audioItem.setName(newName);
		// Both the item and its config are pointed at the target group's parent, so a copy taken
		// from another group belongs here.
		audioItem.setParent(agm.getParent());
		audioItem.getAudioItemConfig().setParent(agm.getParent());
		
		// add the AudioItem to the model
		agm.addAudioItem(audioItem);
	}
	
	/** 
	 * Gets the selected <code>AudioGroupModel</code>.
	 *  
	 * @return the selected <code>AudioGroupModel</code>
	 */
	private AudioGroupModel getAudioGroupModel() {
		// A group resolves only when the selected part is itself a group. With an item selected,
		// paste is disabled.
		AudioTreeEditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			Object model = editPart.getModel();
			if (model instanceof AudioGroupModel) {
				return (AudioGroupModel) model;
			}
		}
		
		return null;
	}
}
