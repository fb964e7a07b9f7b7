package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;

/**
 * Interface defining major methods for parts of the edit dialog.  Each 
 * top level part should have this interface
 */
public interface IEditPart {

	
	 //create the parts for this portion of the editor
	public abstract void createParts();
	
	 //set the edited model
	public abstract void setPartModel(DecisionComponent model);
	
	 //get the edited model
	public abstract DecisionComponent getPartModel();
}
