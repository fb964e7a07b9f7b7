package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Config for a subflow return element. In XML it is a "config" element holding local events and
 * return data.
 */
public class SubflowReturnConfig extends ElementConfig {
    /**
     * Read from the "return_data" child in fromXML.
     */
    private ReturnDataRoot returnDataRoot = new ReturnDataRoot("Return Data");

    /** The name of class that handles this config object in the voice server. */
    private static final String CLASS_NAME = "com.audium.server.voiceElement.SubflowReturnElement";

    /**
     * Get the server element.
     * @return The class name of the server element
     */
    public String getClassName() {
        return CLASS_NAME;
    }

    /**
     * Creates a DOM tree from the local events and return data.
     * The DOM tree generated will look like the following:
     * <config>
     *     ...
     * </config>
     * @param doc The DOM document used to create the nodes
     * @return The 'config' node
     */
    public Node toXML(Document doc) {
        Element configElement = doc.createElement("config");

        // Local events come before return data. A section that yields no node is left out.
        Node localEventsNode = this.getEventsList().localEventsToXML(doc);

        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }

        Node returnNode = getReturnDataRoot().toXML(doc);
        if (returnNode != null) {
            configElement.appendChild(returnNode);
        }

        return configElement;
    }

    /**
     * Sets the data based on the given DOM node.
     * The format of the node should be as follows:
     * <config>
     *     ...
     * </config>
     * @param node The DOM node to interpret
     */
    public void fromXML(Node node) {
        // Non-element nodes are ignored. Each child is optional, and a missing one keeps the
        // current state.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element configElement = (Element) node;

            Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement);

            if (localEventsNode != null) {
                this.getEventsList().fromXML(localEventsNode);
                // Parsed local events are then passed to addToDataModel.
                this.getEventsList().addToDataModel(this.getEventsList().getLocalEventsList());
            }

            Node returnNode = XMLUtilities.getChildTag("return_data", configElement);

            if (returnNode != null) {
                getReturnDataRoot().fromXML(returnNode);
            }
        }
    }

    /**
     * Creates a deep copy of this subflow return config.
     * @return a copy of this subflow return config
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        SubflowReturnConfig config = new SubflowReturnConfig();

        // The events list is cloned with the copy as owner. The return data root is cloned and
        // re-parented to the copy, so nothing in the copy stays owned by this config.
        config.setEventsList(this.getEventsList().clone(config));
        ReturnDataRoot rDataRoot = (ReturnDataRoot) this.getReturnDataRoot().clone();
        rDataRoot.setParent(config);
        config.setReturnDataRoot(rDataRoot);
        return config;
    }

    /**
     * Sets the <code>ReturnDataRoot</code> container. This container
     * manages all of the current return data removed from the voice
     * server.
     *
     * @param root The data container
     */
    protected void setReturnDataRoot(ReturnDataRoot root) {
        returnDataRoot = root;
    }

    /**
     * Provides the <code>ReturnDataRoot</code> container. This container
     * manages all of the current return data removed from the voice
     * server.
     * @return The data container
     */
    public ReturnDataRoot getReturnDataRoot() {
        return returnDataRoot;
    }
}
