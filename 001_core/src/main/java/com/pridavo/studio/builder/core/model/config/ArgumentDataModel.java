package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class models an argument data item
 */
public class ArgumentDataModel extends DataModel {
    /**
     * This is the type of the data
     */
    private String type = ""; //$NON-NLS-1$

    /**
     * ArgumentData Constructor
     */
    public ArgumentDataModel() {
    }

    /**
     * Clone the ArgumentDataModel.
     *
     * @return ArgumentDataModel - the cloned object
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
      ArgumentDataModel argDataModel = new ArgumentDataModel();
      argDataModel.setName(getName());
      argDataModel.setValue(getValue());

      String type = getType();
      // A null or empty type is not copied, leaving the copy's type at its default "".
      if (type != null && !type.isEmpty()) {
        argDataModel.setType(type);
      }

      return (argDataModel);
    }

    /**
     * This method gets the argument data type
     * @return the type
     */
    public String    getType() {
        return (type);
    }

    /**
     * This method sets the argument data type
     * @param t
     */
    public void setType(String t) {
        type = t;
        firePropertyChange("_data_Type", null, t); //$NON-NLS-1$
    }

    /**
     * This method converts the argument data into XML
     * @param doc
     */
    @Override
    public Node toXML(Document doc) {
        Element dataElement = doc.createElement("data"); //$NON-NLS-1$
        dataElement.setAttribute("name", getName()); //$NON-NLS-1$

        String type = getType();
        // The type attribute is written only when not empty, matching fromXML, so an empty type
        // stays empty after a round trip.
        if (type != null && !type.isEmpty()) {
            dataElement.setAttribute("type", getType()); //$NON-NLS-1$
        }

        dataElement.appendChild(doc.createTextNode(getValue()));

        return(dataElement);
      }

    /**
     * This method converts from XML to Java object
     * @param node
     */
    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
          Element dataElement = (Element) node;

          // DOM getAttribute returns "" for a missing attribute, so a missing name sets an empty
          // name.
          String name = dataElement.getAttribute("name"); //$NON-NLS-1$
          if (name != null) {
            setName(name);
          }

          String value = XMLUtilities.getTagValue(dataElement);
          if (value != null) {
            setValue(value);
          }

          String type = dataElement.getAttribute("type"); //$NON-NLS-1$
          // A missing or empty type attribute keeps the current type.
          if (type != null && !type.isEmpty()) {
            setType(type);
          }
        }


    }
}
