package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.figures.ICallflowFigureModel;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.PageStartConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

/**
 * The superclass of all the different types of language <i>Elements</i>. This class provides the generic functionality
 * for the elements, like breakpoints, skipping, exit states and configurations.<br><br>Elements contain
 * configurations with data used to process the element. New elements are not marked as dirty.<br>
 * 
 * @see com.pridavo.studio.builder.core.model.callflow.GenericElement
 * @see com.pridavo.studio.builder.core.model.callflow.DecisionElement
 * @see com.pridavo.studio.builder.core.model.callflow.Decision
 * @see com.pridavo.studio.builder.core.model.config.ElementConfig
 */
public abstract class Element extends CallflowModel implements ICallflowFigureModel {

    /** Element name definition */
    public static final String VOICE_ELEMENT = "Voice Element";

    /** Element name definition */
    public static final String DIALOG_FLOW = "Dialogflow";

    /** Element name definition */
    public static final String DIALOG_FLOW_INTENT = "DialogflowIntent";

    /** Element name definition */
    public static final String DIALOG_FLOW_PARAM = "DialogflowParam";

    /** Element name definition */
    public static final String TRANSCRIBE = "Transcribe";

    /** Element name definition */
    public static final String ACTION_ELEMENT = "Action Element";

    /** Element name definition */
    public static final String DECISION_ELEMENT = "Decision Element";

    /** Element name definition */
    public static final String ELEMENT_GROUP = "Element Group";

    /** Element name definition */
    public static final String ELEMENT_GROUP_START = "Element Group Start";

    /** Element name definition */
    public static final String ACTION = "Action";

    /** Element name definition */
    public static final String DECISION = "Decision";

    /** Element name definition */
    public static final String FLAG = "Flag";

    /** Element name definition */
    public static final String VXML_INSERT = "VoiceXML Insert";

    /** Element name definition */
    public static final String HOTEVENT = "Hotevent";

    /** Element name definition */
    public static final String HOTLINK = "Hotlink";

    /** Element name definition */
    public static final String APP_TRANSFER = "Application Transfer";

    /** Element name definition */
    public static final String PAGE_ENTRY = "Page Entry";

    /** Element name definition */
    public static final String PAGE_CONNECTOR = "Page Connector";

    /** Element name definition */
    public static final String HANG_UP = "Hang Up";

    /** Element name definition */
    public static final String COMMENT = "Comment";

    /** Element name definition */
    public static final String ERROR_ELEMENT = "Error Element";

    /** Element name definition */
    public static final String START_OF_CALL = "Start Of Call";

    /** Element name definition */
    public static final String SUBDIALOG_START = "Subdialog Start";

    /** Element name definition */
    public static final String SUBDIALOG_RETURN = "Subdialog Return";

    /** Element name definition */
    public static final String SUBFLOW_START = "Subflow Start";

    /** Element name definition */
    public static final String SUBFLOW_CALL = "Subflow Call";

    /** Element name definition */
    public static final String SUBFLOW_RETURN = "Subflow Return";

    /** Image key suffix for an enabled breakpoint */
    public static final String ENABLED_BREAKPOINT = "-enable";

    /** Image key suffix for a disabled breakpoint */
    public static final String DISABLED_BREAKPOINT = "-disable";
    
    /** Element name definition that will not be visible on gui but just representing with in code */
    public static final String SUBDIALOG_INVOKE = "Subdialog Invoke";
    
    /** Element name definition */
    public static final String WEB_SERVICE = "Web Service";
    
    /** Element name definition */
    public static final String THROW = "Throw";

    /** determines if this element is marked as dirty or not. */
    private boolean dirty;

    /** determines if this element is invalid */
    private boolean invalid;

    /** determines if this element is skipped */
    private boolean skipped;

    /** determines if this element restricts breakpoints */
    private boolean breakpointRestricted;

    /** determines if this element has a breakpoint set at this element */
    private boolean isBreakpointSet;

    /** determines if this element has a breakpoint in enable or disable state */
    private boolean isBreakpointEnabled;

    /** determines if breakpoint is hit */
    private boolean breakpointHit;

    /** This element is skipped with exit state */
    private boolean skippedWithExitState;

    /** holds the id for this element */
    private String id;

    /** The label of this element. */
    private String label;

    /** The name of the element. */
    private String name;

    /** The source location of this element */
    private String src;

    /** An optional description of this element. Default is null. */
    private String description;

    /** An optional string containing a display folder path for this element. */
    private String displayFolder;

