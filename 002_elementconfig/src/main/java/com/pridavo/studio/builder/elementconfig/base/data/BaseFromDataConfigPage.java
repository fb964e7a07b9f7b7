/*
 * Builds a scrollable configuration page that lets the user maintain two lists of data references:
 * data taken from a named element of the callflow, and data taken from the session. The top half
 * shows both lists side by side; the bottom half holds an editor with two radio-selected sections
 * and Add, Update and Delete buttons. Subclasses supply the two data roots, which serve both as
 * the list viewers' input and as the models that the button listeners change. Selecting an item in
 * either list loads it into the matching editor section and clears the other list's selection, so
 * only one list item is edited at a time.
 */
package com.pridavo.studio.builder.elementconfig.base.data;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.FromElementDataModel;
import com.pridavo.studio.builder.core.model.config.FromElementDataRoot;
import com.pridavo.studio.builder.core.model.config.FromSessionDataModel;
import com.pridavo.studio.builder.core.model.config.FromSessionDataRoot;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Text;

/**
 * Abstract because the data roots come from the concrete page; everything else, including widget
 * wiring and validation, is shared here.
 */
public abstract class BaseFromDataConfigPage extends BaseConfigPage
{
    /**
     * Viewer over the element-data root; its list index is used directly as the index into that
     * root's model list by the listeners.
     */
    private ListViewer fromElementDataList;
    private ListViewer fromSessionDataList;
    
    private Button elementDataButton;
    private Button sessionDataButton;
    
    private Button addButton;
    private Button updateButton;
    private Button deleteButton;
    
    private Label elementDataElementLabel;
    private Label elementDataNameLabel;
    private Label sessionDataNameLabel;
    
    private Text elementDataNameText;
    private Text sessionDataNameText;
    
    private Combo elementDataElementCombo;

    /**
     * Listener instances are kept in fields so removeListeners can detach the very objects
     * addListeners attached.
     */
    private DataTypeButtonsListener dataTypeButtonsListener;

    private AddButtonListener addButtonListener;
    private UpdateButtonListener updateButtonListener;
    private DeleteButtonListener deleteButtonListener;

    private FromElementDataListListener fromElementDataListListener;
    private FromSessionDataListListener fromSessionDataListListener;

    public BaseFromDataConfigPage(Composite parent, Element element)
    {
        super(parent, element);
    }

    /**
     * Called once in init to set the viewer input and again by every Add, Update and Delete, so it
     * must keep returning the same root or the list will not show the changes made.
     */
    protected abstract FromElementDataRoot getFromElementDataRoot();

    /**
     * Same contract as the element-data root: init binds the session list to it once, and the
     * listeners call it again for each change.
     */
    protected abstract FromSessionDataRoot getFromSessionDataRoot();

