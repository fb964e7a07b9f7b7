/*
 * Stores an Action element's configuration: a dynamic flag with its type, source and base_config
 * switch, an optional UID, four child roots (log, settings, element data, session data), and the
 * inherited events list. toXML and fromXML map these to a "config" node whose children come in a
 * fixed order: dynamic, uid, log, settings, element_data, session_data, local_events. clone
 * rebuilds each root for a new instance and points both the root and every model it lists at that
 * instance, so edits made through the copy report to the copy.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents an Action element's configuration
 */

public class ActionElementConfig extends SettingsElementConfig {

    /**
     * Constructor
     *
     */
    public ActionElementConfig() {
      super();
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
      ActionElementConfig config = new ActionElementConfig();
      config.setDynamic(isDynamic());
      config.setDynamicSrc(getDynamicSrc());
      config.setDynamicType(getDynamicType());
      config.setHasBaseConfig(hasBaseConfig());
      config.setHasUID(hasUID());
      config.setUID(getUID());

      // Each root is cloned, re-parented and installed. The loop after it also re-parents every
      // model the cloned root lists, because models carry their own parent reference, separate
      // from the root's.
      LogRoot log = (LogRoot)getLogRoot().clone();
      log.setParent(config);
      config.setLogRoot(log);

      List logModelList = log.getDataModelList();
      int numLogModels = logModelList.size();
      for (int i = 0; i < numLogModels; i++) {
        LogModel logModel = (LogModel)logModelList.get(i);
        logModel.setParent(config);
      }

      // The same clone, re-parent and install steps as for the log root, applied to the settings.
      SettingsRoot settingsRoot = (SettingsRoot)getSettingsRoot().clone();
      settingsRoot.setParent(config);
      config.setSettingsRoot(settingsRoot);

      List<SettingModel> settingModelList = settingsRoot.getSettingModelList();
      int size = settingModelList.size();
      for (int i = 0; i < size; i++) {
        SettingModel settingModel = (SettingModel)settingModelList.get(i);
        settingModel.setParent(config);
      }

      // The same pattern again, for the element data root and its models.
      ElementDataRoot elementDataRoot = (ElementDataRoot)getElementDataRoot().clone();
      elementDataRoot.setParent(config);
      config.setElementDataRoot(elementDataRoot);

      List elementDataModelList = elementDataRoot.getDataModelList();
      int numElementDataModels = elementDataModelList.size();
      for (int i = 0; i < numElementDataModels; i++) {
        ElementDataModel elementDataModel = (ElementDataModel)elementDataModelList.get(i);
        elementDataModel.setParent(config);
      }

      // The same pattern again, for the session data root and its models.
      SessionDataRoot sessionDataRoot = (SessionDataRoot)getSessionDataRoot().clone();
      sessionDataRoot.setParent(config);
      config.setSessionDataRoot(sessionDataRoot);

      List sessionDataModelList = sessionDataRoot.getDataModelList();
      int numSessionDataModels = sessionDataModelList.size();
      for (int i = 0; i < numSessionDataModels; i++) {
        SessionDataModel sessionDataModel = (SessionDataModel)sessionDataModelList.get(i);
        sessionDataModel.setParent(config);
      }


      // The events list is cloned last, with the new config as its owner.
      config.setEventsList(getEventsList().clone(config));

      return (config);
    }

