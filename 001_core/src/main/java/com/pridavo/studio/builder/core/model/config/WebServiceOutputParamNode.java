package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.Type;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import java.util.List;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.soap.SOAPArrayType;

/**
 * Output-side parameter node. Besides the tree built from the WSDL, each node records where its
 * value is stored: element data or session data.
 */
public class WebServiceOutputParamNode extends WebServiceParamNode
{
	private static final String	ERROR_MSG_INVALID_VARIABLE_LOCATION_2			= ") other than element data or session data.";
	private static final String	ERROR_MSG_INVALID_VARIABLE_LOCATION_1			= "A WebServiceOutputParam object was told to store its variable in data (";

	public static final int	ELEMENT_DATA	= 0;
	public static final int	SESSION_DATA	= 1;

	/**
	 * Every constructor starts a node at NO_DATA_STORAGE_SET. setWhereToStoreVariable never
	 * accepts it, so a node cannot be set back to it once a location is chosen.
	 */
	public static final int	NO_DATA_STORAGE_SET	= 2;

	private int				whereToStoreVariable;

	/**
	 * Creates a WebServiceObject instance with all its children.
	 *
	 * @param message the message to build the WebServiceObject from.
	 * @param newWSDLFile the WSDL file the message belongs to.
	 * @param newParent the parent element for this WebServiceObject. Set to null if this is the root element.
	 * @throws WSDLContentException if there was a problem reading the WSDL file.
	 */
	public WebServiceOutputParamNode(Message message, WSDLFile newWSDLFile, WebServiceOutputParamNode newParent) throws WSDLContentException
	{
		definition			= message;
		wsdlFile			= newWSDLFile;
		parent				= newParent;
		whereToStoreVariable	= WebServiceOutputParamNode.NO_DATA_STORAGE_SET;

		/*	A message has one child node per part.	*/
		final List<Part> parts		= message.getParts();
		// Each part of the message becomes one child, enabled at once. A message with no parts
		// gives a root with no children.
		WebServiceOutputParamNode tempNode	= null;
		int				numParts	= parts.size();
		for	( int i = 0; i < numParts; i++ )
		{
			tempNode = new WebServiceOutputParamNode( parts.get(i), wsdlFile, this );
			tempNode.setEnabled(true);
			children.add( tempNode );
		}
	}

	/**
	 * Creates a node for a message part and, for a global element, its child node.
	 *
	 * @param part the part to build the node from.
	 * @param newWSDLFile the WSDL file the part belongs to.
	 * @param newParent the parent node.
	 * @throws WSDLContentException if there was a problem reading the WSDL file.
	 */
	public WebServiceOutputParamNode(Part part, WSDLFile newWSDLFile, WebServiceOutputParamNode newParent) throws WSDLContentException
	{
		definition			= part;
		wsdlFile			= newWSDLFile;
		parent				= newParent;
		whereToStoreVariable	= WebServiceOutputParamNode.NO_DATA_STORAGE_SET;

		/*	Now we need to create children elements of this part.
		 *	We need to determine what the part from the operation
		 *	object points to. For now, we'll assume that it is an
		 *	element that is described as a "global element" in the
		 *	WSDL file.	*/
		String partTypeName		= part.getTypeName();		//The global element's name
		String partTypeNamespace= part.getTypeNamespace();	//The global element's namespace
		//If the type is http://www.w3.org/2001/XMLSchema or the part has a type attribute
		if("http://www.w3.org/2001/XMLSchema".equalsIgnoreCase(partTypeNamespace) || part.hasTypeAttribute())
		{
			// Parts in the XML Schema namespace (compared ignoring case) or declared with a type
			// attribute stay leaves, because there is no global element to look up.
			return;
		}

		// Reached only for element-declared parts outside the XML Schema namespace. The part's
		// name and namespace are looked up as a global element.
		final Type theType = wsdlFile.getElementTypeByName(	partTypeName, partTypeNamespace );
		final SchemaType tempST = theType.getSchemaType();
		// Exactly one child is added: the element property named after the type's content model
		// particle.
		final SchemaProperty tempSP = tempST.getElementProperty( tempST.getContentModel().getName() );

		children.add( new WebServiceOutputParamNode( tempSP, newWSDLFile, this ) );
	}

