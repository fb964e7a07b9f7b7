/*
 * Reuses MyDialogCellEditor's stored title and callflow but opens a NameValueItemSettingDialog
 * instead.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.swt.widgets.Control;

class NameValueItemDialogCellEditor extends MyDialogCellEditor {

	public NameValueItemDialogCellEditor() {
	}
	
	protected Object openDialogBox(Control cellEditorWindow) {
		// Starts at "" rather than null, so the dialog always gets a non-null string.
		String initValue = "";
		if (getValue() != null) {
			initValue = getValue().toString();
		}

		NameValueItemSettingDialog dialog = new NameValueItemSettingDialog(
				cellEditorWindow.getShell(), getDialogTitle(), initValue, getCallflow());
		dialog.open();
		return dialog.getValue();
	}


}
