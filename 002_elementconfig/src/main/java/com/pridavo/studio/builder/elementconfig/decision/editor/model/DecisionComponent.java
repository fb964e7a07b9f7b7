/*
 * Models one XML element of a decision rule tree: a tag name plus ordered attributes, rendered by
 * toString as a self-closing tag. Each setAttribute call stores the pair and rebuilds the cached
 * attribute text, which getAttributes and toString both read. Alongside the markup it carries
 * editor state: two selection indices that start at -1, a row display string, a completion flag,
 * and a link to the enclosing composite.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class DecisionComponent implements IDecisionComponent
{
    /**
     * Selection indices; -1 is the starting value, and the factory assigns other values per tag.
     */
    private int conditionalTypeIndex = -1;
    private int subConditionalTypeIndex = -1;
    private String name;
    /**
     * Cached rendering of all attributes, kept in step with the map by buildAttributes after every
     * change.
     */
    private StringBuffer attributesBuffer;
    /**
     * Insertion-ordered, so attributes render in the order first set; setting an existing key
     * again replaces its value but keeps its place.
     */
    private LinkedHashMap atrributes;
    private DecisionComposite parent;
    private String subContent;
    private boolean complete = false;

    DecisionComponent(final String aComponentName)
    {
        setName(aComponentName);
        attributesBuffer = new StringBuffer("");
        atrributes = new LinkedHashMap();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setConditionalTypeIndex(int index)
    {
        conditionalTypeIndex = index;
    }

    public int getConditionalTypeIndex()
    {
        return conditionalTypeIndex;
    }

    public void setSubConditionalTypeIndex(int index)
    {
        subConditionalTypeIndex = index;
    }

    public int getSubConditionalTypeIndex()
    {
        return subConditionalTypeIndex;
    }
    
    public DecisionComposite getParent()
    {
        return parent;
    }
    
    public void setParent(DecisionComposite aParent)
    {
        parent = aParent;
    }

    public String getAttribute(String name)
    {
        return (String) atrributes.get(name);
    }

    public String getAttributes()
    {
        return attributesBuffer.toString();
    }

    public void setAttribute(final String attributeName, final String attributeValue)
    {
        atrributes.put(attributeName, attributeValue);
        buildAttributes();
    }

    /**
     * Rebuilds the whole attribute text from the map each time, so an updated value never leaves a
     * stale copy behind. Example: setting name to r1 and then default_exit_state to done yields
     * name="r1" default_exit_state="done", with one space before each pair.
     */
    private void buildAttributes()
    {
        attributesBuffer = new StringBuffer();
        Set keys = atrributes.keySet();
        Iterator iterator = keys.iterator();

        while (iterator.hasNext())
        {
            attributesBuffer.append(" ");
            String attributeName = iterator.next().toString();
            attributesBuffer.append(attributeName);
            attributesBuffer.append("=\"");
            String attributeValue = (String) atrributes.get(attributeName);
            attributesBuffer.append(escapeAttribute(attributeValue));
            attributesBuffer.append("\"");
        }
    }

    /**
     * Replaces ampersand, less-than, greater-than and double quote with entities so a value cannot
     * end the quoted attribute early; for example a"b<c becomes a&quot;b&lt;c. All other
     * characters pass through unchanged.
     */
    private static String escapeAttribute(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * With the attributes from the example above and the name rule, this yields <rule name="r1"
     * default_exit_state="done" />.
     */
    public String toString()
    {
        String result = "<" + name + attributesBuffer + " />";

        return result;
    }
    
    public void setSRowSubContent(String subContent)
    {
        this.subContent = subContent;
    }
    
    public String getRowSubContent()
    {
        return subContent;
    }

    public void setComplete(boolean isComplete)
    {
        complete = isComplete;
    }

    public boolean isComplete()
    {
        return complete;
    }
}
