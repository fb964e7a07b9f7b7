package com.pridavo.studio.builder.core.model.config;

/**
 * 
 * this handles the models representing the data storable in a log or in data object
 *  
 * 
 */
public abstract class DataModel extends ConfigModelChild{

  /**
   * the name of the DataModel
   */
  private String name = "";
  
  /**
   * the value of the DataModel
   */
  private String value = "";

  /**
   * get the name of this DataModel
   * 
   * @return String representing the name
   */
  public String getName(){
    
    return name;
    
  }//getName()
  
  /**
   * set the name of this DataModel
   * 
   * @param n - to rename the DataModel
   */
  public void setName(String n){
    
    name = n;
    // The old value is sent as null, so listeners cannot tell what the previous name was.
    firePropertyChange(ConfigModelChild.DATA_NAME, null, n);
    
  }//setName(String n)

  /**
   * get the value of this DataModel
   * 
   * @return String representing the value
   */
  public String getValue(){
    
    return value;
    
  }//getValue()
  
  /**
   * set the value of this DataModel
   * 
   * @param v - to change the value of the DataModel
   */
  public void setValue(String v){
    
    value = v;
    // As with setName, the old value is sent as null and the event fires even if the value is the
    // same.
    firePropertyChange(ConfigModelChild.DATA_VALUE, null, v);
    
  }//setValue(String v)
  
  public String toString(){
    
    // A new model prints as "", and it prints as null if setName(null) was called.
    return getName();
    
  }//toString()
  
}//class DataModel
