/*
 * Adds child management to a decision node, so containers can hold, remove and return ordered
 * children.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.model;

import java.util.List;

public interface IDecisionComposite extends IDecisionComponent
{
    public void addComponent(final IDecisionComponent decisionComponent);
    public void removeComponent(final IDecisionComponent decisionComponent);
    public List getComponents();
}
