package com.pridavo.studio.builder.elementconfig.element.audio;

/**
 * This class represents the root of the audio tree.
 */
public class AudioTreeRoot {

	/**
	 * Wraps the object shown as the tree's single top-level child; see AudioTreeRootEditPart.
	 */
	private Object root;
	
	public AudioTreeRoot(Object value) {
		root = value;
	}
	
	public Object getRootObject(){
		return root;
	}
	
}
