package com.pridavo.studio.builder.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature that marks a call flow project. The new project wizard adds it and the wizards,
 * pages and the deploy wizard check for it by the id under which plugin.xml registers this
 * class. The nature installs no builder, so configuring and deconfiguring change nothing.
 */
public class CallflowProjectNature implements IProjectNature {

	private IProject project;

	/**
	 * Nothing to add to the project when the nature is set.
	 */
	@Override
	public void configure() throws CoreException {
	}

	/**
	 * Nothing to remove from the project when the nature is taken off.
	 */
	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
