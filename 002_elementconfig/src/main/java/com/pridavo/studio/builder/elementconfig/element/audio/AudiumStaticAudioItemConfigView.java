/*
 * Editor panel for a static audio item: a default-audio-path check box, a single-line URI field
 * and a multi-line TTS field, each text field paired with a substitution button. Edits reach the
 * model through the inherited setters, with one listener per widget. updateView pulls the model's
 * values into the widgets. createView must be called first, because updateView and the listener
 * helpers use the widgets it creates. Unlike the say-it-smart panel, this panel is not placed in a
 * scrolled composite.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AudiumStaticAudioItemConfigView extends StaticAudioItemConfigView{

    private Text uriText;
    private Text ttsText;
    private Composite audioItemConfig;
	private Button defaultAudioPathButton;
	private URITextListener uriTextListener;
	private TTSTextListener ttsTextListener;
	private DefaultAudioPathButtonListener defaultAudioPathButtonListener;

    public Composite createView(Composite parent) {

		audioItemConfig = new Composite(parent, SWT.NONE);
		audioItemConfig.setLayout(new GridLayout(3, false));

		defaultAudioPathButton = new Button(audioItemConfig, SWT.CHECK);
		defaultAudioPathButton.setText("Use Default Audio Path"); //$NON-NLS-1$
		GridData defaultAudioPathButtonLayoutData = new GridData();
		// Spanning all three columns puts the check box alone on the first row, so the label,
		// field and button rows below line up.
		defaultAudioPathButtonLayoutData.horizontalSpan = 3;
		defaultAudioPathButton.setLayoutData(defaultAudioPathButtonLayoutData);

		Label uriLabel = new Label(audioItemConfig, SWT.NONE);
		uriLabel.setText("URI:"); //$NON-NLS-1$

		uriText = new Text(audioItemConfig, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		uriText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createSubstitutionButton(audioItemConfig, uriText);

		Label ttsLabel = new Label(audioItemConfig, SWT.NONE);
		ttsLabel.setText("TTS:"); //$NON-NLS-1$
		// Top alignment keeps the label beside the first line of the multi-line box instead of
		// centred on it.
		ttsLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		ttsText = new Text(audioItemConfig, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// FILL_BOTH lets the TTS box take the remaining width and height of the panel.
		ttsText.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The extra true argument goes to the inherited factory; the returned button is then
        // top-aligned to match the TTS label.
        Button ttsTextSubButton = createSubstitutionButton(audioItemConfig, ttsText, true);
		ttsTextSubButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        addListeners();
        
        return audioItemConfig;

    }
    
	public void updateView() {
		// Listeners are detached during the refresh so that setting the widgets from the model
		// does not echo the same values back through the setters; they are reattached afterwards.
		removeListeners();
		defaultAudioPathButton.setSelection(isUseDefaultAudioPathSelected());
		uriText.setText(getURI());
		ttsText.setText(getTTS());
		addListeners();
	}

	private void addListeners() {
		// Each listener is created once and reused, so removal always matches the instance that
		// was registered.
		if (defaultAudioPathButtonListener == null) {
			defaultAudioPathButtonListener = new DefaultAudioPathButtonListener();
		}
		defaultAudioPathButton.addSelectionListener(defaultAudioPathButtonListener);
		if (uriTextListener == null) {
			uriTextListener = new URITextListener();
		}
		uriText.addModifyListener(uriTextListener);
		if (ttsTextListener == null) {
			ttsTextListener = new TTSTextListener();
		}
		ttsText.addModifyListener(ttsTextListener);
	}

	private void removeListeners() {
		defaultAudioPathButton.removeSelectionListener(defaultAudioPathButtonListener);
		uriText.removeModifyListener(uriTextListener);
		ttsText.removeModifyListener(ttsTextListener);
	}

	class DefaultAudioPathButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			// A default selection is handled the same way as a normal click.
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			boolean selection = ((Button)e.getSource()).getSelection();
			// The setter runs only when the box's state differs from the model's, so no call is
			// made when the model already holds that value.
			if (selection != isUseDefaultAudioPathSelected()) {
			    setUseDefaultAudioPathSelected(selection);
			}
		}
	}

	class URITextListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String modifyString =  ((Text) e.getSource()).getText(); 
			setURI(modifyString);
		}
	}

	class TTSTextListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String modifyString =  ((Text) e.getSource()).getText(); 
			setTTS(modifyString);
		}
	}

	
}
