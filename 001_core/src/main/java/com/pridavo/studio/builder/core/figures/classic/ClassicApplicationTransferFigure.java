package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent an application transfer element.
 */
public class ClassicApplicationTransferFigure extends ClassicElementFigure
{
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.core.figures.classic.ClassicElementFigure#getPoints()
	 */
	@Override
	protected PointList getPoints()
	{
		// Define the bounds for the shape
		Rectangle r = getAdjustedBounds();
		PointList points = new PointList(5);
		// Right-pointing arrow: a box over the left 80% of the width whose right side meets at a
		// point in the middle of the right edge. Width 64 puts the shoulders at x+51.
		points.addPoint(r.x, r.y);
		points.addPoint(r.x + (int) (0.8 * r.width), r.y);
		points.addPoint(r.x + r.width, r.y + (int) (0.5 * r.height));
		points.addPoint(r.x + (int) (0.8 * r.width), r.y + r.height);
		points.addPoint(r.x, r.y + r.height);
		return points;
	}
}
