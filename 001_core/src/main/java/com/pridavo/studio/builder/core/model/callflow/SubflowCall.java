/*
 * Models a call from one callflow into a subflow as a diagram element with a single "next" exit.
 * Its SubflowCallConfig holds the chosen subflow start. The figure shows as incomplete until that
 * start is set and every exit state is complete. The element is written to XML as a "connector"
 * tag carrying its id, its name and the config's own node. It is read back by feeding the
 * element's "subflow_call" and "config" children into that same config. Cloning starts from the
 * constructor defaults and then swaps in copies of the config and the exit states.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
public class SubflowCall extends GenericElement
{

    public static final int SUBFLOW_TYPE = 1;

    private static final String NEXT_EXIT_STATE_REAL_NAME = "next";

    private static final String NEXT_EXIT_STATE_DISPLAY_NAME = "Next";

    /**
     * The config is installed before anything else. The single exit state is registered under the
     * real name "next", with "Next" as its display text and null as its third argument.
     */
    public SubflowCall()
    {
        SubflowCallConfig config = new SubflowCallConfig();
        setElementConfig(config);
        setSrc("com.audium.server.voiceElement.SubflowCallElement");
        setLabel("Subflow Call");
        setName("Call");
        getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(SubflowCall.NEXT_EXIT_STATE_REAL_NAME,
                SubflowCall.NEXT_EXIT_STATE_DISPLAY_NAME, null)));

    }

    @Override
    public String getType()
    {
        return "Subflow Call";
    }

    @Override
    public Object clone()
    {
        // A fresh SubflowCall supplies the label, the src and the default exit state. Only the
        // name, config and exit states are taken from this instance, and the exit-state copy
        // replaces the constructor's "next" entry.
        Element element = new SubflowCall();
        element.setName(getName());
        SubflowCallConfig config = (SubflowCallConfig) getElementConfig().clone();
        element.setElementConfig(config);

        element.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());

        // Re-sets the subflow start on the cloned config
        config.setSubflowStart(config.getSubflowStart());

        return element;

    }

    @Override
    public Image getFigureImage()
    {
        return CallflowModelImages.get("Subflow Call");
    }

    @Override
    public String getFigureLabel()
    {
        return getName();
    }

    @Override
    public int getFigureState()
    {
        SubflowCallConfig config = (SubflowCallConfig) getElementConfig();

        // Returns STATE_INCOMPLETE when no subflow start is chosen or any exit state is incomplete, otherwise
        // STATE_COMPLETE.
        int result = STATE_COMPLETE;

        if (config.getSubflowStart() == null || !getExitStatesRoot().isComplete()) {
            result = STATE_INCOMPLETE;
        }

        return result;
    }

    @Override
    public int getFigureType()
    {
        return TYPE_SUBFLOW_CALL;
    }

    @Override
    public String toString()
    {
        return "Call : " + super.toString();
    }

    @Override
    public void fromXML(Node node)
    {
        // Nodes that are not elements are ignored. The "subflow_call" child and the "config" child
        // are both read into the one config object, in that order.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element subflowCallElement = (org.w3c.dom.Element) node;

            Node sfCallNode = XMLUtilities.getChildTag("subflow_call", subflowCallElement);
            getElementConfig().fromXML(sfCallNode);

            Node configNode = XMLUtilities.getChildTag("config", subflowCallElement);

            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }
        }
    }

    @Override
    public Node toXML(Document doc)
    {
        // The "id" and "name" attributes come from the element's ID and name. The config node is
        // appended only when the config returns one.
        org.w3c.dom.Element subflowCallElement = doc.createElement("connector");

        subflowCallElement.setAttribute("version", "6.0.1");
        subflowCallElement.setAttribute("id", getID());
        subflowCallElement.setAttribute("name", getName());

        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            subflowCallElement.appendChild(configNode);
        }

        return subflowCallElement;
    }
}
