/*
 * Builds and drives the configuration page for a decision element: a name, a type chosen from
 * DecisionConfig.DECISION_TYPES, a source field with a substitution button, and a stacked area
 * that shows either a button that opens the decision editor or an exit-state list editor. The
 * selected type decides which stacked panel is on top and whether the source field and the Edit
 * XML button are active. Widget edits write straight into the element's DecisionConfig. Exit-state
 * changes go through undoable GEF commands passed to executeCommand. Those commands fire
 * property-change events on the element, and doPropertyChange answers them by refreshing the list
 * and its selection. Exit states that match a Java Exception event in the config are hidden from
 * the list and from the XML dialog.
 */
package com.pridavo.studio.builder.elementconfig.decision;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.ExitStatesRoot;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinksList;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorMediator;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;
import com.pridavo.studio.core.CorePlugin;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DecisionPage extends BaseConfigPage {

    /**
     * sourceText holds the decision source and is editable only for the types at index 2 or 3.
     * exitStateText holds the name used by Add and Update, and mirrors the selected list row.
     */
    private Text sourceText, exitStateText;

    private Combo typeCombo;

    private Button editXMLButton;

    private Button decisionEditorButton;

    private Button addButton, updateButton, deleteButton;

    private Button sourceTextSubButton;

    private ListViewer exitStateList;

    /**
     * Listener instances are kept in fields so removeListeners can detach the exact objects that
     * addListeners attached. Each addListeners call replaces them with new instances.
     */
    private TypeComboListener typeComboListener;

    private SourceTextListener sourceTextListener;

    private EditXMLButtonListener editXMLButtonListener;

    private AddButtonListener addButtonListener;

    private UpdateButtonListener updateButtonListener;

    private DeleteButtonListener deleteButtonListener;

    private ExitStateListListener exitStateListListener;

    private DecisionEditorButtonListener decisionEditorButtonListener;

    /**
     * decisionComposite holds the name, type and source rows. stackedComposite stacks
     * decisionEditorComposite and exitStatesComposite, and setTopControl chooses which of the two
     * is shown.
     */
    private Composite decisionComposite, stackedComposite, exitStatesComposite,
            decisionEditorComposite;

    /**
     * Caret offset in sourceText as recorded by the last SourceTextListener event. It is restored
     * when the source is reloaded from the model, so the caret stays where the user was typing.
     */
    private int caretPosition = 0;

    public DecisionPage(Composite parent, Decision decision) {
        super(parent, decision);
    }

    /**
     * Nesting matters here: the ScrolledComposite is the grandparent of stackedComposite, and
     * setTopControl casts to it when setting the minimum scroll height. updateValues picks the
     * initial top panel from the stored type before the content is handed to the scroller.
     */
    protected Control init(Composite parent) {
        ScrolledComposite composite = new ScrolledComposite(parent,
                SWT.H_SCROLL | SWT.V_SCROLL);
        // With both expansions on, the content is stretched to fill the viewport, and scrolling
        // depends on the minimum size, which setTopControl sets for height.
        composite.setExpandHorizontal(true);
        composite.setExpandVertical(true);

        Composite comp = new Composite(composite, SWT.NULL);
        comp.setLayout(new GridLayout());

        decisionComposite = new Composite(comp, SWT.NULL);
        GridLayout decisionCompLayout = new GridLayout(2, false);
        decisionCompLayout.marginWidth = 0;
        decisionCompLayout.marginHeight = 0;
        decisionComposite.setLayout(decisionCompLayout);
        decisionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Each label and control pair fills one row of the two-column grid, with the label on the
        // left and the control on the right.
        initNameLabel(decisionComposite);

        Label typeLabel = new Label(decisionComposite, SWT.CENTER);
        typeLabel.setText("Type:");
        initTypeCombo(decisionComposite);

        Label sourceLabel = new Label(decisionComposite, SWT.CENTER);
        sourceLabel.setText("Source:");
        initSubstitutionComposite(decisionComposite);

        // StackLayout shows only its topControl, so both panels are built now and swapped later by
        // displaySelectedType.
        stackedComposite = new Composite(comp, SWT.NULL);
        stackedComposite.setLayout(new StackLayout());
        stackedComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        initDecisionEditorsComposite(stackedComposite);
        initExitStatesComposite(stackedComposite);

        updateValues();

        composite.setContent(comp);
        return composite;
    }

    private void initNameLabel(Composite decisionComp) {
        Label nameLabel = new Label(decisionComp, SWT.CENTER);
        nameLabel.setText("Name:");
        createNameLabel(decisionComp);
    }

    private void initTypeCombo(Composite decisionComp) {
        // Read-only, so the text can only be one of the DECISION_TYPES items. The position of each
        // item in that array is the index displaySelectedType switches on.
        typeCombo = new Combo(decisionComp, SWT.READ_ONLY | SWT.BORDER);
        typeCombo.setItems(DecisionConfig.DECISION_TYPES);
    }

    private void initSubstitutionComposite(Composite decisionComp) {
        Composite sourceTextComp = new Composite(decisionComp, SWT.NULL);
        GridLayout sourceTextCompLayout = new GridLayout(2, false);
        sourceTextCompLayout.marginWidth = 0;
        sourceTextCompLayout.marginHeight = 0;
        sourceTextComp.setLayout(sourceTextCompLayout);
        sourceTextComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        sourceText = new Text(sourceTextComp, SWT.SINGLE | SWT.BORDER);
        sourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The substitution button is tied to sourceText, and enableSubstitution enables and
        // disables the two together.
        sourceTextSubButton = SubstitutionButtons
                .createSubstitutionButton(sourceTextComp, getCallflow(),
                        sourceText);
    }

    private void initDecisionEditorsComposite(Composite stackedComp) {
        decisionEditorComposite = new Composite(stackedComp, SWT.NULL);
        GridLayout decisionEditorCompLayout = new GridLayout();
        decisionEditorCompLayout.marginWidth = 0;
        decisionEditorCompLayout.marginHeight = 0;
        decisionEditorComposite.setLayout(decisionEditorCompLayout);
        decisionEditorComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite buttonComposite = new Composite(decisionEditorComposite,
                SWT.NULL);
        buttonComposite.setLayout(new GridLayout());
        buttonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

        decisionEditorButton = new Button(buttonComposite, SWT.PUSH);
        decisionEditorButton.setText("Use Decision Editor");
        decisionEditorButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // A disabled, hidden label with horizontal fill still takes a full-width row in the grid
        // below the button, because invisible controls keep their space in GridLayout.
        Label invisibleLabel = new Label(decisionEditorComposite, SWT.NONE);
        invisibleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    	invisibleLabel.setEnabled(false);
    	invisibleLabel.setVisible(false);
    }

    private void initExitStatesComposite(Composite stackedComp) {
        exitStatesComposite = new Composite(stackedComp, SWT.NULL);
        GridLayout exitStatesCompLayout = new GridLayout();
        exitStatesCompLayout.marginWidth = 0;
        exitStatesCompLayout.marginHeight = 0;
        exitStatesComposite.setLayout(exitStatesCompLayout);
        exitStatesComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite buttonComposite = new Composite(exitStatesComposite, SWT.NULL);
        buttonComposite.setLayout(new GridLayout());
        buttonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

        editXMLButton = new Button(buttonComposite, SWT.PUSH);
        editXMLButton.setText("Edit XML");
        editXMLButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label exitStateListLabel = new Label(exitStatesComposite, SWT.NONE);
        exitStateListLabel.setText("Exit States:");
        // The viewer's input is the element's live ExitStatesRoot, so refresh() rereads the model
        // list through the content provider.
        exitStateList = initExitStateList(exitStatesComposite, getElement()
                .getExitStatesRoot());
        GridData exitStateListLayoutData = new GridData(GridData.FILL_BOTH);
        // Sizes the list to show eight rows before it scrolls.
        exitStateListLayoutData.heightHint = exitStateList.getList()
                .getItemHeight() * 8;
        exitStateList.getControl().setLayoutData(exitStateListLayoutData);

        Composite exitStateComp = new Composite(exitStatesComposite, SWT.NULL);
        GridLayout exitStateCompLayout = new GridLayout(2, false);
        exitStateCompLayout.marginWidth = 0;
        exitStateCompLayout.marginHeight = 0;
        exitStateComp.setLayout(exitStateCompLayout);
        exitStateComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label exitStateLabel = new Label(exitStateComp, SWT.NONE);
        exitStateLabel.setText("Exit State:");

        exitStateText = new Text(exitStateComp, SWT.SINGLE | SWT.BORDER);
        exitStateText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite buttonComp = new Composite(exitStatesComposite, SWT.NULL);
        // Three equal-width columns keep Add, Update and Delete the same size.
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

        // Update and Delete act on the selected row, so they start disabled and are enabled only
        // by selectExitState with a non-null model.
        enableButtons(false);
    }

    /**
     * Creates fresh listener objects on each call and records them in the fields. doPropertyChange
     * pairs this with removeListeners so that text set by code is not echoed back into the config.
     */
    protected void addListeners() {
        typeComboListener = new TypeComboListener();
        typeCombo.addModifyListener(typeComboListener);
        sourceTextListener = new SourceTextListener();
        sourceText.addModifyListener(sourceTextListener);
        editXMLButtonListener = new EditXMLButtonListener();
        editXMLButton.addSelectionListener(editXMLButtonListener);
        decisionEditorButtonListener = new DecisionEditorButtonListener();
        decisionEditorButton.addSelectionListener(decisionEditorButtonListener);
        addButtonListener = new AddButtonListener();
        addButton.addSelectionListener(addButtonListener);
        updateButtonListener = new UpdateButtonListener();
        updateButton.addSelectionListener(updateButtonListener);
        deleteButtonListener = new DeleteButtonListener();
        deleteButton.addSelectionListener(deleteButtonListener);
        exitStateListListener = new ExitStateListListener();
        exitStateList.getList().addSelectionListener(exitStateListListener);
    }

    protected void removeListeners() {
        typeCombo.removeModifyListener(typeComboListener);
        sourceText.removeModifyListener(sourceTextListener);
        editXMLButton.removeSelectionListener(editXMLButtonListener);
        addButton.removeSelectionListener(addButtonListener);
        updateButton.removeSelectionListener(updateButtonListener);
        deleteButton.removeSelectionListener(deleteButtonListener);
        exitStateList.getList().removeSelectionListener(exitStateListListener);
        decisionEditorButton.removeSelectionListener(decisionEditorButtonListener);
    }

    /**
     * Reacts to the events the exit-state commands fire, and to source changes. For add and update
     * events the new value is the affected model, so the list reselects it. A remove event carries
     * null, so the selection and the name field are cleared.
     */
    protected void doPropertyChange(PropertyChangeEvent event) {
        super.doPropertyChange(event);
        String property = event.getPropertyName();
        if ("_add_Exit_State".equals(property)
                || "_update_Exit_State".equals(property)
                || "_remove_Exit_State".equals(property)) {
            ExitStateModel esModel = (ExitStateModel) event.getNewValue();
            exitStateList.refresh();

            // If the model's name is not among the displayed rows, for instance because it is
            // filtered out as an event exit state, it is treated as no selection and Update and
            // Delete stay disabled. indexOf matches by row label, which is the real name.
            int indexToSelect = -1;
            if (esModel != null) {
                indexToSelect = exitStateList.getList().indexOf(
                        esModel.getRealName());
                if (indexToSelect == -1) {
                    esModel = null;
                }
            }
            if (indexToSelect != -1) {
                exitStateList.getList().select(indexToSelect);
            }
            selectExitState(esModel);
        }
        if ("_decision_Src".equals(property)) {
            String decisionSrc = getDecisionConfig().getDecisionSrc();
            if (decisionSrc != null) {
                // Listeners are detached while the text is set, so the modify event does not write
                // the same value back into the config. Then the caret recorded by
                // SourceTextListener is restored.
                removeListeners();
                sourceText.setText(decisionSrc);
                sourceText.setSelection(caretPosition);
                addListeners();
            }
        }
    }

    /**
     * Finds the index of the stored type among the combo items. A type not in the list leaves
     * selected at 0, which shows the decision editor panel. The loop has no break, so if an item
     * appeared twice the last index would win.
     */
    protected void updateValues() {
        String type = getDecisionConfig().getDecisionType();
        String[] typeComboItems = typeCombo.getItems();
        int selected = 0;
        for (int index = 0; index < typeComboItems.length; index++) {
            if (typeComboItems[index].equals(type)) {
                selected = index;
            }
        }

        typeCombo.setText(type);
        displaySelectedType(selected);
    }

    /**
     * Maps the combo index to a panel. 0 shows the decision editor button. 1 shows the exit-state
     * editor with Edit XML. 2 and 3 show the exit-state editor with the source field enabled and
     * Edit XML hidden. Any other index, such as -1 from a combo with no selection, changes
     * nothing.
     */
    private void displaySelectedType(int selected) {
        switch (selected) {
        case 0:
            setTopControl(decisionEditorComposite);
            enableSubstitution(false);
            break;
        case 1:
            setTopControl(exitStatesComposite);
            enableEditXMLButton(true);
            enableSubstitution(false);
            break;
        case 2:
        case 3:
            setTopControl(exitStatesComposite);
            enableEditXMLButton(false);
            enableSubstitution(true);
            break;
        }
    }

    private void setTopControl(Composite composite) {
        StackLayout layout = (StackLayout) stackedComposite.getLayout();
        layout.topControl = composite;
        stackedComposite.layout();
		// After switching panels, the scroller's minimum height becomes the new panel's preferred
		// height plus the header rows. For example, a 300-pixel panel and a 90-pixel header give
		// 390, so a smaller viewport scrolls instead of clipping. The double getParent reaches the
		// ScrolledComposite built in init.
		Point compSize = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point decisionCompSize = decisionComposite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT);
		((ScrolledComposite) stackedComposite.getParent().getParent())
				.setMinHeight(compSize.y + decisionCompSize.y);
    }

    /**
     * Every config read and write on this page goes through this cast of the element's config to
     * DecisionConfig.
     */
    private DecisionConfig getDecisionConfig() {
        return (DecisionConfig) getElement().getElementConfig();
    }

    /**
     * Stores the chosen type text in the config, then switches panels by the combo's selection
     * index, which follows the DECISION_TYPES order.
     */
    class TypeComboListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            String modifyString = ((Combo) e.getSource()).getText();
            getDecisionConfig().setDecisionType(modifyString);
            displaySelectedType(((Combo) e.getSource()).getSelectionIndex());
        }
    }

    class SourceTextListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            Text text = (Text) e.getSource();
            // The caret is captured before the config update, so doPropertyChange can restore it
            // if the update triggers a _decision_Src event that resets the text.
            caretPosition = text.getCaretPosition();
            String modifyString = text.getText();
            getDecisionConfig().setDecisionSrc(modifyString);
        }
    }

    class EditXMLButtonListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            openXMLDialog();
        }
    }

    /**
     * SINGLE selection, because the Add, Update and Delete handlers each read one selection index.
     */
    private ListViewer initExitStateList(Composite parent, ExitStatesRoot esRoot) {
        ListViewer viewer = new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL
                | SWT.BORDER);
        viewer.setContentProvider(new ExitStateListContentProvider());
        viewer.setLabelProvider(new ExitStateListLabelProvider());
        viewer.setInput(esRoot);
        return viewer;
    }

    /**
     * When enabled, shows the stored source, using an empty string for null because SWT's
     * Text.setText rejects null. When disabled, the field is blanked. The field and its
     * substitution button are always toggled together.
     */
    private void enableSubstitution(boolean enabled) {
        sourceText.setEnabled(enabled);
        sourceTextSubButton.setEnabled(enabled);
        if (enabled) {
            String src = getDecisionConfig().getDecisionSrc();
            if (src == null) {
                src = "";
            }
            sourceText.setText(src);
        } else {
            sourceText.setText("");
        }
    }

    public void enableEditXMLButton(boolean enabled) {
        // Hides the button as well as disabling it, so it is absent for types 2 and 3.
        editXMLButton.setEnabled(enabled);
        editXMLButton.setVisible(enabled);
    }

    private void enableButtons(boolean tf) {
        updateButton.setEnabled(tf);
        deleteButton.setEnabled(tf);
    }

    /**
     * Keeps the name field and the Update and Delete buttons in step with a selection. Null means
     * nothing is selected.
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

    class AddButtonListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            String exitStateName = exitStateText.getText();
            // An invalid name stops here, with focus returned to the field, so no command is
            // created.
            if (!RegularExpressions.matchBasic(exitStateName)) {
                MessageDialog
                        .openError(getParent().getShell(),
                                "Add Exit State",
                                "Exit state names may not be left blank and may contain only letters, numbers, spaces, and underscores.");
                exitStateText.setFocus();
                return;
            }
            ExitStatesRoot exitStatesRoot = getElement().getExitStatesRoot();
            // The duplicate check runs against the full ExitStatesRoot, including event exit
            // states hidden from the list.
            if (exitStatesRoot.containsExitStateModel(exitStateName)) {
                MessageDialog
                        .openError(getParent().getShell(), "Add Exit State",
                                "An exit state with that name is already defined in this element.");
                exitStateText.setFocus();
                return;
            }

            // Both no selection and selection of the last row mean append. With 3 states and row 2
            // selected, 2 + 1 == 3, so the new state is appended. The index comes from the
            // displayed list, which omits event exit states, and size counts the same displayed
            // list.
            int selectionIndex = exitStateList.getList().getSelectionIndex();
            int size = exitStateList.getList().getItemCount();
            if (selectionIndex == -1 || selectionIndex + 1 == size) {
                selectionIndex = -1;
            }

            final int index = selectionIndex;

            final Element element = getElement();
            // The typed name is passed as both of the first two ExitState arguments.
            final ExitStateModel esModel = new ExitStateModel(new ExitState(
                    exitStateName, exitStateName, null));

            // Going through a command makes the add undoable. The list itself changes only when
            // the command fires _add_Exit_State and doPropertyChange refreshes it.
            executeCommand(createAddExitStateCommand(index, element, esModel));
        }
    }

    class UpdateButtonListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            String exitStateName = exitStateText.getText();
            if (!RegularExpressions.matchBasic(exitStateName)) {
                MessageDialog
                        .openError(getParent().getShell(),
                                "Update Exit State",
                                "Exit state names may not be left blank and may contain only letters, numbers, spaces, and underscores.");
                exitStateText.setFocus();
                return;
            }

            Element element = getElement();
            // Reads the model at the selected row. selectExitState enables Update only while a row
            // is selected.
            ExitStateModel esModel = (ExitStateModel) exitStateList
                    .getElementAt(exitStateList.getList().getSelectionIndex());
            ExitStatesRoot exitStatesRoot = element.getExitStatesRoot();
            // The check includes the selected state itself, so submitting its current name
            // unchanged is reported as a duplicate and the field is reset to that name.
            if (exitStatesRoot.containsExitStateModel(exitStateName)) {
                MessageDialog.openError(getParent().getShell(),
                        "Update Exit State",
                        "An exit state with that name is already defined in this element.");
                exitStateText.setText(esModel.getRealName());
                exitStateText.setFocus();
                return;
            }

            // The old ExitState is kept so undo can restore it. The model object stays the same
            // and only its ExitState is swapped.
            ExitState oldExitState = esModel.getExitState();
            ExitState newExitState = new ExitState(exitStateName,
                    exitStateName, null);

            executeCommand(createUpdateExitStateCommand(element, esModel,
                    oldExitState, newExitState));
        }
    }

    class DeleteButtonListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // The displayed index is also passed to the command, so undo reinserts the model at
            // that position.
            int index = exitStateList.getList().getSelectionIndex();
            Element element = getElement();
            ExitStateModel esModel = (ExitStateModel) exitStateList
                    .getElementAt(index);

            executeCommand(createDeleteExitStateCommand(index, element, esModel));
        }
    }

    class ExitStateListLabelProvider extends LabelProvider {
        /**
         * Rows show each model's real name, the same string doPropertyChange searches for.
         */
        public String getText(Object element) {
            if (element instanceof ExitStateModel) {
                return ((ExitStateModel) element).getRealName();
            } else {
                return super.getText(element);
            }
        }
    }

    class ExitStateListContentProvider implements IStructuredContentProvider {
        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        public Object[] getElements(Object inputElement) {
            // Any input other than an ExitStatesRoot yields an empty array.
            if (inputElement instanceof ExitStatesRoot) {
                Object[] exitStates = ((ExitStatesRoot) inputElement)
                        .getExitStateModelList().toArray();
                exitStates = removeEventExitStates(exitStates);
                return exitStates;
            } else {
                return Collections.EMPTY_LIST.toArray();
            }
        }

        /**
         * Collects the event exit states first, then removes them from a copy. removeAll compares
         * with equals and removes every match.
         */
        private Object[] removeEventExitStates(Object[] exitStates) {
            List<Object> eventExits = new ArrayList<Object>();
            for (Object exitState : exitStates) {
                ExitStateModel exitStateModel = (ExitStateModel) exitState;
                if (isEventExitState(exitStateModel.getRealName())) {
                    eventExits.add(exitState);
                }
            }
            List<Object> exitStateList = new ArrayList<Object>(Arrays
                    .asList(exitStates));
            exitStateList.removeAll(eventExits);
            return exitStateList.toArray();
        }
    }

    /**
     * A name counts as an event exit state when it ends with the name of a local event whose type
     * is exactly Java Exception. For example, with such an event named Err, both Err and MyErr
     * match. The comparison is case-sensitive.
     */
    private boolean isEventExitState(String exitStateName) {
        LocalHotlinksList eventList = getDecisionConfig().getEventsList();
        for (LocalHotlinkConfig config : eventList.getLocalEventsList()) {
            if (exitStateName.endsWith(config.getName())
                    && config.getEventType().equals("Java Exception")) {
                return true;
            }
        }
        return false;
    }

    class ExitStateListListener implements SelectionListener {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // A selection event with no row selected clears the name field and disables Update and
            // Delete.
            int index = exitStateList.getList().getSelectionIndex();
            if (index == -1) {
                selectExitState(null);
            } else {
                ExitStateModel esModel = (ExitStateModel) exitStateList
                        .getElementAt(index);
                selectExitState(esModel);
            }
        }
    }

    class DecisionEditorButtonListener extends SelectionAdapter {

		/**
		 * The callflow is captured when this listener is constructed. addListeners builds a new
		 * listener each time, which takes the current callflow again.
		 */
		final Callflow callflow = getCallflow();

		public void widgetSelected(SelectionEvent e) {
			// The mediator opens on the currently active shell, with this element, the callflow
			// and the callflow's elements.
			DecisionEditorMediator decisionEditorMediator = new DecisionEditorMediator(
					Display.getCurrent().getActiveShell(),
					(Decision)getElement());
			decisionEditorMediator.setElements(callflow.getElements());
			decisionEditorMediator.setCallflow(callflow);

			try {
				// After run returns, a null exit-state list leaves the element unchanged.
				// Otherwise the list is de-duplicated and the element's exit states are synced to
				// it in one command.
				decisionEditorMediator.run();
				List exitStates = decisionEditorMediator.getExitStates();
				if (exitStates != null) {
					updateExitStates(trimExitStates(exitStates));
				}

			} catch (Exception error) {
				// Any exception from running the mediator or from the sync is reported in a dialog
				// as an XML parsing error, with the exception's message.
				CorePlugin
						.getDefault()
						.displaySimpleErrorDialog(
								"Error Parsing Existing XML",
								"There was an error parsing the XML representing the rule. The error was: "
										+ error.getMessage());
			}
		}
    }

    /**
     * The dialog receives the stored XML, the element name and the non-event exit-state names in
     * model order. A result is saved only when it is non-null and differs from the stored XML
     * before trimming. For example, a stored "<a/>" and a returned "<a/> " differ, so the trimmed
     * value is written back.
     */
    private void openXMLDialog() {
        String decisionXML = getDecisionConfig().getDecisionXML();
        String decisionName = getDecisionConfig().getElementName();
        List<ExitStateModel> esList = getElement().getExitStatesRoot()
                .getExitStateModelList();
        int exitStateListSize = esList.size();
        List<String> exitStateNamesList = new ArrayList<String>(
                exitStateListSize);
        for (int i = 0; i < exitStateListSize; i++) {
            ExitStateModel esModel = esList.get(i);
            if (!isEventExitState(esModel.getRealName())) {
                exitStateNamesList.add(esModel.getRealName());
            }
        }

        XMLDecisionDialog dialog = new XMLDecisionDialog(getParent().getShell(),
                decisionXML, decisionName, exitStateNamesList);
        dialog.open();
        String newValue = dialog.getValue();
        if (newValue != null && !newValue.equals(decisionXML)) {
            getDecisionConfig().setDecisionXML(newValue.trim());
        }
    }

    /**
     * Removes repeated names, keeping the first occurrence and the original order, so [A, B, A]
     * becomes [A, B]. Whitespace is not trimmed. The cast expects a list of String.
     */
    private List trimExitStates(List esList) {
        List trimmedList = new ArrayList();
        int size = esList.size();
        for (int i = 0; i < size; i++) {
            String exitStateName = (String) esList.get(i);
            if (!trimmedList.contains(exitStateName)) {
                trimmedList.add(exitStateName);
            }
        }

        return trimmedList;
    }

    /**
     * Builds one compound command so the sync is undone as a single step. Deletions come first,
     * for every model whose name is not in esList, checked against the full model list including
     * event exit states. Then each name the element lacks is appended.
     */
    private void updateExitStates(List esList) {
        CompoundCommand command = new CompoundCommand();
        command.setLabel("Update Exit States");

        Element element = getElement();
        ExitStatesRoot esRoot = element.getExitStatesRoot();
        List esModelList = esRoot.getExitStateModelList();

        int esModelListSize = esModelList.size();
        // Walks backwards. Each delete uses index -1, so its undo appends the model at the end
        // instead of restoring its old position.
        for (int i = esModelListSize - 1; i >= 0; i--) {
            ExitStateModel esModel = (ExitStateModel) esModelList.get(i);
            if (!esList.contains(esModel.getRealName())) {
                int index = -1;
                command.add(createDeleteExitStateCommand(index, element,
                        esModel));
            }
        }

        int exitStateListSize = esList.size();
        for (int i = 0; i < exitStateListSize; i++) {
            String exitStateName = (String) esList.get(i);
            // containsExitStateModel sees the model before any queued command runs. This still
            // works because names queued for deletion are never in esList.
            if (!esRoot.containsExitStateModel(exitStateName)) {
                int index = -1;
                ExitStateModel esModel = new ExitStateModel(new ExitState(
                        exitStateName, exitStateName, null));
                command.add(createAddExitStateCommand(index, element, esModel));
            }
        }

        // GEF's unwrap returns the lone command when only one was added, so the undo label is that
        // command's own. When no command was added, it yields GEF's unexecutable command.
        executeCommand(command.unwrap());
    }

    /**
     * With index -1 the model is appended, otherwise it is inserted at that index. execute fires
     * _add_Exit_State with the model as the new value, so the page selects it. undo removes that
     * model and fires _remove_Exit_State with a null new value, which clears the selection.
     */
    private Command createAddExitStateCommand(final int indexToAddAt,
            final Element elementToAddTo, final ExitStateModel esModelToAdd) {
        Command command = new Command() {
            public String getLabel() {
                return "Add Exit State";
            }

            public void execute() {
                if (indexToAddAt == -1) {
                    elementToAddTo.getExitStatesRoot().addExitStateModel(
                            esModelToAdd);
                } else {
                    elementToAddTo.getExitStatesRoot().addExitStateModel(
                            indexToAddAt, esModelToAdd);
                }
                elementToAddTo.firePropertyChange("_add_Exit_State",
                        null, esModelToAdd);
            }

            public void undo() {
                elementToAddTo.getExitStatesRoot().removeExitStateModel(
                        esModelToAdd);
                elementToAddTo.firePropertyChange("_remove_Exit_State",
                        esModelToAdd, null);
            }
        };

        return command;
    }

    /**
     * Both execute and undo fire _update_Exit_State with the same model as the new value. The row
     * stays selected, and the name field shows whichever ExitState is now in place.
     */
    private Command createUpdateExitStateCommand(final Element elementToUpdate,
            final ExitStateModel esModelToUpdate,
            final ExitState oldExitState, final ExitState newExitState) {
        Command command = new Command() {
            public String getLabel() {
                return "Update Exit State";
            }

            public void execute() {
                esModelToUpdate.setExitState(newExitState);
                elementToUpdate.firePropertyChange("_update_Exit_State",
                        null, esModelToUpdate);
            }

            public void undo() {
                esModelToUpdate.setExitState(oldExitState);
                elementToUpdate.firePropertyChange("_update_Exit_State",
                        null, esModelToUpdate);
            }
        };

        return command;
    }

    /**
     * Extends DisconnectExitStateCommand, which receives the model, and supplies doExecute and
     * doUndo. Undo reinserts the model at the displayed index it was deleted from, or appends it
     * when the index is -1.
     */
    private Command createDeleteExitStateCommand(
            final int indexToDeleteFrom, final Element elementToDeleteFrom,
            final ExitStateModel esModelToDelete) {
        Command command = new DisconnectExitStateCommand(esModelToDelete) {
            public String getLabel() {
                return "Delete Exit State";
            }

            protected void doExecute() {
                elementToDeleteFrom.getExitStatesRoot().removeExitStateModel(
                        esModelToDelete);
                elementToDeleteFrom.firePropertyChange(
                        "_remove_Exit_State", esModelToDelete, null);
            }

            protected void doUndo() {
                if (indexToDeleteFrom == -1) {
                    elementToDeleteFrom.getExitStatesRoot()
                            .addExitStateModel(esModelToDelete);
                } else {
                    elementToDeleteFrom.getExitStatesRoot().addExitStateModel(
                            indexToDeleteFrom, esModelToDelete);
                }
                elementToDeleteFrom.firePropertyChange(
                        "_add_Exit_State", null, esModelToDelete);
            }
        };

        return command;
    }
}
