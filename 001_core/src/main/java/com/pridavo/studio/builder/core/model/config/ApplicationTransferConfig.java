package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.util.SubstitutionParser;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents the Application Transfer's configuration
 */

public class ApplicationTransferConfig extends ElementConfig {

	/** Element name used when the destination string is null or empty */
	private static final String NULL_DESTINATION_NAME = "?"; // {$NON-NLS-1$} //$NON-NLS-1$

	/** Element name used when the destination string contains
		substitution tags */
	private static final String SUBSTITUTION_DESTINATION_NAME = "{}"; // {$NON-NLS-1$} //$NON-NLS-1$

	/** The destination URI which is the target of the Application Transfer call */
	private String destination = ""; // {$NON-NLS-1$} //$NON-NLS-1$

	/**
	 * Labels of the element and session data roots.
	 */
	private FromElementDataRoot fromElementDataRoot = new FromElementDataRoot("From Element Data"); // {$NON-NLS-1$} //$NON-NLS-1$

	private FromSessionDataRoot fromSessionDataRoot = new FromSessionDataRoot("From Session Data"); // {$NON-NLS-1$} //$NON-NLS-1$

	public ApplicationTransferConfig() {
		super();
	}

	@Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		// Going through setDestination also recomputes the element name of the copy.
		ApplicationTransferConfig config = new ApplicationTransferConfig();
		config.setDestination(getDestination());

		FromElementDataRoot fromElementDataRoot = (FromElementDataRoot)getFromElementDataRoot().clone();
		// Each cloned root and each model in it are pointed at the new config, so the copy's data
		// reports to the copy.
		fromElementDataRoot.setParent(config);
		config.setFromElementDataRoot(fromElementDataRoot);

		List fromElementDataModelList = fromElementDataRoot.getDataModelList();
		int numFromElementDataModels = fromElementDataModelList.size();
		for (int i = 0; i < numFromElementDataModels; i++) {
			FromElementDataModel fromElementDataModel = (FromElementDataModel)fromElementDataModelList.get(i);
			fromElementDataModel.setParent(config);
		}

		FromSessionDataRoot fromSessionDataRoot = (FromSessionDataRoot)getFromSessionDataRoot().clone();
		fromSessionDataRoot.setParent(config);
		config.setFromSessionDataRoot(fromSessionDataRoot);

		List fromSessionDataModelList = fromSessionDataRoot.getDataModelList();
		int numSessionDataModels = fromSessionDataModelList.size();
		for (int i = 0; i < numSessionDataModels; i++) {
			FromSessionDataModel fromSessionDataModel = (FromSessionDataModel)fromSessionDataModelList.get(i);
			fromSessionDataModel.setParent(config);
		}

		return config;
	}

	/**
	 * Update the Application Transfer Destination.
	 *
	 * @param newDestination the Application Transfer Destination
	 */
	public void setDestination(String newDestination) {
		destination = newDestination;

		// The element name follows the destination: null or "" gives "?", text with substitution
		// tags gives "{}", and anything else is used as is, so "abc" gives "abc".
		if ((destination != null) && (destination.length() > 0)) {
			SubstitutionParser sp = new SubstitutionParser();

			if (sp.containsTags(destination)) {
				setElementName(SUBSTITUTION_DESTINATION_NAME);
			} else {
				setElementName(destination);
			}
		} else {
			setElementName(NULL_DESTINATION_NAME);
		}

		// Fire a property change event
		firePropertyChange("_app_Transfer_Destination", null, newDestination); //$NON-NLS-1$
	}

	/**
	 * Get the Application Transfer destination.
	 *
	 * @return the destination
	 */
	public String getDestination() {
		return(destination);
	}

	/**
	 * Set the Element Data Root to specified FromElementDataRoot.
	 *
	 * @param root new FromElementDataRoot
	 */
	protected void setFromElementDataRoot(FromElementDataRoot root) {
		fromElementDataRoot = root;
	}

	/**
	 * Get the Element Data Root.
	 *
	 * @return the From Element Data Root
	 */
	public FromElementDataRoot getFromElementDataRoot() {
		return(fromElementDataRoot);
	}

	/**
	 * Set the Session Data Root to specified FromSessionDataRoot.
	 *
	 * @param root new FromSessionDataRoot
	 */
	protected void setFromSessionDataRoot(FromSessionDataRoot root) {
		fromSessionDataRoot = root;
	}

	/**
	 * Get the Session Data Root.
	 *
	 * @return the From Session Data Root
	 */
	public FromSessionDataRoot getFromSessionDataRoot() {
		return(fromSessionDataRoot);
	}

	/**
	 * Convert the Application Transfer configuration into XML.
	 *
	 * @param doc the XML document
	 *
	 * @return the element's node
	 */
	@Override
	public Node toXML(Document doc) {
		// Add the app_transfer element tag
		Element appTransferElement = doc.createElement("app_transfer"); // {$NON-NLS-1$} //$NON-NLS-1$

		// Add the destination
		String destination = getDestination();
		// The attribute is left out only for null; an empty destination is still written.
		if (destination != null) {
			appTransferElement.setAttribute("destination", destination); // {$NON-NLS-1$} //$NON-NLS-1$
		}

		// Add the Element Data
		Node fromElementDataNode = getFromElementDataRoot().toXML(doc);
		if (fromElementDataNode != null) {
			appTransferElement.appendChild(fromElementDataNode);
		}

		// Add the Session Data
		Node fromSessionDataNode = getFromSessionDataRoot().toXML(doc);
		if (fromSessionDataNode != null) {
			appTransferElement.appendChild(fromSessionDataNode);
		}

		return(appTransferElement);
	}

	/**
	 * Load the Application Transfer configuration with XML.
	 *
	 * @param node the XML source
	 */
	@Override
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
	      Element appTransferElement = (Element) node;

	      // DOM getAttribute returns "" for a missing attribute, so a missing destination sets ""
	      // and the element name "?".
	      String destination = appTransferElement.getAttribute("destination"); //$NON-NLS-1$
	      if (destination != null) {
	        setDestination(destination);
	      }

	      // Load the element data
	      Node fromElementDataNode = XMLUtilities.getChildTag("from_element_data", appTransferElement); //$NON-NLS-1$
	      // Missing data tags leave the current roots as they are.
	      if (fromElementDataNode != null) {
	    	  getFromElementDataRoot().fromXML(fromElementDataNode);
	      }

	      // Load the session data
	      Node fromSessionDataNode = XMLUtilities.getChildTag("from_session_data", appTransferElement); //$NON-NLS-1$
	      if (fromSessionDataNode != null) {
	        getFromSessionDataRoot().fromXML(fromSessionDataNode);
	      }
		}
	}
}
