/*
 * Builds a scrollable SWT page for editing the argument list of a subflow start element: a list
 * viewer on top shows the InputVariableDataModel entries of the element's InputVariableDataRoot,
 * and below it sit a name field, a type combo and Add, Update and Delete buttons. Each button
 * handler reads the fields, checks the name with inherited checks, changes the data root directly,
 * then refreshes the viewer, reselects a row and calls selectArgumentData to sync the fields and
 * button states. The list selection listener feeds that same method. init must run before
 * addListeners, because the listeners are attached to widgets that init creates; removeListeners
 * detaches the same instances.
 */
package com.pridavo.studio.builder.elementconfig.element.subflow;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.InputVariableDataModel;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.beans.PropertyChangeEvent;
import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Configuration page for the arguments of a subflow start element.
 */
public class SubflowStartDataPage extends BaseConfigPage {
	
	/**
	 * Input is the data root, and no sorter or filter is set, so row indices match positions in
	 * the root's data model list; the add, update and delete handlers rely on this.
	 */
	private ListViewer argDataList;
	
	/**
	 * Update and Delete are enabled only while a model is shown through selectArgumentData;
	 * nothing in this class disables Add.
	 */
	private Button addButton;
	private Button updateButton;
	private Button deleteButton;
	
	private Label argNameLabel;
	private Label argTypeLabel;
		
	private Text argNameText;
	
	
	/**
	 * Read-only combo whose selected item text is stored as the argument type.
	 */
	private Combo argTypeCombo;
	
	/**
	 * Kept in fields so removeListeners can detach the exact objects that addListeners registered.
	 */
	private AddButtonListener addButtonListener;
	private UpdateButtonListener updateButtonListener;
	private DeleteButtonListener deleteButtonListener;
	
	private ArgumentDataListListener argDataListListener;
	
	
	/**
	 * Constructor
	 *
	 * @param parent
	 * @param element
	 */
	public SubflowStartDataPage(Composite parent, Element element) {
		super(parent, element);
		}
	
	
	/**
	 * Reads the root from the element's config on every call; the cast assumes the element config
	 * is a SubflowStartConfig.
	 */
	protected InputVariableDataRoot getInputVariableDataRoot()
	{
		SubflowStartConfig subflowStartConfig = (SubflowStartConfig) getElement().getElementConfig();
		return subflowStartConfig.getInputVariableDataRoot();
	}
	

	@Override
	protected void doPropertyChange(PropertyChangeEvent event) {
		// Model property changes are not acted on; the list is refreshed only by the button
		// handlers.
		return;	
	}

