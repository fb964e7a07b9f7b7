/*
 * Writes a one-page main flow holding the start element and a cloned Digits element into a new
 * project, then runs showMainFlow, the README's example, against it. Standard output is swapped
 * for a buffer only while the example runs, so its printed lines can be compared once line
 * separators are made "\n". The figure it returns is put into a LightweightSystem on a throwaway
 * shell to check that it gets a size from its label.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.figures.ICallflowFigure;
import com.pridavo.studio.builder.core.figures.ICallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.studio5.Studio5ElementFigure;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.util.BuilderResources;

/** The README's example of another plug-in's code, run as written. */
public class ReadmeExampleTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	// The README example, word for word.
	/** Lists the elements of a project's main flow and returns a figure that draws the first one. */
	static ICallflowFigure showMainFlow(IProject project) {
		// The main flow is found from the project alone through the plug-in's callflow controller;
		// the caller does not load a file itself.
		CallflowReference mainFlow = CorePlugin.getDefault().getCallflowController().getMainFlowReference(project);
		for (int i = 0; i < mainFlow.getPageCount(); i++) {
			Page page = mainFlow.getPage(i);
			for (Element element : page.getElements()) {
				System.out.println(page.getPageName() + ": " + element.getName() + " (" + element.getType() + ")");
			}
		}
		// get(0) throws if the first page has no elements; in the test's flow this is the Start Of
		// Call element, printed first.
		Element first = mainFlow.getPage(0).getElements().get(0);
		// The factory comes from the general preferences, so the figure's class follows what is
		// set there; the test expects a Studio5ElementFigure.
		ICallflowFigureFactory factory = BuilderResources.getBuilderPreferences().getGeneralPreferences()
				.getCallflowFigureFactory();
		// The figure type picks the figure from the factory and is set on it again, followed by
		// state, label and image copied from the element.
		ICallflowFigure figure = factory.createCallflowFigure(first.getFigureType());
		figure.setFigureType(first.getFigureType());
		figure.setFigureState(first.getFigureState());
		figure.setFigureLabel(first.getFigureLabel());
		figure.setFigureImage(first.getFigureImage());
		return figure;
	}

	@Test
	public void theExampleListsTheMainFlowAndDrawsItsFirstElement() throws Exception {
		IProject project = CallflowProjects.bare("ReadmeApp");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			CallflowReference flow = new CallflowReference();
			// The first global element whose name contains Digits is cloned before it is renamed,
			// so the rename goes to the copy; get() throws if none matches.
			Element digits = (Element) Arrays.stream(ElementsPlugin.getInstance().getGlobalElements())
					.filter(e -> e.getName().contains("Digits")).findFirst().get().clone();
			digits.setName("Digits_01");
			flow.getPage(0).addElement(digits);
			flow.writeCallflow(project, null);

			// Autoflush is on, and the stream is restored in finally as well, in case the example
			// throws before the next line.
			System.setOut(new PrintStream(printed, true));
			ICallflowFigure figure = showMainFlow(project);
			System.setOut(out);
			// Two lines, both on page Start: the start element the new flow already holds, then
			// the added Digits_01.
			assertEquals("Start: Start Of Call (Page Entry)\nStart: Digits_01 (Voice Element)\n",
					printed.toString().replace(System.lineSeparator(), "\n"));
			assertTrue(figure instanceof Studio5ElementFigure, "the theme's figure");
			// Shown where the README says a caller shows it, in a LightweightSystem, which gives it its font.
			Shell shell = new Shell();
			try {
				new LightweightSystem(shell).setContents(figure);
				// A width over 64 pixels only comes once the figure has a font to measure its
				// label with.
				assertTrue(figure.getPreferredSize().width > 64, "sized for its label");
			} finally {
				shell.dispose();
			}
		} finally {
			System.setOut(out);
			project.delete(true, true, null);
		}
	}
}
