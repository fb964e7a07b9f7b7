package com.pridavo.studio.builder.core;

/**
 * Listener that is notified of project resource changes.
 *
 */
public interface IProjectListener {
	/**
	 * Handles the project resource modification event.
	 * 
	 * @param eventArray
	 */
	public void projectChanged(ProjectResourceEvent[] eventArray); 
}
