package com.pridavo.studio.builder.core;

import com.pridavo.studio.core.MessagesBase;

import java.util.ResourceBundle;

/**
 * Set up the messages as one from a hierarchy of potential para items. This is
 * referenced by views and actions as "CoreMessages.getString("localized string
 * res item")"
 */
public class CoreMessages extends MessagesBase {

	// Get the ResourceBundle com.pridavo.studio.builder.core.CoreMessages
	// into memory. Locale specific variants follow the naming convention of
	// <propn-file-name>_<locale>.properties per java spec.
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.pridavo.studio.builder.core.CoreMessages");

	// Instantiate the messages class so that the provider can be used to get
	// normal strings.
	private static CoreMessages myMessages = null;

	public static CoreMessages getInstance() {
		if (myMessages == null) {
			myMessages = new CoreMessages();
		}
		return myMessages;
	}

	// use the resource bundle of this plugin
	public final ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	/**
	 * Get a localized message for a string context item.
	 * 
	 * @param key
	 * @return the localized message
	 */
	public static String getString(String key) {
		return getInstance().getStringImpl(key);
	}

	// Basic replacement item
	public static String getString(String key, String[] replaceItems) {
		return CoreMessages.getInstance().getStringImpl(key, replaceItems);
	}

	// Replace one item in a string
	public static String getString(String key, String replaceItem) {
		return CoreMessages.getInstance().getStringImpl(key, replaceItem);
	}

	// error messages
	public static String getErrorMessage(int errorCode) {
		return getInstance().getErrorMessageImpl(errorCode);
	}

	public static String getErrorMessage(int errorCode, String replaceItem) {
		return getInstance().getErrorMessageImpl(errorCode, replaceItem);
	}

	public static String getErrorMessage(int errorCode, String[] replaceItems) {
		return getInstance().getErrorMessageImpl(errorCode, replaceItems);
	}

}
