/*
 * Tree viewer that greys out disabled parameter nodes. After the normal item update, it sets each
 * item's foreground to a fixed grey when its WebServiceParamNode is disabled and resets it
 * otherwise. Each viewer creates its own grey Color and disposes it together with its tree.
 */
package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

public class ParamTreeViewer extends TreeViewer
{
	private Color disabledColor;

	public ParamTreeViewer(Composite parent, int style)
	{
		super(parent, style);
		disabledColor = new Color(parent.getDisplay(), new RGB(150, 150, 150));
		getTree().addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				disabledColor.dispose();
			}
		});
	}

	@Override
	protected void doUpdateItem(Item item, Object element)
	{
		super.doUpdateItem(item, element);
		
		WebServiceParamNode paramNode = (WebServiceParamNode) element;
		TreeItem treeItem = (TreeItem)item;
		if (paramNode.isEnabled())
		{
			// A null color restores the tree's default foreground, which clears the grey once a
			// node is enabled again and refreshed.
			treeItem.setForeground((Color) null);
		}
		else
		{
			treeItem.setForeground(disabledColor);
		}
		
	}
	


}
