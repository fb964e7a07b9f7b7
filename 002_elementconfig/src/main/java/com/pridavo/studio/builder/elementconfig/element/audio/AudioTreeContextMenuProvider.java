/*
 * Builds the audio tree's right-click menu. It first adds four named separator groups, then looks
 * up each action by id in the registry given at construction. An action is appended to its group
 * only when it reports itself enabled, so disabled commands are left out rather than shown greyed.
 * The groups must exist before appendToGroup can target them. Their fixed order (add, copy, edit,
 * rest) decides where items land, whatever order the actions are looked up in.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class AudioTreeContextMenuProvider extends ContextMenuProvider {

	/**
	 * Registry shared with the viewer that created this provider; every menu entry comes from it.
	 */
	private ActionRegistry actionRegistry;
	
	public AudioTreeContextMenuProvider(EditPartViewer viewer, ActionRegistry actionRegistry) {
		super(viewer);
		setActionRegistry(actionRegistry);
	}
	
	/**
	 * GEF clears the menu and calls this again each time it opens, so the entries reflect the
	 * current selection.
	 */
	public void buildContextMenu(IMenuManager manager) {

		// Add the placeholder groups
		manager.add(new Separator("group.add")); //$NON-NLS-1$
		manager.add(new Separator("org.eclipse.gef.group.copy")); //$NON-NLS-1$
		manager.add(new Separator("org.eclipse.gef.group.edit")); //$NON-NLS-1$
		manager.add(new Separator("org.eclipse.gef.group.rest")); //$NON-NLS-1$

		// Both add actions go into the first group, so they sit above copy and paste.
		IAction action = getActionRegistry().getAction("_add_Audio_Groups"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.update(true);
			manager.appendToGroup("group.add", action);  //$NON-NLS-1$
		}
		
		action = getActionRegistry().getAction("_add_Audio_Item"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("group.add", action);  //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_copy_Audio_Item"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.copy", action);  //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_paste_Audio_Item"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.copy", action);  //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_rename_Audio_Item"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.edit", action); //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_delete_Audio_Item"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.edit", action); //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_delete_Audio_Group"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.edit", action); //$NON-NLS-1$
		}

		// Comment and language settings go into the last group, below rename and the deletes.
		action = getActionRegistry().getAction("_edit_Audio_Item_Comment"); //$NON-NLS-1$
		if (action.isEnabled()) {
			manager.appendToGroup("org.eclipse.gef.group.rest", action);  //$NON-NLS-1$
		}

		action = getActionRegistry().getAction("_set_Audio_Item_Language"); //$NON-NLS-1$
		if (action.isEnabled()) {
    		manager.update(true);
			manager.appendToGroup("org.eclipse.gef.group.rest", action); //$NON-NLS-1$
		}
		
	}

	private ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	private void setActionRegistry(ActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}

}
