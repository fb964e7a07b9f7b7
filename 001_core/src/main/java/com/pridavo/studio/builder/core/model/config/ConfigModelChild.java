package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLizable;

/**
 * 
 * this handles the models common to multiple config models
 *  
 * 
 */
public abstract class ConfigModelChild implements XMLizable{

  /**
   * the property used to register for added data
   */
  public static final String DATA_ADDED = "_data_Added";
  
  /**
   * the property used to register for removed data
   */
  public static final String DATA_REMOVED = "_data_Removed";
  
  /**
   * the property used to register for changes in the data name
   */
  public static final String DATA_NAME = "_data_Name";

  /**
   * the property used to register for changes in the data value
   */
  public static final String DATA_VALUE = "_data_Value";
  
  /**
   * the property used to register for changes in the data type
   */
  public static final String DATA_TYPE = "_data_Type";
  
  /**
   * the property used to register for changes in the data create when
   */
  public static final String DATA_CREATE_WHEN = "_data_Create_When";
  
  /**
   * the property used to register for changes in the data storable flag
   */
  public static final String DATA_STORABLE = "_data_Storable";
  
  /**
   * the property used to register for changes in the data page
   */
  public static final String DATA_PAGE = "_data_Page";

  /**
   * the property used to register for changes in the data element
   */
  public static final String DATA_ELEMEMT = "_data_Element";
  
  /**
   * the property used to register for added settings
   */
  public static final String SETTING_ADDED = "_setting_Added";

  /**
   * the property used to register for removed settings
   */
  public static final String SETTING_REMOVED = "_setting_Removed";

  /**
   * the property used to register for changes in the setting value
   */
  public static final String SETTING_VALUE = "_setting_Value";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_ADDED = "_audio_Group_Added";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_MOVED = "_audio_Group_Moved";
  
  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_REMOVED = "_audio_Group_Removed";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_COUNT = "_audio_Group_Count";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_BARGEIN = "_audio_Group_Bargein";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_ADD_ITEM = "_audio_Group_Add_Item";

  /**
   * the property used to register for changes in audio groups
   */
  public static final String AUDIO_GROUP_REMOVE_ITEM = "_audio_Group_Remove_Item";
  
  /**
   * the property used to register for changes in the audio item name
   */
  public static final String AUDIO_ITEM_NAME = "_audio_Item_Name";
  
  /**
   * the property used to register for changes in the audio item notes
   */
  public static final String AUDIO_ITEM_NOTES = "_audio_Item_Notes";
  
  /**
   * the property used to register for changes in the audio item language
   */
  public static final String AUDIO_ITEM_LANGUAGE = "_audio_Item_Language";
  
  /**
   * the property used to register for changes in the audio item config
   */
  public static final String AUDIO_ITEM_CONFIG = "_audio_Item_Config";
  
  /**
   * the property used to register for changes in the audio item config view id
   */
  public static final String AUDIO_ITEM_CONFIG_VIEW_ID = "_audio_Item_Config_View_ID";
  
  /**
   * the property used to register for changes in the audio item config extra data
   */
  public static final String AUDIO_ITEM_CONFIG_EXTRA_DATA = "_audio_Item_Config_Extra_Data";
  
  /**
   * the property used to register for changes in the default audio path
   */
  public static final String DEFAULT_AUDIO_PATH = "_default_Audio_Path";
  
  /**
   * this is the uri to the static audio file 
   */
  public static final String STATIC_AUDIO_URI = "_static_Audio_Uri";
  
  /**
   * this is the tts which will be used for audio
   */
  public static final String STATIC_AUDIO_TTS = "_static_Audio_Tts";
  
  /**
   * this is the data for say it smart
   */
  public static final String SAY_IT_SMART_DATA = "_say_It_Smart_Data";
  
  /**
   * this is the say it smart type
   */
  public static final String SAY_IT_SMART_TYPE = "_say_It_Smart_Type";
  
  /**
   * This is the property name for changes in the say it smart input format.
   */
  public static final String SAY_IT_SMART_INPUT_FORMAT = "_say_It_Smart_Input_Format";
  
  /**
   * This is the property name for changes in the say it smart output format.
   */
  public static final String SAY_IT_SMART_OUTPUT_FORMAT = "_say_It_Smart_Output_Format";
  
  /**
   * this is suffix representing the flag for determining whether recorded audio should be used for 
   * the splitting.
   */
  public static final String SAY_IT_SMART_RECORDED_AUDIO = "_say_It_Smart_Recorded_Audio";
  
  /**
   * this is suffix representing the path of the audio
   */
  public static final String SAY_IT_SMART_AUDIO_PATH = "_say_It_Smart_Audio_Path";
  
  /**
   * this is suffix representing the fileset of the audio
   */
  public static final String SAY_IT_SMART_AUDIO_FILESET = "_say_It_Smart_Audio_Fileset";

  /**
   * this is suffix representing the type of the audio
   */
  public static final String SAY_IT_SMART_AUDIO_TYPE = "_say_It_Smart_Audio_Type";

  /**
   * the parent model of this child
   */
  private ConfigModel parent;
  
  /**
   * the clone method returns a new model containing equivalent values which has no parent
   * 
   * @return Object - an equivalent model
   */
  public abstract Object clone();
  
  /**
   * set the parent ConfigModel of this model
   * 
   * @param newParent - the parent
   */
  public void setParent(ConfigModel newParent){
    
    // This stores only the reference and fires nothing. A cloned child has no parent, so whoever
    // places the clone must call this, as DecisionElementConfig.clone() does. Otherwise its
    // changes go nowhere.
    parent = newParent;
    
  }//setParent()
  
  /**
   * get the parent ConfigModel of this model
   * 
   * @return ConfigModel - the parent
   */
  public ConfigModel getParent(){
    
    // This is null until setParent is called.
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
    
    // A child with no parent drops the change silently.
    if(parent!=null){
      
      // Forwarding goes through ConfigModel.firePropertyChange. One child change therefore ends up
      // as two events on the Element: its own name and "_element_Config". Both are lost if the
      // ConfigModel itself has no parent.
      parent.firePropertyChange(propertyName, oldValue, newValue);
   
    }//if

  }//firePropertyChange
  
}//class ConfigModelChild
