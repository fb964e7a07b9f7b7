package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The <code>EndpointSettings</code> class contains all of the endpoint settings.
 */
public class EndpointSettings extends ProjectSettingsModel 
{
	/**
	 * Read from the message bundle once, at class load. The type defaults also decide which
	 * elements toXML writes.
	 */
	public final static String DEFAULT_CALL_START_TYPE = 
		CoreMessages.getString("EndpointSettings.default_call_start_type_setting"); //$NON-NLS-1$
	
	public final static String DEFAULT_CALL_START_SRC = 
		CoreMessages.getString("EndpointSettings.default_call_start_src_setting"); //$NON-NLS-1$
	
	/**
	 * Only the bundle text "true", in any case, gives true. Any other text, including empty, gives
	 * false.
	 */
	public final static boolean DEFAULT_CALL_START_IN_BACKGROUND = 
		new Boolean(CoreMessages.getString(
				"EndpointSettings.default_call_start_in_background_setting")).booleanValue(); //$NON-NLS-1$
	
	public final static String DEFAULT_CALL_END_TYPE = 
		CoreMessages.getString("EndpointSettings.default_call_end_type_setting"); //$NON-NLS-1$
	
	public final static String DEFAULT_CALL_END_SRC = 
		CoreMessages.getString("EndpointSettings.default_call_end_src_setting"); //$NON-NLS-1$

	/**
	 * Both lists are null until initDefaults or a setter runs. toXML and fromXML use them without
	 * checking.
	 */
	private List<AppStartData> appStartDataList;
	private List<AppEndData> appEndDataList;
	private String callStartType;
	private String callStartSRC;
	private boolean callStartInBackground;
	private String callEndType;
	private String callEndSRC;
	
	/*
	 ************************************************************************************
	 * HELPERS
	 ************************************************************************************
	 */
	
	/**
	 * Returns a default start ADK data list.
	 * 
	 * @return A default start ADK data list. 
	 */
	public static List<AppStartData> getDefaultAppStartDataList()
	{
		// Returns a new mutable list on every call, so instances built with defaults never share a
		// list. fromXML appends to it.
		return new ArrayList<AppStartData>();
	}
	
	/**
	 * Returns a default end ADK data list.
	 * 
	 * @return A default end ADK data list. 
	 */
	public static List<AppEndData> getDefaultAppEndDataList()
	{
		return new ArrayList<AppEndData>();
	}

	/**
	 * Clones the list.
	 * 
	 * @param listToClone The list to clone.
	 * @return The cloned list.
	 */
	public static List<AppEndpointData> cloneEndpointDataList(List<?> listToClone)
	{
		// A null input gives a null result, not an empty list.
		if (listToClone == null)
		{
			return null;
		}
		
		int size = listToClone.size();
		List<AppEndpointData> clonedList = new ArrayList<AppEndpointData>(size); 
		
		for (int i = 0; i < size; ++i)
		{
			// Every element must be an AppEndpointData, or this cast throws ClassCastException.
			// Each entry is cloned, so the copy shares no entry objects with the source.
			AppEndpointData oldData = (AppEndpointData)listToClone.get(i);
			clonedList.add((AppEndpointData)oldData.clone());
		}
		
		return clonedList;
	}

	/*
	 ************************************************************************************
	 * MISCELLANEOUS
	 ************************************************************************************
	 */
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initDefaults()
	{
		// Fresh, empty lists. Call this before fromXML, because fromXML appends to whatever lists
		// are already present.
		this.appStartDataList = getDefaultAppStartDataList();
		this.appEndDataList = getDefaultAppEndDataList();
		this.callStartType = DEFAULT_CALL_START_TYPE;
		this.callStartSRC = DEFAULT_CALL_START_SRC;
		this.callStartInBackground = DEFAULT_CALL_START_IN_BACKGROUND;
		this.callEndType = DEFAULT_CALL_END_TYPE;
		this.callEndSRC = DEFAULT_CALL_END_SRC;
	}
	
	/**
	 * Returns a list of ADK Start objects.
	 * 
	 * @return A list of ADK Start objects.
	 */
	public List<AppStartData> getAppStartDataList()
	{
		return this.appStartDataList;
	}
	
	/**
	 * Sets out the ADK Start objects.
	 * 
	 * @param appStartDataList A list of ADK Start objects.
	 */
	public void setAppStartDataList(List<AppStartData> appStartDataList)
	{
		// Stores the caller's list itself, so later changes to that list show up here.
		this.appStartDataList= appStartDataList;
	}
	
