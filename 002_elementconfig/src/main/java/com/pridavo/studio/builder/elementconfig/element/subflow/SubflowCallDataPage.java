/*
 * Feeds the shared subflow data page the argument and input-variable roots of a subflow call's
 * configuration, both fetched from the element each time they are requested.
 */
package com.pridavo.studio.builder.elementconfig.element.subflow;

import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.elementconfig.base.data.BaseSubFlowDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class SubflowCallDataPage extends BaseSubFlowDataConfigPage
{
	public SubflowCallDataPage(Composite page, SubflowCall conn)
	{
		super(page, conn);
	}

	protected ArgumentDataRoot getArgumentDataRoot()
	{
		// Both getters cast to SubflowCallConfig, so an element with another configuration type
		// throws ClassCastException.
		return ((SubflowCallConfig) getElement().getElementConfig()).getArgumentDataRoot();
	}

	protected InputVariableDataRoot getInputVariableDataRoot()
	{
		return ((SubflowCallConfig) getElement().getElementConfig()).getInputVariableDataRoot();
	}
}
