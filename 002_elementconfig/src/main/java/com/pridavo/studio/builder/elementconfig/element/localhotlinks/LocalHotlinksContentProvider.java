package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import com.pridavo.studio.builder.core.model.config.LocalHotlinksList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the entries of a LocalHotlinksList to the page's list viewer.
 */
public class LocalHotlinksContentProvider implements IStructuredContentProvider
{
	/**
	 * Any input other than a LocalHotlinksList shows an empty list.
	 */
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof LocalHotlinksList)
		{
			return ((LocalHotlinksList) inputElement).getDataModel().toArray();
		}
		return new Object[0];
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
