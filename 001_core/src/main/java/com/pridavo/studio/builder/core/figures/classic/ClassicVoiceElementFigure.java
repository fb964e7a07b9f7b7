package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent a voice element.
 */
public class ClassicVoiceElementFigure extends ClassicElementFigure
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
		// Plain rectangle over the whole adjusted bounds, traced clockwise from the upper left.
		points.addPoint(r.x, r.y);
		points.addPoint(r.x + r.width, r.y);
		points.addPoint(r.x + r.width, r.y + r.height);
		points.addPoint(r.x, r.y + r.height);
		return points;
	}
}
