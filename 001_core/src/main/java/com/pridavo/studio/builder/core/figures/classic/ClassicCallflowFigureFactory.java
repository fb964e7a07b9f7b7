/*
 * Builds a new classic figure for a TYPE_ constant by testing it against each constant in turn and
 * returning a fresh instance on the first match, so no two calls share a figure. The bend-point
 * flag is handed unchanged to the abstract base, which reports it through
 * useBendPointConnectionRouter. Several types share one figure class, and any unmatched value,
 * including the subflow and throw types, gets a voice element figure.
 */
package com.pridavo.studio.builder.core.figures.classic;

import com.pridavo.studio.builder.core.figures.AbstractCallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.ICallflowFigure;

/**
 * A ClassicCallflowFigureFactory to create ClassicCallflowFigures.
 */
public class ClassicCallflowFigureFactory extends
    AbstractCallflowFigureFactory
{

  /**
   * Creates a new ClassicCallflowFigureFactory specifying the type of
   * connection router to use.
   * 
   * @param useBendPoint true if a BendPointConnectionRouter is to be used,
   *                     otherwise false.
   */
  public ClassicCallflowFigureFactory(boolean useBendPoint)
  {
    // The base class stores the flag; figure creation below never reads it.
    super(useBendPoint);
  }

  /* (non-Javadoc)
   * @see com.pridavo.studio.builder.core.figures.ICallflowFigureFactory#createCallflowFigure(int)
   */
  @Override
  public ICallflowFigure createCallflowFigure(int figureType)
  {
    // Each constant is distinct, so the order of the tests does not change the result; for
    // example, 1009 (TYPE_EXIT_STATE) fails nine tests and matches the tenth.
    if (figureType == TYPE_ACTION)
    {
      return new ClassicActionFigure();
    }
    else if (figureType == TYPE_ACTION_ELEMENT)
    {
      return new ClassicActionElementFigure();
    }
    else if (figureType == TYPE_APPLICATION_TRANSFER)
    {
      return new ClassicApplicationTransferFigure();
    }
    else if (figureType == TYPE_COMMENT)
    {
      return new ClassicCommentFigure();
    }
    else if (figureType == TYPE_DECISION)
    {
      return new ClassicDecisionFigure();
    }
    else if (figureType == TYPE_DECISION_ELEMENT)
    {
      return new ClassicDecisionElementFigure();
    }
    else if (figureType == TYPE_ELEMENT_GROUP)
    {
      return new ClassicElementGroupFigure();
    }
    else if (figureType == TYPE_ELEMENT_GROUP_START)
    {
      return new ClassicElementGroupStartFigure();
    }
    else if (figureType == TYPE_ERROR_ELEMENT)
    {
      // An error element gets the same voice element shape, so on screen it differs from a voice
      // element only by its label.
      return new ClassicVoiceElementFigure();
    }
    else if (figureType == TYPE_EXIT_STATE)
    {
      // Exit states get a PolylineConnection with an arrow head, not a bounded polygon, so they
      // are laid out as links between nodes.
      return new ClassicExitStateFigure();
    }
    else if (figureType == TYPE_FLAG)
    {
      return new ClassicFlagFigure();
    }
    else if (figureType == TYPE_HANG_UP)
    {
      return new ClassicHangUpFigure();
    }
    else if (figureType == TYPE_HOTEVENT)
    {
      return new ClassicHoteventFigure();
    }
    else if (figureType == TYPE_HOTLINK)
    {
      return new ClassicHotlinkFigure();
    }
    else if (figureType == TYPE_PAGE)
    {
      return new ClassicPageFigure();
    }
    else if (figureType == TYPE_PAGE_ENTRY)
    {
      return new ClassicPageEntryFigure();
    }
    else if (figureType == TYPE_PAGE_CONNECTOR)
    {
      return new ClassicPageConnectorFigure();
    }
    else if (figureType == TYPE_START_OF_CALL)
    {
      // Start of call reuses the page entry figure class.
      return new ClassicPageEntryFigure();
    }
    else if (figureType == TYPE_SUBDIALOG_START)
    {
      // Subdialog start is drawn as a voice element.
      return new ClassicVoiceElementFigure();
    }
    else if (figureType == TYPE_SUBDIALOG_RETURN)
    {
      // Subdialog return reuses the hang-up octagon.
      return new ClassicHangUpFigure();
    }
    else if (figureType == TYPE_VOICE_ELEMENT)
    {
      return new ClassicVoiceElementFigure();
    }
    else if (figureType == TYPE_VXML_INSERT)
    {
      return new ClassicVxmlInsertFigure();
    }
    else if (figureType == TYPE_WEB_SERVICE)
    {
      // Web service elements share the action parallelogram.
      return new ClassicActionFigure();
    }
    else if (figureType == TYPE_SUBDIALOG_INVOKE)
    {
      // This branch gives the same result as the default return below.
      return new ClassicVoiceElementFigure();
    }
    // Any other type is drawn as a voice element
    return new ClassicVoiceElementFigure();
  }
}
