/*
 * Shows three radio buttons that choose which account value of the current user a decision uses,
 * and keeps a sub-part model in step with that choice. A click goes through widgetSelected, which
 * turns the button label into a stored type code through DISPLAY_TO_REAL, marks the model complete
 * and refreshes the dialog's table view. update goes the other way and selects the button matching
 * a model's type. reset must cope with being called from the constructor, before createParts has
 * built any button.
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
 * gets the sub info selected for account info
 */
public class SubEditAccountInfo extends SubEditPart implements SelectionListener {

	/* top part of the category selector */
	private Button pinButton = null;
	private Button accountNumberButton = null;
	private Button externalUidButton = null;
	/**
	 * The button this part selected last, so the next click can clear it; null while no choice is
	 * shown.
	 */
	private Button currentSelectedButton = null;
	
	/**
	 * Maps each stored type code to its button label, the inverse of DISPLAY_TO_REAL.
	 */
	public static HashMap REAL_TO_DISPLAY = new HashMap();
	/**
	 * Keys must equal the button texts set in createParts exactly, since widgetSelected looks up
	 * the clicked label here.
	 */
	private static HashMap DISPLAY_TO_REAL = new HashMap();
	
	static {
		REAL_TO_DISPLAY.put("pin", "PIN");
		REAL_TO_DISPLAY.put("account_number", "account number");
		REAL_TO_DISPLAY.put("external_uid", "external user ID");
		
		DISPLAY_TO_REAL.put("PIN", "pin");
		DISPLAY_TO_REAL.put("account number", "account_number");
		DISPLAY_TO_REAL.put("external user ID", "external_uid");
	}
	

	/**
	 * @param parent composite that will be the parent of this composite
	 * @param style the style for parts
	 */
	public SubEditAccountInfo(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Account";
		FormLayout layout = new FormLayout();
		layout.spacing = 5;		
		layout.marginWidth = 5;
		layout.marginBottom = 5;
		layout.marginTop = 5;
		setLayout(layout);				
		// Runs before createParts, so the buttons are still null and only a fresh model is made.
		reset();
	}
	
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditPart#createParts()
	 */
	/**
	 * create the parts
	 */
	public void createParts() {
		
		Label accountTypeLabel = new Label (this, SWT.NONE);
		accountTypeLabel.setText("What Account Information: ");
		
		pinButton = new Button(this, SWT.RADIO);
		pinButton.setText("PIN");
		pinButton.addSelectionListener(this);
		
		accountNumberButton = new Button(this, SWT.RADIO);
		accountNumberButton.setText("account number");		
		accountNumberButton.addSelectionListener(this);
		
		externalUidButton = new Button(this, SWT.RADIO);
		externalUidButton.setText("external user ID");		
		externalUidButton.addSelectionListener(this);
		
		//data for the row
		FormData accountTypeLabelData = new FormData();
		// The label is centered vertically on the first button; each button then hangs below the
		// previous one, all starting at the label's right edge.
		accountTypeLabelData.top = new FormAttachment(pinButton, 0, SWT.CENTER);
		accountTypeLabelData.left = new FormAttachment(0);
		accountTypeLabel.setLayoutData(accountTypeLabelData);

		FormData pinButtonData = new FormData();
		pinButtonData.top = new FormAttachment(0);
		pinButtonData.left = new FormAttachment(accountTypeLabel);
		pinButton.setLayoutData(pinButtonData);
		
		FormData accountNumberButtonData = new FormData();
		accountNumberButtonData.top = new FormAttachment(pinButton);
		accountNumberButtonData.left = new FormAttachment(accountTypeLabel);
		accountNumberButton.setLayoutData(accountNumberButtonData);
		
		FormData externalUidButtonData = new FormData();
		externalUidButtonData.top = new FormAttachment(accountNumberButton);
		externalUidButtonData.left = new FormAttachment(accountTypeLabel);
		externalUidButton.setLayoutData(externalUidButtonData);
	}

	/**
	 * @param e
	 */
	public void widgetSelected(SelectionEvent e) {
		if(currentSelectedButton != null) {
			currentSelectedButton.setSelection(false);
		}
		// The source is one of the three radio buttons, because this part registers itself as
		// listener only on them.
		currentSelectedButton = (Button)e.getSource();
		currentSelectedButton.setSelection(true);
		
		DecisionComponent theSubPartModel = getSubPartModel();
		theSubPartModel.setComplete(true);
		
		String type = currentSelectedButton.getText();
		String text = "the current user's " + type;
		// For example, clicking "account number" stores type "account_number" and row text "the
		// current user's account number"; a label with no entry in DISPLAY_TO_REAL would throw
		// here.
		theSubPartModel.setAttribute("type", DISPLAY_TO_REAL.get(type).toString());
		theSubPartModel.setSRowSubContent(text);
		
		setSubPartModel(theSubPartModel);				
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();		
	}

	/**
	 * @param e
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		
		
	}
	
	/**
	 * update the widgets connected to information extracted from the model
	 * there are 3 buttons, and only 1 can be selected
	 */
	public void update(DecisionComponent newModel) {
		setSubPartModel(newModel);
		
		// A null or unrecognised type falls to the last branch and leaves no button selected.
		String type = newModel.getAttribute("type");		
		if("pin".equals(type)) {
			currentSelectedButton = pinButton;
			pinButton.setSelection(true);
			accountNumberButton.setSelection(false);	
			externalUidButton.setSelection(false);
		} else if("account_number".equals(type)) {
			currentSelectedButton = accountNumberButton;			
			pinButton.setSelection(false);
			accountNumberButton.setSelection(true);	
			externalUidButton.setSelection(false);
		} else if("external_uid".equals(type)) {
			currentSelectedButton = externalUidButton;
			pinButton.setSelection(false);
			accountNumberButton.setSelection(false);	
			externalUidButton.setSelection(true);	
		} else { // no known type, nothing selected
			currentSelectedButton = null;
			pinButton.setSelection(false);
			accountNumberButton.setSelection(false);	
			externalUidButton.setSelection(false);
		}
	}

	/**
	 * reset the sub part
	 */
	public void reset() {
		// Starts from an account model with an empty type and a placeholder row text until a
		// button is chosen.
		setSubPartModel(DecisionModelFactory.createAccountInfo(""));
		getSubPartModel().setSRowSubContent("the current user's ***");
		
		// Buttons are null when reset runs from the constructor; the listener is taken off around
		// each clear so widgetSelected cannot run on the fresh model.
		if(pinButton != null) {
			pinButton.removeSelectionListener(this);
			pinButton.setSelection(false);
			pinButton.addSelectionListener(this);
			
			accountNumberButton.removeSelectionListener(this);
			accountNumberButton.setSelection(false);	
			accountNumberButton.addSelectionListener(this);			
			
			externalUidButton.removeSelectionListener(this);
			externalUidButton.setSelection(false);	
			externalUidButton.addSelectionListener(this);
		}
		
	}

}
