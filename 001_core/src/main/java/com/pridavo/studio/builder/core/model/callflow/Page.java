package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.figures.ICallflowFigureModel;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the step model the graph figure delegates to.
 */
public class Page extends CallflowModel implements ICallflowFigureModel
{
  /** The Page Type */
  public static final String TYPE = "Page";
  
  /** Whether the step has been marked dirty or not */
  private boolean dirty;
  
  /** The ID for the step.  This value will be unique within each callflow. */
  private String id;
  
  /** Whether the step has been closed */
  private boolean closed;
  
  /** The name for the step */
  private String pageName;
  
  /** The list of all elements */
  private List<Element> allElements = new ArrayList<Element>();

  /** The list of elements */
  private List<Element> elements = new ArrayList<Element>();
  
  /** The list of hotevents */
  private List<Hotevent> hotevents = new ArrayList<Hotevent>();
  
  /** The list of hotlinks */
  private List<Hotlink> hotlinks = new ArrayList<Hotlink>();
  
  /** The list of page entry elements */
  private List<PageEntry> pageEntries = new ArrayList<PageEntry>();
  
  /** The list of subflow start elements */
  private List<SubflowStart> subflowStarts = new ArrayList<SubflowStart>();
  
  /** The list of element groups */
  private List<ElementGroup> elementGroups = new ArrayList<ElementGroup>();
  
  /** Map containing generic element configuration models */
  private Map<Element, Node> genericConfigs = new HashMap<Element, Node>();
  
  /** Map containing exit state configuration models */
  private Map<Element, Node> exitStateConfigs = new HashMap<Element, Node>();
  
  /** The list of subflow return elements */
  private List<SubflowReturn> subflowReturns = new ArrayList<SubflowReturn>();
  
  /** The list of subflow call elements */
  private List<SubflowCall> subflowCalls = new ArrayList<SubflowCall>();
  
