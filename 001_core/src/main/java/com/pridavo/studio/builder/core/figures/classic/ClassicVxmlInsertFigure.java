/*
 * Outlines a VXML insert element as a sheet with a turned-down top-right corner.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClassicVxmlInsertFigure extends ClassicElementFigure {
    
    @Override
	protected PointList getPoints() {
        Rectangle r = getAdjustedBounds();
        PointList points = new PointList(8);
        points.addPoint(r.x, r.y);
        points.addPoint(r.x + (int) (0.8 * r.width), r.y);
        points.addPoint(r.x + r.width, r.y + (int) (0.2 * r.height));
        points.addPoint(r.x + (int) (0.8 * r.width), r.y + (int) (0.2 * r.height));
        
        // The path doubles back over the two corner points so the fold triangle is drawn, then
        // finishes the sheet down the right edge and along the bottom; width 100 puts the fold at
        // x+80.
        points.addPoint(r.x + (int) (0.8 * r.width), r.y);
        points.addPoint(r.x + r.width, r.y + (int) (0.2 * r.height));
        points.addPoint(r.x + r.width, r.y + r.height);
        points.addPoint(r.x, r.y + r.height);
        
        return points;
    }
}
