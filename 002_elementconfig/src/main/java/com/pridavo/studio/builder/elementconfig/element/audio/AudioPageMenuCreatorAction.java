package com.pridavo.studio.builder.elementconfig.element.audio;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * An action that acts as an IMenuCreator and a Menu factory method.
 */
public abstract class AudioPageMenuCreatorAction extends AudioPageAction implements IMenuCreator {

	private Menu createdMenu;

	/**
	 * Constructor.
	 * @param page
	 *            The AudioPage the action will act upon.
	 */
	public AudioPageMenuCreatorAction(AudioPage page) {
		super(page);
		// Registering itself as the menu creator is what makes this action show a sub-menu built
		// by getMenu(Menu).
		setMenu();
	}

	/**
	 * Sets this as the IMenuCreator
	 */
	private void setMenu() {
		setMenuCreator(this);
	}

	/**
	 * Get the actions that will be put on the menu.
	 */
	protected abstract List getActions();

	/**
	 * @see org.eclipse.jface.action.IMenuCreator#dispose()
	 */
	public void dispose() {
		if (getCreatedMenu() != null) {
			getCreatedMenu().dispose();
		}
	}

	/**
	 * @see org.eclipse.jface.action.IAction#isEnabled()
	 */
	public boolean isEnabled() {
		// Enabled when getActions returns any entry. Null entries are separators and count too, so
		// a list of only separators still enables it.
		if (getActions().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Control)
	 */
	public Menu getMenu(Control parent) {
		// No menu is offered for a Control parent; only the Menu variant builds one.
		return null;
	}

	/**
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(Menu)
	 */
	public Menu getMenu(Menu parent) {
		// Each call releases the previously built menu, then builds a new one and keeps a reference
		// to it, which is the one dispose releases.
		dispose();
		setCreatedMenu(createMenu(parent));
		return getCreatedMenu();
	}

	/**
	 * Keeps reference to menu for later disposal.
	 */
	private void setCreatedMenu(Menu m) {
		createdMenu = m;
	}

	/**
	 * Gets the lastest created menu.
	 */
	private Menu getCreatedMenu() {
		return createdMenu;
	}

	private Menu createMenu(Menu parent) {
		Menu menu = new Menu(parent);
		fillMenu(menu);
		return menu;
	}

	/**
	 * Actions are added in list order. A null entry becomes a separator.
	 */
	private void fillMenu(Menu menu) {
		// Fill the items to the menu. A null value for an action entry
		// indicates that a 'separator' should be added.
		List actions = getActions();
		int noOfActions = actions.size();
		for (int i = 0; i < noOfActions; i++) {
			IAction action = (IAction) actions.get(i);
			if (action == null) {
				addSeparator(menu);
			} else {
				addMenuItem(menu, action);
			}
		}
	}

	private void addMenuItem(Menu menu, IAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		// An index of -1 appends at the end, keeping the order of getActions.
		item.fill(menu, -1);
	}

	private void addSeparator(Menu menu) {
		Separator item = new Separator();
		item.fill(menu, -1);
	}
}
