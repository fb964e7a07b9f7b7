/*
 * Stands in for an action element of the voice server's element library, which no registry
 * serves: an element that adds a record (a POD) to the context service.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.elements;

import com.audium.server.voiceElement.ActionElementBase;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.Setting;

/**
 * Adds a record (a POD) for a customer to the context service. Besides its fixed settings, the
 * builder lets the user list the record's data elements, one setting per data element named after
 * it, whose value is the data.
 */
public class AddPodAction extends ActionElementBase {

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public AddPodAction() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Add POD";
	}

	/**
	 * @return the folder the element is shown in
	 */
	public String getDisplayFolderName() {
		return "Context";
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "Adds a record (a POD) for a customer to the context service.";
	}

	/**
	 * @return the fixed settings: the customer, the tags and the field sets
	 * @exception ElementException never, the definitions being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		return new Setting[] {
				new Setting("customer_id", "Customer ID", "The identifier of the customer the record belongs to.", true,
						true, true, 3),
				new Setting("tags", "Tags", "Tags of the record, separated by commas.", false, true, true, 3),
				new Setting("field_sets", "Field Sets", "The field sets the record's data elements belong to, separated by commas.",
						true, true, true, 3) };
	}

	/**
	 * @return the element data
	 * @exception ElementException never, the definitions being fixed
	 */
	public ElementData[] getElementData() throws ElementException {
		return new ElementData[] { new ElementData("pod_id", "The identifier of the record added.") };
	}
}
