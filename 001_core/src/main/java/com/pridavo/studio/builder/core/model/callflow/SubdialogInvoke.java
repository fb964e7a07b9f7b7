package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.model.config.SubdialogInvokeElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Subdialog Invoke call description
 *
 *
 */
public class SubdialogInvoke extends SubdialogElement
{


    public SubdialogInvoke()
    {
        super();

        init();
    }


    /**
     * Both configs exist from construction, so clone, toXML and fromXML always find one.
     */
    private void init()
    {
        ElementConfig clonedElementConfig = new SubdialogInvokeElementConfig();
        setElementConfig( clonedElementConfig );
        setSkippedElementConfig( new SkippedElementConfig() );
    }


    /**
     * Gets the Type
     *
     * @return Type
     */
    public String getType()
    {
        return "Subdialog Invoke";
    }


    /**
     * Returns a clone of this element
     *
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // Copies label, name, src, display folder, comment, exit states, both skip flags and both
        // configs. The exit-state root and each config are set from their own clone() result, not
        // shared.
        Element clone = new SubdialogInvoke();

        clone.setLabel( getLabel() );
        clone.setName( getName() );
        clone.setSrc( getSrc() );
        clone.setDisplayFolder( getDisplayFolder() );
        clone.setComment( getComment() );

        clone.setExitStatesRoot( (ExitStatesRoot) getExitStatesRoot().clone() );

        ElementConfig clonedElementConfig = (ElementConfig) this.getElementConfig().clone();
        clone.setElementConfig( clonedElementConfig );

        clone.markSkipped( isSkipped() );
        clone.markSkippedWithExitState( isSkippedWithExitState() );
        SkippedElementConfig clonedSkippedConfig = (SkippedElementConfig) getSkippedElementConfig().clone();
        clone.setSkippedElementConfig( clonedSkippedConfig );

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
        // Skipped is checked first, so a skipped element shows STATE_SKIPPED even when its exit states are
        // complete.
        if( isSkipped() == true )
        {
            return STATE_SKIPPED;
        }
        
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
        return TYPE_SUBDIALOG_INVOKE;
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
        final org.w3c.dom.Element invokeElement = callflowDocument.createElement( "subdialog_invoke" );
        invokeElement.setAttribute( "version", "6.0.1" );
        invokeElement.setAttribute( "id", this.getID() );
        invokeElement.setAttribute( "name", this.getName() );

        final Node rootConfig = this.getElementConfig().toXML( callflowDocument );
        if( rootConfig != null )
        {
            invokeElement.appendChild( rootConfig );
        }
        
        // The skipped config is written only when the element is skipped with an exit state. A
        // plain skip adds no "skipped" child.
        if( this.isSkippedWithExitState() == true )
        {
            final Node skippedConfig = this.getSkippedElementConfig().toXML( callflowDocument );
            if( skippedConfig != null )
            {
                invokeElement.appendChild( skippedConfig );
            }
        }

        return invokeElement;
    }


    /**
     * Creates the Element from it's XML representation.
     *
     * @param node
     *            XML node
     */
    public void fromXML( final Node node )
    {
        // A node that isn't an element leaves both configs as constructed.
        if( node.getNodeType() == Node.ELEMENT_NODE )
        {
            final org.w3c.dom.Element startNode = (org.w3c.dom.Element) node;
            
            final Node configNode = XMLUtilities.getChildTag( "config", startNode );
            if( configNode != null )
            {
                getElementConfig().fromXML( configNode );
            }
            
            final Node skippedNode = XMLUtilities.getChildTag( "skipped", startNode );
            if( skippedNode != null )
            {
                // A new skipped config replaces the one made in init before the node is parsed.
                final SkippedElementConfig skippedConfig = (SkippedElementConfig)(new SkippedElementConfig()).clone();
                setSkippedElementConfig( skippedConfig );
                skippedConfig.fromXML( skippedNode );
                
                // Only a parsed exit state turns the flag on. Nothing here turns it off, so an
                // earlier true value remains.
                if( skippedConfig.getSkippedExitState() != null )
                {
                    markSkippedWithExitState( true );
                }
            }
        }
    }


}