    /** A comment attached to this element. */
    private String comment;

    /** The location of this element in the Callflow Editor. */
    private Point location;

    /** The size of this element. */
    private Dimension size;

    /** The main exit states of this element. */
    private ExitStatesRoot exitStatesRoot;

    /** The source connection exit states of this element. */
    private ExitStatesRoot sourceExitStatesRoot;

    /** The target connection exit states of this element. */
    private ExitStatesRoot targetExitStatesRoot;

    /** The configuration items for this element. May contain subelements. */
    private ElementConfig elementConfig;

    /** holds the skip exit state element for this element */
    private SkippedElementConfig skippedElementConfig;

    /** Constructor sets all the values to their defaults. */
    public Element() {

        // add default values
        setID(createElementID());
        // The element starts at the origin with a size of -1 by -1 until setLocation or setSize is
        // called.
        location = new Point(0, 0);
        size = new Dimension(-1, -1);

        // add exit states
        exitStatesRoot = new ExitStatesRoot("Exit States", true);
        // Each of the three roots gets this element as parent. The setters below detach the old
        // parent before replacing a root or config.
        exitStatesRoot.setParent(this);

        // add exit states roots
        sourceExitStatesRoot = new ExitStatesRoot("Source Exit States", false);
        sourceExitStatesRoot.setParent(this);
        targetExitStatesRoot = new ExitStatesRoot("Target Exit States", false);
        targetExitStatesRoot.setParent(this);

        // set restrictive breakpoints
        String type = getType();
        // getType() is a virtual call made while the constructor is still running. A subclass
        // override must therefore return a value that does not depend on that subclass's own
        // fields, which are not yet initialised. The listed types can never take a breakpoint.
        breakpointRestricted = START_OF_CALL.equals(type) || ELEMENT_GROUP_START.equals(type) || HANG_UP.equals(type) || PAGE_CONNECTOR.equals(type) || ELEMENT_GROUP.equals(type) || PAGE_ENTRY.equals(type) || COMMENT.equals(type) ||
                               HOTLINK.equals(type) || HOTEVENT.equals(type) || APP_TRANSFER.equals(type);
        isBreakpointSet = false;
        // A breakpoint is enabled by default, so one that is set becomes active at once.
        isBreakpointEnabled = true;
    }

    /**
     * sets the breakpoint for this element to the passed-in value.
     * 
     * @param val
     *            boolean value indicating breakpoint status. <code>true</code> if breakpoint is to be set,
     *            <code>false</code> otherwise.
     */
    public void setBreakpoint(boolean val) {
        boolean oldValue = isBreakpointSet;
        isBreakpointSet = val;
        // setBreakpoint, setBreakpointEnabled, setBreakpointHit and the toggle, enable and disable
        // methods all fire "_breakpoint". A listener cannot tell from the name alone which flag
        // changed.
        firePropertyChange("_breakpoint", oldValue, isBreakpointSet);
    }

    /**
     * sets the breakpoint enabled for this element to the new val.
     * 
     * @param val
     *            boolean value indicating status of the breakpoint. <code>true</code> if breakpoint is to be enabled for
     *            this element, <code>false</code> otherwise.
     */
    public void setBreakpointEnabled(boolean val) {
        boolean oldValue = isBreakpointEnabled;
        isBreakpointEnabled = val;
        firePropertyChange("_breakpoint", oldValue, isBreakpointEnabled);
    }

    /**
     * This method marks this element as <b>dirty</b> or not dirty.
     * 
     * @param newValue
     *            if <code>true</code>, this element is marked as dirty.
     */
    public void markDirty(boolean newValue) {
        // Unlike the other setters, this fires no property change.
        this.dirty = newValue;
    }

    /**
     * This method checks if this element is marked as dirty.
     * 
     * @return <code>true</code> if is dirty.<code>false</code> otherwise.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @return Returns the breakpointRestricted.
     */
    public boolean isBreakpointRestricted() {
        return breakpointRestricted;
    }

    /**
     * sets the invalid value for this element to the passed in value
     * 
     * @param newValue
     *            indicates if this element is invalid or not.
     */
    public void markInvalid(boolean newValue) {
        this.invalid = newValue;
        firePropertyChange("_invalid", null, newValue);
    }

    /**
     * Checks if this element is marked as invalid or not.
     * 
     * @return boolean <code>true</code> if this element is marked as invalid, otherwise <code>false</code>.
     */
    public boolean isInvalid() {
        return invalid;
    }

