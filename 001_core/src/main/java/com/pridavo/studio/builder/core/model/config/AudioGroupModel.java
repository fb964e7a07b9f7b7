package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.AudioGroup;
import com.audium.server.voiceElement.Dependency;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class is used to modify an AudioGroup object.
 * </p>
 * 
 */

public class AudioGroupModel extends ConfigModelChild
{

  // the AudioGroup object to be modified.
  private AudioGroup audioGroup;

  // contains the list of AudioItem models
  private List<AudioItem> audioItems;

  // determines whether or not the current config is active
  // an active config is one that meets all of the required
  // dependencies specified by the settings.xml.
  private boolean active = true;

  // saves the count value
  private int count = 1;

  // saves the barge-in selection
  private boolean bargeInSelected = true;

  /** The name of the default audio item when Audio Group is selected/added. */
  private static final String DEFAULT_AUDIO_ITEM = "audio item 1";



  /**
   * <p>
   * Initializes a new AudioGroupModel object. This constructor defaults whether or not
   * a barged in audio is allowed to the value 'true'.
   * </p>
   * 
   * @param audioGroup The AudioGroup objec to modify.
   */
  public AudioGroupModel(AudioGroup audioGroup)
  {
    // initialize the list of AudioItemModels
    audioItems = new ArrayList<AudioItem>();

    // The group definition is kept by reference, not copied. Every new model starts with one item
    // named "audio item 1", added through addAudioItem, so an add event fires during construction.
    this.audioGroup = audioGroup;

    // Add default audio item when the Audio Group is created.
    addAudioItem(new AudioItem(DEFAULT_AUDIO_ITEM));
  }



  /**
   * <p>
   * Retrieves a deep copy of the current object.
   * </p>
   * 
   * @return Returns a deep copy of the current object.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone()
  {
    // The copy shares the same AudioGroup definition. Its default item is discarded by
    // setAudioItems, which puts independent clones of this model's items in its place. The parent
    // is not copied, so callers set it themselves, as AudioGroupsRoot.fromXML does.
    AudioGroupModel audioGroupModel = new AudioGroupModel(getAudioGroup());
    audioGroupModel.setCount(getCount());
    audioGroupModel.setBargeInSelected(isBargeInSelected());
    // setAudioItems fires no add or remove events, so listeners on the copy see only the default
    // item being added.
    audioGroupModel.setAudioItems(getAudioItems());
    return audioGroupModel;
  }



  /**
   * <p>
   * Retrieves the AudioGroup object being modified.
   * </p>
   * 
   * @return Returns the AudioGroup object being modified.
   */
  private AudioGroup getAudioGroup()
  {
    return audioGroup;
  }



  /**
   * <p>
   * Retrieves the description used to describe the current object.
   * </p>
   * 
   * @return Returns the description used to describe the current object.
   */
  public String getDescription()
  {
    return getAudioGroup().getDescription();
  }



  /**
   * <p>
   * Returns the "real" name of the audio group (non localized).
   * </p>
   * 
   * @return Returns the "real" name of the audio group (non localized).
   */
  public String getRealName()
  {
    return getAudioGroup().getName();
  }



  /**
   * <p>
   * Returns the "localized" name of the audio group.
   * </p>
   * 
   * @return Returns the "localized" name of the audio group.
   */
  public String getDisplayName()
  {
    return getAudioGroup().getDisplayName();
  }



  /**
   * <p>
   * Determines whether or not the current audio group is required.
   * </p>
   * 
   * @return Returns a boolean value indicating whether or not the current audio group is
   *         required.
   */
  public boolean isRequired()
  {
    return getAudioGroup().isRequired();
  }



  /**
   * <p>
   * Determines whether or not the current audio group is repeatable.
   * </p>
   * 
   * @return Returns a boolean value indicating whether or not the current audio group is
   *         repeatable.
   */
  public boolean isRepeatable()
  {
    // A group is repeatable exactly when its definition is not marked single.
    return !getAudioGroup().isSingle();
  }



