/*
 * Defines an abstract editor page for two lists of named variables, one list for element data and
 * one for session data, each held in a data root that a subclass supplies. `init` builds both
 * lists side by side above a form with one panel per data kind, and a pair of radio buttons
 * chooses which panel is live. Picking a list row copies that model into the live panel. The Add,
 * Update and Delete buttons check the form, change the matching root in place, refresh its viewer
 * and reselect a row. `addListeners` must run after `init`, because it hooks widgets that `init`
 * creates. `doPropertyChange` copies model property changes back into the open form.
 */
package com.pridavo.studio.builder.elementconfig.base.data;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.CreateWhenDataModel;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.ElementDataModel;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.SessionDataModel;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;
import java.util.Collections;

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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps one shared state across its handlers: which radio is selected decides whether a handler
 * works on element data or session data, and at most one list holds a selection at a time.
 */
public abstract class BaseDataConfigPage extends BaseConfigPage {

	/**
	 * Viewers over the two data roots; handlers turn a list index into its model through these,
	 * and refresh them after each change.
	 */
	private ListViewer elementDataList;
	private ListViewer sessionDataList;
	
	/**
	 * Radio buttons whose selection state, not the list selection, picks the branch that each
	 * button handler takes.
	 */
	private Button elementDataButton;
	private Button sessionDataButton;
	private Button elementStorableButton;
	/**
	 * Substitution buttons created beside the value fields; they are enabled and disabled together
	 * with their panel.
	 */
	private Button elementValueTextSubButton;
	private Button sessionValueTextSubButton;
	/**
	 * Add stays enabled at all times, while Update and Delete are switched by `enableButtons`
	 * because they need a selected row.
	 */
	private Button addButton;
	private Button updateButton;
	private Button deleteButton;
	
	private Label elementNameLabel;
	private Label elementValueLabel;
	private Label elementTypeLabel;
	private Label elementCreateWhenLabel;
	private Label sessionNameLabel;
	private Label sessionValueLabel;	
	private Label sessionCreateWhenLabel;
	
	private Text elementNameText;
	private Text elementValueText;
	private Text sessionNameText;
	private Text sessionValueText;
	
	private Combo elementTypeCombo;
	private Combo elementCreateWhenCombo;
	private Combo sessionCreateWhenCombo;
	
	/**
	 * Listener instances are kept in fields so that `removeListeners` can detach the same objects
	 * that `addListeners` attached.
	 */
	private DataTypeButtonsListener dataTypeButtonsListener;
	private AddButtonListener addButtonListener;
	private UpdateButtonListener updateButtonListener;
	private DeleteButtonListener deleteButtonListener;
	private ElementDataListListener elementDataListListener;
	private SessionDataListListener sessionDataListListener;
	
	public BaseDataConfigPage(Composite parent, Element element) {
		super(parent, element);
	}
	
	/**
	 * Subclasses supply the roots; the handlers call these again each time they run instead of
	 * caching the result, and `init` uses them as viewer input.
	 */
	protected abstract ElementDataRoot getElementDataRoot();
	protected abstract SessionDataRoot getSessionDataRoot();
	
