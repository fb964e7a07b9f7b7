package com.pridavo.studio.builder.webservices.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * WSDL helpers of the web services model.
 */
public final class WSDLUtils {

	private WSDLUtils() {
	}

	/**
	 * Tells a URI such as "http://host/service?wsdl" or "file:/C:/a.wsdl" from a file system path.
	 * A one-letter scheme is a Windows drive ("C:/a.wsdl"), so it does not count.
	 *
	 * @param location a URI or a file system path.
	 * @return true if the location is an absolute URI.
	 */
	public static boolean isFullyQualifiedURI(String location) {
		if (location == null)
			return false;
		try {
			String scheme = new URI(location.trim()).getScheme();
			return scheme != null && scheme.length() > 1;
		} catch (URISyntaxException use) {
			return false;
		}
	}
}
