package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.audium.thirdparty.jdom.Document;
import com.audium.thirdparty.jdom.JDOMException;
import com.audium.thirdparty.jdom.input.SAXBuilder;
import com.audium.thirdparty.jdom.output.Format;
import com.audium.thirdparty.jdom.output.SAXOutputter;
import com.audium.thirdparty.jdom.output.XMLOutputter;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinksList;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalArgument;
import com.pridavo.studio.core.CorePlugin;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the decision editor. It checks any existing decision XML, opens the dialog, and on OK
 * writes the rebuilt XML back into the decision's config and collects the exit states.
 */
public class DecisionEditorMediator
{

  //Error
  private static final String UNSUPPORTED_ERROR_DIALOG_TITLE = "Unsupported XML Decision Content";	
    
  //Parameters of editor
  private Shell currentShell;
  private Decision currentDecision;
  private DecisionConfig currrentDecisionConfig;
  
  //Init xml validation result
  private boolean isInitialXmlValid;
  
  private Document document;
  private List elements;
  ConditionalArgument currentEditExpression;
  
  //Callflow
  private Callflow callflow;
  
  //XML
  private String currentXML;//Current XML content; 
  
  //Display error dlg
  public MessageBox errorDialog;
  
  //Table model
  private TableModel tableModel;
  
  private ArrayList exitStates;
  private ArrayList<String> eventExitStates;
  
  private String initialXmlErrorMessage;
  
  
  public DecisionEditorMediator(Shell aCurrentShell, Decision aCurrentDecision)
  {
	currentShell = aCurrentShell;
	currentDecision = aCurrentDecision;
	
	//Get specific decision config
	currrentDecisionConfig  =
	(DecisionConfig)aCurrentDecision.getElementConfig();
	
	//currentXML content
	currentXML = currrentDecisionConfig.getDecisionXML();	  
	
	// Starts true. Only the validation handler sets it false, so with no existing XML it stays
	// true and no check runs.
	isInitialXmlValid = true;
	//Table model init
	tableModel = new TableModel();
	
	// Filled by addExitStatesFromDecisionPage and appended after the table exit states in
	// buildXMLandExitStates.
	eventExitStates = new ArrayList<String>();
  }


  /**
   *  Whether the decision already has XML content
   */
  public boolean isXmlAvailable()
  {
	// Any non-empty string counts, even whitespace; whether it parses is checked separately.
	if(currentXML.length() > 0)
	  return true;  
	else
      return false;  
  }

  public Callflow getCallflow()
  {
	return callflow;
} 

  
  public void setCallflow(Callflow callflow)
  {
    this.callflow = callflow;
  }


  public boolean isInitialXmlValid()
  {
	return isInitialXmlValid;
  }
  
  
  public void setInitialXMLValid(boolean value)
  {
	isInitialXmlValid = value;
  }


  public Document getDocument()
  {
  	return document;
  }


  public void setElements(List allElements)
  {
    // Filter out page entry and page connector elements
    List elementsToSet = new ArrayList();
    // Page Entry and Page Connector elements are dropped; the rest are sorted by name, so every
    // name must be non-null.
    int numElements = allElements.size();
    for (int i = 0; i < numElements; i++)
    {
      Element element = (Element) allElements.get(i);
      if (!element.getType().equals("Page Entry") && !element.getType().equals("Page Connector"))
      {
        elementsToSet.add(element);
      }
    }
    Object[] elementsToSetArray = elementsToSet.toArray();
    
    // Sort the elements
    Arrays.sort(elementsToSetArray, new Comparator()
    {
      public int compare(Object element, Object anotherElement)
      {
        String elementName1 = ((Element) element).getName();
        String elementName2 = ((Element) anotherElement).getName();
          
        return elementName1.compareTo(elementName2);
      }
    });
    
    // Arrays.asList gives a fixed-size list, so adding to or removing from elements throws
    // UnsupportedOperationException.
    elements = Arrays.asList(elementsToSetArray);
  }
  

   
  //Run decision editor
  public void run() throws JDOMException, IOException
  {
    //if initial XML is available
    if(isXmlAvailable())
    {
      //Check initial XML validity
      checkInitialXmlValidity();

      // Parse errors have already been thrown as exceptions; only content the handler rejected
      // reaches the else branch.
      if(isInitialXmlValid())
      {
        //Run decision editor dialog
        initDecisionEditDialog();
        
        //0 means the dialog was confirmed with OK
        if(decisionEditorDialog.open() == Window.OK)
        {  
          //Build XML and exit states from table model
          buildXMLandExitStates(); 
        }
      }
      else
      {
        CorePlugin.getDefault().displaySimpleErrorDialog(UNSUPPORTED_ERROR_DIALOG_TITLE,
                                                         initialXmlErrorMessage);
      }
    
    }
    else
    {
      //Run decision editor dialog
      initDecisionEditDialog(); 
        
      if(decisionEditorDialog.open() == Window.OK)
      {  
        //Build XML and exit states from table model
        buildXMLandExitStates(); 
      }  
    } 
  }


