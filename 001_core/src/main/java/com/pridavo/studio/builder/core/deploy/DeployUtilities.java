package com.pridavo.studio.builder.core.deploy;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.build.IProjectBuilder;
import com.pridavo.studio.builder.core.model.plugins.CallServicesPluginModel;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.validate.ProjectValidater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Utilities for deploying projects
 */
public final class DeployUtilities {

  /**
   * Each project is budgeted three units (validate, build, deploy), scaled by this factor. For
   * example, 2 projects give a total of 2 * 3 * 1000 = 6000; a deploy to an archive adds one unit for
   * the archive, giving 7000.
   */
  private static final int WORK_UNIT = 1000;

  private static final String ANT_BUILD_FILE = "build.xml";
  private static final String DEPLOY_BUILD_DIR = ".deploy/";
  private static final String DEPLOY_ARCHIVE_BUILD_DIR = ".deploy_archive/";


  private DeployUtilities() {
  }

  public static List<String> deployToArchiveFile(IProject[] projectsToDeploy, File archiveFile, IProgressMonitor progressMonitor) {

    // check for null prgress monitor
    if (progressMonitor == null) {
      progressMonitor = new NullProgressMonitor();
    }

    // set total work - three work units per project, plus one for the archive
    progressMonitor.beginTask("Deploying " + projectsToDeploy.length + " Project(s)...", (projectsToDeploy.length * 3 + 1) * WORK_UNIT);

    // create deploy archive dir - delete contents
    File deployDir = BuilderResources.getFolder(DEPLOY_ARCHIVE_BUILD_DIR, CorePlugin.getDefault().getStateLocation().toFile());
    // The folder is wiped and recreated, so output from an earlier run cannot end up in this
    // archive.
    if (deployDir.exists()) {
      BuilderResources.deleteFolder(deployDir);
    }
    BuilderResources.createFolder(deployDir);

    // list of errors
    List<String> errorMsgs = new ArrayList<String>(1);

    // deploy each project
    for(int i=0;i<projectsToDeploy.length;i++) {

      // deploy project
      IProject project = projectsToDeploy[i];
      String jobName = project.getName();
      File projectSpecFile = project.getLocation().toFile();
      // Each project builds into its own subfolder of the shared deploy folder, named after the
      // project.
      File buildDir = BuilderResources.getFolder(jobName, deployDir);

      // validate
      progressMonitor.subTask("Validating " + jobName + "...");
      try {
        validate(project);
      }
      catch (CoreException ce) {
        errorMsgs.add(ce.getStatus().getMessage());
        // A validation failure skips both remaining steps, so all three units are charged here to
        // keep the total reachable.
        progressMonitor.worked(3  * WORK_UNIT);
        continue;
      }
      progressMonitor.worked(WORK_UNIT);

      // build
      progressMonitor.subTask("Building " + jobName + "...");
      try {
        build(project, jobName, projectSpecFile, buildDir);
      }
      catch (CoreException ce) {
        errorMsgs.add(ce.getStatus().getMessage());
        // A build failure skips the deploy step, so the two remaining units are charged.
        progressMonitor.worked(2 * WORK_UNIT);
        continue;
      }
      // The build unit and the project's deploy unit, since deployment happens in the archive step.
      progressMonitor.worked(2 * WORK_UNIT);
    }

    // deploy archive
    progressMonitor.subTask("Deploying " + archiveFile.getName() + "...");
    try {
      // This runs even when every project failed. The archive holds whatever project folders ended
      // up under deployDir.
      deployArchive(deployDir.getAbsolutePath(), archiveFile.getAbsolutePath());
    }
    catch (CoreException ce) {
      errorMsgs.add(ce.getStatus().getMessage());
    }
    progressMonitor.worked(WORK_UNIT);

    progressMonitor.done();

    // An empty list means every step succeeded. Each project adds at most one message, and the
    // archive step may add one more.
    return errorMsgs;
  }

