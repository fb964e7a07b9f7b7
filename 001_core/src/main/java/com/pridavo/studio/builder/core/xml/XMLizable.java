/*
 * Defines the contract for objects that write themselves into a DOM tree and read themselves back,
 * plus the element and attribute names those trees share. XMLUtilities.toXML(XMLizable, Document)
 * calls toXML with the target document and appends the returned node under the existing document
 * element, or makes it the root when the document is still empty. XMLUtilities.fromXML passes the
 * parsed document element to fromXML, and skips the call when parsing returned null. Interface
 * fields are implicitly public static final, so every implementer can use these names unqualified.
 * Writing and reading must use the same constant for a value to round-trip.
 */
package com.pridavo.studio.builder.core.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface implemented by classes that serialize themselves to and from XML.
 */
public interface XMLizable {

  // The version of the data being stored
  public final static String VERSION = "6.0.1";

  // Common Attributes
  public static final String VERSION_ATTR = "version";

  // Preference File
  public final static String PREFERENCES_TAG = "preferences";
  /**
   * These strings become the on-disk element names, so changing a value changes the file format: a
   * file written under the old name is no longer found by code that looks it up under the new one.
   * XMLUtilities.getChildTag compares node names with equals, so case and underscores must match
   * exactly.
   */
  public final static String GENERAL_PREFERENCES_TAG = "general_preferences";
  public final static String EXPAND_ELEMENTS_TAG = "expand_elements";
  public final static String EXPAND_CALLFLOW_OUTLINE_TAG = "expand_callflow_outline";
  public final static String THEME_TAG = "theme";

  // Project Preferences File
  public final static String PROJECT_PREFERENCES_TAG = "project_preferences";
  public final static String PROJECT_SETTINGS_TAG = "project_settings";
  public final static String AUDIO_SETTINGS_TAG = "audio_settings";
  public final static String ERROR_MESSAGE_TAG = "error_message";
  /**
   * The value "uri" is also used by SUSPENDED_MESSAGE_URI_ATTR and STATIC_AUDIO_URI_ATTR. An
   * attribute belongs to the element that carries it, so the reuse does not clash. Separate
   * constants let each element's attribute name change on its own.
   */
  public final static String ERROR_MESSAGE_URI_ATTR = "uri";
  public final static String SUSPENDED_MESSAGE_TAG = "suspended_message";
  public final static String SUSPENDED_MESSAGE_URI_ATTR = "uri";
  public final static String INITIAL_ON_HOLD_TAG = "initial_on_hold";
  public final static String MAIN_ON_HOLD_TAG = "main_on_hold";
  /**
   * The same string is used as an attribute name by STATIC_AUDIO_DEFAULT_PATH_ATTR and
   * SIS_RECORDED_AUDIO_DEFAULT_PATH_ATTR. DOM attributes are not returned by getChildNodes, so
   * getChildTag with this name finds only the element, never those attributes.
   */
  public final static String DEFAULT_AUDIO_PATH_TAG = "default_audio_path";
  public final static String ENDPOINT_SETTINGS_TAG = "endpoint_settings";
  
  public final static String APP_START_TAG = "app_start";
  public final static String APP_START_ERROR_CANCELS_DEPLOY_ATTR = "error_cancels_deploy";
  public final static String APP_END_TAG = "app_end";
  public final static String CALL_START_TAG = "call_start";
  /**
   * CALL_END_TYPE_ATTR holds the same "type" value. Which one applies is decided only by whether
   * the attribute sits on call_start or call_end.
   */
  public final static String CALL_START_TYPE_ATTR = "type";
  public final static String CALL_START_RUN_IN_BACKGROUND_ATTR = "run_in_background";
  public final static String CALL_END_TAG = "call_end";
  public final static String CALL_END_TYPE_ATTR = "type";  
  
  public final static String GENERAL_SETTINGS_TAG = "general_settings";
  public final static String DEPLOY_VERSION_TAG = "deploy_version";
  public final static String MAINTAINER_TAG = "maintainer";
  public final static String LANGUAGE_TAG = "language";
  public final static String VOICE_NAME_TAG = "voice_name";
  public final static String ENCODING_TAG = "encoding";
  public final static String SUBDIALOG_TAG = "subdialog";
  public final static String SESSION_TIMEOUT_TAG = "session_timeout";
  public final static String ASR_ENABLED_TAG = "asr_enabled";
  public final static String TTS_ENABLED_TAG = "tts_enabled";
  public final static String ASR_ENGINE_TAG = "asr_engine";
  public final static String TTS_ENGINE_TAG = "tts_engine";
  public final static String CACHING_TAG = "caching";
  public final static String GATEWAY_TAG = "gateway";
  public final static String USER_MANAGEMENT_TAG = "user_management";
  public final static String USER_MANAGEMENT_DB_ATTR = "database";
  
