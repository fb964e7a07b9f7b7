package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent a decision element.
 */
public class ClassicDecisionFigure extends ClassicElementFigure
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
		points.addPoint(r.x, r.y + (int) (0.5 * r.height));
		points.addPoint(r.x + (int) (0.5 * r.width), r.y + r.height);
		points.addPoint(r.x + r.width, r.y + (int) (0.5 * r.height));
		points.addPoint(r.x + (int) (0.5 * r.width), r.y);
		return points;
	}
}
