package com.pridavo.studio.builder.core.model.preferences;

/**
 * Encoding data for the preferences model.
 */
public class EncodingData {

    private String encoding;

    /**
     * Constructor.
     */
    public EncodingData() {
        // Starts as an empty string rather than null, so getEncoding returns null only after
        // setEncoding(null).
        this.encoding = "";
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
        EncodingData clonedData = new EncodingData();
        clonedData.setEncoding(getEncoding());
        return clonedData;
    }

    /**
     * Get the encoding.
     * 
     * @return The encoding.
     */
    public String getEncoding() {
        return encoding;
    }
    
    /**
     * Set the encoding.
     * 
     * @param enc The encoding.
     */
    public void setEncoding(String enc) {
        this.encoding = enc;
    }
}