    /**
    * Convert the Action element configuration into XML.
    *
    * @param doc the XML document
    * @return the config node
    */
    @Override
    public Node toXML(Document doc)
    {
        Element configElement = doc.createElement("config"); //$NON-NLS-1$


        // The dynamic block is written only while the flag is on; its type, source and base_config
        // are left out otherwise, even if they hold values.
        if (isDynamic())
        {
            Element dynamicElement = doc.createElement("dynamic"); //$NON-NLS-1$
            dynamicElement.setAttribute("type", getDynamicType()); //$NON-NLS-1$
            // Concatenating with "" renders the boolean as "true" or "false", the form that
            // fromXML parses back.
            dynamicElement.setAttribute("base_config", hasBaseConfig() + ""); //$NON-NLS-1$ //$NON-NLS-2$
            dynamicElement.appendChild(doc.createTextNode(getDynamicSrc()));
            configElement.appendChild(dynamicElement);
        }

        if (hasUID())
        {
            Element uidElement = doc.createElement("uid"); //$NON-NLS-1$
            uidElement.appendChild(doc.createTextNode(getUID()));
            configElement.appendChild(uidElement);
        }

        // A root may return null, in which case no child is added for it.
        Node logNode = getLogRoot().toXML(doc);
        if (logNode != null) {
          configElement.appendChild(logNode);
        }

        Node settingsNode = getSettingsRoot().toXML(doc);
        if (settingsNode != null) {
          configElement.appendChild(settingsNode);
        }

        Node elementDataNode = getElementDataRoot().toXML(doc);
        if (elementDataNode != null) {
          configElement.appendChild(elementDataNode);
        }

        Node sessionDataNode = getSessionDataRoot().toXML(doc);
        if (sessionDataNode != null) {
          configElement.appendChild(sessionDataNode);
        }

        Node localEventsNode = getEventsList().localEventsToXML(doc);
        if (localEventsNode != null) {
          configElement.appendChild(localEventsNode);
        }


        return configElement;
    }


    /**
     * Load the Action element configuration from XML.
     *
     * @param node the XML source
     */
    @Override
    public void fromXML(Node node)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          Element configElement = (Element) node;

          // Load dynamic config info
          Element dynamicElement = (Element) XMLUtilities.getChildTag("dynamic", configElement); //$NON-NLS-1$
          // The tag's presence alone turns dynamic on. An absent tag leaves the dynamic flag and
          // its fields as they were, so loading into an already dynamic config does not reset it.
          if (dynamicElement != null)
          {
              setDynamic(true);
              setDynamicSrc(XMLUtilities.getTagValue(dynamicElement, "")); //$NON-NLS-1$
              setDynamicType(dynamicElement.getAttribute("type")); //$NON-NLS-1$
              // The Boolean string constructor yields true only for "true" in any letter case. A
              // missing attribute reads as "", which gives false.
              setHasBaseConfig((new Boolean(dynamicElement.getAttribute("base_config"))).booleanValue()); //$NON-NLS-1$
          }

          Element uidElement = (Element) XMLUtilities.getChildTag("uid", configElement); //$NON-NLS-1$
          // The same presence rule applies to the UID; a tag with no text stores "" through the
          // default argument.
          if (uidElement != null)
          {
            setHasUID(true);
            setUID(XMLUtilities.getTagValue(uidElement, "")); //$NON-NLS-1$
          }


          Node logNode = XMLUtilities.getChildTag("log", configElement); //$NON-NLS-1$
          if (logNode != null) {
            getLogRoot().fromXML(logNode);
          }

          Node settingsNode = XMLUtilities.getChildTag("settings", configElement); //$NON-NLS-1$
          if (settingsNode != null) {
            getSettingsRoot().fromXML(settingsNode);
          }

          Node elementDataNode = XMLUtilities.getChildTag("element_data", configElement); //$NON-NLS-1$
          if (elementDataNode != null) {
            getElementDataRoot().fromXML(elementDataNode);
          }

          Node sessionDataNode = XMLUtilities.getChildTag("session_data", configElement); //$NON-NLS-1$
          if (sessionDataNode != null) {
            getSessionDataRoot().fromXML(sessionDataNode);
          }

          Node localEventsNode = XMLUtilities.getChildTag("local_events", configElement); //$NON-NLS-1$
          if (localEventsNode != null) {
            // Parse first, then add the local events to the data model, in the same order as the
            // other configs.
            getEventsList().fromXML(localEventsNode);
            getEventsList().addToDataModel(getEventsList().getLocalEventsList());
          }
        }
    }

}
