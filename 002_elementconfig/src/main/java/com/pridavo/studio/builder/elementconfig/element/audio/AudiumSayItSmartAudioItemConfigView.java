/*
 * Editor panel for a say-it-smart audio item with a single data field. createView builds a
 * scrollable three-column grid holding a label, a text box and a substitution button, followed by
 * the inherited plugin controls. Typing in the box writes the text to the model through
 * setSayItSmartData, and updateView copies the model value back into the box. createView must run
 * before updateView, because updateView uses the text field it creates.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AudiumSayItSmartAudioItemConfigView extends
		SayItSmartAudioItemConfigView {

	private Text dataText;
	private DataTextListener dataTextListener;

	public AudiumSayItSmartAudioItemConfigView() {
		super();
	}

	public Composite createView(final Composite parent) {
		
		ScrolledComposite scrolledAudioItemConfig = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledAudioItemConfig.setExpandHorizontal(true);
		scrolledAudioItemConfig.setExpandVertical(true);
		
		Composite audioItemConfig = new Composite(scrolledAudioItemConfig, SWT.NONE);
		// Three columns per row: label, field, substitution button.
		audioItemConfig.setLayout(new GridLayout(3, false));
		
		Label label = new Label(audioItemConfig, SWT.NONE);
		label.setText("Data:"); //$NON-NLS-1$
		
		dataText = new Text(audioItemConfig, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		dataText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createSubstitutionButton(audioItemConfig, dataText);

		createSayItSmartPluginComposite(audioItemConfig, true);
		
		// The minimum size is measured from the filled content, so scroll bars appear once the
		// viewport is smaller than that.
		scrolledAudioItemConfig.setMinSize(audioItemConfig.computeSize(-1, -1));
		scrolledAudioItemConfig.setContent(audioItemConfig);
		
		addListeners();
		
		return scrolledAudioItemConfig;
	}

	public void updateView() {
		// The listener is removed while the text is set from the model, so this refresh does not
		// fire modifyText and write the same value straight back.
		removeListeners();
		dataText.setText(getSayItSmartData());
		addListeners();
	}

	private void addListeners() {
		// Built once so that removeListeners always removes the same instance that was added.
		if (dataTextListener == null) {
			dataTextListener = new DataTextListener();
		}
		dataText.addModifyListener(dataTextListener);
	}

	private void removeListeners() {
		dataText.removeModifyListener(dataTextListener);
	}

	class DataTextListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String modifyString =  ((Text) e.getSource()).getText(); 
			setSayItSmartData(modifyString);
		}
	}
	
}
