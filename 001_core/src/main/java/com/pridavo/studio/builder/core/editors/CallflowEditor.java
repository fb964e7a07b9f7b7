package com.pridavo.studio.builder.core.editors;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;

import java.util.EventObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.EditorPart;

/**
 * The callflow editor (BuilderResources.CALLFLOW_EDITOR_ID) of app.callflow and &lt;name&gt;.subflow files: it
 * loads the flow through CallflowReference, shows one page of it (a combo picks the page) in a GEF viewer with
 * the figures of the configured figure factory, and saves it through CallflowReference.writeCallflow. Its
 * adapters give the flow, the selected Element and the GEF CommandStack to the element configuration view.
 * <p>
 * It is a plain EditorPart rather than GEF's GraphicalEditor, whose ActionRegistry calls JFace's Assert, a class
 * this platform no longer has.
 */
public class CallflowEditor extends EditorPart implements CommandStackListener {

	private final DefaultEditDomain editDomain = new DefaultEditDomain(this);
	private CallflowReference callflow;
	private GraphicalViewer viewer;
	/** An element's configuration was changed outside the command stack (by most tabs of the configuration view). */
	private boolean configChanged;
	/** The command stack is running a command: the changes it makes are the stack's. */
	private boolean inCommand;
	UndoAction undoAction;
	RedoAction redoAction;

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		IFile file = ((IFileEditorInput) input).getFile();
		callflow = new CallflowReference(file);
		callflow.loadCallflow(file.getProject());
		setPartName(file.getName());
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);
		getCommandStack().addCommandStackListener(this);
		getCommandStack().addCommandStackEventListener(event -> inCommand = event.isPreChangeEvent());
	}

	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		final Combo pages = new Combo(composite, SWT.READ_ONLY);
		for (int i = 0; i < callflow.getPageCount(); i++) {
			pages.add(callflow.getPage(i).getPageName());
		}
		pages.select(0);
		pages.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				viewer.setContents(callflow.getPage(pages.getSelectionIndex()));
			}
		});
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(composite);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new CallflowEditPartFactory());
		editDomain.addViewer(viewer);
		getSite().setSelectionProvider(viewer);
		if (callflow.getPageCount() > 0) {
			viewer.setContents(callflow.getPage(0));
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		getCommandStack().removeCommandStackListener(this);
		undoAction.dispose();
		redoAction.dispose();
		super.dispose();
	}

	private CommandStack getCommandStack() {
		return editDomain.getCommandStack();
	}

	public void commandStackChanged(EventObject event) {
		undoAction.update();
		redoAction.update();
		firePropertyChange(PROP_DIRTY);
	}

	public boolean isDirty() {
		return configChanged || getCommandStack().isDirty();
	}

	/** Called by the edit parts when the configuration of an element of the flow changes. */
	void elementConfigChanged() {
		if (!inCommand && !configChanged) {
			configChanged = true;
			firePropertyChange(PROP_DIRTY);
		}
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void doSaveAs() {
	}

	public void doSave(IProgressMonitor monitor) {
		try {
			callflow.writeCallflow(((IFileEditorInput) getEditorInput()).getFile().getProject(), monitor);
			configChanged = false;
			getCommandStack().markSaveLocation();
		} catch (Exception e) {
			if (monitor != null) {
				monitor.setCanceled(true);
			}
			ErrorDialog.openError(getSite().getShell(), getPartName(), null,
					new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, String.valueOf(e.getMessage()), e));
		}
	}

	public <T> T getAdapter(Class<T> type) {
		if (type == CallflowReference.class) {
			return type.cast(callflow);
		}
		if (type == CommandStack.class) {
			return type.cast(getCommandStack());
		}
		if (type == GraphicalViewer.class) {
			return type.cast(viewer);
		}
		if (type == Element.class) {
			Object selected = viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			Object model = selected instanceof EditPart ? ((EditPart) selected).getModel() : null;
			return model instanceof Element ? type.cast(model) : null;
		}
		return super.getAdapter(type);
	}
}
