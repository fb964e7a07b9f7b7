package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.StudioBreakpoint;
import com.pridavo.studio.builder.core.model.callflow.StudioDebugResources;

/**
 * A breakpoint on an element, as a debugger sets it: a marker of the breakpoint's marker type on the flow
 * file, registered with the platform's breakpoint manager; enabling and disabling it reaches the marker and the
 * element, and the manager brings it back from its marker through the breakpoint extension.
 */
@Tag("console")
public class BreakpointTest {

	private static IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
		project = CallflowProjects.bare("Breakpoints");
	}

	@AfterAll
	static void deleteProject() throws Exception {
		project.delete(true, null);
	}

	@Test
	public void theMarkerAndTheElementFollowEnableAndDisable() throws Exception {
		CallflowReference flow = new CallflowReference(project.getFile("app.callflow"));
		Element menu = CallflowProjects.digits("Menu");
		flow.getPage(0).addElement(menu);
		flow.writeCallflow(project, null);
		assertTrue(flow.getStartOfCall().isBreakpointRestricted() && !menu.isBreakpointRestricted());

		IFile file = (IFile) flow.getCallflowResource();
		StudioBreakpoint breakpoint = new StudioBreakpoint();
		IMarker marker = file.createMarker(StudioDebugResources.ID_STUDIO_DEBUG_MARKER_TYPE);
		assertTrue(marker.isSubtypeOf(IBreakpoint.BREAKPOINT_MARKER));
		// The platform's rule for whoever creates a breakpoint's marker: it names the debug model
		marker.setAttribute(IBreakpoint.ID, breakpoint.getModelIdentifier());
		breakpoint.setMarker(marker);
		breakpoint.setElement(menu);
		menu.toggleBreakpoint();
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		manager.addBreakpoint(breakpoint);
		assertEquals(menu.getID(), marker.getAttribute("_id"));

		breakpoint.setEnabled(true);
		assertTrue(marker.getAttribute(IBreakpoint.ENABLED, false) && menu.isBreakpointEnabled());
		breakpoint.setEnabled(false);
		assertFalse(marker.getAttribute(IBreakpoint.ENABLED, true) || menu.isBreakpointEnabled());
		assertEquals("false", marker.getAttribute(IMarker.BOOKMARK));
		assertTrue(menu.isBreakpointSet());

		// A reopened project's breakpoint comes from its marker, through the extension of the marker type
		project.close(null);
		project.open(null);
		IBreakpoint restored = manager.getBreakpoint(marker);
		assertTrue(restored instanceof StudioBreakpoint);
		assertFalse(restored.isEnabled());
		assertEquals(menu.getID(), restored.getMarker().getAttribute("_id"));
		manager.removeBreakpoint(restored, true);
	}
}
