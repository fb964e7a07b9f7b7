package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Combo cell editor whose MyCellEditor methods pass through to protected ComboBoxCellEditor
 * methods, exchanging item strings rather than selection indexes.
 */
class MyComboBoxCellEditor extends ComboBoxCellEditor implements MyCellEditor {
	
	/**
	 * True only between an arrow key press and the next key release, so moving through the list
	 * with arrows does not apply a value.
	 */
	boolean arrowKeyPressed = false;

  public MyComboBoxCellEditor() {
	}

  @Override
  protected Control createControl(Composite parent) {
  	//call super - note this results in a CCombo (SWT widget) being created
  	CCombo comboBox = (CCombo)super.createControl(parent);
  	
  	//now register a key listener for capturing arrow keys so that when pulling
  	//up the list and the user selects an item using an arrow key (and then
  	//enter key), we don't apply the value
  	comboBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.ARROW_DOWN) || (e.keyCode == SWT.ARROW_UP) ||
						(e.keyCode == SWT.ARROW_LEFT) || (e.keyCode == SWT.ARROW_RIGHT)) {
					arrowKeyPressed = true;
				}
			}
			// Any key release clears the flag, not only arrow keys.
			public void keyReleased(KeyEvent e) {
				arrowKeyPressed = false;
			}
		});
  	
  	//now reset the arrowKeyPressed entry to false when the control
  	//gains focus (resetting state)
  	comboBox.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				arrowKeyPressed = false;
			}
		});
  	
  	//add a selection listener for the case of when the user clicks on 
  	//the dropdown, selects an item and then clicks elsewhere
  	comboBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// A mouse selection applies at once; an arrow-key selection only moves the
				// highlight.
				if (arrowKeyPressed == false) {
					fireApplyEditorValue();
				}
			}
		});
  	
    return comboBox;
  }
  

	/**
	 * The parent stores the selected index; with items {"a", "b"} an index of 1 comes back as "b".
	 * The index must lie within items.
	 */
	public Object doGetValueImpl() {
		//for ComboBoxCellEditor, we need to figure out which row is selected and then return the value
		Object value = doGetValue();
		if (value instanceof Integer) {
			String[] items = getItems();
			int index = Integer.parseInt(value.toString());
			value = items[index];
		}
		return value;
	}

	public void doSetFocusImpl() {
		doSetFocus();
	}

	/**
	 * Inverse of doGetValueImpl: duplicate items resolve to the first match, and a null or unknown
	 * value falls back to index 0.
	 */
	public void doSetValueImpl(Object value) {
		//select the matching item, or the first item if none matches
		String[] items = getItems();
		int index = 0;
		for (int i=0; i<items.length; i++) {
			if (items[i].equals(value)) {
				index = i;
				break;
			}
		}

		doSetValue(index);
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
