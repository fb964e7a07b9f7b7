/*
 * Stands in for an action element of the voice server's element library, which no registry
 * serves: an element that sets local variables.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.elements;

import com.audium.server.voiceElement.ActionElementBase;

/**
 * Sets local variables to the values of JavaScript expressions. It declares no settings: the
 * builder edits its variables as a list, one setting per variable named after it, whose value is
 * the expression.
 */
public class SetValueAction extends ActionElementBase {

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public SetValueAction() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Set Value";
	}

	/**
	 * @return the folder the element is shown in
	 */
	public String getDisplayFolderName() {
		return "Variables";
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "Sets local variables to the values of JavaScript expressions.";
	}
}
