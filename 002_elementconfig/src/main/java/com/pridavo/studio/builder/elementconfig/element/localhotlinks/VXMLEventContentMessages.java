/*
 * Looks up localized strings in a bundle loaded at class initialization; the static getString
 * delegates to a single lazily built instance, which reads that bundle through getResourceBundle.
 */
package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import com.pridavo.studio.core.MessagesBase;

import java.util.ResourceBundle;

public class VXMLEventContentMessages extends MessagesBase
{
	/**
	 * If the bundle cannot be found, getBundle throws MissingResourceException and class
	 * initialization fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.pridavo.studio.builder.elementconfig.element.localhotlinks.VXMLEventContentMessages");
	
	private static VXMLEventContentMessages myMessages = null;

	public synchronized static VXMLEventContentMessages getInstance()
	{
		if ( myMessages == null )
		{
			myMessages = new VXMLEventContentMessages();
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
