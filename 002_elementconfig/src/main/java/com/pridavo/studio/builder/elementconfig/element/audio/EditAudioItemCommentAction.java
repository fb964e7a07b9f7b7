package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.window.Window;

/**
 * Action that allows you to edit an <code>AudioItem</code>s comment.
 *
 */
public class EditAudioItemCommentAction extends AudioTreeViewerAction {

	/** The ID of this Action. */
	public static final String ACTION_ID = "_edit_Audio_Item_Comment";
	
	/** The displayable label for this Action. */
	public static final String ACTION_LABEL = "Edit Comment";
	
	/**
	 * Constructs a new EditAudioItemCommentAction object.
	 * 
	 * @param audioTreeViewer the <code>AudioTreeViewer</code>
	 */
	public EditAudioItemCommentAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setId(ACTION_ID);
		setText(ACTION_LABEL);
	}

	/** Whether or not this Action is enabled. */
	public boolean isEnabled() {
		// run() depends on this check, because doCommentAction() dereferences the selected item
		// without testing it.
		return (getAudioItem() != null);
	}
	
	/** Performs this Action. */
	public void run() {
		doCommentAction();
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
	 * Opens a dialog to edit the selected <code>AudioItem</code>'s comment
	 * and stores the new comment if it was changed.
	 */
	private void doCommentAction() {
		AudioItem audioItem = getAudioItem();
		String comment = audioItem.getNotes();
		// The dialog is parented to the shell of the tree viewer's control.
		AudioItemCommentDialog dialog = new AudioItemCommentDialog(getAudioTreeViewer().getControl().getShell(),
				 												   comment);
		int returnCode = dialog.open();
		if (returnCode == Window.OK) {
			String newComment = dialog.getComment();
			// Notes are written only when the text actually changed. OK with an unchanged comment
			// leaves the item untouched.
			if (! newComment.equals(comment)) {
				audioItem.setNotes(newComment);
			}
		}
	}
}
