package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.xml.XMLizable;

import java.beans.PropertyChangeSupport;

/**
 * this is the base class for the type of configs which will be instantiated from the ConfigFactorySingleton
 *  
 * 
 */
public abstract class ConfigModel implements XMLizable{
  
  /**
   * support for property change listeners
   */
  protected PropertyChangeSupport support;
  
  /**
   * the property used to register whether this ConfigModel is dynamic or not.
   */
  public static final String DYNAMIC_CHECK = "_dynamic_Check";

  /**
   * this defines the type of dynamic this ConfigModel is of 
   */
  public static final String DYNAMIC_TYPE = "_dynamic_Type";

  /**
   * @see ConfigModel#DYNAMIC_TYPE
   */
  public static final String DYNAMIC_SRC = "_dynamic_Src";

  /**
   * @see ConfigModel#DYNAMIC_CHECK
   */
  public static final String HAS_BASE_CONFIG = "_has_Base_Config";
  
  /**
   * the property used to register whether this ConfigModel has a uid or not.
   */
  public static final String HAS_UID = "_has_UID";
  
  /**
   * this is the unique identifier that will be used for this ConfigModel, must be unique within the callflow
   */
  public static final String UID = "_uid";
  
  /**
   * string representing the config's action type
   */
  public static final String ACTION_TYPE = "_action_Type";
  
  /**
   * string representing the config's current source
   */
  public static final String ACTION_SRC = "_action_Src";

  /**
   * defines the type of decision 
   */
  public static final String DECISION_TYPE = "_decision_Type";

  /**
   * the valid property used to register for changes in the decision url 
   */
  public static final String DECISION_SRC = "_decision_Src";
  
  /**
   * the valid property used to register for changes in the decision xml 
   */
  public static final String DECISION_XML = "_decision_XML";
  
  /**
   * the property used to register for changes in the VXML Insert source url
   */
  public static final String VXML_INSERT_SRC = "_vxml_Insert_Src";
  
  /**
   * the property used to register for changes in the VXML Insert All Data flag
   */
  public static final String VXML_INSERT_ALL_DATA = "_vxml_Insert_All_Data";
  
  /**
   * the property used to register for changes in the VXML Insert Insert Telephony Info
   */
  public static final String VXML_INSERT_TELEPHONY_INFO = "_vxml_Insert_Telephony_Info";

  /**
   * the property used to register for changes in the VXML Insert Insert Call Data
   */
  public static final String VXML_INSERT_CALL_DATA = "_vxml_Insert_Call_Data";

  /**
   * the property used to register for changes in the VXML Insert Insert Element History
   */
  public static final String VXML_INSERT_ELEMENT_HISTORY = "_vxml_Insert_Element_History";

  /**
   * the property used to register for changes in the VXML Insert Insert Current User Info
   */
  public static final String VXML_INSERT_CURRENT_USER_INFO = "_vxml_Insert_Current_User_Info";

  /**
   * the property used to register for changes in the hotevent event name
   */
  public static final String HOTEVENT_EVENT_NAME = "_hotevent_Event_Name";
  
  /**
   * the property used to register for changes in the hotevent class name
   */
  public static final String HOTEVENT_CLASS_NAME = "_hotevent_Class_Name";
  
  /**
   * the property used to register for changes in the hotevent has exit state
   */
  public static final String HOTEVENT_HAS_EXIT_STATE = "_hotevent_Has_Exit_State";

  /**
   * the property used to register for changes in the hotlink dtmf grammar type
   */
  public static final String HOTLINK_DTMF_GRAMMAR_TYPE = "_hotlink_Dtmf_Grammar_Type";

  /**
   * the property used to register for changes in the hotlink dtmf grammar
   */
  public static final String HOTLINK_DTMF_GRAMMAR = "_hotlink_Dtmf_Grammar";

  /**
   * the property used to register for changes in the hotlink speech grammar type
   */
  public static final String HOTLINK_SPEECH_GRAMMAR_TYPE = "_hotlink_Speech_Grammar_Type";

  /**
   * the property used to register for changes in the hotlink speech grammar
   */
  public static final String HOTLINK_SPEECH_GRAMMAR = "_hotlink_Speech_Grammar";