    @Override
    protected Control init(Composite parent)
    {
        ScrolledComposite composite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

        // With both expand flags set the content stretches to fill the viewport and scrollbars
        // appear only once the viewport shrinks below the minimum size set at the end.
        composite.setExpandHorizontal(true);
        composite.setExpandVertical(true);

        Composite comp = new Composite(composite, SWT.NONE);
        comp.setLayout(new FormLayout());

        Composite topComp = new Composite(comp, SWT.NONE);
        topComp.setLayout(new GridLayout(2, true));
        
            Label elementDataLabel = new Label(topComp, SWT.NONE);
            elementDataLabel.setText("Element Data:");
            
            Label sessionDataLabel = new Label(topComp, SWT.NONE);
            sessionDataLabel.setText("Session Data:");

            // Each list gets its own content and label providers and its root as input; the
            // element list is created first so it lands in the left column under "Element Data:".
            fromElementDataList = initDataList(topComp, getFromElementDataRoot());
            fromElementDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

            fromSessionDataList = initDataList(topComp, getFromSessionDataRoot());
            fromSessionDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        Composite bottomComp = new Composite(comp, SWT.NONE);
        bottomComp.setLayout(new GridLayout(1, true));

            Composite dataConfigComp = new Composite(bottomComp, SWT.NONE);
            dataConfigComp.setLayout(new GridLayout(1, true));
            dataConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                
                // Both radios share one parent, so a click on one clears the other, but code that
                // sets a selection must clear the sibling itself, as enableElement and
                // enableSession do.
                elementDataButton = new Button(dataConfigComp, SWT.RADIO);
                elementDataButton.setText("Element Data");
                
                Composite elementDataBody = new Composite(dataConfigComp, SWT.NONE);
                elementDataBody.setLayout(new GridLayout(2, false));
                elementDataBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                
                    elementDataElementLabel = new Label(elementDataBody, SWT.NONE);
                    elementDataElementLabel.setText("Element:");
                    
                    // Read-only, so its text can only be one of the sorted element names from
                    // getElements, which is what getElementByName is later given.
                    elementDataElementCombo = new Combo(elementDataBody, SWT.BORDER | SWT.READ_ONLY);
                    elementDataElementCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    
                    elementDataNameLabel = new Label(elementDataBody, SWT.NONE);
                    elementDataNameLabel.setText("Data:");
                    
                    elementDataNameText = new Text(elementDataBody, SWT.SINGLE | SWT.BORDER | SWT.WRAP);
                    elementDataNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

                sessionDataButton = new Button(dataConfigComp, SWT.RADIO);
                sessionDataButton.setText("Session Data");
                
                Composite sessionDataBody = new Composite(dataConfigComp, SWT.NONE);
                sessionDataBody.setLayout(new GridLayout(2, false));
                sessionDataBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    
                    sessionDataNameLabel = new Label(sessionDataBody, SWT.NONE);
                    sessionDataNameLabel.setText("Data:");
                    
                    sessionDataNameText = new Text(sessionDataBody, SWT.SINGLE | SWT.BORDER | SWT.WRAP);
                    sessionDataNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            Composite buttonComp = new Composite(bottomComp, SWT.NONE);
            // Three equal columns place Add, Update and Delete on one row with equal widths,
            // centred under the editor.
            buttonComp.setLayout(new GridLayout(3, true));
            buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

                addButton = new Button(buttonComp, SWT.PUSH);
                addButton.setText("Add");
                addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

                updateButton = new Button(buttonComp, SWT.PUSH);
                updateButton.setText("Update");
                updateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

                deleteButton = new Button(buttonComp, SWT.PUSH);
                deleteButton.setText("Delete");
                deleteButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        FormData topCompLayoutData = new FormData();
            topCompLayoutData.left = new FormAttachment(0, 0);
            topCompLayoutData.top = new FormAttachment(0, 0);
            topCompLayoutData.right = new FormAttachment(100, 0);
            // The bottom edge sits at 40% of the page height, giving the two lists the top 40% and
            // the editor the rest.
            topCompLayoutData.bottom = new FormAttachment(40, 0);
        topComp.setLayoutData(topCompLayoutData);

        FormData bottomCompLayoutData = new FormData();
            bottomCompLayoutData.left = new FormAttachment(0, 0);
            // Attached to topComp without an offset, so the editor starts right below the lists
            // whatever their height.
            bottomCompLayoutData.top = new FormAttachment(topComp);
            bottomCompLayoutData.right = new FormAttachment(100, 0);
            bottomCompLayoutData.bottom = new FormAttachment(100, 0);
        bottomComp.setLayoutData(bottomCompLayoutData);

        // Must run after all widgets exist, because it selects a radio, fills the combo and sets
        // button states.
        initPage();

        // The preferred size becomes the threshold below which the ScrolledComposite shows
        // scrollbars instead of squeezing the controls.
        composite.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        composite.setContent(comp);

        return composite;
    }

    @Override
    protected void addListeners()
    {
        dataTypeButtonsListener = new DataTypeButtonsListener();
        elementDataButton.addSelectionListener(dataTypeButtonsListener);
        sessionDataButton.addSelectionListener(dataTypeButtonsListener);
        
        addButtonListener = new AddButtonListener();
        addButton.addSelectionListener(addButtonListener);
        
        updateButtonListener = new UpdateButtonListener();
        updateButton.addSelectionListener(updateButtonListener);
        
        deleteButtonListener = new DeleteButtonListener();
        deleteButton.addSelectionListener(deleteButtonListener);

        fromElementDataListListener = new FromElementDataListListener();
        fromElementDataList.getList().addSelectionListener(fromElementDataListListener);
        
        fromSessionDataListListener = new FromSessionDataListListener();
        fromSessionDataList.getList().addSelectionListener(fromSessionDataListListener);
    }

