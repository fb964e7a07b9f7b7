/*
 * Outlines a group element as a fourteen-point polygon: a rectangle with cut corners whose top and
 * bottom edges each have a small notch at the middle. The inherited fill and outline methods draw
 * it from points that are fractions of the line-width-adjusted bounds, truncated to ints.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent an group element.
 */
public class ClassicElementGroupFigure extends ClassicElementFigure
{

	/* (non-Javadoc)
	 * @see com.pridavo.studio.builder.core.figures.classic.ClassicElementFigure#getPoints()
	 */
	@Override
	protected PointList getPoints()
	{
		// Define the bounds for the shape
		Rectangle r = getAdjustedBounds();
		PointList points = new PointList(14);
        
		// The walk goes down the left edge, along the bottom, up the right edge and back along the
		// top.
		points.addPoint(r.x, r.y + (int) (0.15 * r.height));
		
		points.addPoint(r.x, r.y + (int) (0.85 * r.height));
		points.addPoint(r.x + (int) (0.15 * r.width), r.y + r.height);
		
		// This is the bottom notch; with adjusted bounds of 100 by 40 at the origin it runs
		// (40,40), (50,36), (60,40), rising 4 pixels toward the centre.
		points.addPoint(r.x + (int) (0.4 * r.width), r.y + r.height);
		points.addPoint(r.x + (int) (0.5 * r.width), r.y + (int) (0.9 * r.height));
		points.addPoint(r.x + (int) (0.6 * r.width), r.y + r.height);
		
		points.addPoint(r.x + (int) (0.85 * r.width), r.y + r.height);     
		points.addPoint(r.x + r.width, r.y + (int) (0.85 * r.height));
		
		points.addPoint(r.x + r.width, r.y + (int) (0.15 * r.height));
		
		points.addPoint(r.x + (int) (0.85 * r.width), r.y);
		points.addPoint(r.x + (int) (0.6 * r.width), r.y);
		// The top notch mirrors it and dips to 0.1 of the height, which is (50,4) in the same
		// example.
		points.addPoint(r.x + (int) (0.5 * r.width), r.y + (int) (0.1 * r.height));
		points.addPoint(r.x + (int) (0.4 * r.width), r.y);
		points.addPoint(r.x + (int) (0.15 * r.width), r.y);
		return points;
	}

}
