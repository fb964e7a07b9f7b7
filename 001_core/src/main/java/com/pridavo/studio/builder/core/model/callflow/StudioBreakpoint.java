package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;

/**
 * A Breakpoint that fits into the Eclipse debug framework
 *
 *
 */
public class StudioBreakpoint extends Breakpoint
{

	/**
	 * Both fields start as null, and the breakpoint works without a marker or element until they
	 * are set.
	 */
	IMarker		marker		= null;
	Element		element		= null;

	/**
	 * Gets the element
	 * @return element
	 */
	public Element getElement()
	{
		return element;
	}
	/**
	 * Sets the element associated with this breakpoint
	 * @param value element
	 */
	public void setElement( final Element value )
	{
		// Whenever a marker exists, its "_id" attribute follows the new element's ID. A
		// CoreException there is ignored, and the element stays stored.
		element = value;

		if( marker != null )
		{
			try
			{
				marker.setAttribute( "_id", element.getID() ); //$NON-NLS-1$

			}
			catch( final CoreException e1 )
			{
			}
		}
	}


	/**
	 * @see org.eclipse.debug.core.model.IBreakpoint#getAdapter(java.lang.Class)
	 */
	public Object getAdapter( final Class adapterType )
	{
		// No adapters are offered, for any type.
		return null;
	}


	/**
	 * @see org.eclipse.debug.core.model.IBreakpoint#delete()
	 */
	public void delete() throws CoreException
	{
		return;
	}


	/**
	 * @see org.eclipse.debug.core.model.IBreakpoint#getMarker()
	 */
	public IMarker getMarker()
	{
		return marker;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#getModelIdentifier()
	 */
	public String getModelIdentifier()
	{
		return StudioDebugResources.ID_STUDIO_DEBUG_MODEL;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#isEnabled()
	 */
	public boolean isEnabled() throws CoreException
	{
		return super.isEnabled();
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#isPersisted()
	 */
	public boolean isPersisted() throws CoreException
	{
		// Both persisted and registered always report true, and the matching setters ignore their
		// argument.
		return true;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#isRegistered()
	 */
	public boolean isRegistered() throws CoreException
	{
		return true;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#setEnabled(boolean)
	 */
	public void setEnabled( final boolean en ) throws CoreException
	{
		// set our property on our real breakpoint as well
		super.setEnabled( en );

		// Set the marker property for those looking for breakpoints on the IDE
		try
		{
			// The enabled state is copied into the marker's BOOKMARK attribute as "true" or
			// "false". Failures are ignored so the element below is still updated.
			this.marker.setAttribute( IMarker.BOOKMARK, Boolean.toString( en ) );
		}
		catch( CoreException e )
		{
		}

		// With no element, only this breakpoint and its marker change.
		if( element == null )
		{
			return;
		}

		if( en == true )
		{
			element.enableBreakpoint();
		}
		else
		{
			element.disableBreakpoint();
		}
	}

	public void setMarker( final IMarker value ) throws CoreException
	{
		marker = value;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#setPersisted(boolean)
	 */
	public void setPersisted( final boolean persisted ) throws CoreException
	{
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IBreakpoint#setRegistered(boolean)
	 */
	public void setRegistered( final boolean registered ) throws CoreException
	{
	}


    /**
     * Update the breakpoint for a Cloned element
     *
     * @param oldElement The element to update
     * @param clonedElement The cloned element
     * @return true if update otherwise false
     */
    public boolean updateElementClone( final Element oldElement,
                                       final Element clonedElement )
    {
        // Only a breakpoint whose element has the same ID as oldElement moves to the clone. The
        // clone then takes the set and enabled flags from oldElement.
        boolean updated = false;
        
        if( this.getElement() == null )
        {
            // no breakpoint set
            return updated;
        }
        
        if( element.getID().equals( oldElement.getID() ) == true )
        {
            // I have a breakpoint, so update my element associated
            // with the breakpoint.
            this.setElement( clonedElement );
            clonedElement.setBreakpoint( oldElement.isBreakpointSet() );
            clonedElement.setBreakpointEnabled( oldElement.isBreakpointEnabled() );
            updated = true;
        }
        
        return updated;
    }
    
    /**
     * Gets the subflow name of the callflow containing the model,
     * "main" if it has none, or an empty string if no callflow is found
     * @param parent Model to start the search from
     * @return callflow name
     */
    public static String getCallflowName( CallflowModel parent )
    {
        // The walk stops at the first Callflow up the parent chain. If that Callflow has a null
        // reference, the result is an empty string and the walk does not go higher.
        CallflowReference callfloRef = null;
        String callfl = ""; //$NON-NLS-1$
        
        while( parent != null )
        {
            if( parent instanceof Callflow )
            {
                Callflow cf = (Callflow)parent;
                callfloRef = cf.getCallfloReference();
                break;
            }
            
            parent = parent.getParent();
        }

        
        if( callfloRef != null )
        {
            callfl = callfloRef.getSubflowName();
            if( callfl == null || callfl.isEmpty() == true )
            {
                callfl = "main"; //$NON-NLS-1$
            }
        }
        
        return callfl;
    }
}
