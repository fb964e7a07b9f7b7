/*
 * Edits a decision term that counts how often a chosen element returned a chosen exit state, using
 * two read-only combos. Picking an element goes to an anonymous listener, which refills the
 * exit-state combo with that element's exit-state names found through findElementByName and
 * getExitStates. Changes to the exit-state text reach modifyText, which calls updateModel to write
 * both names and a summary sentence into the model and then redraws the shared dialog's table.
 * update restores a stored element and exit state, rebuilding the exit-state list before setting
 * its text, and reset installs a blank model and empties both combos.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;

public class SubEditNumberTimesExitStateVisited extends SubEditPart implements SelectionListener, ModifyListener
{
    /**
     * Element names from the dialog's list, filled once in createParts.
     */
    private Combo elementsCombo = null;
    
    /**
     * Lists only the exit states of the element currently chosen in elementsCombo, and is refilled
     * whenever that choice changes.
     */
    private Combo exitStateCombo = null;
    
    public SubEditNumberTimesExitStateVisited(EditCallerActivityComposite parent, int style)
    {
        super(parent, style);
        
        this.editPartKey = "Number of Times the Exit State";
        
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
        
        // The element list is read once here and each entry is cast to Element, so later changes
        // to the dialog's list do not appear in the combo.
        List elements = DecisionEditorDialog.INSTANCE.getElements();
        Iterator iterator = elements.iterator();
        
        while (iterator.hasNext())
        {
            this.elementsCombo.add(((Element) iterator.next()).getName());
        }
        
        Label exitStateLabel = new Label(this, SWT.NONE);
        exitStateLabel.setText("Exit State: ");
        
        this.exitStateCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        
        FormData elementNameLabelData = new FormData();
        elementNameLabelData.top = new FormAttachment(this.elementsCombo, 0, SWT.CENTER);
        elementNameLabelData.left = new FormAttachment(0);
        elementNameLabel.setLayoutData(elementNameLabelData);
        
        FormData elementComboData = new FormData();
        elementComboData.top = new FormAttachment(0);
        elementComboData.left = new FormAttachment(40);
        elementComboData.right = new FormAttachment(100);
        this.elementsCombo.setLayoutData(elementComboData);
        
        FormData exitStateLabelData = new FormData();
        exitStateLabelData.top = new FormAttachment(this.exitStateCombo, 0, SWT.CENTER);
        exitStateLabelData.left = new FormAttachment(0);
        // The exit-state label's right edge stops at the element combo's left edge, keeping both
        // labels in the same 40% column.
        exitStateLabelData.right = new FormAttachment(this.elementsCombo);
        exitStateLabel.setLayoutData(exitStateLabelData);
        
        FormData exitStateComboData = new FormData();
        // Attaching the top to the element combo places the exit-state row directly beneath the
        // element row.
        exitStateComboData.top = new FormAttachment(this.elementsCombo);
        exitStateComboData.left = new FormAttachment(40);
        exitStateComboData.right = new FormAttachment(100);
        this.exitStateCombo.setLayoutData(exitStateComboData);
        
        // Element picks only repopulate the exit-state list. A known element with exit states
        // fills the combo and selects its first entry; an unknown element or one with none empties
        // it, because getExitStates returns null in both cases.
        this.elementsCombo.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                String element = ((Combo) e.getSource()).getText();
                String[] esData = SubEditNumberTimesExitStateVisited.this.getExitStates(element);
                
                if (esData != null)
                {
                    SubEditNumberTimesExitStateVisited.this.exitStateCombo.setItems(esData);
                    SubEditNumberTimesExitStateVisited.this.exitStateCombo.select(0);
                }
                else
                {
                    SubEditNumberTimesExitStateVisited.this.exitStateCombo.removeAll();
                }
            }
            
            // Default selection is handled exactly like a normal pick, so either way the
            // exit-state list follows the element.
            public void widgetDefaultSelected(SelectionEvent e)
            {
                this.widgetSelected(e);
            }
        });
        
        // Exit-state text changes are what push both names into the model through modifyText.
        this.exitStateCombo.addModifyListener(this);
    }
    
    /**
     * Starts the model as complete and drops it to incomplete if either name is blank, each blank
     * showing as "***". Example: element "Menu" with no exit state stores element "Menu" and
     * exit_state "", giving the summary ending "\"Menu\" returned exit state \"***\"" and an
     * incomplete model. It does not redraw the table; both callers do that after it.
     */
    private void updateModel()
    {
        String element = this.elementsCombo.getText();
        String exitState = this.exitStateCombo.getText();
        
        DecisionComponent theSubPartModel = this.getSubPartModel();
        theSubPartModel.setComplete(true);
        
        String insertElement = null;
        String insertExitState = null;
        
        if ((element == null) || ("".equals(element)))
        {
            element = "";
            insertElement = "***";
            theSubPartModel.setComplete(false);
        }
        else
        {
            insertElement = element;
        }
        
        if ((exitState == null) || ("".equals(exitState)))
        {
            exitState = "";
            insertExitState = "***";
            theSubPartModel.setComplete(false);
        }
        else
        {
            insertExitState = exitState;
        }
        
        String text = "the # of times element \"" + insertElement + "\" returned exit state \"" + insertExitState +
            "\"";
        theSubPartModel.setAttribute("element", element);
        theSubPartModel.setAttribute("exit_state", exitState);
        theSubPartModel.setSRowSubContent(text);
        
        this.setSubPartModel(theSubPartModel);
    }
    
    /**
     * Both event handlers rebuild the model and then redraw the table, so the summary shown in the
     * table matches the model after each event.
     */
    public void widgetSelected(SelectionEvent e)
    {
        this.updateModel();
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    public void widgetDefaultSelected(SelectionEvent e)
    {}
    
    public void modifyText(ModifyEvent e)
    {
        this.updateModel();
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    /**
     * The old exit-state list is cleared with the modify listener detached, so leftovers from the
     * previous model cannot run updateModel against the new one. A stored element found in the
     * combo is selected and its exit states loaded, again with the listener off. A missing or
     * unknown element leaves the element combo unselected and the exit-state list empty.
     */
    public void update(DecisionComponent newModel)
    {
        this.setSubPartModel(newModel);
        
        String element = newModel.getAttribute("element");
        this.exitStateCombo.removeModifyListener(this);
        this.exitStateCombo.removeAll();
        this.exitStateCombo.addModifyListener(this);
        
        if (element == null)
        {
            this.elementsCombo.deselectAll();
        }
        else
        {
            int index = this.elementsCombo.indexOf(element);
            
            if (index == -1)
            {
                this.elementsCombo.deselectAll();
            }
            else
            {
                this.elementsCombo.select(index);
                String[] esData = this.getExitStates(element);
                this.exitStateCombo.removeModifyListener(this);
                
                if (esData != null)
                {
                    this.exitStateCombo.setItems(esData);
                    this.exitStateCombo.select(0);
                }
                else
                {
                    this.exitStateCombo.removeAll();
                }
                
                this.exitStateCombo.addModifyListener(this);
            }
        }
        
        // The stored exit state is applied last, once its element's list is in place. The modify
        // listener is attached at this point, so if the text changes, modifyText rebuilds the
        // summary from both restored values.
        this.exitStateCombo.setText(newModel.getAttribute("exit_state"));
    }
    
    /**
     * The blank model comes from createTimesElemvisElement("", "") and shows "***" for both the
     * element and the exit state.
     */
    public void reset()
    {
        this.setSubPartModel(DecisionModelFactory.createTimesElemvisElement("", ""));
        this.getSubPartModel().setSRowSubContent("the # of times element \"***\" returned exit state \"***\"");
        
        // Both combos are built together in createParts, so checking one covers both, and both are
        // null when the constructor calls reset. The remove/add pair leaves this object registered
        // as a selection listener on the element combo, so after this branch an element pick also
        // runs widgetSelected. The exit-state combo's text, selection and items are cleared with
        // its listener off so that the blanks do not run updateModel.
        if (this.elementsCombo != null)
        {
            this.elementsCombo.removeSelectionListener(this);
            this.elementsCombo.deselectAll();
            this.elementsCombo.addSelectionListener(this);
            this.exitStateCombo.removeModifyListener(this);
            this.exitStateCombo.setText("");
            this.exitStateCombo.deselectAll();
            this.exitStateCombo.removeAll();
            this.exitStateCombo.addModifyListener(this);
        }
    }
    
    /**
     * Linear search of the dialog's current element list. With duplicate names the first match in
     * list order wins, and an unmatched name gives null.
     */
    private Element findElementByName(String elementName)
    {
        List elements = DecisionEditorDialog.INSTANCE.getElements();
        
        for (int i = 0; i < elements.size(); i++)
        {
            Element e = (Element) elements.get(i);
            
            if (e.getName().equals(elementName))
            {
                return e;
            }
        }
        
        return null;
    }
    
    /**
     * Collects the real name of each exit state in list order; for example, an element with exit
     * states "done" and "error" yields {"done", "error"}, so the element listener selects "done".
     * An unknown element and one with no exit states both return null rather than an empty array,
     * and callers respond to null by clearing the combo.
     */
    private String[] getExitStates(String elementName)
    {
        Element element = this.findElementByName(elementName);
        
        if (element == null)
        {
            return null;
        }
        
        List exitStatesToReturn = new ArrayList();
        List exitStates = element.getExitStatesRoot().getExitStateModelList();
        int numExitStates = exitStates.size();
        
        for (int i = 0; i < numExitStates; i++)
        {
            ExitStateModel exitState = (ExitStateModel) exitStates.get(i);
            exitStatesToReturn.add(exitState.getRealName());
        }
        
        int numExitStatesToReturn = exitStatesToReturn.size();
        
        if (numExitStatesToReturn == 0)
        {
            return null;
        }
        
        return (String[]) exitStatesToReturn.toArray(new String[numExitStatesToReturn]);
    }
}
