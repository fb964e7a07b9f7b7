/*
 * Runs the new project, new subflow and import wizards in real WizardDialogs on the workbench
 * display, types into their fields through the Pages helpers, then checks the resources, settings,
 * markers and editors they produce. A Dialogs object, made before a wizard opens and closed after,
 * polls every 100 ms on the UI thread for message dialogs. It answers the update question as told
 * and closes and records any other. project() builds fixture projects by calling the new project
 * page's finish directly inside one workspace operation, with no dialog. Only the import test
 * deletes its project.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.project.GeneralSettings;
import com.pridavo.studio.builder.core.model.project.LoggerData;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.project.AudiumProjectWizardPage;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.validate.ProjectValidater;
import com.pridavo.studio.builder.core.wizards.AudiumProjectWizard;
import com.pridavo.studio.builder.core.wizards.ImportAudiumProjectWizard;
import com.pridavo.studio.builder.core.wizards.NewSubflowCreationWizard;

/** The new project, new subflow and import wizards, run in their dialogs behind the licence. */
public class WizardsTest {

	/**
	 * Editor opening is checked only when the registry knows this id, so the tests still pass in a
	 * runtime that lacks the editor.
	 */
	private static final String EDITOR = "com.pridavo.studio.builder.editors.CallflowEditor";

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void newProjectWizardCreatesTheProjectWithThePagesValues() throws Exception {
		// init gives the wizard the workbench and an empty selection before its dialog is opened.
		AudiumProjectWizard wizard = new AudiumProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		// false means any update question would be declined. Every other message dialog is
		// recorded, and the test expects none.
		try (Dialogs dialogs = new Dialogs(false)) {
			WizardDialog dialog = open(wizard);
			// The first Text on the page is the project name field; assertRefused relies on the
			// same position.
			Pages.find(page(wizard, "AudiumProjectWizardPage"), Text.class).get(0).setText("NewApp");
			Composite general = page(wizard, "GeneralSettingsPage");
			Pages.after(general, "Maintainer:", Text.class).setText("ops@example.com");
			Pages.after(general, "Session Timeout:", Combo.class).setText("45");
			Pages.after(page(wizard, "AudioSettingsPage"), "Default Audio Path URI:", Text.class).setText("/audio/app/");
			// the user's selection in the read-only deploy version field is no plug-in index
			Pages.after(general, "Deploy Version:", Text.class).selectAll();
			// the licence: no gateway adapter is licensed, so the General page refuses to finish
			assertEquals("Please select a valid VoiceXML Gateway.", wizard.getPage("GeneralSettingsPage").getErrorMessage());
			// The General page's error keeps the Finish button disabled, so performFinish is
			// called directly. It still creates the project and returns true.
			assertFalse(wizard.canFinish());
			assertTrue(wizard.performFinish());
			// The dialog is closed by hand because finishing did not go through its button.
			dialog.close();
			assertEquals(List.of(), dialogs.others);
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("NewApp");
		assertTrue(project.isOpen() && project.hasNature(CallflowProjects.NATURE));
		// Every one of these folders must exist straight after finishing.
		for (String folder : new String[] { "callflow", "deploy/data/misc", "deploy/java/application/classes",
				"deploy/java/application/lib", "deploy/java/util/classes", "deploy/java/util/lib" }) {
			assertTrue(project.getFolder(folder).exists(), folder);
		}
		ProjectSettings settings = new ProjectSettings(BuilderResources.getProjectSettingsFile(project));
		GeneralSettings general = settings.getGeneralSettings();
		// Deploy version, language and the three loggers were never typed into the pages, so they
		// check the defaults the wizard writes.
		assertEquals("1.0", general.getDeployVersion());
		assertEquals("ops@example.com", general.getMaintainer());
		assertEquals("45", general.getSessionTimeout());
		assertEquals("en-US", general.getLanguage());
		assertEquals(List.of("ErrorLog", "AdminLog", "ActivityLog"), loggers(general));
		assertEquals("/audio/app/", settings.getAudioSettings().getDefaultAudioPathUri());
		CallflowReference flow = CorePlugin.getDefault().getCallflowController().getMainFlowReference(project);
		assertNotNull(flow.getStartOfCall());
		// The result of doValidation is ignored and the markers are checked instead. Each message
		// is cut at its first ":", so only headings such as "Gateway Adapter Error" are compared,
		// as a set in which repeats collapse.
		new ProjectValidater(project).doValidation(null);
		// the licence refuses the gateway adapter; the new start of call waits to be connected
		assertEquals(Set.of("Gateway Adapter Error", "Exit States Error"), Stream.of(project.findMarkers(
				"com.pridavo.studio.core.AudiumProblemMarker", true, IResource.DEPTH_INFINITE))
				.map(marker -> marker.getAttribute(IMarker.MESSAGE, "").split(":")[0]).collect(Collectors.toSet()));
		assertOpenIfEditorInstalled(BuilderResources.getProjectFile(project));
	}

	@Test
	public void newSubflowWizardCreatesAndOpensTheSubflow() throws Exception {
		// The fixture project is both the parent of the new subflow and the selection the wizard
		// starts from.
		IProject project = project("SubflowApp");
		NewSubflowCreationWizard wizard = new NewSubflowCreationWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		try (Dialogs dialogs = new Dialogs(false)) {
			WizardDialog dialog = open(wizard);
			Pages.find(page(wizard, "NewSubflowCreationWizardPage"), Text.class).get(0).setText("Billing");
			// Unlike the project test, Finish is clicked through the button, so the page must
			// count as complete once the name is typed.
			Pages.click(dialog.getShell(), IDialogConstants.FINISH_LABEL);
			assertEquals(List.of(), dialogs.others);
		}
		IFile file = project.getFile("Billing.subflow");
		assertTrue(file.exists());
		// The subflow shows up twice: Billing.subflow in the project root and its content under
		// subflow/Billing/.callflow.
		assertTrue(project.getFile("subflow/Billing/.callflow").exists());
		CallflowReference flow = CorePlugin.getDefault().getCallflowController().getSubflowReference(project, "Billing");
		assertEquals(CallflowReference.FlowType.SUB_FLOW, flow.getCallflowType());
		// A new subflow holds exactly one element, of type Subflow Start.
		assertEquals(List.of("Subflow Start"), flow.getAllElements().stream().map(e -> e.getType()).collect(Collectors.toList()));
		assertOpenIfEditorInstalled(file);
	}

	@Test
	public void namesThePagesRefuse() throws Exception {
		IProject project = project("NamesApp");
		// An empty Billing.subflow is created first so that "billing" is refused as a duplicate.
		// Lower case shows that the name check ignores case, as "namesapp" against NamesApp does
		// below.
		project.getFile("Billing.subflow").create(new java.io.ByteArrayInputStream(new byte[0]), true, null);
		NewSubflowCreationWizard subflowWizard = new NewSubflowCreationWizard();
		// the workbench selection is not the project: the page checks the wizard's project
		subflowWizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		AudiumProjectWizard projectWizard = new AudiumProjectWizard();
		projectWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		try (Dialogs dialogs = new Dialogs(false)) {
			// The two dialogs are opened one after the other, and the subflow dialog is closed
			// before the project dialog opens.
			WizardDialog subflowDialog = open(subflowWizard);
			assertRefused(subflowWizard, "NewSubflowCreationWizardPage", "bad name", "The subflow name may contain only letters, digits and underscores.");
			assertRefused(subflowWizard, "NewSubflowCreationWizardPage", "", "Please enter a name for the subflow.");
			assertRefused(subflowWizard, "NewSubflowCreationWizardPage", "billing", "A subflow with this name already exists in the project.");
			subflowDialog.close();
			WizardDialog projectDialog = open(projectWizard);
			assertRefused(projectWizard, "AudiumProjectWizardPage", "bad-name", "The project name may contain only letters, digits and underscores.");
			// For an empty project name the text may come from getMessage instead of
			// getErrorMessage, and assertRefused accepts either.
			assertRefused(projectWizard, "AudiumProjectWizardPage", "", "Project name must be specified");
			assertRefused(projectWizard, "AudiumProjectWizardPage", "namesapp", "A project with that name already exists in the workspace.");
			projectDialog.close();
			assertEquals(List.of(), dialogs.others);
		}
	}

	@Test
	public void importUpdatesAnOlderProjectAndDecliningImportsNothing(@TempDir Path outside) throws Exception {
		// The project is removed from the workspace without deleting its content, then its folder
		// is moved outside the workspace so it can be imported from there.
		IProject project = project("OldApp");
		File folder = outside.resolve("OldApp").toFile();
		Path inWorkspace = project.getLocation().toFile().toPath();
		project.delete(false, true, null);
		Files.move(inWorkspace, folder.toPath());
		File description = new File(folder, ".project");
		// The description gets the older nature id, so the import sees an older project to update.
		Files.writeString(description.toPath(), Files.readString(description.toPath())
				.replace(CallflowProjects.NATURE, "com.audium.studio.builder.core.AudiumProjectNature"));
		// Settings in the older format, version 5.0.0, with deploy version 5.0, a maintainer, a
		// Java call start and the older audio URIs the import must rewrite.
		Files.writeString(new File(folder, ".settings").toPath(), "<project_settings version=\"5.0.0\">"
				+ "<general_settings><deploy_version>5.0</deploy_version><maintainer>old@example.com</maintainer>"
				+ "<call_start type=\"java\" run_in_background=\"true\">com.example.Start</call_start></general_settings>"
				+ "<audio_settings><error_message uri=\"/Audium/audio/error.wav\">Sorry.</error_message>"
				+ "<suspended_message uri=\"/Audium/audio/suspended_audio.wav\">Later.</suspended_message>"
				+ "<initial_on_hold>/Audium/audio/onhold_initial.wav</initial_on_hold><main_on_hold>/hold.wav</main_on_hold>"
				+ "<default_audio_path/></audio_settings><endpoint_settings/><root_doc_settings/></project_settings>");
		// The first pass declines the update question, so the project must not exist afterwards.
		// The second accepts it and the project is imported. asked proves the question was shown
		// in both passes.
		for (boolean update : new boolean[] { false, true }) {
			ImportAudiumProjectWizard wizard = new ImportAudiumProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			try (Dialogs dialogs = new Dialogs(update)) {
				WizardDialog dialog = open(wizard);
				Composite page = page(wizard, "ImportAudiumProjectWizardPage");
				// The folder field is the first Text on the page that is not read-only.
				Pages.find(page, Text.class).stream().filter(text -> (text.getStyle() & SWT.READ_ONLY) == 0).findFirst().get().setText(folder.getPath());
				Pages.click(dialog.getShell(), IDialogConstants.FINISH_LABEL);
				assertTrue(dialogs.asked);
				assertEquals(List.of(), dialogs.others);
			}
			// The handle taken before the project's removal reports whether this pass imported it.
			assertEquals(update, project.exists());
		}
		assertTrue(project.hasNature(CallflowProjects.NATURE));
		ProjectSettings settings = new ProjectSettings(BuilderResources.getProjectSettingsFile(project));
		// The update resets the deploy version to 1.0 while keeping the maintainer and the call
		// start settings. Only two loggers are kept, unlike the three of a new project.
		assertEquals("1.0", settings.getGeneralSettings().getDeployVersion());
		assertEquals("old@example.com", settings.getGeneralSettings().getMaintainer());
		assertEquals(List.of("ErrorLog", "AdminLog"), loggers(settings.getGeneralSettings()));
		assertEquals("com.example.Start", settings.getEndpointSettings().getCallStartSRC());
		assertTrue(settings.getEndpointSettings().isCallStartInBackground());
		// The error and suspended URIs are rewritten to the new paths and file names, while the
		// custom main on hold URI stays as it was.
		assertEquals("/CallServices/audio/error.wav", settings.getAudioSettings().getErrorMessageUri());
		assertEquals("/CallServices/audio/suspend_audio.wav", settings.getAudioSettings().getSuspendedMessageUri());
		assertEquals("/hold.wav", settings.getAudioSettings().getMainOnHoldUri());
		// The settings file on disk, not just the model, carries the new version.
		assertTrue(Files.readString(new File(folder, ".settings").toPath()).contains("version=\"6.0.1\""));
		assertNotNull(CorePlugin.getDefault().getCallflowController().getMainFlowReference(project).getStartOfCall());
		// Content is deleted too, which removes the moved folder. JUnit also removes the @TempDir.
		project.delete(true, true, null);
	}

	/** A project as the new project wizard's page creates it in one workspace operation, with the default settings. */
	private static IProject project(String name) throws Exception {
		// Only the general settings are marked dirty. finish also receives a new description and a
		// new CallflowReference for the main flow, and IWorkspace.run batches all its resource
		// changes into one operation.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		ProjectSettings settings = new ProjectSettings();
		settings.getGeneralSettings().markDirty(true);
		ResourcesPlugin.getWorkspace().run(monitor -> new AudiumProjectWizardPage("fixture").finish(project,
				ResourcesPlugin.getWorkspace().newProjectDescription(name), settings, new CallflowReference(), monitor),
				new NullProgressMonitor());
		return project;
	}

	private static List<String> loggers(GeneralSettings general) {
		return general.getLoggerDataList().stream().map(LoggerData::getName).collect(Collectors.toList());
	}

	/**
	 * Types the name, then compares the page's error message or, when there is none, its plain
	 * message. The page must be incomplete, and the name serves as the failure message.
	 */
	private static void assertRefused(Wizard wizard, String pageName, String name, String message) {
		Pages.find(page(wizard, pageName), Text.class).get(0).setText(name);
		IWizardPage page = wizard.getPage(pageName);
		assertEquals(message, page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage(), name);
		assertFalse(page.isPageComplete(), name);
	}

	private static void assertOpenIfEditorInstalled(IFile file) {
		if (PlatformUI.getWorkbench().getEditorRegistry().findEditor(EDITOR) != null) {
			// Needs an active workbench window, which the tests already need for open().
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			assertNotNull(page.findEditor(new FileEditorInput(file)), "opened in the callflow editor");
		}
	}

	private static WizardDialog open(Wizard wizard) {
		// The dialog's parent is the active workbench window's shell.
		return Pages.open(new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard));
	}

