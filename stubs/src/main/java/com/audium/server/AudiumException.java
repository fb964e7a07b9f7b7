/*
 * Stands in for the voice server's API, which no registry serves: the exception its calls throw.
 */
package com.audium.server;

/**
 * A failure reported by the voice server's API or by the code that loads its parts.
 */
public class AudiumException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message what went wrong
	 */
	public AudiumException(String message) {
		super(message);
	}
}
