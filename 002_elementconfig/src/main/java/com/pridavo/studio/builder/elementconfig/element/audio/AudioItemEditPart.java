/*
 * Shows an audio item as a childless tree node labelled with its name, gives the node the audio
 * tree drag policy, and redraws the label when the name property changes.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * The edit part from audio items.
 */
public class AudioItemEditPart extends AudioTreeEditPart {

	/**
	 * The constructor.
	 * @param model
	 *            the model this edit part is associated with.
	 */
	public AudioItemEditPart(Object model) {
		super(model);
	}

	protected String getText() {
		String name = null;
		Object model = getModel();
		// Models that are not AudioItem get the fixed label "Audio Item"; an AudioItem's name is
		// returned as is.
		if (model instanceof AudioItem) {
			name = ((AudioItem) model).getName();
		} else {
			name = "Audio Item";
		}
		return name;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE,
				new AudioTreeEditPolicy());
	}

	public List getModelChildren() {
		// Always empty, so this node is a leaf in the tree.
		return Collections.EMPTY_LIST;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String prop = event.getPropertyName();
		// Only this name property triggers a redraw; other property changes are ignored.
		if ("_audio_Item_Name".equals(prop)) {
			refreshVisuals();
		}
	}
}
