/*
 * Shows the active setting models of a SettingsRoot as an editable two-column Name/Value table,
 * and lets the user add, delete, rename and reorder them from a context menu that is rebuilt each
 * time it opens. Every structural change shows a dialog, validates the name, writes the result
 * back into the SettingsRoot and refreshes the viewer. Reordering is a two-step protocol: "Mark"
 * stores the selected row index in settingModelMarked, then "Move" moves that row to the current
 * selection. Add, delete, rename and move clear the mark afterwards. When the element's source
 * ends with AddPodAction or UpdatePodAction, menu labels change, some fixed setting rows are
 * protected, duplicate names are rejected, character rules are skipped, and Mark/Move are hidden.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.Setting;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SettingsTableViewerSetValue extends TableViewer {
	private static final String VARIABLE = "Variable";
	private static final String DATA_ELEMENT = "Data Element";
	private static final String SETVALUE_ACTION_ADD = "Add " +  VARIABLE;
	private static final String SETVALUE_ACTION_DELETE = "Delete " +  VARIABLE;
	private static final String SETVALUE_CONFIRM_DELETE = "delete " +  VARIABLE + " ";
	private static final String SETVALUE_ACTION_MARK = "Mark " +  VARIABLE;
	private static final String SETVALUE_ACTION_MOVE = "Move " +  VARIABLE;
	/**
	 * Derived from the Variable labels by swapping the word, e.g. "Add Variable" becomes "Add Data
	 * Element".
	 */
	private static final String POD_ADD_ELEMENT_ACTION_ADD = SETVALUE_ACTION_ADD.replace(VARIABLE, DATA_ELEMENT);
	private static final String POD_ADD_ELEMENT_ACTION_DELETE = SETVALUE_ACTION_DELETE.replace(VARIABLE, DATA_ELEMENT);
	private static final String POD_ADD_ELEMENT_CONFIRM_DELETE = SETVALUE_CONFIRM_DELETE.replace(VARIABLE, DATA_ELEMENT);
	private static final String POD_ADD_SETTING_CUSTOMER_ID="Customer ID";
	private static final String POD_ADD_SETTING_TAGS="Tags";
	private static final String POD_UPDATE_SETTING_POD_ID="POD ID";
	private static final String POD_ADD_SETTING_FIELD_SETS="Field Sets";
	
	private static final String ACTION_UPDATE_NAME = "Update Name";
	
	private static final String[] COLUMN_NAMES = new String[] { "Name", "Value" };

	/**
	 * Row index chosen by "Mark"; -1 (negativeIndex) means no row is marked and makes "Move" show
	 * a warning instead of moving.
	 */
	private int settingModelMarked = -1;
	/**
	 * Used as the "no index" sentinel, matching what SWT's getSelectionIndex returns when nothing
	 * is selected.
	 */
	private int negativeIndex = -1;
	
	/**
	 * May be null, in which case isPodElement is false and the table behaves in plain variable
	 * mode.
	 */
	private Element element = null;
	
	public SettingsTableViewerSetValue(Composite parent, Element element) {
		// SWT.SINGLE limits selection to one row, so index-based actions always refer to a single
		// row.
		super(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.FULL_SELECTION
				| SWT.BORDER);
		this.element = element;

		setContentProvider(new SettingsTableContentProvider());
		setLabelProvider(new SettingsTableLabelProvider());
		setCellModifier(new SettingsTableCellModifier());
		Table table = getTable();
		// The name column gets no cell editor, so only the Value column can be edited in place.
		setCellEditors(new CellEditor[] { null, new SettingsTableCellEditorSetValue(table) });
		setColumnProperties(COLUMN_NAMES);

		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(COLUMN_NAMES[i]);
			column.pack();
		}
		
		// The table layout sizes the columns when the parent changes size.
		TableLayout layout = new TableLayout();
		// Both columns are fixed at 125 pixels by the layout, replacing the widths computed by
		// pack above.
		layout.addColumnData(new ColumnPixelData(125));
		layout.addColumnData(new ColumnPixelData(125));
		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		initContextMenu();
		initToolTipListener();
	}

	private void initContextMenu() {
		// ContextMenu
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each show, so fillContextMenu can build it from the current
		// selection and mode every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(getTable());
		getTable().setMenu(menu);
	}

	private void fillContextMenu(IMenuManager manager) {
		// The input is assumed to be a SettingsRoot; any other input type would fail this cast
		// when the menu opens.
		final SettingsRoot settingsRoot = ((SettingsRoot) getInput());
		List<SettingModel> settingModelList = settingsRoot.getActiveSettingModelList();
		String actionName = SETVALUE_ACTION_ADD;
		
		if (isPodElement()) {
			actionName = POD_ADD_ELEMENT_ACTION_ADD;
		}
		
		// "Add" is offered unless the selected row is Customer ID, POD ID or Tags, whatever the
		// mode; an empty selection yields "" and so allows it.
		if (!getSelectedSettingName().equals(POD_ADD_SETTING_CUSTOMER_ID) && 
			!getSelectedSettingName().equals(POD_UPDATE_SETTING_POD_ID) &&
			!getSelectedSettingName().equals(POD_ADD_SETTING_TAGS)) {
			manager.add(new Action(actionName) {
				public void run() {
					addVariableSetValueSettingTable(settingsRoot, isPodElement());
					setSettingModelMarked(negativeIndex);
				}
			});
		}

		// Delete, rename, mark and move need at least one row; with an empty table only "Add" can
		// appear.
		if (settingModelList.size() != 0) {
			boolean canModify = canModifySettings();
			
			actionName = SETVALUE_ACTION_DELETE;
			
			if (isPodElement()) {
				actionName = POD_ADD_ELEMENT_ACTION_DELETE;
			}

			if (canModify) {
				manager.add(new Action(actionName) {
					public void run() {
						deleteVariableSetValueSettingTable(settingsRoot);
						setSettingModelMarked(negativeIndex);
					}
				});
				
				manager.add(new Action(ACTION_UPDATE_NAME) {
					public void run() {
						updateVariableNameSetValueSettingTable(settingsRoot);
						setSettingModelMarked(negativeIndex);
					}
				});
			}
			
			// Reordering is offered only for plain variables, never for POD elements.
			if (!isPodElement()) {	
				manager.add(new Action(SETVALUE_ACTION_MARK) {
					public void run() {
						markIndexForVariable(settingsRoot);
					}
				});
				
				manager.add(new Action(SETVALUE_ACTION_MOVE) {
					public void run() {
						moveSettingsModelUpAndDown(settingsRoot);
					}
				});
			}
		}
	}
	
	private boolean canModifySettings() {
		// In POD mode the fixed rows (Tags, Customer ID, POD ID, Field Sets) and a blank selection
		// cannot be deleted or renamed; outside POD mode this always allows changes.
		if ((isPodElement()) &&
			(getSelectedSettingName().equals(POD_ADD_SETTING_TAGS) ||
			 getSelectedSettingName().equals(POD_ADD_SETTING_CUSTOMER_ID) ||
			 getSelectedSettingName().equals(POD_UPDATE_SETTING_POD_ID) ||
			 getSelectedSettingName().equals(POD_ADD_SETTING_FIELD_SETS) ||
			 getSelectedSettingName().trim().equals(""))) {
			return false;
		}
		
		return true;
	}
	
	private String getSelectedSettingName() {
		String selectedSettingName = "";
		
		// Returns the first-column text of the selected row, i.e. its display name, or "" when no
		// row is selected.
		if (getTable().getSelection().length > 0) {
			selectedSettingName = getTable().getSelection()[0].getText();
		}
		
		return selectedSettingName;
	}

	private boolean isPodElement() {
		return (element != null && (element.getSrc().endsWith("AddPodAction") || element.getSrc().endsWith("UpdatePodAction")));
	}

	protected void markIndexForVariable(SettingsRoot settingsRoot) {
		// With no selection this stores -1, which leaves the table unmarked.
		setSettingModelMarked(((Table)this.getControl()).getSelectionIndex());
	}
	
	public int getSettingModelMarked() {
		return settingModelMarked;
		
	}

	public void setSettingModelMarked(int settingModelMarked) {
		this.settingModelMarked = settingModelMarked;
	}

	protected void moveSettingsModelUpAndDown(SettingsRoot settingsRoot) {
		int markedIndex = this.getSettingModelMarked();
		int dropIndex = this.getTable().getSelectionIndex();
		TableItem[] itemTable = this.getTable().getItems();
		
		// Only a stored index of 0 or more counts as marked; the mark is cleared after a move so
		// every move needs a fresh mark.
		if(markedIndex > negativeIndex) {
			moveSettingModelUpAndDown(settingsRoot, markedIndex, dropIndex, itemTable);
			setSettingModelMarked(negativeIndex);
		} else {
			MessageDialog.openWarning(this.getTable().getShell(), "Warning", "Please mark the variable before moving.");
		}
	}
	
	public void moveSettingModelUpAndDown(SettingsRoot settingsRoot,int markedIndex, int dropIndex, TableItem[] itemTable) {
		// Marking and dropping on the same row changes nothing and skips the write-back and
		// refresh.
		if (markedIndex != dropIndex) {
			List<SettingModel> settingModelListNew = new ArrayList<SettingModel>();
			// The new order is built from the table rows as currently displayed, then written back
			// in full through addSettingModelSetValue.
			addSettingModelsToList(settingModelListNew, itemTable);
			changeSettingModelsPositions(settingModelListNew,settingsRoot,markedIndex, dropIndex);
			settingsRoot.addSettingModelSetValue(settingModelListNew);
			this.refresh();
		}	
		
	}

	private void changeSettingModelsPositions(List<SettingModel> settingModelListNew,SettingsRoot settingsRoot,int markedIndex, int dropIndex) {
		// A drop index outside the list (for example -1 with no selection) leaves the order
		// unchanged, though the caller still writes the list back.
		if(dropIndex > -1 && dropIndex < settingModelListNew.size() ) {
			// Remove then insert: for [A,B,C,D] with marked 0 and drop 2, removal gives [B,C,D]
			// and insertion gives [B,C,A,D], so the marked row lands at the drop index.
			SettingModel selectedSettingModel = settingModelListNew.get(markedIndex);
			settingModelListNew.remove(markedIndex);
			settingModelListNew.add(dropIndex,selectedSettingModel);
		}
	}

	private void addSettingModelsToList(List<SettingModel> settingModelListNew,TableItem[] itemTable) {
		// Only the length of itemTable is used; the models are read from the table's own items in
		// display order.
		int itemCount = itemTable.length;
		TableItem[] items = this.getTable().getItems();
		for (int i = 0; i < itemCount; i++) {
			Object item = items[i].getData();
            SettingModel setting = (SettingModel)item;
            settingModelListNew.add(setting);
		}
	
	}
	

	protected void updateVariableNameSetValueSettingTable(SettingsRoot settingsRoot) {
		int updateIndex = this.getTable().getSelectionIndex();
		// Nothing is selected, so there is no row to rename.
		if (updateIndex == negativeIndex) {
			return;
		}
		TableItem[] itemTable = this.getTable().getItems();

		List<SettingModel> settingModelListNew = new ArrayList<SettingModel>();
		addSettingModelsToList(settingModelListNew, itemTable);
		
		updateNameOfSettingModel(settingModelListNew,updateIndex,settingsRoot);
		// The full list is written back even when the rename was cancelled or rejected, in which
		// case it holds the unchanged rows.
		settingsRoot.addSettingModelSetValue(settingModelListNew);
		this.refresh();
		
	}
	
	private void updateNameOfSettingModel(List<SettingModel> settingModelListNew, int updateIndex, SettingsRoot settingsRoot) {
		SettingModel updateModel = settingModelListNew.get(updateIndex);
		String oldValue = updateModel.getCurrentValue();
		// Returns the trimmed new name, or null if the dialog was cancelled.
		String variableName = updateVariableNameDialog(updateModel.getDisplayName());
		
		// Validation runs with isUpdateName true, so in POD mode keeping the row's own current
		// name is rejected quietly without an error dialog.
		if (variableName != null && validateVariableName(variableName, true)) {
			Setting settingUpdate = getSettingNew(variableName);
			// Renaming builds a fresh SettingModel for the new name and carries over only the old
			// current value and the parent.
			SettingModel model = new SettingModel(settingUpdate);
			model.setParent(settingsRoot.getParent());
			model.setCurrentValue(oldValue);
			settingModelListNew.remove(updateIndex);
			settingModelListNew.add(updateIndex, model);
		}
		
		this.refresh();
	}
	
	private String updateVariableNameDialog(String oldRealName) {
		// A temporary shell parents the dialog and is disposed in finally, even if opening the
		// dialog throws.
		Shell shell = new Shell();
		try {
			UpdateNameDialog dialog = new UpdateNameDialog(shell);
			String name = dialog.open(oldRealName);
			return name == null ? null : name.trim();
		} finally {
			shell.dispose();
		}
	}

	protected void deleteVariableSetValueSettingTable(SettingsRoot settingsRoot) {
		TableItem[] items = this.getTable().getSelection();
		
		// With single selection this means exactly one row is selected; otherwise nothing happens.
		if (items.length == 1) {
			Object item = items[0].getData();
			SettingModel setting = (SettingModel) item;
			
			// Only an explicit OK removes the model; Cancel or closing the box returns a different
			// code.
			if (confirmBeofreDelete(setting.getRealName()) == SWT.OK) {
				settingsRoot.removeSettingModel(setting);
				this.refresh();
			}
		}
	}

	protected void addVariableSetValueSettingTable(SettingsRoot settingsRoot, boolean isPodElement) {
		String variableName = variableNameDialog(isPodElement);
		if (variableName != null && validateVariableName(variableName, false)) {
			Setting setting = getSettingNew(variableName);
			SettingModel model = new SettingModel(setting);
			model.setParent(settingsRoot.getParent());
			// New entries are inserted at index 0, so they appear at the top of the table.
			settingsRoot.addSettingModel(0, model);
			this.refresh();
		}
	}
	
	private int confirmBeofreDelete(String variableName) {
		Shell shell = this.getTable().getShell();
		MessageBox dialog = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		dialog.setText("Confirm Deletion");
		String actionName = SETVALUE_CONFIRM_DELETE;
		
		if (isPodElement()) {
			actionName = POD_ADD_ELEMENT_CONFIRM_DELETE;
		}
		
		// Builds e.g. "Do you really want to delete Variable total ?", or "delete Data Element
		// ..." in POD mode.
		dialog.setMessage("Do you really want to " + actionName + variableName + " ?");
		int returnCode = dialog.open();
		// The dialog's return code is also printed to standard output.
		System.out.println(returnCode);
		return returnCode;
	}

	private boolean validateVariableName(String variableName, boolean isUpdateName) {
		// Returns true only when the name passes both checks; in POD mode duplicates are checked
		// first, so a duplicate shows only the duplicate error.
		if (isPodElement() && checkForDuplicateName(variableName, isUpdateName)) {
			return false;
		}

		if(checkSpecialCharacter(variableName)) {
			return false;
		}

		return true;
	}
	
	private boolean checkForDuplicateName(String variableName, boolean isUpdateName) {
		TableItem[] items = this.getTable().getItems();

		for (TableItem item : items) {
			// Compares against each row's first-column text, i.e. display names, not real names.
			if (variableName.equals(item.getText())) {

				// On rename, the name equal to the selected row's own name counts as a duplicate
				// but shows no dialog.
				if (isUpdateName && getSelectedSettingName().equals(variableName)) {
					return true;
				}

				MessageDialog.openError(this.getTable().getShell(), "Error", 
						"Setting name already exists !!");

				return true;
			}
		}

		return false;
	}
	
	private boolean checkSpecialCharacter(String variableName) {
		Shell shell = this.getTable().getShell();
		String name = isPodElement() ? DATA_ELEMENT : VARIABLE ;
		
		// Returns true when the name is invalid; names arrive already trimmed, so all-blank input
		// becomes "" and is caught here.
		if(variableName.equals("")) {
			MessageDialog.openError(shell, "Error", name + " Name Cannot Be Empty !!");
			return true;
		}
			
		if (!isPodElement()) {
			// find with ^ checks only the first character: "1abc" and "123" are rejected, "a1"
			// passes.
			Matcher m = compileNamePattern("^[0-9]", variableName);
			if (m.find()) {
				MessageDialog.openError(shell, "Error", name + " name cannot start with number or cannot contain just numbers!! \n\n"+
						"Name should be containing alphabets or can be a alphanumeric without white spaces");
				return true;
			}
			
			// Any character outside letters, digits and underscore fails: "my var" fails on the
			// space and "x$" on the dollar sign, while "_total1" passes.
			m = compileNamePattern("[^_A-Za-z0-9]", variableName);
			if(m.find()){
				MessageDialog.openError(shell, "Error", name + " name cannot contain special characters !! \n\n"+
				"Name should be containing alphabets or can be a alphanumeric without the white spaces or special character such as (@,#,$,% etc.)");
				return true;
			}
		}
		
		return false;
	}
	
	private Matcher compileNamePattern(String stringPattern, String variableName) {
		// The pattern is compiled again on every call; the caller decides whether to use find or
		// matches.
		Pattern p = Pattern.compile(stringPattern);
		Matcher m = p.matcher(variableName);
		return m;
	}

	private Setting getSettingNew(String VariableName) {
		int settingType = 6;
		boolean isRequired = true;
		String tooltip = "The setting to add a local variable and JavaScript.";
		
		// POD data elements use a different setting type code, are not required and get their own
		// tooltip.
		if (isPodElement()) {
			settingType = 3;
			isRequired = false;
			tooltip = "POD Data Element.";
		}

		Setting setting = null;

		try {
			// The given name is passed for both of the first two constructor arguments.
			setting = new Setting(VariableName,VariableName,tooltip,isRequired,false,true,settingType);
		} catch (ElementException e1) {
			// If the constructor throws, the trace is printed and null is returned to the caller.
			e1.printStackTrace();
		}

		return setting;
	}

	private String variableNameDialog(boolean isPodElement) {
		Shell shell = new Shell();
		try {
			VariableNameInputDialog dialog = new VariableNameInputDialog(shell, isPodElement);
			String name = dialog.open();
			return name == null ? null : name.trim();
		} finally {
			shell.dispose();
		}
	}
	
	private void initToolTipListener() {
		Listener toolTipListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseHover:
					String toolTip = null;
					// Finds the row under the mouse; hovering over empty space yields null.
					TableItem item = SettingsTableViewerSetValue.this.getTable().getItem(new Point(event.x, event.y));
					if (item != null) {
						Object itemData = item.getData();
						if (itemData instanceof SettingModel) {
							SettingModel setting = ((SettingModel) itemData);
							toolTip = setting.getDescription();
						}
					}
					// Setting null clears the tooltip, so the previous row's description doesn't
					// linger over empty areas.
					SettingsTableViewerSetValue.this.getTable().setToolTipText(toolTip);
					break;
				}
			}
		};
		
		getTable().addListener (SWT.MouseHover, toolTipListener);
	}

	public static class SettingsTableContentProvider implements
			IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			// Any input other than a SettingsRoot shows an empty table instead of failing.
			if (inputElement instanceof SettingsRoot) {
				SettingsRoot root = (SettingsRoot) inputElement;
				return root.getActiveSettingModelList().toArray();
			} else {
				return Collections.EMPTY_LIST.toArray();
			}
		}
	}

	public static class SettingsTableLabelProvider extends LabelProvider
			implements ITableLabelProvider {
		/**
		 * Caches one Image per file name so each icon is created once and can be disposed in
		 * dispose.
		 */
		private Map imageMap = new HashMap();

		public Image getColumnImage(Object element, int columnIndex) {
			SettingModel s = (SettingModel) element;
			String imageFile = null;
			switch (columnIndex) {
			case 0:
				// Only the name column gets an icon, picked from the required and repeatable
				// flags; a model with neither flag gets none.
				if (s.isRequired() && s.isRepeatable()) {
					imageFile = "requiredRepeatable.gif";
				} else if (s.isRequired()) {
					imageFile = "required.gif";
				} else if (s.isRepeatable()) {
					imageFile = "repeatable.gif";
				}
				if (imageFile != null) {
					Image image = (Image) imageMap.get(imageFile);
					if (image == null) {
						// Created on first use from the plugin's image descriptor and cached under
						// its file name.
						image = ElementConfigPlugin.getImageDescriptor(imageFile).createImage();
						imageMap.put(imageFile, image);
					}
					return image;
				}
				break;
			}
			return null;
		}
		
		public void dispose() {
			for (Object image : imageMap.values()) {
				((Image) image).dispose();
			}
			// The images are owned by this provider, so they are disposed here before the map is
			// cleared.
			imageMap.clear();
			super.dispose();
		}

		public String getColumnText(Object element, int columnIndex) {
			SettingModel s = (SettingModel) element;
			switch (columnIndex) {
			case 0:
				return s.getDisplayName();
			case 1:
				return s.getCurrentValue();
			default:
				return null;
			}
		}
	}

	public static class SettingsTableCellModifier implements ICellModifier {

		public Object getValue(Object element, String property) {
			// The Value column edits the model's current value; any other property returns the
			// element itself.
			if (element instanceof SettingModel
					&& property.equals(COLUMN_NAMES[1])) {
				SettingModel s = (SettingModel) element;
				return s.getCurrentValue();
			} else {
				return element;
			}
		}

		public boolean canModify(Object element, String property) {
			// Always true, but the name column has a null cell editor, so in practice only values
			// are edited.
			return true;
		}

		public void modify(Object element, String property, Object value) {
			// JFace passes the table item here rather than the model, so it is unwrapped to its
			// data first.
			if (element instanceof Item) {
				element = ((Item) element).getData();
			}
			if (element instanceof SettingModel
					&& property.equals(COLUMN_NAMES[1])) {
				SettingModel s = (SettingModel) element;
				String currentValue = s.getCurrentValue();
				String newValue = value.toString();
				// The model is only updated when the text actually changed, so an edit that
				// doesn't change the text leaves it untouched.
				if (!currentValue.equals(newValue)) {
					s.setCurrentValue(newValue);
				}			
			}
		}
	}

}
