package com.pridavo.studio.builder.core.model.callflow;

/**
 * This interface provides the necessary methods for any object that should be
 * an error element.
 */
public interface ErrorElement {

    /**
	 * Marks whether this element is an error element.
     * @param isErrorElement True if this element is an error element, false else.
     * @see #isErrorElement()
	 */
	public void markIsErrorElement(boolean isErrorElement);
	
	/**
	 * Returns <code>true</code> if this element is an error element, returns
	 * <code>false</code> otherwise.
	 * @return True if this element is an error element.
	 * @see #markIsErrorElement(boolean)
	 */
	public boolean isErrorElement();

}
