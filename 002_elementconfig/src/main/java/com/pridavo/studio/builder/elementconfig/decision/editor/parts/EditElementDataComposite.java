/*
 * Edits a decision operand that reads a named variable from another call flow element. The element
 * combo lists the names of the dialog's elements. Picking one refills the variable combo from
 * getElementData, which finds the element by name and gathers variable names according to its
 * type. Edits in the variable combo run updateModel, as do element selections once reset has
 * attached this object as a listener. updateModel writes the name and variable attributes and the
 * summary text into the part model, then refreshes the dialog's table. The constructor calls reset
 * before createParts has built any widgets, so reset skips widget work until then.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.audium.server.voiceElement.ElementData;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditElementDataComposite extends EditPart implements SelectionListener, ModifyListener{

	/**
	 * Read-only list of element names, filled once in createParts in the order the dialog returns
	 * its elements.
	 */
	private Combo elementNameListCombo = null;	
	/**
	 * Editable, so a variable name that is not in the list can also be typed.
	 */
	private Combo variableNameCombo = null;	

	// Constructor

	public EditElementDataComposite(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Element Data";
		FormLayout layout = new FormLayout();
		layout.spacing = 5;
		layout.marginWidth = 5;
		this.setLayout(layout);

		// The combos are still null here, so this call only installs the blank model.
		reset();
	}

	/**
	 * Must run after construction, since updateModel, update and the listeners all dereference
	 * both combos.
	 */
	public void createParts() {

		Label elementNameLabel = new Label(this, SWT.NONE);
		elementNameLabel.setText("Element Name: ");

		Label variableLabelName = new Label(this, SWT.NONE);
		variableLabelName.setText("Variable Name: ");

		elementNameListCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		// get the elements and fill the combo box
		List elements = DecisionEditorDialog.INSTANCE.getElements();
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			elementNameListCombo
					.add(((Element) iterator.next()).getName());
		}
		
		variableNameCombo = new Combo(this, SWT.DROP_DOWN);
		
		// position the labels
		FormData elementNameLabelFormData = new FormData();
		// Each label is vertically centred on its combo and pinned to the left edge. The combos
		// run from 40% of the width to the right edge, with the variable combo placed under the
		// element combo.
		elementNameLabelFormData.top = new FormAttachment(elementNameListCombo, 0, SWT.CENTER);
		elementNameLabelFormData.left = new FormAttachment(0);
		elementNameLabel.setLayoutData(elementNameLabelFormData);
		FormData variableNameLabelFormData = new FormData();
		variableNameLabelFormData.top = new FormAttachment(variableNameCombo, 0, SWT.CENTER);
		variableNameLabelFormData.left = new FormAttachment(0);
		variableLabelName.setLayoutData(variableNameLabelFormData);

		// position the text panels
		FormData elementListLabelFormData = new FormData();
		elementListLabelFormData.top = new FormAttachment(0);
		elementListLabelFormData.left = new FormAttachment(40);
		elementListLabelFormData.right = new FormAttachment(100);
		elementNameListCombo.setLayoutData(elementListLabelFormData); 
		FormData variableNameComboFormData = new FormData();
		variableNameComboFormData.top = new FormAttachment(elementNameListCombo);
		variableNameComboFormData.left = new FormAttachment(40);
		variableNameComboFormData.right = new FormAttachment(100);
		variableNameCombo.setLayoutData(variableNameComboFormData); 

		elementNameListCombo.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
	
				String element = ((Combo)e.getSource()).getText();
				// Choosing an element replaces the variable list with that element's sorted names
				// and selects the first. A null result (unknown element, unhandled type or no
				// names) empties the list instead.
				String[] elementData = getElementData(element);
				
				if (elementData != null) {
					variableNameCombo.setItems(elementData);
					variableNameCombo.select(0);
				}
				else {
					variableNameCombo.removeAll();
				}
			}
	
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter on the combo is handled the same as a normal selection.
				widgetSelected(e);
				
			}
		});


		variableNameCombo.addModifyListener(this);
	}
	
	
	/**
	 * This object is registered on the element combo only inside reset, so this handler fires only
	 * after reset has run while the widgets exist.
	 */
	public void widgetSelected(SelectionEvent e) {
		// update the decision model and text panel
		updateModel();
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	public void modifyText(ModifyEvent e) {
		
		// update the decision model and text panel
		updateModel();
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}

	/**
	 * Marks the model complete, then clears the flag if either combo is empty. Empty fields are
	 * stored as "" but shown as *** in the summary. For example, element Menu with no variable
	 * gives name "Menu", variable "", text element data from element "Menu" and variable name
	 * "***", and complete false.
	 */
	public void updateModel() {

		String elementName = elementNameListCombo.getText();
		String variableName = variableNameCombo.getText();

		DecisionComponent thePartModel = getPartModel();
		thePartModel.setComplete(true);

		String insertName = null;
		String insertVariable = null;

		if (elementName != null && !"".equals(elementName)) {
			insertName = elementName;
		} else {
			elementName = "";
			insertName = "***";
			thePartModel.setComplete(false);
		}
		if (variableName != null && !"".equals(variableName)) {
			insertVariable = variableName;
		} else {
			variableName = "";
			insertVariable = "***";
			thePartModel.setComplete(false);
		}

		String text = "element data from element \""
				+ insertName + "\" and variable name \""
				+ insertVariable + "\"";
		thePartModel.setAttribute("name", elementName); 
		thePartModel.setAttribute("variable", variableName);

		thePartModel.setSRowSubContent(text);
		setPartModel(thePartModel);
	}

	/**
	 * Loads a stored model into the widgets. It selects the element whose name matches the name
	 * attribute, and clears the selection when the attribute is null or not in the list.
	 */
	public void update(DecisionComponent newModel) {

		setPartModel(newModel);
		String name = newModel.getAttribute("name");
		if (name == null) {
			elementNameListCombo.deselectAll();
		} else {
			int index = elementNameListCombo.indexOf(name);
			if (index == -1) {
				elementNameListCombo.deselectAll();
			} else {
				elementNameListCombo.select(index);
			}
		}
		
		// The variable list is replaced only when the element yields at least one name; otherwise
		// the previous items stay. The stored variable is then typed in even if it is not among
		// them.
		String[] variables = getElementData(name);
		String variable = newModel.getAttribute("variable");
		if (variables != null && variables.length > 0) {
			variableNameCombo.setItems(variables);
		}
		
		if (variable != null){
			variableNameCombo.setText(variable);			
		}
			
	}

	/**
	 * Installs a blank element model with *** placeholders. Listeners are detached while the
	 * widgets are cleared, so clearing does not run the update handlers against the fresh model,
	 * and are then reattached.
	 */
	public void reset() {
		
		setPartModel(DecisionModelFactory.createElement("", ""));
		getPartModel().setSRowSubContent("element data from element \"***\" and variable name \"***\"");

		if (elementNameListCombo != null) {
			elementNameListCombo.removeSelectionListener(this);
			elementNameListCombo.deselectAll();
			elementNameListCombo.addSelectionListener(this);
			
			variableNameCombo.removeModifyListener(this);
			variableNameCombo.setText("");
			variableNameCombo.addModifyListener(this);
		}
	}
	
	/**
	 * Returns the sorted, duplicate-free variable names that an element exposes. It returns null
	 * when no element has that name, when the element's type is not handled, or when no names are
	 * found.
	 */
	protected String[] getElementData(String elementName) {
		
		String[] result = null; 
		TreeSet<String> set = null;
		
		// get the callflow element by name
		Element element = this.findElementByName(elementName);
		if (element == null) {
			return null;
		}

		String type = element.getType();
		// Action, decision and voice elements contribute both their element data entries and their
		// data models. A name present in both appears once because the TreeSet drops duplicates.
		if ("Action Element".equals(type) || "Decision Element".equals(type) || "Voice Element".equals(type)) {

			SettingsElementConfig seConfig = (SettingsElementConfig) element.getElementConfig();
			// get the element data
			ElementDataRoot edRoot = seConfig.getElementDataRoot();
		
			set = new TreeSet<String>();
			
			ElementData[] elementData = edRoot.getElementData();
			for (int i = 0, edLen = elementData.length; i < edLen; i++) {
				set.add(elementData[i].getName());
			}

			// as well as the data models
			List dataModelList = edRoot.getDataModelList();
			for (int j = 0, dataModelsize = dataModelList.size(); j < dataModelsize; j++) {
				DataModel dataModel = (DataModel) dataModelList.get(j);
				set.add(dataModel.getName());
			}

		} else if ("Subflow Start".equals(type)) {
			set = addSubflowStartElementData(element);
		} else if ("Subflow Call".equals(type)) {
			set = addSubflowCallElementData(element);
		}
		
		// An empty set is also turned into null, so callers see a single "nothing to offer" value.
		if (set != null) {
			int setSize = set.size();
			if (setSize > 0) {
				result = (String[])set.toArray(new String[setSize]);
			}
		}
		return result;
	}
	
	
	/**
	 * Add Subflow Start variables
	 * 
	 * @param element
	 * @return set of variable names
	 */
	private TreeSet<String> addSubflowStartElementData(Element element) {
		
		TreeSet<String> set = new TreeSet<String>();
		
		SubflowStartConfig config = (SubflowStartConfig) element.getElementConfig();
		InputVariableDataRoot ivDataRoot = config.getInputVariableDataRoot();
		List<DataModel> dataModels = ivDataRoot.getDataModelList();
		// A null data model list yields an empty set rather than an error.
		if (dataModels != null) {
			for (DataModel model : dataModels) {
				set.add(model.getName());
			}
		}
		
		return set;
	}
	
	/**
	 * Retrieve Subflow Call variables
	 * 
	 * @param element
	 * @return set of variable names
	 */
	private TreeSet<String> addSubflowCallElementData(Element element) {
		
		// Merges input variable names and argument names into one sorted set, so a name used in
		// both is listed once.
		TreeSet<String> set = new TreeSet<String>();
		SubflowCallConfig config = (SubflowCallConfig) element.getElementConfig();
		
		InputVariableDataRoot ivDataRoot = config.getInputVariableDataRoot();
		List<DataModel> dataModels = ivDataRoot.getDataModelList();
		if (dataModels != null) {
			for (DataModel model : dataModels) {
				set.add(model.getName());
			}
		}
		
		ArgumentDataRoot argDataRoot = config.getArgumentDataRoot();
		dataModels = argDataRoot.getDataModelList();
		if (dataModels != null) {
			for (DataModel model : dataModels) {
				set.add(model.getName());
			}
		}
		
		return set;
	}


	/**
	 * 
	 * @param name
	 * @return Element
	 */
	private Element findElementByName(String name) {
		// Linear search over the dialog's elements. It returns the first element whose name equals
		// the argument, or null when none match.
		Element e = null;
		List elements = DecisionEditorDialog.INSTANCE.getElements();
		for (int i = 0; i < elements.size(); i++) {
			e = (Element) elements.get(i);
			if (e.getName().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
