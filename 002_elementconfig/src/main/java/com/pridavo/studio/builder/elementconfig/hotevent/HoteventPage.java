/*
 * Builds the configuration form for a hotevent element: a name row, event and class text fields,
 * and a has-exit-state checkbox, laid out in a two-column grid. Modify listeners write text edits
 * straight into the element's HoteventConfig. Toggling the checkbox instead goes through an
 * undoable command built on the element's goto exit state model. updateValues copies config values
 * into the widgets, and doPropertyChange keeps the checkbox in step when the model reports a
 * change to that flag.
 */
package com.pridavo.studio.builder.elementconfig.hotevent;

import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.model.config.HoteventConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HoteventPage extends BaseConfigPage {
    private Text eventText;
    private Text classText;
    private Button hasExitStateButton;
    private EventTextListener eventTextListener;
    private ClassTextListener classTextListener;
    private HasExitStateButtonListener hasExitStateButtonListener;
    
    public HoteventPage(Composite parent, Hotevent hotevent) {
        super(parent, hotevent);
    }

    @Override
    protected Control init(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());

        Composite hoteventComp = new Composite(comp, SWT.NONE);
        // Two columns pair each caption label with its widget, and zero margins keep this grid
        // aligned with the outer composite.
        GridLayout hoteventCompLayout = new GridLayout(2, false);
        hoteventCompLayout.marginWidth = 0;
        hoteventCompLayout.marginHeight = 0;
        hoteventComp.setLayout(hoteventCompLayout);
        hoteventComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label nameLabel = new Label(hoteventComp, SWT.CENTER);
        nameLabel.setText("Name:");

        createNameLabel(hoteventComp);
        
        Label eventLabel = new Label(hoteventComp, SWT.CENTER);
        eventLabel.setText("Event:");

        eventText = new Text(hoteventComp, SWT.BORDER | SWT.SINGLE);
        eventText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label classLabel = new Label(hoteventComp, SWT.CENTER);
        classLabel.setText("Class:");

        classText = new Text(hoteventComp, SWT.BORDER | SWT.SINGLE);
        classText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The empty label fills the caption column so the checkbox lands in the second column,
        // under the fields above.
        Label nullLabel = new Label(hoteventComp, SWT.CENTER);
        nullLabel.setText("");

        hasExitStateButton = new Button(hoteventComp, SWT.CHECK);
        hasExitStateButton.setText("Has Exit State");

        // Fills the new widgets from the config before the page is returned, so the form opens
        // showing the stored values.
        updateValues();
        
        return comp;
    }
    
    protected void addListeners() {
        eventTextListener = new EventTextListener();
        eventText.addModifyListener(eventTextListener);
        classTextListener = new ClassTextListener();
        classText.addModifyListener(classTextListener);
        hasExitStateButtonListener = new HasExitStateButtonListener();
        hasExitStateButton.addSelectionListener(hasExitStateButtonListener);
    }
    
    protected void removeListeners() {
        eventText.removeModifyListener(eventTextListener);
        classText.removeModifyListener(classTextListener);
    }
    
    protected void doPropertyChange(PropertyChangeEvent event) {
        super.doPropertyChange(event);
        String property = event.getPropertyName();
        if("_hotevent_Has_Exit_State".equals(property)) {
            // The new value is unboxed, so the event must carry a non-null Boolean. Only the
            // checkbox is updated here; the text fields are left as they are.
            hasExitStateButton.setSelection((Boolean) event.getNewValue());
        } 
    }
    
    protected void updateValues() {
        String eventName = getHoteventConfig().getEventName();
        // SWT's Text.setText rejects null, so a missing event or class name is shown as an empty
        // field instead.
        if(eventName == null) {
            eventName  = "";
        }
        eventText.setText(eventName);
        String className = getHoteventConfig().getClassName();
        if(className == null) {
            className  = "";
        }
        classText.setText(className);
        hasExitStateButton.setSelection(getHoteventConfig().hasExitState());
    }
    
    private HoteventConfig getHoteventConfig() {
        // Throws ClassCastException if the element's config is not a HoteventConfig.
        return (HoteventConfig) (Object) getElement().getElementConfig();
    }
    
    class EventTextListener implements ModifyListener {
        /**
         * Runs on every change and stores the whole current text, so the config mirrors the field,
         * including an empty string.
         */
        public void modifyText(ModifyEvent e) {
            String modifyString = ((Text) e.getSource()).getText();
            getHoteventConfig().setEventName(modifyString);
        }
    }

    class ClassTextListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            String modifyString = ((Text) e.getSource()).getText();
            getHoteventConfig().setClassName(modifyString);
        }
    }
    
    class HasExitStateButtonListener implements SelectionListener {
        /**
         * Default selection is handled exactly like a normal click.
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }
        public void widgetSelected(SelectionEvent e) {
            // The checkbox has already toggled when this runs, so selected is the new state. It is
            // captured as final for the anonymous command.
            final boolean selected = ((Button) e.getSource()).getSelection();
            final HoteventConfig config = getHoteventConfig();
            ExitStateModel esModel = ((Hotevent) getElement()).getGotoExitStateModel();
            Command command = new DisconnectExitStateCommand(esModel) {
                public String getLabel() {
                    if(selected) {
                        return "Set Has Exit State";
                    } else {
                        return "Unset Has Exit State";
                    }
                }
                protected void doExecute() {
                    config.setHasExitState(selected);
                }
                // Undo sets the opposite of the new state, which is the state before the click
                // because the checkbox has only two values.
                protected void doUndo() {
                    config.setHasExitState(!selected);
                }
            };
            executeCommand(command);
        }
    }
    
}
