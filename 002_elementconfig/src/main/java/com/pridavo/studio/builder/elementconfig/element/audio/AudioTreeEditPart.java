/*
 * Base for audio tree edit parts. While active, a part whose model is a ConfigModelChild listens
 * for property changes on its model's grandparent, and subclasses react in propertyChange. Models
 * of other types get no listener.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.ConfigModelChild;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

public abstract class AudioTreeEditPart extends AbstractTreeEditPart implements
		PropertyChangeListener {


	public AudioTreeEditPart(Object model) {
		super(model);
	}

	public void activate() {
		super.activate();
		Object theModel = getModel();
		if (theModel instanceof ConfigModelChild) {
			ConfigModelChild childModel = (ConfigModelChild) theModel;
			childModel.getParent().getParent().addPropertyChangeListener(this);
		}
	}

	/**
	 * Removes the listener before the superclass deactivates, the reverse of the order in
	 * activate.
	 */
	public void deactivate() {
		Object theModel = getModel();
		if (theModel instanceof ConfigModelChild) {
			ConfigModelChild childModel = (ConfigModelChild) theModel;
            childModel.getParent().getParent().removePropertyChangeListener(this);
		}
		super.deactivate();
	}

}
