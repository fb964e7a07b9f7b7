package com.pridavo.studio.builder.core.plugins;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.plugins.GatewayPluginModel;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Singleton for accessing gateway plug-ins.
 *
 */
public class GatewayPlugins
	{
	private static final String GATEWAY_XML_FILE_START = "plugin";
	private static final String GATEWAY_XML_FILE_END = ".xml";
	private static final String GATEWAY_TAG = "gateway";
	private static final String DISPLAY_NAME_TAG = "display_name";
	private static final String DESCRIPTION_TAG = "description";
	private static final String GATEWAY_ERROR_MSG = "There are no VoiceXML Gateway Adapters deployed. At least one VoiceXML Gateway Adapter is required.";
	
	private static GatewayPlugins instance = null;
	/**
	 * Maps each version to a TreeMap of real name to GatewayPluginModel, so both levels are
	 * sorted.
	 */
	private static Map gateways = null;
	
	/**
	 * Private constructor.
	 */
	private GatewayPlugins()
		{
		}
		
	/**
	 * Gets an initialized instance of the GatewayPlugins object.
	 *
	 * @return the GatewayPlugins object instance.
	 */
	public static GatewayPlugins getInstance()
		{
		if(instance == null)
			{
			instance = new GatewayPlugins();
			}
		return instance;
		}
		
	/**
	 * Get the list of available gateway plug-ins.
	 *
	 * @param	version the gateway version.
	 * @return	array containing the gateway plug-ins.
	 */
	public static GatewayPluginModel[] getGateways(String version)
		{
		Map gatewayMap = null;
		
		if(gateways != null)
			{
			// An unknown version, or a call made before initialize(), yields an empty array.
			gatewayMap = (Map)gateways.get(version);
			if(gatewayMap != null)
				{
				return (GatewayPluginModel[])gatewayMap.values().toArray(new GatewayPluginModel[gatewayMap.size()]);
				}
			}
		return new GatewayPluginModel[0];
		}
		
	/**
	 * Get the gateway plug-in display name.
	 *
	 * @param	version the gateway version.
	 * @param	gatewayRealName the gateway real name property.
	 * @return	the gateway plug-in display name or null if it is not found.
	 */
	public static String getGatewayDisplayName(String version, String gatewayRealName)
		{
		Map gatewayMap = null;
		GatewayPluginModel gateway = null;
		
		if(gateways != null)
			{
			gatewayMap = (Map)gateways.get(version);
			if(gatewayMap != null)
				{
				gateway = (GatewayPluginModel)gatewayMap.get(gatewayRealName);
				if(gateway != null)
					{
					return gateway.getDisplayName();
					}
				}
			}
		return null;
		}
		
	/**
	 * Initialize the list of available gateway plug-ins.
	 *
	 * @exception AudiumException thrown if the list of gateway plug-ins is
	 * empty.
	 */
	public void initialize() throws AudiumException
		{
		gateways = loadGateways();
		// The map is empty when no adapter directory holds a supported gateway. It stays assigned
		// after the throw.
		if(gateways.isEmpty())
			{
			throw new AudiumException(GATEWAY_ERROR_MSG);
			}
		}
		
	/**
	 * Load the list of gateway plug-in models.
	 *
	 * @return a map containing Map objects that contain 
	 * GatewayPluginModel objects mapped by gateway version
	 * and gateway real name.
	 */
	private Map loadGateways()
		{
		Map gatewayVersionMap = new TreeMap();
		// This local array hides the static field, which only initialize() assigns.
		String[] gateways = LibraryPlugin.getInstance().getAllGatewayAdapters();
		Map gatewayMap;
		File gatewayDir;
		File[] gatewayVersionDirectories;
		File gatewayVersionDir;
		File[] gatewayXMLFiles;
		File gatewayXMLFile;
		String gatewayRealName;
		String gatewayDisplayName;
		String gatewayDescription;
		String gatewayVersion;
		Document doc;
		Element docElement;

		for(int x=0; x<gateways.length; x++)
			{
			gatewayDir = BuilderResources.getFile(gateways[x]);
			// Every subdirectory of an adapter is read as one version. listFiles returns null when
			// the path is not a readable directory.
			gatewayVersionDirectories = gatewayDir.listFiles(new FileFilter()
				{
				public boolean accept(File file)
					{
					if(file.isDirectory())
						{
						return true;
						}
					return false;
					}
				});
			if(gatewayVersionDirectories != null)
				{
				for(int y=0; y<gatewayVersionDirectories.length; y++)
					{
					// add gateway by version
					gatewayVersionDir = gatewayVersionDirectories[y];
					gatewayXMLFiles = gatewayVersionDir.listFiles(new FilenameFilter()
						{
						public boolean accept(File dir, String name)
							{
							// Both the prefix and the suffix checks are case sensitive.
							if(name.startsWith(GATEWAY_XML_FILE_START) && name.endsWith(GATEWAY_XML_FILE_END))
								{
								return true;
								}
							return false;
							}
						});
					// A version directory is used only if exactly one matching file exists; zero
					// or several matches skip it silently.
					if(gatewayXMLFiles != null && gatewayXMLFiles.length == 1)
						{
						gatewayXMLFile = gatewayXMLFiles[0];
						if(gatewayXMLFile.exists())
							{
							doc = XMLUtilities.parseDocument(gatewayXMLFile);
							if(doc != null)
								{
								docElement = doc.getDocumentElement();
								gatewayRealName = XMLUtilities.getTagValue(XMLUtilities.getChildTag(GATEWAY_TAG, docElement));
								gatewayDisplayName = XMLUtilities.getTagValue(XMLUtilities.getChildTag(DISPLAY_NAME_TAG, docElement));
								gatewayDescription = XMLUtilities.getTagValue(XMLUtilities.getChildTag(DESCRIPTION_TAG, docElement));

								// ensure the gateway really should be shown
								if(BuilderResources.isGatewayAdapterSupported(gatewayRealName))
									{
									// The version key is the trimmed directory name, so names
									// differing only in surrounding spaces share one entry.
									gatewayVersion = gatewayVersionDir.getName().trim();
									gatewayMap = (Map)gatewayVersionMap.get(gatewayVersion);
									if(gatewayMap == null)
										{
										gatewayMap = new TreeMap();
										gatewayVersionMap.put(gatewayVersion, gatewayMap);
										}
									// If two adapters give the same real name for one version, the
									// adapter processed later replaces the earlier one.
									gatewayMap.put(gatewayRealName, new GatewayPluginModel(gatewayRealName, gatewayDisplayName, gatewayDescription));
									}
								else
									{
									// Unsupported gateways are left out of the map and only
									// logged, using their display name.
									CorePlugin.getDefault().logWarning(11002, 
										CoreMessages.getString(Integer.toString(11002), gatewayDisplayName));
									}
								}
							}
						}
					}
				}
			}
		return gatewayVersionMap;
		}
	}
