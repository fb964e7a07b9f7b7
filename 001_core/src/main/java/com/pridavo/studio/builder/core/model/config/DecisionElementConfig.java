/*
 * Copies and converts to and from XML the state a decision element config inherits: dynamic flags,
 * uid, the log, settings, element data and session data roots, and the local events list. clone
 * builds a fresh config, copies the flags, then clones each root and sets the new config as the
 * parent of that root and of each model inside it. toXML writes a "config" element with optional
 * "dynamic" and "uid" children followed by each root's node. fromXML looks those same tag names up
 * and loads them into the existing roots, so the names in both methods must stay in step.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * the config of a decision element
 * 
 * @see SettingsElementConfig
 *  
 * 
 */
public class DecisionElementConfig extends SettingsElementConfig{

  /**
   * @see ConfigModel#clone()
   */
  public Object clone(){
   
    // The new config has no parent Element yet, so ConfigModel.firePropertyChange sends nothing
    // while the setters below copy values into it.
    DecisionElementConfig config = new DecisionElementConfig();
   
    config.setDynamic(isDynamic());
    config.setDynamicSrc(getDynamicSrc());
    config.setDynamicType(getDynamicType());
    config.setHasBaseConfig(hasBaseConfig());
    config.setHasUID(hasUID());
    config.setUID(getUID());
    
    // A cloned child has no parent, so the copy is attached to the new config; otherwise its
    // change events would reach no document.
    LogRoot logRoot = (LogRoot)getLogRoot().clone();
    logRoot.setParent(config);
    config.setLogRoot(logRoot);
    
    List<DataModel> logModelList = logRoot.getDataModelList();
    
    int numLogModels = logModelList.size(); 
    
    // Each log model is given the config itself as parent, not the log root, so its changes go
    // straight to the config.
    for(int i = 0; i < numLogModels; i++){
      
      LogModel logModel = (LogModel)logModelList.get(i);
      
      logModel.setParent(config);
      
    }//for i 
    
    SettingsRoot settingsRoot = (SettingsRoot)getSettingsRoot().clone();
    settingsRoot.setParent(config);
    config.setSettingsRoot(settingsRoot);
    
    List<SettingModel> settingModelList = settingsRoot.getSettingModelList();
    
    int size = settingModelList.size(); 
    
    for(int i = 0; i < size; i++){
      
      SettingModel settingModel = settingModelList.get(i);
      
      settingModel.setParent(config);
      
    }//for i
    
    ElementDataRoot elementDataRoot = (ElementDataRoot)getElementDataRoot().clone();
    elementDataRoot.setParent(config);
    config.setElementDataRoot(elementDataRoot);
    
    List<DataModel> elementDataModelList = elementDataRoot.getDataModelList();
    
    int numElementDataModels = elementDataModelList.size(); 
    
    for(int i = 0; i < numElementDataModels; i++){
      
      ElementDataModel elementDataModel = (ElementDataModel)elementDataModelList.get(i);
      
      elementDataModel.setParent(config);
      
    }//for i
    
    SessionDataRoot sessionDataRoot = (SessionDataRoot)getSessionDataRoot().clone();
    sessionDataRoot.setParent(config);
    config.setSessionDataRoot(sessionDataRoot);
    
    List<DataModel> sessionDataModelList = sessionDataRoot.getDataModelList();
    
    int numSessionDataModels = sessionDataModelList.size();
    
    for(int i = 0; i < numSessionDataModels; i++){
      
      SessionDataModel sessionDataModel = (SessionDataModel)sessionDataModelList.get(i);
      
      sessionDataModel.setParent(config);
      
    }//for i
    
    // The events list is cloned with the new config passed in, rather than set by reference from
    // this config.
    config.setEventsList((LocalHotlinksList)getEventsList().clone(config));
    
    return config;
    
  }//clone()
  
