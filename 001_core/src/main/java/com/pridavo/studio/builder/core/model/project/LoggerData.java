package com.pridavo.studio.builder.core.model.project;

/** 
 * This class represents the data associated with loggers used by an application
 */
public class LoggerData {    
    /**
     * The name of the logger element
     */
    private String name;
    
    /**
     * The class name to use for the logger element
     */
    private String className;
    
    /**
     * Flag that indicates if the logger element should enforce call event order
     */
    private boolean enforceCallEventOrder;
    
    /**
     * Flag that indicates if the logger element includes a configuration file
     * that should be included with the generated application
     */
    private boolean includeConfigurationFile;
    
    /**
     * The name of the configuration file associated with this logger element
     */
    private String configurationFileName;
    
    /**
     * The content of the configuration file associated with this logger element
     */
    private String configurationFileContent;
    
    /**
     * Default constructor
     */
    public LoggerData() {
        // Every string field starts empty rather than null. toXML passes them straight to
        // setAttribute and createCDATASection, so a new instance serializes without nulls.
        name = ""; //$NON-NLS-1$
        className = ""; //$NON-NLS-1$
        enforceCallEventOrder = false;
        includeConfigurationFile = false;
        configurationFileName = ""; //$NON-NLS-1$
        configurationFileContent = ""; //$NON-NLS-1$
    }
    
    /**
     * Returns a copy of this logger data
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        // Copies all six fields into a new instance through the setters, without Object.clone, so
        // Cloneable is not needed. A field added to this class must be copied here, or
        // cloneLoggerDataList drops it. It must also be handled in GeneralSettings.toXML, fromXML
        // and LoggerDataLoader to survive saving and loading.
        LoggerData clonedData = new LoggerData();
        
        clonedData.setName(getName());
        clonedData.setClassName(getClassName());
        clonedData.setEnforceCallEventOrder(getEnforceCallEventOrder());
        clonedData.setIncludeConfigurationFile(getIncludeConfigurationFile());
        clonedData.setConfigurationFileName(getConfigurationFileName());
        clonedData.setConfigurationFileContent(getConfigurationFileContent());
        
        return clonedData;
    }
    
    /**
     * @return the name of this logger
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name the name for this logger
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return the class name of this logger
     */
    public String getClassName() {
        return className;
    }
    
    /**
     * @param className the class name for this logger
     */
    public void setClassName(String className) {
        this.className = className;
    }
        
    /**
     * @return the enforce call event order flag for this logger
     */
    public boolean getEnforceCallEventOrder() {
        return enforceCallEventOrder;
    }
    
    /**
     * @param enforceCallEventOrder flag that indicates whether or not the enforce call event order
     * flag should be set
     */
    public void setEnforceCallEventOrder(boolean enforceCallEventOrder) {
        this.enforceCallEventOrder = enforceCallEventOrder;
    }
    
    /**
     * @return whether or not this logger includes a configuration file
     */
    public boolean getIncludeConfigurationFile() {
        return includeConfigurationFile;
    }
    
    /**
     * @param includeConfigurationFile flag that indicates whether or not this logger
     * includes a configuration file
     */
    public void setIncludeConfigurationFile(boolean includeConfigurationFile) {
        this.includeConfigurationFile = includeConfigurationFile;
    }
    
    /**
     * @return the name of the configuration file for this logger
     */
    public String getConfigurationFileName() {
        return configurationFileName;
    }
    
    /**
     * @param configurationFileName the name of the configuration file for this logger
     */
    public void setConfigurationFileName(String configurationFileName) {
        this.configurationFileName = configurationFileName;
    }
    
    /**
     * @return the contents of the configuration file for this logger
     */
    public String getConfigurationFileContent() {
        return configurationFileContent;
    }
    
    /**
     * @param configurationFileContent the contents of the configuration file for this logger
     */
    public void setConfigurationFileContent(String configurationFileContent) {
        this.configurationFileContent = configurationFileContent;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Name: " + getName() +   //$NON-NLS-1$
            " Class Name: " + getClassName() +  //$NON-NLS-1$
            " Enforce Call Event Order: " + getEnforceCallEventOrder() +    //$NON-NLS-1$
            " Include ConfigurationFile : " + getIncludeConfigurationFile() + //$NON-NLS-1$
            " Configuration File Name: " + getConfigurationFileName() + //$NON-NLS-1$
            " Configuration File Content: " + getConfigurationFileContent(); //$NON-NLS-1$
    }
}