    /**
     * sets the skip value for this element to the new value.
     * 
     * @param newValue
     *            indicates if this element is skipped or not.
     */
    public void markSkipped(boolean newValue) {
        this.skipped = newValue;
        firePropertyChange("_skipped", null, newValue);
    }

    /**
     * return the boolean value for skip enabled in this element.
     * 
     * @return indicating if this element is skip enabled.
     */
    public boolean isSkipped() {
        return skipped;
    }
    
    /**
     * marks the skipped with exit state to the passed-in value.
     * 
     * @param newValue
     *            boolean value indicating if the skip is enabled with exit state. <code>true</code> if this element is
     *            skip enabled with exit state or <code>false</code> otherwise.
     */
    public void markSkippedWithExitState(boolean newValue) {
        this.skippedWithExitState = newValue;
        firePropertyChange("_skipped_With_Exit_State", null, newValue);
    }

    /**
     * determines if this element is set to skip with exit state or not.
     * 
     * @return boolean value indicating if this element is skipped with exit state.
     */
    public boolean isSkippedWithExitState() {
        return skippedWithExitState;
    }

    /**
     * This method creates an ID for this element. It is called from the constructor.
     * 
     * @return The String representing the ID for this element.
     */
    protected String createElementID() {
        // The ID has the form "Element@<hashCode>:<millis>". Two elements created in the same
        // millisecond differ only by their hash codes. Because this runs from the constructor, an
        // override cannot rely on its subclass's fields.
        return "Element@" + Integer.toString(this.hashCode()) + ":" + Long.toString(System.currentTimeMillis());
    }

    /**
     * Sets the ID for this element.
     * 
     * @param newValue
     *            The new ID value.
     * @see #createElementID()
     */
    public void setID(String newValue) {
        id = newValue;
        firePropertyChange("_id", null, newValue);
    }

    /**
     * Returns the ID.
     * 
     * @return The ID.
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the label.
     * 
     * @param newValue
     *            The new element label value.
     */
    public void setLabel(String newValue) {
        this.label = newValue;
        firePropertyChange("_label", null, newValue);
    }

    /**
     * Returns the element label.
     * 
     * @return The element label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the name of this element
     * 
     * @param newValue
     *            The new element name.
     */
    public void setName(String newValue) {
        String oldName = name;
        name = newValue;
        firePropertyChange("_name", oldName, newValue);
    }

    /**
     * Returns the name of this element.
     * 
     * @return The name of this element.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the source location of this element.
     * 
     * @param newValue
     *            The source location.
     */
    public void setSrc(String newValue) {
        src = newValue;
        firePropertyChange("_src", null, newValue);
    }

    /**
     * Returns the source location of this element.
     * 
     * @return The source location.
     */
    public String getSrc() {
        return src;
    }

    /**
     * Sets the description value.
     * 
     * @param newValue
     *            The new element description.
     */
    public void setDescription(String newValue) {
        description = newValue;
        firePropertyChange("_description", null, newValue);
    }

    /**
     * Returns the description.
     * 
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the path of the display folder. This is an optional property.
     * 
     * @param newValue
     *            The display folder path.
     */
    public void setDisplayFolder(String newValue) {
        displayFolder = newValue;
        firePropertyChange("_display_Folder", null, newValue);
    }

    /**
     * Returns the display folder path.
     * 
     * @return The display folder path.
     */
    public String getDisplayFolder() {
        return displayFolder;
    }

    /**
     * Sets the attached comment.
     * 
     * @param newValue
     *            The comment contents.
     */
    public void setComment(String newValue) {
        this.comment = newValue;
        firePropertyChange("_set_Comment", null, newValue);
    }

    /**
     * Returns the attached comment.
     * 
     * @return The comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the location of this element in the Callflow Editor.
     * 
     * @param newValue
     *            The Point on the Callflow Editor where this element resides.
     */
    public void setLocation(Point newValue) {
        location = newValue;
        firePropertyChange("_location", null, newValue);
    }

    /**
     * Returns the location of the element in the Callflow Editor.
     * 
     * @return The Point of the element.
     */
    public Point getLocation() {
        return location;
    }

    /**
     * sets the editor size of this element.
     * 
     * @param newValue
     *            dimension of the element
     */
    public void setSize(Dimension newValue) {
        size = newValue;
        firePropertyChange("_size", null, newValue);
    }

