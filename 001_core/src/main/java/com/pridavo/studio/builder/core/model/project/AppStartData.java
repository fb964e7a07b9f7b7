package com.pridavo.studio.builder.core.model.project;

/**
 * Contains a single ADK endpoint run at the start of a deploy.
 */
public class AppStartData extends AppEndpointData
{
	/**
	 * Defaults to false. A missing error_cancels_deploy attribute also ends up false, because the
	 * DOM returns "" for it and "" parses as false.
	 */
	private boolean errorCancelsDeploy = false;
	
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
		// Both fields are copied. A field added to this class must be copied here too, or clones
		// will silently fall back to its default.
		AppStartData clonedData = new AppStartData();

		clonedData.setClassName(getClassName());
		clonedData.setErrorCancelsDeploy(getErrorCancelsDeploy());
		
		return clonedData;
	}

	/*
	 ************************************************************************************
	 * MISCELLANEOUS
	 ************************************************************************************
	 */

	/**
	 * Returns whether or not error cancels deploy.
	 * 
	 * @return Whether or not error cancels deploy.
	 */
	public boolean getErrorCancelsDeploy()
	{
		return this.errorCancelsDeploy;
	}
	
	/**
	 * Sets whether or not error cancels deploy.
	 * 
	 * @param errorCancelsDeploy Whether or not error cancels deploy
	 */
	public void setErrorCancelsDeploy(boolean errorCancelsDeploy)
	{
		this.errorCancelsDeploy = errorCancelsDeploy;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Debug text only. It is not the XML form, and the string is not parsed back.
		return "Class Name: " + getClassName() + //$NON-NLS-1$
			" Error Cancels Deploy: " + getErrorCancelsDeploy(); //$NON-NLS-1$
	}	
}
