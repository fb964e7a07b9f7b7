/*
 * Abstract SWT composite shared by the decision operand editors, holding a key that names the
 * operand kind and the DecisionComponent being edited. Subclasses build widgets in createParts,
 * load a model in update and restore a blank model in reset.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;

import org.eclipse.swt.widgets.Composite;

public abstract class EditPart extends Composite implements IEditPart{

	protected String editPartKey = null;
	private DecisionComponent partModel;

	public EditPart(Composite parent, int style) {
		super(parent, style); 		
	}

	public abstract void createParts();

	/**
	 * 
	 * @param subPartModel
	 */
	public void setPartModel( DecisionComponent subPartModel ) {
		this.partModel = subPartModel;
	}

	/**
	 * 
	 * @return DecisionComponent object
	 */
	public DecisionComponent getPartModel() {
		return partModel;
	}

	public abstract void update(DecisionComponent newModel);

	public abstract void reset();

	/**
	 * 
	 * @return String
	 */
	public String getKey() {
		return editPartKey;
	}

}
