/*
 * Models the hang-up element, which adds no exit states of its own and always reports a complete
 * figure.
 */
package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.swt.graphics.Image;

/**
 * Class definition for HangUp
 * HangUp is a subclass of GenericElement model.
 */
public class HangUp extends GenericElement {
	public HangUp() {
		setName("Hang Up");
		setLabel("Hang Up");
	}

	public String getType() {
		return "Hang Up";
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
	public Object clone() {
		// The copy has the default name and does not get this one's comment or skipped flag.
		return new HangUp();
	}

	public Image getFigureImage() {
		return CallflowModelImages.get(getType());
	}

	public String getFigureLabel() {
		return getName();
	}

	public int getFigureState() {
		return STATE_COMPLETE;
	}

	public int getFigureType() {
		return TYPE_HANG_UP;
	}
}
