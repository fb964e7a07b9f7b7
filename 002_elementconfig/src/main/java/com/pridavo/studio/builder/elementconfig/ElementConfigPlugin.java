package com.pridavo.studio.builder.elementconfig;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.elementconfig.element.audio.AudioItemConfigViewExtensions;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class for the elementconfig feature.
 * 
 */
public class ElementConfigPlugin extends AbstractUIPlugin {

    /** The plugin ID. */
	public static final String PLUGIN_ID = "com.pridavo.studio.builder.elementconfig"; //$NON-NLS-1$

    // the shared instance
    private static ElementConfigPlugin plugin;

	/**
	 * The constructor.
	 */
	public ElementConfigPlugin() {
		super();
		// The shared instance is set only when the framework constructs the plugin. Until then,
		// getDefault returns null.
		plugin = this;
	}

    /**
     * Returns the shared instance.
     */
	public static ElementConfigPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
     * Gets the image descriptor for the given icon file.
     * @param iconFileName icon file name
     * @return image descriptor for image in given icon file
     */
    public static ImageDescriptor getImageDescriptor(String iconFileName) {
	    
	    ImageDescriptor toReturn = null;
	    // Icons are resolved relative to the plugin root, under the icons folder.
	    String iconName = "icons/" + iconFileName;
	    
	    try {
	        toReturn = imageDescriptorFromPlugin(PLUGIN_ID, iconName);
	        
	        // Both a missing image and any lookup failure give the missing-image descriptor, so
	        // this method never returns null.
	        if (toReturn == null) {
	            toReturn = ImageDescriptor.getMissingImageDescriptor();
	        }
	    }
	    catch (Exception e) {
	        toReturn = ImageDescriptor.getMissingImageDescriptor();
	    }
	    
	    return toReturn;
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Runs after super.start, so the workbench is available for the error dialog below.
		loadAudioItemConfigViewExtensions();
	}

	/**
	 * Initializes the audio item config view extensions.
	 * 
	 * @throws CoreException initialization of audio item config view extensions failed
	 */
	private void loadAudioItemConfigViewExtensions() throws CoreException {
		try {
			AudioItemConfigViewExtensions.getInstance().initialize();
		} catch (AudiumException ae) {

			// An AudiumException shows an error dialog and is rethrown as a CoreException, which
			// makes plugin start fail.
			MessageDialog.openError(getWorkbench().getActiveWorkbenchWindow().getShell(),
					ElementConfigMessages.getString("ElementConfigPlugin.audio_item_config_view_error_title"),
					ae.getMessage());
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, ae.getMessage(), ae));
		} catch (Exception e) {
			// other failures are logged
			getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
		}
	}
}
