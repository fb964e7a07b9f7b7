package com.pridavo.studio.builder.core.plugins;

import com.audium.server.AudiumException;
import com.audium.server.voiceElement.AudioGroup;
import com.audium.server.voiceElement.ElementBase;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.VoiceElementBase;
import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.callflow.Action;
import com.pridavo.studio.builder.core.model.callflow.ActionElement;
import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.callflow.Comment;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.DecisionElement;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Flag;
import com.pridavo.studio.builder.core.model.callflow.HangUp;
import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.model.callflow.Hotlink;
import com.pridavo.studio.builder.core.model.callflow.PageConnector;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.callflow.SubdialogInvoke;
import com.pridavo.studio.builder.core.model.callflow.SubdialogReturn;
import com.pridavo.studio.builder.core.model.callflow.SubdialogStart;
import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.callflow.SubflowReturn;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.callflow.ThrowElement;
import com.pridavo.studio.builder.core.model.callflow.VoiceElement;
import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.core.CorePlugin;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.lang.StringUtils;

/**
 * Loads and holds the element models the builder offers: configurable elements found in library
 * classes, built-in generic and subflow elements, subdialog elements and element group templates.
 * Each map is replaced as a whole on reload. Each getter returns an empty array, never null, while
 * its map is unloaded. The VOICE, ACTION, DECISION and SUBDIALOG constants serve twice: as class
 * names given to Class.forName and as the type tags loadElement switches on.
 */
public class ElementsPlugin {
	/**
	 * Used to check if the library class is a VoiceElementBase instance.
	 */
	public static final String VOICE = "com.audium.server.voiceElement.VoiceElementBase";

	/**
	 * Used to check if the library class is a ActionElementBase instance.
	 */
	public static final String ACTION = "com.audium.server.voiceElement.ActionElementBase";

	/**
	 * Used to check if the library class is a DecisionElementBase instance.
	 */
	public static final String DECISION = "com.audium.server.voiceElement.DecisionElementBase";

	/**
	 * Used to check if the library class is a ElementInterface instance.
	 */
	public static final String ELEMENT = "com.audium.server.voiceElement.ElementInterface";

	/**
	 * Used to check if the library class is a SubdialogStart instance.
	 */
	public static final String SUBDIALOG_START = "com.audium.server.voiceElement.internal.SubdialogStart";

	/**
	 * Used to check if the library class is a SubdialogReturn instance.
	 */
	public static final String SUBDIALOG_RETURN = "com.audium.server.voiceElement.internal.SubdialogReturn";
	
	/**
	 * Used to check if the Action Element is a SetValue Action
	 */
	public static final String SET_VALUE_ACTION_ELEMENT = "SetValueAction";
	
	/**
	 * Used to check if the Action Element is an Add POD Action
	 */
	public static final String POD_ADD_ACTION_ELEMENT = "AddPodAction";
	
	/**
	 * Used to check if the Action Element is an Update POD Action
	 */
	public static final String POD_UPDATE_ACTION_ELEMENT = "UpdatePodAction";
	
	/**
	 * Used to check if the library class is a SubdialogInvoke instance.
	 */
	private static final String SUBDIALOG_INVOKE = "com.audium.server.voiceElement.internal.SubdialogInvoke";
	
	/**
	 * Class name of <code>SubflowStart</code>.
	 */
	private static final String SUBFLOW_START = "com.pridavo.studio.builder.core.model.callflow.SubflowStart";
	
	/**
	 * Class name of <code>SubflowCall</code>.
	 */
	private static final String SUBFLOW_CALL = "com.pridavo.studio.builder.core.model.callflow.SubflowCall";
	
	/**
	 * Class name of <code>SubflowReturn</code>.
	 */
	private static final String SUBFLOW_RETURN = "com.pridavo.studio.builder.core.model.callflow.SubflowReturn";

	private static final String ERROR_MSG_CANT_FIND_GLOBAL_SCHEMA_DIR = "Unable to find the global schema directory used by Web Service elements.";
	private static final String LABEL_WEB_SERVICE_ELEMENT_ERROR = "Web Service Element Error";

