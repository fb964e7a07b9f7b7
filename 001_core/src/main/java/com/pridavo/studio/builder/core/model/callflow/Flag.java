/*
 * Models a built-in element that starts with a single "done" exit state and bases its figure state
 * on that state's connection.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;

import org.eclipse.swt.graphics.Image;

/**
 * Class definition for Flag
 * Flag is a subclass of GenericElement model.
 */
public class Flag extends GenericElement {
    private static final String DONE_EXIT_STATE_REAL_NAME = "done";
    private static final String DONE_EXIT_STATE_DISPLAY_NAME = "Done";

    public Flag() {
        setName("Flag");
        setLabel("Flag");

        // Add the ExitStateModel for 'done' to our exit states
        getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(DONE_EXIT_STATE_REAL_NAME, DONE_EXIT_STATE_DISPLAY_NAME, null)));
    }

    public String getType() {
        return "Flag";
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
    public Object clone() {
        // The cloned exit-state root replaces the one from the constructor, so the copy's "done"
        // model is a new object with no source, target or bendpoints.
        Element element = new Flag();
        element.setName(getName());
        element.setComment(getComment());
        element.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
        element.markSkipped(isSkipped());
        return element;
    }

    public Image getFigureImage() {
        return CallflowModelImages.get(getType());
    }

    public String getFigureLabel() {
        return getName();
    }

    public int getFigureState() {
        // default
        int fState = STATE_COMPLETE;
        // Skipped wins over incomplete. A new Flag shows incomplete until its "done" exit state is
        // attached to a target.
        if (isSkipped()) {
            fState = STATE_SKIPPED;
        } else
        if (!getExitStatesRoot().isComplete()) {
            fState = STATE_INCOMPLETE;
        }
        return fState;
    }

    public int getFigureType() {
        return TYPE_FLAG;
    }
}
