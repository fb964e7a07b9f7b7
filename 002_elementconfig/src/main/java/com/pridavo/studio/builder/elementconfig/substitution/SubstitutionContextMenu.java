package com.pridavo.studio.builder.elementconfig.substitution;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Base for the context menu of a single control. Subclasses supply the control and override the
 * canDo/do pairs; each entry is disabled and does nothing unless overridden.
 */
public abstract class SubstitutionContextMenu {

	// Substitution menu groups
	protected static final String GROUP_UNDO = " _undo_Group";
	protected static final String GROUP_COPY = "_copy_Group";
	protected static final String GROUP_REST = "_rest_Group";

	/**
	 * Created on the first getContextMenu call and reused afterwards.
	 */
	Menu fContextMenu;

	public Menu getContextMenu() {
		if (fContextMenu == null)
			createContextMenu();
		return fContextMenu;
	}

	/**
	 * Any subclass must define this method to determine which control
	 * receives the context menu
	 */
	protected abstract Control getControl();

	/**
	 * Creates the context menu for the control returned by getControl().
	 */
	protected void createContextMenu() {
		MenuManager menuManager = new MenuManager();
		// The manager is emptied before each show and refilled by the listener, so enablement is
		// read from the control's current state every time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		// The menu is bound to getControl(), which must already exist when the menu is first
		// requested.
		fContextMenu = menuManager.createContextMenu(getControl());
	}

	/**
	 * Populates the context menu each time it is shown.
	 * @param manager
	 *            the menu manager to fill
	 */
	private void fillContextMenu(IMenuManager manager) {

		// Add groups to menu
		manager.add(new Separator(GROUP_UNDO));
		// Each group is a named separator; they must be added before the appendToGroup calls
		// below, and their order sets the order of the sections.
		manager.add(new Separator(GROUP_COPY));
		manager.add(new Separator(GROUP_REST));
		// "additions" is the usual group name for items contributed from outside; nothing is
		// appended to it here.
		manager.add(new Separator("additions"));
		// ------------------------------------------------------------------------------------
		// The following menu items are arranged in this manner:
		//
		// Group 1:
		// Undo
		// Redo
		// Group 2: Basic actions, eg, cut, copy, paste, select all
		// Cut
		// Copy
		// Paste
		// Select All
		// Group 3:
		// Substitution
		//
		// ------------------------------------------------------------------------------------
		// Add menu items
		manager.appendToGroup(GROUP_UNDO, new UndoAction());
		manager.appendToGroup(GROUP_UNDO, new RedoAction());
		manager.appendToGroup(GROUP_COPY, new CutAction());
		manager.appendToGroup(GROUP_COPY, new CopyAction());
		manager.appendToGroup(GROUP_COPY, new PasteAction());
		manager.appendToGroup(GROUP_COPY, new SelectAllAction());
		manager.appendToGroup(GROUP_REST, new SubstitutionAction());
	}

	/**
	 * By default every entry is disabled; subclasses enable the ones their control supports.
	 */
	protected boolean canDoUndo() { return false; }
	protected boolean canDoRedo() { return false; }
	protected boolean canDoCut() { return false; }
	protected boolean canDoCopy() { return false; }
	protected boolean canDoPaste() { return false; }
	protected boolean canDoSelectAll() { return false; }
	protected boolean canDoSubstitution() { return false; }
	
	/**
	 * The default actions do nothing, so enabling an entry also needs the matching do method.
	 */
	protected void doUndo() { }
	protected void doRedo() { }
	protected void doCut() { }
	protected void doCopy() { }
	protected void doPaste() { }
	protected void doSelectAll() { }
	protected void doSubstitution() { }

	
	/**
	 * Class: UndoAction
	 * <P>
	 * Implements Undo
	 */
	
	class UndoAction extends Action {
		public UndoAction() {
			super("&Undo");
		}
		/**
		 * isEnabled is overridden instead of calling setEnabled, so the state is asked for each
		 * time the menu is filled.
		 */
		public boolean isEnabled() {
			return canDoUndo();
		}
		public void run() {
			doUndo();
		}
	}

	/**
	 * Class: RedoAction
	 * <P>
	 * Implements Redo
	 */
	class RedoAction extends Action {
		public RedoAction() {
			super("&Redo");
		}
		public boolean isEnabled() {
			return canDoRedo();
		}
		public void run() {
			doRedo();
		}
	}

	/**
	 * Class: CutAction
	 * <P>
	 * Implements Cut
	 */
	class CutAction extends Action {
		public CutAction() {
			super("C&ut");
		}
		public boolean isEnabled() {
			return canDoCut();
		}
		public void run() {
			doCut();
		}
	}

	/**
	 * Class: CopyAction
	 * <P>
	 * Implements Copy
	 */
	class CopyAction extends Action {
		public CopyAction() {
			super("&Copy");
		}
		public boolean isEnabled() {
			return canDoCopy();
		}
		public void run() {
			doCopy();
		}
	}

	/**
	 * Class: PasteAction
	 * <P>
	 * Implements Paste
	 */
	class PasteAction extends Action {
		public PasteAction() {
			super("&Paste");
		}
		public boolean isEnabled() {
			return canDoPaste();
		}
		public void run() {
			doPaste();
		}
	}

	/**
	 * Class: SelectAllAction
	 * <P>
	 * Implements Select All
	 */
	class SelectAllAction extends Action {
		public SelectAllAction() {
			super("Select &All");
		}
		public boolean isEnabled() {
			return canDoSelectAll();
		}
		public void run() {
			doSelectAll();
		}
	}

	/**
	 * Class: SubstitutionAction
	 * <P>
	 * Implements Substitution
	 */
	class SubstitutionAction extends Action {
		public SubstitutionAction() {
			super("&Substitution");
		}
		public boolean isEnabled() {
			return canDoSubstitution();
		}
		public void run() {
			doSubstitution();
		}
	}

}
