/*
 * Tree node for the Roles container, always labelled Roles. Each child is one Role, shown by a
 * RoleEditPart. It rebuilds its children on role add or remove and ignores every other event.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

public class RolesEditPart
	extends MetadataTreeEditPart
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public RolesEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		return "Roles";
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE,
		    new MetadataTreeContainerEditPolicy());
	}
	
	public List<Role> getModelChildren() {
		Object model = getModel();
		if (model instanceof Roles) {
			// Copies the list so later changes to the model do not alter what GEF was given.
			List<Role> children = new ArrayList<Role>();
			children.addAll(((Roles)model).getRoles());
			return children;
		}
		return Collections.emptyList();
	}
	
	//========================================================================
	// Interface Methods
	//========================================================================
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if (MetadataTreeModel.ROLE_ADDED.equals(property) ||
		    MetadataTreeModel.ROLE_REMOVED.equals(property)) {
			// E.g. after removeRole(r) the part for r is dropped and the remaining roles keep
			// their parts.
			refreshChildren();
		}
	}
}
