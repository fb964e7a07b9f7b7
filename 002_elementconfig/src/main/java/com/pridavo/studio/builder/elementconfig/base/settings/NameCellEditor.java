package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;

/**
 * This simple class extension is used for properly disabling/enabling the subBtn
 * setting tab button (used for subsettings editing) of the Settings tab on a
 * Callflow/CCXML element.  In particular, if someone clicks in the Name column
 * of the Settings tab options, we disable the subBtn.  When that text field is
 * no longer selected, we reenable it (so long as it's not the current focus
 * control).  Basically, if someone clicks the subBtn to go to the subsettings
 * editor, this insures that the user doesn't click the subBtn again while 
 * the first subsettings editor is being shown (could show a second shell).
 * Once the user goes back to the Settings tab, they can click on the 
 * subBtn to show the subsettings editor.  This is very specific to this
 * type of situation (text cell editor leaving on left click).
 */
class NameCellEditor extends TextCellEditor {
	private Button subBtn = null;
	
	/**
	 * subBtn may be null, in which case this behaves as a plain TextCellEditor.
	 */
	public NameCellEditor(Table table, Button subBtn) {
		super(table);
		this.subBtn = subBtn;
	}
	
	/**
	 * Disables subBtn for as long as a Name cell is being edited.
	 */
	@Override
	public void activate() {
		super.activate();
		if (subBtn != null) {
			subBtn.setEnabled(false);
		}
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		// If the click that ended editing landed on subBtn, it stays disabled so a second
		// subsettings shell cannot be opened from it.
		if (subBtn != null) {
			//only enable the button if the subBtn is not 
			//the currently selected control
			if (!subBtn.isFocusControl()) {
				subBtn.setEnabled(true);
			}
		}
	}

}
