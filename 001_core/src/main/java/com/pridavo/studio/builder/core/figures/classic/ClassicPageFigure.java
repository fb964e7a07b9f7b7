/*
 * Acts as the freeform canvas for a page: each child sits wherever its FreeformLayout constraint
 * places it, inside a 5-pixel margin. All four ICallflowFigure setters do nothing, so any image,
 * label, state or type given to a page is ignored.
 */
package com.pridavo.studio.builder.core.figures.classic;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Image;

public class ClassicPageFigure extends FreeformLayer implements ICallflowFigure {
	
	public ClassicPageFigure() {
		super();
		setLayoutManager(new FreeformLayout());
        this.setBorder(new MarginBorder(5));
	}
	
	@Override
	public void setFigureImage(Image image) {
		// Do nothing
	}
	
	@Override
	public void setFigureLabel(String label) {
		// Do nothing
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
