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
 * Combo cell editor that exposes protected ComboBoxCellEditor methods through MyCellEditor and
 * trades item strings for selection indexes in both directions.
 */
class MyComboBoxCellEditorSetValue extends ComboBoxCellEditor implements MyCellEditor {
	
	/**
	 * Set by an arrow key press and cleared on any key release or focus gain; while set, selection
	 * changes do not apply.
	 */
	boolean arrowKeyPressed = false;

  public MyComboBoxCellEditorSetValue() {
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
			// Clicking an item applies the value immediately; arrow navigation only changes the
			// selection.
			public void widgetSelected(SelectionEvent event) {
				if (arrowKeyPressed == false) {
					fireApplyEditorValue();
				}
			}
		});
  	
    return comboBox;
  }
  

	/**
	 * The parent's value is an Integer index, returned here as its item; for items {"x", "y", "z"}
	 * index 2 gives "z". The index must be within items.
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
	 * Maps a string back to its index; the first matching item wins, and null or unmatched values
	 * select index 0.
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
