/*
 * Base for the parts of a condition editor. Each part holds its own composite, parent and decision
 * model, and a static registry is shared by all parts. Parts are looked up by their position in
 * that registry, so they must be added in the order of FIRST_ARGUMENT, CONDITIONAL_OPERATOR and
 * SECOND_ARGUMENT.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;

public abstract class ConditionalPart
	{
	public static final int ALLOW_ALL_OPTIONS = 0;
	public static final int ALLOW_ONLY_STRING_OPTIONS = 1;
	public static final int ALLOW_ONLY_NUMBER_OPTIONS = 2;
	public static final int ALLOW_ONLY_BOOLEAN_OPTIONS = 3;

	
	private Composite partComposite;
	private Composite parentPartComposite;
	private DecisionComponent partModel;

	/**
	 * One list for every instance; without clearParts before a new set is registered, lookups by
	 * position keep returning the earlier parts.
	 */
	private static ArrayList editParts = new ArrayList();

	public static int FIRST_ARGUMENT = 0;
	public static int CONDITIONAL_OPERATOR = 1;
	public static int SECOND_ARGUMENT = 2;			

	public ConditionalPart(Composite parentPartComposite)
		{
		this.parentPartComposite = parentPartComposite;
		}
	
	public abstract void initPartComposite();
	public abstract void reset();
	
	public Composite getPartComposite()
		{
		return partComposite;
		}
	 
	public void setPartComposite(Composite partComposite)
		{
		this.partComposite = partComposite;
		}
	 
	public Composite getParentCompostie()
		{
		return parentPartComposite;
		}
	 
	public void setConditionalPartModel(DecisionComponent model)
		{
		partModel = model;
		}
	 
	public DecisionComponent getConditionalPartModel()
		{
		return partModel;
		}
	
	 
	public static void addConditionalPart(ConditionalPart conditionalPart)
		{
		editParts.add(conditionalPart);
		}
	
	public static ArrayList getConditionalParts()
		{
		// Returns the registry list itself, so changes made by callers alter it.
		return editParts;
		}
	
	public static ConditionalPart getConditionalPart(int conditionalPartTypeCode)
		{
		// Throws IndexOutOfBoundsException when fewer parts are registered than the code asks for.
		return (ConditionalPart) editParts.get(conditionalPartTypeCode);
		}
	
	public static void resetParts()
		{
		Iterator iterator = editParts.iterator();
		while(iterator.hasNext())
			{
			((ConditionalPart) iterator.next()).reset();
			}
		}
	
	public static void clearParts()
		{
		editParts.clear();
		}
}
