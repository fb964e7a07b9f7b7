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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Gives a combo for selecting, and then a sub composite for the subcategories
 */
public class EditUserInfo extends EditPart implements SelectionListener {

	/* top part of the category selector */
	private Label userInfoLabel = null;
	private Combo userInfoTypeCombo = null;

	/* main display */
	private Composite currentSubComposite;
	

	/* different sections for the user information */
	private SubEditPart currentSubPart = null;
	//the table relating the selctions from the combo to the subpart objects it represents
	private HashMap subParts; 
	
	/* the model */
	private DecisionComponent subPartModel;
	
	/* list of subparts so that we can set model*/
	private SubEditDemographicComposite demographicComposite;
	private SubEditAniInfo aniInfoComposite;
	private SubEditUserDateTime userDateTimeComposite;
	private SubEditCalledFromAni calledFromAniComposite;
	private SubEditAccountInfo accountInfoComposite;

	/* Parent Part, so we can set the editPart stuff */
	private ConditionalArgument parent = null;
	
	//the index of the current selection, so that we know when we have to reset the current subPart and when not to because someone is doing an edit on an existing part
	private int currentIndex = -1;

	
	
	/**
	 * @param parent this is the create cryteria part all these editParts are 
	 *        ultimately children of.  It handles calls to update the model <br>
	 * @param style style to style parts
	 */
	public EditUserInfo(ConditionalArgument parent, int style) {
		// Widgets go into the parent part's composite. The parent object itself is kept only to
		// pass model changes up.
		super(parent.getPartComposite(), style);
		editPartKey = "User Info";
		this.parent = parent;
		FormLayout layout = new FormLayout();
		layout.spacing = 5;		
		layout.marginWidth = 5;
		setLayout(layout);				
		// This runs before createParts, while the widgets are still null, so only the model is
		// rebuilt here.
		reset();
	}

	/**
	 * Creates the parts
	 * 
	 */
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditPart#createParts()
	 */
	public void createParts() {

		/* selector for the kind of user information */
		userInfoLabel = new Label (this, SWT.NONE);
		userInfoLabel.setText("What Information: ");
		
		userInfoTypeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The order of these items is the index that changeSelection switches on and that update
		// reads from getSubConditionalTypeIndex. Each text must also be a key in subParts.
		userInfoTypeCombo.add("Demographic");
		userInfoTypeCombo.add("Phone Numbers");		
		userInfoTypeCombo.add("Date/Time");
		userInfoTypeCombo.add("Called from This Number");
		userInfoTypeCombo.add("Account");
		userInfoTypeCombo.setVisibleItemCount(5);
		userInfoTypeCombo.addSelectionListener(this);
		
		//data for the row
		FormData userInfoLabelData = new FormData();
		userInfoLabelData.top = new FormAttachment(userInfoTypeCombo, 0, SWT.CENTER);
		userInfoLabelData.left = new FormAttachment(0);
		userInfoLabel.setLayoutData(userInfoLabelData);

		FormData userInfoTypeComboData = new FormData();
		userInfoTypeComboData.top = new FormAttachment(0);
		// The combo starts at 40% of the width so the label fits to its left.
		userInfoTypeComboData.left = new FormAttachment(40);
		userInfoTypeComboData.right = new FormAttachment(100);
		userInfoTypeCombo.setLayoutData(userInfoTypeComboData);
		
		//Creates the panels for the table rows
		createSubParts();
	}
	
	/**
	 * create the subParts
	 */
	public void createSubParts() {
		
		demographicComposite = new SubEditDemographicComposite(this, SWT.NONE);
		demographicComposite.createParts();
		setLayoutDataSubPart(demographicComposite);
		
		aniInfoComposite = new SubEditAniInfo(this, SWT.NONE);
		aniInfoComposite.createParts();
		setLayoutDataSubPart(aniInfoComposite);
		
		userDateTimeComposite = new SubEditUserDateTime(this, SWT.NONE);
		userDateTimeComposite.createParts();
		setLayoutDataSubPart(userDateTimeComposite);
		
		calledFromAniComposite = new SubEditCalledFromAni(this, SWT.NONE);
		calledFromAniComposite.createParts();
		setLayoutDataSubPart(calledFromAniComposite);
		
		accountInfoComposite = new SubEditAccountInfo(this, SWT.NONE);
		accountInfoComposite.createParts();
		setLayoutDataSubPart(accountInfoComposite);
		
		// Keys must equal the combo texts and each subpart's editPartKey. showSubPartWithName
		// looks panels up by editPartKey, and a missing key leaves a null composite.
		subParts = new HashMap();
		subParts.put("Demographic", demographicComposite);
		subParts.put("Phone Numbers", aniInfoComposite);		
		subParts.put("Date/Time", userDateTimeComposite);
		subParts.put("Called from This Number", calledFromAniComposite);		
		subParts.put("Account", accountInfoComposite);
	}
	
