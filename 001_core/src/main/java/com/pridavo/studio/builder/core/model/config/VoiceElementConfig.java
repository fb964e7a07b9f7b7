/*
 * Holds the full configuration of a voice element: dynamic-configuration and UID flags, plus log,
 * settings, VXML properties, audio groups, element data, session data and the events list, most of
 * them inherited from VxmlElementConfig and its parents. toXML serializes each part under one
 * config element, and fromXML feeds the matching child tags back into the same parts. clone
 * deep-copies each part. Audio groups consist of one default root plus one root per language, kept
 * in insertion order. Each language is written even when its root is empty, so the list of
 * languages survives a save and reload.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Element;

public class VoiceElementConfig extends VxmlElementConfig {

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone() {
    VoiceElementConfig config = new VoiceElementConfig();
    config.setDynamic(isDynamic());
    config.setDynamicSrc(getDynamicSrc());
    config.setDynamicType(getDynamicType());
    config.setHasBaseConfig(hasBaseConfig());
    config.setHasUID(hasUID());
    config.setUID(getUID());
    // After each root is cloned and installed, a loop sets the new config as parent on every model
    // in it as well as on the root, so the copied models take the copy as their parent.
    LogRoot logRoot = (LogRoot) getLogRoot().clone();
    logRoot.setParent(config);
    config.setLogRoot(logRoot);
    List<DataModel> logModelList = logRoot.getDataModelList();
    int numLogModels = logModelList.size();
    for (int i = 0; i < numLogModels; i++) {
      // The cast assumes the log root holds only LogModel entries; any other type would throw
      // ClassCastException.
      LogModel logModel = (LogModel) logModelList.get(i);
      logModel.setParent(config);
    }
    SettingsRoot settingsRoot = (SettingsRoot) getSettingsRoot().clone();
    settingsRoot.setParent(config);
    config.setSettingsRoot(settingsRoot);
    List<SettingModel> settingModelList = settingsRoot.getSettingModelList();
    int numSettingModels = settingModelList.size();
    for (int i = 0; i < numSettingModels; i++) {
      SettingModel settingModel = settingModelList.get(i);
      settingModel.setParent(config);
    }
    ElementDataRoot elementDataRoot = (ElementDataRoot) getElementDataRoot().clone();
    elementDataRoot.setParent(config);
    config.setElementDataRoot(elementDataRoot);
    List<DataModel> elementDataModelList = elementDataRoot.getDataModelList();
    int numElementDataModels = elementDataModelList.size();
    for (int i = 0; i < numElementDataModels; i++) {
      ElementDataModel elementDataModel = (ElementDataModel) elementDataModelList.get(i);
      elementDataModel.setParent(config);
    }
    SessionDataRoot sessionDataRoot = (SessionDataRoot) getSessionDataRoot().clone();
    sessionDataRoot.setParent(config);
    config.setSessionDataRoot(sessionDataRoot);
    List<DataModel> sessionDataModelList = sessionDataRoot.getDataModelList();
    int numSessionDataModels = sessionDataModelList.size();
    for (int i = 0; i < numSessionDataModels; i++) {
      SessionDataModel sessionDataModel = (SessionDataModel) sessionDataModelList.get(i);
      sessionDataModel.setParent(config);
    }
    VxmlPropertiesRoot vxmlPropRoot = (VxmlPropertiesRoot) getVxmlPropertiesRoot().clone();
    vxmlPropRoot.setParent(config);
    config.setVxmlPropertiesRoot(vxmlPropRoot);
    List<DataModel> vxmlPropertyModelList = vxmlPropRoot.getDataModelList();
    int numVxmlPropertyModels = vxmlPropertyModelList.size();
    for (int i = 0; i < numVxmlPropertyModels; i++) {
      VxmlPropertyModel vxmlPropertyModel = (VxmlPropertyModel) vxmlPropertyModelList.get(i);
      vxmlPropertyModel.setParent(config);
    }
    AudioGroupsRoot audioGroupsRoot = (AudioGroupsRoot) getAudioGroupsRoot().clone();
    audioGroupsRoot.setParent(config);
    config.setAudioGroupsRoot(audioGroupsRoot);
    // Audio groups are nested two levels deep, so a helper re-parents both the groups and their
    // items.
    setParentForAudioItems(audioGroupsRoot, config);
    /* Handles the copying of the custom audio group roots */
    List<String> audioGroupLanguageList = getAudioGroupLanguageList();
    int size = audioGroupLanguageList.size();
    AudioGroupsRoot customAudioGroupsRoot = null, agRoot = null;
    String language = null;
    // Languages are visited in the map's insertion order, so the copy keeps the same language
    // order, and a null root is skipped rather than cloned.
    for (int i = 0; i < size; i++) {
      language = audioGroupLanguageList.get(i);
      agRoot = getAudioGroupsRoot(language);
      if (agRoot != null) {
        customAudioGroupsRoot = (AudioGroupsRoot) agRoot.clone();
        customAudioGroupsRoot.setParent(config);
        config.addAudioGroupsRoot(language, customAudioGroupsRoot);
        setParentForAudioItems(customAudioGroupsRoot, config);
      }
    }
    config.setLocalHotlinksSupported(areLocalHotlinksSupported());
    // The events list clone is given the new config as its owner.
    config.setEventsList(getEventsList().clone(config));
    return config;
  }

  /**
   * Re-parents every group in a root and, inside each group, every audio item and that item's
   * config to the given config. A group with no items only has itself re-parented.
   */
  private void setParentForAudioItems(AudioGroupsRoot agr, VoiceElementConfig config) {
    List<AudioGroupModel> audioGroupModelList = agr.getAudioGroupModelList();
    int audioGroupSize = audioGroupModelList.size();
    for (int x = 0; x < audioGroupSize; x++) {
      AudioGroupModel audioGroupModel = audioGroupModelList.get(x);
      audioGroupModel.setParent(config);
      List<AudioItem> audioItems = audioGroupModel.getAudioItems();
      int audioItemSize = audioItems.size();
      for (int y = 0; y < audioItemSize; y++) {
        AudioItem audioItem = audioItems.get(y);
        audioItem.setParent(config);
        AudioItemConfig audioItemConfig = audioItem.getAudioItemConfig();
        // Each item carries its own config object, which needs the new parent too.
        audioItemConfig.setParent(config);
      }
    }
  }

  @Override
  public org.w3c.dom.Node toXML(org.w3c.dom.Document doc) {
    Element configElement = doc.createElement("config");
    // The dynamic element records type and base_config as attributes and the source as text.
    // base_config is written by string concatenation, giving "true" or "false", which fromXML
    // parses back.
    if (isDynamic()) {
      Element dynamicElement = doc.createElement("dynamic");
      dynamicElement.setAttribute("type", getDynamicType());
      dynamicElement.setAttribute("base_config", "" + hasBaseConfig());
      dynamicElement.appendChild(doc.createTextNode(getDynamicSrc()));
      configElement.appendChild(dynamicElement);
    }
    // uid is written only when hasUID is true, and fromXML sets hasUID from the tag's presence, so
    // the flag round-trips.
    if (hasUID()) {
      Element uidElement = doc.createElement("uid");
      uidElement.appendChild(doc.createTextNode(getUID()));
      configElement.appendChild(uidElement);
    }
    org.w3c.dom.Node logNode = getLogRoot().toXML(doc);
    if (logNode != null) {
      configElement.appendChild(logNode);
    }
    org.w3c.dom.Node settingsNode = getSettingsRoot().toXML(doc);
    if (settingsNode != null) {
      configElement.appendChild(settingsNode);
    }
    org.w3c.dom.Node vxmlPropsNode = getVxmlPropertiesRoot().toXML(doc);
    if (vxmlPropsNode != null) {
      configElement.appendChild(vxmlPropsNode);
    }
    // The default audio groups root is written before the per-language roots.
    org.w3c.dom.Node defaultAGRoot = getAudioGroupsRoot().toXML(doc);
    if (defaultAGRoot != null) {
      configElement.appendChild(defaultAGRoot);
    }
    AudioGroupsRoot agr = null;
    org.w3c.dom.Node audioGroupsNode = null;
    /* Handles the storing of custom audio items */
    List<String> audioGroupLanguageList = getAudioGroupLanguageList();
    int size = audioGroupLanguageList.size();
    String language = null;
    for (int i = 0; i < size; i++) {
      language = audioGroupLanguageList.get(i);
      agr = getAudioGroupsRoot(language);
      // A language root that has groups is written with a language attribute added. An empty or
      // null root is still recorded as a bare audio element carrying only the language, so a
      // language "French" with no groups produces <audio language="French"/>, and fromXML
      // recreates that language on load.
      if (agr != null && agr.getAudioGroupModelList().size() > 0) {
        audioGroupsNode = agr.toXML(doc);
        Element e = (Element) audioGroupsNode;
        if (e != null) {
          e.setAttribute("language", language);
        }
        if (audioGroupsNode != null) {
          configElement.appendChild(audioGroupsNode);
        }
      } else {
        Element element = doc.createElement("audio");
        element.setAttribute("language", language);
        configElement.appendChild(element);
      }
    }
    /* Writes out the Element data root */
    org.w3c.dom.Node elementDataNode = getElementDataRoot().toXML(doc);
    if (elementDataNode != null) {
      configElement.appendChild(elementDataNode);
    }
    /* Writes out the session data roots */
    org.w3c.dom.Node sessionDataNode = getSessionDataRoot().toXML(doc);
    if (sessionDataNode != null) {
      configElement.appendChild(sessionDataNode);
    }
    /* Writes out the Local Hotlinks root */
    org.w3c.dom.Node localHotlinksNode = getEventsList().toXML(doc);
    if (localHotlinksNode != null) {
      configElement.appendChild(localHotlinksNode);
    }
    /* Writes out the Local Events root */
    org.w3c.dom.Node localEventsNode = getEventsList().localEventsToXML(doc);
    if (localEventsNode != null) {
      configElement.appendChild(localEventsNode);
    }

    return configElement;
  }

  @Override
  public void fromXML(org.w3c.dom.Node node) {
    if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
      Element configElement = (Element) node;
      // A dynamic tag turns dynamic mode on. Its absence leaves the current flag unchanged rather
      // than clearing it.
      Element dynamicElement = (Element) XMLUtilities.getChildTag("dynamic", configElement);
      if (dynamicElement != null) {
        setDynamic(true);
        setDynamicSrc(XMLUtilities.getTagValue(dynamicElement, ""));
        setDynamicType(dynamicElement.getAttribute("type"));
        // new Boolean(String) is true only for "true" in any letter case. A missing base_config
        // attribute reads as an empty string and gives false.
        setHasBaseConfig((new Boolean(dynamicElement.getAttribute("base_config")))
            .booleanValue());
      }
      Element uidElement = (Element) XMLUtilities.getChildTag("uid", configElement);
      if (uidElement != null) {
        setHasUID(true);
        setUID(XMLUtilities.getTagValue(uidElement, ""));
      }
      org.w3c.dom.Node logNode = XMLUtilities.getChildTag("log", configElement);
      if (logNode != null) {
        getLogRoot().fromXML(logNode);
      }
      /* Parses the settings root */
      org.w3c.dom.Node settingsNode = XMLUtilities.getChildTag("settings", configElement);
      if (settingsNode != null) {
        getSettingsRoot().fromXML(settingsNode);
      }
      /* Parses the VXML properties root */
      org.w3c.dom.Node vxmlPropsNode = XMLUtilities.getChildTag("vxml_properties", configElement);
      if (vxmlPropsNode != null) {
        getVxmlPropertiesRoot().fromXML(vxmlPropsNode);
      }
      /* Handles the parsing of the custom audio group roots */
      org.w3c.dom.NodeList nodes = configElement.getElementsByTagName("audio");
      int size = nodes.getLength();
      Element element = null;
      String language = null;
      for (int i = 0; i < size; i++) {
        element = (Element) nodes.item(i);
        language = element.getAttribute("language");
        // A non-blank language gets a new root: the default root is cloned and its group map and
        // order list cleared, so it starts with no groups. It is re-parented and registered under
        // that language before fromXML fills it.
        if (language != null && language.trim().length() != 0) {
          AudioGroupsRoot agRoot = (AudioGroupsRoot) getAudioGroupsRoot().clone();
          agRoot.clearAudioGroupModelMap();
          agRoot.clearAudioGroupOrderList();
          agRoot.setParent(this);
          addAudioGroupsRoot(language, agRoot);
          agRoot.fromXML(element);
        } else { // If its the default, parse the file using the default AGRoot
          // An audio element with a blank or missing language attribute is parsed into the default
          // root. getAttribute yields an empty string when the attribute is absent.
          getAudioGroupsRoot().fromXML(element);
        }
      }
      /* Parses the Element data root */
      org.w3c.dom.Node elementDataNode = XMLUtilities.getChildTag("element_data", configElement);
      if (elementDataNode != null) {
        getElementDataRoot().fromXML(elementDataNode);
      }
      /* Parses the session data root */
      org.w3c.dom.Node sessionDataNode = XMLUtilities.getChildTag("session_data", configElement);
      if (sessionDataNode != null) {
        getSessionDataRoot().fromXML(sessionDataNode);
      }
      /* Parses the Local Hotlinks root */
      org.w3c.dom.Node localHotlinksNode = XMLUtilities.getChildTag("local_hotlinks", configElement);
      if (localHotlinksNode != null) {
        // Hotlinks and local events are both parsed into the one events list, and each is followed
        // by registering its own list with the data model.
        getEventsList().fromXML(localHotlinksNode);
        getEventsList().addToDataModel(getEventsList().getLocalHotlinksList());
      }
      /* Parses the Local Events root */
      org.w3c.dom.Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement);
      if (localEventsNode != null) {
        getEventsList().fromXML(localEventsNode);
        getEventsList().addToDataModel(getEventsList().getLocalEventsList());
      }
    }
  }
}