    @Override
    protected void removeListeners()
    {
        elementDataButton.removeSelectionListener(dataTypeButtonsListener);
        sessionDataButton.removeSelectionListener(dataTypeButtonsListener);
        
        addButton.removeSelectionListener(addButtonListener);
        updateButton.removeSelectionListener(updateButtonListener);
        deleteButton.removeSelectionListener(deleteButtonListener);
        
        fromElementDataList.getList().removeSelectionListener(fromElementDataListListener);
        fromSessionDataList.getList().removeSelectionListener(fromSessionDataListListener);
    }

    /**
     * The SINGLE style guarantees at most one selected index, which the listeners rely on when
     * they read getSelectionIndex.
     */
    private ListViewer initDataList(Composite parent, DataRoot dataRoot)
    {
        ListViewer viewer = new ListViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        viewer.setContentProvider(new DataListContentProvider());
        viewer.setLabelProvider(new DataListLabelProvider());
        viewer.setInput(dataRoot);
        return viewer;
    }

    private void initPage()
    {
        String[] elements = getElements();
        
        if (elements != null)
        {
            elementDataElementCombo.setItems(elements);
            // Shows the first name in alphabetical order as the default element.
            elementDataElementCombo.select(0);
            selectFromElementData(null);
        }
        else
        {
            selectFromSessionData(null);
            
            elementDataButton.setEnabled(false);
        }
    }

    private String[] getElements()
    {
        Callflow callflow = getCallflow();

        if (callflow == null)
        {
            return null;
        }

        List elements = callflow.getElements();
        List elementsToReturn = new ArrayList();

        int numElements = elements.size();
        for (int i = 0; i < numElements; i++)
        { 
            Element element = (Element) elements.get(i);
            String name = element.getName();
            
            elementsToReturn.add(name);
        }

        int numElementsToReturn = elementsToReturn.size();

        if (numElementsToReturn == 0)
        {
            return null;
        }

        String[] arrayToReturn = (String[]) elementsToReturn.toArray(new String[numElementsToReturn]);
        // Sorting is lexicographic by String order, so "Menu" comes before "menu" and "Step10"
        // before "Step2".
        Arrays.sort(arrayToReturn);

        return arrayToReturn;
    }

    private void enableButtons(boolean tf)
    {
        updateButton.setEnabled(tf);
        deleteButton.setEnabled(tf);
    }

    private void enableElement(boolean tf)
    {
        elementDataButton.setSelection(tf);
        elementDataElementLabel.setEnabled(tf);
        elementDataElementCombo.setEnabled(tf);
        elementDataNameLabel.setEnabled(tf);
        elementDataNameText.setEnabled(tf);

        // The recursion ends after one step, because the false branch never calls back into
        // enableSession.
        if (tf == true)
        {
            enableSession(false);
        }
        else
        {
            elementDataElementCombo.select(0);
            elementDataNameText.setText("");
        }
    }

    private void enableSession(boolean tf)
    {
        sessionDataButton.setSelection(tf);
        sessionDataNameLabel.setEnabled(tf);
        sessionDataNameText.setEnabled(tf);

        if (tf == true)
        {
            enableElement(false);
        }
        else
        {
            sessionDataNameText.setText("");
        }
    }

    private void selectFromElementData(FromElementDataModel fromElementDataModel)
    {
        // Clearing the other list from code fires no selection event, so this cannot loop back
        // through the session list listener.
        fromSessionDataList.getList().deselectAll();
        
        if (fromElementDataModel == null)
        {
            enableElement(true);
            enableButtons(false);
            
            elementDataElementCombo.select(0);
            elementDataNameText.setText("");
        }
        else
        {
            enableElement(true);
            enableButtons(true);
            
            // Sets the combo by text; the model's element name is expected to be among the combo
            // items for it to show.
            elementDataElementCombo.setText(fromElementDataModel.getElementName());
            elementDataNameText.setText(fromElementDataModel.getName());
        }
    }

    private void selectFromSessionData(FromSessionDataModel fromSessionDataModel)
    {
        fromElementDataList.getList().deselectAll();
        
        if (fromSessionDataModel == null)
        {
            enableSession(true);
            enableButtons(false);
            
            sessionDataNameText.setText("");
        }
        else
        {
            enableSession(true);
            enableButtons(true);
            
            sessionDataNameText.setText(fromSessionDataModel.getName());
        }
    }

