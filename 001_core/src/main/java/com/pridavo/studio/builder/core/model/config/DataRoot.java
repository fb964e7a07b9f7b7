package com.pridavo.studio.builder.core.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * this class will handle the common functionality for 
 * roots holding a list of DataModels
 *  
 * 
 */
public abstract class DataRoot extends ConfigModelChild{
  
  /**
   * the label of this root
   */
  private String label;

  /**
   * the list of DataModels of this DataRoot
   */
  private List<DataModel> dataModelList = new ArrayList<DataModel>();
  
  /**
   * the constructor of DataRoot
   * 
   * @param newLabel
   */
  public DataRoot(String newLabel){
    
    label = newLabel;
    
  }//Constructor(String)

  /**
   * get the label of this DataRoot
   * 
   * @return the label
   */
  public String getLabel(){
    
    return label;
    
  }//getLabel()
  
  /**
   * does this root contain this dataModel in its dataModelList
   * 
   * @param dataModelToCompare - the DataModel to compare against
   * @return boolean true if it contains the same reference
   */
  public boolean containsDataModel(DataModel dataModelToCompare){
    
    // List.contains compares with equals(). A null argument matches only if a null was added.
    return dataModelList.contains(dataModelToCompare);
    
  }//containsDataModel(DataModel dataModelToCompare)
  
  /**
   * does this root contain this dataModel name in its dataModelList
   * 
   * @param dataModelName - the name of the DataModel which shouldn't be used
   * @return boolean true if one of its data models has the same name 
   */
  public boolean containsDataModel(String dataModelName){
    
    // A null name never matches and returns false without scanning.
    if(dataModelName!=null){
      
      int size = dataModelList.size();
      
      for(int i = 0; i < size; i++){
        
        DataModel dataModel = (DataModel)dataModelList.get(i);
    
        // The name is compared against each model's name. A model whose name is null never matches
        // and does not throw.
        if(dataModelName.equals(dataModel.getName()))
          return true;
          
      }//for i
      
    }//if
    
    return false;
    
  }//containsDataModel(String dataModelName)
  
  /**
   * does this root contain this dataModel name in its dataModelList
   * 
   * @param dataModelName - the name of the DataModel which shouldn't be used
   * @param dataModelToCompare - the DataModel to compare against
   * @return boolean true if one of its data models has the same name but a different reference
   */
  public boolean containsDataModel(String dataModelName, DataModel dataModelToCompare){
    
    if(dataModelName!=null){
    
      int size = dataModelList.size();
    
      for(int i = 0; i < size; i++){
        
        DataModel dataModel = (DataModel)dataModelList.get(i);
      
        // The identity check lets a model keep its own name. With models a and b, asking ("a", b)
        // gives true, a clash. Asking ("b", b) gives false, because the only "b" is b itself.
        if(dataModelName.equals(dataModel.getName()) && dataModel != dataModelToCompare)
          return true;
        
      }//for i
      
    }//if
    
    return false;
    
  }//containsDataModel(String dataModelName, DataModel dataModelToCompare)
  
  /**
   * add this DataModel 
   * 
   * @param dataModel
   */
  public void addDataModel(DataModel dataModel){
 
    // This appends with no duplicate or name check. Callers use containsDataModel(String,
    // DataModel) first if names must be unique.
    dataModelList.add(dataModel);
    firePropertyChange(ConfigModelChild.DATA_ADDED, null, dataModel);

  }//addDataModel(DataModel dataModel)

  /**
   * insert this DataModel at the specified position
   * 
   * @param index 
   * @param dataModel
   */
  public void addDataModel(int index, DataModel dataModel){
    
    // The index must be from 0 to size inclusive, or ArrayList throws IndexOutOfBoundsException.
    dataModelList.add(index, dataModel);
    firePropertyChange(ConfigModelChild.DATA_ADDED, null, dataModel);

  }//addDataModel(int index, DataModel dataModel)
  
  /**
   * remove this DataModel
   * 
   * @param dataModel
   */
  public void removeDataModel(DataModel dataModel){
 
    // Only the first equal occurrence is removed. The DATA_REMOVED event fires even if the model
    // was not in the list.
    dataModelList.remove(dataModel);
    firePropertyChange(ConfigModelChild.DATA_REMOVED, dataModel, null);

  }//removeDataModel(DataModel dataModel)
  
  /**
   * get the list of DataModels
   * 
   * @return List of DataModels
   */
  public List<DataModel> getDataModelList(){
    
    // This is the live list, not a copy. Adding or removing through it fires no DATA_ADDED or
    // DATA_REMOVED events.
    return dataModelList;
    
  }//getDataModelList()
  
  /**
   * copies the data models of the newDataModelList to this DataRoot
   * 
   * @param newDataModelList - the new DataModelList
   */
  protected void setDataModelList(List<DataModel> newDataModelList){
  
    // The list is cleared before copying. Passing this root's own list therefore empties it and
    // copies nothing.
    clearDataModelList();
    
    int size = newDataModelList.size();
    
    for(int i = 0; i < size; i++){
      
      DataModel dataModel = (DataModel)newDataModelList.get(i);
      // Each model is cloned, so later edits to the source list's models do not show here. No
      // DATA_ADDED events fire, and no parent is set on the clones.
      dataModelList.add((DataModel)dataModel.clone());
      
    }//for i
    
    
  }//setDataModelList(List newDataModelList)
  
  /**
   * use this to clear the DataModels
   */
  private void clearDataModelList(){
    
    dataModelList.clear();
    
  }//clearDataModelList()
  
  
}//class DataRoot
