/*
 * Shows two check boxes for the builder's general preferences and copies their states between the
 * widgets and the GeneralPreferences object that BuilderResources holds. createContents builds the
 * boxes and fills them from that object. performDefaults swaps in the class constants, performOk
 * writes the boxes back and marks the object dirty, and dispose asks BuilderResources to save it.
 * Every click on either box runs validate, which sets the page's valid flag and error message from
 * validateSettings.
 */
package com.pridavo.studio.builder.core.preferences;

import com.pridavo.studio.builder.core.model.preferences.GeneralPreferences;
import com.pridavo.studio.builder.core.model.preferences.Preferences;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Both check boxes are created in createContents; loadValues, loadDefaults and applySettings
	 * read or write them and assume that method has already run.
	 */
	private Button expandElementsButton = null;
	private Button expandCallflowOutlineButton = null;
	
	protected Control createContents(Composite ancestor) {
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(ancestor, SWT.NULL);
		composite.setLayout(gridLayout);
		
		expandElementsButton = new Button(composite, SWT.CHECK);
		expandElementsButton.setText("Expand elements in Elements View");
		
		GridData expandElementsButtonData = new GridData(GridData.FILL_HORIZONTAL);
		// In a two-column grid, a span of 2 gives each check box a full row of its own.
		expandElementsButtonData.horizontalSpan = 2;
		expandElementsButton.setLayoutData(expandElementsButtonData);
		
		expandCallflowOutlineButton = new Button(composite, SWT.CHECK);
		expandCallflowOutlineButton.setText("Expand call flow elements in Outline View");
		
		GridData expandCallflowOutlineButtonData = new GridData(GridData.FILL_HORIZONTAL);
		expandCallflowOutlineButtonData.horizontalSpan = 2;
		expandCallflowOutlineButton.setLayoutData(expandCallflowOutlineButtonData);
		
		GeneralPreferencesValidationListener validationListener =
			new GeneralPreferencesValidationListener();
		expandElementsButton.addSelectionListener(validationListener);
		expandCallflowOutlineButton.addSelectionListener(validationListener);
		
    	// The boxes are filled after the listeners are attached, but Button.setSelection sends no
    	// selection event, so filling them here does not run validate.
    	loadValues(BuilderResources.getBuilderPreferences());

		return composite;
	}
	
	public void dispose() {
		
        // Saving runs on every dispose, whichever button closed the dialog; the check box states
        // reach the shared object only through performOk.
        BuilderResources.saveBuilderPreferences();
		
		super.dispose();
	}
	
	public void init(IWorkbench workbench) {		
	}	
	
	private void applySettings(Preferences preferences) {
		
		GeneralPreferences generalPreferences = preferences.getGeneralPreferences();
		generalPreferences.markDirty(true);
		generalPreferences.setExpandElements(expandElementsButton.getSelection());
		generalPreferences.setExpandCallflowOutline(expandCallflowOutlineButton.getSelection());
	}
	
	private void loadValues(Preferences preferences) {
	
		GeneralPreferences generalPreferences = preferences.getGeneralPreferences();
		expandElementsButton.setSelection(generalPreferences.getExpandElements());
		expandCallflowOutlineButton.setSelection(generalPreferences.getExpandCallflowOutline());
	}
	
	private void loadDefaults() {
		
		expandElementsButton.setSelection(GeneralPreferences.DEFAULT_EXPAND_ELEMENTS);
		expandCallflowOutlineButton.setSelection(GeneralPreferences.DEFAULT_EXPAND_CALLFLOW_OUTLINE);
	}
	
	private void notifyError(String message) {
		
		// A null message means no error, so the page turns valid and the message line is cleared;
		// any text makes the page invalid and is shown to the user.
		setValid(message == null);
		setErrorMessage(message);
	}
	
	protected void performDefaults() {
		
	    // Only the check boxes change here; the stored preferences keep their old values until
	    // performOk copies the boxes into them.
	    loadDefaults();
	    
		super.performDefaults();
	}
	
	public boolean performOk() {
	    
       applySettings(BuilderResources.getBuilderPreferences());
		
		return super.performOk();
	}
	
	protected void validate() {
		
        String message = validateSettings();
		notifyError(message);
	}
	
	
	private String validateSettings() {
		
		// No rule is checked, so validate always leaves the page valid with no error message.
		return null;
	}
	
	
class GeneralPreferencesValidationListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent event) {

			validate();
		}
		
		public void widgetSelected(SelectionEvent event) {

			validate();			
		}
	}
}
