package com.pridavo.studio.builder.core.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

/**
 * An IFigure to represent a call flow element.
 */
public interface ICallflowFigure extends ICallflowFigureConstants, IFigure
{

  /**
   * Sets the image for this figure.
   * 
   * @param figureImage representative image
   */
  public void setFigureImage(Image figureImage);

  /**
   * Sets the label for this figure.
   * 
   * @param figureLabel label to display
   */
  public void setFigureLabel(String figureLabel);

  /**
   * Sets the state for this figure.
   * 
   * @param figureState one of the STATE_ constants
   */
  public void setFigureState(int figureState);

  /**
   * Sets the element type for this figure.
   * 
   * @param figureType one of the TYPE_ constants
   */
  public void setFigureType(int figureType);
}
