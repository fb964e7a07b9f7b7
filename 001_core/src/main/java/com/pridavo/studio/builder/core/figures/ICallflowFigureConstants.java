package com.pridavo.studio.builder.core.figures;

/**
 * Constants for elements on a call flow that dictate their size, type and
 * status.
 */
public interface ICallflowFigureConstants
{

  /**
   * Minimum width for a figure
   */
  public static final int MINIMUM_WIDTH = 48;
  /**
   * Minimum height for a figure
   */
  public static final int MINIMUM_HEIGHT = 27;
  /**
   * Preferred width for a figure
   */
  public static final int PREFERRED_WIDTH = 64;
  /**
   * Preferred height for a figure
   */
  public static final int PREFERRED_HEIGHT = 36;

  /**
   * Figure type for an action element
   */
  public static final int TYPE_ACTION = 1000;
  /**
   * Figure type for an action element
   */
  public static final int TYPE_ACTION_ELEMENT = 1001;
  /**
   * Figure type for an application transfer element
   */
  public static final int TYPE_APPLICATION_TRANSFER = 1002;
  /**
   * Figure type for a comment element
   */
  public static final int TYPE_COMMENT = 1003;
  /**
   * Figure type for a decision element
   */
  public static final int TYPE_DECISION = 1004;
  /**
   * Figure type for a decision element
   */
  public static final int TYPE_DECISION_ELEMENT = 1005;
  /**
   * Figure type for an element group element
   */
  public static final int TYPE_ELEMENT_GROUP = 1006;
  /**
   * Figure type for an element group start element
   */
  public static final int TYPE_ELEMENT_GROUP_START = 1007;
  /**
   * Figure type for an error element
   */
  public static final int TYPE_ERROR_ELEMENT = 1008;
  /**
   * Figure type for an exit state element
   */
  public static final int TYPE_EXIT_STATE = 1009;
  /**
   * Figure type for a flag
   */
  public static final int TYPE_FLAG = 1010;
  /**
   * Figure type for a hang up element
   */
  public static final int TYPE_HANG_UP = 1011;
  /**
   * Figure type for a hot event element
   */
  public static final int TYPE_HOTEVENT = 1012;
  /**
   * Figure type for a hot link element
   */
  public static final int TYPE_HOTLINK = 1013;
  /**
   * Figure type for a page element
   */
  public static final int TYPE_PAGE = 1014;
  /**
   * Figure type for a page entry element
   */
  public static final int TYPE_PAGE_ENTRY = 1015;
  /**
   * Figure type for a page connector element
   */
  public static final int TYPE_PAGE_CONNECTOR = 1016;
  /**
   * Figure type for a start of call element
   */
  public static final int TYPE_START_OF_CALL = 1017;
  /**
   * Figure type for a subdialog start element
   */
  public static final int TYPE_SUBDIALOG_START = 1018;
  /**
   * Figure type for a subdialog return element
   */
  public static final int TYPE_SUBDIALOG_RETURN = 1019;
  /**
   * Figure type for a voice element
   */
  public static final int TYPE_VOICE_ELEMENT = 1020;
  /**
   * Figure type for a vxml insert element
   */
  public static final int TYPE_VXML_INSERT = 1021;
  /**
   * Figure type for a webservice element
   */
  public static final int TYPE_WEB_SERVICE = 1022;
  /**
   * Figure type for a subdialog invoke element
   */
  public static final int TYPE_SUBDIALOG_INVOKE = 1023;
  /**
   * Figure type for a subflow start element
   */
  public static final int TYPE_SUBFLOW_START = 1024;
  /**
   * Figure type for a subflow call element
   */
  public static final int TYPE_SUBFLOW_CALL = 1025;
  /**
   * Figure type for a subflow return element
   */
  public static final int TYPE_SUBFLOW_RETURN = 1026;
  /**
   * Figure type for a throw element
   */
  public static final int TYPE_THROW = 1027;

  /**
   * Figure state for a complete element
   */
  public static final int STATE_COMPLETE = 2001;
  /**
   * Figure state for an incomplete element
   */
  public static final int STATE_INCOMPLETE = 2002;
  /**
   * Figure state for an invalid element
   */
  public static final int STATE_INVALID = 2003;
  /**
   * Figure state for a skipped element
   */
  public static final int STATE_SKIPPED = 2004;

  /**
   * Breakpoint state for an element without a breakpoint
   */
  public static final int BREAKPOINT_STATE_UNSET = 3001;
  /**
   * Breakpoint state for an element with an enabled breakpoint
   */
  public static final int BREAKPOINT_STATE_ENABLED = 3002;
  /**
   * Breakpoint state for an element with a disabled breakpoint
   */
  public static final int BREAKPOINT_STATE_DISABLED = 3003; 
  /**
   * Breakpoint state for an element whose breakpoint was hit
   */
  public static final int BREAKPOINT_STATE_HIT = 3004;
}
