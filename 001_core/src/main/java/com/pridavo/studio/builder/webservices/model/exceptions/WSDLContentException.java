package com.pridavo.studio.builder.webservices.model.exceptions;

/**
 * The content of a WSDL file, or of a schema it uses, is wrong or cannot be handled.
 */
public class WSDLContentException extends WSDLException {

	private static final long serialVersionUID = 1L;

	private static final String SHORT_DESCRIPTION = "WSDL Content Error";

	/**
	 * @param message the full explanation.
	 * @param cause the underlying error, or null.
	 */
	public WSDLContentException(String message, Throwable cause) {
		super(SHORT_DESCRIPTION, message, cause);
	}
}
