/*
 * Creates a project with one hotevent, opens the element configuration view and the main flow, and
 * selects the hotevent in the graphical viewer. It then clears the hotevent's Has Exit State box
 * in the view's General tab. The test checks that the change reaches the model and dirties the
 * editor, undoes and redoes it on the editor's command stack, and confirms it survives a save into
 * the hotevent's file. deleteProject closes every editor without saving and deletes the project
 * after all tests.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.core.tests.Pages.find;
import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBookView;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.model.config.HoteventConfig;
import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.pridavo.studio.builder.core.tests.CallflowEditorTest;
import com.pridavo.studio.builder.core.util.BuilderResources;

/** The element configuration view shows the tabs of the element selected in the callflow editor. */
public class ElementConfigViewTest {

	/**
	 * Set inside the test and deleted in deleteProject.
	 */
	private static IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@AfterAll
	static void deleteProject() throws Exception {
		// Editors are closed without saving before the project they show is deleted.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	@Test
	public void selectedElementsTabsEditOnTheEditorsCommandStackAndSave() throws Exception {
		Hotevent newHotevent = new Hotevent();
		newHotevent.setLocation(new Point(40, 150));
		project = CallflowEditorTest.createProject("ElementConfigViewTest", newHotevent);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		PageBookView view = (PageBookView) page.showView(BuilderResources.ELEMENT_CONFIG_VIEW_ID);
		IEditorPart editor = CallflowEditorTest.openMainFlow(project);
		Hotevent hotevent = editor.getAdapter(CallflowReference.class).getPage(0).getHotevents().get(0);
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);

		// The edit part registry maps the model hotevent to its edit part, and selecting that part
		// is what the view follows.
		viewer.select((EditPart) viewer.getEditPartRegistry().get(hotevent));
		assertSame(hotevent, editor.getAdapter(Element.class));
		// The view page's control uses a StackLayout, and its top control is the composite for the
		// selected element.
		Composite shown = (Composite) ((StackLayout) ((Composite) view.getCurrentPage().getControl()).getLayout()).topControl;
		CTabFolder tabs = find(shown, CTabFolder.class).get(0);
		assertEquals("General", tabs.getItem(0).getText());

		Button hasExitState = find(tabs, Button.class).stream().filter(b -> "Has Exit State".equals(b.getText()))
				.findFirst().get();
		hasExitState.setSelection(false);
		// setSelection fires no event, so Selection is sent by hand for the tab's listener to
		// record the change.
		hasExitState.notifyListeners(SWT.Selection, null);
		CommandStack stack = editor.getAdapter(CommandStack.class);
		HoteventConfig config = (HoteventConfig) (Object) hotevent.getElementConfig();
		assertFalse(config.hasExitState());
		assertTrue(editor.isDirty());
		stack.undo();
		assertTrue(config.hasExitState());
		// Undoing the only command returns the stack to its save point, so the editor is clean
		// again.
		assertFalse(editor.isDirty());
		stack.redo();
		editor.doSave(null);
		assertFalse(editor.isDirty());
		IFile file = project.getFile("callflow/pages/Start/hotevents/" + hotevent.getName());
		String saved = new String(file.getContents().readAllBytes(), file.getCharset());
		// With no exit state, the saved hotevent file carries no has_exit_state entry.
		assertTrue(saved.contains("hotevent") && !saved.contains("has_exit_state"), saved);
	}
}
