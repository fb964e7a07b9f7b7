package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import org.eclipse.swt.widgets.Composite;

/**
 * sub part for whether the user called from this number; this pane has no widgets
 */
public class SubEditCalledFromAni extends SubEditPart {

	/**
	 * @param parent composite that will be the parent of this composite
	 * @param style the style for parts
	 */
	public SubEditCalledFromAni(Composite parent, int style) {
		super(parent, style);
		
		editPartKey = "Called from This Number";		
		// This pane has no widgets. EditUserInfo marks its model complete as soon as the category
		// is selected.
		reset();
	}	
	
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditPart#createParts()
	 */
	public void createParts() {

	}
	
	/**
	 * update the model of this sub part
	 */
	public void update(DecisionComponent newModel) {
		// There is nothing to display, so loading only keeps the model.
		setSubPartModel(newModel);
	}

	/**
	 * reset the sub part
	 */
	public void reset() {

		setSubPartModel(DecisionModelFactory.createCalledFromAni());
		getSubPartModel().setSRowSubContent("the user previously called from this phone number");
	}
}
