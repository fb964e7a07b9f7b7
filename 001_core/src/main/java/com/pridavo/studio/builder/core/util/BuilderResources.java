package com.pridavo.studio.builder.core.util;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.preferences.DeployVersion;
import com.pridavo.studio.builder.core.model.preferences.Preferences;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.core.license.LicenseManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.internal.resources.Resource;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains utility methods for accessing builder resources such as
 * file paths.
 */
public class BuilderResources {

	/**
	 * # Constants
	 */
	private static final String ERROR_MSG_FILE_COPY_2 = ". See the error log for details."; //$NON-NLS-1$
	private static final String ERROR_MSG_FILE_COPY_1 = "Encountered an error while attempting to copy files to folder: "; //$NON-NLS-1$
	private static final String LABEL_FILE_COPY_ERROR = "File Copy Error"; //$NON-NLS-1$
	
	/**
	 * # Caches
	 */
	private static DeployVersion DEPLOY_VERSION = null;
	private static Preferences BUILDER_PREFERENCES = null;
	private static final Map<String, ProjectSettings> DEFAULT_SETTINGS_CACHE_MAP = new HashMap<String, ProjectSettings>();
	private static final Map<Object, Object> SETTINGS_CACHE_MAP = new HashMap<Object, Object>();
	
	/**
	 * # Builder - related constants
	 */
	public static final String CALLFLOW_EDITOR_ID = "com.pridavo.studio.builder.editors.CallflowEditor"; //$NON-NLS-1$
	public static final String ELEMENT_TREE_VIEW_ID = "com.pridavo.studio.builder.views.ElementTreeView"; //$NON-NLS-1$ 
	public static final String ELEMENT_CONFIG_VIEW_ID = "com.pridavo.studio.builder.views.ElementConfigView"; //$NON-NLS-1$ 
	public static final String PROMPT_MANAGER_VIEW_ID = "com.pridavo.studio.builder.views.PromptManagerView"; //$NON-NLS-1$ 
	public static final String BUILDER_PERSPECTIVE_ID = "com.pridavo.studio.builder.core.perspectives.AudiumBuilderPerspective"; //$NON-NLS-1$
	public static final String PROMPT_MANAGER_PERSPECTIVE_ID = "com.pridavo.studio.builder.promptmanager.perspectives.PromptManagerPerspective"; //$NON-NLS-1$
	public static final String ACTION_GROUP_PAGES                 = "com.pridavo.studio.builder.actionGroup.pages"; //$NON-NLS-1$
	public static final String ACTION_GROUP_EXIT_STATES           = "com.pridavo.studio.builder.actionGroup.exitStates"; //$NON-NLS-1$
	public static final String ACTION_GROUP_SKIP_ELEMENT           = "com.pridavo.studio.builder.actionGroup.skipElement"; //$NON-NLS-1$
	public static final String ACTION_GROUP_BREAKPOINT            = "com.pridavo.studio.builder.actionGroup.breakpoint"; //$NON-NLS-1$
	public static final String ACTION_GROUP_AUDIUM_MISC           = "com.pridavo.studio.builder.actionGroup.audiumMisc"; //$NON-NLS-1$
	public static final String XML_DECISION_SRC = "com.audium.server.rules.XMLDecision"; //$NON-NLS-1$
	public static final String SKIPPED_ELEMENT_SRC = "com.audium.server.voiceElement.CommentedOutElement"; //$NON-NLS-1$

	/**
	 * # General project - related constants
	 */
	public static final String PROJECT_FILE = "app.callflow"; //$NON-NLS-1$
	public static final String DEPLOY_FOLDER = "deploy"; //$NON-NLS-1$
	public static final String DATA_FOLDER = "data"; //$NON-NLS-1$
	public static final String DATA_MISC_FOLDER = "misc"; //$NON-NLS-1$
	public static final String JAVA_FOLDER = "java"; //$NON-NLS-1$
	public static final String JAVA_APP_FOLDER = "application"; //$NON-NLS-1$
	public static final String JAVA_APP_CLASSES_FOLDER = "classes"; //$NON-NLS-1$
	public static final String JAVA_APP_LIB_FOLDER = "lib"; //$NON-NLS-1$
	public static final String JAVA_UTIL_FOLDER = "util"; //$NON-NLS-1$
	public static final String JAVA_UTIL_CLASSES_FOLDER = "classes"; //$NON-NLS-1$
	public static final String JAVA_UTIL_LIB_FOLDER = "lib"; //$NON-NLS-1$
	private static final String CALLFLOW_FOLDER = "callflow"; //$NON-NLS-1$
	private static final String PAGES_FOLDER = "pages"; //$NON-NLS-1$
	private static final String SUBFLOW_FOLDER = "subflow";  //$NON-NLS-1$

	private static final String ELEMENTS_FOLDER = "elements"; //$NON-NLS-1$
	private static final String HOTEVENTS_FOLDER = "hotevents"; //$NON-NLS-1$
	private static final String HOTLINKS_FOLDER = "hotlinks"; //$NON-NLS-1$
	private static final String ELEMENT_GROUPS_FOLDER = "groups"; //$NON-NLS-1$
	private static final String PROJECT_SETTINGS_FOLDER = ".project_settings"; //$NON-NLS-1$
	private static final String DEPLOY_VERSION_FILE = ".version"; //$NON-NLS-1$
	private static final String WSDL_REPOSITORY_FOLDER = ".wsdl_repository"; //$NON-NLS-1$	
	private static final String DOC_REVISION_FILE = ".doc_revision"; //$NON-NLS-1$
	private static final String PREFERENCES_FILE = ".preferences"; //$NON-NLS-1$
	private static final String SETTINGS_FILE = ".settings"; //$NON-NLS-1$
	private static final String CALLFLOW_FILE = ".callflow"; //$NON-NLS-1$
	private static final String PAGE_FILE = ".page"; //$NON-NLS-1$
	private static final String AUDIUM_HOME_ENV_VAR = "AUDIUM_HOME"; //$NON-NLS-1$
	private static final String AUDIUM_HOME_SYS_PROP = "Audium.Home"; //$NON-NLS-1$
	/**
	 * Name of the folder inside the debug runtime plugin. The text is the same as the environment
	 * variable name, but the use differs.
	 */
	private static final String AUDIUM_HOME = "AUDIUM_HOME"; //$NON-NLS-1$

	/**
	 * # Debug Plugin Constants
	 */
	private static final String DEBUG_RUNTIME_PLUGIN_ID = "com.pridavo.studio.debug.runtime"; //$NON-NLS-1$
	
	/**
	 * Returns the license key.
	 * 
	 * @return The license key.
	 * 
	 * @deprecated Replaced by
	 *             {@link com.pridavo.studio.core.license.LicenseManager#getSerialNumber()}.
	 */
	@Deprecated
	public static String getSerialNumber() {
		return LicenseManager.getInstance().getSerialNumber();
	}

	/**
	 * Returns whether or not the edition of the builder supports the builder.
	 * 
	 * @return Whether or not the current builder edition supports the builder.
	 */
	public static boolean isBuilderSupported() {
		return LicenseManager.getInstance().isBuilderSupported();
	}
	
	
	public static boolean isGatewayAdapterSupported(String gatewayAdapter) {
		return LicenseManager.getInstance().isGatewayAdapterSupported(gatewayAdapter);
	}

	/**
	 * @return Returns the first element, gateway, and project name
	 *         hashed string.
	 * 
	 * @param firstElement
	 *            The first element of a main callflow.
	 * 
	 * @param gateway
	 *            The gateway of a main callflow.
	 * 
	 * @param projectName
	 *            The project name.
	 * 
	 * @throws AudiumException
	 *             If the values could not be compressed successfully.
	 * 
	 * @see com.pridavo.studio.core.license.LicenseManager#createHashKey(String, String, String)
	 */
	public static String createHashKey(String firstElement, String gateway,
			String projectName) throws AudiumException {
		return LicenseManager.getInstance().createHashKey(firstElement, gateway, projectName);
	}

	/**
	 * Returns the absolute plugin directory path for the specified 'plugin'.
	 * 
	 * @param plugin
	 *            The plugin whose absolute path will be returned.
	 * 
	 * @return The absolute plugin directory path for the specified plugin.
	 */
	private static String getPluginDirectory(Plugin plugin) {
		String corePluginDir = null;
		try {
			// Any failure returns null. Callers that pass null as a parent path then resolve
			// against the process working directory, because File treats a null parent as absent.
			corePluginDir = Platform.resolve(plugin.getBundle().getEntry("/")).getFile(); //$NON-NLS-1$
		}
		catch (Exception ignore) {
		}
		return corePluginDir;
	}
	