  /**
   * @see XMLizable#toXML(Document)
   */
  public Node toXML(Document doc){
  
    Element configElement = doc.createElement("config");
    
    // The "dynamic" tag is written only when the config is dynamic; base_config becomes "true" or
    // "false" through string concatenation.
    if(isDynamic()){
      
      Element dynamicElement = doc.createElement("dynamic");
      
      dynamicElement.setAttribute("type", getDynamicType());
      dynamicElement.setAttribute("base_config", hasBaseConfig()+"");
      
      dynamicElement.appendChild(doc.createTextNode(getDynamicSrc()));
      
      configElement.appendChild(dynamicElement);
      
    }//if
    
    if(hasUID()){
      
      Element uidElement = doc.createElement("uid");
      uidElement.appendChild(doc.createTextNode(getUID()));
      configElement.appendChild(uidElement);
     
    }//if
    
    // Each root's node is appended only when it is not null, in this order: log, settings,
    // element_data, session_data, then local_events.
    Node logNode = getLogRoot().toXML(doc);
    
    if(logNode!=null){
      
      configElement.appendChild(logNode);
      
    }//if

    Node settingsNode = getSettingsRoot().toXML(doc);
    
    if(settingsNode!=null){
      
      configElement.appendChild(settingsNode);
      
    }//if

    Node elementDataNode = getElementDataRoot().toXML(doc);
    
    if(elementDataNode!=null){
      
      configElement.appendChild(elementDataNode);
      
    }//if
    
    Node sessionDataNode = getSessionDataRoot().toXML(doc);
    
    if(sessionDataNode!=null){
      
      configElement.appendChild(sessionDataNode);
      
    }//if
    
    Node localEventsNode = ((LocalHotlinksList)getEventsList()).localEventsToXML(doc);
    
    if(localEventsNode!=null){
      
      configElement.appendChild(localEventsNode);
      
    }//if
    
    return configElement;
    
  }//toXML(Document doc)
  
  /**
   * @see XMLizable#fromXML(Node)
   */
  public void fromXML(Node node){
    
    if(node.getNodeType() == Node.ELEMENT_NODE){
    
      Element configElement = (Element)node;
      
      Element dynamicElement = (Element)XMLUtilities.getChildTag("dynamic", configElement);
      
      // The tag's presence alone marks the config dynamic; when the tag is absent the current flag
      // is left as it is rather than reset. A missing base_config attribute reads as an empty
      // string, which Boolean.valueOf turns into false.
      if(dynamicElement!=null){
        
        setDynamic(true);
        setDynamicSrc(XMLUtilities.getTagValue(dynamicElement, ""));
        setDynamicType(dynamicElement.getAttribute("type"));
        setHasBaseConfig(Boolean.valueOf(dynamicElement.getAttribute("base_config")));
        
      }//if
      
      Element uidElement = (Element)XMLUtilities.getChildTag("uid", configElement);
      
      if(uidElement!=null){
       
        setHasUID(true);
        setUID(XMLUtilities.getTagValue(uidElement, ""));
        
      }//if

      // Each section is looked up by tag name and loaded into the root this config already holds;
      // a missing tag leaves that root unchanged.
      Node logNode = XMLUtilities.getChildTag("log", configElement);
      
      if(logNode!=null){
        
        getLogRoot().fromXML(logNode);
        
      }//if
      
      Node settingsNode = XMLUtilities.getChildTag("settings", configElement);
      
      if(settingsNode!=null){
        
        getSettingsRoot().fromXML(settingsNode);
        
      }//if

      Node elementDataNode = XMLUtilities.getChildTag("element_data", configElement);
      
      if(elementDataNode!=null){
        
        getElementDataRoot().fromXML(elementDataNode);
        
      }//if
      
      Node sessionDataNode = XMLUtilities.getChildTag("session_data", configElement);
    
      if(sessionDataNode!=null){
        
        getSessionDataRoot().fromXML(sessionDataNode);
        
      }//if
      
      Node localEventsNode = (Node)XMLUtilities.getChildTag("local_events", configElement);
      
      // After the parse, the list's local events are also passed to addToDataModel, the same two
      // steps DecisionConfig.fromXML takes.
      if(localEventsNode != null){
        
        ((LocalHotlinksList)getEventsList()).fromXML(localEventsNode);
        ((LocalHotlinksList)getEventsList()).addToDataModel(((LocalHotlinksList)getEventsList()).getLocalEventsList());
        
      }//if
      
    }//if
    
  }//fromXML(Node node)
  
}//class DecisionElementConfig
