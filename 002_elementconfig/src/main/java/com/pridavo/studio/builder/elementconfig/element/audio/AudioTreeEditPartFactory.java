/*
 * Maps each model object to its edit part: the tree root wrapper, the audio groups root, a group
 * and an item each get their own part type. The first matching instanceof branch wins, and any
 * other model yields null.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class AudioTreeEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		EditPart child = null;
		
		if (model instanceof AudioTreeRoot) {
			child= new AudioTreeRootEditPart(model);
		} else if (model instanceof AudioGroupsRoot) {
			child = new AudioGroupsRootEditPart(model);
		} else if (model instanceof AudioGroupModel) {
			child = new AudioGroupModelEditPart(model);
		} else if (model instanceof AudioItem) {
			child = new AudioItemEditPart(model);
		}
		
		return child;
		
	}

}
