/*
 * Configures a Say-It-Smart audio item: the data to speak, its type and input and output formats,
 * an optional recorded-audio section with fileset, audio type, path and default-path flag, and
 * named extra data strings. The constructor fills defaults from SayItSmartPlugins, and each setter
 * in this class stores the value and fires a property change with a null old value. toXML writes
 * an audio_item_config element with a say_it_smart child, a recorded_audio child only when
 * recorded audio is selected, and one extra_data child per entry; fromXML reads the same shape
 * back. getSayItSmartPluginClass maps the type and formats to a plugin class name.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Say-It-Smart item configuration.
 */
public class SayItSmartAudioItemConfig extends AudioItemConfig {

    /**
     * Text written as the say_it_smart element's content.
     */
    private String sayItSmartData = "";
    private String sayItSmartType = "";
    private String sayItSmartInputFormat = "";
    private String sayItSmartOutputFormat = "";
    /**
     * Controls whether toXML writes the recorded_audio child; fromXML sets it to true when that
     * child is present.
     */
    private boolean recordedAudioSelected = false;
    private String sayItSmartAudioPath = "";
    private String sayItSmartAudioFileset = "";
    private String sayItSmartAudioType = "";

    public SayItSmartAudioItemConfig() {
        super();
        setSayItSmartData("");
        // Defaults cascade and must be set in this order: the input format default depends on the
        // type, the output default on type and input, and the fileset default on all three.
        setSayItSmartType(SayItSmartPlugins.getDefaultType().getRealName());
        setSayItSmartInputFormat(SayItSmartPlugins.getDefaultInputFormat(
                getSayItSmartType()).getRealName());
        setSayItSmartOutputFormat(SayItSmartPlugins.getDefaultOutputFormat(
                getSayItSmartType(),
                getSayItSmartInputFormat()).getRealName());
        setRecordedAudioSelected(false);
        // A new item starts with the default audio path selected and recorded audio off.
        setDefaultAudioPathSelected(true);
        setSayItSmartAudioPath("");
        setSayItSmartAudioFileset(
                SayItSmartPlugins.getDefaultFileset(getSayItSmartType(), 
                    getSayItSmartInputFormat(),
                    getSayItSmartOutputFormat()).getRealName());
        setSayItSmartAudioType("wav");
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    public Object clone() {
		// The copy starts from constructor defaults, then its view ID, each extra data entry and
		// every field are overwritten from this item.
		SayItSmartAudioItemConfig config = new SayItSmartAudioItemConfig();
        config.setViewID(getViewID());
        
        String[] extraDataNames = getExtraDataNames();
        String extraDataName;
        for (int i = 0; i < extraDataNames.length; i++) {
            extraDataName = extraDataNames[i];
            config.setExtraData(extraDataName, getExtraData(extraDataName));
        }
        
        config.setSayItSmartData(getSayItSmartData());
        config.setSayItSmartType(getSayItSmartType());
        config.setSayItSmartInputFormat(getSayItSmartInputFormat());
        config.setSayItSmartOutputFormat(getSayItSmartOutputFormat());
        config.setRecordedAudioSelected(isRecordedAudioSelected());
        config.setDefaultAudioPathSelected(isDefaultAudioPathSelected());
        config.setSayItSmartAudioPath(getSayItSmartAudioPath());
        config.setSayItSmartAudioFileset(getSayItSmartAudioFileset());
        config.setSayItSmartAudioType(getSayItSmartAudioType());
    
        return config;
    }

    @Override
    public String getType() {
        // Type key for this audio item kind; it is the same string as the say_it_smart child
        // element written by toXML.
        return "say_it_smart";
    }

    public String getSayItSmartPluginClass() {
        // Resolved on each call from the current type and formats, so it follows later setter
        // changes.
        return SayItSmartPlugins.getClassname(getSayItSmartType(), 
                getSayItSmartInputFormat(), 
                getSayItSmartOutputFormat());
    }

    public String getSayItSmartData() {
        return sayItSmartData;
    }

    public void setSayItSmartData(String newValue) {
        sayItSmartData = newValue;
        firePropertyChange("_say_It_Smart_Data", null, newValue);
    }

    public String getSayItSmartType() {
        return sayItSmartType;
    }

    public void setSayItSmartType(String newValue) {
        sayItSmartType = newValue;
        firePropertyChange("_say_It_Smart_Type", null, newValue);
    }

    public String getSayItSmartInputFormat() {
        return sayItSmartInputFormat;
    }

    public void setSayItSmartInputFormat(String newValue) {
        sayItSmartInputFormat = newValue;
        firePropertyChange("_say_It_Smart_Input_Format", null, newValue);
    }

    public String getSayItSmartOutputFormat() {
        return sayItSmartOutputFormat;
    }

    public void setSayItSmartOutputFormat(String newValue) {
        sayItSmartOutputFormat = newValue;
        firePropertyChange("_say_It_Smart_Output_Format", null, newValue);
    }

    public boolean isRecordedAudioSelected() {
        return recordedAudioSelected;
    }

    public void setRecordedAudioSelected(boolean newValue) {
        recordedAudioSelected = newValue;
        // The boolean is wrapped because property change events carry objects.
        firePropertyChange("_say_It_Smart_Recorded_Audio", null,
                new Boolean(newValue));
    }

    public String getSayItSmartAudioPath() {
        return sayItSmartAudioPath;
    }

    public void setSayItSmartAudioPath(String newValue) {
        sayItSmartAudioPath = newValue;
        firePropertyChange("_say_It_Smart_Audio_Path", null, newValue);
    }

    public String getSayItSmartAudioFileset() {
        return sayItSmartAudioFileset;
    }

    public void setSayItSmartAudioFileset(String newValue) {
        sayItSmartAudioFileset = newValue;
        firePropertyChange("_say_It_Smart_Audio_Fileset", null, newValue);
    }

    public String getSayItSmartAudioType() {
        return sayItSmartAudioType;
    }

    public void setSayItSmartAudioType(String newValue) {
        sayItSmartAudioType = newValue;
        firePropertyChange("_say_It_Smart_Audio_Type", null, newValue);
    }
    
    @Override
    public Node toXML(Document doc) {
        Element
            audioItemConfigElement = doc.createElement("audio_item_config");

        audioItemConfigElement.setAttribute("view_id", getViewID());
        
        Element 
            sisAudioElement = doc.createElement("say_it_smart");
        // The type and both formats go into attributes of say_it_smart and the data into its text.
        sisAudioElement.setAttribute("type", getSayItSmartType());
        sisAudioElement.setAttribute("input_format", getSayItSmartInputFormat());
        sisAudioElement.setAttribute("output_format", 
                getSayItSmartOutputFormat());
        sisAudioElement.appendChild(
                doc.createTextNode(getSayItSmartData()));
        audioItemConfigElement.appendChild(sisAudioElement);
        
        // Recorded audio settings are written only when selected, so an unselected item has no
        // recorded_audio child on the next read.
        if (isRecordedAudioSelected()) {
            Element sisRecordedAudioElement =
                doc.createElement("recorded_audio");
            sisRecordedAudioElement.setAttribute("fileset", 
                    getSayItSmartAudioFileset());
            sisRecordedAudioElement.setAttribute("type", 
                    getSayItSmartAudioType());
            // The flag is written as the text true or false.
            sisRecordedAudioElement.setAttribute("default_audio_path", 
                    "" + isDefaultAudioPathSelected());
            sisRecordedAudioElement.appendChild(
                    doc.createTextNode(getSayItSmartAudioPath()));
            audioItemConfigElement.appendChild(sisRecordedAudioElement);
        }
        
        // Output ExtraData information
        String[] extraDataNames = getExtraDataNames();
        String extraDataName;
        Element extraDataElement;
        for (int i = 0; i < extraDataNames.length; i++) {
            extraDataName = extraDataNames[i];
            extraDataElement = doc.createElement("extra_data");
            extraDataElement.setAttribute("name", extraDataName);
            // Each value goes into a CDATA section under an extra_data element named by its
            // attribute, so markup characters in it are stored as they are.
            extraDataElement.appendChild(doc.createCDATASection(
                        getExtraData(extraDataName)));
            audioItemConfigElement.appendChild(extraDataElement);
        }

        return audioItemConfigElement;
    }

    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }

        Element audioItemConfigElement = (Element)node;

        String viewID = audioItemConfigElement.getAttribute("view_id");
        // getAttribute yields an empty string, not null, for a missing attribute, so a missing
        // view_id sets an empty view ID.
        if (viewID != null) {
            setViewID(viewID);
        }
        
        Element
            sisAudioElement = (Element)XMLUtilities.getChildTag("say_it_smart", audioItemConfigElement);
        // Without a say_it_smart child the type, formats and data keep their current values, such
        // as the constructor defaults.
        if (sisAudioElement != null) {
            String type = sisAudioElement.getAttribute("type");
            if (type != null) {
                setSayItSmartType(type);
            }
            
            String inputFormat = sisAudioElement.getAttribute("input_format");
            if (inputFormat != null) {
                setSayItSmartInputFormat(inputFormat);
            }
            
            String outputFormat = sisAudioElement.getAttribute("output_format");
            if (outputFormat != null) {
                setSayItSmartOutputFormat(outputFormat);
            }

            // The element's text becomes the data; when getTagValue returns null the current data
            // is kept.
            String data = XMLUtilities.getTagValue(sisAudioElement);
            if (data != null) {
                setSayItSmartData(data);
            }
        }

        Element
            sisRecordedAudioElement = (Element)XMLUtilities.getChildTag("recorded_audio", audioItemConfigElement);
        if (sisRecordedAudioElement != null) {
            // The presence of recorded_audio alone marks recorded audio as selected.
            setRecordedAudioSelected(true);
            String audioFileset = sisRecordedAudioElement.getAttribute("fileset");
            if (audioFileset != null) {
                setSayItSmartAudioFileset(audioFileset);
            }
            String audioType = sisRecordedAudioElement.getAttribute("type");
            if (audioType != null) {
                setSayItSmartAudioType(audioType);
            }
            String defaultAudioPath = 
                sisRecordedAudioElement.getAttribute("default_audio_path");
            if (defaultAudioPath != null) {
                // Only the text true, in any letter case, gives true; a missing attribute arrives
                // as an empty string and gives false.
                setDefaultAudioPathSelected((new Boolean(defaultAudioPath)).booleanValue());
            }
            String audioPath = XMLUtilities.getTagValue(sisRecordedAudioElement);
            if (audioPath != null) {
                setSayItSmartAudioPath(audioPath);
            }
        }
        
        // Existing extra data is cleared first so entries absent from the XML do not survive a
        // reload.
        clearExtraDataMap();
        NodeList nodes = 
            audioItemConfigElement.getElementsByTagName("extra_data");
        int size = nodes.getLength();
        Element element;
        String name;
        String value;
        
        for (int i = 0; i < size; i++) {
            element = (Element)nodes.item(i);
            name = element.getAttribute("name");
            value = XMLUtilities.getTagValue(element);
            setExtraData(name, value);
        }
    }

}
