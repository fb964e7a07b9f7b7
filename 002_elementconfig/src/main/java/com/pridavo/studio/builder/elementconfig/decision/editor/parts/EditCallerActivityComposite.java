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
 * Edit part for a "Caller Activity" argument. A read-only combo picks one of four sub parts, which
 * all share the area below the combo; at most one is shown at a time.
 */
public class EditCallerActivityComposite extends EditPart implements SelectionListener {

	private Label callerActivityTypeLabel = null;
	public Combo activityTypeCombo = null;
	private Composite currentSubComposite;
	private SubEditPart currentSubPart = null;
	private HashMap subParts;
	private DecisionComponent subPartModel;

	private SubEditNthElementNameComposite nthElementNameComposite;
	private SubEditNthExitStateNameComposite nthExitStateNameComposite;
	private SubEditNumberTimesElementVisited numberTimesElementVisited;
	private SubEditNumberTimesExitStateVisited numberTimesExitStateVisited;
	private ConditionalArgument parent;

	/**
	 * Index of the sub part last chosen through the combo; -1 means none yet, so the first pick of
	 * any index resets that sub part.
	 */
	private int currentIndex = -1;

	public EditCallerActivityComposite(ConditionalArgument parent, int style) {
		super(parent.getPartComposite(), style);
		editPartKey = "Caller Activity";
		this.parent = parent;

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
		// create the activity type label and combo box
		callerActivityTypeLabel = new Label(this, SWT.NONE);
		callerActivityTypeLabel.setText("Activity Type:");

		activityTypeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		activityTypeCombo.add("Nth Element Name");
		activityTypeCombo.add("Nth Exit State Name");
		activityTypeCombo.add("Number of Times Visited Element");
		activityTypeCombo.add("Number of Times the Exit State");
		activityTypeCombo.setVisibleItemCount(4);
		activityTypeCombo.addSelectionListener(this);

		// create the activity type form data and assign to type label
		FormData callerActivityTypeLabelData = new FormData();
		callerActivityTypeLabelData.top = new FormAttachment(activityTypeCombo, 0, SWT.CENTER);
		callerActivityTypeLabelData.left = new FormAttachment(0);
		callerActivityTypeLabel.setLayoutData(callerActivityTypeLabelData);

		// create the activity type form data and assign to type combo
		FormData activityTypeComboData = new FormData();
		activityTypeComboData.top = new FormAttachment(0);
		activityTypeComboData.left = new FormAttachment(40);
		activityTypeComboData.right = new FormAttachment(100);
		activityTypeCombo.setLayoutData(activityTypeComboData);

		// create the various types of sub parts
		this.createSubParts();
	}

	public void createSubParts() {
		nthElementNameComposite = new SubEditNthElementNameComposite(this, SWT.NONE);
		nthElementNameComposite.createParts();
		setLayoutDataSubPart(nthElementNameComposite);

		nthExitStateNameComposite = new SubEditNthExitStateNameComposite(this, SWT.NONE);
		nthExitStateNameComposite.createParts();
		setLayoutDataSubPart(nthExitStateNameComposite);

		numberTimesElementVisited = new SubEditNumberTimesElementVisited(this, SWT.NONE);
		numberTimesElementVisited.createParts();
		setLayoutDataSubPart(numberTimesElementVisited);

		numberTimesExitStateVisited = new SubEditNumberTimesExitStateVisited(this, SWT.NONE);
		numberTimesExitStateVisited.createParts();
		setLayoutDataSubPart(numberTimesExitStateVisited);

		subParts = new HashMap();
		// Keys must equal each sub part's editPartKey, because showSubPartWithName looks sub parts
		// up by that key; a mismatch makes the lookup return null.
		subParts.put("Nth Element Name", nthElementNameComposite);
		subParts.put("Nth Exit State Name", nthExitStateNameComposite);
		subParts.put("Number of Times Visited Element", numberTimesElementVisited);
		subParts.put("Number of Times the Exit State", numberTimesExitStateVisited);
	}

