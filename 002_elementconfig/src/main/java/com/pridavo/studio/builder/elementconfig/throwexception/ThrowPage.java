/*
 * Builds the configuration form for a throw element and keeps it in step with the element's
 * ThrowConfig. The form has five single-line fields (event code, message and three custom fields),
 * each paired with a substitution button. init lays out the widgets and calls updateValues to load
 * the config. addListeners and removeListeners attach and detach one ModifyListener per field;
 * each listener records the caret position and copies the full field text into the matching
 * ThrowConfig setter. The listeners are created once and reused, so removeListeners detaches the
 * same instances that were added.
 */
package com.pridavo.studio.builder.elementconfig.throwexception;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ThrowConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Throw Configuration page
 * 
 */
public class ThrowPage extends BaseConfigPage {

    /**
     * The five editable fields; init creates them, and updateValues, addListeners and
     * removeListeners all rely on them already existing.
     */
    private Text eventText;
    private Text messageText;
    private Text field1Text;
    private Text field2Text;
    private Text field3Text;

    /**
     * Kept in fields so removeListeners can pass removeModifyListener the same instances that
     * addListeners registered.
     */
    private EventTextListener eventTextListener;
    private MessageTextListener messageTextListener;
    private Field1TextListener field1TextListener;
    private Field2TextListener field2TextListener;
    private Field3TextListener field3TextListener;
    
    // Caret position in the text field that was last modified
    private int caretPosition = 0;

    /**
     * Returns the caret offset recorded by whichever field listener fired last, not one tied to a
     * particular field. It stays 0 until a listened edit happens or setCaretPosition is called.
     */
    public int getCaretPosition() {
    	return caretPosition;
    }

    public void setCaretPosition(int caretPosition) {
    	this.caretPosition = caretPosition;
    }

    public ThrowPage(Composite parent, Element elem) {
        super(parent, elem);
    }

    /**
     * Lays out a two-column grid of labels and field cells. Each field cell is its own two-column
     * composite holding the stretching Text and its substitution button, with zero margins so the
     * nested rows line up with the outer grid.
     */
    protected Control init(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());
        Composite actionComp = new Composite(comp, SWT.NONE);
        GridLayout actionCompLayout = new GridLayout(2, false);
        actionCompLayout.marginWidth = 0;
        actionCompLayout.marginHeight = 0;
        actionComp.setLayout(actionCompLayout);
        actionComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label nameLabel = new Label(actionComp, SWT.CENTER);
        nameLabel.setText("Name:");
        createNameLabel(actionComp);
        
        Label sourceLabel = new Label(actionComp, SWT.CENTER);
        sourceLabel.setText("Event Code*:");
        Composite sourceTextComp = new Composite(actionComp, SWT.NONE);
        GridLayout sourceTextCompLayout = new GridLayout(2, false);
        sourceTextCompLayout.marginWidth = 0;
        sourceTextCompLayout.marginHeight = 0;
        sourceTextComp.setLayout(sourceTextCompLayout);
        sourceTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.eventText = new Text(sourceTextComp, SWT.SINGLE | SWT.BORDER);
        this.eventText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // When the dialog returns a different tag, the button calls setText, which raises a modify
        // event. While listeners are attached, the tag therefore reaches ThrowConfig just like
        // typed input.
        SubstitutionButtons.createSubstitutionButton(sourceTextComp, getCallflow(), this.eventText);

        Label messageLabel = new Label(actionComp, SWT.CENTER);
        messageLabel.setText("Message:");
        Composite messageTextComp = new Composite(actionComp, SWT.NONE);
        GridLayout messageTextCompLayout = new GridLayout(2, false);
        messageTextCompLayout.marginWidth = 0;
        messageTextCompLayout.marginHeight = 0;
        messageTextComp.setLayout(messageTextCompLayout);
        messageTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.messageText = new Text(messageTextComp, SWT.SINGLE | SWT.BORDER);
        this.messageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        SubstitutionButtons.createSubstitutionButton(messageTextComp, getCallflow(), this.messageText);

        Label textField1Label = new Label(actionComp, SWT.CENTER);
        textField1Label.setText("Custom Field1:");
        Composite textField1Comp = new Composite(actionComp, SWT.NONE);
        GridLayout textField1CompLayout = new GridLayout(2, false);
        textField1CompLayout.marginWidth = 0;
        textField1CompLayout.marginHeight = 0;
        textField1Comp.setLayout(textField1CompLayout);
        textField1Comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.field1Text = new Text(textField1Comp, SWT.SINGLE | SWT.BORDER);
        this.field1Text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        SubstitutionButtons.createSubstitutionButton(textField1Comp, getCallflow(), this.field1Text);
        
        Label textField2Label = new Label(actionComp, SWT.CENTER);
        textField2Label.setText("Custom Field2:");
        Composite textField2Comp = new Composite(actionComp, SWT.NONE);
        GridLayout textField2CompLayout = new GridLayout(2, false);
        textField2CompLayout.marginWidth = 0;
        textField2CompLayout.marginHeight = 0;
        textField2Comp.setLayout(textField2CompLayout);
        textField2Comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.field2Text = new Text(textField2Comp, SWT.SINGLE | SWT.BORDER);
        this.field2Text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        SubstitutionButtons.createSubstitutionButton(textField2Comp, getCallflow(), this.field2Text);
        
