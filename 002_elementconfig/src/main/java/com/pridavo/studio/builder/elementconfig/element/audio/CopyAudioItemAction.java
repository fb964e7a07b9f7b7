package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.EditPart;

/**
 * Action that allows you to copy an <code>AudioItem</code> to the clipboard.
 *
 */
public class CopyAudioItemAction extends AudioTreeViewerTransferAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_copy_Audio_Item";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Copy Audio Item";
	
	/**
	 * Constructs a new CopyAudioItemAction object.
	 * 
	 * @param audioTreeViewer the <code>AudioTreeViewer</code>
	 */
	public CopyAudioItemAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/** Whether or not this Action is enabled. */
	public boolean isEnabled() {
		// Enabled only when the selected edit part's model is an AudioItem. That guarantees run()
		// gets a non-null item.
		return (getAudioItem() != null);
	}
	
	/** Performs this Action. */
	public void run() {
		// The clipboard gets a clone, not the item shown in the tree.
		setClipboardContents(getAudioItem().clone());
	}
	
	/** 
	 * Gets the selected <code>AudioItem</code>.
	 *  
	 * @return the selected <code>AudioItem</code>
	 */
	private AudioItem getAudioItem() {
		// Returns null when nothing is selected or the selection is not an AudioItem.
		EditPart editPart = getSelectedEditPart();
		if (editPart != null) {
			Object model = editPart.getModel();
			if (model instanceof AudioItem) {
				return (AudioItem) model;
			}
		}
		
		return null;
	}
}
