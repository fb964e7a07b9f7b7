package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>AudioSettings</code> class contains all of the audio settings.
 */
public class AudioSettings extends ProjectSettingsModel 
{
	/**
	 * The defaults are read from the message bundle once, at class load. Changing the bundle
	 * afterwards does not change these constants.
	 */
	public final static String DEFAULT_ERROR_MESSAGE = 
		CoreMessages.getString("AudioSettings.default_error_message_setting");
	
	public final static String DEFAULT_ERROR_MESSAGE_URI = 
		CoreMessages.getString("AudioSettings.default_error_message_uri_setting");
	
	public final static String DEFAULT_SUSPENDED_MESSAGE = 
		CoreMessages.getString("AudioSettings.default_suspended_message_setting");
	
	public final static String DEFAULT_SUSPENDED_MESSAGE_URI = 
		CoreMessages.getString("AudioSettings.default_suspended_message_uri_setting");
	
	public final static String DEFAULT_INITIAL_ON_HOLD_URI = 
		CoreMessages.getString("AudioSettings.default_initial_on_hold_uri_setting");
	
	public final static String DEFAULT_MAIN_ON_HOLD_URI = 
		CoreMessages.getString("AudioSettings.default_main_on_hold_uri_setting");
	
	public final static String DEFAULT_DEFAULT_AUDIO_PATH = 
		CoreMessages.getString("AudioSettings.default_default_audio_path_setting");
	
