/*
 * Holds one static SWT image registry that all Studio 5 figures share. The static block registers
 * the validation-state and breakpoint icons under the public keys, get looks them up, and
 * getDisabled adds greyed copies of other images on demand. The registry builds each image from
 * its descriptor when it is first fetched.
 */
package com.pridavo.studio.builder.core.figures.studio5;

import com.pridavo.studio.builder.core.CorePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public final class Studio5CallflowFigureImages {
    
    // Status
    public static final String STATE_INCOMPLETE_KEY = "_state_Incomplete";
    public static final String STATE_INVALID_KEY = "_state_Invalid";
    public static final String STATE_SKIPPED_KEY = "_state_Skipped";

    // Breakpoint status
    public static final String BREAKPOINT_STATE_ENABLED_KEY = "_state_breakpoint_enabled";
    public static final String BREAKPOINT_STATE_DISABLED_KEY = "_state_breakpoint_disabled";
    public static final String BREAKPOINT_STATE_HIT_KEY = "_state_breakpoint_hit";
    
    private static final String DISABLED_PREFIX = "_disabled_";
    
    private final static ImageRegistry IMAGE_REGISTRY = new ImageRegistry();

    static {
        put(STATE_INCOMPLETE_KEY, CorePlugin.getImageDescriptor("stateIncomplete.gif"));
        put(STATE_INVALID_KEY, CorePlugin.getImageDescriptor("stateInvalid.gif"));
        put(STATE_SKIPPED_KEY, CorePlugin.getImageDescriptor("stateSkipped.gif"));

        put(BREAKPOINT_STATE_ENABLED_KEY, CorePlugin.getImageDescriptor("stateBreakpointEnabled.gif"));
        put(BREAKPOINT_STATE_DISABLED_KEY, CorePlugin.getImageDescriptor("stateBreakpointDisabled.gif"));
        put(BREAKPOINT_STATE_HIT_KEY, CorePlugin.getImageDescriptor("stateBreakpointHit.gif"));
    }

    private Studio5CallflowFigureImages() {
    }

    /**
     * Returns null for a key that was never put.
     */
    public static Image get(String key) {
        return IMAGE_REGISTRY.get(key);
    }
    
    /**
     * The cache key joins DISABLED_PREFIX with the image's hash code, so repeated calls for the
     * same image reuse the greyed copy instead of building another; image must not be null.
     */
    public static Image getDisabled(Image image) {
        String key = DISABLED_PREFIX + image.hashCode();
        Image disabledImage = get(key);
        if (disabledImage == null) {
            put(key, ImageDescriptor.createWithFlags(ImageDescriptor.createFromImage(image), SWT.IMAGE_GRAY));
            disabledImage = get(key);
        }
        return disabledImage;
    }

    static void put(String key, ImageDescriptor imageDescriptor) {
        // Removing first lets a key be registered again, because ImageRegistry.put rejects a key
        // that is already in use.
        IMAGE_REGISTRY.remove(key);
        IMAGE_REGISTRY.put(key, imageDescriptor);
    }
}