	/**
	 * initialize page UI
	 */
	@Override
	protected Control init(Composite parent) {		
		
		// comp is given a minimum size at the end of init, so scrollbars appear once the page is
		// smaller than that size.
		ScrolledComposite	composite 	= new ScrolledComposite(parent, SWT.V_SCROLL|SWT.H_SCROLL);		
		composite.setExpandHorizontal(true);
		composite.setExpandVertical(true);
		
		Composite comp = new Composite(composite, SWT.NONE);
		FormLayout formLayout = new FormLayout();
	    comp.setLayout(formLayout);
	    	    	    
	    // -- top, data list component ----------------------------------------------
	    Composite	topComp = new Composite(comp, SWT.NONE);
	    GridLayout  topGridLayout = new GridLayout(1, true);
	    topComp.setLayout(topGridLayout);	    	    
	    
	    Label argDataLabel = new Label(topComp, SWT.NONE);
	    argDataLabel.setText("Argument Data");	    
	    
	    // The viewer's list control fills the rest of the top area below its label.
	    argDataList = initDataList(topComp, getInputVariableDataRoot());
	    Control control = argDataList.getControl();
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    control.setLayoutData(gd);
	    
	    // -- bottom, data config component ------------------------------------------
	    Composite	bottomComp = new Composite(comp, SWT.NONE);
	    GridLayout  bottomGridLayout = new GridLayout(1, true);
	    bottomComp.setLayout(bottomGridLayout);
	    
	    // -- data config data table
	    Composite	dataConfigComp = new Composite(bottomComp, SWT.NONE);
	    GridLayout  dataConfigGridLayout = new GridLayout(1, true);
	    dataConfigComp.setLayout(dataConfigGridLayout);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    dataConfigComp.setLayoutData(gd);
	    
	    // -- argument attribute table
	    Composite	argConfigComp = new Composite(dataConfigComp, SWT.NONE);
	    GridLayout  argConfigGridLayout = new GridLayout(2, false);
	    argConfigComp.setLayout(argConfigGridLayout);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    argConfigComp.setLayoutData(gd);
	    // argument name
	    argNameLabel = new Label(argConfigComp, SWT.NONE);
	    argNameLabel.setText("Name:");
 	    
	    argNameText = new Text(argConfigComp, SWT.SINGLE|SWT.BORDER);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    argNameText.setLayoutData(gd);
	    
	    // argument type
	    argTypeLabel = new Label(argConfigComp, SWT.NONE);
	    argTypeLabel.setText("Type:");
	    
	    argTypeCombo = new Combo(argConfigComp, SWT.READ_ONLY|SWT.BORDER); 
		// The text of the chosen item is copied into the model by Add and Update.
		argTypeCombo.setItems(new String[]{"String", "Integer", "Float", "Boolean"});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		argTypeCombo.setLayoutData(gd);
	    
		// This empty label starts a third row in the two-column grid, leaving a gap below the type
		// row.
		Label space = new Label(argConfigComp, SWT.NONE);
		space.setText("");
	    
	    
	    // -- button table
	    Composite	buttonComp = new Composite(bottomComp, SWT.NONE);
	    GridLayout  buttonGridLayout = new GridLayout(3, true);
	    buttonComp.setLayout(buttonGridLayout);
	    gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
	    buttonComp.setLayoutData(gd);
	    
	    addButton = new Button(buttonComp, SWT.PUSH);	    
	    addButton.setText("Add");
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    addButton.setLayoutData(gd);
	    
	    updateButton = new Button(buttonComp, SWT.PUSH);
	    updateButton.setText("Update");
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    updateButton.setLayoutData(gd);
	    
	    deleteButton = new Button(buttonComp, SWT.PUSH);
	    deleteButton.setText("Delete");
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    deleteButton.setLayoutData(gd);
	    
	    
	    
		// set page layout attachments
	    FormData topCompLayoutData = new FormData();
	    // The top area spans the full width and the top 30% of the page height; the bottom area is
	    // attached below it and takes the rest.
	    topCompLayoutData.left = new FormAttachment(0, 0);
	    topCompLayoutData.top = new FormAttachment(0, 0);
	    topCompLayoutData.right = new FormAttachment(100, 0);
	    topCompLayoutData.bottom = new FormAttachment(30, 0);
	    topComp.setLayoutData(topCompLayoutData);
	    
	    FormData bottomCompLayoutData = new FormData();
	    bottomCompLayoutData.left = new FormAttachment(0, 0);
	    bottomCompLayoutData.top = new FormAttachment(topComp);
	    bottomCompLayoutData.right = new FormAttachment(100, 0);
	    bottomCompLayoutData.bottom = new FormAttachment(100, 0);
	    bottomComp.setLayoutData(bottomCompLayoutData);

	    
	    // Must come after the widgets are built, since it touches the combo and the buttons.
	    initPage();
	    
	    // The size is computed after every child is added, so the scroll minimum covers the whole
	    // form.
	    composite.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    composite.setContent(comp);
	    
	    return composite;
	}
	

	private void initPage()
	{
		// set initial button enable state 
		argTypeCombo.select(0);
		// The fields stay enabled with nothing selected, so a new argument can be typed in and
		// added.
		enableArgument(true);
		enableButtons(false); // disable button for set and enable when selection occurs
	}
	
	/**
	 * initialize data list widget for argument data
	 * 
	 * @param parent
	 * @param dataRoot
	 * @return the list viewer showing the data models of the data root
	 */
	private ListViewer initDataList(Composite parent, DataRoot dataRoot)
	{
	    // SWT.SINGLE makes getSelectionIndex return the one selected row, or -1 when none is
	    // selected.
	    List list = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
	    ListViewer viewer = new ListViewer(list);
	    viewer.setContentProvider(new DataListContentProvider());
	    viewer.setLabelProvider(new DataListLabelProvider());
	    viewer.setInput(dataRoot);
	    return viewer;
	}
	
	/**
	 * Enables or disables both argument fields with their labels; only disabling also clears the
	 * name and resets the type to the first item.
	 */
	private void enableArgument(boolean tf)
	{
		argNameLabel.setEnabled(tf);
		argNameText.setEnabled(tf);
		
		argTypeLabel.setEnabled(tf);
		argTypeCombo.setEnabled(tf);
		
		if(!tf)
		{
			argNameText.setText("");
			argTypeCombo.select(0);
		}
	}
	

