package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;
import com.pridavo.studio.builder.core.model.config.PageStartConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Page Entry
 *
 *
 */
public class PageEntry extends GenericElement implements StartOfCall
{

    /**
     * The element name given to every new entry. clone then overwrites it with the source's name.
     */
    private static final String DEFAULT_NAME                    = "Entry";
    /**
     * The real name "next" is the exit state's identifier, and "Next" is only what is displayed.
     */
    private static final String NEXT_EXIT_STATE_REAL_NAME       = "next";
    private static final String NEXT_EXIT_STATE_DISPLAY_NAME    = "Next";
 
    /**
     * While this is false, fromXML and toXML do nothing for this entry.
     */
    private boolean isStartOfCall = false;
    
    /**
     * These are the configs of the connectors that refer to this entry. Duplicates are allowed,
     * and remove drops only the first equal one.
     */
    private List<PageConnectorConfig> pageConnConfigs = new ArrayList<PageConnectorConfig>();

    

    public PageEntry()
    {
        super();

        setName( DEFAULT_NAME );
        setLabel( "Page Entry" );
        PageStartConfig config = new PageStartConfig();
        setElementConfig( config );
        
        // Every new entry starts with a single "next" exit state.
        ExitState exitState = new ExitState( NEXT_EXIT_STATE_REAL_NAME, NEXT_EXIT_STATE_DISPLAY_NAME, null );
        ExitStateModel esm = new ExitStateModel( exitState );
        getExitStatesRoot().addExitStateModel( esm );
    }


    /**
     * Gets the Type
     * @return Type
     */
    public String getType()
    {
        return "Page Entry";
    }
    
    
    /**
     * Returns a clone of this element
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // The exit-state root built by the constructor is replaced by a copy of this one's. The
        // start-of-call flag and the connector list are not copied.
        Element clone = new PageEntry();
        
        clone.setName( this.getName() );  // Use same name as the StartOfCall's name
        clone.setExitStatesRoot( (ExitStatesRoot)this.getExitStatesRoot().clone() );

        ElementConfig clonedPageConfig = (ElementConfig)this.getElementConfig().clone();
        clone.setElementConfig( clonedPageConfig );

        return clone;
    }


    /**
     * Gets the image to draw on the figure
     *
     * @return Image to draw
     */
    public Image getFigureImage()
    {
        // A start-of-call entry is drawn with its own image instead of the page-entry image.
        if( this.isStartOfCall() == true )
        {
            return CallflowModelImages.get( "Start Of Call" );
        }
        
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
        if( getExitStatesRoot().isComplete() == true )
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
        if( this.isStartOfCall() == true )
        {
            return TYPE_START_OF_CALL;
        }
        
        return TYPE_PAGE_ENTRY;
    }


    /**
     * Marks the Element as or not the start of call
     *
     * @param newValue
     *            The new value
     */
    public void markIsStartOfCall( boolean newValue )
    {
        isStartOfCall = newValue;
        
        // The change event fires on every call, even if the value is unchanged, and always with
        // null as the old value.
        firePropertyChange( "_set_Start_Of_Call", null, newValue );
    }


    /**
     * Is this the start of call element?
     *
     * @return true or false
     */
    public boolean isStartOfCall()
    {
        return isStartOfCall;
    }
    
 
    
    /**
     * Adds the passed PageConnectorConfig to this page entry's list of
     * page connectors.
     * @param pageConnConfig PageConnectorConfig
     */
    public void addPageConnectorConfig( PageConnectorConfig pageConnConfig )
    {
        pageConnConfigs.add( pageConnConfig );
    }
    
    /**
     * Removes the PageConnectorConfig from the list of page connectors
     * @param pageConnConfig PageConnectorConfig
     */
    public void removePageConnectorConfig( PageConnectorConfig pageConnConfig )
    {
        pageConnConfigs.remove( pageConnConfig );
    }
   
    /**
     * Gets the list of page connectors associated with this page entry
     * @return List of PageConnectors
     */
    public List<PageConnector> getPageConnectors()
    {
        // A new list is built on each call. A config without a parent is skipped, and so is a
        // connector that has no parent of its own. Each config's parent must be a PageConnector,
        // or the cast throws.
        List<PageConnector> pageConns = new ArrayList<PageConnector>();
        
        int size = pageConnConfigs.size();
        for( int i = 0; i < size; i++ )
        {
            PageConnectorConfig pageConnConfig = pageConnConfigs.get( i );
            PageConnector pageConn = (PageConnector)pageConnConfig.getParent();
            if( pageConn != null && pageConn.getParent() != null )
            {
                pageConns.add( pageConn );
            }
        }
        
        return pageConns;
    }
    
    
    
    
    /**
     * Returns the string representation of this element
     * @return string
     */
    public String toString()
    {
        if( this.isStartOfCall() == true )
        {
            return "Start Of Call: " + super.toString();
        }
        
        return "Entry: " + super.toString();
    }
    

    /**
     * Creates the Element from it's XML representation.
     * @param node XML node
     */
    public void fromXML( final Node node )
    {
        // Only the start-of-call entry reads a config, so markIsStartOfCall(true) must come before
        // fromXML, or the node is ignored.
        if( this.isStartOfCall() == false )
        {
            return;
        }
        
        if( node.getNodeType() == Node.ELEMENT_NODE )
        {
            final org.w3c.dom.Element pageEntryNode = (org.w3c.dom.Element)node;
            final Node configNode = XMLUtilities.getChildTag( "config", pageEntryNode );
            if( configNode != null )
            {
                this.getElementConfig().fromXML( configNode );
            }
        }
    }


    /**
     * Returns the XML representation of this element
     * @param callflowDocument Document to create from
     * @return XML node
     */
    public Node toXML( Document callflowDocument )
    {
        // Entries that aren't the start of call return null, so callers must handle a null node.
        if( this.isStartOfCall() == false )
        {
            return null;
        }
        
        // Create 'pageentry'
        //
        final org.w3c.dom.Element pageEntryElement = (org.w3c.dom.Element) callflowDocument.createElement( "pageentry" );
        // The version written is fixed and does not depend on what was read.
        pageEntryElement.setAttribute( "version", "6.0.1" );
        pageEntryElement.setAttribute( "id", this.getID() );
        pageEntryElement.setAttribute( "name", this.getName() );

        // Add config
        //
        final Node config = this.getElementConfig().toXML( callflowDocument );
        // A null config leaves "pageentry" with no children.
        if( config != null )
        {
            pageEntryElement.appendChild( config );
        }

        return pageEntryElement;
    }
       
    
}
