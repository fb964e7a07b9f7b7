package com.pridavo.studio.builder.core.figures;

import org.eclipse.swt.graphics.Image;

/**
 * An ICallflowFigure model to retain elements that the IFigure will need to
 * scale or redraw itself.
 */
public interface ICallflowFigureModel extends ICallflowFigureConstants {
  /**
   * Gets the image displayed on this figure model.
   * 
   * @return the figureImage the figure image
   */
  public Image getFigureImage();

  /**
   * Gets the text label displayed on this figure model.
   * 
   * @return the figureLabel
   */
  public String getFigureLabel();

  /**
   * Gets the state of the figure.
   * 
   * @return the figureState
   */
  public int getFigureState();

  /**
   * Gets the element type of the figure.
   * 
   * @return the figureType
   */
  public int getFigureType();

  /**
   * Gets the image displayed on this figure model for an enabled breakpoint
   * 
   * @return the breakpoint figure image
   */
  public Image getEnabledBreakpointSuperImposedFigureImage();

  /**
   * Gets the image displayed on this figure model for a disabled breakpoint
   * 
   * @return the breakpoint figure image
   */
  public Image getDisabledBreakpointSuperImposedFigureImage();
}
