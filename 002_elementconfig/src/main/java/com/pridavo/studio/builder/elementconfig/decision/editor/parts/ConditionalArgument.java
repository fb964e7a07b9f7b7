/*
 * Edits one argument of a decision condition. A read-only combo picks the argument type, and below
 * it the matching edit composite is shown while the others stay hidden in the same spot.
 * initPartComposite builds the widgets once. After that, combo selection, update with a stored
 * DecisionComponent and changeOptions all go through changeSelection, which picks the edit part,
 * installs a model as this part's model, refreshes the dialog table and, for the first argument
 * only, passes operator and second-argument settings to the dialog. reset and
 * resetWithExistingComboOptions return to the unselected state with a fresh "[ARGUMENT]"
 * placeholder model, and shared state such as the session data list lives on the
 * DecisionEditorDialog.INSTANCE singleton.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Listens to its own type combo; widgetSelected is the only selection-driven entry, since
 * widgetDefaultSelected does nothing.
 */
public class ConditionalArgument extends ConditionalPart implements  SelectionListener
{
    /**
     * Positions of the type labels in ALL_OPTIONS; createEditArguments uses them to key each edit
     * composite by its label, and with the full list shown they also equal the combo's selection
     * index.
     */
    public final static int EDIT_PART_ELEMENT_DATA_INDEX = 0;
    public final static int EDIT_PART_SESSION_DATA_INDEX = 1;
    public final static int EDIT_PART_CALL_DATA_INDEX = 2;
    public final static int EDIT_PART_CALLER_ACTIVITY_INDEX = 3;
    public final static int EDIT_PART_USER_INFO_INDEX = 4;
    public final static int EDIT_PART_LOCAL_VARIABLE_INDEX = 5;
    public final static int EDIT_PART_DATE_TIME_INDEX = 6;
    public final static int EDIT_PART_CONSTANT_NUMBER_INDEX = 7;
    public final static int EDIT_PART_CONSTANT_STRING_INDEX = 8;

    public final static int SUB_EDIT_PART_NTH_ELEMENT_NAME_INDEX = 0;
    public final static int SUB_EDIT_PART_NTH_EXIT_STATE_INDEX = 1;
    public final static int SUB_EDIT_PART_NUM_TIMES_ELEMENT_VISITED_INDEX = 2;
    public final static int SUB_EDIT_PART_NUM_TIMES_EXIT_VISITED_INDEX = 3;

    public final static int SUB_EDIT_PART_USER_INFO_DEMOGRAPHIC_INDEX = 0;
    public final static int SUB_EDIT_PART_USER_INFO_ANI_INFO_INDEX = 1;
    public final static int SUB_EDIT_PART_USER_INFO_DATE_TIME_INDEX = 2;
    public final static int SUB_EDIT_PART_USER_INFO_CALLED_FROM_ANI_INDEX = 3;
    public final static int SUB_EDIT_PART_USER_INFO_ACCOUNT_INFO_INDEX = 4;

    /**
     * Full type list in the order of the EDIT_PART_*_INDEX constants; the labels double as the
     * editArguments keys.
     */
    private final static String[] ALL_OPTIONS =
    {"Element Data", "Session Data", "Call Data", "Caller Activity", "User Info", "Local Variable", "Date/Time",
     "Constant Number", "Constant String"};
    private final static String[] ONLY_STRING_OPTIONS =
    {"Element Data", "Session Data", "Call Data", "Caller Activity", "User Info", "Local Variable", "Date/Time",
     "Constant String"};
    private final static String[] ONLY_NUMBER_OPTIONS =
    {"Element Data", "Session Data", "Call Data", "Caller Activity", "User Info", "Local Variable", "Date/Time",
     "Constant Number"};
    /**
     * Set by changeOptions(3); its six labels keep their ALL_OPTIONS positions, so combo indexes 0
     * to 5 still mean the same types.
     */
    private final static String[] ONLY_BOOLEAN_OPTIONS =
    {"Element Data", "Session Data", "Call Data", "Caller Activity", "User Info", "Local Variable"};

