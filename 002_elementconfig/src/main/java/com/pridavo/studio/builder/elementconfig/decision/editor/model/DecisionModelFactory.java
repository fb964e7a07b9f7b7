/*
 * Builds each kind of decision tree node with its fixed tag name, its attributes and the selection
 * indices the editor uses. Containers such as the knowledge base, rules, exit states, operators,
 * data, caller activity and user info come back as composites; argument sources and constants come
 * back as leaf components. The number, string and boolean builders also fill the row display text,
 * the first two from the operator display maps. No method keeps state, so each call returns a
 * fresh, unlinked node that the caller attaches with addComponent.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalOperator;

public class DecisionModelFactory
{
    /**
     * Tag names written into the generated markup; changing one changes the XML produced.
     */
    public static final String KNOWLEDGEBASE_TAG_NAME = "knowledge_base";
    public static final String RULE_TAG_NAME = "rule";
    public static final String EXIT_STATE_TAG_NAME = "exit_state";   
    public static final String NUMBER_TAG_NAME = "number";   
    public static final String STRING_TAG_NAME = "string";   
    public static final String BOOLEAN_TAG_NAME = "boolean";   
    public static final String DATA_TAG_NAME = "data";   
    public static final String CONSTANT_NUMBER_TAG_NAME = "constant_number";   
    public static final String CONSTANT_STRING_TAG_NAME = "constant_string";   
    public static final String CALL_DATA_TAG_NAME = "call_data";
    public static final String GENERAL_DATE_TIME_TAG_NAME = "general_date_time";
    public static final String ELEMENT_TAG_NAME = "element";
    public static final String SESSION_TAG_NAME = "session";
    public static final String LOCAL_VARIABLE_TAG_NAME = "local_variable";
    public static final String CALLER_ACTIVITY_TAG_NAME = "caller_activity";
    public static final String NTH_ELEMENT_TAG_NAME = "nth_element";
    public static final String NTH_EXIT_STATE_TAG_NAME = "nth_exit_state";
    public static final String TIMES_ELEMENT_VISITED_TAG_NAME = "times_elemvis";
    public static final String TIMES_ELEMENT_VISITED_EXIT_TAG_NAME = "times_elemvis_exit";
    public static final String USER_INFO_TAG_NAME = "user_info";
    public static final String DEMOGRAPHIC_TAG_NAME = "demographic";
    public static final String ANI_INFO_TAG_NAME = "ani_info";
    public static final String USER_DATE_TIME_TAG_NAME = "user_date_time";
    public static final String CALLED_FROM_ANI_TAG_NAME = "called_from_ani";
    public static final String ACCOUNT_INFO_TAG_NAME = "account_info";
       
    /**
     * Root container with no attributes; it renders as an opening and closing knowledge_base pair
     * around its rules.
     */
    public static DecisionComposite createKnowledgeBase()
    {
    	DecisionComposite knowledgeBase = new DecisionComposite(KNOWLEDGEBASE_TAG_NAME);
        
        return knowledgeBase;
    }
    
    /**
     * The default exit state attribute is added only when given, so passing null leaves it out of
     * the tag entirely.
     */
    public static DecisionComposite createRule(String ruleName, String defaultExitState)
    {
        DecisionComposite rule = new DecisionComposite(RULE_TAG_NAME);
        rule.setAttribute("name", ruleName);
        if(defaultExitState != null)
            rule.setAttribute("default_exit_state", defaultExitState);
        
        return rule;
    }

    /**
     * Attributes render in the order set here: name first, then conjugate.
     */
    public static DecisionComposite createExitState(String name, String conjugate)
    {
        DecisionComposite exitState = new DecisionComposite(EXIT_STATE_TAG_NAME);
        exitState.setAttribute("name", name);
        exitState.setAttribute("conjugate", conjugate);
        
        return exitState;
    }

    /**
     * The operator is stored verbatim as the attribute, while the row text is its display form
     * from the number operator map; the lookup result is dereferenced, so the operator must have
     * an entry there or this call throws.
     */
    public static DecisionComposite createNumber(String operator)
    {
        DecisionComposite numberOperator = new DecisionComposite(NUMBER_TAG_NAME);
        numberOperator.setAttribute("operator", operator);
        numberOperator.setSRowSubContent(ConditionalOperator.NUMBER_OPERATORS_REAL_TO_DISPLAY.get(operator).toString());
        
        return numberOperator;
    }   
    
    /**
     * Same as createNumber but uses the string operator map, with the same need for the operator
     * to have an entry.
     */
    public static DecisionComposite createString(String operator)
    {
        DecisionComposite stringOperator = new DecisionComposite(STRING_TAG_NAME);
        stringOperator.setAttribute("operator", operator);
        stringOperator.setSRowSubContent(ConditionalOperator.STRING_OPERATORS_REAL_TO_DISPLAY.get(operator).toString());
        
        return stringOperator;
    }   

    /**
     * Maps the two flags to one of four cases, each with its own attribute pair, row text and
     * index: existence check with true gives 0 (exists), existence check with false gives 1 (does
     * not exist), value check with true gives 2 (is true), value check with false gives 3 (is
     * false). For example createBoolean(false, true) yields check_existence="no" value="true" and
     * index 2.
     */
    public static DecisionComposite createBoolean(boolean existenceBoolean, boolean valueBoolean)
    {
        DecisionComposite conditionalOperator = new DecisionComposite(BOOLEAN_TAG_NAME);
        
        if (existenceBoolean)
        {
        	conditionalOperator.setAttribute("check_existence", "yes");

        	if (valueBoolean)
        	{
        		conditionalOperator.setAttribute("value", "true");  
        		conditionalOperator.setSRowSubContent("exists");
        		conditionalOperator.setConditionalTypeIndex(0);
        	}
        	else
        	{
        		conditionalOperator.setAttribute("value", "false");
        		conditionalOperator.setSRowSubContent("does not exist");
        		conditionalOperator.setConditionalTypeIndex(1);
        	}
        }
        else
        {
        	conditionalOperator.setAttribute("check_existence", "no");

        	if (valueBoolean)
        	{
        		conditionalOperator.setAttribute("value", "true");  
        		conditionalOperator.setSRowSubContent("is true");
        		conditionalOperator.setConditionalTypeIndex(2);
        	}
        	else
        	{
        		conditionalOperator.setAttribute("value", "false");
        		conditionalOperator.setSRowSubContent("is false");
        		conditionalOperator.setConditionalTypeIndex(3);
        	}
        }
       
        return conditionalOperator;
    }   

    /**
     * Has no attributes or index; it only groups the argument nodes added to it.
     */
    public static DecisionComposite createData()
    {
        DecisionComposite model = new DecisionComposite(DATA_TAG_NAME);
        
        return model;
    }
    
    /**
     * Top-level index values used by the builders below: element 0, session 1, call data 2, caller
     * activity group 3, user info group 4, local variable 5, general date time 6, constant number
     * 7, constant string 8.
     */
    public static DecisionComponent createConstantNumber(String value)
    {
        DecisionComponent model = new DecisionComponent(CONSTANT_NUMBER_TAG_NAME);
        model.setAttribute("value", value);
        model.setConditionalTypeIndex(7);
               
        return model;
    }
    
    public static DecisionComponent createConstantString(String value)
    {
        DecisionComponent model = new DecisionComponent(CONSTANT_STRING_TAG_NAME);
        model.setAttribute("value", value);  
        model.setConditionalTypeIndex(8);
               
        return model;
    }
    
    /**
     * The type string is stored as given; which values are accepted is not checked here.
     */
    public static DecisionComponent createCallData(String type)
    {
        DecisionComponent callData = new DecisionComponent(CALL_DATA_TAG_NAME);
        callData.setAttribute("type", type);   
        callData.setConditionalTypeIndex(2);
               
        return callData;
    }
    
    /**
     * Renders type before field, matching the order they are set.
     */
    public static DecisionComponent createGeneralDateTime(String type, String field)
    {
        DecisionComponent callData = new DecisionComponent(GENERAL_DATE_TIME_TAG_NAME);
        callData.setAttribute("type", type);   
        callData.setAttribute("field", field);   
        callData.setConditionalTypeIndex(6);
               
        return callData;
    }
    
    public static DecisionComponent createElement(String elementName, String variableName)
    {
        DecisionComponent element = new DecisionComponent(ELEMENT_TAG_NAME);
        element.setAttribute("name", elementName);
        element.setAttribute("variable", variableName);
        element.setConditionalTypeIndex(0);
               
        return element;
    }
    
    public static DecisionComponent createSession(String name)
    {
        DecisionComponent session = new DecisionComponent(SESSION_TAG_NAME);
        session.setAttribute("name", name);
        session.setConditionalTypeIndex(1);
              
        return session;
    }
    
    public static DecisionComponent createLocalVariable(String name)
    {
        DecisionComponent localVariable = new DecisionComponent(LOCAL_VARIABLE_TAG_NAME);
        localVariable.setAttribute("name", name);
        localVariable.setConditionalTypeIndex(5);
               
        return localVariable;
    }
    
    /**
     * Composite with index 3 and no sub index; the four leaves in this group below share index 3
     * and differ by sub index 0 to 3.
     */
    public static DecisionComposite createCallerActivity()
    {
        DecisionComposite callerActivity = new DecisionComposite(CALLER_ACTIVITY_TAG_NAME);
        callerActivity.setConditionalTypeIndex(3);            
        
        return callerActivity;
    }
    
    /**
     * The position n stays a string and is written as given, with no numeric check.
     */
    public static DecisionComponent createNthElement(String n)
    {
        DecisionComponent nthElement = new DecisionComponent(NTH_ELEMENT_TAG_NAME);
        nthElement.setAttribute("n", n);
        nthElement.setConditionalTypeIndex(3);
        nthElement.setSubConditionalTypeIndex(0);            
        
        return nthElement;
    }
    
    public static DecisionComponent createNthExitState(String n)
    {
        DecisionComponent nthExitState = new DecisionComponent(NTH_EXIT_STATE_TAG_NAME);
        nthExitState.setAttribute("n", n);  
        nthExitState.setConditionalTypeIndex(3);
        nthExitState.setSubConditionalTypeIndex(1);            
        
        return nthExitState;
    }
    
    /**
     * Sub index 2 in group 3; the variant that also takes an exit state uses sub index 3.
     */
    public static DecisionComponent createTimesElemenvis(String element)
    {
        DecisionComponent timesElemvis = new DecisionComponent(TIMES_ELEMENT_VISITED_TAG_NAME);
        timesElemvis.setAttribute("element", element);   
        timesElemvis.setConditionalTypeIndex(3);
        timesElemvis.setSubConditionalTypeIndex(2);            
        
        return timesElemvis;
    }
    
    public static DecisionComponent createTimesElemvisElement(String element, String exitState)
    {
        DecisionComponent timesElemvisExistState = new DecisionComponent(TIMES_ELEMENT_VISITED_EXIT_TAG_NAME);
        timesElemvisExistState.setAttribute("element", element);   
        timesElemvisExistState.setAttribute("exit_state", exitState);
        timesElemvisExistState.setConditionalTypeIndex(3);
        timesElemvisExistState.setSubConditionalTypeIndex(3);
               
        return timesElemvisExistState;
    }
    /**
     * A placeholder with an empty tag name and both indices at -1, the same values a new component
     * starts with; the table expression model uses it for arguments and operators not yet chosen.
     */
    public static DecisionComponent createNull()
    {
        DecisionComponent nullComponent = new DecisionComponent("");            
        nullComponent.setConditionalTypeIndex(-1);
        nullComponent.setSubConditionalTypeIndex(-1);            
        
        return nullComponent;
    }
    
    /**
     * Composite with index 4; the five leaves below share index 4 and use sub indices 0 to 4.
     */
    public static DecisionComposite createUserInfo()
    {
        DecisionComposite userInfo = new DecisionComposite(USER_INFO_TAG_NAME);
        userInfo.setConditionalTypeIndex(4);  
        
        return userInfo;
    }
    
    public static DecisionComponent createDemographic(String type)
    {
        DecisionComponent decision = new DecisionComponent(DEMOGRAPHIC_TAG_NAME);
        decision.setAttribute("type", type);   
        decision.setConditionalTypeIndex(4);
        decision.setSubConditionalTypeIndex(0);            
        
        return decision;
    }
    public static DecisionComponent createAniInfo(String type)
    {
        DecisionComponent aniInfo = new DecisionComponent(ANI_INFO_TAG_NAME);
        aniInfo.setAttribute("type", type);   
        aniInfo.setConditionalTypeIndex(4);
        aniInfo.setSubConditionalTypeIndex(1);            
        
        return aniInfo;
    }
    
    public static DecisionComponent createUserDateTime(String type, String field)
    {
        DecisionComponent userDateTime = new DecisionComponent(USER_DATE_TIME_TAG_NAME);
        userDateTime.setAttribute("type", type);  
        userDateTime.setAttribute("field", field);      
        userDateTime.setConditionalTypeIndex(4);
        userDateTime.setSubConditionalTypeIndex(2);            
        
        return userDateTime;
    }
    
    /**
     * The only user info member with no attributes, so it renders as a bare tag.
     */
    public static DecisionComponent createCalledFromAni()
    {
        DecisionComponent calledFromAni = new DecisionComponent(CALLED_FROM_ANI_TAG_NAME);
        calledFromAni.setConditionalTypeIndex(4);
        calledFromAni.setSubConditionalTypeIndex(3);           
        
        return calledFromAni;
    }
    
    /**
     * Sub index 4 completes the user info group.
     */
    public static DecisionComponent createAccountInfo(String type)
    {
        DecisionComponent aniInfo = new DecisionComponent(ACCOUNT_INFO_TAG_NAME);
        aniInfo.setAttribute("type", type);   
        aniInfo.setConditionalTypeIndex(4);
        aniInfo.setSubConditionalTypeIndex(4);            
        
        return aniInfo;
    }
}
