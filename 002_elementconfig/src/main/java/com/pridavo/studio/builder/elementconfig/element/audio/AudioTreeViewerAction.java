/*
 * Base for actions that act on the audio tree viewer's selection, giving subclasses the viewer and
 * its single selected edit part.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import java.util.List;

import org.eclipse.jface.action.Action;

public abstract class AudioTreeViewerAction extends Action {

	private AudioTreeViewer audioTreeViewer;
	
	public AudioTreeViewerAction(AudioTreeViewer audioTreeViewer) {
		this.audioTreeViewer = audioTreeViewer;
	}
	
	/**
	 * Returns the selected part only when exactly one is selected; zero, two or more, or a null
	 * viewer give null. The element is cast to AudioTreeEditPart.
	 */
	protected AudioTreeEditPart getSelectedEditPart() {
		AudioTreeEditPart result = null;
		
		if (audioTreeViewer != null) {
			List selectedEditParts = audioTreeViewer.getSelectedEditParts();
			if (selectedEditParts.size() == 1) {
				result = (AudioTreeEditPart) selectedEditParts.get(0);
			}
		}
	
		return result;
	}

	protected AudioTreeViewer getAudioTreeViewer() {
		return audioTreeViewer;
	}
	
}