	/**
	 * Toggles Update and Delete only; Add is not touched.
	 */
	private void enableButtons(boolean tf)
	{
		updateButton.setEnabled(tf);
		deleteButton.setEnabled(tf);
	}

	/**
	 * add listeners
	 */
	@Override
	protected void addListeners()
	{
		addButtonListener = new AddButtonListener();
		addButton.addSelectionListener(addButtonListener);
		
		updateButtonListener = new UpdateButtonListener();
		updateButton.addSelectionListener(updateButtonListener);
		
		deleteButtonListener = new DeleteButtonListener();
		deleteButton.addSelectionListener(deleteButtonListener);
		
		argDataListListener  = new ArgumentDataListListener();
		argDataList.getList().addSelectionListener(argDataListListener);
		
	}
	
	/**
	 * remove listeners
	 */
	@Override
	protected void removeListeners()
	{
		addButton.removeSelectionListener(addButtonListener);
		updateButton.removeSelectionListener(updateButtonListener);
		deleteButton.removeSelectionListener(deleteButtonListener);
		
		argDataList.getList().removeSelectionListener(argDataListListener);
	}
	
	/**
	 * Syncs the fields and buttons with a model: null clears the name, selects the first type and
	 * disables Update and Delete; a model copies its name and type in and enables them. Both
	 * branches leave the fields enabled.
	 */
	private void selectArgumentData(InputVariableDataModel argDataModel)
	{
		if(argDataModel==null)
		{
			// nothing selected, reset the argument fields
			enableArgument(true);
			
			enableButtons(false);
			
			argNameText.setText("");
			
			argTypeCombo.select(0);
		}
		else
		{
			enableArgument(true);
			
			enableButtons(true);
			
			argNameText.setText(argDataModel.getName());
			argTypeCombo.setText(argDataModel.getType());
		}
	}
	
	
	/**
	 * When the source button becomes selected, it clears the list selection and resets the fields
	 * to the new-argument state; it does nothing when the button is deselected.
	 */
	class DataTypeButtonsListener implements SelectionListener 
	{
        public void widgetDefaultSelected(SelectionEvent e) {
               widgetSelected(e);
        }
        
        public void widgetSelected(SelectionEvent e) {
               
               Button button = (Button)e.getSource();
               boolean selection = button.getSelection();	
               if(selection)
               {
            	    argDataList.getList().deselectAll();
            	    
            	    enableArgument(true);
            	    enableButtons(false);
            	    
            	    argNameText.setText("");
        			argTypeCombo.select(0);
               }           
        }
	}
	
	/**
	 * Adds a model built from the fields. It appends when nothing or the last row is selected, and
	 * otherwise inserts at the selected index. Example: with 3 rows and row 1 selected, the new
	 * model goes to index 1 and the old row 1 shifts to 2; with row 2 selected, it is appended at
	 * index 3.
	 */
	class AddButtonListener implements SelectionListener 
	{
        public void widgetDefaultSelected(SelectionEvent e) {
               widgetSelected(e);
        }
        
        public void widgetSelected(SelectionEvent e) {
               
        InputVariableDataRoot argDataRoot = getInputVariableDataRoot();
       	
		String name = argNameText.getText();
		
		// On an invalid or duplicate name the handler returns early, and the data root is left
		// unchanged.
		if(isInvalidName(argNameText))
		{			
			return;
		}
		
		if(isDuplicateName(argNameText, argDataRoot))
		{
			return;
		}

		InputVariableDataModel argDataModel = new InputVariableDataModel();
		// The new model takes the same parent as the root that holds it.
		argDataModel.setParent(argDataRoot.getParent());
		argDataModel.setName(name);
    	argDataModel.setType(argTypeCombo.getText());
    	
		// add to argument list
		int indexToSelect;
		int index = argDataList.getList().getSelectionIndex(); 	// currently selected row
		int size = argDataRoot.getDataModelList().size();  		// current list size
		
		// Treating the last row like no selection means selecting the last row appends after it
		// rather than inserting before it.
		if(index==-1 || index + 1 == size)
		{
			// no selection or last entry selected, new entry will be at end of list
			indexToSelect = size;
			argDataRoot.addDataModel(argDataModel);
		}
		else
		{
			// insert new entry at selected index
			indexToSelect=index;
			argDataRoot.addDataModel(index, argDataModel);
			
		}
		
		// Refresh must come before select so the new row already exists in the list widget.
		argDataList.refresh();
		
		argDataList.getList().select(indexToSelect);
		selectArgumentData(argDataModel);
		
        }
	}
	
