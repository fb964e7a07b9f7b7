package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent a hot event element.
 */
public class ClassicHoteventFigure extends ClassicElementFigure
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
		// Trapezoid whose top edge is inset a quarter of the width from each side. Width 64 gives
		// a top edge from x+16 to x+48.
		points.addPoint(r.x + (int) (0.25 * r.width), r.y);
		points.addPoint(r.x + (int) (0.75 * r.width), r.y);
		points.addPoint(r.x + r.width, r.y + r.height);
		points.addPoint(r.x, r.y + r.height);
		return points;
	}
}
