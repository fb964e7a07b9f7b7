package com.pridavo.studio.builder.core.model.callflow;

/**
 * Class that contains all resources for Studio Breakpoints
 *
 *
 */
public final class StudioDebugResources
{
    /**
     * getModelIdentifier returns this ID for every StudioBreakpoint.
     */
    public static final String ID_STUDIO_DEBUG_MODEL = "com.pridavo.studio.debug.model"; //$NON-NLS-1$
    public static final String ID_STUDIO_DEBUG_MARKER_TYPE = "com.pridavo.studio.builder.callflow.markerType.studioDebug"; //$NON-NLS-1$
    
}
