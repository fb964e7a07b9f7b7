package com.pridavo.studio.builder.elementconfig.element.audio;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * This policy is used when a group or item in the tree is dragged. The move is handed to the
 * parent as a request to move its children, which AudioTreeContainerEditPolicy answers.
 */
public class AudioTreeEditPolicy extends AbstractEditPolicy {

	/**
	 * Only move requests get a command.
	 * @param request
	 * @return Command the parent's move command, or null for other requests
	 */
	public Command getCommand(Request request) {
		if (RequestConstants.REQ_MOVE.equals(request.getType())) {
			return getMoveCommand((ChangeBoundsRequest) request);
		}
		return null;
	}

	/**
	 * Asks the host's parent to move the host to the drop location.
	 * @param request
	 * @return Command the move command; an unexecutable one when the host has no parent
	 */
	protected Command getMoveCommand(ChangeBoundsRequest request) {
		EditPart parent = getHost().getParent();
		if (parent == null) {
			return UnexecutableCommand.INSTANCE;
		}
		ChangeBoundsRequest moveChildrenRequest =
				new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN);
		moveChildrenRequest.setEditParts(getHost());
		moveChildrenRequest.setLocation(request.getLocation());
		return parent.getCommand(moveChildrenRequest);
	}
}
