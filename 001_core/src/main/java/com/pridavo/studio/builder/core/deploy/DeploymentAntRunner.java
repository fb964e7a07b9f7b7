/*
 * Runs the Ant build file that ships with the plugin to deploy built projects. The constructor
 * sets the Ant classpath and the build file location. Each run method then sets its user
 * properties and a single target before calling run. DeployUtilities creates a new runner for each
 * deployment call.
 */
package com.pridavo.studio.builder.core.deploy;

import com.pridavo.studio.builder.core.CorePlugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.ant.core.IAntClasspathEntry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * The ant runner for deployment
 */
public class DeploymentAntRunner extends AntRunner
{

  /**
   * Resolved against the plugin's install location, so this path points inside the bundle, not the
   * workspace.
   */
  private static final String BUILD_FILE = "deploy/build.xml";
  /**
   * Also resolved against the install location, and appended after the default Ant entries.
   */
  private static final String COMMONS_NET_JAR = "lib/commons-net.jar";

  // deployment targets
  private static final String LOCAL_TARGET = "deploy_local";
  private static final String REMOTE_TARGET = "deploy_remote";
  private static final String ARCHIVE_TARGET = "deploy_archive";

  /**
   * CTOR
   */
  public DeploymentAntRunner() throws MalformedURLException, IOException
  {
    // get audium studio installation URL
    URL installURL = CorePlugin.getDefault().getBundle().getEntry("/");

    // custom classpath
    List<URL> antUrls = new ArrayList<URL>();
    // The default Ant home entries are copied in first, because the custom classpath is built only
    // from the URLs listed here.
    IAntClasspathEntry[] defaultAntEntries = AntCorePlugin.getPlugin().getPreferences().getDefaultAntHomeEntries();
    for (int i = 0; i < defaultAntEntries.length; i++)
    {
      antUrls.add(defaultAntEntries[i].getEntryURL());
    }
    antUrls.add(new URL(Platform.resolve(installURL), COMMONS_NET_JAR));

    // set custom class path
    URL antLibraries[] = (URL[]) antUrls.toArray(new URL[antUrls.size()]);
    this.setCustomClasspath(antLibraries);

    // build file location
    URL buildFileURL = new URL(Platform.resolve(installURL), BUILD_FILE);
    // getFile keeps only the path part of the resolved URL.
    this.setBuildFileLocation(buildFileURL.getFile());
  }

  /**
   * Local deployment
   */
  public void runLocal(String jobName, String buildDirPath, String audiumHomePath) throws CoreException
  {

    // add user properties
    Map<String, String> props = new HashMap<String, String>();
    props.put("project.name", jobName);
    props.put("build.dir", buildDirPath);
    props.put("audium.home", audiumHomePath);
    // Passed to Ant as user properties, so the build file can read them as ${project.name},
    // ${build.dir} and ${audium.home}.
    addUserProperties(props);

    // add targets, ant execute and we're done
    setExecutionTargets(new String[] { LOCAL_TARGET });
    // On a build failure this throws CoreException. DeployUtilities then cuts the message after
    // "build.xml" to report the Ant error.
    run();
  }

  /**
   * Remote deployment
   */
  public void runRemote(String ftpServer, String ftpUserId, String ftpPassword, String jobName, String buildDirPath, String audiumHomePath) throws CoreException
  {

    // add user properties
    Map<String, String> props = new HashMap<String, String>();
    props.put("ftp.server", ftpServer);
    props.put("ftp.userid", ftpUserId);
    props.put("ftp.password", ftpPassword);
    props.put("project.name", jobName);
    props.put("build.dir", buildDirPath);
    props.put("audium.home", audiumHomePath);
    // Uses the same three keys as runLocal, plus the ftp.* connection values.
    addUserProperties(props);

    // add targets, ant execute and we're done
    setExecutionTargets(new String[] { REMOTE_TARGET });
    run();
  }

  /**
   * Archive deployment
   */
  public void runArchive(String buildDirPath, String archiveFilePath) throws CoreException
  {

    // add user properties
    Map<String, String> props = new HashMap<String, String>();
    props.put("build.dir", buildDirPath);
    props.put("archive.file", archiveFilePath);
    // Here build.dir is the parent folder that holds every project's build folder, not a single
    // project's folder.
    addUserProperties(props);

    // add targets, ant execute and we're done
    setExecutionTargets(new String[] { ARCHIVE_TARGET });
    run();
  }
}
