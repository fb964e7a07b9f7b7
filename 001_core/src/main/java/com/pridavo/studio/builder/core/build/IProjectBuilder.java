package com.pridavo.studio.builder.core.build;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * Builder interface for Audium Wizard Projects
 */
public interface IProjectBuilder {


  /**
   * Initialize the builder for the project
   * @param projectFile path to the project spec file
   * @param buildDir build directory to store release package
   */
  public void init(IProject project, String jobName, File projectFile, File buildDir);

  /**
   * Cleanup after called to build()
   */
  public void done();

  /**
   * Builds the project
   */
  public void doBuild();
}
