package com.pridavo.studio.builder.core.figures.classic;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * An abstract IFigure for the common properties between ClassicCallflowFigures.
 */
public abstract class ClassicElementFigure extends Shape implements
    ICallflowFigure
{

  private static final Color FOREGROUND = new Color(null, 0, 0, 0);
  private static final Color BACKGROUND_COMPLETE =
      new Color(null, 251, 226, 196);
  private static final Color BACKGROUND_INCOMPLETE =
      new Color(null, 192, 208, 255);
  private static final Color BACKGROUND_INVALID = new Color(null, 255, 0, 0);
  private static final Color BACKGROUND_SKIPPED =
      new Color(null, 192, 192, 192);
  
  /**
   * Horizontal padding added to the label width when sizing. For example, a 50-pixel label needs a
   * box at least 80 wide.
   */
  private static final int LABEL_BUFFER = 30;

  /**
   * Element type
   */
  protected int figureType;

  /**
   * Element state
   */
  protected int figureState;

  /**
   * Label to display
   */
  protected String figureLabel;

  /**
   * Construct a ClassicElementFigure.
   */
  protected ClassicElementFigure()
  {
    super();
  }

  /**
   * Get the points that define the outline of this figure.
   * 
   * @return the figure points
   */
  protected abstract PointList getPoints();

  /**
   * Get the bounds for the drawn figure
   */
  protected Rectangle getAdjustedBounds()
  {

    // Adjust for the line width
    Rectangle bounds = getBounds();
    Rectangle adjustedBounds = new Rectangle();
    // Inset by half the line width so the stroked outline stays inside the bounds. For lineWidth
    // 3, x and y shift by 1 (integer division) and width and height shrink by 3.
    adjustedBounds.x = bounds.x + lineWidth / 2;
    adjustedBounds.y = bounds.y + lineWidth / 2;
    adjustedBounds.width = bounds.width - lineWidth;
    adjustedBounds.height = bounds.height - lineWidth;
    return adjustedBounds;
  }

  /**
   * Determine the location for the label given the label length
   * 
   * @return the location to draw the figure label
   */
  protected Point getLabelLocation()
  {
    Dimension labelSize = getLabelSize();
    // Centre the label on the figure by shifting the centre back by half the text size. A centre
    // of (100,50) and text of 40x14 give (80,43).
    int translateWidth = -1 * (labelSize.width / 2);
    int translateHeight = -1 * (labelSize.height / 2);
    Point location = getBounds().getCenter();
    location.translate(translateWidth, translateHeight);
    return location;
  }

  /**
   * Determine the size of the label
   * 
   * @return the size of the figure label, or an empty size if there is none
   */
  protected Dimension getLabelSize()
  {
    // A null label measures as zero, so sizing falls back to the buffer and the minimums.
    if (figureLabel != null)
    {
      return FigureUtilities.getTextExtents(figureLabel, getFont());
    }
    else
    {
      return new Dimension(0, 0);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
   */
  @Override
  public Dimension getPreferredSize(int wHint, int hHint)
  {
    // Only (-1,-1) counts as no hint. A single -1 is kept as it is and then raised by the minimum
    // checks below.
    Dimension size = new Dimension(wHint, hHint);

    // Use the preferred size when no hints are given
    if (size.equals(-1, -1))
    {
      size.setSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    }

    // Verify box is wide enough for the label it contains
    int totalWidth = getLabelSize().width + LABEL_BUFFER;
    if (size.width < totalWidth)
    {
      size.width = totalWidth;
    }
    if (size.width < MINIMUM_WIDTH)
    {
      size.width = MINIMUM_WIDTH;
    }
    if (size.height < MINIMUM_HEIGHT)
    {
      size.height = MINIMUM_HEIGHT;
    }
    return size;
  }

  /**
   * Fill the figure
   */
  @Override
  protected void fillShape(Graphics g)
  {
    g.fillPolygon(getPoints());
  }

  /**
   * Outline the figure
   */
  @Override
  protected void outlineShape(Graphics g)
  {
    g.drawPolygon(getPoints());
  }

  /**
   * Paint the figure and its label
   */
  @Override
  public void paintFigure(Graphics g)
  {
    // Fill and outline are painted first, so the label is drawn on top of them.
    super.paintFigure(g);
    if (figureLabel != null)
    {
      g.drawText(figureLabel, getLabelLocation());
    }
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
    // No repaint or relayout is requested here; the new text is used on the next layout and paint.
    this.figureLabel = figureLabel;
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
    // The state field starts at 0, which matches no STATE_ constant, so the first call with any
    // STATE_ value sets the colours.
    if (figureState != this.figureState)
    {
      this.figureState = figureState;
      if (this.figureState == STATE_COMPLETE)
      {
        setForegroundColor(FOREGROUND);
        setBackgroundColor(BACKGROUND_COMPLETE);
      }
      else if (this.figureState == STATE_INVALID)
      {
        setForegroundColor(FOREGROUND);
        setBackgroundColor(BACKGROUND_INVALID);
      }
      else if (this.figureState == STATE_SKIPPED)
      {
        setForegroundColor(FOREGROUND);
        setBackgroundColor(BACKGROUND_SKIPPED);
      }
      else
      {
        // STATE_INCOMPLETE and any unrecognised value share the incomplete background.
        setForegroundColor(FOREGROUND);
        setBackgroundColor(BACKGROUND_INCOMPLETE);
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
    // Stored only; nothing in this class reads it.
    this.figureType = figureType;
  }
}
