package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TableItem;

/**
 * Edits to the "logicalOperator" and "exitState" columns are written to the parent exit state, not
 * to the expression row, so one edit changes every row belonging to that exit state.
 */
public class DecisionEditorCellModifier implements ICellModifier {

	// Cell modifier's table viewer
	private TableViewer viewer;

	// Combo box used to represent logical AND/OR property in first column
	private CCombo combo;

	/**
	 * The constructor.
	 */
	public DecisionEditorCellModifier(TableViewer tableViewer, CCombo comboBox) {
		this.viewer = tableViewer;
		this.combo = comboBox;
	}

	/**
	 * Determine whether the given property may be modified in the given element.
	 * The conditional property is never editable, and the AND/OR combo box may
	 * only be edited in the first row of an exit state that has more than one
	 * expression. All other values may be edited.
	 */
	public boolean canModify(Object element, String property) {

		// If we're about to modify the conditional property, return false (it's not 
		// editable)
		if (property.equals("conditional")) {
			return false;
		}

		// If we have an AND/OR combo and the exit state has a single expression or
		// that combo is not for the first expression in the exit state, return false
		// (it's not editable)
		if (property.equals("logicalOperator") && element instanceof TableExpressionModel) {
			TableExpressionModel currentExpression = (TableExpressionModel)element;
			TableESModel currentExitState = currentExpression.getParent();
			if (currentExitState.getTableExpressionList().size() == 1) {
				return false;
			}
			// The comparison is by identity, so only that exact first object qualifies.
			if (currentExpression != currentExitState.getFirstExpression()) {
				return false;
			}
		}

		// It passed all of the above criteria, so the property may be edited
		return true;
	}

	/**
	 * Return the values for the AND/OR combo box and the exit state column.
	 */
	public Object getValue(Object element, String property) {
		// Set up logicalOperator combo box
		if (property.equals("logicalOperator")) {
			Integer returnInteger = null;

			if (element instanceof TableExpressionModel) {
				TableExpressionModel currentExpression = (TableExpressionModel)element;
				// Using the parent's logical operator (AND/OR) as a definitive property which
				// determines the state of the combo box
				String operator = currentExpression.getParent().getConjugate();
				// indexOf returns -1 when the conjugate is not one of the combo's items.
				int value = combo.indexOf(operator);
				returnInteger = new Integer(value);
			}

			// If we haven't sent back a integer, return a 0
			if (returnInteger == null) {
				return new Integer(0);
			} else { // Send it back
				return returnInteger;
			}
		}

		// Set up the exitState combo box
		if (property.equals("exitState")) {
			String exitState = ((TableExpressionModel)element).getParent().getExitState();
			return exitState;
		}

		// Otherwise, return null
		return null;
	}

	/**
	 * Modify the element
	 */
	public void modify(Object element, String property, Object value) {

		if (element instanceof TableItem) {
			TableItem item = (TableItem)element;
			// JFace hands modify() the table item rather than the model element, so the expression
			// is taken from the item's data.
			TableExpressionModel expression = (TableExpressionModel)item.getData();

			// Set up the AND/OR combo box
			if (property.equals("logicalOperator")) {
				int intValue = ((Integer)value).intValue();
				// The value is the combo's selection index; it must lie within the combo's items
				// or getItem throws.
				String conjugate = combo.getItem(intValue);
				expression.getParent().setConjugate(conjugate);
			}

			// Set up the exitState combo box
			if (property.equals("exitState")) {
				String exitState = value.toString();
				expression.getParent().setExitState(exitState);
			}

			// A full refresh is needed because the change lives on the parent and shows in every
			// sibling row.
			viewer.refresh();
		}
	}
}
