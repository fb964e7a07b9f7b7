/*
 * Supplies the outline of a page entry element and picks one of two polygons by the inherited
 * figureType: a house for TYPE_START_OF_CALL, and for every other type a rectangle whose top edge
 * dips into a V.
 */
package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClassicPageEntryFigure extends ClassicElementFigure {
    
    @Override
	protected PointList getPoints() {
        Rectangle r = getAdjustedBounds();
        
        PointList points;
        // TYPE_START_OF_CALL draws a house outline: a roof triangle over the top half, and a body inset to
        // 10%–90% of the width below it.
        if (figureType == TYPE_START_OF_CALL) {
            points = new PointList(7);
            // Points run clockwise from the left eave, so the roof spans the full width while the
            // walls step in to 90% and 10%.
            points.addPoint(r.x, r.y + (int) (0.5 * r.height));
            points.addPoint(r.x + (int) (0.5 * r.width), r.y);
            points.addPoint(r.x + r.width, r.y + (int) (0.5 * r.height));
            points.addPoint(r.x + (int) (0.9 * r.width), r.y + (int) (0.5 * r.height));
            points.addPoint(r.x + (int) (0.9 * r.width), r.y + r.height);
            points.addPoint(r.x + (int) (0.1 * r.width), r.y + r.height);
            points.addPoint(r.x + (int) (0.1 * r.width), r.y + (int) (0.5 * r.height));
        } else {
            // The V bottoms out at the horizontal centre, 33% of the way down; in a 100x60 box it
            // sits at (x+50, y+19).
            points = new PointList(5);
            points.addPoint(r.x, r.y);
            points.addPoint(r.x + (int) (0.5 * r.width), r.y + (int) (0.33 * r.height));
            points.addPoint(r.x + r.width, r.y);
            points.addPoint(r.x + r.width, r.y + r.height);
            points.addPoint(r.x, r.y + r.height);    
        }
        
        return points;
    }
}
