package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.gef.requests.CreationFactory;

/**
 * This class acts as a creation factory for {@link Element Elements} created in the Callflow editor.
 */
public class ElementFactory implements CreationFactory {

    /** The element for this factory */
    private Element element;

    /**
     * Constructs an {@link ElementFactory} with the provided object that is cast into
     * an Element object. The element (type) cast from this object is used when {@link #getObjectType()} is accessed.
     * 
     * @param object
     *            The Object to cast into an Element. This Element will be used for {@link #getNewObject()} and
     *            {@link #getObjectType()}.
     */
    public ElementFactory(Object object) {
        super();
        // A non-Element argument fails here with a ClassCastException, not later at creation time.
        this.element = (Element) object;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
     */
    public Object getNewObject() {
        // Each request gets a fresh clone, so the template element itself is never placed in a
        // diagram and every new element has its own ID.
        return element.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.requests.CreationFactory#getObjectType()
     */
    public Object getObjectType() {
        return element.getType();
    }
}
