/*
 * Models a "Subflow Return" diagram element that has a config but gets no exit state and no src
 * from its constructor. Its figure is always complete, and its image is looked up by its type
 * string. It is saved as a "subflow_return" tag with its id, its name and the config node. When
 * read back, only the "config" child is used.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SubflowReturnConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
public class SubflowReturn extends GenericElement
{

    /**
     * The name and the label are both "Subflow Return". Unlike SubflowCall and SubflowStart, this
     * constructor adds no exit state.
     */
    public SubflowReturn()
    {
        setName("Subflow Return");

        setLabel("Subflow Return");

        SubflowReturnConfig config = new SubflowReturnConfig();
        setElementConfig(config);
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
        // Always STATE_COMPLETE. Neither the config nor the exit states affect it.
        return STATE_COMPLETE;
    }

    @Override
    public int getFigureType()
    {
        return TYPE_SUBFLOW_RETURN;
    }

    @Override
    public Object clone()
    {
        // Unlike SubflowCall.clone, this copies the label, src, display folder and comment, as
        // well as the name, exit states and config.
        Element e = new SubflowReturn();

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
        return "Subflow Return";
    }

    @Override
    public void fromXML(Node node)
    {
        // Nodes that are not elements leave the config untouched, and so does an element with no
        // "config" child.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element subflowReturnElement = (org.w3c.dom.Element) node;

            Node configNode = XMLUtilities.getChildTag("config", subflowReturnElement);

            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }
        }
    }

    @Override
    public Node toXML(Document doc)
    {
        // The config node is appended only when the config produces one; otherwise the tag carries
        // only its attributes.
        org.w3c.dom.Element subflowReturnElement = doc.createElement("subflow_return");

        subflowReturnElement.setAttribute("version", "6.0.1");
        subflowReturnElement.setAttribute("id", getID());
        subflowReturnElement.setAttribute("name", getName());

        Node configNode = getElementConfig().toXML(doc);

        if (configNode != null) {
            subflowReturnElement.appendChild(configNode);
        }

        return subflowReturnElement;
    }

}
