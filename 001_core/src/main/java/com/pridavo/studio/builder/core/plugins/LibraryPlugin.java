package com.pridavo.studio.builder.core.plugins;

import com.audium.core.util.ClassLoadUtil;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This class uses the Equinox registry to load plugins via the extension registries.
 * to obtain the location of the actual jars or plugins in a lifecycle managed manner.
 */
public class LibraryPlugin
{
	/** the ID of the extension point elements */
	public static final String ELEMENTS_EXTENSION_POINT_ID = "elements";

	/** the ID of the extension point gateways */
	public static final String GATEWAY_ADAPTERS_EXTENSION_POINT_ID = "gatewayAdapters";

	/** the ID of the extension point say it smart plugins*/
	public static final String SAY_IT_SMART_PLUGINS_EXTENSION_POINT_ID = "sayItSmartPlugins";

	/** the ID of the extension point element group templates */
	public static final String ELEMENT_GROUP_TEMPLATES_EXTENSION_POINT_ID = "elementGroupTemplates";

	/** the ID of the extension point subdialog start element classes */
	public static final String SUBDIALOG_START_ELEMENT_EXTENSION_POINT_ID = "subdialogStartElement";

	/** the ID of the extension point subdialog return element classes */
	public static final String SUBDIALOG_RETURN_ELEMENT_EXTENSION_POINT_ID = "subdialogReturnElement";

	/** the ID of the extension point subdialog invoke element class */
	private static final String SUBDIALOG_INVOKE_ELEMENT_EXTENSION_POINT_ID = "subdialogInvokeElement";

	/** the gateways project folder */
	private static final String GATEWAYS_FOLDER = "gateways";

	/** the xml tag name used for defining a subdialog element class */
	private static final String SUBDIALOG_ELEMENT_TAG = "element";

	/** the attribute in the subdialogStartElement/subdialogReturnElement extension point that defines the element name*/
	private static final String SUBDIALOG_ELEMENT_NAME_ATTR = "name";

	/** the attribute in the subdialogStartElement/subdialogReturnElement extension point that defines the element class name*/
	private static final String SUBDIALOG_ELEMENT_CLASS_ATTR = "class";

	/** the one and only instance of this class */
	private static LibraryPlugin instance = null;

	/** our registered elements, gateways, and say it smart plugins */
	private List extensionURLs;
	private List extensionElements;
	private List extensionGatewayAdapters;
	private List extensionSayItSmartPlugins;
	private List extensionElementGroupTemplates;
	private HashMap extensionSubdialogStartElements;
	private HashMap extensionSubdialogReturnElements;
	private List localURLs;
	private List localElements;
	private List localGatewayAdapters;
	private List localSayItSmartPlugins;
	private List localElementGroupTemplates;
	private HashMap localSubdialogStartElements;
	private HashMap localSubdialogReturnElements;
	private List allLibraryURLs;
	private List allElements;
	private List allGatewayAdapters;
	private List allSayItSmartPlugins;
	private List allElementGroupTemplates;
	private HashMap allSubdialogStartElements;
	private HashMap allSubdialogReturnElements;

    /** hashmap of subdialog invoke elements in the extension registry, mapping the "name" attribute
     * to the element class name.
     */
    private HashMap<String, String> extensionSubdialogInvokeElements;


    /** hashmap of subdialog invoke elements in the local project */
    private HashMap<String, String> localSubdialogInvokeElements;

    /** all hashmap of subdialog invoke elements */
    private HashMap<String, String> allSubdialogInvokeElements;

    /**
	 * the private default constructor
	 */
	private LibraryPlugin()
	{
	}

	/**
	 * Get the one and only instance of this class.
	 * 
	 * @return the instance
	 */
	public static LibraryPlugin getInstance()
	{
		// Created on the first call; every later call returns this same object, so all callers
		// share one set of lists.
		if (instance == null)
		{
			instance = new LibraryPlugin();
		}
		return instance;
	}

	/**
	 * Initialize the resources based on the plugin extensions, for standalone mode.
	 */
	public void initialize()
	{
		// Same as updateGlobal: reloads every extension point and, because the project path is
		// null, drops the local URLs, elements and say it smart plugins.
		updateGlobal();
	}

