/*
 * Edits a decision operand that reads a session data variable, typed or chosen in an editable
 * combo. When the name is lastException or contains lastException followed by a dot, a second
 * read-only combo of exception fields is shown. The stored name then becomes lastException
 * followed by a dot and the field. Both combos fire modifyText, which rebuilds the name attribute,
 * completion flag and summary text, then refreshes the dialog's table. The static getSessionData
 * collects session variable names from the active project's main flow and its subflows.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.util.SubflowUtil;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditSessionDataComposite extends EditPart implements ModifyListener {

	public Combo sessionDataCombo = null;
	public Combo lastExceptionDataCombo = null;

	/**
	 * Field names offered after lastException; createParts selects the first one by default.
	 */
	private static final String[] LAST_EXCEPTION_FIELDS = {"type", "code", "message", "exception", "stack", "custom_field1", "custom_field2", "custom_field3"};
	private static final String SESSION_DATA_LASTEXCEPTION = "lastException";

	public Label lastExceptionDataLabel = null;

	public EditSessionDataComposite(Composite parent, int style) {
		super(parent, style);
		editPartKey = "Session Data";

		FormLayout layout = new FormLayout();
		layout.spacing = 5;
		layout.marginWidth = 5;
		this.setLayout(layout);

		reset();
	}

	public void createParts() {

		Label sessionDataLabel = new Label(this, SWT.NONE);
		sessionDataLabel.setText("Variable Name: ");

		lastExceptionDataLabel = new Label(this, SWT.NONE);
		lastExceptionDataLabel.setText("Last Exception Data:");

		sessionDataCombo = new Combo(this, SWT.DROP_DOWN);
		// The session combo starts with no items; this method does not fill its list.
		sessionDataCombo.setItems(new String[0]);
		sessionDataCombo.select(0);

		lastExceptionDataCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);

		String[] lastExceptionData = this.getLastExceptionData(SESSION_DATA_LASTEXCEPTION);
		if (lastExceptionData != null) {
			lastExceptionDataCombo.setItems(lastExceptionData);
			lastExceptionDataCombo.select(0);
		}

		// position the labels
		FormData sessionDataLabelData = new FormData();
		sessionDataLabelData.top = new FormAttachment(sessionDataCombo, 0, SWT.CENTER);
		sessionDataLabelData.left = new FormAttachment(0);
		sessionDataLabel.setLayoutData(sessionDataLabelData);

		FormData lastExceptionDataLabelData = new FormData();
		// Centred on the field combo.
		lastExceptionDataLabelData.top = new FormAttachment(lastExceptionDataCombo, 0, SWT.CENTER);
		lastExceptionDataLabelData.left = new FormAttachment(0);
		lastExceptionDataLabel.setLayoutData(lastExceptionDataLabelData);

		// position the text panels
		FormData sessionDataTextData = new FormData();
		sessionDataTextData.top = new FormAttachment(0);
		sessionDataTextData.left = new FormAttachment(40);
		sessionDataTextData.right = new FormAttachment(100);
		sessionDataCombo.setLayoutData(sessionDataTextData);

		FormData lastExceptionComboFormData = new FormData();
		// Placed at 55% of the composite's height rather than attached under the session combo.
		lastExceptionComboFormData.top = new FormAttachment(55);
		lastExceptionComboFormData.left = new FormAttachment(40);
		lastExceptionComboFormData.right = new FormAttachment(100);
		lastExceptionDataCombo.setLayoutData(lastExceptionComboFormData);

		// The exception widgets stay hidden until the session name is lastException.
		lastExceptionDataLabel.setVisible(false);
		lastExceptionDataCombo.setVisible(false);

		// add a listener
		sessionDataCombo.addModifyListener(this);
		// Both combos share modifyText, so picking a field also rebuilds the full name.
		lastExceptionDataCombo.addModifyListener(this);

	}

	/**
	 * Updates the model from the session data combo. Also handles the special
	 * case of the "lastException" variable and its fields.
	 * 
	 * @param e
	 */
	public void modifyText(ModifyEvent e) {

		// update the model when the text in the combo box changes
		String sessionName = sessionDataCombo.getText();

		DecisionComponent thePartModel = getPartModel();

		/*
		 * When an existing list item is edited, the combo box may be emptied
		 * with a modifyText event being fired; fall back to the name stored
		 * in the model.
		 */
		String insert;
		// Empty text falls back to the name already stored in the model. A stored lastException is
		// extended with the current field, for example lastException.code. Any other stored name
		// hides the field widgets and marks the part incomplete.
		if (sessionName == null || "".equals(sessionName)) {

			sessionName = thePartModel.getAttribute("name");

			if (sessionName.equals(SESSION_DATA_LASTEXCEPTION)) {
				lastExceptionDataLabel.setVisible(true);
				lastExceptionDataCombo.setVisible(true);
				insert = sessionName + "." + lastExceptionDataCombo.getText();
				sessionName = insert;
				thePartModel.setAttribute("name", sessionName);
			} else if (sessionName.equals((SESSION_DATA_LASTEXCEPTION + "."))) {

				// A stored name of exactly lastException followed by a dot is split at its first
				// dot into the variable and an empty field, and both parts are written back to the
				// combos.
				String[] splitSessionName = sessionName.split("\\.", 2);
				sessionName = splitSessionName[0];
				sessionDataCombo.setText(sessionName);
				lastExceptionDataCombo.setText(splitSessionName[1]);
				insert = sessionName + "." + lastExceptionDataCombo.getText();
			} else {
				lastExceptionDataLabel.setVisible(false);
				lastExceptionDataCombo.setVisible(false);
				insert = sessionName;
				thePartModel.setComplete(false);
			}

			thePartModel.setAttribute("name", insert);

		} else {
			insert = sessionName;

			// Typing lastException shows the field combo and appends its current field, giving for
			// example lastException.type when type is selected.
			if (insert.equals(SESSION_DATA_LASTEXCEPTION)) {
				lastExceptionDataLabel.setVisible(true);
				lastExceptionDataCombo.setVisible(true);
				insert = sessionName + "." + lastExceptionDataCombo.getText();
			} else if (sessionName.contains(SESSION_DATA_LASTEXCEPTION + ".")) {

				// The name is split at its first dot; for example, lastException.stack puts
				// lastException in the session combo and stack in the field combo. The joined name
				// is then rebuilt from the field combo.
				String[] splitSessionName = sessionName.split("\\.", 2);
				sessionName = splitSessionName[0];
				sessionDataCombo.setText(sessionName);
				lastExceptionDataCombo.setText(splitSessionName[1]);
				insert = sessionName + "." + lastExceptionDataCombo.getText();
			} else {
				lastExceptionDataLabel.setVisible(false);
				lastExceptionDataCombo.setVisible(false);
			}

			// Any non-empty text counts as a complete operand.
			thePartModel.setComplete(true);
			thePartModel.setAttribute("name", insert);
		}
		String text = "session data named \"" + insert + "\"";
		thePartModel.setSRowSubContent(text);

		// set the model to the part
		setPartModel(thePartModel);
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	}

	public void update(DecisionComponent newModel) {
		setPartModel(newModel);
		// Shows the full stored name, including any lastException field suffix, in the session
		// combo.
		sessionDataCombo.setText(newModel.getAttribute("name"));
	}

	/**
	 * Installs a blank session model. The listener is removed while the combo is cleared, so the
	 * empty text does not reach modifyText, whose empty branch would read the model's name.
	 */
	public void reset() {

		setPartModel(DecisionModelFactory.createSession(""));
		getPartModel().setSRowSubContent("session data named \"***\"");

		if (sessionDataCombo != null) {
			sessionDataCombo.removeModifyListener(this);
			sessionDataCombo.setText("");
			sessionDataCombo.addModifyListener(this);
		}
	}

	/**
	 * Returns a sorted array of session variable names, or an empty array when no dialog is open
	 * or it has no elements. Otherwise lastException is always included. Names from the main flow
	 * and from every subflow are collected into one HashSet, so a name defined in several flows
	 * appears once.
	 */
	public static String[] getSessionData() {
		// no decision editor open, so nothing to list
		String noSessionData[] = {};
		if (DecisionEditorDialog.INSTANCE == null) {
			return noSessionData;
		}

		List elements = DecisionEditorDialog.INSTANCE.getElements();

		if (elements == null || elements.size() == 0) {
			return noSessionData;
		}

		Set<String> sessionDataToReturn = new HashSet<String>();

		// lastException is always available
		sessionDataToReturn.add("lastException");

		// The project is located through the first element; if none is found, only lastException
		// is returned.
		IProject project = SubflowUtil.getActiveProject((Element) (elements.get(0)));

		if (project != null) {
			SubflowUtil.getMainFlowSessionData(project, sessionDataToReturn, DecisionEditorDialog.INSTANCE.getCallflow());

			Collection<String> subflowNames = SubflowUtil.getSubflowNames(project);
			for (String subflowName : subflowNames) {
				SubflowUtil.getSubflowSessionData(project, subflowName, sessionDataToReturn);
			}
		}

		int numSessionDataToReturn = sessionDataToReturn.size();

		String[] arrayToReturn = sessionDataToReturn.toArray(new String[numSessionDataToReturn]);
		Arrays.sort(arrayToReturn);
		return arrayToReturn;
	}

	/**
	 * Returns the exception field list only for the lastException name, and null for any other
	 * name.
	 */
	private String[] getLastExceptionData(String name) {

		String[] fields = null;
		if (name.equals(SESSION_DATA_LASTEXCEPTION)) {
			fields = LAST_EXCEPTION_FIELDS;
		}
		return fields;
	}
}
