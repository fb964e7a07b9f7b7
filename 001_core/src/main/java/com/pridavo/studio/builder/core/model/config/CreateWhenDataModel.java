package com.pridavo.studio.builder.core.model.config;

/**
 * @see DataModel
 *  
 * 
 * this is an extension of the DataModel
 *  
 * 
 */
public abstract class CreateWhenDataModel extends DataModel{

  /**
   * possible values for create when
   */
  public static final String POSSIBLE_VALUES[] = {"Before", "After"};
  
  /**
   * the create when data, it must be an item in the POSSIBLE_VALUES[]
   */
  private String createWhen = "";
  
  /**
   * get the create when data
   * 
   * @return String representing the createWhen
   */
  public String getCreateWhen(){
    
    // This starts as "", which is not one of POSSIBLE_VALUES, until setCreateWhen is called.
    return createWhen;
    
  }//getCreateWhen()
  
  /**
   * set the create when data
   * 
   * @param c - the value to set
   */
  public void setCreateWhen(String c){
    
    // The value is stored as given with no check against POSSIBLE_VALUES. Keeping it to "Before"
    // or "After" is up to the caller.
    createWhen = c;
    // The old value is passed as null. Listeners get only the new value, and the event fires even
    // when the value is unchanged.
    firePropertyChange(CreateWhenDataModel.DATA_CREATE_WHEN, null, c);
    
  }//setCreateWhen(String c)
  
  
  
}//class CreateWhenDataModel