        Label textField3Label = new Label(actionComp, SWT.CENTER);
        textField3Label.setText("Custom Field3:");
        Composite textField3Comp = new Composite(actionComp, SWT.NONE);
        GridLayout textField3CompLayout = new GridLayout(2, false);
        textField3CompLayout.marginWidth = 0;
        textField3CompLayout.marginHeight = 0;
        textField3Comp.setLayout(textField3CompLayout);
        textField3Comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.field3Text = new Text(textField3Comp, SWT.SINGLE | SWT.BORDER);
        this.field3Text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        SubstitutionButtons.createSubstitutionButton(textField3Comp, getCallflow(), this.field3Text);
        
        // Runs only after all five fields exist, because it calls setText on each of them. init
        // itself attaches no modify listeners, so this first fill goes straight into the widgets.
        updateValues();
        
        return comp;
    }

    protected void addListeners() {

        // The event listener stands in for all five, since they are only ever created together;
        // later calls reuse the same objects.
        if (eventTextListener == null) {
        	eventTextListener = new EventTextListener();
        	messageTextListener = new MessageTextListener();
        	field1TextListener = new Field1TextListener();
        	field2TextListener = new Field2TextListener();
        	field3TextListener = new Field3TextListener();
        }
        // Each field gets its own listener so that the matching ThrowConfig setter is called.
        eventText.addModifyListener(eventTextListener);
        messageText.addModifyListener(messageTextListener);
        field1Text.addModifyListener(field1TextListener);
        field2Text.addModifyListener(field2TextListener);
        field3Text.addModifyListener(field3TextListener);
    }

    /**
     * While detached, changes to the fields, whether typed or set by code, reach neither
     * ThrowConfig nor caretPosition.
     */
    protected void removeListeners() {
    	eventText.removeModifyListener(eventTextListener);
    	messageText.removeModifyListener(messageTextListener);
    	field1Text.removeModifyListener(field1TextListener);
    	field2Text.removeModifyListener(field2TextListener);
    	field3Text.removeModifyListener(field3TextListener);
    }

    /**
     * Looked up on every call rather than cached, so it always reflects the element's current
     * config; a config of any other type fails with ClassCastException.
     */
    private ThrowConfig getThrowConfig() {
        return (ThrowConfig) getElement().getElementConfig();
    }

    /**
     * For each field, a non-null config value is copied into the widget; a null value is replaced
     * by "" in the config and the widget is left unchanged. For example, a fresh element with no
     * message text ends with getMessageText() returning "" and an empty message field. If
     * listeners are attached, each setText fires a modify event that writes the same text back and
     * updates caretPosition.
     */
    protected void updateValues() {
        if (getThrowConfig().getEventText() != null) {
        	eventText.setText(getThrowConfig().getEventText());
        } else {
        	getThrowConfig().setEventText("");
        }
        if (getThrowConfig().getMessageText() != null) {
        	messageText.setText(getThrowConfig().getMessageText());
        } else {
        	getThrowConfig().setMessageText("");
        }
        
        if (getThrowConfig().getField1Text() != null) {
        	field1Text.setText(getThrowConfig().getField1Text());
        } 
        else {
        	getThrowConfig().setField1Text("");
        }
        if (getThrowConfig().getField2Text() != null) {
        	field2Text.setText(getThrowConfig().getField2Text());
        } 
        else {
        	getThrowConfig().setField2Text("");
        }
        if (getThrowConfig().getField3Text() != null) {
        	field3Text.setText(getThrowConfig().getField3Text());
        } 
        else {
        	getThrowConfig().setField3Text("");
        }
        
    }

	/**
	 *  Inner class modifyText method for modifying event text
	 *
	 */
    class EventTextListener implements ModifyListener {
        /**
         * Records the caret in the page-wide caretPosition shared by all five listeners, then
         * copies the whole field text, not just the change, into the event text.
         */
        public void modifyText(ModifyEvent e) {

			// The cast holds because this listener is registered only on eventText.
			Text text = (Text) e.getSource();
			caretPosition = text.getCaretPosition();
			
			String modifyString = text.getText();
			getThrowConfig().setEventText(modifyString);
        }
    }

    /**
	 *  Inner class modifyText method for modifying message text
	 *
	 */
    class MessageTextListener implements ModifyListener {
        /**
         * Same steps as the event listener, storing into the message text.
         */
        public void modifyText(ModifyEvent e) {

			Text text = (Text) e.getSource();
			caretPosition = text.getCaretPosition();
			
			String modifyString = text.getText();
			getThrowConfig().setMessageText(modifyString);
        }
    }
    
    /**
	 *  Inner class modifyText method for modifying field1 text
	 *
	 */
    class Field1TextListener implements ModifyListener {
        /**
         * Same steps as the event listener, storing into custom field 1.
         */
        public void modifyText(ModifyEvent e) {

			Text text = (Text) e.getSource();
			caretPosition = text.getCaretPosition();
			
			String modifyString = text.getText();
			getThrowConfig().setField1Text(modifyString);
        }
    }

    /**
	 *  Inner class modifyText method for modifying field2 text
	 *
	 */
    class Field2TextListener implements ModifyListener {
        /**
         * Same steps as the event listener, storing into custom field 2.
         */
        public void modifyText(ModifyEvent e) {

			Text text = (Text) e.getSource();
			caretPosition = text.getCaretPosition();
			
			String modifyString = text.getText();
			getThrowConfig().setField2Text(modifyString);
        }
    }
    
    /**
	 *  Inner class modifyText method for modifying field3 text
	 *
	 */
    class Field3TextListener implements ModifyListener {
        /**
         * Same steps as the event listener, storing into custom field 3.
         */
        public void modifyText(ModifyEvent e) {

			Text text = (Text) e.getSource();
			caretPosition = text.getCaretPosition();
			
			String modifyString = text.getText();
			getThrowConfig().setField3Text(modifyString);
        }
    }
}
