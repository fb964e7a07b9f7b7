/*
 * Base type for every displayed callflow object: it holds a link to a parent model, keeps a list
 * of property-change listeners, and sends change events to them on the SWT user-interface thread.
 * The string constants give each kind of change a fixed key; each value begins with an underscore.
 * Subclasses supply clone, getType and the XML conversion that XMLizable asks for.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.xml.XMLizable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.widgets.Display;

/**
 * Model is all the data that is displayed on the screen. 
 *
 */

public abstract class CallflowModel implements XMLizable {
	/**
	 * Created with this object as the event source, so every listener sees the model itself as the
	 * sender; it is protected, so subclasses can reach it directly and skip the thread check in
	 * firePropertyChange.
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public static final String ADD_PAGE = "_add_Page";
	public static final String REMOVE_PAGE = "_remove_Page";
	public static final String RENAME_PAGE = "_rename_Page";
	public static final String OPEN_PAGE = "_open_Page";
	public static final String CLOSE_PAGE = "_close_Page";

	public static final String INVALID = "_invalid";

	public static final String ID = "_id";
	public static final String LABEL = "_label";
	public static final String NAME = "_name";
	public static final String SRC = "_src";
	public static final String DESCRIPTION = "_description";
	public static final String DISPLAY_FOLDER = "_display_Folder";
	public static final String SIZE = "_size";
	public static final String LOCATION = "_location";
	public static final String ELEMENTS = "_elements";

	
	public static final String SET_EXIT_STATE = "_set_Exit_State";
	public static final String ADD_EXIT_STATE = "_add_Exit_State";
	public static final String UPDATE_EXIT_STATE = "_update_Exit_State";
	public static final String REMOVE_EXIT_STATE = "_remove_Exit_State";
	public static final String TARGET = "_target";
	public static final String SOURCE = "_source";
	public static final String BENDPOINTS = "_bendpoints";
	public static final String TARGET_CONNECTIONS = "_target_Connections";
	public static final String SOURCE_CONNECTIONS = "_source_Connections";
	public static final String SET_COMMENT = "_set_Comment";
	public static final String ADDED = "_added";
	public static final String REMOVED = "_removed";
	public static final String SKIPPED = "_skipped";
	public static final String BREAKPOINT = "_breakpoint";
	public static final String SKIPPED_WITH_EXIT_STATE = "_skipped_With_Exit_State";
	public static final String SET_START_OF_CALL = "_set_Start_Of_Call";
	public static final String SET_ERROR_ELEMENT = "_set_Error_Element";
	public static final String ELEMENT_CONFIG = "_element_Config";
	public static final String ELEMENT_GROUP_VISUALS = "_element_Group_Visuals";
	public static final String ELEMENT_GROUP_CONN_VISUALS = "_element_Group_Conn_Visuals";
	public static final String SET_DEFAULT_ENTRY_EXIT_STATE = "_set_Default_Entry_Exit_State";
	public static final String HAS_DEFAULT_ENTRY_EXIT_STATE = "_has_Default_Entry_Exit_State";
	public static final String SUBFLOW = "_subflow";
	public static final String APPNAME = "_app_name";
	
	public static final String HAS_FAULT_EXIT_STATE = "_has_Fault_Exit_State";
	
	 /**
	  * Stays null until setParent is called; setParent also accepts null, which leaves the object
	  * with no parent.
	  */
	 private CallflowModel parent;

	public abstract Object clone();

	public abstract String getType();
	
	public void setParent(CallflowModel newParent) {
	    parent = newParent;
	}
	
	public CallflowModel getParent() {
	    return parent;
	}
	
	public void addPropertyChangeListener(
		PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(
			PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/**
	 * Listeners must run on a thread that owns a Display, so calls from other threads hand the
	 * event to the default display. From a background thread this method returns at once and the
	 * event is delivered later, using the final values captured here. PropertyChangeSupport sends
	 * nothing when the old and new values are equal and not null.
	 */
	public void firePropertyChange(final String property, final Object oldValue, final Object newValue) {
		// Display.getCurrent is null only on threads without a Display. asyncExec queues the work
		// and does not wait for it.
		if ( Display.getCurrent() == null) {
		    Display.getDefault().asyncExec(new Runnable() {
		        public void run() {
		            changes.firePropertyChange(property, oldValue, newValue);
		        }
		    });
		} else {
		    changes.firePropertyChange(property, oldValue, newValue);
		}

	}

}
