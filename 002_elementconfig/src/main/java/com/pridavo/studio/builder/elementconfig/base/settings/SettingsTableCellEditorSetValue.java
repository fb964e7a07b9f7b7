package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.config.SettingModel;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Table;

/**
 * Value cell editor of the variable-list settings table. One instance serves every row: it holds
 * a text, a combo and a dialog editor stacked in one composite and, each time a cell is
 * activated, shows the one that fits the row's setting type. The dialog is the one that can
 * validate the text as JavaScript. The chosen editor's events are passed on to the viewer as this
 * editor's own.
 */
class SettingsTableCellEditorSetValue extends AbstractSettingsTableCellEditor {

	/*
	 * Set by createDialogCellEditors, which the super constructor calls, so it must not have an
	 * initialiser: that would run afterwards and clear it.
	 */
	private MyDialogCellEditorSetValue dialogCellEditor;

	public SettingsTableCellEditorSetValue(Table table) {
		super(table);
	}

	@Override
	protected CellEditor newTextCellEditor() {
		return new MyTextCellEditorSetValue();
	}

	@Override
	protected ComboBoxCellEditor newComboBoxCellEditor() {
		return new MyComboBoxCellEditorSetValue();
	}

	@Override
	protected void createDialogCellEditors() {
		dialogCellEditor = addCellEditor(new MyDialogCellEditorSetValue());
	}

	/**
	 * Only multi-line text (the variables' expressions) has a dialog here.
	 */
	@Override
	protected CellEditor selectDialogCellEditor(SettingModel settingModel, int type) {
		if (type == TYPE_TEXT) {
			dialogCellEditor.setDialogTitle(settingModel.getDisplayName());
			dialogCellEditor.setCallflow(getCallflow(settingModel));
			return dialogCellEditor;
		}
		return null;
	}
}
