package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Invalid Element
 *
 *
 */
public class InvalidElement extends Element implements ErrorElement
{

    private String elementType      = null;
    private Node elementNode        = null;
    
    private boolean isErrorElement = false;


    /**
     * The type string is stored as given, and the image and figure type follow it. Every element
     * built here is marked invalid.
     */
    public InvalidElement( String name, String src, String elementType )
    {
        super();

        setName( name );
        setSrc( src );
        setType( elementType );

        markInvalid( true );
    }

    /**
     * Gets the Type
     * @return Type
     */
    public String getType()
    {
        return elementType;
    }
        
    
    /**
     * Returns a clone of this element
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // The clone gets name, src, type, comment, exit states and its own copy of the held node, if there is one.
        // The error-element flag is not carried over, so the clone starts as a non-error element.
        InvalidElement clone = new InvalidElement( this.getName(), this.getSrc(), this.getType() );
        
        clone.setComment( this.getComment() );
        clone.setExitStatesRoot( (ExitStatesRoot)this.getExitStatesRoot().clone() );
        // A deep clone gives the copy its own subtree, so toXML renaming the copy's node leaves
        // this element's node unchanged.
        if( this.getElementNode() != null )
        {
            clone.setElementNode( (Node)this.getElementNode().cloneNode( true ) );
        }

        return clone;
    }


    /**
     * Gets the image to draw on the figure
     *
     * @return Image to draw
     */
    public Image getFigureImage()
    {
        // The error-element flag takes precedence over the stored type when picking the image.
        if( this.isErrorElement() == true )
        {
            return CallflowModelImages.get( "Error Element" );
        }
        
        return CallflowModelImages.get( this.getType() );
    }


    /**
     * Gets the label to be drawn on the figure
     *
     * @return Name of the Element
     */
    public String getFigureLabel()
    {
        return getName();
    }


    /**
     * Gets the state of the Element to draw on the figure
     *
     * @return State
     */
    public int getFigureState()
    {
        return STATE_INVALID;
    }


    /**
     * Gets the type of Figure to draw
     *
     * @return The Figure Type
     */
    public int getFigureType()
    {
        if( this.isErrorElement() == true )
        {
            return TYPE_ERROR_ELEMENT;
        }
        
        // Each known type string maps to its own figure type. Any other stored type, including
        // null, falls through to TYPE_VOICE_ELEMENT.
        if( "Subdialog Start".equals( this.elementType ) == true )
        {
            return TYPE_SUBDIALOG_START;
        }
        else if( "Subdialog Return".equals( this.elementType ) == true )
        {
            return TYPE_SUBDIALOG_RETURN;
        }
        else if( "Subdialog Invoke".equals( this.elementType ) == true )
        {
            return TYPE_SUBDIALOG_INVOKE;
        }
        else if( "Action Element".equals( this.elementType ) == true )
        {
            return TYPE_ACTION_ELEMENT;
        }
        else if( "Decision Element".equals( this.elementType ) == true )
        {
            return TYPE_DECISION_ELEMENT;
        }
        else
        {
            return TYPE_VOICE_ELEMENT;
        }
    }


    /**
     * Sets the Type of Element
     *
     * @param newValue New Element type
     */
    private void setType( String newValue )
    {
        elementType = newValue;
    }

    
    /**
     * Sets the element node
     *
     * @param newValue New element node
     */
    private void setElementNode( Node newValue )
    {
        elementNode = newValue;
    }

    /**
     * Gets the element node
     *
     * @return Element Node
     */
    private Node getElementNode()
    {
        return elementNode;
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
     * @param callflowDocument Document to create from
     * @return XML node
     */
    public Node toXML( Document callflowDocument )
    {
        // The node is only set by fromXML or clone. Without one, this element writes nothing.
        Node element = getElementNode();
        if( element == null )
        {
            return null;
        }

        if(element.getNodeType() == Node.ELEMENT_NODE )
        {
            org.w3c.dom.Element e = (org.w3c.dom.Element)element;
            
            // This edits the held node itself, so the rename stays in it for later saves as well.
            String newName = this.getName();
            String currentName = e.getAttribute( "name" );
            if( currentName != null && currentName.equals( newName ) == false )
            {
                // Name doesn't match.  Make sure we keep the correct name
                // when we save.
                //
                e.setAttribute( "name", newName );
            }
        }
        
        // importNode copies the node into the target document, which it must belong to before it
        // can be appended there. The held node stays with its own document.
        return callflowDocument.importNode( element, true );
    }
    
    /**
     * Creates the Element from it's XML representation.
     * @param node XML node
     */
    public void fromXML( final Node node )
    {
        // A deep copy is kept, so later changes to the parsed document don't reach this element.
        setElementNode( node.cloneNode( true ) );
    }
    
}
