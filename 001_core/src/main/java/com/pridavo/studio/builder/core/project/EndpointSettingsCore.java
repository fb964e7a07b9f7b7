/*
 * Builds and drives the endpoint part of the project settings page. It shows two ordered lists of
 * application start and end handler classes, each with add, edit, remove and reorder buttons, and
 * two call hooks that pair a kind ("-", "Class" or "URI") with a source field. loadValues or
 * loadDefaults fill the widgets, the button listeners edit the viewers' input lists in place
 * through two small modal dialogs, and applySettings writes the widget state back into the
 * EndpointSettings of a ProjectSettings. createControl must run before any other method, since
 * they all read the widget fields it sets. Each change to a call combo or source field reruns
 * validation and reports the first error message, or null, to the settings page.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.AppEndData;
import com.pridavo.studio.builder.core.model.project.AppEndpointData;
import com.pridavo.studio.builder.core.model.project.AppStartData;
import com.pridavo.studio.builder.core.model.project.EndpointSettings;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Holds references to every widget it creates so the load, apply, validation and listener code can
 * read and change them after createControl returns.
 */
public class EndpointSettingsCore extends ProjectSettingsCore
{
    /**
     * Width hint, in pixels, given to each button in the two button columns so Add, Edit, Remove,
     * Up and Down share one width whatever their label.
     */
    private static final int BUTTON_SIZE = 70;
    /**
     * Width hint, in pixels, for the inner panel of both the start and end dialogs.
     */
    private static final int DIALOG_WIDTH = 300;
    /**
     * The viewer's input is a mutable List of AppStartData; the button listeners change that list
     * directly and then refresh the viewer, so the list is the page's working copy until
     * applySettings copies it out.
     */
    private ListViewer appStartDataList;
    private ListViewer appEndDataList;
    /**
     * Source for the call-start hook; it is meant as a class name or a URI depending on
     * callStartCombo, and is disabled while "-" is chosen.
     */
    private Text callStartText;
    private Text callEndText;
    /**
     * Items sit at index 0 "-", 1 "Class", 2 "URI"; validateSettings and the combo listeners test
     * these indices, so reordering the items changes their meaning.
     */
    private Combo callStartCombo;
    private Combo callEndCombo;
    /**
     * Of the five buttons per list, only Add starts enabled; selectAppStartData and
     * selectAppEndData recompute the other four after every selection change.
     */
    private Button addAppStartDataButton;
    private Button editAppStartDataButton;
    private Button removeAppStartDataButton;
    private Button upAppStartDataButton;
    private Button downAppStartDataButton;
    private Button addAppEndDataButton;
    private Button editAppEndDataButton;
    private Button removeAppEndDataButton;
    private Button upAppEndDataButton;
    private Button downAppEndDataButton;
    /**
     * Check box for running the call-start hook in the background; it is reset and disabled
     * together with callStartText when "-" is chosen.
     */
    private Button callStartInBackgroundButton;

    /**
     * The page is kept by the superclass and read back through getProjectSettingsPage when errors
     * are reported.
     */
    public EndpointSettingsCore(IProjectSettingsPage settingsPage)
    {
        super(settingsPage);
    }

