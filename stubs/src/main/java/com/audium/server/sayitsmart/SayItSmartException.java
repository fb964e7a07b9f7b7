/*
 * Stands in for the voice server's API, which no registry serves: the exception of Say-It-Smart
 * plug-ins.
 */
package com.audium.server.sayitsmart;

import com.audium.server.AudiumException;

/**
 * Thrown when a Say-It-Smart plug-in is declared wrongly.
 */
public class SayItSmartException extends AudiumException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message what is wrong with the plug-in
	 */
	public SayItSmartException(String message) {
		super(message);
	}
}