    public final static int FIRST_ARGUMENT = 0;
    public final static int SECOND_ARGUMENT = 1;

    /**
     * Combo index that selects each type in changeSelection; changeOptions(3) sets the last three
     * to 99 so no combo index reaches them, and reset or changeOptions with option 0 restores 6, 7
     * and 8.
     */
    private int elementDataIndex = 0;
    private int sessionDataIndex = 1;
    private int callDataIndex = 2;
    private int callerActivityIndex = 3;
    private int userInfoIndex = 4;
    private int localVariableIndex = 5;
    private int dateTimeIndex = 6;
    private int constantNumberIndex = 7;
    private int constantStringIndex = 8;

    public Combo argumentTypeCombo;
    public Label argumentLabel;
    private Composite upperComposite;
    private Composite currentLowerComposite;
    public EditPart currentEditPart;
    /**
     * Last option given to changeOptions, 0 meaning the full list; changeOptions returns at once
     * when asked for the same value again.
     */
    private int currentOptionLayout = 0;
    /**
     * Combo index of the type shown, -1 when none; changeSelection compares against it to decide
     * whether the edit part must be reset.
     */
    private int currentIndex = -1;
    private Group partDisplay;

    // One edit composite per argument type
    public EditElementDataComposite editElementData;
    public EditSessionDataComposite editSessionData;
    public EditCallDataComposite editCallData;
    public EditCallerActivityComposite editCallerActivity;
    public EditDateTimeComposite editDateTime;
    public EditConstantNubmerComposite editConstantNumber;
    public EditConstantStringComposite editConstantString;
    public EditLocalVariableComposite editLocalVariable;
    /**
     * Maps each ALL_OPTIONS label to its edit composite; showLowerVisibleCompositeWithName looks
     * composites up by this key and casts them to Composite.
     */
    private HashMap editArguments;

    /**
     * Read by createUpperComposite for the group title: 0 gives "First Argument", 1 "Second
     * Argument", any other value no title, so setOrder must be called before initPartComposite.
     */
    private int zOrder;
    private EditUserInfo editUserInfo;
    /**
     * True for the left-hand argument; only that one pushes operator and second-argument settings
     * to the dialog, and only it resets itself at the start of update.
     */
    private boolean firstCondition;

    public ConditionalArgument(Composite conditionalEditPartsGroup, boolean first)
    {
        super(conditionalEditPartsGroup);
        // Starts with a placeholder model so the part shows "[ARGUMENT]" before any type is
        // chosen; resetWithExistingComboOptions builds the same placeholder.
        DecisionComponent partModel = DecisionModelFactory.createNull();
        partModel.setSRowSubContent("[ARGUMENT]");
        setConditionalPartModel(partModel);
        firstCondition = first;
    }

    @Override
    public void initPartComposite()
    {
        // The group becomes the part composite, and the lower composites are created in it so
        // their FormData works against this FormLayout.
        partDisplay = new Group(getParentCompostie(), SWT.NONE);
        setPartComposite(partDisplay);

        FormLayout layout = new FormLayout();
        partDisplay.setLayout(layout);

        // The upper composite must exist first, since every lower composite attaches its top edge
        // to it.
        createUpperComposite();
        createEditArguments();
    }

