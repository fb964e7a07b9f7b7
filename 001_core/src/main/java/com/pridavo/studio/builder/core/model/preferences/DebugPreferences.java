package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.AESEncryptor;
import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Preferences model to save and load the debug preferences.
 */
@SuppressWarnings("PMD.PreserveStackTrace")
public class DebugPreferences extends PreferencesModel
{

	/**
	 * These defaults come from message resources and are later read with Boolean.parseBoolean. Any
	 * text other than "true", in any case, gives false.
	 */
	public static final String DEFAULT_ASR_ENABLED = CoreMessages.getString("GeneralPreferences.default_asr_enabled");
	public static final String DEFAULT_TTS_ENABLED = CoreMessages.getString("GeneralPreferences.default_tts_enabled");
	public static final String DEFAULT_ASR_ENGINE = CoreMessages.getString("GeneralPreferences.default_asr_engine");
	public static final String DEFAULT_TTS_ENGINE = CoreMessages.getString("GeneralPreferences.default_tts_engine");
	public static final String DEFAULT_CON_ACT_LOG_ENABLED = CoreMessages.getString("GeneralPreferences.default_console_act_log_enabled");
	public static final String DEFAULT_CON_ERR_LOG_ENABLED = CoreMessages.getString("GeneralPreferences.default_console_err_log_enabled");
	public static final String DEFAULT_CON_DBG_LOG_ENABLED = CoreMessages.getString("GeneralPreferences.default_console_dbg_log_enabled");		
	
	// String resources for context service
	public static final String VXML_CONTEXT_SERVICE_CONNECTION_DATA = CoreMessages.getString("GeneralPreferences.VxmlContextService.connection_data");
	/**
	 * These values are used as keys into vxml.properties, so changing a resource changes which
	 * property is read and written.
	 */
	public static final String VXML_CONTEXT_SERVICE_PROXY_URL = CoreMessages.getString("GeneralPreferences.VxmlContextService.proxy_url");
	public static final String VXML_CONTEXT_SERVICE_TIMEOUT = CoreMessages.getString("GeneralPreferences.VxmlContextService.timeout");
	public static final String VXML_CONTEXT_SERVICE_TEST_BUTTON = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_button_name");
	public static final String VXML_CONTEXT_SERVICE_TEST_STATUS = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_status_label");
	public static final String VXML_CONTEXT_SERVICE_TEST_NOT_RUNNING = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_status_not_started");
	public static final String VXML_CONTEXT_SERVICE_TEST_RUNNING = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_status_running");
	public static final String VXML_CONTEXT_SERVICE_TEST_FAILED = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_status_failed");
	public static final String VXML_CONTEXT_SERVICE_TEST_SUCCESS = CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_status_success");
	public static final String VXML_CONTEXT_SERVICE_INVALID_TIMEOUT_MESSAGE = CoreMessages.getString("GeneralPreferences.VxmlContextService.invalid_timeout_message");
	
	// Translatable GUI strings for SMS
	public static final String ERROR_TITLE = CoreMessages.getString("CorePlugin.builder_error_title");
	
	/**
	 * These SMS keys are also looked up in vxml.properties.
	 */
	public static final String SMS_URL = CoreMessages.getString("GeneralPreferences.sms.sms_url");
	public static final String SMS_API_KEY = CoreMessages.getString("GeneralPreferences.sms.api_key");
	public static final String SMS_PROXY_URL = CoreMessages.getString("GeneralPreferences.sms.sms_proxy_url");
	
	/**
	 * The path is joined with the platform's separator, for example home + "/conf/vxml.properties".
	 */
	private static final String FILE_PATH_DELIMITER = File.separator;
	private static final String AUDIUM_HOME_CONF_FOLDER = "conf"; //$NON-NLS-1$
	private static final String VXML_PROPERTIES_FILE_NAME = "vxml.properties"; //$NON-NLS-1$
	
	// messages used while saving and loading the context service properties file
	private static final String CONTEXT_SERVICE_PROPERTIES_LOAD_ERROR_DIALOG_TITLE = "Load context service properties failed";
	private static final String CONTEXT_SERVICE_PROPERTIES_LOAD_FAILED = "An error occured while loading the context service properties.";
	private static final String CONTEXT_SERVICE_PROPERTIES_SAVE_ERROR_DIALOG_TITLE = "Save context service properties failed";
	private static final String CONTEXT_SERVICE_PROPERTIES_SAVE_FAILED = "An error occured while saving the context service properties.";
	private static final String CONTEXT_SERVICE_CONNECTION_DATA_ENCRYPT_FAILED = "An error occured while encrypting Connection Data for context service.";
	private static final String CONTEXT_SERVICE_CONNECTION_DATA_DECRYPT_FAILED = "An error occured while decrypting Connection Data for context service.";
	
