/*
 * Keeps the root document settings: two lists of 15 VXML name/value slots, one for properties and
 * one for variables, and a growable list of JavaScript entries. toXML writes a root_doc_settings
 * element with a vxml_property or vxml_variable child per named slot and a javascript child per
 * script. fromXML reads those tags back, filling the VXML slots by position and appending scripts.
 * The setters and fromXML leave the inherited dirty flag alone, so ProjectSettings writes changes
 * only after markDirty(true).
 */
package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RootDocSettings extends ProjectSettingsModel {

	/**
	 * fromXML reads the i-th element into slot i, so more than 15 vxml_property or vxml_variable
	 * elements make get(i) throw IndexOutOfBoundsException.
	 */
	private static final int VXML_DATA_LIST_SIZE = 15;
	
	private List<VxmlData> vxmlPropertyDataList;
	private List<VxmlData> vxmlVariableDataList;
	private List<JavaScriptData> javaScriptDataList;
	
    /**
     * Builds a new list on each call, so initDefaults gives the property and variable lists
     * separate slots.
     */
    public static List<VxmlData> getDefaultVxmlDataList() {
		List<VxmlData> list = new ArrayList<VxmlData>(VXML_DATA_LIST_SIZE);
		for (int i=0; i<VXML_DATA_LIST_SIZE; i++) {
			list.add(new VxmlData());
		}
		return list;
    }
    
    /**
     * Scripts have no fixed slots; the list starts empty.
     */
    public static List<JavaScriptData> getDefaultJavaScriptDataList() {
    	return new ArrayList<JavaScriptData>();
    }
    
    /**
     * A null list yields null. Otherwise a new list holds each element's clone() in order, and an
     * element that is not a VxmlData throws ClassCastException.
     */
    public static List<VxmlData> cloneVxmlDataList(List<?> listToClone) {
        if (listToClone == null) {
            return null;
        }

        int size = listToClone.size();
        List<VxmlData> clonedList = new ArrayList<VxmlData>(size);

        for (int i=0; i<size; i++) {
            VxmlData oldData = (VxmlData)listToClone.get(i);
            clonedList.add((VxmlData)oldData.clone());
        }

        return clonedList;
    }
    
    public static List<JavaScriptData> cloneJavaScriptDataList(List<?> listToClone) {
        if (listToClone == null) {
            return null;
        }

        int size = listToClone.size();
        List<JavaScriptData> clonedList = new ArrayList<JavaScriptData>(size);

        for (int i=0; i<size; i++) {
        	JavaScriptData oldData = (JavaScriptData)listToClone.get(i);
            clonedList.add((JavaScriptData)oldData.clone());
        }

        return clonedList;
    }
    
    /**
     * Runs inside the ProjectSettingsModel constructor, before this class's field initializers;
     * the three fields have none, which keeps these assignments from being overwritten.
     */
    @Override
    public void initDefaults() {
        vxmlPropertyDataList = RootDocSettings.getDefaultVxmlDataList();
        vxmlVariableDataList = RootDocSettings.getDefaultVxmlDataList();
        javaScriptDataList = RootDocSettings.getDefaultJavaScriptDataList();
    }

    public List<VxmlData> getVxmlPropertyDataList() {
    	return vxmlPropertyDataList;
    }
    
    /**
     * Setters keep the given list as is; a null list makes toXML throw NullPointerException.
     */
    public void setVxmlPropertyDataList(List<VxmlData> vxmlPropertyDataList) {
    	this.vxmlPropertyDataList = vxmlPropertyDataList;
    }
    
    public List<VxmlData> getVxmlVariableDataList() {
    	return vxmlVariableDataList;
    }
    
    public void setVxmlVariableDataList(List<VxmlData> vxmlVariableDataList) {
    	this.vxmlVariableDataList = vxmlVariableDataList;
    }
    
    public List<JavaScriptData> getJavaScriptDataList() {
    	return javaScriptDataList;
    }
    
    public void setJavaScriptDataList(List<JavaScriptData> javaScriptDataList) {
    	this.javaScriptDataList = javaScriptDataList;
    }
    
    @Override
    public Node toXML(Document doc) {
        Element rootDocSettingsElement = doc.createElement("root_doc_settings");
        
        List<VxmlData> vxmlProps = getVxmlPropertyDataList();
        int numVxmlProps = vxmlProps.size();
        for (int i=0; i<numVxmlProps; i++) {
        	VxmlData vxmlData = vxmlProps.get(i);
            String name = vxmlData.getName();
            String value = vxmlData.getValue();
       	
            // Unnamed slots are skipped. With the 15 default slots and names only in slots 0 and
            // 3, two vxml_property elements are written, and reading them back fills slots 0 and
            // 1.
            if (name != null && name.length() > 0) {
	            Element vxmlDataElement = doc.createElement("vxml_property");
	            vxmlDataElement.setAttribute("name", name);
	            vxmlDataElement.appendChild(doc.createTextNode(value));
	            rootDocSettingsElement.appendChild(vxmlDataElement);
            }
        }
        
        List<VxmlData> vxmlVars = getVxmlVariableDataList();
        int numVxmlVars = vxmlVars.size();
        for (int i=0; i<numVxmlVars; i++) {
        	VxmlData vxmlData = vxmlVars.get(i);
            String name = vxmlData.getName();
            String value = vxmlData.getValue();

            if (name != null && name.length() > 0) {
	            Element vxmlDataElement = doc.createElement("vxml_variable");
	            vxmlDataElement.setAttribute("name", name);
	            vxmlDataElement.appendChild(doc.createTextNode(value));
	            rootDocSettingsElement.appendChild(vxmlDataElement);
            }
        }
        
        List<JavaScriptData> javaScriptList = getJavaScriptDataList();
        int javaScriptListSize = javaScriptList.size();
        // Scripts are written whatever their name.
        for (int i=0; i<javaScriptListSize; i++)  {
            JavaScriptData javaScriptData = javaScriptList.get(i);
            Element javaScriptElement = doc.createElement("javascript");
            javaScriptElement.setAttribute("name", javaScriptData.getName());
            String script = javaScriptData.getScript();
            // A null script leaves the element empty; otherwise the text is stored as a CDATA
            // section.
            if (script != null)
            	javaScriptElement.appendChild(doc.createCDATASection(script));
            rootDocSettingsElement.appendChild(javaScriptElement);
        }
        
        return rootDocSettingsElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element rootDocSettingsElement = (Element)node;
            
            // getElementsByTagName searches all descendants in document order, not only direct
            // children.
            NodeList vxmlProps = rootDocSettingsElement.getElementsByTagName("vxml_property");
            int numVxmlProps = vxmlProps.getLength();
            for (int i=0; i<numVxmlProps; i++) {
            	Element vxmlDataElement = (Element)vxmlProps.item(i);
            	// Slots past the element count keep their earlier name and value.
            	VxmlData vxmlData = getVxmlPropertyDataList().get(i);
            	
            	// DOM getAttribute returns an empty string, not null, for a missing attribute, so
            	// a slot read without a name gets an empty name and toXML then drops it.
            	String name = vxmlDataElement.getAttribute("name");
                if (name != null) {
                    vxmlData.setName(name);
                }
                
                // A null tag value keeps the slot's earlier value.
                String value = XMLUtilities.getTagValue(vxmlDataElement);
                if (value != null) {
                    vxmlData.setValue(value);
                }
            }
            
            // Variables follow the same slot rules as properties.
            NodeList vxmlVars = rootDocSettingsElement.getElementsByTagName("vxml_variable");
            int numVxmlVars = vxmlVars.getLength();
            for (int i=0; i<numVxmlVars; i++) {
            	Element vxmlDataElement = (Element)vxmlVars.item(i);
            	VxmlData vxmlData = getVxmlVariableDataList().get(i);
            	
            	String name = vxmlDataElement.getAttribute("name");
                if (name != null) {
                    vxmlData.setName(name);
                }
               
                String value = XMLUtilities.getTagValue(vxmlDataElement);
                if (value != null) {
                	vxmlData.setValue(value);
                }
            }
            
            NodeList javaScriptList = rootDocSettingsElement.getElementsByTagName("javascript");
            int javaScriptListSize = javaScriptList.getLength();
            for (int i=0; i<javaScriptListSize; i++) {
            	Element  javaScriptElement = (Element) javaScriptList.item(i);
            	// Entries are appended, not replaced: two scripts already held plus two in the
            	// file leave four.
            	JavaScriptData javaScriptData = new JavaScriptData();
            	
            	String name = javaScriptElement.getAttribute("name");
            	if (name != null)
            		javaScriptData.setName(name);
            	String script = XMLUtilities.getTagValue(javaScriptElement);
            	if (script != null)
            		javaScriptData.setScript(script);
            	getJavaScriptDataList().add(javaScriptData);
            }
        }
    }

}
