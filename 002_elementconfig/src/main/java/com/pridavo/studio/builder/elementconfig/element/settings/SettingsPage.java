/*
 * Binds the shared settings configuration page to one element, handing it the settings root from
 * the element's configuration and, when that configuration also carries VXML properties, their
 * root as well; both are fetched from the element on every call rather than kept in fields.
 */
package com.pridavo.studio.builder.elementconfig.element.settings;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.elementconfig.base.settings.BaseSettingsConfigPage;

import org.eclipse.swt.widgets.Composite;

/**
 * Basic page that is displayed for editing a settings elements.
 */
public class SettingsPage extends BaseSettingsConfigPage
{
	public SettingsPage(Composite page, Element element)
	{
		super(page, element);
	}

	protected SettingsRoot getSettingsRoot()
	{
		// Assumes the element's configuration is a SettingsElementConfig; any other type throws
		// ClassCastException.
		return ((SettingsElementConfig) getElement().getElementConfig()).getSettingsRoot();
	}

	protected VxmlPropertiesRoot getVxmlPropertiesRoot()
	{
		VxmlPropertiesRoot propsRoot = null;

		ElementConfig elementConfig = getElement().getElementConfig();
		// Yields null when the configuration is not a VxmlElementConfig, including when it is
		// null.
		if ( elementConfig instanceof VxmlElementConfig )
		{
			propsRoot = ((VxmlElementConfig) elementConfig).getVxmlPropertiesRoot();
		}

		return propsRoot;
	}	
}