	/**
	 * Returns a list of ADK End objects.
	 * 
	 * @return A list of ADK End objects.
	 */
	public List<AppEndData> getAppEndDataList()
	{
		return this.appEndDataList;
	}
	
	/**
	 * Sets out the ADK End objects.
	 * 
	 * @param appEndDataList A list of ADK End objects.
	 */
	public void setAppEndDataList(List<AppEndData> appEndDataList)
	{
		this.appEndDataList= appEndDataList;
	}
	
	/**
	 * Returns the call start type.
	 * 
	 * @return The call start type.
	 */
	public String getCallStartType() 
	{
		return this.callStartType;
	}
	
	/**
	 * Sets the call start type.
	 * 
	 * @param callStartType The call start type.
	 */
	public void setCallStartType(String callStartType) 
	{
		this.callStartType = callStartType;
	}
	
	/**
	 * Returns the call start source.
	 * 
	 * @return The call start source.
	 */
	public String getCallStartSRC() 
	{
		return this.callStartSRC;
	}
	
	/**
	 * Sets the call start source.
	 * 
	 * @param callStartSRC The call start source.
	 */
	public void setCallStartSRC(String callStartSRC) 
	{
		this.callStartSRC = callStartSRC;
	}
	
	/**
	 * Returns whether or not the call start is to be run in background.
	 * 
	 * @return Whether or not the call start is run in background.
	 */
	public boolean isCallStartInBackground()
	{
		return this.callStartInBackground;
	}
	
	/**
	 * Sets whether or not the call start is to be run in background.
	 * 
	 * @param callStartInBackground Whether or not the call start is run in background.
	 */
	public void markCallStartInBackground(boolean callStartInBackground)
	{
		this.callStartInBackground = callStartInBackground;
	}
	
	/**
	 * Returns the call end type.
	 * 
	 * @return The call end type.
	 */
	public String getCallEndType() 
	{
		return this.callEndType;
	}
	
	/**
	 * Sets the call end type.
	 * 
	 * @param callEndType The call end type.
	 */
	public void setCallEndType(String callEndType) 
	{
		this.callEndType = callEndType;
	}
	
	/**
	 * Returns the call end source.
	 * 
	 * @return The call end source.
	 */
	public String getCallEndSRC() 
	{
		return this.callEndSRC;
	}
	
	/**
	 * Sets the call end source.
	 * 
	 * @param callEndSRC The call end source.
	 */
	public void setCallEndSRC(String callEndSRC) 
	{
		this.callEndSRC = callEndSRC;
	}
	
