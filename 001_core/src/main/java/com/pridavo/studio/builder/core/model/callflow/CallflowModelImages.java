/*
 * Keeps one shared JFace ImageRegistry of callflow icons, keyed by the display name of each
 * element type. The static block loads the plain icons from CorePlugin and then calls
 * populateBreakpointIcons twice, adding each breakpoint icon under the name plus "-enable" or
 * "-disable". Callers only use get; the registry builds each Image from its descriptor on first
 * request and then reuses it. The no-argument ImageRegistry binds to the current thread's Display,
 * so the class must first be loaded on the user-interface thread.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.CorePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public final class CallflowModelImages {

	/**
	 * Shared by all callers and never replaced; every entry goes through put, so keys stay unique.
	 */
	private static final ImageRegistry IMAGE_REGISTRY = new ImageRegistry();

	static {
		// Page, Dialogflow, DialogflowIntent, DialogflowParam and Transcribe are registered only
		// here. populateBreakpointIcons has no entry for them, so asking for "Page-enable" gets
		// null from get.
		put("Page", CorePlugin.getImageDescriptor("page.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Voice Element", CorePlugin.getImageDescriptor("voiceElement.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Dialogflow", CorePlugin.getImageDescriptor("Dialogflow.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("DialogflowIntent", CorePlugin.getImageDescriptor("DialogflowIntent.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("DialogflowParam", CorePlugin.getImageDescriptor("DialogflowParam.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Transcribe", CorePlugin.getImageDescriptor("Transcribe.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Action Element", CorePlugin.getImageDescriptor("actionElement.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Decision Element", CorePlugin.getImageDescriptor("decisionElement.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Element Group", CorePlugin.getImageDescriptor("elementGroup.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Element Group Start", CorePlugin.getImageDescriptor("elementGroupStart.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Action", CorePlugin.getImageDescriptor("action.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Decision", CorePlugin.getImageDescriptor("decision.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Flag", CorePlugin.getImageDescriptor("flag.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("VoiceXML Insert", CorePlugin.getImageDescriptor("vxmlInsert.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hotevent", CorePlugin.getImageDescriptor("hotevent.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hotlink", CorePlugin.getImageDescriptor("hotlink.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Application Transfer", CorePlugin.getImageDescriptor("appTransfer.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Page Entry", CorePlugin.getImageDescriptor("pageEntry.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Page Connector", CorePlugin.getImageDescriptor("pageConnector.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hang Up", CorePlugin.getImageDescriptor("hangup.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Comment", CorePlugin.getImageDescriptor("comment.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Error Element", CorePlugin.getImageDescriptor("error.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Start Of Call", CorePlugin.getImageDescriptor("startOfCall.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Start", CorePlugin.getImageDescriptor("subdialogStart.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Return", CorePlugin.getImageDescriptor("subdialogReturn.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Invoke", CorePlugin.getImageDescriptor("subdialogInvoke.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Web Service", CorePlugin.getImageDescriptor("webservice.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subflow Start", CorePlugin.getImageDescriptor("SubflowStart.gif")); //$NON-NLS-1$ 
		put("Subflow Call", CorePlugin.getImageDescriptor("SubflowCall.gif")); //$NON-NLS-1$
		put("Subflow Return", CorePlugin.getImageDescriptor("SubflowReturn.gif")); //$NON-NLS-1$ 
		put("Throw", CorePlugin.getImageDescriptor("Throw.gif"));
		
		// Runs after the plain icons are in place. The two qualifiers give a second and third key
		// for each listed type, for example "Throw-enable" and "Throw-disable".
		populateBreakpointIcons("-enable");
		populateBreakpointIcons("-disable");
	}

	/**
	 * The qualifier is added to both the key and the file name. For example, "-disable" maps key
	 * "Hang Up-disable" to "breakpointed/hangup-disable.gif". The key uses the spaced display
	 * name, but the file uses its own spelling, so the two halves of each line must be changed
	 * together.
	 */
	private static void populateBreakpointIcons(String qualifier) {
		put("Voice Element"+qualifier, CorePlugin.getImageDescriptor("breakpointed/voiceElement"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Action Element"+qualifier, CorePlugin.getImageDescriptor("breakpointed/actionElement"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Decision Element"+qualifier, CorePlugin.getImageDescriptor("breakpointed/decisionElement"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Element Group"+qualifier, CorePlugin.getImageDescriptor("breakpointed/elementGroup"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Element Group Start"+qualifier, CorePlugin.getImageDescriptor("breakpointed/elementGroupStart"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Action"+qualifier, CorePlugin.getImageDescriptor("breakpointed/action"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Decision"+qualifier, CorePlugin.getImageDescriptor("breakpointed/decision"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Flag"+qualifier, CorePlugin.getImageDescriptor("breakpointed/flag"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("VoiceXML Insert"+qualifier, CorePlugin.getImageDescriptor("breakpointed/vxmlInsert"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hotevent"+qualifier, CorePlugin.getImageDescriptor("breakpointed/hotevent"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hotlink"+qualifier, CorePlugin.getImageDescriptor("breakpointed/hotlink"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Application Transfer"+qualifier, CorePlugin.getImageDescriptor("breakpointed/appTransfer"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Page Entry"+qualifier, CorePlugin.getImageDescriptor("breakpointed/pageEntry"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Page Connector"+qualifier, CorePlugin.getImageDescriptor("breakpointed/pageConnector"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Hang Up"+qualifier, CorePlugin.getImageDescriptor("breakpointed/hangup"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Comment"+qualifier, CorePlugin.getImageDescriptor("breakpointed/comment"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Error Element"+qualifier, CorePlugin.getImageDescriptor("breakpointed/error"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Start Of Call"+qualifier, CorePlugin.getImageDescriptor("breakpointed/startOfCall"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Start"+qualifier, CorePlugin.getImageDescriptor("breakpointed/subdialogStart"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Return"+qualifier, CorePlugin.getImageDescriptor("breakpointed/subdialogReturn"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subdialog Invoke"+qualifier, CorePlugin.getImageDescriptor("breakpointed/subdialogInvoke"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Web Service"+qualifier, CorePlugin.getImageDescriptor("breakpointed/webservice"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Throw"+qualifier, CorePlugin.getImageDescriptor("breakpointed/Throw"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subflow Call"+qualifier, CorePlugin.getImageDescriptor("breakpointed/SubflowCall"+qualifier+".gif")); //$NON-NLS-1$ //$NON-NLS-2$
		put("Subflow Start"+qualifier, CorePlugin.getImageDescriptor("breakpointed/SubflowStart"+qualifier+".gif")); //$NON-NLS-1$ 
		put("Subflow Return"+qualifier, CorePlugin.getImageDescriptor("breakpointed/SubflowReturn"+qualifier+".gif")); //$NON-NLS-1$ 
	}

	/**
	 * Never called, so no instances can be made and all access stays static.
	 */
	private CallflowModelImages() {
		// All access is static
	}

	/**
	 * Returns null for a key that was never registered. The Image belongs to the registry and is
	 * shared between callers, so callers must not dispose it.
	 */
	public static Image get(String key) {
		return IMAGE_REGISTRY.get(key);
	}
	
	/**
	 * ImageRegistry.put throws IllegalArgumentException for a key that is already present, so the
	 * old entry is removed first; a second put with the same key therefore replaces the first.
	 * Being package-private, it lets other classes in this package register or override icons.
	 */
	static void put(String key, ImageDescriptor desc) {
		IMAGE_REGISTRY.remove(key);
		IMAGE_REGISTRY.put(key, desc);
	}
}
