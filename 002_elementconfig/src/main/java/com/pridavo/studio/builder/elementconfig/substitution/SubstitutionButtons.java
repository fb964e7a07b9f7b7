/*
 * Builds push buttons that open SubstitutionTagDialog for a Text, a Combo or the selected row of a
 * TableViewer. Each overload reads the current value, passes it with the callflow to the dialog,
 * and writes the returned tag back only when it differs from the starting value. All buttons come
 * from createButton and share one image. Each widgetDefaultSelected delegates to widgetSelected,
 * so both selection paths behave the same.
 */
package com.pridavo.studio.builder.elementconfig.substitution;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class  SubstitutionButtons {
	
	/**
	 * Created once, when the class loads, and shared by every button that createButton makes.
	 */
	private static final Image SUB_BUTTON_IMAGE = ElementConfigPlugin.getImageDescriptor("substitution.gif").createImage();

	/**
	 * Passes false, so the dialog opens in single-line mode.
	 */
	public static Button createSubstitutionButton(Composite parent, final Callflow callflow, final Text text) {
		return createSubstitutionButton(parent, callflow, text, false);
	}
	
	public static Button createSubstitutionButton(Composite parent, final Callflow callflow, final Text text, boolean multiLineText) {
		// Copied into a final local so the anonymous listener can capture it.
		final boolean multiLine = multiLineText;
		Button button = createButton(parent);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String initialValue = text.getText();
	    		String tag = SubstitutionTagDialog.openDialog(initialValue, callflow, multiLine);
	    		// The field is rewritten only when the dialog returns a different string.
	    		if (!initialValue.equals(tag))
	    			text.setText(tag);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		return button;
	}
	
	public static Button createSubstitutionButton(Composite parent, final Callflow callflow, final Combo combo) {
		Button button = createButton(parent);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String initialValue = combo.getText();
				String tag = SubstitutionTagDialog.openDialog(initialValue, callflow);
				if (!initialValue.equals(tag)) {
					// A tag that is not already an item is appended, then selected by index. For
					// example, with items "a" and "b", a new tag is added at index 2 and index 2
					// is selected.
					if (combo.indexOf(tag) == -1)
						combo.add(tag);
					combo.select(combo.indexOf(tag));
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		return button;
	}
	
	public static Button createSubstitutionButton(Composite parent, final Callflow callflow, final TableViewer tableViewer) {
		Button button = createButton(parent);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex gives -1 when no row is selected, so no dialog opens.
				int index = tableViewer.getTable().getSelectionIndex();
				if (index == -1)
					return;
				boolean multiLine = false;
				// Starts empty, so a row whose data is neither model type opens the dialog on ""
				// and no result is stored for it.
				String initialValue = new String();
				Object itemData = tableViewer.getTable().getItem(index).getData();
				if (itemData instanceof SettingModel) {
			    	SettingModel setting = (SettingModel) itemData;
			    	// setting type 6 is edited as multi-line text
			    	if (setting.getType() == 6) {
		    			multiLine = true;
		    			// Closes any active in-place cell editor before the multi-line dialog
		    			// opens.
		    			tableViewer.cancelEditing();
			    	}
					initialValue = ((SettingModel)itemData).getCurrentValue();
				} else if (itemData instanceof DataModel) {
					initialValue = ((DataModel)itemData).getValue();
				}
				String tag = SubstitutionTagDialog.openDialog(initialValue, callflow, multiLine);
				if (!initialValue.equals(tag)) {
					if (itemData instanceof SettingModel) {
						((SettingModel)itemData).setCurrentValue(tag);
					} else if (itemData instanceof DataModel) {
						((DataModel)itemData).setValue(tag);
			    		// Only the DataModel branch refreshes the viewer.
			    		tableViewer.refresh();
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		return button;
	}

    private static Button createButton(Composite parent) {
        Button button = new Button(parent, SWT.PUSH);
        button.setImage(SUB_BUTTON_IMAGE);
        return button;
    }
}