	/*
	 ************************************************************************************
	 * XML CONVERSION
	 ************************************************************************************
	 */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Node toXML(Document doc) 
	{
		Element endpointSettingsElement = doc.createElement("endpoint_settings"); //$NON-NLS-1$
		
		// Start entries are written before end entries, each in list order. fromXML restores them
		// in that same document order.
		List<AppStartData> appStartList = getAppStartDataList();
		int appStartListSize = appStartList.size();
		for (int i = 0; i < appStartListSize; ++i)
		{
			AppStartData appStartData = appStartList.get(i);
			Element appStartDataElement = doc.createElement("app_start"); //$NON-NLS-1$
			appStartDataElement.setAttribute("error_cancels_deploy", //$NON-NLS-1$
				Boolean.toString(appStartData.getErrorCancelsDeploy())); 
			// The class name is written as text content and the error flag as an attribute,
			// matching what fromXML reads.
			appStartDataElement.appendChild(doc.createTextNode(appStartData.getClassName())); 
			endpointSettingsElement.appendChild(appStartDataElement);
		}

		List<AppEndData> appEndList = getAppEndDataList();
		int appEndListSize = appEndList.size();
		for (int i = 0; i < appEndListSize; ++i)
		{
			AppEndData appEndData = appEndList.get(i);
			Element appEndDataElement = doc.createElement("app_end"); //$NON-NLS-1$
			appEndDataElement.appendChild(doc.createTextNode(appEndData.getClassName())); 
			endpointSettingsElement.appendChild(appEndDataElement);
		}

		String callStartType = getCallStartType();
		// call_start is written only when the type differs from the default. Its source and
		// run_in_background are then dropped too. For example, the default type with background
		// set to true reloads with background at DEFAULT_CALL_START_IN_BACKGROUND.
		if (!DEFAULT_CALL_START_TYPE.equals(callStartType))
		{
			Element callStartElement = doc.createElement("call_start"); //$NON-NLS-1$
			callStartElement.setAttribute("type", callStartType); //$NON-NLS-1$
			callStartElement.setAttribute("run_in_background", //$NON-NLS-1$
				Boolean.toString(isCallStartInBackground()));
			callStartElement.appendChild(doc.createTextNode(getCallStartSRC()));
			endpointSettingsElement.appendChild(callStartElement);
		}
		
		String callEndType = getCallEndType();
		// Same rule as call_start: a default end type writes no element, so the source is not
		// saved.
		if (!DEFAULT_CALL_END_TYPE.equals(callEndType))
		{
			Element callEndElement = doc.createElement("call_end"); //$NON-NLS-1$
			callEndElement.setAttribute("type", callEndType); //$NON-NLS-1$
			callEndElement.appendChild(doc.createTextNode(getCallEndSRC()));
			endpointSettingsElement.appendChild(callEndElement);
		}
		
		return endpointSettingsElement;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fromXML(Node node) 
	{
		if (node.getNodeType() == Node.ELEMENT_NODE) 
		{
			Element endpointSettingsElement = (Element)node;
			
			// getElementsByTagName matches every descendant in document order, not only direct
			// children. The call_start and call_end lookups below use getChildTag instead.
			NodeList appStartList = endpointSettingsElement.getElementsByTagName("app_start"); //$NON-NLS-1$
			int appStartListSize = appStartList.getLength();
			for (int i = 0; i < appStartListSize; ++i)
			{
				Element appStartDataElement = (Element)appStartList.item(i);
				AppStartData appStartData = new AppStartData();
				String className = XMLUtilities.getTagValue(appStartDataElement);
				if (className != null)
				{
					appStartData.setClassName(className);
				}
				// A missing attribute comes back as "", which parses to false.
				String errorCancelsDeploy = appStartDataElement.getAttribute("error_cancels_deploy"); //$NON-NLS-1$
				if (errorCancelsDeploy != null)
				{
					appStartData.setErrorCancelsDeploy(Boolean.valueOf(errorCancelsDeploy).booleanValue());
				}
				
				// Entries are appended to the existing list. Calling fromXML twice on the same
				// instance duplicates every entry.
				getAppStartDataList().add(appStartData);
			}
			
			NodeList appEndList = endpointSettingsElement.getElementsByTagName("app_end"); //$NON-NLS-1$
			int appEndListSize = appEndList.getLength();
			for (int i = 0; i < appEndListSize; ++i)
			{
				Element appEndDataElement = (Element)appEndList.item(i);
				AppEndData appEndData = new AppEndData();
				String className = XMLUtilities.getTagValue(appEndDataElement);
				if (className != null)
				{
					appEndData.setClassName(className);
				}
				
				getAppEndDataList().add(appEndData);
			}
			
			// call_start is optional. When it is absent, the type, source and background flag all
			// keep their current values.
			Element callStartElement = (Element)XMLUtilities.getChildTag("call_start", endpointSettingsElement); //$NON-NLS-1$
			if (callStartElement != null)
			{
				// A missing type attribute comes back as "", which replaces the current type with
				// an empty string.
				String callStartType = callStartElement.getAttribute("type"); //$NON-NLS-1$
				if (callStartType != null)
				{
					setCallStartType(callStartType);
				}
				String callStartSRC = XMLUtilities.getTagValue(callStartElement);
				if (callStartSRC != null)
				{
					setCallStartSRC(callStartSRC);
				}
				String callStartInBackground = callStartElement.getAttribute("run_in_background"); //$NON-NLS-1$
				if (callStartInBackground != null)
				{
					// Only "true", ignoring case, gives true. An absent attribute gives "" and
					// therefore false.
					markCallStartInBackground(new Boolean(callStartInBackground).booleanValue());
				}
			}
			
			// call_end is optional. When it is absent, the end type and source keep their current
			// values.
			Element callEndElement = (Element)XMLUtilities.getChildTag("call_end", endpointSettingsElement); //$NON-NLS-1$
			if (callEndElement != null)
			{
				String callEndType = callEndElement.getAttribute("type"); //$NON-NLS-1$
				if (callEndType != null)
				{
					setCallEndType(callEndType);
				}
				String callEndSRC = XMLUtilities.getTagValue(callEndElement);
				if (callEndSRC != null)
				{
					setCallEndSRC(callEndSRC);
				}
			}
		}
	}
}
