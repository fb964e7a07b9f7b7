/*
 * Shows a metadata entry as a leaf node in the metadata tree, labelled with the entry's name. It
 * never has child items, and it relabels itself when a name or content change event arrives; the
 * event subscription itself comes from the shared base class.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

public class MetadataEditPart
	extends MetadataTreeEditPart
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public MetadataEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		Object model = getModel();
		if (model instanceof Metadata) {
			return ((Metadata)model).getName();
		}
		// A model that is not a Metadata gets an empty label.
		return "";
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE,
		    new MetadataTreeContainerEditPolicy());
	}

	public List<?> getModelChildren() {
		// Always empty, so refreshChildren never creates child items under a metadata node.
		return Collections.EMPTY_LIST;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if (MetadataTreeModel.METADATA_NAME.equals(property) ||
		    MetadataTreeModel.METADATA_CONTENT.equals(property)) {
			refreshVisuals();
		}
	}
}
