/*
 * Edits the N of a "name of the Nth element" decision term through one text field. Each edit runs
 * modifyText, which stores the typed text as the model's "n" attribute and rebuilds the summary
 * sentence. It also sets the completeness flag and asks the shared dialog to redraw its table.
 * update loads a model into the field, and reset swaps in a blank model and empties the field.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SubEditNthElementNameComposite extends SubEditPart implements ModifyListener
{
    private Text nthElementNameText = null;
    
    public SubEditNthElementNameComposite(EditCallerActivityComposite parent, int style)
    {
        super(parent, style);
        
        this.editPartKey = "Nth Element Name";
        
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
        
        this.nthElementNameText = new Text(this, SWT.BORDER | SWT.SINGLE);
        
        // The label is centred vertically on the text field; the field spans from 40% of the width
        // to the right edge.
        FormData labelFormData = new FormData();
        labelFormData.top = new FormAttachment(this.nthElementNameText, 0, SWT.CENTER);
        labelFormData.left = new FormAttachment(0);
        label.setLayoutData(labelFormData);
        
        FormData textFormData = new FormData();
        textFormData.top = new FormAttachment(0);
        textFormData.left = new FormAttachment(40);
        textFormData.right = new FormAttachment(100);
        this.nthElementNameText.setLayoutData(textFormData);
        
        this.nthElementNameText.addModifyListener(this);        
    }
    
    /**
     * Example: typing "2" stores n "2", sets the summary "the name of the Nth element where N = 2"
     * and marks the model complete. The text is stored as typed, with no numeric check.
     */
    public void modifyText(ModifyEvent e)
    {
        String n = this.nthElementNameText.getText();  
                    
        DecisionComponent theSubPartModel = this.getSubPartModel();
        
        String insert = null;
        
        // A blank field stores n as an empty string, marks the model incomplete and puts "***" in
        // the summary so the unfilled slot stays visible in the table.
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
        
        String text = "the name of the Nth element where N = " + insert;
        theSubPartModel.setAttribute("n", n);
        theSubPartModel.setSRowSubContent(text);
        
        this.setSubPartModel(theSubPartModel);
        DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
    }
    
    /**
     * The modify listener stays attached, so when setText changes the field it runs modifyText,
     * which writes n back and rebuilds the summary and completeness from the loaded value.
     */
    public void update(DecisionComponent newModel)
    {
        this.setSubPartModel(newModel);
        
        this.nthElementNameText.setText(newModel.getAttribute("n"));
    }
    
    /**
     * The blank model comes from createNthElement("") and shows "***" in place of N.
     */
    public void reset()
    {
        this.setSubPartModel(DecisionModelFactory.createNthElement(""));
        this.getSubPartModel().setSRowSubContent("the name of the Nth element where N = ***");
        
        // When the constructor calls reset, the field is still null and only the model is
        // replaced. Otherwise the listener is detached around setText("") so that emptying the
        // field does not run modifyText against the fresh model.
        if (this.nthElementNameText != null)
        {
            this.nthElementNameText.removeModifyListener(this);
            this.nthElementNameText.setText("");
            this.nthElementNameText.addModifyListener(this);
        }
    }
}
