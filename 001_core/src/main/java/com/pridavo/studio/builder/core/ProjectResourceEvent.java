package com.pridavo.studio.builder.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Implements an encapsulation of project resource events so they can be sent to 
 * the appropriate handlers via the <IProjectListener> interface.
 *
 */
public class ProjectResourceEvent implements IProjectResourceEvent {
	//	The project or one of its resources to which the event occurred
	private IProject project;
	//	The resource to which the event occurred.
	private IResource resource;
	//	The kind of change that occured.
	private int eventType;
	
	/**
	 * Instantiates a new <code>ProjectResourceEvent</code>.
	 * 
	 * @param project 
	 * @param resource
	 * @param eventType
	 */
	public ProjectResourceEvent(IProject project, IResource resource, 
			int eventType) {
		this.project = project;
		this.resource = resource;
		this.eventType = eventType;
	}
	
	/**
	 * Gets the project in which the event occurred. 
	 * @return IProject.
	 */
	public IProject getProject() {
		return project;
	}
	
	/**
	 * Gets the resource in which the event occurred.
	 * @return IResource.
	 */
	public IResource getResource() {
		return resource;
	}
	
	/**
	 * Gets the event type.
	 * @return int.
	 */
	public int getEventType() {
		return eventType;
	}
}
