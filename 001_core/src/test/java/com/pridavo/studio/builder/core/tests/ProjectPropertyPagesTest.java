/*
 * Prepares a project folder holding a minimal .settings file, creates a call flow project over it
 * and opens the project's Properties dialog on its audio settings page. The audio, endpoint and
 * root document pages are edited in that one dialog and stored by a single Apply and Close, then
 * read back through a ProjectSettings over the project's .settings file. The project is deleted in
 * the finally block whether the assertions pass or not.
 */
package com.pridavo.studio.builder.core.tests;

import static com.pridavo.studio.builder.core.tests.Pages.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.project.ProjectSettings;

/** The settings pages of a call flow project's Properties edit the project's .settings file. */
public class ProjectPropertyPagesTest {

	private static final String PAGES = "com.pridavo.studio.builder.core.project.";

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void propertyPagesChangeTheProjectSettingsFile() throws Exception {
		// A project folder that holds its .settings file before the project is opened, as an imported one
		// does (Eclipse writes its own .settings folder into a new empty project on the first open).
		File folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("PropertyPagesTest").toFile();
		folder.mkdirs();
		// Only the root element with its version attribute is written; every value checked below
		// comes from the pages.
		Files.writeString(new File(folder, ".settings").toPath(), "<project_settings version=\"6.0.1\"/>");
		// The project is named after the folder, so it is created at that default workspace
		// location and finds the .settings file already there.
		IProject project = CallflowProjects.withNature("PropertyPagesTest");
		try {
			PreferenceDialog dialog = open(PreferencesUtil.createPropertyDialogOn(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), project, PAGES + "AudioSettingsPropertyPage", null, null));
			after(page(dialog), "Error Audio URI:", Text.class).setText("http://127.0.0.1/error.wav");
			Composite page = show(dialog, PAGES + "EndpointSettingsPropertyPage");
			// "Class" is typed into the type combo, so the text field after the same label holds a
			// class name rather than a URI.
			after(page, "On Call End:", Combo.class).setText("Class");
			after(page, "On Call End:", Text.class).setText("com.example.CallEnd");
			page = show(dialog, PAGES + "RootDocSettingsPropertyPage");
			Table properties = after(page, "JavaScript:", Table.class);
			// Only the name column of row 0 is edited here; it is checked below as the first
			// property's name.
			edit(properties, 0, 0, "bargein");
			ok(dialog);

			// Read through the workspace file of the project, after the dialog has written it.
			ProjectSettings settings = new ProjectSettings(project.getFile(".settings"));
			assertEquals("http://127.0.0.1/error.wav", settings.getAudioSettings().getErrorMessageUri());
			assertEquals("Class", settings.getEndpointSettings().getCallEndType());
			assertEquals("com.example.CallEnd", settings.getEndpointSettings().getCallEndSRC());
			assertEquals("bargein", settings.getRootDocSettings().getVxmlPropertyDataList().get(0).getName());
		} finally {
			project.delete(true, null);
		}
	}
}
