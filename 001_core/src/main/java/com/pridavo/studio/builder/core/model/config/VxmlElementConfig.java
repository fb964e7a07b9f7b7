package com.pridavo.studio.builder.core.model.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for elements that generate VXML: holds VXML properties, a default audio groups root, audio
 * groups roots keyed by language, and local hotlink settings.
 */
public abstract class VxmlElementConfig extends SettingsElementConfig {
  /*
   * Default audio groups root, used for audio groups that have no
   * language of their own
   */
  private AudioGroupsRoot audioGroupsRoot = null;

  /**
   * Holds the mapping of the different language to audiogroup relations.
   */
  private Map<AudioGroupsRootKey, AudioGroupsRoot> customAudioGroupsRoots = null;

  /*
   * Use VXML Properties root to store all the vxml properties for
   * vxml generated from this element
   */
  private VxmlPropertiesRoot vxmlPropertiesRoot = null;

  /*
   * Use localHotlinks to store all the Local Hotlinks for
   * vxml generated from this element
   */
  private boolean localHotlinksSupported = true;
  /**
   * The hotlinks list is created with this config as its owner.
   */
  private LocalHotlinksList localHotlinksList = new LocalHotlinksList(this);

  /* Use this string to identify the default audio group language */
  public final static String DEFAULT_AUDIO_LANGUAGE = "Default";
  public final static String OTHER_AUDIO_LANGUAGE = "Other";

  public VxmlElementConfig() {
    super();
    audioGroupsRoot = new AudioGroupsRoot("Audio Groups");
    vxmlPropertiesRoot = new VxmlPropertiesRoot("VXML Properties");
    // LinkedHashMap keeps languages in insertion order, which is the order clone and toXML walk
    // them in.
    customAudioGroupsRoots = new LinkedHashMap<AudioGroupsRootKey, AudioGroupsRoot>(0);
  }

  protected void setVxmlPropertiesRoot(VxmlPropertiesRoot root) {
    vxmlPropertiesRoot = root;
  }

  public VxmlPropertiesRoot getVxmlPropertiesRoot() {
    return vxmlPropertiesRoot;
  }

  protected void setAudioGroupsRoot(AudioGroupsRoot root) {
    audioGroupsRoot = root;
  }

  public AudioGroupsRoot getAudioGroupsRoot() {
    return audioGroupsRoot;
  }
  
  /**
   * Sets up a new mapping between a language and a AudioGroupRoot
   * @param language String
   * @param root AudioGroupsRoot
   */
  public void addAudioGroupsRoot(String language, AudioGroupsRoot root) {
      // Each call wraps the language in a new key; lookups below compare language strings, not
      // keys.
      AudioGroupsRootKey key = new AudioGroupsRootKey(language);
      customAudioGroupsRoots.put(key, root);
      firePropertyChange("_audio_Group_Language", null, key.getLanguage());
  }

  /**
   * Returns the language dependant AudioGroupsRoot
   * @param language String
   * @return AudioGroupsRoot
   */
  public AudioGroupsRoot getAudioGroupsRoot(String language) {
      // Linear scan by language over a copy of the keys; returns the first match, or null when
      // none matches, including for a null language.
      AudioGroupsRootKey[] keys =
          customAudioGroupsRoots.keySet().toArray(
              new AudioGroupsRootKey[customAudioGroupsRoots.size()]);
      for (int i = 0; i < keys.length; i++) {
          if (keys[i].getLanguage().equals(language)) {
              return customAudioGroupsRoots.get(keys[i]);
          }
      }
      return null;
  }

  /**
   * Removes a entry with the specified language, if it exists
   * @param language String
   */
  public void removeAudioGroupsRoot(String language) {
      // The loop runs over a copied key array, so removing from the map does not disturb it; every
      // key with this language is removed, one event each.
      AudioGroupsRootKey[] keys =
          customAudioGroupsRoots.keySet().toArray(
              new AudioGroupsRootKey[customAudioGroupsRoots.size()]);
      for (int i = 0; i < keys.length; i++) {
          if (keys[i].getLanguage().equals(language)) {
              customAudioGroupsRoots.remove(keys[i]);
              firePropertyChange("_audio_Group_Language", language, null);
          }
      }
  }

  /**
   * Reset the language for an AudioGroupsRoot;
   * @param oldLanguage String
   * @param newLanguage String
   */
  public void changeAudioGroupsRootLanguage(String oldLanguage, String newLanguage) {
      AudioGroupsRootKey[] keys =
          customAudioGroupsRoots.keySet().toArray(
              new AudioGroupsRootKey[customAudioGroupsRoots.size()]);
      for (int i = 0; i < keys.length; i++) {
          if (keys[i].getLanguage().equals(oldLanguage)) {
              // The key is renamed in place, so the root keeps its position in the map; every
              // matching key is renamed.
              keys[i].setLanguage(newLanguage);
              firePropertyChange("_audio_Group_Language", oldLanguage, newLanguage);
          }
      }
  }

  /**
   * Gets the language of each audiogroup in use.
   * @return List<String> of languages
   */
  public List<String> getAudioGroupLanguageList() {
      // Builds a new list in map order on each call; changing it does not touch the map.
      List<String> languageList = new ArrayList<String>(0);
      AudioGroupsRootKey[] keys =
          customAudioGroupsRoots.keySet().toArray(
              new AudioGroupsRootKey[customAudioGroupsRoots.size()]);
      for (int i = 0; i < keys.length; i++) {
          languageList.add(keys[i].getLanguage());
      }
      return languageList;
  }

  /**
   * Checks to see if a specified audio language entry exists.
   * @param language String
   * @return boolean
   */
  public boolean isAudioGroupLanguagePresent(String language) {
      AudioGroupsRootKey[] keys =
          customAudioGroupsRoots.keySet().toArray(
              new AudioGroupsRootKey[customAudioGroupsRoots.size()]);
      for (int i = 0; i < keys.length; i++) {
          if (keys[i].getLanguage().equals(language)) {
              return true;
          }
      }
      return false;
  }

  /**
   * Returns true if this element supports Local Hotlinks
   * @return boolean
   */
  public boolean areLocalHotlinksSupported() {
    return localHotlinksSupported;
  }

  public void setLocalHotlinksSupported(boolean supported) {
    localHotlinksSupported = supported;
  }

  protected void setLocalHotlinksList(LocalHotlinksList newLocalHotlinksList) {
    localHotlinksList = newLocalHotlinksList;
  }
  
  public LocalHotlinksList getLocalHotlinksList() {
    return localHotlinksList;
  }
}
