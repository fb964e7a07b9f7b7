package com.pridavo.studio.builder.elementconfig.element.audio;

/**
 * A class to hold clipboard contents for the audio tree viewer.
 */
public class AudioTreeViewerClipboard {
	/**
	 * There is one shared instance, so every viewer's copy and paste see the same contents. New
	 * contents replace the old.
	 */
	private static AudioTreeViewerClipboard defaultClipboard = new AudioTreeViewerClipboard();

	public static AudioTreeViewerClipboard getDefault() {
		return defaultClipboard;
	}
	

	private Object contents;
	
	public Object getContents(){
		return contents;
	}

	public void setContents(Object value){
		contents =value;
	}	
}
