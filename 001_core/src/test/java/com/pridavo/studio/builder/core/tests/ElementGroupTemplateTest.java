/*
 * Drives the element group template wizard through a non-blocking WizardDialog and lets it write
 * an .egt jar into the installed bundle named by STAND_IN. The test then checks the jar's manifest
 * section and entries, and that ElementsPlugin, after both plugins refresh their template lists,
 * reports the new template with the entered description and folder. Its input is built by hand: a
 * bare project with a deploy/hello.wav resource, and an ElementGroup holding a copy of a global
 * Digits element. The finally block deletes the jar and the project and refreshes again, so later
 * tests no longer see the template; a second test checks only the name rule that gates Finish.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.templates.ElementGroupTemplateWizardPage;
import com.pridavo.studio.builder.core.wizards.ElementGroupTemplateWizard;

/** The element group template wizard writes an .egt into the contributing bundle; ElementsPlugin reads it back. */
public class ElementGroupTemplateTest {

	/**
	 * Symbolic name of the bundle the wizard should offer as the template location; the .egt path
	 * is resolved inside this bundle's install folder.
	 */
	private static final String STAND_IN = "com.pridavo.studio.builder.voiceserver.standin";

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	/** The wizard in a dialog whose Finish the test can press. */
	static class Dialog extends WizardDialog {
		/**
		 * Parents the dialog on the first workbench window's shell; with blocking turned off, open
		 * returns at once and the test can reach the page's widgets.
		 */
		Dialog(ElementGroupTemplateWizard wizard) {
			super(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
			setBlockOnOpen(false);
		}

		void finish() {
			// finishPressed is protected in WizardDialog, so this wrapper exposes it; it runs the
			// wizard's performFinish and sets the return code checked after it.
			finishPressed();
		}
	}

	@Test
	public void theWizardWritesTheTemplateAndElementsPluginReadsItBack() throws Exception {
		IProject project = CallflowProjects.bare("TemplateApp");
		project.getFolder("deploy").create(true, true, null);
		// A one-byte file is enough to give the resource tree a deploy folder with content to
		// check.
		project.getFile("deploy/hello.wav").create(new ByteArrayInputStream(new byte[] { 1 }), true, null);
		ElementGroup group = new ElementGroup();
		group.setName("Greeting");
		// get() throws when no global element's name contains Digits, failing the test early; the
		// copy is renamed Digits_01, the entry name later expected in the jar.
		Element digits = (Element) Arrays.stream(ElementsPlugin.getInstance().getGlobalElements())
				.filter(e -> e.getName().contains("Digits")).findFirst().get().clone();
		digits.setName("Digits_01");
		group.getElementGroupPage().addElement(digits);
		// Computed before the try so the finally block can delete the file even when the wizard
		// fails.
		File egt = new File(FileLocator.getBundleFile(Platform.getBundle(STAND_IN)), "templates/Greeting.egt");
		try {
			ElementGroupTemplateWizard wizard = new ElementGroupTemplateWizard();
			wizard.init(project, group);
			Dialog dialog = new Dialog(wizard);
			dialog.open();
			// The location field defaults to the bundle named by STAND_IN.
			ElementGroupTemplateWizardPage page = (ElementGroupTemplateWizardPage) wizard.getPages()[0];
			assertEquals(STAND_IN, page.getElementGroupTemplateLocation());
			// The text fields come in this order: name (prefilled from the group), description,
			// display folder.
			List<Text> texts = Pages.find(page.getControl(), Text.class);
			assertEquals("Greeting", texts.get(0).getText());
			texts.get(1).setText("Asks for the caller's digits");
			texts.get(2).setText("Greetings");
			Tree resources = Pages.find(page.getControl(), Tree.class).get(0);
			// Checking the deploy folder is what puts hello.wav under DEPLOY-FILES in the jar.
			Pages.select(resources, Pages.item(resources, "deploy"), SWT.CHECK);
			dialog.finish();
			// Window.OK means performFinish returned true and the dialog closed.
			assertEquals(Window.OK, dialog.getReturnCode());

			try (JarFile jar = new JarFile(egt)) {
				// The template attributes live in a named manifest section, not among the main
				// attributes.
				Attributes attributes = jar.getManifest().getAttributes("Element Group Template");
				assertEquals("Greeting", attributes.getValue("Template-Name"));
				assertEquals("Greetings", attributes.getValue("Template-DisplayFolder"));
				assertNotNull(jar.getEntry("GROUP-FILES/Greeting/.page"));
				assertNotNull(jar.getEntry("GROUP-FILES/Greeting/elements/Digits_01"));
				assertNotNull(jar.getEntry("DEPLOY-FILES/deploy/hello.wav"));
			}
			// The library plugin is refreshed before ElementsPlugin, the same order the finally
			// block uses.
			LibraryPlugin.getInstance().updateElementGroupTemplates(true, null);
			ElementsPlugin.getInstance().updateElementGroupTemplates();
			Element template = Arrays.stream(ElementsPlugin.getInstance().getElementGroupTemplates())
					.filter(t -> "Greeting".equals(t.getName())).findFirst().orElseThrow();
			assertEquals("Asks for the caller's digits", template.getDescription());
			assertEquals("Greetings", template.getDisplayFolder());
			// Comparing canonical files makes the check hold even when one path has relative
			// segments or links.
			assertEquals(egt.getCanonicalFile(), new File(template.getSrc()).getCanonicalFile());
		} finally {
			egt.delete();
			project.delete(true, true, null);
			LibraryPlugin.getInstance().updateElementGroupTemplates(true, null);
			ElementsPlugin.getInstance().updateElementGroupTemplates();
		}
	}

	@Test
	public void anEmptyTemplateNameCannotFinish() {
		ElementGroupTemplateWizard wizard = new ElementGroupTemplateWizard();
		// No project is passed; this test exercises only the name field.
		wizard.init(null, new ElementGroup());
		Dialog dialog = new Dialog(wizard);
		dialog.open();
		try {
			ElementGroupTemplateWizardPage page = (ElementGroupTemplateWizardPage) wizard.getPages()[0];
			Text name = Pages.find(page.getControl(), Text.class).get(0);
			// A name of only spaces counts as empty: Finish stays disabled and the page shows the
			// name error message.
			name.setText("  ");
			assertFalse(wizard.canFinish());
			assertEquals(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_name_error"),
					page.getErrorMessage());
			name.setText("Group");
			assertTrue(wizard.canFinish());
		} finally {
			// Closing disposes the dialog, which open left running without blocking.
			dialog.close();
		}
	}
}
