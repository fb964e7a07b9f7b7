/*
 * Outlines a hang-up element as an eight-point octagon. Its corners are cut at a third of the
 * adjusted width and a quarter of the adjusted height, and the points go clockwise from the upper
 * left edge.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent a hang up element.
 */
public class ClassicHangUpFigure extends ClassicElementFigure
{
	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.core.figures.classic.ClassicElementFigure#getPoints()
	 */
	@Override
	protected PointList getPoints()
	{
		// Define the bounds for the shape
		Rectangle r = getAdjustedBounds();
		PointList points = new PointList(8);
		// For adjusted bounds of 60 by 40 at the origin, the top edge runs from (19,0) to (39,0),
		// because 0.33×60 and 0.66×60 truncate to 19 and 39. The top chords are then 19, 20 and 21
		// pixels wide, not equal thirds.
		points.addPoint(r.x, r.y + (int) (0.25 * r.height));
		points.addPoint(r.x + (int) (0.33 * r.width), r.y);
		points.addPoint(r.x + (int) (0.66 * r.width), r.y);
		points.addPoint(r.x + r.width, r.y + (int) (0.25 * r.height));
        points.addPoint(r.x + r.width, r.y + (int) (0.75 * r.height));
		points.addPoint(r.x + (int) (0.66 * r.width), r.y + r.height);
		points.addPoint(r.x + (int) (0.33 * r.width), r.y + r.height);
        points.addPoint(r.x, r.y + (int) (0.75 * r.height));
		return points;
	}
}
