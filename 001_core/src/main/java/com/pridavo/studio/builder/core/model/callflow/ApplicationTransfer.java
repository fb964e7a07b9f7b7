/*
 * Models a transfer to another application whose only configured value, the destination held in
 * ApplicationTransferConfig, decides whether its figure is complete.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;

import org.eclipse.swt.graphics.Image;

public class ApplicationTransfer extends GenericElement {

	public ApplicationTransfer() {
		setLabel("Application Transfer");
		this.setElementConfig(new ApplicationTransferConfig());
	}
	
	@Override
	public String getType() {
		return "Application Transfer";
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The copy receives the comment, a clone of the config and the skipped flag. Name, exit
		// states and skipped-with-exit-state data keep the new instance's defaults.
		Element copy = new ApplicationTransfer();
		copy.setComment(this.getComment());
		ApplicationTransferConfig copyConfig = (ApplicationTransferConfig)this.getElementConfig().clone();
		copy.setElementConfig(copyConfig);
		copyConfig.setDestination(copyConfig.getDestination());
		copy.markSkipped(this.isSkipped());
		return copy;
	}
	
	@Override
	public Image getFigureImage() {
		return CallflowModelImages.get(getType());
	}
	
	@Override
	public String getFigureLabel() {
		return this.getName();
	}
	
	@Override
	public int getFigureState() {
		// Skipped wins over destination. After that, a null or empty destination gives STATE_INCOMPLETE and
		// anything else gives STATE_COMPLETE.
		if (isSkipped())
			return STATE_SKIPPED;
		// The cast relies on the ApplicationTransferConfig set by the constructor; a different
		// config type set later would throw ClassCastException here.
		String dest = ((ApplicationTransferConfig)this.getElementConfig()).getDestination();
		if (dest == null || dest.length() == 0)
			return STATE_INCOMPLETE;
		else
			return STATE_COMPLETE;
	}
	
	@Override
	public int getFigureType() {
		return TYPE_APPLICATION_TRANSFER;
	}
	
	@Override
	public String toString() {
		// For example, if super.toString() returns "X", this returns "To: X".
		return "To: " + super.toString();
	}
}
