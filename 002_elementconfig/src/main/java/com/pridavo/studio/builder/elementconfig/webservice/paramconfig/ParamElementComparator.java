package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import org.apache.xmlbeans.SchemaProperty;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders attribute schema properties after items
 * that are not schema properties.
 */
public class ParamElementComparator extends ViewerComparator
{

	/**
	 * Only moves attribute schema properties after items that are not schema properties. Every
	 * other pair returns 0, so this comparator does not reorder them.
	 */
	public int compare(Object o1, Object o2)
	{
		if (o1 instanceof SchemaProperty)
		{
			if ((!(o2 instanceof SchemaProperty))
				&& ((SchemaProperty)o1).isAttribute())
			{
				return 1;
			}
		}
		else if ((o2 instanceof SchemaProperty)
				&& ((SchemaProperty)o2).isAttribute())
		{
			return -1;
		}

		return 0;

	}
}
