/*
 * Outlines a hotlink element as a trapezoid: the top edge spans the full adjusted width and the
 * bottom edge runs from 25% to 75% of it, so width 100 gives a bottom edge from x+25 to x+75.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClassicHotlinkFigure extends ClassicElementFigure {
    
    @Override
	protected PointList getPoints() {
        Rectangle r = getAdjustedBounds();
        
        PointList points = new PointList(4);
        points.addPoint(r.x, r.y);
        points.addPoint(r.x + r.width, r.y);
        points.addPoint(r.x + (int) (0.75 * r.width), r.y + r.height);
        points.addPoint(r.x + (int) (0.25 * r.width), r.y + r.height);
        
        return points;
    }
}
