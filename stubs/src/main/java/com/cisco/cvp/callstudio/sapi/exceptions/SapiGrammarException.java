/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.exceptions;

/**
 * A grammar the speech device cannot load, or a request that needs a grammar it does not have.
 */
public class SapiGrammarException extends SapiException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message why the request failed
	 */
	public SapiGrammarException(String message) {
		super(message);
	}
}
