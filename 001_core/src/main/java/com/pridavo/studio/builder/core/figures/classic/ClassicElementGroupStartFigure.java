/*
 * Outlines an element group start as a seven-point house shape. A roof spans the full width across
 * the upper half and sits over a body inset to between 0.1 and 0.9 of the width.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent an element group start element.
 */
public class ClassicElementGroupStartFigure extends ClassicElementFigure
{

	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.core.figures.classic.ClassicElementFigure#getPoints()
	 */
	@Override
	protected PointList getPoints()
	{
		// Define the bounds for the shape
		Rectangle r = getAdjustedBounds();
		PointList points = new PointList(7);
		points.addPoint(r.x, r.y + (int) (0.5 * r.height));
		points.addPoint(r.x + (int) (0.5 * r.width), r.y);
		points.addPoint(r.x + r.width, r.y + (int) (0.5 * r.height));
        // After the roof's right eave at half height, the outline steps in to 0.9 of the width (x
        // 90 of 100), so the walls are narrower than the roof.
        points.addPoint(r.x + (int) (0.9 * r.width), r.y + (int) (0.5 * r.height));
        points.addPoint(r.x + (int) (0.9 * r.width), r.y + r.height);
		points.addPoint(r.x + (int) (0.1 * r.width), r.y + r.height);
        points.addPoint(r.x + (int) (0.1 * r.width), r.y + (int) (0.5 * r.height));
		return points;
	}
}
