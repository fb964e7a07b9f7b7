package com.pridavo.studio.builder.core.model.project;

/**
 * The <code>AppEndpointData</code> class defines the common data used by both start and end application endpoints.
 */
public abstract class AppEndpointData
{
	/**
	 * Starts empty rather than null. fromXML keeps this value when the tag text comes back null.
	 */
	private String className = ""; //$NON-NLS-1$
	
	/*
	 ************************************************************************************
	 * CLONE
	 ************************************************************************************
	 */
	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return The clone for this object.
	 */
	@Override public abstract Object clone();
	
	/*
	 ************************************************************************************
	 * MISCELLANEOUS
	 ************************************************************************************
	 */

	/**
	 * Returns the class name.
	 * 
	 * @return The class name.
	 */
	public String getClassName()
	{
		return this.className;
	}
	
	/**
	 * Sets the class name.
	 * 
	 * @param className The class name.
	 */
	public void setClassName(String className)
	{
		// No check is made, so a null argument is stored as given.
		this.className = className;
	}
}
