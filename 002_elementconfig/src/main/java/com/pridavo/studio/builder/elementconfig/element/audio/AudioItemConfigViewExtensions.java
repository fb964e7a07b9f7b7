package com.pridavo.studio.builder.elementconfig.element.audio;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.model.config.AudioItem;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Allows the definition of Static and Say It Smart extensions to be done and
 * accessed.
 */
public final class AudioItemConfigViewExtensions {

	/**
	 * Looked up under the "com.pridavo.studio.builder.elementconfig" namespace. The element tag
	 * inside each extension uses the same string.
	 */
	public static final String STATIC_EXTENSION_POINT_ID = "staticAudioItemConfigView";

	private static final String STATIC_TAG = "staticAudioItemConfigView";

	private static final String STATIC_ID_ATTR = "id";

	private static final String STATIC_LABEL_ATTR = "label";

	private static final String STATIC_OVERRIDE_ATTR = "override";

	private static final String STATIC_CLASS_ATTR = "class";

	private static final String STATIC_ERROR_MSG = "There are no Static "
			+ "Audio Item Configuration Views installed. At least one Static "
			+ "Audio Item Configuration View is required.";

	/**
	 * Same layout as the Static constants, for the Say It Smart extension point.
	 */
	public static final String SAY_IT_SMART_EXTENSION_POINT_ID = "sayItSmartAudioItemConfigView";

	private static final String SAY_IT_SMART_TAG = "sayItSmartAudioItemConfigView";

	private static final String SAY_IT_SMART_ID_ATTR = "id";

	private static final String SAY_IT_SMART_LABEL_ATTR = "label";

	private static final String SAY_IT_SMART_OVERRIDE_ATTR = "override";

	private static final String SAY_IT_SMART_CLASS_ATTR = "class";

	private static final String SAY_IT_SMART_ERROR_MSG = "There are no Say It "
			+ "Smart Audio Item Configuration Views installed. At least one "
			+ "Say It Smart Audio Item Configuration View is required.";

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static AudioItemConfigViewExtensions instance = null;

	/**
	 * This class can not be instantiated
	 */
	private AudioItemConfigViewExtensions() {
		// do nothing
	}

	/**
	 * Get the singleton instance of this class
	 * @return <code>AudioItemConfigViewExtensions</code> The singleton instance.
	 */
	public static AudioItemConfigViewExtensions getInstance() {
		if (instance == null) {
			instance = new AudioItemConfigViewExtensions();
		}
		return instance;
	}

	/**
	 * Loads a map that contains all Static AudioItemConfigView
	 * implementations. Key is id, Value is StaticAudioItemConfigView instance.
	 * @return <code>Map</code> The static audio item configuration views.
	 */
	public static Map getStaticAudioItemConfigViews() {
		// Return the Map
		return (loadStaticAudioItemConfigViews());
	}

	/**
	 * Loads a map that contains all Say It Smart
	 * AudioItemConfigView implementations. Key is id, Value is
	 * SayItSmartAudioItemConfigView instance.
	 * @return <code>Map</code> The say it smart audio item configuration views.
	 */
	public static Map getSayItSmartAudioItemConfigViews() {
		// Return the Map
		return (loadSayItSmartAudioItemConfigViews());
	}

	/**
	 * Only attaches the data. The id and label were already set when the view was loaded.
	 */
	public static void initAudioItemConfigView(AudioItemConfigView view,
			AudioItem data) {
		view.setData(data);
	}

	/**
	 * Called to initialize this class.
	 */
	public void initialize() throws AudiumException {
		// Load all the static AudioItem config extensions and make sure not
		// empty.
		Map staticMap = loadStaticAudioItemConfigViews();
		// Each call fails fast on the first empty map. When both are empty, the Static message is
		// the one reported.
		if (staticMap.isEmpty()) {
			throw new AudiumException(STATIC_ERROR_MSG);
		}
		// Load all the SayItSmart AudioItem config extensions and make sure not
		// empty.
		Map sayMap = loadSayItSmartAudioItemConfigViews();
		if (sayMap.isEmpty()) {
			throw new AudiumException(SAY_IT_SMART_ERROR_MSG);
		}
	}

