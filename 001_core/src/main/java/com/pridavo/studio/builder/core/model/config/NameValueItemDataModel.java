/*
 * Stores a name and value pair that takes no part in XML: toXML yields null and fromXML reads
 * nothing, so clone is the only data path, copying name and value into a new instance.
 */
package com.pridavo.studio.builder.core.model.config;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Data model for name/value attributes.
 */
public class NameValueItemDataModel extends DataModel {

    @Override
    public Node toXML(Document doc) {
        return null;
    }

    @Override
    public void fromXML(Node node) {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE", justification = "The abstract base class has an abstract clone method. So overriding it here.It is not the clone method meant for Cloneable interface.")
    public Object clone() {
		NameValueItemDataModel parameterDataModel = 
			new NameValueItemDataModel();

        // Only name and value are copied to the new instance.
        parameterDataModel.setName(getName());
        parameterDataModel.setValue(getValue());

        return parameterDataModel;
    }

}
