package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * This class represents a single audio item.
 * </p>
 * 
 */

public class AudioItem extends ConfigModelChild
{

  // the key property for the audio item name
  private static final String NAME_PROPERTY = "_audio_Item_Name";

  // the key property for the config node value
  private static final String CONFIG_PROPERTY = "_audio_Item_Config";

  // the key property for the language (optional)
  private static final String LANGUAGE_PROPERTY = "_audio_Item_Language";

  private static final String NOTES_PROPERTY = "_audio_Item_Notes";

  // the name of the current audio item
  private String name;

  // the notes attached to this audio item
  private String notes;

  // the language of the current audio item
  // this property is optional
  private String language;

  // the static audio or say it smart audio configuration
  private AudioItemConfig config;

  // the previous Say it Smart config
  private AudioItemConfig previousSISConfig;

  // the previous static audio config
  private AudioItemConfig previousStaticConfig;



  /**
   * <p>
   * Initializes the AudioItem instance with the audio item name.
   * </p>
   * 
   * @param name the audio item name
   */
  public AudioItem(String name)
  {
    // initialize the elements
    initialize(name);
  }



  /**
   * <p>
   * Initializes the AudioItem instance with the audio item name and a static audio config.
   * </p>
   * 
   * @param name the audio item name
   */
  private void initialize(String name)
  {
    // set the appropriate elements
    setName(name);
    // Notes start as an empty string rather than null, so toXML always has text for its CDATA
    // section. A null language means no language attribute is written.
    setNotes("");
    setLanguage(null);
    // The one-argument setter does not cache, so both previous configs start out null.
    setAudioItemConfig(new StaticAudioItemConfig());
  }



  /**
   * <p>
   * Returns a deep copy of the current AudioItem instance.
   * </p>
   * 
   * @return the deep copy of the current AudioItem
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone()
  {
    // The copy gets a cloned config, but not the cached previous configs or the parent.
    AudioItem item = new AudioItem(getName());
    item.setNotes(getNotes());
    item.setLanguage(getLanguage());
    item.setAudioItemConfig((AudioItemConfig) getAudioItemConfig().clone());
    return item;
  }



  /**
   * <p>
   * Retrieves the name of the audio item.
   * </p>
   * 
   * @return the name of the audio item.
   */
  public String getName()
  {
    return name;
  }



  /**
   * <p>
   * Sets the name of the audio item.
   * </p>
   * 
   * @param newValue The name of the audio item.
   */
  public void setName(String newValue)
  {
    name = newValue;
    // The old value is always null, so an event fires on every call, including those made during
    // construction.
    firePropertyChange(NAME_PROPERTY, null, newValue);
  }



  /**
   * <p>
   * Retrieves the notes attached to this audio item.
   * </p>
   * 
   * @return the notes attached to this audio item.
   */
  public String getNotes()
  {
    return notes;
  }



  /**
   * <p>
   * Sets the notes attached to this audio item.
   * </p>
   * 
   * @param newValue The notes attached to this audio item.
   */
  public void setNotes(String newValue)
  {
    notes = newValue;
    firePropertyChange(NOTES_PROPERTY, null, newValue);
  }



  /**
   * <p>
   * Retrieves the audio item config.
   * </p>
   * 
   * @return the AudioItemConfig object associated with this audio item
   */
  public AudioItemConfig getAudioItemConfig()
  {
    return config;
  }



  /**
   * <p>
   * Retrieves the previous say it smart audio item config.
   * </p>
   * 
   * @return the previous say it smart audio item config.
   */
  public AudioItemConfig getPreviousSISConfig()
  {
    return previousSISConfig;
  }



  /**
   * <p>
   * Retrieves the previous static audio item config.
   * </p>
   * 
   * @return the previous static audio item config.
   */
  public AudioItemConfig getPreviousStaticConfig()
  {
    return previousStaticConfig;
  }



  /**
   * <p>
   * Sets the audio item config of the audio item.
   * </p>
   * 
   * @param newValue the new audio item config for this audio item
   */
  public void setAudioItemConfig(AudioItemConfig newValue)
  {
      setAudioItemConfig(newValue, false);
  }
  