  /**
   * Deploys the specified project
   *
   * @param projectsToDeploy - projects to deploy to audium home
   * @param audiumHome - path to audium home to deploy projects
   * @param progressMonitor - monitor updating progress
   */
  public static List<String> deployToAudiumHome(IProject[] projectsToDeploy, String audiumHome, IProgressMonitor progressMonitor) {
      // The FTP values are empty because the remote branch is only taken when isRemoteDeployment
      // is true.
      return deployToAudiumHome(projectsToDeploy, audiumHome, false, "","","",progressMonitor);
        
  }

  /**
   * Same flow as the archive variant, but each built project is deployed right away instead of
   * archived. Remote deployment passes the FTP credentials through to Ant.
   */
  public static List<String> deployToAudiumHome(IProject[] projectsToDeploy, String audiumHome, boolean isRemoteDeployment, 
          String ftpServer, String ftpUserId, String ftpPassword, IProgressMonitor progressMonitor) {

    // check for null prgress monitor
    if (progressMonitor == null) {
      progressMonitor = new NullProgressMonitor();
    }

    // set total work - three work units per project
    progressMonitor.beginTask("Deploying " + projectsToDeploy.length + " Project(s)...", projectsToDeploy.length * 3 * WORK_UNIT);

    // create deploy dir - delete contents
    File deployDir = BuilderResources.getFolder(DEPLOY_BUILD_DIR, CorePlugin.getDefault().getStateLocation().toFile());
    if (deployDir.exists()) {
      BuilderResources.deleteFolder(deployDir);
    }
    BuilderResources.createFolder(deployDir);

    // list of errors
    List<String> errorMsgs = new ArrayList<String>(1);

    // deploy each project
    for(int i=0;i<projectsToDeploy.length;i++) {

      // deploy project
      IProject project = projectsToDeploy[i];
      String jobName = project.getName();
      File projectSpecFile = project.getLocation().toFile();
      File buildDir = BuilderResources.getFolder(jobName, deployDir);

      // validate
      progressMonitor.subTask("Validating " + jobName + "...");
      try {
        validate(project);
      }
      catch (CoreException ce) {
        errorMsgs.add(ce.getStatus().getMessage());
        progressMonitor.worked(3 * WORK_UNIT);
        continue;
      }
      progressMonitor.worked(WORK_UNIT);

      // build
      progressMonitor.subTask("Building " + jobName + "...");
      try {
        build(project, jobName, projectSpecFile, buildDir);
      }
      catch (CoreException ce) {
        errorMsgs.add(ce.getStatus().getMessage());
        progressMonitor.worked(2 * WORK_UNIT);
        continue;
      }
      progressMonitor.worked(WORK_UNIT);

      // deploy to audium home(s)
      if(isRemoteDeployment) {
        progressMonitor.subTask("Deploying " + jobName + " to " + ftpServer + "...");
        try {
          deployRemote(ftpServer, ftpUserId, ftpPassword, jobName, buildDir.getAbsolutePath(), audiumHome);
        }
        catch (CoreException ce) {
          errorMsgs.add(ce.getStatus().getMessage());
          // Only the deploy unit is left for this project, so only it is charged.
          progressMonitor.worked(WORK_UNIT);
          continue;
        }
        progressMonitor.worked(WORK_UNIT);
      }
      else {
        progressMonitor.subTask("Deploying " + jobName + "...");
        try {
          deployLocal(jobName, buildDir.getAbsolutePath(), audiumHome);
        }
        catch (CoreException ce) {
          errorMsgs.add(ce.getStatus().getMessage());
          progressMonitor.worked(WORK_UNIT);
          continue;
        }
        progressMonitor.worked(WORK_UNIT);
      }
    }

    progressMonitor.done();

    return errorMsgs;
  }

