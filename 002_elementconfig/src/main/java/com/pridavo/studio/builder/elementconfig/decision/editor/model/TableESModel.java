/*
 * Holds one exit state row of the decision table: the exit state name, the conjugate joining its
 * expressions, and an ordered list of expressions. A new instance always starts with one blank
 * expression and the conjugate "and". Expressions added through addExpression get this object as
 * their parent, and the list getter hands out copies so callers cannot reorder the stored list.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import java.util.LinkedList;
import java.util.List;

public class TableESModel
{
	private List tableExpressionList;
	
	private String exitState;
    private String conjugate;

    public TableESModel()
    {
    	initialize();
    	exitState = "";
    	conjugate = "and";
    }
    
    public TableESModel( String initialExitState)
    {
        initialize();
        exitState = initialExitState;
        conjugate = "and"; 	
    }
    
    /**
     * Public, so calling it later discards all expressions and starts over with one fresh blank
     * one.
     */
    public void initialize()
    {
    	tableExpressionList = new LinkedList();
    	
    	TableExpressionModel model = new TableExpressionModel();
    	addExpression(model);
    }
    public String getConjugate()
    {
    	return conjugate;	
    }
    
    public void setConjugate(String c)
    {
    	conjugate = c;
    }
    
    public String getExitState()
    {
        return exitState;
    }

    public void setExitState(String es)
    {
    	exitState = es;
    }

    /**
     * True for any non-empty name; exitState must not be null here, or equals is called on null.
     */
    public boolean isExitStateChanged()
    {
      if (!exitState.equals(""))
      {
          return true;
      }
      return false; 	
    }

    /**
     * Shallow copy: the list is new but holds the same expression objects, so edits to an
     * expression still show here.
     */
    public List getTableExpressionList()
    {
        List clonedList = new LinkedList();

        for (int i = 0; i < tableExpressionList.size(); i++)
        {
            clonedList.add(tableExpressionList.get(i));
        }

        return clonedList;   
    }
    
    /**
     * Copies the elements in rather than keeping the given list; passing a list from
     * getTableExpressionList works because that is already a separate copy.
     */
    public void setTableExpressionList(List list)
    {
        tableExpressionList.clear();

        for (int i = 0; i < list.size(); i++)
        {
        	tableExpressionList.add(list.get(i));
        }
    }

    public void removeExpression(TableExpressionModel expression)
    {
        tableExpressionList.remove(expression);
        expression.setParent(null);
    }

    public void addExpression(TableExpressionModel expression)
    {
    	expression.setParent(this);
    	tableExpressionList.add(expression);
    }
    
    /**
     * The cast holds because initialize always creates a LinkedList; on an empty list getFirst and
     * getLast throw NoSuchElementException.
     */
    public TableExpressionModel getFirstExpression()
    {
    	return (TableExpressionModel) ((LinkedList) tableExpressionList).getFirst();
    }
    
    public TableExpressionModel getLastExpression()
    {
    	return (TableExpressionModel) ((LinkedList) tableExpressionList).getLast();
    }
}
