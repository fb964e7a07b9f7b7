/*
 * Data configuration page that reads its element and session data roots from the element's
 * skipped-element config rather than from its main config.
 */
package com.pridavo.studio.builder.elementconfig.skipped;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.elementconfig.base.data.BaseDataConfigPage;

import org.eclipse.swt.widgets.Composite;

public class SkippedDataPage extends BaseDataConfigPage {
  public SkippedDataPage(Composite parent, Element element) {
    super(parent, element);
  }

  /**
   * Both getters go through getSkippedElementConfig, so this page and its base class work only on
   * that config's roots.
   */
  protected ElementDataRoot getElementDataRoot() {
    return getElement().getSkippedElementConfig().getElementDataRoot();
  }

  protected SessionDataRoot getSessionDataRoot() {
    return getElement().getSkippedElementConfig().getSessionDataRoot();
  }
}