  /**
   * the property used to register for changes in the hotlink is event thrown
   */
  public static final String HOTLINK_IS_EVENT_THROWN = "_hotlink_Is_Event_Thrown";

  /**
   * the property used to register for changes in the hotlink event to throw
   */
  public static final String HOTLINK_EVENT_TO_THROW = "_hotlink_Event_To_Throw";

  /**
   * the property used to register for changes in the destination
   */
  public static final String APP_TRANSFER_DESTINATION = "_app_Transfer_Destination";

  /**
   * the property used to register for changes in the Page Connector
   */
  public static final String PAGE_CONNECTOR_PAGE = "_page_Connector_Page";
  
  /**
   * the property used to register for changes in the Page Connector
   */
  public static final String PAGE_CONNECTOR_PAGE_ENTRY = "_page_Connector_Page_Entry";
 
  /**
   * the property used to register for changes in the thrown event
   */
  public static final String THROW_EVENT = "_throw_event";

  /**
   * the property used to register for changes in the thrown event message
   */
  public static final String THROW_MESSAGE = "_throw_message";

  /**
   * the property used to register for changes in the thrown event's first field
   */
  public static final String THROW_FIELD1 = "_throw_field1";

  /**
   * the property used to register for changes in the thrown event's second field
   */
  public static final String THROW_FIELD2 = "_throw_field2";
  
  /**
   * the property used to register for changes in the thrown event's third field
   */
  public static final String THROW_FIELD3 = "_throw_field3";

  /**
   * the property used to register for changes in the call subflow return
   */
  public static final String SUBFLOW_CALL_SUBFLOW_RETURN = "_subflow_Call_Subflow_Retrun";

  /**
   * the property used to register for changes in the config's web service uri or file
   */
  public static final String WEB_SERVICE_URI_OR_FILE = "_web_service_uri_or_file";

  /**
   * the property used to register for changes in the config's wsdl file location
   */
  public static final String WEB_SERVICE_WSDL_FILE_LOCATION = "_web_service_wsdl_file_location";

  /**
   * the property used to register for changes in the config's original wsdl file location
   */
  public static final String WEB_SERVICE_ORIGINAL_WSDL_FILE_LOCATION = "_web_service_original_wsdl_file_location";

  /**
   * the property used to register for changes in the config's web service service name
   */
  public static final String WEB_SERVICE_SERVICE_NAME = "_web_service_service_name";

  /**
   * the property used to register for changes in the config's web service namespace
   */
  public static final String WEB_SERVICE_SERVICE_NAMESPACE = "_web_service_service_namespace";

  /**
   * the property used to register for changes in the config's web service port name
   */
  public static final String WEB_SERVICE_PORT_NAME = "_web_service_port_name";

  /**
   * the property used to register for changes in the config's web service operation name
   */
  public static final String WEB_SERVICE_OPERATION_NAME = "_web_service_operation_name";

  /**
   * the property used to register for changes in the config's web service requires http authentication flag
   */
  public static final String WEB_SERVICE_REQUIRES_HTTP_AUTHENTICATION = "_web_service_requires_http_authentication";

  /**
   * the property used to register for changes in the config's web service password substitution
   */
  public static final String WEB_SERVICE_USE_PASSWORD_SUBSTITUTION = "_web_service_use_password_substitution";

  /**
   * event list property
   */
  public static final String EVENT_LIST = "_event_list";

  /**
   * the property used to register for changes in the config's web service username
   */
  public static final String WEB_SERVICE_USERNAME = "_web_service_username";

  /**
   * the property used to register for changes in the config's web service password
   */
  public static final String WEB_SERVICE_PASSWORD = "_web_service_password";

  /**
   * the property used to register for changes in the config's use proxy
   */
  public static final String WEB_SERVICE_USE_PROXY = "_web_service_use_proxy";

  /**
   * the property used to register for changes in the config's proxy host
   */
  public static final String WEB_SERVICE_PROXY_HOST = "_web_service_proxy_host";

  /**
   * the property used to register for changes in the config's proxy port
   */
  public static final String WEB_SERVICE_PROXY_PORT = "_web_service_proxy_port";

