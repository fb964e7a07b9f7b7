package com.pridavo.studio.builder.core.model.data;

import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.core.xml.XMLizable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A single named data entry tagged with a role and a user. It is written as a data element with
 * role, user and name attributes, and the content goes in a CDATA section.
 */
public final class MetadataModel implements XMLizable
{
	//	The name of the role this XMLizable object belongs to.
	private String		role	= "";
	//	The name of the user this XMLizable object belongs to.
	private String		user	= "";
	//	The name of this XMLizable data/metadata object. Doesn't have uniqueness requirements.
	private String		name	= "";
	//	The value of this XMLizable data/metadata object.
	private String		content	= "";

	/**
	 * Creates a deep copy (clone) of this XMLizableModel object.
	 *
	 * @return a deep copy (clone) of this XMLizableModel object.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone()
	{
		// Built through the constructor and setters rather than super.clone(). The fields are
		// immutable Strings, so copying the references gives an independent copy.
		MetadataModel metadataModel = new MetadataModel();
		metadataModel.setRole( getRole() );
		metadataModel.setUser( getUser() );
		metadataModel.setName( getName() );
		metadataModel.setContent( getContent() );
		return metadataModel;
	}

	/**	Accessors/Mutators	*/

	/**
	 * Returns the name of the role that this XMLizableModel belongs to.
	 *
	 * @return the name of the role that this XMLizableModel belongs to.
	 */
	public String getRole()
	{
		return role;
	}

	/**
	 * Sets the name of the role that this XMLizableModel belongs to.
	 *
	 * @param r the name of the role that this XMLizableModel belongs to.
	 */
	public void setRole( String r )
	{
		role = r;
	}

	/**
	 * Returns the name of the user that this XMLizableModel belongs to.
	 *
	 * @return the name of the user that this XMLizableModel belongs to.
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * Sets the name of the user that this XMLizableModel belongs to.
	 *
	 * @param u the name of the user that this XMLizableModel belongs to.
	 */
	public void setUser( String u )
	{
		user = u;
	}

	/**
	 * Returns the name of this XMLizableModel. There are no uniqueness requirements for XMLizable names.
	 *
	 * @return the name of this XMLizableModel.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of this XMLizableModel. There are no uniqueness requirements for XMLizable names.
	 *
	 * @param n the name of this XMLizableModel.
	 */
	public void setName( String n )
	{
		name = n;
	}

	/**
	 * Returns the value/content of this XMLizableModel.
	 *
	 * @return the value/content of this XMLizableModel.
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * Sets the value/content of this XMLizableModel.
	 *
	 * @param c the value/content of this XMLizableModel.
	 */
	public void setContent( String c )
	{
		content = c;
	}

	/**	UI Methods	*/

	/**
	 * Returns a String object that represents the value of this Object. It will be the name of this XMLizableModel.
	 *
	 * @return a String object that represents the value of this Object.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	/**	XMLizable Interface	*/

	/**
	 * Required method for the XMLizable interface. It causes this object to create the XML Node objects of itself and its children and return it.
	 *
	 * @param doc the XML Document object.
	 * @return the XML Node objects of itself and its children.
	 */
	@Override
	public Node toXML(Document doc)
	{
		final Element dataElement = doc.createElement( "data" );
		dataElement.setAttribute( "role", getRole() );
		dataElement.setAttribute( "user", getUser() );
		dataElement.setAttribute( "name", getName() );
		dataElement.appendChild( doc.createCDATASection( getContent() ) );
		return dataElement;
	}

	/**
	 * Required method for the XMLizable interface. It causes this object to initialize itself and its children from the given XML Node object.
	 *
	 * @param node the Node object to initialize itself and its children from.
	 */
	@Override
	public void fromXML(Node node)
	{
		// Nodes that are not elements are ignored, and the object is left unchanged.
		if( node.getNodeType() == Node.ELEMENT_NODE )
		{
			final Element dataElement = (Element) node;

			// DOM getAttribute returns an empty string for a missing attribute. An absent
			// attribute therefore sets the field to "" instead of keeping its old value.
			final String role = dataElement.getAttribute( "role" );
			if( role != null )	setRole( role );

			final String user = dataElement.getAttribute( "user" );
			if( user != null )	setUser( user );

			final String name = dataElement.getAttribute( "name" );
			if( name != null )	setName( name );

			// Content is replaced only when getTagValue returns non-null.
			final String content = XMLUtilities.getTagValue( dataElement );
			if( content != null )	setContent( content );
		}
	}
}
