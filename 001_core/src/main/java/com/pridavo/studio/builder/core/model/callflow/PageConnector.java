package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;

import org.eclipse.swt.graphics.Image;

/**
 * A Page Connector is a reference to a Page Entry.
 *
 *
 */
public class PageConnector extends GenericElement
{


    public PageConnector()
    {
        super();

        // Every connector starts with its own PageConnectorConfig. clone replaces it with a copy
        // of the source's config.
        setLabel( "Page Connector" );
        setElementConfig( new PageConnectorConfig() );
    }


    /**
     * Gets the Type
     * @return Type
     */
    public String getType()
    {
        return "Page Connector";
    }
    
    
    /**
     * Returns a clone of this element
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // The constructor's default config is replaced just below, so only the source's config and
        // exit states survive in the clone.
        Element clone = new PageConnector();
        
        PageConnectorConfig clonedPageConnConfig = (PageConnectorConfig)this.getElementConfig().clone();
        clone.setElementConfig( clonedPageConnConfig );
        clone.setExitStatesRoot( (ExitStatesRoot)this.getExitStatesRoot().clone() );
        
        
        //
        // Make sure we don't forget that its cloned
        //
        clonedPageConnConfig.setPageEntry( clonedPageConnConfig.getPageEntry() );

        return clone;
    }


    /**
     * Gets the image to draw on the figure
     *
     * @return Image to draw
     */
    public Image getFigureImage()
    {
        return CallflowModelImages.get( getType() );
    }


    /**
     * Gets the label to be drawn on the figure
     *
     * @return Name of the Element
     */
    public String getFigureLabel()
    {
        return this.getName();
    }


    /**
     * Gets the state of the Element to draw on the figure
     *
     * @return State
     */
    public int getFigureState()
    {
        // This cast relies on the config being a PageConnectorConfig, as the constructor installs.
        PageConnectorConfig pcconfig = (PageConnectorConfig)this.getElementConfig();
        // STATE_COMPLETE needs both a linked page entry and complete exit states. Anything else gives
        // STATE_INCOMPLETE.
        if( pcconfig.getPageEntry() != null    && 
            getExitStatesRoot().isComplete() == true )
        {
            return STATE_COMPLETE;
        }

        return STATE_INCOMPLETE;
    }


    /**
     * Gets the type of Figure to draw
     *
     * @return The Figure Type
     */
    public int getFigureType()
    {
        return TYPE_PAGE_CONNECTOR;
    }


    
    
    /**
     * Gets the string representation of this element
     * @return string
     */
    public String toString()
    {
        // The "To: " prefix marks connectors in text output, apart from entries and errors.
        return "To: " + super.toString();
    }
    
}
