package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.config.WebServiceParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base dialog for configuring the parameters of a web service operation
 * message, shown as a tree of parameter nodes.
 */
public abstract class ParamConfigDialog extends Dialog {
	/**
	 * Shown as the first row of the dialog area, above the tree.
	 */
	protected String serviceOperationText = ""; //$NON-NLS-1$

	protected Label paramTypeValue;
	protected TreeViewer paramTreeViewer;

	protected static final String LABEL_TYPE = "Type:"; //$NON-NLS-1$
	private static final String LABEL_PARAMETER_ERROR_DIALOG = "Parameter Error";
	
	protected static final int MARGIN_HEIGHT = 5;
	protected static final int MARGIN_WIDTH = 5;
	protected static final int MAX_FIELD_ENTRY_LENGTH = 1000;
	protected static final int TREE_WIDTH_HINT = 590;
	protected static final int TREE_HEIGHT_HINT = 200;	
	
	protected Element paramXML = null;

	protected Callflow callflow = null;
	protected Message message = null;
	protected WSDLFile wsdlFile = null;
	protected Object selectedNode = null;
	protected WebServiceParamData paramData = null;

	boolean paramConfigDirty=false; 
	
	
	/**
	 * Constructor
	 * 
	 * @param parentShell
	 * @param newServiceOperationText
	 * @param newMessage
	 * @param existingValues initialized configuration values
	 * @param newCallflow
	 * @param newWSDLFile
	 */
	public ParamConfigDialog(Shell parentShell, String newServiceOperationText, Message newMessage, Element existingValues, Callflow newCallflow, WSDLFile newWSDLFile)
	{
		// initParamData runs inside this constructor, so subclass overrides of
		// getNewWebServiceParamData run before the subclass's own field initializers and
		// constructor body.
		super(parentShell);

		this.serviceOperationText = newServiceOperationText;
		this.callflow = newCallflow;
		this.message = newMessage;
		this.wsdlFile = newWSDLFile;

		initParamData(existingValues);
	}
	
	private void initParamData( Element existingValues)
	{
		try
		{
			// If creation fails, the error is shown and logged and paramData stays null.
			paramData = getNewWebServiceParamData();
		}
		catch (Exception e)
		{
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_PARAMETER_ERROR_DIALOG, e.getMessage());
			CorePlugin.getDefault().logError(99012, e.getMessage(), e);
		}
		
