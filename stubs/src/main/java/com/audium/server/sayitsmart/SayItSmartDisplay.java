/*
 * Stands in for the voice server's API, which no registry serves: the names a Say-It-Smart plug-in
 * shows.
 */
package com.audium.server.sayitsmart;

import java.util.HashMap;
import java.util.Map;

/**
 * The display names and descriptions of a Say-It-Smart plug-in's type, input formats, output
 * formats and filesets, looked up by real name.
 */
public class SayItSmartDisplay {
	private final String typeRealName;
	private final String typeDisplayName;
	private final String typeDescription;
	private final Map<String, String[]> inputFormats = new HashMap<String, String[]>();
	private final Map<String, String[]> outputFormats = new HashMap<String, String[]>();
	private final Map<String, String[]> filesets = new HashMap<String, String[]>();

	/**
	 * Creates the names of a type.
	 * 
	 * @param typeRealName the real name of the type
	 * @param typeDisplayName the name the builder shows for the type
	 * @param typeDescription the description of the type
	 */
	SayItSmartDisplay(String typeRealName, String typeDisplayName, String typeDescription) {
		this.typeRealName = typeRealName;
		this.typeDisplayName = typeDisplayName;
		this.typeDescription = typeDescription;
	}

	/**
	 * Keeps the names of an input format.
	 * 
	 * @return false if an input format of that real name is already there
	 */
	boolean addInputFormat(String realName, String displayName, String description) {
		return inputFormats.put(realName, new String[] { displayName, description }) == null;
	}

	/**
	 * Keeps the names of an output format; one output format may serve several input formats.
	 */
	void addOutputFormat(String realName, String displayName, String description) {
		outputFormats.put(realName, new String[] { displayName, description });
	}

	/**
	 * @return whether an output format of that real name is there
	 */
	boolean hasOutputFormat(String realName) {
		return outputFormats.containsKey(realName);
	}

	/**
	 * Keeps the names of a fileset; one fileset may serve several output formats.
	 */
	void addFileset(String realName, String displayName, String description) {
		filesets.put(realName, new String[] { displayName, description });
	}

	/**
	 * @param names the names of a part, or null
	 * @param index 0 for the display name, 1 for the description
	 * @return the name, or null for an unknown part
	 */
	private static String get(String[] names, int index) {
		return names == null ? null : names[index];
	}

	/**
	 * @return the real name of the type
	 */
	public String getTypeRealName() {
		return typeRealName;
	}

	/**
	 * @return the name the builder shows for the type
	 */
	public String getTypeDisplayName() {
		return typeDisplayName;
	}

	/**
	 * @return the description of the type
	 */
	public String getTypeDescription() {
		return typeDescription;
	}

	/**
	 * @param realName the real name of an input format
	 * @return its display name, or null if there is none
	 */
	public String getInputFormatDisplayName(String realName) {
		return get(inputFormats.get(realName), 0);
	}

	/**
	 * @param realName the real name of an input format
	 * @return its description, or null if there is none
	 */
	public String getInputFormatDescription(String realName) {
		return get(inputFormats.get(realName), 1);
	}

	/**
	 * @param realName the real name of an output format
	 * @return its display name, or null if there is none
	 */
	public String getOutputFormatDisplayName(String realName) {
		return get(outputFormats.get(realName), 0);
	}

	/**
	 * @param realName the real name of an output format
	 * @return its description, or null if there is none
	 */
	public String getOutputFormatDescription(String realName) {
		return get(outputFormats.get(realName), 1);
	}

	/**
	 * @param realName the real name of a fileset
	 * @return its display name, or null if there is none
	 */
	public String getFilesetDisplayName(String realName) {
		return get(filesets.get(realName), 0);
	}

	/**
	 * @param realName the real name of a fileset
	 * @return its description, or null if there is none
	 */
	public String getFilesetDescription(String realName) {
		return get(filesets.get(realName), 1);
	}
}