	/**
	 * All seven fields are null until initDefaults or a setter runs. fromXML only overwrites
	 * values it finds, so run initDefaults first to get defaults for absent tags.
	 */
	private String errorMessage;
	private String errorMessageURI;
	private String suspendedMessage;
	private String suspendedMessageURI;
	private String initialOnHoldURI;
	private String mainOnHoldURI;
	private String defaultAudioPathURI;
	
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
		// Resets every field. fromXML relies on this for any value missing from the XML.
		this.errorMessage = DEFAULT_ERROR_MESSAGE;
		this.errorMessageURI = DEFAULT_ERROR_MESSAGE_URI;
		this.suspendedMessage = DEFAULT_SUSPENDED_MESSAGE;
		this.suspendedMessageURI = DEFAULT_SUSPENDED_MESSAGE_URI;
		this.initialOnHoldURI = DEFAULT_INITIAL_ON_HOLD_URI;
		this.mainOnHoldURI = DEFAULT_MAIN_ON_HOLD_URI;
		this.defaultAudioPathURI = DEFAULT_DEFAULT_AUDIO_PATH;
	}
	
	/**
	 * Returns the error message.
	 * 
	 * @return The error message.
	 */
	public String getErrorMessage() 
	{
		return this.errorMessage;
	}
	
	/**
	 * Sets the error message.
	 * 
	 * @param errorMessage The error message.
	 */
	public void setErrorMessage(String errorMessage) 
	{
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Returns the error URI.
	 * 
	 * @return The error URI.
	 */
	public String getErrorMessageUri() 
	{
		return this.errorMessageURI;
	}
	
	/**
	 * Sets the error URI.
	 * 
	 * @param errorMessageURI The error URI.
	 */
	public void setErrorMessageUri(String errorMessageURI) 
	{
		this.errorMessageURI = errorMessageURI;
	}
	
	/**
	 * Returns the suspended message.
	 * 
	 * @return The suspended message.
	 */
	public String getSuspendedMessage() 
	{
		return this.suspendedMessage;
	}
	
	/**
	 * Sets the suspended message.
	 * 
	 * @param suspendedMessage The suspended message.
	 */
	public void setSuspendedMessage(String suspendedMessage) 
	{
		this.suspendedMessage = suspendedMessage;
	}
	
	/**
	 * Returns the suspended URI.
	 * 
	 * @return The suspended URI.
	 */
	public String getSuspendedMessageUri() 
	{
		return this.suspendedMessageURI;
	}
	
	/**
	 * Sets the suspended URI.
	 * 
	 * @param suspendedMessageURI The suspended URI.
	 */
	public void setSuspendedMessageUri(String suspendedMessageURI) 
	{
		this.suspendedMessageURI = suspendedMessageURI;
	}
	
	/**
	 * Returns the initial on hold URI.
	 * 
	 * @return The initial on hold URI.
	 */
	public String getInitialOnHoldUri() 
	{
		return this.initialOnHoldURI;
	}
	
	/**
	 * Sets the initial on hold URI.
	 * 
	 * @param initialOnHoldURI The initial on hold URI.
	 */
	public void setInitialOnHoldUri(String initialOnHoldURI) 
	{
		this.initialOnHoldURI = initialOnHoldURI;
	}
	
	/**
	 * Returns the main on hold URI.
	 * 
	 * @return The main on hold URI.
	 */
	public String getMainOnHoldUri() 
	{
		return this.mainOnHoldURI;
	}
	
	/**
	 * Sets the main on hold URI.
	 * 
	 * @param mainOnHoldURI The main on hold URI.
	 */
	public void setMainOnHoldUri(String mainOnHoldURI) 
	{
		this.mainOnHoldURI = mainOnHoldURI;
	}
	
	/**
	 * Returns the default audio path URI.
	 * 
	 * @return The default audio path URI.
	 */
	public String getDefaultAudioPathUri() 
	{
		return this.defaultAudioPathURI;
	}
	
	/**
	 * Sets the default audio path URI.
	 * 
	 * @param defaultAudioPathURI The default audio path URI.
	 */
	public void setDefaultAudioPathUri(String defaultAudioPathURI) 
	{
		this.defaultAudioPathURI = defaultAudioPathURI;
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
		// The two messages are stored as CDATA with their URI as an attribute. The on-hold and
		// audio path values are plain text nodes. fromXML reads back these same tag and attribute
		// names.
		Element audioSettingsElement = doc.createElement("audio_settings"); //$NON-NLS-1$

		Element errorMessageElement = doc.createElement("error_message"); //$NON-NLS-1$
		errorMessageElement.setAttribute("uri", getErrorMessageUri()); //$NON-NLS-1$
		// CDATA writes the message text literally instead of as escaped text.
		errorMessageElement.appendChild(doc.createCDATASection(getErrorMessage()));
		audioSettingsElement.appendChild(errorMessageElement);
		
		Element suspendedMessageElement = doc.createElement("suspended_message"); //$NON-NLS-1$
		suspendedMessageElement.setAttribute("uri", getSuspendedMessageUri()); //$NON-NLS-1$
		suspendedMessageElement.appendChild(doc.createCDATASection(getSuspendedMessage()));
		audioSettingsElement.appendChild(suspendedMessageElement);
		
		Element initialOnHoldElement = doc.createElement("initial_on_hold"); //$NON-NLS-1$
		// A plain text node, so characters such as & and < are escaped when serialized.
		initialOnHoldElement.appendChild(doc.createTextNode(getInitialOnHoldUri()));
		audioSettingsElement.appendChild(initialOnHoldElement);
		
		Element mainOnHoldElement = doc.createElement("main_on_hold"); //$NON-NLS-1$
		mainOnHoldElement.appendChild(doc.createTextNode(getMainOnHoldUri()));
		audioSettingsElement.appendChild(mainOnHoldElement);
		
		Element defaultAudioPathElement = doc.createElement("default_audio_path"); //$NON-NLS-1$
		defaultAudioPathElement.appendChild(doc.createTextNode(getDefaultAudioPathUri()));
		audioSettingsElement.appendChild(defaultAudioPathElement);
		
		return audioSettingsElement;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fromXML(Node node) 
	{
		// Non-element nodes are ignored, and every field keeps its current value.
		if (node.getNodeType() == Node.ELEMENT_NODE) 
		{
			Element audioSettingsElement = (Element)node;
			
			// This element must exist, because its uri attribute is read below with no null check.
			// The same holds for suspended_message.
			Element errorMessageElement = 
				(Element)XMLUtilities.getChildTag("error_message", audioSettingsElement); //$NON-NLS-1$
			String errorMessage = XMLUtilities.getTagValue(errorMessageElement);
			if (errorMessage != null)
			{
				setErrorMessage(errorMessage);
			}
			// DOM returns "" for a missing attribute, not null. So the attribute's presence is
			// checked, and an absent uri keeps the current value.
			String errorMessageURI = errorMessageElement.getAttribute("uri"); //$NON-NLS-1$
			if (errorMessageElement.hasAttribute("uri")) //$NON-NLS-1$
			{
				setErrorMessageUri(errorMessageURI);
			}
			
			Element suspendedMessageElement = 
				(Element)XMLUtilities.getChildTag("suspended_message", audioSettingsElement); //$NON-NLS-1$
			String suspendedMessage = XMLUtilities.getTagValue(suspendedMessageElement);
			if (suspendedMessage != null)
			{
				setSuspendedMessage(suspendedMessage);
			}
			String suspendedMessageURI = suspendedMessageElement.getAttribute("uri"); //$NON-NLS-1$
			if (suspendedMessageElement.hasAttribute("uri")) //$NON-NLS-1$
			{
				setSuspendedMessageUri(suspendedMessageURI);
			}
			
			Element initialOnHoldElement = 
				(Element)XMLUtilities.getChildTag("initial_on_hold", audioSettingsElement); //$NON-NLS-1$
			// A value is set only when it is non-null. Otherwise the field keeps what initDefaults
			// or an earlier setter left there.
			String initialOnHoldURI = XMLUtilities.getTagValue(initialOnHoldElement);
			if (initialOnHoldURI != null)
			{
				setInitialOnHoldUri(initialOnHoldURI);
			}
			
			Element mainOnHoldElement = 
				(Element)XMLUtilities.getChildTag("main_on_hold", audioSettingsElement); //$NON-NLS-1$
			String mainOnHoldURI = XMLUtilities.getTagValue(mainOnHoldElement);
			if (mainOnHoldURI != null)
			{
				setMainOnHoldUri(mainOnHoldURI);
			}
			
			Element defaultAudioPathElement = 
				(Element)XMLUtilities.getChildTag("default_audio_path", audioSettingsElement); //$NON-NLS-1$
			String defaultAudioPathURI = XMLUtilities.getTagValue(defaultAudioPathElement);
			if (defaultAudioPathURI != null)
			{
				setDefaultAudioPathUri(defaultAudioPathURI);
			}
		}
	}
}
