/*
 * Feeds the parameter tree viewer from a WebServiceParamData input, which yields its root node as
 * the single top-level element, while each WebServiceParamNode supplies its own children and
 * parent. Every element is cast to WebServiceParamNode and the input to WebServiceParamData, so
 * any other object fails with a ClassCastException.
 */
package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.config.WebServiceParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ParamContentProvider implements ITreeContentProvider
{
	/*
	 * Returns the root node of the param data as the only top-level element.
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object paramData)
	{
		return new Object[] { ((WebServiceParamData)paramData).getRootNode() };
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	@Override
	public Object[] getChildren(Object parentElement)
	{
		WebServiceParamNode node = (WebServiceParamNode)parentElement;
		return node.getChildren();
	}

	@Override
	public Object getParent(Object element)
	{
		return ((WebServiceParamNode)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element)
	{
		// A node counts as a leaf when its child array is empty, so the tree shows no expand arrow
		// for it.
		return (((WebServiceParamNode)element).getChildren().length > 0);
	}

}
