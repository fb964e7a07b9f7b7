/*
 * Configuration for an element's skipped state. It holds the exit state to skip, kept both in a
 * field and as the value of a single "exitState" setting, plus an element data root and a session
 * data root. toXML writes a "skipped" element with an optional exit_state attribute and adds each
 * data root as a child when that root returns a node. fromXML reads the same shapes back into the
 * existing roots. clone builds a fresh config, copies the exit state, and gives the copy cloned
 * data roots whose roots and models all point to the copy as parent.
 */
package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.Setting;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SkippedElementConfig extends ElementConfig {
	private static final String SETTING_REAL_NAME = "exitState";
	private static final String SETTING_DISPLAY_NAME = "Exit State";

	private String skippedExitState;
	private SettingsRoot settingsRoot = new SettingsRoot(
			"Skipped Settings");
	private ElementDataRoot elementDataRoot = new ElementDataRoot(
			"Skipped Element Data");
	private SessionDataRoot sessionDataRoot = new SessionDataRoot(
			"Skipped Session Data");

	/**
	 * The constructor defines the one setting and runs initialize so that its model exists;
	 * setSkippedExitState depends on finding that model at index 0 of the "exitState" group.
	 */
	public SkippedElementConfig() {
		settingsRoot.addSetting(new Setting(SETTING_REAL_NAME,
				SETTING_DISPLAY_NAME, null, true, true, false, new Integer(
						0), new Integer(0)));
		settingsRoot.initialize();
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		SkippedElementConfig config = new SkippedElementConfig();
		// The settings root is not copied, because the new config's constructor rebuilds it and
		// this call restores its value.
		config.setSkippedExitState(getSkippedExitState());

		// element data
		ElementDataRoot elementDataRoot = (ElementDataRoot) getElementDataRoot().clone();
		// The cloned root and each model in it are pointed at the new config as parent.
		elementDataRoot.setParent(config);
		config.setElementDataRoot(elementDataRoot);
		List<DataModel> elementDataModelList = elementDataRoot.getDataModelList();
		int numElementDataModels = elementDataModelList.size();
		for (int i = 0; i < numElementDataModels; i++) {
			ElementDataModel elementDataModel = (ElementDataModel) elementDataModelList
					.get(i);
			elementDataModel.setParent(config);
		}

		// session data
		SessionDataRoot sessionDataRoot = (SessionDataRoot) getSessionDataRoot().clone();
		// The session data root and its models are re-parented to the copy in the same way as the
		// element data.
		sessionDataRoot.setParent(config);
		config.setSessionDataRoot(sessionDataRoot);
		List<DataModel> sessionDataModelList = sessionDataRoot.getDataModelList();
		int numSessionDataModels = sessionDataModelList.size();
		for (int i = 0; i < numSessionDataModels; i++) {
			SessionDataModel sessionDataModel = (SessionDataModel) sessionDataModelList
					.get(i);
			sessionDataModel.setParent(config);
		}

		return config;
	}

	public void setSkippedExitState(String esToSkip) {
		skippedExitState = esToSkip;
		// The field and the setting model are updated together so the settings root shows the same
		// exit state; passing null stores null in both.
		SettingModel settingModel = (SettingModel) settingsRoot
				.getSettingModelList(SETTING_REAL_NAME).get(0);
		settingModel.setCurrentValue(esToSkip);
	}

	public String getSkippedExitState() {
		return skippedExitState;
	}

	public SettingsRoot getSettingsRoot() {
		return settingsRoot;
	}

	protected void setElementDataRoot(ElementDataRoot root) {
		elementDataRoot = root;
	}

	public ElementDataRoot getElementDataRoot() {
		return elementDataRoot;
	}

	protected void setSessionDataRoot(SessionDataRoot root) {
		sessionDataRoot = root;
	}

	public SessionDataRoot getSessionDataRoot() {
		return sessionDataRoot;
	}

	/**
	 * Make sure the corresponding method that parses the XML to generate the
	 * in-memory structure is updated if you make changes here.
	 */
	public Node toXML(Document doc) {
		Element skippedDataElement = doc.createElement("skipped");

		String skippedExitState = getSkippedExitState();
		// A null exit state omits the attribute, but an empty string is still written as
		// exit_state="".
		if (skippedExitState != null) {
			skippedDataElement.setAttribute("exit_state", skippedExitState);
		}

		Node elementDataNode = getElementDataRoot().toXML(doc);
		if (elementDataNode != null) {
			skippedDataElement.appendChild(elementDataNode);
		}

		// The session data root returns null when it has no data, and a null from either root
		// leaves that child out of "skipped".
		Node sessionDataNode = getSessionDataRoot().toXML(doc);
		if (sessionDataNode != null) {
			skippedDataElement.appendChild(sessionDataNode);
		}

		return skippedDataElement;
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

		Element skippedDataElement = (Element) node;
		// getAttribute returns an empty string when the attribute is absent, so a missing or empty
		// exit_state leaves the current exit state unchanged.
		String skippedExitState = skippedDataElement.getAttribute("exit_state");
		if (skippedExitState != null && skippedExitState.length() > 0) {
			setSkippedExitState(skippedExitState);
		}

		Node elementDataNode = XMLUtilities.getChildTag(
				"element_data", skippedDataElement);
		if (elementDataNode != null) {
			getElementDataRoot().fromXML(elementDataNode);
		}

		Node sessionDataNode = XMLUtilities.getChildTag(
				"session_data", skippedDataElement);
		// The session data root appends each parsed "data" model to those it already holds rather
		// than replacing them.
		if (sessionDataNode != null) {
			getSessionDataRoot().fromXML(sessionDataNode);
		}
	}
}
