/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.exceptions;

/**
 * A request the speech device cannot carry out.
 */
public class SapiException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message why the request failed
	 */
	public SapiException(String message) {
		super(message);
	}
}
