package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.KeyEvent;

/**
 * Text cell editor whose MyCellEditor methods call protected TextCellEditor methods. Values are
 * stored and returned unchanged, with no index-to-string mapping as in the combo editors.
 */
class MyTextCellEditorSetValue extends TextCellEditor implements MyCellEditor {

	/**
	 * No control exists until create(parent) is called.
	 */
	public MyTextCellEditorSetValue() {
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

}
