/*
 * Builds the root-document settings panel: a list of JavaScript entries with add, edit, remove, up
 * and down buttons, and two editable two-column tables for VoiceXML properties and variables.
 * loadValues or loadDefaults installs lists as viewer inputs, and the button listeners and cell
 * modifier change those input lists in place. applySettings copies them back into the project's
 * RootDocSettings. createControl must run before any load, because the viewers and buttons are
 * fields created there. selectJavaScriptData keeps the button states in step with the list
 * selection, and validate reports the first bad table row through the settings page.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.JavaScriptData;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.model.project.RootDocSettings;
import com.pridavo.studio.builder.core.model.project.VxmlData;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Settings section for root-document data; validation messages reach the user through the page
 * returned by getProjectSettingsPage().
 */
public class RootDocSettingsCore extends ProjectSettingsCore {
	/**
	 * Width hint in pixels shared by all five JavaScript buttons so they line up as one column.
	 */
	private static final int BUTTON_SIZE = 70;
	
	/**
	 * Used both as the width hint of the dialog's content composite and as the height hint of its
	 * script text area.
	 */
	private static final int DIALOG_WIDTH = 400;

	/**
	 * These strings are both the header texts and the column property names that TableCellModifier
	 * compares against; index 0 is the name column, index 1 the value column.
	 */
	private static final String[] VXML_PROP_TABLE_COLUMN_NAMES =  {
		"VoiceXML Property", "Value"
	};

	private static final String[] VXML_VAR_TABLE_COLUMN_NAMES =  {
		"VoiceXML Variable", "Value"
	};

	/**
	 * Input is a List of VxmlData installed by loadValues or loadDefaults; cell edits change those
	 * elements directly.
	 */
	private TableViewer vxmlPropDataTable;

	private TableViewer vxmlVarDataTable;

	/**
	 * Input is a List of JavaScriptData; the button listeners add, remove and reorder entries in
	 * that list and then refresh the viewer.
	 */
	private ListViewer javaScriptDataList;

	private Button addJavaScriptDataButton;

	private Button editJavaScriptDataButton;

	private Button removeJavaScriptDataButton;

	private Button upJavaScriptDataButton;

	private Button downJavaScriptDataButton;

	public RootDocSettingsCore(IProjectSettingsPage settingsPage) {
		super(settingsPage);
	}

