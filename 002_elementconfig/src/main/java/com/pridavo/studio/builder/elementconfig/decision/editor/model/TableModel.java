/*
 * Holds the whole decision table as an ordered list of exit state rows plus an optional default
 * exit state, which starts as null. Lookups walk every row's expressions in order, treating them
 * as one flat sequence across the table.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import java.util.LinkedList;
import java.util.List;

public class TableModel
{
    private List tableESList;
	private String defaultExitState = null;

    public TableModel()
    {
        tableESList = new LinkedList();
    }

    public void removeExitState(TableESModel element)
    {
        tableESList.remove(element);
    }

    public void addExitState(TableESModel model)
    {
        tableESList.add(model);
    }
    
    public int size()
    {
    	return tableESList.size();
    }
    
    public Object[] toArray()
    {
    	return tableESList.toArray();
    }
    /**
     * Returns the expression's position in that flat sequence, matching by identity; for example
     * with rows of 2 and 3 expressions, the first expression of the second row is at index 2. If
     * no match is found, the loops finish and the total expression count is returned.
     */
    public int indexOfExpression(TableExpressionModel expression)
    {
    	int index = 0;
    	boolean found = false;
    	
    	for (int i = 0; i < tableESList.size(); i++)
    	{
    		TableESModel exitState = (TableESModel) tableESList.get(i);
    		List list = exitState.getTableExpressionList();
    		   		
    		for (int j = 0; j < list.size(); j++)
    		{
    			if (expression == (TableExpressionModel) list.get(j))
    			{
    				found = true;
    				break;
    			}
            
    			index++;
    		}
    		if (found)
    		{
    			return index;
    		}
    	}
    	return index;
    }
    
    /**
     * Counts each expression one at a time; the total equals the sum of every row's list size.
     */
    public int getExpressionCount()
    {
    	int count = 0;
    	
    	for (int i = 0; i < tableESList.size(); i++)
    	{
    		TableESModel exitState = (TableESModel) tableESList.get(i);
    		List list = exitState.getTableExpressionList();
    		   		
    		for (int j = 0; j < list.size(); j++)
    		{
    			count++;
    		}
    	}
    	return count;
    }
    
    public String getDefaultExitState()
	{
		return defaultExitState;
	}
	public void setDefaultExitState(String exitState) 
	{
		defaultExitState = exitState;
	}
	
 	/**
 	 * Shallow copy, as in the exit state model: a new list that shares the same row objects.
 	 */
 	public List getTableESList()
    {
        List clonedList = new LinkedList();

        for (int i = 0; i < tableESList.size(); i++)
        {
        	clonedList.add(tableESList.get(i));
        }

        return clonedList;   
    }
    
    /**
     * Replaces the rows with the elements of the given list, copied in order.
     */
    public void setTableESList(List list)
    {
        tableESList.clear();

        for (int i = 0; i < list.size(); i++)
        {
        	tableESList.add(list.get(i));
        }
    }
 }
