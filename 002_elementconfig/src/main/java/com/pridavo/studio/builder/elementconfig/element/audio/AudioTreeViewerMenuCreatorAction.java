/*
 * Base for actions that open a cascading submenu. The action registers itself as its own menu
 * creator. Each time the submenu is requested, it disposes the previous menu, builds a new one
 * from getActions and keeps it for later disposal. Entries are placed in list order.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class AudioTreeViewerMenuCreatorAction extends
		AudioTreeViewerAction implements IMenuCreator {

	private Menu createdMenu;
	
	public AudioTreeViewerMenuCreatorAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
		setMenuCreator(this);
	}
	
	/*
	 * Returns a list of actions with null implying a separator
	 */
	protected abstract List getActions();

	public void dispose() {
		if (getCreatedMenu() != null) {
            getCreatedMenu().dispose();
        }
	}

	/**
	 * Any entry counts, so a list holding only null separators still enables the action;
	 * getActions is called again on each check.
	 */
	public boolean isEnabled() {
	    // Enabled only when there is at least one menu action
        if (getActions().size() > 0) {
            return true;
        }
	    return false;
	}
	
	public Menu getMenu(Control parent) {
		// No menu is offered for a control parent such as a toolbar drop-down.
		return null;
	}

	public Menu getMenu(Menu parent) {
		// Rebuilt on every request so the entries match getActions at that moment; the old menu is
		// disposed first.
		if (getCreatedMenu() != null) {
			getCreatedMenu().dispose();
		}
		setCreatedMenu(createMenu(parent));
		return getCreatedMenu();
	}

	private void setCreatedMenu(Menu createdMenu) {
		this.createdMenu = createdMenu;
	}

	private Menu getCreatedMenu() {
		return createdMenu;
	}

	private Menu createMenu(Menu parent) {
	    Menu menu = new Menu(parent);
		fillMenu(menu);
	    return menu;
	}

	private void fillMenu(Menu theMenu) {
		List actions = getActions();
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			IAction action = (IAction)actions.get(i);
			if (action == null) {
				addSeparator(theMenu);
			} else {
				addMenuItem(theMenu, action);
			}
		}
	}

	private void addMenuItem(Menu theMenu, IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// Index -1 appends, so items follow list order: for [a, null, b] the menu shows a, a
		// separator, then b.
		item.fill(theMenu, -1);
	}

	private void addSeparator(Menu theMenu) {
		Separator item = new Separator();
		item.fill(theMenu, -1);
	}

}
