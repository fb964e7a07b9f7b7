/*
 * Hosts the metadata tree in an SWT Tree with its own edit domain and edit parts made by the
 * metadata factory. On top of the GEF tree behaviour it handles mouse hover, showing a tooltip
 * taken from the hovered item's model, and double click, renaming an AudioItem in place.
 * hookControl attaches both listeners and unhookControl removes them, sharing one listener
 * instance.
 */
package com.pridavo.studio.builder.core.metadata;

import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.TreeViewer;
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

public class MetadataTreeViewer
	extends TreeViewer
{
	private ActionRegistry actionRegistry;
	private TreeListener treeListener;
	
	public MetadataTreeViewer(Composite parent) {
		// The domain is built with no editor part behind it.
		DefaultEditDomain domain = new DefaultEditDomain(null);
		domain.addViewer(this);
		// createControl calls setControl, which in GEF hooks the control, so the hover and
		// double-click listeners are in place before the constructor returns.
		createControl(parent);
		setEditDomain(domain);
		setEditPartFactory(new MetadataTreeEditPartFactory());
	}

	public Control createControl(Composite parent) {
		// SINGLE allows one selected item at a time; the tree is also stored as the viewer's
		// control.
		Tree tree = new Tree(parent,
				SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		setControl(tree);
		return tree;
	}

	public Tree getTree() {
		return (Tree)getControl();
	}
	
	protected void hookControl() {
		super.hookControl();
		
		Tree tree = getTree();
		
		// Created once and reused, so unhookControl removes the very instance that was added even
		// if the control is hooked again.
		if (treeListener == null) {
			treeListener = new TreeListener(tree);
		}
		
		tree.addListener(SWT.MouseHover, treeListener);
		tree.addListener(SWT.MouseDoubleClick, treeListener);
	}

	protected void unhookControl() {
		Tree tree = getTree();
		
		// Listeners come off before the superclass unhooks, mirroring the order in hookControl.
		tree.removeListener(SWT.MouseHover, treeListener);
		tree.removeListener(SWT.MouseDoubleClick, treeListener);
		
		super.unhookControl();
	}

	protected ActionRegistry getActionRegistry() {
		// Built on first use.
		if (actionRegistry == null) {
			actionRegistry = new ActionRegistry();
		}
		return actionRegistry;
	}
	
	//========================================================================
	// Private Helper Classes
	//========================================================================
	
	class TreeListener implements Listener
	{
		private Tree tree;
		
		public TreeListener(Tree tree) {
			this.tree = tree;
		}
		
		public void handleEvent(Event event) {
			// Handles only the two event types hookControl registers; any other type is ignored.
			switch (event.type) {
			case SWT.MouseHover:
				handleMouseHoverEvent(event);
				break;
			case SWT.MouseDoubleClick:
				handleMouseDoubleClickEvent(event);
				break;
			}
		}

		private void handleMouseHoverEvent(Event event) {
			// Starts as null so that hovering over empty space or over a model with no text clears
			// any earlier tooltip.
			String toolTip = null;
			TreeItem item = tree.getItem(new Point(event.x, event.y));
			if (item != null) {
				// Each item's data holds the edit part that created it.
				TreeEditPart part = (TreeEditPart)item.getData();
				if (part != null) {
					Object model = part.getModel();
					if (model instanceof AudioGroupModel) {
						AudioGroupModel agm = (AudioGroupModel)model;
						toolTip = agm.getDescription();
					}
					else if (model instanceof AudioItem) {
						AudioItem ai = (AudioItem) model;
						String notes = ai.getNotes();
						// Empty notes count as none; e.g. notes of "" leave the tooltip null.
						if (notes != null && !notes.equals("")) {
							toolTip = notes;
						}
					}
				}
			}
			
			tree.setToolTipText(toolTip);
		}
		
		private void handleMouseDoubleClickEvent(Event event) {
			TreeItem item = tree.getItem(new Point(event.x, event.y));
			if (item != null) {
				TreeEditPart part = (TreeEditPart)item.getData();
				if (part != null) {
					Object model = part.getModel();
					// Only AudioItem nodes are renamed in place; a double click on any other node
					// does nothing.
					if (model instanceof AudioItem) {
						AudioItem audioItem = (AudioItem)model;
						
						// A new TreeEditor and cell editor are made for each double click, and
						// both are disposed when that edit ends.
						final TreeEditor treeEditor = new TreeEditor(tree);
						
						final TextCellEditor textCellEditor = new TextCellEditor(tree) {
							// Ending the edit writes the typed text to the item's name before the
							// cell editor closes, then disposes the TreeEditor and the cell
							// editor, so an edit leaves no widgets behind.
							public void deactivate() {
								Object value = getValue();
								if (value != null) {
									audioItem.setName(value.toString());
								}
								
								super.deactivate();
								
								if (treeEditor != null) {
									treeEditor.dispose();
									dispose();
								}
							};
						};
						
						// editor occupies the whole cell
						treeEditor.horizontalAlignment = SWT.LEFT;
						treeEditor.grabHorizontal = true;
						// width of the editor cannot be smaller than this
						treeEditor.minimumWidth = 50;
						
						// Places the text control over the double-clicked item.
						treeEditor.setEditor(textCellEditor.getControl(), item);
						
						// Loads the current name first so editing starts from it, then focuses the
						// text for typing.
						textCellEditor.setValue(audioItem.getName());
						textCellEditor.setFocus();
					}
				}
			}
		}
	}
}
