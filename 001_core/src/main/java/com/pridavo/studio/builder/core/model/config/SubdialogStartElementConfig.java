package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Config for a subdialog start element. Like the subdialog return config, it holds only settings.
 */
public class SubdialogStartElementConfig extends SettingsElementConfig
{
	/**
	 * Creates a deep copy of this subdialogstart element config.
	 * 
	 * @return a copy of this subdialogstart element config
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone(){
		SubdialogStartElementConfig config = new SubdialogStartElementConfig(); 
		// The cloned settings root and every setting in it are re-parented so the copy owns them.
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
	 * Returns the xml tag for this subdialogstart element config.
	 * 
	 * @param doc The parent document
	 * @return the xml tag for this subdialogstart element config
	 */
	public Node toXML(Document doc) {	
		Element configElement = doc.createElement("config");

		Node settingsNode = getSettingsRoot().toXML(doc);
		if (settingsNode != null) { configElement.appendChild(settingsNode); }

		return configElement;
	}
	
	/**
	 * Sets the information in this subdialogstart element config from its xml tag.
	 * 
	 * @param node The node of the xml tag
	 */
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element) node;
			Node settingsNode = XMLUtilities.getChildTag("settings", configElement);
			// Without a "settings" child nothing changes, and non-element nodes are skipped.
			if (settingsNode != null) { getSettingsRoot().fromXML(settingsNode); }
		}
	}
}
