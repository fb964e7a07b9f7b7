package com.pridavo.studio.builder.core.figures.classic;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.SimpleTextLayout;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Image;

/**
 * An IFigure to represent a comment element.
 */
public class ClassicCommentFigure extends Figure implements ICallflowFigure
{

    /**
     * Comment text is held in a TextFlow inside a FlowPage. SimpleTextLayout breaks lines only at
     * line delimiters in the text, not to fit the width.
     */
    private TextFlow labelFigure;

    /**
	 * Label to display
	 */
	protected String figureLabel;
	
	/**
	 * Construct a ClassicCommentFigure.
	 */
	public ClassicCommentFigure()
	{
	    super();
	    addLabel();
	}

    /**
     * Add a Figure for the label.
     */
    private void addLabel() {
        labelFigure = new TextFlow();
        labelFigure.setLayoutManager(new SimpleTextLayout(labelFigure));
        FlowPage flowPage = new FlowPage();
        flowPage.add(labelFigure);
        // StackLayout stretches the flow page over this figure's whole client area.
        setLayoutManager(new StackLayout());
        add(flowPage);
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
	 */
	@Override
    public Dimension getPreferredSize(int wHint, int hHint)
	{

	 	// Determine the current size, ignoring the hints
	    Dimension size = super.getPreferredSize(-1, -1);
        
        // The hints are ignored, so the size always follows the text's own extent and callers
        // cannot constrain it.
        return size;
	}

  /* (non-Javadoc)
   * @see com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureImage(org.eclipse.swt.graphics.Image)
   */
  @Override
  public void setFigureImage(Image figureImage)
  {
  }

  /* (non-Javadoc)
   * @see com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureLabel(java.lang.String)
   */
  @Override
  public void setFigureLabel(String figureLabel)
  {
    // figureLabel must not be null because it is dereferenced here. Equal text skips setText, so
    // an unchanged label is not reset.
    if (! figureLabel.equals(this.figureLabel))
    {
      this.figureLabel = figureLabel;
      labelFigure.setText(this.figureLabel);
    }
  }

  /* (non-Javadoc)
   * @see com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureState(int)
   */
  @Override
  public void setFigureState(int figureState)
  {
  }

  /* (non-Javadoc)
   * @see com.pridavo.studio.builder.core.figures.ICallflowFigure#setFigureType(int)
   */
  @Override
  public void setFigureType(int figureType)
  {
  }
}
