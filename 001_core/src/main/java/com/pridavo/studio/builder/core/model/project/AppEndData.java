/*
 * Holds one end-of-deploy endpoint, whose only state is the inherited class name; clone copies
 * that name into a new instance, and toString prints it.
 */
package com.pridavo.studio.builder.core.model.project;

/**
 * Contains a single ADK endpoint run at the end of a deploy.
 */
public class AppEndData extends AppEndpointData
{
	/*
	 ************************************************************************************
	 * CLONE
	 ************************************************************************************
	 */

	/**
	 * {@inheritDoc}
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone()
	{
		// A new instance is built by hand because the base class does not implement Cloneable, so
		// Object.clone would throw CloneNotSupportedException.
		AppEndData clonedData = new AppEndData();

		// The class name is the only field, and Java strings are immutable, so sharing the
		// reference is enough.
		clonedData.setClassName(getClassName());

		return clonedData;
	}

	/*
	 ************************************************************************************
	 * MISCELLANEOUS
	 ************************************************************************************
	 */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "Class Name: " + getClassName();
	}
}
