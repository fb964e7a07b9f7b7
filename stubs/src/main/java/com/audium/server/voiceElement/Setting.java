/*
 * Stands in for the voice server's API, which no registry serves: the definition of an element
 * setting.
 */
package com.audium.server.voiceElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The definition of one setting of an element: its names, type, whether it is required or may be
 * repeated, whether its value may hold substitution tags, and what values it takes.
 * <p>
 * The types the builder knows: 1 an integer (with optional bounds), 2 a decimal (with optional
 * bounds), 3 a single-line string, 5 one of a list of values, 6 multi-line text, 7 a list of
 * name/value items (name=value, separated by commas), and 0 and 4 other single-line values, which
 * may not hold the XML characters &lt;, &gt;, &amp;, " and '.
 * A definition is checked when it is made, so an element cannot hand the builder a setting it
 * cannot edit or validate.
 */
public class Setting {
	private static final int INTEGER = 1;
	private static final int DECIMAL = 2;
	private static final int ENUMERATION = 5;
	private static final int HIGHEST_TYPE = 7;

	private final String realName;
	private final String displayName;
	private final String description;
	private final boolean required;
	private final boolean single;
	private final boolean allowSubstitution;
	private final int type;
	private String[] enumValues;
	private Integer minInt;
	private Integer maxInt;
	private Float minFloat;
	private Float maxFloat;
	private String defaultValue;
	private Dependency[] dependencies;
	private SettingValidator customValidator;

	/**
	 * Defines a setting of a type that needs no list of values.
	 * 
	 * @param realName the name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description, or null
	 * @param required whether a value must be given
	 * @param single whether the setting may be given once only (not repeatable)
	 * @param allowSubstitution whether the value may hold substitution tags
	 * @param type the type of the setting (see the class comment)
	 * @exception ElementException if a name is missing, the type is unknown or the type is 5, which
	 *                needs its values (use the constructor taking them)
	 */
	public Setting(String realName, String displayName, String description, boolean required, boolean single,
			boolean allowSubstitution, int type) throws ElementException {
		this.realName = realName;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.single = single;
		this.allowSubstitution = allowSubstitution;
		this.type = type;
		String problem = checkNames();
		if (problem == null && (type < 0 || type > HIGHEST_TYPE)) {
			problem = "has the unknown type " + type;
		}
		if (problem == null && type == ENUMERATION) {
			problem = "must be given the values it takes";
		}
		if (problem != null) {
			throw new ElementException("The setting \"" + realName + "\" " + problem + ".");
		}
	}

	/**
	 * Defines an integer setting (type 1) with optional bounds.
	 * 
	 * @param realName the name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description, or null
	 * @param required whether a value must be given
	 * @param single whether the setting may be given once only (not repeatable)
	 * @param allowSubstitution whether the value may hold substitution tags
	 * @param minInt the lowest value allowed, or null for none
	 * @param maxInt the highest value allowed, or null for none
	 * @exception IllegalArgumentException if a name is missing or the lowest value is above the
	 *                highest
	 */
	public Setting(String realName, String displayName, String description, boolean required, boolean single,
			boolean allowSubstitution, Integer minInt, Integer maxInt) {
		this.realName = realName;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.single = single;
		this.allowSubstitution = allowSubstitution;
		this.type = INTEGER;
		String problem = checkNames();
		if (problem == null && minInt != null && maxInt != null && minInt.intValue() > maxInt.intValue()) {
			problem = "has a lowest value above its highest value";
		}
		if (problem != null) {
			throw new IllegalArgumentException("The setting \"" + realName + "\" " + problem + ".");
		}
		this.minInt = minInt;
		this.maxInt = maxInt;
	}

	/**
	 * Defines a decimal setting (type 2) with optional bounds.
	 * 
	 * @param realName the name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description, or null
	 * @param required whether a value must be given
	 * @param single whether the setting may be given once only (not repeatable)
	 * @param allowSubstitution whether the value may hold substitution tags
	 * @param minFloat the lowest value allowed, or null for none
	 * @param maxFloat the highest value allowed, or null for none
	 * @exception ElementException if a name is missing or the lowest value is above the highest
	 */
	public Setting(String realName, String displayName, String description, boolean required, boolean single,
			boolean allowSubstitution, Float minFloat, Float maxFloat) throws ElementException {
		this.realName = realName;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.single = single;
		this.allowSubstitution = allowSubstitution;
		this.type = DECIMAL;
		String problem = checkNames();
		if (problem == null && minFloat != null && maxFloat != null && minFloat.floatValue() > maxFloat.floatValue()) {
			problem = "has a lowest value above its highest value";
		}
		if (problem != null) {
			throw new ElementException("The setting \"" + realName + "\" " + problem + ".");
		}
		this.minFloat = minFloat;
		this.maxFloat = maxFloat;
	}