    private void createUpperComposite()
    {
        upperComposite = new Composite(partDisplay, SWT.NONE);
        FormLayout layout = new FormLayout();
        layout.spacing = 5;
        layout.marginWidth = 5;
        layout.marginBottom = 5;
        layout.marginTop = 5;
        upperComposite.setLayout(layout);
        FormData upPosFormData = new FormData();
        upPosFormData.top = new FormAttachment(0);
        upPosFormData.left = new FormAttachment(0);
        upPosFormData.right = new FormAttachment(100);
        upperComposite.setLayoutData(upPosFormData);

        // Create new group name and type label
        if (zOrder == 0)
        {
            partDisplay.setText("First Argument");
        }

        if (zOrder == 1)
        {
            partDisplay.setText("Second Argument");
        }

        Label typeLabel = new Label(upperComposite, SWT.NONE);
        typeLabel.setText("Argument Type: ");

        argumentTypeCombo = new Combo(upperComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        argumentTypeCombo.setItems(ALL_OPTIONS);
        argumentTypeCombo.setVisibleItemCount(ALL_OPTIONS.length);
        argumentTypeCombo.addSelectionListener(this);

        // Layout for first argument label
        FormData firstResultPosFormData = new FormData();
        // The label is vertically centred on the combo, while the combo spans from 40 percent of
        // the width to the right edge.
        firstResultPosFormData.top = new FormAttachment(argumentTypeCombo, 0, SWT.CENTER);
        firstResultPosFormData.left = new FormAttachment(0);
        typeLabel.setLayoutData(firstResultPosFormData);

        // Layout for first argument combo
        FormData firstArgumentTypeComboFormData = new FormData();
        firstArgumentTypeComboFormData.top = new FormAttachment(0);
        firstArgumentTypeComboFormData.left = new FormAttachment(40);
        firstArgumentTypeComboFormData.right = new FormAttachment(100);
        argumentTypeCombo.setLayoutData(firstArgumentTypeComboFormData);
    }  // end of createUpperComposite()

    /**
     * Pins a composite under the upper strip across the full width and hides it; since every edit
     * composite gets the same attachment they overlap, and showLowerVisibleCompositeWithName makes
     * one visible at a time. Returns the same composite.
     */
    private Composite setLayoutDataForLowerComposite(Composite composite)
    {
        FormData editElementFormData = new FormData();
        editElementFormData.top = new FormAttachment(upperComposite);
        editElementFormData.left = new FormAttachment(0);
        editElementFormData.right = new FormAttachment(100);
        composite.setLayoutData(editElementFormData);
        composite.setVisible(false);
        return composite;
    } // End of method setLayoutDataForLowerComposite

    public void setOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

    private void createEditArguments()
    {
        // Each edit composite builds its widgets with createParts before it is positioned and
        // hidden.
        editElementData = new EditElementDataComposite(getPartComposite(), SWT.NONE);
        editElementData.createParts();
        setLayoutDataForLowerComposite(editElementData);

        editSessionData = new EditSessionDataComposite(getPartComposite(), SWT.NONE);
        editSessionData.createParts();
        setLayoutDataForLowerComposite(editSessionData);

        editCallData = new EditCallDataComposite(getPartComposite(), SWT.NONE);
        editCallData.createParts();
        setLayoutDataForLowerComposite(editCallData);

        // The caller activity and user info composites are given this ConditionalArgument rather
        // than the group.
        editCallerActivity = new EditCallerActivityComposite(this, SWT.NONE);
        editCallerActivity.createParts();
        setLayoutDataForLowerComposite(editCallerActivity);

        editUserInfo = new EditUserInfo(this, SWT.NONE);
        editUserInfo.createParts();
        setLayoutDataForLowerComposite(editUserInfo);

        editLocalVariable = new EditLocalVariableComposite(getPartComposite(), SWT.NONE);
        editLocalVariable.createParts();
        setLayoutDataForLowerComposite(editLocalVariable);

        editDateTime = new EditDateTimeComposite(getPartComposite(), SWT.NONE);
        editDateTime.createParts();
        setLayoutDataForLowerComposite(editDateTime);

        editConstantNumber = new EditConstantNubmerComposite(getPartComposite(), SWT.NONE);
        editConstantNumber.createParts();
        setLayoutDataForLowerComposite(editConstantNumber);

        editConstantString = new EditConstantStringComposite(getPartComposite(), SWT.NONE);
        editConstantString.createParts();
        setLayoutDataForLowerComposite(editConstantString);

        editArguments = new HashMap();
        editArguments.put(ALL_OPTIONS[EDIT_PART_ELEMENT_DATA_INDEX], editElementData);
        editArguments.put(ALL_OPTIONS[EDIT_PART_SESSION_DATA_INDEX], editSessionData);
        editArguments.put(ALL_OPTIONS[EDIT_PART_CALL_DATA_INDEX], editCallData);
        editArguments.put(ALL_OPTIONS[EDIT_PART_CALLER_ACTIVITY_INDEX], editCallerActivity);
        editArguments.put(ALL_OPTIONS[EDIT_PART_USER_INFO_INDEX], editUserInfo);
        editArguments.put(ALL_OPTIONS[EDIT_PART_LOCAL_VARIABLE_INDEX], editLocalVariable);
        editArguments.put(ALL_OPTIONS[EDIT_PART_DATE_TIME_INDEX], editDateTime);
        editArguments.put(ALL_OPTIONS[EDIT_PART_CONSTANT_NUMBER_INDEX], editConstantNumber);
        editArguments.put(ALL_OPTIONS[EDIT_PART_CONSTANT_STRING_INDEX], editConstantString);
    } // end of createEditArguments()

    public void widgetSelected(SelectionEvent e)
    {
        // getSelectionIndex gives -1 when nothing is selected, which changeSelection treats as no
        // type.
        int index = ((Combo) e.getSource()).getSelectionIndex();
        // Passing no model makes changeSelection take the model from the chosen edit part.
        changeSelection(index, null, false);
    } // end of widgetSelected()

    /**
     * Maps a combo index to its edit part by comparing it with the index fields in order. For
     * example, index 7 with the full list picks editConstantNumber with second-condition setting 2
     * and operator setting 3; after changeOptions(3) field constantNumberIndex is 99, so index 7
     * matches nothing and the argument is cleared.
     */
    private void changeSelection(int index, DecisionComponent thePartModel, boolean update)
    {
        if (null != thePartModel)
        {
            thePartModel.setConditionalTypeIndex(index);
        }

        boolean showEditPart = true;
        boolean indexChanged = false;
        // When update has just stored this same index in currentIndex, indexChanged stays false
        // and the edit part keeps its values.
        if (currentIndex != index)
        {
            currentIndex = index;
            indexChanged = true;
        }

        // determine the operator & second argument setting
        int operatorSetting = 0;
        int secondConditionSetting = 0;

        if (index == elementDataIndex)
        {
            currentEditPart = editElementData;
        }
        else if (index == sessionDataIndex)
        {
            // if they clicked on session data, load the session data once
            if (!DecisionEditorDialog.INSTANCE.isSessionDataLoaded)
            {
                // get the session data
                Cursor cursor = new Cursor(DecisionEditorDialog.INSTANCE.getShell().getDisplay(), SWT.CURSOR_WAIT);
                DecisionEditorDialog.INSTANCE.getShell().setCursor(cursor);
                // The loaded flag lives on the dialog, so session data is fetched at most once per
                // dialog; it is set only after getSessionData returns, so a fetch that throws is
                // tried again on the next selection.
                try
                {
                    DecisionEditorDialog.INSTANCE.sessionData = EditSessionDataComposite.getSessionData();
                    DecisionEditorDialog.INSTANCE.isSessionDataLoaded = true;
                }
                finally
                {
                    // The finally block restores the default cursor and disposes the wait cursor
                    // even when the fetch throws.
                    DecisionEditorDialog.INSTANCE.getShell().setCursor(null);
                    cursor.dispose();
                }
            }

            currentEditPart = editSessionData;
            // The last-exception label and combo of the session data part are hidden each time
            // session data is chosen here.
            editSessionData.lastExceptionDataLabel.setVisible(false);
            editSessionData.lastExceptionDataCombo.setVisible(false);

            // Initialize the Session Data Combo
            if (DecisionEditorDialog.INSTANCE.sessionData != null)
            {
                // populate the combo box
                editSessionData.sessionDataCombo.setItems(DecisionEditorDialog.INSTANCE.sessionData);

                // check if there is a selected session data
                if (null != thePartModel && null != thePartModel.getAttribute("name"))
                {
                    // A stored model keeps its saved "name" attribute as the combo text; without
                    // one the first session item is selected.
                    editSessionData.sessionDataCombo.setText(thePartModel
                        .getAttribute("name"));
                }
                else
                {
                    editSessionData.sessionDataCombo.select(0);
                }
            }
        }
        else if (index == callDataIndex)
            currentEditPart = editCallData;
        else if (index == callerActivityIndex)
            currentEditPart = editCallerActivity;
        else if (index == userInfoIndex)
            currentEditPart = editUserInfo;
        else if (index == localVariableIndex)
            currentEditPart = editLocalVariable;
        else if (index == dateTimeIndex)
        {
            currentEditPart = editDateTime;
            operatorSetting = 1;
        }
        else if (index == constantNumberIndex)
        {
            currentEditPart = editConstantNumber;
            secondConditionSetting = 2;
            operatorSetting = 3;
        }
        else if (index == constantStringIndex)
        {
            currentEditPart = editConstantString;
            secondConditionSetting = 1;
            operatorSetting = 2;
        }
        else
        {
            // Reached for -1 or for any index that no index field matches, such as one set to 99
            // by changeOptions(3).
            currentEditPart = null;
            showEditPart = false;
        }

        if (showEditPart)
        {
            if (thePartModel == null)
            {
                if (indexChanged)
                {
                    // Switching to a different type starts that edit part from its defaults;
                    // choosing the same type again keeps what was entered.
                    currentEditPart.reset();
                }

                // Without a given model, the edit part's own model becomes this part's model,
                // tagged with the type index.
                DecisionComponent currentPartModel = currentEditPart.getPartModel();
                currentPartModel.setConditionalTypeIndex(index);
                setConditionalPartModel(currentPartModel);
            }
            else
            {
                thePartModel.setConditionalTypeIndex(index);
                setConditionalPartModel(thePartModel);
            }

            DecisionEditorDialog.INSTANCE.updateTableModel();
            // Selects the index explicitly so the combo matches when the call came from update or
            // changeOptions rather than from the combo.
            argumentTypeCombo.select(index);
            // editPartKey must be one of the ALL_OPTIONS labels used as map keys; otherwise the
            // lookup returns null and showing it throws NullPointerException.
            showLowerVisibleCompositeWithName(currentEditPart.editPartKey);
        }
        else
        {
            // An unmatched index clears the argument back to the placeholder model but keeps the
            // current combo list.
            resetWithExistingComboOptions();
        }

        // set the second condition and operator, firstCondition is true for LHS only
        if (firstCondition)
        {
            // Also runs when nothing matched, which sends 0 for both settings.
            DecisionEditorDialog.INSTANCE.setSecondCondition(secondConditionSetting, update);
            DecisionEditorDialog.INSTANCE.setOperator(operatorSetting, update);
        }
    } // end of changeSelection()

    /**
     * Hides the composite shown before so only one of the overlapping composites is visible, then
     * re-lays out the new one's children.
     */
    public void showLowerVisibleCompositeWithName(String editArgumentsKey)
    {
        if (currentLowerComposite != null)
        {
            currentLowerComposite.setVisible(false);
        }
        currentLowerComposite = (Composite) editArguments.get(editArgumentsKey);
        currentLowerComposite.setVisible(true);
        currentLowerComposite.layout(true);
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
        // intentionally empty
    } // end of widgetDefaultSelected()

    public Composite getCurrentLowerComposite()
    {
        return currentLowerComposite;
    }

    public EditPart getCurrentEditPart()
    {
        return currentEditPart;
    }

    /**
     * Switches the type list by option: 3 gives ONLY_BOOLEAN_OPTIONS, 1 and 2 fully reset, any
     * other value restores the full list without clearing the selection.
     */
    public void changeOptions(int option, boolean update)
    {
        if (currentOptionLayout == option)
        {
            return;
        }

        int previousOptionLayout = currentOptionLayout;
        currentOptionLayout = option;
        if (currentOptionLayout == 1)
        {
            // reset also sets currentOptionLayout back to 0 and currentIndex to -1, so the
            // changeSelection below takes the unmatched branch, and a repeated call with 1 or 2 is
            // not stopped by the early return.
            reset();
        }
        else if (currentOptionLayout == 2)
        {
            reset();
        }
        else if (currentOptionLayout == 3)
        {
            // 99 never equals a combo index, so these three types cannot be matched in
            // changeSelection while this layout is active.
            dateTimeIndex = 99;
            constantNumberIndex = 99;
            constantStringIndex = 99;
            argumentTypeCombo.setItems(ONLY_BOOLEAN_OPTIONS);
            argumentTypeCombo.setVisibleItemCount(ONLY_BOOLEAN_OPTIONS.length);
            // A date/time or constant selection (6 to 8) is dropped because the boolean list has
            // no such entry; indexes 0 to 5 keep their meaning.
            if (currentIndex >= 6)
            {
                currentIndex = -1;
            }
        }
        else
        {
            // Restores the full list without resetting, so the current index and model carry over.
            dateTimeIndex = 6;
            constantNumberIndex = 7;
            constantStringIndex = 8;
            localVariableIndex = 5;
            argumentTypeCombo.setItems(ALL_OPTIONS);
            argumentTypeCombo.setVisibleItemCount(ALL_OPTIONS.length);
        }

        // sync selection/index
        if(firstCondition || !update)
        {
          changeSelection(currentIndex, getConditionalPartModel(), update);
        }
    } // end of changeOptions()

    /**
     * Loads a stored component: the index is stored before changeSelection, so indexChanged is
     * false and the edit part is not reset, and afterwards the edit part fills its own widgets
     * from the component.
     */
    public void update(DecisionComponent newComponent)
    {
        // Resetting first also restores the full type list and index fields before the stored
        // index is applied.
        if (firstCondition)
        {
            reset();
        }

        setConditionalPartModel(newComponent);
        currentIndex = newComponent.getConditionalTypeIndex();
        changeSelection(currentIndex, newComponent, true);

        if (currentEditPart != null)
        {
            currentEditPart.update(newComponent);
        }
    } // end update()

    /**
     * Clears the selection and model but leaves the combo's item list and the index fields as they
     * are.
     */
    public void resetWithExistingComboOptions()
    {
        // reset all values back to default
        argumentTypeCombo.deselectAll();

        if (currentLowerComposite != null)
        {
            currentLowerComposite.setVisible(false);
        }

        currentEditPart = null;

        DecisionComponent subPartModel = DecisionModelFactory.createNull();
        subPartModel.setSRowSubContent("[ARGUMENT]");

        setConditionalPartModel(subPartModel);

        // reset the sub editparts
        editElementData.reset();
        editSessionData.reset();
        editCallData.reset();
        editCallerActivity.reset();
        editDateTime.reset();
        editConstantNumber.reset();
        editConstantString.reset();
        editLocalVariable.reset();
    }

    /**
     * Full reset: the index fields and full list are restored before clearing, returning the
     * argument to its just-built state apart from the group title.
     */
    @Override
    public void reset()
    {
        currentIndex = -1;
        currentOptionLayout = 0;
        localVariableIndex = 5;
        dateTimeIndex = 6;
        constantNumberIndex = 7;
        constantStringIndex = 8;
        argumentTypeCombo.setItems(ALL_OPTIONS);
        argumentTypeCombo.setVisibleItemCount(ALL_OPTIONS.length);
        resetWithExistingComboOptions();
    }
} // end of class ConditionalArgument
