/*
 * Keeps the ordered exit-state models of one element and writes or reads them as an "exit_states"
 * XML block. Models join through addExitStateModel and leave through removeExitStateModel, and
 * both methods set or clear the model's parent only when parentingAllowed is true. Name lookups
 * scan the list in order and return the first match. Under a WebService parent, an unknown name is
 * created on demand, and fromXML relies on that.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExitStatesRoot extends CallflowModel {
	public static final String TYPE = "Exit State Bendpoint";

	// Label for this ExitStatesRoot
	private String label;

	// Cache flag to determine if we can parent the ExitStateModel's in the
	// exitStateModelList.
	private boolean parentingAllowed;

	// Current list of exit states
	private List<ExitStateModel> exitStateModelList = new ArrayList<ExitStateModel>();

	/**
	 * Replaces the saved name "error" when fromXML restores exit states under a WebService parent.
	 */
	private static final String DEFAULT_WEBSERVICE_EXITSTATE = "Java Exception-error";

	public ExitStatesRoot(String l, boolean pa) {
		label = l;
		parentingAllowed = pa;
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
	public Object clone() {
		// The copy keeps the label and parenting flag and fills its own list with a clone of each
		// model. Each clone carries only the ExitState, not its source, target or bendpoints.
		ExitStatesRoot root = new ExitStatesRoot(getLabel(), isParentingAllowed());
		root.setExitStateModelList(getExitStateModelList());

		return root;
	}

	public String getType() {
		return TYPE;
	}

	public String getLabel() {
		return label;
	}

	public boolean isParentingAllowed() {
		return parentingAllowed;
	}

	public boolean isComplete() {
		// An empty list counts as complete. A single model whose target is null or not attached
		// makes the result false.
		int size = exitStateModelList.size();
		for (int i = 0; i < size; i++) {
			ExitStateModel exitStateModel = exitStateModelList.get(i);
			if (!exitStateModel.isAttachedToTarget()) {
				return false;
			}
		}
		return true;
	}

	// ExitStateModel's
	/**
	 * @param esModelToCompare
	 */
	public boolean containsExitStateModel(ExitStateModel esModelToCompare) {
		return exitStateModelList.contains(esModelToCompare);
	}

	public boolean containsExitStateModel(String esModelRealName) {
		// Matching is by real name, so a null name returns false.
		if (esModelRealName != null) {
			int size = exitStateModelList.size();
			for (int i = 0; i < size; i++) {
				ExitStateModel exitStateModel = exitStateModelList.get(i);
				if (esModelRealName.equals(exitStateModel.getRealName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @param esModel
	 */
	public void addExitStateModel(ExitStateModel esModel) {
		// When the flag is false, the model's existing parent is left untouched.
		if (isParentingAllowed()) {
			esModel.setParent(this);
		}
		exitStateModelList.add(esModel);
	}

	/**
	 * @param index
	 * @param esModel
	 */
	public void addExitStateModel(int index, ExitStateModel esModel) {
		if (isParentingAllowed()) {
			esModel.setParent(this);
		}
		exitStateModelList.add(index, esModel);
	}

	/**
	 * @param esModel
	 */
	public void removeExitStateModel(ExitStateModel esModel) {
		if (isParentingAllowed()) {
			esModel.setParent(null);
		}
		exitStateModelList.remove(esModel);
	}

	/**
	 * @param esModelName
	 */
	public ExitStateModel getExitStateModel(String esModelName) {
		if (esModelName == null) {
			return null;
		}

		// Under a WebService parent, any unlisted name other than "done" or "fault" is appended
		// first. For "timeout", a new ExitState named "timeout" is added, and the loop below then
		// returns it.
		if (getParent() instanceof WebService && !esModelName.equals("done")
				&& !esModelName.equals("fault")
				&& !containsExitStateModel(esModelName))
		{
			// not done or fault
			// new exit state, add it
			ExitState exitState = new ExitState(esModelName, esModelName, null);
			ExitStateModel tempModel = new ExitStateModel(exitState);
			addExitStateModel(tempModel);
		}

		List<ExitStateModel> esModelList = getExitStateModelList();
		int size = esModelList.size();
		for (int i = 0; i < size; i++) {
			ExitStateModel exitStateModel = esModelList.get(i);
			if (esModelName.equals(exitStateModel.getRealName())) {
				return exitStateModel;
			}
		}

		return null;
	}

	public List<ExitStateModel> getExitStateModelList() {
		return exitStateModelList;
	}

	/**
	 * @param newExitStateModelList
	 */
	private void setExitStateModelList(List<ExitStateModel> newExitStateModelList) {
		// Only clone calls this. Clearing first makes the list hold exactly the clones of the
		// given models.
		clearExitStateModelList();

		// Need to clone all of the ExitStateModel's that were passed in
		int size = newExitStateModelList.size();
		for (int i = 0; i < size; i++) {
			ExitStateModel exitStateModel = newExitStateModelList.get(i);
			addExitStateModel((ExitStateModel) exitStateModel.clone());
		}
	}

	public void clearExitStateModelList() {
		// The list is copied to an array because removeExitStateModel shrinks it. Walking the live
		// list by index would skip every second model.
		Object[] esModels = exitStateModelList.toArray();
		for (int i = 0; i < esModels.length; i++) {
			removeExitStateModel((ExitStateModel) esModels[i]);
		}
	}

	public Node toXML(Document doc) {
		org.w3c.dom.Element exitStatesElement = doc.createElement("exit_states");

		// Walk through the ExitStateModel's and append to the Document
		List<ExitStateModel> exitStates = getExitStateModelList();
		int numExitStates = exitStates.size();
		for (int i = 0; i < numExitStates; i++) {
			ExitStateModel exitStateModel = exitStates.get(i);

			Node exitStateNode = exitStateModel.toXML(doc);
			if (exitStateNode != null) {
				exitStatesElement.appendChild(exitStateNode);
			}
		}

		// only save if we have at least one exit_state
		if (exitStatesElement.hasChildNodes()) {
			// Returning null lets the caller omit the block. With the ExitStateModel.toXML shown,
			// this happens only for an empty list.
			return exitStatesElement;
		} else {
			return null;
		}
	}

	public void fromXML(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}

		org.w3c.dom.Element exitStatesElement = (org.w3c.dom.Element) node;

		// getElementsByTagName finds "exit_state" elements at any depth, in document order.
		NodeList exitStates = exitStatesElement.getElementsByTagName("exit_state");
		int numExitStates = exitStates.getLength();
		for (int i = 0; i < numExitStates; i++) {
			org.w3c.dom.Element exitStateElement = (org.w3c.dom.Element) exitStates.item(i);

			// The rename is written into the DOM node before the name is read below and before the
			// node reaches ExitStateModel.fromXML.
			if (getParent() instanceof WebService && exitStateElement.getAttribute("name").equals("error")) {
				// WebService with default exit state "error"
				exitStateElement.setAttribute("name", DEFAULT_WEBSERVICE_EXITSTATE);
			}

			String exitStateName = exitStateElement.getAttribute("name");

			// Set source, target and locations
			ExitStateModel exitStateModel = getExitStateModel(exitStateName);
			if (exitStateModel != null) {
				exitStateModel.fromXML(exitStateElement);
			}
		}
	}
}
