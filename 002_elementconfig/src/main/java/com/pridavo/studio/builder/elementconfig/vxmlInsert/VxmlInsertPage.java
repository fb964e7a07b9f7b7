/*
 * Builds the editing page for a VXML insert element: a source field, an exit-state list with Add,
 * Update and Delete buttons, and five include check boxes. Edits to the source field and the check
 * boxes are written straight into the element's VxmlInsertConfig. Exit-state changes are wrapped
 * in Command objects with undo and handed to executeCommand. Those commands fire property-change
 * events on the element, and doPropertyChange handles them by refreshing the list, reselecting the
 * affected state and syncing the text field and buttons. init creates every widget that
 * addListeners and removeListeners touch, so it has to run before either of them.
 */
package com.pridavo.studio.builder.elementconfig.vxmlInsert;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.ExitStatesRoot;
import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinksList;
import com.pridavo.studio.builder.core.model.config.VxmlInsertConfig;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VxmlInsertPage extends BaseConfigPage {
	
	/**
	 * Single-line field for the VXML source; SourceTextListener copies every edit into the config.
	 */
	private Text sourceText;
	/**
	 * Holds the name to add, or the new name for the selected state; selectExitState fills it from
	 * the list selection.
	 */
	private Text exitStateText;

	private Button addButton;
	private Button updateButton;
	private Button deleteButton;
	private Button includeAllDataButton;
	private Button includeTelephonyInfoButton;
	private Button includeCallDataButton;
	private Button includeElementHistoryButton;
	private Button includeCurrentUserInfoButton;
		
	/**
	 * Viewer over the element's ExitStatesRoot; its positions count only the states the content
	 * provider lets through.
	 */
	private ListViewer exitStateList;
	
	/**
	 * Listener instances are kept in fields so removeListeners can detach the same objects that
	 * addListeners attached.
	 */
	private ExitStateListListener exitStateListListener;
	private SourceTextListener sourceTextListener;
	private IncludeAllDataButtonListener includeAllDataButtonListener;
	private IncludeTelephonyInfoButtonListener includeTelephonyInfoButtonListener;
	private IncludeCallDataButtonListener includeCallDataButtonListener;
	private IncludeElementHistoryButtonListener includeElementHistoryButtonListener;
	private IncludeCurrentUserInfoButtonListener includeCurrentUserInfoButtonListener;
	private AddButtonListener addButtonListener;
	private UpdateButtonListener updateButtonListener;
	private DeleteButtonListener deleteButtonListener;
	
	/**
	 * Last caret offset recorded by SourceTextListener, starting at 0; doPropertyChange restores
	 * it after rewriting the source field.
	 */
	private int caretPosition = 0;

	public VxmlInsertPage(Composite parent, VxmlInsert vxmlModel) {
		super(parent, vxmlModel);
	}
	
	 /**
	  * Builds the form inside a ScrolledComposite, loads the current config values, and starts
	  * with Update and Delete disabled because no exit state is selected yet. The minimum size is
	  * computed only after all children exist, so scroll bars appear once the pane is smaller than
	  * the full form.
	  */
	 @Override
    protected Control init(Composite parent) {
	     ScrolledComposite composite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	        composite.setExpandHorizontal(true);
	        composite.setExpandVertical(true);

	    	Composite comp = new Composite(composite, SWT.NONE);
	    	comp.setLayout(new GridLayout());
	    	
	    	Composite vxmlInsertComp = new Composite(comp, SWT.NONE);
	    	GridLayout vxmlInsertCompLayout = new GridLayout(2, false);
	    	vxmlInsertCompLayout.marginWidth = 0;
	    	vxmlInsertCompLayout.marginHeight = 0;
	    	vxmlInsertComp.setLayout(vxmlInsertCompLayout);
	    	vxmlInsertComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    	
	    	Label nameLabel = new Label(vxmlInsertComp, SWT.CENTER);
	    	nameLabel.setText("Name:");
	    	createNameLabel(vxmlInsertComp);
	    	
	    	Label sourceLabel = new Label(vxmlInsertComp, SWT.CENTER);
	    	sourceLabel.setText("Source:");
	    	// Two columns let the source field and its substitution button share one row.
	    	Composite sourceTextComp = new Composite(vxmlInsertComp, SWT.NONE);
	    	GridLayout sourceTextCompLayout = new GridLayout(2, false);
	    	sourceTextCompLayout.marginWidth = 0;
	    	sourceTextCompLayout.marginHeight = 0;
	    	sourceTextComp.setLayout(sourceTextCompLayout);
	    	sourceTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        
	        sourceText = new Text(sourceTextComp, SWT.BORDER | SWT.SINGLE);
	        sourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        SubstitutionButtons.createSubstitutionButton(sourceTextComp, getCallflow(), sourceText);
	        
	        Composite exitStatesComp = new Composite(comp, SWT.NONE);
	    	GridLayout exitStatesCompLayout = new GridLayout();
	    	exitStatesCompLayout.marginWidth = 0;
	    	exitStatesCompLayout.marginHeight = 0;
	    	exitStatesComp.setLayout(exitStatesCompLayout);
	    	GridData exitStatesCompLayoutData = new GridData(GridData.FILL_HORIZONTAL);
	    	exitStatesCompLayoutData.horizontalSpan = 2;
	    	exitStatesComp.setLayoutData(exitStatesCompLayoutData);

	        Label exitStateListLabel = new Label(exitStatesComp, SWT.NONE);
	        exitStateListLabel.setText("Exit States:");
	        
	        exitStateList = initExitStateList(exitStatesComp, getElement().getExitStatesRoot());
	        Composite exitStateComp = new Composite(exitStatesComp, SWT.NONE);
	    	GridLayout exitStateCompLayout = new GridLayout(2, false);
	    	exitStateCompLayout.marginWidth = 0;
	    	exitStateCompLayout.marginHeight = 0;
	    	exitStateComp.setLayout(exitStateCompLayout);
	    	exitStateComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    	
	        Label exitStateLabel = new Label(exitStateComp, SWT.NONE);
	        exitStateLabel.setText("Exit State:");
	        exitStateText = new Text(exitStateComp, SWT.BORDER | SWT.SINGLE);
	        exitStateText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        Composite buttonComp = new Composite(exitStatesComp, SWT.NONE);
	        // Three equal-width columns keep Add, Update and Delete on one row at the same width.
	        buttonComp.setLayout(new GridLayout(3, true));
	        buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
	        addButton = new Button(buttonComp, SWT.PUSH);
	        addButton.setText("Add");
	        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        updateButton = new Button(buttonComp, SWT.PUSH);
	        updateButton.setText("Update");
	        updateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        deleteButton = new Button(buttonComp, SWT.PUSH);
	        deleteButton.setText("Delete");
	        deleteButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        
	        Composite includesComp = new Composite(comp, SWT.NONE);
	    	GridLayout includesCompLayout = new GridLayout();
	    	includesCompLayout.marginWidth = 0;
	    	includesCompLayout.marginHeight = 0;
	    	includesComp.setLayout(includesCompLayout);
	    	GridData includesCompLayoutData = new GridData(GridData.FILL_HORIZONTAL);
	    	includesCompLayoutData.horizontalSpan = 2;
	    	includesComp.setLayoutData(includesCompLayoutData);
	        
	        Label includesLabel = new Label(includesComp, SWT.NONE);
	        includesLabel.setText("Include:");
	        includeAllDataButton = new Button(includesComp, SWT.CHECK);
	        includeAllDataButton.setText("All Element/Session Data");
	        includeAllDataButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        includeTelephonyInfoButton = new Button(includesComp, SWT.CHECK);
	        includeTelephonyInfoButton.setText("Telephony Information");
	        includeTelephonyInfoButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        includeCallDataButton = new Button(includesComp, SWT.CHECK);
	        includeCallDataButton.setText("Call Data");
	        includeCallDataButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        includeElementHistoryButton = new Button(includesComp, SWT.CHECK);
	        includeElementHistoryButton.setText("Element History");
	        includeElementHistoryButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        includeCurrentUserInfoButton = new Button(includesComp, SWT.CHECK);
	        includeCurrentUserInfoButton.setText("Current User Information");
	        includeCurrentUserInfoButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        
	        updateValues();
	        enableButtons(false);
	        
	        // The content's preferred size becomes the scroll minimum; below it the
	        // ScrolledComposite scrolls instead of squeezing the form.
	        composite.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	        composite.setContent(comp);
	        return composite;
    }
	
	/**
	 * Adds all of the button and text listeners for the page.
	 */
	protected void addListeners() {
		// Each listener is created fresh and stored in its field. Calling this twice without
		// removeListeners in between overwrites the fields and leaves the older instances
		// attached, where they can no longer be removed.
		exitStateListListener = new ExitStateListListener();
		exitStateList.getList().addSelectionListener(exitStateListListener);
		sourceTextListener = new SourceTextListener();
		sourceText.addModifyListener(sourceTextListener);
		includeAllDataButtonListener = new IncludeAllDataButtonListener();
		includeAllDataButton.addSelectionListener(includeAllDataButtonListener);
		includeTelephonyInfoButtonListener = new IncludeTelephonyInfoButtonListener();
		includeTelephonyInfoButton.addSelectionListener(includeTelephonyInfoButtonListener);
		includeCallDataButtonListener = new IncludeCallDataButtonListener();
		includeCallDataButton.addSelectionListener(includeCallDataButtonListener);
		includeElementHistoryButtonListener = new IncludeElementHistoryButtonListener();
		includeElementHistoryButton.addSelectionListener(includeElementHistoryButtonListener);
		includeCurrentUserInfoButtonListener = new IncludeCurrentUserInfoButtonListener();
		includeCurrentUserInfoButton.addSelectionListener(includeCurrentUserInfoButtonListener);
		addButtonListener = new AddButtonListener();
		addButton.addSelectionListener(addButtonListener);
		updateButtonListener = new UpdateButtonListener();
		updateButton.addSelectionListener(updateButtonListener);
		deleteButtonListener = new DeleteButtonListener();
		deleteButton.addSelectionListener(deleteButtonListener);
	}
	
	/**
	 * Removes all of the button and text listeners for the page.
	 */
	protected void removeListeners() {		
		// Detaches the instances stored by addListeners. If addListeners has never run, the fields
		// are null, and SWT rejects a null listener with an exception.
		exitStateList.getList().removeSelectionListener(exitStateListListener);
		sourceText.removeModifyListener(sourceTextListener);
		includeAllDataButton.removeSelectionListener(includeAllDataButtonListener);
		includeTelephonyInfoButton.removeSelectionListener(includeTelephonyInfoButtonListener);
		includeCallDataButton.removeSelectionListener(includeCallDataButtonListener);
		includeElementHistoryButton.removeSelectionListener(includeElementHistoryButtonListener);
		includeCurrentUserInfoButton.removeSelectionListener(includeCurrentUserInfoButtonListener);
		addButton.removeSelectionListener(addButtonListener);
		updateButton.removeSelectionListener(updateButtonListener);
		deleteButton.removeSelectionListener(deleteButtonListener);
	}
	
	/**
	 * Runs the base handling first, then reacts to exit-state and source events. For add, update
	 * or remove it refreshes the viewer and looks for the event's new value by display name. The
	 * remove commands on this page fire null as the new value, which clears the text and disables
	 * Update and Delete. Example: adding "done" refreshes the list, finds "done" at, say, index 2,
	 * selects that row and puts "done" into the text field.
	 */
	protected void doPropertyChange(PropertyChangeEvent event) {
		super.doPropertyChange(event);
		String property = event.getPropertyName();
		if (("_add_Exit_State".equals(property)) || ("_update_Exit_State".equals(property)) || ("_remove_Exit_State".equals(property))) {
			ExitStateModel esModel = (ExitStateModel) event.getNewValue();
			exitStateList.refresh();					
			int indexToSelect = -1;
			if (esModel != null) {
				// The list items are the label provider's real names, so indexOf finds the entry
				// by name. A result of -1 means the state is hidden as a VXML event or is absent,
				// and it is then treated like no selection.
				indexToSelect = exitStateList.getList().indexOf(esModel.getRealName());
				if(indexToSelect == -1) {
					esModel = null;
				}
			}
			if (indexToSelect != -1) {
				exitStateList.getList().select(indexToSelect);
			}
			selectExitState(esModel);
		}
		if("_vxml_Insert_Src".equals(property)) {
			String vxmlInsertSrc = getVxmlInsertConfig().getVxmlInsertSrc();
			if (vxmlInsertSrc != null) {
				// All listeners are detached while the text is replaced, because setText fires a
				// modify event. That event would write the same value back into the config and
				// overwrite caretPosition. Note that addListeners then re-creates every listener,
				// not only the one for the source field.
				removeListeners();
				sourceText.setText(vxmlInsertSrc);
				// Puts the caret back at the offset recorded by the last user edit.
				sourceText.setSelection(caretPosition);
				addListeners();
			}
		}
    }
	
	/**
	 * Copies the config values into the source field and the check boxes; the exit-state list is
	 * not touched. A null source is shown as an empty field here, whereas doPropertyChange leaves
	 * the field as it is when the source is null. If listeners are attached at that time, setText
	 * fires SourceTextListener, which writes the same value back.
	 */
	protected void updateValues() {
		String src = getVxmlInsertConfig().getVxmlInsertSrc();
		if (src == null) {
			src = "";
		}
		sourceText.setText(src);
		includeAllDataButton.setSelection(getVxmlInsertConfig().getIncludeAllData());
		includeTelephonyInfoButton.setSelection(getVxmlInsertConfig().getIncludeTelephonyInfo());
		includeCallDataButton.setSelection(getVxmlInsertConfig().getIncludeCallData());
		includeElementHistoryButton.setSelection(getVxmlInsertConfig().getIncludeElementHistory());
		includeCurrentUserInfoButton.setSelection(getVxmlInsertConfig().getIncludeCurrentUserInfo());
	}
    
	/**
	 * Every config read and write on this page goes through this cast, which succeeds only when
	 * the element's config is a VxmlInsertConfig.
	 */
	private VxmlInsertConfig getVxmlInsertConfig() {
		return (VxmlInsertConfig) getElement().getElementConfig();
	}
	
	private ListViewer initExitStateList(Composite parent, ExitStatesRoot esRoot) {
		// Because ExitStatesRoot is the viewer input, refresh calls getElements on it again. The
		// height hint of eight item heights gives the list room for about eight rows.
		ListViewer viewer = new ListViewer(parent, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		viewer.setContentProvider(new ExitStateListContentProvider());
		viewer.setLabelProvider(new ExitStateListLabelProvider());
		viewer.setInput(esRoot);	
		GridData exitStateListLayoutData = new GridData(GridData.FILL_BOTH);
		exitStateListLayoutData.heightHint = viewer.getList().getItemHeight() * 8;
		viewer.getControl().setLayoutData(exitStateListLayoutData);
		return viewer;
	}
	
	/**
	 * @param tf whether the update and delete buttons are enabled
	 */
	private void enableButtons(boolean tf) {
		updateButton.setEnabled(tf);
		deleteButton.setEnabled(tf);
	}
	
	/**
	 * Keeps the text field and the Update and Delete buttons in step with one model. Null means
	 * nothing is selected, so the text is cleared and both buttons are disabled, since they act on
	 * the selection.
	 */
	private void selectExitState(ExitStateModel esModel) {
		if (esModel == null) {
			enableButtons(false);
			exitStateText.setText("");
		} else {
			enableButtons(true);
			exitStateText.setText(esModel.getRealName());
		}
	}
	
	/**
	 * getElements returns an ExitStatesRoot's states in model order, leaving out those that match
	 * a VXML event; any other input gives an empty array. Because of the filter, list positions
	 * can be lower than model positions. Example: for the model [a, x_help, b] with a VXML event
	 * named "help", the list shows [a, b], so b is at list index 1 but at model index 2.
	 */
	class ExitStateListContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		public Object[] getElements(Object parent) {
			List<ExitStateModel> updatedExitsStateModel = new ArrayList<ExitStateModel>();
			if (parent instanceof ExitStatesRoot) {
				ExitStatesRoot exitStateRoot = (ExitStatesRoot) parent;
				for(int i=0;i<exitStateRoot.getExitStateModelList().size();i++) {
					ExitStateModel exitStateModel = (ExitStateModel) exitStateRoot.getExitStateModelList().get(i);
					// If Event Exit state found Don't Add
					if(!isEventExitState(exitStateModel.getRealName())) {
						updatedExitsStateModel.add(exitStateModel);
					}
				}
				return updatedExitsStateModel.toArray();
			}
			return Collections.EMPTY_LIST.toArray();
		}
		
		/**
		 * Returns true if the exit state belongs to a VXML event, so that it is left out of the list.
		 * @param exitStateName
		 */
		private boolean isEventExitState(String exitStateName) {
			LocalHotlinksList eventList = getVxmlInsertConfig().getEventsList();
			for(LocalHotlinkConfig config : eventList.getLocalEventsList()) {
				// Matches by suffix, so "my_help" is hidden whenever a VXML Event named "help"
				// exists; events of any other type never hide a state. The whole event list is
				// scanned again for each state.
				if(exitStateName.endsWith(config.getName()) && config.getEventType().equals("VXML Event")) {
					return true;
				}
			}
			return false;
		}
	}
	
	class ExitStateListLabelProvider extends LabelProvider {
		/**
		 * Shows the real name, so list items match the strings that doPropertyChange passes to
		 * indexOf; anything else falls back to LabelProvider's toString-based text.
		 */
		public String getText(Object element) {
			if (element instanceof ExitStateModel) {
				return ((ExitStateModel) element).getRealName();
			}
			return super.getText(element);
		}
	}
	
	/**
	 * Maps the selected row back to its model through the viewer, so the text and buttons follow
	 * the user's click; an index of -1 clears them. A default selection, such as a double-click,
	 * is handled the same way.
	 */
	class ExitStateListListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			int index = exitStateList.getList().getSelectionIndex();
			if (index == -1) {				
				selectExitState(null);
			} else {
				ExitStateModel esModel = (ExitStateModel) exitStateList.getElementAt(index);
				selectExitState(esModel);
			}
		}
	}
	
	class SourceTextListener implements ModifyListener {        
        /**
         * Records the caret before storing the text. If the config setter leads to a
         * "_vxml_Insert_Src" event, doPropertyChange then restores the cursor from caretPosition.
         * The write goes straight to the config, not through executeCommand.
         */
        public void modifyText(ModifyEvent e) {
        	Text text = (Text) e.getSource();
        	caretPosition = text.getCaretPosition();
        	String modifyString = text.getText();
        	getVxmlInsertConfig().setVxmlInsertSrc(modifyString);
        }
	}
	
	/**
	 * Writes the check box state straight to the config on every toggle, without a command. The
	 * four listeners below follow the same pattern, each for its own flag.
	 */
	class IncludeAllDataButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			boolean selected = ((Button) e.getSource()).getSelection();
			getVxmlInsertConfig().setIncludeAllData(selected);
		}
	}
	
	class IncludeTelephonyInfoButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			boolean selected = ((Button) e.getSource()).getSelection();
			getVxmlInsertConfig().setIncludeTelephonyInfo(selected);
		}
	}
	
	class IncludeCallDataButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			boolean selected = ((Button) e.getSource()).getSelection();
			getVxmlInsertConfig().setIncludeCallData(selected);
		}
	}
	
	class IncludeElementHistoryButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			boolean selected = ((Button) e.getSource()).getSelection();
			getVxmlInsertConfig().setIncludeElementHistory(selected);
		}
	}
	
	class IncludeCurrentUserInfoButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			boolean selected = ((Button) e.getSource()).getSelection();
			getVxmlInsertConfig().setIncludeCurrentUserInfo(selected);
		}
	}
	
	class AddButtonListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		/**
		 * Rejects a name that fails matchBasic (the dialog text states the rule), then rejects a
		 * name that already exists in the element. It then builds a command whose execute inserts
		 * the state and fires "_add_Exit_State", so doPropertyChange selects the new entry. Undo
		 * removes that same model object and fires "_remove_Exit_State". Each failure path puts
		 * focus back in the text field.
		 */
		public void widgetSelected(SelectionEvent e) {
			String exitStateName = exitStateText.getText();			
			if (!RegularExpressions.matchBasic(exitStateName)) {
				MessageDialog.openError(
													getParent().getShell(),
													"Add Exit State",
													"Exit state names may not be left blank and may contain only letters, numbers, spaces, and underscores."
												);
				exitStateText.setFocus();
				return;				
			}
			ExitStatesRoot exitStatesRoot = getElement().getExitStatesRoot();
			// The duplicate check covers the whole ExitStatesRoot, including states that are
			// hidden from the list as VXML events.
			if (exitStatesRoot.containsExitStateModel(exitStateName)) {
				MessageDialog.openError(
													getParent().getShell(),
													"Add Exit State",
													"An exit state with that name is already defined in this element."
												);
				exitStateText.setFocus();
				return;				
			}
			// Example: with three entries shown, selecting index 1 passes 1 on, while selecting
			// index 2 (the last entry) or nothing gives -1 and a plain append. The index is a list
			// position, so it can differ from the model position when states are hidden.
			int selectionIndex = exitStateList.getList().getSelectionIndex();
			int size = exitStateList.getList().getItemCount();
			// With no selection, or the last displayed entry selected, the new state is appended;
			// otherwise the selection index is passed to addExitStateModel(index, ...).
			if (selectionIndex == -1 || selectionIndex+1 == size) {
				selectionIndex = -1;
			}
			// The anonymous command captures these final values, so execute and undo use the
			// index, element and model fixed at click time.
			final int index = selectionIndex;
			final Element element;
			final ExitStateModel esModel;
			element = getElement();
			esModel = new ExitStateModel(new ExitState(exitStateName, exitStateName, null));
			Command command = new Command() {
									public String getLabel() {
										return "Add Exit State";	
									}
									public void execute() {
										if (index == -1) {
											element.getExitStatesRoot().addExitStateModel(esModel);
										} else {
											element.getExitStatesRoot().addExitStateModel(index, esModel);
										}									
										element.firePropertyChange("_add_Exit_State", null, esModel);
									}
									public void undo() {										
										element.getExitStatesRoot().removeExitStateModel(esModel);	
										element.firePropertyChange("_remove_Exit_State", esModel, null);
									}
			};
			executeCommand(command);
		}
	}
	
	class UpdateButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		/**
		 * Relies on the Update button being enabled only while a row is selected, because the
		 * model is fetched by the current selection index. It validates the name like Add, then
		 * swaps in a new ExitState on the existing model object instead of replacing the model.
		 */
		public void widgetSelected(SelectionEvent e) {
			String exitStateName = exitStateText.getText();
			if (!RegularExpressions.matchBasic(exitStateName)) {
				MessageDialog.openError(
													getParent().getShell(),
													"Update Exit State",
													"Exit state names may not be left blank and may contain only letters, numbers, spaces, and underscores."
												);
				exitStateText.setFocus();
				return;				
			}
			final Element element;
			final ExitStateModel esModel;
			element = getElement();
			esModel = (ExitStateModel) exitStateList.getElementAt(exitStateList.getList().getSelectionIndex());
			ExitStatesRoot exitStatesRoot = element.getExitStatesRoot();
			// The check also includes the selected state's own name. Resubmitting the unchanged
			// name is therefore reported as a duplicate, and the text is reset to the current
			// name.
			if (exitStatesRoot.containsExitStateModel(exitStateName)) {
				MessageDialog.openError(
													getParent().getShell(),
													"Update Exit State",
													"An exit state with that name is already defined in this element."
												);
				exitStateText.setText(esModel.getRealName());
				exitStateText.setFocus();
				return;				
			}
			// The old ExitState is kept so undo can restore that exact object. Both directions
			// fire "_update_Exit_State" with the same model, so doPropertyChange reselects it by
			// its current name.
			final ExitState oldExitState = esModel.getExitState();
			final ExitState newExitState = new ExitState(exitStateName, exitStateName, null);
			Command command = new Command() {
									public String getLabel() {
										return "Update Exit State";	
									}
									public void execute() {
										esModel.setExitState(newExitState);
										element.firePropertyChange("_update_Exit_State", null, esModel);
									}
									public void undo() {
										esModel.setExitState(oldExitState);
										element.firePropertyChange("_update_Exit_State", null, esModel);
									}
			};
			executeCommand(command);			 
		}
	}
	
	class DeleteButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
			// Like Update, this depends on the button being enabled only while a row is selected.
			// The list index captured here is reused by undo to reinsert at the same position
			// through addExitStateModel(index, ...).
			int index = exitStateList.getList().getSelectionIndex();
			final Element element;
			final ExitStateModel esModel;
			element = getElement();
			esModel = (ExitStateModel) exitStateList.getElementAt(index);	
			// Overrides doExecute and doUndo of DisconnectExitStateCommand rather than execute and
			// undo. The model and the index are captured by the anonymous class, so index must not
			// be reassigned after this point. After "_remove_Exit_State", doPropertyChange
			// receives a null new value, which clears the text and disables Update and Delete.
			Command command = new DisconnectExitStateCommand(esModel) {
										public String getLabel() {
											return "Delete Exit State";	
										}
										protected void doExecute() {
											element.getExitStatesRoot().removeExitStateModel(esModel);
											element.firePropertyChange("_remove_Exit_State", esModel, null);
										}
										protected void doUndo() {
											element.getExitStatesRoot().addExitStateModel(index, esModel);
											element.firePropertyChange("_add_Exit_State", null, esModel);
										}
			};
			executeCommand(command);
		}
	}
}
