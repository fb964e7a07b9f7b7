package com.pridavo.studio.builder.core.model.preferences;

/**
 * Language data for the preferences model.
 */
public class LanguageData {

    private String language;

    /**
     * Constructor.
     */
    public LanguageData() {
        // Starts as an empty string rather than null, so getLanguage returns null only after
        // setLanguage(null).
        this.language = "";
    }

    /**
     * Clone this data object.
     * 
     * @return The newly cloned data object.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
    @Override
    public Object clone() {
        // Copies through the setter into a new instance instead of calling Object.clone, so
        // Cloneable is not needed.
        LanguageData clonedData = new LanguageData();
        clonedData.setLanguage(getLanguage());
        return clonedData;
    }

    /**
     * Get the language.
     * 
     * @return The language.
     */
    public String getLanguage() {
        return language;
    }
    
    /**
     * Set the language.
     * 
     * @param lang The language.
     */
    public void setLanguage(String lang) {
        this.language = lang;
    }
}