    /**
     * Returns the size of the element in the Callflow Editor.
     * 
     * @return The Dimension of this element.
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * Sets this elements main exit states.
     * 
     * @param esRoot
     *            The main root object of exit states.
     */
    protected void setExitStatesRoot(ExitStatesRoot esRoot) {
        // The old root's parent link is cleared before the swap, so a replaced root no longer
        // points at this element. Passing null leaves the element with no main exit states.
        if (exitStatesRoot != null) {
            exitStatesRoot.setParent(null);
        }
        exitStatesRoot = esRoot;
        if (exitStatesRoot != null) {
            exitStatesRoot.setParent(this);
        }
    }

    /**
     * Returns this elements main exit states.
     * 
     * @return Returns the main root object of exit states.
     */
    public ExitStatesRoot getExitStatesRoot() {
        return exitStatesRoot;
    }

    /**
     * Returns this elements source connection exit states.
     * 
     * @return Returns the source connections root object of exit states.
     */
    public ExitStatesRoot getSourceExitStatesRoot() {
        return sourceExitStatesRoot;
    }

    /**
     * Returns this elements target connection exit states.
     * 
     * @return Returns the target connections root object of exit states.
     */
    public ExitStatesRoot getTargetExitStatesRoot() {
        return targetExitStatesRoot;
    }

    /**
     * Adds the given {@link ExitStateModel} to this element's source connection exit states.
     * <br><br><b>Note:</b> This does not change the {@link ExitStateModel}'s object source.
     * 
     * @param esModel
     *            The {@link ExitStateModel}.
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectSourceExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectTargetExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectTargetExitState(ExitStateModel)
     */
    public void connectSourceExitState(ExitStateModel esModel) {
        // Only this element's list changes. The model's own source is left as it was, so the
        // caller must update both sides.
        getSourceExitStatesRoot().addExitStateModel(esModel);
        firePropertyChange("_source_Connections", null, esModel);
    }

    /**
     * Adds the given {@link ExitStateModel} to this element's target connection exit states.
     * <br><br><b>Note:</b> This does not change the {@link ExitStateModel}'s object target.
     * 
     * @param esModel
     *            The {@link ExitStateModel }.
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectSourceExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectSourceExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectTargetExitState(ExitStateModel)
     */
    public void connectTargetExitState(ExitStateModel esModel) {
        getTargetExitStatesRoot().addExitStateModel(esModel);
        firePropertyChange("_target_Connections", null, esModel);
    }

    /**
     * Removes the given {@link ExitStateModel} from this element's source connection exit states.
     * 
     * @param esModel
     *            The {@link ExitStateModel }
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectSourceExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectTargetExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectTargetExitState(ExitStateModel)
     */
    public void disconnectSourceExitState(ExitStateModel esModel) {
        getSourceExitStatesRoot().removeExitStateModel(esModel);
        firePropertyChange("_source_Connections", null, esModel);
    }

    /**
     * Removes the given {@link ExitStateModel} from this element's target connection exit states.
     * 
     * @param esModel
     *            The {@link ExitStateModel }
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectSourceExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#connectTargetExitState(ExitStateModel)
     * @see com.pridavo.studio.builder.core.model.callflow.Element#disconnectSourceExitState(ExitStateModel)
     */
    public void disconnectTargetExitState(ExitStateModel esModel) {
        getTargetExitStatesRoot().removeExitStateModel(esModel);
        firePropertyChange("_target_Connections", null, esModel);
    }

    /**
     * Sets this elements main configuration items.
     * 
     * @param config
     *            The {@link ElementConfig }
     * @see com.pridavo.studio.builder.core.model.callflow.Element#getElementConfig()
     */
    protected void setElementConfig(ElementConfig config) {
        // The old config's parent link is cleared before the swap, so a replaced config no longer
        // points at this element.
        if (elementConfig != null) {
            elementConfig.setParent(null);
        }
        elementConfig = config;
        if (elementConfig != null) {
            elementConfig.setParent(this);
        }
    }

    /**
     * Returns this elements main configuration items.
     * 
     * @return Returns the main ElementConfig object.
     * @see com.pridavo.studio.builder.core.model.callflow.Element#setElementConfig(ElementConfig)
     */
    public ElementConfig getElementConfig() {
        return elementConfig;
    }

    /**
     * sets the exit state name which is to be skipped.
     * 
     * @param skippedExitState
     *            name of the exit state
     */
    public void setSkippedExitState(String skippedExitState) {
        // If there is no skipped config, the call is silently ignored. getSkippedExitState then
        // returns null.
        if (skippedElementConfig != null) {
            skippedElementConfig.setSkippedExitState(skippedExitState);
        }
    }

