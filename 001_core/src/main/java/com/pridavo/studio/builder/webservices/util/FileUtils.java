package com.pridavo.studio.builder.webservices.util;

import java.io.File;

/**
 * File helpers of the web services model.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Turns a file system path into a file URI, for example "C:\wsdl\a b.wsdl" into
	 * "file:/C:/wsdl/a%20b.wsdl". A relative path is taken relative to the working folder.
	 *
	 * @param path a file system path.
	 * @return the file URI of the path.
	 */
	public static String pathToURI(String path) {
		return new File(path).toURI().toString();
	}
}
