/*
 * Presents a decision condition's comparison operator as a read-only drop-down and turns each pick
 * into a decision model node. A pick goes through changeSelection, which looks the display text up
 * in the numeric map, then the string map, and otherwise treats it as one of the four existence or
 * boolean operators. It builds the matching model through DecisionModelFactory, shows or hides the
 * second-argument part found through ConditionalPart, and has the shared DecisionEditorDialog
 * adjust its conditions and redraw its table. changeOptions narrows the list to a restriction set,
 * update restores a saved model, and reset returns to the full list; initPartComposite must run
 * first because all of them use the combo.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ConditionalOperator extends ConditionalPart implements SelectionListener
	{
	/**
	 * Display texts in combo order; only the first four need no second argument. "equals
	 * (numeric)" and "equals (string)" are separate entries, so each is a key in only one of the
	 * numeric and string maps. A model's type index is a position in whichever array the combo
	 * currently shows.
	 */
	public static final String ALL_OPTIONS[]  =
		new String[] {"exists", "does not exist", "is true", "is false",
		          "equals (numeric)", "does not equal (numeric)", "equals (string)", "does not equal (string)", ">", ">=", "<", "<=",
		          "contains", "does not contain", "ends with", "does not end with", "starts with", "does not start with"};
		
	/**
	 * The full list without the four boolean operators, so ">" sits at position 4 here instead of
	 * 8.
	 */
	public static final String NOT_BOOLEAN_OPTIONS[]  =
			new String[] {"equals (numeric)", "does not equal (numeric)", "equals (string)", "does not equal (string)", ">", ">=", "<", "<=",
			          "contains", "does not contain", "ends with", "does not end with", "starts with", "does not start with"};
		
		
	public static final String STRING_OPTIONS[]  =
			new String[] {"equals (string)", "does not equal (string)",
			          "contains", "does not contain", "ends with", "does not end with", "starts with", "does not start with"};	
			
	public static final String NUMBER_OPTIONS[]  =
			new String[] {"equals (numeric)", "does not equal (numeric)", 
			              ">", ">=", "<", "<="};	
		
	/**
	 * Restriction codes read by changeOptions; any other value leaves the full list in place.
	 */
	public static final int OPERATOR_NO_RESTRICTIONS = 0;
	public static final int OPERATOR_RESTRICTION_NOT_BOOLEAN = 1;
	public static final int OPERATOR_RESTRICTION_STRING = 2;
	public static final int OPERATOR_RESTRICTION_NUMBER = 3;
		
	/**
	 * The restriction whose items are loaded in the combo; changeOptions compares against it to
	 * skip rebuilding the items.
	 */
	private int optionLayout = OPERATOR_NO_RESTRICTIONS;
	/**
	 * Position of the selection within the current item array, or -1 when no operator is chosen.
	 */
	private int currentIndex;
	
	public Combo conditionalOperatorCombo = null;
	public Label conditionalLabel = null;
	/**
	 * The operators that test existence or truth; update uses them to decide whether to hide the
	 * second argument.
	 */
	private static HashSet BOOLEAN_OPERATORS = new HashSet();
	/**
	 * Maps numeric operator names between model form and display text, e.g. "greater_equal" and
	 * ">=". The string maps also use "equal" and "not_equal", so only the display text tells the
	 * two kinds apart.
	 */
	public static HashMap NUMBER_OPERATORS_REAL_TO_DISPLAY = new HashMap();
	public static HashMap NUMBER_OPERATORS_DISPLAY_TO_REAL = new HashMap();
	public static HashMap STRING_OPERATORS_REAL_TO_DISPLAY = new HashMap();
	public static HashMap STRING_OPERATORS_DISPLAY_TO_REAL = new HashMap();
	
	static
		{
		BOOLEAN_OPERATORS.add("exists");
		BOOLEAN_OPERATORS.add("does not exist");
		BOOLEAN_OPERATORS.add("is true");
		BOOLEAN_OPERATORS.add("is false");
		
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("equal", "equals (numeric)");
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("not_equal", "does not equal (numeric)");
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("greater", ">");
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("greater_equal", ">=");
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("less", "<");
		NUMBER_OPERATORS_REAL_TO_DISPLAY.put("less_equal", "<=");
		
		STRING_OPERATORS_REAL_TO_DISPLAY.put("equal", "equals (string)");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("not_equal", "does not equal (string)");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("contains", "contains");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("not_contains", "does not contain");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("ends_with", "ends with");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("not_ends_with", "does not end with");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("starts_with", "starts with");
		STRING_OPERATORS_REAL_TO_DISPLAY.put("not_starts_with", "does not start with");
		
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put("equals (numeric)", "equal");
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put("does not equal (numeric)", "not_equal");
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put(">", "greater");
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put(">=", "greater_equal");
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put("<", "less");
		NUMBER_OPERATORS_DISPLAY_TO_REAL.put("<=", "less_equal");
		
		STRING_OPERATORS_DISPLAY_TO_REAL.put("equals (string)", "equal");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("does not equal (string)", "not_equal");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("contains", "contains");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("does not contain", "not_contains");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("ends with", "ends_with");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("does not end with", "not_ends_with");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("starts with", "starts_with");
		STRING_OPERATORS_DISPLAY_TO_REAL.put("does not start with", "not_starts_with");
		}
	
	public ConditionalOperator(Composite conditionalEditPartsGroup)
		{
		super(conditionalEditPartsGroup);
		// An empty placeholder model labelled "[OPERATOR]" stands in until a choice is made.
		DecisionComponent subPartModel = DecisionModelFactory.createNull();
		subPartModel.setSRowSubContent("[OPERATOR]");
		setConditionalPartModel(subPartModel);
		}

	@Override
	public void initPartComposite()
		{
		// The group is built in the parent given to the constructor and becomes what
		// getPartComposite returns.
		Group partDisplay = new Group(getParentCompostie(), SWT.NONE);
		setPartComposite(partDisplay);
	    FormLayout layout = new FormLayout();
	    layout.spacing = 5;
	    layout.marginWidth = 5;
	    layout.marginBottom = 5;
	    layout.marginTop = 5;

	    partDisplay.setLayout(layout);
	    partDisplay.setText("Operator");

	    // Read-only, so the text is always an array entry, which is what every lookup in
	    // changeSelection relies on.
	    conditionalOperatorCombo = new Combo(partDisplay,  SWT.DROP_DOWN | SWT.READ_ONLY);
	    
	    conditionalOperatorCombo.addSelectionListener(this);

	    conditionalOperatorCombo.setItems(ALL_OPTIONS);		// initial options
	    // Matching the visible count to the array length lets the whole list drop down without
	    // scrolling.
	    conditionalOperatorCombo.setVisibleItemCount(ALL_OPTIONS.length);  

	    FormData conditionFormData = new FormData();
	    conditionFormData.top = new FormAttachment(0, 0);
	    conditionFormData.left = new FormAttachment(0, 0);
	    conditionFormData.right = new FormAttachment(100);
	    conditionalOperatorCombo.setLayoutData(conditionFormData);
		}

	public void setOperatorType(String type)
		{
		}
	
    public void widgetSelected(SelectionEvent e)
		{
	    changeSelection((((Combo) e.getSource()).getSelectionIndex()), false);
		}
	    
    /**
     * Rebuilds the model for the entry at index in the current items and brings the rest of the
     * editor in line with it. The update flag goes to the dialog's condition setters: false for a
     * user pick, true when restoring or re-applying.
     */
    private void changeSelection(int index, boolean update)
		{
		String comboString = conditionalOperatorCombo.getItem(index);
		currentIndex = index;
		// No display text is a key in both maps, so checking the numeric map first does not change
		// the result.
		if (NUMBER_OPERATORS_DISPLAY_TO_REAL.containsKey(comboString))
			{
			// number comparison operator
			ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(true);
			// For example ">=" becomes a numeric model named "greater_equal", stamped with the
			// entry's index.
			DecisionComposite comp = DecisionModelFactory.createNumber(NUMBER_OPERATORS_DISPLAY_TO_REAL.get(comboString).toString());
			comp.setConditionalTypeIndex(index);
			setConditionalPartModel(comp);
			// The condition codes sent to the dialog differ by branch: 0 and 2 here, 0 and 1 for
			// strings, and only 3 for booleans.
			DecisionEditorDialog.INSTANCE.setFirstCondition(0, update);
			DecisionEditorDialog.INSTANCE.setSecondCondition(2, update);

			}
		else if (STRING_OPERATORS_DISPLAY_TO_REAL.containsKey(comboString))
			{
			// string comparison operator
			ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(true);
			DecisionComposite comp = DecisionModelFactory.createString(STRING_OPERATORS_DISPLAY_TO_REAL.get(comboString).toString());
			comp.setConditionalTypeIndex(index);
			setConditionalPartModel(comp);
			DecisionEditorDialog.INSTANCE.setFirstCondition(0, update);
			DecisionEditorDialog.INSTANCE.setSecondCondition(1, update);
			}
		else
			{
			// boolean operator
			ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(false);
			
			// The flags pick existence test or value test, then positive or negated, so "does not
			// exist" is (true, false) and "is true" is (false, true). Any text that reaches the
			// last branch is treated as "is false".
			boolean existenceBoolean, valueBoolean;
			if ("exists".equals(comboString))
				{
				existenceBoolean = true;
				valueBoolean = true;
				}
			else if ("does not exist".equals(comboString))
				{
				existenceBoolean = true;
				valueBoolean = false;
				}
			else if ("is true".equals(comboString))
				{
				existenceBoolean = false;
				valueBoolean = true;
				}
			else // "is false"
				{
				existenceBoolean = false;
				valueBoolean = false;
				}

		    // This branch sets no type index on the boolean model; the step after the if-else
		    // supplies it.
		    setConditionalPartModel(DecisionModelFactory.createBoolean(existenceBoolean, valueBoolean));
		    
			DecisionEditorDialog.INSTANCE.setFirstCondition(3, update);
			}
		// Re-selecting matters when called from changeOptions or update, where setItems or a
		// restored model may have left the combo without this choice.
		conditionalOperatorCombo.select(index);
	    DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
	    // Stamps the index on whichever model the branch installed, which covers the boolean case.
	    getConditionalPartModel().setConditionalTypeIndex(conditionalOperatorCombo.getSelectionIndex());
		}
	    
	public void widgetDefaultSelected(SelectionEvent e)
		{
		}

	/**
	 * Switches the combo to the item array for a restriction code and keeps the current operator
	 * if it is still offered; otherwise the model goes back to the placeholder.
	 */
	public void changeOptions(int option, boolean update)
		{
		// this is the restriction type
		
		String currentOptionArray[] = ALL_OPTIONS;	// default array
		
		if (option == OPERATOR_NO_RESTRICTIONS)
			{
			currentOptionArray = ALL_OPTIONS;
			}
		else if (option == OPERATOR_RESTRICTION_NOT_BOOLEAN)
			{
			currentOptionArray = NOT_BOOLEAN_OPTIONS;
			}
		else if (option == OPERATOR_RESTRICTION_NUMBER)
			{
			currentOptionArray = NUMBER_OPTIONS;
			}
		else if (option == OPERATOR_RESTRICTION_STRING)
			{
			currentOptionArray = STRING_OPTIONS;
			}
		
		boolean changeSelection = false;	// reset current model if the overall options change
		// The model's row text is matched against the new array's texts, and on a hit its position
		// there becomes the index, e.g. ">" moves from 8 in ALL_OPTIONS to 2 in NUMBER_OPTIONS.
		String currentSelection = getConditionalPartModel().getRowSubContent();
		if (!currentSelection.equals(""))
			{
			for (int i = 0; i < currentOptionArray.length; i++)
				{
				if (currentSelection.equals(currentOptionArray[i]))
					{
					// found it!
					changeSelection = true;
					currentIndex = i;
					getConditionalPartModel().setConditionalTypeIndex(currentIndex);
					break;
					}
				}
			}
		else
			{
			currentIndex = -1;
			}
		
		// The search above runs even when the restriction is unchanged, so the stored index is
		// refreshed before this early return.
		if (optionLayout == option)
			{
			return;	// no change
			}
		optionLayout  = option;
		
		// setItems replaces every entry and drops the selection, so the branch below must either
		// re-select or reset.
		conditionalOperatorCombo.setItems(currentOptionArray);
		conditionalOperatorCombo.setVisibleItemCount(currentOptionArray.length);
		
		if (changeSelection)
			{
			changeSelection(currentIndex, update);
			}
		else
			{
			// redraw is true, so the table loses the dropped operator at once.
			resetWithExistingComboOptions(true);
			}
		
		}

	/**
	 * Restores the editor from a saved model whose type index is a position in the items now
	 * shown.
	 */
	public void update(DecisionComponent newComponent)
		{
		currentIndex = newComponent.getConditionalTypeIndex();
		setConditionalPartModel(newComponent);
		if (currentIndex == -1)
			{
			conditionalOperatorCombo.deselectAll();
			ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(true);
			}
		else
			{
			conditionalOperatorCombo.select(currentIndex);
			// changeSelection installs a newly built model for the entry, replacing the one set
			// just above.
			changeSelection(currentIndex, true);
			
			// Hides the second argument only for a boolean operator under the unrestricted or
			// number list; every other case shows it.
			if ((optionLayout == OPERATOR_NO_RESTRICTIONS || optionLayout == OPERATOR_RESTRICTION_NUMBER) &&
					BOOLEAN_OPERATORS.contains(conditionalOperatorCombo.getItem(currentIndex)))
				{
				ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(false);
				}
			else
				{
				ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(true);
				}
			}
		DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
		}
		
	/**
	 * Puts back the placeholder model and clears the choice but keeps the current item array; the
	 * second argument is shown because no boolean operator is chosen.
	 */
	public void resetWithExistingComboOptions(boolean redraw)
		{
		// remember to reset model
		DecisionComponent subPartModel = DecisionModelFactory.createNull();
		subPartModel.setSRowSubContent("[OPERATOR]");
		setConditionalPartModel(subPartModel);
		conditionalOperatorCombo.deselectAll();
		ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT).getPartComposite().setVisible(true);
		if (redraw)
			{
			DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
			}
		}
	
	@Override
	public void reset()
		{
		// reset is called, so restore the full range of options
		optionLayout = OPERATOR_NO_RESTRICTIONS;
		currentIndex = -1;
		conditionalOperatorCombo.setItems(ALL_OPTIONS);
		conditionalOperatorCombo.setVisibleItemCount(ALL_OPTIONS.length);
		// Passes false, so no table refresh happens here.
		resetWithExistingComboOptions(false);
		}
	}