	// name of selected ASR engine
	private String asrEngine = DEFAULT_ASR_ENGINE;

	// name of selected TTS engine
	private String ttsEngine = DEFAULT_TTS_ENGINE;
	
	// indicates if TTS voice is active
	private boolean isTtsEnabled = Boolean.parseBoolean(DEFAULT_ASR_ENABLED);

	// indicates if ASR is available
	private boolean isAsrEnabled = Boolean.parseBoolean(DEFAULT_TTS_ENABLED);

	// indicates whether console logging of activities is enabled
	private boolean isConsoleActivityLogEnabled = Boolean.parseBoolean(DEFAULT_CON_ACT_LOG_ENABLED);
	
	// indicates whether console logging of errors is enabled
	private boolean isConsoleErrorLogEnabled = Boolean.parseBoolean(DEFAULT_CON_ERR_LOG_ENABLED);
		
	// indicates whether console debugging of activities is enabled
	private boolean isConsoleDebugLogEnabled = Boolean.parseBoolean(DEFAULT_CON_DBG_LOG_ENABLED);		
		
	// context service settings
	private String connectionData = "";
	private String proxyURL = "";
	private String timeout = "";
	
	// SMS settings
	private String smsUrl = "";
	
	private String apiKey = "";
	
	private String smsProxyUrl = "";
	
	// properties object to hold the properties of vxml.properties file
	private Properties vxmlProperties = null;
	private File vxmlPropertiesFile = null;
	private String vxmlPropertiesFilePath = null;
	// Last modified time stamp of Vxml.properties file
	private long vxmlProFileLastModified = 0;
	
	// context service timeout default and bounds
	public static final String DEFAULT_TIMEOUT = "1200";
	/**
	 * The default timeout of 1200 is the same as the lower bound, so an untouched value is always
	 * within 1200..5000.
	 */
	public static final int DEFAULT_TIMEOUT_MAX_VALUE = 5000;
	public static final int DEFAULT_TIMEOUT_MIN_VALUE = 1200;
		
	/**
	 * Standard constructor.
	 */
	public DebugPreferences()
	{

		// Building an instance reads vxml.properties from disk, and it may show an error dialog if
		// that read fails.
		initDefaults();
	}

	/**
	 * Populate preferences with default values.
	 */
	@Override
	public void initDefaults()
	{

		setAsrEngine( DEFAULT_ASR_ENGINE );
		setTtsEngine( DEFAULT_TTS_ENGINE );
		setTtsEnabled( Boolean.parseBoolean( DEFAULT_TTS_ENABLED ) );
		setAsrEnabled( Boolean.parseBoolean( DEFAULT_ASR_ENABLED));
		setActivityLoggerEnabled(Boolean.parseBoolean( DEFAULT_CON_ACT_LOG_ENABLED ));
		setErrorLoggerEnabled(Boolean.parseBoolean( DEFAULT_CON_ERR_LOG_ENABLED ));
		setDebugLoggerEnabled(Boolean.parseBoolean( DEFAULT_CON_DBG_LOG_ENABLED ));
		// Loading must come before the copy into fields, which reads from vxmlProperties. Context
		// service fields are taken from the file, not from fixed defaults. Keys missing from the
		// file leave those fields as they were.
		loadContextServiceProperties();
		setContextServicePropertiesInPreferences();
	}

	/**
	 * @return the asrEngine
	 */
	public String getAsrEngine()
	{

		return asrEngine;
	}

	/**
	 * @param asrEngine
	 *            the asrEngine to set
	 */
	public void setAsrEngine( String asrEngine )
	{

		this.asrEngine = asrEngine;
	}

	/**
	 * @return the ttsEngine
	 */
	public String getTtsEngine()
	{

		return ttsEngine;
	}

	/**
	 * @param ttsEngine
	 *            the ttsEngine to set
	 */
	public void setTtsEngine( String ttsEngine )
	{

		this.ttsEngine = ttsEngine;
	}