	/**
	 * Edits the selected model in place with the field values, after the name checks pass.
	 */
	class UpdateButtonListener implements SelectionListener 
	{
        public void widgetDefaultSelected(SelectionEvent e) {
               widgetSelected(e);
        }
        
        public void widgetSelected(SelectionEvent e) {
               
        String name = argNameText.getText();
		
		int index = argDataList.getList().getSelectionIndex(); 
		
		// Maps the selected row back to its model, which works because rows follow the root's list
		// order.
		InputVariableDataModel argDataModel = (InputVariableDataModel) argDataList.getElementAt(index);
		InputVariableDataRoot argDataRoot = getInputVariableDataRoot();
		
		if(isInvalidName(argNameText))
		{			
			return;
		}
		
		// The model being edited is passed along with the root to the duplicate check.
		if(isDuplicateNameUpdate(argNameText, argDataModel, argDataRoot))
		{
			return;
		}
		
		argDataModel.setName(name);
    	argDataModel.setType(argTypeCombo.getText());
		
		// update list
		argDataList.refresh();
		// Refresh rebuilds the rows, so the same index is selected again and the fields are
		// re-synced.
		argDataList.getList().select(index); // retain selection
		selectArgumentData(argDataModel);
        }
	}
	
	/**
	 * Removes the selected model and then selects its successor: the same index if it is still in
	 * range, otherwise the new last row. Example: with 3 rows, deleting index 2 leaves count 2, so
	 * index 1 is selected; deleting index 0 selects index 0, which held old row 1.
	 */
	class DeleteButtonListener implements SelectionListener 
	{
        public void widgetDefaultSelected(SelectionEvent e) {
               widgetSelected(e);
        }
        
        public void widgetSelected(SelectionEvent e) {      
		
		// delete argument data model selected
            
        InputVariableDataRoot argRoot = getInputVariableDataRoot();

		int index = argDataList.getList().getSelectionIndex(); 
		
		InputVariableDataModel argDataModel = (InputVariableDataModel) argDataList.getElementAt(index);
		
		argRoot.removeDataModel(argDataModel);
		
		// update list
		argDataList.refresh(); // get latest model list
		
		int count = argDataList.getList().getItemCount();

		if(count>0)
		{
			// allow operation on selected entry
			int indexToSelect;
			// An index equal to count means the deleted row was the last one, so selection moves
			// back by one.
			if(index>=count)
			{
				indexToSelect=count-1;
			}
			else
			{
				indexToSelect=index;
			}
			
			argDataList.getList().select(indexToSelect); 
			InputVariableDataModel dataModelSelected = (InputVariableDataModel) argDataList.getElementAt(indexToSelect);
			selectArgumentData(dataModelSelected);
		}
		else
		{
			// deleted last entry, reset state
			selectArgumentData(null); 
		}	
        }
	}

	/**
	 * argument list selection listener
	 *
	 */
	class ArgumentDataListListener implements SelectionListener 
	{
        public void widgetDefaultSelected(SelectionEvent e) {
               widgetSelected(e);
        }
        
        public void widgetSelected(SelectionEvent e) {
        	
        	int index = argDataList.getList().getSelectionIndex();
        	
        	if(index==-1)
        	{
        		selectArgumentData(null);
        	}
        	else
        	{
        		InputVariableDataModel argDataModel = (InputVariableDataModel) argDataList.getElementAt(index);
        		selectArgumentData(argDataModel);
        	}
        	
        }
	}
	  
	
	/**
	 * Supplies the rows for the list viewer: a DataRoot input yields its data model list as an
	 * array in list order, and any other input yields an empty array. It holds no state, so
	 * dispose and inputChanged do nothing.
	 */
	@SuppressWarnings("squid:S1172") // unused method parameter
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC")
	class DataListContentProvider implements IStructuredContentProvider {

		public void dispose() {
			return;
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			return;
		}
		public Object[] getElements(Object inputElement) {

			if(inputElement instanceof DataRoot)
			{
				DataRoot dataRoot = (DataRoot) inputElement;
				return dataRoot.getDataModelList().toArray();
			}
			else
			{
				// default empty list
				return Collections.EMPTY_LIST.toArray();
			}		
		}
	}
		
	/**
	 * Relies on the default LabelProvider text, which is the element's toString result, so the row
	 * text comes from InputVariableDataModel.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC")
	class DataListLabelProvider extends LabelProvider {
		
		@Override
		public String getText(Object element) {
			
			return super.getText(element);
		}
	}


}
