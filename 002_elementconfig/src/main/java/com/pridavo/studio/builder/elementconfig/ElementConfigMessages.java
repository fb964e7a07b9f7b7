/*
 * Provides localized strings and error messages for the element configuration code through static
 * calls that all go through one lazily created instance of this class. Each static getString or
 * getErrorMessage overload fetches that instance and passes its key or error code, plus any
 * replacement items, to the matching inherited implementation method, while getResourceBundle
 * returns the bundle loaded for this package.
 */
package com.pridavo.studio.builder.elementconfig;

import com.pridavo.studio.core.MessagesBase;

import java.util.ResourceBundle;

public class ElementConfigMessages extends MessagesBase {

	/**
	 * Loaded once when the class initializes; if no bundle with this base name can be found,
	 * getBundle throws MissingResourceException and the class fails to initialize.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.pridavo.studio.builder.elementconfig.ElementConfigMessages");

	private static ElementConfigMessages myMessages = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ElementConfigMessages getInstance() {
		if (myMessages == null) {
			myMessages = new ElementConfigMessages();
		}

		return myMessages;
	}

	public final ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

    public static String getString(String key) {
        return ElementConfigMessages
                .getInstance()
                .getStringImpl(key);
    }
    
    public static String getString(String key, String[] replaceItems) {
        return ElementConfigMessages
                .getInstance()
                .getStringImpl(key, replaceItems);
    }
    
    public static String getString(String key, String replaceItem) {
        return ElementConfigMessages
                .getInstance()
                .getStringImpl(key, replaceItem);
    }

    public static String getErrorMessage(int errorCode) {
        return ElementConfigMessages
                .getInstance()
                .getErrorMessageImpl(errorCode);
    }
    
    public static String getErrorMessage(int errorCode, String replaceItem) {
        return ElementConfigMessages
                .getInstance()
                .getErrorMessageImpl(errorCode, replaceItem);
    }
    
    public static String getErrorMessage(int errorCode, String[] replaceItems) {
        return ElementConfigMessages
                .getInstance()
                .getErrorMessageImpl(errorCode, replaceItems);
    }
}
