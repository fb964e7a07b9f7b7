package com.pridavo.studio.builder.core.model.config;

/**
 * <p>
 * This class is used as a key for the AudioGroupsRoot elements.
 * </p>
 * 
 */
public class AudioGroupsRootKey
{

  /** The language for the current collection of AudioGroupModel elements. */
  private String language;



  /**
   * <p>
   * Initializes an AudioGroupsRootKey instance.
   * </p>
   * 
   * @param lang the language used for the current key.
   */
  public AudioGroupsRootKey(String lang)
  {
    // The language is stored as given, null included.
    language = lang;
  }



  /**
   * <p>
   * Sets the language for the current key.
   * </p>
   * 
   * @param lang the language used for the current key.
   */
  public void setLanguage(String lang)
  {
    // The key can change its language after it is created.
    language = lang;
  }



  /**
   * <p>
   * Retrieves the language for the current key.
   * </p>
   * 
   * @return Returns the language for the current key.
   */
  public String getLanguage()
  {
    return language;
  }
}
