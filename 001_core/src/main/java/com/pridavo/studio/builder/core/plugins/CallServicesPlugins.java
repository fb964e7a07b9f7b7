package com.pridavo.studio.builder.core.plugins;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.build.IProjectBuilder;
import com.pridavo.studio.builder.core.model.plugins.CallServicesPluginModel;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This class manages the call services plug-ins that are installed.
 *
 */
public class CallServicesPlugins
	{

	public static final String CALL_SERVICES_EXTENSION_POINT_ID = "callServices";
	private static final String CALL_SERVICES_TAG = "callServices";
	private static final String CALL_SERVICES_VERSION_ATTR = "version";
	private static final String CALL_SERVICES_DISPLAY_NAME_ATTR = "displayName";
	private static final String CALL_SERVICES_PROJECT_BUILDER_ATTR = "projectBuilder";
	private static final String CALL_SERVICES_ERROR_MSG = "There are no Call Services plug-ins installed. At least one Call Services plug-in is required.";
	
	private static CallServicesPlugins instance = null;
	/**
	 * This stays null until initialize() runs, so the static getters return an empty array or null
	 * before that.
	 */
	private static Map<String, CallServicesPluginModel> callServicesPlugins = null;
	
	/**
	 * Private constructor.
	 */
	private CallServicesPlugins()
		{
		}
		
	/**
	 * Gets an initialized instance of the CallServicesPlugins object.
	 *
	 * @return the CallServicesPlugins object instance.
	 */
	public static CallServicesPlugins getInstance()
		{
		// Creating the instance loads nothing; initialize() must be called separately to fill the
		// map.
		if(instance == null)
			{
			instance = new CallServicesPlugins();
			}
		return instance;
		}
		
	/**
	 * Get the list of available call services plug-ins.
	 *
	 */
	public static CallServicesPluginModel[] getCallServicesPlugins()
		{
		if(callServicesPlugins != null)
			{
			// Plug-ins come back in the TreeMap's case-sensitive version order.
			return (CallServicesPluginModel[])callServicesPlugins.values().toArray(new CallServicesPluginModel[callServicesPlugins.size()]);
			}
		return new CallServicesPluginModel[0];
		}
		
	/**
	 * Get the call services plug-in for the given version.
	 *
	 * @param	version the call services version property.
	 * @return	the call services plug-in or null if none.
	 */
	public static CallServicesPluginModel getCallServicesPlugin(String version)
		{
		CallServicesPluginModel plugin = null;
		
		if(callServicesPlugins != null)
			{
			// Once the map is loaded, a null version makes the TreeMap throw NullPointerException.
			plugin = (CallServicesPluginModel)callServicesPlugins.get(version);
			if(plugin != null)
				{
				return plugin;
				}
			}
		return null;
		}

	/**
	 * Get the call services plug-in display name.
	 *
	 * @param	version the call services version property.
	 * @return call services plug-in display name or null if none.
	 */
	public static String getCallServicesPluginDisplayName(String version)
		{
		CallServicesPluginModel plugin = getCallServicesPlugin(version);
		if(plugin != null)
			{
			return plugin.getDisplayName();
			}
		else
			{
			return null;
			}
		}

	/**
	 * Initialize a list of available call services plug-ins.
	 *
	 * @exception AudiumException thrown if the list of call services plug-ins is
	 * empty.
	 */
	public void initialize() throws AudiumException
		{
		// The map is replaced as a whole. If it is empty it stays assigned after the throw, so the
		// getters see no plug-ins.
		callServicesPlugins = loadCallServicesPlugins();
		if(callServicesPlugins.isEmpty())
			{
			throw new AudiumException(CALL_SERVICES_ERROR_MSG);
			}
		}
			
	/**
	 * Load the list of call services plug-in models.
	 *
	 * @return a map containing CallServicesPluginModel objects mapped
	 * by call services version (case sensitive).
	 */
	private Map<String, CallServicesPluginModel> loadCallServicesPlugins()
		{
		TreeMap<String, CallServicesPluginModel> callServicesMap = new TreeMap<String, CallServicesPluginModel>();
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("com.pridavo.studio.builder.core", 
			CALL_SERVICES_EXTENSION_POINT_ID);
		IExtension[] extensions = extensionPoint.getExtensions();

		IExtension extension = null;
		IConfigurationElement configurationElement = null;
		IConfigurationElement configurationElements[] = null;
		CallServicesPluginModel pluginModel = null;
		String version = null;
		String displayName = null;
		Object projectBuilder = null;
		String extensionPath = null;
		Bundle extensionBundle = null;
		File parentDir = null;
		File versionDir = null;

		for(int x=0; x<extensions.length; x++)
			{
			extension = extensions[x];
			// This is reset for each extension so an earlier model is not added again under this
			// extension.
			pluginModel = null;
			configurationElements = extension.getConfigurationElements();
			for(int y=0; y<configurationElements.length; y++)
				{
				configurationElement = configurationElements[y];
				if(CALL_SERVICES_TAG.equals(configurationElement.getName()))
					{
					version = configurationElement.getAttribute(CALL_SERVICES_VERSION_ATTR);
					displayName = configurationElement.getAttribute(CALL_SERVICES_DISPLAY_NAME_ATTR);

					try 
						{
						// Any failure to create the builder counts as a missing builder, and the
						// extension is then dropped after the trace is printed.
						projectBuilder = configurationElement.createExecutableExtension(CALL_SERVICES_PROJECT_BUILDER_ATTR);
						}
					catch(Exception e)
						{
						e.printStackTrace();
						projectBuilder = null;
						}

					// The instanceof test already rules out null. All three values are required
					// for a model to be built.
					if(version != null && displayName != null && projectBuilder != null && projectBuilder instanceof IProjectBuilder)
						{
						pluginModel = new CallServicesPluginModel(version, displayName, (IProjectBuilder)projectBuilder);
						}
					// Only the first callServices element of an extension is used, even when it is
					// incomplete.
					break;
					}
				}
			if(pluginModel != null)
				{
				// get the default_settings of this call services plugin for its version
				try {
					// The settings path is <bundle root>/default_settings/<version>. If resolving
					// it fails, the trace is printed and the plug-in is still registered with no
					// path set.
					extensionBundle = Platform.getBundle(extension.getNamespace());
					extensionPath = Platform.resolve(extensionBundle.getEntry("/")).getFile();
					parentDir = BuilderResources.getFile("default_settings", extensionPath);
					versionDir = BuilderResources.getFile(version, parentDir);
					pluginModel.setDefaultSettingsPath(versionDir.getAbsolutePath());			
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// When two extensions declare the same version, the one returned later by the
				// registry replaces the earlier one.
				callServicesMap.put(version, pluginModel);
				}
			}
		return callServicesMap;
		}
}
