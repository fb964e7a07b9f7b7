/*
 * Models a call-flow action whose constructor gives it one exit state, with real name "done" and
 * display name "Done", plus fresh ActionConfig and SkippedElementConfig objects. The figure
 * methods supply the diagram image (looked up by type), the label (the name) and the state. toXML
 * and fromXML carry the config and the skipped config inside an <action> tag.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Action extends GenericElement {
	private static final String DONE_EXIT_STATE_REAL_NAME = "done";
	private static final String DONE_EXIT_STATE_DISPLAY_NAME = "Done";
	
	public Action() {
		setName("Action");
		setLabel("Action");
		setElementConfig(new ActionConfig());
		setSkippedElementConfig(new SkippedElementConfig());
		
		ExitStateModel exitState = new ExitStateModel(new ExitState(DONE_EXIT_STATE_REAL_NAME, DONE_EXIT_STATE_DISPLAY_NAME, null));
		this.getExitStatesRoot().addExitStateModel(exitState);
	}
	
	@Override
	public String getType() {
		return "Action";
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The label is not copied, so the copy keeps the "Action" label set by its constructor.
		// The exit states root and both configs that the constructor made are each replaced below.
		Element copy = new Action();
		copy.setName(this.getName());
		copy.setComment(this.getComment());
		copy.setExitStatesRoot((ExitStatesRoot) this.getExitStatesRoot().clone());
		copy.setElementConfig((ElementConfig)this.getElementConfig().clone());
		copy.markSkipped(this.isSkipped());
		copy.markSkippedWithExitState(this.isSkippedWithExitState());
		copy.setSkippedElementConfig((SkippedElementConfig)this.getSkippedElementConfig().clone());
		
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
		// A skipped element reports STATE_SKIPPED whatever its exit states are. Completeness is checked
		// only when it is not skipped.
		if (isSkipped())
			return STATE_SKIPPED;
		if (this.getExitStatesRoot().isComplete())
			return STATE_COMPLETE;
		else
			return STATE_INCOMPLETE;
	}
	
	@Override
	public int getFigureType() {
		return TYPE_ACTION;
	}
	
	@Override
	public Node toXML(Document doc) {
        org.w3c.dom.Element actionElement = doc.createElement("action");
        actionElement.setAttribute("version", "6.0.1");
		actionElement.setAttribute("id", this.getID());
		actionElement.setAttribute("name", this.getName());
		
		// <config>
		Node elementConfigNode = this.getElementConfig().toXML(doc);
		
		// When the config's toXML returns null, the action gets no <config> child.
		if (elementConfigNode != null)
			actionElement.appendChild(elementConfigNode);
		
		// <skipped>
		if (this.isSkippedWithExitState()) {
			Node skippedConfigNode = this.getSkippedElementConfig().toXML(doc);
			
			if (skippedConfigNode != null)
				actionElement.appendChild(skippedConfigNode);
		}
			
		return actionElement;
	}
	
	@Override
	public void fromXML(Node node) {
		// Non-element nodes are ignored. The id and name attributes are not read here, only the
		// <config> and <skipped> children.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			org.w3c.dom.Element actionElement = (org.w3c.dom.Element)node;
			Node elementConfig = XMLUtilities.getChildTag("config", actionElement);
			
			if (elementConfig != null)
				this.getElementConfig().fromXML(elementConfig);
			
			Node skippedConfigNode = XMLUtilities.getChildTag("skipped", actionElement);
			
			// check for skipped config
			if (skippedConfigNode != null) {
				// must create a new SkippedElementConfig before calling fromXML
				SkippedElementConfig newConfig = (SkippedElementConfig) new SkippedElementConfig().clone();
				// The new config replaces the current one before it is filled, so no values from
				// the previous skipped config carry over.
				this.setSkippedElementConfig(newConfig);
				newConfig.fromXML(skippedConfigNode);
				
				// The flag is only ever set to true here. A <skipped> tag without an exit state
				// leaves the flag at its earlier value.
				if (newConfig.getSkippedExitState() != null)
					this.markSkippedWithExitState(true);
			}
		}
	}
}
