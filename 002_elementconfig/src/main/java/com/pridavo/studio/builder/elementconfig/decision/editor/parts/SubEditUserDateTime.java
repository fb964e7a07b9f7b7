/*
 * Provides a decision sub-editor panel where the user picks one user timestamp (account created,
 * account last modified or last called) and one date part of it. The constructor sets the layout
 * and calls reset to install an empty user date/time model. createParts must run before update or
 * widgetSelected, since both use the two combos it builds. Each combo selection writes the choice
 * back to the model as platform keys, builds a readable summary and asks the shared editor dialog
 * to refresh its table. update goes the other way, turning stored keys back into combo labels.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One instance listens to both of its own combos, so every selection in either combo rebuilds the
 * whole model state from both.
 */
public class SubEditUserDateTime extends SubEditPart implements SelectionListener {
    private Combo typeCombo = null;
    private Combo fieldCombo = null;

    // The following HashMaps ensure consistent menu listings and order provide a lookup for consistent values,
    // regardless of what is displayed in the menus. Note, we want to be sure to be able to edit old configurations
    // even if the labels change. That is why these maps translate between displayed user-friendly values and
    // actual underlying values parsed by the platform.
    // TYPE KEYS
    public static HashMap TYPE_REAL_TO_DISPLAY = new HashMap();
    private static HashMap TYPE_DISPLAY_TO_REAL = new HashMap();

    // FIELD KEYS
    public static HashMap FIELD_REAL_TO_DISPLAY = new HashMap();
    private static HashMap FIELD_DISPLAY_TO_REAL = new HashMap();


    static {
        TYPE_REAL_TO_DISPLAY.put("last_modified", "Account Last Modified");
        TYPE_REAL_TO_DISPLAY.put("creation", "Account Created");
        TYPE_REAL_TO_DISPLAY.put("last_call", "Last Called");
        TYPE_DISPLAY_TO_REAL.put("Account Last Modified", "last_modified");
        TYPE_DISPLAY_TO_REAL.put("Account Created", "creation");
        TYPE_DISPLAY_TO_REAL.put("Last Called", "last_call");
        // The "***" placeholder that widgetSelected uses for an empty combo maps to itself here
        // and in FIELD_DISPLAY_TO_REAL, so the lookup there still finds a value when nothing is
        // chosen.
        TYPE_DISPLAY_TO_REAL.put("***", "***");

        // The labels added to the combos in createParts must match these display strings exactly,
        // because widgetSelected looks the combo text up in the display-to-real maps.
        FIELD_REAL_TO_DISPLAY.put("minute", "minute (0-59)");
        FIELD_REAL_TO_DISPLAY.put("hour_of_day", "hour (0-23)");
        FIELD_REAL_TO_DISPLAY.put("day_of_week", "day of the week (1-7)");
        FIELD_REAL_TO_DISPLAY.put("day_of_month", "day of the month (1-31)");
        FIELD_REAL_TO_DISPLAY.put("month", "month (1-12)");
        FIELD_REAL_TO_DISPLAY.put("year", "year");
        FIELD_DISPLAY_TO_REAL.put("minute (0-59)", "minute");
        FIELD_DISPLAY_TO_REAL.put("hour (0-23)", "hour_of_day");
        FIELD_DISPLAY_TO_REAL.put("day of the week (1-7)", "day_of_week");
        FIELD_DISPLAY_TO_REAL.put("day of the month (1-31)", "day_of_month");
        FIELD_DISPLAY_TO_REAL.put("month (1-12)", "month");
        FIELD_DISPLAY_TO_REAL.put("year", "year");
        FIELD_DISPLAY_TO_REAL.put("***", "***");        
    }

    /**
     * Constructor.
     * @param parent the parent.
     * @param style the SWT style.
     */
    public SubEditUserDateTime(Composite parent, int style) {
        super(parent, style);
        editPartKey = "Date/Time";

        // Setup layout.
        FormLayout layout = new FormLayout();
        layout.spacing = 5;
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        layout.marginTop= 5;
        setLayout(layout);
        // reset runs before createParts, so the combos are still null here and reset's null check
        // skips clearing them.
        reset();
    }

    /**
     * Create the subeditor parts.
     */
    public void createParts() {
        FormData fd;
        
        // Type
        Label typeLabel = new Label(this, SWT.NONE);
        typeLabel.setText("When: ");
        typeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        typeCombo.add("Account Last Modified");
        typeCombo.add("Account Created");
        typeCombo.add("Last Called");
        // The visible count equals the item count, so the list opens without scrolling.
        typeCombo.setVisibleItemCount(3);
        typeCombo.addSelectionListener(this);
            
        // Interval Date Part
        Label fieldLabel = new Label(this, SWT.NONE);
        fieldLabel.setText("Date Part: ");
        fieldCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);     
        fieldCombo.add("hour (0-23)");
        fieldCombo.add("minute (0-59)");
        fieldCombo.add("day of the month (1-31)");
        fieldCombo.add("month (1-12)");
        fieldCombo.add("day of the week (1-7)");
        fieldCombo.add("year");
        fieldCombo.setVisibleItemCount(6);
        
