/*
 * Scans the parsed decision XML as SAX events, run by
 * DecisionEditorMediator.checkInitialXmlValidity after parsing. It remembers the name of the
 * latest exit_state element. If it meets a historical_data element, it marks the mediator's
 * initial XML invalid and stores an error message naming that exit state.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InitiallValidationContentHandler extends ContentHandlerAdapter
{

  private static final String MESSAGE_HEADER = "The existing XML decision could not be imported due to the use of unsupported functionality. The exit state \"";
  private static final String UNSUPPORTED_HISTORICAL_DATA_TAG = "\" contains the <historical_data> tag, which is not supported by Decision Editor. ";  
  private static final String MESSAGE_FOOTER = " Use the XML editor to eliminate this in order to use the decision editor.";
  
  // Fields
  private DecisionEditorMediator mediator;
  /**
   * Stays null until the first exit_state is seen, so a historical_data tag before any exit_state
   * produces the text "null" in the message.
   */
  private String exitStateName = null;
  
  /**
   * XML Content handler constructor
   * 
   * @param m the decision editor mediator
   */
  public InitiallValidationContentHandler(DecisionEditorMediator m)
  {
    mediator = m;
  }

  /**
   * Process the start of an element
   */
  public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException
  {
	
	if(localName.equalsIgnoreCase("exit_state"))
	{
      exitStateName = atts.getValue("", "name");
	}
      
	// Only ever sets validity to false. Each later historical_data tag overwrites the message, so
	// the message reported names the last offending exit state.
	if(localName.equalsIgnoreCase("historical_data"))
	{
	  mediator.setInitialXMLValid(false);
	  mediator.setInitialXmlErrorMessage(MESSAGE_HEADER + exitStateName + UNSUPPORTED_HISTORICAL_DATA_TAG + MESSAGE_FOOTER);
	}
  
  }
}
