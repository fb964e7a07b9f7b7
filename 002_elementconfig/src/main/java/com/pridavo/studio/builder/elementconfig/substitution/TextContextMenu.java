/*
 * Attaches the substitution context menu to a Text and maps the clipboard entries onto the
 * widget's own cut, copy, paste and select-all. Cut needs an editable field with a selection, copy
 * needs only a selection, and paste needs only editability. Select-all and substitution are always
 * enabled, while undo and redo keep the base class's disabled defaults.
 */
package com.pridavo.studio.builder.elementconfig.substitution;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextContextMenu extends SubstitutionContextMenu {

    private Text fText;

    public TextContextMenu(Text text) {
        fText = text;
    }

    protected Control getControl() {
        return fText;
    }

    protected boolean canDoCut() {
        return (fText.getEditable() && (fText.getSelectionCount() > 0));
    }
    
    protected boolean canDoCopy() {
        return (fText.getSelectionCount() > 0);
    }
    
    protected boolean canDoPaste() {
        return fText.getEditable();
    }
    
    protected boolean canDoSelectAll() {
        return true;
    }
    
    protected boolean canDoSubstitution() {
        return true;
    }
    
    protected void doCut() {
        fText.cut();
    }
    
    protected void doCopy() {
        fText.copy();
    }
    
    protected void doPaste() {
        fText.paste();
    }
    
    protected void doSelectAll() {
        fText.selectAll();
    }
    
    protected void doSubstitution() {
    }

}
