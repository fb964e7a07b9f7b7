package com.pridavo.studio.builder.core.metadata;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Reorders the children of a tree part: roles under Roles, users under a Role and metadata
 * under a User. Children never move to another parent and no new ones are created here.
 */
public class MetadataTreeContainerEditPolicy
	extends TreeContainerEditPolicy
{
	//========================================================================
	// TreeContainerEditPolicy Methods
	//========================================================================

	/**
	 * The tree's drop listener sends the move request to the dragged part itself: it is handed on
	 * to the dragged part's parent as a request to move its children.
	 */
	public Command getCommand(Request request) {
		EditPart parent = getHost().getParent();
		if (REQ_MOVE.equals(request.getType()) && parent != null) {
			ChangeBoundsRequest moveChildren = new ChangeBoundsRequest(REQ_MOVE_CHILDREN);
			moveChildren.setEditParts(getHost());
			moveChildren.setLocation(((ChangeBoundsRequest)request).getLocation());
			return parent.getCommand(moveChildren);
		}
		return super.getCommand(request);
	}

	/**
	 * Moving a child to another parent is not allowed.
	 */
	protected Command getAddCommand(ChangeBoundsRequest request) {
		return null;
	}

	/**
	 * New children are added through the metadata dialog, not the tree.
	 */
	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	/**
	 * Moves a single child within the host. Returns null when several parts are moved, when the
	 * drop leaves the child where it is, or when the host's model holds no such children.
	 */
	protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {
		List<?> editParts = request.getEditParts();
		if (editParts == null || editParts.size() != 1) {
			return null;
		}

		EditPart part = (EditPart)editParts.get(0);
		List<?> children = getHost().getChildren();
		int oldIndex = children.indexOf(part);
		// -1 when the drop is below the last item; the model then appends.
		int newIndex = findIndexOfTreeItemAt(request.getLocation());
		if (oldIndex == -1 || oldIndex == newIndex || oldIndex + 1 == newIndex ||
		    (newIndex == -1 && oldIndex == children.size() - 1)) {
			return null;
		}
		// Taking the child out first shifts the later positions up by one. A child at 1 dropped
		// before index 4 ends at 3.
		if (newIndex != -1 && oldIndex < newIndex) {
			newIndex--;
		}

		Object parentModel = getHost().getModel();
		Object childModel = part.getModel();
		if ((parentModel instanceof Roles && childModel instanceof Role) ||
		    (parentModel instanceof Role && childModel instanceof User) ||
		    (parentModel instanceof User && childModel instanceof Metadata)) {
			return new MoveChildCommand(parentModel, childModel, oldIndex, newIndex);
		}
		return null;
	}

	//========================================================================
	// Private Helper Classes
	//========================================================================

	/**
	 * Removes a child from its parent and inserts it again at another position. Undo puts it
	 * back at its old position.
	 */
	private static class MoveChildCommand
		extends Command
	{
		private Object parent;
		private Object child;
		private int oldIndex;
		private int newIndex;

		public MoveChildCommand(Object parent, Object child, int oldIndex, int newIndex) {
			super("Move " + getChildLabel(child));
			this.parent = parent;
			this.child = child;
			this.oldIndex = oldIndex;
			this.newIndex = newIndex;
		}

		private static String getChildLabel(Object child) {
			if (child instanceof Role) {
				return "Role";
			}
			else if (child instanceof User) {
				return "User";
			}
			return "Metadata";
		}

		public void execute() {
			move(newIndex);
		}

		public void redo() {
			execute();
		}

		public void undo() {
			move(oldIndex);
		}

		/**
		 * Minus one appends, as the model's add methods do.
		 */
		private void move(int index) {
			if (parent instanceof Roles) {
				Roles roles = (Roles)parent;
				roles.removeRole((Role)child);
				roles.addRole(index, (Role)child);
			}
			else if (parent instanceof Role) {
				Role role = (Role)parent;
				role.removeUser((User)child);
				role.addUser(index, (User)child);
			}
			else if (parent instanceof User) {
				User user = (User)parent;
				user.removeMetadata((Metadata)child);
				user.addMetadata(index, (Metadata)child);
			}
		}
	}
}