	/**
	 * Lays out a one-column composite: first the JavaScript area (list plus button column) filling
	 * the space, then a row holding both tables side by side. Viewer inputs are set later by
	 * loadValues or loadDefaults.
	 */
	public Control createControl(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(gridLayout);
		
		// Two columns: the list on the left, the buttons on the right; the label above spans both.
		GridLayout javaScriptDataListLayout = new GridLayout(2, false);
		javaScriptDataListLayout.marginWidth = 0;
		javaScriptDataListLayout.marginHeight = 0;
		GridData javaScriptDataListLayoutData = new GridData(GridData.FILL_BOTH);
		Composite javaScriptDataListComposite = new Composite(composite, SWT.NULL);
		javaScriptDataListComposite.setLayout(javaScriptDataListLayout);
		javaScriptDataListComposite.setLayoutData(javaScriptDataListLayoutData);
		Label javaScriptDataListLabel = new Label(javaScriptDataListComposite, SWT.NULL);
		javaScriptDataListLabel.setText("JavaScript:");
		GridData javaScriptDataListLabelData = new GridData(GridData.FILL_HORIZONTAL);
		javaScriptDataListLabelData.horizontalSpan = 2;
		javaScriptDataListLabel.setLayoutData(javaScriptDataListLabelData);
		javaScriptDataList = initList(javaScriptDataListComposite);
		javaScriptDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout javaScriptDataButtonsLayout = new GridLayout();
		javaScriptDataButtonsLayout.marginHeight = 0;
		Composite javaScriptButtonsComposite = new Composite(javaScriptDataListComposite, SWT.NULL);
		javaScriptButtonsComposite.setLayout(javaScriptDataButtonsLayout);
		javaScriptButtonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		addJavaScriptDataButton = new Button(javaScriptButtonsComposite, SWT.PUSH);
		addJavaScriptDataButton.setText("Add...");
		GridData addJavaScriptDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
		addJavaScriptDataButtonData.widthHint = BUTTON_SIZE;
		addJavaScriptDataButton.setLayoutData(addJavaScriptDataButtonData);

		editJavaScriptDataButton = new Button(javaScriptButtonsComposite, SWT.PUSH);
		editJavaScriptDataButton.setText("Edit...");
		GridData editJavaScriptDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
		editJavaScriptDataButtonData.widthHint = BUTTON_SIZE;
		editJavaScriptDataButton.setLayoutData(editJavaScriptDataButtonData);
		// Edit, remove, up and down start disabled because nothing is selected yet;
		// selectJavaScriptData enables them once an index is chosen.
		editJavaScriptDataButton.setEnabled(false);

		removeJavaScriptDataButton = new Button(javaScriptButtonsComposite, SWT.PUSH);
		removeJavaScriptDataButton.setText("Remove");
		GridData removeJavaScriptDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
		removeJavaScriptDataButtonData.widthHint = BUTTON_SIZE;
		removeJavaScriptDataButton.setLayoutData(removeJavaScriptDataButtonData);
		removeJavaScriptDataButton.setEnabled(false);
		
		// Empty label leaves a gap row between Remove and the Up/Down pair.
		Label nullLabel1 = new Label(javaScriptButtonsComposite, SWT.NULL);
		nullLabel1.setText("");
		
		upJavaScriptDataButton = new Button(javaScriptButtonsComposite, SWT.PUSH);
		upJavaScriptDataButton.setText("Up");
		GridData upJavaScriptDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
		upJavaScriptDataButtonData.widthHint = BUTTON_SIZE;
		upJavaScriptDataButton.setLayoutData(upJavaScriptDataButtonData);
		upJavaScriptDataButton.setEnabled(false);
		
		downJavaScriptDataButton = new Button(javaScriptButtonsComposite, SWT.PUSH);
		downJavaScriptDataButton.setText("Down");
		GridData downJavaScriptDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
		downJavaScriptDataButtonData.widthHint = BUTTON_SIZE;
		downJavaScriptDataButton.setLayoutData(downJavaScriptDataButtonData);
		downJavaScriptDataButton.setEnabled(false);
		
		// Two columns so the property table and the variable table sit next to each other.
		GridLayout tablesGridLayout = new GridLayout(2, false);
		tablesGridLayout.marginWidth = 0;
		tablesGridLayout.marginHeight = 0;
		GridData tablesGridData = new GridData(GridData.FILL_HORIZONTAL);
		Composite tablesComposite = new Composite(composite, SWT.NULL);
		tablesComposite.setLayout(tablesGridLayout);
		tablesComposite.setLayoutData(tablesGridData);

		vxmlPropDataTable = initTable(tablesComposite, VXML_PROP_TABLE_COLUMN_NAMES);
		vxmlPropDataTable.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		vxmlVarDataTable = initTable(tablesComposite, VXML_VAR_TABLE_COLUMN_NAMES);
		vxmlVarDataTable.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Listeners are attached only after every button exists, since selectJavaScriptData sets
		// the enabled state of all four selection-dependent buttons.
		javaScriptDataList.getList().addSelectionListener(new JavaScriptDataListListener());
		addJavaScriptDataButton.addSelectionListener(new AddJavaScriptDataButtonListener());
		editJavaScriptDataButton.addSelectionListener(new EditJavaScriptDataButtonListener());
		removeJavaScriptDataButton.addSelectionListener(new RemoveJavaScriptDataButtonListener());
		upJavaScriptDataButton.addSelectionListener(new UpJavaScriptDataButtonListener());
		downJavaScriptDataButton.addSelectionListener(new DownJavaScriptDataButtonListener());
		
		return composite;
	}

