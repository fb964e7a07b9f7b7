/*
 * Builds an element configuration page with a single settings table and its substitution button,
 * filling the whole area. `init` creates the viewer and the button, and `addListeners` and
 * `removeListeners` then attach and detach the table's selection listener. That listener reads the
 * setting model of the selected row and enables the button when `allowSubstitution()` is true,
 * disabling it when no row is selected. A "_setting_Value" property-change event redraws the table
 * so edited values show up.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Config page with a single settings table and its substitution button.
 */
public abstract class BaseSettingsConfigPageSetValue extends BaseConfigPage {
    
        /**
         * Created in `init` and used by both listener methods, so `init` must run before them.
         */
        private SettingsTableViewerSetValue settingsTableViewer;
	private SettingsTableListener settingsTableListener;

	/** Substitution button for settingsTableViewer. */
	private Button settingsSubButton;
    
	public BaseSettingsConfigPageSetValue(Composite parent, Element element) {
	    super(parent, element);
	}
    
	/**
	 * The returned root becomes the settings table's input.
	 */
	protected abstract SettingsRoot getSettingsRoot();
    
	protected Control init(Composite parent) {        
	    Composite comp = new Composite(parent, SWT.NONE);
	    comp.setLayout(new FormLayout());
        
	    Composite topComp = new Composite(comp, SWT.NONE);
	    topComp.setLayout(new GridLayout(2, false));        
            
	    // The viewer also receives the element being configured.
	    settingsTableViewer = new SettingsTableViewerSetValue(topComp, getElement());
	    settingsTableViewer.setInput(getSettingsRoot());
	    settingsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        
	    settingsSubButton = SubstitutionButtons.createSubstitutionButton(
        		topComp, getCallflow(), settingsTableViewer);
	    settingsSubButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	    // Stays disabled until the selection listener finds a row whose setting allows
	    // substitution.
	    settingsSubButton.setEnabled(false);
        
	    FormData topCompLayoutData = new FormData();
	    topCompLayoutData.left = new FormAttachment(0, 0);
	    topCompLayoutData.top = new FormAttachment(0, 0);
	    topCompLayoutData.right = new FormAttachment(100, 0);
	    // All four edges are attached at 0% or 100%, so the settings composite fills the whole
	    // page.
	    topCompLayoutData.bottom = new FormAttachment(100, 0);
	    topComp.setLayoutData(topCompLayoutData);
	    
	    return comp;
	}
    
	protected void addListeners() {
	    settingsTableListener = new SettingsTableListener();
	    settingsTableViewer.getTable().addSelectionListener(settingsTableListener);
	}
    
	protected void removeListeners() {
	    settingsTableViewer.getTable().removeSelectionListener(settingsTableListener);
	}
    
	protected void doPropertyChange(PropertyChangeEvent event) {
	    super.doPropertyChange(event);
	    String property = event.getPropertyName();
	    if (settingsTableViewer != null && "_setting_Value".equals(property)) {
		settingsTableViewer.refresh();
	    }
	}
    
	class SettingsTableListener implements SelectionListener {
	    public void widgetSelected(SelectionEvent e) {
		Table t = (Table)e.getSource();
		int index = t.getSelectionIndex();
            
		// An index of -1 means no row is selected; it is checked before any item is read, because
		// `getItem(-1)` would fail.
		if (index == -1) {
		    settingsSubButton.setEnabled(false);
		} else {	
		    SettingModel settingModel = (SettingModel)t.getItem(index).getData();            
		    settingsSubButton.setEnabled(settingModel.allowSubstitution());
		}
	    }
        
	    /**
	     * Double-click and Enter get the same enable/disable result as a single selection.
	     */
	    public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	    }
	}
}
