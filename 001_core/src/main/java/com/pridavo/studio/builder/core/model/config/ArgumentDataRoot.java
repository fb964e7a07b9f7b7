/*
 * Keeps argument data items in two places: a private list fed by addArgumentData, and the
 * inherited data model list, which alone drives the XML. toXML writes each model as a child of an
 * "argument_data" node. fromXML builds a model from every "data" element beneath the given node.
 */
package com.pridavo.studio.builder.core.model.config;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the argument data root
 */

public class ArgumentDataRoot extends DataRoot {

  /**
   * Filled only by addArgumentData and read by getArgumentData and clone; toXML and fromXML never
   * touch it.
   */
  private List argDataList = new ArrayList();

  /**
   * Constructor
   *
   * @param label The label used for the Argument Data Root
   */
  public ArgumentDataRoot(String label) {
    super(label);
  }


  /**
   * Clone the Argument Data Root.
   *
   * @return Object - the cloned object
   *
   */
  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone() {
    ArgumentDataRoot root = new ArgumentDataRoot(getLabel());

    ArgumentDataModel[] argData = getArgumentData();
    for (int i = 0; i < argData.length; i++) {
      // The clone receives the same ArgumentDataModel objects, not copies, so a change to one item
      // is seen through both roots.
      root.addArgumentData(argData[i]);
    }

    root.setDataModelList(getDataModelList());

    return (root);
  }

  public void addArgumentData(ArgumentDataModel arg) {
    argDataList.add(arg);
  }

  public ArgumentDataModel[] getArgumentData() {
    return (ArgumentDataModel[])argDataList.toArray(new ArgumentDataModel[argDataList.size()]);
  }


  @Override
  public Node toXML(Document doc) {
    Element element = doc.createElement("argument_data"); //$NON-NLS-1$

    List list = getDataModelList();
    int size = list.size();

    for (int i = 0; i < size; i++) {
      // Every entry must be an ArgumentDataModel, or the cast throws.
      ArgumentDataModel model = (ArgumentDataModel)list.get(i);
      Node node = model.toXML(doc);
      if (node != null) {
        element.appendChild(node);
      }
    }

    // An empty list makes this return null, so callers append nothing instead of an empty tag.
    if (element.hasChildNodes()) {
      return (element);
    }

    return (null);
  }

  /**
   * This method converts an xml element into java object
   *
   * @param node
   */
  @Override
  public void fromXML(Node node) {
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      Element elementDataElement = (Element)node;

      // getElementsByTagName matches "data" elements at any depth, in document order, not only
      // direct children.
      NodeList nodes = elementDataElement.getElementsByTagName("data"); //$NON-NLS-1$
      int size = nodes.getLength();

      for (int i = 0; i < size; i++) {
        Element element = (Element)nodes.item(i);

        ArgumentDataModel model = new ArgumentDataModel();
        // Each model takes the root's parent, not the root itself.
        model.setParent(getParent());
        model.fromXML(element);
        addDataModel(model);
      }

    }
  }
}