    /**
     * returns the skipped exit state if any.
     * 
     * @return name of the exit state to be skipped.
     */
    public String getSkippedExitState() {
        if (skippedElementConfig != null) {
            return skippedElementConfig.getSkippedExitState();
        }
        return null;
    }

    /**
     * sets the skipped element config for this element.
     * 
     * @param config
     *            The skipped element
     */
    public void setSkippedElementConfig(SkippedElementConfig config) {
        // The old skipped config's parent link is cleared before the swap. Passing null makes the
        // exit-state accessors above do nothing and return null.
        if (skippedElementConfig != null) {
            skippedElementConfig.setParent(null);
        }
        skippedElementConfig = config;
        if (skippedElementConfig != null) {
            skippedElementConfig.setParent(this);
        }
    }

    /**
     * Returns this elements skipped configuration items.
     * 
     * @return Returns the skipped config object.
     */
    public SkippedElementConfig getSkippedElementConfig() {
        return skippedElementConfig;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return Returns the breakpointHit.
     */
    public boolean isBreakpointHit() {
        return breakpointHit;
    }

    /**
     * @param value
     *            The breakpointHit to set.
     */
    public void setBreakpointHit(boolean value) {
        boolean oldValue = breakpointHit;
        breakpointHit = value;
        firePropertyChange("_breakpoint", oldValue, breakpointHit);
    }

    /**
     * toggle breakpoint for this element.
     */
    public void toggleBreakpoint() {
        if (isBreakpointSet) {
            // Removing a breakpoint resets it to enabled, so the next breakpoint set here starts
            // enabled.
            isBreakpointSet = false;
            isBreakpointEnabled = true;
        }
        else {
            isBreakpointSet = true;
        }
        firePropertyChange("_breakpoint", null, isBreakpointSet);
    }

    /**
     * sets the status of breakpoint to enabled.
     */
    public void enableBreakpoint() {
        isBreakpointEnabled = true;
        firePropertyChange("_breakpoint", null, isBreakpointEnabled);
    }

    /**
     * sets the status of breakpoint to disabled.
     */
    public void disableBreakpoint() {
        isBreakpointEnabled = false;
        firePropertyChange("_breakpoint", null, isBreakpointEnabled);
    }

    /**
     * @return Returns the isBreakpointSet.
     */
    public boolean isBreakpointSet() {
        return isBreakpointSet;
    }

    /**
     * @return Returns the isBreakpointEnabled.
     */
    public boolean isBreakpointEnabled() {
        return isBreakpointEnabled;
    }

    /**
     * gets enabled Breakpoint SuperImposed Figure Image.
     */
    @Override
    public Image getEnabledBreakpointSuperImposedFigureImage() {
        // The image key is the type plus a suffix, for example "Decision-enable".
        return CallflowModelImages.get(getType() + ENABLED_BREAKPOINT);
    }

    /**
     * gets disabled Breakpoint SuperImposed Figure Image.
     */
    @Override
    public Image getDisabledBreakpointSuperImposedFigureImage() {
        return CallflowModelImages.get(getType() + DISABLED_BREAKPOINT);
    }

    /**
     * Updates the exit states for local hotlinks that were added/removed exit state.
     * 
     * @param oldLocalHotlinkName
     *            The name of a local hotlink before an update; may be null if local hotlink is being added.
     * @param newLocalHotlinkName
     *            The name of a local hotlink after an update; may be null if local hotlink is being removed.
     */
    public void updateLocalHotlinkExitStates(String oldLocalHotlinkName, String newLocalHotlinkName) {
        // Replacing both names with empty strings when either is null means the comparisons below
        // never match names ending in "null", which string concatenation would otherwise build.
        if (oldLocalHotlinkName == null || newLocalHotlinkName == null) {
            oldLocalHotlinkName = "";
            newLocalHotlinkName = "";
        }

        ExitStatesRoot esRoot = getExitStatesRoot();
        ElementConfig config = this.getElementConfig();

        // The element config must be non-null and provide an events list. Otherwise this throws
        // before any exit state changes.
        List<LocalHotlinkConfig> localHotlinks = config.getEventsList().getDataModel();
        List<String> localHotlinkNames = new ArrayList<String>(0);

        int numLocalHotlinks = localHotlinks.size();

        LocalHotlinkConfig tempConfig = null;
        ExitStateModel tempModel = null;
        String tempName = "";

        for (int i = 0; i < numLocalHotlinks; i++) {

            // Create a name from the local hotlink configuration data and see if it matches anything in the element's list of
            // exit state models.
            // If a local hotlink config is marked as throwing an event, strip the exit state it may have and remove it from
            // the element's list of exit state models.
            // If nothing exists in the list of exit states but a local hotlink config exists and is marked as not throwing an event,
            // create a new exit state for that config with the name.
            tempConfig = localHotlinks.get(i);
            // The exit state name is the event type, a dash and the hotlink name. For example,
            // event type "Local Hotlink" with name "help" gives "Local Hotlink-help".
            tempName = tempConfig.getEventType() + "-" + tempConfig.getName();
            // On a page start config the prefix becomes "Hotlink". For example, "Local
            // Hotlink-help" is renamed to "Hotlink-help".
            if (config instanceof PageStartConfig && tempName.startsWith("Local Hotlink")) {
                tempName = "Hotlink-" + tempConfig.getName();
            }

            // Every configured hotlink name is recorded, whether or not it throws an event, so the
            // second loop keeps its exit state instead of deleting it.
            localHotlinkNames.add(tempName);
            if (!esRoot.containsExitStateModel(tempName) && !tempConfig.isThrowsEvent()) {
                // On a rename, no exit state is created for the new name here. The second loop renames the old
                // one to that name, and creating one now would leave two with the same name.
                if (!tempName.equals(tempConfig.getEventType() + "-" + newLocalHotlinkName)) {
                    tempModel = new ExitStateModel(new ExitState(tempName, tempName, null));
                    esRoot.addExitStateModel(tempModel);
                    firePropertyChange("_add_Exit_State", null, tempModel);
                }
            }
            else if (tempConfig.isThrowsEvent()) {
                tempModel = esRoot.getExitStateModel(tempName);
                if (tempModel != null) {
                    stripExitState(tempModel);
                    esRoot.removeExitStateModel(tempModel);
                    firePropertyChange("_remove_Exit_State", null, tempModel);
                }
            }
        }

        // Go through all of the element's exit state models and look for exception and hotlink exit states. If it matches
        // a local hotlink name, leave it alone, if it doesn't match a local hotlink name but matches the old
        // local hotlink's name, change its name to the new one. All other such exit state models get deleted.
        List<ExitStateModel> exitStateModels = esRoot.getExitStateModelList();
        tempModel = null;
        String newName = "";
        int numExitStateModels = exitStateModels.size();
        for (int j = 0; j < numExitStateModels; j++) {
            tempModel = exitStateModels.get(j);
            tempName = tempModel.getRealName();
            String type = "";
            // Names with none of these prefixes keep an empty type and are never renamed or
            // removed by this loop.
            if (tempName.startsWith("Custom Exception")) {
                type = "Custom Exception";
            }
            if (tempName.startsWith("Java Exception")) {
                type = "Java Exception";
            }
            if (tempName.startsWith("Local Hotlink")) {
                type = "Local Hotlink";
            }
            if (tempName.startsWith("VXML Event")) {
                type = "VXML Event";
            }
            if (tempName.startsWith("Hotlink")) {
                type = "Hotlink";
            }
            if (type != "" && !localHotlinkNames.contains(tempName)) {
                // Renaming swaps the ExitState inside the same model, so its connections survive.
                // For example, "Hotlink-help" with new name "assist" becomes "Hotlink-assist".
                if (tempName.equals(type + "-" + oldLocalHotlinkName)) {
                    newName = type + "-" + newLocalHotlinkName;
                    tempModel.setExitState(new ExitState(newName, newName, null));
                }
                else {
                    // The model is disconnected before removal, so no source or target is left
                    // referring to a deleted exit state.
                    stripExitState(tempModel);
                    esRoot.removeExitStateModel(tempModel);
                    firePropertyChange("_remove_Exit_State", null, tempModel);
                    numExitStateModels--;
                    // The next model has moved into this index.
                    j--;
                }
            }
        }
    }

    /**
     * strip the model from all source and target models returns nothing.
     * 
     * @param model
     *            The model to strip.
     */
    private void stripExitState(ExitStateModel model) {
        // The detach calls run while source and target are still set. The references are cleared
        // and the bendpoints dropped only afterwards.
        model.detachSource();
        model.detachTarget();
        model.setTarget(null);
        model.setSource(null);
        model.getBendpoints().clear();
    }
}
