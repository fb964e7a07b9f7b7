package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPolicy;

/**
 * AudioTreeEditPart for AudioGroupModels.
 */
public class AudioGroupModelEditPart extends AudioTreeEditPart {

	/**
	 * @param model
	 */
	public AudioGroupModelEditPart(Object model) {
		super(model);
	}
	
	/**
	 * Get the name of the audio group.  If repeatable, show count.
	 * @return
	 */
	protected String getText() {
		// "Audio Group" is the fallback for a model of another type. Repeatable groups append
		// their count, e.g. display name "Greeting" with count 2 shows "Greeting 2".
		String text = "Audio Group";
		Object model = getModel();
		if (model instanceof AudioGroupModel) {
			AudioGroupModel agm = (AudioGroupModel) model;
			if (agm.isRepeatable())
				text = agm.getDisplayName() + " " + agm.getCount();
			else
				text = agm.getDisplayName();
		}
		return text;
	}
	
	/**
	 * Create edit policies.
	 */
	protected void createEditPolicies() {
		// Groups get a drag role as well as the container policy, while the root gets only the
		// container policy.
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new AudioTreeEditPolicy());
		installEditPolicy("TreeContainerEditPolicy", new AudioTreeContainerEditPolicy());
	}

	/**
	 * Get the model children.
	 * @return
	 */
	public List getModelChildren() {
		Object model = getModel();
		if (model instanceof AudioGroupModel) {
			return ((AudioGroupModel)model).getAudioItems();
		}
		return Collections.EMPTY_LIST;
	}
	
    /**
     * Refresh visuals when count changes, and children when items are added or removed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        // A count change only relabels this node, and adding or removing an item rebuilds its
        // children. Other properties are ignored.
        if ("_audio_Group_Count".equals(propName)) {
            refreshVisuals();
        } else if ("_audio_Group_Add_Item".equals(propName) || "_audio_Group_Remove_Item".equals(propName)) {
            refreshChildren();
        }
    }
}
