package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Config for a subdialog return element. It holds only settings.
 */
public class SubdialogReturnElementConfig extends SettingsElementConfig
{
	
	/**
	 * Creates a deep copy of this subdialogreturn element config.
	 * 
	 * @return a copy of this subdialogreturn element config
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
	{
		SubdialogReturnElementConfig config = new SubdialogReturnElementConfig(); 
		// The settings root and each of its settings are re-parented to the copy, so none of them
		// stays owned by this config.
		SettingsRoot settingsRoot = (SettingsRoot) this.getSettingsRoot().clone(); 
		settingsRoot.setParent(config); 
		config.setSettingsRoot(settingsRoot); 
		List<SettingModel> settingModelList = settingsRoot.getSettingModelList(); 
		int size = settingModelList.size(); 
		for (int i = 0; i < size; ++i) { 
			SettingModel settingModel = (SettingModel) settingModelList.get(i);
			settingModel.setParent(config);
		}
		return config;
	}

	/**
	 * Returns the xml tag for this subdialogreturn element config.
	 * 
	 * @param doc The parent document
	 * @return the xml tag for this subdialogreturn element config
	 */
	public Node toXML(Document doc) {	
		Element configElement = doc.createElement("config");
		Node settingsNode = getSettingsRoot().toXML(doc);
		// When the settings produce no node, an empty "config" element is returned.
		if (settingsNode != null) { configElement.appendChild(settingsNode); }
		return configElement;
	}
	
	/**
	 * Sets the information in this subdialogreturn config element from its xml tag.
	 * 
	 * @param node The node of the xml tag
	 */
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element) node;
			Node settingsNode = XMLUtilities.getChildTag("settings", configElement);
			// A missing "settings" child leaves the current settings unchanged. Nodes that are not
			// elements are ignored.
			if (settingsNode != null) { getSettingsRoot().fromXML(settingsNode); }
		}
	}
}
