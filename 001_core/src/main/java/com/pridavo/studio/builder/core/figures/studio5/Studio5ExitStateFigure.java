/*
 * Draws a directed connection line with an arrowhead at its target and an opaque text label
 * centred on the line, as a callflow figure. Label text and state are cached, so their setters
 * only change the label or the colours when the value differs. Whether to antialias is decided
 * once when the class loads, by probing an SWT graphics context, and applies only to screen
 * drawing. The type and image setters ignore their input.
 */
package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PrinterGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class Studio5ExitStateFigure
	extends PolylineConnection
	implements ICallflowFigure 
{
	private final static Color BACKGROUND = new Color(null, 255, 255, 255);
	private final static Color FOREGROUND = new Color(null, 80, 80, 80);
	private final static Color FOREGROUND_DISABLED = new Color(null, 176, 176, 176);	
	private static boolean useAntialias = false;
	
	private Label labelFigure;
	protected int figureState;
	protected String figureLabel;

	static {
		// Display.getCurrent() returns null off the SWT UI thread, so this class must first be
		// loaded on that thread.
		GC gc = new GC(Display.getCurrent());
		gc.setAdvanced(true);
		// getAdvanced() reads back false when advanced graphics cannot be enabled, so the flag
		// records whether antialiasing is available.
		useAntialias = gc.getAdvanced();
		gc.dispose();
	}
	
	public Studio5ExitStateFigure() {
		addTargetDecoration();
		addLabel();
	}

	private void addLabel() {
		labelFigure = new Label();
		labelFigure.setOpaque(true);
		// Index 0 places the label at the midpoint of the first segment of the polyline.
		add(labelFigure, new MidpointLocator(this, 0));
	}

	private void addTargetDecoration() {
		PolygonDecoration targetDecoration = new PolygonDecoration();
		setTargetDecoration(targetDecoration);
	}

	/** {@inheritDoc} */
	protected void outlineShape(Graphics graphics) {
		// Printer output is drawn without antialiasing even when the screen supports it.
		if (useAntialias && !(graphics instanceof PrinterGraphics))
			graphics.setAntialias(SWT.ON);
		super.outlineShape(graphics);
	}
	
	/** {@inheritDoc} */
	public void setFigureType(int type) {
		// Nothing to do here...
	}

	/** {@inheritDoc} */
	public void setFigureImage(Image image) {
		// Nothing to do here...
	}

	/** {@inheritDoc} */
	public void setFigureLabel(String label) {
		// The label must not be null. The text is padded with a space on each side so the opaque
		// background extends past the text.
		if (!label.equals(figureLabel)) {
			figureLabel = label;
			labelFigure.setText(" " + figureLabel + " ");
		}
	}

	/** {@inheritDoc} */
	public void setFigureState(int state) {
		// Repeating the current state returns without touching the colours.
		if (state != this.figureState) {
			this.figureState = state;
			// STATE_INVALID and STATE_SKIPPED both grey the line. figureState starts at 0, so passing 0 first leaves
			// the colours unset.
			if (this.figureState == STATE_INVALID) {
				setBackgroundColor(BACKGROUND);
				setForegroundColor(FOREGROUND_DISABLED);
			}
			else if (this.figureState == STATE_SKIPPED) {
				setBackgroundColor(BACKGROUND);
				setForegroundColor(FOREGROUND_DISABLED);
			}
			else {
				setBackgroundColor(BACKGROUND);
				setForegroundColor(FOREGROUND);
			}
		}
	}
}
