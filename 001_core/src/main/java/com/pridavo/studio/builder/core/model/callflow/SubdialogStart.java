package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.model.config.SubdialogStartElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Subdialog Start
 *
 *
 */
public class SubdialogStart extends SubdialogElement
{

    public SubdialogStart()
    {
        super();

        init();
    }


    /**
     * Both configs exist from construction, so clone, toXML and fromXML always find one.
     */
    private void init()
    {
        setElementConfig( new SubdialogStartElementConfig() );
        setSkippedElementConfig( new SkippedElementConfig() );
    }


    /**
     * Gets the Type
     *
     * @return Type
     */
    public String getType()
    {
        return "Subdialog Start";
    }


    /**
     * Returns a clone of this element
     *
     * @return clone
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone()
    {
        // The clone gets its own copies of the exit states and both configs, and both skip flags
        // are copied too. The defaults made by init are replaced.
        Element clone = new SubdialogStart();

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
        // Skipped is checked first, so a skipped start shows STATE_SKIPPED even when its exit states are
        // complete.
        if( isSkipped() == true )
        {
            return STATE_SKIPPED;
        }
        
        if( this.getExitStatesRoot().isComplete() == true )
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
        return TYPE_SUBDIALOG_START;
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
        final org.w3c.dom.Element startElement = callflowDocument.createElement( "subdialog_start" );
        startElement.setAttribute( "version", "6.0.1" );
        startElement.setAttribute( "id", this.getID() );
        startElement.setAttribute( "name", this.getName() );

        final Node rootConfig = this.getElementConfig().toXML( callflowDocument );
        if( rootConfig != null )
        {
            startElement.appendChild( rootConfig );
        }
        
        // The "skipped" child is written only for skip-with-exit-state. A plain skip leaves no
        // trace in this node.
        if( this.isSkippedWithExitState() == true )
        {
            final Node skippedConfig = this.getSkippedElementConfig().toXML( callflowDocument );
            if( skippedConfig != null )
            {
                startElement.appendChild( skippedConfig );
            }
        }

        return startElement;
    }


    /**
     * Creates the Element from it's XML representation.
     *
     * @param node
     *            XML node
     */
    public void fromXML( final Node node )
    {
        // A node that isn't an element is ignored, and the configs stay as constructed.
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
                // A new skipped config replaces the init default before parsing, so nothing from
                // the default carries over.
                final SkippedElementConfig skippedConfig = (SkippedElementConfig)(new SkippedElementConfig()).clone();
                setSkippedElementConfig( skippedConfig );
                skippedConfig.fromXML( skippedNode );
                
                // Only a parsed exit state sets skip-with-exit-state. The flag is never cleared
                // here, so an earlier true value stays.
                if( skippedConfig.getSkippedExitState() != null )
                {
                    markSkippedWithExitState( true );
                }
            }
        }
    }

}