	/**
	 * Returns a path that is relative to the plugin directory for the specified
	 * 'plugin'.
	 * 
	 * @param plugin
	 *            The plugin whose directory this relative path is relevant.
	 * @param relativeDir
	 *            The relative path directory
	 * @return The absolute plugin directory path for the specified plugin.
	 */
	public static String getRelativeToPluginDirectory(Plugin plugin, String relativeDir) {
		String relativeToDir = null;
		File file = BuilderResources.getFile(relativeDir, getPluginDirectory(plugin));
		// The result always ends with a separator. For example, "templates" gives
		// "<pluginDir>/templates/".
		relativeToDir = file.getAbsolutePath() + File.separator;
		return relativeToDir;
	}

	/**
	 * Returns the default builder deploy version.
	 * 
	 * @return The default builder deploy version.
	 */
	public static String getDefaultDeployVersion() {
		if (DEPLOY_VERSION==null) {
			// Loaded once per session. The state file wins over the plugin default, and later
			// changes to either file are not picked up.
			DEPLOY_VERSION = new DeployVersion();			
			// Load the builder state deploy version, if it exists.  If not, load default, if it exists.
			File deployVersionFile = getStateDeployVersionFile();
			if (deployVersionFile.exists()) {
				DEPLOY_VERSION.loadDeployVersion(deployVersionFile);
			} else {
				deployVersionFile = getPluginDeployVersionFile();
				if (deployVersionFile.exists()) {
					DEPLOY_VERSION.loadDeployVersion(deployVersionFile);					
				}
			}
		}
		// If neither file exists, this returns whatever a fresh DeployVersion holds.
		return DEPLOY_VERSION.getVersion();
	}

	/**
	 * Sets the builder deploy version to the specified value. 
	 * 
	 * @param version The builder deploy version.
	 * 
	 * @return void
	 */
	public static void setDefaultDeployVersion(String version) {
		// No-op unless getDefaultDeployVersion has already loaded the cache. A set before any get
		// is not saved.
		if (DEPLOY_VERSION!=null) {
			DEPLOY_VERSION.setVersion(version);
			DEPLOY_VERSION.saveDeployVersion(getStateDeployVersionFile());
		}
	}

	/**
	 * Returns the builder preferences.
	 *  
	 * @return The builder preferences.
	 */
	public static Preferences getBuilderPreferences() {
		if (BUILDER_PREFERENCES==null) {
			BUILDER_PREFERENCES = new Preferences();			
			// Load the builder state preferences, if they exist.  If not, load default, if it exists.
			File preferencesFile = getStatePreferencesFile();
			if (preferencesFile.exists()) {
				BUILDER_PREFERENCES.loadPreferences(preferencesFile);
			} else {
				preferencesFile = getPluginPreferencesFile();
				if (preferencesFile.exists()) {
					BUILDER_PREFERENCES.loadPreferences(preferencesFile);
				}
			}
		}
		// One shared instance is returned. Changes reach disk only through saveBuilderPreferences.
		return BUILDER_PREFERENCES;
	}
	
	public static boolean isDebugASRPreferenceEnabled() {
		// getDebugPreferences returning null counts as disabled.
		return getBuilderPreferences().getDebugPreferences() !=null && getBuilderPreferences().getDebugPreferences().isAsrEnabled();
	}
	
	public static boolean isDebugTTSPreferenceEnabled() {
		return getBuilderPreferences().getDebugPreferences() !=null && getBuilderPreferences().getDebugPreferences().isTtsEnabled();
	}

	/**
	 * Saves the builder preferences 
	 * 
	 * @return void
	 */
	public static void saveBuilderPreferences() {
		// Only a loaded instance is written. If getBuilderPreferences was never called, nothing is
		// saved.
		if (BUILDER_PREFERENCES!=null) {
			BUILDER_PREFERENCES.savePreferences(getStatePreferencesFile());
		}
	}	
	
	/**
	 * Returns the plugin default preferences file.
	 * 
	 * @return The .preferences file.
	 */
	private static File getPluginPreferencesFile() {
		return getFile(PREFERENCES_FILE, getPluginDirectory(CorePlugin.getDefault()));
	}
	
	/**
	 * Returns the preferences file in the builder's state location.
	 * 
	 * @return The .preferences file.
	 */
	private static File getStatePreferencesFile() {
   		// The plugin state location is per workspace and is created on demand.
   		return getFile(PREFERENCES_FILE, CorePlugin.getDefault().getStateLocation().toFile());
	}
	