    /**
     * Feeds a list viewer from a DataRoot; any other input yields an empty array, so the list
     * shows nothing.
     */
    class DataListContentProvider implements IStructuredContentProvider
    {
        public void dispose()
        {
            //nothing
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            //nothing
        }

        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof DataRoot)
            {
                // The array is a snapshot taken at each refresh, so the viewer only shows model
                // changes once refresh is called, as every listener below does.
                return ((DataRoot) inputElement).getDataModelList().toArray();
            }

            return Collections.EMPTY_LIST.toArray();
        }
    }

    /**
     * Relies on LabelProvider's default text, the element's toString, so what each list row shows
     * is set by the data model classes.
     */
    class DataListLabelProvider extends LabelProvider
    {
        @Override
        public String getText(Object element)
        {
            String label = super.getText(element);

            return label;
        }
    }

    /**
     * Switches the editor between the element and session sections when a radio is chosen and
     * starts a blank entry there.
     */
    class DataTypeButtonsListener implements SelectionListener
    {

        public void widgetDefaultSelected(SelectionEvent e)
        {
            // Default selection is handled like a normal one, as in every listener in this class.
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            Button button = (Button) e.getSource();
            
            boolean selection = button.getSelection();
            
            // A radio click fires for both the button being cleared and the one being set, so only
            // the event whose button is now selected does any work.
            if (button == elementDataButton && selection == true)
            {
                // Both lists are cleared because switching sections starts a new entry, not an
                // edit of an existing one.
                fromElementDataList.getList().deselectAll();
                fromSessionDataList.getList().deselectAll();
                
                enableElement(true);
                enableButtons(false);
                
                elementDataElementCombo.select(0);
                elementDataNameText.setText("");
            }
            else if (button == sessionDataButton && selection == true)
            {
                fromElementDataList.getList().deselectAll();
                fromSessionDataList.getList().deselectAll();
                
                enableSession(true);
                enableButtons(false);
                
                sessionDataNameText.setText("");
            }
        }
    }

    class FromElementDataListListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = fromElementDataList.getList().getSelectionIndex();
    
            // An index of -1 means nothing is selected, so the editor is reset to a blank element
            // entry.
            if (index == -1)
            {
                selectFromElementData(null);
            }
            else
            {
                // The list index doubles as the viewer element index because the viewer is
                // unsorted and unfiltered.
                FromElementDataModel fromElementDataModel = (FromElementDataModel) fromElementDataList.getElementAt(index);
                selectFromElementData(fromElementDataModel);
            }
        }
    }

    class FromSessionDataListListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = fromSessionDataList.getList().getSelectionIndex();
    
            if (index == -1)
            {
                selectFromSessionData(null);
            }
            else
            {
                FromSessionDataModel fromSessionDataModel = (FromSessionDataModel) fromSessionDataList.getElementAt(index);
                selectFromSessionData(fromSessionDataModel);
            }
        }
    }

    class AddButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }
    
        public void widgetSelected(SelectionEvent e)
        {
            if (elementDataButton.getSelection() == true)
            {
                String elementName = elementDataElementCombo.getText();
                // Looked up by the combo's name, which is read-only and comes from the same
                // callflow.
                Element element = getCallflow().getElementByName(elementName);
                String dataName = elementDataNameText.getText();
                
                // A name rejected by matchXML shows the error and returns before any model is
                // touched; the dialog text states the rule to the user.
                if (RegularExpressions.matchXML(dataName) == false)
                {
                    MessageDialog.openError(getParent().getShell(), "Add Element Data", "Element data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                    elementDataNameText.setFocus();
                    
                    return;
                }
            
                FromElementDataRoot fromElementDataRoot = getFromElementDataRoot();
                
                // Uniqueness is checked on the pair of data name and element, so one name can
                // appear once for each different element.
                if (fromElementDataRoot.containsDataModel(dataName, element) == true)
                {
                    MessageDialog.openError(getParent().getShell(), "Add Element Data", "That element data is already in the list.");
                    elementDataNameText.setFocus();
                    
                    return;
                }
                
                FromElementDataModel fromElementDataModel = new FromElementDataModel();
                // The new model takes the root's parent as its own parent rather than the root
                // itself.
                fromElementDataModel.setParent(fromElementDataRoot.getParent());
                fromElementDataModel.setName(dataName);
                fromElementDataModel.setElement(element);
                
                int index = fromElementDataList.getList().getSelectionIndex();
                int size = fromElementDataRoot.getDataModelList().size();
                int indexToSelect;
                
                // With nothing selected or the last row selected the model is appended and the new
                // last index is selected; with 5 items and index 4 selected, it goes to index 5.
                if (index == -1 || (index + 1) == size)
                {
                    indexToSelect = size;
                    fromElementDataRoot.addDataModel(fromElementDataModel);
                }
                else
                {
                    // Otherwise it is inserted at the selected position, pushing the selected row
                    // down; with index 2 selected, the new model takes index 2 and the old one
                    // moves to 3.
                    indexToSelect = index;
                    fromElementDataRoot.addDataModel(index, fromElementDataModel);
                }
                
                fromElementDataList.refresh();
                // Selecting from code raises no event, so selectFromElementData is called directly
                // to load the new model and enable Update and Delete.
                fromElementDataList.getList().select(indexToSelect);
                selectFromElementData(fromElementDataModel);
            }
            else if (sessionDataButton.getSelection() == true)
            {
                String name = sessionDataNameText.getText();
                
                if (RegularExpressions.matchXML(name) == false)
                {
                    MessageDialog.openError(getParent().getShell(), "Add Session Data", "Session data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                    sessionDataNameText.setFocus();
                    
                    return;
                }
            
                FromSessionDataRoot fromSessionDataRoot = getFromSessionDataRoot();
                
                // Session names must be unique on their own, since there is no element to tell
                // them apart.
                if (fromSessionDataRoot.containsDataModel(name) == true)
                {
                    MessageDialog.openError(getParent().getShell(), "Add Session Data", "That session data is already in the list.");
                    sessionDataNameText.setFocus();
                    
                    return;
                }
                
                FromSessionDataModel fromSessionDataModel = new FromSessionDataModel();
                fromSessionDataModel.setParent(fromSessionDataRoot.getParent());
                fromSessionDataModel.setName(name);
                
                int index = fromSessionDataList.getList().getSelectionIndex();
                int size = fromSessionDataRoot.getDataModelList().size();
                int indexToSelect;
                
                // Same placement rule as element data: append when nothing or the last row is
                // selected, otherwise insert at the selected row.
                if (index == -1 || (index + 1) == size)
                {
                    indexToSelect = size;
                    fromSessionDataRoot.addDataModel(fromSessionDataModel);
                }
                else
                {
                    indexToSelect = index;
                    fromSessionDataRoot.addDataModel(index, fromSessionDataModel);
                }
                
                fromSessionDataList.refresh();
                fromSessionDataList.getList().select(indexToSelect);
                selectFromSessionData(fromSessionDataModel);
            }
        }
    }

    class UpdateButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }
    
        public void widgetSelected(SelectionEvent e)
        {
            if (elementDataButton.getSelection() == true)
            {
                String elementName = elementDataElementCombo.getText();
                Element element = getCallflow().getElementByName(elementName);
                String dataName = elementDataNameText.getText();
            
                if (RegularExpressions.matchXML(dataName) == false)
                {
                    MessageDialog.openError(getParent().getShell(), "Update Element Data", "Element data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                    elementDataNameText.setFocus();
                    
                    return;
                }
                
                int index = fromElementDataList.getList().getSelectionIndex();
                FromElementDataModel fromElementDataModel = (FromElementDataModel) fromElementDataList.getElementAt(index);
            
                FromElementDataRoot fromElementDataRoot = getFromElementDataRoot();
                
                // The edited model is passed as a third argument so the check is made against the
                // other entries, letting an unchanged name be saved again.
                if (fromElementDataRoot.containsDataModel(dataName, element, fromElementDataModel) == true)
                {
                    MessageDialog.openError(getParent().getShell(), "Update Element Data", "That element data is already in the list.");
                    // On a duplicate the text is put back to the model's current name, so the
                    // editor again matches what is stored.
                    elementDataNameText.setText(fromElementDataModel.getName());
                    elementDataNameText.setFocus();
                    
                    return;
                }
                
                // The model is changed in place, so its position in the list stays the same and
                // the old index can be selected again.
                fromElementDataModel.setName(dataName);
                fromElementDataModel.setElement(element);
                
                fromElementDataList.refresh();
                // Reselecting after refresh keeps the edited row highlighted, and
                // selectFromElementData then reloads the editor from the updated model.
                fromElementDataList.getList().select(index);
                selectFromElementData(fromElementDataModel);
            }
            else if (sessionDataButton.getSelection() == true)
            {
                String name = sessionDataNameText.getText();
            
                if (RegularExpressions.matchXML(name) == false)
                {
                    MessageDialog.openError(getParent().getShell(), "Update Session Data", "Session data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                    sessionDataNameText.setFocus();
                    
                    return;
                }
                
                int index = fromSessionDataList.getList().getSelectionIndex();
                FromSessionDataModel fromSessionDataModel = (FromSessionDataModel) fromSessionDataList.getElementAt(index);
            
                FromSessionDataRoot fromSessionDataRoot = getFromSessionDataRoot();
                
                // Same self-excluding duplicate check as for element data, here on the name alone.
                if (fromSessionDataRoot.containsDataModel(name, fromSessionDataModel) == true)
                {
                    MessageDialog.openError(getParent().getShell(), "Update Session Data", "That session data is already in the list.");
                    sessionDataNameText.setText(fromSessionDataModel.getName());
                    sessionDataNameText.setFocus();
                    
                    return;
                }
                
                fromSessionDataModel.setName(name);
                
                fromSessionDataList.refresh();
                fromSessionDataList.getList().select(index);
                selectFromSessionData(fromSessionDataModel);
            }
        }
    }

    class DeleteButtonListener implements SelectionListener
    {

        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            if (elementDataButton.getSelection() == true)
            {
                FromElementDataRoot fromElementDataRoot = getFromElementDataRoot();

                // The index is read before removal, since the refresh afterwards shifts every
                // later row up by one.
                int index = fromElementDataList.getList().getSelectionIndex();
                FromElementDataModel fromElementDataModel = (FromElementDataModel) fromElementDataList.getElementAt(index);
    
                fromElementDataRoot.removeDataModel(fromElementDataModel);
                
                fromElementDataList.refresh();
                
                int count = fromElementDataList.getList().getItemCount();
                
                if (count > 0)
                {
                    int indexToSelect;
                    
                    // Removing the last row leaves the index past the end, so the new last row is
                    // chosen; deleting index 2 of 3 gives a count of 2 and selects index 1.
                    if (index >= count)
                    {
                        indexToSelect = count - 1;
                    }
                    else
                    {
                        // Otherwise the row that slid up into the deleted slot is selected;
                        // deleting index 0 of 3 selects the former second item at index 0.
                        indexToSelect = index;
                    }
                    
                    fromElementDataList.getList().select(indexToSelect);
                    selectFromElementData((FromElementDataModel) fromElementDataList.getElementAt(indexToSelect));
                }
                else
                {
                    // With the list empty the editor resets to a blank element entry, which also
                    // disables Update and Delete.
                    selectFromElementData(null);
                }
            }
            else if (sessionDataButton.getSelection() == true)
            {
                FromSessionDataRoot fromSessionDataRoot = getFromSessionDataRoot();

                int index = fromSessionDataList.getList().getSelectionIndex();
                FromSessionDataModel fromSessionDataModel = (FromSessionDataModel) fromSessionDataList.getElementAt(index);
    
                fromSessionDataRoot.removeDataModel(fromSessionDataModel);
                
                fromSessionDataList.refresh();
                
                int count = fromSessionDataList.getList().getItemCount();
                
                if (count > 0)
                {
                    int indexToSelect;
                    
                    // Same neighbour rule for the session list: clamp to the new last row,
                    // otherwise keep the index.
                    if (index >= count)
                    {
                        indexToSelect = count - 1;
                    }
                    else
                    {
                        indexToSelect = index;
                    }
                    
                    fromSessionDataList.getList().select(indexToSelect);
                    selectFromSessionData((FromSessionDataModel) fromSessionDataList.getElementAt(indexToSelect));
                }
                else
                {
                    // An empty session list leaves a blank session entry with Update and Delete
                    // disabled.
                    selectFromSessionData(null);
                }
            }
        }
    }
}
