/*
 * Builds the decision table model from a SAX stream. Each exit_state element starts a new exit
 * state and adds it to the dialog's TableModel. Each string, number or boolean element sets the
 * conditional operator of the current expression. Each value element, such as a constant, call
 * data or session data, fills that expression's first or second argument. The current exit state
 * and expression are kept in fields between callbacks, so an exit_state must come before its
 * operators and values. Every parsed operator and argument model is also handed to the three
 * editor parts fetched in the constructor, so after parsing they hold the last ones parsed.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalArgument;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalOperator;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalPart;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditCallDataComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.EditDateTimeComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.SubEditAccountInfo;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.SubEditDemographicComposite;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.SubEditUserDateTime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DecisionEditorDialogContentHandler extends ContentHandlerAdapter
{

	/**
	 * Editor parts for the first argument, the operator and the second argument; updateArgument
	 * and updateConditionalOperator pass each parsed model to the matching part.
	 */
	private ConditionalArgument editFirstArgument;
	private ConditionalOperator editConditionalOperator;
	private ConditionalArgument editSecondArgument;

	private TableModel tableModel;

	/**
	 * The exit state and expression being filled; both stay null until the first exit_state
	 * element, so operator and value elements must follow one.
	 */
	private TableESModel currentExitState;
	private TableExpressionModel currentExpression;

	/**
	 * Number of operator elements seen in the current exit state; exit_state resets it to 0, so
	 * the first operator fills the expression created with the exit state and each later one adds
	 * a new expression.
	 */
	private int expressionCount = 0;
	/**
	 * Number of argument elements seen since the last operator element; each operator element
	 * resets it to 0.
	 */
	private int conditionalCount = 0;
	
//==============================================================================
	public DecisionEditorDialogContentHandler(DecisionEditorDialog decisionEditorDialog)
	{
		// Each part is looked up by its slot constant and cast to the concrete type this handler
		// needs.
		editFirstArgument = (ConditionalArgument) ConditionalPart.getConditionalPart(ConditionalPart.FIRST_ARGUMENT);
		editConditionalOperator = (ConditionalOperator) ConditionalPart.getConditionalPart(ConditionalPart.CONDITIONAL_OPERATOR);
		editSecondArgument = (ConditionalArgument) ConditionalPart.getConditionalPart(ConditionalPart.SECOND_ARGUMENT);
		// Exit states are appended straight into the dialog's own model, so whatever this handler
		// parses shows up in that model.
		tableModel = decisionEditorDialog.getTableModel();
		
	}

