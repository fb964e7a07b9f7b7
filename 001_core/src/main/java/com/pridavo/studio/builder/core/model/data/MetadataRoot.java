package com.pridavo.studio.builder.core.model.data;

import com.pridavo.studio.builder.core.xml.XMLizable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ordered list of MetadataModel entries, written as a metadata element holding one data element
 * per entry.
 */
public class MetadataRoot implements XMLizable
{
	private List<MetadataModel>		metadataModelList	= new ArrayList<MetadataModel>();

	/**
	 * Creates a deep copy (clone) of this XMLizableRoot object.
	 *
	 * @return a deep copy (clone) of this XMLizableRoot object.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone()
	{
		// setMetadataModelList clones each entry, so the copy shares no MetadataModel instances
		// with this root.
		MetadataRoot root = new MetadataRoot();
		root.setMetadataModelList( getMetadataModelList() );
		return root;
	}

	/**	List Management	*/

	/**
	 * Determines whether a given XMLizableModel object is already in the list.
	 *
	 * @param modelToCompare the XMLizableModel to compare against the list.
	 * @return true if the the list contains the given XMLizableModel object.
	 */
	public boolean containsMetadataModel( MetadataModel modelToCompare )
	{
		// MetadataModel does not override equals, so this matches only the same instance, not an
		// entry with equal fields.
		return metadataModelList.contains( modelToCompare );
	}

