/*
 * Gives a VXML element config a deep copy and an XML round trip over four data roots (settings,
 * VXML properties, element data and session data) plus a list of local events. clone copies each
 * root and then points both the root and every model inside it at the new config, so the copy does
 * not depend on what a root's clone sets as parent. toXML nests what each root writes under one
 * "config" element. fromXML looks up child tags by name and hands each one to its matching root,
 * so an absent tag leaves that root as it was.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SubdialogInvokeElementConfig extends VxmlElementConfig
{
	/**
	 * Creates a deep copy of this subdialoginvoke element config.
	 * 
	 * @return a copy of this subdialoginvoke element config
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
	{
		SubdialogInvokeElementConfig config = new SubdialogInvokeElementConfig();

		// The setting models inside the cloned root are reparented one by one in the loop below,
		// not just the root itself.
		SettingsRoot settingsRoot = (SettingsRoot) this.getSettingsRoot().clone(); 
		settingsRoot.setParent(config); 
		config.setSettingsRoot(settingsRoot); 
		
		List<SettingModel> settingModelList = settingsRoot.getSettingModelList(); 
		int numSettingModels = settingModelList.size(); 
		
		for (int i = 0; i < numSettingModels; ++i) 
		{
			SettingModel settingModel = (SettingModel) settingModelList.get(i);
			settingModel.setParent(config);
		}

		ElementDataRoot elementDataRoot = (ElementDataRoot)this.getElementDataRoot().clone();
		elementDataRoot.setParent(config);
		config.setElementDataRoot(elementDataRoot);
		
		List<DataModel> elementDataModelList = elementDataRoot.getDataModelList();
		int numElementDataModels = elementDataModelList.size();
		for (int i = 0; i < numElementDataModels; ++i)
		{
			// Each entry is cast to ElementDataModel, so any other DataModel subtype in this list
			// would throw ClassCastException here.
			ElementDataModel elementDataModel =  (ElementDataModel)elementDataModelList.get(i);
			elementDataModel.setParent(config); 
		}
 
		SessionDataRoot sessionDataRoot = (SessionDataRoot)this.getSessionDataRoot().clone();
		sessionDataRoot.setParent(config);
		config.setSessionDataRoot(sessionDataRoot);
		
		List<DataModel> sessionDataModelList = sessionDataRoot.getDataModelList();
		int numSessionDataModels = sessionDataModelList.size();
		for (int i = 0; i < numSessionDataModels; ++i)
		{
			SessionDataModel sessionDataModel =  (SessionDataModel)sessionDataModelList.get(i);
			sessionDataModel.setParent(config);
		}

		VxmlPropertiesRoot vxmlPropRoot = (VxmlPropertiesRoot)this.getVxmlPropertiesRoot().clone();
		vxmlPropRoot.setParent(config);
		config.setVxmlPropertiesRoot(vxmlPropRoot);
		
		List<DataModel> vxmlPropertyModelList = vxmlPropRoot.getDataModelList();
		int numVxmlPropertyModels = vxmlPropertyModelList.size();
		for (int i = 0; i < numVxmlPropertyModels; ++i)
		{
			VxmlPropertyModel vxmlPropertyModel =  (VxmlPropertyModel)vxmlPropertyModelList.get(i);
			vxmlPropertyModel.setParent(config);
		}

		// Events are copied last, with the new config passed as the owner of the copied events
		// list.
		config.setEventsList(this.getEventsList().clone(config));
		return config;
	}
	
	
	/**
	 * Returns the xml tag for this subdialoginvoke element config.
	 * 
	 * @param doc The parent document
	 * @return the xml tag for this subdialoginvoke element config
	 */
	public Node toXML(Document doc) {	
		// Children are appended in a fixed order: settings, VXML properties, element data, session
		// data, then local events.
		Element configElement = doc.createElement("config");

		Node settingsNode = getSettingsRoot().toXML(doc);
		
		// A root's toXML may return null, and then that section is left out of the config element.
		if (settingsNode != null) { 
			configElement.appendChild(settingsNode); 
		}
		
		Node vxmlPropsNode = getVxmlPropertiesRoot().toXML(doc);

		if(vxmlPropsNode!=null)
		{
			configElement.appendChild(vxmlPropsNode);
		}

		Node elementDataNode = getElementDataRoot().toXML(doc);

		if(elementDataNode!=null)
		{
			configElement.appendChild(elementDataNode);
		}

		Node sessionDataNode = getSessionDataRoot().toXML(doc);

		if(sessionDataNode!=null)
		{
			configElement.appendChild(sessionDataNode);
		}

		Node localEventsNode = this.getEventsList().localEventsToXML(doc);
		if (localEventsNode != null)
		{
			configElement.appendChild(localEventsNode);
		}
		
		return configElement;
	}
	
	/**
	 * Sets the information in this subdialoginvoke config element from its xml tag.
	 * 
	 * @param node The node of the xml tag
	 */
	public void fromXML(Node node) {
		// A node that is not an element, such as text or a comment, is ignored and the config is
		// left unchanged.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element) node;
			
			// getChildTag may return null when the tag is missing, so each section is optional on
			// input.
			Node settingsNode = XMLUtilities.getChildTag("settings", configElement);
			
			if (settingsNode != null) {
				getSettingsRoot().fromXML(settingsNode);	
			}
			
			Node vxmlPropsNode = XMLUtilities.getChildTag("vxml_properties", configElement);

			if(vxmlPropsNode!=null)
			{
				getVxmlPropertiesRoot().fromXML(vxmlPropsNode);
			}	

			Node elementDataNode = XMLUtilities.getChildTag("element_data", configElement);

			if(elementDataNode!=null)
			{
				getElementDataRoot().fromXML(elementDataNode);
			}

			Node sessionDataNode = XMLUtilities.getChildTag("session_data", configElement);

			if(sessionDataNode!=null)
			{
				getSessionDataRoot().fromXML(sessionDataNode);
			}	

			Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement);	
			
			if (localEventsNode != null)	{
				// The local events list must be filled by fromXML before getLocalEventsList is
				// read and passed to addToDataModel, so these two calls cannot be swapped.
				this.getEventsList().fromXML(localEventsNode);
				this.getEventsList().addToDataModel(this.getEventsList().getLocalEventsList());
			}	
		}
	}
	
}