	private static ElementsPlugin instance = null;
	private Map globalElements = null; // Key=class name; Value=actual element
	private Map localElements = null; // Key=class name; Value=actual element
	private Map genericElements = null; // Key=element type label; Value=actual element
	private Map elementGroupTemplates = null; // Key=template path;
	// Value=actual element group template
	// Key=class name; Value=actual element
	private Map subdialogStartElements = null;
	// Key=class name; Value=actual element
	private Map subdialogReturnElements = null;
	// Key=class name; Value=actual element
	private Map<String, Element> subdialogInvokeElements = null;
	/** Subflow elements Map<subflow element label, element>*/
	private Map subflowElements = null;

	/**
	 * This method is used to obtain the singleton instance of <code>ElementsPlugin</code>.
	 * 
	 * @return The reference to the <code>ElementsPlugin</code> to be used by the caller.
	 */
	public static ElementsPlugin getInstance() {
		if (instance == null) {
			instance = new ElementsPlugin();
		}
		return instance;
	}

	/**
	 * The default constructor for <code>ElementsPlugin</code>.
	 */
	private ElementsPlugin() {
		// Do nothing since this is just the constructor
	}

	/**
	 * This method is used to obtain all global <code>Element</code> instances that were loaded at startup.
	 * 
	 * @return All of the <code>Element</code> instances loaded at startup.
	 */
	public Element[] getGlobalElements() {
		Element[] elementsToReturn;
		if (globalElements != null) {
			// The returned array is a new one in the map's insertion order, so callers may change
			// it without touching the map.
			elementsToReturn = (Element[]) globalElements.values().toArray(new Element[globalElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all local <code>Element</code> instances that have been loaded.
	 * 
	 * @return All of the local <code>Element</code> instances loaded.
	 */
	public Element[] getLocalElements() {
		Element[] elementsToReturn;
		if (localElements != null) {
			elementsToReturn = (Element[]) localElements.values().toArray(new Element[localElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all generic <code>Element</code> instances that were loaded at startup.
	 * 
	 * @return All of the <code>Element</code> instances loaded at startup.
	 */
	public Element[] getGenericElements() {
		Element[] elementsToReturn;
		if (genericElements != null) {
			elementsToReturn = (Element[]) genericElements.values().toArray(new Element[genericElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all of the <code>ElementGroup</code> templates that were loaded at startup.
	 * 
	 * @return All of the <code>ElementGroup</code> templates loaded at startup.
	 */
	public Element[] getElementGroupTemplates() {
		Element[] elementsToReturn;
		if (elementGroupTemplates != null) {
			elementsToReturn = (Element[]) elementGroupTemplates.values().toArray(
					new Element[elementGroupTemplates.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all of the <code>Element</code> instances set to <code>SubdialogStart</code> that were loaded at
	 * startup.
	 * 
	 * @return All of the <code>Element</code> instances loaded at startup.
	 */
	public Element[] getSubdialogStartElements() {
		Element[] elementsToReturn;
		if (subdialogStartElements != null) {
			elementsToReturn = (Element[]) subdialogStartElements.values().toArray(
					new Element[subdialogStartElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all of the <code>Element</code> instances set to <code>SubdialogReturn</code> that were loaded at
	 * startup.
	 * 
	 * @return All of the <code>Element</code> instances loaded at startup.
	 */
	public Element[] getSubdialogReturnElements() {
		Element[] elementsToReturn;
		if (subdialogReturnElements != null) {
			elementsToReturn = (Element[]) subdialogReturnElements.values().toArray(
					new Element[subdialogReturnElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}

	/**
	 * This method is used to obtain all of the <code>Element</code> instances set to <code>SubdialogInvoke</code> that were loaded at
	 * startup.
	 * 
	 * @return All of the <code>Element</code> instances loaded at startup.
	 */
	public Element[] getSubdialogInvokeElements() {
		Element[] elementsToReturn;
		if (subdialogInvokeElements != null) {
			elementsToReturn = subdialogInvokeElements.values().toArray(new Element[subdialogInvokeElements.size()]);
		} else {
			elementsToReturn = new Element[0];
		}
		return elementsToReturn;
	}
	
	/**
	 * This method is used to obtain all of the subflow <code>Element</code>
	 * instances, except <code>SubflowStart</code>, that can be added to
	 * <code>SubflowStart</code> elements.
	 * 
	 * @return All of the subflow <code>Element</code> instances loaded at startup.
	 */
	public Element[] getSubflowElements() {
		Element[] array;
		if (subflowElements != null) {
			// Sized one less than the map because loadSubflowElements puts exactly one
			// SubflowStart in it, which the loop skips. With the three entries loaded, this gives
			// Subflow Call and Subflow Return, in that order.
			array = new Element[subflowElements.size() - 1];
			int index = 0;
			for (Object elem : subflowElements.values()) {
				if (elem instanceof SubflowStart) {
					continue;
				}
				array[index++] = (Element) elem;
			}
		} else {
			array = new Element[0];
		}
		
		return array;
	}

	/**
	 * This method is used to obtain an <code>Element</code> instance stored in the global, local, or subdialog element maps.
	 * 
	 * @return The <code>Element</code> instance for the passed in key. This will return null if the passed in key does not exist in any
	 *         of the maps.
	 */
	public Element getElement(String key) {
		// Maps are searched in order: global, local, then subdialog start, return and invoke. The
		// first hit wins, so a class name present in both the global and local maps resolves to
		// the global instance. Keys are class names, not display labels.
		Element elementToReturn = null;
		if (globalElements != null) {
			elementToReturn = (Element) globalElements.get(key);
		}
		if (elementToReturn == null && localElements != null) {
			elementToReturn = (Element) localElements.get(key);
		}
		if (elementToReturn == null && subdialogStartElements != null) {
			elementToReturn = (Element) subdialogStartElements.get(key);
		}
		if (elementToReturn == null && subdialogReturnElements != null) {
			elementToReturn = (Element) subdialogReturnElements.get(key);
		}
		if (elementToReturn == null && subdialogInvokeElements != null) {
			elementToReturn = subdialogInvokeElements.get(key);
		}
		return elementToReturn;
	}

	/**
	 * This method is used to obtain a <code>Element</code> instance stored in the generic element map.
	 * 
	 * @return The <code>Element</code> instance for the passed in type. This will return null if the passed in type does not exist in the
	 *         map.
	 */
	public Element getGenericElement(String type) {
		Element elementToReturn = null;
		if (genericElements != null) {
			// Keys are the labels used in loadGenericElements, such as "Action" or "Hang Up". "Web
			// Service" is absent if its construction failed.
			elementToReturn = (Element) genericElements.get(type);
		}
		return elementToReturn;
	}
	
	/**
	 * Provides the <code>Element</code> to use for a subflow element.
	 * 
	 * @param type The label of the subflow element.
	 * @return The <code>Element</code> instance for the passed in type. If the key does not 
	 * exist in the map, then <code>null</code> will be returned.
	 */
	public Element getSubflowElement(String type) {
		Element elementToReturn = null;
		if (this.subflowElements != null) {
			elementToReturn = (Element) this.subflowElements.get(type);
		}
		return elementToReturn;
	}

	/**
	 * This method is used to obtain a <code>Element</code> instance stored in the element group template element map.
	 * 
	 * @return The <code>Element</code> instance for the passed in type. This will return null if the passed in type does not exist in the
	 *         map.
	 */
	public Element getElementGroupTemplate(String key) {
		Element elementToReturn = null;
		if (elementGroupTemplates != null) {
			elementToReturn = (Element) elementGroupTemplates.get(key);
		}
		return elementToReturn;
	}

	/**
	 * This method is used to initialize all of the global, generic, element group template, subdialog and subflow elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	public void initialize() throws AudiumException {
		// Order matters on failure: if one step throws, the maps of the later steps stay null and
		// their getters return empty arrays. Local elements are not loaded here; only updateLocal
		// fills them.
		loadGlobalElements();
		loadGenericElements();
		loadElementGroupTemplates();
		loadSubdialogStartElements();
		loadSubdialogReturnElements();
		loadSubdialogInvokeElements();
		loadSubflowElements();
	}

	/**
	 * This method is used to update the local element map. Its primary use is to reload the local elements when a new library is added
	 * for use in an application. For example, if the user adds a new library, this will ensure that any newly added elements will be
	 * properly loaded.
	 */
	public void updateLocal() {
		// Load any newly added local elements...
		try {
			loadLocalElements();
		} catch (Exception e) {
			// Ignore the failure; the local elements stay as they were.
		}
	}

	/**
	 * This method is used to update the element group template map. Its primary use is to reload the templates when a template has been
	 * modified in the element group dialog and the changes need to be immediately made available.
	 */
	public void updateElementGroupTemplates() {
		loadElementGroupTemplates();
	}
	
	/**
	 * This method is used to load all of the configurable global elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	private void loadGlobalElements() throws AudiumException {
		URL[] libraryURLs = LibraryPlugin.getInstance().getGlobalLibraryURLs();
		String[] elementList = LibraryPlugin.getInstance().getGlobalElements();
		globalElements = loadConfigurableElements(libraryURLs, elementList);
	}

	/**
	 * This method is used to load all of the configurable local elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	private void loadLocalElements() throws AudiumException {
		// We need to include the global library in this
		// search since the element may have been chosen
		// from the global library.
		List libraryList = new ArrayList();
		// Global URLs come before local ones, so when a class is in both, the URLClassLoader takes
		// it from the global library.
		libraryList.addAll(Arrays.asList(LibraryPlugin.getInstance().getGlobalLibraryURLs()));
		libraryList.addAll(Arrays.asList(LibraryPlugin.getInstance().getLocalLibraryURLs()));
		URL[] libraryURLs = (URL[]) libraryList.toArray(new URL[libraryList.size()]);
		String[] elementList = LibraryPlugin.getInstance().getLocalElements();
		// Assigned only after loading returns, so a failure in any earlier call leaves the
		// previous map in place.
		localElements = loadConfigurableElements(libraryURLs, elementList);
	}

	/**
	 * This method is used to load all of the generic elements.
	 */
	private void loadGenericElements() {
		// Create a map of all of the generic elements.
		// Note that the elements are not configured at this time.
		genericElements = new LinkedHashMap();
		// Insertion order here is the order getGenericElements returns.
		genericElements.put("Action", new Action());
		try {
			// The WebService constructor can throw IOException when the global schema directory is
			// missing. The error is shown and logged, the entry is left out, and the remaining
			// generic elements still load.
			genericElements.put("Web Service", new WebService());
		} catch (IOException ioe) {
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_ELEMENT_ERROR, ERROR_MSG_CANT_FIND_GLOBAL_SCHEMA_DIR);
			CorePlugin.getDefault().logError(99004, ERROR_MSG_CANT_FIND_GLOBAL_SCHEMA_DIR, ioe);
		}
		genericElements.put("Decision", new Decision());
		genericElements.put("Flag", new Flag());
		genericElements.put("VoiceXML Insert", new VxmlInsert());
		genericElements.put("Hotevent", new Hotevent());
		genericElements.put("Hotlink", new Hotlink());
		genericElements.put("Application Transfer", new ApplicationTransfer());
		genericElements.put("Page Entry", new PageEntry());
		genericElements.put("Page Connector", new PageConnector());
		genericElements.put("Comment", new Comment());
		genericElements.put("Throw", new ThrowElement());
		genericElements.put("Hang Up", new HangUp());
	}

	/**
	 * This method is used to load all of the element group templates.
	 */
	private void loadElementGroupTemplates() {
		// Create a map of the element group templates keyed by the
		// source path, since template names need not be unique.
		elementGroupTemplates = new LinkedHashMap();
		String elementGroupTemplatePath = null;
		JarFile elementGroupTemplateFile = null;
		Manifest elementGroupTemplateManifest = null;
		Attributes elementGroupTemplateAttributes = null;
		ElementGroup elementGroupTemplate = null;
		String[] egTemplates = LibraryPlugin.getInstance().getAllElementGroupTemplates();
		for (int i = 0; i < egTemplates.length; i++) {
			elementGroupTemplatePath = egTemplates[i];
			try {
				elementGroupTemplateFile = new JarFile(BuilderResources.getFile(elementGroupTemplatePath));
				elementGroupTemplateManifest = elementGroupTemplateFile.getManifest();
				elementGroupTemplateAttributes = elementGroupTemplateManifest.getAttributes("Element Group Template");
				elementGroupTemplate = new ElementGroup();
				// Label and name both come from the manifest's Template-Name attribute; a missing
				// attribute gives null.
				elementGroupTemplate.setLabel(elementGroupTemplateAttributes.getValue("Template-Name"));
				elementGroupTemplate.setName(elementGroupTemplateAttributes.getValue("Template-Name"));
				elementGroupTemplate.setSrc(elementGroupTemplatePath);
				elementGroupTemplate.setDescription(elementGroupTemplateAttributes.getValue("Template-Description"));
				elementGroupTemplate.setDisplayFolder(elementGroupTemplateAttributes.getValue("Template-DisplayFolder"));
				// A path listed twice keeps one entry, holding the last template read.
				elementGroupTemplates.put(elementGroupTemplatePath, elementGroupTemplate);
			} catch (IOException ioe) {
				// Do not stop loading the rest of the templates if one fails.
			} finally {
				if (elementGroupTemplateFile != null) {
					try {
						elementGroupTemplateFile.close();
					} catch (IOException ioe) {
						// Ignore close failures.
					}
					elementGroupTemplateFile = null;
				}
			}
		}
	}

	/**
	 * This method is used to load all of the configurable subdialog start elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	private void loadSubdialogStartElements() throws AudiumException {
		subdialogStartElements = new LinkedHashMap();
		// A zero-length URL array means the class loader only delegates to this class's own
		// loader, so subdialog element classes must already be on the builder's classpath.
		URL[] libraryURLs = new URL[0];
		// The map is keyed by display name, with the class name as value. Entries are stored by
		// class name, so two names mapped to the same class leave one entry, holding the last name
		// read.
		Map elements = LibraryPlugin.getInstance().getAllSubdialogStartElements();
		Iterator it = elements.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			String clazz = (String) elements.get(name);
			Element element = loadSubdialogElement(libraryURLs, clazz, SUBDIALOG_START);
			if (element != null) {
				// Overrides the name and label that loadElement took from getElementName with the
				// name from the library map.
				element.setName(name);
				element.setLabel(name);
				subdialogStartElements.put(clazz, element);
			}
		}
	}

	/**
	 * This method is used to load all of the configurable subdialog return elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	private void loadSubdialogReturnElements() throws AudiumException {
		subdialogReturnElements = new LinkedHashMap();
		URL[] libraryURLs = new URL[0];
		Map elements = LibraryPlugin.getInstance().getAllSubdialogReturnElements();
		Iterator it = elements.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			String clazz = (String) elements.get(name);
			Element element = loadSubdialogElement(libraryURLs, clazz, SUBDIALOG_RETURN);
			if (element != null) {
				element.setName(name);
				element.setLabel(name);
				subdialogReturnElements.put(clazz, element);
			}
		}
	}
	
	/**
	 * This method is used to load all of the configurable subdialog invoke
	 * elements.
	 * 
	 * @exception <code>AudiumException</code>
	 *                Thrown if any failure occurs.
	 */
	private void loadSubdialogInvokeElements() throws AudiumException {
		// The initial capacity of 1 only sizes the map; it still grows as entries are added.
		this.subdialogInvokeElements = new LinkedHashMap(1);
		URL[] libraryURLs = new URL[0];
		Map elements = LibraryPlugin.getInstance().getAllSubdialogInvokeElements();
		Iterator it = elements.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			String clazz = (String) elements.get(name);
			Element element = loadSubdialogElement(libraryURLs, clazz, SUBDIALOG_INVOKE);
			if (element != null) {
				element.setName(name);
				element.setLabel(name);
				subdialogInvokeElements.put(clazz, element);
			}
		}
	}
	
	/**
	 * Loads the subflow elements such as <code>SubflowStart</code>.
	 */
	private void loadSubflowElements() {
		this.subflowElements = new LinkedHashMap();
		// getSubflowElements relies on this map holding exactly one SubflowStart.
		this.subflowElements.put("Subflow Start", new SubflowStart());
		this.subflowElements.put("Subflow Call", new SubflowCall());
		this.subflowElements.put("Subflow Return", new SubflowReturn());
	}

	/**
	 * This method is used to load all of the configurable elements.
	 * 
	 * @exception <code>AudiumException</code> Thrown if any failure occurs.
	 */
	private Map loadConfigurableElements(URL[] libraryURLs, String[] elementList) throws AudiumException {
		Class elementClass = null;
		Class voiceElementClass = null;
		Class actionElementClass = null;
		Class decisionElementClass = null;
		Class elementInterfaceClass = null;
		// If any base type cannot be resolved, the whole load returns an empty map rather than
		// failing.
		try {
			// Base types are resolved through this class's own loader. The URLClassLoader below
			// delegates to that loader first, so library classes extending them are checked
			// against these same Class objects.
			voiceElementClass = Class.forName(VOICE);
			actionElementClass = Class.forName(ACTION);
			decisionElementClass = Class.forName(DECISION);
			elementInterfaceClass = Class.forName(ELEMENT);
		} catch (Throwable t) {
			// If we cannot load the classes, do not do anyting...
			return new LinkedHashMap();
		}
		boolean isElement = false;
		String elementSrc = "";
		String elementType = "";
		Element element = null;
		ElementBase elementBase = null;
		Map elementsMap = new LinkedHashMap();
		// One loader is shared across the whole list, so all elements from one call see the same
		// library class instances.
		URLClassLoader classLoader = new URLClassLoader(libraryURLs, getClass().getClassLoader());
		for (int i = 0; i < elementList.length; i++) {
			elementSrc = elementList[i];
			try {
				// Classes that fail to load for any reason, including linkage errors, are skipped
				// without logging.
				elementClass = classLoader.loadClass(elementSrc);
			} catch (Throwable t) {
				// If this does not load into the class loader, it is not worth
				// processing; skip it silently.
				continue;
			}
			// Voice is tested before action and decision, so a class matching more than one base
			// takes the first match. A class that implements ElementInterface without extending
			// one of the three is skipped.
			if (elementInterfaceClass.isAssignableFrom(elementClass)) {
				isElement = true;
				if (voiceElementClass.isAssignableFrom(elementClass)) {
					elementType = VOICE;
				} else if (actionElementClass.isAssignableFrom(elementClass)) {
					elementType = ACTION;
				} else if (decisionElementClass.isAssignableFrom(elementClass)) {
					elementType = DECISION;
				} else {
					// Not configurable
					isElement = false;
				}
			} else {
				// Not configurable
				isElement = false;
			}
			// Create the element if the class is applicable
			if (isElement) {
				// Create instance of the element
				try {
					// newInstance needs an accessible no-argument constructor. Any failure is
					// logged under code 11000, and only this class is skipped.
					elementBase = (ElementBase) elementClass.newInstance();
				} catch (Throwable t) {
					// Do not allow the instantiation to stop the loading process...just log it
					CorePlugin.getDefault().logError(11000, CoreMessages.getString(Integer.toString(11000), new String[] { elementSrc, t.toString() }), t);
					continue;
				}
				element = loadElement(elementType, elementSrc, elementBase);
				if (element != null) {
					// Keyed by class name. A name listed twice keeps its first position in the map
					// but holds the later element.
					elementsMap.put(elementSrc, element);
				}
			}
		}
		return elementsMap;
	}

	/**
	 * This method is used to load a subdialog start, return or invoke element.
	 * 
	 * @return The loaded <code>Element</code>, or null if it cannot be loaded.
	 */
	private Element loadSubdialogElement(URL[] libraryURLs, String elementSrc, String elementInterface) {
		Class elementClass = null;
		Class elementInterfaceClass = null;
		// Each call builds its own loader. With the empty URL arrays the subdialog loaders pass,
		// it resolves only what this class's loader can.
		URLClassLoader classLoader = new URLClassLoader(libraryURLs, getClass().getClassLoader());
		try {
			elementClass = classLoader.loadClass(elementSrc);
		} catch (Throwable t) {
			// If this does not load into the class loader, it is not worth
			// processing; skip it silently.
			return null;
		}
		try {
			// Resolved through this class's loader, the parent of the loader above, so the
			// assignability check compares against the same Class object.
			elementInterfaceClass = Class.forName(elementInterface);
		} catch (Throwable t) {
			return null;
		}
		boolean isElement = false;
		if (elementInterfaceClass.isAssignableFrom(elementClass)) {
			isElement = true;
		}
		if (!isElement) {
			return null;
		}
		ElementBase elementBase = null;
		try {
			elementBase = (ElementBase) elementClass.newInstance();
		} catch (Throwable t) {
			// Do not allow the instantiation to stop the loading process...just log it
			CorePlugin.getDefault().logError(11000, CoreMessages.getString(Integer.toString(11000), new String[] { elementSrc, t.toString() }), t);
			return null;
		}
		// The interface name doubles as the type tag that makes loadElement build a
		// SubdialogStart, SubdialogReturn or SubdialogInvoke model.
		return loadElement(elementInterface, elementSrc, elementBase);
	}

	/**
	 * This method is used to load a element.
	 * 
	 * @return The configured <code>Element</code>, or null if it cannot be loaded.
	 */
	private Element loadElement(String elementType, String elementSrc, ElementBase elementBase) {
		// Every rule violation below throws, and the catch at the end logs it under code 11000 and
		// returns null. A bad element is dropped without stopping the load of the others.
		try {
			Element element = null;
			if (VOICE.equals(elementType)) {
				element = new VoiceElement();
				// The icon is set only when non-blank; otherwise the model keeps its default.
				if (StringUtils.isNotBlank(elementBase.getIcon())) {
					((VoiceElement) element).setIcon(elementBase.getIcon());
				}
			} else if (ACTION.equals(elementType)) {
				element = new ActionElement();
			} else if (DECISION.equals(elementType)) {
				element = new DecisionElement();
			} else if (SUBDIALOG_START.equals(elementType)) {
				element = new SubdialogStart();
			} else if (SUBDIALOG_RETURN.equals(elementType)) {
				element = new SubdialogReturn();
			} else if (SUBDIALOG_INVOKE.equals(elementType)) {
				element = new SubdialogInvoke();
			}
			// An elementType matching none of the tags yields no model.
			if (element == null) {
				return null;
			}
			// Now configure the element...
			String elementName = elementBase.getElementName();
			if (elementName == null) {
				throw new ElementException("Element " + elementSrc + " must return a valid element name.");
			}
			element.setLabel(elementName);
			element.setName(elementName);
			element.setSrc(elementSrc);
			element.setDescription(elementBase.getDescription());
			String displayFolder = elementBase.getDisplayFolderName();
			// Empty and missing folder names are both stored as null.
			if (displayFolder == null || displayFolder.length() == 0) {
				displayFolder = null;
			}
			element.setDisplayFolder(displayFolder);
			ExitState[] exitStates = elementBase.getExitStates();
			// There should always be at least one exit state defined
			if (exitStates == null || exitStates.length == 0) {
				throw new ElementException("Element " + elementSrc + " must return at least one valid exit state.");
			}
			// Exit states keep the element's array order; any null entry rejects the whole
			// element.
			for (int x = 0; x < exitStates.length; x++) {
				// Check for NULL
				if (exitStates[x] == null) {
					throw new ElementException("A problem has been encountered retrieving exit states for the Element " + elementSrc
							+ ". This could happen if an exit state is NULL or if the exit states array defined for the Element has one or more items not initialized.");
				}
				element.getExitStatesRoot().addExitStateModel(new ExitStateModel(exitStates[x]));
			}
			ElementConfig config = element.getElementConfig();
			ElementData[] elementData = elementBase.getElementData();
			// Element data is optional, and null means none, but a null item rejects the element.
			// The cast below assumes every model built above carries a SettingsElementConfig.
			if (elementData != null) {
				for (int x = 0; x < elementData.length; x++) {
					// Check for NULL
					if (elementData[x] == null) {
						throw new ElementException("A problem has been encountered retrieving element data for the Element " + elementSrc
								+ ". This could happen if the element data is NULL or if the element data array defined for the Element has one or more items not initialized.");
					}
					((SettingsElementConfig) config).getElementDataRoot().addElementData(elementData[x]);
				}
			}
			// Settings are skipped for any class whose name ends with SetValueAction, with or
			// without a package prefix. Longer simple names sharing that suffix are skipped too.
			if (!element.getSrc().endsWith(SET_VALUE_ACTION_ELEMENT)) {
				Setting[] settings = elementBase.getSettings();
				if (settings != null) {
					for (int x = 0; x < settings.length; x++) {
						// Check for NULL
						if (settings[x] == null) {
							throw new ElementException("A problem has been encountered retrieving settings for the Element " + elementSrc
									+ ". This could happen if a setting is NULL or if the settings array defined for the Element has one or more items not initialized.");
						}
						((SettingsElementConfig) config).getSettingsRoot().addSetting(settings[x]);
					}
					((SettingsElementConfig) config).getSettingsRoot().initialize();
				}
			}
			if (element.getType() == "Voice Element") {
				VoiceElementBase voiceElementBase = (VoiceElementBase) elementBase;
				VxmlElementConfig vxmlConfig = (VxmlElementConfig) config;
				// Add the local hotlink setting...
				vxmlConfig.setLocalHotlinksSupported(voiceElementBase.areLocalHotlinksSupported());
				// Add each audio group...
				HashMap audioGroupsMap = voiceElementBase.getAudioGroups();
				if (audioGroupsMap != null) {
					// Use the element's display order if it defines one, otherwise the map order.
					String[] displayGroups = voiceElementBase.getAudioGroupDisplayOrder();
					// Without a display order, the HashMap's iteration order is used. That order
					// is not defined, so group order may vary.
					if (displayGroups == null) {
						Iterator it = audioGroupsMap.keySet().iterator();
						String displayGroup = null;
						while (it.hasNext()) {
							displayGroup = (String) it.next();
							if (displayGroup == null) {
								throw new ElementException("A problem has been encountered retrieving audio group sets for the Element " + elementSrc
										+ ". This could happen if an audio group set is NULL or if the audio group set array defined for the Element has one or more items not initialized.");
							}
							AudioGroup[] audioGroups = (AudioGroup[]) audioGroupsMap.get(displayGroup);
							checkAudioGroups(audioGroups, elementSrc);
							vxmlConfig.getAudioGroupsRoot().addAudioGroups(displayGroup, audioGroups);
						}
					} else {
						String displayGroup;
						// With a display order, only the listed groups are added, in that order.
						// Groups in the map but not listed are left out. A listed name missing
						// from the map gives null, which checkAudioGroups rejects.
						for (int x = 0; x < displayGroups.length; x++) {
							displayGroup = displayGroups[x];
							if (displayGroup == null) {
								throw new ElementException("A problem has been encountered retrieving audio group sets for the Element " + elementSrc
										+ ". This could happen if an audio group set is NULL or if the audio group set array defined for the Element has one or more items not initialized.");
							}
							AudioGroup[] audioGroups = (AudioGroup[]) audioGroupsMap.get(displayGroup);
							checkAudioGroups(audioGroups, elementSrc);
							vxmlConfig.getAudioGroupsRoot().addAudioGroups(displayGroup, audioGroups);
						}
					}
					// Initialized once, after every group has been added.
					vxmlConfig.getAudioGroupsRoot().initialize();
				}
			}
			return element;
		} catch (Throwable t) {
			// Do not allow the loading process to stop if we run into a problem...just log it
			CorePlugin.getDefault().logError(11000, CoreMessages.getString(Integer.toString(11000), new String[] { elementSrc, t.toString() }), t);
			return null;
		}
	}

	/**
	 * This method is used to check the audio groups.
	 * 
	 * @exception <code>ElementException</code> Thrown if the array or any of its items is null.
	 */
	private void checkAudioGroups(AudioGroup[] audioGroups, String elementSrc) throws ElementException {
		// A null array or any null item fails; an empty array passes.
		if (audioGroups == null) {
			throw new ElementException("A problem has been encountered retrieving audio groups for the Element " + elementSrc
					+ ". This could happen if an audio group is NULL or if the audio groups array defined for the Element has one or more items not initialized.");
		}
		AudioGroup audioGroup = null;
		for (int i = 0; i < audioGroups.length; i++) {
			audioGroup = audioGroups[i];
			// Check for NULL
			if (audioGroup == null) {
				throw new ElementException("A problem has been encountered retrieving audio groups for the Element " + elementSrc
						+ ". This could happen if an audio group is NULL or if the audio groups array defined for the Element has one or more items not initialized.");
			}
		}
	}

}
