/*
 * Renders one figure per TYPE_ constant of ICallflowFigureConstants onto an off-screen image, once
 * with the theme's default factory and once with the classic one. It then tests each figure's grid
 * cell for more than one colour. The figures hang on a page figure made by the same factory and
 * set as the LightweightSystem's contents, so the whole tree is laid out and painted from the root
 * figure in one pass. A final check asserts that an area below the grid stays a single colour.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.XYAnchor;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;
import com.pridavo.studio.builder.core.figures.ICallflowFigureConstants;
import com.pridavo.studio.builder.core.figures.ICallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.classic.ClassicCallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.studio5.Studio5CallflowFigureFactory;
import com.pridavo.studio.builder.core.util.BuilderResources;

/** Both figure factories create and paint a figure for every figure type; the theme picks the factory. */
public class FiguresTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void theThemedAndTheClassicFactoryPaintEveryFigureType() throws Exception {
		ICallflowFigureFactory themed = BuilderResources.getBuilderPreferences().getGeneralPreferences()
				.getCallflowFigureFactory();
		// The default theme must give the Studio5 factory, which does not use a bendpoint
		// connection router.
		assertTrue(themed instanceof Studio5CallflowFigureFactory, "the default theme Modern");
		assertFalse(themed.useBendPointConnectionRouter());
		paintEveryType(themed);
		paintEveryType(new ClassicCallflowFigureFactory(true));
	}

	/** Lays every figure type out on the factory's page figure in a shell, paints it, and checks each cell. */
	private static void paintEveryType(ICallflowFigureFactory factory) throws Exception {
		// The shell only hosts the LightweightSystem; painting goes to the image, so the shell is
		// never opened.
		Shell shell = new Shell();
		// 700 by 450 pixels holds six 110-pixel columns and the rows of cells, plus the empty band
		// checked at the end.
		Image image = new Image(Display.getCurrent(), 700, 450);
		try {
			LightweightSystem lws = new LightweightSystem(shell);
			IFigure page = factory.createCallflowFigure(ICallflowFigureConstants.TYPE_PAGE);
			lws.setContents(page);
			Map<String, Rectangle> cells = new LinkedHashMap<>();
			for (Field field : ICallflowFigureConstants.class.getFields()) {
				int type = field.getInt(null);
				// Only TYPE_ constants become figures, and TYPE_PAGE is skipped because the page
				// is the container they are added to.
				if (!field.getName().startsWith("TYPE_") || type == ICallflowFigureConstants.TYPE_PAGE) {
					continue;
				}
				// Cells run six to a row: the seventh figure (size 6) gets x = 10 + 0*110 = 10 and
				// y = 10 + 1*70 = 80, and each cell is 100 by 50.
				Rectangle cell = new Rectangle(10 + cells.size() % 6 * 110, 10 + cells.size() / 6 * 70, 100, 50);
				cells.put(field.getName(), cell);
				ICallflowFigure figure = factory.createCallflowFigure(type);
				figure.setFigureType(type);
				figure.setFigureState(ICallflowFigureConstants.STATE_COMPLETE);
				// The label is the three letters after TYPE_ in the constant's name; for TYPE_PAGE
				// that would be PAG.
				figure.setFigureLabel(field.getName().substring(5, 8));
				// Connections are placed by their two anchors, from one cell corner to the
				// opposite one, so they take no layout constraint.
				if (figure instanceof Connection) {
					((Connection) figure).setSourceAnchor(new XYAnchor(cell.getTopLeft()));
					((Connection) figure).setTargetAnchor(new XYAnchor(cell.getBottomRight()));
					page.add(figure);
				} else {
					page.add(figure, cell.getCopy());
				}
			}
			// Sizing and validating the root makes draw2d lay the figures out before painting;
			// without it they would have no bounds to paint into.
			lws.getRootFigure().setBounds(new Rectangle(0, 0, 700, 450));
			lws.getRootFigure().validate();
			GC gc = new GC(image);
			SWTGraphics graphics = new SWTGraphics(gc);
			lws.getRootFigure().paint(graphics);
			// SWTGraphics is disposed before its GC, and both before the image's pixels are read.
			graphics.dispose();
			gc.dispose();
			ImageData data = image.getImageData();
			for (Map.Entry<String, Rectangle> cell : cells.entrySet()) {
				assertTrue(painted(data, cell.getValue()), factory.getClass().getSimpleName() + " paints " + cell.getKey());
			}
			// Starting at y = 360, this area lies below the fifth row of cells, which ends at 10 +
			// 4*70 + 50 = 340.
			assertFalse(painted(data, new Rectangle(10, 360, 600, 80)), "nothing beyond the figures");
		} finally {
			image.dispose();
			shell.dispose();
		}
	}

	/** Whether the area holds more than one colour. */
	private static boolean painted(ImageData data, Rectangle area) {
		// The top-left pixel is the reference, and any other pixel that differs from it counts as
		// drawing; an area of one colour, blank or evenly filled, returns false.
		int first = data.getPixel(area.x, area.y);
		for (int x = area.x; x < area.right(); x++) {
			for (int y = area.y; y < area.bottom(); y++) {
				if (data.getPixel(x, y) != first) {
					return true;
				}
			}
		}
		return false;
	}
}
