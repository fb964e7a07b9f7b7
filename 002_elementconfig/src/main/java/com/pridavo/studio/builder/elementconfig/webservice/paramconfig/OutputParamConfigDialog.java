/*
 * Dialog that configures how each response (output) parameter of a web service message is stored,
 * adding a storage group to the dialog built by ParamConfigDialog. For the selected node, the user
 * sets a variable name in a text field with a substitution button and chooses element data or
 * session data with two radio buttons. Listeners write these choices straight into the selected
 * output node. setSelected loads the node's name, type and storage location into the widgets and
 * turns editing on or off. Storage locations are plain ints: 0 stands for element data and 1 for
 * session data.
 */
package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamNode;
import com.pridavo.studio.builder.core.model.config.WebServiceParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;
import com.pridavo.studio.builder.webservices.model.DocumentedObject;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class OutputParamConfigDialog extends ParamConfigDialog {
	private Composite varNameTextComp = null;
	private Text varNameField = null;
	private Button varNameSubButton = null;
	private Button elementDataButton = null;
	private Button sessionDataButton = null;
	protected static final String LABEL_DIALOG_NAME = "Configure Response Parameters";
	private static final String LABEL_SELECTED_PARAMETER_STORAGE = "Selected Parameter Storage";
	private static final String LABEL_VAR_NAME = "Var name:";
	private static final String LABEL_STORE_IN = "Store in:";
	private static final String LABEL_ELEMENT_DATA = "Element Data";
	private static final String LABEL_SESSION_DATA = "Session Data";
	static final String ERROR_MSG_RELOAD_OUTPUT_PARAM = "Encountered an exception while attempting to reload the output parameter data of a web service element.";
	static final String LABEL_WEB_SERVICE_OUTPUT_DATA_ERROR = "Web Service Output Data Error";

	/**
	 * The constructor.
	 */
	public OutputParamConfigDialog(Shell parentShell, String newServiceOperationText, Message newMessage, Element existingValues, Callflow newCallflow, WSDLFile newWSDLFile) {
		super(parentShell, newServiceOperationText, newMessage, existingValues, newCallflow, newWSDLFile);
	}

	/**
	 * Add the group configuring where the selected parameter is stored.
	 * 
	 * @param mainContainer
	 *            The composite to which the group should be added.
	 */
	@Override
	protected void addConfigSelectedParamGroup(Composite mainContainer) {
		// Group holding the storage settings of the selected parameter
		Group confParamGroup = new Group(mainContainer, SWT.SHADOW_NONE);
		confParamGroup.setText(LABEL_SELECTED_PARAMETER_STORAGE);
		// Three columns: a caption label, then content spanning two columns, or, in the storage
		// row, one radio button per column.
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

		// Label for a text field to specify the variable name for the
		// parameter
		Label varNameLabel = new Label(confParamGroup, SWT.NONE);
		varNameLabel.setText(LABEL_VAR_NAME);
		
		// Create the Text field
		varNameTextComp = new Composite(confParamGroup, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		varNameTextComp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		varNameTextComp.setLayoutData(gridData);
		varNameField = new Text(varNameTextComp, SWT.BORDER | SWT.SINGLE);
		varNameField
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		varNameField.setTextLimit(1000);
		// Add the modify listener that will update when the user changes the
		// value
		varNameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyEvent) {
				WebServiceParamNode outputParamNode = (WebServiceParamNode) selectedNode;
				if (outputParamNode == null) {
					return;
				}
				String newValue = varNameField.getText();
				String oldValue = outputParamNode.getValue();
				// Comparing with the stored value keeps the setText call in setSelected from
				// writing the same name back; disabled nodes are not changed.
				if (!newValue.equals(oldValue) && outputParamNode.isEnabled()) {
					outputParamNode.simpleSetValue(newValue);
				}
			}
		});
		// Add substitute button functionality
		varNameSubButton = SubstitutionButtons.createSubstitutionButton(
				varNameTextComp, callflow, varNameField);
		
		// Storage location: 0 = element data, 1 = session data
		Label storeInLabel = new Label(confParamGroup, SWT.NONE);
		storeInLabel.setText(LABEL_STORE_IN);
		// The two radio buttons share one parent, which makes them a mutually exclusive pair.
		elementDataButton = new Button(confParamGroup, SWT.RADIO);
		elementDataButton.setText(LABEL_ELEMENT_DATA);
		elementDataButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				WebServiceOutputParamNode outputParamNode = (WebServiceOutputParamNode) selectedNode;
				if (outputParamNode == null) {
					return;
				}
				// Records element data (0) as the storage location; the listener does nothing when
				// no node is selected.
				outputParamNode.setWhereToStoreVariable(0);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		sessionDataButton = new Button(confParamGroup, SWT.RADIO);
		sessionDataButton.setText(LABEL_SESSION_DATA);
		sessionDataButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				WebServiceOutputParamNode outputParamNode = (WebServiceOutputParamNode) selectedNode;
				if (outputParamNode == null) {
					return;
				}
				// Records session data (1) as the storage location.
				outputParamNode.setWhereToStoreVariable(1);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	/**
	 * Reload the parameter data.
	 */
	@Override
	public void reloadParamData() {
		try {
			// Rebuilds the output data model; on failure an error dialog is shown and the failure
			// is logged, and the previous paramData remains in place.
			paramData = new WebServiceOutputParamData(wsdlFile, message);
		} catch (Exception e) {
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_OUTPUT_DATA_ERROR, ERROR_MSG_RELOAD_OUTPUT_PARAM);
			CorePlugin.getDefault().logError(99009, ERROR_MSG_RELOAD_OUTPUT_PARAM, e);
			return;
		}

		// Restores previously saved settings from the stored XML into the new model.
		paramData.fromXML(paramXML);
	}

	/**
	 * Set the selected node
	 * 
	 * @param newSelectedNode The new selected node
	 */
	@Override
	protected void setSelected(Object newSelectedNode) {
		super.setSelected(newSelectedNode);
		// The base class has already set selectedNode, which is read here as an output node.
		WebServiceOutputParamNode outputParamNode = (WebServiceOutputParamNode) selectedNode;
		String previousValue = outputParamNode.getValue();
		Object definition = outputParamNode.getDefinition();
		// Loading the stored name passes through the modify listener, but its equality check
		// prevents a redundant write.
		varNameField.setText(previousValue);
		if (definition instanceof DocumentedObject) {
			varNameField.setToolTipText(((DocumentedObject) definition)
					.getDocumentation());
		}
		paramTypeValue.setText(outputParamNode.getTypeName());
		// Example: a node storing 1 selects Session Data; a value such as 2 or -1 falls through to
		// the last branch.
		int previousStorageLocation = outputParamNode.getWhereToStoreVariable();
		if (previousStorageLocation == 1) {
			sessionDataButton.setSelection(true);
			elementDataButton.setSelection(false);
		}
		else if (previousStorageLocation == 0) {
			elementDataButton.setSelection(true);
			sessionDataButton.setSelection(false);
		}
		else {
			// Unknown storage location, so default to storing in element data
			elementDataButton.setSelection(true);
			sessionDataButton.setSelection(false);
			outputParamNode.setWhereToStoreVariable(0);
		}
		
		// All four storage controls are enabled or disabled together, based on whether the node is
		// enabled and accepts a value.
		if (outputParamNode.isEnabled() && outputParamNode.canSetValue()) {
			varNameField.setEnabled(true);
			varNameSubButton.setEnabled(true);
			elementDataButton.setEnabled(true);
			sessionDataButton.setEnabled(true);
		} else {
			varNameField.setEnabled(false);
			varNameSubButton.setEnabled(false);
			elementDataButton.setEnabled(false);
			sessionDataButton.setEnabled(false);
		}
	}
	
	@Override
	protected String getDialogTitle() {
		return LABEL_DIALOG_NAME;
	}

	@Override
	protected WebServiceParamData getNewWebServiceParamData()
			throws WSDLContentException {
		// Factory for a fresh output-typed data model used by the base class; WSDLContentException
		// propagates to the caller.
		return new WebServiceOutputParamData(wsdlFile, message);
	}
}
