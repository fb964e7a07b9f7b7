/*
 * Base class for element configuration tabs. Each page is a CTabItem in a CTabFolder and is bound
 * to one element. The constructor registers a property listener on the element, builds the control
 * through the subclass's init, and only then calls addListeners, so subclasses fill their widgets
 * in init without their own listeners firing. dispose unregisters from the element. The class also
 * offers lookups of the enclosing Page and Callflow, command execution on the active editor's
 * CommandStack, an undoable command that disconnects an exit state together with its mirror inside
 * an element group, and validation helpers that show an error dialog and focus the offending
 * field.
 */
package com.pridavo.studio.builder.elementconfig.base;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ElementGroupStartExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"SS_SHOULD_BE_STATIC","SIC_INNER_SHOULD_BE_STATIC","BC_UNCONFIRMED_CAST"})
public abstract class BaseConfigPage extends CTabItem {

  protected final String TYPE_BOOLEAN = "Boolean";
  protected final String TYPE_FLOAT = "Float";
  protected final String TYPE_INTEGER = "Integer";
  protected final String TYPE_STRING = "String";

  protected final String MSG_NAME_DUP = "A variable with the name is already defined in this element.";
  protected final String MSG_VALUE_BLANK  = "Variable values cannot be left blank or contain the following characters: <, >, \", ', and &&.";
  protected final String MSG_VALUE_INT = "Variable values must be of type Integer";
  protected final String MSG_VALUE_FLOAT = "Variable values must be of type Float";
  protected final String MSG_VALUE_BOOLEAN = "Variable values must be of type Boolean (true or false)";
  protected final String MSG_NAME_BLANK = "Variable names cannot be left blank or contain the following characters: <, >, \", ', and &&.";
  
  // Title of every error dialog opened by the validation helpers below.
  protected final String SUBFLOW_DATA_TITLE = "Subflow Data";
  
