/*
 * Opens the builder perspective in the active workbench window, resets it to its declared layout
 * and checks the page that results. The page must carry the perspective's id and hold a created
 * outline view, and each listed view id must have a reference on the page exactly when the view
 * registry knows that id.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The builder perspective opens with the views it lays out. */
public class PerspectiveTest {

	private static final String PERSPECTIVE = "com.pridavo.studio.builder.core.perspectives.AudiumBuilderPerspective";

	/** The views the perspective opens; those of plug-ins that are not installed are left out by the workbench. */
	private static final String[] VIEWS = { "org.eclipse.ui.views.ResourceNavigator",
			"com.pridavo.studio.builder.views.ElementTreeView", "com.pridavo.studio.builder.views.PromptManagerView",
			"com.pridavo.studio.views.AudiumProblemView", "com.pridavo.studio.builder.views.ElementConfigView",
			IPageLayout.ID_OUTLINE };

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void perspectiveOpensWithItsViews() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchPage page = workbench.showPerspective(PERSPECTIVE, workbench.getActiveWorkbenchWindow());
		// The reset throws away any layout a previous test left in this window, so the checks see
		// only what the perspective itself lays out.
		page.resetPerspective();
		assertEquals(PERSPECTIVE, page.getPerspective().getId());
		assertNotNull(page.findView(IPageLayout.ID_OUTLINE));
		for (String view : VIEWS) {
			// Both sides must agree for each id: a registered view missing from the page fails,
			// and so does a reference to an unregistered id; the id is the failure message.
			assertEquals(workbench.getViewRegistry().find(view) != null, page.findViewReference(view) != null, view);
		}
	}
}
