package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.plugins.CallServicesPluginModel;
import com.pridavo.studio.builder.core.model.plugins.GatewayPluginModel;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.GatewayPlugins;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * This class represents the General Settings for a Studio Call Services Project
 */
public class GeneralSettings extends ProjectSettingsModel {
    /**
     * The default display name of the deploy version - this value is not persisted
     */
    public static final String DEFAULT_DEPLOY_VERSION_DISPLAY_NAME = 
        CoreMessages.getString("GeneralSettings.default_deploy_version_display_name"); //$NON-NLS-1$
    
    /**
     * The default value for the maintainer setting
     */
    public static final String DEFAULT_MAINTAINER =
        CoreMessages.getString("GeneralSettings.default_maintainer_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the voice name setting
     */
    public static final String DEFAULT_VOICE_NAME =
        CoreMessages.getString("GeneralSettings.default_voice_name_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the language setting
     */
    public static final String DEFAULT_LANGUAGE =
        CoreMessages.getString("GeneralSettings.default_language_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the encoding setting
     */
    public static final String DEFAULT_ENCODING =
        CoreMessages.getString("GeneralSettings.default_encoding_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the session timeout setting
     */
    public static final String DEFAULT_SESSION_TIMEOUT = 
        CoreMessages.getString("GeneralSettings.default_session_timeout_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the subdialog enabled setting
     */
    public static final boolean DEFAULT_SUBDIALOG_ENABLED =
        new Boolean(CoreMessages.getString("GeneralSettings.default_subdialog_enabled_setting")); //$NON-NLS-1$
    
    /**
     * The default value for the user management enabled setting
     */
    public static final boolean DEFAULT_USER_MANAGEMENT_ENABLED =
        new Boolean(CoreMessages.getString("GeneralSettings.default_user_management_enabled_setting")); //$NON-NLS-1$
    
    /**
     * The default value for the user management database setting
     */
    public static final String DEFAULT_USER_MANAGEMENT_DB = 
        CoreMessages.getString("GeneralSettings.default_user_management_db_setting"); //$NON-NLS-1$
    
    /**
     * The default value for the user management jndi setting
     */
    public static final String DEFAULT_USER_MANAGEMENT_JNDI = 
        CoreMessages.getString("GeneralSettings.default_user_management_jndi_setting"); //$NON-NLS-1$
    
    /**
     * The String list of default loggers 
     */
    public static final String DEFAULT_LOGGERS = 
        CoreMessages.getString("GeneralSettings.default_loggers"); //$NON-NLS-1$
    
    /**
     * Returns the List of LoggerData objects that correspond to the list of default loggers.
     * 
     * @return the List of LoggerData objects that correspond to the default loggers
     */
    public static List<LoggerData> getDefaultLoggerDataList() {
        // DEFAULT_LOGGERS is a comma-separated list of logger names, each the base name of a
        // properties file read by LoggerDataLoader. StringTokenizer skips empty tokens, so "a,,b"
        // gives two loggers, but it does not trim, so "a, b" looks up " b".
        StringTokenizer tokenizer = new StringTokenizer(DEFAULT_LOGGERS, ","); //$NON-NLS-1$
        
        // Sized to the token count. The final list can be shorter.
        List<LoggerData> defaultList = new ArrayList<LoggerData>(tokenizer.countTokens());
        
        while (tokenizer.hasMoreTokens()) {
            String logger = tokenizer.nextToken();
            LoggerData loggerData = LoggerDataLoader.loadLoggerData(logger);
            
            // A name whose file is missing, unreadable or has no name property comes back null and
            // is dropped without notice, so the defaults hold only the loggers that loaded.
            if (loggerData != null) {
                defaultList.add(loggerData);
            }
        }
        
        return defaultList;
    }
    
    /**
     * Simple utility method that returns a new List of LoggerData objects by cloning a
     * List of LoggerData objects.  This method should only be called on a List of LoggerData.
     * 
     * @param listToClone the non-parameterized List of LoggerData
     * @return parameterized List of LoggerData
     */
    public static List<LoggerData> cloneLoggerDataList(List<?> listToClone) {
        // A null list gives null, not an empty list, so callers must handle both.
        if (listToClone == null) {
            return null;
        }
        
        int size = listToClone.size();
        List<LoggerData> clonedList = new ArrayList<LoggerData>(size);
        
        // Every element must be a non-null LoggerData. Another type throws ClassCastException at
        // the cast, and a null element throws NullPointerException at clone. Each entry is copied,
        // so edits to the new list's entries do not reach the old ones.
        for (int i = 0; i < size; i++) {
            LoggerData oldData = (LoggerData) listToClone.get(i);
            clonedList.add((LoggerData) oldData.clone());
        }
        
        return clonedList;
    }
    
    /**
     * The maintainer of the application
     */
    private String maintainer;
    
    /**
     * The call services version that this application will be built against
     */
    private String deployVersion;
    
    /**
     * The call services version that this application will be built against,
     * in a human-readable form.
     */
    private String deployVersionDisplayName;
    
    /**
     * The gateway type that this application should be run against
     */
    private String gateway;
    
    /**
     * The default language to use in prompts
     */
    private String language;
    
    /**
     * The default voice to use in prompts 
     */
    private String voiceName;
    
    /**
     * The default encoding to use in prompts
     */
    private String encoding;
    
    /**
     * The default session timeout
     */
    private String sessionTimeout;
    
    /**
     * Whether or not subdialogs are enabled for this application
     */
    private boolean subdialogEnabled;
    
    /**
     * Whether or not user management is enabled
     */
    private boolean userManagementEnabled;
    
    /**
     * The database for user management
     */
    private String userManagementDB;
    
    /**
     * The jndi for user management
     */
    private String userManagementJNDI;
    
    /**
     * List of loggers configured for the application
     * This is a List of LoggerData objects
     */
    private List<LoggerData> loggerDataList;
    
    /**
     * Sets up the initial values for the General Settings.
     */
    @Override
    public void initDefaults() {
        // Picks the first call services version, in plugin order, that has at least one gateway,
        // together with that version's first gateway. Example: versions [A, B], where A has no
        // gateways and B has [g1, g2], give deployVersion B and gateway g1. If no version has a
        // gateway, the first version is kept and the gateway stays empty.
        CallServicesPluginModel[] csModelArray = CallServicesPlugins.getCallServicesPlugins();
        
        // The empty gateway is the result when no version offers one.
        gateway = ""; //$NON-NLS-1$
        
        deployVersion = csModelArray[0].getVersion();
        
        GatewayPluginModel[] gwModelArray = null;
        for (int i = 0; i < csModelArray.length; i++) {
            gwModelArray = GatewayPlugins.getGateways(csModelArray[i].getVersion());
            if (gwModelArray.length > 0) {
                gateway = gwModelArray[0].getRealName();
                deployVersion = csModelArray[i].getVersion();
                break;
            }
        }
        
        // Unlike deployVersion, the display name is never written by toXML, so it always starts
        // from this default.
        deployVersionDisplayName = DEFAULT_DEPLOY_VERSION_DISPLAY_NAME;
        maintainer = DEFAULT_MAINTAINER;
        language = DEFAULT_LANGUAGE;
        voiceName = DEFAULT_VOICE_NAME;
        encoding = DEFAULT_ENCODING;
        // The boolean defaults come from message strings. Only "true", in any case, gives true,
        // and any other text gives false.
        subdialogEnabled = DEFAULT_SUBDIALOG_ENABLED;
        sessionTimeout = DEFAULT_SESSION_TIMEOUT;
        userManagementEnabled = DEFAULT_USER_MANAGEMENT_ENABLED;
        userManagementDB = DEFAULT_USER_MANAGEMENT_DB;
        userManagementJNDI = DEFAULT_USER_MANAGEMENT_JNDI;
        // A fresh list is built on each call, so separate settings objects do not share LoggerData
        // instances.
        loggerDataList = getDefaultLoggerDataList();
    }
    
    /**
     * @return the deployVersionDisplayName
     */
    public String getDeployVersionDisplayName() {
        return deployVersionDisplayName;
    }
    
    /**
     * @param deployVersionDisplayName the deployVersionDisplayName to set
     */
    public void setDeployVersionDisplayName(String deployVersionDisplayName) {
        this.deployVersionDisplayName = deployVersionDisplayName;
    }
    
    /**
     * @return the deployVersion
     */
    public String getDeployVersion() {
        return deployVersion;
    }
    
    /**
     * @param deployVersion the deployVersion to set
     */
    public void setDeployVersion(String deployVersion) {
        this.deployVersion = deployVersion;
    }
    
    /**
     * @return the maintainer
     */
    public String getMaintainer() {
        return maintainer;
    }
    
    /**
     * @param maintainer the maintainer to set
     */
    public void setMaintainer(String maintainer) {
        this.maintainer = maintainer;
    }
    
    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }
    
    /**
     * @return the voiceName
     */
    public String getVoiceName() {
        return voiceName;
    }
    
    /**
     * @param voiceName the voiceName to set
     */
    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
    
    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }
    
    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    /**
     * @return true if subdialog is enabled
     */
    public boolean isSubdialogEnabled() {
        return subdialogEnabled;
    }
    
    /**
     * @param subdialogEnabled whether or not to enable subdialog
     */
    public void markSubdialogEnabled(boolean subdialogEnabled) {
        this.subdialogEnabled = subdialogEnabled;
    }
    
    /**
     * @return the sessionTimeout
     */
    public String getSessionTimeout() {
        return sessionTimeout;
    }
    
    /**
     * @param sessionTimeout the sessionTimeout to set
     */
    public void setSessionTimeout(String sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }
    
    /**
     * @return the gateway
     */
    public String getGateway() {
        return gateway;
    }
    
    /**
     * @param gateway the gateway to set
     */
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
    
    /**
     * @return true if user management is enabled
     */
    public boolean isUserManagementEnabled() {
        return userManagementEnabled;
    }
    
    /**
     * @param userManagementEnabled whether or not to enable user management
     */
    public void markUserManagementEnabled(boolean userManagementEnabled) {
        this.userManagementEnabled = userManagementEnabled;
    }

    /**
     * @return the userManagementDB
     */
    public String getUserManagementDB() {
        return userManagementDB;
    }

    /**
     * @param userManagementDB the userManagementDB to set
     */
    public void setUserManagementDB(String userManagementDB) {
        this.userManagementDB = userManagementDB;
    }

    /**
     * @return the userManagementJNDI
     */
    public String getUserManagementJNDI() {
        return userManagementJNDI;
    }

    /**
     * @param userManagementJNDI the userManagementJNDI to set
     */
    public void setUserManagementJNDI(String userManagementJNDI) {
        this.userManagementJNDI = userManagementJNDI;
    }
    
    /**
     * @return the List of LoggerData objects associated with this project
     */
    public List<LoggerData> getLoggerDataList() {
        return loggerDataList;
    }
    
    /**
     * @param loggerDataList the List of LoggerData to set
     */
    public void setLoggerDataList(List<LoggerData> loggerDataList) {
        this.loggerDataList = loggerDataList;
    }
    
    /**
     * Returns a <code>Node</code> containing the XML representation of this general settings.
     * 
     * @param doc the <code>Document</code> to use in order to create a new <code>Node</code>
     */
    @Override
    public Node toXML(Document doc) {
        // fromXML looks each child up by tag name, so the order written here is not relied on when
        // reading. The deploy version display name is not written.
        Element generalSettingsElement = doc.createElement("general_settings"); //$NON-NLS-1$
        
        Element deployVersionElement = doc.createElement("deploy_version"); //$NON-NLS-1$
        deployVersionElement.appendChild(doc.createTextNode(getDeployVersion()));
        generalSettingsElement.appendChild(deployVersionElement);
        
        Element maintainerElement = doc.createElement("maintainer"); //$NON-NLS-1$
        maintainerElement.appendChild(doc.createTextNode(getMaintainer()));
        generalSettingsElement.appendChild(maintainerElement);
        
        Element languageElement = doc.createElement("language"); //$NON-NLS-1$
        languageElement.appendChild(doc.createTextNode(getLanguage()));
        generalSettingsElement.appendChild(languageElement);
        
        Element voiceNameElement = doc.createElement("voice_name"); //$NON-NLS-1$
        voiceNameElement.appendChild(doc.createTextNode(getVoiceName()));
        generalSettingsElement.appendChild(voiceNameElement);
        
        Element encodingElement = doc.createElement("encoding"); //$NON-NLS-1$
        encodingElement.appendChild(doc.createTextNode(getEncoding()));
        generalSettingsElement.appendChild(encodingElement);
        
        Element subdialogElement = doc.createElement("subdialog"); //$NON-NLS-1$
        // Written as "true" or "false", which Boolean.valueOf reads back in fromXML.
        subdialogElement.appendChild(doc.createTextNode(Boolean.toString(isSubdialogEnabled())));
        generalSettingsElement.appendChild(subdialogElement);
        
        Element sessionTimeoutElement = doc.createElement("session_timeout"); //$NON-NLS-1$
        sessionTimeoutElement.appendChild(doc.createTextNode(getSessionTimeout()));
        generalSettingsElement.appendChild(sessionTimeoutElement);
        
        Element gatewayElement = doc.createElement("gateway"); //$NON-NLS-1$
        gatewayElement.appendChild(doc.createTextNode(getGateway()));
        generalSettingsElement.appendChild(gatewayElement);

        // The element is written only when user management is on, and fromXML treats its presence
        // as the on switch. The DB and JNDI values of a disabled project are therefore not saved.
        if (isUserManagementEnabled()) {
            Element userManagementElement = doc.createElement("user_management"); //$NON-NLS-1$
            userManagementElement.setAttribute("database", getUserManagementDB()); //$NON-NLS-1$
            userManagementElement.appendChild(doc.createTextNode(getUserManagementJNDI()));
            generalSettingsElement.appendChild(userManagementElement);
        }
        
        // The loggers element is always written, even with no loggers. fromXML replaces the list
        // whether or not it is present.
        Element loggersElement = doc.createElement("loggers"); //$NON-NLS-1$
        generalSettingsElement.appendChild(loggersElement);
        
        List<LoggerData> loggerList = getLoggerDataList();
        int loggerListSize = loggerList.size();
        
        for (int i = 0; i < loggerListSize; i++) {
            LoggerData loggerData = loggerList.get(i);
            
            Element loggerElement = doc.createElement("logger"); //$NON-NLS-1$
            loggerElement.setAttribute("name", loggerData.getName()); //$NON-NLS-1$
            loggerElement.setAttribute("class", loggerData.getClassName()); //$NON-NLS-1$
            loggerElement.setAttribute("enforce_call_event_order", //$NON-NLS-1$
                    Boolean.toString(loggerData.getEnforceCallEventOrder()));
            
            // config_file is written only when the include flag is set. On read, its absence
            // clears the flag, name and content, so a name or content held with the flag off is
            // lost after a save and load.
            if (loggerData.getIncludeConfigurationFile()) {
                Element loggerConfigFileElement = doc.createElement("config_file"); //$NON-NLS-1$
                loggerConfigFileElement.setAttribute("name", loggerData.getConfigurationFileName()); //$NON-NLS-1$
                // CDATA keeps markup characters in the configuration content literal instead of
                // escaping them.
                loggerConfigFileElement.appendChild(doc.createCDATASection(loggerData.getConfigurationFileContent()));
                loggerElement.appendChild(loggerConfigFileElement);
            }
            
            loggersElement.appendChild(loggerElement);
        }
        
        return generalSettingsElement;
    }
    
    /**
     * Parses a <code>Node</code>, creating the general settings corresponding to the XML contained in 
     * the <code>Node</code>.
     * 
     * @param node the <code>Node</code> to parse
     */
    @Override
    public void fromXML(Node node) {
        // Anything other than an element node is ignored and leaves every setting unchanged.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element generalSettingsElement = (Element) node;
            
            // Without a value, the current deploy version stays as it was.
            Element deployVersionElement = (Element) XMLUtilities.getChildTag("deploy_version", generalSettingsElement); //$NON-NLS-1$
            String deployVersion = XMLUtilities.getTagValue(deployVersionElement);
            if (deployVersion != null) {
                setDeployVersion(deployVersion);
            }
            
            // Each setting below is overwritten only when a value is found. Otherwise it keeps
            // what it held before this call, such as a value set by initDefaults.
            Element maintainerElement = (Element) XMLUtilities.getChildTag("maintainer", generalSettingsElement); //$NON-NLS-1$
            String maintainer = XMLUtilities.getTagValue(maintainerElement);
            if (maintainer != null) {
                setMaintainer(maintainer);
            }
            
            Element languageElement = (Element) XMLUtilities.getChildTag("language", generalSettingsElement); //$NON-NLS-1$
            String language = XMLUtilities.getTagValue(languageElement);
            if (language != null) {
                setLanguage(language);
            }
            
            Element voiceNameElement = (Element) XMLUtilities.getChildTag("voice_name", generalSettingsElement); //$NON-NLS-1$
            String voiceName = XMLUtilities.getTagValue(voiceNameElement);
            if (voiceName != null) {
                setVoiceName(voiceName);
            }
            
            Element encodingElement = (Element) XMLUtilities.getChildTag("encoding", generalSettingsElement); //$NON-NLS-1$
            String encoding = XMLUtilities.getTagValue(encodingElement);
            if (encoding != null) {
                setEncoding(encoding);
            }
            
            Element subdialogElement = (Element) XMLUtilities.getChildTag("subdialog", generalSettingsElement); //$NON-NLS-1$
            String subdialog = XMLUtilities.getTagValue(subdialogElement);
            if (subdialog != null) {
                // Only "true", in any case, enables subdialogs. Any other text disables them.
                markSubdialogEnabled(Boolean.valueOf(subdialog));
            }
            
            Element sessionTimeoutElement = (Element) XMLUtilities.getChildTag("session_timeout", generalSettingsElement); //$NON-NLS-1$
            String sessionTimeout = XMLUtilities.getTagValue(sessionTimeoutElement);
            if (sessionTimeout != null) {
                setSessionTimeout(sessionTimeout);
            }
            
            Element gatewayElement = (Element) XMLUtilities.getChildTag("gateway", generalSettingsElement); //$NON-NLS-1$
            String gateway = XMLUtilities.getTagValue(gatewayElement);
            if (gateway != null) {
                setGateway(gateway);
            }   
            
            // The presence of this element turns user management on. Its absence does not turn it
            // off, and the flag, DB and JNDI keep their earlier values.
            Element userManagementElement = (Element) XMLUtilities.getChildTag("user_management", generalSettingsElement); //$NON-NLS-1$
            if (userManagementElement != null) {
                markUserManagementEnabled(true);
                
                String userManagementDB = userManagementElement.getAttribute("database"); //$NON-NLS-1$
                if (userManagementDB != null) {
                    setUserManagementDB(userManagementDB);
                }
                
                String userManagementJNDI = XMLUtilities.getTagValue(userManagementElement);
                if (userManagementJNDI != null) {
                    setUserManagementJNDI(userManagementJNDI);
                }
            }
            
            // The logger list is always replaced. A missing loggers element yields an empty list,
            // not the default loggers.
            List<LoggerData> loggerDataList = new ArrayList<LoggerData>();
            
            Element loggersElement = (Element) XMLUtilities.getChildTag("loggers", generalSettingsElement); //$NON-NLS-1$
            if (loggersElement != null) {
                // getElementsByTagName matches logger elements at any depth below loggers, in
                // document order, not only direct children.
                NodeList loggerList = loggersElement.getElementsByTagName("logger"); //$NON-NLS-1$
                int loggerListSize = loggerList.getLength();
                
                for (int i = 0; i < loggerListSize; i++) {
                    Element loggerElement = (Element) loggerList.item(i);
                    
                    // Starts from LoggerData's defaults, so any attribute not read leaves an empty
                    // string or a false flag.
                    LoggerData loggerData = new LoggerData();
                    
                    String name = loggerElement.getAttribute("name"); //$NON-NLS-1$
                    if (name != null) {
                        loggerData.setName(name);
                    }
                    
                    String className = loggerElement.getAttribute("class"); //$NON-NLS-1$
                    if (className != null) {
                        loggerData.setClassName(className);
                    }
                    
                    String enforceCallEventOrder = loggerElement.getAttribute("enforce_call_event_order"); //$NON-NLS-1$
                    if (enforceCallEventOrder != null) {
                        loggerData.setEnforceCallEventOrder(Boolean.valueOf(enforceCallEventOrder));
                    }
                    
                    Element loggerConfigFileElement = (Element) XMLUtilities.getChildTag("config_file", loggerElement); //$NON-NLS-1$
                    
                    // The presence of config_file alone sets the include flag. This matches toXML,
                    // which writes the element only when the flag is set.
                    if (loggerConfigFileElement != null) {
                        loggerData.setIncludeConfigurationFile(true);
                        
                        String configurationFileName = loggerConfigFileElement.getAttribute("name"); //$NON-NLS-1$
                        if (configurationFileName != null) {
                            loggerData.setConfigurationFileName(configurationFileName);
                        }
                        
                        String configurationFileContent = XMLUtilities.getTagValue(loggerConfigFileElement);
                        if (configurationFileContent != null) {
                            loggerData.setConfigurationFileContent(configurationFileContent);
                        }
                    } else {
                        loggerData.setIncludeConfigurationFile(false);
                        loggerData.setConfigurationFileName(""); //$NON-NLS-1$
                        loggerData.setConfigurationFileContent(""); //$NON-NLS-1$
                    }
                    
                    loggerDataList.add(loggerData);
                }
            }
            
            setLoggerDataList(loggerDataList);
        }
    }
}