    /**
     * Builds a single-column outer composite holding the app panel, a blank spacer row and the
     * call panel, then wires every listener and returns that outer composite.
     */
    public Control createControl(Composite parent)
    {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // the app data panel
        GridLayout appGridLayout = new GridLayout(2, false);
        appGridLayout.marginWidth = 0;
        appGridLayout.marginHeight = 0;
        Composite appComposite = new Composite(composite, SWT.NONE);
        appComposite.setLayout(appGridLayout);
        appComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // the on-start label
        Label appStartLabel = new Label(appComposite, SWT.NONE);
        appStartLabel.setText("On Application Start:");
        GridData appStartLabelData = new GridData(GridData.FILL_HORIZONTAL);
        appStartLabelData.horizontalSpan = 2;
        appStartLabel.setLayoutData(appStartLabelData);

        // the on-start list
        appStartDataList = initList(appComposite);
        appStartDataList.getControl().setLayoutData
            (new GridData(GridData.FILL_BOTH));

        // the on-start buttons
        GridLayout appStartDataButtonsLayout = new GridLayout();
        appStartDataButtonsLayout.marginHeight = 0;
        Composite appStartDataButtonsComposite = new Composite(appComposite, SWT.NONE);
        appStartDataButtonsComposite.setLayout(appStartDataButtonsLayout);
        appStartDataButtonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        addAppStartDataButton = new Button(appStartDataButtonsComposite, SWT.PUSH);
        addAppStartDataButton.setText("Add...");
        GridData addAppStartDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        addAppStartDataButtonData.widthHint = BUTTON_SIZE;
        addAppStartDataButton.setLayoutData(addAppStartDataButtonData);
        editAppStartDataButton = new Button(appStartDataButtonsComposite, SWT.PUSH);
        editAppStartDataButton.setText("Edit...");
        GridData editAppStartDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        editAppStartDataButtonData.widthHint = BUTTON_SIZE;
        editAppStartDataButton.setLayoutData(editAppStartDataButtonData);
        // Edit, Remove, Up and Down stay disabled until a row is selected, because their listeners
        // read the selected index.
        editAppStartDataButton.setEnabled(false);
        removeAppStartDataButton = new Button(appStartDataButtonsComposite, SWT.PUSH);
        removeAppStartDataButton.setText("Remove");
        GridData removeAppStartDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        removeAppStartDataButtonData.widthHint = BUTTON_SIZE;
        removeAppStartDataButton.setLayoutData(removeAppStartDataButtonData);
        removeAppStartDataButton.setEnabled(false);
        // An empty label takes one grid cell, making a visible gap between Add/Edit/Remove and
        // Up/Down.
        Label spacerLabel1 = new Label(appStartDataButtonsComposite, SWT.NONE);
        spacerLabel1.setText("");
        upAppStartDataButton = new Button(appStartDataButtonsComposite, SWT.PUSH);
        upAppStartDataButton.setText("Up");
        GridData upAppStartDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        upAppStartDataButtonData.widthHint = BUTTON_SIZE;
        upAppStartDataButton.setLayoutData(upAppStartDataButtonData);
        upAppStartDataButton.setEnabled(false);
        downAppStartDataButton = new Button(appStartDataButtonsComposite, SWT.PUSH);
        downAppStartDataButton.setText("Down");
        GridData downAppStartDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        downAppStartDataButtonData.widthHint = BUTTON_SIZE;
        downAppStartDataButton.setLayoutData(downAppStartDataButtonData);
        downAppStartDataButton.setEnabled(false);

        // the on-end label
        Label appEndLabel = new Label(appComposite, SWT.NONE);
        appEndLabel.setText("On Application End:");
        GridData appEndLabelData = new GridData(GridData.FILL_HORIZONTAL);
        appEndLabelData.horizontalSpan = 2;
        appEndLabel.setLayoutData(appEndLabelData);

        // the on-end list
        appEndDataList = initList(appComposite);
        appEndDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

        // the on-end buttons
        GridLayout appEndDataButtonsLayout = new GridLayout();
        appEndDataButtonsLayout.marginHeight = 0;
        Composite appEndDataButtonsComposite = new Composite(appComposite, SWT.NONE);
        appEndDataButtonsComposite.setLayout(appEndDataButtonsLayout);
        appEndDataButtonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        addAppEndDataButton = new Button(appEndDataButtonsComposite, SWT.PUSH);
        addAppEndDataButton.setText("Add...");
        GridData addAppEndDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        addAppEndDataButtonData.widthHint = BUTTON_SIZE;
        addAppEndDataButton.setLayoutData(addAppEndDataButtonData);
        editAppEndDataButton = new Button(appEndDataButtonsComposite, SWT.PUSH);
        editAppEndDataButton.setText("Edit...");
        GridData editAppEndDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        editAppEndDataButtonData.widthHint = BUTTON_SIZE;
        editAppEndDataButton.setLayoutData(editAppEndDataButtonData);
        editAppEndDataButton.setEnabled(false);
        removeAppEndDataButton = new Button(appEndDataButtonsComposite, SWT.PUSH);
        removeAppEndDataButton.setText("Remove");
        GridData removeAppEndDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        removeAppEndDataButtonData.widthHint = BUTTON_SIZE;
        removeAppEndDataButton.setLayoutData(removeAppEndDataButtonData);
        removeAppEndDataButton.setEnabled(false);
        // Same gap as in the start button column.
        Label spacerLabel2 = new Label(appEndDataButtonsComposite, SWT.NONE);
        spacerLabel2.setText("");
        upAppEndDataButton = new Button(appEndDataButtonsComposite, SWT.PUSH);
        upAppEndDataButton.setText("Up");
        GridData upAppEndDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        upAppEndDataButtonData.widthHint = BUTTON_SIZE;
        upAppEndDataButton.setLayoutData(upAppEndDataButtonData);
        upAppEndDataButton.setEnabled(false);
        downAppEndDataButton = new Button(appEndDataButtonsComposite, SWT.PUSH);
        downAppEndDataButton.setText("Down");
        GridData downAppEndDataButtonData = new GridData(GridData.FILL_HORIZONTAL);
        downAppEndDataButtonData.widthHint = BUTTON_SIZE;
        downAppEndDataButton.setLayoutData(downAppEndDataButtonData);
        downAppEndDataButton.setEnabled(false);

        // the vertical spacer
        Label spacerLabel3 = new Label(composite, SWT.NONE);
        spacerLabel3.setText("");

        // the call panel
        GridLayout callGridLayout = new GridLayout(3, false);
        callGridLayout.marginWidth = 0;
        callGridLayout.marginHeight = 0;
        Composite callComposite = new Composite(composite, SWT.NONE);
        callComposite.setLayout(callGridLayout);
        callComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // the on-call-start label and combo
        Label callStartLabel = new Label(callComposite, SWT.NONE);
        callStartLabel.setText("On Call Start:");
        // Read-only, so only the three listed items can be chosen.
        callStartCombo = new Combo(callComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        callStartCombo.setItems(new String[] { "-", "Class", "URI" });
        callStartCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        // the on-call-start text
        callStartText = new Text(callComposite, SWT.SINGLE | SWT.BORDER);
        callStartText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // the run-in-background button
        Label spacerLabel4 = new Label(callComposite, SWT.NONE);
        spacerLabel4.setText("");
        callStartInBackgroundButton = new Button(callComposite, SWT.CHECK);
        callStartInBackgroundButton.setText("Run In Background");
        GridData callStartInBackgroundButtonData = new GridData(GridData.FILL_HORIZONTAL);
        callStartInBackgroundButtonData.horizontalSpan = 2;
        callStartInBackgroundButton.setLayoutData(callStartInBackgroundButtonData);

        // the on-call-end label and combo
        Label callEndLabel = new Label(callComposite, SWT.NONE);
        callEndLabel.setText("On Call End:");
        callEndCombo = new Combo(callComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        callEndCombo.setItems(new String[] { "-", "Class", "URI" });
        callEndCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        // the on-call-end text
        callEndText = new Text(callComposite, SWT.SINGLE | SWT.BORDER);
        callEndText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // add the listeners
        appStartDataList.getList().addSelectionListener(new AppStartDataListListener());
        addAppStartDataButton.addSelectionListener(new AddAppStartDataButtonListener());
        editAppStartDataButton.addSelectionListener(new EditAppStartDataButtonListener());
        removeAppStartDataButton.addSelectionListener(new RemoveAppStartDataButtonListener());
        upAppStartDataButton.addSelectionListener(new UpAppStartDataButtonListener());
        downAppStartDataButton.addSelectionListener(new DownAppStartDataButtonListener());
        appEndDataList.getList().addSelectionListener(new AppEndDataListListener());
        addAppEndDataButton.addSelectionListener(new AddAppEndDataButtonListener());
        editAppEndDataButton.addSelectionListener(new EditAppEndDataButtonListener());
        removeAppEndDataButton.addSelectionListener(new RemoveAppEndDataButtonListener());
        upAppEndDataButton.addSelectionListener(new UpAppEndDataButtonListener());
        downAppEndDataButton.addSelectionListener(new DownAppEndDataButtonListener());
        // The combo listeners are added before the validation listener; SWT notifies listeners in
        // the order added, so when "-" is chosen the source text is reset and disabled before
        // validation reads it.
        callStartCombo.addModifyListener(new CallStartComboListener());
        callEndCombo.addModifyListener(new CallEndComboListener());
        
        // One shared listener revalidates on any change to the two combos and two source fields;
        // list edits and the check box do not trigger validation.
        EndpointSettingsValidationListener validationListener = new EndpointSettingsValidationListener();
        callStartCombo.addModifyListener(validationListener);
        callStartText.addModifyListener(validationListener);
        callEndCombo.addModifyListener(validationListener);
        callEndText.addModifyListener(validationListener);
        
        return composite;
    }

    /**
     * Copies the current widget state into the EndpointSettings held by projectSettings.
     */
    public void applySettings(ProjectSettings projectSettings)
    {
        EndpointSettings endpointSettings = projectSettings.getEndpointSettings();
        endpointSettings.markDirty(true);
        // These are copies of the viewers' current input lists, so later edits stay in the page.
        endpointSettings.setAppStartDataList((List) EndpointSettings.cloneEndpointDataList
                                             ((List) appStartDataList.getInput()));
        endpointSettings.setAppEndDataList((List) EndpointSettings.cloneEndpointDataList
                                           ((List) appEndDataList.getInput()));
        // Stores the displayed item text ("-", "Class" or "URI"), not the selection index.
        endpointSettings.setCallStartType(callStartCombo.getText());
        endpointSettings.setCallStartSRC(callStartText.getText());
        endpointSettings.markCallStartInBackground(callStartInBackgroundButton.getSelection());
        endpointSettings.setCallEndType(callEndCombo.getText());
        endpointSettings.setCallEndSRC(callEndText.getText());
    }

    /**
     * Fills the widgets from projectSettings; the viewers receive the result of
     * cloneEndpointDataList, so list edits act on that result and not on the lists held by the
     * settings object.
     */
    public void loadValues(ProjectSettings projectSettings)
    {
        EndpointSettings endpointSettings = projectSettings.getEndpointSettings();
        appStartDataList.setInput(EndpointSettings.cloneEndpointDataList
                                  (endpointSettings.getAppStartDataList()));
        appEndDataList.setInput(EndpointSettings.cloneEndpointDataList
                                (endpointSettings.getAppEndDataList()));
        // Called after the new input is set, so button enablement matches a list with nothing
        // selected.
        selectAppStartData(-1);
        selectAppEndData(-1);
        callStartCombo.setText(endpointSettings.getCallStartType());
        callStartText.setText(endpointSettings.getCallStartSRC());
        callStartInBackgroundButton.setSelection(endpointSettings.isCallStartInBackground());
        callEndCombo.setText(endpointSettings.getCallEndType());
        callEndText.setText(endpointSettings.getCallEndSRC());
    }

    /**
     * Fills the widgets from the EndpointSettings default values in the same order as loadValues,
     * again resetting both list selections afterwards.
     */
    public void loadDefaults()
    {
        appStartDataList.setInput(EndpointSettings.getDefaultAppStartDataList());
        appEndDataList.setInput(EndpointSettings.getDefaultAppEndDataList());
        selectAppStartData(-1);
        selectAppEndData(-1);
        callStartCombo.setText(EndpointSettings.DEFAULT_CALL_START_TYPE);
        callStartText.setText(EndpointSettings.DEFAULT_CALL_START_SRC);
        callStartInBackgroundButton.setSelection(EndpointSettings.DEFAULT_CALL_START_IN_BACKGROUND);
        callEndCombo.setText(EndpointSettings.DEFAULT_CALL_END_TYPE);
        callEndText.setText(EndpointSettings.DEFAULT_CALL_END_SRC);
    }

    /**
     * Reports the outcome of validateSettings to the page; a null error is passed through
     * unchanged when every check passes.
     */
    protected void validate()
    {
        String error = validateSettings();
        getProjectSettingsPage().notifyError(error);
    }
    
    /**
     * Returns the first failing message, checking call start before call end, or null when both
     * pass. Example: with call start on "Class" and a source that matchClass rejects, the
     * class-name message is returned even if call end is also invalid.
     */
    private String validateSettings()
    {
        // validate the call start data
        int callStartComboIndex = callStartCombo.getSelectionIndex();
        // Index 0 ("-") skips the checks entirely. With no item selected the index is -1, which
        // matches neither 1 nor 2, so that case also passes.
        if (callStartComboIndex != 0)
        {
            String callStartSRC = callStartText.getText();
            // "Class" needs a source accepted by matchClass and "URI" one accepted by matchURI;
            // the two checks are exclusive because the index can only equal one of them.
            if (callStartComboIndex == 1 && ! RegularExpressions.matchClass(callStartSRC))
            {
                return "Please enter a valid on call start Java class name.";
            }
            if (callStartComboIndex == 2 && ! RegularExpressions.matchURI(callStartSRC))
            {
                return "Please enter a valid on call start URI.";
            }
        }

        // validate the call end data
        int callEndComboIndex = callEndCombo.getSelectionIndex();
        // Same rules as call start, applied to the call-end combo and text.
        if (callEndComboIndex != 0)
        {
            String callEndSRC = callEndText.getText();
            if (callEndComboIndex == 1 && ! RegularExpressions.matchClass(callEndSRC))
            {
                return "Please enter a valid on call end Java class name.";
            }
            if (callEndComboIndex == 2 && ! RegularExpressions.matchURI(callEndSRC))
            {
                return "Please enter a valid on call end URI.";
            }
        }
        
        // we're good
        return null;
    }
    
    /**
     * Creates a single-selection scrolling list viewer that shows the elements of a List input,
     * labelled by class name.
     */
    private ListViewer initList(Composite parent)
    {
        ListViewer listViewer = new ListViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        listViewer.setContentProvider(new ListContentProvider());
        listViewer.setLabelProvider(new ListLabelProvider());
        return listViewer;
    }

    /**
     * Selects index in the start list and sets the buttons to match. -1 disables all four;
     * otherwise Edit and Remove are enabled, Up only when index > 0 and Down only when index + 1 <
     * size. Example: size 3, index 0 enables Down only; index 2 enables Up only; index 1 enables
     * both.
     */
    private void selectAppStartData(int index)
    {
        appStartDataList.getList().select(index);
        if (index == -1)
        {
            editAppStartDataButton.setEnabled(false);
            removeAppStartDataButton.setEnabled(false);
            upAppStartDataButton.setEnabled(false);
            downAppStartDataButton.setEnabled(false);
        }
        else
        {
            editAppStartDataButton.setEnabled(true);
            removeAppStartDataButton.setEnabled(true);
            int size = appStartDataList.getList().getItemCount();
            // A single-row list can be neither moved up nor moved down.
            if (size > 1)
            {
                if (index > 0)
                {
                    upAppStartDataButton.setEnabled(true);
                }
                else
                {
                    upAppStartDataButton.setEnabled(false);
                }
                if (index + 1 < size)
                {
                    downAppStartDataButton.setEnabled(true);
                }
                else
                {
                    downAppStartDataButton.setEnabled(false);
                }
            }
            else
            {
                upAppStartDataButton.setEnabled(false);
                downAppStartDataButton.setEnabled(false);
            }
        }
    }

    /**
     * Same enablement rules as selectAppStartData, applied to the end list and its buttons.
     */
    private void selectAppEndData(int index)
    {
        appEndDataList.getList().select(index);
        if (index == -1)
        {
            editAppEndDataButton.setEnabled(false);
            removeAppEndDataButton.setEnabled(false);
            upAppEndDataButton.setEnabled(false);
            downAppEndDataButton.setEnabled(false);
        }
        else
        {
            editAppEndDataButton.setEnabled(true);
            removeAppEndDataButton.setEnabled(true);
            int size = appEndDataList.getList().getItemCount();
            if (size > 1)
            {
                if (index > 0)
                {
                    upAppEndDataButton.setEnabled(true);
                }
                else
                {
                    upAppEndDataButton.setEnabled(false);
                }
                if (index + 1 < size)
                {
                    downAppEndDataButton.setEnabled(true);
                }
                else
                {
                    downAppEndDataButton.setEnabled(false);
                }
            }
            else
            {
                upAppEndDataButton.setEnabled(false);
                downAppEndDataButton.setEnabled(false);
            }
        }
    }

    /**
     * Every modify or selection event just reruns validate; the selection methods let the same
     * object also serve as a SelectionListener.
     */
    class EndpointSettingsValidationListener implements ModifyListener, SelectionListener
    {
        public void modifyText(ModifyEvent e)
        {
            validate();
        }

        public void widgetDefaultSelected(SelectionEvent e)
        {
            validate();
        }

        public void widgetSelected(SelectionEvent e)
        {
            validate();
        }
    }

    /**
     * On "-" (index 0) resets the source text and background flag to their defaults and disables
     * both, so applySettings then writes default values. On "Class" or "URI" it only re-enables
     * them and keeps any text already typed.
     */
    class CallStartComboListener implements ModifyListener
    {
        public void modifyText(ModifyEvent e)
        {
            int index = callStartCombo.getSelectionIndex();
            if (index == 0)
            {
                callStartText.setText(EndpointSettings.DEFAULT_CALL_START_SRC);
                callStartInBackgroundButton.setSelection(EndpointSettings.DEFAULT_CALL_START_IN_BACKGROUND);
                callStartText.setEnabled(false);
                callStartInBackgroundButton.setEnabled(false);
            }
            else
            {
                callStartText.setEnabled(true);
                callStartInBackgroundButton.setEnabled(true);
            }
        }
    }

    /**
     * Same as the call-start listener, but the call-end hook has no background flag, so only the
     * text is reset and disabled.
     */
    class CallEndComboListener implements ModifyListener
    {
        public void modifyText(ModifyEvent e)
        {
            int index = callEndCombo.getSelectionIndex();
            if (index == 0)
            {
                callEndText.setText(EndpointSettings.DEFAULT_CALL_END_SRC);
                callEndText.setEnabled(false);
            }
            else
            {
                callEndText.setEnabled(true);
            }
        }
    }

    /**
     * Stateless provider; it keeps no reference to the input, so dispose and inputChanged have
     * nothing to do.
     */
    class ListContentProvider implements IStructuredContentProvider
    {
        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        /**
         * Returns the list's elements as an array; any other input, including null, gives an empty
         * array, so the viewer shows no rows instead of failing.
         */
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof List)
            {
                return ((List) inputElement).toArray();
            }
            else
            {
                return Collections.EMPTY_LIST.toArray();
            }
        }
    }

