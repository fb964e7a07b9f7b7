package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.commands.Command;

/**
 * Command to handle a change in position of an <code>AudioItem</code>.
 *
 */
public class MoveAudioItemCommand extends Command {

	/** The parent of the item to move, an <code>AudioGroupModel</code>. */
	private AudioGroupModel parent;
	
	/** The <code>AudioItem</code> to move. */
	private AudioItem child;
	
	/** The old index of the item to move. */
	private int oldIndex;
	
	/** The new index of the item to move. */
	private int newIndex;
	
	/**
	 * Constructs a new MoveAudioItemCommand object.  
	 * @param parent The parent of the <code>AudioItem</code> that is being moved
	 * @param child The <code>AudioItem</code> that is being moved
	 * @param oldIndex The old index of the <code>AudioItem</code>
	 * @param newIndex The new index of the <code>AudioItem</code>
	 */
	public MoveAudioItemCommand(AudioGroupModel parent, AudioItem child, int oldIndex, int newIndex) {
		this.parent = parent;
		this.child = child;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
	
	/** 
	 * Gets the label for this Command.
	 * @return Move Audio Item
	 */
	public String getLabel() {
		return "Move Audio Item";
	}

	/** Disposes of this Command. */
	public void dispose() {
		// After disposal the fields are null and the indexes are -1, so execute(), undo() and
		// redo() must not be called again.
		parent = null;
		child = null;
		oldIndex = -1;
		newIndex = -1;
		super.dispose();
	}
	
	/** Executes this Command. */
	public void execute() {
		// The move is a remove followed by an insert, so newIndex counts positions in the list
		// without the child. Moving A in [A,B,C] to 2 gives [B,C,A].
		parent.removeAudioItem(child);
		parent.addAudioItem(newIndex, child);
	}
	
	/** 
	 * Redoes this Command.
	 * Executes this Command. 
	 */
	public void redo() {
		execute();
	}
	
	/** Undoes this Command. */
	public void undo() {
		parent.removeAudioItem(child);
		// Undo removes and reinserts at oldIndex. Taking A out of [B,C,A] and inserting it at 0
		// restores [A,B,C].
		parent.addAudioItem(oldIndex, child);
	}

}
