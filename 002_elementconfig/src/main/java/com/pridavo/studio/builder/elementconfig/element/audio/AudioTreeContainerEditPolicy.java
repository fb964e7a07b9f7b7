package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This policy is used to reorder the children in the tree.
 */
public class AudioTreeContainerEditPolicy extends TreeContainerEditPolicy {

	/**
	 * Don't allow changes to the layout.
	 * @param request
	 * @return null
	 */
	protected Command getAddCommand(ChangeBoundsRequest request) {
		return null;
	}

	/**
	 * Don't allow new children to be added.
	 * @param request
	 * @return null
	 */
	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	/**
	 * Move a group or item within the same parent.
	 * @param request
	 * @return Command the move command
	 */
	protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {
		MoveAudioGroupCommand command = null;
		// only deal with the case where there is a single item
		List editparts = request.getEditParts();
		//get children within parent
		List children = getHost().getChildren();
		// Requests that move more than one edit part get no command, so those moves are refused.
		if (editparts.size() == 1) {
			// The graphical children (TreeItems)
			EditPart part = (EditPart) editparts.get(0);
			int oldIndex = children.indexOf(part);
			//Find the tree item under this mouse location.
			int newIndex = this.findIndexOfTreeItemAt(request.getLocation());
			//Dont need to do anything if not moved.
			if ((oldIndex != newIndex) && (oldIndex + 1 != newIndex)) {
				// When moving down, taking the part out first shifts later positions up by one.
				// For example, a part at 1 dropped before index 4 ends at 3.
				if (oldIndex < newIndex) {
					newIndex--;
				}
				//Get the model
				Object partModel = part.getModel();
				if (partModel instanceof AudioGroupModel) {
					// A group being moved implies the host is the groups root; an item implies the
					// host is its group.
					AudioGroupsRoot audioGroupsRoot =
							(AudioGroupsRoot) getHost().getModel();
					AudioGroupModel audioGroupModel =
							(AudioGroupModel) partModel;
					command = new MoveAudioGroupCommand(audioGroupsRoot,
							audioGroupModel, oldIndex, newIndex);
				} else if (partModel instanceof AudioItem) {
					AudioGroupModel parent =
							(AudioGroupModel) getHost().getModel();
					AudioItem child = (AudioItem) partModel;
					return (new MoveAudioItemCommand(parent, child, oldIndex,
							newIndex));
				}
			}
		}
		return command;
	}
}
