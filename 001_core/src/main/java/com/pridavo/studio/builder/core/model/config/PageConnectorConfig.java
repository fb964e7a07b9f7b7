/*
 * Configures a page connector that targets a page entry and keeps its element name equal to that
 * entry's name. Only setPageEntry assigns the target: it registers this config with the entry and
 * subscribes pageEntryListener, which follows renames and re-binds when the entry is removed and
 * later added back. pageConnectorListener, kept on the current parent by setParent, does the same
 * when the parent reports removal or re-adding. fromXML loads local events, then resolves the
 * target ID through the nearest Callflow ancestor.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Detail of the page connector
 */
public class PageConnectorConfig extends ElementConfig {
    public static final String NULL_PAGE_ENTRY_NAME = "?";

    /**
     * Current target; null means unbound, in which case the element name is "?" and toXML returns
     * null.
     */
    private PageEntry pageEntry;

    // Listens to target page entry's name changes.  This helps keep 
    // this page connector's name up to date with the other page entry
    // name when a page entry refactored to be the same page entry this
    // page connector used to point to.
    private PropertyChangeListener pageEntryListener =
            new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    String property = event.getPropertyName();
                    // A rename of the target entry renames this connector to match.
                    if ("_name".equals(property)) {
                        setElementName((String)event.getNewValue());
                    }
                    else if ("_added".equals(property)) {
                        // An entry this connector still listens to after its removal has been
                        // added back, so bind to it again.
                        pageEntryAdded((PageEntry)event.getSource());
                    }
                    else if ("_removed".equals(property)) {
                        // The target was removed: unbind, but keep listening to it so a later add
                        // can restore the link.
                        pageEntryRemoved((PageEntry)event.getSource());
                    }
                }
            };

    // Listens to parent property changes, like when the page
    // connector is removed or added to the parent.
    // When the page using this page connector is removed and added back
    // to the same parent, then re-target the oldPageEntry object back
    // to this page connector.
    private PropertyChangeListener pageConnectorListener =
            new PropertyChangeListener() {
                // Target remembered across a parent removal so the same entry can be restored when
                // the parent is added again; null when nothing is pending.
                private PageEntry oldPageEntry = null;

                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    String property = event.getPropertyName();
                    if ("_added".equals(property)) {
                        if (oldPageEntry != null) {
                            pageEntryAdded(oldPageEntry);
                            oldPageEntry = null;
                        }
                    } 
                    else if ("_removed".equals(property)) {
                        oldPageEntry = getPageEntry();
                        if (oldPageEntry != null) {
                            pageEntryRemoved(oldPageEntry);
                        }
                    }
                }
            };

    @Override
    public void setParent(Element parent) {
        // Move the parent listener from the old parent to the new one so that add and remove
        // events reach this connector only from its current parent.
        Element oldParent = getParent();
        if (oldParent != null) {
            oldParent.removePropertyChangeListener(pageConnectorListener);
        }
        super.setParent(parent);

        Element newParent = getParent();
        if (newParent != null) {
            newParent.addPropertyChangeListener(pageConnectorListener);
        }
    }
    
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		PageConnectorConfig config = new PageConnectorConfig();
        // setPageEntry on the copy registers the copy with the same entry and subscribes its own
        // listener, so both configs track that entry.
        config.setPageEntry(getPageEntry());
        config.setEventsList(getEventsList().clone(config));

        return config;
    }

    public void setPageEntry(PageEntry newPageEntry) {
        // Detach from the previous target first so it neither counts this config nor sends it
        // events after the switch.
        if (pageEntry != null) {
            pageEntry.removePageConnectorConfig(this);
            pageEntry.removePropertyChangeListener(pageEntryListener);
        }
    
        pageEntry = newPageEntry;
        
        if (pageEntry != null) {
            setElementName(pageEntry.getName());
            pageEntry.addPageConnectorConfig(this);
            pageEntry.addPropertyChangeListener(pageEntryListener);
        }
        else {
            setElementName(NULL_PAGE_ENTRY_NAME);
        }
        
        firePropertyChange("_page_Connector_Page_Entry", null, newPageEntry);
    }

    public PageEntry getPageEntry() {
        return pageEntry;
    }

    private void pageEntryAdded(PageEntry pageEntryAdded) {
        // Drop the listener that pageEntryRemoved left on this entry before setPageEntry adds it,
        // so the entry does not hold it twice.
        pageEntryAdded.removePropertyChangeListener(pageEntryListener);
        setPageEntry(pageEntryAdded);
    }

    private void pageEntryRemoved(PageEntry pageEntryRemoved) {
        // Unbinding removes the listener from the entry, so it is added back right after to hear
        // that entry's later _added event.
        setPageEntry(null);
        pageEntryRemoved.addPropertyChangeListener(pageEntryListener);
    }
    
    @Override
    public Node toXML(Document doc) {
        if (getPageEntry() == null) {
            return null;
        }
        
        org.w3c.dom.Element
            pageConnectorElement = doc.createElement("page_connector");
        // Output is a page_connector element with target set to the entry ID, the entry name as
        // text, and a config child that is appended even when it holds no local events.
        pageConnectorElement.setAttribute("target", getPageEntry().getID());
        pageConnectorElement.appendChild(
                doc.createTextNode(getPageEntry().getName()));

        org.w3c.dom.Element configElement = doc.createElement("config");
        // Write out the local events.
        Node localEventsNode = getEventsList().localEventsToXML(doc);
        if (localEventsNode != null) {
            configElement.appendChild(localEventsNode);
        }

        pageConnectorElement.appendChild(configElement);

        return pageConnectorElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        org.w3c.dom.Element 
            pageConnectorElement = (org.w3c.dom.Element)node;

        Node configNode = XMLUtilities.getChildTag("config", 
                pageConnectorElement);
        if (configNode != null) {
            // Read in the local events
            Node localEventsNode = XMLUtilities.getChildTag("local_events", 
                    configNode);
            if (localEventsNode != null) {
                getEventsList().fromXML(localEventsNode);
                getEventsList().addToDataModel(
                        getEventsList().getLocalEventsList());
            }
        }

        String targetId = pageConnectorElement.getAttribute("target");

        Element pageEntry = null;
        // Walk up the parents to the nearest Callflow and look the ID up there; the parent must be
        // set before fromXML, otherwise the loop never runs and no target is bound.
        CallflowModel parent = getParent();
        while (parent != null) {
            if (parent instanceof Callflow) {
                pageEntry = ((Callflow)parent).getElementByID(targetId);
                break;
            }
            parent = parent.getParent();
        }

        // If nothing is found, or the element with that ID is not a PageEntry, the current target
        // is left as it was.
        if (pageEntry instanceof PageEntry) {
            setPageEntry((PageEntry)pageEntry);
        }
    }
}