  public final static String LOGGERS_TAG = "loggers";
  public final static String LOGGER_TAG = "logger";
  /**
   * LOGGER_CONFIG_FILE_NAME_ATTR also holds "name", but on the config_file element rather than on
   * logger. Reading it from the wrong node gives that node's attribute, not an error.
   */
  public final static String LOGGER_NAME_ATTR = "name";
  public final static String LOGGER_CLASS_ATTR = "class";
  public final static String LOGGER_ENFORCE_CALL_EVENT_ORDER_ATTR = "enforce_call_event_order";
  public final static String LOGGER_CONFIG_FILE_TAG = "config_file";
  public final static String LOGGER_CONFIG_FILE_NAME_ATTR = "name";
  
  // Logger Settings File Tags
  public final static String LOGGER_ACTIVITY_TAG = "activity_logger";
  public final static String LOGGER_ERROR_TAG = "error_logger";
  public final static String LOGGER_DEBUG_TAG = "debug_logger";

  public final static String ROOT_DOC_SETTINGS_TAG = "root_doc_settings";
  public final static String VXML_PROP_TAG = "vxml_property";
  public final static String VXML_PROP_NAME_ATTR = "name";
  public final static String VXML_VAR_TAG = "vxml_variable";
  public final static String VXML_VAR_NAME_ATTR = "name";
  
  public final static String JAVASCRIPT_TAG = "javascript";
  public final static String JAVASCRIPT_NAME_ATTR = "name";

  public final static String CALLFLOW_TAG = "callflow";
  public final static String CALLFLOW_ID_ATTR = "id";
  public final static String PAGE_TAG = "page";
  public final static String PAGE_ID_ATTR = "id";
  public final static String PAGE_NAME_ATTR = "name";
  public final static String PAGE_CLOSED_ATTR = "closed";
  /**
   * A page can hold several children with this name. getChildTag returns only the first child
   * whose name matches, so reading all of them needs a loop over getChildNodes rather than
   * getChildTag.
   */
  public final static String ELEMENT_TAG = "element";
  public final static String ELEMENT_ID_ATTR = "id";
  public final static String ELEMENT_TYPE_ATTR = "type";
  public final static String ELEMENT_NAME_ATTR = "name";
  public final static String ELEMENT_SRC_ATTR = "src";
  public final static String ELEMENT_DEFAULT_ENTRY_ATTR = "default_entry";
  public final static String ELEMENT_ERROR_ATTR = "error";
  public final static String ELEMENT_START_OF_CALL_ATTR = "start_of_call";
  /**
   * This attribute has the same value as SKIPPED_TAG. Attributes are not child nodes in DOM, so
   * getChildTag("skipped", node) finds only a skipped child element, never this attribute.
   */
  public final static String ELEMENT_SKIPPED_ATTR = "skipped";
  public final static String ELEMENT_WIDTH_ATTR = "width";
  public final static String ELEMENT_HEIGHT_ATTR = "height";
  /**
   * The x and y values are also used by BENDPOINT_X_ATTR and BENDPOINT_Y_ATTR. Here they sit on an
   * element node, there on a bendpoint node.
   */
  public final static String ELEMENT_X_ATTR = "x";
  public final static String ELEMENT_Y_ATTR = "y";
  
