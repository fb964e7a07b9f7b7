/*
 * Models a voice element in a callflow diagram, which can also be marked as an error element and
 * can be skipped. The error flag changes the figure's image, state and type and the toString text,
 * and setting it fires a property-change event. A skipped element keeps a separate
 * SkippedElementConfig. That config is written to and read from a "skipped" child tag only when
 * the element is skipped with an exit state. The main config travels in a "config" child inside a
 * "voice_element" tag. An optional icon key picks the element's image.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.model.config.VoiceElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VoiceElement extends Element implements ErrorElement
{

    /**
     * Set only through markIsErrorElement, and read by the figure methods and toString.
     */
    private boolean isErrorElement = false;

    /**
     * Prefix for Local Hotlink exit states.
     */
    private static final String LOCAL_HOTLINK_EXIT_STATE_PREFIX = "Local Hotlink-";

    /**
     * A key passed to CallflowModelImages. A blank value falls back to the image for the type.
     */
    private String icon;

    /**
     * An empty SkippedElementConfig is created up front because clone calls
     * getSkippedElementConfig().clone() without checking for null.
     */
    public VoiceElement()
    {
        VoiceElementConfig config = new VoiceElementConfig();

        setElementConfig(config);

        setSkippedElementConfig(new SkippedElementConfig());
    }

    @Override
    public String getType()
    {
        return "Voice Element";
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String iconImage)
    {
        icon = iconImage;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    @Override
    public Object clone()
    {
        // Copies the descriptive fields, the exit states and the config, then the two skip flags
        // and a copy of the skipped config. A blank icon is left unset on the clone.
        Element e = new VoiceElement();

        e.setLabel(getLabel());
        e.setName(getName());
        e.setSrc(getSrc());
        e.setDisplayFolder(getDisplayFolder());
        e.setComment(getComment());
        e.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        e.setElementConfig((ElementConfig) getElementConfig().clone());

        if (StringUtils.isNotBlank(this.icon)) {
            ((VoiceElement) e).setIcon(this.icon);
        }

        e.markSkipped(isSkipped());
        e.markSkippedWithExitState(isSkippedWithExitState());
        e.setSkippedElementConfig((SkippedElementConfig) getSkippedElementConfig().clone());

        return e;
    }

    @Override
    public Image getFigureImage()
    {
        // The image is chosen in this order: error image, then icon, then type. For example, an
        // error element with the icon "x" still shows the "Error Element" image.
        if (isErrorElement()) {
            return CallflowModelImages.get("Error Element");
        }

        if (StringUtils.isNotBlank(getIcon())) {
            return CallflowModelImages.get(getIcon());
        }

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
        // A skipped element returns STATE_SKIPPED first. An error element never returns STATE_INCOMPLETE, even with
        // incomplete exit states.
        if (isSkipped()) {
            return STATE_SKIPPED;
        }

        if (!isErrorElement() && !getExitStatesRoot().isComplete()) {
            return STATE_INCOMPLETE;
        }

        return STATE_COMPLETE;
    }

    @Override
    public int getFigureType()
    {
        // TYPE_ERROR_ELEMENT for an error element, TYPE_VOICE_ELEMENT otherwise.
        return isErrorElement() ? TYPE_ERROR_ELEMENT : TYPE_VOICE_ELEMENT;
    }

    @Override
    public void markIsErrorElement(boolean newValue)
    {
        // The flag is stored before the event fires, so listeners that read isErrorElement see the
        // new value.
        isErrorElement = newValue;

        firePropertyChange("_set_Error_Element", null, newValue ? Boolean.TRUE : Boolean.FALSE);
    }

    @Override
    public boolean isErrorElement()
    {
        return isErrorElement;
    }

    @Override
    public String toString()
    {
        if (isErrorElement()) {
            return "Error: " + super.toString();
        }

        return super.toString();
    }

    @Override
    public Node toXML(Document doc)
    {
        org.w3c.dom.Element voiceElement = doc.createElement("voice_element");
        voiceElement.setAttribute("version", "6.0.1");
        voiceElement.setAttribute("id", getID());
        voiceElement.setAttribute("name", getName());

        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            voiceElement.appendChild(configNode);
        }

        // A plain skip without an exit state writes no "skipped" child.
        if (isSkippedWithExitState()) {
            Node skippedConfigNode = getSkippedElementConfig().toXML(doc);
            if (skippedConfigNode != null) {
                voiceElement.appendChild(skippedConfigNode);
            }
        }
        return voiceElement;
    }

    @Override
    public void fromXML(Node node)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element voiceElement = (org.w3c.dom.Element) node;

            Node configNode = XMLUtilities.getChildTag("config", voiceElement);
            if (configNode != null) {
                getElementConfig().fromXML(configNode);

                // Runs only when a "config" child was read; it is not called for an element
                // without one.
                updateLocalHotlinkExitStates(null, null);
            }

            Node skippedConfigNode = XMLUtilities.getChildTag("skipped", voiceElement);
            if (skippedConfigNode != null) {
                // A fresh skipped config replaces the current one before it is filled, so values
                // from an earlier load do not carry over.
                SkippedElementConfig skippedConfig = (SkippedElementConfig) new SkippedElementConfig().clone();
                setSkippedElementConfig(skippedConfig);

                skippedConfig.fromXML(skippedConfigNode);

                // This only turns the flag on. If the read config has no skipped exit state, the
                // flag keeps its prior value.
                if (skippedConfig.getSkippedExitState() != null) {
                    markSkippedWithExitState(true);
                }
            }
        }
    }
}
