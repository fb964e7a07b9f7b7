/*
 * A callflow element built on DecisionElementConfig that can be drawn in the editor, copied, and
 * saved to or loaded from XML. The constructor installs the config and an empty skip config, and
 * clone copies both along with the descriptive fields, exit states and skip flags. toXML writes a
 * decision_element node with the id, name and config, and adds the skip config only when the
 * element is skipped with an exit state. fromXML reads the config into the object the constructor
 * created, so it needs a constructed instance.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.DecisionElementConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is similar to {@link Decision}, however it does not have
 * {@link com.pridavo.studio.builder.core.model.config.DecisionConfig}.
 */
public class DecisionElement extends Element {

    /**
     * This constructor creates a DecisionElementConfig configuration for this decision element. Additionally it also
     * instantiates the skip config (with no data).
     * 
     * @see DecisionElementConfig
     * @see SkippedElementConfig
     */
    public DecisionElement() {
        super();
        // setElementConfig makes this element the config's parent, and fromXML later fills this
        // same config object.
        setElementConfig(new DecisionElementConfig());
        // The skip config holds no data until it is filled, but it is never null, so
        // getSkippedExitState and toXML can reach it without a null check.
        setSkippedElementConfig(new SkippedElementConfig());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.model.callflow.CallflowModel#getType()
     */
    @Override
    public String getType() {
        return DECISION_ELEMENT;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.model.callflow.CallflowModel#clone()
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
        // Building a new instance gives the copy its own ID from createElementID. Its location,
        // size and description keep the defaults from the Element constructor.
        Element newElement = new DecisionElement();
        newElement.setLabel(getLabel());
        newElement.setName(getName());
        newElement.setSrc(getSrc());
        newElement.setDisplayFolder(getDisplayFolder());
        newElement.setComment(getComment());
        // setExitStatesRoot detaches the copy's default root and makes the copy the parent of the
        // cloned root.
        newElement.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        newElement.setElementConfig((ElementConfig) getElementConfig().clone());
        newElement.markSkipped(isSkipped());
        newElement.markSkippedWithExitState(isSkippedWithExitState());
        newElement.setSkippedElementConfig((SkippedElementConfig) getSkippedElementConfig().clone());
        return newElement;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.figures.ICallflowFigureModel#getFigureImage()
     */
    @Override
    public Image getFigureImage() {
        return CallflowModelImages.get(getType());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.figures.ICallflowFigureModel#getFigureLabel()
     */
    @Override
    public String getFigureLabel() {
        return getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.figures.ICallflowFigureModel#getFigureState()
     */
    @Override
    public int getFigureState() {
        // Skipped is checked first, so a skipped element shows as skipped even when its exit
        // states are incomplete. Unlike Decision, no minimum number of exit states is required.
        if (isSkipped()) {
            return STATE_SKIPPED;
        }
        else if (!getExitStatesRoot().isComplete()) {
            return STATE_INCOMPLETE;
        }
        return STATE_COMPLETE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pridavo.studio.builder.core.figures.ICallflowFigureModel#getFigureType()
     */
    @Override
    public int getFigureType() {
        return TYPE_DECISION_ELEMENT;
    }

    /**
     * This method creates XML element representation for this element. Works in tandem with {@link #fromXML(Node)} (but in reverse).
     * 
     * @see com.pridavo.studio.builder.core.model.callflow.Decision#toXML(Document)
     */
    @Override
    public Node toXML(Document doc) {

        // The tag name decision_element separates this element from Decision, which writes
        // decision. Label, src and folder are not written here.
        org.w3c.dom.Element decision = doc.createElement("decision_element");
        decision.setAttribute("version", "6.0.1");
        decision.setAttribute("id", getID());
        decision.setAttribute("name", getName());
        Node configNode = getElementConfig().toXML(doc);
        if (configNode != null) {
            decision.appendChild(configNode);
        }
        // The plain skipped flag is not written. The skip config is added only when the element is
        // skipped with an exit state.
        if (isSkippedWithExitState()) {
            Node skippedNode = getSkippedElementConfig().toXML(doc);
            if (skippedNode != null) {
                decision.appendChild(skippedNode);
            }
        }
        return decision;
    }

    /**
     * Loads XML Containing element data and calls {@link ElementConfig#fromXML(Node)} to process configurations.
     * 
     * @see com.pridavo.studio.builder.core.model.callflow.Decision#fromXML(Node)
     */
    @Override
    public void fromXML(Node node) {
        // A node that is not an element is ignored, and the configs keep their current contents.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element decisionNode = (org.w3c.dom.Element) node;
            Node configNode = XMLUtilities.getChildTag("config", decisionNode);
            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }
            Node skippedConfig = XMLUtilities.getChildTag("skipped", decisionNode);
            if (skippedConfig != null) {
                // This replaces the constructor's skip config before it is filled, so the parent
                // link is already in place while fromXML runs.
                SkippedElementConfig sec = (SkippedElementConfig) (new SkippedElementConfig().clone());
                setSkippedElementConfig(sec);
                sec.fromXML(skippedConfig);
                // The flag is only ever set to true here. A missing skipped tag, or one without an
                // exit state, leaves the earlier value unchanged.
                if (sec.getSkippedExitState() != null) {
                    markSkippedWithExitState(true);
                }
            }
        }
    }
}
