/*
 * Wraps the viewer input so it becomes the single child of a root node.
 */
package com.pridavo.studio.builder.core.metadata;

public class MetadataTreeRoot {

	private Object root;

	public MetadataTreeRoot(Object input) {
		this.root = input;
	}
	
	public Object getRootObject() {
		return root;
	}
}
