/*
 * Lets the user pick which demographic field of the current user a decision tests, and keeps this
 * sub-part's DecisionComponent in step with that choice. The combo shows readable names while the
 * model stores short keys, so two static maps translate between them. widgetSelected turns the
 * shown name into a key and writes it, with a summary sentence, into the model. update turns a
 * stored key back into a name and selects it. reset installs a blank model and clears the combo,
 * and each model change from a pick is followed by a redraw of the shared dialog's table.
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

public class SubEditDemographicComposite extends SubEditPart implements SelectionListener
{
    private Combo demographicTypeCombo = null;
    
    /**
     * Maps each stored key to the name shown in the combo; update uses it to turn a model's "type"
     * attribute back into a combo entry, for example "ssn" to "social security number".
     */
    public static HashMap REAL_TO_DISPLAY = new HashMap();
    
    /**
     * Reverse of REAL_TO_DISPLAY. Every combo entry must be a key here, because widgetSelected
     * calls toString on the lookup result directly.
     */
    private static HashMap DISPLAY_TO_REAL = new HashMap();
    
    /**
     * Both maps hold the same eleven pairs in opposite directions, and createParts lists the same
     * eleven display names. Adding a demographic means adding it to all three places.
     */
    static
    {
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("name", "name");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("zipcode", "zipcode");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("birthday", "birthday");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("gender", "gender");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("ssn", "social security number");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("country", "country");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("language", "language");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("custom1", "custom value 1");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("custom2", "custom value 2");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("custom3", "custom value 3");
        SubEditDemographicComposite.REAL_TO_DISPLAY.put("custom4", "custom value 4");
        
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("name", "name");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("zipcode", "zipcode");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("birthday", "birthday");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("gender", "gender");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("social security number", "ssn");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("country", "country");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("language", "language");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("custom value 1", "custom1");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("custom value 2", "custom2");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("custom value 3", "custom3");
        SubEditDemographicComposite.DISPLAY_TO_REAL.put("custom value 4", "custom4");
    }
    
    public SubEditDemographicComposite(Composite parent, int style)
    {
        super(parent, style);
        
        this.editPartKey = "Demographic";
        
        // The children are positioned with FormData attachments in createParts, so the composite
        // uses a FormLayout with 5-pixel spacing and margins.
        FormLayout layout = new FormLayout();
        layout.spacing = 5;
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        layout.marginTop = 5;
        this.setLayout(layout);
        
        // The combo field is still null at this point, so reset only installs the blank model and
        // skips the widget step.
        this.reset();
    }
    
    public void createParts()
    {
        Label demographicLabel = new Label(this, SWT.NONE);
        demographicLabel.setText("What Demographic: ");
        
        // READ_ONLY limits the text to the listed entries, so the text read in widgetSelected is
        // one of the DISPLAY_TO_REAL keys.
        this.demographicTypeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.demographicTypeCombo.add("name");
        this.demographicTypeCombo.add("zipcode");
        this.demographicTypeCombo.add("birthday");
        this.demographicTypeCombo.add("gender");
        this.demographicTypeCombo.add("social security number");
        this.demographicTypeCombo.add("country");
        this.demographicTypeCombo.add("language");
        this.demographicTypeCombo.add("custom value 1");
        this.demographicTypeCombo.add("custom value 2");
        this.demographicTypeCombo.add("custom value 3");
        this.demographicTypeCombo.add("custom value 4");
        // Eleven visible rows match the eleven entries, so the whole list drops down without
        // scrolling.
        this.demographicTypeCombo.setVisibleItemCount(11);
        this.demographicTypeCombo.addSelectionListener(this);
        
        FormData demographicLabelData = new FormData();
        // The label is centred vertically on the combo and pinned to the left edge. The combo runs
        // from 40% of the width to the right edge, which gives the label column that share of the
        // width.
        demographicLabelData.top = new FormAttachment(this.demographicTypeCombo, 0, SWT.CENTER);
        demographicLabelData.left = new FormAttachment(0);
        demographicLabel.setLayoutData(demographicLabelData);
        
        FormData demographicTypeComboData = new FormData();
        demographicTypeComboData.top = new FormAttachment(0);
        demographicTypeComboData.left = new FormAttachment(40);
        demographicTypeComboData.right = new FormAttachment(100);
        this.demographicTypeCombo.setLayoutData(demographicTypeComboData);
    }
    
    /**
     * A pick always names a demographic, so the model is marked complete without checks. Example:
     * picking "social security number" stores type "ssn" and the summary "the current user's
     * social security number", then the dialog's table is redrawn to show it.
     */
    public void widgetSelected(SelectionEvent e)
    {
        String type = this.demographicTypeCombo.getText();        
               
        DecisionComponent theSubPartModel = this.getSubPartModel();
        theSubPartModel.setComplete(true);
        
        String text = "the current user's " + type;
        theSubPartModel.setAttribute("type", SubEditDemographicComposite.DISPLAY_TO_REAL.get(type).toString());
        theSubPartModel.setSRowSubContent(text);
        
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {}
    
    /**
     * Loads an existing model into the combo. A missing type, a key absent from REAL_TO_DISPLAY,
     * or a name the combo does not list each leave nothing selected; otherwise, for example, type
     * "gender" maps to "gender" and selects index 3.
     */
    public void update(DecisionComponent newModel)
    {
        this.setSubPartModel(newModel);
        
        String type = newModel.getAttribute("type");
        
        if (type == null)
        {
            this.demographicTypeCombo.deselectAll();
            return;
        }
        
        String displayName = (String) SubEditDemographicComposite.REAL_TO_DISPLAY.get(type);
        
        if (displayName == null)
        {
            this.demographicTypeCombo.deselectAll();
            return;
        }
        
        int index = this.demographicTypeCombo.indexOf(displayName);
                
        if (index == -1)
        {
            this.demographicTypeCombo.deselectAll();
        }
        else
        {
            this.demographicTypeCombo.select(index);
        }
    }
    
    /**
     * The fresh model comes from createDemographic("") and its summary shows "***" as the unfilled
     * slot until a pick replaces it.
     */
    public void reset()
    {
        this.setSubPartModel(DecisionModelFactory.createDemographic(""));
        this.getSubPartModel().setSRowSubContent("the current user's ***");
        
        // The listener is detached around deselectAll so that clearing the combo cannot run
        // widgetSelected against the fresh model.
        if (this.demographicTypeCombo != null)
        {
            this.demographicTypeCombo.removeSelectionListener(this);
            this.demographicTypeCombo.deselectAll();
            this.demographicTypeCombo.addSelectionListener(this);
        }
    }
}
