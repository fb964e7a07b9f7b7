package com.pridavo.studio.builder.core.figures.classic;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An IFigure to represent an action element.
 */
public class ClassicActionElementFigure extends ClassicElementFigure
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
    // Slanted parallelogram: the top edge runs from 25% to 100% of the width and the bottom from
    // 0% to 75%. For width 64, the top spans x+16 to x+64.
    points.addPoint(r.x + (int) (0.25 * r.width), r.y);
    points.addPoint(r.x, r.y + r.height);
    points.addPoint(r.x + (int) (0.75 * r.width), r.y + r.height);
    points.addPoint(r.x + r.width, r.y);
    return points;
  }
}
