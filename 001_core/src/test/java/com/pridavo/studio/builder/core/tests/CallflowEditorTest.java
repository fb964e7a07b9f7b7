/*
 * Checks that the callflow editor, opened on a project's main flow, builds an edit part for each
 * loaded element whose figure has the class the figure factory makes for that element's figure
 * type and sits at the element's location. It also checks that the start of call's exit state is
 * drawn as a connection ending at the hang up's edit part. createProject builds the project
 * (nature, start of call wired to a hang up, optional extra elements) and writes it; openMainFlow
 * opens it. Both helpers are public static and use no state of the test. Setup enters behind the
 * licence once, and teardown closes all editors before deleting the project.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.figures.ICallflowFigureEditPart;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.HangUp;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.util.BuilderResources;

/** The callflow editor opens a project's main flow and draws its page with the configured figures. */
public class CallflowEditorTest {

	/**
	 * Set by the test itself, not by setup; deleteProject removes it after the test.
	 */
	private static IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@AfterAll
	static void deleteProject() throws Exception {
		// Editors are closed without saving before the project is deleted, so the deletion does
		// not run while its flow is open in an editor.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	/** A project with the nature whose main flow's start of call leads to a hang up. */
	public static IProject createProject(String name, Element... elements) throws Exception {
		IProject project = CallflowProjects.withNature(name);
		CallflowReference flow = new CallflowReference();
		Page page = flow.getPage(0);
		HangUp hangUp = new HangUp();
		hangUp.setLocation(new Point(230, 150));
		page.addElement(hangUp);
		// Exit state 0 of the start of call is wired to the hang up: both ends are set, then
		// attached, source before target.
		ExitStateModel next = page.getStartOfCallPageEntry().getExitStatesRoot().getExitStateModelList().get(0);
		next.setSource(page.getStartOfCallPageEntry());
		next.attachSource();
		next.setTarget(hangUp);
		next.attachTarget();
		// Extra elements are only added to the page and left unconnected.
		for (Element element : elements) {
			page.addElement(element);
		}
		flow.writeCallflow(project, null);
		return project;
	}

	/** Opens the project's main flow in the callflow editor. */
	public static IEditorPart openMainFlow(IProject project) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Opens the project file with the callflow editor's id rather than the editor the platform
		// would pick for the file.
		return IDE.openEditor(page, BuilderResources.getProjectFile(project), BuilderResources.CALLFLOW_EDITOR_ID);
	}

	@Test
	public void opensTheMainFlowWithTheFiguresOfItsElementsAndExitStates() throws Exception {
		project = createProject("EditorTest");
		IEditorPart editor = openMainFlow(project);

		// The editor hands out both its loaded model and its viewer as adapters.
		CallflowReference flow = editor.getAdapter(CallflowReference.class);
		assertEquals(CallflowReference.FlowType.MAIN_FLOW, flow.getCallflowType());
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
		// Flushed so pending edit parts and figures exist before the registry is read.
		viewer.flush();
		List<Element> elements = flow.getPage(0).getAllElements();
		// Two elements: the start of call and the hang up that createProject adds when no extra
		// elements are given.
		assertEquals(2, elements.size(), "start of call and hang up loaded");
		for (Element element : elements) {
			GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(element);
			// Figures are compared by class: a fresh figure from the factory for the element's
			// figure type gives the expected class.
			assertSame(ICallflowFigureEditPart.FIGURE_FACTORY.createCallflowFigure(element.getFigureType()).getClass(),
					part.getFigure().getClass(), element.getName());
			assertEquals(element.getLocation(), part.getFigure().getBounds().getLocation(), element.getName());
		}
		GraphicalEditPart start = (GraphicalEditPart) viewer.getEditPartRegistry().get(flow.getPage(0).getStartOfCallPageEntry());
		// The start has exactly one source connection, the exit state wired in createProject.
		assertEquals(1, start.getSourceConnections().size(), "the start's exit state is drawn");
		GraphicalEditPart exitState = (GraphicalEditPart) start.getSourceConnections().get(0);
		assertInstanceOf(Connection.class, exitState.getFigure());
		Element hangUp = elements.stream().filter(e -> e instanceof HangUp).findFirst().get();
		// The connection's target is the very edit part the registry holds for the hang up.
		assertSame(viewer.getEditPartRegistry().get(hangUp), ((ConnectionEditPart) exitState).getTarget());
		// With nothing selected, the editor adapts to no element.
		assertNull(editor.getAdapter(Element.class), "nothing selected: the page");
		// Opening and drawing must not mark the editor dirty.
		assertFalse(editor.isDirty());
	}
}