	/**
	 * Initialize the resources based on the referenced project.
	 * 
	 * @param location the project location
	 */
	public void initialize(String location)
	{
		// Only the extension lists are replaced here. Local lists and subdialog maps keep whatever
		// an earlier update left; the merged gateway adapter and template lists are rebuilt below,
		// while the merged element and plugin lists are not.
		extensionURLs = new ArrayList();
		extensionElements = new ArrayList();
		extensionGatewayAdapters = new ArrayList();
		extensionSayItSmartPlugins = new ArrayList();
		extensionElementGroupTemplates = new ArrayList();

		// Elements and say it smart plugins both add the class paths of the same location, so the
		// same URLs appear twice in extensionURLs; nothing removes duplicates.
		loadElements(location, extensionURLs, extensionElements);
		loadGatewayAdapters(location, extensionURLs, extensionGatewayAdapters);
		loadSayItSmartPlugins(location, extensionURLs, extensionSayItSmartPlugins);
		loadElementGroupTemplates(location, extensionElementGroupTemplates);
		updateGatewayAdapters(false, location);
		updateElementGroupTemplates(false, location);

		// Rebuilds allLibraryURLs from the new extension list plus the current local list.
		updateLibraryURLs();
	}

	/**
	 * Get all the library urls for the global plu-in context.
	 * 
	 * @return the global library urls
	 */
	public URL[] getGlobalLibraryURLs()
	{
		// Null before any initialize or update has run; callers get an empty array instead of
		// null.
		if (extensionURLs == null || extensionURLs.size() == 0)
		{
			return new URL[0];
		}
		else
		{
			// toArray copies into a new array, so changes by the caller do not reach the stored
			// list.
			return (URL[]) extensionURLs.toArray(new URL[extensionURLs.size()]);
		}
	}

	/**
	 * Get all the library urls for the local project.
	 * 
	 * @return the local library urls
	 */
	public URL[] getLocalLibraryURLs()
	{
		if (localURLs == null || localURLs.size() == 0)
		{
			return new URL[0];
		}
		else
		{
			return (URL[]) localURLs.toArray(new URL[localURLs.size()]);
		}
	}

