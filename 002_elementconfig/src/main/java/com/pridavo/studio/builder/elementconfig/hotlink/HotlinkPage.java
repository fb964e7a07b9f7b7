/*
 * Builds the configuration form for a hotlink element: a name row, DTMF and speech rows that each
 * pair a read-only grammar-type combo with a grammar text field, and a throw-hotevent checkbox
 * with the event name beside it. Modify listeners write every edit straight into the element's
 * HotlinkConfig. The combo listeners also call updateDtmfGrammar or updateSpeechGrammar to enable
 * or clear the matching text field. The checkbox goes through an undoable command built on the
 * goto exit state model. updateValues refreshes all widgets from the config, and doPropertyChange
 * resyncs the throw-event controls when the model reports that flag.
 */
package com.pridavo.studio.builder.elementconfig.hotlink;

import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Hotlink;
import com.pridavo.studio.builder.core.model.config.HotlinkConfig;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HotlinkPage extends BaseConfigPage {
    private Text dtmfGrammarText;
    private Text speechGrammarText;
    private Text eventToThrowText;
    private Combo dtmfGrammarCombo;
    private Combo speechGrammarCombo;
    private Button throwEventButton;
    private DtmfGrammarComboListener dtmfGrammarComboListener;
    private DtmfGrammarTextListener dtmfGrammarTextListener;
    private SpeechGrammarComboListener speechGrammarComboListener;
    private SpeechGrammarTextListener speechGrammarTextListener;
    private EventToThrowTextListener eventToThrowTextListener;
    private ThrowEventButtonListener throwEventButtonListener;
    
    public HotlinkPage(Composite parent, Hotlink hotlink) {
        super(parent, hotlink);
    }

    @Override
    protected Control init(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());
        
        Composite hotlinkComp = new Composite(comp, SWT.NONE);
        // Three columns hold caption, combo and text. Rows with only a caption and one widget must
        // span the extra column.
        GridLayout hotlinkCompLayout = new GridLayout(3, false);
        hotlinkCompLayout.marginWidth = 0;
        hotlinkCompLayout.marginHeight = 0;
        hotlinkComp.setLayout(hotlinkCompLayout);
        hotlinkComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label nameLabel = new Label(hotlinkComp, SWT.CENTER);
        nameLabel.setText("Name:");
        
        Label name = createNameLabel(hotlinkComp);
        GridData nameLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        // The name spans both remaining columns so that the next caption starts a new row.
        nameLayoutData.horizontalSpan = 2;
        name.setLayoutData(nameLayoutData);
        
        Label dtmfGrammarLabel = new Label(hotlinkComp, SWT.CENTER);
        dtmfGrammarLabel.setText("DTMF:");
        
        dtmfGrammarCombo = new Combo(hotlinkComp, SWT.BORDER | SWT.READ_ONLY);
        // Both combos offer the same HOTLINK_GRAMMAR_TYPES list. The update methods treat its
        // first entry as the type that takes no grammar text.
        dtmfGrammarCombo.setItems(HotlinkConfig.HOTLINK_GRAMMAR_TYPES);
        
        dtmfGrammarText = new Text(hotlinkComp, SWT.BORDER | SWT.SINGLE);
        dtmfGrammarText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label speechGrammarLabel = new Label(hotlinkComp, SWT.CENTER);
        speechGrammarLabel.setText("Speech:");
        
        speechGrammarCombo = new Combo(hotlinkComp, SWT.BORDER | SWT.READ_ONLY);
        speechGrammarCombo.setItems(HotlinkConfig.HOTLINK_GRAMMAR_TYPES);
        
        speechGrammarText = new Text(hotlinkComp, SWT.BORDER | SWT.SINGLE);
        speechGrammarText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Composite throwEventComp = new Composite(hotlinkComp, SWT.NONE);
        GridLayout throwEventCompLayout = new GridLayout(2, false);
        throwEventCompLayout.marginWidth = 0;
        throwEventCompLayout.marginHeight = 0;
        throwEventComp.setLayout(throwEventCompLayout);
        GridData throwEventCompLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        // The throw-event row spans all three columns and uses its own two-column grid for the
        // checkbox and its text field.
        throwEventCompLayoutData.horizontalSpan = 3;
        throwEventComp.setLayoutData(throwEventCompLayoutData);
        
        throwEventButton = new Button(throwEventComp, SWT.CHECK);
        throwEventButton.setText("Throw Hotevent");
        
        eventToThrowText = new Text(throwEventComp, SWT.BORDER | SWT.SINGLE);
        eventToThrowText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        updateValues();
        
        return comp;
    }

    protected void addListeners() {
        dtmfGrammarTextListener = new DtmfGrammarTextListener();
        dtmfGrammarText.addModifyListener(dtmfGrammarTextListener);
        dtmfGrammarComboListener = new DtmfGrammarComboListener();
        dtmfGrammarCombo.addModifyListener(dtmfGrammarComboListener);
        speechGrammarTextListener = new SpeechGrammarTextListener();
        speechGrammarText.addModifyListener(speechGrammarTextListener);
        speechGrammarComboListener = new SpeechGrammarComboListener();
        speechGrammarCombo.addModifyListener(speechGrammarComboListener);
        eventToThrowTextListener = new EventToThrowTextListener();
        eventToThrowText.addModifyListener(eventToThrowTextListener);
        throwEventButtonListener = new ThrowEventButtonListener();
        throwEventButton.addSelectionListener(throwEventButtonListener);
    }
    
    protected void removeListeners() {
        dtmfGrammarText.removeModifyListener(dtmfGrammarTextListener);
        dtmfGrammarCombo.removeModifyListener(dtmfGrammarComboListener);
        speechGrammarText.removeModifyListener(speechGrammarTextListener);
        speechGrammarCombo.removeModifyListener(speechGrammarComboListener);
        eventToThrowText.removeModifyListener(eventToThrowTextListener);
        throwEventButton.removeSelectionListener(throwEventButtonListener);
    }
    
    protected void doPropertyChange(PropertyChangeEvent event) {
        super.doPropertyChange(event);
        String property = event.getPropertyName();
        if("_hotlink_Is_Event_Thrown".equals(property)) {
            // Unboxing requires the event to carry a non-null Boolean. The checkbox and the event
            // text are updated together, so the field's enablement follows the flag.
            boolean selected = (Boolean) event.getNewValue();
            throwEventButton.setSelection(selected);
            updateThrowEvent(selected);
        } 
    }
    
    protected void updateValues() {
        String dtmfGrammarType = getHotlinkConfig().getDtmfGrammarType();
        // On a read-only combo, SWT's setText only takes effect when the string matches an item.
        // updateDtmfGrammar is still driven by the config's type string, not by what the combo
        // ends up showing.
        dtmfGrammarCombo.setText(dtmfGrammarType);
        updateDtmfGrammar(dtmfGrammarType);
        String speechGrammarType = getHotlinkConfig().getSpeechGrammarType();
        speechGrammarCombo.setText(speechGrammarType);
        updateSpeechGrammar(speechGrammarType);
        boolean isEventThrown = getHotlinkConfig().isEventThrown();
        throwEventButton.setSelection(isEventThrown);
        updateThrowEvent(isEventThrown);
    }
    
    private HotlinkConfig getHotlinkConfig() {
        return (HotlinkConfig) (Object) getElement().getElementConfig();
    }
    
    private void updateDtmfGrammar(String type) {
        // If the type equals HOTLINK_GRAMMAR_TYPES[0], the field is disabled and blanked. Because
        // Text.setText fires modify events, an attached DtmfGrammarTextListener then stores an
        // empty grammar, so the old grammar is not kept. Any other type enables the field and
        // shows the stored grammar, with null shown as empty.
        if(HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(type)) {
            dtmfGrammarText.setEnabled(false);
            dtmfGrammarText.setText("");
        } else {
            dtmfGrammarText.setEnabled(true);
            String dtmfGrammar = getHotlinkConfig().getDtmfGrammar();
            if(dtmfGrammar == null) {
                dtmfGrammar  = "";
            }
            dtmfGrammarText.setText(dtmfGrammar);
        }
    }
    
    private void updateSpeechGrammar(String type) {
        // Same rule as updateDtmfGrammar, applied to the speech field.
        if(HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(type)) {
            speechGrammarText.setEnabled(false);
            speechGrammarText.setText("");
        } else {
            speechGrammarText.setEnabled(true);
            String speechGrammar = getHotlinkConfig().getSpeechGrammar();
            if(speechGrammar == null) {
                speechGrammar  = "";
            }
            speechGrammarText.setText(speechGrammar);
        }
    }
    
    private void updateThrowEvent(boolean tf) {
        // Enablement follows tf directly. When tf is false the field is blanked, and through an
        // attached EventToThrowTextListener that also stores an empty event name.
        eventToThrowText.setEnabled(tf);
        if(tf) {
            String eventToThrow = getHotlinkConfig().getEventToThrow();
            if(eventToThrow == null) {
                eventToThrow  = "";
            }
            eventToThrowText.setText(eventToThrow);
        } else {
            eventToThrowText.setText("");
        }
    }
    
    class DtmfGrammarComboListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            // Selecting a type both stores it and reapplies the enable-or-clear rule to the DTMF
            // field. Picking the first type from a filled field therefore also blanks the stored
            // grammar.
            String modifyString = ((Combo) e.getSource()).getText();
            getHotlinkConfig().setDtmfGrammarType(modifyString);
            updateDtmfGrammar(modifyString);
        }
    }

    class DtmfGrammarTextListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            String modifyString = ((Text) e.getSource()).getText();
            getHotlinkConfig().setDtmfGrammar(modifyString);
        }
    }

    class SpeechGrammarComboListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            // Mirrors the DTMF combo listener, for the speech grammar.
            String modifyString = ((Combo) e.getSource()).getText();
            getHotlinkConfig().setSpeechGrammarType(modifyString);
            updateSpeechGrammar(modifyString);
        }
    }

    class SpeechGrammarTextListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            String modifyString = ((Text) e.getSource()).getText();
            getHotlinkConfig().setSpeechGrammar(modifyString);
        }
    }

    class EventToThrowTextListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            // Stores the raw text on each change, including the empty string written when the
            // field is blanked.
            String modifyString = ((Text) e.getSource()).getText();
            getHotlinkConfig().setEventToThrow(modifyString);
        }
    }

    class ThrowEventButtonListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }
        public void widgetSelected(SelectionEvent e) {
            // The checkbox already shows the new state here. That state and the current event name
            // are captured at click time so undo can restore them.
            final boolean selected = ((Button) e.getSource()).getSelection();
            final HotlinkConfig config = getHotlinkConfig();
            final String oldEventToThrow = config.getEventToThrow();
            ExitStateModel esModel = ((Hotlink) getElement()).getGotoExitStateModel();
            Command command = new DisconnectExitStateCommand(esModel) {
                public String getLabel() {
                    if(selected) {
                        return "Set Throw Event";
                    } else {
                        return "Unset Throw Event";
                    }
                }
                protected void doExecute() {
                    // The event name is cleared before the flag changes. If the flag change
                    // reaches doPropertyChange, updateThrowEvent then reads and shows the
                    // already-cleared name.
                    config.setEventToThrow("");
                    config.setIsEventThrown(selected);
                }
                protected void doUndo() {
                    // The old name is restored before the flag, so a resulting refresh of the text
                    // field reads the restored value. The flag gets the opposite of the new state,
                    // which is its value before the click.
                    config.setEventToThrow(oldEventToThrow);
                    config.setIsEventThrown(!selected);
                }
            };
            executeCommand(command);
        }
    }
    
}
