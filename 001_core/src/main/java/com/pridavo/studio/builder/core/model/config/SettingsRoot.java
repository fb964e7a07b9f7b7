/*
 * Keeps an element's setting definitions in insertion order, and separately the models that hold
 * their current values, grouped by real name so a repeatable setting can have several models.
 * initialize builds one model per definition, and the replace methods rebuild the groups; the flat
 * model list is assembled anew on each call by joining the groups. Serialization writes only the
 * models that pass dependency evaluation against the parent config. Parsing matches each "setting"
 * element to an existing model by name, clones a model for a repeated entry and creates a model
 * for a name with no definition. Adding and removing models fires "_setting_Added" or
 * "_setting_Removed".
 */
package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.Setting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SettingsRoot extends ConfigModelChild {
	private String label;

	/**
	 * Only addSetting grows this list; nothing here removes from it, and initialize leaves it
	 * intact.
	 */
	private List<Setting> settingsList = new ArrayList<Setting>();

	/**
	 * Each list holds one name's models in the order they were added; the LinkedHashMap keeps
	 * names in order of first insertion, which fixes the order of getSettingModelList and of the
	 * XML.
	 */
	private Map<String, List<SettingModel>> settingModelMap = new LinkedHashMap<String, List<SettingModel>>();

	public SettingsRoot(String label) {
		this.label = label;
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The Setting definitions are shared with the copy, but the models are cloned one by one
		// through setSettingModelList, so value edits on the copy leave this root's models
		// unchanged.
		SettingsRoot root = new SettingsRoot(getLabel());
		Setting[] settings = getSettings();
		for (int i = 0; i < settings.length; i++) {
			root.addSetting(settings[i]);
		}
		root.setSettingModelList(getSettingModelList());
		return root;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Initializes the list of SettingModel objects from the list of
	 * setting params.
	 * 
	 * It must be noted that the order of the param settings were added is
	 * maintained.
	 */
	public void initialize() {
		// Drops every existing model, including repeated entries and edited values, before making
		// one model per definition at its default value.
		clearSettingModelMap();

		Setting[] settings = getSettings();
		for (int i = 0; i < settings.length; i++) {
			addSettingModel(new SettingModel(settings[i]));
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// SettingParams
	// //////////////////////////////////////////////////////////////////////
	public void addSetting(Setting setting) {
		settingsList.add(setting);
	}

	public Setting[] getSettings() {
		return settingsList.toArray(new Setting[settingsList.size()]);
	}

	// //////////////////////////////////////////////////////////////////////
	// SettingModel Methods
	// //////////////////////////////////////////////////////////////////////
	public boolean containsSettingModel(String sModelName) {
		List<SettingModel> list = settingModelMap.get(sModelName);
		if (list == null) {
			return false;
		}
		// A name whose models were all removed keeps its empty group, so it counts as absent here
		// and in containsRepeatedSettingModel.
		return list.size() > 0;
	}

	public boolean containsRepeatedSettingModel(String sModelName) {
		List<SettingModel> list = settingModelMap.get(sModelName);
		if (list == null) {
			return false;
		}
		return list.size() > 1;
	}

	public int indexOfSettingModel(SettingModel sModel) {
		List<SettingModel> list = settingModelMap
				.get(sModel.getRealName());
		if (list == null) {
			return -1;
		}
		// The position is within the group for that real name, not within the flat list; -1 when
		// the name has no group or the model is not in it.
		return list.indexOf(sModel);
	}

	/**
	 * A public setValue-style method that replaces all setting models with
	 * the given ones.
	 * 
	 * @param settingModelListNew
	 */
	public void addSettingModelSetValue(List<SettingModel> settingModelListNew) {
		// Unlike setSettingModelListSetValue, the given models themselves are stored, not clones,
		// and each one fires "_setting_Added".
		clearSettingModelMap();
		for (int i = 0; i < settingModelListNew.size(); i++) {
			addSettingModel((SettingModel) settingModelListNew.get(i));
		}
	}

	/** Append in repeatable models. */
	public void addSettingModel(SettingModel sModel) {
		// getList creates the group on first use, so adding a model with a new name needs no
		// preparation.
		getList(sModel.getRealName()).add(sModel);
		firePropertyChange("_setting_Added", null, sModel);
	}

	public void addSettingModel(int index, SettingModel sModel) {
		// The index counts within the group for that name; an index beyond the group's size throws
		// IndexOutOfBoundsException.
		getList(sModel.getRealName()).add(index, sModel);
		firePropertyChange("_setting_Added", null, sModel);
	}

	public void removeSettingModel(SettingModel sModel) {
		// The group list stays in the map even after its last model is removed.
		getList(sModel.getRealName()).remove(sModel);
		firePropertyChange("_setting_Removed", sModel, null);
	}

	public List<SettingModel> getSettingModelList(String sModelName) {
		// Returns the live group, or null for an unknown name; adding to it directly fires no
		// property change.
		return settingModelMap.get(sModelName);
	}

	public List<SettingModel> getSettingModelList() {
		// A new list is built on each call, so changing the list leaves the root alone, but the
		// models in it are the live ones.
		List<SettingModel> settingModelList = new ArrayList<SettingModel>();
		for (List<SettingModel> list : settingModelMap
				.values()) {
			settingModelList.addAll(list);
		}
		return settingModelList;
	}

	public List<SettingModel> getActiveSettingModelList() {
		List<SettingModel> settingModelList = getSettingModelList();
		List<SettingModel> activeSettingModelList = new ArrayList<SettingModel>();
		int size = settingModelList.size();
		for (int i = 0; i < size; i++) {
			SettingModel settingModel = settingModelList.get(i);
			// Each model's active flag is recomputed and stored as a side effect. Models are
			// evaluated in list order and evaluateDependencies skips inactive models, so a setting
			// that depends on one later in the list sees that one's flag from the previous pass.
			// The parent must be a SettingsElementConfig, or the cast throws.
			settingModel
					.setActive(((SettingsElementConfig) getParent())
							.evaluateDependencies(settingModel
									.getDependencies()));
			if (settingModel.isActive()) {
				activeSettingModelList.add(settingModel);
			}
		}
		return activeSettingModelList;
	}

	/** Returns the first setting model with the given name, or null. */
	public SettingModel getFirstSettingModel(String sModelName) {
		List<SettingModel> list = settingModelMap.get(sModelName);
		if (null == list || 0 == list.size()) {
			return null;
		}
		return list.get(0);
	}

	private void clearSettingModelMap() {
		settingModelMap.clear();
	}

	/**
	 * A convenience method used by addSettingModel
	 */
	private List<SettingModel> getList(String sModelName) {
		List<SettingModel> list = settingModelMap.get(sModelName);
		if (list == null) {
			list = new ArrayList<SettingModel>();
			settingModelMap.put(sModelName, list);
		}
		return list;
	}

	/**
	 * Public access to replace the setting models with clones of the given ones.
	 */
	public void setSettingModelListSetValue(
			List<SettingModel> newSettingModelList) {
		setSettingModelList(newSettingModelList);
	}

	private void setSettingModelList(List<SettingModel> newSettingModelList) {
		clearSettingModelMap();
		int size = newSettingModelList.size();
		for (int i = 0; i < size; i++) {
			SettingModel settingModel = newSettingModelList.get(i);
			// Each model is cloned before it is stored, so the caller's list and models stay
			// separate from this root.
			addSettingModel((SettingModel) settingModel.clone());
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// DOM Methods
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Make sure the corresponding method that parses the XML to generate the
	 * in-memory structure is updated if you make changes here.
	 */
	public Node toXML(Document doc) {
		Element element = doc.createElement("settings");
		// Only models whose dependencies pass are written; building this list also refreshes every
		// model's active flag.
		List<SettingModel> list = getActiveSettingModelList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			SettingModel model = (SettingModel) (list.get(i));
			if (model.isActive()) {
				Node node = model.toXML(doc);
				if (node != null) {
					element.appendChild(node);
				}
			}
		}
		// Returns null rather than an empty "settings" element when nothing is active, so callers
		// must check for null.
		return element.hasChildNodes() ? element : null;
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

		Element settingsElement = (Element) node;
		// getElementsByTagName matches descendants at any depth, in document order.
		NodeList nodes = settingsElement.getElementsByTagName("setting");
		int size = nodes.getLength();
		// Tracks the models already filled during this parse. When a name repeats, e.g. two
		// "setting" elements named "prompt", the first fills the existing model and the second
		// gets a clone of the group's first model appended to the "prompt" group.
		List<SettingModel> modelsLoaded = new ArrayList<SettingModel>();
		for (int i = 0; i < size; i++) {
			Element element = (Element) nodes.item(i);
			String name = element.getAttribute("name");
			SettingModel model = getFirstSettingModel(name); // could be a
															// repeatable setting
															// !
			model = loadSettingModelForSetValueElement(model, name);
			if (model != null) {
				if (modelsLoaded.contains(model)) {
					model = (SettingModel) model.clone();
					// The clone carries no parent, so one is set before it joins the root.
					model.setParent(getParent());
					addSettingModel(model);
				}
				model.fromXML(element);
				modelsLoaded.add(model);
			}
		}
		modelsLoaded.clear();
	}

	/**
	 * Creates and adds a setting model for a name that has no known setting.
	 */
	private SettingModel loadSettingModelForSetValueElement(SettingModel model, String name) {
		
		// This runs only when the name matched no model. It builds a new Setting named after the
		// XML attribute and adds its model, so unknown names survive a load. Its type, tooltip and
		// required flag change when the parent element's src ends with "AddPodAction" or
		// "UpdatePodAction". On ElementException the stack trace is printed and null is returned,
		// so that entry is skipped.
		if (model == null) {
			try {
				ConfigModel configModel = getParent();
				com.pridavo.studio.builder.core.model.callflow.Element parentElement = null;
				int settingType = 6;
				String tooltip = "The mathematical expression to parse and evaluate. For supported operators and functions refer to the Element Specifications document.";
				boolean isRequired = true;
				if (null != configModel) {
					parentElement = configModel.getParent();
					if (null != parentElement && (parentElement.getSrc().endsWith("AddPodAction") || parentElement.getSrc().endsWith("UpdatePodAction"))) {
						settingType = 3;
						isRequired = false;
						tooltip = "POD Data Element";
					}
				}
				Setting setting = new Setting(name, name, tooltip, isRequired, false, true, settingType);
				model = new SettingModel(setting);
				model.setParent(getParent());
				addSettingModel(model);
			} catch (ElementException e) {
				e.printStackTrace();
			}
		}
		
		return model;
	}
}
