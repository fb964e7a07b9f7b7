package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent an action element.
 */
public class ClassicActionFigure extends ClassicElementFigure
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
    // Parallelogram with the top at 25%–100% of the width and the bottom at 0%–75%. For width 64,
    // the bottom spans x to x+48.
    points.addPoint(r.x + (int) (0.25 * r.width), r.y);
    points.addPoint(r.x, r.y + r.height);
    points.addPoint(r.x + (int) (0.75 * r.width), r.y + r.height);
    points.addPoint(r.x + r.width, r.y);
    return points;
  }
}
