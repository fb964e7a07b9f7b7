/*
 * Declares the same fourteen "Impl" hook signatures as `MyCellEditor`. Each one adds "Impl" to the
 * name of a JFace `CellEditor` method. Nothing is implemented here.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import org.eclipse.swt.events.KeyEvent;

/**
 * Package-private, so it can be implemented only inside this settings package.
 */
interface MyCellEditorSetValue {
            public void doSetFocusImpl();    
	
            public boolean isCorrectImpl(Object command);
    
            public void fireEnablementChangedImpl(String property);   

            public void fireCancelEditorImpl();

		public void fireApplyEditorValueImpl();

		public void focusLostImpl();
	
		public Object doGetValueImpl();
	
		public void doSetValueImpl(Object value);
	
		public void keyReleaseOccuredImpl(KeyEvent keyEvent);
	
		public void valueChangedImpl(boolean oldState, boolean newState);
	
		public void fireEditorValueChangedImpl(boolean oldState, boolean newState);

		public void markDirtyImpl();
	
		public void setValueValidImpl(boolean valueIsValid);
	
		public void setErrorMessageImpl(String message);
	
	
}
