/*
 * Stands in for the voice server's API, which no registry serves: what every element tells the
 * builder about itself.
 */
package com.audium.server.voiceElement;

/**
 * An element the builder can offer: its names and how it may be configured. Elements extend one
 * of {@link VoiceElementBase}, {@link ActionElementBase} or {@link DecisionElementBase}, which the
 * builder tells apart by their base, and need a public constructor without arguments.
 */
public interface ElementInterface {
	/**
	 * @return the name the builder shows for the element
	 */
	String getElementName();

	/**
	 * @return the folder of the builder's element list the element is shown in, or null or empty
	 *         for the top
	 */
	String getDisplayFolderName();

	/**
	 * @return what the element does
	 */
	String getDescription();

	/**
	 * @return the element's settings, or null for none
	 * @exception ElementException if a setting is defined wrongly
	 */
	Setting[] getSettings() throws ElementException;

	/**
	 * @return the element's exit states, at least one
	 * @exception ElementException if an exit state is defined wrongly
	 */
	ExitState[] getExitStates() throws ElementException;

	/**
	 * @return the element data the element creates, or null for none
	 * @exception ElementException if an element data variable is defined wrongly
	 */
	ElementData[] getElementData() throws ElementException;
}
