/*
 * Callback through which settings pages receive validation errors.
 */
package com.pridavo.studio.builder.core.project;

public interface IProjectSettingsPage {
	/**
	 * Takes an error message, or null when there is no error.
	 */
	void notifyError(String error);
}
