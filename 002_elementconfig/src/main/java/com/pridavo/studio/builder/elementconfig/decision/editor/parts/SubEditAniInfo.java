/*
 * Lets the user pick, with two radio buttons, whether a decision reads the user's first phone
 * number or how many phone numbers are listed, and mirrors that choice in a sub-part model.
 * widgetSelected maps the clicked label to a type code and row text, marks the model complete and
 * refreshes the dialog's table view. update selects the button for a model's type, and reset makes
 * a fresh model and clears both buttons.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * gets sub info selected for phone info
 */
public class SubEditAniInfo extends SubEditPart implements SelectionListener {

	/* top part of the category selector */
	private Button first = null;
	private Button numDiff = null;
	/**
	 * The button chosen last, cleared on the next click; null while nothing is chosen.
	 */
	private Button currentSelectedButton = null;	
	
	/**
	 * Keys must match the button texts in createParts, because widgetSelected looks the clicked
	 * label up here.
	 */
	private static HashMap DISPLAY_TO_REAL = new HashMap();
	
	static {		
		DISPLAY_TO_REAL.put("first phone number", "first");
		DISPLAY_TO_REAL.put("total phone numbers", "num_diff");		
	}
	
	/**
	 * @param parent composite that will be the parent of this composite
	 * @param style the style for parts
	 */
	public SubEditAniInfo(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Phone Numbers";
		FormLayout layout = new FormLayout();
		layout.spacing = 5;		
		layout.marginWidth = 5;
		layout.marginBottom = 5;
		layout.marginTop = 5;
		setLayout(layout);				
		// Called before createParts, so reset sees null buttons and only builds the model.
		reset();
	}	

	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditPart#createParts()
	 */
	public void createParts() {
		
		/* Selectors for what phone information you want */
		Label aniInfoTypeLabel = new Label (this, SWT.CENTER);
		aniInfoTypeLabel.setText("What Phone Information: ");
		
		first = new Button(this, SWT.RADIO);
		first.setText("first phone number");
		first.addSelectionListener(this);
		
		numDiff = new Button(this, SWT.RADIO);
		numDiff.setText("total phone numbers");
		numDiff.addSelectionListener(this);		
		
		//data for the row
		FormData aniInfoTypeLabelData = new FormData();
		// The label is centered on the first button, and the second button sits below the first,
		// both left-aligned to the label's right edge.
		aniInfoTypeLabelData.top = new FormAttachment(first, 0, SWT.CENTER);
		aniInfoTypeLabelData.left = new FormAttachment(0);
		aniInfoTypeLabel.setLayoutData(aniInfoTypeLabelData);

		FormData firstData = new FormData();
		firstData.top = new FormAttachment(0);
		firstData.left = new FormAttachment(aniInfoTypeLabel);
		first.setLayoutData(firstData);
		
		FormData numDiffData = new FormData();
		numDiffData.top = new FormAttachment(first);
		numDiffData.left = new FormAttachment(aniInfoTypeLabel);
		numDiff.setLayoutData(numDiffData);

	}

	/**
	 * @param e
	 */
	public void widgetSelected(SelectionEvent e) {

		if(currentSelectedButton != null) {
			currentSelectedButton.setSelection(false);
		}
		currentSelectedButton = (Button)e.getSource();
		
		DecisionComponent theSubPartModel = getSubPartModel();
		theSubPartModel.setComplete(true);
		
		String type = currentSelectedButton.getText();
		String text = null;
		// Any label other than "first phone number" gets the count text; clicking "total phone
		// numbers" stores type "num_diff" with "the number of phone numbers listed for the user".
		if("first phone number".equals(type)) {
			text = "the first phone number listed for the user";
		} else {
			text = "the number of phone numbers listed for the user";
		}
		theSubPartModel.setAttribute("type", DISPLAY_TO_REAL.get(type).toString());
		theSubPartModel.setSRowSubContent(text);
		
		setSubPartModel(theSubPartModel);		
		
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();

	}
	
	/**
	 * 
	 * @param e
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		
		
	}

	/**
	 * update the widgets connected to information extracted from the model
	 * there are 2 buttons, and only 1 can be selected
	 */
	public void update(DecisionComponent newModel) {
		setSubPartModel(newModel);
		
		String type = newModel.getAttribute("type");
		// A null or unknown type leaves both buttons cleared.
		if("first".equals(type)) {
			currentSelectedButton = first;
			first.setSelection(true);
			numDiff.setSelection(false);
		} else if("num_diff".equals(type)) {
			currentSelectedButton = numDiff;			
			first.setSelection(false);
			numDiff.setSelection(true);			
		} else { // no known type, nothing selected
			currentSelectedButton = null;
			first.setSelection(false);
			numDiff.setSelection(false);
		}
	}

	/**
	 * reset the sub part
	 */
	public void reset() {
		
		// The type stays empty until a button is picked.
		setSubPartModel(DecisionModelFactory.createAniInfo(""));
		getSubPartModel().setSRowSubContent("the user's phone number information");
		
		// first is null during the constructor's call; listeners are detached while clearing so no
		// selection handling runs on the new model.
		if(first != null) {
			first.removeSelectionListener(this);
			first.setSelection(false);
			first.addSelectionListener(this);
			
			numDiff.removeSelectionListener(this);
			numDiff.setSelection(false);	
			numDiff.addSelectionListener(this);
		}
	}

}
