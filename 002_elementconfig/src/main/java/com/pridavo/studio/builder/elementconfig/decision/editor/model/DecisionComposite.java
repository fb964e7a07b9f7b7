/*
 * Extends a decision element with an ordered list of child elements and renders them nested
 * between an opening and a closing tag, so a tree of these yields the full rule markup.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DecisionComposite extends DecisionComponent implements IDecisionComposite
{
    private LinkedList componentList = new LinkedList();

    DecisionComposite(final String compositeName)
    {
        super(compositeName);
    }

    /**
     * Sets the child's parent link before appending, so every child added here points back to this
     * composite.
     */
    public void addComponent(IDecisionComponent decisionComponent)
    {
        decisionComponent.setParent(this);
        componentList.add(decisionComponent);
    }

    public void removeComponent(IDecisionComponent component)
    {
    	componentList.remove(component);
    }

    /**
     * Returns the backing list itself; changes made through it alter this composite's children
     * directly.
     */
    public java.util.List getComponents()
    {
        return componentList;
    }
    
    /**
     * Children render recursively in insertion order; for example a rule holding one constant
     * number gives <rule name="r1"><constant_number value="5" /></rule>, and with no children only
     * the opening and closing tags.
     */
    public String toString()
    {
        String result = "";

        result = "<" + getName() + getAttributes() + ">";
       
        Iterator iterator = getComponents().iterator();
       
        while (iterator.hasNext())
        {
            result += iterator.next().toString();
        }
        result += "</" + getName() + ">";

        return result;
    }
}