	/**
	 * Every call reads the registry again and creates fresh view instances, so views are not
	 * shared between calls. The map is keyed by id, or by the override id, in registry order.
	 */
	private static Map loadStaticAudioItemConfigViews() {
		Map classMap = new LinkedHashMap();
		// Second will be used to get the items to override
		Map classOverrideMap = new LinkedHashMap();
		// Get the extension registry
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint extPt = reg.getExtensionPoint(
				"com.pridavo.studio.builder.elementconfig", STATIC_EXTENSION_POINT_ID);
		IExtension[] exts = extPt.getExtensions();
		IExtension ext = null;
		IConfigurationElement elem = null;
		IConfigurationElement[] elems = null;
		// Extract the id, description, etc from our extension
		String id = null;
		String name = null;
		String override = null;
		Object obj = null;
		StaticAudioItemConfigView view = null;
		// Only the first matching element in each extension is looked at. The break skips any
		// later ones, even when the first was rejected.
		for (int x = 0; x < exts.length; x++) {
			// Get the extension
			ext = exts[x];
			// Get all its configuration elements
			elems = ext.getConfigurationElements();
			for (int y = 0; y < elems.length; y++) {
				// Get the configuration element
				elem = elems[y];
				if (STATIC_TAG.equals(elem.getName())) {
					// Get the stuff we need
					id = elem.getAttribute(STATIC_ID_ATTR);
					name = elem.getAttribute(STATIC_LABEL_ATTR);
					override = elem.getAttribute(STATIC_OVERRIDE_ATTR);
					// Any failure to create the class, for example a CoreException, is swallowed
					// and the entry is dropped.
					try {
						obj = elem.createExecutableExtension(STATIC_CLASS_ATTR);
					} catch (Exception ignore) {
						obj = null;
					}
					// Do all the checks(if no 'override' attribute then these
					// should yield StaticAudioItemConfigView specific info)!
					if ((id != null) && (name != null) && (obj != null) &&
							(obj instanceof StaticAudioItemConfigView)) {
						view = (StaticAudioItemConfigView) obj;
						if (override != null) {
							view.init(override, name);
							// Overrides are collected separately so they replace regular entries
							// no matter which extension the registry lists first. For the same
							// override key, the last one read wins.
							classOverrideMap.put(override, view);
						} else {
							view.init(id, name);
							classMap.put(id, view);
						}
					}
					// Break after we find this extension point
					break;
				}
			}
		}
		// Combine the overridden implementations given both Maps
		Object[] keys = classOverrideMap.keySet().toArray(new String[classOverrideMap.size()]);
		for (int i = 0; i < keys.length; i++) {
			// Add it to the classMap, maps the id to the class
			classMap.put(keys[i], classOverrideMap.get(keys[i]));
		}
		return classMap;
	}

	/**
	 * Same procedure as loadStaticAudioItemConfigViews, for the Say It Smart extension point.
	 */
	private static Map loadSayItSmartAudioItemConfigViews() {
		Map classMap = new LinkedHashMap();
		// Second will be used to get the items to override
		Map classOverrideMap = new LinkedHashMap();
		// Get the extension registry
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint extPt = reg.getExtensionPoint(
				"com.pridavo.studio.builder.elementconfig", SAY_IT_SMART_EXTENSION_POINT_ID);
		IExtension[] exts = extPt.getExtensions();
		IExtension ext = null;
		IConfigurationElement elem = null;
		IConfigurationElement[] elems = null;
		// Extract the id, description, etc from our extension
		String id = null;
		String name = null;
		String override = null;
		Object obj = null;
		SayItSmartAudioItemConfigView view = null;
		for (int x = 0; x < exts.length; x++) {
			// Get the extension
			ext = exts[x];
			// Get all its configuration elements
			elems = ext.getConfigurationElements();
			for (int y = 0; y < elems.length; y++) {
				// Get the configuration element
				elem = elems[y];
				if (SAY_IT_SMART_TAG.equals(elem.getName())) {
					// Get the stuff we need
					id = elem.getAttribute(SAY_IT_SMART_ID_ATTR);
					name = elem.getAttribute(SAY_IT_SMART_LABEL_ATTR);
					override = elem.getAttribute(SAY_IT_SMART_OVERRIDE_ATTR);
					try {
						obj = elem.createExecutableExtension(SAY_IT_SMART_CLASS_ATTR);
					} catch (Exception ignore) {
						obj = null;
					}
					// Do all the checks(if no 'override' attribute then these
					// should yield SayItSmartAudioItemConfigView specific
					// info)!
					if ((id != null) && (name != null) && (obj != null) &&
							(obj instanceof SayItSmartAudioItemConfigView)) {
						view = (SayItSmartAudioItemConfigView) obj;
						view.init(id, name);
						if (override != null) {
							view.init(override, name);
							classOverrideMap.put(override, view);
						} else {
							view.init(id, name);
							classMap.put(id, view);
						}
					}
					// Break after we find this extension point
					break;
				}
			}
		}
		// Combine the overridden implementations given both Maps
		Object[] keys = classOverrideMap.keySet().toArray(new String[classOverrideMap.size()]);
		for (int i = 0; i < keys.length; i++) {
			// Add it to the classMap, maps the id to the class
			classMap.put(keys[i], classOverrideMap.get(keys[i]));
		}
		return classMap;
	}

}