	private static Composite page(Wizard wizard, String name) {
		IWizardPage page = wizard.getPage(name);
		// getControl stays null until the dialog has created the page controls, so this is called
		// only after open().
		return (Composite) page.getControl();
	}

	/** Answers the message dialogs the wizards open: the update question as told; any other one is closed and kept. */
	private static final class Dialogs implements Runnable, AutoCloseable {
		/**
		 * update is the answer to the update question, others keeps the titles of other message
		 * dialogs, asked records that the question was seen, and closed stops the polling.
		 */
		final boolean update;
		final List<String> others = new ArrayList<>();
		boolean asked, closed;

		Dialogs(boolean update) {
			this.update = update;
			// The first poll is scheduled at construction. Display.getCurrent() is null off the UI
			// thread, so a Dialogs must be made on that thread.
			Display.getCurrent().timerExec(100, this);
		}

		public void run() {
			// Returning without rescheduling ends the loop. A poll already pending at close runs
			// once and stops here.
			if (closed) {
				return;
			}
			for (Shell shell : Display.getCurrent().getShells()) {
				// JFace windows set the shell's data to themselves, so this matches only visible
				// message dialogs.
				if (shell.isVisible() && shell.getData() instanceof MessageDialog) {
					if ("Confirm Update".equals(shell.getText())) {
						asked = true;
						// When accepted, OK answers the question, so continue skips the close
						// below. When declined, the shell is closed without pressing OK.
						if (update) {
							Pages.click(shell, IDialogConstants.OK_LABEL);
							continue;
						}
					} else {
						others.add(shell.getText());
					}
					shell.close();
				}
			}
			// Polling is rescheduled every 100 ms, so dialogs opened while a modal wizard's event
			// loop runs are still answered.
			Display.getCurrent().timerExec(100, this);
		}

		public void close() {
			closed = true;
		}
	}
}
