/*
 * Supplies localized strings from a resource bundle loaded once when the class initializes,
 * through one lazily created shared instance whose inherited getStringImpl reads the bundle that
 * getResourceBundle returns.
 */
package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import com.pridavo.studio.core.MessagesBase;

import java.util.ResourceBundle;

public class JavaExceptionContentMessages extends MessagesBase
{
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.pridavo.studio.builder.elementconfig.element.localhotlinks.JavaExceptionContentMessages");
	
	private static JavaExceptionContentMessages myMessages = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static JavaExceptionContentMessages getInstance()
	{
		if ( myMessages == null )
		{
			myMessages = new JavaExceptionContentMessages();
		}
		return myMessages;
	}

	public final ResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}

	public static String getString(String key)
	{
		return getInstance().getStringImpl(key);
	}
}