    /**
     * Labels each row by its handler class name.
     */
    class ListLabelProvider extends LabelProvider
    {
        public String getText(Object element) 
        {
            if (element instanceof AppEndpointData)
            {
                return ((AppEndpointData) element).getClassName();
            }
            else
            {
                // Other objects fall back to LabelProvider, which shows toString, or an empty
                // string for null.
                return super.getText(element);
            }            
        }
    }

    /**
     * Default selection, such as a double click or Enter, is handled like a plain click: it
     * refreshes button enablement for the newly selected row.
     */
    class AppStartDataListListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            selectAppStartData(appStartDataList.getList().getSelectionIndex());
        }
    }

    /**
     * Opens an empty start dialog and, on OK, inserts a new AppStartData into the viewer's input
     * list.
     */
    class AddAppStartDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            // A fresh AppStartData supplies the dialog's starting values, and the same object is
            // filled in and added on OK.
            AppStartData data = new AppStartData();
            AppStartDataDialog dialog = new AppStartDataDialog
                (appStartDataList.getControl().getShell(), data.getClassName(),
                 data.getErrorCancelsDeploy());
            // The dialog is modal and open blocks until it closes; on Cancel nothing is added.
            int returnCode = dialog.open();
            if (returnCode == Dialog.OK)
            {
                data.setClassName(dialog.getClassName());
                data.setErrorCancelsDeploy(dialog.getErrorCancelsDeploy());
                List appStartData = (List) appStartDataList.getInput();
                int index = appStartDataList.getList().getSelectionIndex();
                int size = appStartData.size();
                int indexToSelect;
                // With no selection or the last row selected, the entry is appended; otherwise it
                // is inserted at the selected index, pushing the selected row down. Example: size
                // 3 with index 1 selected inserts at 1 and selects 1; with index 2 selected it
                // appends at 3 and selects 3.
                if (index == -1 || (index + 1 == size))
                {
                    indexToSelect = size;
                    appStartData.add(data);
                }
                else
                {
                    indexToSelect = index;
                    appStartData.add(index, data);
                }
                // Refresh must come first so the new row exists before selectAppStartData selects
                // it and counts the items.
                appStartDataList.refresh();
                selectAppStartData(indexToSelect);
            }
        }
    }

    /**
     * Relies on a selected row; the Edit button is enabled only when the index is not -1.
     */
    class EditAppStartDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            List appStartData = (List) appStartDataList.getInput();
            int index = appStartDataList.getList().getSelectionIndex();
            AppStartData data = (AppStartData) appStartData.get(index);
            AppStartDataDialog dialog = new AppStartDataDialog
                (appStartDataList.getControl().getShell(), data.getClassName(),
                 data.getErrorCancelsDeploy());
            int returnCode = dialog.open();
            if (returnCode == Dialog.OK)
            {
                // Changes the existing object in place, so the list keeps its size and order;
                // refresh only redraws the label.
                data.setClassName(dialog.getClassName());
                data.setErrorCancelsDeploy(dialog.getErrorCancelsDeploy());
                appStartDataList.refresh();
                selectAppStartData(index);
            }
        }
    }

    /**
     * Removes the selected entry, then keeps a nearby row selected so the user can keep removing.
     */
    class RemoveAppStartDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            List appStartData = (List) appStartDataList.getInput();
            int index = appStartDataList.getList().getSelectionIndex();
            AppStartData data = (AppStartData) appStartData.get(index);
            // remove(Object) drops the first element equal to data, not necessarily the one at
            // index.
            appStartData.remove(data);
            appStartDataList.refresh();
            int count = appStartDataList.getList().getItemCount();
            if (count > 0)
            {
                int indexToSelect;
                // Removing the last row moves the selection to the new last row; otherwise the row
                // that slid into the old index is selected. Example: [A,B,C] with C removed
                // selects B at 1; with A removed, B is selected at 0.
                if (index >= count)
                {
                    indexToSelect = count - 1;
                }
                else
                {
                    indexToSelect = index;
                }
                selectAppStartData(indexToSelect);
            }
            else
            {
                selectAppStartData(-1);
            }
        }
    }

    /**
     * Moves the selected entry one place earlier; the Up button is enabled only when index > 0.
     * Example: [A,B,C] at index 2 becomes [A,B] after removal, then [A,C,B], and index 1 is
     * selected.
     */
    class UpAppStartDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = appStartDataList.getList().getSelectionIndex();
            List appStartData = (List) appStartDataList.getInput();
            AppStartData data = (AppStartData) appStartData.get(index);
            appStartData.remove(data);
            appStartData.add(index - 1, data);
            appStartDataList.refresh();
            selectAppStartData(index - 1);
        }
    }

    /**
     * Moves the selected entry one place later; the Down button is enabled only when index + 1 <
     * size. Example: [A,B,C] at index 0 becomes [B,C], then [B,A,C], and index 1 is selected.
     */
    class DownAppStartDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = appStartDataList.getList().getSelectionIndex();
            List appStartData = (List) appStartDataList.getInput();
            AppStartData data = (AppStartData) appStartData.get(index);
            appStartData.remove(data);
            appStartData.add(index + 1, data);
            appStartDataList.refresh();
            selectAppStartData(index + 1);
        }
    }

    /**
     * Modal dialog that edits a class name and an error-cancels-deploy flag. Its fields hold the
     * values passed in and, after OK, the accepted values, which the caller reads once open
     * returns.
     */
    class AppStartDataDialog extends Dialog
    {
        private String className;
        private boolean errorCancelsDeploy;
        private Text classNameText;
        private Button errorCancelsDeployButton;
        private Label errorMessageLabel;

        public AppStartDataDialog(Shell shell, String className, boolean errorCancelsDeploy)
        {
            super(shell);
            this.className = className;
            this.errorCancelsDeploy = errorCancelsDeploy;
        }

        public String getClassName()
        {
            return className;
        }

        public boolean getErrorCancelsDeploy()
        {
            return errorCancelsDeploy;
        }

        /**
         * Reads the widgets before super.buttonPressed, because for OK that call closes the dialog
         * and disposes the widgets; Cancel leaves the original values in place.
         */
        protected void buttonPressed(int buttonId)
        {
            if (buttonId == OK)
            {
                className = classNameText.getText();
                errorCancelsDeploy = errorCancelsDeployButton.getSelection();
            }
            super.buttonPressed(buttonId);
        }

        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText("On Application Start");
        }

        /**
         * initValues is called here and not in createDialogArea, because setting the text fires
         * validateInput, which enables or disables the OK button, and that button exists only once
         * it has been created here.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            createButton(parent, Dialog.OK, IDialogConstants.OK_LABEL, true);
            createButton(parent, Dialog.CANCEL, IDialogConstants.CANCEL_LABEL, false);
            classNameText.setFocus();
            initValues();
        }

        /**
         * Runs before createButtonsForButtonBar under JFace's Dialog, so classNameText exists by
         * the time initValues uses it.
         */
        protected Control createDialogArea(Composite parent) {
            Composite composite = (Composite) super.createDialogArea(parent);
            composite.setLayout(new GridLayout());
            composite.setLayoutData(new GridData(GridData.FILL_BOTH));

            // the app start panel
            GridData appStartGridData = new GridData(GridData.FILL_BOTH);
            appStartGridData.widthHint = DIALOG_WIDTH;
            Composite appStartComposite = new Composite(composite, SWT.NONE);
            appStartComposite.setLayout(new GridLayout(2, false));
            appStartComposite.setLayoutData(appStartGridData);

            // the class name label and text
            Label classNameLabel = new Label(appStartComposite, SWT.NONE);
            classNameLabel.setText("Class:");
            classNameText = new Text(appStartComposite, SWT.SINGLE | SWT.BORDER);
            classNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Revalidates on every edit, so the OK button and the error line follow the text as it
            // is typed.
            classNameText.addModifyListener(new ModifyListener()
                {
                    public void modifyText(ModifyEvent e)
                    {
                        validateInput();
                    }
                });

            // the error cancels deploy button
            Label spacerLabel = new Label(appStartComposite, SWT.NONE);
            spacerLabel.setText("");
            errorCancelsDeployButton = new Button(appStartComposite, SWT.CHECK);
            errorCancelsDeployButton.setText("Error Cancels Deploy");
            errorCancelsDeployButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            // the error message label
            errorMessageLabel = new Label(appStartComposite, SWT.NONE);
            GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
            errorMessageLabelData.horizontalSpan = 2;
            errorMessageLabel.setLayoutData(errorMessageLabelData);
            errorMessageLabel.setForeground(errorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));

            return composite;
        }

        /**
         * A null class name leaves the text field as created, and in that case no modify event is
         * fired from here.
         */
        protected void initValues()
        {
            if (className != null)
            {
                classNameText.setText(className);
            }
            errorCancelsDeployButton.setSelection(errorCancelsDeploy);
        }

        /**
         * An empty name, or one matchClass rejects, shows the red message and disables OK; a valid
         * name clears the message and enables OK.
         */
        protected void validateInput()
        {
            String errorMessage = null;
            String className = classNameText.getText();
            if (className == null || className.length() == 0 ||
                ! RegularExpressions.matchClass(className))
            {
                errorMessage = "Please enter a valid on application start Java class name.";
            }
            errorMessageLabel.setText((errorMessage == null) ? "" : errorMessage);
            getButton(OK).setEnabled(errorMessage == null);
            // Forces an immediate repaint of the panel so the message changes without waiting for
            // the event loop.
            errorMessageLabel.getParent().update();
        }
    }

    /**
     * Same as the start list listener: any selection or default selection resets the end list
     * buttons for the selected row.
     */
    class AppEndDataListListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            selectAppEndData(appEndDataList.getList().getSelectionIndex());
        }
    }

    /**
     * Same insertion rule as for start data. Example: size 2 with index 0 selected inserts at 0
     * and selects 0; with index 1 selected it appends at 2 and selects 2.
     */
    class AddAppEndDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            AppEndData data = new AppEndData();
            AppEndDataDialog dialog = new AppEndDataDialog
                (appEndDataList.getControl().getShell(), data.getClassName());
            int returnCode = dialog.open();
            if (returnCode == Dialog.OK)
            {
                data.setClassName(dialog.getClassName());
                List appEndData = (List) appEndDataList.getInput();
                int index = appEndDataList.getList().getSelectionIndex();
                int size = appEndData.size();
                int indexToSelect;
                if (index == -1 || (index + 1 == size))
                {
                    indexToSelect = size;
                    appEndData.add(data);
                }
                else
                {
                    indexToSelect = index;
                    appEndData.add(index, data);
                }
                appEndDataList.refresh();
                selectAppEndData(indexToSelect);
            }
        }
    }

    /**
     * Edits the selected AppEndData in place; the Edit button is enabled only when a row is
     * selected.
     */
    class EditAppEndDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            List appEndData = (List) appEndDataList.getInput();
            int index = appEndDataList.getList().getSelectionIndex();
            AppEndData data = (AppEndData) appEndData.get(index);
            AppEndDataDialog dialog = new AppEndDataDialog
                (appEndDataList.getControl().getShell(), data.getClassName());
            int returnCode = dialog.open();
            if (returnCode == Dialog.OK)
            {
                data.setClassName(dialog.getClassName());
                appEndDataList.refresh();
                selectAppEndData(index);
            }
        }
    }

    /**
     * Same removal and re-selection rule as for start data: the selected row is removed and a
     * nearby row, if any, is selected.
     */
    class RemoveAppEndDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            List appEndData = (List) appEndDataList.getInput();
            int index = appEndDataList.getList().getSelectionIndex();
            AppEndData data = (AppEndData) appEndData.get(index);
            appEndData.remove(data);
            appEndDataList.refresh();
            int count = appEndDataList.getList().getItemCount();
            if (count > 0)
            {
                int indexToSelect;
                if (index >= count)
                {
                    indexToSelect = count - 1;
                }
                else
                {
                    indexToSelect = index;
                }
                selectAppEndData(indexToSelect);
            }
            else
            {
                selectAppEndData(-1);
            }
        }
    }

    /**
     * Same move as for start data; reachable only when index > 0.
     */
    class UpAppEndDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = appEndDataList.getList().getSelectionIndex();
            List appEndData = (List) appEndDataList.getInput();
            AppEndData data = (AppEndData) appEndData.get(index);
            appEndData.remove(data);
            appEndData.add(index - 1, data);
            appEndDataList.refresh();
            selectAppEndData(index - 1);
        }
    }

    /**
     * Same move as for start data; reachable only when index + 1 < size.
     */
    class DownAppEndDataButtonListener implements SelectionListener
    {
        public void widgetDefaultSelected(SelectionEvent e)
        {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e)
        {
            int index = appEndDataList.getList().getSelectionIndex();
            List appEndData = (List) appEndDataList.getInput();
            AppEndData data = (AppEndData) appEndData.get(index);
            appEndData.remove(data);
            appEndData.add(index + 1, data);
            appEndDataList.refresh();
            selectAppEndData(index + 1);
        }
    }

    /**
     * Like AppStartDataDialog but edits only a class name, with no error-cancels-deploy flag.
     */
    class AppEndDataDialog extends Dialog
    {
        private String className;
        private Text classNameText;
        private Label errorMessageLabel;

        public AppEndDataDialog(Shell shell, String className)
        {
            super(shell);
            this.className = className;
        }

        public String getClassName()
        {
            return className;
        }

        /**
         * Must read the text before super.buttonPressed closes the dialog and disposes the
         * widgets.
         */
        protected void buttonPressed(int buttonId)
        {
            if (buttonId == OK)
            {
                className = classNameText.getText();
            }
            super.buttonPressed(buttonId);
        }

        protected void configureShell(Shell shell)
        {
            super.configureShell(shell);
            shell.setText("On Application End");
        }

        /**
         * Sets focus and initial values only after OK exists, since validateInput enables or
         * disables that button.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            createButton(parent, Dialog.OK, IDialogConstants.OK_LABEL, true);
            createButton(parent, Dialog.CANCEL, IDialogConstants.CANCEL_LABEL, false);
            classNameText.setFocus();
            initValues();
        }

        protected Control createDialogArea(Composite parent)
        {
            Composite composite = (Composite) super.createDialogArea(parent);
            composite.setLayout(new GridLayout());
            composite.setLayoutData(new GridData(GridData.FILL_BOTH));

            // the app end composite
            GridData appEndGridData = new GridData(GridData.FILL_BOTH);
            appEndGridData.widthHint = DIALOG_WIDTH;
            Composite appEndComposite = new Composite(composite, SWT.NONE);
            appEndComposite.setLayout(new GridLayout(2, false));
            appEndComposite.setLayoutData(appEndGridData);

            Label classNameLabel = new Label(appEndComposite, SWT.NONE);
            classNameLabel.setText("Class:");
            classNameText = new Text(appEndComposite, SWT.SINGLE | SWT.BORDER);
            classNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            classNameText.addModifyListener(new ModifyListener()
                {
                    public void modifyText(ModifyEvent e)
                    {
                        validateInput();
                    }
                });

            // the error message label
            errorMessageLabel = new Label(appEndComposite, SWT.NONE);
            GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
            errorMessageLabelData.horizontalSpan = 2;
            errorMessageLabel.setLayoutData(errorMessageLabelData);
            errorMessageLabel.setForeground(errorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));

            return composite;
        }

        /**
         * With a null class name the field stays as created and no validation runs from here.
         */
        protected void initValues()
        {
            if (className != null)
            {
                classNameText.setText(className);
            }
        }

        /**
         * Same rule as the start dialog: an empty name or one matchClass rejects disables OK and
         * shows the red message.
         */
        protected void validateInput()
        {
            String errorMessage = null;
            String className = classNameText.getText();
            if (className == null || className.length() == 0 ||
                ! RegularExpressions.matchClass(className))
            {
                errorMessage = "Please enter a valid on application end Java class name.";
            }
            errorMessageLabel.setText((errorMessage == null) ? "" : errorMessage);
            getButton(OK).setEnabled(errorMessage == null);
            errorMessageLabel.getParent().update();
        }
    }
}
