package com.pridavo.studio.builder.elementconfig.element.audio;

import org.eclipse.jface.action.Action;

/**
 * Common Superclass for all actions needed by the Audio page.
 */
public abstract class AudioPageAction extends Action {

	private AudioPage audioPage;

	/**
	 * Constructor.
	 * @param page
	 *            The AudioPage the action will act upon.
	 */
	public AudioPageAction(AudioPage page) {
		// Kept for the life of the action and not checked for null here.
		audioPage = page;
	}

	/**
	 * @return AudioPage Page that the action is operating upon.
	 */
	protected AudioPage getAudioPage() {
		return audioPage;
	}
}
