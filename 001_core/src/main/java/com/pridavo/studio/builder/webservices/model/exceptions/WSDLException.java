package com.pridavo.studio.builder.webservices.model.exceptions;

/**
 * A WSDL file could not be read, cached or understood. The message is the full explanation shown
 * to the user, the short description the title it is shown under.
 */
public class WSDLException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String shortDescription;

	/**
	 * @param newShortDescription a title for the error, such as "WSDL Load Error".
	 * @param message the full explanation.
	 * @param cause the underlying error, or null.
	 */
	public WSDLException(String newShortDescription, String message, Throwable cause) {
		super(message, cause);
		this.shortDescription = newShortDescription;
	}

	/**
	 * @return a title for the error.
	 */
	public String getShortDescription() {
		return this.shortDescription;
	}
}
