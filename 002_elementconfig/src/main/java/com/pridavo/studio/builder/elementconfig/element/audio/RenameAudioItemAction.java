/*
 * Lets the user rename the selected audio item by typing over its row in the tree. The action is
 * enabled only while the selected edit part's model is an AudioItem. Running it builds a
 * TreeEditor for the selected row and a TextCellEditor that starts with the item's current name.
 * The typed name is written back to the item when the cell editor deactivates.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class RenameAudioItemAction extends AudioTreeViewerAction {
    public final static String ACTION_ID = "_rename_Audio_Item";
    public final static String ACTION_LABEL = "Rename Audio Item";

    public RenameAudioItemAction(AudioTreeViewer treeViewer) {
          super(treeViewer);    
          setId(ACTION_ID);
          setText(ACTION_LABEL);
    }
    
    /**
     * Returns true only when getAudioItem finds an AudioItem behind the selected edit part, so the
     * action is disabled for any other model type.
     */
    public boolean isEnabled() {
        AudioItem audioItem = getAudioItem();       
        return audioItem != null;
    }
    
    public void run() {
        doRenameAction();
    }
    
    /**
     * Returns null when nothing is selected or when the selected part's model is not an AudioItem;
     * isEnabled relies on that null.
     */
    private AudioItem getAudioItem() {
        EditPart editPart = getSelectedEditPart(); 
        if (editPart != null) {
            Object theModel = editPart.getModel();
            if (theModel instanceof AudioItem) {
                return (AudioItem)theModel;
            }
        }
        return null;
    }
 
    private void doRenameAction() {
        Tree tree = getAudioTreeViewer().getTree();
        TreeItem[] treeItems = tree.getSelection();
        // When several rows are selected, only the first one is renamed.
        TreeItem theTreeItem = treeItems[0];
        if (theTreeItem != null) {
            // The row's data is cast to the GEF tree edit part, and its model is checked again
            // here because run() reads the SWT selection directly instead of calling getAudioItem.
            TreeEditPart theEditPart = (TreeEditPart) theTreeItem.getData();
            if (theEditPart != null) {
                Object theModel = theEditPart.getModel();
                if (theModel instanceof AudioItem) {
                    final AudioItem audioItem = (AudioItem) theModel;
                    final TreeEditor treeEditor = new TreeEditor(tree);                                
                    final TextCellEditor cellEditor = new TextCellEditor(tree) {
                        // The edit is committed on deactivation: a non-null value becomes the
                        // item's name before the base class tears the editor down.
                        public void deactivate() {
                            Object result = getValue();
                            if (result != null) {
                                audioItem.setName(result.toString());
                            }
                            super.deactivate();
                        }
                        
                        // Disposing the cell editor also disposes the TreeEditor that positions
                        // it, so the two are released together.
                        public void dispose() {
                            treeEditor.dispose();
                            super.dispose();
                        }
                    };
                                             
                    treeEditor.horizontalAlignment = SWT.LEFT;
                    // grabHorizontal stretches the text control across the row, and minimumWidth
                    // keeps it at least 50 pixels wide.
                    treeEditor.grabHorizontal = true;
                    treeEditor.minimumWidth = 50;
                    treeEditor.setEditor(cellEditor.getControl(), theTreeItem);
                                
                    // The value is set after the control is attached, so the editor opens showing
                    // the current name, and setFocus lets typing start at once.
                    cellEditor.setValue(audioItem.getName());
                    cellEditor.setFocus();            
                }
            }
        }
    }
}
