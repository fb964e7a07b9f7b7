/*
 * Holds the configuration of an element that carries settings. It keeps flags and strings for
 * dynamic configuration, base config and UID, and each setter fires a property change with a null
 * old value. It also holds four roots, for log, settings, element data and session data, created
 * with fixed labels. evaluateDependencies decides whether a set of dependencies is met by reading
 * the current values and active flags of the models in the settings root. SettingsRoot calls it
 * once per model when it builds its list of active settings.
 */
package com.pridavo.studio.builder.core.model.config;

import com.audium.server.voiceElement.Dependency;

import java.util.List;

public abstract class SettingsElementConfig extends ElementConfig {
	private boolean dynamic = false;
	private boolean hasBaseConfig = false;
	private boolean hasUID = false;
	private String dynamicType = "";
	private String dynamicSrc = "";
	private String theUID = "";
	/**
	 * The four roots start non-null, so their getters never return null before a subclass replaces
	 * them; the protected setters that replace them fire no property change.
	 */
	private LogRoot logRoot = new LogRoot("Log");
	private SettingsRoot settingsRoot = new SettingsRoot("Settings");
	private ElementDataRoot elementDataRoot = new ElementDataRoot(
			"Element Data");
	private SessionDataRoot sessionDataRoot = new SessionDataRoot(
			"Session Data");

	public void setDynamic(boolean tf) {
		dynamic = tf;
		firePropertyChange("_dynamic_Check", null, tf);
	}

	public void setDynamicType(String type) {
		dynamicType = type;
		firePropertyChange("_dynamic_Type", null, type);
	}

	public void setDynamicSrc(String src) {
		dynamicSrc = src;
		firePropertyChange("_dynamic_Src", null, src);
	}

	public void setHasBaseConfig(boolean tf) {
		hasBaseConfig = tf;
		firePropertyChange("_has_Base_Config", null, tf);
	}

	public void setHasUID(boolean tf) {
		hasUID = tf;
		firePropertyChange("_has_UID", null, tf);
	}

	public void setUID(String uid) {
		theUID = uid;
		firePropertyChange("_uid", null, uid);
	}

	protected void setLogRoot(LogRoot root) {
		logRoot = root;
	}

	protected void setSettingsRoot(SettingsRoot root) {
		settingsRoot = root;
	}

	protected void setElementDataRoot(ElementDataRoot root) {
		elementDataRoot = root;
	}

	protected void setSessionDataRoot(SessionDataRoot root) {
		sessionDataRoot = root;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public String getDynamicType() {
		return dynamicType;
	}

	public String getDynamicSrc() {
		return dynamicSrc;
	}

	public boolean hasBaseConfig() {
		return hasBaseConfig;
	}

	public boolean hasUID() {
		return hasUID;
	}

	public String getUID() {
		return theUID;
	}

	public LogRoot getLogRoot() {
		return logRoot;
	}

	public SettingsRoot getSettingsRoot() {
		return settingsRoot;
	}

	public ElementDataRoot getElementDataRoot() {
		return elementDataRoot;
	}

	public SessionDataRoot getSessionDataRoot() {
		return sessionDataRoot;
	}

	// /////////////////////////////////////////////////////////////////
	// Dependency Helper Methods
	// /////////////////////////////////////////////////////////////////
	public boolean evaluateDependencies(Dependency[] dependencies) {
		// Dependencies combine as OR and the conditions inside one dependency combine as AND: the
		// result is true as soon as one dependency has every condition met. A null or empty array
		// gives true. Names and values are compared ignoring case, and only against active models,
		// so a condition naming an inactive or absent setting fails.
		boolean dependencyActive = true;
		if (dependencies != null) {
			outer: for (int i = 0; i < dependencies.length; i++) {
				// Reset for each dependency, because a failed earlier dependency left the flag
				// false.
				dependencyActive = true;
				Dependency d = dependencies[i];
				for (int j = 0; j < d.getSize(); j++) {
					boolean found = false;
					String name = d.getNameAt(j);
					String value = d.getValueAt(j);
					List<SettingModel> settingModelList = this.getSettingsRoot()
							.getSettingModelList();
					int size = settingModelList.size();
					for (int k = 0; k < size; k++) {
						SettingModel settingModel = settingModelList.get(k);
						if(!settingModel.isActive()){
							continue;
						}
						String sName = settingModel.getRealName();
						if (name.equalsIgnoreCase(sName)) {
							found = true;
							String sValue = settingModel.getCurrentValue();
							boolean equals = value.equalsIgnoreCase(sValue);
							// Condition 1 passes when any model of that name holds the value, e.g.
							// value "dtmf" against current value "DTMF"; the break keeps later
							// repeated models from clearing it. Condition 0 fails if any repeat
							// holds the value, and any other condition code fails whenever the
							// setting is found.
							if (equals
									&& d.getConditionAt(j) == 1) {
								dependencyActive = true;
								break;
							} else if (equals
									|| d.getConditionAt(j) != 0) {
								// a non-match under condition 0 leaves the state unchanged
								dependencyActive = false;
							}
						}
					}

					// The setting was never found or its condition failed, so move on to the next
					// dependency; if this was the last one, false is returned.
					if (!found || !dependencyActive) {
						dependencyActive = false;
						continue outer;
					}
				}

				// Reaching this point means every condition passed (a dependency with no
				// conditions passes trivially), so the answer is true.
				if (dependencyActive) {
					break outer;
				}
			}
		}

		return dependencyActive;
	}

}
