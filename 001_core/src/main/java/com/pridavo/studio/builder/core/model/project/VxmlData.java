package com.pridavo.studio.builder.core.model.project;

/**
 * This class represents one VoiceXML property or variable of the root document: its name and its
 * value.
 */
public class VxmlData {
    
    /**
     * The name of the property or variable
     */
    private String name;
    
    /**
     * The value of the property or variable
     */
    private String value;
    
    /**
     * Default constructor
     */
    public VxmlData() {
        // Both fields start as empty strings, so an unused slot of the root document settings
        // counts as blank and is not written.
        name = ""; //$NON-NLS-1$
        value = ""; //$NON-NLS-1$
    }
    
    /**
     * Returns a copy of this VoiceXML data
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        VxmlData clonedData = new VxmlData();
        
        clonedData.setName(getName());
        clonedData.setValue(getValue());
        
        return clonedData;
    }
    
    /**
     * @return the name of the property or variable
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name the name for the property or variable
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return the value of the property or variable
     */
    public String getValue() {
        return value;
    }
    
    /**
     * @param value the value for the property or variable
     */
    public void setValue(String value) {
        this.value = value;
    }
}