  //Check initial XML
  public void checkInitialXmlValidity() throws JDOMException, IOException
  {
    // Cleared first so a failed parse leaves null rather than the previous document.
    document = null;

    // Parse the XML
    SAXBuilder builder = new SAXBuilder();
    StringReader stringReader = new StringReader(currentXML);
    
    // Build the document
    document = builder.build(stringReader);
    
    // Close the reader
    stringReader.close();
    
    // Run the validation handler over the document
    SAXOutputter outputter = new SAXOutputter();
    // The parsed document is replayed as SAX events, and the handler reports back through
    // setInitialXMLValid and setInitialXmlErrorMessage.
    outputter.setContentHandler(new InitiallValidationContentHandler(this));
    outputter.output(document);
    
  }
  
  //Decision editor dialog
  public DecisionEditorDialog decisionEditorDialog;
  
  //Init decision editor dialog
  public void initDecisionEditDialog()
  {
    // A new dialog is made on every call; setElements must have run before, or a null element list
    // is passed.
    decisionEditorDialog = new DecisionEditorDialog(currentShell, currentDecision.getName(), this);
    decisionEditorDialog.setElements(elements);
    
    //Pass callflow
    decisionEditorDialog.setCallflow(callflow);
    
    //Pass table model
    decisionEditorDialog.setTableModel(tableModel);
  }


  /**
   *  Compare other exit states with modeled exit states
   */
  public void addExitStatesFromDecisionPage()
  {
    //Var
    String fromDecisionPageExitStateName = null;
    String fromXMLExitStateName = null;
    boolean foundMatch = false;
    
    //Get exit state models from decision page
    List<ExitStateModel> esModelList = currentDecision.getExitStatesRoot().getExitStateModelList();
    int esModelListSize = esModelList.size();
    
    //Get exit states model from XML
    int xmlModelSize = tableModel.getTableESList().size();
    
    // The default exit state always counts as matched; the others must appear by exact name among
    // the table exit states.
    for(int i = 0; i < esModelListSize; i++)
    {
      fromDecisionPageExitStateName = esModelList.get(i).getRealName();
      foundMatch = false;
      
      //If not default exit state
      if(!fromDecisionPageExitStateName.equals(tableModel.getDefaultExitState()))
      {
        //Search through XML - exit states
        for(int j = 0; j < xmlModelSize; j++)
        {
          fromXMLExitStateName = ((TableESModel)tableModel.getTableESList().get(j)).getExitState();
        
          //If finds a match
          if(fromXMLExitStateName.equals(fromDecisionPageExitStateName))
          {
            foundMatch = true;
            break;
          }
        }
      }
      else
      {
    	foundMatch = true;
      }
      
      if(foundMatch)
      {
        continue;
      }
      else
      {
    	//Event exit states should not be added
    	if(isEventExitState(fromDecisionPageExitStateName))
    	{
    	  // Event exit states stay out of the table; they are only added to the exit state list
    	  // when building.
    	  eventExitStates.add(fromDecisionPageExitStateName);
    	}
    	else
    	{
    	  //Add exit state
    	  tableModel.addExitState(new TableESModel(fromDecisionPageExitStateName));
    	}
    	
    	// Moves on to the next exit state, so every unmatched one is added or recorded.
    	continue;
      }
    }
  }
 