	/**
	 * Returns the plugin default settings for the specified CallServices
	 * plugin version.
	 * 
	 * @param version
	 *            The CallServices plugin version of the default settings.
	 * 
	 * @return The settings for the specified CallServices plugin version, or
	 *         null if the settings file does not exist.
	 */
	public static ProjectSettings getPluginProjectSettings(String version) {
		// Unlike getDefaultProjectSettings, this builds a new uncached instance on every call.
		File settingsFile = getPluginProjectSettingsFile(version);
		if (settingsFile.exists()) {
			return new ProjectSettings(settingsFile);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the default project settings for the specified CallServices
	 * plugin version. The settings are loaded from the builder's state
	 * location if present, otherwise from the plugin default settings, and
	 * are cached per version.
	 * 
	 * @param version
	 *            The CallServices plugin version of the default settings.
	 * 
	 * @return The settings for the specified CallServices plugin version.
	 */
	public static ProjectSettings getDefaultProjectSettings(String version) {
		// version must not be null, because building the state folder path with a null child name
		// throws NullPointerException.
		ProjectSettings settings = DEFAULT_SETTINGS_CACHE_MAP.get(version);
		if (settings==null) {
			settings = new ProjectSettings();
			File settingsFile = getStateProjectSettingsFile(version);
			if (settingsFile.exists()) {
				settings.loadSettings(settingsFile);
			} else {
				settingsFile = getPluginProjectSettingsFile(version);
				if (settingsFile.exists()) {
					settings.loadSettings(settingsFile);
				}
			}
			// An empty ProjectSettings is cached even when neither file exists. A state file
			// created later is not seen until saveDefaultProjectSettings evicts the entry.
			DEFAULT_SETTINGS_CACHE_MAP.put(version, settings);
		}
		return settings;
	}
	
	/**
	 * Saves the default project settings to the state location for the
	 * specified version
	 * 
	 * @param version
	 *            The CallServices plugin version of the default settings.
	 * 
	 * @return void
	 */
	public static void saveDefaultProjectSettings(String version) {
		// The entry is removed before saving, so the next getDefaultProjectSettings call reloads
		// from the state file just written. Instances obtained earlier are no longer the cached
		// one.
		ProjectSettings settings = DEFAULT_SETTINGS_CACHE_MAP.remove(version);
		if (settings!=null) {
			settings.saveSettings(getStateProjectSettingsFile(version));
		}
	}
	
	/**
	 * Returns the project settings for the given project folder.
	 * 
	 * @param project
	 *            The project folder.
	 * 
	 * @return The settings file for the specified project.
	 */
	public static ProjectSettings getProjectSettings(IProject project) {
		// Keyed by the project handle. Handles for the same workspace path compare equal, so a new
		// handle for the same project finds the same entry.
		ProjectSettings settings = (ProjectSettings)SETTINGS_CACHE_MAP.get(project);
		if (settings==null) {
			settings = new ProjectSettings(getProjectSettingsFile(project));
			SETTINGS_CACHE_MAP.put(project, settings);
		}
		return settings;
	}

	/**
	 * Saves the project settings for the given project.
	 * 
	 * @param project
	 *            The project folder.
	 * 
	 * @return void
	 */
	public static void saveProjectSettings(IProject project) {
		// Removing the entry detaches any ProjectSettings a caller already holds. The next
		// getProjectSettings call builds a fresh instance from the .settings file.
		ProjectSettings settings = (ProjectSettings)SETTINGS_CACHE_MAP.remove(project);
		if (settings!=null) {
			settings.saveSettings(getProjectSettingsFile(project), null);
		}
	}

	/**
	 * Returns the .settings file.
	 * 
	 * @param parent
	 *            The parent project folder
	 * 
	 * @return The .settings file.
	 */
	public static File getProjectSettingsFile(File parent) {
		return getFile(SETTINGS_FILE, parent);
	}

	/**
	 * Returns the .settings file.
	 * 
	 * @param parent
	 *            The parent project folder
	 * 
	 * @return The .settings file.
	 */
	public static IFile getProjectSettingsFile(IContainer parent) {
		return getFile(SETTINGS_FILE, parent);
	}

	/**
	 * Returns the plugin default settings file for the specified CallServices
	 * plugin version.
	 * 
	 * @param version
	 *            The CallServices plugin version of the default settings.
	 * 
	 * @return The plugin default settings file for the specified CallServices
	 *         plugin version.
	 */
	private static File getPluginProjectSettingsFile(String version) {
		return getFile(SETTINGS_FILE, CallServicesPlugins.getCallServicesPlugin(version).getDefaultSettingsPath());
	}
	
	/**
	 * Returns the default settings file for the specified CallServices plugin
	 * version that is saved off of builder's state location.
	 * 
	 * @param version
	 *            The CallServices plugin version of the default settings.
	 * 
	 * @return The default settings file for the specified CallServices plugin
	 *         version.
	 */
	private static File getStateProjectSettingsFile(String version) {
		File projectSettingsDirectory = getFolder(PROJECT_SETTINGS_FOLDER, CorePlugin.getDefault()
				.getStateLocation().toFile());
		// Even a read creates .project_settings/<version> under the state location as a side
		// effect.
		createFolder(projectSettingsDirectory);
		File versionDirectory = getFolder(version, projectSettingsDirectory);
		createFolder(versionDirectory);
		return getFile(SETTINGS_FILE, versionDirectory);
	}

	/**
	 * Returns the plugin default deploy version file.
	 * 
	 * @return The plugin default deploy version file.
	 */
	private static File getPluginDeployVersionFile() {
		return getFile(DEPLOY_VERSION_FILE, getPluginDirectory(CorePlugin.getDefault()));
	}
	
	/**
	 * Returns the builder state deploy version file that is saved off of builder's state location.
	 * 
	 * @return The deploy version file.
	 */
	private static File getStateDeployVersionFile() {
		File projectSettingsDirectory = getFolder(PROJECT_SETTINGS_FOLDER, CorePlugin.getDefault()
				.getStateLocation().toFile());
		// Creates .project_settings as a side effect even when only reading the version.
		createFolder(projectSettingsDirectory);
		return getFile(DEPLOY_VERSION_FILE, projectSettingsDirectory);
	}
	
	/**
	 * Returns the repository for wsdl files for this builder version.
	 * 
	 * @return The repository for wsdl files for this builder version.
	 */
	public static File getStateWSDLRepositoryFolder() {
		return getFolder(WSDL_REPOSITORY_FOLDER, CorePlugin.getDefault().getStateLocation().toFile());
	}
	
	/**
	 * Returns the specified project's repository folder for wsdl files.
	 * 
	 * @return The project's repository folder for wsdl files.
	 */
	public static IFolder getProjectWSDLRepositoryFolder(IProject project) {
		return getFolder(WSDL_REPOSITORY_FOLDER, getCallflowFolder(project));
	}
	
	/**
	 * Returns the specified project's repository folder for wsdl files.
	 * 
	 * @param callflowFolder The specified project's callflow folder 
	 * 
	 * @return The project's repository folder for wsdl files.
	 */
	public static File getProjectWSDLRepositoryFolder(File callflowFolder) {
		return getFile(WSDL_REPOSITORY_FOLDER, callflowFolder);
	}
	
	/**
	 * Creates the parent repository for wsdl files for this builder version
	 * 
	 * @return The parent repository for wsdl files
	 */
	public static File createStateWSDLRepositoryFolder() {
		return createFolder(WSDL_REPOSITORY_FOLDER, CorePlugin.getDefault().getStateLocation().toFile());
	}

	/**
	 * Creates the specified project's repository folder for wsdl files.
	 * 
	 * @return The project's repository folder file.
	 */
	public static IFolder createProjectWSDLRepositoryFolder(IProject project, IProgressMonitor monitor) throws CoreException {
		return createFolder(WSDL_REPOSITORY_FOLDER, getCallflowFolder(project), monitor);
	}

	public static IFolder createOrGetProjectSubflowWSDLRepositoryFolder(IContainer project, String subFlow, IProgressMonitor monitor)
		throws CoreException {
		File wsdlPath = new File(getSubflowFolder(project).toString()
				+ File.separator + subFlow + java.io.File.separator + WSDL_REPOSITORY_FOLDER);
		if (!wsdlPath.exists()) {
			// If subflow/<subFlow> is missing, IFolder.create fails, because it does not create
			// ancestors.
			return createFolder(WSDL_REPOSITORY_FOLDER, getFolder(subFlow, getSubflowFolder(project)), monitor);
		}
		
		return getFolder(subFlow + java.io.File.separator + WSDL_REPOSITORY_FOLDER, project);
	}

	/**
	 * Deletes the specified project's repository folder for wsdl files.
	 * 
	 * @return void
	 */
	public static void deleteProjectWSDLRepositoryFolder(IProject project, IProgressMonitor monitor) throws CoreException {
		// The result of the delete is discarded, so a failed deletion is not reported to the
		// caller.
		deleteFolder(getFolder(WSDL_REPOSITORY_FOLDER, getCallflowFolder(project)), monitor);
	}

	/**
	 * Returns the deploy folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The deploy folder.
	 */
	public static File getDeployFolder(File parent) {
		return getFile(DEPLOY_FOLDER, parent);
	}	
	
	/**
	 * Returns the deploy folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The deploy folder.
	 */
	public static IFolder getDeployFolder(IContainer parent) {
		return getFolder(DEPLOY_FOLDER, parent);
	}	

	public static File createDeployFolder(File parent) {
		return createFolder(DEPLOY_FOLDER, parent);
	}
	
	/**
	 * Creates the deploy folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The deploy folder.
	 */
	public static IFolder createDeployFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(DEPLOY_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the callflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow folder.
	 */
	public static File getCallflowFolder(File parent) {
		return getFile(CALLFLOW_FOLDER, parent);
	}	
	
	/**
	 * Returns the callflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow folder.
	 */
	public static IFolder getCallflowFolder(IContainer parent) {
		return getFolder(CALLFLOW_FOLDER, parent);
	}	
	
	/**
	 * Returns the subflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The subflow folder.
	 */
	public static IFolder getSubflowFolder(IContainer parent) {
		return getFolder(SUBFLOW_FOLDER, parent);
	}	
	
	/**
	 * Returns the callflow/subflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * @param callflowName
	 *            The name of the flow
	 * 
	 * @return The callflow/subflow folder.
	 */
	public static File getCallflowFolder(File parent, String callflowName) {
		// A null or empty name selects the main callflow folder. Otherwise, "Billing" gives
		// parent/subflow/Billing.
		if (callflowName==null || callflowName.isEmpty()) {
			return getFile(CALLFLOW_FOLDER, parent);
		} else {
			return getFile(SUBFLOW_FOLDER + File.separator + callflowName, parent);
		}
	}	
	
	/**
	 * Creates the callflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow folder.
	 */
	public static File createCallflowFolder(File parent) {
		return createFolder(CALLFLOW_FOLDER, parent);
	}	
	
	/**
	 * Creates the callflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow folder.
	 */
	public static IFolder createCallflowFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(CALLFLOW_FOLDER, parent, monitor);
	}	
	
	/**
	 * Creates the callflow/subflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow/subflow folder.
	 */
	public static IFolder createCallflowFolder(IContainer parent, String callflowName, IProgressMonitor monitor) throws CoreException {
		if (callflowName==null || callflowName.isEmpty()) {
			return createFolder(CALLFLOW_FOLDER, parent, monitor);
		} else {
			// subflow must already exist in the workspace, because IFolder.create does not make
			// ancestors.
			return createFolder(SUBFLOW_FOLDER + File.separator + callflowName, parent, monitor);
		}
	}	
	
	/**
	 * Returns the subflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The subflow folder.
	 */
	public static File getSubflowFolder(File parent) {
		return getFile(SUBFLOW_FOLDER, parent);
	}	
	
	/**
	 * Creates the subflow folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The subflow folder.
	 */
	public static IFolder createSubflowFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(SUBFLOW_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the pages folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The pages folder.
	 */
	public static File getPagesFolder(File parent) {
		return getFile(PAGES_FOLDER, parent);
	}

	public static IFile getSubflowFile(IContainer parent, String fileName) {
		return getFile(fileName, parent);
	}
	
	/**
	 * Returns the pages folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The pages folder.
	 */
	public static IFolder getPagesFolder(IContainer parent) {
		return getFolder(PAGES_FOLDER, parent);
	}	
	
	/**
	 * Creates the pages folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The pages folder.
	 */
	public static File createPagesFolder(File parent) {
		return createFolder(PAGES_FOLDER, parent);
	}	
	
	/**
	 * Creates the pages folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The pages folder.
	 */
	public static IFolder createPagesFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(PAGES_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the elements folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The elements folder.
	 */
	public static File getElementsFolder(File parent) {
		return getFile(ELEMENTS_FOLDER, parent);
	}	
	
	/**
	 * Returns the elements folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The Elements folder.
	 */
	public static IFolder getElementsFolder(IContainer parent) {
		return getFolder(ELEMENTS_FOLDER, parent);
	}	
	
	/**
	 * Creates the elements folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The elements folder.
	 */
	public static File createElementsFolder(File parent) {
		return createFolder(ELEMENTS_FOLDER, parent);
	}	
	
	/**
	 * Creates the elements folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The elements folder.
	 */
	public static IFolder createElementsFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(ELEMENTS_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the hotevents folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotevents folder.
	 */
	public static File getHoteventsFolder(File parent) {
		return getFile(HOTEVENTS_FOLDER, parent);
	}	
	
	/**
	 * Returns the hotevents folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotevents folder.
	 */
	public static IFolder getHoteventsFolder(IContainer parent) {
		return getFolder(HOTEVENTS_FOLDER, parent);
	}	
	
	/**
	 * Creates the hotevents folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotevents folder.
	 */
	public static File createHoteventsFolder(File parent) {
		return createFolder(HOTEVENTS_FOLDER, parent);
	}	
	
	/**
	 * Creates the hotevents folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The Hotevents folder.
	 */
	public static IFolder createHoteventsFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(HOTEVENTS_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the hotlinks folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotlinks folder.
	 */
	public static File getHotlinksFolder(File parent) {
		return getFile(HOTLINKS_FOLDER, parent);
	}	
	
	/**
	 * Returns the hotlinks folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotlinks folder.
	 */
	public static IFolder getHotlinksFolder(IContainer parent) {
		return getFolder(HOTLINKS_FOLDER, parent);
	}	
	
	/**
	 * Creates the hotlinks folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The hotlinks folder.
	 */
	public static File createHotlinksFolder(File parent) {
		return createFolder(HOTLINKS_FOLDER, parent);
	}	
	
	/**
	 * Creates the hotlinks folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The Hotlinks folder.
	 */
	public static IFolder createHotlinksFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(HOTLINKS_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the groups folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The groups folder.
	 */
	public static File getElementGroupsFolder(File parent) {
		return getFile(ELEMENT_GROUPS_FOLDER, parent);
	}	
	
	/**
	 * Returns the groups folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The groups folder.
	 */
	public static IFolder getElementGroupsFolder(IContainer parent) {
		return getFolder(ELEMENT_GROUPS_FOLDER, parent);
	}	
	
	/**
	 * Creates the groups folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The groups folder.
	 */
	public static File createElementGroupsFolder(File parent) {
		return createFolder(ELEMENT_GROUPS_FOLDER, parent);
	}	
	
	/**
	 * Creates the Groups folder.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The groups folder.
	 */
	public static IFolder createElementGroupsFolder(IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(ELEMENT_GROUPS_FOLDER, parent, monitor);
	}	
	
	/**
	 * Returns the project file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The project file.
	 */
	public static File getProjectFile(File parent) {
		return getFile(PROJECT_FILE, parent);
	}	
	
	/**
	 * Returns the project file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The project file.
	 */
	public static IFile getProjectFile(IContainer parent) {
		return getFile(PROJECT_FILE, parent);
	}	

	/**
	 * Returns the documentation revision file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The documentation revision file.
	 */
	public static File getDocRevisionFile(File parent) {
		return getFile(DOC_REVISION_FILE, parent);
	}	
	
	/**
	 * Returns the documentation revision file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The documentation revision file.
	 */
	public static IFile getDocRevisionFile(IContainer parent) {
		return getFile(DOC_REVISION_FILE, parent);
	}	
	
	/**
	 * Returns the callflow file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow file.
	 */
	public static File getCallflowFile(File parent) {
		return getFile(CALLFLOW_FILE, parent);
	}	
	
	/**
	 * Returns the callflow file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The callflow file.
	 */
	public static IFile getCallflowFile(IContainer parent) {
		return getFile(CALLFLOW_FILE, parent);
	}	
	
	/**
	 * Returns the page file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The page file.
	 */
	public static File getPageFile(File parent) {
		return getFile(PAGE_FILE, parent);
	}	
	
	/**
	 * Returns the page file.
	 * 
	 * @param parent
	 *            The parent folder
	 * 
	 * @return The page file.
	 */
	public static IFile getPageFile(IContainer parent) {
		return getFile(PAGE_FILE, parent);
	}	
	
	/**
	 * Returns a file based on the specified 'fileName'.
	 * 
	 * @param fileName
	 * 			The file name.
	 *
	 * @return
	 * 			A new File instance for the given file.
	 */
	public static File getFile(String fileName) {
		return new File(fileName);
	}
	
	/**
	 * Returns a file based on the specified 'fileName' and 'parent' file name.
	 * 
	 * @param fileName
	 * 			The file name.
	 * @param parent
	 * 			The parent file.
	 *
	 * @return
	 * 			A new File instance for the given file.
	 */
	public static File getFile(String fileName, String parent) {
		return new File(parent, fileName);
	}
	
	/**
	 * Returns a file based on the specified 'fileName' and 'parent'.
	 * 
	 * @param fileName
	 * 			The file name.
	 * @param parent
	 * 			The parent file.
	 *
	 * @return
	 * 			A new File instance for the given file name.
	 */
	public static File getFile(String fileName, File parent) {
		return new File(parent, fileName);
	}
	
	/**
	 * Returns a folder based on the specified 'folderName'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 *
	 * @return
	 * 			A new File instance for the given folder name.
	 */
	public static File getFolder(String folderName) {
		return getFile(folderName);
	}
	
	/**
	 *  Returns a folder based on the specified 'folderName' and 'parent'.
	 *  
	 * @param folderName
	 * 			The folder name.
	 * @param parent
	 * 			The parent file.
	 *
	 * @return
	 * 			A new File instance for the given folder name.
	 */
	public static File getFolder(String folderName, String parent) {
		return getFile(folderName, parent);
	}
	
	/**
	 * Returns a folder based on the specified 'folderName' and 'parent'.
	 * 
	 * @param folderName
	 * 			The folder file's name.
	 * @param parent
	 * 			The parent file.
	 * 
	 * @return
	 * 			A new File instance for the given folder file name.
	 */
	public static File getFolder(String folderName, File parent) {
		return getFile(folderName, parent);
	}
	
	/**
	 * Returns a file based on the specified fileName and parent.
	 * 
	 * @param fileName
	 * 			The file name.
	 * @param parent
	 * 			The parent folder.
	 * 
	 * @return
	 * 			A new IFile instance for the given file name.
	 */
	public static IFile getFile(String fileName, IContainer parent) {
		// Returns a handle only. The resource need not exist, and a multi-segment name gives a
		// nested handle.
		return parent.getFile(new Path(fileName));
	}
	
	/**
	 * Returns a folder based on the specified 'folderName' and 'parent'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 * @param parent
	 * 			The parent file.
	 *
	 * @return
	 * 			A new IFolder instance for the given folder name.
	 */
	public static IFolder getFolder(String folderName, IContainer parent) {
		return parent.getFolder(new Path(folderName));
	}
	
	/**
	 * Returns an array of files containing all the files located in the
	 * 'folder' folder.
	 * 
	 * @param folder
	 *            The folder whose files will be returned.
	 *            
	 * @return An array of files containing all the files located in the 'folder'
	 *         directory or null if 'folder' is not a directory.
	 */
	public static File[] listFiles(File folder) {
		// Returns null for a non-directory. The recursive call below is reached only for
		// directories, so it always gets an array.
		if (!folder.isDirectory()) {
			return null;
		} else {
			List<File> fileList = new ArrayList<File>();
			File[] files = folder.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				fileList.add(file);
				if (file.isDirectory()) {
					fileList.addAll(Arrays.asList(listFiles(file)));
				}
			}
			return fileList.toArray(new File[fileList.size()]);
		}
	}

	/**
	 * Creates a folder based on the specified 'folderName'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 * 
	 * @return
	 * 			The file instance for the created folder.
	 */
	public static File createFolder(String folderName) {
		return createFolder(getFolder(folderName));
	}
	
	/**
	 * Creates a folder based on the specified 'folderName' and 'parent'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 * @param parent
	 * 			The parent file.
	 *
	 * @return
	 * 			The file instance for the created folder.
	 */
	public static File createFolder(String folderName, String parent) {
		return createFolder(getFolder(folderName, parent));
	}
	
	/**
	 * Creates a folder based on the specified 'folderName' and 'parent'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 * @param parent
	 * 			The parent directory file.
	 *
	 * @return
	 * 			The file instance for the created folder.
	 */
	public static File createFolder(String folderName, File parent) {
		return createFolder(getFolder(folderName, parent));
	}
	
	/**
	 * Creates the provided folder.
	 * 
	 * @param folder
	 * 			The folder name.
	 * 
	 * @return
	 * 			The provided folder file instance.
	 */
	public static File createFolder(File folder) {
		// The mkdirs result is not checked, so the returned File may still not exist. Callers that
		// need the directory must check exists().
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
	
	/**
	 * Creates a folder based on the specified 'folderName' and 'parent'.
	 * 
	 * @param folderName
	 * 			The folder name.
	 * @param parent
	 * 			The parent file.
	 * @param monitor
	 * 			The progress monitor.
	 * 			
	 * @return
	 * 			The file instance for the created folder.
	 * 
	 * @throws CoreException
	 */
	public static IFolder createFolder(String folderName, IContainer parent, IProgressMonitor monitor) throws CoreException {
		return createFolder(getFolder(folderName, parent), monitor);
	}
	
	/**
	 * Creates the provided folder.
	 * 
	 * @param folder
	 * 			The folder name.
	 * @param monitor
	 * 			The progress monitor.
	 * 
	 * @return
	 * 			The provided folder file instance.
	 * 
	 * @throws CoreException
	 */
	public static IFolder createFolder(IFolder folder, IProgressMonitor monitor) throws CoreException {
		if (!folder.exists()) {
			// Creating a folder while a resource whose path differs only in case already exists
			// would fail on case-insensitive file systems, so that variant is deleted first.
			deleteVariantIfExists(folder);
			// force=true adopts a directory that already exists on disk. IFolder.create does not
			// create missing ancestors, so the parent must already exist.
			folder.create(true, true, monitor);
		}
		return folder;
	}

	/**
	 * This method deletes a variant of the given IResource if one exists,
	 * i.e. an existing resource whose path differs only in case.
	 * 
	 * @param resource
	 * 		The resource to search for variants.
	 * 
	 * @return boolean. True if it deleted an IResource. False if it did not.
	 */
	public static boolean deleteVariantIfExists(IResource resource) {
		// The cast requires the workspace's own Resource implementation. Variants of a project or
		// of the root are not deleted, because deleteResource handles only files and folders.
		IResource variant = ((Resource)resource).findExistingResourceVariant(resource.getFullPath());
		if (variant != null) {
			// If we find a variant, we need to delete that. The method will
			// create a new folder or file with the correct name.
			return deleteResource(variant, null);
		}
		return false;
	}
	
	/**
	 * Deletes the provided non-directory file and returns true if it was
	 * successfully deleted. Returns false if the provided file is a directory
	 * or if it could not be deleted.
	 * 
	 * @param file
	 * 			The file to delete.
	 * 
	 * @return
	 * 			True if the provided non-directory file was successfully
	 * 			deleted.
	 */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			return false;
		} else {
			return file.delete();
		}
	}
	
	/**
	 * Deletes the provided folder and all its content and returns true if it
	 * was successfully deleted. Returns false if the provided file is not a
	 * folder or if one of the folder's content could not be deleted.
	 * 
	 * @param folder
	 * 			The folder to delete.
	 * 
	 * @return
	 * 			True if the provided folder was successfully
	 * 			deleted.
	 */
	public static boolean deleteFolder(File folder) {
		return deleteFolder(folder, false);
	}
	
	/**
	 * Deletes the provided folder &amp; any of its content and returns true if it
	 * was successfully deleted. If 'contentsOnly' is true, the folder itself
	 * is kept. Returns false if the provided file is a regular file or if
	 * anything could not be deleted.
	 * 
	 * @param folder
	 * 			The folder to delete.
	 * 
	 * @param contentsOnly
	 * 			Determines if only the contents contained in the folder will be deleted.
	 * 
	 * @return
	 * 			True if the provided folder (or only its contents if specified) was successfully
	 * 			deleted.
	 * 
	 */
	public static boolean deleteFolder(File folder, boolean contentsOnly) {
		if (folder.isFile()) {
			return false;
		}
		
		// Deletion is best effort. A failed entry sets status to false, but the loop still tries
		// every other entry.
		boolean status = true;
		File[] files = folder.listFiles();
		if (files == null) {
			return false;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				// contentsOnly is passed down to subfolders, so with contentsOnly true the whole
				// directory tree stays in place and only files are removed. For example, deleting
				// the contents of a/ that holds b/c.txt leaves a/ and a/b/ in place.
				if (!deleteFolder(file, contentsOnly))
					status = false;
			}
			else {
				if (!deleteFile(file))
					status = false;			
			}
		}
		if (!contentsOnly && !folder.delete()) {
			status = false;
		}
		return status;
	}
	
	/**
	 * Deletes the provided resource and returns true if it was successfully
	 * deleted. Returns false if the resource was not able to be deleted.
	 * 
	 * @param resource
	 * 			The resource to delete.
	 * 
	 * @return
	 * 			True if the provided resource was successfully
	 * 			deleted.
	 */
	public static boolean deleteResource(File resource) {
		if (resource.isDirectory()) {
			return deleteFolder(resource);
		} else {
			return deleteFile(resource);			
		}
	}

	/**
	 * Deletes the provided file and returns true if it was successfully
	 * deleted. Returns false if an error occurred.
	 * 
	 * @param file
	 * 			The file to delete.
	 * @param monitor
	 * 			The progress monitor to use.
	 * 
	 * @return
	 * 			True if the provided file was successfully
	 * 			deleted.
	 */
	public static boolean deleteFile(IFile file, IProgressMonitor monitor) {
		try {
			// force=true deletes even when the workspace is out of sync with disk. Any exception
			// turns into false.
			file.delete(true, true, monitor);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Deletes the provided folder and all its content and returns true after a
	 * successful deletion.
	 * 
	 * @param folder
	 * 			The folder to delete.
	 * @param monitor
	 * 			The progress monitor to use.
	 * 
	 * @return
	 * 			True if the provided folder was successfully
	 * 			deleted.
	 */
	public static boolean deleteFolder(IFolder folder, IProgressMonitor monitor) {
		return deleteFolder(folder, monitor, false);
	}
	
	/**
	 * Deletes the provided folder &amp; any of its content and returns true if it
	 * was successfully deleted. If 'contentsOnly' is true, the folder itself
	 * is kept. Returns false if anything could not be deleted.
	 * 
	 * @param folder
	 * 			The folder to delete.
	 * @param monitor
	 * 			The progress monitor to use.
	 * 
	 * @param contentsOnly
	 * 			Determines if only the contents contained in the folder will be deleted.
	 * 
	 * @return
	 * 			True if the provided folder (or only its contents if specified) was successfully
	 * 			deleted.
	 * 
	 */
	public static boolean deleteFolder(IFolder folder, IProgressMonitor monitor, boolean contentsOnly) {
		
		boolean status = true;
		try {
			// Members are deleted one by one rather than with a single folder.delete so that
			// contentsOnly can keep folders. If members() throws, nothing is deleted and the
			// result is false.
			IResource[] resources = folder.members();
			for (int i = 0; i < resources.length; i++) {
				IResource resource = resources[i];
				if (resource.getType() == IResource.FOLDER) {
					// As in the File version, contentsOnly is passed down, so with it set every
					// subfolder is kept and only the files inside are deleted.
					if (!deleteFolder((IFolder)resource, monitor, contentsOnly))
						status = false;
				}
				else {
					if (!deleteResource(resource, monitor))
						status = false;			
				}
			}
			if (!contentsOnly) {
				// force=true deletes even when the workspace is out of sync with the file system,
				// and keepHistory=true records the contents in local history.
				folder.delete(true, true, monitor);
			}
		} catch (CoreException e) {
			status = false;
		}
		return status;
	}
	
	/**
	 * Deletes the provided resource and returns true if it was successfully
	 * deleted. Returns false if the resource was not a
	 * directory or file or if it could not be deleted.
	 * 
	 * @param resource
	 * 			The resource to delete.
	 * @param monitor
	 * 			The progress monitor to use.

	 * @return
	 * 			True if the provided resource was successfully
	 * 			deleted.
	 */
	public static boolean deleteResource(IResource resource, IProgressMonitor monitor) {
		// Only files and folders are deleted. Projects and the workspace root return false
		// untouched.
		int type = resource.getType();
		
		if (type == IResource.FOLDER) {
			return deleteFolder((IFolder)resource, monitor);
		} else if (type == IResource.FILE) {
			return deleteFile((IFile)resource, monitor);			
		}
		return false;
	}
	
	/**
	 * Deletes the provided resource if it is hidden and return true if it was
	 * successfully deleted.
	 * 
	 * @param resource
	 * 			The resource to delete.
	 * 
	 * @return
	 * 			True if the provided resource was hidden and successfully
	 * 			deleted.
	 */
	public static boolean deleteResourceIfHidden(File resource) {
		if (isResourceHidden(resource)) {
			return deleteResource(resource);
		} else {
			return false;
		}
	}
	
	/**
	 * Deletes the provided resource if it is hidden and return true if it was
	 * successfully deleted.
	 * 
	 * @param resource
	 * 			The resource to delete.
	 * 
	 * @return
	 * 			True if the provided resource was hidden and successfully
	 * 			deleted.
	 */
	public static boolean deleteResourceIfHidden(IResource resource, IProgressMonitor monitor) throws CoreException {
		if (isResourceHidden(resource)) {
			return deleteResource(resource, monitor);
		} else {
			return false;
		}
	}
	
	/**
	 * Determines if the provided file is a hidden file.
	 * 
	 * @param resource
	 * 			The file to check.
	 * 
	 * @return
	 * 			True if the provided file is hidden.
	 */
	public static boolean isResourceHidden(File resource) {
		return resource.isHidden();
	}
	
	/**
	 * Determines if the provided file is a hidden file.
	 * 
	 * @param resource
	 * 			The file to check.
	 * 
	 * @return
	 * 			True if the provided file is hidden.
	 */
	public static boolean isResourceHidden(IResource resource) {
		return isResourceHidden(resource.getLocation().toFile());
	}
	
	/**
	 * Returns the contents of the specified file.
	 * @param from The file whose contents will be returned.
	 * @return The contents of the specified file.
	 */
	public static String toString(File from) {
		try {
			return toString(new FileInputStream(from));
		} catch (Exception ignore) {
			// A missing or unreadable file yields "" instead of an exception.
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the contents of the specified file.
	 * @param from The file whose contents will be returned.
	 * @return The contents of the specified file.
	 */
	public static String toString(IFile from) {
		try {
			return toString(from.getContents());
		} catch (Exception ignore) {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the contents of the specified input stream.
	 * @param from The input stream source whose contents will be returned.
	 * @return The contents of the specified input stream.
	 */
	public static String toString(InputStream from) {
		try {
			ByteArrayOutputStream to = new ByteArrayOutputStream();
			copy(from, to);
			// Bytes are decoded with the platform default charset. Any failure returns "", so an
			// unreadable source and an empty one look the same.
			return to.toString();
		} catch (Exception ignore) {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Copies the specified array of files to the specified 'folder' folder.
	 *  
	 * @param files The files to copy to the specified folder.
	 * @param folder The destination folder.
	 */
	public static void copyFiles(File[] files, File folder) {
		copyFiles(files, folder, true);
	}
	
	/**
	 * Copies the specified array of files to the specified 'folder' folder recursively of not.
	 * 
	 * @param files Thes file to copy to the specified folder.
	 * @param folder The destination folder.
	 * @param recursive If the copy should be done recursively or not.
	 */
	public static void copyFiles(File[] files, File folder, boolean recursive) {
		if ((files==null) || (folder==null))
			return;
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				// With recursive false, subdirectories are skipped entirely and not even created
				// at the destination.
				if (recursive)
					copyFiles(file.listFiles(), createFolder(file.getName(), folder), recursive);
			} else {
				try {
					// An existing destination file is overwritten. A failure on one file is
					// ignored and the loop goes on with the rest.
					copyFile(file, getFile(file.getName(), folder));
				} catch (IOException ignore) {}
			}
		}
	}
	
	/**
	 * Copies the specified array of files to the specified 'folder' folder.
	 * Files that already exist in the folder are skipped.
	 *  
	 * @param files The files to copy to the specified folder.
	 * @param folder The destination folder.
	 */
	public static void copyFiles(File[] files, IFolder folder) {
		if ((files==null) || (folder==null))
			return;
		String filename = "";
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Directories are not copied into the IFolder, so this overload is never recursive.
			if (!file.isDirectory()) {
				try {
					filename = file.getName();
					// Existing members are skipped, not overwritten. The check uses the workspace
					// tree, so a file on disk that was never refreshed into the workspace is not
					// found.
					if (folder.findMember(filename) == null) {
						copyFile(file, getFile(file.getName(), folder), null);
					}
				} catch (IOException ioe) {
					// Each failing file shows its own dialog and log entry, and the loop
					// continues.
					com.pridavo.studio.core.CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_FILE_COPY_ERROR,
							ERROR_MSG_FILE_COPY_1 + folder.getFullPath()+ ERROR_MSG_FILE_COPY_2);
					com.pridavo.studio.core.CorePlugin.getDefault().logError(99020, 
							ERROR_MSG_FILE_COPY_1 + folder.getFullPath()+ ERROR_MSG_FILE_COPY_2, ioe);
				}
			}
		}
	}
	
	/**
	 * Copies the specified 'from' file to the 'to' file.
	 * @param from The source file to copy.
	 * @param to The destination file.
	 * @throws FileNotFoundException The given file was not found.
	 * @throws IOException Some kind of problem occured during copy.
	 */
	public static void copyFile(File from, File to) throws FileNotFoundException, IOException {
		FileOutputStream out = new FileOutputStream(to);
		try {
			copyFile(from, out);
		} finally {
			try {out.close();} catch (Exception ignore) {}
		}
	}
	
	/**
	 * Copies the specified 'from' file to the 'to' file.
	 * @param from The source file to copy.
	 * @param to The IFile instance representing the destination.
	 * @param monitor
	 * 			The progress monitor to use.
	 * @throws FileNotFoundException The given file was not found.
	 * @throws IOException Some kind of problem occured during copy.
	 */
	public static void copyFile(File from, IFile to, IProgressMonitor monitor) throws FileNotFoundException, IOException {
		copyFile(from, new IFileOutputStream(to, monitor));
	}
	
	/**
	 * Copies the specified 'from' file to the 'to' file.
	 * @param from The source file to copy.
	 * @param to The destination file.
	 * @throws FileNotFoundException The given file was not found.
	 * @throws IOException Some kind of problem occured during copy.
	 */
	public static void copyFile(File from, OutputStream to) throws FileNotFoundException, IOException {
		copy(new FileInputStream(from), to);
	}
	
	
	/**
	 * Copies the specified 'from' file to the 'to' file.
	 * @param from The source file to copy.
	 * @param to The IFile instance representing the destination.
	 * @param monitor
	 * 			The progress monitor to use.
	 * 
	 * @throws IOException Some kind of problem occured during copy.
	 * @throws CoreException 
	 */
	public static void copyFile(IFile from, IFile to, IProgressMonitor monitor) throws IOException, CoreException {
		copyFile(from, new IFileOutputStream(to, monitor));
	}
	
	

	/**
	 * Copies the specified 'from' file to the 'to' file.
	 * @param from
	 * 		The source file to copy.
	 * 
	 * @param to
	 * 		The destination file.
	 * 
	 * @throws FileNotFoundException
	 * 		The given file was not found.
	 * 		
	 * @throws IOException
	 * 		Some kind of problem occurred during copy.
	 * 		
	 * @throws CoreException 
	 */
	public static void copyFile(IFile from, File to) throws FileNotFoundException, IOException, CoreException {
		FileOutputStream out = new FileOutputStream(to);
		try {
			copyFile(from, out);
		} finally {
			try {out.close();} catch (Exception ignore) {}
		}
	}
	
	/**
	 * Copies the specified 'from' file to the output stream.
	 * @param from The source file to copy.
	 * @param to
	 * 		The destination OutputStream.
	 * 		
	 * @throws IOException Some kind of problem occured during copy.
	 * @throws CoreException 
	 */
	public static void copyFile(IFile from, OutputStream to) throws IOException, CoreException {
		copy(from.getContents(), to);
	}
	
	/**
	 * Explicitly copies the specified 'from' stream to the 'to' stream.
	 * Both streams are closed afterwards.
	 * @param from The source stream.
	 * @param to The destination stream.
	 * @throws IOException Some kind of problem occured during copy.
	 */
	public static void copy(InputStream from, OutputStream to) throws IOException {
		try {
			// Each read can return fewer than 4096 bytes, so only bytes_read bytes are written. A
			// 10000-byte file takes reads of 4096, 4096 and 1808 bytes.
			byte[] buffer = new byte[4096];
			int bytes_read;
			while ((bytes_read = from.read(buffer)) != -1) {
				to.write(buffer, 0, bytes_read);
			}
		} finally {
			// Both streams are closed here whatever happens, so callers hand over ownership of
			// both. Errors while closing are ignored, while read and write errors still propagate
			// after the close.
			try {from.close();} catch (Exception ignore) {}
			try {to.close();} catch (Exception ignore) {}
		}
	}
	
	/**
	 * Strips out any carriage returns from the specified string.
	 * @param stringToModify A string that contains carriage returns that will be removed.
	 * @return String The string parameter without any carriage returns.
	 */
	public static String removeCarriageReturns(String stringToModify) {
		if (stringToModify == null) {
			return null;
		}
		char[] chars = stringToModify.toCharArray();
		// Every '\r' is removed, not only those in CRLF pairs, so "a\r\nb\rc" becomes "a\nbc".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != '\r') {
				buffer.append(chars[i]);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Replaces tabs with five white spaces. If there is a newline character in the string, then
	 * this method returns what comes before the first newline character and an ellipsis.
	 * If a whitespace occurs below the 'preferredMaxLength' threshold, then this method will
	 * return up to the last whitespace before the 'preferredMaxLength' and then append an ellipsis.
	 * If 'preferredMaxLength' is below the max number of characters before a whitespace, then this
	 * method will return everything before the first whitespace and then append an ellipsis.
	 * If the trimmed string already ends with a period, only two more periods are appended.
	 * 
	 * @param stringToModify A string with possible tab characters, new lines, or whitespace of string length > preferredMaxLength.
	 * @param preferredMaxLength A preferred upper limit for the number of characters to include before the ellipsis (unless no
	 * 							 whitespace occurs before the preferredMaxLength, and then the method will return up to the first
	 * 							 whitespace after it).
	 * @return String The string parameter with its tabs replaced with whitespace, if needed.
	 */
	public static String replaceAndTrim(String stringToModify, int preferredMaxLength) {
		if (stringToModify == null) {
			return null;
		}
		// Tabs are expanded before the length check, so each tab counts as five characters toward
		// preferredMaxLength.
		String stringToReturn = stringToModify;
		// Replace any tabs with five whitespaces
		stringToReturn = stringToReturn.replaceAll("\t", "     "); //$NON-NLS-1$ //$NON-NLS-2$
		// Hold a boolean determining if the ellipses should be appended to the string.
		boolean needsElipsis = false;
		// Check if the string needs to be trimmed before the new line.
		int newLineIndex = stringToReturn.indexOf('\n');
		if (newLineIndex != -1) {
			// Only the first line is kept, and the length check below applies to it alone. A '\r'
			// left by a CRLF ending is removed by trim() further down.
			stringToReturn = stringToReturn.substring(0, newLineIndex);
			needsElipsis = true;
		}
		// Check if the string needs to be trimmed past the preferredMaxLength and up until the next space
		if (stringToReturn.length() > preferredMaxLength) {
			// Find the space before length
			int index = -1;
			// Worked example with preferredMaxLength 10: "Hello big world" has spaces at 5 and 9.
			// Both are at or below 10, so the text is cut at 9 and the result is "Hello big...".
			int spaceIndex = -1;
			// The search starts at index -1, so the first indexOf scans from position 0. The loop
			// ends only when no further space exists.
			do {
				index = stringToReturn.indexOf(' ', index+1);
				// Once a space past the limit has been taken, later spaces change nothing. For
				// example, "Supercalifragilistic word" with limit 5 becomes
				// "Supercalifragilistic...".
				if (index != -1) {
					// A space exactly at preferredMaxLength still counts as before the limit.
					if (index <= preferredMaxLength) {
						// Keep track of the last index before preferredMaxLength
						spaceIndex = index;
					} else if (spaceIndex == -1) {
						// If no spaces occur before the preferredMaxLength, then go to the first space after it.
						spaceIndex = index;
					}
				}
				// If the index is no longer valid, then set the string and break
				if (index == -1) {
					// A string longer than the limit that has no space at all is returned uncut,
					// and this step adds no ellipsis.
					if (spaceIndex != -1) {
						stringToReturn = stringToReturn.substring(0, spaceIndex);
						needsElipsis = true;
					}
					break;
				}
			} while (true);
		}
		// Trim leading and trailing whitespaces
		stringToReturn = stringToReturn.trim();
		// Check if last character is a period
		if (needsElipsis) {
			// A string that already ends in '.' gets two more, so the result always ends with
			// exactly three periods.
			if (stringToReturn.endsWith(".")) { //$NON-NLS-1$
				stringToReturn += ".."; //$NON-NLS-1$
			} else {
				stringToReturn += "..."; //$NON-NLS-1$
			}
		}
		return stringToReturn;
	}
	
	/**
	 * Returns the Audium home directory for the current audium installation.
	 * 
	 * @return
	 *  
	 * The Audium home directory.
	 */
	public static String getAudiumHome() {
		// Lookup order is the environment variable, then the Audium.Home system property, then the
		// folder inside the debug runtime plugin.
		String myAudiumHome = getEnvVar(AUDIUM_HOME_ENV_VAR);
		if (myAudiumHome == null) {
			String audiumHomeProp = System.getProperty(AUDIUM_HOME_SYS_PROP);
			if (audiumHomeProp != null) {
				myAudiumHome = audiumHomeProp;
			} else {
			   myAudiumHome = getAudiumHomeFromDebugRuntimePlugin();
			}
		}
		return (myAudiumHome);	
	}
	
	/**
	 * Returns the absolute path of the AUDIUM_HOME folder in the debug
	 * runtime plugin.
	 *
	 * @return
	 * 		The absolute path of the AUDIUM_HOME folder in the debug runtime plugin.
	 */
	private static String getAudiumHomeFromDebugRuntimePlugin() {
		return getFileInPlugin(AUDIUM_HOME).getAbsolutePath();
	}
	
	/**
	 * Returns the specified file in the debug runtime plugin.
	 *
	 * @param fileName
	 * 		The file to look for in the debug runtime plugin.
	 *
	 * @return
	 * 		The specified file in the debug runtime plugin, or null if it could
	 * 		not be resolved.
	 */
	private static File getFileInPlugin(String fileName) {
		try {
			// The file name is resolved against the root entry of the debug runtime bundle.
			URL installURL = new URL(Platform.getBundle(DEBUG_RUNTIME_PLUGIN_ID).getEntry("/"), fileName); //$NON-NLS-1$
			// Converting to a file URL extracts the entry to a local file if the bundle is packed.
			URL localURL = FileLocator.toFileURL(installURL);
			return new File(localURL.getFile());
		} catch (IOException ioe) {
			return null;
		}

	}
	
	
	/**
	 * Returns the value of the specified Enviroment Variable.
	 *
	 * @param aEnvVar
	 * 		The enviroment variable to look for.
	 * @return
	 * 		The value of the specified Environment Variable.
	 */
	private static String getEnvVar(String aEnvVar) {
		InputStreamReader isReader = null;
		BufferedReader bufReader = null;
		Process p = null;

		try {
			String strLine = "";
			String strVar;
			String strVal;
		    int eqPos = 0;
			String[] cmd = getCmd();
			// Each call starts a child process that lists the environment and parses its output.
			p = Runtime.getRuntime().exec (cmd);
			isReader = new InputStreamReader(p.getInputStream());
		    bufReader = new BufferedReader(isReader);

		    while ((strLine = bufReader.readLine()) != null) {
		    	eqPos = strLine.indexOf("=");
		        // eqPos > 0 skips lines without '=' and lines that start with '='.
		        if (eqPos > 0) {
		            strVar = strLine.substring(0, eqPos);
		            // The name comparison is case-sensitive, and the first matching line wins.
		            if (strVar.equals(aEnvVar)) {
		            	// The value is everything after the first '=', so "AUDIUM_HOME=C:\a=b"
		            	// yields "C:\a=b". A multi-line value keeps only its first line.
		            	strVal = strLine.substring(eqPos + 1);
		            	return (strVal);
		            }
		        }

		    }
		} catch (IOException exception) {
			return (null);
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException ioe) {
					// problem closing, so just return
				}
			}
			if (p != null) {
				try {p.getErrorStream().close();} catch (IOException ignore) {}
				try {p.getOutputStream().close();} catch (IOException ignore) {}
				p.destroy();
			}
		}
		return (null);
	}
	
	/**
	* Check if the current operating system is Windows.
	*/
	private static boolean isWindowsOS( ) {
		String osName = System.getProperty( "os.name" );
		// Locale.ENGLISH keeps lower-casing independent of the user's locale. In Turkish,
		// "WINDOWS" would lower-case to a dotless i and fail the match.
		if( osName != null && osName.toLowerCase(Locale.ENGLISH).indexOf("windows") != -1)
			return true;
		return false;
	}
	
	private static BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

	public static synchronized boolean offerObjectIntoQueue(Object e) {
		// The queue is unbounded, so offer returns false only at Integer.MAX_VALUE entries.
		return queue.offer(e);
	}

	public static synchronized Object takeObjectFromQueue() {
		// Does not block. It returns null when the queue is empty.
		return queue.poll();
	}
	
	public static synchronized Object takeObjectFromQueue(Object e) {
		// Returns a Boolean telling whether e was found and removed, not the element itself.
		return queue.remove(e);
	}

	public static int sizeOfQueue() {
		// Reads the count without taking the class lock, so the value may change right after it is
		// returned.
		return queue.size();
	}
	/**
	 * Returns the command that lists the environment variables on the
	 * current operating system.
	 * 
	 * @return
	 * 		The environment listing command.
	 */
	private static String[] getCmd(){
		String[] cmd;
		if( isWindowsOS() ) {
			cmd = new String[]{"cmd.exe", "/c", "set"};
		} else {
			// Assume unix.
			cmd = new String[]{"env"};
		}
		return cmd;
	}

	/**
	 * Utility class that collects the EditorReferences of all pages of the
	 * active workbench window. It has to be run on the Display thread.
	 */
	private static class AsyncThread extends Thread {
		/**
		 * Never started as a thread. It runs only as a Runnable through syncExec on the UI thread,
		 * which the workbench window access requires.
		 */
		private List<IEditorReference> editorReferences = new ArrayList<IEditorReference>();

		public IEditorReference[] getEditorReferences() {
			IEditorReference[] refs = new IEditorReference[0];
			return editorReferences.toArray(refs);
		}

		@Override
		public void run() {
			// Only pages of the active workbench window are included.
			for (IWorkbenchPage page : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()) {
				IEditorReference[] editors = page.getEditorReferences();
				if (editors != null && editors.length != 0)
					editorReferences.addAll(Arrays.asList(editors));
			}
		}
	}

	/**
	 * Convenience method that returns all loaded EditorReferences.
	 * 
	 * @return
	 * 		Returns all loaded EditorReferences.
	 */
	public static IEditorReference[] getAllOpenEditorReferences() {
		// Runs the fetch synchronously on the display thread.
		AsyncThread pagesFetchThread = new AsyncThread();
		// syncExec blocks until run() finishes, so the references list is complete when read on
		// the next line.
		Display.getDefault().syncExec(pagesFetchThread);
		return pagesFetchThread.getEditorReferences();
	}
	
	
	public static IWorkbenchPart getViewPartByPartName(String partName,boolean restore) {
		class AsyncRunThread implements Runnable {
			
			private IWorkbenchPart workbenchPart = null;

			public IWorkbenchPart getViewPart() {
				return workbenchPart;
			}

			public void run() {
				IViewReference[] viewReferences =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.getViewReferences();
				for(IViewReference ref : viewReferences) {
					// Matches on the displayed part name, not the view id, and only the first
					// match is used.
					if(ref.getPartName().equals(partName)) {
						// With restore true, a view that has not been created yet is instantiated.
						// It returns null if no view matches.
						workbenchPart = ref.getPart(restore);
						return;
					}
				}
			}
		}
		AsyncRunThread task = new AsyncRunThread();
		Display.getDefault().syncExec(task);
		return task.getViewPart();
	}
	
	/**
	 * Looks up an Element by application, subflow and element name among the
	 * open editors. The first matching flow is used.
	 * Note: If the subflowName is null, empty or 'main', then the main flow is used.
	 * 
	 * @param applicationName
	 * 			The application that encompasses the flow containing the Element instance.
	 * @param subflowName
	 * 			The name of the subflow containing the element (or else null or 'main' for the main flow).
	 * @param elementName
	 * 			The name of the Element instance.
	 * 
	 * @return
	 * 		This returns the first instance of the Element that matches the path, or null if it doesn't exist.
	 */
	public static Element getElementByAppSubflowElementName(String applicationName,
			String subflowName, String elementName) {
		CallflowReference ref = null;
		Element e = null;

		IEditorReference[] editorRefs = BuilderResources
				.getAllOpenEditorReferences();
		if (editorRefs == null)
			return null;

		boolean isSubflow = isValidSubflow(subflowName);
		for (IEditorReference editorRef : editorRefs) {
			// Passing true restores every open editor so that its adapter can be asked, which may
			// instantiate editors not yet loaded.
			IEditorPart part = editorRef.getEditor(true);
			String appName = getAppNameByEditorPart(part);	
			// Only the first editor of the application whose flow matches is used. Later editors
			// are not searched.
			if (appName.equals(applicationName)) {
				CallflowReference callflowRef = (CallflowReference) part
						.getAdapter(CallflowReference.class);
				if (callflowRef == null)
					continue;
				if (isSubflow)
					ref = returnReferenceIfSubflowNameMatches(callflowRef,
							subflowName);
				else
					ref = returnReferenceIfMainflow(callflowRef);
				// Stops at the first matching flow. If none matches, null is returned without
				// looking up the element.
				if (ref != null)
					break;
			}
		}
		if (ref != null)
			e = ref.getElementByName(elementName);
		return e;
	}
	
	private static String getAppNameByEditorPart(IEditorPart part) {
		if (!(part.getEditorInput() instanceof IFileEditorInput))
			return "";
		return ((IFileEditorInput)part.getEditorInput()).getFile().getProject().getName();
	}
	
	private static boolean isValidSubflow(String subflowName) {
		// "main" is compared exactly, so "Main" is treated as a subflow name.
		return subflowName != null && !subflowName.isEmpty() && !subflowName.equals("main");
	}

	private static CallflowReference returnReferenceIfMainflow(
			CallflowReference callflowRef) {
		if (callflowRef.getCallflowType() == CallflowReference.FlowType.MAIN_FLOW) {
			return callflowRef;
		}
		return null;
	}

	private static CallflowReference returnReferenceIfSubflowNameMatches(
			CallflowReference callflowRef, String subflowName) {
		if (callflowRef.getCallflowType() == CallflowReference.FlowType.SUB_FLOW
				&& callflowRef.getSubflowName().equals(subflowName))
			return callflowRef;
		return null;
	}
}
