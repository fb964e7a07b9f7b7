/*
 * Scans the project's top-level files for the callflow and subflow extensions and answers name and
 * type questions from that list. It also builds CallflowReference objects for the main flow or a
 * named subflow. The file list is rebuilt from project.members() on every call and is not cached,
 * so each query reflects the workspace at that moment.
 */
package com.pridavo.studio.builder.core;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class CallflowController implements ICallflowController {

	private static final String MAIN_FLOW_EXTN = "callflow";
	private static final String SUB_FLOW_EXTN = "subflow";

	@Override
	public Collection<String> getProjectSubFlows(IProject project) {
		Collection<IFile> files = null;
		try {
			// If listing fails, the CoreException is only printed and files stays null, so the
			// method returns an empty collection.
			files = refreshCallflowNames(project);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		Collection<String> fileList = new ArrayList<String>();
		if (files != null && files.size() > 0) {
			for (IFile file : files) {
				// getFileExtension can be null in general, but every file here has already matched
				// one of the two extensions.
				if (file.getFileExtension().equals(SUB_FLOW_EXTN)) {
					fileList.add(file.getName());
				}
			}
		}

		return fileList;
	}

	/**
	 * Returns the full list of callflow and subflow files that exist at the
	 * top level of this project.
	 * 
	 * @param project
	 * @return the callflow and subflow files, empty if project is null
	 * @exception CoreException
	 */
	private Collection<IFile> refreshCallflowNames(IProject project) throws CoreException {
		Collection<IFile> fileList = new LinkedList<IFile>();
		if (project == null) {
			return fileList;
		}

		// Only direct members are read, so flow files inside subfolders are never found.
		for (IResource resource : project.members()) {
			if (resource.getType() == IResource.FILE
					&& (MAIN_FLOW_EXTN.equals(resource.getFileExtension()) || SUB_FLOW_EXTN.equals(resource
							.getFileExtension()))) {
				fileList.add((IFile) resource);
			}
		}

		return fileList;
	}

	@Override
	public boolean isMainCallflow(IFile file) {
		String extn = "";
		if (file != null) {
			extn = file.getFileExtension();
		}

		// A null file leaves extn as "", which fails the equals test below, so both null cases end
		// in false.
		if (extn == null) {
			return false;
		}
		if (file != null && extn.equals(MAIN_FLOW_EXTN)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCallFlowExist(IProject project, IFile flowFile) {
		Collection<IFile> files = null;
		try {
			files = refreshCallflowNames(project);
		} catch (CoreException e) {
			e.printStackTrace();
		}

		if (flowFile != null && files != null && files.size() > 0) {
			for (IFile file : files) {
				// Matching is by name alone: a flowFile named "main.callflow" from any folder
				// counts as existing if the project root holds a file of that name.
				if (file.getName().equals(flowFile.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public String getSubflowExtension() {
		return SUB_FLOW_EXTN;
	}

	@Override
	public String getMainflowExtension() {
		return MAIN_FLOW_EXTN;
	}

	@Override
	public CallflowReference getMainFlowReference(IProject project) {
		if(project == null)
			return null;
		// get main flow
		CallflowReference callflowReference = new CallflowReference(BuilderResources.getProjectFile(project));
		
		IFolder localFolder = BuilderResources.getFolder("java" + File.separator + "application"
				, BuilderResources.getDeployFolder(project));
		
		// The library, elements and Say It Smart plugin lists are updated from the deploy folder's
		// java/application path before the flow is loaded.
		LibraryPlugin.getInstance().updateLocal(localFolder.getLocation().toString());
		ElementsPlugin.getInstance().updateLocal();
		SayItSmartPlugins.getInstance().updateLocal();
		
		callflowReference.loadCallflow(project);
		// The main flow gets an empty subflow name, while getSubflowReference stores the name it
		// was given.
		callflowReference.setSubflowName("");

		return callflowReference;
	}

	@Override
	public CallflowReference getSubflowReference(IProject project,
			String subflowName) {
		if (project == null) {
			return null;
		}
		File projectFile = project.getLocation().toFile();
		// get sub flow
		IFile subflowFile = BuilderResources.getSubflowFile(project,
				subflowName + "." + SUB_FLOW_EXTN);
		CallflowReference cfReference = new CallflowReference(subflowFile);
		cfReference.setSubflowName(subflowName);
		// Unlike the main flow, which is loaded from the IProject, this load is given the project
		// directory as a File.
		cfReference.loadCallflow(projectFile);

		return cfReference;
	}

}
