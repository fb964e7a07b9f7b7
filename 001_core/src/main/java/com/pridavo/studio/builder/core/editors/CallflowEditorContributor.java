package com.pridavo.studio.builder.core.editors;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Hooks the workbench's Undo and Redo to the active callflow editor's command stack.
 */
public class CallflowEditorContributor extends EditorActionBarContributor {

	public void setActiveEditor(IEditorPart editor) {
		if (!(editor instanceof CallflowEditor)) {
			return; // the workbench's error part of an editor that failed to open
		}
		IActionBars bars = getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), ((CallflowEditor) editor).undoAction);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), ((CallflowEditor) editor).redoAction);
		bars.updateActionBars();
	}
}
