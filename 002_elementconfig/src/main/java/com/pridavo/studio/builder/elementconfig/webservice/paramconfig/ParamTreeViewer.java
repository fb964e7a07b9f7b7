package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

public class ParamTreeViewer extends TreeViewer
{

	public ParamTreeViewer(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Runs after the default label and image update, so the color set here is what the item shows.
	 */
	@Override
	protected void doUpdateItem(Item item, Object element)
	{
		super.doUpdateItem(item, element);
		
		WebServiceParamNode paramNode = (WebServiceParamNode) element;
		TreeItem treeItem = (TreeItem)item;
		if (paramNode.isEnabled())
		{
			// Resetting to null restores the default foreground. It is needed because an item
			// greyed while disabled keeps that color after being re-enabled.
			treeItem.setForeground((Color) null);
		}
		else
		{
			// Disabled nodes are drawn in grey (150, 150, 150).
			treeItem.setForeground(new Color(Display.getCurrent(), new RGB(150, 150, 150)));
		}
		
	}
	


}
