package com.pridavo.studio.builder.elementconfig.tests;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.pridavo.studio.builder.elementconfig.element.audio.SayItSmartAudioItemConfigView;
import com.pridavo.studio.builder.elementconfig.element.audio.StaticAudioItemConfigView;

/**
 * The audio item views the test fragment contributes (fragment.xml): each edits one field of the item, written
 * back only when the user types (the page refreshes the view on every change of the item).
 */
public final class ContributedAudioItemViews {

	private ContributedAudioItemViews() {
	}

	/** A static audio item view that edits the item's TTS text. */
	public static class Static extends StaticAudioItemConfigView {
		private Text tts;

		protected Composite createView(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Contributed TTS:");
			tts = new Text(composite, SWT.BORDER);
			tts.addModifyListener(e -> {
				if (!tts.getText().equals(getTTS())) {
					setTTS(tts.getText());
				}
			});
			return composite;
		}

		protected void updateView() {
			tts.setText(getTTS());
		}
	}

	/** A Say-It-Smart audio item view that edits the item's data. */
	public static class SayItSmart extends SayItSmartAudioItemConfigView {
		private Text data;

		protected Composite createView(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Contributed data:");
			data = new Text(composite, SWT.BORDER);
			data.addModifyListener(e -> {
				if (!data.getText().equals(getSayItSmartData())) {
					setSayItSmartData(data.getText());
				}
			});
			return composite;
		}

		protected void updateView() {
			data.setText(getSayItSmartData());
		}
	}
}
