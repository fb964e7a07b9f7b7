package com.pridavo.studio.builder.core;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * 
 * An Interface that defines read-write methods to the Callflow and Subflow
 * references stored in project.
 * 
 *
 */
public interface ICallflowController {

	/**
	 * Returns the names of the available Subflows in the project.
	 * 
	 * @param project
	 * @return Collection
	 */
	public Collection<String> getProjectSubFlows(IProject project);
	
	/**
	 * Returns true if the file is Main Flow. 
	 * 
	 * @param file
	 * @return boolean
	 * @see ICallflowController#isCallFlowExist(IProject project, IFile file)
	 */
	public boolean isMainCallflow(IFile file);
	
	/**
	 * Returns true if the file name exist. 
	 * 
	 * @param project
	 * @param file
	 * @return boolean
	 * @see ICallflowController#isMainCallflow(IFile file)
	 */
	public boolean isCallFlowExist(IProject project, IFile file);
	
	/**
	 * Returns Subflow extension supported.
	 * 
	 * @return String
	 */
	public String getSubflowExtension();

	/**
	 * Returns Main Flow extension supported.
	 * 
	 * @return String
	 */
	public String getMainflowExtension();
	
	/**
	 * Returns Callflow Reference for given subflowName.
	 * 
	 * @param project
	 * @param subflowName
	 */	
	public CallflowReference getSubflowReference(IProject project, String subflowName);
	
	/**
	 * Gets the main flow reference for the project.
	 * 
	 * @param project
	 * @return CallflowReference main flow reference
	 */
	public CallflowReference getMainFlowReference(IProject project);
}
