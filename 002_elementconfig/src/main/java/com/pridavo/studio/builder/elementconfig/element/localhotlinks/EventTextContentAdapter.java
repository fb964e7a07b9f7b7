package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class EventTextContentAdapter extends TextContentAdapter
{
	/**
	 * This method permits the controls to be updated with the string passed in.
	 * @param control
	 * @param text
	 * @param cursorPosition
	 */
	public void setControlContents(Control control, String text, int cursorPosition)
	{
		Text controlText = (Text) control;
		
		String textContent = controlText.getText();
		int index = textContent.lastIndexOf(",");
		String newText = text;
		// A comma at index 0 is not kept, so the proposal then replaces the whole field.
		if (index > 0)
		{
			// Only the text after the last comma is replaced: field "x, y" with proposal "z"
			// becomes "x,z".
			newText = textContent.substring(0, index) + "," + text;
		}
		
		// Don't allow the cursor to be set
		super.setControlContents(control, newText, newText.length());
	}
}
