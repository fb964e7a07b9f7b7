/*
 * Creates the Studio 5 figure for a figure type and returns a new instance on each call.
 */
package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.figures.AbstractCallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.ICallflowFigure;

public class Studio5CallflowFigureFactory extends AbstractCallflowFigureFactory {
    
    public Studio5CallflowFigureFactory(boolean useBendPointCR) {
        // The flag is only passed to the superclass; this class never reads it.
        super(useBendPointCR);
    }
    
    @Override
	public ICallflowFigure createCallflowFigure(int figureType) {
        if (figureType == TYPE_COMMENT) {
            return new Studio5CommentFigure();
        } else if (figureType == TYPE_EXIT_STATE) {
            return new Studio5ExitStateFigure();
        } else if (figureType == TYPE_PAGE) {
            return new Studio5PageFigure();
        } else {
            return new Studio5ElementFigure();
        }
    }
}
