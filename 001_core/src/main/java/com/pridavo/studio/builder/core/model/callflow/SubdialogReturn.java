package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SubdialogReturnElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Subdialog Return element
 *
 *
 */
public class SubdialogReturn extends SubdialogElement implements ErrorElement
{

    /**
     * This starts false, and neither clone nor the XML methods carry it.
     */
    private boolean isErrorElement = false;


    public SubdialogReturn()
    {
        super();

        init();
    }


    /**
     * Unlike Start and Invoke, no skipped config is created, and clone copies none.
     */
    private void init()
    {
        ElementConfig clonedElementConfig = new SubdialogReturnElementConfig();
        setElementConfig( clonedElementConfig );
    }

    
    /**
     * Gets the Type
     *
     * @return Type
     */
    public String getType()
    {
        return "Subdialog Return";
    }


    /**
     * Returns a clone of this element
     *
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // The clone copies the skipped flag but not the error-element flag, so it always starts as
        // a non-error element.
        Element clone = new SubdialogReturn();
        
        clone.setLabel( getLabel() );
        clone.setName( getName() );
        clone.setSrc( getSrc() );
        clone.setDisplayFolder( getDisplayFolder() );
        clone.setComment( getComment() );

        clone.setExitStatesRoot( (ExitStatesRoot)getExitStatesRoot().clone() );

        ElementConfig clonedElementConfig = (ElementConfig)this.getElementConfig().clone();
        clone.setElementConfig( clonedElementConfig );
        
        clone.markSkipped( isSkipped() );

        return clone;
    }


    /**
     * Gets the image to draw on the figure
     *
     * @return Image to draw
     */
    public Image getFigureImage()
    {
        // The error-element flag takes precedence over the type when picking the image.
        if( this.isErrorElement() == true )
        {
            return CallflowModelImages.get( "Error Element" );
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
        // Exit-state completeness is not checked, so this never returns STATE_INCOMPLETE. Only skipped changes
        // the state.
        if( isSkipped() == true )
        {
            return STATE_SKIPPED;
        }

        return STATE_COMPLETE;
    }


    /**
     * Gets the type of Figure to draw
     *
     * @return The Figure Type
     */
    public int getFigureType()
    {
        // The error-element flag takes precedence over the Subdialog Return figure type.
        if( this.isErrorElement() == true )
        {
            return TYPE_ERROR_ELEMENT;
        }
        
        return TYPE_SUBDIALOG_RETURN;
    }


    /**
     * Marks the Element as the error element
     *
     * @param newValue
     *            The new value
     */
    public void markIsErrorElement( boolean newValue )
    {
        isErrorElement = newValue;
        
        // The change event fires on every call, even if the value is unchanged, and always with
        // null as the old value.
        firePropertyChange( "_set_Error_Element", null, newValue );
    }


    /**
     * Is this the error element?
     *
     * @return true or false
     */
    public boolean isErrorElement()
    {
        return isErrorElement;
    }

    
    /**
     * Returns the string representation of this element
     *
     * @return string
     */
    public String toString()
    {
        if( this.isErrorElement() == true )
        {
            return "Error: " + super.toString();
        }

        return super.toString();
    }


    /**
     * Returns the XML representation of this element
     *
     * @param callflowDocument
     *            Document to create from
     * @return XML node
     */
    public Node toXML( Document callflowDocument )
    {
        // Only the config is written. The skipped and error-element flags are not saved here.
        final org.w3c.dom.Element returnElement = callflowDocument.createElement( "subdialog_return" );
        returnElement.setAttribute( "version", "6.0.1" );
        returnElement.setAttribute( "id", this.getID() );
        returnElement.setAttribute( "name", this.getName() );

        final Node rootConfig = this.getElementConfig().toXML( callflowDocument );
        if( rootConfig != null )
        {
            returnElement.appendChild( rootConfig );
        }

        return returnElement;
    }

    
    /**
     * Creates the Element from it's XML representation.
     *
     * @param node
     *            XML node
     */
    public void fromXML( final Node node )
    {
        // Only the "config" child is read. A node that isn't an element leaves the config as
        // constructed.
        if( node.getNodeType() == Node.ELEMENT_NODE )
        {
            final org.w3c.dom.Element returnNode = (org.w3c.dom.Element) node;
            final Node configNode = XMLUtilities.getChildTag( "config", returnNode );
            if( configNode != null )
            {
                getElementConfig().fromXML( configNode );
            }
        }
    }

}
