/*
 * Draws an exit state as a polyline connection with an arrow head at its target and an opaque text
 * label fixed at the midpoint of its first segment. The label setter and the state setter change
 * the figure only when the new value differs from the stored one. The image setter and the type
 * setter do nothing.
 */
package com.pridavo.studio.builder.core.figures.classic;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * An IFigure to represent an exit state element.
 */
public class ClassicExitStateFigure extends PolylineConnection implements
    ICallflowFigure
{

  /**
   * These colors are static, so every instance shares the same Color objects.
   */
  private static final Color BACKGROUND = new Color(null, 255, 255, 255);
  private static final Color FOREGROUND_COMPLETE = new Color(null, 0, 0, 0);
  private static final Color FOREGROUND_SKIPPED =
      new Color(null, 192, 192, 192);

  /**
   * Holds the last text applied, so that setFigureLabel can skip a value that has not changed.
   */
  private String figureLabel;
  private Label labelFigure;

  /**
   * State
   */
  protected int figureState;

  /**
   * Construct a ClassicExitStateFigure.
   */
  public ClassicExitStateFigure()
  {
    super();
    addTargetDecoration();
    addLabel();
  }

  /**
   * Add a Figure for the label.
   */
  private void addLabel()
  {
    labelFigure = new Label();
    // An opaque label fills its bounds with its background colour. That colour comes from this
    // connection's white background once a state is set, so it hides the line under the text.
    labelFigure.setOpaque(true);
    // Segment index 0 keeps the label centred on the first segment of the polyline, even when bend
    // points add more segments.
    add(labelFigure, new MidpointLocator(this, 0));
  }

  /**
   * Add a Decoration for the target.
   */
  private void addTargetDecoration()
  {
    PolygonDecoration targetDecoration = new PolygonDecoration();
    setTargetDecoration(targetDecoration);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureImage
   * (org.eclipse.swt.graphics.Image)
   */
  @Override
  public void setFigureImage(Image figureImage)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureLabel
   * (java.lang.String)
   */
  @Override
  public void setFigureLabel(String figureLabel)
  {
    // A null label is ignored and the old text stays. Setting "Done" twice calls setText only
    // once, and the label shows " Done " with one space of padding on each side.
    if (figureLabel != null && !figureLabel.equals(this.figureLabel))
    {
      this.figureLabel = figureLabel;
      labelFigure.setText(" " + this.figureLabel + " ");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureState
   * (int)
   */
  @Override
  public void setFigureState(int figureState)
  {
    // figureState starts at 0, which matches no STATE_ constant, so the first call with any STATE_
    // value applies colours.
    if (figureState != this.figureState)
    {
      this.figureState = figureState;
      // Invalid and skipped states both get a grey line. Every other state, including incomplete,
      // gets a black line.
      if (this.figureState == STATE_INVALID)
      {
        setBackgroundColor(BACKGROUND);
        setForegroundColor(FOREGROUND_SKIPPED);
      }
      else if (this.figureState == STATE_SKIPPED)
      {
        setBackgroundColor(BACKGROUND);
        setForegroundColor(FOREGROUND_SKIPPED);
      }
      else
      {
        setBackgroundColor(BACKGROUND);
        setForegroundColor(FOREGROUND_COMPLETE);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureType
   * (int)
   */
  @Override
  public void setFigureType(int figureType)
  {
  }
}
