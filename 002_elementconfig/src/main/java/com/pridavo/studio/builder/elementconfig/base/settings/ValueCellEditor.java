/*
 * A table cell text editor that enables a given substitution button whenever it is activated, and
 * leaves deactivation to the base editor.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;

// Text cell editor that enables the substitution button while active
public class ValueCellEditor extends TextCellEditor {
	/**
	 * May be null, in which case activate only activates the editor.
	 */
	private Button subBtn = null;

	public ValueCellEditor(Table table, Button btn) {
		super(table);
		subBtn = btn;
	}

	@Override
	public void activate() {
		super.activate();
		if (subBtn != null) {
			subBtn.setEnabled(true);
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}
}
