package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.NameValueItemDataModel;
import com.pridavo.studio.builder.core.model.config.NameValueItemDataRoot;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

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
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * Edits a setting that holds a list of name/value items. The items are shown in a two-column
 * table with Add and Delete buttons and a substitution button for the selected item's value.
 * <p>
 * The setting keeps the list in one string: items are separated by ',' (the validator counts the
 * items of a setting of this type by its commas) and each item's name is separated from its value
 * by the first '='. A '\', ',' or '=' inside a name or value is preceded by '\'. For example, the
 * items (a, 1) and (b, x=y) are kept as "a=1,b=x\=y".
 * </p>
 */
public class NameValueItemSettingDialog extends Dialog {
	private static final String[] COLUMN_NAMES = new String[] { "Name", "Value" };

	private static final char ITEM_SEPARATOR = ',';
	private static final char NAME_VALUE_SEPARATOR = '=';
	private static final char ESCAPE = '\\';

	private String dialogTitle = "";
	private String value = "";
	private String initialValue = "";
	private Callflow callflow = null;

	private NameValueItemDataRoot itemRoot = new NameValueItemDataRoot("Name/Value Items");

	private TableViewer tableViewer;
	private Button okButton;
	private Button addButton;
	private Button deleteButton;
	private Button subButton;
	private Label errorMessageLabel;

	/**
	 * initVal is read into the item list; null counts as an empty list.
	 */
	public NameValueItemSettingDialog(Shell shell, String title, String initVal, Callflow cf) {
		super(shell);
		dialogTitle = title;
		callflow = cf;
		parseItems(initVal == null ? "" : initVal);
		// Compared with the encoded list, so a value spelled differently but holding the same
		// items does not count as a change.
		initialValue = formatItems();
		value = initialValue;
	}

	/**
	 * OK stores the encoded list, any other button clears the result to null. Cancel with changed
	 * items asks for confirmation first.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == OK) {
			value = formatItems();
		} else {
			value = null;
		}
		if (buttonId == CANCEL && !initialValue.equals(formatItems())) {
			boolean cancel = MessageDialog.openQuestion(getShell(), dialogTitle, "Do you really wish to cancel and lose all changes?");
			if (!cancel) {
				return;
			}
		}
		super.buttonPressed(buttonId);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (dialogTitle != null) {
			// The shell title is prefixed with "Setting - ".
			shell.setText("Setting - " + dialogTitle);
		}
	}

	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// okButton exists only now, so the first validation runs here.
		validateInput();
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite tableComp = new Composite(composite, SWT.NONE);
		GridLayout tableCompLayout = new GridLayout(2, false);
		tableCompLayout.marginWidth = 0;
		tableCompLayout.marginHeight = 0;
		tableComp.setLayout(tableCompLayout);
		tableComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		tableViewer = new TableViewer(tableComp, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
		tableLayoutData.widthHint = 400;
		tableLayoutData.heightHint = 250;
		table.setLayoutData(tableLayoutData);

		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(COLUMN_NAMES[i]);
			column.pack();
		}
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnPixelData(150));
		layout.addColumnData(new ColumnPixelData(250));
		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		Composite buttonComp = new Composite(tableComp, SWT.NONE);
		GridLayout buttonCompLayout = new GridLayout(1, true);
		buttonCompLayout.marginHeight = 0;
		buttonComp.setLayout(buttonCompLayout);
		buttonComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		addButton = new Button(buttonComp, SWT.PUSH);
		addButton.setText("Add");
		addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deleteButton = new Button(buttonComp, SWT.PUSH);
		deleteButton.setText("Delete");
		deleteButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Row with the substitution button
		Composite subComp = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		subComp.setLayout(gridLayout);
		subComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		Label subLabel = new Label(subComp, SWT.NONE);
		subLabel.setText("Add Substitution: ");
		// Writes the tag into the selected item's value, so it is enabled only while an item is
		// selected and its name is not being edited.
		subButton = SubstitutionButtons.createSubstitutionButton(subComp, callflow, tableViewer);

		// The cell editors take the substitution button, so they are made after it.
		tableViewer.setCellEditors(new CellEditor[] {
				new NameCellEditor(table, subButton),
				new ValueCellEditor(table, subButton) });
		tableViewer.setColumnProperties(COLUMN_NAMES);
		tableViewer.setContentProvider(new ItemContentProvider());
		tableViewer.setLabelProvider(new ItemLabelProvider());
		tableViewer.setCellModifier(new ItemCellModifier());
		tableViewer.setInput(itemRoot);

		errorMessageLabel = new Label(composite, SWT.NONE);
		errorMessageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		errorMessageLabel.setFont(parent.getFont());

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addItem();
			}
		});
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteItem();
			}
		});
		updateButtons();

		return composite;
	}

	/**
	 * The encoded item list after OK, or null after Cancel.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Adds an empty item after the selected one, or at the end when nothing is selected, and
	 * starts editing its name.
	 */
	private void addItem() {
		NameValueItemDataModel item = new NameValueItemDataModel();
		int index = tableViewer.getTable().getSelectionIndex();
		if (index == -1) {
			itemRoot.addDataModel(item);
		} else {
			itemRoot.addDataModel(index + 1, item);
		}
		tableViewer.refresh();
		tableViewer.getTable().setSelection(itemRoot.getDataModelList().indexOf(item));
		updateButtons();
		validateInput();
		tableViewer.editElement(item, 0);
	}

