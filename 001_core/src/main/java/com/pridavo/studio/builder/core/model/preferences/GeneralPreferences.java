package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.figures.AbstractCallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.ICallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.classic.ClassicCallflowFigureFactory;
import com.pridavo.studio.builder.core.figures.studio5.Studio5CallflowFigureFactory;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * General preferences.
 */
public class GeneralPreferences extends PreferencesModel {

    /**
     * Boolean parsing gives true only for "true" in any letter case, so any other resource text
     * makes the default false.
     */
    public static final boolean DEFAULT_EXPAND_ELEMENTS = new Boolean(CoreMessages.getString("GeneralPreferences.default_expand_elements_setting")).booleanValue();
    public static final boolean DEFAULT_EXPAND_CALLFLOW_OUTLINE = new Boolean(CoreMessages.getString("GeneralPreferences.default_expand_callflow_outline_setting")).booleanValue();
    public static final String DEFAULT_THEME = CoreMessages.getString("GeneralPreferences.default_theme_setting");

    private boolean expandElements;
    private boolean expandCallflowOutline;
    private String theme;

    /**
     * Constructor.
     */
    public GeneralPreferences() {
        super();
    }

    /**
     * Initialize any default values.
     */
    @Override
    public void initDefaults() {
        // This runs from the PreferencesModel constructor before this class's constructor body.
        // These fields have no initializers, so the values set here are kept.
        this.expandElements = DEFAULT_EXPAND_ELEMENTS;
        this.expandCallflowOutline = DEFAULT_EXPAND_CALLFLOW_OUTLINE;
        this.theme = DEFAULT_THEME;
    }

    /**
     * Get the expandElements setting.
     * 
     * @return The expandElements setting.
     */
    public boolean getExpandElements() {
        return expandElements;
    }

    /**
     * Set the expandElements setting.
     * 
     * @param expandElements The expandElements setting.
     */
    public void setExpandElements(boolean expandElements) {
        this.expandElements = expandElements;
    }

    /**
     * Get the expandCallflowOutline setting.
     * 
     * @return The expandCallflowOutline setting.
     */
    public boolean getExpandCallflowOutline() {
        return expandCallflowOutline;
    }

    /**
     * Set the expandCallflowOutline setting.
     * 
     * @param expandCallflowOutline The expandCallflowOutline setting.
     */
    public void setExpandCallflowOutline(boolean expandCallflowOutline) {
        this.expandCallflowOutline = expandCallflowOutline;
    }

    /**
     * Get the callflow figure factory matching the current theme.
     * 
     * @return The callflow figure factory.
     */
    public ICallflowFigureFactory getCallflowFigureFactory() {
        // The label constant goes first in each comparison, so a null theme does not throw.
        // Classic gives the classic factory, BP gives Studio5 with true, and any other value, null
        // included, gives Studio5 with false.
        if( AbstractCallflowFigureFactory.CLASSIC_THEME_LABEL.equals(this.theme) ) {
            return new ClassicCallflowFigureFactory(false);           
        } else if( AbstractCallflowFigureFactory.BP_THEME_LABEL.equals(this.theme) ) {
            return new Studio5CallflowFigureFactory(true);               
        }
        return new Studio5CallflowFigureFactory(false);
   }
    
    /**
     * Convert the model into a XML node.
     * 
     * @param doc The document to be used to create new elements.
     * @return The converted node.
     */
    @Override
    public Node toXML(Document doc) {
        // Each flag is written as a child element holding "true" or "false". fromXML reads the
        // same tag names back.
        Element generalPreferencesElement = doc.createElement("general_preferences");
        Element expandElementsElement = doc.createElement("expand_elements");
        expandElementsElement.appendChild(doc.createTextNode(Boolean.toString(getExpandElements())));
        generalPreferencesElement.appendChild(expandElementsElement);
        Element expandCallflowOutlineElement = doc.createElement("expand_callflow_outline");
        expandCallflowOutlineElement.appendChild(doc.createTextNode(Boolean.toString(getExpandCallflowOutline())));
        generalPreferencesElement.appendChild(expandCallflowOutlineElement);
        return generalPreferencesElement;
    }

    /**
     * Given a node, parse the node and set any relevant values into this model.
     * 
     * @param node The node to be parsed.
     */
    @Override
    public void fromXML(Node node) {
        // A node that is not an element is ignored and the current settings are kept.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element generalPreferencesElement = (Element) node;
            Element expandElementsElement = (Element) XMLUtilities.getChildTag("expand_elements", generalPreferencesElement);
            // A null tag value leaves the setting unchanged. Any text other than "true" in any
            // case sets it false.
            String expandElements = XMLUtilities.getTagValue(expandElementsElement);
            if (expandElements != null) {
                // The setters do not mark the model dirty.
                setExpandElements(new Boolean(expandElements).booleanValue());
            }
            Element expandCallflowOutlineElement = (Element) XMLUtilities.getChildTag("expand_callflow_outline", generalPreferencesElement);
            String expandCallflowOutline = XMLUtilities.getTagValue(expandCallflowOutlineElement);
            if (expandCallflowOutline != null) {
                setExpandCallflowOutline(new Boolean(expandCallflowOutline).booleanValue());
            }
        }
    }
}
