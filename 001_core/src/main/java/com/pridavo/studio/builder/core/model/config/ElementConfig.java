package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Element;

/**
 *  
 * 
 *  this serves to handle all the common functionality of element config models
 *  
 * 
 */
public abstract class ElementConfig extends ConfigModel{

  /**
   * the local hotlinks list
   */
  private LocalHotlinksList localHotlinksList = new LocalHotlinksList(this);

  /**
   * set the name of the element being configured
   * 
   * @param newName
   */
  public void setElementName(String newName){
    
    // The name lives on the callflow Element, not on the config. With no parent this call does
    // nothing.
    Element parent = getParent();
    
    if(parent != null)
      getParent().setName(newName);
      
  }//setElementName(String newName)

  /**
   * get the name of the element being configured
   * 
   * @return String - the name
   */
  public String getElementName(){
    
    Element parent = getParent();
    
    // This returns null until the config is attached to an Element.
    if(parent != null)
      return getParent().getName();
      
    return null;
    
  }//getElementName()
  
  /**
   * get the EventsList
   * 
   * @return LocalHotlinksList - the local hotlinks list
   */
  public LocalHotlinksList getEventsList(){
  
    return localHotlinksList;
  
  }//getEventsList()
 
  /**
   * set the EventsList
   * 
   * @param eventsList - the new list to use
   */
  public void setEventsList(LocalHotlinksList eventsList){ 

    // The list is swapped with no event. A list built for another config stays tied to that
    // config, which is why clone() passes the new config to clone().
    localHotlinksList = eventsList;
  
  }//setEventsList()
  
}//class ElementConfig
