package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edit part for a constant string argument. The model stores the typed text under "value" and is
 * complete whenever that text is non-empty.
 */
public class EditConstantStringComposite extends EditPart implements ModifyListener {

	public Text constantStringText = null;

	public EditConstantStringComposite(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Constant String";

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
		// create the constant string label and text field
		Label constantStringLabel = new Label(this, SWT.NONE);
		constantStringLabel.setText("Constant String: ");

		constantStringText = new Text(this, SWT.BORDER | SWT.SINGLE);

		// create the constant string form data and assign to the label
		FormData constantStringLabelData = new FormData();
		constantStringLabelData.top = new FormAttachment(constantStringText, 0, SWT.CENTER);
		constantStringLabelData.left = new FormAttachment(0);
		constantStringLabel.setLayoutData(constantStringLabelData);

		// create the constant string form data and assign to the text field
		FormData constantStringTextlData = new FormData();
		constantStringTextlData.top = new FormAttachment(0);
		constantStringTextlData.left = new FormAttachment(40);
		constantStringTextlData.right = new FormAttachment(100);
		constantStringText.setLayoutData(constantStringTextlData);
		constantStringText.addModifyListener(this);
	}

	@Override
	public void modifyText(ModifyEvent e) {
		String value = constantStringText.getText();
		DecisionComponent thePartModel = getPartModel();
		
		String insert = null;
		// Only empty text counts as invalid; whitespace-only text is accepted. For example, "abc"
		// gives the row text: the string "abc".
		if(value == null || "".equals(value)) {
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
		
		String text = "the string \"" + insert + "\"";

		// add the string attribute to the model
		thePartModel.setAttribute("value", value);
		thePartModel.setSRowSubContent(text);
		
		setPartModel(thePartModel);
		// update the decision editor
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {		
	}

	@Override
	public void update(DecisionComponent newModel) {
		// set the part model to be the new model
		this.setPartModel(newModel);
		// setText fires modifyText, which rebuilds completeness and the row text from the loaded
		// value. setPartModel must come first so that this edits newModel.
		constantStringText.setText(newModel.getAttribute("value"));
	}

	@Override
	public void reset() {
		// create a fresh constant string model for this part
		setPartModel(DecisionModelFactory.createConstantString(""));
		// don't forget to set the table row content...
		getPartModel().setSRowSubContent("the string \"***\"");
		// reset the widgets to their default state
		if (constantStringText != null) {
			// The listener is detached so that clearing the field does not run modifyText or
			// refresh the editor table.
			constantStringText.removeModifyListener(this);
			constantStringText.setText("");
			constantStringText.addModifyListener(this);
		}
	}

}
