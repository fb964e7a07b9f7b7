package com.pridavo.studio.core;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the message classes of the studio plug-ins. A subclass names its resource bundle; this
 * class looks texts up in it and fills in replacement items.
 * <p>
 * Replacement markers are written <code>{0}</code>, <code>{1}</code>, ... in the message text:
 * marker <code>{n}</code> is replaced by item n. A single item fills <code>{0}</code>. Everything
 * else in the text, single quotes and other braces included, is kept as written, and a marker with
 * no item stays as it is.
 * <p>
 * Error messages are the texts whose key is the error code written as a decimal number, so
 * <code>getErrorMessageImpl(11003)</code> reads the same text as
 * <code>getStringImpl("11003")</code>.
 * <p>
 * A key missing from the bundle gives <code>!key!</code> instead of an exception, so that the gap
 * shows where the text is used.
 */
public abstract class MessagesBase {

	/**
	 * Written before and after a key that the bundle does not hold.
	 */
	private static final String MISSING_KEY_MARK = "!"; //$NON-NLS-1$

	/**
	 * Returns the resource bundle that holds the texts.
	 * 
	 * @return the resource bundle of the subclass.
	 */
	public abstract ResourceBundle getResourceBundle();

	/**
	 * Returns the text of a key.
	 * 
	 * @param key
	 *            the key.
	 * @return the text, or <code>!key!</code> if the bundle has no such key.
	 */
	public String getStringImpl(String key) {
		try {
			return getResourceBundle().getString(key);
		} catch (MissingResourceException e) {
			return MISSING_KEY_MARK + key + MISSING_KEY_MARK;
		}
	}

	/**
	 * Returns the text of a key with <code>{0}</code> replaced by the given item.
	 * 
	 * @param key
	 *            the key.
	 * @param replaceItem
	 *            the item for <code>{0}</code>.
	 * @return the text, or <code>!key!</code> if the bundle has no such key.
	 */
	public String getStringImpl(String key, String replaceItem) {
		return getStringImpl(key, new String[] { replaceItem });
	}

	/**
	 * Returns the text of a key with each marker <code>{n}</code> replaced by item n.
	 * 
	 * @param key
	 *            the key.
	 * @param replaceItems
	 *            the items, in marker order; <code>null</code> replaces nothing.
	 * @return the text, or <code>!key!</code> if the bundle has no such key.
	 */
	public String getStringImpl(String key, String[] replaceItems) {
		return replace(getStringImpl(key), replaceItems);
	}

	/**
	 * Returns the message of an error code.
	 * 
	 * @param errorCode
	 *            the error code; its decimal form is the key.
	 * @return the message, or <code>!code!</code> if the bundle has no such key.
	 */
	public String getErrorMessageImpl(int errorCode) {
		return getStringImpl(Integer.toString(errorCode));
	}

	/**
	 * Returns the message of an error code with <code>{0}</code> replaced by the given item.
	 * 
	 * @param errorCode
	 *            the error code; its decimal form is the key.
	 * @param replaceItem
	 *            the item for <code>{0}</code>.
	 * @return the message, or <code>!code!</code> if the bundle has no such key.
	 */
	public String getErrorMessageImpl(int errorCode, String replaceItem) {
		return getStringImpl(Integer.toString(errorCode), replaceItem);
	}

	/**
	 * Returns the message of an error code with each marker <code>{n}</code> replaced by item n.
	 * 
	 * @param errorCode
	 *            the error code; its decimal form is the key.
	 * @param replaceItems
	 *            the items, in marker order; <code>null</code> replaces nothing.
	 * @return the message, or <code>!code!</code> if the bundle has no such key.
	 */
	public String getErrorMessageImpl(int errorCode, String[] replaceItems) {
		return getStringImpl(Integer.toString(errorCode), replaceItems);
	}

	/**
	 * Replaces each marker <code>{n}</code> (n a decimal number below the item count) by item n;
	 * a <code>null</code> item is written as "null". Other text is copied as it is.
	 */
	private static String replace(String text, String[] replaceItems) {
		if (replaceItems == null || replaceItems.length == 0) {
			return text;
		}

		StringBuilder result = new StringBuilder(text.length() + 16 * replaceItems.length);
		int length = text.length();
		int i = 0;
		while (i < length) {
			char c = text.charAt(i);
			if (c == '{') {
				int close = text.indexOf('}', i + 1);
				int index = (close > i + 1) ? parseIndex(text.substring(i + 1, close)) : -1;
				if (index >= 0 && index < replaceItems.length) {
					result.append(String.valueOf(replaceItems[index]));
					i = close + 1;
					continue;
				}
			}
			result.append(c);
			i++;
		}
		return result.toString();
	}

	/**
	 * Returns the value of a marker's digits, or -1 if the text is not a plain decimal number.
	 */
	private static int parseIndex(String digits) {
		if (digits.length() > 9) {
			return -1;
		}
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
				return -1;
			}
		}
		return Integer.parseInt(digits);
	}
}
