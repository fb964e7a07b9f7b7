package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.config.ConfigModel;
import com.pridavo.studio.builder.core.model.config.SettingModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Value cell editor of a settings table. One instance serves every row: it holds a text, a combo
 * and the subclass's dialog editors (all of them MyCellEditor) stacked in one composite and, each
 * time a cell is activated, shows the one that fits the row's setting type. The chosen editor's
 * events are passed on to the viewer as this editor's own.
 */
abstract class AbstractSettingsTableCellEditor extends CellEditor {

	/** Setting type edited with a combo of the setting's enumerated values. */
	static final int TYPE_ENUM = 5;

	/** Setting type edited as multi-line text in a dialog. */
	static final int TYPE_TEXT = 6;

	/*
	 * The fields below are set by createControl, which the super constructor calls, so they must
	 * not have initialisers: those would run afterwards and clear them. The same holds for the
	 * fields a subclass sets in createDialogCellEditors.
	 */
	private Composite composite;
	private StackLayout stackLayout;
	private ICellEditorListener listener;
	private CellEditor textCellEditor;
	private ComboBoxCellEditor comboBoxCellEditor;

	/** Every stacked editor, in the order created (and disposed). */
	private List<CellEditor> cellEditors;

	/** The editor shown for the current row; null until the first activation. */
	private CellEditor currentCellEditor;

	/** The value given before activation, handed to the chosen editor when it is shown. */
	private Object value;

	protected AbstractSettingsTableCellEditor(Table table) {
		super(table);
	}

	/** A new text editor (a MyCellEditor); called once, while the super constructor runs. */
	protected abstract CellEditor newTextCellEditor();

	/** A new combo editor (a MyCellEditor); called once, while the super constructor runs. */
	protected abstract ComboBoxCellEditor newComboBoxCellEditor();

	/**
	 * Creates the dialog editors through {@link #addCellEditor}; called once, after the text and
	 * combo editors, while the super constructor runs.
	 */
	protected abstract void createDialogCellEditors();

	/**
	 * The dialog editor for a setting of the given type, set up for that setting, or null when the
	 * type is not edited in a dialog.
	 */
	protected abstract CellEditor selectDialogCellEditor(SettingModel settingModel, int type);

	/**
	 * Creates the stacking composite and the editors inside it.
	 */
	@Override
	protected Control createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();
		composite.setLayout(stackLayout);

		listener = new CellEditorListener();
		cellEditors = new ArrayList<CellEditor>();

		textCellEditor = addCellEditor(newTextCellEditor());

		comboBoxCellEditor = newComboBoxCellEditor();
		// Read-only, so only listed values can be picked.
		comboBoxCellEditor.setStyle(SWT.READ_ONLY);
		addCellEditor(comboBoxCellEditor);

		createDialogCellEditors();

		return composite;
	}

	/**
	 * Creates the editor's control in the stacking composite and passes its events on.
	 */
	protected <T extends CellEditor> T addCellEditor(T cellEditor) {
		cellEditor.create(composite);
		cellEditor.addListener(listener);
		cellEditors.add(cellEditor);
		return cellEditor;
	}

	/**
	 * Picks the editor from the setting of the activated cell, gives it the value and shows it.
	 * The cell is only known here: the value is set before activation without its row.
	 */
	@Override
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		SettingModel settingModel = null;
		Object source = activationEvent.getSource();
		if (source instanceof ViewerCell) {
			Object element = ((ViewerCell) source).getElement();
			if (element instanceof SettingModel) {
				settingModel = (SettingModel) element;
			}
		}

		currentCellEditor = selectCellEditor(settingModel);
		((MyCellEditor) currentCellEditor).doSetValueImpl(value);
		// The stack layout makes only the top control visible.
		stackLayout.topControl = currentCellEditor.getControl();
		composite.layout();

		super.activate(activationEvent);
	}

	/**
	 * Without a setting, and for the types neither listed nor edited in a dialog, the row is
	 * edited as plain text.
	 */
	private CellEditor selectCellEditor(SettingModel settingModel) {
		if (settingModel == null) {
			return textCellEditor;
		}

		int type = settingModel.getType();
		if (type == TYPE_ENUM) {
			String[] items = getEnumItems(settingModel);
			if (items.length == 0) {
				// An empty combo has no value to give back.
				return textCellEditor;
			}
			comboBoxCellEditor.setItems(items);
			return comboBoxCellEditor;
		}
		CellEditor dialogCellEditor = selectDialogCellEditor(settingModel, type);
		return dialogCellEditor != null ? dialogCellEditor : textCellEditor;
	}

	/**
	 * The enumerated values, plus the current value when it is none of them (for example a
	 * substitution tag), so that opening the combo does not replace it.
	 */
	private String[] getEnumItems(SettingModel settingModel) {
		List<String> items = new ArrayList<String>();
		String[] enumValues = settingModel.getEnumValues();
		if (enumValues != null) {
			items.addAll(Arrays.asList(enumValues));
		}
		String currentValue = settingModel.getCurrentValue();
		if (currentValue != null && currentValue.length() > 0 && !items.contains(currentValue)) {
			items.add(currentValue);
		}
		return items.toArray(new String[items.size()]);
	}

	/**
	 * Walks up from the setting's element to the nearest Callflow; null when there is none.
	 */
	protected Callflow getCallflow(SettingModel settingModel) {
		ConfigModel config = settingModel.getParent();
		if (config == null) {
			return null;
		}
		CallflowModel parent = config.getParent();
		while (parent != null) {
			if (parent instanceof Callflow) {
				return (Callflow) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	@Override
	public void deactivate() {
		if (currentCellEditor != null) {
			currentCellEditor.deactivate();
		}
		super.deactivate();
	}

	@Override
	public void dispose() {
		if (cellEditors != null) {
			for (CellEditor cellEditor : cellEditors) {
				cellEditor.dispose();
			}
		}
		super.dispose();
	}

	@Override
	public LayoutData getLayoutData() {
		if (currentCellEditor != null) {
			return currentCellEditor.getLayoutData();
		}
		return super.getLayoutData();
	}

	@Override
	protected Object doGetValue() {
		if (currentCellEditor != null) {
			return ((MyCellEditor) currentCellEditor).doGetValueImpl();
		}
		return value;
	}

	@Override
	protected void doSetFocus() {
		if (currentCellEditor != null) {
			((MyCellEditor) currentCellEditor).doSetFocusImpl();
		}
	}

	@Override
	protected void doSetValue(Object value) {
		this.value = value;
	}

	/**
	 * Passes the events of the stacked editors on to this editor's listeners, the viewer among
	 * them.
	 */
	private class CellEditorListener implements ICellEditorListener {
		public void applyEditorValue() {
			fireApplyEditorValue();
		}

		public void cancelEditor() {
			fireCancelEditor();
		}

		public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			valueChanged(oldValidState, newValidState);
		}
	}
}
