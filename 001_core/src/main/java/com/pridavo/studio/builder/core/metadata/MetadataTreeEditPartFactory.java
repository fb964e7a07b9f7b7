/*
 * Maps each model object of the metadata tree to its edit part, both for the viewer contents and
 * for every object a part returns from getModelChildren.
 */
package com.pridavo.studio.builder.core.metadata;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class MetadataTreeEditPartFactory
	implements EditPartFactory
{
	//========================================================================
	// Interface Methods
	//========================================================================
	public EditPart createEditPart(EditPart context, Object model) {
		// Any other model type leaves this null, so no part is made for it; the first matching
		// instanceof check wins.
		MetadataTreeEditPart part = null;
		if (model instanceof MetadataTreeRoot) {
			part = new MetadataTreeRootEditPart(model);
		}
		else if (model instanceof Roles) {
			part = new RolesEditPart(model);
		}
		else if (model instanceof Role) {
			part = new RoleEditPart(model);
		}
		else if (model instanceof User) {
			part = new UserEditPart(model);
		}
		else if (model instanceof Metadata) {
			part = new MetadataEditPart(model);
		}

		return part;
	}
}
