/*
 * Models the entry point of a subflow, which SubflowCall elements point at through their configs.
 * Each start keeps a list of the SubflowCallConfig objects registered with it. getSubflowCalls
 * turns that list into the calls that are still placed in a diagram, by following each config's
 * parent and then that parent's parent. Equality and the hash code depend on the name alone, so
 * two starts with the same name count as equal. The figure is complete exactly when the exit
 * states are, and the element is saved as a "subflow_start" tag with its id, its name and the
 * config node.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SubflowStart extends GenericElement
{

    private static final String DEFAULT_NAME = "Subflow";

    private static final String NEXT_EXIT_STATE_REAL_NAME = "next";

    private static final String NEXT_EXIT_STATE_DISPLAY_NAME = "Next";

    /**
     * Kept apart from the element name that setName sets. It starts as an empty string, and
     * equals, hashCode, clone and the XML methods do not read it.
     */
    private String subflowName = "";

    /**
     * Subflow call configurations registered with this Subflow.
     */
    private List<SubflowCallConfig> subflowCallConfigs = new ArrayList<SubflowCallConfig>();

    /**
     * The name defaults to "Subflow". One exit state is registered under the real name "next",
     * with "Next" as its display text.
     */
    public SubflowStart()
    {
        setName(SubflowStart.DEFAULT_NAME);

        setLabel("Subflow Start");

        SubflowStartConfig config = new SubflowStartConfig();
        setElementConfig(config);

        getExitStatesRoot().addExitStateModel(
                new ExitStateModel(new ExitState(SubflowStart.NEXT_EXIT_STATE_REAL_NAME,
                        SubflowStart.NEXT_EXIT_STATE_DISPLAY_NAME, null)));
    }

    @Override
    public String getType()
    {
        return "Subflow Start";
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    @Override
    public Object clone()
    {
        // The name, comment, exit states and config are copied. subflowName and the registered
        // call configs are not copied, so the clone starts with an empty registry.
        Element element = new SubflowStart();
        element.setName(getName());
        element.setComment(getComment());
        element.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        element.setElementConfig((ElementConfig) getElementConfig().clone());

        return element;
    }

    public String getSubflowName()
    {
        return subflowName;
    }

    public void setSubflowName(String subflowName)
    {
        this.subflowName = subflowName;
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
        if (this.getExitStatesRoot().isComplete()) {
            return STATE_COMPLETE;
        }

        return STATE_INCOMPLETE;

    }

    @Override
    public int getFigureType()
    {
        return TYPE_SUBFLOW_START;
    }

    /**
     * The list accepts duplicates. If the same config is added twice it is registered twice, and
     * its call can then appear twice in getSubflowCalls.
     */
    public void addSubflowCallConfig(SubflowCallConfig config)
    {
        subflowCallConfigs.add(config);
    }

    /**
     * List.remove drops only the first entry that matches by the config's equals. It does nothing
     * if no entry matches.
     */
    public void removeSubflowCallConfig(SubflowCallConfig config)
    {
        subflowCallConfigs.remove(config);
    }

    /**
     * Builds a new list on each call, so changes to the returned list do not reach the registry.
     * Each config's parent is cast to SubflowCall and is kept only if it exists and itself has a
     * parent. For example, with three registered configs, where one has a null parent and one
     * belongs to a call with no parent, the result holds one call.
     */
    public List<SubflowCall> getSubflowCalls()
    {
        List<SubflowCall> subflowCalls = new ArrayList<SubflowCall>();

        for (int i = 0, size = subflowCallConfigs.size(); i < size; i++) {
            SubflowCallConfig sfCallConfig = subflowCallConfigs.get(i);

            SubflowCall sfCall = (SubflowCall) sfCallConfig.getParent();
            if (sfCall != null && sfCall.getParent() != null) {
                subflowCalls.add(sfCall);
            }
        }

        return subflowCalls;
    }

    /**
     * Uses only the name, matching equals. A null name hashes to 31; otherwise the hash is 31 +
     * name.hashCode(). Renaming a start changes its hash, so it must not be renamed while it is
     * stored in a hash-based collection.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two starts are equal when they have the same class and their names are equal or both
        // null. ID, config and exit states are ignored, so a clone equals its original.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SubflowStart other = (SubflowStart) obj;
        if (getName() == null) {
            if (other.getName() != null) {
                return false;
            }
        } else if (!getName().equals(other.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "Subflow: " + super.toString();
    }

    @Override
    public void fromXML(Node node)
    {
        // Nodes that are not elements, and elements without a "config" child, leave the config as
        // it is.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            org.w3c.dom.Element pageEntryElement = (org.w3c.dom.Element) node;

            Node configNode = XMLUtilities.getChildTag("config", pageEntryElement);

            if (configNode != null) {
                getElementConfig().fromXML(configNode);
            }
        }
    }

    @Override
    public Node toXML(Document doc)
    {
        org.w3c.dom.Element pageEntryElement = doc.createElement("subflow_start");

        pageEntryElement.setAttribute("version", "6.0.1");
        pageEntryElement.setAttribute("id", getID());
        pageEntryElement.setAttribute("name", getName());

        Node configNode = getElementConfig().toXML(doc);

        if (configNode != null) {
            pageEntryElement.appendChild(configNode);
        }

        return pageEntryElement;
    }
}
