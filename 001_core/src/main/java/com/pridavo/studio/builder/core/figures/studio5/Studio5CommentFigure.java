/*
 * Shows a comment as wrapping text: a TextFlow inside a FlowPage fills the figure through a
 * StackLayout, and only the label setter has any effect.
 */
package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.SimpleTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Image;

public class Studio5CommentFigure extends Figure implements ICallflowFigure {
    
    /**
     * Holds the shown text; addLabel creates it once in the constructor.
     */
    private TextFlow labelFigure;
    
    protected String figureLabel;

    public Studio5CommentFigure() {
        super();
        
        addLabel();
    }
    
    private void addLabel() {
        labelFigure = new TextFlow();
        labelFigure.setLayoutManager(new SimpleTextLayout(labelFigure));
        FlowPage flowPage = new FlowPage();
        flowPage.add(labelFigure);
        
        setLayoutManager(new StackLayout());
        add(flowPage);
    }
    
    @Override
	public Dimension getPreferredSize(int wHint, int hHint) {
        // Both hints are replaced by -1, so the size comes from the text's own extent whatever
        // width the caller offers.
        return super.getPreferredSize(-1, -1);
    }
    
    @Override
	public void setFigureImage(Image image) {
        // Do nothing
    }
    
    @Override
	public void setFigureLabel(String label) {
        // label must not be null; setText is only called when the text actually changes.
        if (!label.equals(figureLabel)) {
            figureLabel = label;
            labelFigure.setText(figureLabel);
        }
    }
    
    @Override
	public void setFigureState(int state) {
        // Do nothing
    }
    
    @Override
	public void setFigureType(int type) {
        // Do nothing
    }
}