	private void setLayoutDataSubPart(Composite subPart) {
		//data for the row
		FormData subPartFormData = new FormData();
		// Every subpart is anchored to the same spot below the combo. They overlap, so only one
		// may be visible at a time.
		subPartFormData.top = new FormAttachment(userInfoTypeCombo);
		subPartFormData.left = new FormAttachment(0);
		subPartFormData.right = new FormAttachment(100);
		subPart.setLayoutData(subPartFormData);
		subPart.setVisible(false);
	}
	
	/**
	 * @param e
	 */
	public void widgetSelected(SelectionEvent e) {
		
		int comboSelectionIndex = ((Combo) e.getSource()).getSelectionIndex();
		changeSelection(comboSelectionIndex, null);

	}
	
	/**
	 * An index from 0 to 4 picks a category, and any other value (such as -1 for no selection)
	 * resets the part. A null model means the user picked the category: the subpart's own model is
	 * pushed up and the table refreshed. A non-null model is an existing condition being loaded,
	 * so it is used as is and the subpart is not reset.
	 */
	public void changeSelection(int index, DecisionComponent thePartModel) {
		boolean showEditPart = true;
		boolean isComplete = false;
		
		switch(index) {
			case 0: 
				currentSubPart = demographicComposite;
				break;
			case 1: 
				currentSubPart = aniInfoComposite;
				break;
			case 2: 
				currentSubPart = userDateTimeComposite;
				break;
			case 3: 
				currentSubPart = calledFromAniComposite;
				// This category has no widgets and nothing more to choose, so its model is
				// complete as soon as it is selected.
				isComplete = true;
				break;
			case 4: 
				currentSubPart = accountInfoComposite;
				break;
			default:
				showEditPart = false;				
				currentSubPart = null;				
		}
		
		if(showEditPart) {
			if(thePartModel == null) {
				// Only a change of category resets the subpart, so re-picking the current category
				// keeps the choices already made in it.
				boolean changed = currentIndex != index;
				if(changed) {
					currentIndex = index;
					currentSubPart.reset();					
				}
				DecisionComponent theSubPartModel = currentSubPart.getSubPartModel();
				if(changed || isComplete) {
					theSubPartModel.setComplete(isComplete);
				}
				setPartModel(theSubPartModel);
				DecisionEditorDialog.INSTANCE.updateTableModel();
			} else {
				currentIndex = index;
				setPartModel(thePartModel);
			}
			userInfoTypeCombo.select(index);
			showSubPartWithName(currentSubPart.editPartKey);
		} else {
			reset();
		}		
	}

	private void showSubPartWithName(String subPartName) {
		if(currentSubComposite != null) {
			currentSubComposite.setVisible(false);
		}
		// The name must be a subParts key, or the next line fails on null.
		currentSubComposite = (Composite)subParts.get(subPartName);
		currentSubComposite.layout(true);
		currentSubComposite.setVisible(true);
	}
	

	/**
	 * 
	 * @param e
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		
		
	}

	/**
	 * @param subPartModel the subPartModel to set
	 */
	public void setPartModel(DecisionComponent subPartModel) {
		this.subPartModel = subPartModel;
		parent.setConditionalPartModel(subPartModel);  //handle resetting model up the line
	}

	/**
	 * @return the subPartModel
	 */
	public DecisionComponent getPartModel() {
		return subPartModel;
	}
	
	/**
	 * update the widgets connected to information extracted from the model
	 */
	public void update(DecisionComponent newModel) {
		
		// If the model's index is out of range, changeSelection leaves currentSubPart null and no
		// subpart is filled.
		changeSelection(newModel.getSubConditionalTypeIndex(), newModel);
		if(currentSubPart != null) {
			currentSubPart.update(newModel);
		}
	}

	/**
	 * Reset objects
	 */
	public void reset() {

		subPartModel = DecisionModelFactory.createUserInfo();
		subPartModel.setSRowSubContent("user information");
		
		if(userInfoTypeCombo != null) {
			
			// The listener is detached so that clearing the selection cannot re-enter
			// widgetSelected and changeSelection.
			userInfoTypeCombo.removeSelectionListener(this);
			userInfoTypeCombo.deselectAll();
			userInfoTypeCombo.addSelectionListener(this);
				
			demographicComposite.setVisible(false);
			aniInfoComposite.setVisible(false);		
			userDateTimeComposite.setVisible(false);
			calledFromAniComposite.setVisible(false);
			accountInfoComposite.setVisible(false);

			demographicComposite.reset();
			aniInfoComposite.reset();			
			userDateTimeComposite.reset();
			calledFromAniComposite.reset();
			accountInfoComposite.reset();
		
		}
		currentSubPart = null;
	}

}
