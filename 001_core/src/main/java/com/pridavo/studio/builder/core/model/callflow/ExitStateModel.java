package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.Dependency;
import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.figures.ICallflowFigureModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class definition for ExitStateModel
 */
public class ExitStateModel extends CallflowModel implements ICallflowFigureModel {
    public static final String TYPE = "Exit State";

    // Reference to the Audium ExitState Object
    private ExitState exitState;

    // Whether this ExitStateModel is an active member of the callflow or not.
    private boolean active = true;

    // Reference to this ExitStateModel's source (origin) Element (Node).
    private Element source;

    // Reference to this ExitStateModel's target (destination) Element (Node).
    private Element target;

    // List of 0 or more Bendpoint (connection point coordinates)
    // These are used for layout purposes only and should have NO semantic meaning
    // to the callflow.
    private List<ExitStateBendpoint> bendpoints = new ArrayList<ExitStateBendpoint>();

    // Constructor
    public ExitStateModel(ExitState es) {
        setExitState(es);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
    public Object clone() {
        // The copy shares the same ExitState object. Source, target, bendpoints and the active
        // flag are not copied, and active starts as true.
        return new ExitStateModel(getExitState());
    }

    // Type
    public String getType() {
        return TYPE;
    }

    // Figure
    public Image getFigureImage() {
        return CallflowModelImages.get(TYPE);
    }

    public String getFigureLabel() {
        if (source != null && "Element Group".equals(source.getType())) {
            // Assumes this model's grandparent is an Element; the cast throws otherwise.
            return ElementGroup.createExitStateRealName((Element) (getParent().getParent()), this);
        } else {
            return getRealName();
        }
    }

    /**
     * Invalid is checked before skipped. When the source is skipped through a named exit state,
     * only the other exit states get STATE_SKIPPED, and the one the skip routes through keeps the default.
     * For an Element Group source, the enclosing element's skip is checked the same way.
     */
    public int getFigureState() {
        // default
        int state = STATE_COMPLETE;

        if (source != null) {
            if (source.isInvalid()) {
                state = STATE_INVALID;
            } else if (source.isSkipped()) {
                if (source.isSkippedWithExitState()) {
                    String skippedExitState = source.getSkippedExitState();
                    // if null, assume not
                    if (skippedExitState == null || !skippedExitState.equals(getRealName())) {
                        state = STATE_SKIPPED;
                    }
                } else {
                    state = STATE_SKIPPED;
                }
            } else {
                // check the status of the parent element group element
                if ("Element Group".equals(source.getType())) {
                    Element parent = (Element) (getParent().getParent());
                    if (parent.isSkipped()) {
                        if (parent.isSkippedWithExitState()) {
                            String skippedExitState = parent.getSkippedExitState();
                            // if null, assume not
                            if (skippedExitState == null || !skippedExitState.equals(getRealName())) {
                                state = STATE_SKIPPED;
                            }
                        } else {
                            state = STATE_SKIPPED;
                        }
                    }
                }
            }
        }

        return state;
    }

    public int getFigureType() {
        return TYPE_EXIT_STATE;
    }

    public Image getEnabledBreakpointSuperImposedFigureImage() {
        return null;
    }

    public Image getDisabledBreakpointSuperImposedFigureImage() {
        return null;
    }

    // ExitState
    public ExitState getExitState() {
        return exitState;
    }

    /**
     * @param newValue
     */
    public void setExitState(ExitState newValue) {
        exitState = newValue;
        // The old value is always reported as null.
        firePropertyChange("_set_Exit_State", null, newValue); //$NON-NLS-1$
    }

    // Description
    public String getDescription() {
        return getExitState().getDescription();
    }

    // RealName
    /**
     * Returns the name of this ExitState
     */
    public String getRealName() {
        return getExitState().getName();
    }

    // DisplayName
    public String getDisplayName() {
        return getExitState().getDisplayName();
    }

    // Dependencies
    public Dependency[] getDependencies() {
        return getExitState().getDependencies();
    }

    // Active
    public boolean isActive() {
        return active;
    }

    /**
     * @param newValue
     */
    public void setActive(boolean newValue) {
        active = newValue;
    }

    // Source
    /**
     * @param newValue
     */
    public void setSource(Element newValue) {
        source = newValue;
    }

    public Element getSource() {
        return source;
    }

    // Target
    /**
     * @param newValue
     */
    public void setTarget(Element newValue) {
        target = newValue;
    }

    public Element getTarget() {
        return target;
    }

    // Source
    public boolean isAttachedToSource() {
        // Attachment means the source's exit-state root holds this model, not just that a source
        // is set.
        if (getSource() == null) {
            return false;
        }
        return getSource().getSourceExitStatesRoot().containsExitStateModel(this);
    }

    public void attachSource() {
        if (getSource() == null || isAttachedToSource()) {
            return;
        }
        getSource().connectSourceExitState(this);
    }

    public void detachSource() {
        if (getSource() == null) {
            return;
        }
        // Called even if this model was never attached.
        getSource().disconnectSourceExitState(this);
    }

    // Target
    public boolean isAttachedToTarget() {
        if (getTarget() == null) {
            return false;
        }
        return getTarget().getTargetExitStatesRoot().containsExitStateModel(this);
    }

    public void attachTarget() {
        if (getTarget() == null || isAttachedToTarget()) {
            return;
        }
        getTarget().connectTargetExitState(this);
    }

    public void detachTarget() {
        if (getTarget() == null) {
            return;
        }
        getTarget().disconnectTargetExitState(this);
    }

    // Bendpoints
    public List<ExitStateBendpoint> getBendpoints() {
        return bendpoints;
    }

    /**
     * @param bp
     */
    public void setBendpoints(List<ExitStateBendpoint> bp) {
        // bp must be a different list from getBendpoints(), since this clear would empty it before
        // the copy.
        getBendpoints().clear();

        int bpSize = bp.size();
        for (int i = 0; i < bpSize; i++) {
            ExitStateBendpoint point = bp.get(i);
            point.setParent(this);
            getBendpoints().add(point);
        }

        // Old and new values are null, so listeners must re-read the list.
        firePropertyChange("_bendpoints", null, null); //$NON-NLS-1$
    }

    /**
     * @param index
     * @param point
     */
    public void setBendpoint(int index, ExitStateBendpoint point) {
        // get throws IndexOutOfBoundsException before anything is changed if the index is out of
        // range.
        ExitStateBendpoint oldPoint = getBendpoints().get(index);
        oldPoint.setParent(null);

        point.setParent(this);
        getBendpoints().set(index, point);

        firePropertyChange("_bendpoints", null, null); //$NON-NLS-1$
    }

    /**
     * @param point
     */
    public void addBendpoint(ExitStateBendpoint point) {
        point.setParent(this);
        getBendpoints().add(point);

        firePropertyChange("_bendpoints", null, null); //$NON-NLS-1$
    }

    /**
     * @param index
     * @param point
     */
    public void insertBendpoint(int index, ExitStateBendpoint point) {
        point.setParent(this);
        getBendpoints().add(index, point);

        firePropertyChange("_bendpoints", null, null); //$NON-NLS-1$
    }

    /**
     * @param index
     */
    public void removeBendpoint(int index) {
        ExitStateBendpoint oldPoint = getBendpoints().get(index);
        oldPoint.setParent(null);

        getBendpoints().remove(index);

        firePropertyChange("_bendpoints", null, null); //$NON-NLS-1$
    }

    public String toString() {
        return getRealName();
    }

    /**
     * Writes the name always, but the target and bendpoints only when the target element actually
     * lists this model. An exit state with no connection therefore reloads with no target.
     */
    public Node toXML(Document doc) {
        org.w3c.dom.Element exitStateElement = doc.createElement("exit_state");
        // given ExitStateModel must have valid name
        exitStateElement.setAttribute("name", getRealName());

        // only save ExitStateModel connections that have valid targets
        if (isAttachedToTarget()) {
            exitStateElement.setAttribute("target", getTarget().getID());

            // append bendpoints
            List<ExitStateBendpoint> bps = getBendpoints();
            int numBendpoints = bps.size();
            for (int i = 0; i < numBendpoints; i++) {
                ExitStateBendpoint exitStateBendpoint = bps.get(i);

                Node bendpointNode = exitStateBendpoint.toXML(doc);
                if (bendpointNode != null) {
                    exitStateElement.appendChild(bendpointNode);
                }
            }
        }

        return exitStateElement;
    }

    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element) node;

