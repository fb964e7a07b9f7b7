/*
 * Models a hotevent whose "goto" exit state is created in the constructor but stays out of the
 * exit-state list until addGotoExitState adds it. The add and remove methods check membership
 * first, so repeated calls change nothing and fire no extra events. XML holds only the id, name,
 * version and config. The figure state depends on the skipped flag and on whether every listed
 * exit state has a target.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.config.HoteventConfig;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class definition for Hotevent
 */
public class Hotevent extends GenericElement {
	private static final String GOTO_EXIT_STATE_REAL_NAME = "goto";
	private static final String GOTO_EXIT_STATE_DISPLAY_NAME = "Goto";

	// If we add the 'goto' exit state, we need this as an easy reference to do an add/remove.
	private ExitStateModel gotoExitStateModel;

	// Constructor
	public Hotevent() {
		setName("Hotevent");
		setLabel("Hotevent");
		setElementConfig(new HoteventConfig());

		// Create 'goto' ExitStateModel, but it is NOT in the exitStateModelList
		gotoExitStateModel = new ExitStateModel(new ExitState(GOTO_EXIT_STATE_REAL_NAME, GOTO_EXIT_STATE_DISPLAY_NAME, null));
	}

	public String getType() {
		return "Hotevent";
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
	public Object clone() {
		// The copy's "goto" model is the new one made by its constructor, and no exit-state root
		// is copied, so existing connections do not carry over.
		Element element = new Hotevent();
		element.setName(getName());
		element.setComment(getComment());
		HoteventConfig config = (HoteventConfig) getElementConfig().clone();
		// The setter is then called with the config's own current value, after setElementConfig,
		// so any effect it has happens with the config already on the new element.
		element.setElementConfig(config);

		// re-apply the exit state setting on the cloned config
		config.setHasExitState(config.hasExitState());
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
		if (isSkipped()) {
			fState = STATE_SKIPPED;
		} else
		if (!getExitStatesRoot().isComplete()) {
			fState = STATE_INCOMPLETE;
		}
		return fState;
	}

	public int getFigureType() {
		return TYPE_HOTEVENT;
	}

	public ExitStateModel getGotoExitStateModel() {
		return gotoExitStateModel;
	}

	public void addGotoExitState() {
		ExitStatesRoot exitStatesRoot = getExitStatesRoot();
		if (!exitStatesRoot.containsExitStateModel(gotoExitStateModel)) {
			exitStatesRoot.addExitStateModel(gotoExitStateModel);

			firePropertyChange("_add_Exit_State", null, gotoExitStateModel); //$NON-NLS-1$
		}
	}

	public void removeGotoExitState() {
		ExitStatesRoot exitStatesRoot = getExitStatesRoot();
		if (exitStatesRoot.containsExitStateModel(gotoExitStateModel)) {
			exitStatesRoot.removeExitStateModel(gotoExitStateModel);

			firePropertyChange("_remove_Exit_State", gotoExitStateModel, null); //$NON-NLS-1$
		}
	}

	public Node toXML(Document doc) {
		org.w3c.dom.Element hoteventElement = doc.createElement("hotevent");

		hoteventElement.setAttribute("version", "6.0.1");
		hoteventElement.setAttribute("id", getID());
		hoteventElement.setAttribute("name", getName());

		// because config is for element, we should add it as first element
		Node configNode = getElementConfig().toXML(doc);
		if (configNode != null) {
			hoteventElement.appendChild(configNode);
		}

		return hoteventElement;
	}

	public void fromXML(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		org.w3c.dom.Element hoteventElement = (org.w3c.dom.Element) node;

		Node configNode = XMLUtilities.getChildTag("config", hoteventElement);
		// The id and name attributes written by toXML are not read back here. Only the config
		// child restores state.
		if (configNode != null) {
			getElementConfig().fromXML(configNode);
		}
	}
}
