/*
 * Stands in for the voice server's API, which no registry serves: the dependency of a part of an
 * element definition on the values of its settings.
 */
package com.audium.server.voiceElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of conditions on setting values, all of which must hold for the setting, exit state or
 * audio group that carries the dependency to apply. A part carrying several dependencies applies
 * when any one of them holds.
 * <p>
 * Each condition names a setting (by its real name), a value, and how the value is compared with
 * the setting's value, ignoring case: 1 means the setting must have the value, 0 means it must
 * not.
 */
public class Dependency {
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final List<Integer> conditions = new ArrayList<Integer>();

	/**
	 * Creates a dependency with its first condition.
	 * 
	 * @param name the real name of the setting
	 * @param value the value compared with the setting's value
	 * @param condition 1 if the setting must have the value, 0 if it must not
	 * @exception ElementException if the name or value is missing or the condition is unknown
	 */
	public Dependency(String name, String value, int condition) throws ElementException {
		addCondition(name, value, condition);
	}

	/**
	 * Adds a condition that must hold as well.
	 * 
	 * @param name the real name of the setting
	 * @param value the value compared with the setting's value
	 * @param condition 1 if the setting must have the value, 0 if it must not
	 * @exception ElementException if the name or value is missing or the condition is unknown
	 */
	public void addCondition(String name, String value, int condition) throws ElementException {
		if (name == null || name.length() == 0) {
			throw new ElementException("A dependency condition must name a setting.");
		}
		if (value == null) {
			throw new ElementException("The dependency condition on the setting \"" + name + "\" has no value.");
		}
		if (condition != 0 && condition != 1) {
			throw new ElementException("The dependency condition on the setting \"" + name + "\" has the unknown condition "
					+ condition + ".");
		}
		names.add(name);
		values.add(value);
		conditions.add(Integer.valueOf(condition));
	}

	/**
	 * @return the number of conditions
	 */
	public int getSize() {
		return names.size();
	}

	/**
	 * @param index the position of the condition
	 * @return the real name of the setting the condition is on
	 */
	public String getNameAt(int index) {
		return names.get(index);
	}

	/**
	 * @param index the position of the condition
	 * @return the value the condition compares with
	 */
	public String getValueAt(int index) {
		return values.get(index);
	}

	/**
	 * @param index the position of the condition
	 * @return 1 if the setting must have the value, 0 if it must not
	 */
	public int getConditionAt(int index) {
		return conditions.get(index).intValue();
	}
}
