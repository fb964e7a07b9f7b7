package com.pridavo.studio.builder.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Encapsulates a resource event that occurred within a project.
 *
 */
public interface IProjectResourceEvent {
	/**
	 * Gets the project in which the event occurred.
	 * 
	 * @return IProject.
	 */
	public IProject getProject();
	
	/**
	 * Gets the resource in which the event occurred.
	 * 
	 * @return IResource.
	 */
	public IResource getResource();
	
	/**
	 * Gets the event kind.
	 * @return int.
	 */
	public int getEventType();
}