	/**
	 * Marks the root-document settings dirty on every call, whether or not anything changed, then
	 * replaces all three lists.
	 */
	public void applySettings(ProjectSettings projectSettings) {
		RootDocSettings rootDocSettings = projectSettings.getRootDocSettings();
		
		rootDocSettings.markDirty(true);
		
		// These are copies of the viewer inputs. Because loadValues installs clones too, table and
		// list edits reach the project only through this call.
		rootDocSettings.setVxmlPropertyDataList(RootDocSettings.cloneVxmlDataList((List) vxmlPropDataTable.getInput()));
		rootDocSettings.setVxmlVariableDataList(RootDocSettings.cloneVxmlDataList((List) vxmlVarDataTable.getInput()));
		rootDocSettings.setJavaScriptDataList(RootDocSettings.cloneJavaScriptDataList((List) javaScriptDataList.getInput()));
	}

	/**
	 * Each viewer gets a clone of the project's list, so the project stays untouched until
	 * applySettings. Passing -1 afterwards disables the selection buttons, because an earlier
	 * index may not fit the new list.
	 */
	public void loadValues(ProjectSettings projectSettings) {
		RootDocSettings rootDocSettings = projectSettings.getRootDocSettings();
		
		vxmlPropDataTable.setInput(RootDocSettings.cloneVxmlDataList(rootDocSettings.getVxmlPropertyDataList()));
		vxmlVarDataTable.setInput(RootDocSettings.cloneVxmlDataList(rootDocSettings.getVxmlVariableDataList()));
		javaScriptDataList.setInput(RootDocSettings.cloneJavaScriptDataList(rootDocSettings.getJavaScriptDataList()));
		
		selectJavaScriptData(-1);
	}

	/**
	 * Resets only the viewers; the project settings change only when applySettings runs
	 * afterwards. Each table gets its own getDefaultVxmlDataList call.
	 */
	public void loadDefaults() {
		vxmlPropDataTable.setInput(RootDocSettings.getDefaultVxmlDataList());
		vxmlVarDataTable.setInput(RootDocSettings.getDefaultVxmlDataList());
		javaScriptDataList.setInput(RootDocSettings.getDefaultJavaScriptDataList());
		
		selectJavaScriptData(-1);
	}

	/**
	 * Sends the result of validateSettings to the page, which is null when every row passes.
	 */
	protected void validate() {
		String error = validateSettings();
		getProjectSettingsPage().notifyError(error);
	}

