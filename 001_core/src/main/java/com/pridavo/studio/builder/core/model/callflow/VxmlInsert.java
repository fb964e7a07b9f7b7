/*
 * Models a VoiceXML insert element in the diagram, with a VxmlInsertConfig and an optional skip
 * setting. Its figure shows as skipped first. Otherwise it is incomplete while it has no exit
 * states or has any incomplete one, and complete in all other cases. It is stored as a
 * "vxml_insert" tag with its id, its name and its config. A "skipped" child is added only when the
 * element is skipped with an exit state. It is read back from the same children.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlInsertConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A VoiceXML insert. It starts with no exit states, so it returns STATE_INCOMPLETE until one is added.
 */
public class VxmlInsert extends GenericElement
{

    private static final String DEFAULT_NAME = "VXML";

    /**
     * The name defaults to "VXML" and the label to "VoiceXML Insert". An empty
     * SkippedElementConfig is made here because clone copies it without a null check.
     */
    public VxmlInsert()
    {
        setName(DEFAULT_NAME);
        setLabel("VoiceXML Insert");

        setElementConfig(new VxmlInsertConfig());

        setSkippedElementConfig(new SkippedElementConfig());
    }

    @Override
    public String getType()
    {
        return "VoiceXML Insert";
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    @Override
    public Object clone()
    {
        // Only the name, comment, exit states, config and skip state are copied. The label comes
        // from the constructor, and the src and display folder are not set.
        Element e = new VxmlInsert();
        e.setName(getName());
        e.setComment(getComment());
        e.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        e.setElementConfig((ElementConfig) getElementConfig().clone());

        e.markSkipped(isSkipped());
        e.markSkippedWithExitState(isSkippedWithExitState());
        e.setSkippedElementConfig((SkippedElementConfig) getSkippedElementConfig().clone());

        return e;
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
        if (isSkipped()) {
            return STATE_SKIPPED;
        }

        // The size test makes zero exit states count as incomplete, whatever isComplete reports
        // for an empty list. For example, a new insert that is not skipped returns
        // STATE_INCOMPLETE.
        if (getExitStatesRoot().getExitStateModelList().size() < 1
                || (!getExitStatesRoot().isComplete())) {
            return STATE_INCOMPLETE;
        }

        return STATE_COMPLETE;
    }

    @Override
    public int getFigureType()
    {
        return TYPE_VXML_INSERT;
    }

    @Override
    public Node toXML(Document doc)
    {
        org.w3c.dom.Element vxmlInsertElement = doc.createElement("vxml_insert");

        vxmlInsertElement.setAttribute("version", "6.0.1");
        vxmlInsertElement.setAttribute("id", getID());
        vxmlInsertElement.setAttribute("name", getName());

        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            vxmlInsertElement.appendChild(configNode);
        }

        // A plain skip without an exit state writes no "skipped" child.
        if (isSkippedWithExitState()) {
            Node skippedConfigNode = getSkippedElementConfig().toXML(doc);
            if (skippedConfigNode != null) {
                vxmlInsertElement.appendChild(skippedConfigNode);
            }
        }
        return vxmlInsertElement;
    }

    @Override
    public void fromXML(Node node)
    {
        // Nodes that are not elements change nothing, and a missing "config" child leaves the
        // config unchanged.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element vxmlInsertElement = (org.w3c.dom.Element) node;

            Node configNode = XMLUtilities.getChildTag("config", vxmlInsertElement);
            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }

            Node skippedConfigNode = XMLUtilities.getChildTag("skipped", vxmlInsertElement);
            if (skippedConfigNode != null) {
                // A fresh skipped config replaces the current one before parsing, so no earlier
                // values carry over.
                SkippedElementConfig skippedConfig = (SkippedElementConfig) new SkippedElementConfig().clone();
                setSkippedElementConfig(skippedConfig);

                skippedConfig.fromXML(skippedConfigNode);

                // This only sets the flag. If the file has no skipped exit state, the flag keeps
                // its prior value.
                if (skippedConfig.getSkippedExitState() != null) {
                    markSkippedWithExitState(true);
                }
            }
        }
    }
}
