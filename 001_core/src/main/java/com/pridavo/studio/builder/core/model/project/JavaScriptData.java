package com.pridavo.studio.builder.core.model.project;

/**
 * This class represents the name of a JavaScript and its contents.
 */
public class JavaScriptData {
    
    /**
     * The name of the JavaScript
     */
    private String name;
    
    /**
     * The contents of the JavaScript
     */
    private String script;
    
    /**
     * Default constructor
     */
    public JavaScriptData() {
        // Both fields start as empty strings, not null, so a new instance never yields null until
        // a setter is given one.
        name = ""; //$NON-NLS-1$
        script = ""; //$NON-NLS-1$
    }
    
    /**
     * Returns a copy of this JavaScript data
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        // Builds a new instance through the setters instead of Object.clone, so Cloneable is not
        // needed. The strings are immutable, so sharing them still gives an independent copy.
        JavaScriptData clonedData = new JavaScriptData();
        
        clonedData.setName(getName());
        clonedData.setScript(getScript());
        
        return clonedData;
    }
    
    /**
     * @return the name of the JavaScript
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name the name for the JavaScript
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return the contents of the JavaScript
     */
    public String getScript() {
        return script;
    }
    
    /**
     * @param script the contents of the JavaScript
     */
    public void setScript(String script) {
        this.script = script;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Name: " + getName() + " Script: " + getScript(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
