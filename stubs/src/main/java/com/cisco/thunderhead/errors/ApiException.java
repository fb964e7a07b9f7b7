/*
 * Stands in for the client library of a remote context service, which no registry serves.
 */
package com.cisco.thunderhead.errors;

/**
 * A request the context service client cannot carry out.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message why the request failed
	 */
	public ApiException(String message) {
		super(message);
	}
}
