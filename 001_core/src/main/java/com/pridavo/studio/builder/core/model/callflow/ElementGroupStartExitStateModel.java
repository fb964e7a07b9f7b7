/*
 * Wraps an exit state model that leads into an element group, so the group start can list it as
 * one of its own exit states. The constructor captures the wrapped model, its source and its
 * target group. Figure state is delegated to the wrapped model, and the real name is the
 * "source:realName" form from ElementGroup.createExitStateRealName. getUpdatedVersion uses that
 * name to look up the matching model in the target group's start.
 */
package com.pridavo.studio.builder.core.model.callflow;

public class ElementGroupStartExitStateModel extends ExitStateModel {

	private Element sourceElement;
	private ElementGroup targetElementGroup;
	private ExitStateModel wrappedExitStateModel;

	public ElementGroupStartExitStateModel(ExitStateModel esModel) {
		super(esModel.getExitState());
		wrappedExitStateModel = esModel;
		sourceElement = esModel.getSource();
		// The wrapped model's target must be an ElementGroup, otherwise the cast throws.
		targetElementGroup = (ElementGroup) esModel.getTarget();
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		return new ElementGroupStartExitStateModel(wrappedExitStateModel);
	}

	@Override
	public int getFigureState() {
		return wrappedExitStateModel.getFigureState();
	}

	public Element getSourceElement() {
		return sourceElement;
	}

	public ElementGroup getTargetElementGroup() {
		return targetElementGroup;
	}

	public ExitStateModel getWrappedExitStateModel() {
		return wrappedExitStateModel;
	}

	@Override
	public String getRealName() {
		return ElementGroup.createExitStateRealName(sourceElement,
				wrappedExitStateModel);
	}

	public ExitStateModel getUpdatedVersion() {
		// falls back to 'this' when the target group start has no matching
		// exit state model (e.g. when it uses its default entry exit state)
		ExitStateModel esModelToReturn = targetElementGroup
				.getElementGroupStart().getExitStatesRoot().getExitStateModel(
						getRealName());
		if (esModelToReturn == null) {
			esModelToReturn = this;
		}
		return esModelToReturn;
	}
	
}
