package com.pridavo.studio.builder.core.exceptions;

/**
 * An exception that represents a file permission error.
 */
public class NotWritableException extends Exception
{

  /**
   * Label
   */
  public static final String LABEL = "File Access Error";
  /**
   * A fixed serial version keeps serialized instances readable for as long as this number is left
   * unchanged.
   */
  private static final long serialVersionUID = -6500443719671571266L;

  /**
   * Initializes the NotWritableException using a message.
   * 
   * @param message exception message
   */
  public NotWritableException(String message)
  {
    super(message);
  }
}
