package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Shows each local hotlink or event by its name.
 */
public class LocalHotlinksLabelProvider extends LabelProvider
{
	/**
	 * Any other element falls back to its toString.
	 */
	public String getText(Object element)
	{
		if (element instanceof LocalHotlinkConfig)
		{
			return ((LocalHotlinkConfig) element).getName();
		}
		return super.getText(element);
	}
}
