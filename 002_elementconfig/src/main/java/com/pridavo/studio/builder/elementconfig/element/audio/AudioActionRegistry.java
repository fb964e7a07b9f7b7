package com.pridavo.studio.builder.elementconfig.element.audio;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;

/**
 * The action registry of the audio tab. GEF's registerAction checks the action's id with JFace's
 * org.eclipse.jface.util.Assert, a class this platform no longer has, so this registry keeps the
 * actions by id itself.
 */
class AudioActionRegistry extends ActionRegistry {
	private final Map<Object, IAction> actions = new HashMap<Object, IAction>();

	public void registerAction(IAction action) {
		actions.put(action.getId(), action);
	}

	public IAction getAction(Object key) {
		return actions.get(key);
	}
}
