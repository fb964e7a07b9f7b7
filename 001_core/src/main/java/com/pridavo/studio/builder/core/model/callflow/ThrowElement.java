/*
 * Models a "Throw" diagram element whose src is set to a fixed class name. It starts with a
 * ThrowConfig, its constructor adds no exit states, and its figure always shows as complete. It is
 * stored as a "throw" tag with its id, its name and the config node. When read back, only the
 * "config" child is used.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.ThrowConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ThrowElement extends GenericElement
{

    /**
     * The name and the label are both "Throw", and the src is a fixed class-name string.
     */
    public ThrowElement()
    {
        setElementConfig(new ThrowConfig());
        setName("Throw");
        setLabel("Throw");
        setSrc("com.audium.server.voiceElement.internal.ThrowElement");
    }

    @Override
    public Image getFigureImage()
    {
        return CallflowModelImages.get(getType());
    }

    @Override
    public String getFigureLabel()
    {
        return getName();
    }

    @Override
    public int getFigureState()
    {
        // Always STATE_COMPLETE, whatever the config or exit states.
        return STATE_COMPLETE;
    }

    @Override
    public int getFigureType()
    {
        return TYPE_THROW;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    @Override
    public Object clone()
    {
        // A fresh ThrowElement is built, and then every descriptive field, including the src and
        // the display folder, is overwritten from this instance. The exit states and the config
        // are replaced with copies of this instance's.
        Element e = new ThrowElement();

        e.setLabel(getLabel());
        e.setName(getName());
        e.setSrc(getSrc());
        e.setDisplayFolder(getDisplayFolder());
        e.setComment(getComment());
        e.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        e.setElementConfig((ElementConfig) getElementConfig().clone());

        return e;

    }

    @Override
    public String getType()
    {
        return "Throw";
    }

    @Override
    public Node toXML(Document doc)
    {
        org.w3c.dom.Element throwElement = doc.createElement("throw");
        throwElement.setAttribute("version", "6.0.1");
        throwElement.setAttribute("id", getID());
        throwElement.setAttribute("name", getName());

        // The config node is appended only when the config produces one.
        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            throwElement.appendChild(configNode);
        }

        return throwElement;
    }

    @Override
    public void fromXML(Node node)
    {
        // Nodes that are not elements, and elements without a "config" child, leave the config as
        // it is.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element throwElement = (org.w3c.dom.Element) node;

            Node configNode = XMLUtilities.getChildTag("config", throwElement);
            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }
        }

    }
}