//==============================================================================
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Names are compared case-insensitively on localName, which a SAX parser fills in only
		// when namespace processing is on.
		if (localName.equalsIgnoreCase("rule"))
		{
			// Attributes are read with an empty namespace URI; a missing attribute gives null,
			// which is passed on unchanged.
			tableModel.setDefaultExitState(atts.getValue("", "default_exit_state"));
		}
		else if (localName.equalsIgnoreCase("exit_state"))
		{
			String exitStateName = atts.getValue("", "name");
			String conjugate = atts.getValue("", "conjugate");
			updateExitState(exitStateName, conjugate);
			
			// After this reset the next operator element counts as 1 and fills the exit state's
			// first expression instead of adding one.
			expressionCount = 0;
		}
		else if (localName.equalsIgnoreCase("string"))
		{
			expressionCount++;
			conditionalCount = 0;
			//is this a second expression?
			if (expressionCount > 1)
			{
				// Second and later operators append a new expression and make it current; for
				// example, the third operator gives count 3 and takes the entry at index 2.
				currentExitState.addExpression(new TableExpressionModel());
				currentExpression = (TableExpressionModel) currentExitState.getTableExpressionList().get(expressionCount - 1);
			}
			String operator = atts.getValue("", "operator");
			DecisionComposite subPartModel = DecisionModelFactory.createString(operator);
			// The operator must be a key of STRING_OPERATORS_REAL_TO_DISPLAY. Its display name is
			// then searched for in ALL_OPTIONS, and the position found is stored as the
			// conditional type index; if nothing matches, the index is not set here.
			String displayName = ConditionalOperator.STRING_OPERATORS_REAL_TO_DISPLAY.get(operator).toString();
			//resets the conditional operator index
			for (int i = 0; i < ConditionalOperator.ALL_OPTIONS.length; i++)
			{
				if (displayName.equals(ConditionalOperator.ALL_OPTIONS[i]))
				{
					subPartModel.setConditionalTypeIndex(i);
					break;
				}

			}
						
			// The operator model goes into the current expression and into the operator editor
			// part.
			updateConditionalOperator(subPartModel.getRowSubContent(), subPartModel);
		}
		else if (localName.equalsIgnoreCase("number"))
		{
			expressionCount++;
			conditionalCount = 0;
			//is this a second expression?
			if (expressionCount > 1)
			{
				currentExitState.addExpression(new TableExpressionModel());
				currentExpression = (TableExpressionModel) currentExitState.getTableExpressionList().get(expressionCount - 1);
			}
			String operator = atts.getValue("", "operator");
			DecisionComposite subPartModel = DecisionModelFactory.createNumber(operator);
			// This works the same way as the string branch, but it looks up the operator in the
			// number operator table.
			String displayName = ConditionalOperator.NUMBER_OPERATORS_REAL_TO_DISPLAY.get(operator).toString();
			//resets the conditional operator index
			for (int i = 0; i < ConditionalOperator.ALL_OPTIONS.length; i++)
			{
				if (displayName.equals(ConditionalOperator.ALL_OPTIONS[i]))
				{
					subPartModel.setConditionalTypeIndex(i);
					break;
				}
			}
									
			updateConditionalOperator(subPartModel.getRowSubContent(),subPartModel);
		}
		else if (localName.equalsIgnoreCase("boolean"))
		{
			expressionCount++;
			conditionalCount = 0;
			//is this a second expression?
			if (expressionCount > 1)
			{
				currentExitState.addExpression(new TableExpressionModel());
				currentExpression = (TableExpressionModel) currentExitState.getTableExpressionList().get(expressionCount - 1);
			}
			
			boolean checkExistenceBoolean;
			boolean valueBoolean;
			String checkExistence = atts.getValue("", "check_existence");
			String value = atts.getValue("", "value");
			// Only the exact value "no" turns off the existence check, and only "false" gives a
			// false value; a missing attribute or any other text gives true for both.
			if ("no".equals(checkExistence))
				checkExistenceBoolean = false;
			else
				checkExistenceBoolean = true;
			if ("false".equals(value))
				valueBoolean = false;
			else
				valueBoolean = true;
			// A boolean test takes no second argument, so after the operator is set the
			// expression's second argument text is cleared to the empty string.
			DecisionComposite subPartModel = DecisionModelFactory.createBoolean(checkExistenceBoolean, valueBoolean);
		
			updateConditionalOperator("boolean", subPartModel);
			
			//no second argument to the conditional operation
			
			currentExpression.setSecondArgument("");
		}
		else if (localName.equalsIgnoreCase("constant_string"))
		{
			conditionalCount++;
			String value = atts.getValue("", "value");
			DecisionComponent partModel = DecisionModelFactory.createConstantString(value);
			partModel.setComplete(true);
			
			// The value is shown in quotes; for example, value abc becomes: the string "abc".
			updateArgument("the string \"" + value + "\"", partModel);
		}
		else if (localName.equalsIgnoreCase("constant_number"))
		{
			conditionalCount++;
			String value = atts.getValue("", "value");
			
			DecisionComponent subPartModel = DecisionModelFactory.createConstantNumber(value);
			subPartModel.setComplete(true);
			updateArgument("the number " + value, subPartModel);
		}
		else if (localName.equalsIgnoreCase("call_data"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			
			DecisionComponent subPartModel = DecisionModelFactory.createCallData(type);
			subPartModel.setComplete(true);
			
			// The type must be a key of EditCallDataComposite.REAL_TO_DISPLAY; its display label
			// is prefixed with "the".
			updateArgument("the " + EditCallDataComposite.REAL_TO_DISPLAY.get(type).toString(), subPartModel);
		}
		else if (localName.equalsIgnoreCase("general_date_time"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			String field = atts.getValue("", "field");
			
			DecisionComponent subPartModel = DecisionModelFactory.createGeneralDateTime(type, field);
			subPartModel.setComplete(true);
			// Both field and type are mapped to display labels, giving text of the form: the
			// <field> of the <type>.
			updateArgument("the " + EditDateTimeComposite.FIELD_REAL_TO_DISPLAY.get(field).toString() + " of the " + EditDateTimeComposite.TYPE_REAL_TO_DISPLAY.get(type).toString(), subPartModel);
		}
		// data elements are not handled
		else if (localName.equalsIgnoreCase("data"))
		{

		}
		else if (localName.equalsIgnoreCase("element"))
		{
			conditionalCount++;
			String elementName = atts.getValue("", "name");
			String variableName = atts.getValue("", "variable");
			
			DecisionComponent subPartModel = DecisionModelFactory.createElement(elementName,variableName);
			subPartModel.setComplete(true);
			updateArgument("element data from element \"" + elementName + "\" and variable name \"" + variableName + "\"", subPartModel);
		}
		else if (localName.equalsIgnoreCase("session"))
		{
			conditionalCount++;
			String name = atts.getValue("", "name");
			
			DecisionComponent subPartModel = DecisionModelFactory.createSession(name);
						
			// The row sub-content is set here, and updateArgument then sets it again to the same
			// text.
			subPartModel.setSRowSubContent("session data named \"" + name + "\"");
						
			subPartModel.setComplete(true);
			updateArgument("session data named \"" + name + "\"", subPartModel);
		}
		else if (localName.equalsIgnoreCase("local_variable"))
		{
			conditionalCount++;
			String name = atts.getValue("", "name");
			
			DecisionComponent subPartModel = DecisionModelFactory.createLocalVariable(name);
						
			subPartModel.setSRowSubContent("Local Variable named \"" + name + "\"");
						
			subPartModel.setComplete(true);
			updateArgument("Local Variable named \"" + name + "\"", subPartModel);
		}
		// caller_activity is not handled
		else if (localName.equalsIgnoreCase("caller_activity"))
		{

		}
		else if (localName.equalsIgnoreCase("nth_element"))
		{
			conditionalCount++;
			String n = atts.getValue("", "n");
			
			DecisionComponent subPartModel = DecisionModelFactory.createNthElement(n);
						
			subPartModel.setComplete(true);
			updateArgument("the name of the Nth element where N = " + n, subPartModel);
		}
		else if (localName.equalsIgnoreCase("nth_exit_state"))
		{
			conditionalCount++;
			String n = atts.getValue("", "n");
			
			DecisionComponent subPartModel = DecisionModelFactory.createNthExitState(n);
						
			subPartModel.setComplete(true);
			updateArgument("the name of the Nth exit state where N = " + n, subPartModel);
		}
		else if (localName.equalsIgnoreCase("times_elemvis"))
		{
			conditionalCount++;
			String element = atts.getValue("", "element");
			
			DecisionComponent subPartModel = DecisionModelFactory.createTimesElemenvis(element);
						
			subPartModel.setComplete(true);
			updateArgument("the # of times element \"" + element + "\" was visited", subPartModel);
		}
		else if (localName.equalsIgnoreCase("times_elemvis_exit"))
		{
			conditionalCount++;
			String element = atts.getValue("", "element");
			String exitState = atts.getValue("", "exit_state");
			
			DecisionComponent subPartModel = DecisionModelFactory.createTimesElemvisElement(element, exitState);
						
			subPartModel.setComplete(true);
			updateArgument("the # of times element \"" + element + "\" returned exit state \"" + exitState + "\"", subPartModel);
		}
		// historical_data is not handled
		else if (localName.equalsIgnoreCase("historical_data"))
		{

		}
		// user_info is not handled
		else if (localName.equalsIgnoreCase("user_info"))
		{

		}
		else if (localName.equalsIgnoreCase("demographic"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			
			DecisionComponent subPartModel = DecisionModelFactory.createDemographic(type);
			subPartModel.setComplete(true);
			// The type is mapped to a display label and prefixed with "the current user's".
			updateArgument("the current user's " + SubEditDemographicComposite.REAL_TO_DISPLAY.get(type).toString(), subPartModel);
		}
		else if (localName.equalsIgnoreCase("account_info"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			
			DecisionComponent subPartModel = DecisionModelFactory.createAccountInfo(type);
			subPartModel.setComplete(true);
			updateArgument("the current user's " + SubEditAccountInfo.REAL_TO_DISPLAY.get(type).toString(), subPartModel);
		}
		else if (localName.equalsIgnoreCase("ani_info"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			
			DecisionComponent subPartModel = DecisionModelFactory.createAniInfo(type);
			subPartModel.setComplete(true);
			// Only type "first" is worded as the first phone number; any other type is worded as
			// the count of phone numbers.
			if ("first".equals(type))
				updateArgument("the first phone number listed for the user", subPartModel);
			else
				updateArgument("the number of phone numbers listed for the user", subPartModel);
		}
		else if (localName.equalsIgnoreCase("user_date_time"))
		{
			conditionalCount++;
			String type = atts.getValue("", "type");
			String field = atts.getValue("", "field");
			
			DecisionComponent subPartModel = DecisionModelFactory.createUserDateTime(type, field);
			
			subPartModel.setComplete(true);
			// The field label is always mapped. The type picks the wording, and any type other
			// than creation, last_modified or last_call gets the placeholder "***".
			if ("creation".equals(type))
				updateArgument("the " + SubEditUserDateTime.FIELD_REAL_TO_DISPLAY.get(field).toString() + " the time the user's account was created", subPartModel);
			else if ("last_modified".equals(type))
				updateArgument("the " + SubEditUserDateTime.FIELD_REAL_TO_DISPLAY.get(field).toString() + " the last time the user's account was modified", subPartModel);
			else if ("last_call".equals(type))
				updateArgument("the " + SubEditUserDateTime.FIELD_REAL_TO_DISPLAY.get(field).toString() + " the last time the user called", subPartModel);
			else
				updateArgument("the " + SubEditUserDateTime.FIELD_REAL_TO_DISPLAY.get(field).toString() + " the ***", subPartModel);
		}
		else if (localName.equalsIgnoreCase("called_from_ani"))
		{
			conditionalCount++;
			
			DecisionComponent subPartModel = DecisionModelFactory.createCalledFromAni();
			subPartModel.setComplete(true);
			updateArgument("the user previously called from this phone number", subPartModel);
		}

	}

	/**
	 * Puts a parsed value into the current expression. If the expression reports its first
	 * argument as changed, the value fills the second slot and goes to the second argument editor;
	 * otherwise it fills the first slot and goes to the first argument editor. Which slot is used
	 * therefore depends on the expression's own changed flag, not on conditionalCount.
	 */
	private void updateArgument(String value, DecisionComponent partModel)
	{
		//Check if the model is first or second argument
		if(currentExpression.isFirstArgumentChanged())
		{
			currentExpression.setSecondArgument(value);
			editSecondArgument.setConditionalPartModel(partModel);
			currentExpression.setSecondArgumentData(partModel);
		}
		else
		{
			currentExpression.setFirstArgument(value);
			editFirstArgument.setConditionalPartModel(partModel);
			currentExpression.setFirstArgumentData(partModel);
		}
		// In both cases the display text is also stored as the model's row sub-content.
		partModel.setSRowSubContent(value);
	}

	/**
	 * Creates a new exit state and makes its expression at index 0 current, which relies on a new
	 * TableESModel already holding one expression. The exit state is added to the table model at
	 * once, and its expressions are filled in later through currentExpression.
	 */
	private void updateExitState(String exitStateName, String conjugate)
	{
		currentExitState = new TableESModel();
		currentExpression = (TableExpressionModel) currentExitState.getTableExpressionList().get(0);
		currentExitState.setExitState(exitStateName);
		currentExitState.setConjugate(conjugate);
		tableModel.addExitState(currentExitState);
	}
	
	/**
	 * Stores the operator model's row sub-content as the expression's operator text, keeps the
	 * model as the expression's operator data, and hands it to the operator editor part.
	 */
	private void updateConditionalOperator(String operatorDisplayName,DecisionComposite subPartModel)
	{
		currentExpression.setConditionOperator(subPartModel.getRowSubContent());
		currentExpression.setConditionalOperatorData(subPartModel);
		editConditionalOperator.setConditionalPartModel(subPartModel);
	}

	//==============================================================================
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// Closing an exit_state needs no work; the next exit_state start replaces
		// currentExitState.
		if (localName.equalsIgnoreCase("exit_state"))
		{
		}
	}
}