	/**
	 * Checks all property rows, then all variable rows, and returns the message for the first
	 * failing row. Rows whose name and value are both null or empty are skipped. A row with a
	 * value but an empty name still reaches matchXML. Example: name "" and value "x" gives "The
	 * VoiceXML property name cannot be left blank or contain...", with no quoted name.
	 */
	private String validateSettings() {
		String error = null;
		
		List vxmlProps = (List) vxmlPropDataTable.getInput();
		if (vxmlProps != null) {
			int numVxmlProps  = vxmlProps.size();
			for (int i = 0; i < numVxmlProps; i++) {
				VxmlData vxmlData = (VxmlData) vxmlProps.get(i);
				
				String name = vxmlData.getName(); 
				String value = vxmlData.getValue();
				
				if ((name != null && name.length() > 0) || (value != null && value.length() > 0)) {
					if (!RegularExpressions.matchXML(name)) {
						error = "The VoiceXML property name ";
						if (name != null && name.length() > 0) {
							error += "\"" + name + "\" ";
						}
						error += "cannot be left blank or contain the following characters: <, >, \", ', and &.";
						return error;
					}

					// An empty value is accepted; only a non-empty value is passed to
					// matchVXMLPropVar.
					if (value != null && value.length() > 0) {
						if (!RegularExpressions.matchVXMLPropVar(value)) {
							error = "The value of the VoiceXML property with the name \"";
							error += name + "\" cannot contain the following characters: <, >, \", and &.";
							return error;
						}
					}
				}
			}
		}
		
		// Same rules as the property loop, with the wording changed to variables.
		List vxmlVars = (List) vxmlVarDataTable.getInput();
		if (vxmlVars != null) {
			int numVxmlVars  = vxmlVars.size();
			for (int i = 0; i < numVxmlVars; i++) {
				VxmlData vxmlData = (VxmlData) vxmlVars.get(i);
				
				String name = vxmlData.getName(); 
				String value = vxmlData.getValue();
				
				if ((name != null && name.length() > 0) || (value != null && value.length() > 0)) {
					if (!RegularExpressions.matchXML(name)) {
						error = "The VoiceXML variable name ";
						if (name != null && name.length() > 0) {
							error += "\"" + name + "\" ";
						}
						error += "cannot be left blank or contain the following characters: <, >, \", ', and &.";
						return error;
					}

					if (value != null && value.length() > 0) {
						if (!RegularExpressions.matchVXMLPropVar(value)) {
							error = "The value of the VoiceXML variable with the name \"";
							error += name + "\" cannot contain the following characters: <, >, \", and &.";
							return error;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates a single-select table whose TableLayout always gives two 115-pixel columns. Its
	 * column properties are the column names, which is how TableCellModifier knows which cell was
	 * edited.
	 */
	private TableViewer initTable(Composite parent, String[] columnNames) {
		TableViewer tableViewer = new TableViewer(parent, 
				SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		Table table = tableViewer.getTable();
		
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(columnNames[i]);
			column.pack();
		}
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnPixelData(115));
		layout.addColumnData(new ColumnPixelData(115));
		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// Editor order must match column order: the first TextCellEditor edits the name, the
		// second the value.
		tableViewer.setCellEditors(new CellEditor[] { 
			new TextCellEditor(table), 
			new TextCellEditor(table)
		});
		tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setCellModifier(new TableCellModifier(columnNames, tableViewer));

		return tableViewer;
	}
	
	/**
	 * Single selection, so getSelectionIndex gives the one index the button listeners work on.
	 */
	private ListViewer initList(Composite parent) {
		ListViewer listViewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL 
				| SWT.H_SCROLL | SWT.BORDER);
		listViewer.setContentProvider(new ListContentProvider());
		listViewer.setLabelProvider(new ListLabelProvider());
		return listViewer;
	}
		
	/**
	 * Sets the button states for an index. -1 disables all four buttons. Any other index enables
	 * edit and remove, enables up unless it is the first item, and enables down unless it is the
	 * last. With one item, up and down both stay off. Example: 3 items, index 2 gives up on and
	 * down off.
	 */
	private void selectJavaScriptData(int index) {
		javaScriptDataList.getList().select(index);
		
		if (index == -1) {
			editJavaScriptDataButton.setEnabled(false);
			removeJavaScriptDataButton.setEnabled(false);
			upJavaScriptDataButton.setEnabled(false);
			downJavaScriptDataButton.setEnabled(false);
		} else {
			editJavaScriptDataButton.setEnabled(true);
			removeJavaScriptDataButton.setEnabled(true);
			
			int size = javaScriptDataList.getList().getItemCount();
			if (size > 1) {
				if (index > 0) {
					upJavaScriptDataButton.setEnabled(true);
				} else {
					upJavaScriptDataButton.setEnabled(false);
				}

				if (index + 1 < size) {
					downJavaScriptDataButton.setEnabled(true);
				} else {
					downJavaScriptDataButton.setEnabled(false);
				}
			} else {
				upJavaScriptDataButton.setEnabled(false);
				downJavaScriptDataButton.setEnabled(false);
			}
		}
	}
	
	class RootDocSettingsValidationListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			validate();
		}
	}

	/**
	 * Any List input is shown as its elements; anything else, including null, shows an empty
	 * table.
	 */
	class TableContentProvider implements IStructuredContentProvider {
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List)
				return ((List) inputElement).toArray();
        	return Collections.EMPTY_LIST.toArray();
		}
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the name and column 1 the value; any other index yields an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			VxmlData vxmlData = (VxmlData) element;

			switch (columnIndex) {
				case 0: return vxmlData.getName();
				case 1: return vxmlData.getValue();
				default: return "";
			}
		}
	}

	/**
	 * Writes cell edits straight into the VxmlData elements of the viewer's input list, matching
	 * the column by its header text.
	 */
	class TableCellModifier implements ICellModifier {
		
        String[] properties;
        
        TableViewer tableViewer;

        public TableCellModifier(String[] properties, TableViewer tableViewer) {
            this.properties = properties;
            this.tableViewer = tableViewer;
		}

        /**
         * Every cell in both columns is editable.
         */
        public boolean canModify(Object element, String property) {
            return true;
        }

        /**
         * Supplies the string the TextCellEditor starts with. For a non-VxmlData element or an
         * unknown property, the element itself is returned.
         */
        public Object getValue(Object element, String property) {
            if (element instanceof VxmlData) {
            	VxmlData vxmlData = (VxmlData) element;
            	if (properties[0].equals(property)) {
                    return vxmlData.getName();
            	} else if (properties[1].equals(property)) {
                    return vxmlData.getValue();
            	}
            }
            return element;
        }

        /**
         * JFace hands modify a table Item rather than the model element, so the element is
         * unwrapped through getData first. validate runs after each change so the page error
         * follows the edit, and refresh redraws the changed label.
         */
        public void modify(Object element, String property, Object value) {
            if (element instanceof Item) {
                element = ((Item) element).getData();
            }
            if (element instanceof VxmlData) {
            	String newValue = value.toString();
            	VxmlData vxmlData = (VxmlData) element;
            	if (properties[0].equals(property)) {
                    vxmlData.setName(newValue);
            		validate();
            	} else if (properties[1].equals(property)) {
                    vxmlData.setValue(newValue);
            		validate();
            	}
                tableViewer.refresh();
            }
        }
    }
	
	/**
	 * Same behaviour as TableContentProvider, for the JavaScript list.
	 */
	class ListContentProvider implements IStructuredContentProvider {
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List)
				return ((List) inputElement).toArray();
        	return Collections.EMPTY_LIST.toArray();
		}
	}
	
	/**
	 * Shows a JavaScriptData by its name; other elements fall back to LabelProvider's default
	 * text.
	 */
	class ListLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if (element instanceof JavaScriptData)
				return ((JavaScriptData) element).getName();
			return super.getText(element);
		}
	}
	
	/**
	 * Default selection (double-click or Enter) is handled the same as a plain selection.
	 */
	class JavaScriptDataListListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		public void widgetSelected(SelectionEvent e) {
			selectJavaScriptData(javaScriptDataList.getList().getSelectionIndex());
		}
	}
	
	class AddJavaScriptDataButtonListener implements SelectionListener {
		
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * Seeds the dialog from a fresh JavaScriptData, and inserts the entry only when OK is
		 * chosen. With no selection, or with the last item selected, the entry is appended.
		 * Otherwise it goes in at the selected index, pushing the selected entry down. Example:
		 * size 3 and index 1 inserts at 1 and selects 1; index 2 appends at 3 and selects 3.
		 */
		public void widgetSelected(SelectionEvent e) {
			JavaScriptData data = new JavaScriptData();
			JavaScriptDataDialog dialog = new JavaScriptDataDialog(javaScriptDataList.getControl().getShell(), 
					data.getName(), data.getScript());
			
			int returnCode = dialog.open();
			if (returnCode == IDialogConstants.OK_ID) {
				data.setName(dialog.getName());
				data.setScript(dialog.getScript());
				
				List javaScriptData = (List) javaScriptDataList.getInput();
				int index = javaScriptDataList.getList().getSelectionIndex();
				int size = javaScriptData.size();
				int indexToSelect;
				if (index == -1 || index + 1 == size) {
					indexToSelect = size;
					javaScriptData.add(data);
				} else {
					indexToSelect = index;
					javaScriptData.add(index, data);
				}
				
				javaScriptDataList.refresh();
				selectJavaScriptData(indexToSelect);
			}
		}
	}
	
	class EditJavaScriptDataButtonListener implements SelectionListener {
		
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * Runs only while the edit button is enabled, which requires a selection, so index is not
		 * -1. On OK the same object is updated in place; on Cancel it is left unchanged.
		 */
		public void widgetSelected(SelectionEvent e) {
			List javaScriptData = (List) javaScriptDataList.getInput();
			int index = javaScriptDataList.getList().getSelectionIndex();
			
			JavaScriptData data =  (JavaScriptData) javaScriptData.get(index);
			JavaScriptDataDialog dialog = new JavaScriptDataDialog(javaScriptDataList.getControl().getShell(), 
					data.getName(), data.getScript());
			
			int returnCode = dialog.open();
			if (returnCode == IDialogConstants.OK_ID) {
				data.setName(dialog.getName());
				data.setScript(dialog.getScript());
				
				javaScriptDataList.refresh();
				selectJavaScriptData(index);
			}
		}
	}
	
	class RemoveJavaScriptDataButtonListener implements SelectionListener {
		
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * After removal, the same index is selected again, or the new last index if the removed
		 * entry was last. Example: 3 items, removing index 2 leaves 2 and selects 1. An empty list
		 * passes -1, which disables the buttons.
		 */
		public void widgetSelected(SelectionEvent e) {
			List javaScriptData = (List) javaScriptDataList.getInput();
			int index = javaScriptDataList.getList().getSelectionIndex();
			
			JavaScriptData data =  (JavaScriptData) javaScriptData.get(index);
			javaScriptData.remove(data);
			
			javaScriptDataList.refresh();
			
			int count = javaScriptDataList.getList().getItemCount();
			if (count > 0) {
				int indexToSelect;
				if (index >= count) {
					indexToSelect = count - 1;
				} else {
					indexToSelect = index;
				}
				selectJavaScriptData(indexToSelect);
			} else {
				selectJavaScriptData(-1);
			}
		}
	}
	
	class UpJavaScriptDataButtonListener implements SelectionListener {
		
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * Up is enabled only when index > 0, so index - 1 is valid. Removing the entry and
		 * reinserting it one place earlier swaps it with its predecessor. Example: the entry at 2
		 * moves to 1 and the old entry at 1 shifts to 2.
		 */
		public void widgetSelected(SelectionEvent e) {
			int index = javaScriptDataList.getList().getSelectionIndex();
			
			List javaScriptData = (List) javaScriptDataList.getInput();
			JavaScriptData data =  (JavaScriptData) javaScriptData.get(index);
			javaScriptData.remove(data);
			javaScriptData.add(index - 1, data);
			
			javaScriptDataList.refresh();
			selectJavaScriptData(index - 1);
		}
	}
	
	class DownJavaScriptDataButtonListener implements SelectionListener {
		
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * Down is enabled only when index + 1 < size. After the removal the list is one shorter,
		 * so index + 1 is at most the new size and still valid for add. Example: size 3 and index
		 * 1 removes to size 2, then adds at 2, the end.
		 */
		public void widgetSelected(SelectionEvent e) {
			int index = javaScriptDataList.getList().getSelectionIndex();
			
			List javaScriptData = (List) javaScriptDataList.getInput();
			JavaScriptData data =  (JavaScriptData) javaScriptData.get(index);
			javaScriptData.remove(data);
			javaScriptData.add(index + 1, data);
			
			javaScriptDataList.refresh();
			selectJavaScriptData(index + 1);
		}
	}
	
	/**
	 * Modal editor for one JavaScript entry. name and script keep their constructor values unless
	 * OK is pressed, so after Cancel the getters return what was passed in.
	 */
	class JavaScriptDataDialog extends Dialog {
		private String name;
		private String script;
		private Text nameText;
		private Text scriptText;
		private Label errorMessageLabel;
		
		public JavaScriptDataDialog(Shell shell, String name, String script) {
			super(shell);
			this.name = name;
			this.script = script;
		}

		public String getName() {
			return name;
		}

		public String getScript() {
			return script;
		}

		/**
		 * OK copies the text fields into name and script before closing. Cancel asks for
		 * confirmation only when the script text differs from the starting script; a changed name
		 * alone causes no prompt. Returning early keeps the dialog open.
		 */
		protected void buttonPressed(int buttonId) {
			if (buttonId == OK) {
				name = nameText.getText();
				script = getValueFromText(scriptText);
			} else if (buttonId == CANCEL) {
				if (!script.equals(getValueFromText(scriptText))) {
					boolean cancel = MessageDialog.openQuestion(getShell(),
							"JavaScript",
							"Do you really wish to cancel and lose all changes?");
					if (!cancel) {
						return;
					}
				}
			}
			super.buttonPressed(buttonId);
		}
		
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("JavaScript");
		}
		
		/**
		 * Values are filled in here rather than in createDialogArea because setText fires the
		 * modify listeners, and validateInput calls getButton(OK_ID), which exists only after
		 * createButton has run.
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			nameText.setFocus();
			initValues();
		}
		
		/**
		 * Two-column grid: the name label and field share a row, while the script label, script
		 * area and error label each span both columns.
		 */
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);

			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			GridData javaScriptGridData = new GridData(GridData.FILL_BOTH);
			javaScriptGridData.widthHint = DIALOG_WIDTH;
			Composite javaScriptComposite = new Composite(composite, SWT.NULL);
			javaScriptComposite.setLayout(new GridLayout(2, false));
			javaScriptComposite.setLayoutData(javaScriptGridData);
			
			Label nameLabel = new Label(javaScriptComposite, SWT.NONE);
			nameLabel.setText("Name:");
			
			nameText = new Text(javaScriptComposite, SWT.SINGLE | SWT.BORDER);
			nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			nameText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});

			Label scriptLabel = new Label(javaScriptComposite, SWT.NONE);
			scriptLabel.setText("Script:");
			GridData scriptLabelData = new GridData(GridData.FILL_HORIZONTAL);
			scriptLabelData.horizontalSpan = 2;
			scriptLabel.setLayoutData(scriptLabelData);
			
			scriptText = new Text(javaScriptComposite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			GridData scriptTextData = new GridData(GridData.FILL_BOTH);
			scriptTextData.heightHint = DIALOG_WIDTH;
			scriptTextData.horizontalSpan = 2;
			scriptText.setLayoutData(scriptTextData);
			scriptText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});
			
			errorMessageLabel = new Label(javaScriptComposite, SWT.NONE);
			GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
			errorMessageLabelData.horizontalSpan = 2;
			errorMessageLabel.setLayoutData(errorMessageLabelData);
			// The red Color is the display's shared system color, so it is not disposed here.
			errorMessageLabel.setForeground(errorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));

			return composite;
		}
		
		/**
		 * Passes the text through BuilderResources.removeCarriageReturns, so the Cancel comparison
		 * and the stored script both use the same form of the text.
		 */
		protected String getValueFromText(Text text) {
			return BuilderResources.removeCarriageReturns(text.getText());
		}
		
		protected void initValues() {
			if (name != null) {
				nameText.setText(name);
			}
			if (script != null) {
				scriptText.setText(script);
			}
		}
		
		/**
		 * The name must be non-empty and pass matchXML. The script must be non-empty and not only
		 * whitespace; the pattern \A\s*\z matches a whitespace-only string. Only the first problem
		 * is shown, OK stays disabled while any message is set, and update() repaints the label at
		 * once.
		 */
		protected void validateInput() {
			String errorMessage = null;
			
			String nameTextValue = nameText.getText();
			String scriptTextValue = getValueFromText(scriptText);
			
			if (nameTextValue == null || nameTextValue.length() == 0
					|| !RegularExpressions.matchXML(nameTextValue)) {
				errorMessage = "Please enter a valid name for this JavaScript.";
			} else if (scriptTextValue == null || scriptTextValue.length() == 0 || 
					scriptTextValue.matches("\\A\\s*\\z")) {
				errorMessage = "Please enter valid script for this JavaScript.";
			}
			
			errorMessageLabel.setText(errorMessage == null ? "" : errorMessage);
			getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
			errorMessageLabel.getParent().update();
		}
	}
}
