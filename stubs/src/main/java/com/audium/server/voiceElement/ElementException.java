/*
 * Stands in for the voice server's API, which no registry serves: the exception of element
 * definitions.
 */
package com.audium.server.voiceElement;

import com.audium.server.AudiumException;

/**
 * Thrown when an element, or a part of its definition such as a setting, is defined wrongly.
 */
public class ElementException extends AudiumException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception.
	 * 
	 * @param message what is wrong with the definition
	 */
	public ElementException(String message) {
		super(message);
	}
}