	private void setLayoutDataSubPart(Composite subPart) {
		FormData subPartFormData = new FormData();
		// Every sub part is attached just below the combo and starts hidden, so only the selected
		// one occupies that space.
		subPartFormData.top = new FormAttachment(activityTypeCombo);
		subPartFormData.left = new FormAttachment(0);
		subPartFormData.right = new FormAttachment(100);
		subPart.setLayoutData(subPartFormData);
		subPart.setVisible(false);
	}

	public Composite getCurrentSelectedActivityComposite() {
		return currentSubComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// getSelectionIndex gives -1 when nothing is selected; changeSelection then resets this
		// part.
		int comboSelectionIndex = ((Combo)e.getSource()).getSelectionIndex();
		changeSelection(comboSelectionIndex, null);
	}

	/**
	 * Index 0-3 follows the combo item order; any other value resets the whole part. A null model
	 * means the pick came from the combo, and a non-null model is an existing one being loaded by
	 * update().
	 */
	public void changeSelection(int index, DecisionComponent thePartModel) {
		boolean showEditPart = true;
		switch (index) {
		// set the correct sub part
		case 0:
			currentSubPart = nthElementNameComposite; 
			break;
		case 1:
			currentSubPart = nthExitStateNameComposite;
			break;
		case 2:
			currentSubPart = numberTimesElementVisited;
			break;
		case 3:
			currentSubPart = numberTimesExitStateVisited; 
			break;
		default:
			showEditPart = false;
			currentSubPart = null;
			break;
		}

		if (showEditPart) {
			// if the part model passed in is null, it means the sub part does
			// not have an existing part model associated with it, so set the
			// argument parts model to the sub parts model, otherwise, reset the
			// argument parts model with the new model
			if (thePartModel == null) {
				// if the sub part has changed, reset it...
				if (currentIndex != index) {
					// The sub part is cleared only when the type actually changes, so picking the
					// same type again keeps what was entered.
					currentIndex = index;
					currentSubPart.reset();
				}
				setPartModel(currentSubPart.getSubPartModel());
			} else {
				currentIndex = index;
				setPartModel(thePartModel);
			}
			// make sure the activity type combo is updated properly
			activityTypeCombo.select(index);
			// update the decision editor
			DecisionEditorDialog.INSTANCE.updateTableModel();
			
			// show the sub part
			showSubPartWithName(currentSubPart.editPartKey);
		} else {
			this.reset();
		}		
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {	
	}

	private void showSubPartWithName(String subPartName) {
		if (currentSubComposite != null) {
			currentSubComposite.setVisible(false);
		}
		currentSubComposite = (Composite) subParts.get(subPartName);
		currentSubComposite.layout(true);
		currentSubComposite.setVisible(true);
	}

	@Override
	public void setPartModel(DecisionComponent subPartModel) {
		this.subPartModel = subPartModel;
		parent.setConditionalPartModel(subPartModel);
	}

	@Override
	public DecisionComponent getPartModel() {
		return subPartModel;
	}

	@Override
	public void update(DecisionComponent newModel) {
		// changeSelection publishes newModel first, then the chosen sub part fills its widgets
		// from it. An index outside 0-3 leaves currentSubPart null, so nothing is loaded.
		this.changeSelection(newModel.getSubConditionalTypeIndex(), newModel);
		if (currentSubPart != null) {
			currentSubPart.update(newModel);
		}
	}

	@Override
	public void reset() {
		// create a fresh caller activity model for this part
		subPartModel = DecisionModelFactory.createCallerActivity();
		// don't forget to set the table row content...
		subPartModel.setSRowSubContent("caller activity");
		// reset the widgets to their default state
		if (activityTypeCombo != null) {
			// The listener is detached while the combo is cleared, so the reset cannot call back
			// into changeSelection.
			activityTypeCombo.removeSelectionListener(this);
			activityTypeCombo.deselectAll();
			activityTypeCombo.addSelectionListener(this);
			nthElementNameComposite.setVisible(false);
			nthExitStateNameComposite.setVisible(false);
			numberTimesElementVisited.setVisible(false);
			numberTimesExitStateVisited.setVisible(false);
			nthElementNameComposite.reset();
			nthExitStateNameComposite.reset();
			numberTimesElementVisited.reset();
			numberTimesExitStateVisited.reset();
		}
		currentSubPart = null;	
	}

}
