package com.pridavo.studio.builder.core.model.callflow;

import com.audium.server.voiceElement.ExitState;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This element simply acts as a placeholder for the
 * element group; it's created automatically when
 * instantiating an ElementGroup object.
 */
public class ElementGroupStart extends GenericElement {

	/**
	 * Defaults for the single built-in "entry" exit state used while no incoming exit states are
	 * mirrored.
	 */
	private static final String DEFAULT_NAME = "Group Start";
	private static final String DEFAULT_ENTRY_EXIT_STATE_REAL_NAME = "entry";
	private static final String DEFAULT_ENTRY_EXIT_STATE_DISPLAY_NAME = "Entry";


	private boolean hasDefaultEntryExitState;
	private ExitStateModel defaultEntryExitStateModel;

	/**
	 * A new group start always begins in default-entry mode. Note that setting this mode fires a
	 * property change even from the constructor.
	 */
	public ElementGroupStart() {

		setName(DEFAULT_NAME);
		setLabel("Element Group Start");
		markHasDefaultEntryExitState(true);
		setDefaultEntryExitStateModel(
				new ExitStateModel(
				new ExitState(DEFAULT_ENTRY_EXIT_STATE_REAL_NAME, DEFAULT_ENTRY_EXIT_STATE_DISPLAY_NAME, null)));
	}

	/**
	 * Indicates the type of this object.
	 * 
	 * @return String the type of this object
	 */
	@Override
    public String getType() {
		return "Element Group Start";
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The constructor already creates a default entry model, which is then replaced by a clone
		// of this one.
		ElementGroupStart element = new ElementGroupStart();
		element.setName(getName());
		element.setLabel(getLabel());
		element.markHasDefaultEntryExitState(hasDefaultEntryExitState());
		element
				.setDefaultEntryExitStateModel((ExitStateModel) getDefaultEntryExitStateModel()
						.clone());
		return element;
	}

	@Override
    public Image getFigureImage() {
		return CallflowModelImages.get(getType());
	}

	@Override
    public String getFigureLabel() {
		return getName();
	}

	@Override
    public int getFigureState() {
		return isComplete() ? STATE_COMPLETE
				: STATE_INCOMPLETE;
	}

	@Override
    public int getFigureType() {
		return TYPE_ELEMENT_GROUP_START;
	}

    /**
     * An empty exit state list counts as incomplete, whatever the root itself would report.
     */
    public boolean isComplete() {
		ExitStatesRoot esRoot = getExitStatesRoot();
		if (esRoot.getExitStateModelList().size() >= 1) {
			return esRoot.isComplete();
		} else {
			return false;
		}
	}

	/**
	 * Returns the exit states root object for this group start. If the default
	 * entry exit state is used, the root contains only that exit state model.
	 * Otherwise it contains one {@link ExitStateModel} for every exit state
	 * leading into the element group: an existing model with the same real
	 * name is kept, any other one is wrapped in an
	 * {@link ElementGroupStartExitStateModel}.
	 * 
	 * @return ExitStatesRoot the exit states root object for this group start
	 *         object
	 */
	@Override
	public ExitStatesRoot getExitStatesRoot() {

		// The superclass root is reused, and its list is rebuilt on every call.
		ExitStatesRoot exitStatesRoot = super.getExitStatesRoot();

		// return default if appropriate
		if (hasDefaultEntryExitState()) {
			// In default mode the list holds exactly the one entry model.
			exitStatesRoot.clearExitStateModelList();
			exitStatesRoot.addExitStateModel(getDefaultEntryExitStateModel());
			return exitStatesRoot;
		} else {

			// build the new list first
			List<ExitStateModel> newEsList = new ArrayList<ExitStateModel>();

			// get list of e.s.'s leading into the elem group
			ElementGroupPage elemGroupPage = (ElementGroupPage) getParent();
			if (elemGroupPage != null) {

				ElementGroup elementGroup = elemGroupPage.getElementGroup();
				ExitStatesRoot targetEsRoot = elementGroup
						.getTargetExitStatesRoot();
				String esRealName = null;
				ExitStateModel esModel = null;
				ExitStateModel esModelClone = null;
				List<ExitStateModel> targetEsList = targetEsRoot
						.getExitStateModelList();
				for (int i = 0, size = targetEsList.size(); i < size; i++) {
					esModel = targetEsList.get(i);
					// Keyed by "source:realName". A model already present under that key is kept,
					// so its attachment survives. New keys get a wrapper around the incoming
					// model.
					esRealName = ElementGroup.createExitStateRealName(esModel
							.getSource(), esModel);

					// if exitStatesRoot contains this realName, get this model
					// and add it into the list
					if (exitStatesRoot.containsExitStateModel(esRealName)) {
						newEsList.add(exitStatesRoot.getExitStateModel(esRealName));

						// if it does not contain the model, put it inside
						// of an ElementGroupStartExitStateModel
					} else {
						esModelClone = new ElementGroupStartExitStateModel(esModel);
						newEsList.add(esModelClone);
					}
				}
			}
			// now clear list from group start and re-populate it
			exitStatesRoot.clearExitStateModelList();
			ExitStateModel esModel = null;
			for (int i = 0, size = newEsList.size(); i < size; i++) {
				esModel = newEsList.get(i);
				exitStatesRoot.addExitStateModel(esModel);
			}

			return exitStatesRoot;
		}
	}

	public ExitStateModel getDefaultEntryExitStateModel() {
		return defaultEntryExitStateModel;
	}

	private void setDefaultEntryExitStateModel(ExitStateModel newValue) {
		defaultEntryExitStateModel = newValue;
	}

	public boolean hasDefaultEntryExitState() {
		return hasDefaultEntryExitState;
	}

	public void markHasDefaultEntryExitState(boolean newValue) {
		this.hasDefaultEntryExitState = newValue;
		// The old value is always passed as null.
		firePropertyChange("_has_Default_Entry_Exit_State", null, newValue);
	}

	@Override
	public String toString() {
		return "Start: " + super.toString();
	}
}
