package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Project preferences.
 */
public class ProjectPreferences extends PreferencesModel {

    /**
     * Comma-separated default lists, read once from the message resources when the class loads.
     */
    private static final String LANGUAGE_LIST = CoreMessages.getString("ProjectPreferences.default_language_list");
    private static final String ENCODING_LIST = CoreMessages.getString("ProjectPreferences.default_encoding_list");

    private List<LanguageData> languageDataList;
    private List<EncodingData> encodingDataList;

    /**
     * Constructor.
     */
    public ProjectPreferences() {
        super();
    }

    /**
     * Initialize any default values.
     */
    @Override
    public void initDefaults() {
        // This runs during the superclass constructor, before this class's constructor body.
        this.languageDataList = getDefaultLanguageDataList();
        this.encodingDataList = getDefaultEncodingDataList();
    }
    /**
     * Get the default language data list.
     * 
     * @return The default language data list.
     */
    public List<LanguageData> getDefaultLanguageDataList() {
        // StringTokenizer skips empty tokens and does not trim them. "a,,b" gives two entries, "a,
        // b" gives "a" and " b", and an empty string gives an empty list.
        StringTokenizer tokenizer = new StringTokenizer(LANGUAGE_LIST, ",");
        List<LanguageData> list = new ArrayList<>(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
            String language = tokenizer.nextToken();
            LanguageData languageData = new LanguageData();
            languageData.setLanguage(language);
            list.add(languageData);
        }

        return list;
    }

    /**
     * Get the default encoding data list.
     * 
     * @return The default encoding data list.
     */
    public List<EncodingData> getDefaultEncodingDataList() {
        StringTokenizer tokenizer = new StringTokenizer(ENCODING_LIST, ",");
        List<EncodingData> list = new ArrayList<>(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
            String encoding = tokenizer.nextToken();
            EncodingData encodingData = new EncodingData();
            encodingData.setEncoding(encoding);
            list.add(encodingData);
        }

        return list;
    }

    /**
     * Clone a language data list.
     * 
     * @param listToClone The list to be cloned.
     * @return The clone of the passed in list.
     */
    public static List<LanguageData> cloneLanguageDataList(List<?> listToClone) {
        // Null gives null. Each element must be a LanguageData, or the cast throws
        // ClassCastException.
        if (listToClone == null) {
            return null;
        }
        int size = listToClone.size();
        List<LanguageData> clonedList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LanguageData oldData = (LanguageData) listToClone.get(i);
            // Each element is cloned, so editing the copy leaves the source list unchanged.
            clonedList.add((LanguageData) oldData.clone());
        }
        return clonedList;
    }

    /**
     * Clone an encoding data list.
     * 
     * @param listToClone The list to be cloned.
     * @return The clone of the passed in list.
     */
    public static List<EncodingData> cloneEncodingDataList(List<?> listToClone) {
        // Null gives null. Each element must be an EncodingData, or the cast throws
        // ClassCastException.
        if (listToClone == null) {
            return null;
        }
        int size = listToClone.size();
        List<EncodingData> clonedList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            EncodingData oldData = (EncodingData) listToClone.get(i);
            clonedList.add((EncodingData) oldData.clone());
        }
        return clonedList;
    }

    /**
     * Get the language data list.
     * 
     * @return The language data list.
     */
    public List<LanguageData> getLanguageDataList() {
        // Returns the live list, so changes to it alter this model directly and do not mark it
        // dirty.
        return languageDataList;
    }

    /**
     * Set the language data list.
     * 
     * @param languageList The list to be used.
     */
    public void setLanguageDataList(List<LanguageData> languageList) {
        // Keeps the given reference without copying it and does not mark the model dirty.
        this.languageDataList = languageList;
    }

    /**
     * Get the encoding data list.
     * 
     * @return The encoding data list.
     */
    public List<EncodingData> getEncodingDataList() {
        return encodingDataList;
    }

    /**
     * Set the encoding data list.
     * 
     * @param encodingList The list to be used.
     */
    public void setEncodingDataList(List<EncodingData> encodingList) {
        this.encodingDataList = encodingList;
    }

    /**
     * Convert the model into a XML node.
     * 
     * @param doc The document to be used to create new elements.
     * @return The converted node.
     */
    @Override
    public Node toXML(Document doc) {
        Element projectPreferencesElement = doc.createElement("project_preferences");
        List<LanguageData> languageList = getLanguageDataList();
        // Both lists must be non-null here. Entries are written in list order, languages first and
        // then encodings.
        int languageListSize = languageList.size();
        for (int i = 0; i < languageListSize; i++) {
            LanguageData languageData = (LanguageData) languageList.get(i);
            Element languageElement = doc.createElement("language");
            languageElement.appendChild(doc.createTextNode(languageData.getLanguage()));
            projectPreferencesElement.appendChild(languageElement);
        }
        List<EncodingData> encodingList = getEncodingDataList();
        int encodingListSize = encodingList.size();
        for (int i = 0; i < encodingListSize; i++) {
            EncodingData encodingData = encodingList.get(i);
            Element encodingElement = doc.createElement("encoding");
            encodingElement.appendChild(doc.createTextNode(encodingData.getEncoding()));
            projectPreferencesElement.appendChild(encodingElement);
        }
        return projectPreferencesElement;
    }

    /**
     * Given a node, parse the node and set any relevant values into this model.
     * 
     * @param node The node to be parsed.
     */
    @Override
    public void fromXML(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element projectPreferencesElement = (Element) node;
            List<LanguageData> languageDataList = new ArrayList<>();
            // getElementsByTagName matches every descendant with this name, not only direct
            // children, in document order.
            NodeList languageNodeList = projectPreferencesElement.getElementsByTagName("language");
            int languageListSize = languageNodeList.getLength();
            for (int i = 0; i < languageListSize; i++) {
                LanguageData languageData = new LanguageData();
                Element languageElement = (Element) languageNodeList.item(i);
                String language = XMLUtilities.getTagValue(languageElement);
                // A null value keeps the empty-string default, so there is always one entry per
                // language element.
                if (language != null) {
                    languageData.setLanguage(language);
                }
                languageDataList.add(languageData);
            }
            // The whole list is replaced, so a section with no language elements gives an empty
            // list, not the defaults.
            setLanguageDataList(languageDataList);
            List<EncodingData> encodingDataList = new ArrayList<>();
            NodeList encodingNodeList = projectPreferencesElement.getElementsByTagName("encoding");
            int encodingListSize = encodingNodeList.getLength();
            for (int i = 0; i < encodingListSize; i++) {
                EncodingData encodingData = new EncodingData();
                Element encodingElement = (Element) encodingNodeList.item(i);
                String encoding = XMLUtilities.getTagValue(encodingElement);
                // A null value keeps the empty-string default, so there is always one entry per
                // encoding element.
                if (encoding != null) {
                    encodingData.setEncoding(encoding);
                }
                encodingDataList.add(encodingData);
            }
            // The whole list is replaced, so a section with no encoding elements gives an empty
            // list, not the defaults.
            setEncodingDataList(encodingDataList);
        }
    }
}