	/**
	 * Nodes built from a schema property or a SOAP array are leaves here; these constructors
	 * create no children.
	 */
	public WebServiceOutputParamNode(SchemaProperty schemaProperty, WSDLFile newWSDLFile, WebServiceOutputParamNode newParent) throws WSDLContentException
	{
		definition			= schemaProperty;
		wsdlFile			= newWSDLFile;
		parent				= newParent;
		whereToStoreVariable	= WebServiceOutputParamNode.NO_DATA_STORAGE_SET;
	}

	public WebServiceOutputParamNode(SOAPArrayType soapArray, WSDLFile newWSDLFile, WebServiceOutputParamNode newParent) throws WSDLContentException
	{
		definition			= soapArray;
		wsdlFile			= newWSDLFile;
		parent				= newParent;
		whereToStoreVariable	= WebServiceOutputParamNode.NO_DATA_STORAGE_SET;
	}

	/**
	 * Each getNewInstance lets the base class create output-kind nodes. The parent is cast, so a
	 * parent of another node kind throws ClassCastException.
	 */
	@Override
	protected WebServiceParamNode getNewInstance(	final Message message,
													final WSDLFile wsdlFile,
													final WebServiceParamNode parent ) throws WSDLContentException
	{
		return new WebServiceOutputParamNode( message, wsdlFile, (WebServiceOutputParamNode)parent );
	}

	@Override
	protected WebServiceParamNode getNewInstance(	final Part part,
													final WSDLFile wsdlFile,
													final WebServiceParamNode parent ) throws WSDLContentException
	{
		return new WebServiceOutputParamNode( part, wsdlFile, (WebServiceOutputParamNode)parent );
	}

	@Override
	protected WebServiceParamNode getNewInstance(	final SchemaProperty schemaProperty,
													final WSDLFile wsdlFile,
													final WebServiceParamNode parent ) throws WSDLContentException
	{
		return new WebServiceOutputParamNode( schemaProperty, wsdlFile, (WebServiceOutputParamNode)parent );
	}

	@Override
	protected WebServiceParamNode getNewInstance(	final SOAPArrayType soapArray,
													final WSDLFile wsdlFile,
													final WebServiceParamNode parent ) throws WSDLContentException
	{
		return new WebServiceOutputParamNode( soapArray, wsdlFile, (WebServiceOutputParamNode)parent );
	}

	/**
	 * Returns whether the output parameter's value is stored into element data or session data.
	 * @return the value of whereToStoreVariable for this node.
	 */
	public int getWhereToStoreVariable()
	{
		return whereToStoreVariable;
	}

	/**
	 * Sets whether to store the output parameter's value into element data or session data.
	 *
	 * @param newWhereToStoreVariable ELEMENT_DATA or SESSION_DATA.
	 */
	public void setWhereToStoreVariable(int newWhereToStoreVariable)
	{
		// Any other value, including NO_DATA_STORAGE_SET, is rejected. The error is shown in a
		// dialog and logged under 99017, and the current location is kept. No exception is thrown.
		if(	newWhereToStoreVariable !=	WebServiceOutputParamNode.ELEMENT_DATA
									&&	newWhereToStoreVariable !=	WebServiceOutputParamNode.SESSION_DATA )
		{
			CorePlugin.getDefault().displaySimpleErrorDialog(
					"Error", WebServiceOutputParamNode.ERROR_MSG_INVALID_VARIABLE_LOCATION_1 + newWhereToStoreVariable + WebServiceOutputParamNode.ERROR_MSG_INVALID_VARIABLE_LOCATION_2 );
			CorePlugin.getDefault().logError( 99017,
					WebServiceOutputParamNode.ERROR_MSG_INVALID_VARIABLE_LOCATION_1 + newWhereToStoreVariable + WebServiceOutputParamNode.ERROR_MSG_INVALID_VARIABLE_LOCATION_2, null );
		}
		else
		{
			whereToStoreVariable = newWhereToStoreVariable;
		}
	}
}
