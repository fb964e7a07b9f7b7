/*
 * Holds the settings of a throw element: an event code, a message and three custom text fields,
 * each starting as an empty string. Every setter stores a value and fires a property change, and
 * both clone and fromXML go through the setters, so copying or loading notifies listeners just as
 * editing does. toXML nests every value as text under config/event. fromXML reads the same tags
 * back and changes only the values whose tag is present.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ThrowConfig extends ElementConfig {
  /**
   * Starts empty rather than null, and getTagValue also maps a null tag value to empty, so parsing
   * never puts null here; only a caller passing null to a setter can.
   */
  private String eventString = "";
  private String messageString = "";
  private String field1String = "";
  private String field2String = "";
  private String field3String = "";
  /**
   * Tag names are shared by toXML and fromXML, so changing one changes the stored format on both
   * sides.
   */
  public static final String EVENT_TAG = "event";
  public static final String EVENT_CODE_TAG = "event_code";
  public static final String MESSAGE_TAG = "message";
  public static final String CUSTOM_FIELD1_TAG = "custom_field1";
  public static final String CUSTOM_FIELD2_TAG = "custom_field2";
  public static final String CUSTOM_FIELD3_TAG = "custom_field3";
  public static final String THROW_CLASS = "com.audium.server.voiceElement.internal.ThrowElement";

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
  public Object clone() {
    ThrowConfig config = new ThrowConfig();
    config.setEventText(getEventText());
    config.setMessageText(getMessageText());
    config.setField1Text(getField1Text());
    config.setField2Text(getField2Text());
    config.setField3Text(getField3Text());
    return config;
  }

  public String getClassName() {
    return THROW_CLASS;
  }

  public void setEventText(String modifyString) {
    eventString = modifyString;
    // The old value passed here is always null, not the previous text.
    firePropertyChange("_throw_event", null, modifyString);
  }

  public void setMessageText(String modifyString) {
    messageString = modifyString;
    firePropertyChange("_throw_message", null, modifyString);
  }

  public void setField2Text(String modifyString) {
    field1String = modifyString;
    firePropertyChange("_throw_field1", null, modifyString);
  }

  public void setField3Text(String modifyString) {
    field2String = modifyString;
    firePropertyChange("_throw_field2", null, modifyString);
  }

  public void setField1Text(String modifyString) {
    field3String = modifyString;
    firePropertyChange("_throw_field3", null, modifyString);
  }

  public String getEventText() {
    return eventString;
  }

  public String getMessageText() {
    return messageString;
  }

  public String getField2Text() {
    return field1String;
  }

  public String getField3Text() {
    return field2String;
  }

  public String getField1Text() {
    return field3String;
  }

  @Override
  public Node toXML(Document doc) {
    Element configElement = doc.createElement("config");
    // The event element is attached to config first, and every value tag is then nested beneath
    // it, giving config > event > event_code, message, custom_field1, custom_field2,
    // custom_field3.
    Element eventElement = doc.createElement(EVENT_TAG);
    if (eventElement != null) {
      configElement.appendChild(eventElement);
    }
    Element eventCodeElement = doc.createElement(EVENT_CODE_TAG);
    if (eventCodeElement != null) {
      // Each value is written as a text child, so an empty value still produces its element, with
      // empty text.
      eventCodeElement.appendChild(doc.createTextNode(getEventText()));
      eventElement.appendChild(eventCodeElement);
    }
    Element messageTextElement = doc.createElement(MESSAGE_TAG);
    if (messageTextElement != null) {
      messageTextElement.appendChild(doc.createTextNode(getMessageText()));
      eventElement.appendChild(messageTextElement);
    }
    Element field1Element = doc.createElement(CUSTOM_FIELD1_TAG);
    if (field1Element != null) {
      field1Element.appendChild(doc.createTextNode(getField1Text()));
      eventElement.appendChild(field1Element);
    }
    Element field2Element = doc.createElement(CUSTOM_FIELD2_TAG);
    if (field2Element != null) {
      field2Element.appendChild(doc.createTextNode(getField2Text()));
      eventElement.appendChild(field2Element);
    }
    Element field3Element = doc.createElement(CUSTOM_FIELD3_TAG);
    if (field3Element != null) {
      field3Element.appendChild(doc.createTextNode(getField3Text()));
      eventElement.appendChild(field3Element);
    }
    return configElement;
  }

  @Override
  public void fromXML(Node node) {
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      Element configElement = (Element) node;
      // If the event tag is absent nothing changes. Each inner tag is likewise optional, and a
      // missing one keeps the current value.
      Element eventElement = (Element) XMLUtilities.getChildTag(EVENT_TAG, configElement);
      if (eventElement != null) {
        Element eventCodeElement = (Element) XMLUtilities.getChildTag(EVENT_CODE_TAG, eventElement);
        if (eventCodeElement != null) {
          setEventText(getTagValue(eventCodeElement));
        }
        Element messageTextElement = (Element) XMLUtilities.getChildTag(MESSAGE_TAG, eventElement);
        if (messageTextElement != null) {
          setMessageText(getTagValue(messageTextElement));
        }
        Element field1Element = (Element) XMLUtilities.getChildTag(CUSTOM_FIELD1_TAG, eventElement);
        if (field1Element != null) {
          // The custom_field1 tag is read through setField1Text and written from getField1Text,
          // and these two use the same backing field, so the tag round-trips.
          setField1Text(getTagValue(field1Element));
        }
        Element field2Element = (Element) XMLUtilities.getChildTag(CUSTOM_FIELD2_TAG, eventElement);
        if (field2Element != null) {
          setField2Text(getTagValue(field2Element));
        }
        Element field3Element = (Element) XMLUtilities.getChildTag(CUSTOM_FIELD3_TAG, eventElement);
        if (field3Element != null) {
          setField3Text(getTagValue(field3Element));
        }
      }
    }
  }

  /**
   * Maps a null result from XMLUtilities.getTagValue to the empty string, so the text fields never
   * receive null from parsing.
   */
  private String getTagValue(Element element) {
    String value = XMLUtilities.getTagValue(element);
    if (value == null) {
      return "";
    }
    return value;
  }
}
