/*
 * Tree node for a Role, labelled with the role name. Its children are the role's users, each
 * turned into a UserEditPart by the factory. ROLE_NAME events relabel it, and user add or remove
 * events rebuild its child items.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

public class RoleEditPart
	extends MetadataTreeEditPart
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public RoleEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		Object model = getModel();
		if (model instanceof Role) {
			return ((Role)model).getName();
		}
		
		// Fallback label when the model is not a Role.
		return "Role";
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE,
		    new MetadataTreeContainerEditPolicy());
	}
	
	public List<User> getModelChildren() {
		Object model = getModel();
		if (model instanceof Role) {
			// A copy of the role's list, so later changes to the role do not alter a list already
			// handed to GEF.
			List<User> children = new ArrayList<User>();
			children.addAll(((Role)model).getUsers());
			return children;
		}
		return Collections.emptyList();
	}
	
	//========================================================================
	// Interface Methods
	//========================================================================
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if (MetadataTreeModel.ROLE_NAME.equals(property)) {
			refreshVisuals();
		}
		else if (MetadataTreeModel.USER_ADDED.equals(property) ||
		    MetadataTreeModel.USER_REMOVED.equals(property)) {
			// Rebuilds child parts against a fresh getModelChildren; e.g. after addUser(0, u) the
			// new user shows first.
			refreshChildren();
		}
	}
}
