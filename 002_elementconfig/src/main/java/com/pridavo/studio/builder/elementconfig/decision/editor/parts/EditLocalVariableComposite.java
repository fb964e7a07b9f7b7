/*
 * Edits a decision operand that refers to a local variable chosen from a read-only list.
 * createParts fills the combo with the display names of the settings on every element whose source
 * ends with SetValueAction. Each change of the combo text runs modifyText, which stores the name
 * and summary in the part model and refreshes the dialog's table. The constructor's reset runs
 * before the combo exists, so at that point it only sets the model.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ActionElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditLocalVariableComposite extends EditPart implements ModifyListener{

	public Combo localVariableCombo = null;	
	/**
	 * Names shown in the combo, as computed by the last createParts call.
	 */
	private String[] localVariableData;
	
	public EditLocalVariableComposite(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Local Variable";
		FormLayout layout = new FormLayout();
		layout.spacing = 5;
		layout.marginWidth = 5;
		this.setLayout(layout);

		reset();
	}
	
	/**
	 * An empty selection is stored as "", marked incomplete, and shown as *** in the summary. A
	 * choice x gives the text Local Variable named "x" and a complete part.
	 */
	public void modifyText(ModifyEvent e) {
		// update the decision model and text panel
		String localVariableName = localVariableCombo.getText();

		DecisionComponent thePartModel = getPartModel();
		String insert = null;
		
		if (localVariableName != null && !"".equals(localVariableName)) {
			insert = localVariableName;
			thePartModel.setComplete(true);
		} else {
			localVariableName = "";
			insert = "***";
			thePartModel.setComplete(false);
		} 
		String text = "Local Variable named \"" + insert + "\"";
		thePartModel.setAttribute("name", localVariableName); 							
		thePartModel.setSRowSubContent(text);
		
		setPartModel(thePartModel);
		
		// update the decision model and text panel
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}

	
	public void createParts() {

		Label localVariableLabel = new Label(this, SWT.NONE);
		localVariableLabel.setText("Variable Name: ");

		// read-only, so only listed variable names can be chosen
		localVariableCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		localVariableData = getLocalVariableList();
		if (localVariableData != null){
			localVariableCombo.setItems(localVariableData);
			// Index -1 leaves nothing selected, so the part stays incomplete until the user picks
			// a name.
			localVariableCombo.select(-1);			
		} 
		
		// position the labels
		FormData localVariableLabelData = new FormData();
		// The label is centred on the combo at the left edge, and the combo spans from 40% of the
		// width to the right edge.
		localVariableLabelData.top = new FormAttachment(localVariableCombo, 0, SWT.CENTER);
		localVariableLabelData.left = new FormAttachment(0);
		localVariableLabel.setLayoutData(localVariableLabelData);

		// position the combo panels
		FormData localVariableTextData = new FormData();
		localVariableTextData.top = new FormAttachment(0);
		localVariableTextData.left = new FormAttachment(40);
		localVariableTextData.right = new FormAttachment(100);
		localVariableCombo.setLayoutData(localVariableTextData); 
	
		localVariableCombo.addModifyListener(this);
		
	}
	
	/**
	 * Gathers setting display names from elements whose source ends with SetValueAction, drops
	 * repeats through a HashSet, then sorts them. For example, names b, a, b give a, b. No matches
	 * give an empty array, never null.
	 */
	private String[] getLocalVariableList(){
		List<Element> elements = DecisionEditorDialog.INSTANCE.getElements();
		List<String> variablesList = new ArrayList<String>();
		
		int numElements = elements.size();
		for(int i = 0; i < numElements; i++){
			Element element = elements.get(i);
			if (element.getSrc() != null && element.getSrc().endsWith("SetValueAction")){
				// The cast assumes such elements carry an ActionElementConfig.
				ActionElementConfig configElement =  (ActionElementConfig)element.getElementConfig();
				List<SettingModel> settingModelList = configElement.getSettingsRoot().getSettingModelList();
				
				int settingsCount = settingModelList.size();
				for(int j = 0; j < settingsCount; j++) {
					variablesList.add(settingModelList.get(j).getDisplayName());
				}
				
			}	
		}
		
		List<String> variablesToReturn = new ArrayList<String>(new HashSet<String>(variablesList));
		
		int numVariablesToReturn = variablesToReturn.size();
		if(numVariablesToReturn == 0){
			return new String[0];
		}
					
		String[] arrayToReturn = variablesToReturn.toArray(new String[numVariablesToReturn]);
		Arrays.sort(arrayToReturn);
		
		return arrayToReturn;
	}

	/**
	 * The combo is read-only, so the stored name is shown only if it is one of the listed items.
	 */
	public void update(DecisionComponent newModel) {
		setPartModel(newModel);
		localVariableCombo.setText(newModel.getAttribute("name"));
	}

	/**
	 * Detaches the listener while clearing the selection, so the fresh blank model is not
	 * rewritten by modifyText.
	 */
	public void reset() {
		
		setPartModel(DecisionModelFactory.createLocalVariable(""));
		getPartModel().setSRowSubContent("Local Variable named \"***\"");
		if (localVariableCombo != null) {
			localVariableCombo.removeModifyListener(this);
			localVariableCombo.deselectAll();
			localVariableCombo.addModifyListener(this);			
		}
	}

}
