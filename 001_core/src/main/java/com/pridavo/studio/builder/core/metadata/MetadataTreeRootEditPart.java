/*
 * Edit part for the MetadataTreeRoot wrapper. Its one child is the wrapped object, which the
 * factory turns into its own part. It ignores every change event, so the child list stays as first
 * built.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

public class MetadataTreeRootEditPart
	extends MetadataTreeEditPart
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public MetadataTreeRootEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		return "Metadata Tree Root";
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE,
		    new MetadataTreeContainerEditPolicy());
	}
	
	public List<Object> getModelChildren() {
		Object model = getModel();
		if (model instanceof MetadataTreeRoot) {
			// Builds a one-element list holding the wrapped object; e.g. a root over a Roles gives
			// the single child Roles, shown by a RolesEditPart.
			List<Object> children = new ArrayList<Object>();
			children.add(((MetadataTreeRoot)model).getRootObject());
			return children;
		}
		// Any other model gets no children.
		return Collections.emptyList();
	}
	
	//========================================================================
	// Interface Methods
	//========================================================================
	public void propertyChange(PropertyChangeEvent evt) {
	}
}
