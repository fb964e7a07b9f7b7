package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.xml.XMLizable;

/**
 * Abstract preferences model.
 */
public abstract class PreferencesModel implements XMLizable {

    /**
     * Starts false. It changes only through markDirty.
     */
    private boolean dirty;

    /**
     * Constructor.
     */
    public PreferencesModel() {
        super();
        // This runs before the subclass constructor body and its field initializers. An overriding
        // initDefaults must not depend on subclass fields already being set. A field it assigns
        // must have no initializer, or the initializer would overwrite the default.
        initDefaults();
    }

    /**
     * Determine whether the model is dirty.
     * 
     * @return True if the model is dirty.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Mark this model as dirty.
     * 
     * @param dirty True if the model is dirty.
     */
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Initialize any default values.
     */
    public abstract void initDefaults();
}
