package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.core.xml.XMLizable;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;

import java.util.ArrayList;

/**
 * Holds the parameter node tree for one message of a WSDL file, plus the names of required
 * parameters still lacking values.
 */
public abstract class WebServiceParamData implements XMLizable
{
	protected WSDLFile				wsdlFile					= null;
	protected Message				message						= null;
	protected WebServiceParamNode	rootNode					= null;
	protected ArrayList<String>		unsatisfiedRequiredParams	= new ArrayList<String>(0);

	public WebServiceParamData(WSDLFile newWSDLFile, Message newMessage) throws WSDLContentException
	{
		wsdlFile	= newWSDLFile;
		message	= newMessage;
		// The root must exist before updateChildrenDisabledState runs, because that method reads
		// the root's children. createRootNode runs inside this constructor, so subclass field
		// initializers have not yet run when it is called.
		instantiateRootNode();
		updateChildrenDisabledState();
	}

	private void instantiateRootNode() throws WSDLContentException
	{
		rootNode = createRootNode( message, wsdlFile );
		rootNode.setEnabled( true );
	}

	protected abstract WebServiceParamNode createRootNode( Message newMessage, WSDLFile wsdlFile ) throws WSDLContentException;

	public ArrayList<String> getUnsatisfiedRequiredParams()
	{
		return unsatisfiedRequiredParams;
	}

	public WebServiceParamNode getRootNode()
	{
		return rootNode;
	}

	public WebServiceParamIterator getIterator()
	{
		return new WebServiceParamIterator( this );
	}

	/**
	 * Checks to see if all required parameters have been filled with values.
	 * @return true if all required parameters have values defined.
	 */
	public boolean allRequiredParamsSet()
	{
		// The built document is discarded. The answer comes only from unsatisfiedRequiredParams as
		// it stands after toXML, so an empty list means true.
		toXML( XMLUtilities.createDocument() );
		return ( unsatisfiedRequiredParams.size() == 0 );
	}

	public abstract ArrayList<String> getInvalidParams();

	/**
	 * Updates the enabled state of all nodes below the part nodes.
	 */
	public final void updateChildrenDisabledState()
	{
		//Go straight for the Part nodes because we don't want to enable/disable the root node.
		Object[]				partNodes	= rootNode.getChildren();
		int						numPartNodes= partNodes.length;
		WebServiceParamNode	partNode	= null;
		Object[]				schemaPropertyNodes = null;
		int						numSchemaPropertyNodes = 0;
		WebServiceParamNode	schemaPropertyNode = null;
		// Root and part nodes keep their enabled state. Only the nodes under each part, and their
		// descendants, are updated.
		for(int i = 0; i < numPartNodes; i++)
		{
			partNode			= (WebServiceParamNode)partNodes[ i ];

			schemaPropertyNodes = partNode.getChildren();
			numSchemaPropertyNodes = schemaPropertyNodes.length;
			for(int j = 0; j < numSchemaPropertyNodes; j++)
			{
				schemaPropertyNode = (WebServiceParamNode)schemaPropertyNodes[ j ];

				updateChildrenDisabledState( schemaPropertyNode );
			}
		}
	}

	/**
	 * A disabled node disables its whole subtree. An enabled node re-decides only its direct
	 * children and recurses into those it enables.
	 */
	public static void updateChildrenDisabledState( final WebServiceParamNode node )
	{
		//	If the node is disabled, disable all its children (recursively)
		if( !node.isEnabled() )
		{
			disableAllChildrenOf(node);
		}
		//	If the node is enabled, enable the children of it that are needed.
		else	//( node.enabled == true )
		{
			enableRequiredChildrenOf(node);
		}
	}

	private static void disableAllChildrenOf( final WebServiceParamNode node )
	{
		final Object[] children = node.getChildren();
		final int numChildren = children.length;
		WebServiceParamNode childNode = null;
		//	Disable all the children of the node passed in.
		for( int i = 0; i < numChildren; i++ )
		{
			childNode = (WebServiceParamNode)children[ i ];

			childNode.setEnabled( false );

			//	Call this method on each child node of the node passed in.
			disableAllChildrenOf( childNode );
		}
	}

	private static void enableRequiredChildrenOf( final WebServiceParamNode node )
	{
		final Object[] children = node.getChildren();
		final int numChildren = children.length;
		WebServiceParamNode childNode = null;
		//	Enable those children of the node passed in that will be needed, disable the rest.
		for( int i = 0; i < numChildren; i++ )
		{
			// A child stays enabled if any one of these holds: it is required with minOccurs above
			// 0, it has a non-empty value, a descendant has a value, or its parent has more than
			// one child like it.
			childNode = (WebServiceParamNode)children[ i ];

			//	If the child node...
			if (
					//	Is required and must occur at least once
					(	childNode.isValueRequired() && childNode.getMinOccurs() > 0 )
					 ||
					//	Contains a value
					( childNode.getValue().length() > 0	)
					||
					//	It has a grand descendent with a non-empty value.
					( childNode.hasChildWithValue() )
					||
					//	It has a sibling like it.
					( childNode.getParent().getNumChildrenLike( childNode ) > 1 )
				)
			{
				//Then it needs to be enabled in order for the required child to show up.
				childNode.setEnabled( true );

				//Then we need to enable all the children that are required to enable childNode (that are visible) as well.
				enableRequiredChildrenOf( childNode );
			}
			else
			{
				// No recursion into a child disabled here, so its descendants keep whatever state
				// they had.
				childNode.setEnabled( false );
			}
		}
	}

	/**
	 * Enables any similar siblings of the node passed in and updates the
	 * enabled state of their children.
	 *
	 * @param node the node whose similar siblings are enabled.
	 */
	public static void enableArrayNeighbors(WebServiceParamNode node)
	{
		// A null result means there are no similar siblings, and nothing changes.
		Object[] similarSiblings = node.getSimilarSiblingsArray();

		if(similarSiblings != null)
		{
			int						numSimilarSiblings	= similarSiblings.length;
			WebServiceParamNode	similarSibling		= null;
			for(int i = 0; i < numSimilarSiblings; i ++)
			{
				similarSibling = (WebServiceParamNode)similarSiblings[ i ];
				// Each sibling is shown first, then its subtree is re-evaluated by the same rules
				// as updateChildrenDisabledState.
				similarSibling.simpleSetEnabled(true);	//Make them all visible for now...
				updateChildrenDisabledState(similarSibling);	//Disable all children that shouldn't be enabled.
			}
		}
	}
}
