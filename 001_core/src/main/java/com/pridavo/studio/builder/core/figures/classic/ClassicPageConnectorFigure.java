/*
 * Outlines a page connector as a downward-pointing pentagon: a full-width top, sides that run down
 * to 66% of the height, and a tip at the bottom centre, so height 100 ends the sides at y+66.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClassicPageConnectorFigure extends ClassicElementFigure {
    
    @Override
	protected PointList getPoints() {
        Rectangle r = getAdjustedBounds();
        
        PointList points = new PointList(5);
        points.addPoint(r.x, r.y);
        points.addPoint(r.x + r.width, r.y);
        points.addPoint(r.x + r.width, r.y + (int) (0.66 * r.height));
        points.addPoint(r.x + (int) (0.5 * r.width), r.y + r.height);
        points.addPoint(r.x, r.y + (int) (0.66 * r.height));
        
        return points;
    }
}
