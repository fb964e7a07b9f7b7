package com.pridavo.studio.builder.core.figures;

import com.pridavo.studio.builder.core.CoreMessages;

/**
 * An abstract implementation for the shared functionality between all
 * ICallflowFigureFactory implementations.
 */
public abstract class AbstractCallflowFigureFactory implements
    ICallflowFigureFactory
{

  /**
   * Classic Theme label
   */
  public static final String CLASSIC_THEME_LABEL = CoreMessages
      .getString("AbstractCallflowFigureFactory.classic_theme_label");
  /**
   * BP Theme label
   */
  public static final String BP_THEME_LABEL = CoreMessages
      .getString("AbstractCallflowFigureFactory.bp_theme_label");
  /**
   * Studio 5 Theme label
   */
  public static final String STUDIO5_THEME_LABEL = CoreMessages
      .getString("AbstractCallflowFigureFactory.studio5_theme_label");

  /**
   * Set only by the constructor and never changed afterwards, so a factory keeps its router choice
   * for its whole life.
   */
  private boolean useBendPointCR = false;

  /**
   * Creates a new AbstractCallflowFigureFactory specifying the type of
   * connection router to use.
   * 
   * @param useBendPoint true if a BendPointConnectionRouter is to be used,
   *                     otherwise false.
   */
  public AbstractCallflowFigureFactory(boolean useBendPoint)
  {
    super();
    useBendPointCR = useBendPoint;
  }

  /**
   * Returns whether a BendPointConnectionRouter is to be used.
   * 
   * @return true if a BendPointConnectionRouter is to be used, otherwise false.
   */
  @Override
  public boolean useBendPointConnectionRouter()
  {
    // Subclasses inherit this answer and only have to implement createCallflowFigure.
    return useBendPointCR;
  }
}
