/*
 * A named metadata entry with text content, held as a node of the metadata tree model. Each setter
 * stores the value and then fires a property change whose old value is passed as null.
 */
package com.pridavo.studio.builder.core.metadata;

public class Metadata
	extends MetadataTreeModel
{
	//----------------------------
	// Instance variables
	//----------------------------
	
	private String name = "";
	private String content = "";

	//----------------------------
	// Constructors
	//----------------------------
	
	public Metadata(String newName) {
		super();
		name = newName;
		// Content starts empty rather than null, so getContent returns a string before setContent
		// is called.
		content = "";
	}

	public Metadata(String newName, String newContent) {
		super();
		name = newName;
		content = newContent;
	}


	//----------------------------
	// Get/set methods
	//----------------------------
	
	public String getName() {
		return name;
	}
	public String getContent() {
		return content;
	}

	public void setName(String newName) {
		name = newName;
		firePropertyChange("_metadata_Name", null, newName);
	}

	public void setContent(String newContent) {
		content = newContent;
		firePropertyChange("_metadata_Content", null, newContent);
	}
	
}