	/**
	 * Determines whether a XMLizableModel with the given name is already in the list.
	 *
	 * @param modelName the name of the XMLizableModel to compare against the list.
	 * @return true if the the list contains a XMLizableModel with the given name.
	 */
	public boolean containsMetadataModel( String modelName )
	{
		// A null name gives false. Names are compared case-sensitively, and the first match
		// returns.
		if( modelName != null )
		{
			final int size = metadataModelList.size();
			for( int i = 0; i < size; i++ )
			{
				final MetadataModel	metadataModel = metadataModelList.get( i );
				if( modelName.equals( metadataModel.getName() ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Determines whether an XMLizable with the given name is already in the list (regardless of whether it is the given object).
	 *
	 * @param modelName the name of the XMLizable to compare against the list.
	 * @param modelToCompare the XMLizableModel to ignore when checking if the list contains the given name.
	 * @return true if the the list contains an XMLizable with the given name <b><u>other than</u></b> the given XMLizable object.
	 */
	public boolean containsMetadataModel( String modelName, MetadataModel modelToCompare )
	{
		if( modelName != null )
		{
			final int size = metadataModelList.size();
			for( int i = 0; i < size; i++ )
			{
				final MetadataModel	metadataModel = metadataModelList.get( i );
				if( modelName.equals( metadataModel.getName() ) )
				{
					// Compared by identity. Passing null as modelToCompare makes this behave like
					// the one-argument form.
					if( metadataModel != modelToCompare )
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds an XMLizableModel to the end of the given list.
	 *
	 * @param model the XMLizableModel to add to the list.
	 */
	public void addMetadataModel( MetadataModel model )
	{
		// No duplicate check, so several entries may share a name.
		metadataModelList.add( model );
	}

	/**
	 * Adds an XMLizableModel to the list at the given index.
	 *
	 * @param index the index to add the XMLizableModel to in the list.
	 * @param model the XMLizableModel object to add to the list.
	 */
	public void addMetadataModel( int index, MetadataModel model )
	{
		// The index must be within 0..size, or ArrayList throws IndexOutOfBoundsException.
		metadataModelList.add( index, model );
	}

	/**
	 * Removes an XMLizableModel from the list.
	 *
	 * @param model the XMLizableModel to remove from the list.
	 */
	public void removeMetadataModel( MetadataModel model )
	{
		// Removes the same instance only. It does nothing if the model is absent.
		metadataModelList.remove( model );
	}

	/**	Getters/Setters for metadataModelList	*/

	/**
	 * Returns this XMLizableRoot's internal List object.
	 *
	 * @return this XMLizableRoot's internal List object.
	 */
	public List<MetadataModel> getMetadataModelList()
	{
		// Returns the live list, so changes made through it alter this root directly.
		return this.metadataModelList;
	}

	/**
	 * Sets this XMLizableRoot's internal List object.
	 *
	 * @param newModelList the new list to set the metadataModelList to.
	 */
	protected void setMetadataModelList( List<MetadataModel> newModelList )
	{
		// The list is cleared before copying. Passing this root's own list therefore leaves it
		// empty.
		this.clearMetadataModelList();
		final int size = newModelList.size();
		for( int i = 0; i < size; i++ )
		{
			final MetadataModel model = newModelList.get( i );
			metadataModelList.add( (MetadataModel)model.clone() );
		}
	}

	/**
	 * Clears this XMLizableRoot's internal List object.
	 */
	private void clearMetadataModelList()
	{
		metadataModelList.clear();
	}

	/**
	 * Returns the set of role names of the XMLizableModel objects in the list.
	 *
	 * @return the set of role names of the XMLizableModel objects in the list.
	 */
	public List<String> getRoleList()
	{
		// Roles are returned in first-seen order without duplicates. An empty list gives an empty
		// result.
		final List<MetadataModel>		dataList		= getMetadataModelList();
		final List<String>			roleNamesList	= new ArrayList<String>();

		MetadataModel	data		= null;
		String			roleName	= null;

		final int size = dataList.size();
		for( int i = 0; i < size; i++ )
		{
			data		= dataList.get( i );
			roleName	= data.getRole();
			if( !( roleNamesList.contains( roleName ) ) )
			{
				roleNamesList.add( roleName );
			}
		}
		return roleNamesList;
	}

	/**
	 * Returns the set of user names of the XMLizableModel objects in the list having the given role name.
	 *
	 * @param roleName the role name of the XMLizableModel objects in the list to return user names of.
	 * @return the set of user names of the XMLizableModel objects in the list having the given role name.
	 */
	public List<String> getUserList( String roleName )
	{
		final List<MetadataModel>		dataList		= getMetadataModelList();
		final List<String>			userNamesList	= new ArrayList<String>();

		MetadataModel	data		= null;
		String			tempRoleName= null;
		String			userName	= null;

		final int size = dataList.size();
		for( int i = 0; i < size; i++ )
		{
			data		= dataList.get( i );
			tempRoleName= data.getRole();
			// roleName must be non-null. Entries whose role is null never match.
			if( roleName.equals( tempRoleName ) )
			{
				userName = data.getUser();
				if( !( userNamesList.contains( userName ) ) )
				{
					userNamesList.add( userName );
				}
			}
		}
		return userNamesList;
	}

	/**
	 * Returns the list of MetadataModel objects that have the given role and user name.
	 *
	 * @param roleName the role of the the XMLizableModel objects in the list to return the metadata value of.
	 * @param userName the user name of the the XMLizableModel objects in the list to return the metadata value of.
	 * @return the set of MetadataModel objects with the given user and role name.
	 */
	public List<MetadataModel> getMetadataList( String roleName, String userName )
	{
		final List<MetadataModel>		dataList		= getMetadataModelList();
		final List<MetadataModel>		metadataList	= new ArrayList<MetadataModel>();

		MetadataModel	data		= null;
		String			tempRoleName= null;
		String			tempUserName= null;

		final int size = dataList.size();
		for( int i = 0; i < size; i++ )
		{
			data		= dataList.get( i );
			tempRoleName= data.getRole();
			tempUserName= data.getUser();
			// Both names must be non-null. The result holds the stored instances themselves, not
			// clones.
			if( ( roleName.equals( tempRoleName ) ) && ( userName.equals( tempUserName ) ) )
			{
				metadataList.add( data );
			}
		}
		return metadataList;
	}

	/**	XMLizable Interface	*/

	/**
	 * Required method for the XMLizable interface. It causes this object to create the XML Node objects of itself and its children and return it.
	 *
	 * @param doc the XML Document object.
	 * @return the XML Node objects of itself and its children.
	 */
	@Override
	public Node toXML( Document doc )
	{
		final Element element	= doc.createElement( "metadata" );
		final List<MetadataModel> list				= getMetadataModelList();

		MetadataModel	model		= null;
		Node		node		= null;

		final int size = list.size();
		for( int i = 0; i < size; i++ )
		{
			model	= list.get( i );
			node	= model.toXML( doc );

			if( node != null )
			{
				element.appendChild(node);
			}
		}

		// With no entries, null is returned instead of an empty metadata element.
		return ( ( element.hasChildNodes() ) ? element : null );
	}

	/**
	 * Required method for the XMLizable interface. It causes this object to initialize itself and its children from the given XML Node object.
	 *
	 * @param node the Node object to initialize itself and its children from.
	 */
	@Override
	public void fromXML(Node node)
	{
		if( node.getNodeType() == Node.ELEMENT_NODE )
		{
			final Element 		elementDataElement 	= (Element) node;
			// getElementsByTagName matches data elements at any depth, not only direct children.
			// Entries are appended to the current list, which is never cleared first.
			final NodeList 		nodes 				= elementDataElement.getElementsByTagName( "data" );
			final int 			size 				= nodes.getLength();

			Element 			element 			= null;
			MetadataModel 		model 				= null;

			for( int i = 0; i < size; i++ )
			{
				element = (Element) nodes.item(i);
				model 	= new MetadataModel();
				model.fromXML( element );
				addMetadataModel( model );
			}
		}
	}
}