  /**
   * <p>
   * Retrieves the array of dependencies of the current audio group object.
   * </p>
   * 
   * @return Returns the array of dependencies of the current audio group object.
   */
  public Dependency[] getDependencies()
  {
    return getAudioGroup().getDependencies();
  }



  /**
   * <p>
   * Determines whether or not the current configuration is active.
   * </p>
   * 
   * @return Returns a boolean value indicating whether or not the current configuration is
   *         active.
   */
  public boolean isActive()
  {
    return active;
  }



  /**
   * <p>
   * Sets the active state of the current configuration.
   * </p>
   * 
   * @param newValue The new active state of the current configuration.
   */
  public void setActive(boolean newValue)
  {
    active = newValue;
  }

  private static final String COUNT_PROPERTY = "_audio_Group_Count";

  private static final String BARGE_IN_PROPERTY = "_audio_Group_Bargein";



  /**
   * <p>
   * Retrieves the count value of the current configuration.
   * </p>
   * 
   * @return Returns the count value of the current configuration.
   */
  public int getCount()
  {
    return count;
  }



  /**
   * <p>
   * Sets the count value for the current configuration.
   * </p>
   * 
   * @param newValue The count value of the current configuration.
   */
  public void setCount(int newValue)
  {
    count = newValue;
    // The old value is always passed as null, so the event fires even when the count is unchanged.
    firePropertyChange(COUNT_PROPERTY, null, newValue);
  }



  /**
   * <p>
   * Retrieves a boolean value indicating whether or not the current audio group has barged in
   * audio.
   * </p>
   * 
   * @return Returns a boolean value indicating whether or not the current audio group has barged
   *         in audio.
   */
  public boolean isBargeInSelected()
  {
    return bargeInSelected;
  }



  /**
   * <p>
   * Sets the barged in audio value for the current audio group.
   * </p>
   * 
   * @param newValue The new barged audio value for the current audio group.
   */
  public void setBargeInSelected(boolean newValue)
  {
    bargeInSelected = newValue;
    firePropertyChange(BARGE_IN_PROPERTY, null, newValue);
  }

  // the key property for the add_Audio_Item event.
  private static final String ADD_AUDIO_ITEM_PROPERTY = "_audio_Group_Add_Item";

  // the key property for the remove_Audio_Item event.
  private static final String REMOVE_AUDIO_ITEM_PROPERTY = "_audio_Group_Remove_Item";



  /**
   * <p>
   * Retrieves the list of audio item objects in the current object.
   * </p>
   * 
   * @return Returns the list of audio items for the current audio group.
   */
  public List<AudioItem> getAudioItems()
  {
    // This is the live list. Changes made through it skip the add and remove events.
    return audioItems;
  }



  /**
   * <p>
   * Adds an AudioItem object to the list of AudioItem objects.
   * </p>
   * 
   * @param audioItem The AudioItem object to add to the list of AudioItem objects.
   */
  public void addAudioItem(AudioItem audioItem)
  {
    addAudioItem(-1, audioItem);
  }



  /**
   * <p>
   * Adds an AudioItem object to the list of AudioItem objects. This function inserts the
   * AudioItem object at the specified index. If the index specified is -1 the AudioItem object
   * will be added to the end of the list.
   * </p>
   * 
   * @param index The index to insert the AudioItem object into the list of AudioItem objects.
   * @param audioItem The AudioItem object to add to the list of AudioItem objects.
   */
  public void addAudioItem(int index, AudioItem audioItem)
  {
    // -1 appends. Any other index goes to List.add, which accepts 0 to size. With 2 items, index 2
    // appends and index 3 throws IndexOutOfBoundsException.
    if (index == -1)
    {
      getAudioItems().add(audioItem);
    }
    else
    {
      getAudioItems().add(index, audioItem);
    }
    firePropertyChange(ADD_AUDIO_ITEM_PROPERTY, null, audioItem);
  }



  /**
   * <p>
   * Removes an AudioItem object from the list of AudioItem objects.
   * </p>
   * 
   * @param audioItem The AudioItem object to remove from the list of AudioItem objects.
   */
  public void removeAudioItem(AudioItem audioItem)
  {
    // Removal matches by equals. The remove event fires even when the item was not in the list.
    getAudioItems().remove(audioItem);
    firePropertyChange(REMOVE_AUDIO_ITEM_PROPERTY, audioItem, null);
  }



