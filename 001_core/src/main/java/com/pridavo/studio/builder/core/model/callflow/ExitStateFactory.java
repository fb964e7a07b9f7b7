package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.gef.requests.CreationFactory;

public class ExitStateFactory implements CreationFactory {

	private ExitStateModel exitStateModel;

	/**
	 * Initialize this ExitStateFactory with the given model.  
	 * @param model an ExitStateModel.
	 */
	public ExitStateFactory(Object model) {
		// Throws if the model is not an ExitStateModel.
		exitStateModel = (ExitStateModel) model;
	}

	public Object getNewObject() {
		// Always returns the same instance rather than a new one.
		return exitStateModel;
	}

	public Object getObjectType() {
		// The real name serves as the object type.
		return exitStateModel.getRealName();
	}
}