		// With no existing values, paramXML stays null, so okPressed treats any result as a
		// change.
		if (existingValues != null)
		{
			//save a copy in case we need to revert
			setParamXML((Element) existingValues.cloneNode(true));
		}
		
	}
	
	protected abstract void addConfigSelectedParamGroup(Composite mainContainer);
	
	/**
	 * Reloads the param data.
	 */
	public abstract void reloadParamData();
	
	protected abstract WebServiceParamData getNewWebServiceParamData() throws WSDLContentException;
	
	protected abstract String getDialogTitle();



	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);

		shell.setText(getDialogTitle());

		// Centers on the active shell, not on parentShell. Example: active shell at x=100 with
		// width 800 and dialog width 400 gives x = (800-400)/2 + 100 = 300.
		centerDialog(shell);
	}

	
	/**
	 * Centers a <tt>Shell</tt> to the center of whatever <tt>Shell</tt> is set
	 * as the <em>active</em> shell.
	 * 
	 * @param shell
	 *            The <tt>Shell</tt> to center.
	 */
	protected void centerDialog(Shell shell)
	{

		// Get the size of the parent shell and use that to calculate the XY
		// location of the shell.
		Rectangle parentSize = Display.getDefault().getActiveShell().getBounds();
		Rectangle mySize = shell.getBounds();

		int locationX, locationY;
		locationX = (parentSize.width - mySize.width) / 2 + parentSize.x;
		locationY = (parentSize.height - mySize.height) / 2 + parentSize.y;

		shell.setLocation(new Point(locationX, locationY));
	}

	/**
	 * Creates the dialog area with the service operation label, the
	 * parameter tree and the group for configuring the selected parameter.
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The main container has one column, so the label, the tree and the subclass group stack
		// top to bottom in this order.
		Composite mainContainer = createMainContainer(parent);

		addServiceOperationLabel(mainContainer);
		addTree(mainContainer);
		addConfigSelectedParamGroup(mainContainer);
	
		return mainContainer;
	}
	
	/**
	 * Makes the element the baseline that okPressed compares against and clears the dirty flag.
	 * paramData, where it exists, is reloaded from the element.
	 */
	public void setParamXML(Element newParamXML)
	{
		paramConfigDirty=false;
		paramXML = newParamXML;
		if (paramData != null)
		{
			paramData.fromXML(paramXML);
		}
	}
	
	public void setServiceOperationText(String newServiceOperationText)
	{
		this.serviceOperationText = newServiceOperationText;
	}
	
	public void setMessage(Message newMessage)
	{
		message = newMessage;
	}
	
	protected void addTree(Composite mainContainer)
	{
		// SWT.SINGLE keeps at most one node selected, which matches the listener below taking only
		// the first selected item.
		paramTreeViewer = new ParamTreeViewer(mainContainer, SWT.BORDER | SWT.SINGLE);
		GridData treeGridData = new GridData(GridData.FILL_BOTH);
		treeGridData.heightHint = TREE_HEIGHT_HINT;
		treeGridData.widthHint = TREE_WIDTH_HINT;
		paramTreeViewer.getControl().setLayoutData(treeGridData);
		paramTreeViewer.setLabelProvider(new ParamLabelProvider());
		paramTreeViewer.setContentProvider(new ParamContentProvider());
		paramTreeViewer.setComparator(new ParamElementComparator());
		initParamTreeContextMenu();
		// The viewer reads the root node through ParamContentProvider. expandAll must follow
		// setInput, or there is nothing to expand.
		paramTreeViewer.setInput(paramData);
		paramTreeViewer.expandAll();
		if (paramData != null)
		{
			paramTreeViewer.reveal(paramData.getRootNode());
		}
		
		paramTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				if (event.getSelection() instanceof IStructuredSelection) 
				{
					IStructuredSelection selectedItems = (IStructuredSelection)event.getSelection();
					
					Iterator<?> it = selectedItems.iterator();
					// An empty selection leaves the previous selectedNode unchanged.
					if (it.hasNext())
					{
						setSelected(it.next());
					}
				}
			}
		});
		
	}

	protected void addServiceOperationLabel(Composite mainContainer)
	{
		Label serviceOperationLabel = new Label(mainContainer, SWT.NONE);
		serviceOperationLabel.setText(serviceOperationText);
	}
	
	protected Composite createMainContainer(Composite parent)
	{
		// Create the container composite for the dialog.
		Composite mainContainer = (Composite) super.createDialogArea(parent);

		// Set the layout data for our Dialog area.
		GridData mainGridData = new GridData(GridData.FILL_HORIZONTAL);
		mainContainer.setLayoutData(mainGridData);

		// Create the grid layout and set it to our main container.
		GridLayout mainContainerLayout = new GridLayout(1, false);
		mainContainerLayout.marginWidth = MARGIN_WIDTH;
		mainContainerLayout.marginHeight = MARGIN_HEIGHT;
		mainContainer.setLayout(mainContainerLayout);
		return mainContainer;
	}


	public Element getParamConfig()
	{
		return paramXML;
	}
	
	/**
	 * Sets up the context menu of the parameter tree.
	 */
	protected void initParamTreeContextMenu() {
		// Define the context menu manager
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so fillContextMenu rebuilds it from the current
		// selectedNode every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
            public void menuAboutToShow(IMenuManager manager) {
				ParamConfigDialog.this.fillContextMenu(manager);
			}
		});
		
		Tree tree = paramTreeViewer.getTree();
		Menu menu = menuMgr.createContextMenu(tree);
		tree.setMenu(menu);
	}

	@Override
	protected void okPressed()
	{
		// Without param data there is nothing to compare, so the stored config stays as it was.
		if (paramData == null)
		{
			super.okPressed();
			return;
		}
		//See if the parameters have changed and update the paramXML, if that is the case
		Document paramDataDoc = XMLUtilities.createDocument();
		// The current tree state is serialized into a fresh document and compared structurally
		// with the baseline. paramXML is replaced and marked dirty only when no baseline exists or
		// the two differ.
		paramData.toXML(paramDataDoc);
		Element newParamConfig = paramDataDoc.getDocumentElement();
		
		if (paramXML == null ||
			 (paramXML != null 
			  && newParamConfig != null
			  && !paramXML.isEqualNode(newParamConfig)))
		{
			paramConfigDirty = true;
			paramXML = newParamConfig;
		}		

		super.okPressed();
	}

	public boolean isParamConfigDirty()
	{
		return paramConfigDirty;
	}
	
	@Override
	public int open(){
		// Each opening starts clean, so isParamConfigDirty reports only whether the last OK
		// changed the configuration.
		paramConfigDirty=false;
		return super.open();
	}
	
	
	

	protected void setSelected(Object newSelectedNode)
	{
		selectedNode = newSelectedNode;
	}
	
	
	/**
	 * Tree elements are assumed to be WebServiceParamNode. Message and Part nodes, and any node
	 * whose parent is disabled, get no actions.
	 */
	protected void fillContextMenu(IMenuManager manager)
	{
		//Build the menu for the selected parameter node
		if (selectedNode == null)
		{
			return;
		}
		WebServiceParamNode paramNode = (WebServiceParamNode)selectedNode;
		Object definition = paramNode.getDefinition();  
		if (  definition instanceof Message
			||definition instanceof Part)
		{
			//do nothing
		}
		else if (paramNode.getParent().isEnabled())
		{
			if (paramNode.isEnabled())
			{
				int numChildrenLikeNode = paramNode.getParent().getNumChildrenLike(paramNode);
				// "Add" appears only while like siblings are below maxOccurs. For example,
				// maxOccurs 3 with 3 like siblings offers no "Add".
				if (numChildrenLikeNode < paramNode.getMaxOccurs())
				{
					manager.add(new Action("Add " + paramNode.getName())
					{
						@Override
						public void run()
						{
							paramNode.getParent().addChildLike(paramNode);
							paramTreeViewer.refresh();
						}
					});
				}
				
				// A disableable node stays in the tree, greyed out, and can be re-enabled later. A
				// deletable node is removed from its parent instead.
				if (paramNode.canBeDisabled())
				{
					manager.add(new Action("Delete " + paramNode.getName())
					{
						@Override
						public void run()
						{
							paramNode.setEnabled(false);
							paramTreeViewer.refresh();
							// Re-selecting after refresh keeps selectedNode on this node, so the
							// next menu reflects its new enabled state.
							setSelected(paramNode);
						}
					});
				}
				
				if (paramNode.canBeDeleted())
				{
					manager.add(new Action("Delete " + paramNode.getName())
					{
						@Override
						public void run()
						{
							Object parentNode = paramNode.getParent();
							paramNode.getParent().removeChild(paramNode);
							paramTreeViewer.refresh();
							paramTreeViewer.setSelection(new StructuredSelection(parentNode));
						}
					});
				}
			}
			else 
			{
				// A disabled node can only be re-enabled from its menu.
				manager.add(new Action("Add " + paramNode.getName())
				{
					@Override
					public void run()
					{
						paramNode.setEnabled(true);
						paramTreeViewer.refresh();
						setSelected(paramNode);
					}
				});
			}
		}
	}		

}
