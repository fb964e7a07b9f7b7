/*
 * Builds a plain SWT shell that asks the user to edit a name, then blocks in its own event loop
 * until that shell is disposed. The static InnerEvent methods attach the listeners. Each text
 * change copies the field into the static value, OK disposes the shell, Cancel sets value to null
 * before disposing, and Escape traversal is vetoed. open returns whatever value holds when the
 * loop ends.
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
 * Modal dialog that asks for an updated name.
 */
public class UpdateNameDialog extends Dialog
{
  /**
   * Static, so it is shared by every instance and written through InnerEvent.setValue; the dialog
   * that ran last decides what open returns.
   */
  static String value;

  public UpdateNameDialog(Shell parent)
  {
    super(parent);
  }

  public UpdateNameDialog(Shell parent, int style)
  {
    super(parent, style);
  }

  /**
   * Opens the dialog and blocks until it is closed.
   *
   * @param  realName the name shown initially
   *
   * @return the entered name, or null if cancelled
   */
  public String open(String realName)
  {
    Shell parent = getParent();
    final Shell shell = new Shell(parent, 196641);
    shell.setText("Input Dialog");
    shell.setLayout(new GridLayout(2, true));
    shell.setLocation(800, 300);

    Label label = new Label(shell, SWT.NONE);
    label.setText("Update Name:");

    final Text text = new Text(shell, SWT.SINGLE | SWT.BORDER);
    // Fixed size hint of 150 by 15 pixels, and input is capped at 255 characters.
    text.setLayoutData(new GridData(150, 15));
    text.setTextLimit(255);

    final Button buttonOK = new Button(shell, SWT.PUSH);
    buttonOK.setText("    OK    ");
    buttonOK.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

    Button buttonCancel = new Button(shell, SWT.PUSH);
    buttonCancel.setText("Cancel");

    // Listeners are attached before the initial setText, so the Modify event it raises already
    // stores realName in value and OK without edits returns the original name.
    InnerEvent.eventText(buttonOK, text);
    InnerEvent.eventButtonOk(buttonOK, shell);
    InnerEvent.eventButtonCancel(buttonCancel, shell);
    InnerEvent.eventTraverse(shell);
    
    
    // realName must not be null, since SWT's Text.setText rejects a null argument.
    text.setText(realName);
    shell.pack();
    shell.open();

    Display display = parent.getDisplay();

    // Runs the display's event loop here, sleeping while no event is pending, until a listener
    // disposes the shell.
    while (!shell.isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }

    return value;
  }

  /**
   * Listeners for the dialog's widgets.
   */
  public static class InnerEvent
  {
    
    public static void eventButtonOk(final Button buttonOK, final Shell shell)
    {
      buttonOK.addListener(SWT.Selection, new Listener()
      {
        public void handleEvent(Event event)
        {
          shell.dispose();
        }
      });

    }

    /**
     * Keeps the stored value in step with the text field.
     */
    public static void eventText(final Button buttonOK, final Text text)
    {

      text.addListener(SWT.Modify, new Listener()
      {
        public void handleEvent(Event event)
        {
          try
          {
            String valueCopy = text.getText();
            setValue(valueCopy);
            // If reading or storing the text throws, the catch disables OK instead.
            buttonOK.setEnabled(true);
          }
          catch (Exception e)
          {
            buttonOK.setEnabled(false);
          }

        }
      });

    }

    protected static void setValue(String valueCopy)
    {
      value = valueCopy;
    }

    public static void eventButtonCancel(final Button buttonCancel, final Shell shell)
    {

      buttonCancel.addListener(SWT.Selection, new Listener()
      {
        public void handleEvent(Event event)
        {

          // Null is the cancel signal that open hands back to the caller.
          setValue(null);
          shell.dispose();
        }
      });

    }

    /**
     * Stops the Escape key from closing the dialog.
     */
    public static void eventTraverse(final Shell shell)
    {

      shell.addListener(SWT.Traverse, new Listener()
      {
        public void handleEvent(Event event)
        {

          if (event.detail == SWT.TRAVERSE_ESCAPE)
          {
            event.doit = false;
          }
        }
      });

    }
  }

}
