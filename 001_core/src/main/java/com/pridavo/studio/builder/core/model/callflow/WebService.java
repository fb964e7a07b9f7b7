package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.IOException;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class models the Web Service element. It extends the GenericElement
 * class
 */
public class WebService extends GenericElement {
    /**
     * Title and message shown, and logged, when creating the copy in clone fails.
     */
    private static final String LABEL_ERROR = "Error"; //$NON-NLS-1$

    private static final String ERROR_MSG_CLONE_FAILED=
        "Unable to copy a Web Service" + //$NON-NLS-1$
        " element, possibly because the schema directory could not be found."; //$NON-NLS-1$

    private static final String FAULT_EXIT_STATE_REAL_NAME = "fault"; //$NON-NLS-1$
    private static final String FAULT_EXIT_STATE_DISPLAY_NAME = "Fault"; //$NON-NLS-1$

    private static final String DONE_EXIT_STATE_REAL_NAME = "done"; //$NON-NLS-1$
    private static final String DONE_EXIT_STATE_DISPLAY_NAME = "Done"; //$NON-NLS-1$

    /**
     * Does the element have a Fault exit state
     */
    private boolean hasFaultExitState;

    /**
     * The Fault exit state
     */
    private ExitStateModel faultExitStateModel;

    /**
     * Constructor
     *
     * @throws IOException
     */
    public WebService() throws IOException {
        // All defaults are set here, so clone and fromXML start from the same state.
        init();
    }

