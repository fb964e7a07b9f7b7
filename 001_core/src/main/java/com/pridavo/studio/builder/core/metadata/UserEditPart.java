/*
 * Tree node for a User, labelled with the user name, with one child per metadata entry, each shown
 * by a MetadataEditPart. USER_NAME events relabel it, and metadata add or remove events rebuild
 * its children.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

public class UserEditPart
	extends MetadataTreeEditPart
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public UserEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		Object model = getModel();
		if (model instanceof User) {
			return ((User)model).getName();
		}
		// A model that is not a User gets an empty label.
		return "";
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE,
		    new MetadataTreeContainerEditPolicy());
	}
	
	public List<Metadata> getModelChildren() {
		Object model = getModel();
		if (model instanceof User) {
			// A copy of the user's list, so later changes to the user do not alter the list GEF
			// already holds.
			List<Metadata> children = new ArrayList<Metadata>();
			children.addAll(((User)model).getMetadata());
			return children;
		}
		return Collections.emptyList();
	}
	
	//========================================================================
	// Interface Methods
	//========================================================================
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if (MetadataTreeModel.USER_NAME.equals(property)) {
			refreshVisuals();
		}
		else if (MetadataTreeModel.METADATA_ADDED.equals(property) ||
				MetadataTreeModel.METADATA_REMOVED.equals(property)) {
			refreshChildren();
		}
	}
}