  public final static String APP_TRANSFER_TAG = "app_transfer";
  public final static String APP_TRANSFER_DESTINATION_ATTR = "destination";
  public final static String PAGE_CONNECTOR_TAG = "page_connector";
  public final static String PAGE_CONNECTOR_TARGET_ATTR = "target";
  public final static String COMMENT_TAG = "comment";
  public final static String EXIT_STATES_TAG = "exit_states";
  public final static String EXIT_STATE_TAG = "exit_state";
  public final static String EXIT_STATE_NAME_ATTR = "name";
  public final static String EXIT_STATE_TARGET_ATTR = "target";
  public final static String BENDPOINT_TAG = "bendpoint";
  public final static String BENDPOINT_DIM1_TAG = "dim1";
  public final static String BENDPOINT_DIM2_TAG = "dim2";
  public final static String BENDPOINT_X_ATTR = "x";
  public final static String BENDPOINT_Y_ATTR = "y";
  public final static String ACTION_TAG = "action";
  /**
   * DECISION_SOURCE_TAG and VXML_INSERT_SOURCE_TAG also equal "source". getChildTag("source",
   * parent) returns the first source child of whatever parent it is given, so the parent node
   * alone decides which meaning is read.
   */
  public final static String ACTION_SOURCE_TAG = "source";
  public final static String ACTION_SOURCE_TYPE_ATTR = "type";
  public final static String DECISION_TAG = "decision";
  public final static String DECISION_SOURCE_TAG = "source";
  public final static String DECISION_SOURCE_TYPE_ATTR = "type";  
  public final static String VXML_INSERT_TAG = "vxml_insert";
  public final static String VXML_INSERT_SOURCE_TAG = "source";
  public final static String VXML_INSERT_ALL_DATA_TAG = "include_all_data";
  public final static String VXML_INSERT_TELEPHONY_INFO_TAG = "include_telephony_info";
  public final static String VXML_INSERT_CALL_DATA_TAG = "include_call_data";
  public final static String VXML_INSERT_ELEMENT_HISTORY_TAG = "include_element_history";  
  public final static String VXML_INSERT_CURRENT_USER_INFO_TAG = "include_current_user_info";  
  public final static String HOTEVENT_TAG = "hotevent";
  public final static String HOTEVENT_EVENT_TAG = "event";
  public final static String HOTEVENT_EVENT_NAME_ATTR = "name";
  /**
   * "class" is the same text as LOGGER_CLASS_ATTR, but here it names a child element. A reader
   * uses getTagValue on it, which returns the first text or CDATA child, or the default (null in
   * the one-argument form) when there is none.
   */
  public final static String HOTEVENT_EVENT_CLASS_TAG = "class";
  public final static String HOTEVENT_EVENT_HAS_EXIT_STATE_TAG = "has_exit_state";
  public final static String HOTLINK_TAG = "hotlink";
  public final static String HOTLINK_DTMF_GRAMMAR_TAG = "dtmf_grammar";
  public final static String HOTLINK_DTMF_GRAMMAR_TYPE_ATTR = "type";
  public final static String HOTLINK_SPEECH_GRAMMAR_TAG = "speech_grammar";
  public final static String HOTLINK_SPEECH_GRAMMAR_TYPE_ATTR = "type";
  /**
   * HOTEVENT_EVENT_TAG holds the same "event" value. Lookups under a hotlink node and under a
   * hotevent node reach different children only because their parents differ.
   */
  public final static String HOTLINK_EVENT_TAG = "event";  
  /**
   * The value has no underscore, while PAGE_ENTRY_TYPE is "page_entry_type". A lookup should use
   * the constant, since "page_entry" would match neither node.
   */
  public final static String PAGE_ENTRY_TAG = "pageentry";  
  public final static String SUBDIALOG_START_TAG = "subdialog_start";
  public final static String SUBDIALOG_RETURN_TAG = "subdialog_return";
  public final static String SUBFLOW_START_TAG = "subflow_start";
  public final static String SUBFLOW_CALL_TAG = "subflow_call";
  public final static String SUBFLOW_RETURN_TAG = "subflow_return";
  /**
   * "target" is also the value of PAGE_CONNECTOR_TARGET_ATTR and EXIT_STATE_TARGET_ATTR. Each is
   * read from its own element, so changing one constant leaves the others' files readable.
   */
  public final static String SUBFLOW_CALL_TARGET_ATTR = "target";
  public final static String SUBFLOW_NAME_ATTR = "subflow_name";
  
  public final static String DEBUG_PREFERENCES_TAG = "debug_preferences";
  public final static String SUBDIALOG_INVOKE_TAG = "subdialog_invoke";
  
