/*
 * Models an action element that, unlike Action, gets no exit state from its own constructor and is
 * written under an <action_element> tag. Its config and skipped config are serialized and read
 * back the same way as in Action: <skipped> is written only when the element is skipped with an
 * exit state.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.ActionElementConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** <action_element name="myActionElement">
 * 		<config>
 * 		</config>
 * </action_element>
**/
public class ActionElement extends Element {
	
	public ActionElement() {
		setElementConfig(new ActionElementConfig());
		setSkippedElementConfig(new SkippedElementConfig());
	}
	
	@Override
	public String getType() {
		return "Action Element";
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// Unlike Action.clone, this also copies the label, src and display folder. The exit states
		// root and both configs made by the constructor are replaced by clones.
		Element copy = new ActionElement();
		copy.setLabel(this.getLabel());
		copy.setName(this.getName());
		copy.setSrc(this.getSrc());
		copy.setDisplayFolder(this.getDisplayFolder());
		copy.setComment(this.getComment());
		copy.setExitStatesRoot((ExitStatesRoot) getExitStatesRoot().clone());
		copy.setElementConfig((ElementConfig)getElementConfig().clone());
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
		// Skipped state takes precedence. Otherwise the figure is complete only when the exit
		// states root reports complete.
		if (isSkipped())
			return STATE_SKIPPED;
		if (this.getExitStatesRoot().isComplete())
			return STATE_COMPLETE;
		else
			return STATE_INCOMPLETE;
	}
	
	@Override
	public int getFigureType() {
		return TYPE_ACTION_ELEMENT;
	}
	
	@Override
	public Node toXML(Document doc) {
        org.w3c.dom.Element actionElement = doc.createElement("action_element");
        actionElement.setAttribute("version", "6.0.1");
		actionElement.setAttribute("id", this.getID());
		actionElement.setAttribute("name", this.getName());
		
		// <config>
		Node elementConfigNode = this.getElementConfig().toXML(doc);
		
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
		// Only element nodes are read; other node types leave the model as it was.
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
				// The fresh config is installed before being filled, so earlier skipped values are
				// not merged in.
				this.setSkippedElementConfig(newConfig);
				newConfig.fromXML(skippedConfigNode);
				
				// A parsed <skipped> without an exit state never clears the flag; the flag only
				// changes to true here.
				if (newConfig.getSkippedExitState() != null)
					this.markSkippedWithExitState(true);
			}
		}
	}
}
