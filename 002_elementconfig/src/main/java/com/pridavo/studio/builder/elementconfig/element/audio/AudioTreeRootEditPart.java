/*
 * Edit part for the top of the audio tree: it shows fixed text and exposes the wrapped root object
 * as its only child. AudioTreeRoot is not a ConfigModelChild, so the base class registers no
 * listener for it, and propertyChange is empty.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioTreeRootEditPart extends AudioTreeEditPart {

	public AudioTreeRootEditPart(Object model) {
		super(model);
	}
	
	protected String getText() {
		return "Audio Tree Root";  //$NON-NLS-1$
	}

	/**
	 * Example: an AudioTreeRoot wrapping X yields the one-element list [X]; any other model yields
	 * the shared empty list.
	 */
	public List getModelChildren() {
		List result = Collections.EMPTY_LIST;
		
		Object model = getModel();
		if (model instanceof AudioTreeRoot) {
			AudioTreeRoot tree = (AudioTreeRoot)model;
			result = new ArrayList();
			result.add(tree.getRootObject());
		} 
		
		return result;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
}