  private Element element;
  private Label nameLabel;
  private PropertyChangeListener elementPropertyListener;

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
public BaseConfigPage(Composite parent, Element elem) {
    // The cast means the parent passed in must be a CTabFolder. Any other composite fails here
    // with a ClassCastException.
    super((CTabFolder)parent, SWT.NONE);
	element = elem;
    // The listener forwards to the overridable doPropertyChange. Subclasses extend it by
    // overriding that method and calling super, as ActionPage does.
    elementPropertyListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        doPropertyChange(event);
      }
    };
    element.addPropertyChangeListener(elementPropertyListener);
    // Order matters: element is set and its listener registered before init runs, and addListeners
    // comes after setControl, so values filled during init are not written back.
    setControl(init(parent));
    addListeners();
  }

  @Override
  public void dispose() {
    // Unregisters from the element, disposes the name label and nulls the references. The null
    // check means a second dispose call skips the element, which is already null by then.
    if (elementPropertyListener != null) {
      element.removePropertyChangeListener(elementPropertyListener);
    }
    elementPropertyListener = null;
    if (nameLabel != null) {
      nameLabel.dispose();
    }
    nameLabel = null;
    element = null;
    super.dispose();
  }

  protected void doPropertyChange(PropertyChangeEvent event) {
    String property = event.getPropertyName();
    // Only "_name" is handled here. The label is updated only if the subclass created it through
    // createNameLabel.
    if ("_name".equals(property)) {
      if (nameLabel != null) {
        nameLabel.setText((String) event.getNewValue());
      }
    }
  }

  protected void updateValues() {}

  // Created at most once. Later calls return the same label and ignore the parent they are given.
  protected Label createNameLabel(Composite parent) {
    if (nameLabel == null) {
      nameLabel = new Label(parent, SWT.LEFT);
      nameLabel.setText(getElement().getName());
      nameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    return nameLabel;
  }

  protected Element getElement() {
    return element;
  }

  // The search starts at the element's parent, not the element itself, and returns the nearest
  // Page ancestor, or null if the chain ends without one.
  protected Page getPage() {
    Page page = null;
    CallflowModel parent = getElement().getParent();
    while (parent != null) {
      if (parent instanceof Page) {
        page = (Page) parent;
        break;
      }
      parent = parent.getParent();
    }
    return page;
  }

  // Same upward walk as getPage, returning the nearest Callflow ancestor or null.
  protected Callflow getCallflow() {
    Callflow callflow = null;
    CallflowModel parent = getElement().getParent();
    while (parent != null) {
      if (parent instanceof Callflow) {
        callflow = (Callflow) parent;
        break;
      }
      parent = parent.getParent();
    }
    return callflow;
  }

  protected abstract Control init(Composite parent);

  protected abstract void addListeners();

  protected abstract void removeListeners();

  // Runs the command on the active editor's stack, so it can be undone there. If the editor offers
  // no CommandStack adapter, the command is dropped.
  protected void executeCommand(Command command) {
    IEditorPart part =
        ElementConfigPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    CommandStack stack = (CommandStack) part.getAdapter(CommandStack.class);
    if (stack != null) {
      stack.execute(command);
    }
  }


  // Snapshots a connection's source, target and bendpoints at construction, clears them in execute
  // and restores them in undo. Subclasses hook in through doExecute, which runs after the
  // disconnect, and doUndo, which runs before the reconnect.
  protected class DisconnectExitStateCommand extends Command {

    private ExitStateModel esModel;
    private ExitStateModel egExitStateModel;

    private Element oldSource;
    private Element oldTarget;
    private List oldBendpoints = new ArrayList();

    private Element oldEGSource;
    private Element oldEGTarget;
    private List oldEGBendpoints = new ArrayList();

    public DisconnectExitStateCommand(ExitStateModel esm) {
      esModel = esm;
      oldSource = esModel.getSource();
      oldTarget = esModel.getTarget();
      oldBendpoints.addAll(esModel.getBendpoints());
      // When the target is an element group, the matching exit state on the group's start element
      // is snapshotted as well. It is looked up by the name that createExitStateRealName builds
      // from the source and this exit state.
      if (oldTarget != null) {
        if ("Element Group".equals(oldTarget.getType())) {
          egExitStateModel = ((ElementGroup) oldTarget).getElementGroupStart().getExitStatesRoot().getExitStateModel(ElementGroup.createExitStateRealName(oldSource,
                                                                                                                                                        esModel));
          if (egExitStateModel != null) {
            oldEGSource = egExitStateModel.getSource();
            oldEGTarget = egExitStateModel.getTarget();
            // Clearing before addAll keeps the snapshot to exactly the group model's current
            // bendpoints.
            oldEGBendpoints.clear();
            oldEGBendpoints.addAll(egExitStateModel.getBendpoints());
          }
        }
      }
    }

    @Override
    public void dispose() {
      esModel = null;
      oldSource = null;
      oldTarget = null;
      oldBendpoints.clear();

      egExitStateModel = null;
      oldEGSource = null;
      oldEGTarget = null;
      oldEGBendpoints.clear();

      super.dispose();
    }

    @Override
    public void execute() {
      // Each connection is detached before its ends are nulled, so detach still has the source and
      // target to unhook from.
      esModel.detachSource();
      esModel.detachTarget();
      esModel.setTarget(null);
      esModel.setSource(null);
      esModel.getBendpoints().clear();

      if (egExitStateModel != null) {
        // The group-side model is resolved through getUpdatedVersion on each execute and undo
        // rather than reused from the constructor. If that returns null, the group side is
        // skipped.
        egExitStateModel = ((ElementGroupStartExitStateModel) egExitStateModel).getUpdatedVersion();
        if (egExitStateModel != null) {
          egExitStateModel.detachSource();
          egExitStateModel.detachTarget();
          egExitStateModel.setTarget(null);
          egExitStateModel.setSource(null);
          egExitStateModel.getBendpoints().clear();
        }
      }

      doExecute();
    }

    @Override
    public void undo() {
      // doUndo runs before the reconnect, the reverse of doExecute running after the disconnect.
      doUndo();

      esModel.setSource(oldSource);
      esModel.setTarget(oldTarget);
      esModel.attachSource();
      esModel.attachTarget();
      esModel.setBendpoints(oldBendpoints);

      if (egExitStateModel != null) {
        egExitStateModel = ((ElementGroupStartExitStateModel) egExitStateModel).getUpdatedVersion();
        if (egExitStateModel != null) {
          egExitStateModel.setSource(oldEGSource);
          egExitStateModel.setTarget(oldEGTarget);
          egExitStateModel.attachSource();
          egExitStateModel.attachTarget();
          egExitStateModel.setBendpoints(oldEGBendpoints);
        }
      }
    }

    protected void doExecute() {}

    protected void doUndo() {}

  }
  
  // Returns true when the value is invalid, after showing the error and focusing the text box. Any
  // value ending in "}" is accepted without checks. Otherwise the value must match the pattern for
  // the type selected in the combo, and types other than Integer, Float and Boolean, such as
  // "String", accept any value.
  protected boolean isInvalidValueForType(Text txtBox, Combo cmbBox)
  {
	String val = txtBox.getText();
	String type = cmbBox.getText();

	if (val != null && val.endsWith("}"))
		return false;

	if ("Integer".equals(type) && !RegularExpressions.matchInteger(val)) 
	{
	    MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_VALUE_INT);
	    txtBox.setFocus();
	    return true;
	}
	else if ("Float".equals(type) && !RegularExpressions.matchFloat(val)) 
	{
	    MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_VALUE_FLOAT);
	    txtBox.setFocus();
	    return true;
	}
	else if ("Boolean".equals(type) && !RegularExpressions.matchBoolean(val)) 
	{
	    MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_VALUE_BOOLEAN);
	    txtBox.setFocus();
	    return true;
	}
    return false;
  }
  
  // Returns true, after an error dialog, when dataRoot already contains a data model with the
  // entered name.
  protected boolean isDuplicateName(Text txtBox, DataRoot dataRoot)
  {
	String name = txtBox.getText();
    if (dataRoot.containsDataModel(name)) 
	{
      MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_NAME_DUP);
      txtBox.setFocus();
      return true;
    }
    return false;
  }

  // Differs from isDuplicateName only in also passing the data model being edited to
  // containsDataModel.
  protected boolean isDuplicateNameUpdate(Text txtBox, DataModel dataModel, DataRoot dataRoot)
  {
	String name = txtBox.getText();
    if (dataRoot.containsDataModel(name, dataModel)) 
	{
      MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_NAME_DUP);
      txtBox.setFocus();
      return true;
    }
    return false;
  }

  // A blank name, or one that fails matchXML, opens the error dialog and returns true.
  protected boolean isInvalidName(Text txtBox)
  {
	String name = txtBox.getText();
    if (isBlank(name) || !RegularExpressions.matchXML(name)) 
	{
      MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_NAME_BLANK);
      txtBox.setFocus();
      return true;
    }
    return false;
  }

  // Same rule as isInvalidName, applied to a value and reported with MSG_VALUE_BLANK.
  protected boolean isInvalidValue(Text txtBox)
  {
	String val = txtBox.getText();
    if (isBlank(val) || !RegularExpressions.matchXML(val)) 
	{
      MessageDialog.openError(this.getParent().getShell(), SUBFLOW_DATA_TITLE, MSG_VALUE_BLANK);
      txtBox.setFocus();
      return true;
    }
    return false;
  }
  
  // Null and whitespace-only strings both count as blank, so a value of "   " is rejected.
  private boolean isBlank(String value) 
  {
    if (value == null || value.trim().isEmpty()) 
    {
      return true;
    }
    return false;
  }
}
