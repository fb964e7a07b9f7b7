/*
 * Edits the N of a "name of the Nth exit state" decision term through a single text field.
 * modifyText copies the field's text into the model's "n" attribute on every change and rebuilds
 * the summary sentence, using "***" when the field is blank. It also sets whether the model is
 * complete and refreshes the shared dialog's table. update pushes a model's value into the field,
 * and reset installs a blank model and clears the field.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SubEditNthExitStateNameComposite extends SubEditPart implements ModifyListener
{
    private Text nthExitStateNameText = null;
    
    public SubEditNthExitStateNameComposite(Composite parent, int style)
    {
        super(parent, style);
        
        this.editPartKey = "Nth Exit State Name";
        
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
        Label label = new Label(this, SWT.NONE);
        label.setText("Where N is: ");
        
        this.nthExitStateNameText = new Text(this, SWT.BORDER | SWT.SINGLE);
        
        // The label is vertically centred on the text field, which fills from the 40% mark to the
        // right edge.
        FormData labelFormData = new FormData();
        labelFormData.top = new FormAttachment(this.nthExitStateNameText, 0, SWT.CENTER);
        labelFormData.left = new FormAttachment(0);
        label.setLayoutData(labelFormData);
        
        FormData textFormData = new FormData();
        textFormData.top = new FormAttachment(0);
        textFormData.left = new FormAttachment(40);
        textFormData.right = new FormAttachment(100);
        this.nthExitStateNameText.setLayoutData(textFormData);
        
        this.nthExitStateNameText.addModifyListener(this);        
    }
    
    /**
     * Example: entering "4" stores n "4", sets the summary "the name of the Nth exit state where N
     * = 4" and marks the model complete. Any text, numeric or not, is accepted as entered.
     */
    public void modifyText(ModifyEvent e)
    {
        String n = this.nthExitStateNameText.getText();  
                    
        DecisionComponent theSubPartModel = this.getSubPartModel();
        
        String insert = null;
        
        // An empty field stores n as an empty string, leaves the model incomplete and shows "***"
        // so the table marks the slot as unfilled.
        if ((n == null) || ("".equals(n)))
        {
            n = "";
            insert = "***";
            theSubPartModel.setComplete(false);
        }
        else
        {
            insert = n;
            theSubPartModel.setComplete(true);
        }
        
        String text = "the name of the Nth exit state where N = " + insert;
        theSubPartModel.setAttribute("n", n);
        theSubPartModel.setSRowSubContent(text);
        
        this.setSubPartModel(theSubPartModel);
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    /**
     * The modify listener stays attached here, so when setText changes the field, modifyText runs
     * and recomputes the summary and completeness from the loaded n.
     */
    public void update(DecisionComponent newModel)
    {
        this.setSubPartModel(newModel);
        
        this.nthExitStateNameText.setText(newModel.getAttribute("n"));
    }
    
    /**
     * The blank model comes from createNthExitState("") and shows "***" for N.
     */
    public void reset()
    {
        this.setSubPartModel(DecisionModelFactory.createNthExitState(""));
        this.getSubPartModel().setSRowSubContent("the name of the Nth exit state where N = ***");
        
        // The field is still null when the constructor calls reset. Later calls detach the
        // listener around setText("") so that clearing the field does not run modifyText against
        // the new blank model.
        if (this.nthExitStateNameText != null)
        {
            this.nthExitStateNameText.removeModifyListener(this);
            this.nthExitStateNameText.setText("");
            this.nthExitStateNameText.addModifyListener(this);
        }
    }
}
