package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.AudioGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class represents a collection of AudioGroupModel elements.
 * </p>
 * 
 */

public class AudioGroupsRoot extends ConfigModelChild
{

  /** The label for this collection of AudioGroupModel elements. */
  private String label;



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
    // The display group arrays are shared with this object, not copied. The group models
    // themselves are cloned.
    AudioGroupsRoot agr = new AudioGroupsRoot(getLabel());

    String[] displayGroups = getDisplayGroups();

    for (int i = 0; i < displayGroups.length; i++)
    {
      String displayGroup = displayGroups[i];

      agr.addAudioGroups(displayGroup, getAudioGroups(displayGroup));
    }

    // The new object's order list starts empty, so adding the clones in the order returned by
    // getAudioGroupModelList rebuilds the same name order.
    agr.setAudioGroupModelList(getAudioGroupModelList());

    return agr;
  }



  /**
   * <p>
   * Initializes an AudioGroupsRoot instance.
   * </p>
   * 
   * @param label The label for the collection of AudioGroupModel elements.
   */
  public AudioGroupsRoot(String label)
  {
    // initialize the configs map
    audioGroupOrderList = new ArrayList<String>();
    // LinkedHashMap keeps insertion order, so display groups and model names come back in the
    // order they were first added. Putting an existing key again keeps its original position.
    audioGroupsMap = new LinkedHashMap<String, AudioGroup[]>();
    audioGroupModelMap = new LinkedHashMap<String, List<AudioGroupModel>>();

    this.label = label;
  }



  /**
   * <p>
   * Retrieves the label.
   * </p>
   * 
   * @return Returns the label.
   */
  public String getLabel()
  {
    return label;
  }

  // the key property for the add_Audio_Group event.
  private static final String ADD_AUDIO_GROUP_PROPERTY = "_audio_Group_Added";

  // the key property for the remove_Audio_Group event.
  private static final String REMOVE_AUDIO_GROUP_PROPERTY = "_audio_Group_Removed";

  // the key property for the move_Audio_Group event.
  private static final String MOVE_AUDIO_GROUP_PROPERTY = "_audio_Group_Moved";

  // the list maintaining the order of the audio group models by name.
  private List<String> audioGroupOrderList;

  // A map of all AudioGroup objects for this settings.xml file.
  // Uses display group's name for the key
  private Map<String, AudioGroup[]> audioGroupsMap;

  // A hash map of all AudioGroupModel objects for this settings.xml file.
  //
  // Uses audio group model's name for the key and a list of AudioGroupModel objects
  // for the value.
  //
  // Note: The list of audio group models are ordered based on their index.
  private Map<String, List<AudioGroupModel>> audioGroupModelMap;



  /**
   * <p>
   * Initializes the object.
   * </p>
   */
  public void initialize()
  {
    // Clean up the elements before populating them.
    clearAudioGroupModelMap();
    clearAudioGroupOrderList();

    // Only required groups get a model here. Optional and repeated models come later from fromXML
    // or from callers. Every display group must map to a non-null array.
    String[] displayGroups = getDisplayGroups();

    for (int x = 0; x < displayGroups.length; x++)
    {
      String displayGroup = displayGroups[x];

      AudioGroup[] audioGroups = getAudioGroups(displayGroup);
      for (int y = 0; y < audioGroups.length; y++)
      {
        AudioGroup audioGroup = audioGroups[y];

        // A new AudioGroupModel must be added now so that the root
        // AudioGroupsRootModel can keep track of it.
        if (audioGroup.isRequired())
        {
          addAudioGroupModel(new AudioGroupModel(audioGroup));
        }
      }
    }
  }



  /**
   * <p>
   * Retrieves the names of the display groups.
   * </p>
   * 
   * @return the names of the display groups.
   */
  public String[] getDisplayGroups()
  {
    return (String[]) audioGroupsMap.keySet().toArray(new String[audioGroupsMap.size()]);
  }



  /**
   * <p>
   * Adds the AudioGroup elements contained within the labeled group.
   * </p>
   * 
   * @param displayGroup the labeled group name.
   * @param audioGroups the AudioGroup elements contained within the labeled group.
   */
  public void addAudioGroups(String displayGroup, AudioGroup[] audioGroups)
  {
    // Replaces any array already stored for this display group.
    audioGroupsMap.put(displayGroup, audioGroups);
  }



  /**
   * <p>
   * Retrieves the AudioGroup elements contained within the labeled group.
   * </p>
   * 
   * @param displayGroup the labeled group name.
   * @return the AudioGroup elements contained within the labeled group.
   */
  public AudioGroup[] getAudioGroups(String displayGroup)
  {
    return (AudioGroup[]) audioGroupsMap.get(displayGroup);
  }



  /**
   * <p>
   * Retrieves the audio group that has the specified name.
   * </p>
   * 
   * @param agName The audio group name.
   * @return Returns the audio group associated with the audio group name.
   */
  public AudioGroup getAudioGroup(String agName)
  {
    // Display groups are searched in insertion order, and the first group whose name matches wins.
    // The match is case sensitive.
    String[] displayGroups = getDisplayGroups();

    for (int x = 0; x < displayGroups.length; x++)
    {
      String displayGroup = displayGroups[x];
      AudioGroup[] audioGroups = getAudioGroups(displayGroup);

      for (int y = 0; y < audioGroups.length; y++)
      {
        AudioGroup audioGroup = audioGroups[y];

        if (audioGroup.getName().equals(agName))
        {
          return audioGroup;
        }
      }
    }

    // If this point is reached,
    // the AudioGroup must not
    // exist. Return null.
    return null;
  }



  /**
   * <p>
   * Determines whether or not the configs map contains the audio group model name specified.
   * </p>
   * 
   * @param agModelName The name of the audio group model to test for existance.
   * @return true if at least one audio group model with the specified name exists, false
   *         otherwise.
   */
  public boolean containsAudioGroupModel(String agModelName)
  {
    // A name whose list is empty counts as absent.
    List<AudioGroupModel> list = audioGroupModelMap.get(agModelName);

    if (list == null)
    {
      return false;
    }

    return list.size() > 0;
  }



  /**
   * <p>
   * Determines whether or not the audio group list contains more than one audio group model with
   * the name specified.
   * </p>
   * 
   * @param agModelName The name of the audio group model to test for repetition.
   * @return true if more than one audio group model with the specified name exists, false
   *         otherwise.
   */
  public boolean containsRepeatedAudioGroupModel(String agModelName)
  {
    List<AudioGroupModel> list = audioGroupModelMap.get(agModelName);

    if (list == null)
    {
      return false;
    }

    return list.size() > 1;
  }



  /**
   * <p>
   * Adds an AudioGroupModel object to the list of AudioGroupModel objects for this
   * SettingsElementConfig object.
   * </p>
   * 
   * @param agModel The AudioGroupModel object to add.
   */
  public void addAudioGroupModel(AudioGroupModel agModel)
  {
    // Each name appears once in the order list, appended when its first model arrives. Later
    // models with the same name join that name's list, so models of one name always stay together.
    String agModelName = agModel.getRealName();

    // if this audio config model is not yet in the list, add it
    if (!containsAudioGroupModel(agModelName))
    {
      audioGroupOrderList.add(agModelName);
    }
    getList(agModelName).add(agModel);
    firePropertyChange(ADD_AUDIO_GROUP_PROPERTY, null, agModel);
  }



  /**
   * <p>
   * Moves the specified AudioGroupModel object to the specified index.
   * </p>
   * 
   * @param index The index to move the AudioGroupModel object to.
   * @param agModel The AudioGroupModel object to move.
   */
  public void moveAudioGroupModel(int index, AudioGroupModel agModel)
  {
    String agModelName = agModel.getRealName();

    // The index is a position in the active list, not in the full list. -1 moves every model with
    // this name to the end, not only agModel.
    if (index == -1)
    {
      // this audio config model must be moved to the very end of the audio groups lists
      audioGroupOrderList.remove(agModelName);
      audioGroupOrderList.add(agModelName);
    }
    else
    {
      // get the element at the specified index
      AudioGroupModel agModelAtIndex = (AudioGroupModel) getActiveAudioGroupModelList().get(index);
      // Example for the same-name case: the active list is [A0, B0, B1, B2, C0], agModel is B2 and
      // index is 1. The target is 2 - (3 - 1) = 0, so the B list becomes [B2, B0, B1]. The active
      // list is rebuilt on each call, which also refreshes every active flag.
      String agModelAtIndexName = agModelAtIndex.getRealName();

      // if the specified AudioGroupModel is of the same type of agModelAtIndex
      if (agModelName.equals(agModelAtIndexName))
      {
        // find the re-ordered index
        int indexToMoveTo = getAudioGroupModelList(agModelName).indexOf(agModel)
            - (getActiveAudioGroupModelList().indexOf(agModel) - index);

        // get the list of AudioGroupModel objects with the specified name
        List<AudioGroupModel> agModelList = getList(agModelName);

        // remove the specified AudioGroupModel object from the list
        agModelList.remove(agModel);

        // then add it back into the list at the found re-ordered index
        agModelList.add(indexToMoveTo, agModel);
      }
      // otherwise, move the audio group to the specified set of audio groups
      else
      {
        // the index to move the audio group model list to
        int indexToMoveTo = audioGroupOrderList.indexOf(agModelAtIndexName);

        // remove the audio group model list from the audio group model list order list
        audioGroupOrderList.remove(agModelName);

        // then place it back in at the specified index
        audioGroupOrderList.add(indexToMoveTo, agModelName);
      }
    }

    firePropertyChange(MOVE_AUDIO_GROUP_PROPERTY, null, agModel);
  }



  /**
   * <p>
   * Removes the specified AudioGroupModel object from the list of AudioGroupModel objects for this
   * SettingsElementConfig object.
   * </p>
   * 
   * @param agModel The AudioGroupModel object to remove.
   */
  public void removeAudioGroupModel(AudioGroupModel agModel)
  {
    String agModelName = agModel.getRealName();
    // getList creates an empty list for an unknown name. The check below removes it again, so an
    // unknown model leaves both structures unchanged, yet the remove event still fires.
    getList(agModelName).remove(agModel);

    // if the audio group model is not in the list anymore, keep the configs list consistent,
    // and remove the entry in the order list
    if (!containsAudioGroupModel(agModelName))
    {
      audioGroupModelMap.remove(agModelName);
      audioGroupOrderList.remove(agModelName);
    }

    firePropertyChange(REMOVE_AUDIO_GROUP_PROPERTY, agModel, null);
  }



  /**
   * <p>
   * Retrieves the ordered list of AudioGroupModels of the same specified type as the objects in
   * the list.
   * </p>
   * 
   * @param agModelName The type of AudioGroupModel objects in the list.
   * 
   * @return Returns the ordered list of AudioGroupModels of the same specified type as the objects
   *         in the list.
   */
  public List<AudioGroupModel> getAudioGroupModelList(String agModelName)
  {
    // Returns null for an unknown name. Otherwise it returns the live list.
    return audioGroupModelMap.get(agModelName);
  }



  /**
   * <p>
   * Retrieves the ordered list of all AudioGroupModel objects for the current SettingsElementConfig
   * object.
   * </p>
   * 
   * @return Returns the ordered list of all AudioGroupModel objects for the current
   *         SettingsElementConfig object
   */
  public List<AudioGroupModel> getAudioGroupModelList()
  {
    // this list will hold all of the audio group models that will be returned
    List<AudioGroupModel> audioGroupModelList = new ArrayList<AudioGroupModel>();

    // Every name in the order list must have a map entry, because addAll would throw on a null
    // list. The result is the per-name lists joined in name order.
    int size = audioGroupOrderList.size();
    for (int i = 0; i < size; i++)
    {
      // retrieve the current element at index i
      String agModelName = audioGroupOrderList.get(i);

      // place all of the AudioGroupModels of the same type into the list to be returned
      audioGroupModelList.addAll(getAudioGroupModelList(agModelName));
    }

    return audioGroupModelList;
  }



  /**
   * <p>
   * Retrieves the list of all active AudioGroupModel objects for the current SettingsElementConfig
   * object.
   * </p>
   * 
   * @return Returns the list of all active AudioGroupModel objects for the current
   *         SettingsElementConfig object
   */
  public List<AudioGroupModel> getActiveAudioGroupModelList()
  {
    // This sets the active flag on every model as a side effect. The parent must be a
    // SettingsElementConfig.
    List<AudioGroupModel> audioGroupList = getAudioGroupModelList();
    List<AudioGroupModel> activeAudioGroupList = new ArrayList<AudioGroupModel>();

    int agSize = audioGroupList.size();

    for (int i = 0; i < agSize; i++)
    {
      AudioGroupModel audioGroupModel = audioGroupList.get(i);

      audioGroupModel.setActive(((SettingsElementConfig) getParent()).evaluateDependencies(
          audioGroupModel.getDependencies()));

      if (audioGroupModel.isActive())
      {
        activeAudioGroupList.add(audioGroupModel);
      }
    }

    return activeAudioGroupList;
  }



  /**
   * <p>
   * Retrieves the first AudioGroupModel object encountered of the specified type.
   * </p>
   * 
   * @param agModelName The type of AudioGroupModel object encountered.
   * 
   * @return Returns the first AudioGroupModel object encountered of the specified type.
   */
  public AudioGroupModel getFirstAudioGroupModel(String agModelName)
  {
    // try to find the list of AudioGroupModels for the specified audio group name
    List<AudioGroupModel> list = audioGroupModelMap.get(agModelName);
    // Returns null both for an unknown name and for a name whose list is empty.
    if (list == null || list.size() == 0)
    {
      return null;
    }
    // return the first element in the list
    return list.get(0);
  }



  /**
   * <p>
   * Clears the current map of AudioGroupModel objects.
   * </p>
   */
  public void clearAudioGroupModelMap()
  {
    // Only the model map is cleared. The order list is cleared separately, and callers must keep
    // the two in step.
    audioGroupModelMap.clear();
  }



  /**
   * <p>
   * Clears the audio group order list.
   * </p>
   */
  public void clearAudioGroupOrderList()
  {
    audioGroupOrderList.clear();
  }



  /**
   * <p>
   * Retrieves a list of AudioGroupModel objects with the specified name. If no list object can be
   * found for the specified name, a new List object is created, added to the internal
   * AudioGroupModel object map, and returned.
   * </p>
   * 
   * @param agModelName The name of the AudioGroupModel list to return.
   * @return A List of AudioGroupModel objects.
   */
  private List<AudioGroupModel> getList(String agModelName)
  {
    List<AudioGroupModel> list = audioGroupModelMap.get(agModelName);

    // if the list of AudioGroupModel objects for the specified audio group name doesn't yet
    // exist, lazily initialize it
    if (list == null)
    {
      list = new ArrayList<AudioGroupModel>();
      audioGroupModelMap.put(agModelName, list);
    }

    return list;
  }



  /**
   * <p>
   * Sets the list of AudioGroupModel objects. Uses AudioGroupModel's clone() method to create new
   * AudioGroupModel objects because the AudioGroupModel objects in the newAudioGroupModels list
   * might get modified after this method is executed.
   * </p>
   * 
   * @param newAudioGroupModelList The new list of AudioGroupModel objects.
   */
  private void setAudioGroupModelList(List<AudioGroupModel> newAudioGroupModelList)
  {
    clearAudioGroupModelMap();

    int size = newAudioGroupModelList.size();
    for (int i = 0; i < size; i++)
    {
      AudioGroupModel audioGroupModel = newAudioGroupModelList.get(i);
      // Each clone goes through addAudioGroupModel, so add events fire and the order list is
      // extended.
      addAudioGroupModel((AudioGroupModel) audioGroupModel.clone());
    }
  }



  /**
   * <p>
   * Converts the current AudioGroupsRoot object to an XML DOM node.
   * </p>
   * 
   * @param doc The document to create the node with (uses this document's factory).
   * @return Returns the converted XML DOM node.
   */
  public Node toXML(Document doc)
  {
    Element element = doc.createElement("audio");

    List<AudioGroupModel> list = getActiveAudioGroupModelList();

    int size = list.size();
    for (int x = 0; x < size; x++)
    {
      AudioGroupModel model = list.get(x);

      if (model.isActive())
      {
        Node node = model.toXML(doc);

        if (node != null)
        {
          element.appendChild(node);
        }
      }
    }

    if (element.hasChildNodes())
    {
      return element;
    }

    // if this point is reached, this audio element has no
    // audio group children, so do not append it.
    return null;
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
      Element settingsElement = (Element) node;

      // This matches audio_group elements at any depth, in document order.
      NodeList nodes = settingsElement.getElementsByTagName("audio_group");

      int size = nodes.getLength();

      // Records the models already filled during this call. When a name appears a second time, the
      // first model is cloned and the clone reads the new element. For example, two audio_group
      // elements named x yield two models named x.
      List<AudioGroupModel> modelsLoaded = new ArrayList<AudioGroupModel>();

      for (int i = 0; i < size; i++)
      {
        Element element = (Element) nodes.item(i);

        // grab audio group name, which is required
        String name = element.getAttribute("name");
        AudioGroupModel model = getFirstAudioGroupModel(name);

        // if we've already created the repeatable audio group model,
        // just add on to it by reading in the xml for the audio group
        if (model != null)
        {
          if (modelsLoaded.contains(model))
          {
            // The clone takes the first model's loaded state. Anything the next element leaves
            // out, such as its items, keeps that state.
            model = (AudioGroupModel) model.clone();
            model.setParent(getParent());
            addAudioGroupModel(model);
          }

          model.fromXML(element);
          modelsLoaded.add(model);
        }
        else
        {
          // Names with no AudioGroup definition are skipped without notice.
          AudioGroup audioGroup = getAudioGroup(name);

          if (audioGroup != null)
          {
            model = new AudioGroupModel(audioGroup);
            model.setParent(getParent());
            // The model is added before it reads its XML, so the add event carries default values.
            addAudioGroupModel(model);
            model.fromXML(element);
            modelsLoaded.add(model);
          }
        }
      }
      modelsLoaded.clear();
    }
  }
}