  // Web Service Files
  public final static String WEB_SERVICE_TAG = "web_service";
  public final static String WEB_SERVICE_WSDL_URI_OR_FILE_TAG ="uri_or_file";
  public final static String WEB_SERVICE_WSDL_FILE_LOCATION_TAG ="wsdl_file_location";
  public final static String WEB_SERVICE_ORIGINAL_WSDL_FILE_LOCATION_TAG ="original_wsdl_file_location";
  public final static String WEB_SERVICE_SERVICE_NAME_TAG = "service_name";
  public final static String WEB_SERVICE_SERVICE_NAMESPACE_TAG = "service_namespace";
  public final static String WEB_SERVICE_OPERATION_NAME_TAG = "operation_name";
  public final static String WEB_SERVICE_PORT_TAG = "port_name";
  public final static String WEB_SERVICE_REQUIRES_HTTP_AUTHENTICATION_TAG = "requires_http_authentication";
  public final static String WEB_SERVICE_USE_SUBSTITUTION_TAG = "use_substitution_for_password";  
  public final static String WEB_SERVICE_USERNAME_TAG = "username";
  public final static String WEB_SERVICE_PASSWORD_TAG = "password";
  /**
   * Unlike its neighbours this value is camel case. An equals comparison such as getChildTag's
   * matches only "encryptionType" exactly, and "encryption_type" returns null.
   */
  public final static String WEB_SERVICE_ENCRYPTION_TAG = "encryptionType";
  public final static String WEB_SERVICE_USE_PROXY_TAG = "use_proxy";  
  public final static String WEB_SERVICE_PROXY_HOST_TAG = "proxy_host";  
  public final static String WEB_SERVICE_PROXY_PORT_TAG = "proxy_port";
  public final static String WEB_SERVICE_INPUT_PARAMETER_CONFIGS_TAG = "input_parameter_configs";
  public final static String WEB_SERVICE_OUTPUT_PARAMETER_CONFIGS_TAG = "output_parameter_configs";
  public final static String WEB_SERVICE_PORT_TYPE_NAME_TAG = "port_type_name";
  public final static String WEB_SERVICE_PORT_TYPE_NAMESPACE_TAG = "port_type_namespace";
  public final static String WEB_SERVICE_CONNECT_TIMEOUT_TAG = "connect_timeout";
  public final static String WEB_SERVICE_STORE_RESPONSE_XML_ATTRIB = "store_response_xml";
  
  public final static String ACTION_ELEMENT_TAG = "action_element";
  public final static String DECISION_ELEMENT_TAG = "decision_element";
  public final static String VOICE_ELEMENT_TAG = "voice_element";
  public final static String CONFIG_TAG = "config";
  public final static String DYNAMIC_TAG = "dynamic";
  public final static String DYNAMIC_TYPE_ATTR = "type";
  public final static String DYNAMIC_BASE_CONFIG_ATTR = "base_config";
  public final static String UID_TAG = "uid";
  public final static String SETTINGS_TAG = "settings";
  public final static String SETTING_TAG = "setting";
  /**
   * SETTING_NAME_ATTR, DATA_NAME_ATTR, VXML_PROP_NAME_ATTR and several others share "name". Each
   * identifies its own element among siblings that share a tag, so a reader must pick the sibling
   * by this attribute, not by node name.
   */
  public final static String SETTING_NAME_ATTR = "name";
  public final static String AUDIO_TAG = "audio";
  
  public final static String AUDIO_GROUP_TAG = "audio_group";
  public final static String AUDIO_GROUP_NAME_ATTR = "name";
  public final static String AUDIO_GROUP_COUNT_ATTR = "count";
  public final static String AUDIO_GROUP_BARGE_IN_ATTR = "barge_in";
  /**
   * "language" is also the value of LANGUAGE_TAG, which is an element name. Here it is an
   * attribute on audio_group, and AUDIO_ITEM_LANGUAGE_ATTR puts it on audio_item. A lookup by node
   * name never confuses the two kinds.
   */
  public final static String AUDIO_GROUP_LANGUAGE_ATTR = "language";
  public final static String AUDIO_ITEM_TAG = "audio_item";
  public final static String AUDIO_ITEM_NAME_ATTR = "name";
  public final static String AUDIO_ITEM_TYPE_ATTR = "type";
  public final static String AUDIO_ITEM_LANGUAGE_ATTR = "language";
  public final static String AUDIO_ITEM_NOTES_TAG = "audio_item_notes";
  public final static String AUDIO_ITEM_CONFIG_TAG = "audio_item_config";
  public final static String AUDIO_ITEM_CONFIG_VIEW_ID_ATTR = "view_id";  
  public final static String AUDIO_ITEM_CONFIG_EXTRA_DATA_TAG = "extra_data";
  public final static String AUDIO_ITEM_CONFIG_EXTRA_DATA_NAME_ATTR = "name";
  public final static String STATIC_AUDIO_TAG = "static";
  public final static String STATIC_AUDIO_URI_ATTR = "uri";
  public final static String STATIC_AUDIO_DEFAULT_PATH_ATTR = "default_audio_path";
  public final static String SIS_TAG = "say_it_smart";
  public final static String SIS_TYPE_ATTR = "type";
  public final static String SIS_INPUT_FORMAT_ATTR = "input_format";
  public final static String SIS_OUTPUT_FORMAT_ATTR = "output_format";
  public final static String SIS_RECORDED_AUDIO_TAG = "recorded_audio";
  /**
   * SIS_RECORDED_AUDIO_TYPE_ATTR, AUDIO_ITEM_TYPE_ATTR and SIS_TYPE_ATTR all use "type" on
   * different elements. Only the node they are read from tells them apart.
   */
  public final static String SIS_RECORDED_AUDIO_DEFAULT_PATH_ATTR = "default_audio_path";
  public final static String SIS_RECORDED_AUDIO_FILESET_ATTR = "fileset";
  public final static String SIS_RECORDED_AUDIO_TYPE_ATTR = "type";  

