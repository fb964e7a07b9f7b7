package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;

import org.eclipse.gef.commands.Command;

/**
 * Command to handle a change in position of an <code>AudioGroupModel</code>.
 *
 */
public class MoveAudioGroupCommand extends Command {

	/** The parent of the item to move, an <code>AudioGroupsRoot</code>. */
	private AudioGroupsRoot audioGroupsRoot;
	
	/** The <code>AudioGroupModel</code> to move. */
	private AudioGroupModel audioGroupModel;
	
	/** The old index of the item to move. */
	private int oldIndex;
	
	/** The new index of the item to move. */
	private int newIndex;
	
	/**
	 * Constructs a new MoveAudioGroupCommand object.  
	 * @param audioGroupsRoot The parent of the <code>AudioGroupModel</code> that is being moved
	 * @param audioGroupModel The <code>AudioGroupModel</code> that is being moved
	 * @param oldIndex The old index of the <code>AudioGroupModel</code>
	 * @param newIndex The new index of the <code>AudioGroupModel</code>
	 */
	public MoveAudioGroupCommand(AudioGroupsRoot audioGroupsRoot, AudioGroupModel audioGroupModel, int oldIndex, int newIndex) {
		this.audioGroupsRoot = audioGroupsRoot;
		this.audioGroupModel = audioGroupModel;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
	
	/** 
	 * Gets the label for this Command.
	 * @return Move Audio Group
	 */
	public String getLabel() {
		return "Move Audio Group";
	}

	/** Disposes of this Command. */
	public void dispose() {
		// After disposal the fields are null and the indexes are -1, so the command can't be
		// executed, undone or redone again.
		audioGroupsRoot = null;
		audioGroupModel = null;
		oldIndex = -1;
		newIndex = -1;
		
		super.dispose();
	}
	
	/** Executes this Command. */
	public void execute() {
		// The move takes a target index and the group. undo() moves it back to oldIndex, so
		// oldIndex must be the group's position before execute().
		audioGroupsRoot.moveAudioGroupModel(newIndex, audioGroupModel);
	}
	
	/** 
	 * Redoes this Command.
	 * Executes this Command. 
	 */
	public void redo() {
		// Redo repeats the same move to newIndex.
		execute();
	}
	
	/** Undoes this Command. */
	public void undo() {
		audioGroupsRoot.moveAudioGroupModel(oldIndex, audioGroupModel);
	}

}
