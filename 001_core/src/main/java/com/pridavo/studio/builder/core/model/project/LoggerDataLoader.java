package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.FileInputStream;
import java.util.Properties;

/** 
 * This class loads logger data from the properties files in the plugin's loggers folder
 */
public class LoggerDataLoader {
    
    /**
     * The constants used by this class
     */
    private static final String LOGGERS_FOLDER = "/loggers/";
    private static final String LOGGER_FILE_EXTENSION = ".properties";
    private static final String NAME = "name";
    private static final String CLASS_NAME = "className";
    private static final String ENFORCE_CALL_EVENT_ORDER = "enforceCallEventOrder";
    private static final String INCLUDE_CONFIGURATION_FILE = "includeConfigurationFile";
    private static final String CONFIGURATION_FILE_NAME = "configurationFileName";
    private static final String CONFIGURATION_FILE_CONTENT = "configurationFileContent";
    
    /**
     * Private constructor
     */
    private LoggerDataLoader() {
        super();
    }
    
    /**
     * This method will load data for the logger type specified.
     * 
     * @param loggerToLoad the logger type to load
     * @return the loaded data for the logger type specified, or null if it could not be loaded
     */
    public static LoggerData loadLoggerData(String loggerToLoad) {
        
        // The file path is LOGGERS_FOLDER, then the logger name, then the extension, resolved
        // against the plugin directory. For example, "foo" maps to /loggers/foo.properties.
        String propertiesFile = BuilderResources.getRelativeToPluginDirectory(CorePlugin.getDefault(),
            LOGGERS_FOLDER + loggerToLoad + LOGGER_FILE_EXTENSION);
        
        Properties properties = new Properties();
        
        // The stream is closed on every path. Any failure to open or read, such as a missing file
        // or a malformed escape, returns null instead of throwing. Properties.load on a byte
        // stream reads ISO 8859-1.
        try (FileInputStream inputStream = new FileInputStream(propertiesFile)) {
            properties.load(inputStream);
        } catch (Throwable t) {
            return null;
        }
        
        LoggerData loggerData = null;
        
        String name = properties.getProperty(NAME);
        
        // The name key is required. Without it the method returns null even though the file
        // loaded. Other keys fall back to empty strings or false.
        if (name != null) {
            loggerData = new LoggerData();
            loggerData.setName(name);
            loggerData.setClassName(properties.getProperty(CLASS_NAME, "")); //$NON-NLS-1$
            // Only "true", in any case, gives true. Any other value, or a missing key, gives
            // false.
            loggerData.setEnforceCallEventOrder(Boolean.valueOf(properties.getProperty(
                        ENFORCE_CALL_EVENT_ORDER, "false"))); //$NON-NLS-1$
            loggerData.setIncludeConfigurationFile(Boolean.valueOf(properties.getProperty(
                INCLUDE_CONFIGURATION_FILE, "false"))); //$NON-NLS-1$
            loggerData.setConfigurationFileName(properties.getProperty(CONFIGURATION_FILE_NAME, "")); //$NON-NLS-1$
            loggerData.setConfigurationFileContent(properties.getProperty(CONFIGURATION_FILE_CONTENT, "")); //$NON-NLS-1$
        }
        
        return loggerData;
    }
}
