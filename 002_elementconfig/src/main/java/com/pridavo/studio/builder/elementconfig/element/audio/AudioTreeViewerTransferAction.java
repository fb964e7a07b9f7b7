package com.pridavo.studio.builder.elementconfig.element.audio;

public abstract class AudioTreeViewerTransferAction extends AudioTreeViewerAction {

	public AudioTreeViewerTransferAction(AudioTreeViewer audioTreeViewer) {
		super(audioTreeViewer);
	}

	/**
	 * All transfer actions go through the one default clipboard, so a copy is visible to any later
	 * paste.
	 */
	protected void setClipboardContents(Object value){
		AudioTreeViewerClipboard.getDefault().setContents(value);
	}
	
	// These methods set and get the clipboard contents,
	// hiding the actual AudioTreeViewerClipboard class.
	protected Object getClipboardContents() {
		return AudioTreeViewerClipboard.getDefault().getContents();
	}


}
