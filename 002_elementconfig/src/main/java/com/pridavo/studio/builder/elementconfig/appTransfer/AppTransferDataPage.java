/*
 * Data page for an application transfer element. It hands the base from-data page the element-data
 * and session-data roots held in the element's ApplicationTransferConfig.
 */
package com.pridavo.studio.builder.elementconfig.appTransfer;

import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;
import com.pridavo.studio.builder.core.model.config.FromElementDataRoot;
import com.pridavo.studio.builder.core.model.config.FromSessionDataRoot;
import com.pridavo.studio.builder.elementconfig.base.data.BaseFromDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class AppTransferDataPage extends BaseFromDataConfigPage{
	 public AppTransferDataPage(Composite parent, ApplicationTransfer appTransfer) {
		    super(parent, appTransfer);
		  }

	@Override
	protected FromElementDataRoot getFromElementDataRoot() {
		// Both getters read the config from the element on every call instead of caching it, so
		// they follow whatever config object the element currently holds.
		return((ApplicationTransferConfig) getElement().getElementConfig()).getFromElementDataRoot();
	}

	@Override
	protected FromSessionDataRoot getFromSessionDataRoot() {
		return((ApplicationTransferConfig) getElement().getElementConfig()).getFromSessionDataRoot();
	}
	  
}
