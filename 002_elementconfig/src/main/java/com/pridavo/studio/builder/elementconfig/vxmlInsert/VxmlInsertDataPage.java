/*
 * Supplies the shared from-data configuration page with the element-data and session-data roots
 * kept in a VXML insert element's configuration. Both overrides cast the element's config to
 * VxmlInsertConfig, so this page works only for elements whose config has that type.
 */
package com.pridavo.studio.builder.elementconfig.vxmlInsert;

import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.config.FromElementDataRoot;
import com.pridavo.studio.builder.core.model.config.FromSessionDataRoot;
import com.pridavo.studio.builder.core.model.config.VxmlInsertConfig;
import com.pridavo.studio.builder.elementconfig.base.data.BaseFromDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class VxmlInsertDataPage extends BaseFromDataConfigPage {

    public VxmlInsertDataPage(Composite parent, VxmlInsert vxmlModel) {
        super(parent, vxmlModel);
    }
    
    @Override
    protected FromElementDataRoot getFromElementDataRoot() {
        return((VxmlInsertConfig) getElement().getElementConfig()).getFromElementDataRoot();
    }
    
    @Override
    protected FromSessionDataRoot getFromSessionDataRoot() {
        return((VxmlInsertConfig) getElement().getElementConfig()).getFromSessionDataRoot();
    }

}