  /**
   * <p>
   * Sets the audio item config of the audio item.
   * </p>
   * 
   * @param newValue the new audio item config for this audio item
   * @param cachePreviousItem whether the replaced config is cached and a cached config of the
   *          new type is revived
   */
  public void setAudioItemConfig(AudioItemConfig newValue, boolean cachePreviousItem)
  {
    // cache type conversions
    if (cachePreviousItem) {
        // Caching applies only to a switch between the two types. Setting the same type replaces
        // the config and leaves the caches alone. At most one of the two checks can match, because
        // each needs the opposite pair of types. Both newValue and the current config must be
        // non-null.
        if (AudioItemConfig.STATIC_AUDIO.equals(newValue.getType()) && AudioItemConfig.SAY_IT_SMART.equals(config.getType()))
        {
          previousSISConfig = config;
          
          //if a previous static exists, revive it
          if (previousStaticConfig != null)
          {
            // The argument is dropped and the cached object is reused. Example: static S1, then
            // say-it-smart X, then static Y gives S1 back, and switching to say-it-smart again
            // gives X back.
            newValue = previousStaticConfig;
          }
          
        }
        //if we've switched to Say it Smart
        if (AudioItemConfig.SAY_IT_SMART.equals(newValue.getType()) && AudioItemConfig.STATIC_AUDIO.equals(config.getType()))
        {
          previousStaticConfig = config;
          
          //if a previous sis exists, revive it
          if (previousSISConfig != null)
          {
            newValue = previousSISConfig;
          }
        }
    }
    
    config = newValue;
    
    // The event carries the stored object, which may be a revived cached config rather than the
    // argument.
    firePropertyChange(CONFIG_PROPERTY, null, newValue);
  }



  /**
   * <p>
   * Retrieves the language of the audio item.
   * </p>
   * 
   * @return the language of the audio item (or null if there is no language)
   */
  public String getLanguage()
  {
    return language;
  }



  /**
   * <p>
   * Sets the language of the audio item.
   * </p>
   * 
   * @param newValue the new language of the audio item
   */
  public void setLanguage(String newValue)
  {
    language = newValue;
    firePropertyChange(LANGUAGE_PROPERTY, null, newValue);
  }



  /**
   * <p>
   * Converts the current audio item object to a DOM node.
   * </p>
   * 
   * @param doc The document to create the node with (uses this document's factory).
   * @return DOM node representing the audio item
   */
  public Node toXML(Document doc)
  {
    Element audioItemElement = doc.createElement("audio_item");

    // set the audio item name
    audioItemElement.setAttribute("name", getName());

    // set the language attribute if it exists
    if (getLanguage() != null)
    {
      // When there is no language the attribute is left out, and fromXML reads a missing attribute
      // back as null.
      audioItemElement.setAttribute("language", getLanguage());
    }

    // add the type to the audio item
    audioItemElement.setAttribute("type", getAudioItemConfig().getType());

    Node notesNode = doc.createElement("audio_item_notes");
    // Writing the notes as CDATA keeps markup characters as plain text.
    notesNode.appendChild(doc.createCDATASection(getNotes()));
    audioItemElement.appendChild(notesNode);
    // append the audio item config data
    Node configNode = getAudioItemConfig().toXML(doc);
    if (configNode != null)
    {
      audioItemElement.appendChild(configNode);
    }

    return audioItemElement;
  }



  /**
   * <p>
   * Sets the configuration for the current object from values contained within the specified DOM
   * node.
   * </p>
   * 
   * @param node The node containing the configuration information for the current object.
   */
  public void fromXML(Node node)
  {
    if (node.getNodeType() == Node.ELEMENT_NODE)
    {
      Element audioItemElement = (Element) node;

      // read the audio item name
      setName(audioItemElement.getAttribute("name"));

      // read the audio item language name
      String langAttr = audioItemElement.getAttribute("language");
      // A missing attribute comes back as an empty string, and it is turned into null to match
      // what toXML writes.
      if (langAttr == null || langAttr.length() == 0)
      {
        langAttr = null;
      }
      setLanguage(langAttr);

      // figure the audio item type
      String audioItemType = audioItemElement.getAttribute("type");
      // A known type always installs a new config, throwing away any settings the old one held. An
      // unknown or missing type keeps the current config. Neither path touches the caches.
      if (AudioItemConfig.STATIC_AUDIO.equals(audioItemType))
      {
        setAudioItemConfig(new StaticAudioItemConfig());
      }
      else if (AudioItemConfig.SAY_IT_SMART.equals(audioItemType))
      {
        setAudioItemConfig(new SayItSmartAudioItemConfig());
      }

      // set the parent for the audio item config
      getAudioItemConfig().setParent(getParent());

      Node notesNode = XMLUtilities.getChildTag("audio_item_notes", audioItemElement);
      if (notesNode != null)
      {
        String notes = XMLUtilities.getTagValue(notesNode);
        // The current notes are replaced only when the tag exists and has a value.
        if (notes != null)
        {
          setNotes(notes);
        }
      }

      // read the audio item config node
      Node configNode = XMLUtilities.getChildTag("audio_item_config", audioItemElement);
      // Without a config element, the config keeps its defaults or its earlier values.
      if (configNode != null)
      {
        getAudioItemConfig().fromXML(configNode);
      }
    }

  }
}
