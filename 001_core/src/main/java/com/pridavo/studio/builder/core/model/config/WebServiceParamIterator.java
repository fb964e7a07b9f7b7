package com.pridavo.studio.builder.core.model.config;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Snapshot iterator. The tree is flattened depth first, parents before children, when the iterator
 * is built, so later changes to the tree are not seen.
 */
public class WebServiceParamIterator implements Iterator<WebServiceParamNode>
{
	/**	The list of WebServiceParamNode objects to iterate over.	*/
	private List<WebServiceParamNode>	list		= new LinkedList<WebServiceParamNode>();

	/**	The internal Iterator instance used to iterate over the list.	*/
	private Iterator<WebServiceParamNode>	internalIt	= null;

	/**
	 * @param data the parameter data whose node tree is iterated over.
	 */
	public WebServiceParamIterator(WebServiceParamData data)
	{
		// The root node itself is the first element returned.
		recursiveFlattenTree( data.getRootNode() );
		internalIt = list.iterator();
	}

	/**
	 * Adds the given node and all its descendants to the list, depth first.
	 *
	 * @param nodeToFlatten the node to start from.
	 */
	private void recursiveFlattenTree( final WebServiceParamNode nodeToFlatten )
	{
		list.add( nodeToFlatten );
		final Object[] children = nodeToFlatten.getChildren();
		WebServiceParamNode tempNode = null;
		for( int i = 0; i < children.length; i++ )
		{
			tempNode = (WebServiceParamNode)(children[ i ]);
			recursiveFlattenTree( tempNode );
		}
	}

	/**
	 * Returns true if the iteration has more elements. (In other words, returns true if next would return an element rather than throwing an exception.)
	 *
	 * @return true if the iterator has more elements.
	 */
	@Override
	public boolean hasNext()
	{
		return internalIt.hasNext();
	}

	/**
	 * Returns the next element in the iteration.
	 *
	 * @return the next element in the iteration.
	 */
	@Override
	public WebServiceParamNode next()
	{
		return internalIt.next();
	}

	/**
	 * Always throws an UnsupportedOperationException. This method is not supported by WebServiceParamIterator.
	 *
	 * @throws UnsupportedOperationException always.
	 */
	@Override
	public void remove() throws UnsupportedOperationException
	{
		// The iterator walks a private copy of the tree, so removing an element could not affect
		// the tree itself.
		throw new UnsupportedOperationException("WebServiceParamIterator does not support modification of the underlying data structure.");
	}
}
