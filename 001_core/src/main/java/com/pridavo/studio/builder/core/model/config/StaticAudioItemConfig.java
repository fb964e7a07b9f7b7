package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An audio item config for a fixed audio URI with TTS text. In XML it is an "audio_item_config"
 * element with a "static" child, followed by one "extra_data" child per extra data entry.
 */
public class StaticAudioItemConfig extends AudioItemConfig {
	/** Indicates the uri of the static audio item. */
	private String uri = new String();
	
	/** Indicates the tts of the static audio item. */
	private String tts = new String();
	
	
	/**
	 * Creates a new static audio item config and sets default values.
	 */
	public StaticAudioItemConfig() {
		super();
	    // The default audio path starts selected. clone and fromXML overwrite this value.
	    setDefaultAudioPathSelected(true);
		setURI("");	
		setTTS("");
	}
	
	/**
	 * Creates a deep copy of this static audio item config.
	 * 
	 * @return a copy of this static audio item config
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		StaticAudioItemConfig config = new StaticAudioItemConfig();
		config.setViewID(getViewID());
		// Extra data is copied entry by entry, by name, into the new config.
		String[] extraDataNames = getExtraDataNames();
		for (int i = 0; i < extraDataNames.length; ++i) {
			String extraDataName = extraDataNames[i];
			config.setExtraData(extraDataName, getExtraData(extraDataName));
		}
		config.setDefaultAudioPathSelected(isDefaultAudioPathSelected());
		config.setURI(getURI());
		config.setTTS(getTTS());
		return config;
	}
	
	
	/**
	 * Returns the name of the type of the audio item config.
	 * 
	 * @return the name of the type of the audio item config
	 */
	public String getType() {
		return "static";
	}
	
	
	/**
	 * Returns the uri of this static audio item config.
	 * 
	 * @return the uri of this static audio item config
	 */	
	public String getURI() {
		return uri;
	}
	
	
	/**
	 * Sets the uri of this static audio item config.
	 * 
	 * @param newValue the new uri of this static audio item config
	 */
	public void setURI(String newValue) {
		uri = newValue;
		// Listeners always receive null as the old value.
		this.firePropertyChange("_static_Audio_Uri",null,newValue );
	}
	
	
	/**
	 * Returns the tts of this static audio item config.
	 * 
	 * @return the tts of this static audio item config
	 */	
	public String getTTS() {
		return tts;
	}
	
	
	/**
	 * Sets the tts of this static audio item config.
	 * 
	 * @param newValue the new tts of this static audio item config
	 */
	public void setTTS(String newValue) {
		tts = newValue;
		this.firePropertyChange("_static_Audio_Tts",null,newValue);
	}
	

	/**
	 * Returns the xml tag for this audio item config.
	 * 
	 * @param doc The parent document
	 * @return the xml tag for this audio item config
	 */
	public Node toXML(Document doc) {	
		Element audioItemConfigElement = doc.createElement("audio_item_config");
		audioItemConfigElement.setAttribute("view_id", this.getViewID());
		
		Element staticAudioElement = doc.createElement("static");
		staticAudioElement.setAttribute("uri", getURI());
		// The flag is written as the text "true" or "false", which fromXML reads back through
		// Boolean.
		staticAudioElement.setAttribute("default_audio_path", "" + this.isDefaultAudioPathSelected());
		// The TTS text is stored as CDATA, so markup characters in it are kept without escaping.
		staticAudioElement.appendChild(doc.createCDATASection(getTTS()));
		audioItemConfigElement.appendChild(staticAudioElement);
		
		String[] extraDataNames = this.getExtraDataNames();
		for (int i = 0; i < extraDataNames.length; ++i) {
			String extraDataName = extraDataNames[i];
			Element extraDataElement = doc.createElement("extra_data");
			extraDataElement.setAttribute("name", extraDataName);
			extraDataElement.appendChild(doc.createCDATASection(this.getExtraData(extraDataName)));
			audioItemConfigElement.appendChild(extraDataElement);
		}
		return audioItemConfigElement;
	}

	
	/**
	 * Sets the information in this audio item config from its xml tag.
	 * 
	 * @param node The node of the xml tag
	 */
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element audioItemConfigElement = (Element) node;
			String viewID = audioItemConfigElement.getAttribute("view_id");
			if(viewID != null) {
				setViewID(viewID);
			}
			// Expects a "static" child element. Its result is used without a null check.
			Element staticAudioElement = (Element) XMLUtilities.getChildTag("static", audioItemConfigElement);
			String theURI = staticAudioElement.getAttribute("uri");
			if(theURI != null) {
				setURI(theURI);
			}
			String defaultAudioPath = staticAudioElement.getAttribute("default_audio_path");
			if (defaultAudioPath != null) {
				// Only "true", ignoring case, selects the default path. Any other text clears it.
				setDefaultAudioPathSelected(new Boolean(defaultAudioPath));
			}
			String theTTS = XMLUtilities.getTagValue(staticAudioElement); 
			if(theTTS != null) {
				setTTS(theTTS);
			}
			// Extra data is replaced, not merged. Existing entries are cleared before the new ones
			// are read.
			clearExtraDataMap();
			// Matches "extra_data" elements at any depth below this element, not only direct
			// children.
			NodeList nodes = audioItemConfigElement.getElementsByTagName("extra_data");
			int size = nodes.getLength();
			for (int i = 0; i < size; ++i) {
				Element element = (Element) nodes.item(i);
				String name = element.getAttribute("name");
				String value = XMLUtilities.getTagValue(element); 
				setExtraData(name, value);
			}
		}
	}
	
}