  //Determine is this exit state event or not
  private boolean isEventExitState(String fromDecisionPageExitStateName)
  {
	LocalHotlinkConfig event;
	
	//Get events
	LocalHotlinksList eventList = currrentDecisionConfig.getEventsList();
	
	for(Iterator iterator = eventList.getLocalEventsList().iterator();  iterator.hasNext();)
	{ 
	  event = (LocalHotlinkConfig)iterator.next();
	  
	  // Matched by suffix, so any exit state name ending with the event name counts, and only for
	  // events of type "Java Exception".
	  if(fromDecisionPageExitStateName.endsWith(event.getName()) && event.getEventType().equals("Java Exception"))
	  {
		return true; 
	  }
	}
	
	return false;
  }

  public void setInitialXmlErrorMessage(String errorMessage)
  {
	initialXmlErrorMessage = errorMessage;
  }

  
  //Build XML and exit states
  public void buildXMLandExitStates()
  {
    // Rebuilt on every call, in this order: table exit states in table order, then the default (if
    // not null), then event exit states.
    exitStates = new ArrayList();
	
	//Get current decision name
	String currentDecisionName = currentDecision.getName();
   
	// Build the XML representation of this component
    DecisionXmlBuilder builder = new DecisionXmlBuilder(currentDecisionName,
                                                        tableModel.getDefaultExitState());
    
    //Create xml decision - from table model
    for(ListIterator iterator = tableModel.getTableESList().listIterator(); iterator.hasNext(); )
    {
      // Get the exit state from the table model
      TableESModel model = (TableESModel)iterator.next();
      
      //Add exit states to list
      exitStates.add(model.getExitState());

      //Process exit state
      builder.processExitState(model);
      
      //Process all rows
      List expressionList = model.getTableExpressionList();
      
      //Table expression row model
      TableExpressionModel row;
      
      //for all rows from current exit states model
      for(int i = 0; i < expressionList.size(); i++)
      {
        //Get current row model
        row = (TableExpressionModel)model.getTableExpressionList().get(i);
        
        // Process the operator
        builder.processOperator(row);

        // Process the first expression of the pair
        builder.processFirstExpression(row);
        
        // Process the second expression of the pair; note that it might be a sibling
        // of the operator or of the first expression depending on the expression type
        builder.processSecondExpression(row);
      }
    }
  
    
    	
    //Add default exit state to list
    if(tableModel.getDefaultExitState() != null)
      exitStates.add(tableModel.getDefaultExitState());
    
    
    //Add event exit states to list
    if(!eventExitStates.isEmpty())
      exitStates.addAll(eventExitStates);
    
    // Get the specific decision configuration
    DecisionConfig config  = (DecisionConfig)currentDecision.getElementConfig();  
    
    //Prepare xml output
    String xml = builder.toString();

    //Manipulate end xml format - no empty lines
    Format format = Format.getPrettyFormat();
    // Four-space indent, no XML declaration, and "\n" line endings whatever the platform.
    format.setIndent("    ");
    format.setOmitDeclaration(true);
    format.setLineSeparator("\n");
    XMLOutputter outputter = new XMLOutputter(format);
    document = null;
    
    // Parse the new XML
    SAXBuilder builderXML = new SAXBuilder();
    StringReader stringReader = new StringReader(xml);
    
    // Build the document
    try
    {
      document = builderXML.build(stringReader);
    }
    catch (JDOMException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
    // Close the reader
    stringReader.close();
    
    //Get back string from stream
    StringWriter stringWriter = new StringWriter();
    
    try
    {
      outputter.output(document, stringWriter);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    
    // The trim below needs at least two characters; shorter output throws
    // StringIndexOutOfBoundsException.
    xml = stringWriter.toString();
    char[] characthers = xml.toCharArray();
    //Remove last 2 characters - extra lines
    xml = new String(characthers,0,characthers.length-2);
    
    // Set the XML using the new config
    config.setDecisionXML( xml );    
  }
  
  //Get all exit states from table model 
  public List getExitStates()
  {
    return exitStates;  
  }
}
