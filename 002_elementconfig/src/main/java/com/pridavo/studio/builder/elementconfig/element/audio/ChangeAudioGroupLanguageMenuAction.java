package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;

import org.eclipse.jface.action.Action;

/**
 * Menu Action that represents a language that one can change an audio group
 * to.
 *
 */
public class ChangeAudioGroupLanguageMenuAction extends Action {

	/** The language that we can change the audio group to. */
	private String displayLanguage;

	/** The <code>AudioPage</code>. */
	private AudioPage audioPage;

	/**
	 * Constructs a new ChangeAudioGroupLanguageMenuAction object.
	 *
	 * @param language the language that we can change the audio group to
	 * @param page the <code>AudioPage</code>
	 */
	public ChangeAudioGroupLanguageMenuAction(String language, AudioPage page) {
		this.displayLanguage = language;
		this.audioPage = page;
		displayLanguage();
	}

	/**
	 * Sets the language to display for the menu action.
	 */
	private void displayLanguage() {
		setText(displayLanguage);
	}

	/**
	 * Performs the action of changing the language.
	 */
	public void run() {
		// The selected tab's text is the current language. A null text ends the run before the tab
		// or the model is touched.
		String oldLanguage = audioPage.getContainer().getSelection().getText();
		if (oldLanguage == null) {
			return;
		}
		
		Element element = audioPage.getCurrentElement();
		// The old name was read above, before the tab is relabelled, because the model rename
		// below needs both the old and the new name.
		audioPage.getContainer().getSelection().setText(displayLanguage);
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		vec.changeAudioGroupsRootLanguage(oldLanguage, displayLanguage);
	}
	
	/** The style of this action. */
	public int getStyle() {
		return AS_PUSH_BUTTON;
	}
	
	/**
	 * Overridden isEnabled() method so we can disable this action. This is
	 * done if the language this action represents already exists.
	 */
	public boolean isEnabled() {
		// determine if this language already exists if we are to enable
		// this action
		Element element = audioPage.getCurrentElement();
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		boolean found = vec.isAudioGroupLanguagePresent(displayLanguage);
		// The enabled state is recomputed on every call. It is off when the current element
		// already has this language, so a tab can't be renamed onto an existing one.
		setEnabled(!found);
		return super.isEnabled();
	}

}
