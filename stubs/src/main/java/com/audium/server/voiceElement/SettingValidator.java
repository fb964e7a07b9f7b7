/*
 * Stands in for the voice server's API, which no registry serves: a custom check of a setting's
 * value.
 */
package com.audium.server.voiceElement;

import java.util.List;
import java.util.Map;

/**
 * A check an element attaches to one of its settings, run by the builder's validation besides its
 * own checks of the setting's type.
 */
public interface SettingValidator {
	/**
	 * Checks a setting's value.
	 * 
	 * @param value the value to check
	 * @param setting the setting the value belongs to
	 * @param allSettings every active setting of the element, by real name
	 * @return the error messages, or null or an empty list if the value is valid
	 */
	List<String> validate(String value, SettingParams setting, Map<String, SettingParams> allSettings);
}
