/*
 * Dialog that edits the value of each request (input) parameter of a web service message, adding a
 * value editor and a warning line to the dialog built by ParamConfigDialog. The value area stacks
 * two editors, a free text field and a read-only combo, each with a substitution button, and
 * setSelected decides which one is shown for the node chosen in the base dialog. Both editors
 * write edits straight into the selected node and then re-run the warning check. The selected
 * node, the param data and the callflow are fields shared with the base class, so the group must
 * be built before any node is selected.
 */
package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamNode;
import com.pridavo.studio.builder.core.model.config.WebServiceParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;
import com.pridavo.studio.builder.webservices.model.DocumentedObject;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class InputParamConfigDialog extends ParamConfigDialog {
	private Text paramValueField = null;
	private Label warningLabel = null;
	private Button paramValueTextSubButton = null;
	private Button paramValueComboSubButton = null;
	private Combo paramValueCombo = null;
	/**
	 * Parent with a StackLayout holding paramValueTextComp and paramValueComboComp; only the one
	 * set as topControl is visible.
	 */
	private Composite paramValueComp = null;
	private Composite paramValueTextComp = null;
	private Composite paramValueComboComp = null;
	private static final String LABEL_VALUE = "Value:";
	private static final String LABEL_CONFIG_SELECTED_PARAM_GROUP = "Configure Selected Parameter";
	private static final String LABEL_VALUE_REQUIRED_NONE_SET = "This parameter requires a value, but none has been set.";
	private static final String LABEL_VALUE_IS_INVALID = "Value does not match type (and any restrictions) defined in the schema.";
	protected static final String LABEL_DIALOG_NAME = "Configure Request Parameters";
	private static final String ERROR_MSG_RELOAD_INPUT_PARAM = "Encountered an exception while attempting to reload the input parameter data of a web service element.";
	private static final String LABEL_WEB_SERVICE_INPUT_DATA_ERROR = "Web Service Input Data Error";

	/**
	 * The constructor.
	 */
	public InputParamConfigDialog(Shell parentShell, String newServiceOperationText, Message newInputMessage, Element existingValues, Callflow newCallflow, WSDLFile newWSDLFile) {
		super(parentShell, newServiceOperationText, newInputMessage, existingValues, newCallflow, newWSDLFile);
	}

	@Override
	protected void addConfigSelectedParamGroup(Composite mainContainer) {
		addConfigSelectedParamGroup(mainContainer, false);
	}

	private void addConfigSelectedParamGroup(Composite mainContainer, boolean useCombo) {
		// Group holding the configuration of the selected parameter
		Group confParamGroup = new Group(mainContainer, SWT.SHADOW_NONE);
		confParamGroup.setText(LABEL_CONFIG_SELECTED_PARAM_GROUP);
		// Three columns: a caption label in the first, content spanning the other two, and the
		// warning label spanning all three.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		confParamGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		confParamGroup.setLayoutData(gridData);
		// Label indicating the type of the parameter
		Label paramTypeLabel = new Label(confParamGroup, SWT.NONE);
		paramTypeLabel.setText("Type:");
		paramTypeValue = new Label(confParamGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		paramTypeValue.setLayoutData(gridData);
		// Label for a text field to specify the value for the parameter
		Label paramValueLabel = new Label(confParamGroup, SWT.NONE);
		paramValueLabel.setText(LABEL_VALUE);

		paramValueComp = new Composite(confParamGroup, SWT.NONE);
		StackLayout stackLayout = new StackLayout();
		stackLayout.marginWidth = 0;
		stackLayout.marginHeight = 0;
		paramValueComp.setLayout(stackLayout);
		paramValueComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Create the Text field
		paramValueTextComp = new Composite(paramValueComp, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		paramValueTextComp.setLayout(gridLayout);
		paramValueTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		paramValueField = new Text(paramValueTextComp,
				SWT.BORDER | SWT.SINGLE);
		paramValueField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Caps typed input at 1000 characters.
		paramValueField.setTextLimit(1000);
		// Add the modify listener that will update when the user changes the
		// value
		paramValueField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyEvent) {
				// The node may be null when no parameter is selected yet, so the listener does
				// nothing in that case.
				WebServiceParamNode inputParamNode = (WebServiceParamNode) selectedNode;
				if (inputParamNode == null) {
					return;
				}
				String newValue = paramValueField.getText();
				String oldValue = inputParamNode.getValue();
				// Comparing with the stored value keeps the setText call in setSelected from
				// writing the same value back; disabled nodes are never changed from here.
				if (!newValue.equals(oldValue) && inputParamNode.isEnabled()) {
					inputParamNode.simpleSetValue(newValue);
					updateWarningsForNode(inputParamNode);
				}
			}
		});

		// The substitution button is bound to this text field and to the callflow, and it is
		// enabled or disabled together with the field.
		paramValueTextSubButton = SubstitutionButtons.createSubstitutionButton(paramValueTextComp, callflow, paramValueField);

		// Create the Combo field
		paramValueComboComp = new Composite(paramValueComp, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		paramValueComboComp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		paramValueComboComp.setLayoutData(gridData);
		paramValueCombo = new Combo(paramValueComboComp, SWT.BORDER | SWT.READ_ONLY);
		paramValueCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Combo counterpart of the text listener; it stores the value through setValue rather than
		// simpleSetValue.
		paramValueCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyEvent) {
				WebServiceParamNode inputParamNode = (WebServiceParamNode) selectedNode;
				String newValue = paramValueCombo.getText();
				String oldValue = inputParamNode.getValue();
				if (!newValue.equals(oldValue) && inputParamNode.isEnabled()) {
					inputParamNode.setValue(paramValueCombo.getText());
					updateWarningsForNode(inputParamNode);
				}
			}
		});
		// Add substitute button functionality
		paramValueComboSubButton = SubstitutionButtons.createSubstitutionButton(paramValueComboComp, callflow, paramValueCombo);

		// Text editing is the default view until setSelected finds a parameter with enumerated
		// values.
		StackLayout layout = (StackLayout) paramValueComp.getLayout();
		layout.topControl = paramValueTextComp;
		paramValueComp.layout();

		// Label to warn the user about a missing or invalid value
		warningLabel = new Label(confParamGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		warningLabel.setLayoutData(gridData);
	}

	/**
	 * Sets the warning label from the currently selected node. The required-value check runs after
	 * the validity check, so it wins: a required, settable node with an empty value that also
	 * fails validation shows the 'requires a value' message.
	 */
	private void updateWarningsForNode(Object node) {
		boolean hasWarning = false;
		WebServiceInputParamNode inputParamNode = (WebServiceInputParamNode) selectedNode;
		// Disabled nodes never show a warning, whatever their value.
		if (!inputParamNode.isEnabled()) {
			warningLabel.setText("");
			return;
		}

		if (!inputParamNode.hasValidValue()) {
			warningLabel.setText(LABEL_VALUE_IS_INVALID);
			hasWarning = true;
		}

		String value = inputParamNode.getValue();
		// A missing value only counts when the node both requires one and accepts one, and null is
		// treated the same as an empty string.
		if (inputParamNode.isValueRequired() && inputParamNode.canSetValue() && (value == null || "".equals(value))) {
			warningLabel.setText(LABEL_VALUE_REQUIRED_NONE_SET);
			hasWarning = true;
		}

		// Clears any warning left over from the previously selected node.
		if (!hasWarning) {
			warningLabel.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * The layout() call is needed for the stack to show the new top control.
	 */
	private void switchValueToCombo() {
		StackLayout layout = (StackLayout) paramValueComp.getLayout();
		layout.topControl = paramValueComboComp;
		paramValueComp.layout();
	}

	private void switchValueToText() {
		StackLayout layout = (StackLayout) paramValueComp.getLayout();
		layout.topControl = paramValueTextComp;
		paramValueComp.layout();
	}

	/**
	 * Reload parameter data.
	 */
	@Override
	public void reloadParamData() {
		try {
			// Rebuilds the input data model from the WSDL and message; if this fails an error is
			// shown and logged, and paramData keeps its previous object.
			paramData = new WebServiceInputParamData(wsdlFile, message);
		} catch (Exception e) {
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_INPUT_DATA_ERROR, ERROR_MSG_RELOAD_INPUT_PARAM);
			CorePlugin.getDefault().logError(99009, ERROR_MSG_RELOAD_INPUT_PARAM, e);
			return;
		}

		// Re-applies the stored parameter XML to the fresh model so the values entered earlier
		// survive the reload.
		paramData.fromXML(paramXML);
	}

	@Override
	protected void setSelected(Object newSelectedNode) {
		super.setSelected(newSelectedNode);

		// Runs after the base class has updated selectedNode, which this method then reads as an
		// input node.
		WebServiceInputParamNode inputParamNode = (WebServiceInputParamNode) selectedNode;

		String previousValue = inputParamNode.getValue();
		Object definition = inputParamNode.getDefinition();

		boolean hasEnumeratedValues = inputParamNode.hasEnumeratedValues();
		// Enumerated parameters are edited in the combo, so its items are rebuilt from the options
		// on every selection.
		if (hasEnumeratedValues) {
			this.switchValueToCombo();
			paramValueCombo.removeAll();
			Object options[] = inputParamNode.getEnumOptions();
			int numOptions = options.length;
			boolean previousValueIsAnOption = false;
			// Adds each option and notes whether the stored value is one of them.
			for (int i = 0; i < numOptions; i++) {
				if (((String) options[i]).equals(previousValue)) {
					previousValueIsAnOption = true;
				}
				paramValueCombo.add((String) options[i]);
			}

			// A stored value that is not among the options, for example one typed before the
			// options were known, is appended as an extra item so it stays selectable; blank
			// values are not appended.
			if (previousValue != null && !"".equals(previousValue.trim()) && !previousValueIsAnOption) {
				paramValueCombo.add(previousValue);
			}

			boolean isValueRequired = inputParamNode.isValueRequired();
			// Choice order: the stored value if non-empty, otherwise blank for optional
			// parameters, otherwise the first option.
			if (previousValue != null && !"".equals(previousValue)) {
				paramValueCombo.setText(previousValue);
			} else if (!isValueRequired) {
				paramValueCombo.setText("");
			} else {
				// Because the first option differs from the empty stored value, a modify event
				// from this call passes the listener's check and stores that option on an enabled
				// node.
				paramValueCombo.setText(paramValueCombo.getItem(0));
			}
			if (definition instanceof DocumentedObject) {
				paramValueCombo.setToolTipText(((DocumentedObject) definition).getDocumentation());
			}
		} else {
			this.switchValueToText();
			// Non-enumerated parameters show their stored value in the text field.
			paramValueField.setText(previousValue);
			if (definition instanceof DocumentedObject) {
				paramValueField.setToolTipText(((DocumentedObject) definition).getDocumentation());
			}
		}

		paramTypeValue.setText(inputParamNode.getTypeName());
		// Only the editor that is currently visible, with its substitution button, is enabled or
		// disabled; the hidden one keeps its previous state.
		if (inputParamNode.isEnabled() && inputParamNode.canSetValue()) {
			if (!hasEnumeratedValues) {
				paramValueField.setEnabled(true);
				paramValueTextSubButton.setEnabled(true);
			} else {
				paramValueCombo.setEnabled(true);
				paramValueComboSubButton.setEnabled(true);
			}
		} else {
			if (!hasEnumeratedValues) {
				paramValueField.setEnabled(false);
				paramValueTextSubButton.setEnabled(false);
			} else {
				paramValueCombo.setEnabled(false);
				paramValueComboSubButton.setEnabled(false);
			}
		}
		// Refreshes the warning for the new selection after the editors have been filled in.
		updateWarningsForNode(inputParamNode);
	}

	@Override
	protected String getDialogTitle() {
		return LABEL_DIALOG_NAME;
	}

	@Override
	protected WebServiceParamData getNewWebServiceParamData() throws WSDLContentException {
		// Gives the base class a fresh input-typed data model; unlike reloadParamData, it lets
		// WSDLContentException reach the caller.
		return new WebServiceInputParamData(wsdlFile, message);
	}
}
