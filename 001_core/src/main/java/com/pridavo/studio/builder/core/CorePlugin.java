package com.pridavo.studio.builder.core;

import com.audium.server.AudiumException;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.plugins.GatewayPlugins;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.WSDLRepository;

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
 * The activator class controls the plug-in life cycle
 */
public class CorePlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.pridavo.studio.builder.core";
	
	// The shared instance
	private static CorePlugin plugin;
	
	/// Reference to the Callflow controller.
	private ICallflowController controller = null;
	
	/**
	 * The constructor
	 */
	public CorePlugin() {
		plugin = this;
		setCallflowController(new CallflowController());
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CorePlugin getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static ImageDescriptor getImageDescriptor(String imageName) {
		ImageDescriptor imageDescriptor;

		String imagePath = "icons/" + imageName;

		try {
			imageDescriptor = imageDescriptorFromPlugin(
					PLUGIN_ID, imagePath);

			if (imageDescriptor == null) {
				imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
			}

		} catch (Exception e) {
			imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		}

		return imageDescriptor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		//	Initialize the Call Services.
		loadCallServices();

		//	Initialize any libraries.
		loadLibraries();

		//	Initialize any elements.
		loadElements();

		//	Initialize any Gateway Adapters.
		loadGateways();

		//	Initialize any Say it Smart Plugins.
		loadSayItSmartPlugins();
		
		//	Load the WSDLs into the repository.
		loadWSDLRepository();
	}

	/*
	 * 	Validate the license is ok ...
	 *	   If the builder is not supported, show an error and throw.
	 *
	 */	
	private void validateLicense() throws CoreException {
		if (!BuilderResources.isBuilderSupported()) {
			String errorMessage = 
			 CoreMessages.getString("CorePlugin.builder_license_invalid_error");
		
			MessageDialog.openError (
				getWorkbench().getActiveWorkbenchWindow().getShell(), 
				CoreMessages.getString("CorePlugin.builder_license_error_title"), 
				errorMessage);
			
			//	Throw an exception to prevent this handler from loading.
			throw new CoreException( 
				new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, 
				errorMessage, new Exception(errorMessage))); 
		}
	}	

    private void loadCallServices () throws CoreException {
		try {
			//	Initialize service calls.
			CallServicesPlugins.getInstance().initialize();
		} catch (AudiumException ae) {
			//	Display error message to the handler.
			MessageDialog.openError (
				getWorkbench().getActiveWorkbenchWindow().getShell(), 
				CoreMessages.getString("CorePlugin.builder_callservices_error_title"), 
				ae.getMessage());				
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, 
					ae.getMessage(), ae));
		} 
    }
 

 	private void loadLibraries () throws CoreException {
 		LibraryPlugin.getInstance().initialize();
    }

    private void loadElements () throws CoreException {
		try {
       		//	Initialize services.
       		ElementsPlugin.getInstance().initialize();		
		} catch (AudiumException ae) {
			//	Display error message to the handler.
			com.pridavo.studio.core.CorePlugin loggingPlugin 
				= com.pridavo.studio.core.CorePlugin.getDefault();
			if (loggingPlugin != null) {
				loggingPlugin.displaySimpleErrorDialog (
					CoreMessages.getString("CorePlugin.builder_elements_error_title"), 
					ae.getMessage());
			}
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, 
					ae.getMessage(), ae));
		} 
    }

    private void loadGateways() throws CoreException {
		try {
			//	Initialize gateways.
			GatewayPlugins.getInstance().initialize();
		} catch (AudiumException ae) {
			//	Display error message to the handler.
			com.pridavo.studio.core.CorePlugin loggingPlugin 
				= com.pridavo.studio.core.CorePlugin.getDefault();
			if (loggingPlugin != null) {
				loggingPlugin.displaySimpleErrorDialog (
					CoreMessages.getString("CorePlugin.builder_gateway_adapters_error_title"), 
					ae.getMessage());
			}
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, 
					ae.getMessage(), ae));
       	    } 
        }


    private void loadSayItSmartPlugins () throws CoreException {
		try {
			//	Initialize any SIS extensions.
			SayItSmartPlugins.getInstance().initialize();
		} catch (AudiumException ae) {
			//	Display error message to the handler.
			com.pridavo.studio.core.CorePlugin loggingPlugin 
				= com.pridavo.studio.core.CorePlugin.getDefault();
			if (loggingPlugin != null) {
				loggingPlugin.displaySimpleErrorDialog (
					CoreMessages.getString("CorePlugin.builder_say_it_smart_plugins_error_title"), 
					ae.getMessage());
			}
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, 
					ae.getMessage(), ae));
     	}
    }

   /**
     * Loads the master WSDL Repository.
     * 
     */
    private void loadWSDLRepository () {
 		WSDLRepository.getInstance().initialize();		
    }

	private void setCallflowController(ICallflowController controller) {
		this.controller = controller;
	}

	public ICallflowController getCallflowController() {
		return controller;
	}
	
}
