/*
 * Base for the metadata tree edit parts, tying each part's lifetime to its model's change events
 * so that each concrete part only decides in propertyChange what to refresh. Models that are not a
 * MetadataTreeModel are shown but never observed.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

public abstract class MetadataTreeEditPart
	extends AbstractTreeEditPart
	implements PropertyChangeListener
{
	//========================================================================
	// Constructor Methods
	//========================================================================
	public MetadataTreeEditPart(Object model) {
		super(model);
	}
	
	//========================================================================
	// Interface Methods
	//========================================================================
	public void activate() {
		super.activate();
		
		Object model = getModel();
		if (model instanceof MetadataTreeModel) {
			((MetadataTreeModel)model).addPropertyChangeListener(this);
		}
	}
	
	/**
	 * Unsubscribes before super.deactivate, mirroring activate, so no change event reaches a part
	 * while GEF tears it down.
	 */
	public void deactivate() {
		Object model = getModel();
		if (model instanceof MetadataTreeModel) {
			((MetadataTreeModel)model).removePropertyChangeListener(this);
		}

		super.deactivate();
	}
}
