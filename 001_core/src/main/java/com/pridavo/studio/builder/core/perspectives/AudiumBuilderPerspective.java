/*
 * Builds the builder perspective's starting workbench layout: it registers perspective, new-wizard
 * and show-view shortcuts, then carves four view folders around the editor area, each later folder
 * split from a part created earlier.
 */
package com.pridavo.studio.builder.core.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class AudiumBuilderPerspective implements IPerspectiveFactory
	{
	public void createInitialLayout(IPageLayout layout)
		{
		layout.addPerspectiveShortcut("com.pridavo.studio.builder.core.perspectives.AudiumBuilderPerspective");
		layout.addPerspectiveShortcut("com.pridavo.studio.builder.promptmanager.perspectives.PromptManagerPerspective");

		layout.addNewWizardShortcut("com.pridavo.studio.builder.core.wizards.AudiumProjectWizard");
		layout.addNewWizardShortcut("com.pridavo.studio.builder.core.wizards.NewSubflowCreationWizard");

		layout.addShowViewShortcut("com.pridavo.studio.views.AudiumProblemView");
		layout.addShowViewShortcut("com.pridavo.studio.views.LogView");
		layout.addShowViewShortcut("com.pridavo.studio.builder.views.PromptManagerView");
		layout.addShowViewShortcut("com.pridavo.studio.builder.views.ElementTreeView");
		layout.addShowViewShortcut("com.pridavo.studio.builder.views.ElementConfigView");

		// Holds the editor area's id, which the left, bottom and right folders use as the part
		// they split.
		String editorArea = layout.getEditorArea();

		// create top left folder
		IFolderLayout topLeft = layout.createFolder( "topLeft", IPageLayout.LEFT, 0.25f, editorArea);
		topLeft.addView("org.eclipse.ui.views.ResourceNavigator");

		// create bottom left folder
		IFolderLayout bottomLeft = layout.createFolder( "bottomLeft", IPageLayout.BOTTOM, 0.35f, "topLeft");
		// Splits the topLeft folder by its id, so that folder must already exist; with 0.35 the
		// navigator keeps the upper 35% and this folder takes 65%.
		bottomLeft.addView("com.pridavo.studio.builder.views.ElementTreeView");

		// create bottom folder
		IFolderLayout bottom = layout.createFolder( "bottom", IPageLayout.BOTTOM, 0.8f, editorArea);
		bottom.addView("com.pridavo.studio.builder.views.PromptManagerView");
		bottom.addView("com.pridavo.studio.views.AudiumProblemView");
		// The log view gets no tab until it is opened, and then it appears in this folder.
		bottom.addPlaceholder("com.pridavo.studio.views.LogView");

		// create top right folder
		IFolderLayout topRight = layout.createFolder( "topRight", IPageLayout.RIGHT, 0.65f, editorArea);
		topRight.addView("com.pridavo.studio.builder.views.ElementConfigView");
		topRight.addView("org.eclipse.ui.views.ContentOutline");
		
		}
	}
