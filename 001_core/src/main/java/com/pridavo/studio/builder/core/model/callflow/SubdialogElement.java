package com.pridavo.studio.builder.core.model.callflow;

/**
 * The parent element of the Subdialog Start, Return, and Invoke.
 * 
 *
 */
public abstract class SubdialogElement extends GenericElement
{
}
