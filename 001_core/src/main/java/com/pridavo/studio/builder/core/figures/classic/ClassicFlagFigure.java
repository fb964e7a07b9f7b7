package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent a flag element.
 */
public class ClassicFlagFigure extends ClassicElementFigure
{
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.core.figures.classic.ClassicElementFigure#getPoints()
	 */
	@Override
	protected PointList getPoints()
	{
		// Define the bounds for the shape
		Rectangle r = getAdjustedBounds();
		PointList points = new PointList(4);
		// Pennant tapering from the full left edge to the middle third of the right edge. Height
		// 36 puts the right-side points at y+11 and y+23.
		points.addPoint(r.x, r.y);
		points.addPoint(r.x + r.width, r.y + (int) (0.33 * r.height));
		points.addPoint(r.x + r.width, r.y + (int) (0.66 * r.height));
		points.addPoint(r.x, r.y + r.height);
		return points;
	}
}
