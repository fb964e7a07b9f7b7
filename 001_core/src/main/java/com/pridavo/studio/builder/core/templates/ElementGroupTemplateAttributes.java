/*
 * Holds the main attributes of an element group template manifest, replacing the map inherited
 * from java.util.jar.Attributes with a LinkedHashMap so entries iterate in the order they were
 * put. The string constants give the folder name, file extension, archive folder prefixes and
 * manifest keys and values shared by code that builds or reads these templates.
 */
package com.pridavo.studio.builder.core.templates;

import java.util.LinkedHashMap;
import java.util.jar.Attributes;

/**
 * Manifest attributes of an element group template, kept in insertion order.
 */
public class ElementGroupTemplateAttributes extends Attributes
{
    public static final String EGT_FOLDER = "templates";
    public static final String EGT_FILE_EXTENSION = ".egt";
    public static final String EGT_GROUP_FOLDER = "GROUP-FILES/";
    public static final String EGT_DEPLOY_FOLDER = "DEPLOY-FILES/";

    public static final String EGT_MANIFEST_VERSION = "1.0";
    public static final String EGT_MANIFEST_IMPLEMENTATION_VENDOR = "Example Vendor Ltd.";
    public static final String EGT_MANIFEST_IMPLEMENTATION_VERSION = "6.0.1";
    public static final String EGT_MANIFEST_ENTRY = "Element Group Template";
    public static final String EGT_MANIFEST_NAME_ATTRIBUTE = "Template-Name";
    public static final String EGT_MANIFEST_DESCRIPTION_ATTRIBUTE = "Template-Description";
    public static final String EGT_MANIFEST_DISPLAY_FOLDER_ATTRIBUTE = "Template-DisplayFolder";

	public ElementGroupTemplateAttributes() {

		// Delegates with a capacity of 11, so every constructor path ends with the ordered map.
		this(11);
	}

	public ElementGroupTemplateAttributes(int size) {

		map = new LinkedHashMap<Object, Object>(size);
	}

	public ElementGroupTemplateAttributes(Attributes attr) {

		// Copies attr's entries in attr's own iteration order into a new ordered map.
		map = new LinkedHashMap<Object, Object>(attr);
	}

}
