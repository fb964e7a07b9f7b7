package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Image;

public class Studio5PageFigure
	extends FreeformLayer
	implements ICallflowFigure 
{
	/**
	 * The freeform layout lets children sit at any coordinate, inside a 5-pixel margin. The
	 * setters below ignore their input.
	 */
	public Studio5PageFigure() {
		setLayoutManager(new FreeformLayout());
		setBorder(new MarginBorder(5));
	}
	
	/** {@inheritDoc} */
	public void setFigureType(int type) {
		// Nothing to do here...
	}

	/** {@inheritDoc} */
	public void setFigureImage(Image image) {
		// Nothing to do here...
	}

	/** {@inheritDoc} */
	public void setFigureLabel(String label) {
		// Nothing to do here...
	}

	/** {@inheritDoc} */
	public void setFigureState(int state) {
		// Nothing to do here...
	}
}
