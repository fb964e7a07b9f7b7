/*
 * Attaches the substitution context menu to a Combo; it overrides only the substitution check, so
 * that entry is enabled and every other entry keeps the base class's disabled default.
 */
package com.pridavo.studio.builder.elementconfig.substitution;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

public class ComboContextMenu extends SubstitutionContextMenu {

    private Combo fCombo;

    public ComboContextMenu(Combo combo) {
        fCombo = combo;
    }

    protected Control getControl() {
        return fCombo;
    }

    protected boolean canDoSubstitution() {
        return true;
    }

    protected void doSubstitution() {
    }

}