    /**
     * Init the Web Service
     *
     * @throws IOException
     */
    private void init() throws IOException {
        setName("Web Service"); //$NON-NLS-1$
        setLabel("Web Service"); //$NON-NLS-1$

        // fromXML casts this config to WebServiceConfig, so it must stay of that type.
        setElementConfig(new WebServiceConfig());
        setSkippedElementConfig(new SkippedElementConfig());

        // Add the Done Exit State
        getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(DONE_EXIT_STATE_REAL_NAME, DONE_EXIT_STATE_DISPLAY_NAME, null)));

        /*
         *  Start without a Fault exit state; fromXML sets it according to
         *  whether the selected operation can throw a fault.
         */
        markHasFaultExitState(false);
        // The Fault model exists even while hidden, so getExitStatesRoot can add or remove this
        // same instance as the flag changes.
        setFaultExitStateModel(new ExitStateModel(new ExitState(FAULT_EXIT_STATE_REAL_NAME, FAULT_EXIT_STATE_DISPLAY_NAME, null)));
    }

    /**
     * Get the element type
     *
     * @return the element type
     */
    @Override
    public String getType() {
        return "Web Service"; //$NON-NLS-1$
    }

    /**
     * Clone the Web Service.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        WebService element = null;
        try {
            element = new WebService();
        } catch (IOException ioe) {
            CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_ERROR, ERROR_MSG_CLONE_FAILED);
            CorePlugin.getDefault().logError(99013, ERROR_MSG_CLONE_FAILED, ioe);
            return null;
        }

        // The new element's own root from init is replaced further down by a clone of this
        // element's root.
        element.setName(getName());
        element.setComment(getComment());
        element.setElementConfig((ElementConfig)getElementConfig().clone());
        element.markSkipped(isSkipped());
        element.markSkippedWithExitState(isSkippedWithExitState());
        element.setSkippedElementConfig((SkippedElementConfig)getSkippedElementConfig().clone());
        // The flag is copied before the root so the clone's getExitStatesRoot agrees with it.
        element.markHasFaultExitState(hasFaultExitState);

        // Clone the Exit States, use the contained fault exit state model if it is available,
        // otherwise use the cached one.
        ExitStatesRoot clonedExitStatesRoot = (ExitStatesRoot)getExitStatesRoot().clone();
        element.setExitStatesRoot(clonedExitStatesRoot);

        // When the Fault state is in the cloned root, the clone's field must refer to that same
        // instance, or later add and remove calls would act on a different object.
        ExitStateModel clonedFaultExitStateModel = clonedExitStatesRoot.getExitStateModel(FAULT_EXIT_STATE_REAL_NAME);
        if (clonedFaultExitStateModel == null) {
            clonedFaultExitStateModel = (ExitStateModel)faultExitStateModel.clone();
        }
        element.setFaultExitStateModel(clonedFaultExitStateModel);

        return element;
    }

    /**
     * Get the Web Service image used in Call Flow Diagram
     *
     * @return the image
     */
    @Override
    public Image getFigureImage() {
        return CallflowModelImages.get(getType());
    }

    /**
     * Get the figure label
     *
     * @return the figure label
     */
    @Override
    public String getFigureLabel() {
        return getName();
    }

    /**
     * Get the figure state
     *
     * @return the figure state
     */
    @Override
    public int getFigureState() {
        // Skipped is checked first, so a skipped element never reports the completeness codes.
        if (isSkipped()) {
            return STATE_SKIPPED;
        } else {
            if (getExitStatesRoot().isComplete()) {
                return STATE_COMPLETE;
            } else {
                return STATE_INCOMPLETE;
            }
        }
    }

    /**
     * Get the figure type
     *
     * @return the figure type
     */
    @Override
    public int getFigureType() {
        return TYPE_WEB_SERVICE;
    }

    /**
     * Get the Fault ExitState model.
     *
     * @return the Fault exit state model
     */
    public ExitStateModel getFaultExitStateModel() {
        return (faultExitStateModel);
    }

    /**
     * Set the Fault ExitState model.
     *
     * @param newValue
     *            the new Fault exit state model
     */
    private void setFaultExitStateModel(ExitStateModel newValue) {
        this.faultExitStateModel = newValue;
    }

    /**
     * Get the hasFaultExitState value
     *
     * @return the hasFaultExitState value
     */
    public boolean hasFaultExitState() {
        return hasFaultExitState;
    }
    /**
     * Set the hasFaultExitState value. Fire a property change so that
     * the figure updates.
     *
     * @param newValue
     */
    public void markHasFaultExitState(boolean newValue) {
        hasFaultExitState = newValue;
        // The old value is passed as null.
        firePropertyChange("_has_Fault_Exit_State", null, newValue); //$NON-NLS-1$
    }

    /**
     * Get the ExitState Root for this element.
     *
     * Overridden to add the Fault exit state model to the ExitStatesRoot
     * or remove it from there, depending on the value of the
     * hasFaultExitState property.
     *
     * @return the ExitState Root for this element.
     */
    @Override
    public ExitStatesRoot getExitStatesRoot() {
        // Every read brings the root in line with hasFaultExitState, adding or removing the Fault
        // model and never adding it twice, so callers never manage it by hand.
        ExitStatesRoot exitStatesRoot = super.getExitStatesRoot();

        ExitStateModel exitStateModel = getFaultExitStateModel();
        if (hasFaultExitState()) {
            if (!exitStatesRoot.containsExitStateModel(exitStateModel)) {
                exitStatesRoot.addExitStateModel(exitStateModel);
            }
        } else {
            if (exitStatesRoot.containsExitStateModel(exitStateModel)) {
                exitStatesRoot.removeExitStateModel(exitStateModel);
            }
        }

        return exitStatesRoot;
    }

    /**
     * Convert the Element into XML.
     *
     * @param doc
     *            - the XML document
     *
     * @return the element's node
     */
    @Override
    public Node toXML(Document doc) {
        // The Fault flag is not written; fromXML derives it again from the loaded config.
        org.w3c.dom.Element webserviceElement = doc.createElement("web_service"); //$NON-NLS-1$
        // The version attribute is fixed and written for every element.
        webserviceElement.setAttribute("version", "6.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
        webserviceElement.setAttribute("id", getID()); //$NON-NLS-1$
        webserviceElement.setAttribute("name", getName()); //$NON-NLS-1$

        // Skipped settings are written only when skipped with an exit state, and fromXML reads
        // them back only if present.
        if (isSkippedWithExitState()) {
            Node skippedConfigNode = getSkippedElementConfig().toXML(doc);
            if (skippedConfigNode != null) {
                webserviceElement.appendChild(skippedConfigNode);
            }
        }

        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            webserviceElement.appendChild(configNode);
        }

        return webserviceElement;
    }

    /**
     * Initialize the element with the XML node.
     *
     * @param node
     *            - the XML node
     */
    @Override
    public void fromXML(Node node) {
        // Non-element nodes are ignored and leave the element unchanged.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element webserviceElement = (org.w3c.dom.Element) node;

            // Without a config tag the defaults from init remain, and the Fault flag then comes
            // from that default config.
            Node configNode = XMLUtilities.getChildTag("config", webserviceElement); //$NON-NLS-1$
            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }

            // Process this after loading the WebServiceConfig so that the config
            // can be consulted to determine if the selected Operation can throw faults.
            markHasFaultExitState(((WebServiceConfig) getElementConfig()).selectedOperationCanFault());

            // Load Skipped Element Settings
            Node skippedConfigNode = XMLUtilities.getChildTag("skipped", webserviceElement); //$NON-NLS-1$
            if (skippedConfigNode != null) {
                // A fresh skipped config replaces the current one before loading.
                SkippedElementConfig skippedConfig = (SkippedElementConfig)(new SkippedElementConfig()).clone();
                setSkippedElementConfig(skippedConfig);
                skippedConfig.fromXML(skippedConfigNode);

                // This only turns skipped-with-exit-state on; if no exit state is loaded, the
                // earlier value stays.
                if (skippedConfig.getSkippedExitState() != null) {
                    markSkippedWithExitState(true);
                }
            }
        }

    }
}
