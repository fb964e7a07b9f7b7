/*
 * A GEF tree viewer for editing audio groups and items. The constructor wires up an edit domain,
 * an SWT tree, the edit part factory, the registered actions and a context menu built from those
 * actions. One TreeListener is attached when the control is hooked and detached when it is
 * unhooked. It shows group descriptions or item notes as hover tooltips, and a double-click on an
 * item opens an inline text editor whose value becomes the item's name. The registry is created
 * lazily, so createActions and the menu provider share one instance.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class AudioTreeViewer extends TreeViewer {

	private ActionRegistry actionRegistry;
	private TreeListener treeListener;
	
	public AudioTreeViewer(Composite parent) {
		super();
		
		// The edit domain is given no editor part, and the viewer is added to it before its
		// control exists.
		DefaultEditDomain editDomain = new DefaultEditDomain(null);
		editDomain.addViewer(this);

		// setControl inside createControl triggers hookControl, so the hover and double-click
		// listeners are in place before the constructor returns.
		createControl(parent);
		setEditDomain(editDomain);
		setEditPartFactory(new AudioTreeEditPartFactory());
		// The provider receives the same registry that createActions has just filled and looks
		// actions up by id each time the menu opens.
		createActions();
		setContextMenu(new AudioTreeContextMenuProvider(this, getActionRegistry()));
		
	}

	public Control createControl(Composite parent) {
		// SINGLE limits the tree to one selected item, which matches the actions' rule of acting
		// on exactly one selected edit part.
		Tree tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL);
		setControl(tree);
		return tree;
	}		

	protected Tree getTree() {
		return (Tree)getControl();
	}
	
	protected void hookControl() {
		super.hookControl();
		Tree theTree = getTree();
		// The listener is built once and reused, so unhookControl removes the exact instance that
		// was added, even across repeated hook and unhook cycles.
		if (treeListener == null){
			treeListener = new TreeListener(theTree);
		}
		theTree.addListener(SWT.MouseHover, treeListener);
		theTree.addListener(SWT.MouseDoubleClick,treeListener);
	}
		
	protected void unhookControl() {
		Tree theTree = getTree();
		theTree.removeListener(SWT.MouseHover, treeListener);
		theTree.removeListener(SWT.MouseDoubleClick, treeListener);
		super.unhookControl();
	}

	protected ActionRegistry getActionRegistry() {
		// Created on first use; createActions and the constructor's context menu provider both go
		// through here, so they share one instance.
		if (actionRegistry == null) {
			actionRegistry = new AudioActionRegistry();
		}
		return actionRegistry;
	}

	/**
	 * Each action is built with this viewer so it can read the selection; the registry keys them
	 * by id, which the context menu provider uses for lookup.
	 */
	protected void createActions() {
		ActionRegistry registry = getActionRegistry();
		IAction action;

		action = new AddAudioGroupsAction(this);
		registry.registerAction(action);

		action = new DeleteAudioGroupAction(this);
		registry.registerAction(action);

		action = new AddAudioItemAction(this);
		registry.registerAction(action);
		
		action = new DeleteAudioItemAction(this);
		registry.registerAction(action);

		action = new RenameAudioItemAction(this);
		registry.registerAction(action);
		
		action = new CopyAudioItemAction(this);
		registry.registerAction(action);

		action = new PasteAudioItemAction(this);
		registry.registerAction(action);

		action = new EditAudioItemCommentAction(this);
		registry.registerAction(action);

		action = new SetAudioItemLanguageAction(this);
		registry.registerAction(action);
	}

	class TreeListener implements Listener {

		private Tree theTree;

		public TreeListener(Tree theTree){
			this.theTree = theTree;
		}

		public void handleEvent(Event event){
			switch (event.type){
			case SWT.MouseHover:
				handleMouseHoverEvent(event);
				break;
			case SWT.MouseDoubleClick:
				handleMouseDoubleClickEvent(event);
				break;
			}
		}

		private void handleMouseHoverEvent(Event event){
			String toolTip = null;
			// The item under the pointer is found from the event coordinates; GEF stores each tree
			// item's edit part as its data.
			TreeItem item = theTree.getItem(new Point(event.x,event.y));
			if (item != null){
				TreeEditPart part = (TreeEditPart) item.getData();
				if (part != null){
					Object model = part.getModel();
					if (model instanceof AudioGroupModel){
						AudioGroupModel agm = (AudioGroupModel) model;
						toolTip = agm.getDescription();
					} else if (model instanceof AudioItem){
						AudioItem ai = (AudioItem) model;
						String notes = ai.getNotes();
						// Null or empty notes leave toolTip null, which clears any earlier tooltip
						// instead of showing a blank one.
						if ((notes != null) && !notes.equals("")){
							toolTip = notes;
						}
					}
				}
			}
			// Runs on every hover, including over empty space or other model types, so a tooltip
			// does not stay on from a previous item.
			theTree.setToolTipText(toolTip);
		}

		private void handleMouseDoubleClickEvent(Event event){
			TreeItem item = theTree.getItem(new Point(event.x,event.y));
			if (item != null) {
				TreeEditPart part = (TreeEditPart) item.getData();
				if (part != null){
					Object model = part.getModel();
					// Only items are renamed inline; double-clicking a group or the root does
					// nothing here.
					if (model instanceof AudioItem) {
						final AudioItem audioItem = (AudioItem)model;
						// A new TreeEditor and TextCellEditor are created for every double-click,
						// and the overrides below tie their lifetimes together.
						final TreeEditor treeEditor = new TreeEditor(theTree);
						TextCellEditor textCellEditor = new TextCellEditor(theTree) {

							@Override
							public void deactivate() {
								Object value = this.getValue();
								// A null value leaves the name unchanged; any text, including an
								// empty string, is written back.
								if (value != null) {
									audioItem.setName(value.toString());
								}
								super.deactivate();
								// Each edit makes its own widgets, so they are released once editing ends.
								dispose();
							}

							@Override
							public void dispose() {
								// The TreeEditor is disposed before the cell editor's own widgets.
								treeEditor.dispose();
								super.dispose();
							}
							
						};
						// The editor starts at the item's left edge, stretches to the item's width
						// and is at least 50 pixels wide.
						treeEditor.horizontalAlignment = SWT.LEFT;
						treeEditor.grabHorizontal = true;
						treeEditor.minimumWidth = 50;
						treeEditor.setEditor(textCellEditor.getControl(),item);
						// Fills the editor with the current name before giving it focus.
						textCellEditor.setValue(audioItem.getName());
						textCellEditor.setFocus();
					}
				}
				
			}
		}
	}
	
}
