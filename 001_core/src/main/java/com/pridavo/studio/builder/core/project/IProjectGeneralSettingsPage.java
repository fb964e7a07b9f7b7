/*
 * Settings page that is also told when the deploy version changes.
 */
package com.pridavo.studio.builder.core.project;

public interface IProjectGeneralSettingsPage extends IProjectSettingsPage {
	void notifyDeployVersionChange(String version, boolean reload);
}
