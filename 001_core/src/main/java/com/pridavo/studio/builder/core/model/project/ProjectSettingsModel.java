package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.xml.XMLizable;

/**
 * Abstract super class for all Project Settings models.
 */
public abstract class ProjectSettingsModel implements XMLizable {

    private boolean dirty;
    
    /**
     * initDefaults runs here, before subclass field initializers, so fields it sets must not have
     * initializers of their own. dirty starts false.
     */
    public ProjectSettingsModel() {
        initDefaults();
    }

    public boolean isDirty() {
        return this.dirty;
    }
    
    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    
    /**
     * Subclasses must implement this method to initialize settings to 
     * default values.
     */
    public abstract void initDefaults();
}