        // Get the target element
        String esTarget = exitStateElement.getAttribute("target");

        // DOM getAttribute returns an empty string for a missing attribute, so an unconnected exit
        // state stops here and keeps its current source and target.
        if (esTarget == null || esTarget.length() <= 0) {
            return;
        }

        // Locate the source and target Elements
        Element sourceElement = null;
        Element targetElement = null;
        // Walk up the parents. The nearest enclosing Element becomes the source, and the first
        // Page reached ends the walk after the target is looked up by ID.
        CallflowModel parent = getParent();
        while (parent != null) {
            if (parent instanceof Element) {
                sourceElement = (Element) parent;
            } else if (parent instanceof Page) {
                Page page = (Page) parent;

                // For dynamic group, we need to find out its parent PageModel
                // since dynamic group element is a child of an element in a PageModel
                // but not a child of the PageModel
                targetElement = page.getElementByID(esTarget);

                if (targetElement == null && page instanceof ElementGroupPage) {
                    // not in element group page
                    // try the parent page
                    ElementGroupPage epage = (ElementGroupPage) page;
                    // If the target is not on the group's own page, the group element becomes the
                    // source. The target is then searched for on the page that holds the group,
                    // which is cast to Page.
                    sourceElement = epage.getElementGroup();
                    if (sourceElement.getParent() != null) {
                        page = (Page) sourceElement.getParent();
                        targetElement = page.getElementByID(esTarget);
                    }
                }
                break;
            }
            parent = parent.getParent();
        }

        // If either end is not found, nothing is changed.
        if (sourceElement == null || targetElement == null) {
            return;
        }

        // Attach the source and target elements and set them in this ExitStateModel
        detachSource();
        setSource(sourceElement);
        attachSource();

        detachTarget();
        setTarget(targetElement);
        attachTarget();

        // Set the bend points
        NodeList bps = exitStateElement.getElementsByTagName("bendpoint");
        int numBendpoints = bps.getLength();

        for (int i = 0; i < numBendpoints; i++) {
            ExitStateBendpoint exitStateBendpoint = new ExitStateBendpoint();
            exitStateBendpoint.fromXML(bps.item(i));
            addBendpoint(exitStateBendpoint);
        }
    }
}