	/**
	 * @return the isTtsEnabled
	 */
	public boolean isTtsEnabled()
	{

		return isTtsEnabled;
	}

	/**
	 * @param isTtsEnabled
	 *            the isTtsEnabled to set
	 */
	public void setTtsEnabled( boolean isTtsEnabled )
	{

		this.isTtsEnabled = isTtsEnabled;
	}

	/**
	 * @return the isAsrEnabled
	 */
	public boolean isAsrEnabled()
	{

		return isAsrEnabled;
	}

	/**
	 * @param isAsrEnabled
	 *            the isAsrEnabled to set
	 */
	public void setAsrEnabled( boolean isAsrEnabled )
	{

		this.isAsrEnabled = isAsrEnabled;
	}

	/**
	 * @return the isConsoleActivityLogEnabled
	 */
	public boolean isActivityLoggerEnabled()
	{
		return this.isConsoleActivityLogEnabled;
	}

	/**
	 * @param isConsoleActivityLogEnabled the isConsoleActivityLogEnabled to set
	 */
	public void setActivityLoggerEnabled( boolean isConsoleActivityLogEnabled )
	{
		this.isConsoleActivityLogEnabled = isConsoleActivityLogEnabled;
	}

	/**
	 * @return the isConsoleErrorLogEnabled
	 */
	public boolean isErrorLoggerEnabled() {
		return this.isConsoleErrorLogEnabled;
	}

	/**
	 * @param isErrorLoggerEnabled the isConsoleErrorLogEnabled to set
	 */
	public void setErrorLoggerEnabled( boolean isErrorLoggerEnabled ) {
		this.isConsoleErrorLogEnabled = isErrorLoggerEnabled;
	}

	/**
	 * @return the isConsoleDebugLogEnabled
	 */
	public boolean isDebugLoggerEnabled()
	{
		return isConsoleDebugLogEnabled;
	}

	/**
	 * @param isDebugLoggerEnabled the isConsoleDebugLogEnabled to set
	 */
	public void setDebugLoggerEnabled( boolean isDebugLoggerEnabled )
	{
		this.isConsoleDebugLogEnabled = isDebugLoggerEnabled;
	}
	
	/**
	 * @return connectionData
	 */
	public String getConnectionData() {
		return connectionData;
	}

	/**
	 * @param connectionData
	 */
	public void setConnectionData(String connectionData) {
		this.connectionData = connectionData;
	}

	/**
	 * @return proxyURL
	 */
	public String getProxyURL() {
		return proxyURL;
	}
	
	/**
	 * @param proxyURL
	 */
	public void setProxyURL(String proxyURL) {
		
		// Null, empty and blank values are stored unchanged, without a scheme.
		if (proxyURL != null && !proxyURL.trim().isEmpty()) {
			String lowerCaseProxyUrl = proxyURL.toLowerCase();
			if (!lowerCaseProxyUrl.contains("http://") && !lowerCaseProxyUrl.contains("https://")) {
				proxyURL = new StringBuilder("http://").append(proxyURL).toString();
			}
		}
		this.proxyURL = proxyURL;
	}
	
	/**
	 * @return timeout
	 */
	public String getTimeout() {
		return timeout;
	}
	
	/**
	 * @param timeout
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Method to return Sms Url
	 * @return smsUrl
	 */
	public String getSmsUrl() {
		return smsUrl;
	}

	/**
	 * Method to set Sms Url
	 * @param smsUrl
	 */
	public void setSmsUrl(String smsUrl) {
		this.smsUrl = smsUrl;
	}
	
	/**
	 * Method to return Sms Proxy Url
	 * @return smsProxyUrl
	 */
	public String getSmsProxyUrl() {
		return smsProxyUrl;
	}

	/**
	 * Method to set Sms Proxy Url
	 * @param smsProxyUrl
	 */
	public void setSmsProxyUrl(String smsProxyUrl) {
		this.smsProxyUrl = smsProxyUrl;
	}

