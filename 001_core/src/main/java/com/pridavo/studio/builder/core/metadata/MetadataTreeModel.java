/*
 * Base for the observable tree models: subclasses call firePropertyChange after each mutation, and
 * the edit parts registered through addPropertyChangeListener react by comparing the event name
 * with the constants below.
 */
package com.pridavo.studio.builder.core.metadata;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class MetadataTreeModel {

	/**
	 * One support object per model instance, with the model as event source, so a listener on one
	 * role hears nothing from another.
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public static final String ROLE_ADDED = "_role_Added";
	public static final String ROLE_REMOVED = "_role_Removed";
	public static final String ROLE_NAME = "_role_Name";
	
	public static final String USER_ADDED = "_user_Added";
	public static final String USER_REMOVED = "_user_Removed";
	public static final String USER_NAME = "_user_Name";
	
	public static final String METADATA_ADDED = "_metadata_Added";
	public static final String METADATA_REMOVED = "_metadata_Removed";
	public static final String METADATA_NAME = "_metadata_Name";
	public static final String METADATA_CONTENT = "_metadata_Content";
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}
	
	/**
	 * PropertyChangeSupport drops the event when old and new values are equal and non-null; the
	 * add and remove methods pass null on one side, so their events always fire.
	 */
	public void firePropertyChange(String property, Object oldValue,
		Object newValue) {
		changes.firePropertyChange(property, oldValue, newValue);
	}
}
