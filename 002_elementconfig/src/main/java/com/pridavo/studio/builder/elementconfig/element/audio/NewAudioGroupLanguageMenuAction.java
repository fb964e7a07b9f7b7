package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;

import org.eclipse.jface.action.Action;

/**
 * Menu Action that represents a new language that you can add.
 * Uses the <code>AudioPage</code> interface to create a new 
 * tab folder using this language.
 *
 */
public class NewAudioGroupLanguageMenuAction extends Action {

	/** The language that we can choose for an <code>AudioGroupsRoot</code>. */
	private String displayLanguage;

	/** The <code>AudioPage</code>. */
	private AudioPage audioPage;

	/**
	 * Constructs a new NewAudioGroupLanguageMenuAction object.
	 *
	 * @param language the language that we can choose for an <code>AudioGroupsRoot</code>
	 * @param page the <code>AudioPage</code> 
	 */
	public NewAudioGroupLanguageMenuAction(String language, AudioPage page) {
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
	 * Performs the action of creating a new audio group language.
	 */
	public void run() {
		// The page creates the new group and tab for this language.
		audioPage.createNewAudioGroupLanguage(displayLanguage);
	}
	
	/** The style of this action. */
	public int getStyle() {
		return AS_PUSH_BUTTON;
	}
	
	/* Overridden isEnabled() method so we can disable this action. This is
	 * done if the language this action represents already exists.
	 */
	public boolean isEnabled() {
		// determine if this language already exists if we are to enable
		// this action
		Element element = audioPage.getCurrentElement();
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		// The enabled state is recomputed on every call. It is off when the element already has
		// this language, so this entry can't add the same language twice.
		boolean found = vec.isAudioGroupLanguagePresent(displayLanguage);
		setEnabled(!found);
		return super.isEnabled();
	}

}
