package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;

/**
 * Interface defining major methods for parts of the edit dialog.  Each 
 * second level sub part of the editor should have this interface
 */
public interface ISubEditPart extends IEditPart{
		
	/**
	 * set the model for this sub part of th editor
	 * @param subPartModel
	 */
	 public void setSubPartModel(DecisionComponent subPartModel);
	 
	/**
	 * get the model for this sub part of th editor
	 * @return the sub part model
	 */
	 public DecisionComponent getSubPartModel();
}
