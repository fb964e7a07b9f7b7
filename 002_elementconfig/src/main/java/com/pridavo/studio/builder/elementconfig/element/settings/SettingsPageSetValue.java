/*
 * Ties the set-value variant of the settings page to one element by supplying the settings root
 * from that element's configuration, read again on each call.
 */
package com.pridavo.studio.builder.elementconfig.element.settings;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.elementconfig.base.settings.BaseSettingsConfigPageSetValue;

import org.eclipse.swt.widgets.Composite;

/**
 * Basic page that is displayed for editing a settings elements.
 */
public class SettingsPageSetValue extends BaseSettingsConfigPageSetValue
{
	public SettingsPageSetValue(Composite page, Element element)
	{
		super(page, element);
	}
	
	protected SettingsRoot getSettingsRoot()
	{
		// The cast requires a SettingsElementConfig; any other configuration type throws
		// ClassCastException.
		return ((SettingsElementConfig) getElement().getElementConfig()).getSettingsRoot();
	}	
}
