/*
 * Outside console mode, runs the validate action on a fresh project from the Project Explorer and
 * catches its error dialog with a repeating display timer, because the action opens that dialog
 * inside run. It then checks for a gateway adapter marker on app.callflow. Finally it checks that
 * deployment to a temporary home refuses the project with one message and creates no applications
 * folder.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.deploy.DeployUtilities;
import com.pridavo.studio.builder.core.validate.ValidateAudiumProjectAction;

/** Outside console mode: the unlicensed gateway adapter fails validation, and so deployment. */
public class LicenceRefusalTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void validateActionReportsTheUnlicensedGateway() throws Exception {
		IProject project = CallflowProjects.create("unlicensedApp", "1 + 2");
		IViewPart explorer = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.navigator.ProjectExplorer");
		ValidateAudiumProjectAction action = new ValidateAudiumProjectAction();
		action.init(explorer);
		action.selectionChanged(null, new StructuredSelection(project));
		String[] errorDialog = new String[1];
		Display display = Display.getCurrent();
		// While the message dialog is open, run does not return, so this timer polls every 100 ms,
		// records the dialog's title and closes it; until it finds one it rearms itself.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog) {
						errorDialog[0] = shell.getText();
						((MessageDialog) shell.getData()).close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		action.run(null);
		// The title is only set when the timer found a message dialog; otherwise it stays null and
		// this fails.
		assertEquals("Validation Failed", errorDialog[0]);
		assertTrue(ValidateTest.markers(project.getFile("app.callflow")).contains("Gateway Adapter Error"),
				ValidateTest.markers(project.getFile("app.callflow")));

		File home = Files.createTempDirectory("home").toFile();
		assertEquals(List.of("The project unlicensedApp has validation errors and cannot be deployed."),
				DeployUtilities.deployToAudiumHome(new IProject[] { project }, home.getPath(), null));
		// A project with validation errors is refused before anything is written into the home.
		assertFalse(new File(home, "applications").exists());
	}
}