	/**
	 * Defines a setting that takes one of a list of values (type 5).
	 * 
	 * @param realName the name the call flow stores
	 * @param displayName the name the builder shows
	 * @param description a description, or null
	 * @param required whether a value must be given
	 * @param single whether the setting may be given once only (not repeatable)
	 * @param allowSubstitution whether the value may hold substitution tags
	 * @param enumValues the values, in the order the builder offers them
	 * @exception ElementException if a name is missing, or the values are missing, empty or
	 *                repeated
	 */
	public Setting(String realName, String displayName, String description, boolean required, boolean single,
			boolean allowSubstitution, String[] enumValues) throws ElementException {
		this.realName = realName;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.single = single;
		this.allowSubstitution = allowSubstitution;
		this.type = ENUMERATION;
		String problem = checkNames();
		if (problem == null && (enumValues == null || enumValues.length == 0)) {
			problem = "must be given the values it takes";
		}
		if (problem == null) {
			Set<String> seen = new HashSet<String>();
			for (int i = 0; i < enumValues.length && problem == null; i++) {
				if (enumValues[i] == null || enumValues[i].length() == 0) {
					problem = "has an empty value";
				} else if (!seen.add(enumValues[i])) {
					problem = "has the value \"" + enumValues[i] + "\" twice";
				}
			}
		}
		if (problem != null) {
			throw new ElementException("The setting \"" + realName + "\" " + problem + ".");
		}
		this.enumValues = enumValues.clone();
	}

	/**
	 * @return why the names are wrong, or null if they are given
	 */
	private String checkNames() {
		if (realName == null || realName.trim().length() == 0) {
			return "has no real name";
		}
		if (displayName == null || displayName.trim().length() == 0) {
			return "has no display name";
		}
		return null;
	}

	/**
	 * @return the name the call flow stores
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * @return the name the builder shows
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the description, or null
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return whether a value must be given
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @return whether the setting may be given once only
	 */
	public boolean isSingle() {
		return single;
	}

	/**
	 * @return whether the value may hold substitution tags
	 */
	public boolean allowSubstitution() {
		return allowSubstitution;
	}

	/**
	 * @return the type of the setting (see the class comment)
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the values a setting of type 5 takes, or null for other types
	 */
	public String[] getEnumValues() {
		return enumValues == null ? null : enumValues.clone();
	}

	/**
	 * @return the lowest value of an integer setting, or null for none
	 */
	public Integer getMinInt() {
		return minInt;
	}

	/**
	 * @return the highest value of an integer setting, or null for none
	 */
	public Integer getMaxInt() {
		return maxInt;
	}

	/**
	 * @return the lowest value of a decimal setting, or null for none
	 */
	public Float getMinFloat() {
		return minFloat;
	}

	/**
	 * @return the highest value of a decimal setting, or null for none
	 */
	public Float getMaxFloat() {
		return maxFloat;
	}

	/**
	 * @return the value a new setting starts with, or null for none
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the value a new setting starts with, which must be a valid value of the setting.
	 * 
	 * @param defaultValue the value, or null for none
	 * @exception ElementException if the value does not fit the type, bounds or values
	 */
	public void setDefaultValue(String defaultValue) throws ElementException {
		if (defaultValue != null) {
			String problem = null;
			if (type == INTEGER) {
				try {
					int value = Integer.parseInt(defaultValue.trim());
					if ((minInt != null && value < minInt.intValue()) || (maxInt != null && value > maxInt.intValue())) {
						problem = "is out of range";
					}
				} catch (NumberFormatException e) {
					problem = "is not an integer";
				}
			} else if (type == DECIMAL) {
				try {
					float value = Float.parseFloat(defaultValue.trim());
					if ((minFloat != null && value < minFloat.floatValue()) || (maxFloat != null && value > maxFloat.floatValue())) {
						problem = "is out of range";
					}
				} catch (NumberFormatException e) {
					problem = "is not a decimal";
				}
			} else if (type == ENUMERATION) {
				if (!Arrays.asList(enumValues).contains(defaultValue)) {
					problem = "is not one of its values";
				}
			} else if ((type == 0 || type == 4) && defaultValue.matches("(?s).*[<>&\"'].*")) {
				problem = "holds an XML character";
			}
			if (problem != null) {
				throw new ElementException("The default value \"" + defaultValue + "\" of the setting \"" + realName + "\" "
						+ problem + ".");
			}
		}
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the dependencies of the setting on other settings' values, or null if it always
	 *         applies
	 */
	public Dependency[] getDependencies() {
		return dependencies;
	}

	/**
	 * @param dependencies the dependencies on other settings' values, any one of which makes the
	 *            setting apply; null if it always applies
	 */
	public void setDependencies(Dependency[] dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * @return the custom check of the setting's value, or null for none
	 */
	public SettingValidator getCustomValidator() {
		return customValidator;
	}

	/**
	 * @param customValidator the custom check of the setting's value, or null for none
	 */
	public void setCustomValidator(SettingValidator customValidator) {
		this.customValidator = customValidator;
	}
}
