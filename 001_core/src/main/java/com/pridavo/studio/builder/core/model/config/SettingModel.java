package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.Dependency;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.SettingParams;
import com.audium.server.voiceElement.SettingValidator;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuration model for setting params.
 * 
 * Initial value of 'active' is set to true in case this object is never run
 * through the code that sets whether it is 'active'.
 */
public class SettingModel extends ConfigModelChild implements SettingParams {
	private Setting setting;
	private boolean active = true;
	private String currentValue = "";

	public SettingModel(Setting setting) {
		this.setting = setting;
		setCurrentValue(getDefaultValue());
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		SettingModel settingModel = new SettingModel(getSetting());
		settingModel.setCurrentValue(getCurrentValue());
		return settingModel;
	}

	private Setting getSetting() {
		return setting;
	}

	public int getType() {
		return getSetting().getType();
	}

	public String getDescription() {
		return getSetting().getDescription();
	}

	public String getRealName() {
		return getSetting().getRealName();
	}

	public String getDisplayName() {
		return getSetting().getDisplayName();
	}

	public boolean isRequired() {
		return getSetting().isRequired();
	}

	public boolean isRepeatable() {
		return !getSetting().isSingle();
	}

	public boolean isSingle() {
		return getSetting().isSingle();
	}

	public Dependency[] getDependencies() {
		return getSetting().getDependencies();
	}

	public void setDependencies(Dependency[] dependencies) {
		getSetting().setDependencies(dependencies);
	}

	public String[] getEnumValues() {
		return getSetting().getEnumValues();
	}

	public Integer getMinInt() {
		return getSetting().getMinInt();
	}

	public Integer getMaxInt() {
		return getSetting().getMaxInt();
	}

	public Float getMinFloat() {
		return getSetting().getMinFloat();
	}

	public Float getMaxFloat() {
		return getSetting().getMaxFloat();
	}

	public String getDefaultValue() {
		String defValue = getSetting().getDefaultValue();
		return defValue == null ? "" : defValue;
	}

	public boolean allowSubstitution() {
		return getSetting().allowSubstitution();
	}

	public SettingValidator getCustomValidator() {
		return getSetting().getCustomValidator();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean newValue) {
		active = newValue;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String newValue) {
		currentValue = newValue;
		firePropertyChange("_setting_Value", null, newValue);
	}

	// //////////////////////////////////////////////////////////////////////
	// DOM Methods
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Make sure the corresponding method that parses the XML to generate the
	 * in-memory structure is updated if you make changes here.
	 */
	public Node toXML(Document doc) {
		Element dataElement = doc.createElement("setting");
		dataElement.setAttribute("name", getRealName());
		dataElement.appendChild(doc.createTextNode(getCurrentValue()));
		return dataElement;
	}

	/**
	 * It is assumed that the params will be passed in the same order as those
	 * saved in the corresponding method that dumps the in-memory structure to
	 * XML.
	 */
	public void fromXML(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		Element settingElement = (Element) node;
		String value = XMLUtilities.getTagValue(settingElement);
		if (value == null) {
			setCurrentValue("");
		} else {
			setCurrentValue(value);
		}
	}
}
