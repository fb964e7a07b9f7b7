/*
 * Lets the user pick the element whose visit count a decision tests, from the elements the shared
 * DecisionEditorDialog supplies. createParts fills a read-only combo with those element names.
 * widgetSelected stores the chosen name as the "element" attribute, with a summary sentence and
 * completeness flag, and redraws the dialog's table. update selects a stored name in the combo,
 * and reset installs a blank model and clears the selection.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SubEditNumberTimesElementVisited extends SubEditPart implements SelectionListener
{
    private Combo elementsCombo = null;
    
    public SubEditNumberTimesElementVisited(Composite parent, int style)
    {
        super(parent, style);
        
        this.editPartKey = "Number of Times Visited Element";
        
        FormLayout layout = new FormLayout();
        layout.spacing = 5;
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        layout.marginTop = 5;
        this.setLayout(layout);
        
        this.reset();
    }
    
    public void createParts()
    {
        Label elementNameLabel = new Label(this, SWT.NONE);
        elementNameLabel.setText("Element Name: ");
        
        this.elementsCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        
        // The dialog's element list is read once, so the combo holds the names as they were when
        // the parts were built. Each list entry is cast to Element.
        List elements = DecisionEditorDialog.INSTANCE.getElements();
        Iterator iterator = elements.iterator();
        
        while (iterator.hasNext())
        {
            this.elementsCombo.add(((Element) iterator.next()).getName());
        }

        FormData elementNameLabelData = new FormData();
        // The label is centred vertically on the combo, which spans from 40% of the width to the
        // right edge.
        elementNameLabelData.top = new FormAttachment(this.elementsCombo, 0, SWT.CENTER);
        elementNameLabelData.left = new FormAttachment(0);
        elementNameLabel.setLayoutData(elementNameLabelData);
        
        FormData elementComboData = new FormData();
        elementComboData.top = new FormAttachment(0);
        elementComboData.left = new FormAttachment(40);
        elementComboData.right = new FormAttachment(100);
        this.elementsCombo.setLayoutData(elementComboData);
        
        this.elementsCombo.addSelectionListener(this);
    }
    
    /**
     * Example: picking element "Start" stores element "Start", sets the summary "the # of times
     * element \"Start\" was visited" and marks the model complete. Empty text instead stores "",
     * shows "***" and leaves the model incomplete.
     */
    public void widgetSelected(SelectionEvent e)
    {
        String element = this.elementsCombo.getText();
        
        DecisionComponent theSubPartModel = this.getSubPartModel();
        
        String insert = null;
        
        if ((element == null) || ("".equals(element)))
        {
            element = "";
            insert = "***";
            theSubPartModel.setComplete(false);
        }
        else
        {
            insert = element;
            theSubPartModel.setComplete(true);
        }
               
        
        String text = "the # of times element \"" + insert + "\" was visited";
        theSubPartModel.setAttribute("element", element);
        theSubPartModel.setSRowSubContent(text);
        
        this.setSubPartModel(theSubPartModel);
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {}
    
    /**
     * A missing attribute, or a name the combo does not list (for example one no longer in the
     * dialog's element list), leaves nothing selected. The model keeps the stored name either way.
     */
    public void update(DecisionComponent newModel)
    {
        this.setSubPartModel(newModel);
        
        String element = newModel.getAttribute("element");
        
        if (element == null)
        {
            this.elementsCombo.deselectAll();
            return;
        }
        
        int index = this.elementsCombo.indexOf(element);

        if (index == -1)
        {
            this.elementsCombo.deselectAll();
        }
        else
        {
            this.elementsCombo.select(index);
        }
    }
    
    /**
     * The blank model comes from createTimesElemenvis("") and shows "***" for the element.
     */
    public void reset()
    {
        this.setSubPartModel(DecisionModelFactory.createTimesElemenvis(""));
        this.getSubPartModel().setSRowSubContent("the # of times element \"***\" was visited");
                
        // The combo is still null when the constructor calls reset. Afterwards the listener is
        // detached around deselectAll so that clearing the selection cannot run widgetSelected
        // against the blank model.
        if (this.elementsCombo != null)
        {
            this.elementsCombo.removeSelectionListener(this);
            this.elementsCombo.deselectAll();
            this.elementsCombo.addSelectionListener(this);
        }
    }
}