  /**
   * the property used to register for changes in the config's connect timeout
   */
  public static final String WEB_SERVICE_CONNECT_TIMEOUT = "_web_service_connect_timeout";

  /**
   * the property used to register for changes in the config's web service input parameter configs
   */
  public static final String WEB_SERVICE_INPUT_PARAMETER_CONFIGS = "_web_service_input_parameter_configs";

  /**
   * the property used to register for changes in the config's web service output parameter configs
   */
  public static final String WEB_SERVICE_OUTPUT_PARAMETER_CONFIGS = "_web_service_output_parameter_configs";

  /**
   * the property used to register for changes in the config's web service store response xml
   */
  public static final String WEB_SERVICE_STORE_RESPONSE_XML = "_web_service_store_response_xml";

  /**
   * the property used to register for changes in the audio group language
   */
  public static final String AUDIO_GROUP_LANGUAGE = "_audio_Group_Language";
  
  /**
   * the property used to register for changes in the local hotlink dtmf grammar type
   */
  public static final String LOCAL_HOTLINK_DTMF_GRAMMAR_TYPE = "_local_hotlink_dtmf_grammar_type";

  /**
   * the property used to register for changes in the local hotlink dtmf grammar value
   */
  public static final String LOCAL_HOTLINK_DTMF_GRAMMAR_VALUE = "_local_hotlink_dtmf_grammar_value";

  /**
   * the property used to register for changes in the local hotlink event name value
   */
  public static final String LOCAL_HOTLINK_EVENT_NAME = "_local_hotlink_event_name";

  /**
   * the property used to register for changes in the local hotlink name value
   */
  public static final String LOCAL_HOTLINK_NAME = "_local_hotlink_name";

  /**
   * the property used to register for changes in the local hotlink speech grammar type
   */
  public static final String LOCAL_HOTLINK_SPEECH_GRAMMAR_TYPE = "_local_hotlink_speech_grammar_type";

  /**
   * the property used to register for changes in the local hotlink event type
   */
  public static final String LOCAL_HOTLINK_EVENT_TYPE = "_local_hotlink_event_type";

  /**
   * the property used to register for changes in the local hotlink speech grammar value
   */
  public static final String LOCAL_HOTLINK_SPEECH_GRAMMAR_VALUE = "_local_hotlink_speech_grammar_value";

  /**
   * the property used to register for changes in the local hotlink throws event value
   */
  public static final String LOCAL_HOTLINK_THROWS_EVENT = "_local_hotlink_throws_event";

  /**
   * the element of this ConfigModel whose document should be updated
   */
  private Element parent;
  
  /**
   * this must be overridden in order to properly copy a ConfigModel
   * 
   * @return Object - an config with equivalent values
   */
  public abstract Object clone();
  
  /**
   * set the parent of this ConfigModel
   * 
   * @param newParent - the parent
   */
  public void setParent(Element newParent){
    
    // The parent is the callflow Element that receives this config's change events. Setting it
    // fires nothing. Until it is set, every change made through firePropertyChange is dropped, not
    // queued.
    parent = newParent;
    
  }//setParent()
  
  /**
   * get the parent of this ConfigModel
   * 
   * @return Element - the parent
   */
  public Element getParent(){
    
    // This is null until setParent is called. Callers such as ElementConfig check for null before
    // using it.
    return parent;
    
  }//getParent()
  
  /**
   * used to reflect this change in the parent's document
   * 
   * @param propertyName
   * @param oldValue
   * @param newValue
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue){
    
    // With no parent the change is discarded. For example, the setters a clone() calls on a
    // freshly built config notify nobody, because that config has no parent yet.
    if(parent!=null){
      
      // Each change reaches the Element twice. It goes first under its own property name, as here.
      parent.firePropertyChange(propertyName, oldValue, newValue);
      // It then goes under the catch-all "_element_Config" name with the same old and new values.
      // A listener on that one name therefore sees every config change, including those forwarded
      // up from ConfigModelChild models.
      parent.firePropertyChange("_element_Config", oldValue, newValue);
      
    }//if

  }//firePropertyChange
  
  
}//class ConfigModel
