/*
 * Stands in for a decision element of the voice server's element library, which no registry
 * serves: an element that chooses the way on by where a number lies.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.elements;

import com.audium.server.voiceElement.DecisionElementBase;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;

/**
 * Compares a number with a range and exits below, within or above it.
 */
public class NumberRange extends DecisionElementBase {

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public NumberRange() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Number Range";
	}

	/**
	 * @return the folder the element is shown in
	 */
	public String getDisplayFolderName() {
		return "Decisions";
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "Compares a number with a range and exits below, within or above it.";
	}

	/**
	 * @return the settings
	 * @exception ElementException never, the definitions being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		Setting value = new Setting("value", "Value", "The number to compare, usually a substitution tag.", true, true,
				true, 3);
		Setting low = new Setting("low", "Low", "The lowest number within the range.", true, true, true, (Float) null,
				(Float) null);
		Setting high = new Setting("high", "High", "The highest number within the range.", true, true, true,
				(Float) null, (Float) null);
		low.setDefaultValue("0"); //$NON-NLS-1$
		high.setDefaultValue("100"); //$NON-NLS-1$
		return new Setting[] { value, low, high };
	}

	/**
	 * @return the exit states
	 * @exception ElementException never, the definitions being fixed
	 */
	public ExitState[] getExitStates() throws ElementException {
		return new ExitState[] { new ExitState("below", "Below", "The number is below Low."),
				new ExitState("within", "Within", "The number is from Low to High."),
				new ExitState("above", "Above", "The number is above High.") };
	}

	/**
	 * @return the element data
	 * @exception ElementException never, the definitions being fixed
	 */
	public ElementData[] getElementData() throws ElementException {
		return new ElementData[] { new ElementData("number", "The number compared, as read from Value.") };
	}
}
