/*
 * Edits a table cell through a TextfieldSettingDialogSetValue dialog and returns the dialog's
 * result as the new cell value. Every *Impl method forwards to the matching protected CellEditor
 * method, so callers holding the MyCellEditor interface can set, read, validate and apply values.
 * The callflow and dialog title are plain fields that openDialogBox reads when the button is
 * pressed, so they must be set beforehand or the dialog receives null.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.callflow.Callflow;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Control;

class MyDialogCellEditorSetValue extends DialogCellEditor implements MyCellEditor {

	/**
	 * Handed to the dialog as its last constructor argument each time it opens.
	 */
	private Callflow callflow = null;
	private String dialogTitle = null;

	
  public MyDialogCellEditorSetValue() {
	}

  /*
	 * the following methods are simply a pass through call from MyCellEditor
	 * implementation to the cell editor implementation - this provides a way for accessing
	 * protected methods in the cell editor classes
	 */
	public Object doGetValueImpl() {
		return doGetValue();
	}

	public void doSetFocusImpl() {
		doSetFocus();
	}

	public void doSetValueImpl(Object value) {
		doSetValue(value);
	}

	public void fireApplyEditorValueImpl() {
		fireApplyEditorValue();
	}

	public void fireCancelEditorImpl() {
		fireCancelEditor();
	}

	public void fireEditorValueChangedImpl(boolean oldValidState, boolean newValidState) {
		fireEditorValueChanged(oldValidState, newValidState);
	}

	public void fireEnablementChangedImpl(String actionId) {
		fireEnablementChanged(actionId);
	}

	public void focusLostImpl() {
		focusLost();
	}

	public boolean isCorrectImpl(Object value) {
		return isCorrect(value);
	}

	public void keyReleaseOccuredImpl(KeyEvent keyEvent) {
		keyReleaseOccured(keyEvent);
	}

	public void markDirtyImpl() {
		markDirty();
	}

	public void setErrorMessageImpl(String message) {
		setErrorMessage(message);
	}

	public void setValueValidImpl(boolean valid) {
		setValueValid(valid);
	}

	public void valueChangedImpl(boolean oldValidState, boolean newValidState) {
		valueChanged(oldValidState, newValidState);
	}

	public void setCallflow(Callflow cf) {
		callflow = cf;
	}
	
	public void setDialogTitle(String title) {
		this.dialogTitle = title;
	}

	public Callflow getCallflow() {
		return callflow;
	}
	
	public String getDialogTitle() {
		return dialogTitle;
	}

	/**
	 * Same flow as MyDialogCellEditor except for the dialog class. A null return from here leaves
	 * the cell unchanged in DialogCellEditor.
	 */
	protected Object openDialogBox(Control cellEditorWindow) {
		String initValue = null;
		// getValue() is called twice, so the null check and toString() both see the current editor
		// value.
		if (getValue() != null) {
			initValue = getValue().toString();
		}
		TextfieldSettingDialogSetValue dialog = new TextfieldSettingDialogSetValue(
				cellEditorWindow.getShell(), dialogTitle, initValue, callflow);
		dialog.open();
		return dialog.getValue();
	}
	



}
