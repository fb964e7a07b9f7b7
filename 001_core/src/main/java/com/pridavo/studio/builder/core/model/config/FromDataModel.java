/*
 * Base for name-only data models: value reads null, writes are dropped.
 */
package com.pridavo.studio.builder.core.model.config;

public abstract class FromDataModel extends DataModel {
	public String getValue() {
		return null;
	}
	
	public void setValue(String v) {}
}
