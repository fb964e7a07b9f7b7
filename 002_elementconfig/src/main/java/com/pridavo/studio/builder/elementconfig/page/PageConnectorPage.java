/*
 * Edits which page entry a page connector element points to, using one read-only combo that lists
 * the names of the callflow's page entries in sorted order. init builds the widgets, fills the
 * list and shows the current choice. A user selection becomes an undoable command that sets the
 * entry on the connector's config, and a "_name" property change refreshes both the list and the
 * shown text.
 */
package com.pridavo.studio.builder.elementconfig.page;

import com.pridavo.studio.builder.core.model.callflow.PageConnector;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PageConnectorPage extends BaseConfigPage {
  /**
   * Read-only, so the user can only pick a listed name; its items are rebuilt from the callflow by
   * updatePageEntryCombo.
   */
  private Combo pageEntryCombo;
  /**
   * Held so removeListeners can detach the same instance that addListeners attached.
   */
  private PageEntryComboListener pageEntryComboListener;

  public PageConnectorPage(Composite parent, PageConnector pageConn) {
    super(parent, pageConn);
  }

  protected Control init(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout());

    Composite pageConnComp = new Composite(comp, SWT.NONE);
    GridLayout pageConnCompLayout = new GridLayout(3, false);
    pageConnCompLayout.marginWidth = 0;
    pageConnCompLayout.marginHeight = 0;
    pageConnComp.setLayout(pageConnCompLayout);
    pageConnComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Label pageLabel = new Label(pageConnComp, SWT.CENTER);
    pageLabel.setText("Page Entry:");

    pageEntryCombo = new Combo(pageConnComp, SWT.BORDER | SWT.READ_ONLY);
    pageEntryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // Items must be filled before updateValues, because SWT sets the text of a read-only combo
    // only when it matches one of its items.
    updatePageEntryCombo();

    updateValues();
    return comp;
  }

  protected void addListeners() {
    pageEntryComboListener = new PageEntryComboListener();
    pageEntryCombo.addSelectionListener(pageEntryComboListener);
  }

  protected void removeListeners() {
    pageEntryCombo.removeSelectionListener(pageEntryComboListener);
  }

  protected void doPropertyChange(PropertyChangeEvent event) {
    super.doPropertyChange(event);

    String property = event.getPropertyName();
    // A name change can alter the list and its order, so the items are rebuilt before the text is
    // set; a new name of "?" is shown as a blank selection.
    if ("_name".equals(property)) {
      updatePageEntryCombo();
      String newName = (String) event.getNewValue();
      if ("?".equals(newName)) {
        pageEntryCombo.setText("");
      } else {
        pageEntryCombo.setText(newName);
      }
    }
  }

  protected void updateValues() {
    PageEntry pageEntry = getPageConnectorConfig().getPageEntry();
    // When no entry is chosen yet, the combo is left blank.
    if (pageEntry == null) {
      pageEntryCombo.setText("");
    } else {
      pageEntryCombo.setText(pageEntry.getName());
    }
  }

  private void updatePageEntryCombo() {
    List pageEntries = getCallflow().getPageEntries();
    int numPageEntries = pageEntries.size();
    String[] pageEntryNames = new String[numPageEntries];
    for (int i = 0; i < numPageEntries; i++) {
      pageEntryNames[i] = ((PageEntry) pageEntries.get(i)).getName();
    }
    // Natural String order, which is case-sensitive: names "b", "A", "a" become "A", "a", "b". An
    // empty callflow leaves the combo with no items.
    Arrays.sort(pageEntryNames);
    pageEntryCombo.setItems(pageEntryNames);
  }

  private PageConnectorConfig getPageConnectorConfig() {
    // Assumes the element's config is a PageConnectorConfig; any other type throws
    // ClassCastException.
    return (PageConnectorConfig) getElement().getElementConfig();
  }

  class PageEntryComboListener implements SelectionListener {
    public void widgetDefaultSelected(SelectionEvent e) {
      // Default selection is handled the same as a plain selection.
      widgetSelected(e);
    }

    public void widgetSelected(SelectionEvent e) {
      String pageEntryName = ((Combo) e.getSource()).getText();
      if (pageEntryName != null) {
        final PageConnectorConfig config = getPageConnectorConfig();
        final PageEntry oldPageEntry = config.getPageEntry();
        final PageEntry newPageEntry = getCallflow().getPageEntryByName(pageEntryName);
        // Identity comparison, so picking the entry already set creates no command. Old and new
        // entries are captured in finals so that undo restores exactly the prior entry.
        if (oldPageEntry != newPageEntry) {
          Command command = new Command() {
            public String getLabel() {
              return "Set Page Entry";
            }

            public void execute() {
              config.setPageEntry(newPageEntry);
            }

            public void undo() {
              config.setPageEntry(oldPageEntry);
            }
          };
          executeCommand(command);
        }
      }
    }
  }
}
