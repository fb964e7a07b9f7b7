/*
 * Models the configuration of a subflow start element as three parts: an events list inherited
 * from ElementConfig, an input data root and a return data root. toXML builds one config element
 * by asking each part for its own XML. fromXML hands the matching child tags back to the same
 * parts, so the tags the roots emit must match the names looked up here. clone builds a fresh
 * instance and re-parents each copied root to it.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Element;

/**
 * Configuration of a subflow start element, holding its input data and
 * return data roots.
 */
public class SubflowStartConfig extends ElementConfig {
  /**
   * Created with a display label and replaced only through setInputVariableDataRoot, which clone
   * uses to install its copy.
   */
  private InputVariableDataRoot varDataRoot = new InputVariableDataRoot("Input Data");
  private ReturnDataRoot returnDataRoot = new ReturnDataRoot("Return Data");
  private static final String CLASS_NAME = "com.audium.server.voiceElement.SubflowStartElement";

  public String getClassName() {
    return CLASS_NAME;
  }

  @Override
  public org.w3c.dom.Node toXML(org.w3c.dom.Document doc) {
    Element configElement = doc.createElement("config");
    // Any part may yield null, so every append is guarded and the config element can come back
    // with no children at all.
    org.w3c.dom.Node localEventsNode = getEventsList().localEventsToXML(doc);
    if (localEventsNode != null) {
      configElement.appendChild(localEventsNode);
    }
    /* Writes out the Input Variable Data root */
    org.w3c.dom.Node varNode = getInputVariableDataRoot().toXML(doc);
    if (varNode != null) {
      configElement.appendChild(varNode);
    }
    /* Writes out the Return Data root */
    org.w3c.dom.Node returnNode = getReturnDataRoot().toXML(doc);
    if (returnNode != null) {
      configElement.appendChild(returnNode);
    }
    return configElement;
  }

  @Override
  public void fromXML(org.w3c.dom.Node node) {
    // Non-element nodes such as text or comments are ignored, and the current state is left
    // untouched.
    if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
      Element configElement = (Element) node;
      org.w3c.dom.Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement);
      if (localEventsNode != null) {
        getEventsList().fromXML(localEventsNode);
        // Parsing fills the events list, and the parsed local events are then registered with the
        // data model as a separate step.
        getEventsList().addToDataModel(getEventsList().getLocalEventsList());
      }
      /* Parses the Input Variable Data root */
      org.w3c.dom.Node varNode = XMLUtilities.getChildTag("input_data", configElement);
      if (varNode != null) {
        // A missing input_data or return_data tag keeps the root created at construction, so input
        // without that tag still loads.
        getInputVariableDataRoot().fromXML(varNode);
      }
      /* Parses the Return Data root */
      org.w3c.dom.Node returnNode = XMLUtilities.getChildTag("return_data", configElement);
      if (returnNode != null) {
        getReturnDataRoot().fromXML(returnNode);
      }
    }
  }

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone() {
    SubflowStartConfig config = new SubflowStartConfig();
    // The events list is cloned against the new config rather than this one, which ties the copy
    // to its new owner.
    config.setEventsList(getEventsList().clone(config));
    InputVariableDataRoot iDataRoot = (InputVariableDataRoot) getInputVariableDataRoot().clone();
    // Each cloned root is re-parented to the new config before it is installed.
    iDataRoot.setParent(config);
    config.setInputVariableDataRoot(iDataRoot);
    ReturnDataRoot rDataRoot = (ReturnDataRoot) getReturnDataRoot().clone();
    rDataRoot.setParent(config);
    config.setReturnDataRoot(rDataRoot);
    return config;
  }

  protected void setInputVariableDataRoot(InputVariableDataRoot root) {
    varDataRoot = root;
  }

  protected void setReturnDataRoot(ReturnDataRoot root) {
    returnDataRoot = root;
  }

  public InputVariableDataRoot getInputVariableDataRoot() {
    return varDataRoot;
  }

  public ReturnDataRoot getReturnDataRoot() {
    return returnDataRoot;
  }

}
