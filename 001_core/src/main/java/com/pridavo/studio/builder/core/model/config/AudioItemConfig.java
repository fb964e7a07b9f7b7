package com.pridavo.studio.builder.core.model.config;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <p>
 * This class represents a audio item configuration.
 * </p>
 * 
 */

public abstract class AudioItemConfig extends ConfigModelChild
{

  // the types of audio item configs
  public static final String STATIC_AUDIO = "static";

  /**
   * These are the values written to and read from the "type" attribute of an audio item.
   */
  public static final String SAY_IT_SMART = "say_it_smart";

  // the view ID associated with this audio item
  private String viewID = "";

  // extra data hash map
  private HashMap<String, String> extraData;

  // whether or not the default audio path is selected
  private boolean defaultAudioPathSelected;



  /**
   * <p>
   * Initializes the AudioItemConfig instance. This constructor is used by subclasses.
   * </p>
   */
  public AudioItemConfig()
  {
    // The map keeps insertion order, so getExtraDataNames lists names in the order they were first
    // set.
    extraData = new LinkedHashMap<String, String>();
    defaultAudioPathSelected = false;
  }



  /**
   * <p>
   * This function must be overriden in the subclass to return the type of the audio item config.
   * </p>
   * 
   * @return the type of the audio item (SAY_IT_SMART or STATIC_AUDIO).
   */
  public abstract String getType();



  /**
   * <p>
   * Retrieves the view ID.
   * </p>
   * 
   * @return the view ID
   */
  public String getViewID()
  {
    return viewID;
  }



  /**
   * <p>
   * Sets the view id value and fires a property change event.
   * </p>
   * 
   * @param newValue The new view id value.
   */
  public void setViewID(String newValue)
  {
    // This always fires an event. The two-argument form with false sets the value without one.
    setViewID(newValue, true);
  }

  private static final String VIEW_ID_PROPERTY = "_audio_Item_Config_View_ID";



  /**
   * <p>
   * Sets the view id value.
   * </p>
   * 
   * @param newValue The new view id value.
   * @param fireEvent Whether or not a property change event is fired.
   */
  public void setViewID(String newValue, boolean fireEvent)
  {
    viewID = newValue;
    if (fireEvent)
    {
      firePropertyChange(VIEW_ID_PROPERTY, null, newValue);
    }
  }

  private static final String EXTRA_DATA_PROPERTY = "_audio_Item_Config_Extra_Data";



  /**
   * <p>
   * Retrieves the extra data item with the name specified.
   * </p>
   * 
   * @param name The unique name of the extra data item to retrieve.
   * @return the extra data value.
   */
  public String getExtraData(String name)
  {
    String extraDataValue = extraData.get(name);
    if (extraDataValue == null)
    {
      // A name never set reads the same as one stored as an empty string. Only getExtraDataNames
      // tells them apart.
      extraDataValue = "";
    }
    return extraDataValue;
  }



  /**
   * <p>
   * Sets the extra data item for the name and value specified.
   * </p>
   * 
   * @param name The unique name of the extra data item to set.
   * @param value The value of the extra data item being set.
   */
  public void setExtraData(String name, String value)
  {
    extraData.put(name, value);
    // The new value in the event is a two-element array of name and value. The old value is null.
    firePropertyChange(EXTRA_DATA_PROPERTY, null, new String[] { name, value });
  }

  private static final String DEFAULT_AUDIO_PATH_PROPERTY = "_default_Audio_Path";



  /**
   * <p>
   * Gets the default audio path selected value.
   * </p>
   * 
   * @return Returns a boolean value indicating if the default audio path is selected.
   */
  public boolean isDefaultAudioPathSelected()
  {
    return defaultAudioPathSelected;
  }



  /**
   * <p>
   * Sets the default audio path selected value.
   * </p>
   * 
   * @param newValue The new default audio path selected value.
   */
  public void setDefaultAudioPathSelected(boolean newValue)
  {
    defaultAudioPathSelected = newValue;
    firePropertyChange(DEFAULT_AUDIO_PATH_PROPERTY, null, new Boolean(newValue));
  }



  /**
   * <p>
   * Empties the map of extra data.
   * </p>
   */
  protected void clearExtraDataMap()
  {
    // Clearing fires no event.
    extraData.clear();
  }



  /**
   * <p>
   * Retrieves an array of Strings, representing the names of the extra data items in this audio
   * item.
   * </p>
   * 
   * @return An array of Strings representing the extra data items.
   */
  protected String[] getExtraDataNames()
  {
    // Names come back in insertion order, and the result is a new array each time.
    return (String[]) extraData.keySet().toArray(new String[0]);
  }
}
