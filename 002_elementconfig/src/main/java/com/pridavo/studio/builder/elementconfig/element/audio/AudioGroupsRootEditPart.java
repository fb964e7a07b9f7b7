/*
 * Tree edit part for an AudioGroupsRoot. Its children come from the root's active audio group
 * model list, and it rebuilds them when settings change or audio groups are added, moved or
 * removed.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

/**
 * AudioTreeEditPart for AudioGroupsRoot model.
 */
public class AudioGroupsRootEditPart extends AudioTreeEditPart {
    
	/**
	 * Constructor.
	 * @param model
	 */
	public AudioGroupsRootEditPart(Object model) {
		super(model);
	}
	
	/**
	 * Get the text to display in the tree.
	 * @return
	 */
	protected String getText() {
		String text = "Audio Groups Root";
		Object model = getModel();
		// Any other model shows the fixed placeholder label.
		if (model instanceof AudioGroupsRoot)
			text = ((AudioGroupsRoot) model).getLabel();
		return text;
	}
	
	/**
	 * Create edit policies.
	 */
	protected void createEditPolicies() {
		installEditPolicy("TreeContainerEditPolicy", new AudioTreeContainerEditPolicy());
	}

	/**
	 * Get the model children.
	 * @return
	 */
	public List getModelChildren() {
		Object model = getModel();
		if (model instanceof AudioGroupsRoot)
			return ((AudioGroupsRoot)model).getActiveAudioGroupModelList();
		return Collections.EMPTY_LIST;
	}
	
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        // A setting value change also triggers refreshChildren, so the list from
        // getActiveAudioGroupModelList is read again after settings change.
        if ("_setting_Value".equals(propName) ||
	        "_audio_Group_Added".equals(propName) ||
	        "_audio_Group_Moved".equals(propName) ||
	        "_audio_Group_Removed".equals(propName)) {
            refreshChildren();
        }
    }
}
