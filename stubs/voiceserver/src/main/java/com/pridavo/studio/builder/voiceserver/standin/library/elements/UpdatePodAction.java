/*
 * Stands in for an action element of the voice server's element library, which no registry
 * serves: an element that updates a record (a POD) of the context service.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.elements;

import com.audium.server.voiceElement.ActionElementBase;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.Setting;

/**
 * Updates a record (a POD) of the context service. Besides its fixed settings, the builder lets the
 * user list the data elements to change, one setting per data element named after it, whose value
 * is the new data.
 */
public class UpdatePodAction extends ActionElementBase {

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public UpdatePodAction() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Update POD";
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
		return "Updates a record (a POD) of the context service.";
	}

	/**
	 * @return the fixed settings: the record, the tags and the field sets
	 * @exception ElementException never, the definitions being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		return new Setting[] {
				new Setting("pod_id", "POD ID", "The identifier of the record to update.", true, true, true, 3),
				new Setting("tags", "Tags", "Tags of the record, separated by commas.", false, true, true, 3),
				new Setting("field_sets", "Field Sets", "The field sets the record's data elements belong to, separated by commas.",
						true, true, true, 3) };
	}
}