	/**
	 * Builds the whole page and returns the scrolled container, with the two lists taking the top
	 * 30% of the height and the editing form plus buttons taking the rest.
	 */
	protected Control init(Composite parent) {

		// Expanding in both directions lets the content fill the viewport; the minimum size set at
		// the end makes scroll bars appear once the viewport is smaller than the content.
		ScrolledComposite composite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		composite.setExpandHorizontal(true);
		composite.setExpandVertical(true);
		
		Composite comp = new Composite(composite, SWT.NONE);
		
		comp.setLayout(new FormLayout());
		
		Composite topComp = new Composite(comp, SWT.NONE);
		// Two equal columns, so the two captions fill the first row and the two lists the second,
		// in the order they are created.
		topComp.setLayout(new GridLayout(2, true));
		Label elementDataLabel = new Label(topComp, SWT.NONE);
		elementDataLabel.setText("Element Data:");
		Label sessionDataLabel = new Label(topComp, SWT.NONE);
		sessionDataLabel.setText("Session Data:");
		
		// Each list is bound to its root here, so the subclass roots must be available before
		// `init` runs.
		elementDataList = initDataList(topComp, getElementDataRoot());
		elementDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		sessionDataList = initDataList(topComp, getSessionDataRoot());
		sessionDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite bottomComp = new Composite(comp, SWT.NONE);
		bottomComp.setLayout(new GridLayout(1, true));	

		Composite dataConfigComp = new Composite(bottomComp, SWT.NONE);
		dataConfigComp.setLayout(new GridLayout(1, true));
		dataConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		elementDataButton = new Button(dataConfigComp, SWT.RADIO);
		elementDataButton.setText("Element");

		// Two-column grid of caption and input; every caption created below must be followed by
		// its input to keep the pairs aligned.
		Composite elementConfigComp = new Composite(dataConfigComp, SWT.NONE);
		elementConfigComp.setLayout(new GridLayout(2, false));
		elementConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
	
		elementNameLabel = new Label(elementConfigComp, SWT.NONE);
		elementNameLabel.setText("Name:");	
		elementNameText = new Text(elementConfigComp, SWT.BORDER | SWT.SINGLE);
		elementNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		elementValueLabel = new Label(elementConfigComp, SWT.NONE);
		elementValueLabel.setText("Value:");
		
		// Nested zero-margin grid so the value field and its substitution button share the input
		// column without extra padding.
		Composite elementValueComp = new Composite(elementConfigComp, SWT.NONE);
		GridLayout elementValueCompLayout = new GridLayout(2, false);
		elementValueCompLayout.marginWidth = 0;
		elementValueCompLayout.marginHeight = 0;
		elementValueComp.setLayout(elementValueCompLayout);
		elementValueComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		elementValueText = new Text(elementValueComp, SWT.BORDER | SWT.SINGLE);
		elementValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		elementValueTextSubButton = SubstitutionButtons.createSubstitutionButton(elementValueComp, getCallflow(), elementValueText);
		
		elementTypeLabel = new Label(elementConfigComp, SWT.NONE);
		elementTypeLabel.setText("Type:");
		
		elementTypeCombo = new Combo(elementConfigComp, SWT.BORDER | SWT.READ_ONLY);
		// Fixed type choices; `initPage` and the reset paths select index 0, so a cleared form
		// shows the first entry.
		elementTypeCombo.setItems(new String[] { "String", "Integer", "Float", "Boolean" });
		elementTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
		
		elementCreateWhenLabel = new Label(elementConfigComp, SWT.NONE);
		elementCreateWhenLabel.setText("Create:");
		
		elementCreateWhenCombo = new Combo(elementConfigComp, SWT.BORDER | SWT.READ_ONLY);
		// Both create-when combos take their items from the same model constant, and index 0 of it
		// is the reset default.
		elementCreateWhenCombo.setItems(CreateWhenDataModel.POSSIBLE_VALUES);
		elementCreateWhenCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		// Empty label fills the caption column so the checkbox lands in the input column under the
		// combos.
		Label space = new Label(elementConfigComp, SWT.NONE);
		space.setText("");		
		
		elementStorableButton = new Button(elementConfigComp, SWT.CHECK);
		elementStorableButton.setText("Store this in log");
		elementStorableButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		sessionDataButton = new Button(dataConfigComp, SWT.RADIO);
		sessionDataButton.setText("Session");
		
		// Session panel mirrors the element panel but has no type combo and no storable checkbox.
		Composite sessionConfigComp = new Composite(dataConfigComp, SWT.NONE);
		sessionConfigComp.setLayout(new GridLayout(2, false));
		sessionConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		sessionNameLabel = new Label(sessionConfigComp, SWT.NONE);
		sessionNameLabel.setText("Name:");
		sessionNameText = new Text(sessionConfigComp, SWT.BORDER | SWT.SINGLE);
		sessionNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		sessionValueLabel = new Label(sessionConfigComp, SWT.NONE);
		sessionValueLabel.setText("Value:");
		
		Composite sessionValueComp = new Composite(sessionConfigComp, SWT.NONE);
		GridLayout sessionValueCompLayout = new GridLayout(2, false);
		sessionValueCompLayout.marginWidth = 0;
		sessionValueCompLayout.marginHeight = 0;
		sessionValueComp.setLayout(sessionValueCompLayout);
		sessionValueComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		sessionValueText = new Text(sessionValueComp, SWT.BORDER | SWT.SINGLE);
		sessionValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));			
		sessionValueTextSubButton = SubstitutionButtons.createSubstitutionButton(sessionValueComp, getCallflow(), sessionValueText);
		
		sessionCreateWhenLabel = new Label(sessionConfigComp, SWT.NONE);
		sessionCreateWhenLabel.setText("Create:");
		
		sessionCreateWhenCombo = new Combo(sessionConfigComp, SWT.BORDER | SWT.READ_ONLY);
		sessionCreateWhenCombo.setItems(CreateWhenDataModel.POSSIBLE_VALUES);
		sessionCreateWhenCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		Composite buttonComp = new Composite(bottomComp, SWT.NONE);
		// Three equal columns keep Add, Update and Delete the same width, centred under the form.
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
		// Top pane is pinned to the left, top and right edges and ends at 30% of the height.
		topCompLayoutData.left = new FormAttachment(0, 0);
		topCompLayoutData.top = new FormAttachment(0, 0);
		topCompLayoutData.right = new FormAttachment(100, 0);
		topCompLayoutData.bottom = new FormAttachment(30, 0);
		topComp.setLayoutData(topCompLayoutData);

		FormData bottomCompLayoutData = new FormData();
		bottomCompLayoutData.left = new FormAttachment(0, 0);
		// Bottom pane starts at the lower edge of the top pane and stretches to the bottom of the
		// page.
		bottomCompLayoutData.top = new FormAttachment(topComp);
		bottomCompLayoutData.right = new FormAttachment(100, 0);
		bottomCompLayoutData.bottom = new FormAttachment(100, 0);
		bottomComp.setLayoutData(bottomCompLayoutData);		
		
		// Runs after every widget exists, because it selects combos and toggles panel and button
		// states.
		initPage();
		
		// Size is measured after `initPage` so the content is measured in its starting state, and
		// before `setContent` so the scroll bounds are known when the content is attached.
		composite.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		composite.setContent(comp);
		
		return composite;
	}
	
	/**
	 * Both radios share one listener, which tells them apart by the event source; the list
	 * listeners go on the underlying SWT lists and react to index changes.
	 */
	protected void addListeners() {
		dataTypeButtonsListener = new DataTypeButtonsListener();
		elementDataButton.addSelectionListener(dataTypeButtonsListener);
		sessionDataButton.addSelectionListener(dataTypeButtonsListener);
		
		addButtonListener = new AddButtonListener();
		addButton.addSelectionListener(addButtonListener);
		
		updateButtonListener = new UpdateButtonListener();
		updateButton.addSelectionListener(updateButtonListener);
		
		deleteButtonListener = new DeleteButtonListener();
		deleteButton.addSelectionListener(deleteButtonListener);
		
		elementDataListListener = new ElementDataListListener();
		elementDataList.getList().addSelectionListener(elementDataListListener);
		
		sessionDataListListener = new SessionDataListListener();
		sessionDataList.getList().addSelectionListener(sessionDataListListener);		
	}
	
	/**
	 * Detaches exactly the instances stored by `addListeners`, so it expects that method to have
	 * run first.
	 */
	protected void removeListeners() {
		elementDataButton.removeSelectionListener(dataTypeButtonsListener);
		sessionDataButton.removeSelectionListener(dataTypeButtonsListener);
		
		addButton.removeSelectionListener(addButtonListener);
		
		updateButton.removeSelectionListener(updateButtonListener);
		
		deleteButton.removeSelectionListener(deleteButtonListener);
		
		elementDataList.getList().removeSelectionListener(elementDataListListener);
		
		sessionDataList.getList().removeSelectionListener(sessionDataListListener);
	}
	
	/**
	 * Single-selection list, so every handler deals with at most one index, and -1 means nothing
	 * is selected.
	 */
	private ListViewer initDataList(Composite parent, DataRoot dataRoot) {
		List list = new List(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		
		ListViewer viewer = new ListViewer(list);
		viewer.setContentProvider(new DataListContentProvider());
		viewer.setLabelProvider(new DataListLabelProvider());
		// The content provider turns this root into the row array; the default label provider
		// shows each model by its `toString`.
		viewer.setInput(dataRoot);
		
		return viewer;
	}
	
	/**
	 * Starts with the element panel active, the session panel cleared and disabled, and Update and
	 * Delete off because no row is selected.
	 */
	private void initPage() {
		elementTypeCombo.select(0);
		elementCreateWhenCombo.select(0);
		sessionCreateWhenCombo.select(0);
		
		enableElement(true);
		enableButtons(false);			
	}
	
	/**
	 * Only Update and Delete depend on a selected row; the handlers for both read the list
	 * selection index without checking it themselves.
	 */
	private void enableButtons(boolean tf) {
		updateButton.setEnabled(tf);
		deleteButton.setEnabled(tf);
	}
	
	/**
	 * Switches the element panel and keeps the two panels exclusive by setting both radio states
	 * from code. With true it calls `enableSession(false)`, which clears the session fields and
	 * stops there, because its false branch does not call back. With false it blanks every element
	 * field and resets the combos to index 0.
	 */
	private void enableElement(boolean tf) {
		elementDataButton.setSelection(tf);
		elementNameLabel.setEnabled(tf);
		elementNameText.setEnabled(tf);	
		elementValueLabel.setEnabled(tf);
		elementValueText.setEnabled(tf);
		elementValueTextSubButton.setEnabled(tf);
		elementTypeLabel.setEnabled(tf);
		elementTypeCombo.setEnabled(tf);	
		elementCreateWhenLabel.setEnabled(tf);
		elementCreateWhenCombo.setEnabled(tf);	
		elementStorableButton.setEnabled(tf);
		if(tf) {
			enableSession(false);
		} else {
			elementNameText.setText("");
			elementValueText.setText("");
			elementTypeCombo.select(0);
			elementCreateWhenCombo.select(0);
			elementStorableButton.setSelection(false);
		}
	}
	
	/**
	 * Counterpart of `enableElement` for the session panel; enabling it disables and clears the
	 * element panel, and disabling it blanks the session fields.
	 */
	private void enableSession(boolean tf) {
		sessionDataButton.setSelection(tf);
		sessionNameLabel.setEnabled(tf);
		sessionNameText.setEnabled(tf);		
		sessionValueLabel.setEnabled(tf);
		sessionValueText.setEnabled(tf);
		sessionValueTextSubButton.setEnabled(tf);
		sessionCreateWhenLabel.setEnabled(tf);
		sessionCreateWhenCombo.setEnabled(tf);		
		if(tf) {
			enableElement(false);
		} else {
			sessionNameText.setText("");
			sessionValueText.setText("");
			sessionCreateWhenCombo.select(0);
		}
	}
	
	/**
	 * Clears the session list first so that only one list shows a selection. Null leaves a blank,
	 * enabled element form with Update and Delete off; a model fills the form from its values and
	 * turns Update and Delete on.
	 */
	private void selectElementData(ElementDataModel elementDataModel) {
		sessionDataList.getList().deselectAll();
		
		if(elementDataModel == null) {
			enableElement(true);
			enableButtons(false);
			
			elementNameText.setText("");
			elementValueText.setText("");
			elementTypeCombo.select(0);
			elementCreateWhenCombo.select(0);
			elementStorableButton.setSelection(false);
		} else {
			enableElement(true);
			enableButtons(true);
			
			elementNameText.setText(elementDataModel.getName());
			elementValueText.setText(elementDataModel.getValue());
			elementTypeCombo.setText(elementDataModel.getType());
			elementCreateWhenCombo.setText(elementDataModel.getCreateWhen());
			elementStorableButton.setSelection(elementDataModel.isStorable());
		}
	}
	
	/**
	 * Same flow as `selectElementData` for the session side, filling only name, value and
	 * create-when, because the session form has no type or storable fields.
	 */
	private void selectSessionData(SessionDataModel sessionDataModel) {
		elementDataList.getList().deselectAll();
		
		if(sessionDataModel == null) {
			enableSession(true);
			enableButtons(false);
			
			sessionNameText.setText("");
			sessionValueText.setText("");
			sessionCreateWhenCombo.select(0);
		} else {
			enableSession(true);
			enableButtons(true);
			
			sessionNameText.setText(sessionDataModel.getName());
			sessionValueText.setText(sessionDataModel.getValue());
			sessionCreateWhenCombo.setText(sessionDataModel.getCreateWhen());
		}
	}
	
	/**
	 * Supplies rows as an array of the root's model list; any input that is not a `DataRoot`, null
	 * included, yields an empty array and an empty list.
	 */
	class DataListContentProvider implements IStructuredContentProvider {
		public void dispose() {}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof DataRoot) {
				return ((DataRoot)inputElement).getDataModelList().toArray();
			}
			
			return Collections.EMPTY_LIST.toArray();
		}
	}
	
	/**
	 * Delegates to JFace `LabelProvider.getText`, so each row shows the model's `toString`.
	 */
	class DataListLabelProvider extends LabelProvider {
		public String getText(Object element) {
			return super.getText(element);
		}		
	}
	
	/**
	 * Handles the Element and Session radios. SWT sends selection events to the radio being turned
	 * off as well as the one being turned on, so the `selection` check lets only the newly chosen
	 * button act.
	 */
	class DataTypeButtonsListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			Button button = (Button)e.getSource();
			boolean selection = button.getSelection();
			
			if(button == elementDataButton && selection) {
				// Both lists are cleared because switching kind starts a new entry instead of
				// editing an existing row.
				elementDataList.getList().deselectAll();
				sessionDataList.getList().deselectAll();
				
				enableElement(true);
				enableButtons(false);
				
				elementNameText.setText("");
				elementValueText.setText("");
				elementTypeCombo.select(0);
				elementCreateWhenCombo.select(0);
				elementStorableButton.setSelection(false);
			} else if(button == sessionDataButton && selection) {
				elementDataList.getList().deselectAll();
				sessionDataList.getList().deselectAll();

				enableSession(true);
				enableButtons(false);
				
				sessionNameText.setText("");
				sessionValueText.setText("");
				sessionCreateWhenCombo.select(0);
			}
		}
	}
	
	/**
	 * Reloads the element form whenever the list selection changes; an index of -1 means nothing
	 * is selected and gives a blank form.
	 */
	class ElementDataListListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			int index = elementDataList.getList().getSelectionIndex();
			
			if(index == -1)
				selectElementData(null);
			else {
				// The viewer index matches the root's list order, because the content provider
				// returns that list in order.
				ElementDataModel elementDataModel = (ElementDataModel)elementDataList.getElementAt(index);
				selectElementData(elementDataModel);
			}
		}
	}
	
	class SessionDataListListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			int index = sessionDataList.getList().getSelectionIndex();
			
			if(index == -1)
				selectSessionData(null);
			else {
				SessionDataModel sessionDataModel = (SessionDataModel)sessionDataList.getElementAt(index);
				selectSessionData(sessionDataModel);
			}
		}
	}
	
	/**
	 * Checks the form against the active radio, then inserts a new model. The checks run in the
	 * order name, value, duplicate name; each failure shows an error, focuses the field and
	 * returns before the root is touched.
	 */
	class AddButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			if(elementDataButton.getSelection()) {
				String name = elementNameText.getText();
				// The same `matchXML` check is applied to names and values; the error text
				// describes what it rejects.
				if(!RegularExpressions.matchXML(name)) {
					MessageDialog.openError(getParent().getShell(), "Add Element Data", "Element variable names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					elementNameText.setFocus();
					return;
				}
				
				String value = elementValueText.getText();
				if(!RegularExpressions.matchXML(value)) {
					MessageDialog.openError(getParent().getShell(), "Add Element Data", "Element variable values cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					elementValueText.setFocus();
					return;
				}				
				
				ElementDataRoot elementDataRoot = getElementDataRoot();
				// Names must be unique within the root; a duplicate is refused rather than
				// overwritten.
				if(elementDataRoot.containsDataModel(name)) {
					MessageDialog.openError(getParent().getShell(), "Add Element Data", "A variable with that name is already defined in this element.");
					elementNameText.setFocus();
					return;
				}
				
				ElementDataModel elementDataModel = new ElementDataModel();
				// The new model takes the root's parent, so it belongs to the same owner as the
				// rows already there.
				elementDataModel.setParent(elementDataRoot.getParent());
				elementDataModel.setName(name);
				elementDataModel.setValue(value);
				elementDataModel.setType(elementTypeCombo.getText());
				elementDataModel.setCreateWhen(elementCreateWhenCombo.getText());				
				elementDataModel.setStorable(elementStorableButton.getSelection());
				
				// Determine which position to add the new element at			
				int index = elementDataList.getList().getSelectionIndex();
				int indexToSelect;
				int size = elementDataRoot.getDataModelList().size();
				
				// With nothing selected or the last row selected, the model is appended and gets
				// index `size`: in a list of 4 with row 3 selected it lands at index 4. Otherwise
				// it is inserted at the selected index and pushes that row down: with row 1
				// selected it takes index 1 and the old row 1 moves to index 2.
				if(index == -1 || index + 1 == size) {
					indexToSelect = size;
					elementDataRoot.addDataModel(elementDataModel);
				} else {
					indexToSelect = index;
					elementDataRoot.addDataModel(index, elementDataModel);
				}
				
				// Refresh must come first so the new row exists when it is selected. Setting the
				// selection from code raises no selection event, so `selectElementData` is called
				// directly to load the form and enable Update and Delete.
				elementDataList.refresh();
				
				elementDataList.getList().select(indexToSelect);
				selectElementData(elementDataModel);				
			} else if(sessionDataButton.getSelection()) {
				String name = sessionNameText.getText();
				if(!RegularExpressions.matchXML(name)) {
					MessageDialog.openError(getParent().getShell(), "Add Session Data", "Session variable names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					sessionNameText.setFocus();
					return;
				}

				String value = sessionValueText.getText();
				if(!RegularExpressions.matchXML(value)) {
					MessageDialog.openError(getParent().getShell(), "Add Session Data", "Session variable values cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					sessionValueText.setFocus();
					return;
				}
				
				SessionDataRoot sessionDataRoot = getSessionDataRoot();
				if(sessionDataRoot.containsDataModel(name)) {
					MessageDialog.openError(getParent().getShell(), "Add Session Data", "A session variable with that name is already defined.");
					sessionNameText.setFocus();
					return;
				}
				
				SessionDataModel sessionDataModel = new SessionDataModel();
				// Session models likewise take the parent of their root.
				sessionDataModel.setParent(sessionDataRoot.getParent());				
				sessionDataModel.setName(name);
				sessionDataModel.setValue(value);
				sessionDataModel.setCreateWhen(sessionCreateWhenCombo.getText());
				
				// Determine which position to add the new element at			
				int index = sessionDataList.getList().getSelectionIndex();
				int indexToSelect;
				int size = sessionDataRoot.getDataModelList().size();
				
				// Same placement rule as for element data: append when nothing or the last row is
				// selected, otherwise insert at the selected index.
				if(index == -1 || index + 1 == size) {
					indexToSelect = size;
					sessionDataRoot.addDataModel(sessionDataModel);
				} else {
					indexToSelect = index;
					sessionDataRoot.addDataModel(index, sessionDataModel);
				}
				
				sessionDataList.refresh();
				
				sessionDataList.getList().select(indexToSelect);
				selectSessionData(sessionDataModel);
			}
		}
	}
	
	/**
	 * Writes the form back into the selected model in place, after the same name and value checks
	 * as Add.
	 */
	class UpdateButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			if(elementDataButton.getSelection()) {
				String name = elementNameText.getText();
				if(!RegularExpressions.matchXML(name)) {
					MessageDialog.openError(getParent().getShell(), "Update Element Data", "Element variable names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					elementNameText.setFocus();
					return;
				}

				String value = elementValueText.getText();
				if(!RegularExpressions.matchXML(value)) {
					MessageDialog.openError(getParent().getShell(), "Update Element Data", "Element variable values cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					elementValueText.setFocus();
					return;
				}
	
				// Reads the current selection without checking for -1; it relies on Update being
				// enabled only while a row is selected.
				int index = elementDataList.getList().getSelectionIndex();
				ElementDataModel elementDataModel = (ElementDataModel)elementDataList.getElementAt(index);
				
				ElementDataRoot elementDataRoot = getElementDataRoot();
				// The two-argument check is given the model being edited. On a clash the name
				// field is put back to the model's stored name, so the form does not keep the
				// rejected name.
				if(elementDataRoot.containsDataModel(name, elementDataModel)) {
					MessageDialog.openError(getParent().getShell(), "Update Element Data", "A variable with that name is already defined in this element.");
					elementNameText.setText(elementDataModel.getName());
					elementNameText.setFocus();
					return;
				}
				
				elementDataModel.setName(name);
				elementDataModel.setValue(value);
				elementDataModel.setType(elementTypeCombo.getText());			
				elementDataModel.setCreateWhen(elementCreateWhenCombo.getText());		
				elementDataModel.setStorable(elementStorableButton.getSelection());
				
				// The model was changed in place, so a refresh redraws its label; the same index
				// is then selected again and the form reloaded.
				elementDataList.refresh();
				
				elementDataList.getList().select(index);
				selectElementData(elementDataModel);
			} else if(sessionDataButton.getSelection()) {
				String name = sessionNameText.getText();
				if(!RegularExpressions.matchXML(name)) {
					MessageDialog.openError(getParent().getShell(), "Update Session Data", "Session variable names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					sessionNameText.setFocus();
					return;
				}

				String value = sessionValueText.getText();
				if(!RegularExpressions.matchXML(value)) {
					MessageDialog.openError(getParent().getShell(), "Update Session Data", "Session variable values cannot be left blank or contain the following characters: <, >, \", ', and &&.");
					sessionValueText.setFocus();
					return;
				}				
				
				int index = sessionDataList.getList().getSelectionIndex();
				SessionDataModel sessionDataModel = (SessionDataModel)sessionDataList.getElementAt(index);
				
				SessionDataRoot sessionDataRoot = getSessionDataRoot();
				// Same duplicate handling as on the element side: refuse, restore the stored name
				// and focus the field.
				if(sessionDataRoot.containsDataModel(name, sessionDataModel)) {
					MessageDialog.openError(getParent().getShell(), "Update Session Data", "A session variable with that name is already defined.");
					sessionNameText.setText(sessionDataModel.getName());
					sessionNameText.setFocus();
					return;
				}
				
				sessionDataModel.setName(name);
				sessionDataModel.setValue(value);
				sessionDataModel.setCreateWhen(sessionCreateWhenCombo.getText());
				
				sessionDataList.refresh();
				
				sessionDataList.getList().select(index);
				selectSessionData(sessionDataModel);
			}
		}
	}
	
	/**
	 * Removes the selected model, then moves the selection to a neighbouring row so that Update
	 * and Delete keep a target.
	 */
	class DeleteButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			if(elementDataButton.getSelection()) {
				ElementDataRoot elementDataRoot = getElementDataRoot();
				
				// Like Update, this uses the selection index unchecked and relies on Delete being
				// disabled while nothing is selected.
				int index = elementDataList.getList().getSelectionIndex();
				ElementDataModel elementDataModel = (ElementDataModel)elementDataList.getElementAt(index);
				elementDataRoot.removeDataModel(elementDataModel);			
				
				elementDataList.refresh();
				int count = elementDataList.getList().getItemCount();
				
				if(count > 0) {
					// Keeps the same index unless it ran past the end. Deleting index 2 of 3
					// leaves a count of 2, so index 1 is selected; deleting index 0 of 3 selects
					// the former row 1, now at index 0. An emptied list gives a blank form through
					// `selectElementData(null)`.
					int indexToSelect = (index >= count ? count - 1 : index);
					elementDataList.getList().select(indexToSelect);
					selectElementData((ElementDataModel)elementDataList.getElementAt(indexToSelect));
				} else {
					selectElementData(null);
				}
			} else if(sessionDataButton.getSelection()) {
				SessionDataRoot sessionDataRoot = getSessionDataRoot();
				
				int index = sessionDataList.getList().getSelectionIndex();
				SessionDataModel sessionDataModel = (SessionDataModel)sessionDataList.getElementAt(index);
				sessionDataRoot.removeDataModel(sessionDataModel);
				
				sessionDataList.refresh();
				int count = sessionDataList.getList().getItemCount();
				
				if(count > 0) {
					// Same neighbour rule for session rows; an emptied list resets the session
					// form.
					int indexToSelect = (index >= count ? count - 1 : index);
					sessionDataList.getList().select(indexToSelect);
					selectSessionData((SessionDataModel)sessionDataList.getElementAt(indexToSelect));
				} else {
					selectSessionData(null);
				}				
			}
		}
	}
	
	/**
	 * Lets the superclass handle the event first, then mirrors changes to the data properties into
	 * the open form. A field changes only while its panel's radio is selected and its list has a
	 * selected row; other properties are ignored here.
	 */
	protected void doPropertyChange(PropertyChangeEvent event) {
		super.doPropertyChange(event);
		
		String property = event.getPropertyName();
		
		if("_data_Name".equals(property) ||
		   "_data_Value".equals(property) ||
		   "_data_Type".equals(property) ||
		   "_data_Create_When".equals(property) ||
		   "_data_Storable".equals(property)) {
			if(elementDataButton.getSelection()) {
				int selectionIndex = elementDataList.getList().getSelectionIndex();
				if(selectionIndex >= 0) {
					if("_data_Name".equals(property)) {
						// The new value is cast to `String` for text properties and to `Boolean`
						// for storable, so events for these names must carry those types.
						elementNameText.setText((String)event.getNewValue());
					} else if("_data_Value".equals(property)) {
						elementValueText.setText((String)event.getNewValue());
					} else if("_data_Type".equals(property)) {
						elementTypeCombo.setText((String)event.getNewValue());
					} else if("_data_Create_When".equals(property)) {
						elementCreateWhenCombo.setText((String)event.getNewValue());
					} else if("_data_Storable".equals(property)) {
						elementStorableButton.setSelection(((Boolean)event.getNewValue()).booleanValue());
					}
				}
			}
			
			// Session forms have no type or storable widgets, so only name, value and create-when
			// are copied on this side.
			if(sessionDataButton.getSelection()) {
				int selectionIndex = sessionDataList.getList().getSelectionIndex();
				if(selectionIndex >= 0) {
					if("_data_Name".equals(property)) {
						sessionNameText.setText((String)event.getNewValue());
					} else if("_data_Value".equals(property)) {
						sessionValueText.setText((String)event.getNewValue());
					} else if("_data_Create_When".equals(property)) {
						sessionCreateWhenCombo.setText((String)event.getNewValue());
					}
				}
			}
		}
	}
}
