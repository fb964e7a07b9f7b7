package com.pridavo.studio.builder.elementconfig.element.subflow;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.config.ArgumentDataModel;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.InputVariableDataModel;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.core.model.config.ReturnDataRoot;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowReturnConfig;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.core.util.SubflowUtil;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Basic page that is displayed for editing subflow call elements.
 */
public class SubflowCallPage extends BaseConfigPage
{
	private static final String DOT = ".";
	private static final String CALLFLOW_EXTENSION = "callflow";
	
	private Combo subflowStartCombo;
	
	// Listeners
	private SubflowStartComboListener subflowStartComboListener;

	/**
	 * Creates the page for an element configuration.
	 * @param parent parent composite that holds this component
	 * @param conn subflow call element to edit
	 */
	public SubflowCallPage(Composite parent, SubflowCall conn)
	{
		super(parent, conn);
	}

	/**
	 * Initialize the components for this Composite
	 * 
	 * @param parent
	 *            Parent window
	 * @return newly initialized panel
	 */
	protected Control init(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		// Reloads the argument and input-variable lists every time the page is shown, so changes
		// made to the subflow since it was selected are picked up.
		comp.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				loadSubflowArgs();
			}
		});

		// Subflow name Parts
		Composite subflowConnComp = new Composite(comp, SWT.NONE);
		GridLayout subflowConnCompLayout = new GridLayout(3, false);
		subflowConnCompLayout.marginWidth = 0;
		subflowConnCompLayout.marginHeight = 0;
		subflowConnComp.setLayout(subflowConnCompLayout);
		subflowConnComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label subflowLabel = new Label(subflowConnComp, SWT.CENTER);
		subflowLabel.setText("Subflow Name:");

		// Read-only, so only names placed in the item list can be chosen.
		subflowStartCombo = new Combo(subflowConnComp, (SWT.BORDER | SWT.READ_ONLY));
		subflowStartCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The items must be filled before updateValues sets the text, because a read-only combo
		// only accepts text that matches one of its items.
		updateSubflowStartCombo();
		updateValues();
		return comp;
	}

	protected void addListeners()
	{
		// Held in a field so removeListeners detaches this same instance.
		subflowStartComboListener = new SubflowStartComboListener();
		subflowStartCombo.addSelectionListener(subflowStartComboListener);
	}

	protected void removeListeners()
	{
		subflowStartCombo.removeSelectionListener(subflowStartComboListener);
	}

	protected void doPropertyChange(PropertyChangeEvent event)
	{
		super.doPropertyChange(event);

		String property = event.getPropertyName();
		
		if ("_name".equals(property))
		{
		}
	}	

	protected void updateValues()
	{
		SubflowStart subflowStart = getSubflowCallConfig().getSubflowStart();
		if ( subflowStart == null )
		{
			subflowStartCombo.setText("");//$NON-NLS-1$
		}
		else
		{
			List<String> subflowEntries = SubflowUtil.getSubflowNames(getElement());
			// A stored start whose name no longer matches any subflow is cleared here. This writes
			// the config directly rather than through a command, so it is not undoable.
			if ( !subflowEntries.contains(subflowStart.getName()) )
			{
				// If there is a name set that is not in list of subflows due to a name change or delete
				// the field will be reset to no selection.
				getSubflowCallConfig().setSubflowStart(null);				
				subflowStartCombo.setText("");//$NON-NLS-1$
			}
			else
			{
				subflowStartCombo.setText(subflowStart.getName());
			}
		}
	}

	/**
	 * Update the combo box containing the subflow names.
	 */
	private void updateSubflowStartCombo()
	{
		List<String> subflowEntries = SubflowUtil.getSubflowNames(getElement());
		String currentSubFlowName = getCurrentSubFlowName();
		// Drops the callflow's own name so a subflow is not offered as a call target of itself.
		// The name is null outside a subflow, which leaves the list whole.
		if ( (currentSubFlowName != null) && (subflowEntries != null) && !subflowEntries.isEmpty() )
		{
			subflowEntries = removeSameSubFlowEntry(currentSubFlowName, subflowEntries);
		}
	    
		if ( (subflowEntries != null) && !subflowEntries.isEmpty() )
		{
			String[] subflowEntryNames = null;
			int count = subflowEntries.size();
			subflowEntryNames = new String[count];
			for ( int i = 0; i < count; i++ )
			{
				subflowEntryNames[i] = subflowEntries.get(i);
			}

			// The sorted copy makes the combo list names alphabetically. An empty or null list
			// clears the items.
			Arrays.sort(subflowEntryNames);
			subflowStartCombo.setItems(subflowEntryNames);
		}
		else
		{
			subflowStartCombo.setItems(new String[] {});
		}
	}

	/**
	 * Removing same subflow entries from subflowNames list, if any exists. 
	 * @param subFlowName {@link String}
	 * @param subflowEntries {@link String} List
	 * @return {@link List<String>}
	 */
	private List<String> removeSameSubFlowEntry(String subFlowName, List<String> subflowEntries)
	{
		// Changes and returns the list it is given, removing only one matching entry. The break is
		// required, because continuing the for-each after remove would throw
		// ConcurrentModificationException.
		int indx = 0;
	    for( String sbflow : subflowEntries )
	    {
	        if ( sbflow.equals(subFlowName) )
	        {
	        	indx = subflowEntries.lastIndexOf(sbflow);
	        	subflowEntries.remove(indx);
	        	break;
	    	}
	    }
	    return subflowEntries;				
	}

	/**
	 * 	Returns the Subflow name associated with the current subflow, null if not a Subflow.
	 * @return {@link String}
	 */
	private String getCurrentSubFlowName()
	{
		// The name is the file name before the first dot, so "Billing.sub" gives "Billing". A file
		// whose text after the first dot is exactly "callflow", such as "Main.callflow", gives
		// null.
		CallflowModel model = getPage().getParent();
		String subFlowName = null;
		
		if ( model != null && model instanceof Callflow )
		{
	    	Callflow callFlow = (Callflow) model;
	    	CallflowReference callFlowRef = callFlow.getCallfloReference();
	    	if ( callFlowRef != null )
	    	{
	    		IFile file = (IFile) callFlowRef.getCallflowResource();
				if ( file != null )
				{
					String fileName = file.getName();
					int dotIndex = fileName.indexOf(DOT);
					if( !(fileName.substring(dotIndex + 1).equals(CALLFLOW_EXTENSION)) )
					{
						subFlowName = fileName.substring(0, dotIndex);
					}
				}				
    		}
		}
		return subFlowName;
	}	
	
	/**
	 * Get the Configuration Model
	 * 
	 * @return parent Configuration Model
	 */
	private SubflowCallConfig getSubflowCallConfig()
	{
		return (SubflowCallConfig) getElement().getElementConfig();
	}

	/**
	 * Get the data models for the subflow.
	 * 
	 * @param elements
	 *            the elements in the subflow call flow
	 * @param argData
	 *            the argument data from the subflow
	 * @param returnData
	 *            the return data from the subflow
	 */
	private void getSubflowDataFromElements(List<Element> elements, List<String> argData,
			List<String> returnData)
	{
		// Appends to the given lists. Input-variable names of every start element go to argData,
		// and return-data names of every return element go to returnData. Duplicates across
		// elements are kept once, in first-seen order.
		int numElements = elements.size();
		
		for ( int i = 0; i < numElements; i++ )
		{
			Element element = (Element) elements.get(i);
			ElementConfig seConfig = element.getElementConfig();

			if (seConfig instanceof SubflowStartConfig )
			{
				InputVariableDataRoot ivRoot = ((SubflowStartConfig) seConfig).getInputVariableDataRoot();
				List<DataModel> dataModelList = ivRoot.getDataModelList();

				int dataModelsize = dataModelList.size();
				for ( int j = 0; j < dataModelsize; j++ )
				{
					DataModel dataModel =  (DataModel) dataModelList.get(j);
					
					// Add in data model.
					if ( !argData.contains(dataModel.getName()) )
					{
						argData.add(dataModel.getName());
					}
				}
			}
			else if (seConfig instanceof SubflowReturnConfig )
			{
				ReturnDataRoot rdRoot = ((SubflowReturnConfig) seConfig).getReturnDataRoot();
				List<DataModel> dataModelList = rdRoot.getDataModelList();

				int dataModelsize = dataModelList.size();
				for ( int j = 0; j < dataModelsize; j++ )
				{
					DataModel dataModel = (DataModel) dataModelList.get(j);
					
					// Add in data model.
					if ( !returnData.contains(dataModel.getName()) )
					{
						returnData.add(dataModel.getName());
					}
				}
			}
		}
	}

	/**
	 * Get the start and end data of the subflow.
	 * 
	 * @param project
	 *            the audium project
	 * @param subflowName
	 *            the subflow to get data from
	 * @param argData
	 *            the start data in the subflow
	 * @param returnData
	 *            the return data in the subflow
	 */
	private void getSubflowSessionData(IProject project, String subflowName,
			List<String> argData, List<String> returnData)
	{
		CallflowReference cfReference = CorePlugin.getDefault().getCallflowController().getSubflowReference(project, subflowName);
		// An unknown subflow leaves both lists empty, and the pruning in loadSubflowArgs then
		// empties both roots.
		if ( cfReference != null )
		{
			getSubflowDataFromElements(cfReference.getElements(), argData, returnData);
		}
	}
	
	/**
	 * Based on the subflow name load the start and end data in the subflow as values for the trigger.
	 */
	private void loadSubflowArgs()
	{
		String subflowName = subflowStartCombo.getText();
		if ( subflowName == null )
		{
			return;
		}

		SubflowCallConfig sfConfig = getSubflowCallConfig();
		CallflowModel model = getPage().getParent();
		// Assumes the page's parent model is a Callflow.
		Callflow callFlow = (Callflow) model;
		
		List<String> argData = new ArrayList<String>();
		List<String> returnData = new ArrayList<String>();
		IProject project = SubflowUtil.getActiveProject(callFlow);
		// Without an active project nothing is loaded, and both roots keep their current entries.
		if ( project != null )
		{
			getSubflowSessionData(project, subflowName, argData, returnData);
		
			// Set arg data objects to the start call flow.
			if ( argData != null )
			{
				ArgumentDataRoot adr = sfConfig.getArgumentDataRoot();
				
				// Only names not already present are added, so an existing model with the same
				// name is kept rather than replaced. After the prune below, the root holds exactly
				// the subflow's input names: with inputs a and b, an old entry c is removed.
				for ( int i = 0; i < argData.size(); i++ )
				{
					ArgumentDataModel argDataModel = new ArgumentDataModel();
					argDataModel.setParent(adr.getParent());
					argDataModel.setName(argData.get(i));
	
					if ( !adr.containsDataModel(argData.get(i)) )
					{
						adr.addDataModel(argDataModel);
					}
				}
				
	            // Remove arg data from the trigger that is not in new selected Subflow.
				List<DataModel> dm = adr.getDataModelList();
				// Matching uses toString(), so a model survives only if its toString() equals one
				// of the collected names.
				Iterator<DataModel> dmIter = dm.iterator();
				while ( dmIter.hasNext() )
				{
					DataModel dmElem = (DataModel) dmIter.next();
					if ( argData.indexOf(dmElem.toString()) == -1 )
					{
						dmIter.remove();
					}
				}
			}
			// Set return data objects to the start call flow.
			if ( returnData != null )
			{
				// The subflow's return-data names become this call's input variables.
				InputVariableDataRoot rdr = sfConfig.getInputVariableDataRoot();
				
				for ( int i = 0; i < returnData.size(); i++ )
				{
					InputVariableDataModel retDataModel = new InputVariableDataModel();
					retDataModel.setParent(rdr.getParent());
					retDataModel.setName(returnData.get(i));
	
					if ( !rdr.containsDataModel(returnData.get(i)) )
					{
						rdr.addDataModel(retDataModel);
					}
				}
				
	            // Remove return data from the trigger that is not in new selected Subflow.
				List<DataModel> rdm = rdr.getDataModelList();
				Iterator<DataModel> rdmIter = rdm.iterator();
				while ( rdmIter.hasNext() )
				{
					DataModel rdmElem = (DataModel) rdmIter.next();
					if ( returnData.indexOf(rdmElem.toString()) == -1 )
					{
						rdmIter.remove();
					}
				}
			}
		}
	}

	/**
	 * Listener for the subflow start name combo.
	 */
	class SubflowStartComboListener implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
			// Pressing Enter in the combo is handled the same as a selection.
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			String subflowStartName = ((Combo) e.getSource()).getText();
			if ( subflowStartName != null )
			{
				final SubflowCallConfig config = getSubflowCallConfig();
				
				final SubflowStart oldSubflowStart = config.getSubflowStart();
				final SubflowStart newSubflowStart = createSubflowStart(subflowStartName);				

				if ( oldSubflowStart == null || !subflowStartName.equals(oldSubflowStart.getName()) )
				{
					// Wrapped in a command so that undo restores the previous start.
					Command command  = new Command() {
						public String getLabel() 
						{ 
							return "Set Subflow Entry";
						}
	                    
						public void execute()
						{
	                    	config.setSubflowStart(newSubflowStart);
						}
	                    
						public void undo()
						{
	                    	config.setSubflowStart(oldSubflowStart);
						}
					};

					executeCommand(command);
				}
				// Runs outside the command, so undo restores the old start but leaves the lists as
				// they were reloaded for the new one.
				loadSubflowArgs();
			}
		}

		/**
		 * Create a new subflow start
		 * 
		 * @param subflowStartName
		 *            new subflow start name
		 * @return new subflow start
		 */
		private SubflowStart createSubflowStart(String subflowStartName)
		{
			SubflowStart start = new SubflowStart();
			start.setName(subflowStartName);
			return start;
		}
	} // end class SubflowStartComboListener
}
