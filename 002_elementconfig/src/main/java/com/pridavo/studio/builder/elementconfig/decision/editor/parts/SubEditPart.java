package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Base for decision sub-editors. Holds the DecisionComponent that a subclass reads and writes; it
 * is null until setSubPartModel is first called.
 */
public abstract class SubEditPart extends EditPart implements ISubEditPart {
    /**
     * The part's model. Model content is communicated between the part and the model
     * by convention.
     */
    private DecisionComponent subPartModel = null;
    
    /**
     * Constructor.
     * @param parent the parent.
     * @param style the SWT style.
     */
    public SubEditPart(Composite parent, int style) {
        super(parent, style);
    }
    
    /**
     * Specific implementations create their parts here.
     */
    public abstract void createParts();

    /**
     * Set the model.
     * @param newSubPartModel the model.
     */
    public void setSubPartModel(DecisionComponent newSubPartModel) {
        // The reference is stored as given, so a null model is kept as null.
        subPartModel = newSubPartModel;
    }
    
    /**
     * Get the part's model.
     * @return the model.
     */
    public DecisionComponent getSubPartModel() {
        return subPartModel;
    }
}