  /**
   * Creates a new step model.
   *
   */
  public Page(String name)
  {
	  // The ID is set before the name so the "_id" property change fires during construction.
	  // setPageName fires no event.
	  setID(createPageID());
    setPageName(name);
  }

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone()
  {
    // The copy shares only the name. It gets a fresh ID and starts with no elements, hotevents,
    // hotlinks or pending configs.
    return new Page(getPageName());
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  public Image getFigureImage()
  {
	return CallflowModelImages.get(Page.TYPE);
  }

  @Override
  public String getFigureLabel()
  {
    return getPageName();
  }

  @Override
  public int getFigureState()
  {
    return STATE_COMPLETE;
  }

  @Override
  public int getFigureType()
  {
    return TYPE_PAGE;
  }

  /**Marks the step model as dirty or not.
   * 
   * @param dirty the dirty state
   */
  public void markDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  /**
   * Use this method to find out whether the step model has been saved OR
   * if any changes have been made to it.
   *
   * @return True if the step has unsaved changes, False otherwise.
   */
  public boolean isDirty()
  {
    return dirty;
  }

  /**
   * Create a unique id for an step based off its hash code at the
   * current system time.
   *
   * @return Unique step id
   */
  protected String createPageID()
  {
    // The ID joins this object's hash code and the current time in milliseconds, e.g. hash 12345
    // and time 67890 give "Page@12345:67890". Two pages created in the same millisecond differ
    // only by hash code. Loading a page overwrites this ID with each element's stored ID, not the
    // page's.
    return "Page@" + Integer.toString(hashCode()) + ":" + Long.toString(System.currentTimeMillis());
  }

  /**
   * Set the id for the step.  This value will be unique within each workflow
   * for each step.
   *
   * @param id the id for the step
   */
  public void setID(String id)
  {
    this.id = id;
    firePropertyChange("_id", null, id);
  }

  /**
   * Get the id for this step.  This value will be unique within each workflow
   * for each step.
   *
   * @return the id for this step
   */
  public String getID()
  {
    return id;
  }

  /**Marks the step as closed or not.
   * 
   * @param closed the closed state
   */
  public void markClosed(boolean closed)
  {
    this.closed = closed;
  }

  /**
   * Use this method to find out whether the step model has been closed or not.
   *
   * @return True if closed, False otherwise.
   */
  public boolean isClosed()
  {
    return closed;
  }

  /**
   * Set the page name for the step.
   *
   * @param pageName the name for the step
   */
  public void setPageName(String pageName)
  {
    this.pageName = pageName;
  }

  /**
   * Get the page name for this step.
   *
   * @return the page name
   */
  public String getPageName()
  {
    return pageName;
  }
  
  /**
   * Adds the element to the step.
   * 
   * @param child
   */
  public void addElement(Element child)
  {
    addElement(child, -1);
  }
  
  /**
   * Adds the element to the step.
   * 
   * @param child
   * @param index position in the list of all elements, or negative to append
   */
  public void addElement(Element child, int index)
  {
    // The parent is set before the child is filed into any list, so the "_added" event below sees
    // it attached.
    child.setParent(this);
    String type = child.getType();
    
    // Types are matched by their string, not their class. Any type not named in this chain,
    // including "Application Transfer", "Comment" and "Element Group Start", lands only in
    // allElements.
    if("Action Element".equals(type) || "Decision Element".equals(type) ||
        "Voice Element".equals(type) || "Action".equals(type) ||
        "Decision".equals(type) || "Flag".equals(type) || "VoiceXML Insert".equals(type) ||
        "Subdialog Start".equals(type) || "Subdialog Return".equals(type) ||
        "Subdialog Invoke".equals(type) || "Throw".equals(type) || "Web Service".equals(type))
    {//top level elements
      elements.add(child);
    } else if("Hotevent".equals(type)) {
      // Hotevents, hotlinks and element groups are kept out of elements. This means
      // getElementByName and elementExists never find them by name.
      if(child instanceof Hotevent)
      {
        hotevents.add((Hotevent)child);
      }
    } else if("Hotlink".equals(type)) {
      if(child instanceof Hotlink)
      {
        hotlinks.add((Hotlink)child);
      }
    } else if("Application Transfer".equals(type))
    {//top level element
      
    } else if ("Page Entry".equals(type)) {
      elements.add(child);
      
      // The instanceof guards mean a child whose type string matches but whose class does not is
      // still added to elements and allElements, but not to the typed list.
      if(child instanceof PageEntry)
      {
        pageEntries.add((PageEntry)child);
      } 
    } else if ("Page Connector".equals(type)) {
      elements.add(child);
      
    } else if ("Subflow Start".equals(type)) {
      if(child instanceof SubflowStart)
      {
        subflowStarts.add((SubflowStart)child);
      } 
      elements.add(child);
    } else if ("Element Group".equals(type)) {
      if(child instanceof ElementGroup)
      {
        elementGroups.add((ElementGroup)child);
      }
    } else if (type.equals("Subflow Return")) {
      if(child instanceof SubflowReturn)
      {
        subflowReturns.add((SubflowReturn)child);
      } 
      elements.add(child);
    } else if ("Subflow Call".equals(type)) {
      if(child instanceof SubflowCall)
      {
        subflowCalls.add((SubflowCall)child);
      }
      elements.add(child);
    }
    
    // The index applies only to allElements, which fixes the save order. The typed lists always
    // append. An index above allElements.size() throws IndexOutOfBoundsException after the typed
    // lists have already been updated.
    if(index >= 0)
    {
      allElements.add(index, child);
    } else {
      allElements.add(child);
    }
    
    // Events fire only after every list is updated, so listeners see the complete new state.
    firePropertyChange("_elements", null, child);
    child.firePropertyChange("_added", null, this);
  }

  /**
   * Removes the element from the step.
   * 
   * @param child
   */
  public void removeElement(Element child)
  {
    // The parent is cleared before removal. Removing a child that was never added is a no-op on
    // the lists, but both events still fire.
    child.setParent(null);
    
    String type = child.getType();
    if("Action Element".equals(type) || "Decision Element".equals(type) ||
        "Action".equals(type) || "Voice Element".equals(type) ||
        "Decision".equals(type) || "Flag".equals(type) || "VoiceXML Insert".equals(type) ||
        "Subdialog Start".equals(type) || "Subdialog Return".equals(type) ||
        "Subdialog Invoke".equals(type) || "Throw".equals(type) || "Web Service".equals(type))
    {//top level elements
      elements.remove(child);
    } else if ("Hotevent".equals(type)) {
      hotevents.remove(child);
    } else if ("Hotlink".equals(type)) {
      hotlinks.remove(child);
    } else if ("Application Transfer".equals(type)) {//top level element
      
    } else if ("Page Entry".equals(type)) {
      elements.remove(child);
      pageEntries.remove(child);
    } else if ("Subflow Start".equals(type)) {
      elements.remove(child);
      subflowStarts.remove(child);
    } else if (type.equals("Subflow Return")) {
      elements.remove(child);
      subflowReturns.remove(child);
    } else if ("Page Connector".equals(type)) {
      elements.remove(child);
    } else if ("Element Group".equals(type)) {
    	
      	elementGroups.remove(child);
      	
    } else if ("Subflow Call".equals(type)) {
      subflowCalls.remove(child);
      elements.remove(child);
    }  else if ("Hang Up".equals(type)) {
      elements.remove(child);
    }
    
    // List.remove(Object) drops only the first equal entry, so a child added twice stays listed
    // once.
    allElements.remove(child);
    firePropertyChange("_elements", child, null);
    child.firePropertyChange("_removed", this, null);
  }
  
  /**
   * Attempts to locate the element by the ID passed.  
   * <p>
   * This is done by using an exhaustive search, so this may cause performance
   * issues with very large callflows.
   * 
   * @param idToFind
   * @return the element or null if not found 
   */
  public Element getElementByID(String idToFind)
  {
    // Searches allElements, so every type is found, including those not in the typed lists. An
    // element whose ID is null throws NullPointerException here. With duplicate IDs the first in
    // save order wins.
    List<?> elems = getAllElements();
    int size = elems.size();
    for(int i = 0; i < size; i++)
    {
      Element elem = (Element)elems.get(i);
      String id = elem.getID();
      if(id.equals(idToFind))
      {
        return elem;
      }
    }
    return null;
  }
  
  /**
   * Get the elements for this step.
   *
   * @return the list of elements
   */
  public List<Element> getAllElements()
  {
    return allElements;
  }
  
  /**
   * Get an element for the step by its name
   *
   * @return the element or null if not found
   */
  public Element getElementByName(String nameToFind)
  {
    // Searches only the elements list. Matching ignores case, so "Start" and "start" count as the
    // same name.
    List<Element> elems = getElements();
    int size = elems.size();
    
    for(int i = 0; i < size; i++)
    {
      Element elem = (Element)elems.get(i);
      String name = elem.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return elem;
      }
    }
    return null;
  }
  