  /**
   * <p>
   * Sets the list of AudioItem objects. Uses AudioItem's clone() method to create new AudioItem
   * objects because the AudioItem objects in the newAudioItems list might get modified after this
   * method is executed.
   * </p>
   * 
   * @param newAudioItems The new list of AudioItem objects.
   */
  private void setAudioItems(List<AudioItem> newAudioItems)
  {
    // Clearing here fires no remove events.
    clearAudioItemList();

    int size = newAudioItems.size();
    for (int i = 0; i < size; i++)
    {
      AudioItem item = newAudioItems.get(i);
      audioItems.add((AudioItem) item.clone());
    }
  }



  /**
   * <p>
   * Determines if an AudioItem exists with the same name as the one passed in.
   * </p>
   * 
   * @param name the name to test for
   * @return Returns true if the name exists, false otherwise.
   */
  public boolean audioItemExists(String name)
  {

    List<AudioItem> audioItems = getAudioItems();
    int size = audioItems.size();

    for (int i = 0; i < size; i++)
    {
      AudioItem tempAudioItem = audioItems.get(i);
      String tempName = tempAudioItem.getName();
      // Every item is expected to have a non-null name. The comparison is case sensitive, and a
      // null argument matches nothing.
      if (tempName.equals(name))
      {
        return true;
      }
    }

    // if we've looked at all of the names
    // and haven't found a match, return
    // false.
    return false;
  }



  /**
   * <p>
   * Clears the current list of AudioItem objects.
   * </p>
   */
  private void clearAudioItemList()
  {
    audioItems.clear();
  }



  /**
   * <p>
   * Converts the current AudioGroup object to an XML DOM node.
   * </p>
   * 
   * @param doc The document to create the node with (uses this document's factory).
   * @return Returns the converted XML DOM node.
   */
  public Node toXML(Document doc)
  {
    Element element = doc.createElement("audio_group");

    element.setAttribute("name", getRealName());
    // A count of 3 is written as "3", and barge-in is written as "true" or "false".
    element.setAttribute("count", "" + getCount());
    element.setAttribute("barge_in", "" + isBargeInSelected());

    List<AudioItem> list = getAudioItems();

    int size = list.size();
    for (int i = 0; i < size; i++)
    {
      AudioItem item = list.get(i);
      Node node = item.toXML(doc);
      // Items that produce no node are left out of the group element.
      if (node != null)
      {
        element.appendChild(node);
      }
    }

    return element;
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
      Element audioGroupElement = (Element) node;

      // A missing attribute comes back as an empty string. parseInt then fails and the count keeps
      // its current value.
      String count = audioGroupElement.getAttribute("count");
      if (count != null)
      {
        try
        {
          setCount(Integer.parseInt(count));
        }
        catch (NumberFormatException nfe)
        {
        }
      }

      String bargeIn = audioGroupElement.getAttribute("barge_in");
      if (bargeIn != null)
      {
        // Only "true", in any letter case, gives true. A missing attribute or a value such as
        // "yes" turns barge-in off.
        setBargeInSelected(Boolean.valueOf(bargeIn));
      }

      // This matches audio_item elements at any depth below the group, not only direct children.
      NodeList nodes = audioGroupElement.getElementsByTagName("audio_item");

      int size = nodes.getLength();
      // With no audio_item elements the existing items, including the default one, are kept.
      if (size == 0)
      {
        return;
      }

      // Clear the current AudioItems
      // so we don't have any duplicates.
      clearAudioItemList();

      for (int i = 0; i < size; i++)
      {
        Element element = (Element) nodes.item(i);

        String name = element.getAttribute("name");
        AudioItem item = new AudioItem(name);
        // The parent must be set before fromXML, because AudioItem.fromXML hands it on to the
        // item's config.
        item.setParent(getParent());
        item.fromXML(element);
        // Items are appended in document order, and each one fires an add event.
        addAudioItem(item);
      }
    }
  }
}
