/*
 * Stands in for the database action element of the voice server's element library, which no
 * registry serves. The builder knows it by this class name.
 */
package com.audium.server.action.database;

import com.audium.server.voiceElement.ActionElementBase;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.Setting;

/**
 * Runs an SQL statement on a database reached through JNDI. A query of Type single or multiple with
 * Result-Set XML set to true also gives the records as XML, which the builder adds to the element
 * data as xml_resultset.
 */
public class DatabaseAction extends ActionElementBase {

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public DatabaseAction() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Database";
	}

	/**
	 * @return the folder the element is shown in
	 */
	public String getDisplayFolderName() {
		return "Database";
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "Runs an SQL statement on a database and stores what it returns.";
	}

	/**
	 * @return the settings; the builder knows Type and Result-Set XML by these display names
	 * @exception ElementException never, the definitions being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		Setting jndiName = new Setting("jndi_name", "JNDI Name", "The JNDI name of the data source.", true, true, true, 3);
		Setting type = new Setting("type", "Type",
				"single: a query giving one record; multiple: a query giving many records; update: a statement that changes data.",
				true, true, false, new String[] { "single", "multiple", "update" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		type.setDefaultValue("single"); //$NON-NLS-1$
		Setting query = new Setting("query", "Query", "The SQL statement.", true, true, true, 6);
		Setting resultSetXml = new Setting("resultset_xml", "Result-Set XML",
				"Whether the records of a query are also given as XML (element data xml_resultset).", true, true, false,
				new String[] { "true", "false" }); //$NON-NLS-1$ //$NON-NLS-2$
		resultSetXml.setDefaultValue("false"); //$NON-NLS-1$
		return new Setting[] { jndiName, type, query, resultSetXml };
	}
}
