package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;

/**
 * Builds the decision tree: a knowledge base root holding one rule, with one exit_state per table
 * exit state and each row's operator and expressions beneath it. toString renders from the root.
 */
public class DecisionXmlBuilder
{
  // The root of the XML feed and current position
  private DecisionComposite rootDecisionComposite = DecisionModelFactory.createKnowledgeBase();
  /**
   * Cursor for the next insert. Every add moves it to the node just added, so a following addChild
   * nests under that node.
   */
  private DecisionComponent currentDecisionComponent = rootDecisionComposite;

  // Create a new instance of the builder
  public DecisionXmlBuilder(String currentDecisionName, String defaultExitState)
  {
	//create rule for default xml
	DecisionComposite rule = DecisionModelFactory.createRule(currentDecisionName, defaultExitState);
    // The rule becomes the cursor, so the first processExitState finds "rule" by walking up from
    // it.
    addChild(rule);
  }
  
  public void addChild(DecisionComponent component)
  {
    addTo(currentDecisionComponent, component);
  }

  public void addSibling(DecisionComponent component)
  {
    // Adds under the cursor's parent; the cursor must not be the root.
    addTo(currentDecisionComponent.getParent(), component);
  }

  public void addTo(DecisionComponent parent, DecisionComponent child)
  {
    // The cursor moves to the child; the parent must be a DecisionComposite or the cast throws
    // ClassCastException.
    currentDecisionComponent = child;
    ((DecisionComposite)parent).addComponent(child);
  }

  public void addToParent(String parentName, DecisionComponent child)
  {
    addTo(findParentByName(parentName), child);
  }

  /**
   * Checks the cursor itself, then its ancestors. It returns null when none has that name.
   */
  private DecisionComponent findParentByName(String parentName)
  {
    DecisionComponent parentComponent = currentDecisionComponent;
    while (parentComponent != null)
    {
      if (parentName.equals(parentComponent.getName()))
      {
        return parentComponent;
      }
      parentComponent = parentComponent.getParent();
    }
    return null;
  }

  public String toString()
  {
    return rootDecisionComposite.toString();
  }

  public void addAttribute(String attributeName, String attributeValue)
  {
    currentDecisionComponent.setAttribute(attributeName, attributeValue);
  }
  
  /**
   * Process the exit state.
   */
  public void processExitState(TableESModel model)
  {
    String exitStateName = model.getExitState();
    String conjugate = model.getConjugate();

    DecisionComposite exitState = DecisionModelFactory.createExitState(exitStateName, conjugate);
    // Walking up to "rule" puts every exit state directly under the rule, however deep the cursor
    // was.
    addToParent("rule", exitState);
  }

  /**
   * Process the operator.
   */
  public void processOperator(TableExpressionModel row)
  {
    DecisionComponent operator = row.getConditionalOperatorData();

    // Each row's operator goes under the nearest exit_state, so rows of one exit state become
    // siblings.
    addToParent("exit_state", operator);
  }

  /**
   * Process the first expression.
   */
  public void processFirstExpression(TableExpressionModel row)
  {
    DecisionComponent firstExpression = row.getFirstArgumentData();
    processExpression(true, firstExpression);
  }

  /**
   * Process the second expression.
   */
  public void processSecondExpression(TableExpressionModel row)
  {
    DecisionComponent secondExpression = row.getSecondArgumentData();

    // The second expression is generated only if it does NOT have an operator type of boolean.
    // This causes a null element to get added, and this isn't meant to be generated.
    if (!row.getConditionalOperatorData().getName().equals("boolean"))
    {
      processExpression(false, secondExpression);
    }
  }

  /**
   * Process the expression data.
   * @param isFirstExpression whether expression is the first expression of the expression pair
   * @param component the expression data
   */
  private void processExpression(boolean isFirstExpression, DecisionComponent component)
  {
    DecisionComposite toReturn = null;
    DecisionComponent childOrSibling = null;
    String componentName = component.getName();

    /*
     * This block wraps the expression in the parent element its type requires.
     */
    if (componentName.equals("session") || componentName.equals("element"))
    {
      //
      // <data>
      //  <session .../> or <element .../>
      // </data>
      //
      toReturn = DecisionModelFactory.createData();
      toReturn.addComponent(component);
      // The wrapper, not the wrapped component, becomes the cursor, so a following sibling lands
      // beside the wrapper.
      childOrSibling = toReturn;
    }
    else if (componentName.equals("nth_element") || componentName.equals("nth_exit_state")
             || componentName.equals("times_elemvis") || componentName.equals("times_elemvis_exit"))
    {
      //
      // <caller_activity>
      //  <nth_element .../> or <nth_exit_state .../> or <times_elemvis .../> or <times_elemvis_exit .../>
      // </caller_activity>
      //
      toReturn = DecisionModelFactory.createCallerActivity();
      toReturn.addComponent(component);
      childOrSibling = toReturn;
    }
    else if (componentName.equals("account_info") || componentName.equals("ani_info")
             || componentName.equals("called_from_ani") || componentName.equals("demographic")
             || componentName.equals("user_date_time"))
    {
      //
      // <user_info>
      //   <account_info .../> or <ani_info .../> or <called_from_ani .../> or <demographic .../> or <user_date_time .../>
      // </user_info>
      //
      toReturn = DecisionModelFactory.createUserInfo();
      toReturn.addComponent(component);
      childOrSibling = toReturn;
    }
    else
    {
      childOrSibling = component;
    }

    if (isFirstExpression)
    {
      // The first expression becomes a child of the operator just added. The second is then its
      // sibling, so both sit under the operator.
      addChild(childOrSibling);
    }
    else
    {
      addSibling(childOrSibling);
    }
  }
}
