/*
 * Supplies the element data root and session data root to the shared data configuration page,
 * taking both from the element's config. The config is cast to SettingsElementConfig by way of
 * Object. That makes the cast compile however the declared config type relates to
 * SettingsElementConfig. The type is still checked at run time, so an element with a different
 * config throws ClassCastException.
 */
package com.pridavo.studio.builder.elementconfig.element.data;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.elementconfig.base.data.BaseDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class DataPage extends BaseDataConfigPage {

    public DataPage(Composite composite, Element element) {
        super(composite, element);
    }
    
    // Begin Abstract Method Implementations
    protected ElementDataRoot getElementDataRoot() {
        return ((SettingsElementConfig) (Object) getElement().getElementConfig()).getElementDataRoot();
    }

    protected SessionDataRoot getSessionDataRoot() {
        return ((SettingsElementConfig) (Object) getElement().getElementConfig()).getSessionDataRoot();
    }
    // End Abstract Method Implementations
}
