package com.pridavo.studio.builder.core.model.callflow;

/**
 * Element will be the start of call element
 * @see com.pridavo.studio.builder.core.model.callflow.PageEntry
 *
 *
 */
public interface StartOfCall
{
    
    /**
     * In PageEntry, this flag also decides whether the element is read from and written to XML.
     */
    public void markIsStartOfCall( boolean newValue );
    public boolean isStartOfCall();

}
