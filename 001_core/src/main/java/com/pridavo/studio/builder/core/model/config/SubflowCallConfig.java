package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This configuration specifies a destination SubflowStart
 * element. It also stores argument and return data which
 * are passed and removed from the session respectively.
 */
public class SubflowCallConfig extends ElementConfig {
    /** The type of elementary configuration object. */
    public static final int SUBFLOW_TYPE = 1;

    /** The name of a null page entry name. */
    public static final String NULL_PAGE_ENTRY_NAME = "?";

    /** The name of a null subflow call. */
    public static final String NULL_SUBFLOW_CALL_NAME = "Call";

    /** The name of class that handles this config object in the voice server. */
    public static final String CALLSUBFLOW_CLASS = "com.audium.server.voiceElement.SubflowCallElement";

    /**
     * Argument data goes to the subflow. Return data is kept in an InputVariableDataRoot and read
     * from the "input_data" child.
     */
    private ArgumentDataRoot argDataRoot = new ArgumentDataRoot("Argument Data");
    private InputVariableDataRoot returnDataRoot = new InputVariableDataRoot("Return Data");

    /** The subflow start this subflow call targets. */
    private SubflowStart subflowStart;

    /** Listens for subflow start changes. */
    private PropertyChangeListener subflowStartListener =
        new PropertyChangeListener() {
            // Registered on the current subflow start and removed when the target changes. It
            // reacts to no event.
            public void propertyChange(PropertyChangeEvent e) {
                // Do nothing
            }
        };

    /**
     * Drops the subflow start when the parent element is removed and
     * restores it when the parent element is added again.
     */
    private PropertyChangeListener subflowCallListener =
        new PropertyChangeListener() {
            // Holds the target while the parent element is removed, so a later "_added" event can
            // restore it.
            private SubflowStart oldSubflowStart = null;

            public void propertyChange(PropertyChangeEvent e) {
                String property = e.getPropertyName();
                if ("_added".equals(property)) {
                	// An "_added" event with no earlier "_removed" leaves the target untouched.
                	if(oldSubflowStart != null) {
	                	subflowStartAdded(oldSubflowStart);
	                	oldSubflowStart = null;
                	}
                } else if ("_removed".equals(property)) {
                	// Stored even when null, so a following "_added" event then does nothing.
                	oldSubflowStart = getSubflowStart();
                	if(oldSubflowStart != null) {
                		subflowStartRemoved(oldSubflowStart);
                	}
                }
            }
    };

    /**
     * Provides the class name for the voice server element.
     *
     * @return The class name of the voice server element
     */
    public String getClassName() {
        return CALLSUBFLOW_CLASS;
    }

    /**
     * Sets the element for which this config manipulates the data.
     *
     * @param element The new parent element for the config.
     */
    public void setParent(Element element) {
        // The listener moves from the old parent to the new one. Only the current parent's add and
        // remove events affect this config. A null parent just detaches it.
        Element oldParent = super.getParent();
        if (oldParent != null) {
            oldParent.removePropertyChangeListener(subflowCallListener);
        }
        super.setParent(element);
        Element newParent = super.getParent();
        if (newParent != null) {
            newParent.addPropertyChangeListener(subflowCallListener);
        }
    }

    /**
     * Creates a deep copy of this subflow call config.
     *
     * @return a copy of this subflow call config
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        SubflowCallConfig config = new SubflowCallConfig();

        // The copy points to the same SubflowStart object, not a clone. setSubflowStart also
        // registers the copy and its own listener with it.
        config.setSubflowStart(this.getSubflowStart());
        config.setEventsList(this.getEventsList().clone(config));

        // Both data roots are cloned and re-parented to the copy.
        ArgumentDataRoot dataRoot = (ArgumentDataRoot) this.getArgumentDataRoot().clone();
        dataRoot.setParent(config);
        config.setArgumentDataRoot(dataRoot);

        InputVariableDataRoot iDataRoot = (InputVariableDataRoot) this.getInputVariableDataRoot().clone();
        iDataRoot.setParent(config);
        config.setInputVariableDataRoot(iDataRoot);

        return config;
    }

    /**
     * Sets the subflow start for this subflow call.
     *
     * @param newSubflowStart The subflow start being called
     */
    public void setSubflowStart(SubflowStart newSubflowStart) {
    	if (subflowStart != null)
    	{
            // The old target drops this call config and its listener before the reference changes.
            subflowStart.removeSubflowCallConfig(this);
            subflowStart.removePropertyChangeListener(subflowStartListener);
    	}
        subflowStart = newSubflowStart;

        if (subflowStart != null)
        {
            subflowStart.addSubflowCallConfig(this);
            subflowStart.removePropertyChangeListener(subflowStartListener);
            subflowStart.addPropertyChangeListener(subflowStartListener);
        }
    	
        // The old value is always null, and the property name is used as it stands.
        firePropertyChange("_subflow_Call_Subflow_Retrun", null, newSubflowStart);
    }
    
    /**
     * rename the subflow start for this subflow call.
     *
     * @param newSubflowStart The subflow start being called
     */
    public void renameSubflowStart(SubflowStart newSubflowStart) {
    	// Replaces the reference only. No listener is moved, no registration is removed and no
    	// change event is fired.
    	subflowStart = newSubflowStart;
    }

    /**
     * Provides the subflow start to which this subflow call will
     * execute.
     * @return The subflow start to execute
     */
    public SubflowStart getSubflowStart() {
        return subflowStart;
    }

    /**
     * Sets the given subflow start again after it has been added.
     * @param subflowStartAdded The subflow start that was added
     */
    private void subflowStartAdded(SubflowStart subflowStartAdded) {
        setSubflowStart(subflowStartAdded);
    }

