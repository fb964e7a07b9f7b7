package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * the config of a decision, whose source is either editor/xml content or a class/uri reference
 */
public class DecisionConfig extends ElementConfig{

  /**
   * this is the source type if decision editor
   */
  public static final String DECISION_EDITOR_TYPE = "Decision Editor";
  
  /**
   * this is the source type if xml
   */
  public static final String DECISION_XML_TYPE = "XML";
  
  /**
   * this is the source type if class
   */
  public static final String DECISION_CLASS_TYPE = "Class";
  
  /**
   * this is the source type if URI
   */
  public static final String DECISION_URI_TYPE = "URI";
  
  /**
   * this is the Value of the Internal Java Exception
   */
  public static final String JAVA_EXCEPTION = "Java Exception";
  
  /**
   * this is the list of possible values associated with DECISION_TYPE 
   */
  public static final String DECISION_TYPES[] = 
    {DECISION_EDITOR_TYPE, DECISION_XML_TYPE, DECISION_CLASS_TYPE, DECISION_URI_TYPE};
  
  /**
   * the type of decision which this will generate
   */
  private String decisionType = DECISION_EDITOR_TYPE;

  /**
   * the valid URI of the decision
   */
  private String decisionSrc = "";
  
  /**
   * the editor's configuration
   */
  private String decisionXML = "";
  
  /**
   * @see ConfigModel#clone()
   */
  public Object clone(){
   
    // The new config has no parent, so the setters below fire no events.
    DecisionConfig config = new DecisionConfig();
    
    config.setDecisionType(getDecisionType());
    config.setDecisionSrc(getDecisionSrc());
    config.setDecisionXML(getDecisionXML());
    // The events list is cloned with the new config as its owner, so the copy does not stay tied
    // to this config.
    config.setEventsList((LocalHotlinksList)getEventsList().clone(config));
    
    return config;
    
  }//clone()
  
  /**
   * set the decision type for this config
   * 
   * @param type - one of DECISION_TYPES
   */
  public void setDecisionType(String type){
    
    // The type is not checked against DECISION_TYPES. toXML treats any value other than editor or
    // XML as a source reference.
    decisionType = type;
    firePropertyChange(ConfigModel.DECISION_TYPE, null, type);

  }//setDecisionType(String type)

  /**
   * get the decision type for this config
   * 
   * @return String - the decision type
   */
  public String getDecisionType(){
    
    return decisionType;
    
  }//getDecisionType()
  
  /**
   * set the DecionSrc for this config 
   * 
   * @param src - 
   */
  public void setDecisionSrc(String src){
    
    decisionSrc = src;
    firePropertyChange(ConfigModel.DECISION_SRC, null, src);
    
  }//setDecisionSrc(String src)
  
  /**
   * get the DecisionSrc for this config 
   * @return String - representing the src
   */
  public String getDecisionSrc(){
    
    return decisionSrc;
    
  }//getDecisionSrc()
  
  /**
   * set the DecionXML for this config
   * 
   * @param xml - 
   */
  public void setDecisionXML(String xml){
    
    decisionXML = xml;
    firePropertyChange(ConfigModel.DECISION_XML, null, xml);
    
  }//setDecisionXML(String xml)
  
  /**
   * get the DecisionXML for this config 
   * @return String - representing the xml
   */
  public String getDecisionXML(){
    
    return decisionXML;
    
  }//getDecisionXML()

  /**
   * @see XMLizable#toXML(Document)
   */
  public Node toXML(Document doc){
   
    Element configElement = doc.createElement("config");
    
    String decisionType = getDecisionType();
    
    Element sourceElement = doc.createElement("source");
    sourceElement.setAttribute("type", decisionType);
  
    // Only one of the two values is written, chosen by type. Editor and XML types keep their
    // markup as CDATA. Class and URI types write decisionSrc as plain text. The unused field does
    // not survive a save and reload.
    if(DECISION_EDITOR_TYPE.equals(decisionType) || DECISION_XML_TYPE.equals(decisionType)){
      
      sourceElement.appendChild(doc.createCDATASection(getDecisionXML()));
      
    }//if
    else{
      
      sourceElement.appendChild(doc.createTextNode(getDecisionSrc()));
      
    }//else
    
    // The output child order is local_events, then source. fromXML finds each child by tag name.
    Node localEventsNode = ((LocalHotlinksList)getEventsList()).localEventsToXML(doc);
    
    if(localEventsNode!=null){
      
      configElement.appendChild(localEventsNode);
      
    }//if
      
    configElement.appendChild(sourceElement);
    
    return configElement;
    
  }//toXML(Document doc)
  
  /**
   * @see XMLizable#fromXML(Node)
   */
  public void fromXML(Node node){
    
    // A node that is not an element leaves the config unchanged.
    if(node.getNodeType() == Node.ELEMENT_NODE){
   
      Element configElement = (Element)node;
      
      Element sourceElement = (Element)XMLUtilities.getChildTag("source", configElement);
      
      if(sourceElement != null){
        
        // DOM's getAttribute returns "" rather than null for a missing attribute. A source with no
        // type is stored as "" and read into decisionSrc.
        String decisionType = sourceElement.getAttribute("type");
        
        if(decisionType != null){
          
          setDecisionType(decisionType);
        
          if(DECISION_EDITOR_TYPE.equals(decisionType) || DECISION_XML_TYPE.equals(decisionType)){
            
            
            // Only the field matching the type is filled. The other keeps whatever value it had
            // before this call.
            String decisionXML = XMLUtilities.getTagValue(sourceElement);
            
            if(decisionXML != null){
              
              setDecisionXML(decisionXML);
              
            }//if
            
          }//if
          else{
            
            String decisionSrc = XMLUtilities.getTagValue(sourceElement);
            
            if(decisionSrc != null){
              
              setDecisionSrc(decisionSrc);
              
            }//if
            
          }//else
         
        }//if
        
        // This lookup sits inside the source check, so a config with no source child also skips
        // its local events.
        Node localEventsNode = (Node)XMLUtilities.getChildTag("local_events", configElement);
        
        if(localEventsNode != null){
          
          ((LocalHotlinksList)getEventsList()).fromXML(localEventsNode);
          ((LocalHotlinksList)getEventsList()).addToDataModel(((LocalHotlinksList)getEventsList()).getLocalEventsList());
          
        }//if
        
      }//if
      
    }//if

  }//fromXML(Node node)
  
}//class DecisionConfig