	/**
	 * Get the global registered elements.
	 * 
	 * @return the global elements
	 */
	public String[] getGlobalElements()
	{
		if (extensionElements == null || extensionElements.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) extensionElements.toArray(new String[extensionElements.size()]);
		}
	}

	/**
	 * Get the local project elements.
	 * 
	 * @return the local elements
	 */
	public String[] getLocalElements()
	{
		if (localElements == null || localElements.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) localElements.toArray(new String[localElements.size()]);
		}
	}

	/**
	 * Get all the gateway adapters for global and local contexts.
	 * 
	 * @return the gateway adapters
	 */
	public String[] getAllGatewayAdapters()
	{
		if (allGatewayAdapters == null || allGatewayAdapters.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) allGatewayAdapters.toArray(new String[allGatewayAdapters.size()]);
		}
	}

	/**
	 * Get the global registered say it smart plugins.
	 * 
	 * @return the global say it smart plugins
	 */
	public String[] getGlobalSayItSmartPlugins()
	{
		if (extensionSayItSmartPlugins == null || extensionSayItSmartPlugins.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) extensionSayItSmartPlugins.toArray(new String[extensionSayItSmartPlugins.size()]);
		}
	}

	/**
	 * Get the local project say it smart plugins.
	 * 
	 * @return the local say it smart plugins
	 */
	public String[] getLocalSayItSmartPlugins()
	{
		if (localSayItSmartPlugins == null || localSayItSmartPlugins.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) localSayItSmartPlugins.toArray(new String[localSayItSmartPlugins.size()]);
		}
	}

	/**
	 * Get all the element group templates for the global and local contexts.
	 * 
	 * @return the element group templates
	 */
	public String[] getAllElementGroupTemplates()
	{
		if (allElementGroupTemplates == null || allElementGroupTemplates.size() == 0)
		{
			return new String[0];
		}
		else
		{
			return (String[]) allElementGroupTemplates.toArray(new String[allElementGroupTemplates.size()]);
		}
	}

	/**
	 * Get all the subdialog start elements for the global and local contexts.
	 * 
	 * @return a map of the subdialog elements
	 */
	public Map getAllSubdialogStartElements()
	{
		if (allSubdialogStartElements == null || allSubdialogStartElements.size() == 0)
		{
			// Collections.EMPTY_MAP is immutable, so a caller that adds to the result fails with
			// UnsupportedOperationException in the empty case but not otherwise.
			return Collections.EMPTY_MAP;
		}
		else
		{
			// Shallow copy: callers can change the returned map without touching the stored one,
			// while the key and class name strings are shared.
			return (Map) allSubdialogStartElements.clone();
		}
	}

	/**
	 * Get all the subdialog return elements for the global and local contexts.
	 * 
	 * @return a map of the subdialog return elements
	 */
	public Map getAllSubdialogReturnElements()
	{
		if (allSubdialogReturnElements == null || allSubdialogReturnElements.size() == 0)
		{
			return Collections.EMPTY_MAP;
		}
		else
		{
			return (Map) allSubdialogReturnElements.clone();
		}
	}

    /**
	 * Get all the subdialog invoke elements for the global and local contexts.
	 *
	 * @return a map of the subdialog invoke elements
	 */
	public Map getAllSubdialogInvokeElements()
	{
		if (allSubdialogInvokeElements == null || allSubdialogInvokeElements.size() == 0)
		{
			return Collections.EMPTY_MAP;
		}
		else
		{
			return (Map) allSubdialogInvokeElements.clone();
		}
	}

    /**
	 * Update the global registry context.
	 */
	public void updateGlobal()
	{
		update(true, null);
	}

	/**
	 * Update the local context based on the specified project.
	 * 
	 * @param localPath the path to the project
	 */
	public void updateLocal(String localPath)
	{
		// Leaves the global lists as they are and reloads only the project's lists before merging.
		update(false, localPath);
	}

	/**
	 * Update the lists with the specified arguments.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void update(boolean global, String localPath)
	{
		// Must run before the loaders below. They append class path URLs into extensionURLs and
		// localURLs, so those lists have to exist and be fresh, or URLs from an earlier update
		// would pile up.
		initLibraryURLs(global, localPath);
		updateElements(global, localPath);
		updateGatewayAdapters(global, localPath);
		updateSayItSmartPlugins(global, localPath);
		updateElementGroupTemplates(global, localPath);
		updateSubdialogStartElements(global, localPath);
		updateSubdialogReturnElements(global, localPath);
		updateSubdialogInvokeElements(global, localPath);
		// Must run last, after every loader has added its class paths; a merge done earlier would
		// miss them.
		updateLibraryURLs();
	}

	/**
	 * Init the url lists.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void initLibraryURLs(boolean global, String localPath)
	{
		if (global)
		{
			extensionURLs = new ArrayList();
		}
		// With global false, extensionURLs is left as is, so a local refresh keeps the previous
		// global class paths. A null path drops the local list, and the merged list then holds
		// only global URLs.
		if (localPath == null)
		{
			localURLs = null;
		}
		else
		{
			localURLs = new ArrayList();
		}
	}

	/**
	 * Combines the library urls lists for the global and local contexts.
	 */
	public void updateLibraryURLs()
	{
		allLibraryURLs = new ArrayList();
		if (extensionURLs != null)
		{
			allLibraryURLs.addAll(extensionURLs);
		}
		if (localURLs != null)
		{
			allLibraryURLs.addAll(localURLs);
		}
	}

	/**
	 * Update the elements lists for the specified context.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateElements(boolean global, String localPath)
	{
		if (global)
		{
			extensionElements = new ArrayList();
			loadAllExtensions(ELEMENTS_EXTENSION_POINT_ID);
		}
		// Without a project path the local elements are dropped, so allElements holds only the
		// global ones.
		if (localPath == null)
		{
			localElements = null;
		}
		else
		{
			localElements = new ArrayList();
			loadElements(localPath, localURLs, localElements);
		}
		allElements = new ArrayList();
		// Global entries come first, then local ones; duplicates are kept.
		if (extensionElements != null)
		{
			allElements.addAll(extensionElements);
		}
		if (localElements != null)
		{
			allElements.addAll(localElements);
		}
	}

	/**
	 * Update the gateway context elements lists.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateGatewayAdapters(boolean global, String localPath)
	{
		if (global)
		{
			extensionGatewayAdapters = new ArrayList();
			loadAllExtensions(GATEWAY_ADAPTERS_EXTENSION_POINT_ID);
		}
		// Only the global side is reloaded; localGatewayAdapters is merged as it stands, since no
		// local path is loaded here.
		allGatewayAdapters = new ArrayList();
		if (extensionGatewayAdapters != null)
		{
			allGatewayAdapters.addAll(extensionGatewayAdapters);
		}
		if (localGatewayAdapters != null)
		{
			allGatewayAdapters.addAll(localGatewayAdapters);
		}
	}

	/**
	 * Update the say it smart context elements lists.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateSayItSmartPlugins(boolean global, String localPath)
	{
		if (global)
		{
			extensionSayItSmartPlugins = new ArrayList();
			loadAllExtensions(SAY_IT_SMART_PLUGINS_EXTENSION_POINT_ID);
		}
		if (localPath == null)
		{
			localSayItSmartPlugins = null;
		}
		else
		{
			localSayItSmartPlugins = new ArrayList();
			loadSayItSmartPlugins(localPath, localURLs, localSayItSmartPlugins);
		}
		allSayItSmartPlugins = new ArrayList();
		if (extensionSayItSmartPlugins != null)
		{
			allSayItSmartPlugins.addAll(extensionSayItSmartPlugins);
		}
		if (localSayItSmartPlugins != null)
		{
			allSayItSmartPlugins.addAll(localSayItSmartPlugins);
		}
	}

	/**
	 * Update the element group templates context elements lists.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateElementGroupTemplates(boolean global, String localPath)
	{
		if (global)
		{
			extensionElementGroupTemplates = new ArrayList();
			loadAllExtensions(ELEMENT_GROUP_TEMPLATES_EXTENSION_POINT_ID);
		}
		allElementGroupTemplates = new ArrayList();
		if (extensionElementGroupTemplates != null)
		{
			allElementGroupTemplates.addAll(extensionElementGroupTemplates);
		}
		if (localElementGroupTemplates != null)
		{
			allElementGroupTemplates.addAll(localElementGroupTemplates);
		}
	}

	/**
	 * Update the subdialog start elements context elements lists.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateSubdialogStartElements(boolean global, String localPath)
	{
		if (global)
		{
			extensionSubdialogStartElements = new HashMap();
			loadAllExtensions(SUBDIALOG_START_ELEMENT_EXTENSION_POINT_ID);
		}
		allSubdialogStartElements = new HashMap();
		if (extensionSubdialogStartElements != null)
		{
			allSubdialogStartElements.putAll(extensionSubdialogStartElements);
		}
		if (localSubdialogStartElements != null)
		{
			// Local entries are put after global ones, so a local start element with the same name
			// replaces the global class name.
			allSubdialogStartElements.putAll(localSubdialogStartElements);
		}
	}

	/**
	 * Update the subdialog return element context elements list.
	 * 
	 * @param global true for the global context
	 * @param localPath the path to the project
	 */
	public void updateSubdialogReturnElements(boolean global, String localPath)
	{
		if (global)
		{
			extensionSubdialogReturnElements = new HashMap();
			loadAllExtensions(SUBDIALOG_RETURN_ELEMENT_EXTENSION_POINT_ID);
		}
		allSubdialogReturnElements = new HashMap();
		if (extensionSubdialogReturnElements != null)
		{
			allSubdialogReturnElements.putAll(extensionSubdialogReturnElements);
		}
		if (localSubdialogReturnElements != null)
		{
			// Local entries win over global ones with the same name.
			allSubdialogReturnElements.putAll(localSubdialogReturnElements);
		}
	}

	/**
	 * Update the subdialog invoke element context element list.
	 *
	 * @param global true for the global context.
	 * @param localPath the path to the project
	 */
	private void updateSubdialogInvokeElements(boolean global, String localPath)
	{
		if (global)
		{
			// Initial capacity 1; the map grows if more names are registered.
			extensionSubdialogInvokeElements = new HashMap(1);
			loadAllExtensions(SUBDIALOG_INVOKE_ELEMENT_EXTENSION_POINT_ID);
		}
		allSubdialogInvokeElements = new HashMap(1);
		if (extensionSubdialogInvokeElements != null)
		{
			allSubdialogInvokeElements.putAll(extensionSubdialogInvokeElements);
		}
		if (localSubdialogInvokeElements != null)
		{
			// Local entries win over global ones with the same name.
			allSubdialogInvokeElements.putAll(localSubdialogInvokeElements);
		}
	}

	/**
	 * Load all the extensions for the extension point from the registry.
	 * 
	 * @param extensionID the extension ID
	 */
	private void loadAllExtensions(String extensionID)
	{
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();

		// Extension points are looked up under this plug-in's namespace, and each contributing
		// extension is loaded in turn.
		IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("com.pridavo.studio.builder.core", extensionID);
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++)
		{
			loadExtension(extensionID, extensions[i]);
		}
	}

	/**
	 * Load the actual extension into the lists.
	 * 
	 * @param extensionID the extension id
	 * @param extension the extension to load
	 */
	private void loadExtension(String extensionID, IExtension extension)
	{
		// An exception from one extension is swallowed so the remaining extensions still load. The
		// lists keep whatever that extension added before the failure, such as its class paths.
		try
		{
			// check if elements extension
			if (ELEMENTS_EXTENSION_POINT_ID.equals(extensionID))
			{
				// The contributing bundle's root entry is resolved to a file URL, and the path
				// part of that URL is the location scanned for classes.
				Bundle extensionBundle = Platform.getBundle(extension.getNamespace());
				String extensionPath = Platform.resolve(extensionBundle.getEntry("/")).getFile();
				loadElements(extensionPath, extensionURLs, extensionElements);
			}

			// check if gateway adapters extension
			else if (GATEWAY_ADAPTERS_EXTENSION_POINT_ID.equals(extensionID))
			{
				Bundle extensionBundle = Platform.getBundle(extension.getNamespace());
				String extensionPath = Platform.resolve(extensionBundle.getEntry("/")).getFile();
				loadGatewayAdapters(extensionPath, extensionURLs, extensionGatewayAdapters);
			}

			// check if say it smart plugins extension
			else if (SAY_IT_SMART_PLUGINS_EXTENSION_POINT_ID.equals(extensionID))
			{
				Bundle extensionBundle = Platform.getBundle(extension.getNamespace());
				String extensionPath = Platform.resolve(extensionBundle.getEntry("/")).getFile();
				loadSayItSmartPlugins(extensionPath, extensionURLs, extensionSayItSmartPlugins);
			}

			// check if element group templates extension
			else if (ELEMENT_GROUP_TEMPLATES_EXTENSION_POINT_ID.equals(extensionID))
			{
				Bundle extensionBundle = Platform.getBundle(extension.getNamespace());
				String extensionPath = Platform.resolve(extensionBundle.getEntry("/")).getFile();
				loadElementGroupTemplates(extensionPath, extensionElementGroupTemplates);
			}
			else if (SUBDIALOG_START_ELEMENT_EXTENSION_POINT_ID.equals(extensionID))
			{
				String name = null;
				String clazz = null;
				IConfigurationElement configurationElement = null;

				IConfigurationElement[] configurationElements = extension.getConfigurationElements();
				for (int i = 0; i < configurationElements.length; i++)
				{
					configurationElement = configurationElements[i];
					// Only the first "element" tag of an extension counts. The method returns
					// right after it, even when its name or class attribute is missing, so later
					// tags in the same extension are ignored.
					if (SUBDIALOG_ELEMENT_TAG.equals(configurationElement.getName()))
					{
						name = configurationElement.getAttribute(SUBDIALOG_ELEMENT_NAME_ATTR);
						clazz = configurationElement.getAttribute(SUBDIALOG_ELEMENT_CLASS_ATTR);
						// A missing name or class skips the registration silently. A name already
						// registered by an earlier extension is overwritten by this one.
						if (name != null && clazz != null)
						{
							// load the subdialog element class
							loadSubdialogElement(name, clazz, extensionSubdialogStartElements);
						}

						// breaks out of the loop we need to process only one element.
						return;
					}
				}
			}
			else if (SUBDIALOG_RETURN_ELEMENT_EXTENSION_POINT_ID.equals(extensionID))
			{
				String name = null;
				String clazz = null;
				IConfigurationElement configurationElement = null;

				IConfigurationElement[] configurationElements = extension.getConfigurationElements();
				for (int i = 0; i < configurationElements.length; i++)
				{
					configurationElement = configurationElements[i];
					if (SUBDIALOG_ELEMENT_TAG.equals(configurationElement.getName()))
					{
						name = configurationElement.getAttribute(SUBDIALOG_ELEMENT_NAME_ATTR);
						clazz = configurationElement.getAttribute(SUBDIALOG_ELEMENT_CLASS_ATTR);
						if (name != null && clazz != null)
						{
							// load the subdialog element class
							loadSubdialogElement(name, clazz, extensionSubdialogReturnElements);
						}

						// breaks out of the loop we need to process only one element.
						return;
					}
				}
            }
            else if (SUBDIALOG_INVOKE_ELEMENT_EXTENSION_POINT_ID.equals(extensionID))
            {
				String name = null;
				String clazz = null;
				IConfigurationElement configurationElement = null;

				IConfigurationElement[] configurationElements = extension.getConfigurationElements();
				for (int i = 0; i < configurationElements.length; i++)
				{
					configurationElement = configurationElements[i];
					if (SUBDIALOG_ELEMENT_TAG.equals(configurationElement.getName()))
					{
						name = configurationElement.getAttribute(SUBDIALOG_ELEMENT_NAME_ATTR);
						clazz = configurationElement.getAttribute(SUBDIALOG_ELEMENT_CLASS_ATTR);
						if (name != null && clazz != null)
						{
							// load the subdialog element class
							loadSubdialogElement(name, clazz, extensionSubdialogInvokeElements);
						}

						// breaks out of the loop we need to process only one element.
						return;
					}
				}
            }
		}
		catch (Exception exception)
		{
            // an extension that fails to load is skipped
		}
	}

	/**
	 * Load the possible plugin elements into the list.
	 * 
	 * @param path the path to the project
	 * @param urlList the class path url list
	 * @param elementList the element list
	 */
	private void loadElements(String path, List urlList, List elementList)
	{
		// Class paths are added before the class list, so if listing the classes fails the URLs
		// are already in urlList.
		urlList.addAll(ClassLoadUtil.getClassPaths(path));
		elementList.addAll(Arrays.asList(ClassLoadUtil.listAllClasses(path)));
	}

	/**
	 * Load the gateway adapter extension into the lists.
	 * 
	 * @param path the path to the project
	 * @param urlList the class path list
	 * @param gatewayAdapterList the gateway adapter list
	 */
	private void loadGatewayAdapters(String path, List urlList, List gatewayAdapterList)
	{
		// Each entry directly inside the gateways folder, file or subfolder, becomes one adapter;
		// its path is both recorded and scanned for class paths. When there is no such folder
		// nothing is added.
		File gatewaysFolder = BuilderResources.getFile(GATEWAYS_FOLDER, path);

		// check if there is a local project gateways folder
		if (gatewaysFolder.isDirectory())
		{
			File[] gateways = gatewaysFolder.listFiles();
			for (int i = 0; i < gateways.length; i++)
			{
				String gatewayPath = gateways[i].getAbsolutePath();

				// add the gateway class path
				urlList.addAll(ClassLoadUtil.getClassPaths(gatewayPath));

				// add the gateway adapter path
				gatewayAdapterList.add(gatewayPath);
			}
		}
	}

	/**
	 * Load the say it smart plugins into the lists.
	 * 
	 * @param path the path to the project
	 * @param urlList the class path url list
	 * @param sayItSmartPluginList the say it smart plugin list
	 */
	private void loadSayItSmartPlugins(String path, List urlList, List sayItSmartPluginList)
	{
		urlList.addAll(ClassLoadUtil.getClassPaths(path));
		sayItSmartPluginList.addAll(Arrays.asList(ClassLoadUtil.listAllClasses(path)));
	}

	/**
	 * Load the element group templates extension into the list.
	 * 
	 * @param path the path to the project
	 * @param elementGroupTemplatesList the element group templates list
	 */
	private void loadElementGroupTemplates(String path, List elementGroupTemplatesList)
	{
		File elementGroupTemplatesFolder = BuilderResources.getFile("templates", path);

		// check if there is a templates folder
		if (elementGroupTemplatesFolder.isDirectory())
		{
			File[] elementGroupTemplates = elementGroupTemplatesFolder.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					// The suffix match is case-sensitive and only the top level of the templates
					// folder is listed, so subfolders and names ending in ".EGT" are skipped.
					if (name.endsWith(".egt"))
					{
						return true;
					}
					return false;
				}
			});
			for (int i = 0; i < elementGroupTemplates.length; i++)
			{
				String elementGroupTemplatePath = elementGroupTemplates[i].getAbsolutePath();

				// add the element group template path
				elementGroupTemplatesList.add(elementGroupTemplatePath);
			}
		}
	}

	/**
	 * Load the subdialog element into the list
	 *
	 * @param name the name attribute of the element
	 * @param clazz the element class name
	 * @param subdialogElementMap the map to add the element to
	 */
	private void loadSubdialogElement(String name, String clazz, Map subdialogElementMap)
	{
        // Replaces any class name already stored under this name.
        subdialogElementMap.put(name, clazz);
    }
}