  public final static String LOG_TAG = "log";
  public final static String VXML_PROPERTIES_TAG = "vxml_properties";
  
  // Export Data Sections
  public final static String ELEMENT_DATA_TAG = "element_data";
  public final static String SESSION_DATA_TAG = "session_data";
  public final static String FROM_ELEMENT_DATA_TAG = "from_element_data";
  public final static String FROM_SESSION_DATA_TAG = "from_session_data";
  
  // Export Data Attributes
  public final static String DATA_TAG = "data";
  public final static String DATA_NAME_ATTR = "name";
  public final static String DATA_TYPE_ATTR = "type";
  public final static String DATA_CREATE_WHEN_ATTR = "create_when";
  public final static String DATA_STORABLE_ATTR = "storable";
  public final static String DATA_ELEMENT_ID_ATTR = "element_id";
  /**
   * This child element shares its text with ELEMENT_SKIPPED_ATTR. Because attributes are not child
   * nodes in DOM, getChildTag with this name returns the element or null, never the attribute.
   */
  public final static String SKIPPED_TAG = "skipped";
  public final static String SKIPPED_EXIT_STATE_ATTR = "exit_state";
  public final static String ARGUMENT_DATA_TAG = "argument_data";
  public final static String INPUT_DATA_TAG = "input_data";
  public final static String RETURN_DATA_TAG = "return_data";
  public final static String INPUT_VAR_TAG = "input_var";
  public final static String PAGE_ENTRY_TYPE = "page_entry_type";
  public final static String LOCAL_HOTLINKS_TAG = "local_hotlinks";
  public final static String LOCAL_HOTLINK_TAG = "local_hotlink";
  /**
   * Unlike the many *_NAME_ATTR constants with the value "name", this one names a child element.
   * Its value is therefore read with getTagValue, which yields the first text or CDATA child and
   * falls back to the default when the element is empty.
   */
  public final static String LOCAL_HOTLINK_NAME_TAG = "name";
  public final static String LOCAL_HOTLINK_DTMF_GRAMMAR_TYPE_TAG = "dtmf_grammar_type";
  public final static String LOCAL_HOTLINK_DTMF_GRAMMAR_VALUE_TAG = "dtmf_grammar_value";
  public final static String LOCAL_HOTLINK_SPEECH_GRAMMAR_TYPE_TAG = "speech_grammar_type";
  public final static String LOCAL_HOTLINK_SPEECH_GRAMMAR_VALUE_TAG = "speech_grammar_value";
  public final static String LOCAL_HOTLINK_THROWS_EVENT_TAG = "throws_event";
  public final static String LOCAL_HOTLINK_EVENT_NAME_TAG = "event_name";
  public final static String LOCAL_EVENTS_TAG = "local_events";
  public final static String LOCAL_EVENT_TAG = "local_event";
  public final static String EVENT_LIST_TAG = "eventlist";
  /**
   * "type" here is an element name, while every *_TYPE_ATTR constant with the same text is an
   * attribute. getChildTag("type", parent) therefore finds only this kind of node.
   */
  public final static String EVENT_TYPE_TAG = "type";
  
  // Metadata
  public final static String METADATA_TAG = "metadata";
  /**
   * The value equals DATA_TAG. Under a metadata node getChildTag returns the first data child of
   * that node, so the two uses stay apart only as long as readers start from the right parent.
   */
  public final static String METADATA_DATA_TAG = "data";
  public final static String METADATA_DATA_ROLE_ATTR = "role";
  public final static String METADATA_DATA_USER_ATTR = "user";
  public final static String METADATA_DATA_NAME_ATTR = "name";

  public final static String THROW_EXCEPTION_TAG = "throw";
  /**
   * getChildTag compares whole node names, so "connector" never matches a page_connector child,
   * and PAGE_CONNECTOR_TAG never matches a connector child.
   */
  public final static String CONNECTOR_TAG = "connector";

	/**
	 * Serialize this object to an XML node.
	 *
	 * @param doc  The XML document.
	 *
	 * @return The root node of the serialized object.
   */
  public Node toXML(Document doc);
  
	/**
	 * Deserialize this object from an XML node.
	 *
	 * @param parent  The root node of the object.
	 */
	public void fromXML(Node parent);    
}