    /**
     * Clears the subflow start of this subflow call after it has been removed.
     * @param subflowStartRemoved The subflow start that was removed
     */
    private void subflowStartRemoved(SubflowStart subflowStartRemoved) {
        // Clearing detaches the listener from the removed start. It is then added back, so the
        // removed start keeps this config's listener while the config has no target.
        setSubflowStart(null);
        subflowStartRemoved.addPropertyChangeListener(subflowStartListener);
    }

    /**
     * Returns this subflow call configuration as an XML Node.
     * The node will look like the following:
     * <subflow_call>
     *     <config>
     *         ...
     *     </config>
     * </subflow_call>
     * @param doc The DOM document
     * @return The configuration element starting with 'subflow_call'
     */
    public Node toXML(Document doc) {
        // With no target, "subflow_call" is written without the "target" and "subflow_name"
        // attributes.
        if (this.getSubflowStart() == null) {
            return addSubflowCallEventConfigs(doc, true);
        }
        return addSubflowCallEventConfigs(doc, false);
    }

    /**
     * Generates the DOM tree for node 'subflow_call'.
     * The target attributes are only set when a subflow start exists.
     * @param doc The DOM document
     * @param SubflowStartNull True if there is no subflow start
     * @return The generated 'subflow_call' element with its config
     */
    private Node addSubflowCallEventConfigs(Document doc, boolean SubflowStartNull) {
        org.w3c.dom.Element subflowCallElement;
        if (SubflowStartNull){
            subflowCallElement = doc.createElement("subflow_call");
        } else {
            subflowCallElement = doc.createElement("subflow_call");
            String subflowStartID = this.getSubflowStart().getID();
            String subflowStartName = this.getSubflowStart().getName();
            // "target" holds the start's ID and "subflow_name" its name. fromXML reads both back.
            subflowCallElement.setAttribute("target", subflowStartID);
            subflowCallElement.setAttribute("subflow_name", subflowStartName);
        }

        //create a new 'config' element and append the other elements to it
        org.w3c.dom.Element configElement = doc.createElement("config");

        // The children of "config" are local events, argument data, then return data. Any that are
        // null are left out.
        Node localEventsNode = this.getEventsList().localEventsToXML(doc);

        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }

        Node argNode = getArgumentDataRoot().toXML(doc);
        if (argNode != null) {
            configElement.appendChild(argNode);
        }

        Node returnNode = getInputVariableDataRoot().toXML(doc);
        if (returnNode != null) {
            configElement.appendChild(returnNode);
        }

        subflowCallElement.appendChild(configElement);
        return subflowCallElement;
    }

    /**
     * Sets the configuration information by interpreting the given DOM node.
     * The node should be in the format:
     * <subflow_call>
     *     <config>
     *         ...
     *     </config>
     * </subflow_call>
     * @param node The DOM node that is the configuration element starting with 'subflow_call'
     */
    public void fromXML(Node node) {
        // A null node is ignored.
        if (node==null){
            return;
        }

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element subflowCallElement = (org.w3c.dom.Element) node;
            Node configNode = XMLUtilities.getChildTag("config", subflowCallElement);
            
            // Without a "config" child, only the target attributes are read.
            if (configNode != null) {
	            Node localEventsNode = XMLUtilities.getChildTag("local_events", configNode);
	
	            if (localEventsNode != null) {
	                this.getEventsList().fromXML(localEventsNode);
	                this.getEventsList().addToDataModel(this.getEventsList().getLocalEventsList());
	            }
	
	            Node argNode = XMLUtilities.getChildTag("argument_data", configNode);
	
	            if (argNode != null) {
	                getArgumentDataRoot().fromXML(argNode);
	            }
	
	            Node retNode = XMLUtilities.getChildTag("input_data", configNode);
	
	            if (retNode != null) {
	                getInputVariableDataRoot().fromXML(retNode);
	            }
            }
            
            String subflowName = subflowCallElement.getAttribute("subflow_name");
            String targetId = subflowCallElement.getAttribute("target");
            // A target is set only when "subflow_name" is non-empty. Otherwise the current target
            // is kept. The new SubflowStart is built from the name and ID alone. A missing
            // "target" attribute gives an empty ID.
            if (subflowName != null && !subflowName.isEmpty()) {
                SubflowStart subflowStart = new SubflowStart();
                subflowStart.setName(subflowName);
                subflowStart.setID(targetId);
                setSubflowStart(subflowStart);
            }
        }
    }

    /**
     * Sets the <code>ArgumentDataRoot</code> container. This container
     * manages all of the current argument data to send to the voice
     * server.
     *
     * @param root The data container
     */
    protected void setArgumentDataRoot(ArgumentDataRoot root) {
        // Replaces the root without re-parenting it. clone sets the parent before calling this.
        argDataRoot = root;
    }

    /**
     * Sets the <code>InputVariableDataRoot</code> container. This container
     * manages all of the current return data removed from the voice
     * server.
     *
     * @param root The data container
     */
    protected void setInputVariableDataRoot(InputVariableDataRoot root) {
        returnDataRoot = root;
    }

    /**
     * Provides the <code>ArgumentDataRoot</code> container. This container
     * manages all of the current argument data to send to the voice
     * server.
     *
     * @return The data container
     */
    public ArgumentDataRoot getArgumentDataRoot() {
        return argDataRoot;
    }

    /**
     * Provides the <code>InputVariableDataRoot</code> container. This container
     * manages all of the current return data removed from the voice
     * server.
     *
     * @return The data container
     */
    public InputVariableDataRoot getInputVariableDataRoot() {
        return returnDataRoot;
    }
}
