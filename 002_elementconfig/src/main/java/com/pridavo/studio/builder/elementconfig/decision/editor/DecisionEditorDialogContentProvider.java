/*
 * Supplies the rows for a JFace structured viewer by flattening a TableModel: each expression of
 * each exit state becomes one row, in exit-state order and then expression order, so an exit state
 * with several expressions takes up several rows in a row.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DecisionEditorDialogContentProvider implements
        IStructuredContentProvider {
    //==============================================================================
    public DecisionEditorDialogContentProvider() {
    }

    //==============================================================================
    public Object[] getElements(Object inputElement) {
        Object[] elements = null;

        // The input must be a TableModel, because it is cast without a check.
        List exitStateList = ((TableModel) inputElement).getTableESList();
        List expressionList;

        List combinedList = new ArrayList();

        // flatten the expressions of all exit states into one list of rows
        for (int i = 0; i < exitStateList.size(); i++) {
            TableESModel exitState = (TableESModel) exitStateList.get(i);
            expressionList = exitState.getTableExpressionList();

            // For example, exit states A and B with 2 and 1 expressions give 3 rows: A's two
            // expressions, then B's one.
            for (int j = 0; j < expressionList.size(); j++)
                combinedList.add(expressionList.get(j));
        }

        // Each row is a TableExpressionModel, which DecisionEditorDialogLabelProvider turns into
        // column text.
        elements = combinedList.toArray();

        if (elements == null)
            return new Object[] {};

        return elements;
    }

    //==============================================================================
    public void dispose() {
    }

    //==============================================================================
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