  private static void validate(IProject project) throws CoreException {    
    ProjectValidater validater = new ProjectValidater(project);
    boolean isValid = validater.doValidation(null, null);

    // throw exception on validation error
    if(!isValid) {
      String errorMsg = CoreMessages.getString("DeployUtilities.validation_failed_error", project.getName());
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
  }

  private static void build(IProject project, String jobName, File projectSpecFile, File buildDir) throws CoreException {

    try {
      // get the call services model
      ProjectSettings projectSettings = new ProjectSettings(BuilderResources.getProjectSettingsFile(projectSpecFile));
      String deployVersion = projectSettings.getGeneralSettings().getDeployVersion();
      CallServicesPluginModel csModel = CallServicesPlugins.getCallServicesPlugin(deployVersion);
      // A null model means no call services plugin is registered for the project's deploy version,
      // which is reported as an error.
      if (csModel != null) {
        // instantiate the builder
        IProjectBuilder builder = csModel.getProjectBuilder();
        // initialize the builder
        builder.init(project, jobName, projectSpecFile, buildDir);
        // build the project
        builder.doBuild();
        // notify builder the build is complete
        builder.done();

      }
      else {
        throw (new Exception(CoreMessages.getString("DeployUtilities.invalid_deploy_version_error")));
      }

    }
    // catch any exception, add name, and rethrow as CoreException
    catch (Exception e) {
      // Every failure, including an unknown deploy version, is reported as "jobName: message". The
      // original exception is not kept as the cause.
      String errorMsg = jobName + ": " + e.getMessage();
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
  }

  private static void deployLocal(String jobName, String buildDirPath, String audiumHomePath) throws CoreException {
    try {
      // run ant scritps to deploy project
      DeploymentAntRunner antRunner = new DeploymentAntRunner();
      antRunner.runLocal(jobName, buildDirPath, audiumHomePath);
    }
    // catch CoreException-extract message from build.xml and rethrow
    catch (CoreException ce) {
      String message = ce.getMessage();
      // This keeps the text starting four characters past the end of "build.xml". Since
      // "build.xml" is 9 characters, a match at index 20 keeps the text from index 33 onward.
      message = message.substring(message.indexOf(ANT_BUILD_FILE) + ANT_BUILD_FILE.length() + 4);
      String errorMsg = jobName + ": " + message;
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
    // catch any exception, add job name, and rethrow as CoreException
    catch (Exception e) {
      // Other failures, such as the runner's constructor failing to build its URLs, keep their own
      // message prefixed with the job name.
      String errorMsg = jobName + ": " + e.getMessage();
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
  }

  private static void deployRemote(String ftpServer, String ftpUserId, String ftpPassword, String jobName, String buildDirPath, String audiumHomePath) throws CoreException {
    try {
      // run ant scritps to deploy project
      DeploymentAntRunner antRunner = new DeploymentAntRunner();
      antRunner.runRemote(ftpServer, ftpUserId, ftpPassword, jobName, buildDirPath, audiumHomePath);
    }
    // catch CoreException and rethrow error from build.xml
    catch (CoreException ce) {
      String message = ce.getMessage();
      message = message.substring(message.indexOf(ANT_BUILD_FILE) + ANT_BUILD_FILE.length() + 4);
      String errorMsg = jobName + ": " + message;
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
    // catch any exception, add job name, and rethrow
    catch (Exception e) {
      String errorMsg = jobName + ": " + e.getMessage();
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
  }

  private static void deployArchive(String buildDirPath, String archiveFilePath) throws CoreException {

    try {
      // run ant scritps to deploy archive
      DeploymentAntRunner antRunner = new DeploymentAntRunner();
      antRunner.runArchive(buildDirPath, archiveFilePath);
    }
    // catch CoreException and rethrow error from build.xml
    catch (CoreException ce) {
      String message = ce.getMessage();
      message = message.substring(message.indexOf(ANT_BUILD_FILE) + ANT_BUILD_FILE.length() + 4);
      // The archive is not tied to a single project, so a fixed prefix replaces the job name.
      String errorMsg = "Deploying Archive Failed: " + message;
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
    // catch any exception, add failure prefix, and rethrow
    catch (Exception e) {
      String errorMsg = "Deploying Archive Failed: " + e.getMessage();
      throw (new CoreException(new Status(Status.ERROR, "com.pridavo.studio.builder.core", Status.ERROR, errorMsg, new Exception(errorMsg))));
    }
  }
}
