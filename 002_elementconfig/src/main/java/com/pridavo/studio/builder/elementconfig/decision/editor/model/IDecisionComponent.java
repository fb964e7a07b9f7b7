/*
 * Common contract for every decision tree node: tag name, rendered attribute text, attribute
 * setting, parent link and the row display text shown in the editor.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

public interface IDecisionComponent
{
    public String getName();
    public void setName(final String aName);
    public String getAttributes();
    public void setAttribute(final String attributeName, final String attributeValue);
    public DecisionComposite getParent();
    public void setParent(final DecisionComposite parent);
    public void setSRowSubContent(String subContent);
    public String getRowSubContent();
}
