/*
 * Turns each TableExpressionModel row into three column texts for a JFace table: the conditional
 * statement, a connecting word, and the exit state name. A row's position in its parent exit
 * state's expression list decides its prefix and its connector. No images are supplied, and the
 * listener methods do nothing.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class DecisionEditorDialogLabelProvider implements ITableLabelProvider
{
    //==============================================================================
    public DecisionEditorDialogLabelProvider()
    {
    }

    //==============================================================================
    public void addListener(ILabelProviderListener listener)
    {
    }

    //==============================================================================
    public void dispose()
    {
    }

    //==============================================================================
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    //==============================================================================
    public void removeListener(ILabelProviderListener listener)
    {
    }

    //==============================================================================
    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

    //==============================================================================
    public String getColumnText(Object element, int columnIndex)
    {
        String returnString = "";

        TableExpressionModel row = (TableExpressionModel) element;

        // The row's position in its parent's list, found with indexOf, drives columns 0 and 1.
        List expressionList = row.getParent().getTableExpressionList();

        switch (columnIndex)
        {
            case 0:

                // The first expression of an exit state is shown plain; later ones are prefixed
                // with " -> " to mark them as continuing the same exit state.
                if (expressionList.indexOf(row) == 0)
                    returnString = row.getConditionalStatement();
                else
                    returnString = " -> " + row.getConditionalStatement();
                break;
            case 1:

                // A lone expression reads "then return". With several expressions, the first shows
                // the exit state's conjugate, the last shows "then return", and any middle one
                // shows "-". For example, three expressions give: conjugate, "-", "then return".
                if ((expressionList.indexOf(row) == 0) && (expressionList.size() == 1))
                    returnString = "then return";
                else if (expressionList.indexOf(row) == 0)
                    returnString = row.getParent().getConjugate();
                else if (expressionList.indexOf(row) == (expressionList.size() - 1))
                    returnString = "then return";
                else
                    returnString = "-";
                break;
            case 2:
                // Every row of an exit state repeats that exit state's name.
                returnString = row.getParent().getExitState();
                break;
        }
        // Any column index other than 0, 1 or 2 gives the empty string.
        return returnString;
    }
}