	/**
	 * Method to get API Key
	 * @return apiKey
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * Method to set Api key
	 * @param apiKey
	 */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}	
	
	/**
	 * Method for loading the context service properties from the vxml.properties file
	 */
	private void loadContextServiceProperties() {
		FileInputStream fis = null;
		try {
			// The timestamp is taken before reading so that saveContextServiceProperties can tell
			// whether the file changed after this load. For a missing file it is 0.
			vxmlProFileLastModified = getVxmlPropertiesFileLastModified();
			// A missing file throws FileNotFoundException here and ends up in the error dialog
			// below. In that case the properties object is not created on a first load.
			fis = new FileInputStream(getVxmlPropertiesFilePath());
			createVxmlPropertiesInstance();
			// load adds to the existing object. On a reload, keys already held stay unless the
			// file overrides them.
			vxmlProperties.load(fis);
		} catch (IOException ioExp) {
			CorePlugin.getDefault().displaySimpleErrorDialog(CONTEXT_SERVICE_PROPERTIES_LOAD_ERROR_DIALOG_TITLE, 
					CONTEXT_SERVICE_PROPERTIES_LOAD_FAILED);
			CorePlugin.getDefault().logError(
					99034, CONTEXT_SERVICE_PROPERTIES_LOAD_FAILED,
					ioExp);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ioExp) {
				CorePlugin.getDefault().logError(
						99034, CONTEXT_SERVICE_PROPERTIES_LOAD_FAILED,
						ioExp);
			}
		}
	}
	
	/**
	 * Method for creating the Properties object
	 */
	private void createVxmlPropertiesInstance() {
		// A single Properties instance is reused across loads and saves.
		if (vxmlProperties == null) {
			vxmlProperties = new Properties();
		}
	}
	
	
	private long getVxmlPropertiesFileLastModified() {
		// File.lastModified returns 0 when the file does not exist or cannot be read.
		return getVxmlPropertiesFile().lastModified();
	}

	/**
	 * Method for setting the properties object in preferences
	 */
	private void setContextServicePropertiesInPreferences() {
		try {
			// point the home directory properties at the Audium home
			System.setProperty("ccbu.home.dir", BuilderResources.getAudiumHome());
			System.setProperty("CVP_HOME", BuilderResources.getAudiumHome());
			// If loading failed, vxmlProperties can be null. The resulting exception is handled by
			// the catch below, and the fields keep their current values.
			String value = vxmlProperties.getProperty(VXML_CONTEXT_SERVICE_CONNECTION_DATA);
			String timeout = vxmlProperties.getProperty(VXML_CONTEXT_SERVICE_TIMEOUT);
			String proxyURL = vxmlProperties.getProperty(VXML_CONTEXT_SERVICE_PROXY_URL);

			// Only a non-empty stored value is decrypted. A null result from decrypt leaves the
			// current connection data unchanged.
			if (value != null && !value.isEmpty()) {
				String decryptedData = AESEncryptor.decrypt(vxmlProperties.getProperty(VXML_CONTEXT_SERVICE_CONNECTION_DATA));
				if (decryptedData != null) {
				setConnectionData(decryptedData);
				}
			}
			if (proxyURL != null && !proxyURL.isEmpty()) {
				setProxyURL(proxyURL);
			}
			// A missing or empty timeout falls back to DEFAULT_TIMEOUT, "1200".
			if (timeout != null && !timeout.isEmpty()) {
				setTimeout(timeout);
			} else {
				setTimeout(DEFAULT_TIMEOUT);
			}
			
		} catch (Exception e) {
			// Every failure in this method, not only decryption, is logged as this warning. No
			// dialog is shown.
			CorePlugin.getDefault().logWarning(
					99037, 
					CONTEXT_SERVICE_CONNECTION_DATA_DECRYPT_FAILED);
		}

	}
	
	/**
	 * Method to set the SMS related properties from properties file
	 */
	private void setSmsPropertiesInPreferences()
	{
		String url = vxmlProperties.getProperty(SMS_URL);
		String apiKey = vxmlProperties.getProperty(SMS_API_KEY);
		String proxyURL = vxmlProperties.getProperty(SMS_PROXY_URL);
		
		if (url != null && !url.isEmpty())
			setSmsUrl(url);
		if (apiKey != null && !apiKey.isEmpty())
			setApiKey(apiKey);
		if (proxyURL != null && !proxyURL.isEmpty())
			setSmsProxyUrl(proxyURL);
	}
	

	/**
	 * Save Context Service Properties including Connection Data, timeout and Proxy URL.
	 */
	public void saveContextServiceProperties() {
		FileOutputStream fos = null;
		try {
			// If the file changed on disk after the last load, it is reloaded first so that keys
			// written elsewhere are kept when the whole file is rewritten.
			if (vxmlProFileLastModified != getVxmlPropertiesFile().lastModified()) {
				loadContextServiceProperties();
			}
			// Opening the output stream truncates the file, so any reload has to happen before
			// this line.
			fos = new FileOutputStream(getVxmlPropertiesFilePath());
			createVxmlPropertiesInstance();
			
			// Reset the properties
			vxmlProperties.setProperty(VXML_CONTEXT_SERVICE_CONNECTION_DATA, getConnectionData());
			vxmlProperties.setProperty(VXML_CONTEXT_SERVICE_PROXY_URL, getProxyURL());
			vxmlProperties.setProperty(VXML_CONTEXT_SERVICE_TIMEOUT, getTimeout());

			try {
				String encryptedData = AESEncryptor.encrypt(getConnectionData());
				// Line breaks are removed so the encrypted value stays one continuous string.
				// CRLF, LFCR, LF and CR are each removed.
				encryptedData = encryptedData.replaceAll("(?:\\r\\n|\\n\\r|\\n|\\r)", "");
				vxmlProperties.setProperty(VXML_CONTEXT_SERVICE_CONNECTION_DATA, encryptedData);
			} catch (Exception e) {
				// An encryption failure only logs a warning, and the save still goes ahead.
				CorePlugin.getDefault().logWarning(
						99036, 
						CONTEXT_SERVICE_CONNECTION_DATA_ENCRYPT_FAILED);
			}

			// store rewrites the whole file from the Properties object. Comments and key order
			// from the original file are not kept.
			vxmlProperties.store(fos, ""); //$NON-NLS-1$
			// The new timestamp is recorded after writing so that the next save does not treat
			// this write as an outside change.
			vxmlProFileLastModified = getVxmlPropertiesFileLastModified();
		} catch (IOException ioExp) {
			CorePlugin.getDefault().displaySimpleErrorDialog(CONTEXT_SERVICE_PROPERTIES_SAVE_ERROR_DIALOG_TITLE, 
					CONTEXT_SERVICE_PROPERTIES_SAVE_FAILED);
			CorePlugin.getDefault().logError(
					99035,
					CONTEXT_SERVICE_PROPERTIES_SAVE_FAILED, ioExp);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioExp) {
				CorePlugin.getDefault().logError(
						99035,
						CONTEXT_SERVICE_PROPERTIES_SAVE_FAILED, ioExp);
			}
		}
	}

	/**
	 * Method for returning the vxml.properties file 
	 * @return
	 */
	private File getVxmlPropertiesFile() {
		// The File and its path are computed once and cached, so a later change to the home
		// directory is not picked up.
		if (vxmlPropertiesFile == null) {
			vxmlPropertiesFile = new File(getVxmlPropertiesFilePath());
		}
		return vxmlPropertiesFile;
	}

	/**
	 * Method for returning the vxml.properties file path
	 * @return
	 */
	private String getVxmlPropertiesFilePath() {
		if (vxmlPropertiesFilePath == null) {
			// The path is built from BuilderResources.getAudiumHome() as
			// home/conf/vxml.properties.
			StringBuilder vxmlPropFilePath = new StringBuilder(BuilderResources.getAudiumHome());
			vxmlPropFilePath.append(FILE_PATH_DELIMITER).append(AUDIUM_HOME_CONF_FOLDER).append(FILE_PATH_DELIMITER)
					.append(VXML_PROPERTIES_FILE_NAME);
			vxmlPropertiesFilePath = vxmlPropFilePath.toString();
		}
		return vxmlPropertiesFilePath;
	}
	
	/**
	 * Method to get the xml element from debug preferences object
	 * @param Document doc
	 * @return Node
	 */
	@Override
	public Node toXML( Document doc )
	{
		// Only engine and logger settings go to XML. Context service and SMS settings are kept in
		// vxml.properties instead.
		Element debugPreNode = doc.createElement( "debug_preferences" );

		// asr
		Element asrNode = doc.createElement( "asr_enabled" );
		asrNode.appendChild( doc.createTextNode( String.valueOf( isAsrEnabled() ) ) );
		debugPreNode.appendChild( asrNode );

		// tts
		Element ttsNode = doc.createElement( "tts_enabled" );
		ttsNode.appendChild( doc.createTextNode( String.valueOf( isTtsEnabled() ) ) );
		debugPreNode.appendChild( ttsNode );

		// asr engine
		Element asrEngineNode = doc.createElement( "asr_engine" );
		asrEngineNode.appendChild( doc.createTextNode( getAsrEngine() ) );
		debugPreNode.appendChild( asrEngineNode );

		// tts engine
		Element ttsEngineNode = doc.createElement( "tts_engine" );
		ttsEngineNode.appendChild( doc.createTextNode( getTtsEngine() ) );
		debugPreNode.appendChild( ttsEngineNode );

		// activity logger
		Element consoleActLogNode = doc.createElement( "activity_logger" );
		consoleActLogNode.appendChild( doc.createTextNode( String.valueOf( isActivityLoggerEnabled() ) ) );
		debugPreNode.appendChild( consoleActLogNode );

		// error logger
		Element consoleErrorLogNode = doc.createElement( "error_logger" );
		consoleErrorLogNode.appendChild( doc.createTextNode( String.valueOf( isErrorLoggerEnabled() ) ) );
		debugPreNode.appendChild( consoleErrorLogNode );
		
		// debug logger
		Element consoleDebugnLogNode = doc.createElement( "debug_logger" );
		consoleDebugnLogNode.appendChild( doc.createTextNode( String.valueOf( isDebugLoggerEnabled() ) ) );
		debugPreNode.appendChild( consoleDebugnLogNode );

		return debugPreNode;
	}

	/**
	 * Method to read the debug preferences data from xml node object
	 * @param Node node
	 */
	@Override
	public void fromXML( Node node )
	{

		// Nodes that are not elements are ignored, and every field keeps its current value.
		if( node.getNodeType() == Node.ELEMENT_NODE )
		{
			Element debugPreNode = (Element) node;

			// asr
			Element asrNode = (Element) XMLUtilities.getChildTag( "asr_enabled", debugPreNode );
			String asrEnabled = XMLUtilities.getTagValue( asrNode );

			// Only a tag that has a value changes a field, so missing tags keep the current
			// settings.
			if( asrEnabled != null )
			{
				setAsrEnabled( Boolean.parseBoolean( asrEnabled ) );
			}

			// tts
			Element ttsNode = (Element) XMLUtilities.getChildTag( "tts_enabled", debugPreNode );
			String ttsEnabled = XMLUtilities.getTagValue( ttsNode );

			if( ttsEnabled != null )
			{
				setTtsEnabled( Boolean.parseBoolean( ttsEnabled ) );
			}

			// asr engine
			Element asrEngineNode = (Element) XMLUtilities.getChildTag( "asr_engine", debugPreNode );
			String asrEngine = XMLUtilities.getTagValue( asrEngineNode );

			if( asrEngine != null )
			{
				setAsrEngine( asrEngine );
			}

			// tts engine
			Element ttsEngineNode = (Element) XMLUtilities.getChildTag( "tts_engine", debugPreNode );
			String ttsEngine = XMLUtilities.getTagValue( ttsEngineNode );

			if( ttsEngine != null )
			{
				setTtsEngine( ttsEngine );
			}
		
			// activity log
			Element consoleActLogNode = (Element) XMLUtilities.getChildTag( "activity_logger", debugPreNode );
			String consoleActLogEnabled = XMLUtilities.getTagValue( consoleActLogNode );

			if( consoleActLogEnabled != null )
			{
				 setActivityLoggerEnabled( Boolean.parseBoolean( consoleActLogEnabled ) );
			}

			// error log
			Element consoleErrorLogNode = (Element) XMLUtilities.getChildTag( "error_logger", debugPreNode );
			String consoleErrorLogEnabled = XMLUtilities.getTagValue( consoleErrorLogNode );

			if( consoleErrorLogEnabled != null )
			{
				setErrorLoggerEnabled(Boolean.parseBoolean( consoleErrorLogEnabled ));
			}
			
			// debug log
			Element consoleDebugLogNode = (Element) XMLUtilities.getChildTag( "debug_logger", debugPreNode );
			String consoleDebugLogEnabled = XMLUtilities.getTagValue( consoleDebugLogNode );

			if( consoleDebugLogEnabled != null )
			{
				setDebugLoggerEnabled(Boolean.parseBoolean( consoleDebugLogEnabled ));
			}
		}
	}
}
