/*
 * Models one condition row, "If argument operator argument", for an exit state in the decision
 * table. Each of the three parts is kept twice: as display text, which starts as a bracketed
 * placeholder, and as a decision component, which starts as the factory's placeholder node
 * carrying that same text as its row content. The setters change text and components
 * independently, so callers must update both sides to keep them consistent. The changed checks
 * compare only the text against its placeholder.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

public class TableExpressionModel
{
	  private String firstArgument;
	  private String conditionOperator;
	  private String secondArgument;  
	  private DecisionComponent firstArgumentData = null;
      private DecisionComponent secondArgumentData = null;
      private DecisionComponent conditionalOperatorData = null;
	  private TableESModel exitStateModel;
	  
	  public TableExpressionModel()
	  {
		  initialize();
	  }
	  
	  /**
	   * Each part gets its own placeholder node, so later edits to one node do not affect the
	   * others.
	   */
	  private void initialize()
	  {
           firstArgument = "[ARGUMENT]";
           conditionOperator = "[OPERATOR]";           
           secondArgument = "[ARGUMENT]";
           firstArgumentData = DecisionModelFactory.createNull();
           firstArgumentData.setSRowSubContent(firstArgument);
           secondArgumentData = DecisionModelFactory.createNull();
           secondArgumentData.setSRowSubContent(secondArgument);
           conditionalOperatorData = DecisionModelFactory.createNull();
           conditionalOperatorData.setSRowSubContent(conditionOperator);
	  }

	  public String getConditionOperator()
	  {
	    return conditionOperator;
	  }

	  public void setConditionOperator(String operator)
	  {
	    conditionOperator = operator;
	  }

	  /**
	   * Compares with the exact placeholder, so any other text, even an empty string, counts as
	   * changed.
	   */
	  public boolean isConditionalChanged()
	  {
		  if (!conditionOperator.equals("[OPERATOR]"))
		  {
		      return true;
		  }
		  return false; 	
	  }

	  public String getFirstArgument()
	  {
	    return firstArgument;
	  }

	  public void setFirstArgument(String argument)
	  {
	    firstArgument = argument;
	  }

	  public boolean isFirstArgumentChanged()
	  {
		  if (!firstArgument.equals("[ARGUMENT]"))
		  {
		      return true;
		  }
		  return false; 
	  }

	  public String getSecondArgument()
	  {
	    return secondArgument;
	  }

	  public void setSecondArgument(String argument)
	  {
		secondArgument = argument;
	  }

	  /**
	   * Before any edits this gives "If [ARGUMENT] [OPERATOR] [ARGUMENT]"; with arguments x and 5
	   * and operator text is greater than it gives "If x is greater than 5".
	   */
	  public String getConditionalStatement()
	  {
	    String returnString = "If " + firstArgument + " " + conditionOperator + " " + secondArgument;

	    return returnString;
	  }

      public DecisionComponent getFirstArgumentData()
      {
          return firstArgumentData;
      }

      public void setFirstArgumentData(DecisionComponent partModel)
      {
          firstArgumentData = partModel;
      }
      
      public DecisionComponent getSecondArgumentData()
      {
          return secondArgumentData;
      }

      public void setSecondArgumentData(DecisionComponent partModel)
      {
          secondArgumentData = partModel;
      }

      public boolean isSecondArgumentChanged()
      {
          if (!secondArgument.equals("[ARGUMENT]"))
          {
              return true;
          }
          return false; 
      }

      public void setConditionalOperatorData(DecisionComponent partModel)
      {
          conditionalOperatorData = partModel;
      }

      public DecisionComponent getConditionalOperatorData()
      {
          return conditionalOperatorData;
      }

      /**
       * Set by the owning exit state model when the expression is added, and cleared to null when
       * it is removed.
       */
      public void setParent(TableESModel model)
      {
    	exitStateModel = model;  
      }
      
      public TableESModel getParent()
      {
    	return exitStateModel; 
      }
}
