/*
 * Paints a Studio 5 call-flow element as a rounded box with a drop shadow, a white-to-grey fill,
 * an outline coloured by validation state, a centred row made of breakpoint icon, element image
 * and label, and a state icon in the top-right corner. The setters only store figureState,
 * figureBreakpointState, figureImage and figureLabel. paintFigure reads them on each paint, and
 * the geometry helpers recompute every position from the current bounds, so nothing is cached
 * between paints. getPreferredSize uses the same size helpers, so the box grows to fit its
 * content.
 */
package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class Studio5ElementFigure extends Figure implements ICallflowFigure {

	private static final Color TEXT = new Color(null, 0, 0, 0);
	private static final Color TEXT_DISABLED = new Color(null, 192, 192, 192);
	private static final Color TEXT_BREAKPOINT_ENABLED = new Color(null, 0, 128, 0);
	private static final Color TEXT_BREAKPOINT_HIT = new Color(null, 255, 0, 0);

	private static final Color OUTLINE = new Color(null, 128, 128, 128);

	private static final Color OUTLINE_WARNING = new Color(null, 255, 200, 110);

	private static final Color OUTLINE_ERROR = new Color(null, 220, 105, 110);

	private static final Color OUTLINE_DISABLED = new Color(null, 192, 192, 192);

	private static final Color BACKGROUND_LEFT = new Color(null, 255, 255, 255);

	private static final Color BACKGROUND_RIGHT = new Color(null, 225, 225, 225);

	/**
	 * Gap in pixels between the breakpoint icon, the element image and the label, and the inset of
	 * the state icon from the corner.
	 */
	private static final int SPACING = 4;

	/**
	 * Pixel offset of the shadow; the body is shrunk by the same amount so the shadow shows along
	 * its right and bottom edges.
	 */
	private static final int SHADOWING = 1;

	private static final int CORNER_WIDTH = 8;

	private static final int CORNER_HEIGHT = 8;

	/**
	 * Extra width that getPreferredSize adds to the content width: 8*2+14 = 30 pixels.
	 */
	private static final int WIDTH_BUFFER = CORNER_WIDTH * 2 + 14;

	private static final int HEIGHT_BUFFER = 6;

	/**
	 * Compared against the STATE_ constants to pick the shadow, fill, outline and text colours and
	 * the state icon.
	 */
	protected int figureState;

	protected Image figureImage;

	protected String figureLabel;

	/**
	 * At BREAKPOINT_STATE_UNSET no breakpoint icon is drawn and the label keeps the default text colour.
	 */
	protected int figureBreakpointState = BREAKPOINT_STATE_UNSET;

	private void drawImage(Graphics graphics) {
		Image imageToDraw = getImageToDraw();
		if (imageToDraw != null) {
			graphics.drawImage(imageToDraw, getImageLocation());
		}
	}

	/**
	 * @param state
	 */
	public void setFigureBreakpointState(int state) {
		// Only stored; the new value changes both the breakpoint icon and the label colour at the
		// next paint.
		figureBreakpointState = state;
	}

	/**
	 * Returns null for BREAKPOINT_STATE_UNSET or any unknown value, and drawLabel then falls back
	 * to TEXT; a disabled breakpoint keeps the normal text colour.
	 */
	private Color getTextColorByBreakpointState() {
		switch (figureBreakpointState) {
		case BREAKPOINT_STATE_ENABLED:
			return TEXT_BREAKPOINT_ENABLED;
		case BREAKPOINT_STATE_DISABLED:
			return TEXT;
		case BREAKPOINT_STATE_HIT:
			return TEXT_BREAKPOINT_HIT;
		default:
			return null;
		}
	}

	private void drawLabel(Graphics graphics) {
		String labelToDraw = getLabelToDraw();
		if (labelToDraw != null) {
			Color colorToUse;
			// Only STATE_COMPLETE and STATE_INCOMPLETE use the breakpoint text colour; every other state draws
			// greyed text.
			if (figureState == STATE_COMPLETE
					|| figureState == STATE_INCOMPLETE) {
				colorToUse = getTextColorByBreakpointState();
				if(colorToUse == null) {
					colorToUse = TEXT;
				}
			} else {
				colorToUse = TEXT_DISABLED;
			}
			graphics.setForegroundColor(colorToUse);
			graphics.drawText(labelToDraw, getLabelLocation());
		}
	}

	private void drawState(Graphics graphics) {
		Image imageToDraw = getStateToDraw();
		if (imageToDraw != null) {
			graphics.drawImage(imageToDraw, getStateLocation());

		}
	}

	/**
	 * @param graphics
	 */
	private void dropShadowShape(Graphics graphics) {
		Color colorToUse;
		// Only STATE_COMPLETE, STATE_INCOMPLETE and STATE_INVALID draw a shadow.
		if (figureState == STATE_COMPLETE) {
			colorToUse = OUTLINE;
		} else if (figureState == STATE_INCOMPLETE) {
			colorToUse = OUTLINE_WARNING;
		} else if (figureState == STATE_INVALID) {
			colorToUse = OUTLINE_ERROR;
		} else {
			return;
		}
		graphics.setBackgroundColor(colorToUse);
		graphics.fillRoundRectangle(getShadowBounds(), CORNER_WIDTH, CORNER_HEIGHT);
	}

	/**
	 * @param graphics
	 */
	private void fillShape(Graphics graphics) {
		// The whole box is filled white first. In STATE_COMPLETE and STATE_INCOMPLETE the right half is then
		// painted grey, and a white-to-grey gradient from the quarter mark blends the two.
		Rectangle figureBounds = getFigureBounds();
		graphics.setBackgroundColor(BACKGROUND_LEFT);
		graphics.fillRoundRectangle(figureBounds, CORNER_WIDTH, CORNER_HEIGHT);

		if (figureState == STATE_COMPLETE
				|| figureState == STATE_INCOMPLETE) {
			// rightFillBounds and gradientLRBounds are both Rectangle.SINGLETON, so every field is
			// set again before each fill.
			Rectangle rightFillBounds = Rectangle.SINGLETON;
			// With a body 95 wide, the grey half starts at x+47 and is 48 wide, so the odd pixel
			// goes to the right half.
			rightFillBounds.x = figureBounds.x + figureBounds.width / 2;
			rightFillBounds.y = figureBounds.y;
			rightFillBounds.width = figureBounds.width - (figureBounds.width / 2);
			rightFillBounds.height = figureBounds.height;

			graphics.setBackgroundColor(BACKGROUND_RIGHT);
			graphics.fillRoundRectangle(rightFillBounds, CORNER_WIDTH, CORNER_HEIGHT);

			Rectangle gradientLRBounds = Rectangle.SINGLETON;
			// The gradient starts at the quarter mark and stops SPACING short of the right edge:
			// width 95 gives x+23 and width 95-(23+4) = 68.
			gradientLRBounds.x = figureBounds.x + (figureBounds.width / 4);
			gradientLRBounds.y = figureBounds.y;
			gradientLRBounds.width = figureBounds.width - ((figureBounds.width / 4) + SPACING);
			gradientLRBounds.height = figureBounds.height;

			graphics.setForegroundColor(BACKGROUND_LEFT);
			graphics.setBackgroundColor(BACKGROUND_RIGHT);
			// false asks for a horizontal gradient, running from the foreground white on the left
			// to the background grey on the right.
			graphics.fillGradient(gradientLRBounds, false);
		}
	}

	/**
	 * @return
	 */
	private Rectangle getAdjustedBounds() {
		// Insets the bounds by 2 pixels on every side: bounds (0,0,100,50) give (2,2,96,46).
		Rectangle bounds = super.getBounds();
		Rectangle adjustedBounds = new Rectangle();
		adjustedBounds.x = bounds.x + 2;
		adjustedBounds.y = bounds.y + 2;
		adjustedBounds.width = bounds.width - 4;
		adjustedBounds.height = bounds.height - 4;

		return adjustedBounds;
	}

	/**
	 * @return
	 */
	private Rectangle getFigureBounds() {
		// The body leaves SHADOWING pixels free on the right and bottom for the shadow, so
		// (2,2,96,46) becomes (2,2,95,45).
		Rectangle adjustedBounds = getAdjustedBounds();
		Rectangle figureBounds = new Rectangle();
		figureBounds.x = adjustedBounds.x;
		figureBounds.y = adjustedBounds.y;
		figureBounds.width = adjustedBounds.width - SHADOWING;
		figureBounds.height = adjustedBounds.height - SHADOWING;

		return figureBounds;
	}

	/**
	 * Width adds SPACING only when both an image and a label are present, and height is the taller
	 * of the two; an image of 16x16 and a label of 40x14 give 60x16.
	 */
	private Dimension getImageAndLabelSize() {
		Dimension size = new Dimension(0, 0);
		Dimension imageSize = getImageSize();
		Dimension labelSize = getLabelSize();
		if (imageSize.width > 0) {
			size.width += imageSize.width;
		}
		if (labelSize.width > 0) {
			if (imageSize.width > 0) {
				size.width += SPACING;
			}
			size.width += labelSize.width;
		}

		if (imageSize.height > labelSize.height) {
			size.height = imageSize.height;
		} else {
			size.height = labelSize.height;
		}
		return size;
	}

	/**
	 * @return
	 */
	private Point getBreakpointImageLocation() {
		// Centres the whole row, breakpoint icon included, on the figure; the icon sits at the
		// row's left edge and is centred vertically on its own height. A 60-wide row plus a
		// 12-wide icon gives 60+4+12 = 76, so x is centre-38.
		Dimension bpSize = getBreakpointImageSize();
		Dimension imageAndLabelSize = getImageAndLabelSize();
		if (bpSize.width > 0) {
			imageAndLabelSize.width += SPACING + bpSize.width;
		}

		int translateWidth = -1 * (imageAndLabelSize.width / 2);
		int translateHeight = -1 * (bpSize.height / 2);

		Point location = getBounds().getCenter();
		location.translate(translateWidth, translateHeight);

		return location;
	}

	/**
	 * Starts from the same left edge of the centred row and, when a breakpoint icon is shown,
	 * skips it and SPACING; the top is centred on the image-and-label height.
	 */
	private Point getImageLocation() {
		Dimension imageAndLabelSize = getImageAndLabelSize();
		Dimension imageBreakpointSize = getBreakpointImageSize();
		if (imageBreakpointSize.width > 0) {
			imageAndLabelSize.width += SPACING + imageBreakpointSize.width;
		}

		Point location = getBounds().getCenter();
		int translateHeight = -1 * (imageAndLabelSize.height / 2);
		int translateWidth = -1 * (imageAndLabelSize.width / 2);

		if (imageBreakpointSize.width > 0) {
			translateWidth += getBreakpointImageSize().width + SPACING;
		}

		location.translate(translateWidth, translateHeight);

		return location;
	}

	/**
	 * @return
	 */
	private Dimension getImageSize() {
		// Gives 0x0 when there is no image, so the layout helpers then leave no gap for it.
		if (figureImage != null) {
			return new Dimension(figureImage.getBounds().width, figureImage.getBounds().height);
		}

		return new Dimension(0, 0);
	}

	/**
	 * @return
	 */
	private Dimension getBreakpointImageSize() {
		Image breakpointImage = getBreakpointImageToDraw();
		if (breakpointImage != null) {
			return new Dimension(breakpointImage.getBounds().width, breakpointImage.getBounds().height);
		}

		return new Dimension(0, 0);
	}

	/**
	 * @return
	 */
	private Image getBreakpointImageToDraw() {
		// Unknown breakpoint states draw no icon, the same as BREAKPOINT_STATE_UNSET.
		if (figureBreakpointState == BREAKPOINT_STATE_UNSET) {
			return null;
		} else if (figureBreakpointState == BREAKPOINT_STATE_ENABLED) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.BREAKPOINT_STATE_ENABLED_KEY);
		} else if (figureBreakpointState == BREAKPOINT_STATE_DISABLED) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.BREAKPOINT_STATE_DISABLED_KEY);
		} else if (figureBreakpointState == BREAKPOINT_STATE_HIT) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.BREAKPOINT_STATE_HIT_KEY);
		}

		return null;
	}

	/**
	 * @return
	 */
	private Image getImageToDraw() {
		// STATE_INVALID and STATE_SKIPPED show a greyed copy of the image, which Studio5CallflowFigureImages
		// caches.
		if (figureImage != null) {
			if (figureState == STATE_INVALID
					|| figureState == STATE_SKIPPED) {
				return Studio5CallflowFigureImages.getDisabled(figureImage);
			}

			return figureImage;
		}

		return null;
	}

	/**
	 * @return
	 */
	private Point getLabelLocation() {
		Dimension imageAndLabelSize = getImageAndLabelSize();
		Dimension imageBreakpointSize = getBreakpointImageSize();
		if (imageBreakpointSize.width > 0) {
			imageAndLabelSize.width += SPACING + imageBreakpointSize.width;
		}

		int translateWidth = -1 * (imageAndLabelSize.width / 2);
		int translateHeight = -1 * (imageAndLabelSize.height / 2);

		// Steps past the breakpoint icon and the image, each with its SPACING; with both 16 wide
		// the label starts 40 pixels right of the row's left edge.
		Dimension imageSize = getBreakpointImageSize();
		if (imageSize.width > 0) {
			translateWidth += SPACING + imageSize.width;
		}

		imageSize = getImageSize();
		if (imageSize.width > 0) {
			translateWidth += SPACING + imageSize.width;
		}

		Point location = getBounds().getCenter();
		location.translate(translateWidth, translateHeight);

		return location;
	}

	/**
	 * @return
	 */
	private Dimension getLabelSize() {
		if (figureLabel != null) {
			// Measured with the figure's current font, so a font change alters the layout and the
			// preferred size.
			return FigureUtilities.getTextExtents(figureLabel, getFont());
		}

		return new Dimension(0, 0);
	}

	/**
	 * @return
	 */
	private String getLabelToDraw() {
		if (figureLabel != null) {
			return figureLabel;
		}

		return null;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// -1 in both hints means no hint and starts from PREFERRED_WIDTH x PREFERRED_HEIGHT; a
		// single -1 stays and is raised by the checks below.
		Dimension size = new Dimension(wHint, hHint);
		if (size.equals(-1, -1)) {
			size.setSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		}

		Dimension totalSize = getTotalSize();
		// Each side is grown to fit the content plus its buffer and then to the minimum, so
		// content 76 wide needs at least 106.
		int totalWidth = totalSize.width + WIDTH_BUFFER;
		int totalHeight = totalSize.height + HEIGHT_BUFFER;

		if (size.width < totalWidth) {
			size.width = totalWidth;
		}
		if (size.height < totalHeight) {
			size.height = totalHeight;
		}
		if (size.width < MINIMUM_WIDTH) {
			size.width = MINIMUM_WIDTH;
		}
		if (size.height < MINIMUM_HEIGHT) {
			size.height = MINIMUM_HEIGHT;
		}

		return size;
	}

	/**
	 * @return
	 */
	private Rectangle getShadowBounds() {
		Rectangle adjustedBounds = getAdjustedBounds();
		Rectangle shadowBounds = new Rectangle();
		// The shadow keeps the full adjusted size and is shifted by SHADOWING, so next to the
		// 1-pixel-smaller body it shows on the right and bottom.
		shadowBounds.x = adjustedBounds.x + SHADOWING;
		shadowBounds.y = adjustedBounds.y + SHADOWING;
		shadowBounds.width = adjustedBounds.width;
		shadowBounds.height = adjustedBounds.height;
		return shadowBounds;
	}

	/**
	 * @return
	 */
	private Point getStateLocation() {
		// Right-aligned in the body's top-right corner and inset SPACING on both axes: a body
		// right edge at 97 puts the icon at x = 97-16 = 81.
		Dimension stateSize = getStateSize();
		int translateWidth = -1 * (stateSize.width + SPACING);
		int translateHeight = SPACING;

		Point location = getFigureBounds().getTopRight();
		location.translate(translateWidth, translateHeight);

		return location;
	}

	/**
	 * @return
	 */
	private Dimension getStateSize() {
		// Fixed at 12x12 whatever icon is drawn; positioning and sizing use this, not the icon's
		// own bounds.
		return new Dimension(12, 12);
	}

	/**
	 * @return
	 */
	private Image getStateToDraw() {
		// STATE_COMPLETE and unknown states show no state icon.
		if (figureState == STATE_INCOMPLETE) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.STATE_INCOMPLETE_KEY);
		} else if (figureState == STATE_INVALID) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.STATE_INVALID_KEY);
		} else if (figureState == STATE_SKIPPED) {
			return Studio5CallflowFigureImages.get(Studio5CallflowFigureImages.STATE_SKIPPED_KEY);
		}

		return null;
	}

	/**
	 * @return
	 */
	private Dimension getTotalSize() {
		// Feeds getPreferredSize: width is the row plus the breakpoint icon width, and height is
		// the row plus two 12-pixel state heights, so 16+24 = 40.
		Dimension stateSize = getStateSize();
		Dimension imageAndLabelSize = getImageAndLabelSize();
		Dimension imageBreakpointSize = getBreakpointImageSize();

		Dimension totalSize = new Dimension(0, 0);

		totalSize.width = imageAndLabelSize.width + imageBreakpointSize.width;

		totalSize.height = imageAndLabelSize.height + stateSize.height * 2; // spacing top and bottom
		return totalSize;
	}

	/**
	 * @param graphics
	 */
	private void outlineShape(Graphics graphics) {
		Rectangle figureBounds = getFigureBounds();
		// Takes another SHADOWING off the body size, giving (2,2,94,44) for a 95x45 body; this is
		// also Rectangle.SINGLETON.
		Rectangle outlineBounds = Rectangle.SINGLETON;
		outlineBounds.x = figureBounds.x + 0;
		outlineBounds.y = figureBounds.y + 0;
		outlineBounds.width = figureBounds.width - SHADOWING;
		outlineBounds.height = figureBounds.height - SHADOWING;

		Color colorToUse;
		// Any state other than STATE_COMPLETE, STATE_INCOMPLETE and STATE_INVALID gets the disabled outline.
		if (figureState == STATE_COMPLETE) {
			colorToUse = OUTLINE;
		} else if (figureState == STATE_INCOMPLETE) {
			colorToUse = OUTLINE_WARNING;
		} else if (figureState == STATE_INVALID) {
			colorToUse = OUTLINE_ERROR;
		} else {
			colorToUse = OUTLINE_DISABLED;
		}
		graphics.setForegroundColor(colorToUse);
		graphics.drawRoundRectangle(outlineBounds, CORNER_WIDTH, CORNER_HEIGHT);
	}

	@Override
	public void paintFigure(Graphics graphics) {
		// The shadow goes first so the body fill covers all of it but the offset rim, the outline
		// is drawn over the fill, and the icons and label go on top.
		dropShadowShape(graphics);
		fillShape(graphics);
		outlineShape(graphics);

		drawBreakpointIndicatorImage(graphics);

		drawImage(graphics);
		drawLabel(graphics);
		drawState(graphics);
	}

	/**
	 * @param graphics
	 */
	private void drawBreakpointIndicatorImage(Graphics graphics) {
		Image breakpointImageToDraw = getBreakpointImageToDraw();
		if (breakpointImageToDraw != null) {
			graphics.drawImage(breakpointImageToDraw, getBreakpointImageLocation());
		}
	}

	@Override
	public void setFigureImage(Image image) {
		// These setters only store the value; the change shows at the next paint, and none of them
		// asks for one.
		this.figureImage = image;
	}

	@Override
	public void setFigureLabel(String label) {
		this.figureLabel = label;
	}

	@Override
	public void setFigureState(int state) {
		this.figureState = state;
	}

	@Override
	public void setFigureType(int type) {
		// Do nothing
	}
}
