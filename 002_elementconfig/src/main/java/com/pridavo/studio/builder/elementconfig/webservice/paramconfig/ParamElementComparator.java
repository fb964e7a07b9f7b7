package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;

import org.apache.xmlbeans.SchemaProperty;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders attribute schema properties after items
 * that are not schema properties.
 */
public class ParamElementComparator extends ViewerComparator
{

	/**
	 * Compares the definitions of the viewer's parameter nodes. Only moves attribute schema
	 * properties after items that are not schema properties. Every other pair returns 0, so this
	 * comparator does not reorder them.
	 */
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		Object o1 = ((WebServiceParamNode) e1).getDefinition();
		Object o2 = ((WebServiceParamNode) e2).getDefinition();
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
