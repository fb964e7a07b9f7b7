/*
 * Opens a plain SWT shell that asks for a variable or data element name, then blocks in its own
 * event loop until the shell is disposed. isPodElement chooses the prompt wording. InnerEvent
 * listeners copy every text change into the static value, OK disposes the shell, Cancel stores
 * null first, and Escape is blocked. open resets value to an empty string before the loop, so OK
 * without typing returns "".
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that asks for a variable or data element name.
 */
public class VariableNameInputDialog extends Dialog {
	/**
	 * Static, so it is shared with InnerEvent.setValue and with every other instance of this
	 * dialog.
	 */
	static String value;
	/**
	 * False unless the boolean constructor sets it; it only chooses the label text.
	 */
	boolean isPodElement;

	public VariableNameInputDialog(Shell parent) {
		super(parent);
	}
	
	/**
	 * @param parent
	 *            the parent shell
	 * @param isPodElement
	 *            whether a data element name is asked for
	 */
	public VariableNameInputDialog(Shell parent, boolean isPodElement) {
		super(parent);
		this.isPodElement = isPodElement;
	}

	/**
	 * open creates its shell with a fixed style of its own, not the style passed here.
	 */
	public VariableNameInputDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Opens the dialog and blocks until it is closed.
	 * 
	 * @return the entered name, or null if cancelled
	 */
	public String open() {
		 
		Shell parent = getParent();
		final Shell shell = new Shell(parent, 196641);
		shell.setText("Input Dialog");
		shell.setLayout(new GridLayout(2, true));
		shell.setLocation(800, 300);
		Label label = new Label(shell, SWT.NONE);
		if(isPodElement){
			label.setText("Enter a valid Data Element Name:");
		} else {
			label.setText("Enter a valid Variable Name:");
		}
		final Text text = new Text(shell, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setTextLimit(255);
		final Button buttonOK = new Button(shell, SWT.PUSH);
		buttonOK.setText("    OK    ");
		buttonOK.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Button buttonCancel = new Button(shell, SWT.PUSH);
		buttonCancel.setText("Cancel");
		InnerEvent.eventText(buttonOK, text);
		InnerEvent.eventButtonOk(buttonOK, shell);
		InnerEvent.eventButtonCancel(buttonCancel, shell);
		InnerEvent.eventTraverse(shell);
		// Cleared on every open, so a name from an earlier dialog, or a null left by a cancel, is
		// not returned.
		value = "";
		text.setText("");
		shell.pack();
		shell.open();
		Display display = parent.getDisplay();
		// Pumps and sleeps on the parent's display until OK or Cancel disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return value;
	}
	/**
	 * Listeners for the dialog's widgets.
	 */
	public static class InnerEvent {
		public static void eventButtonOk(final Button buttonOK, final Shell shell) {
			buttonOK.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					shell.dispose();
				}
			});
		}
		/**
		 * Keeps the stored value in step with the text field.
		 */
		public static void eventText(final Button buttonOK, final Text text) {
			text.addListener(SWT.Modify, new Listener() {
				public void handleEvent(Event event) {
					try {
						String valueCopy = text.getText();
						setValue(valueCopy);
						buttonOK.setEnabled(true);
					} catch (Exception e) {
						buttonOK.setEnabled(false);
					}
				}
			});
		}
		protected static void setValue(String valueCopy) {
			value = valueCopy;
		}
		public static void eventButtonCancel(final Button buttonCancel, final Shell shell) {
			buttonCancel.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Null tells the caller of open that the user cancelled.
					setValue(null);
					shell.dispose();
				}
			});
		}
		/**
		 * Stops the Escape key from closing the dialog.
		 */
		public static void eventTraverse(final Shell shell) {
			shell.addListener(SWT.Traverse, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.TRAVERSE_ESCAPE) {
						event.doit = false;
					}
				}
			});
		}
	}
}