        fieldCombo.addSelectionListener(this);

        // Layout
        fd = new FormData();
        // Each label is centred vertically on its combo, and each combo spans from 40% of the
        // width to the right edge.
        fd.top = new FormAttachment(typeCombo, 0, SWT.CENTER);
        fd.left = new FormAttachment(0);
        typeLabel.setLayoutData(fd);

        fd = new FormData();
        fd.top = new FormAttachment(0);
        fd.left = new FormAttachment(40);
        fd.right = new FormAttachment(100);
        typeCombo.setLayoutData(fd);

        fd = new FormData();
        fd.top = new FormAttachment(fieldCombo, 0, SWT.CENTER);
        fd.left = new FormAttachment(0);
        fieldLabel.setLayoutData(fd);

        fd = new FormData();
        // Attaching to typeCombo puts the date part row below the type row, with the layout
        // spacing of 5 between them.
        fd.top = new FormAttachment(typeCombo);
        fd.left = new FormAttachment(40);
        fd.right = new FormAttachment(100);
        fieldCombo.setLayoutData(fd);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        String type = typeCombo.getText();
        String field = fieldCombo.getText();
        DecisionComponent theSubPartModel = getSubPartModel();
        // The model starts as complete and is marked incomplete if either combo has no selection.
        theSubPartModel.setComplete(true);

        // A read-only combo with nothing selected returns "" from getText; "***" then stands in
        // for it in both the summary and the stored attribute.
        if(type == null || "".equals(type)) {
            type = "***";
            theSubPartModel.setComplete(false);
        }

        if(field == null || "".equals(field)) {
            field = "***";
            theSubPartModel.setComplete(false);
        }

        String text = null;
		// For example, "Last Called" with "hour (0-23)" gives "the hour (0-23) the last time the
		// user called", and with no date part it gives "the *** the last time the user called".
		if ("Account Created".equals(type)) {
            text = "the " + field + " the time the user's account was created";
        }
		else if ("Account Last Modified".equals(type)) {
            text = "the " + field + " the last time the user's account was modified";
        }
		else if ("Last Called".equals(type)) {
            text = "the " + field + " the last time the user called";
		}
		else {
            text = "the " + field + " the ***";
        }
        
        // Display labels are translated to the platform's keys before storing, so "Account
        // Created" is stored as "creation" and "hour (0-23)" as "hour_of_day".
        theSubPartModel.setAttribute("type", TYPE_DISPLAY_TO_REAL.get(type).toString());
        theSubPartModel.setAttribute("field", FIELD_DISPLAY_TO_REAL.get(field).toString());
        theSubPartModel.setSRowSubContent(text);
        
        setSubPartModel(theSubPartModel);

        // Refreshes the decision editor table through the dialog's static instance so the new
        // summary is shown.
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    
    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.elementconfig.decision.editor.parts.ISubEditPart#update(com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent)
     */
    public void update(DecisionComponent newModel) {
        setSubPartModel(newModel);
        
        String type = newModel.getAttribute("type");
        // A null, empty or "***" attribute means nothing was chosen, so the combo is cleared
        // instead of being looked up.
        if (type != null && !type.equals("***") && !type.equals("")) {
            // The stored key is mapped to its label and then to its position, so a stored
            // "last_modified" selects "Account Last Modified" at index 0.
            typeCombo.select(typeCombo.indexOf(TYPE_REAL_TO_DISPLAY.get(type).toString()));
        }
        else {
            typeCombo.deselectAll();
        }
        String field = newModel.getAttribute("field");
        if (field != null && !field.equals("***") && !field.equals("")) {
            fieldCombo.select(fieldCombo.indexOf(FIELD_REAL_TO_DISPLAY.get(field).toString()));
        }
        else {
            fieldCombo.deselectAll();
        }
    }
    
    /**
     * Replaces the model with a new user date/time model that has an empty type and field and a
     * generic summary, then clears both combos.
     */
    public void reset() {
        setSubPartModel(DecisionModelFactory.createUserDateTime("", ""));
        getSubPartModel().setSRowSubContent("the user's date/time information");
        
        // The combos are null until createParts runs; both are created there together, so checking
        // typeCombo also covers fieldCombo.
        if(typeCombo != null) {
            // This listener is detached while the combo is cleared, so widgetSelected cannot run
            // during the reset and overwrite the new model.
            typeCombo.removeSelectionListener(this);
            typeCombo.deselectAll();
            typeCombo.addSelectionListener(this);

            fieldCombo.removeSelectionListener(this);
            fieldCombo.deselectAll();
            fieldCombo.addSelectionListener(this);
        }
    }

}
