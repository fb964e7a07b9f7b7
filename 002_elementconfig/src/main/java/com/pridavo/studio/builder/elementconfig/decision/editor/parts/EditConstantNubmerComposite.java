package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edit part for a constant number argument. The model stores the typed text under "value" and
 * marks itself complete only when that text parses as a number.
 */
public class EditConstantNubmerComposite extends EditPart implements ModifyListener {

	public Text constantNumberText = null;

	public EditConstantNubmerComposite(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Constant Number";

		// create the layout manager
		FormLayout layout = new FormLayout();
		layout.spacing = 5;
		layout.marginWidth = 5;
		setLayout(layout);

		// initialize the model and table entry for this part
		reset();
	}

	@Override
	public void createParts() {
		// create the constant number label and text field
		Label constantNumberLabel = new Label(this, SWT.NONE);
		constantNumberLabel.setText("Constant Number: ");

		constantNumberText = new Text(this, SWT.BORDER | SWT.SINGLE);

		// create the constant number form data and assign to the label
		FormData constantNumberLabelData = new FormData();
		constantNumberLabelData.top = new FormAttachment(constantNumberText, 0, SWT.CENTER);
		constantNumberLabelData.left = new FormAttachment(0);
		constantNumberLabel.setLayoutData(constantNumberLabelData);

		// create the constant number form data and assign to the text field
		FormData constantNumbertData = new FormData();
		constantNumbertData.top = new FormAttachment(0);
		constantNumbertData.left = new FormAttachment(40);
		constantNumbertData.right = new FormAttachment(100);
		constantNumberText.setLayoutData(constantNumbertData);
		constantNumberText.addModifyListener(this);
	}

	@Override
	public void modifyText(ModifyEvent e) {
		String value = constantNumberText.getText();
		DecisionComponent thePartModel = getPartModel();
		
		String insert = null;
		// Double.parseDouble accepts forms like "12", "-3.5", "1e3", "NaN" and "Infinity", and
		// ignores surrounding spaces; empty text fails. Invalid text such as "12a" is stored as ""
		// and the row reads "the number ***".
		if(!isNumeric(value)) {
			// if not valid, initialize the variable with an empty string
			value = "";
			insert = "***";
			// mark the model as incomplete when invalid
			thePartModel.setComplete(false);
		}
		else {
			insert = value;
			thePartModel.setComplete(true);
		}
		
		String text = "the number " + insert;

		// add the number attribute to the model
		thePartModel.setAttribute("value", value);
		thePartModel.setSRowSubContent(text);
		
		setPartModel(thePartModel);
		// update the decision editor
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}

	private boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		try {
			Double.parseDouble(strNum);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;

	}


	@Override
	public void update(DecisionComponent newModel) {
		// set the part model to be the new model
		this.setPartModel(newModel);
		// setText fires modifyText, which re-validates the loaded value and rebuilds the row text.
		// setPartModel must come first so that this edits newModel.
		constantNumberText.setText(newModel.getAttribute("value"));
	}

	@Override
	public void reset() {
		// create a fresh constant number model for this part
		setPartModel(DecisionModelFactory.createConstantNumber(""));
		// don't forget to set the table row content...
		getPartModel().setSRowSubContent("the number ***");
		// reset the widgets to their default state
		if (constantNumberText != null) {
			// The listener is detached so that clearing the field does not run modifyText,
			// overwrite the row text set above or refresh the editor table.
			constantNumberText.removeModifyListener(this);
			constantNumberText.setText("");
			constantNumberText.addModifyListener(this);
		}
	}

}