  /**
   * Returns a copy of the list of SubflowCall elements in the step.
   *
   * @return the list of SubflowCall elements
   */
   public List<SubflowCall> getSubflowCallElements()
   {
    // Returns a copy, so callers may change it without affecting this page. The other list getters
    // return the live lists, and changing those bypasses the property change events.
    List<SubflowCall> list = new ArrayList<SubflowCall>();
    list.addAll(subflowCalls);
    
    return list;
   }

  /**
   * Returns whether a SubflowCall element whose name starts with the specified
   * prefix exists, asking the parent callflow if there is one.
   *
   * @return whether the SubflowCall is found or not.
   */
   public boolean subflowCallStartsWith(String prefix)
   {
    // When the page belongs to a callflow, the check covers the whole callflow, so names are
    // unique across its pages and not just within this one. The parent must be a Callflow or the
    // cast throws ClassCastException.
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.subflowCallStartsWith(prefix);
    }
    
    List<SubflowCall> list = getSubflowCallElements();
    for(SubflowCall call : list)
    {
      if(call.getName().startsWith(prefix)) {
        return true;
      }
    }

    return false;
   }
  
  /**
   * Get the elements for this step.
   *
   * @return the list of elements
   */
  public List<Element> getElements()
  {
    return elements;
  }

  /**
   * returns wheter an element with the specified name exists
   *
   * @return whether the element is found or not
   */
  public boolean elementExists(String elementName)
  {
    // Delegates to the parent in the same way as subflowCallStartsWith. Only an unparented page
    // falls back to its own elements list.
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.elementExists(elementName);
    }

    return (getElementByName(elementName) != null);
  }
  
  /**
   * Get a hotevent by name
   *
   * @return the hotevent or null if it is not found
   */
  public Hotevent getHoteventByName(String nameToFind)
  {
    List<Hotevent> hotevents = getHotevents();
    int size = hotevents.size();
    
    for(int i = 0; i < size; i++)
    {
      Hotevent hotevent = hotevents.get(i);
      String name = hotevent.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return hotevent;
      }
    }
    return null;
  }
  
  /**
   * Gets the list of hotevents
   *
   * @return the list of hotevents
   */
   public List<Hotevent> getHotevents()
   {
    return hotevents;
   }

  /**
   * returns whether the hotevent exists in step
   *
   * @return whether exists
   */
  public boolean hoteventExists(String hoteventName)
  {
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.hoteventExists(hoteventName);
    }

    return (getHoteventByName(hoteventName) != null);
  }
  
  /**Get a hotlink by name
   *
   * @return the hotlink or null if it is not found
   */
  public Hotlink getHotlinkByName(String nameToFind)
  {
    List<Hotlink> hotlinks = getHotlinks();
    int size = hotlinks.size();
    for(int i = 0; i < size; i++)
    {
      Hotlink hotlink = hotlinks.get(i);
      String name = hotlink.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return hotlink;
      }
    }
    return null;
  }
  
  /**Gets the list of hotlinks
   *
   * @return the list of hotlinks
   */
   public List<Hotlink> getHotlinks()
   {
    return hotlinks;
   }

  /**
   * returns whether the hotlink exists in step
   *
   * @return whether exists
   */
  public boolean hotlinkExists(String hotlinkName)
  {
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.hotlinkExists(hotlinkName);
    }

    return (getHotlinkByName(hotlinkName) != null);
  }
  
  /**
   * Get a page entry by name
   *
   * @return the page entry or null if it is not found
   */
  public PageEntry getPageEntryByName(String nameToFind)
  {
    List<PageEntry> entries = getPageEntries();
    int size = entries.size();
    
    for(int i = 0; i < size; i++)
    {
      PageEntry entry = entries.get(i);
      String name = entry.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return entry;
      }
    }
    return null;
  }
  
  /**
   * Returns the first page entry marked as start of call, in the order entries were added, or null
   * if none is marked.
   */
  public PageEntry getStartOfCallPageEntry()
  {
    List<PageEntry> entries = getPageEntries();
    int size = entries.size();
    
    for(int i = 0; i < size; i++)
    {
      PageEntry entry = entries.get(i);
      if(entry.isStartOfCall())
      {
        return entry;
      }
    }
    return null;
  }  
  
  /**
   * Gets the list of page entries
   *
   * @return the list of page entries
   */
   public List<PageEntry> getPageEntries()
   {
    return pageEntries;
   }

  /**
   * returns wether the pageEntryName exists
   *
   * @return wether pageEntry is found
   */
  public boolean pageEntryExists(String pageEntryName)
  {
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.pageEntryExists(pageEntryName);
    }

    return (getPageEntryByName(pageEntryName) != null);
  }
  
  /**
   * Get a subflow start by name
   *
   * @return the subflow start or null if it is not found
   */
  public SubflowStart getSubflowStartByName(String nameToFind)
  {
    List<SubflowStart> entries = getSubflowStarts();
    int size = entries.size();
    
    for(int i = 0; i < size; i++)
    {
      // Reads subflowStarts directly. This is the same list as entries, so the result is
      // unchanged.
      SubflowStart subflowStart = subflowStarts.get(i);
      String name = subflowStart.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return subflowStart;
      }
    }
    return null;
  }

  /**
   * returns wether the subflow start exists
   *
   * @return wether subflow start is found
   */
  public boolean subflowStartExists(String subflowStartName)
  {
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.subflowStartExists(subflowStartName);
    }

    return (getSubflowStartByName(subflowStartName) != null);
  }

  /**
   * Returns whether subflow start element exists
   *
   * @return whether the subflow start is found or not.
   */
   public boolean subflowStartElementExists(String subflowStartName)
   {
    if(subflowStarts.size() == 0)
    {
      return false;
    }

    return true;
   }
  
  /**
   * Gets the list of subflow starts
   *
   * @return the list of subflow starts
   */
   public List<SubflowStart> getSubflowStarts()
   {
    return subflowStarts;
   }

  /**
   * Get an ElementGroup by the name
   *
   * @return the ElementGroup or null if it is not found
   */
  public ElementGroup getElementGroupByName(String nameToFind)
  {
    List<ElementGroup> elementGroups = getElementGroups();
    int size = elementGroups.size();
    
    for(int i = 0; i < size; i++)
    {
      ElementGroup elementGroup = elementGroups.get(i);
      String name = elementGroup.getName();
      if(name.equalsIgnoreCase(nameToFind))
      {
        return elementGroup;
      }
    }
    return null;
  }
  
  /**
   * Gets the list of element groups
   *
   * @return the list of element groups
   */
  public List<ElementGroup> getElementGroups()
  {
    return elementGroups;
  }

  /**
   * returns wether the element group exists
   *
   * @return whether exists or not
   */
  public boolean elementGroupExists(String elementGroupName)
  {
    if (this.getParent() != null) {
        Callflow parent = (Callflow)this.getParent();
        return parent.elementGroupExists(elementGroupName);
    }

    return (getElementGroupByName(elementGroupName) != null);
  }
  
  /**
   * Use this method to see what the text is for this step.
   *
   * @return The name of the page.
   */
  public String toString()
  {
    return getPageName();
  }

  /**
   * Writes one "element" tag per entry in allElements, in list order. fromXML re-adds them in that
   * order, so the order survives a save and load.
   */
  public Node toXML(Document doc)
  {
    org.w3c.dom.Element pageElement = doc.createElement("page");

    pageElement.setAttribute("version", "6.0.1");

    pageElement.setAttribute("id", getID());
    pageElement.setAttribute("name", getPageName());

    List<?> elements = getAllElements();
    int numElements = elements.size();
    for(int i = 0; i < numElements; i++)
    {
      Element element = (Element)elements.get(i);

      String elementType = element.getType();

      org.w3c.dom.Element elementElement = doc.createElement("element");
      elementElement.setAttribute("id", element.getID());
      elementElement.setAttribute("type", elementType);
      
      // Hang Up and Comment store only the common attributes written below: ID, type, flags,
      // bounds, comment and exit states.
      if("Hang Up".equals(elementType) || "Comment".equals(elementType))
      {
      } else if("Application Transfer".equals(elementType)) {
    	  
        // Application Transfer, Page Connector and Subflow Call nest their element config. fromXML
        // reads that config back as an "app_transfer" or "page_connector" child tag.
        Node childNode = element.getElementConfig().toXML(doc);
        if(childNode != null)
        {
          elementElement.appendChild(childNode);
        }
      } else if("Page Connector".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
        Node childNode = element.getElementConfig().toXML(doc);
        if(childNode != null)
        {
          elementElement.appendChild(childNode);
        }
      } else if("Page Entry".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Subflow Start".equals(elementType)) {
    
        elementElement.setAttribute("name", element.getName());
        
      } else if("Subflow Call".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
        Node childNode = element.getElementConfig().toXML(doc);
        if(childNode != null)
        {
          elementElement.appendChild(childNode);
        }
      } else if("Subflow Return".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Element Group Start".equals(elementType)) {
        elementElement.setAttribute("name", element.getName());
        
        if(((ElementGroupStart)element).hasDefaultEntryExitState())
        {
          elementElement.setAttribute("default_entry", "true");
        }
      } else if("Element Group".equals(elementType)) {
        elementElement.setAttribute("name", element.getName());
        
      } else if("Action".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Decision".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Flag".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Throw".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
  
      } else if("VoiceXML Insert".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Hotevent".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
        
      } else if("Hotlink".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
  
      } else if("Web Service".equals(elementType)) {
        
        elementElement.setAttribute("name", element.getName());
  
      } else if("Action Element".equals(elementType) ||
                "Decision Element".equals(elementType) ||
                "Voice Element".equals(elementType) ||
                "Subdialog Start".equals(elementType) ||
                "Subdialog Return".equals(elementType) ||
                "Subdialog Invoke".equals(elementType)) {
        
        // Only these plugin-defined types save "src". fromXML uses it to find the element
        // definition again.
        elementElement.setAttribute("name", element.getName());
        elementElement.setAttribute("src", element.getSrc());
      }
      
      // The "start_of_call", "error" and "skipped" attributes are written only when true. On load,
      // a missing attribute gives Boolean.valueOf("") == false, so absence means false.
      if(element instanceof StartOfCall)
      {
        StartOfCall soc = (StartOfCall)element;
        if(soc.isStartOfCall())
        {
          elementElement.setAttribute("start_of_call", "true");
        }
      }
      
      if(element instanceof ErrorElement)
      {
        ErrorElement eElem = (ErrorElement)element;
        if(eElem.isErrorElement())
        {
          elementElement.setAttribute("error", "true");
        }
      }
      
      if(element.isSkipped())
      {
        elementElement.setAttribute("skipped", "true");
      }

      elementElement.setAttribute("width", "" + element.getSize().width);
      elementElement.setAttribute("height", "" + element.getSize().height);
      elementElement.setAttribute("x", "" + element.getLocation().x);
      elementElement.setAttribute("y", "" + element.getLocation().y);

      String elementComment = element.getComment();
      // An empty or null comment writes no tag at all. CDATA keeps markup characters in the
      // comment text as they are.
      if(elementComment != null && elementComment.length() > 0)
      {
        Node childNode = doc.createElement("comment");
        if(childNode != null)
        {
          childNode.appendChild(doc.createCDATASection(elementComment));
          elementElement.appendChild(childNode);
        }
      }

      Node exitStatesNode = element.getExitStatesRoot().toXML(doc);
      if(exitStatesNode != null)
      {
        elementElement.appendChild(exitStatesNode);
      }

      pageElement.appendChild(elementElement);
    }

    return pageElement;
  }

  /**
   * Loads in two passes over the same "element" tags. The first pass creates every element and
   * sets its stored ID. The second pass finds each element by that ID and attaches its config and
   * exit states. Non-element nodes are ignored.
   */
  public void fromXML(Node node)
  {
    if(node.getNodeType() == Node.ELEMENT_NODE)
    {
      org.w3c.dom.Element pageElement = (org.w3c.dom.Element)node;
      
      // getElementsByTagName matches "element" tags at any depth, in document order, not just
      // direct children.
      NodeList elements = pageElement.getElementsByTagName("element");
      int numElements = elements.getLength();
      Element element = null;
      String elementType = null;
      org.w3c.dom.Element elementElement;
      Node commentNode = null;
      String src, name, type;
      for(int i = 0; i < numElements; i++)
      {
        elementElement = (org.w3c.dom.Element)elements.item(i);
        elementType = elementElement.getAttribute("type");
        
        if("Hang Up".equals(elementType))
        {
          // Templates from the plugin are cloned, so each page gets its own instance and the
          // shared template is never added.
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Hang Up").clone();
          this.addElement(element);
        } else if("Comment".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Comment").clone();
          this.addElement(element);
        } else if("Application Transfer".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Application Transfer").clone();
          this.addElement(element);
        } else if("Page Connector".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Page Connector").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Page Entry".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Page Entry").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Subflow Start".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getSubflowElement("Subflow Start").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Throw".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Throw").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Subflow Call".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getSubflowElement("Subflow Call").clone();
          
          element.setName(elementElement.getAttribute("name"));
          
          this.addElement(element);
        } else if("Subflow Return".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getSubflowElement("Subflow Return").clone();
          
          element.setName(elementElement.getAttribute("name"));
          
          this.addElement(element);
        } else if("Element Group Start".equals(elementType)) {
          // Element groups and their start elements have no plugin template, so a new instance is
          // cloned.
          element = (Element)new ElementGroupStart().clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          ((ElementGroupStart)element).markHasDefaultEntryExitState(Boolean.valueOf(elementElement.getAttribute("default_entry")));
          
          this.addElement(element);
        } else if("Element Group".equals(elementType)) {
          element = (Element)new ElementGroup().clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Action".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Action").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
          
        } else if("Decision".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Decision").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
          
          // Decision and VoiceXML Insert exit states are created from their names right away. The
          // second pass then skips these names as duplicates and later loads their full config.
          org.w3c.dom.Element exitStatesElement = (org.w3c.dom.Element)XMLUtilities.getChildTag("exit_states", elementElement);
          if(exitStatesElement != null)
          {
            NodeList exitStates =
              exitStatesElement.getElementsByTagName("exit_state");
    
            int numExitStates = exitStates.getLength();
            for(int j = 0; j < numExitStates; j++)
            {
              org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element)exitStates.item(j);
              
              String exitStateName = exitStateElement.getAttribute("name");
              element.getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(exitStateName, exitStateName, null)));
            }
          }
        } else if("Flag".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Flag").clone();
  
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
  
        } else if("VoiceXML Insert".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("VoiceXML Insert").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
          
          org.w3c.dom.Element exitStatesElement = (org.w3c.dom.Element)XMLUtilities.getChildTag("exit_states", elementElement);
          if(exitStatesElement != null)
          {
            NodeList exitStates =
              exitStatesElement.getElementsByTagName("exit_state");
    
            int numExitStates = exitStates.getLength();
            for(int j = 0; j < numExitStates; j++)
            {
              org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element)exitStates.item(j);
              
              String exitStateName = exitStateElement.getAttribute("name");
              element.getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(exitStateName, exitStateName, null)));
            }
          }
        } else if("Hotevent".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Hotevent").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
        } else if("Hotlink".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Hotlink").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
  
        } else if("Web Service".equals(elementType)) {
          element = (Element)ElementsPlugin.getInstance().getGenericElement("Web Service").clone();
          
          element.setName(elementElement.getAttribute("name"));
  
          this.addElement(element);
  
        } else if("Action Element".equals(elementType) ||
                  "Decision Element".equals(elementType) ||
                  "Voice Element".equals(elementType) ||
                  "Subdialog Start".equals(elementType) ||
                  "Subdialog Return".equals(elementType) ||
                  "Subdialog Invoke".equals(elementType)) {
          
          src = elementElement.getAttribute("src");
          
          name = elementElement.getAttribute("name");
  
          // "src" selects the element definition. If no definition is found, the element becomes
          // an InvalidElement.
          element = ElementsPlugin.getInstance().getElement(src);
          
          if(element == null)
          {
            if("Action Element".equals(elementType))
            {
              type = "Action Element";
            } else if("Decision Element".equals(elementType)) {
              type = "Decision Element";
            } else if("Voice Element".equals(elementType)) {
              type = "Voice Element";
            } else if("Subdialog Start".equals(elementType)) {
              type = "Subdialog Start";
            } else if("Subdialog Return".equals(elementType)) {
              type = "Subdialog Return";
            } else if("Subdialog Invoke".equals(elementType)) {
              type = "Subdialog Invoke";
            } else {
              type = elementType;
            }
            
            // The InvalidElement keeps the saved name, src and type, so the page can be saved
            // again without losing them. Its exit states come only from the file, because there is
            // no definition to supply them.
            element = new InvalidElement(name, src, type);
            this.addElement(element);
            
            org.w3c.dom.Element exitStatesElement = (org.w3c.dom.Element)XMLUtilities.getChildTag("exit_states", elementElement);
            if(exitStatesElement != null)
            {
              NodeList exitStates =
                exitStatesElement.getElementsByTagName("exit_state");
      
              int numExitStates = exitStates.getLength();
              for(int j = 0; j < numExitStates; j++)
              {
                org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element)exitStates.item(j);
                
                String exitStateName = exitStateElement.getAttribute("name");
                
                element.getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(exitStateName, exitStateName, null)));
              }
            }
          } else {
            // A found definition is cloned and renamed, and its exit states come from the
            // definition. The saved exit states are applied in the second pass.
            element = (Element)element.clone();
            element.setName(name);
            
            this.addElement(element);
          }
        }
        
        if(element != null)
        {
          // The stored ID replaces the one the clone was created with. The second pass and
          // getElementByID depend on this.
          element.setID(elementElement.getAttribute("id"));
  
          if(element instanceof StartOfCall)
          {
            ((StartOfCall)element).markIsStartOfCall(Boolean.valueOf(elementElement.getAttribute("start_of_call")));
          }
          
          if(element instanceof ErrorElement)
          {
            ((ErrorElement)element).markIsErrorElement(Boolean.valueOf(elementElement.getAttribute("error")));
          }
          
          element.markSkipped(Boolean.valueOf(elementElement.getAttribute("skipped")));
          
          // A missing or non-numeric width or height leaves -1. getAttribute returns "" for a
          // missing attribute, and parseInt("") throws NumberFormatException.
          int width = -1;
          int height = -1;
          try
          {
            width = Integer.parseInt(elementElement.getAttribute("width"));
          } catch (NumberFormatException e) {
            // Do nothing
          } catch (IllegalArgumentException e) {
            // Do nothing
          } catch (RuntimeException e) {
            // Do nothing
          }
          try
          {
            height = Integer.parseInt(elementElement.getAttribute("height"));
          } catch (NumberFormatException e) {
            // Do nothing
          } catch (IllegalArgumentException e) {
            // Do nothing
          } catch (RuntimeException e) {
            // Do nothing
          }
          element.setSize(new Dimension(width, height));
  
          // A missing or bad coordinate defaults to 0. NumberFormatException is a subclass of
          // IllegalArgumentException, so a single catch is enough.
          int x = 0;
          int y = 0;
          try
          {
            x = Integer.parseInt(elementElement.getAttribute("x"));
          } catch (IllegalArgumentException e) {
            // Do nothing
          }
          try
          {
            y = Integer.parseInt(elementElement.getAttribute("y"));
          } catch (IllegalArgumentException e) {
            // Do nothing
          }
          element.setLocation(new Point(x, y));
  
          commentNode = XMLUtilities.getChildTag("comment", elementElement);
          if(commentNode != null)
          {
            String comment = XMLUtilities.getTagValue(commentNode);
            if(comment != null)
            {
              element.setComment(comment);
            }
          }
        }
      }
      
      // This runs only after every element exists, so getElementByID can resolve each tag. Tags
      // whose element was not found are skipped.
      for(int i = 0; i < numElements; i++)
      {
        elementElement = (org.w3c.dom.Element)elements.item(i);
        String elementID = elementElement.getAttribute("id");
        element = getElementByID(elementID);
        if(element != null)
        {
          elementType = element.getType();
  
          if("Application Transfer".equals(elementType))
          {
            Node childNode = XMLUtilities.getChildTag("app_transfer", elementElement);
            if(childNode != null)
            {
              // Generic config nodes are only stored here. loadGenericAndExitStateConfigs applies
              // them later.
              genericConfigs.put(element, childNode);
            }
          } else if ("Page Connector".equals(elementType)) {
            Node childNode = XMLUtilities.getChildTag("page_connector", elementElement);
            if(childNode != null)
            {
              genericConfigs.put(element, childNode);
            }
          }
  
          Node exitStatesNode = XMLUtilities.getChildTag("exit_states", elementElement);
          if(exitStatesNode != null)
          {
            // These types get their full exit state config deferred to
            // loadGenericAndExitStateConfigs. Types not listed here load their exit states right
            // away in the else branch.
            if("Element Group Start".equals(elementType) ||
               "Web Service".equals(elementType) ||
               "Subflow Start".equals(elementType) ||
               "Subflow Call".equals(elementType) ||
               "Voice Element".equals(elementType) ||
               "Action".equals(elementType) ||
               "Decision".equals(elementType) ||
               "Page Entry".equals(elementType) ||
               "Page Connector".equals(elementType) ||
               elementType.equals("Decision Element") ||
               "Action Element".equals(elementType) ||
               "VoiceXML Insert".equals(elementType) ||
               "Subdialog Invoke".equals(elementType))
            {
              // loaded later by loadGenericAndExitStateConfigs
              exitStateConfigs.put(element, exitStatesNode);
              
              // For this subset, the exit state names are added now. This lets the names exist
              // before the deferred full config is applied. Element Group Start, Web Service and
              // Voice Element get only the deferred load.
              if(elementType.equals("Action") ||
                 elementType.equals("Decision") ||
                 elementType.equals("Page Entry") ||
                 elementType.equals("Subflow Start") ||
                 elementType.equals("Subflow Call") ||
                 "Page Connector".equals(elementType) ||
                 elementType.equals("Decision Element") ||
                 elementType.equals("Action Element") ||
                 "VoiceXML Insert".equals(elementType) ||
                 "Subdialog Invoke".equals(elementType))
              {
                addExitStates(element, exitStatesNode);
              }
            } else {
          
              element.getExitStatesRoot().fromXML(exitStatesNode);
            }
          }
        }
      }
    }
  }

  /**
   * Adds an ExitStateModel for each "exit_state" name not yet present. Names already added, for
   * example by the first pass, are not duplicated. A null node does nothing.
   */
  private void addExitStates(Element element, Node exitStatesNode)
  {
    org.w3c.dom.Element exitStatesElement = (org.w3c.dom.Element)exitStatesNode;
    if(exitStatesElement != null)
    {
      NodeList exitStates =
        exitStatesElement.getElementsByTagName("exit_state");
  
      int numExitStates = exitStates.getLength();
      for(int j = 0; j < numExitStates; j++)
      {
        org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element)exitStates.item(j);
        
        String exitStateName = exitStateElement.getAttribute("name");
  
        if(!element.getExitStatesRoot().containsExitStateModel(exitStateName))
        {
          element.getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(exitStateName, exitStateName, null)));
        }
      }
    }
  }
  
  /**
   * Call this after fromXML. Generic configs are applied before exit state configs. Within each
   * map the order across elements follows HashMap iteration and is not defined.
   */
  public void loadGenericAndExitStateConfigs()
  {
    Element element;
    Node configNode;

    Iterator<Element> genConfigIt = (Iterator<Element>)genericConfigs.keySet().iterator();
    while(genConfigIt.hasNext())
    {
      element = genConfigIt.next();
      configNode = (Node)genericConfigs.get(element);

      element.getElementConfig().fromXML(configNode);
    }

    Iterator<Element> esConfigIt = (Iterator<Element>)exitStateConfigs.keySet().iterator();
    while(esConfigIt.hasNext())
    {
      element = esConfigIt.next();
      configNode = (Node)exitStateConfigs.get(element);

      element.getExitStatesRoot().fromXML(configNode);
    }

    // Both maps are cleared, so a second call does nothing until fromXML runs again.
    genericConfigs.clear();
    exitStateConfigs.clear();
  }

  @Override
  public Image getEnabledBreakpointSuperImposedFigureImage()
  {
    return null;
  }

  @Override
  public Image getDisabledBreakpointSuperImposedFigureImage()
  {
    return null;
  }

  public List<SubflowReturn> getSubflowReturns()
  {
    return subflowReturns;
  }
}
