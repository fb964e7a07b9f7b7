/*
 * Fills one TableExpressionModel from the editor's condition parts. For the first argument, the
 * operator and the second argument, it stores both the display text (getRowSubContent) and the
 * DecisionComponent itself. DecisionXmlBuilder later reads those components to write the XML.
 * processOperator must run before processSecondExpression, because the latter reads the operator
 * data's name.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalArgument;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalOperator;

/**
 * Builder to process events and build row
 *
 */
public class TableRowBuilder
{
  private TableExpressionModel row;
  
  public TableRowBuilder(TableExpressionModel model)
  {
    row = model;
  }


  /**
   * Process the first expression.
   */
  public void processFirstExpression(ConditionalArgument argument)
  {
    DecisionComponent component = argument.getConditionalPartModel();
    String firstExpressionString = component.getRowSubContent();
    row.setFirstArgument(firstExpressionString);
    row.setFirstArgumentData(component);
  }

  
  /**
   * Process the operator.
   */
  public void processOperator(ConditionalOperator operator)
  {
    String operatorString = operator.getConditionalPartModel().getRowSubContent();
    row.setConditionOperator(operatorString);
    row.setConditionalOperatorData(operator.getConditionalPartModel());
  }

  /**
   * Process the second expression.
   */
  public void processSecondExpression(ConditionalArgument argument)
  {
    DecisionComponent component = argument.getConditionalPartModel();
    String secondArgurmentString = component.getRowSubContent();
    
    // A boolean operator takes no second operand, so the text is blanked. A null component with
    // the "[ARGUMENT]" placeholder is stored instead of the passed argument, which keeps the
    // second data non-null. DecisionXmlBuilder skips it for boolean rows.
    if (row.getConditionalOperatorData().getName().equals("boolean"))
    {
      row.setSecondArgument("");

      DecisionComponent subPartModel = DecisionModelFactory.createNull();
      subPartModel.setSRowSubContent("[ARGUMENT]");
      row.setSecondArgumentData(subPartModel);
    }
    else
    {
      row.setSecondArgument(secondArgurmentString);
      row.setSecondArgumentData(component);
    }    
  }  
}