	/**
	 * Removes the selected item and selects the one now at its place, or the new last item.
	 */
	private void deleteItem() {
		Table table = tableViewer.getTable();
		int index = table.getSelectionIndex();
		if (index == -1) {
			return;
		}
		itemRoot.removeDataModel((DataModel) table.getItem(index).getData());
		tableViewer.refresh();
		int count = table.getItemCount();
		if (count > 0) {
			table.setSelection(index >= count ? count - 1 : index);
		}
		updateButtons();
		validateInput();
	}

	/**
	 * Delete and the substitution button act on the selected item.
	 */
	private void updateButtons() {
		boolean selected = tableViewer.getTable().getSelectionIndex() != -1;
		deleteButton.setEnabled(selected);
		subButton.setEnabled(selected);
	}

	/**
	 * Every item needs a name, and no two items may share one. OK is enabled only when there is no
	 * error message.
	 */
	protected void validateInput() {
		String errorMessage = null;
		List<DataModel> items = itemRoot.getDataModelList();
		for (DataModel item : items) {
			String name = item.getName();
			if (name == null || name.trim().length() == 0) {
				errorMessage = "Item names cannot be left blank.";
				break;
			}
			if (itemRoot.containsDataModel(name, item)) {
				errorMessage = "The item name \"" + name + "\" is used more than once.";
				break;
			}
		}
		errorMessageLabel.setText(errorMessage == null ? "" : errorMessage);
		if (okButton != null) {
			okButton.setEnabled(errorMessage == null);
		}
		errorMessageLabel.getParent().layout();
	}

	/**
	 * Reads the encoded list into the item root. Empty items, such as one after a trailing ',',
	 * are skipped, and an item without '=' has an empty value.
	 */
	private void parseItems(String encoded) {
		StringBuilder name = new StringBuilder();
		StringBuilder itemValue = new StringBuilder();
		StringBuilder current = name;
		boolean inValue = false;
		int length = encoded.length();
		for (int i = 0; i < length; i++) {
			char c = encoded.charAt(i);
			if (c == ESCAPE && i + 1 < length) {
				current.append(encoded.charAt(++i));
			} else if (c == NAME_VALUE_SEPARATOR && !inValue) {
				inValue = true;
				current = itemValue;
			} else if (c == ITEM_SEPARATOR) {
				addParsedItem(name.toString(), itemValue.toString(), inValue);
				name.setLength(0);
				itemValue.setLength(0);
				current = name;
				inValue = false;
			} else {
				current.append(c);
			}
		}
		addParsedItem(name.toString(), itemValue.toString(), inValue);
	}

	private void addParsedItem(String name, String itemValue, boolean hadSeparator) {
		if (name.length() == 0 && itemValue.length() == 0 && !hadSeparator) {
			return;
		}
		NameValueItemDataModel item = new NameValueItemDataModel();
		item.setName(name);
		item.setValue(itemValue);
		itemRoot.addDataModel(item);
	}

	/**
	 * Writes the item root as one string in the format described in the class comment.
	 */
	private String formatItems() {
		StringBuilder encoded = new StringBuilder();
		List<DataModel> items = itemRoot.getDataModelList();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				encoded.append(ITEM_SEPARATOR);
			}
			DataModel item = items.get(i);
			appendEscaped(encoded, item.getName());
			encoded.append(NAME_VALUE_SEPARATOR);
			appendEscaped(encoded, item.getValue());
		}
		return encoded.toString();
	}

	private void appendEscaped(StringBuilder encoded, String text) {
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ESCAPE || c == ITEM_SEPARATOR || c == NAME_VALUE_SEPARATOR) {
				encoded.append(ESCAPE);
			}
			encoded.append(c);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Item Table Content, Label Provider, Modifier
	////////////////////////////////////////////////////////////////////////////

	class ItemContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof NameValueItemDataRoot) {
				return ((NameValueItemDataRoot) inputElement).getDataModelList().toArray();
			}
			return Collections.EMPTY_LIST.toArray();
		}
	}

	class ItemLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			DataModel item = (DataModel) element;
			switch (columnIndex) {
			case 0:
				return item.getName();
			case 1:
				return item.getValue();
			default:
				return "";
			}
		}
	}

	class ItemCellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) {
			if (element instanceof DataModel) {
				DataModel item = (DataModel) element;
				if (COLUMN_NAMES[0].equals(property)) {
					return item.getName();
				} else if (COLUMN_NAMES[1].equals(property)) {
					return item.getValue();
				}
			}
			return element;
		}

		/**
		 * The viewer may pass the table Item rather than the model, so it is unwrapped first.
		 */
		public void modify(Object element, String property, Object value) {
			if (element instanceof Item) {
				element = ((Item) element).getData();
			}
			if (element instanceof DataModel && value != null) {
				DataModel item = (DataModel) element;
				if (COLUMN_NAMES[0].equals(property)) {
					item.setName(value.toString());
				} else if (COLUMN_NAMES[1].equals(property)) {
					item.setValue(value.toString());
				}
				tableViewer.refresh();
				validateInput();
			}
		}
	}
}
