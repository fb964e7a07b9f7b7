/*
 * Data configuration page for a subdialog element, giving the base data page the element and
 * session data roots held in the element's config.
 */
package com.pridavo.studio.builder.elementconfig.subdialog;

import com.pridavo.studio.builder.core.model.callflow.SubdialogElement;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.elementconfig.base.data.BaseDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class SubdialogDataPage extends BaseDataConfigPage {
  public SubdialogDataPage(Composite parent, SubdialogElement subdialogElement) {
    super(parent, subdialogElement);
  }

  /**
   * Both getters cast the config to SettingsElementConfig, so a config of another type throws
   * ClassCastException. Each call reads the config again rather than caching it.
   */
  protected ElementDataRoot getElementDataRoot() {
    return ((SettingsElementConfig) getElement().getElementConfig()).getElementDataRoot();
  }

  protected SessionDataRoot getSessionDataRoot() {
    return ((SettingsElementConfig) getElement().getElementConfig()).getSessionDataRoot();
  }
}
