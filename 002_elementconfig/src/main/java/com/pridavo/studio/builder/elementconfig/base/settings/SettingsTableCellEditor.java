package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.config.SettingModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Table;

/**
 * Value cell editor of the settings table. One instance serves every row: it holds a text, a
 * combo, a dialog and a name/value dialog editor stacked in one composite and, each time a cell
 * is activated, shows the one that fits the row's setting type. The chosen editor's events are
 * passed on to the viewer as this editor's own.
 */
class SettingsTableCellEditor extends AbstractSettingsTableCellEditor {

	/**
	 * Setting type holding a list of name/value items, edited in a dialog: the type whose table
	 * substitution button stays off (the dialog has its own) and whose items the validator counts.
	 */
	static final int TYPE_NAME_VALUE = 7;

	/*
	 * The fields below are set by createDialogCellEditors, which the super constructor calls, so
	 * they must not have initialisers: those would run afterwards and clear them.
	 */
	private MyDialogCellEditor dialogCellEditor;
	private NameValueItemDialogCellEditor nameValueItemCellEditor;

	public SettingsTableCellEditor(Table table) {
		super(table);
	}

	@Override
	protected CellEditor newTextCellEditor() {
		return new MyTextCellEditor();
	}

	@Override
	protected ComboBoxCellEditor newComboBoxCellEditor() {
		return new MyComboBoxCellEditor();
	}

	@Override
	protected void createDialogCellEditors() {
		dialogCellEditor = addCellEditor(new MyDialogCellEditor());
		nameValueItemCellEditor = addCellEditor(new NameValueItemDialogCellEditor());
	}

	@Override
	protected CellEditor selectDialogCellEditor(SettingModel settingModel, int type) {
		switch (type) {
		case TYPE_TEXT:
			dialogCellEditor.setDialogTitle(settingModel.getDisplayName());
			dialogCellEditor.setCallflow(getCallflow(settingModel));
			return dialogCellEditor;
		case TYPE_NAME_VALUE:
			nameValueItemCellEditor.setDialogTitle(settingModel.getDisplayName());
			nameValueItemCellEditor.setCallflow(getCallflow(settingModel));
			return nameValueItemCellEditor;
		default:
			return null;
		}
	}
}
