/*
 * Runs ProjectValidater on two small callflow projects and checks which file each problem marker
 * lands on. A flow with no fault makes doValidation return true and leaves no marker of the MARKER
 * type anywhere in the project, searched at DEPTH_INFINITE. A project with a broken expression and
 * a bare subflow makes it return false, and each flow's message must sit on that flow's own file.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.validate.ProjectValidater;

/** Validation in console mode (no gateway check): each flow's problems become markers on its own file. */
@Tag("console")
public class ValidateTest {

	static final String MARKER = "com.pridavo.studio.core.AudiumProblemMarker";

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	/**
	 * Reads only the markers on the resource itself (DEPTH_ZERO), subtypes included, and maps a
	 * missing message to "". Arrays.toString joins them as "[a, b]", so one string serves both the
	 * contains check and the failure message.
	 */
	static String markers(IResource resource) throws Exception {
		return Arrays.toString(Arrays.stream(resource.findMarkers(MARKER, true, IResource.DEPTH_ZERO))
				.map(m -> m.getAttribute(IMarker.MESSAGE, "")).toArray());
	}

	@Test
	public void cleanFlowGivesNoMarker() throws Exception {
		IProject project = CallflowProjects.create("validApp", "1 + 2");
		assertTrue(new ProjectValidater(project).doValidation(null));
		assertEquals(0, project.findMarkers(MARKER, true, IResource.DEPTH_INFINITE).length);
	}

	@Test
	public void faultsAreMarkedOnTheirFlow() throws Exception {
		IProject project = CallflowProjects.create("faultyApp", "1 +");
		// A new subflow with no element added is written next to the main flow. The test expects
		// its missing Subflow Return to be reported on Billing.subflow and not on app.callflow.
		new CallflowReference(project.getFile("Billing.subflow")).writeCallflow(project, new NullProgressMonitor());
		assertFalse(new ProjectValidater(project).doValidation(null));
		assertTrue(markers(project.getFile("app.callflow")).contains("Expected an operand"),
				markers(project.getFile("app.callflow")));
		assertTrue(markers(project.getFile("Billing.subflow")).contains("at least one Subflow Return"),
				markers(project.getFile("Billing.subflow")));
	}
}
