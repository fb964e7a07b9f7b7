/*
 * Edits a date/time condition part using two read-only combos: one picks the moment (current
 * date/time or call start), the other picks which part of it (minute through year). Static maps
 * translate between the text shown in the combos and the real names stored in the model's "type"
 * and "field" attributes. On each selection, widgetSelected reads both combos, writes the real
 * names and a readable sentence into the part model, and asks the dialog to refresh its table.
 * update goes the other way, selecting combo items from a model's attributes, and reset installs a
 * fresh empty model and clears both combos.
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
 * The class listens to its own two combos, so selections from either one arrive in the same
 * widgetSelected.
 */
public class EditDateTimeComposite extends EditPart implements SelectionListener
{
    // DateTimeTypes
    public Combo dateTimeCombo = null;

    // DateTimeFormats
    public Combo dateTimeFormatCombo = null;

    /**
     * update uses this real-to-display map for the moment choice. It has no PLACEHOLDER key, which
     * is why update skips PLACEHOLDER and empty values before looking one up.
     */
    public static HashMap TYPE_REAL_TO_DISPLAY = new HashMap();
    private static HashMap TYPE_DISPLAY_TO_REAL = new HashMap();
    static
    {
        TYPE_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_FIELD_CURRENT_REAL_NAME,
                                 EditConstants.DATE_TIME_FIELD_CURRENT_DISPLAY_NAME);
        TYPE_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_FIELD_CALL_START_REAL_NAME,
                                 EditConstants.DATE_TIME_FIELD_CALL_START_DISPLAY_NAME);
        TYPE_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_FIELD_CURRENT_DISPLAY_NAME,
                                 EditConstants.DATE_TIME_FIELD_CURRENT_REAL_NAME);
        TYPE_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_FIELD_CALL_START_DISPLAY_NAME,
                                 EditConstants.DATE_TIME_FIELD_CALL_START_REAL_NAME);
        // PLACEHOLDER maps to itself so that widgetSelected, which swaps an empty choice for
        // PLACEHOLDER, still gets a non-null value to call toString on.
        TYPE_DISPLAY_TO_REAL.put(EditConstants.PLACEHOLDER,
                                 EditConstants.PLACEHOLDER);
    }

    public static HashMap FIELD_REAL_TO_DISPLAY = new HashMap();
    private static HashMap FIELD_DISPLAY_TO_REAL = new HashMap();
    static
    {
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_MINUTE_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_MINUTE_DISPLAY_NAME);
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_HOUR_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_HOUR_DISPLAY_NAME);
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_DAY_WEEK_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_DAY_WEEK_DISPLAY_NAME);
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_DAY_MONTH_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_DAY_MONTH_DISPLAY_NAME);
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_MONTH_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_MONTH_DISPLAY_NAME);
        FIELD_REAL_TO_DISPLAY.put(EditConstants.DATE_TIME_PART_YEAR_REAL_NAME,
                                  EditConstants.DATE_TIME_PART_YEAR_DISPLAY_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_MINUTE_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_MINUTE_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_HOUR_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_HOUR_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_DAY_WEEK_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_DAY_WEEK_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_DAY_MONTH_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_DAY_MONTH_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_MONTH_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_MONTH_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.DATE_TIME_PART_YEAR_DISPLAY_NAME,
                                  EditConstants.DATE_TIME_PART_YEAR_REAL_NAME);
        FIELD_DISPLAY_TO_REAL.put(EditConstants.PLACEHOLDER,
                                  EditConstants.PLACEHOLDER);
    }

    /**
     * Sets a FormLayout with 5-pixel spacing and side margin, then reset() installs an empty
     * date/time model. reset touches the combos only when they already exist.
     */
    public EditDateTimeComposite(Composite parent, int style)
    {
        super(parent,style);
        editPartKey = EditConstants.EDIT_PART_DATE_TIME;

        FormLayout layout = new FormLayout();
        layout.spacing = 5;
        layout.marginWidth = 5;
        setLayout(layout);

        reset();
    }

    /**
     * Builds two label-and-combo rows. Each label sits at the left edge, vertically centred on its
     * combo, and each combo stretches from 40% of the width to the right edge, with the part combo
     * placed just below the moment combo. The item texts must equal the keys of the
     * display-to-real maps, because widgetSelected translates the chosen text through them.
     */
    public void createParts()
    {
        Label dateType = new Label(this, SWT.NONE);
        dateType.setText(EditConstants.DATE_TIME_TYPE_LABEL);

        dateTimeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        dateTimeCombo.add(EditConstants.DATE_TIME_FIELD_CURRENT_DISPLAY_NAME);
        dateTimeCombo.add(EditConstants.DATE_TIME_FIELD_CALL_START_DISPLAY_NAME);
        dateTimeCombo.setVisibleItemCount(2);

        Label dateField = new Label(this, SWT.NONE);
        dateField.setText(EditConstants.DATE_TIME_FIELD_LABEL);

        dateTimeFormatCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_MINUTE_DISPLAY_NAME);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_HOUR_DISPLAY_NAME);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_DAY_WEEK_DISPLAY_NAME);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_DAY_MONTH_DISPLAY_NAME);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_MONTH_DISPLAY_NAME);
        dateTimeFormatCombo.add(EditConstants.DATE_TIME_PART_YEAR_DISPLAY_NAME);
        dateTimeFormatCombo.setVisibleItemCount(6);

        FormData dateTypeData = new FormData();
        dateTypeData.top = new FormAttachment(dateTimeCombo,0,SWT.CENTER);
        dateTypeData.left = new FormAttachment(0);
        dateType.setLayoutData(dateTypeData);

        FormData dateTimeComboData = new FormData();
        dateTimeComboData.top = new FormAttachment(0);
        dateTimeComboData.left = new FormAttachment(40);
        dateTimeComboData.right = new FormAttachment(100);
        dateTimeCombo.setLayoutData(dateTimeComboData);

        FormData dateFieldData = new FormData();
        dateFieldData.top = new FormAttachment(dateTimeFormatCombo,0,SWT.CENTER);
        dateFieldData.left = new FormAttachment(0);
        dateField.setLayoutData(dateFieldData);

        FormData dateTimeFormatComboData = new FormData();
        dateTimeFormatComboData.top = new FormAttachment(dateTimeCombo);
        dateTimeFormatComboData.left = new FormAttachment(40);
        dateTimeFormatComboData.right = new FormAttachment(100);
        dateTimeFormatCombo.setLayoutData(dateTimeFormatComboData);

        // The listeners are attached last, after both combos exist; reset detaches and reattaches
        // them around its own deselection.
        dateTimeCombo.addSelectionListener(this);
        dateTimeFormatCombo.addSelectionListener(this);
    }

    /**
     * Rebuilds the model from both combos on any selection. For example, month (1-12) with current
     * date/time gives type "current", field "month" and the text "the month (1-12) of the current
     * date/time", and the model is complete. If the part combo is still empty, the text reads "the
     * *** of the current date/time" and the model is marked incomplete.
     */
    public void widgetSelected(SelectionEvent e)
    {
        String type = dateTimeCombo.getText();
        String field = dateTimeFormatCombo.getText();

        DecisionComponent thePartModel = getPartModel();
        // The model starts out complete, and each empty combo clears the flag, so it stays true
        // only when both combos have a choice.
        thePartModel.setComplete(true);
        if(type == null || "".equals(type))
        {
            type = EditConstants.PLACEHOLDER;
            thePartModel.setComplete(false);
        }
        if(field == null || "".equals(field))
        {
            field = EditConstants.PLACEHOLDER;
            thePartModel.setComplete(false);
        }
        String text = EditConstants.DATE_TIME + field + EditConstants.DATE_TIME_PART2 + type;

        thePartModel.setAttribute("type",
                                  TYPE_DISPLAY_TO_REAL.get(type).toString());
        thePartModel.setAttribute("field",
                                  FIELD_DISPLAY_TO_REAL.get(field).toString());
        thePartModel.setSRowSubContent(text);
        setPartModel(thePartModel);

        // Refreshes the shared dialog's table so the new sentence shows at once, which needs
        // DecisionEditorDialog.INSTANCE to be set while this part is in use.
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Loads an existing model into the widgets and leaves its text and completeness untouched.
     * SWT's Combo.select does not send selection events, so this does not run widgetSelected.
     */
    public void update(DecisionComponent newModel)
    {
        setPartModel(newModel);

        String type = newModel
                .getAttribute("type");
        if(type != null
                && !type.equals(EditConstants.PLACEHOLDER)
                && !type.equals(""))
        {
            dateTimeCombo.select(dateTimeCombo.indexOf(TYPE_REAL_TO_DISPLAY.get(type).toString()));
        }
        else
        {
            dateTimeCombo.deselectAll();
        }

        String field = newModel
                .getAttribute("field");
        if(field != null
                && !field.equals(EditConstants.PLACEHOLDER)
                && !field.equals(""))
        {
            dateTimeFormatCombo.select(dateTimeFormatCombo.indexOf(FIELD_REAL_TO_DISPLAY.get(field).toString()));
        }
        else
        {
            dateTimeFormatCombo.deselectAll();
        }
    }

    /**
     * Installs a new general date/time model with empty type and field, then sets the initial text
     * on it. The null check covers calls made before createParts has built the combos, and the
     * listeners are removed around deselectAll so no selection handling runs during the reset.
     */
    public void reset()
    {
        setPartModel(DecisionModelFactory.createGeneralDateTime("", ""));
        getPartModel().setSRowSubContent(EditConstants.INITIAL_DATE_TIME);

        if(dateTimeCombo != null)
        {
            dateTimeCombo.removeSelectionListener(this);
            dateTimeCombo.deselectAll();
            dateTimeCombo.addSelectionListener(this);

            dateTimeFormatCombo.removeSelectionListener(this);
            dateTimeFormatCombo.deselectAll();
            dateTimeFormatCombo.addSelectionListener(this);
        }
    }
}
