/*
 * Holds an action's configuration: a type from ACTION_TYPES ("Class" by default), a source string,
 * and the inherited events list. These move to and from a "config" XML node. toXML writes a
 * "source" child that carries the type as an attribute and the source as text, followed by any
 * local events. fromXML reads the same shape back. Setters fire a property change on every update,
 * and clone builds a fresh instance through those same setters.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the Action's configuration
 */

public class ActionConfig extends ElementConfig {

    /** The types of actions */
    public static final String[] ACTION_TYPES = {"Class", "URI"}; //$NON-NLS-1$ //$NON-NLS-2$

    /** The current action type */
    private String actionType = ACTION_TYPES[0];

    /** The current action source */
    private String actionSrc = ""; //$NON-NLS-1$


    /**
     * Constructor
     *
     */
    public ActionConfig() {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        ActionConfig config = new ActionConfig();
        config.setActionType(getActionType());
        config.setActionSrc(getActionSrc());
        // The events list is cloned with the new config as its owner, so the copy's events belong
        // to the copy rather than to this object.
        config.setEventsList(getEventsList().clone(config));

        return (config);
    }


    public void    setActionType(String type)
    {
        actionType = type;
        firePropertyChange("_action_Type", null, type); //$NON-NLS-1$
    }

    public String  getActionType()
    {
        return actionType;
    }

    public void    setActionSrc(String src)
    {
        actionSrc = src;
        firePropertyChange("_action_Src", null, src); //$NON-NLS-1$
    }

    public String  getActionSrc()
    {
        return actionSrc;
    }

    /**
     * Convert the Action configuration into XML.
     *
     * @param doc the XML document
     * @return the config node
     */
    @Override
    public Node toXML(Document doc)
    {
        Element configElement = doc.createElement("config"); //$NON-NLS-1$


        Element sourceElement = doc.createElement("source"); //$NON-NLS-1$
        sourceElement.setAttribute("type", getActionType()); //$NON-NLS-1$
        sourceElement.appendChild(doc.createTextNode(getActionSrc()));
        configElement.appendChild(sourceElement);


        // Appended only when the events list yields a node, so a config with no local events
        // serializes as just the source child.
        Node localEventsNode = getEventsList().localEventsToXML(doc);
        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }


        return configElement;
    }


    /**
     * Load the Action configuration from XML.
     *
     * @param node the XML source
     */
    @Override
    public void fromXML(Node node)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          Element configElement = (Element) node;

          Element sourceElement = (Element)XMLUtilities.getChildTag("source", configElement); //$NON-NLS-1$

          if (sourceElement != null)
          {
            // Under DOM rules a missing attribute reads as an empty string, so a source tag
            // without "type" sets the type to "" rather than keeping "Class".
            String actionType = sourceElement.getAttribute("type"); //$NON-NLS-1$
            if (actionType != null) {
                setActionType(actionType);
            }
            String actionSrc = XMLUtilities.getTagValue(sourceElement);
            if (actionSrc != null) {
                setActionSrc(actionSrc);
            }
          }

          Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement); //$NON-NLS-1$
          if (localEventsNode != null) {
            // The events are parsed first and the parsed local events are then added to the data
            // model; swapping the two calls would hand over the list before parsing fills it.
            getEventsList().fromXML(localEventsNode);
            getEventsList().addToDataModel(getEventsList().getLocalEventsList());
          }
        }

    }

}
