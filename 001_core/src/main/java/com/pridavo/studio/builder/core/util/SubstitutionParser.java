/*
 * Finds brace-delimited, dot-separated tags such as {CallData.ANI} or {Data.Element.Menu.value} in
 * text and checks them against a fixed grammar. It also turns one tag into a DOM element, numbers
 * the distinct tags of successive strings, and renames element references inside tags. Text is
 * first scanned with TAGS by parseTags, which yields each distinct trimmed tag body, and parseKeys
 * then splits a body on dots. validate walks the static grammar tree held in root, built once in
 * the static initializer, and asks a CallflowReference for element, exit state and local variable
 * names. Per instance, tagList holds the numbers that substituteTags hands out until
 * resetSubstitution discards them, while createElement indexes keys without length checks and so
 * expects a tag that validate has accepted.
 */
package com.pridavo.studio.builder.core.util;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.config.ActionElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The grammar in root is static and built once for all instances, while each instance keeps its
 * own tag numbering, so strings must go through the same instance to share numbers.
 */
public class SubstitutionParser {

  /**
   * Within this class the bracket strings only rebuild a tag for validation messages; TAGS spells
   * its braces out itself, so changing these does not change what is recognised as a tag.
   */
  public static final String OPENING_BRACKET = "{";

  public static final String CLOSING_BRACKET = "}";

  /**
   * StringTokenizer treats this string as a set of delimiter characters and returns each delimiter
   * as a one-character token, which validateTag compares against this string; it is also appended
   * when keys are joined back together.
   */
  public static final String DELIMETER = ".";

  /**
   * Only key of the outermost grammar map; validateTag starts its walk from the map stored under
   * it.
   */
  private static final String ROOT = "ROOT";

  /**
   * The public names are the key spellings written inside tags and are matched without regard to
   * case; the private *_TAG names are the XML element and attribute names that createElement
   * writes, so a tag key and its XML name can differ, as with APP_NAME and appname.
   */
  public static final String CALL_DATA = "CallData";

  public static final String ANI = "ANI";

  public static final String DNIS = "DNIS";

  public static final String UUI = "UUI";

  public static final String IIDIGITS = "IIDIGITS";

  public static final String SOURCE = "SOURCE";

  public static final String APP_NAME = "APP_NAME";

  public static final String DURATION = "DURATION";

  public static final String LANGUAGE = "LANGUAGE";

  public static final String ENCODING = "ENCODING";

  private static final String CALL_DATA_TAG = "call_data";

  /**
   * Attribute name that carries the chosen leaf key, for example type="dnis" for {CallData.DNIS}.
   */
  private static final String TYPE_TAG = "type";

  private static final String ANI_TAG = "ani";

  private static final String DNIS_TAG = "dnis";

  private static final String UUI_TAG = "uui";

  private static final String IIDIGITS_TAG = "iidigits";

  private static final String SOURCE_TAG = "source";

  private static final String APP_NAME_TAG = "appname";

  private static final String DURATION_TAG = "duration";

  private static final String LANGUAGE_TAG = "language";

  private static final String ENCODING_TAG = "encoding";

  public static final String DATA = "Data";

  public static final String SESSION = "Session";

  public static final String ELEMENT = "Element";

  private static final String DATA_TAG = "data";

  private static final String SESSION_TAG = "session";

  private static final String ELEMENT_TAG = "element";

  /**
   * Attribute set from the callflowName argument of createElement, not from the tag text, because
   * the tag itself names only the element.
   */
  private static final String CALLFLOW_TAG = "callflow";

  private static final String NAME_TAG = "name";

  private static final String VARIABLE_TAG = "variable";

  public static final String CALLER_ACTIVITY = "CallerActivity";

  public static final String NTH_ELEMENT = "NthElement";

  public static final String NTH_EXIT_STATE = "NthExitState";

  public static final String TIMES_ELEMENT_VISITED = "TimesElementVisited";

  public static final String TIMES_ELEMENT_VISITED_EXIT_STATE = "TimesElementVisitedExitState";

  private static final String CALLER_ACTIVITY_TAG = "caller_activity";

  private static final String NTH_ELEMENT_TAG = "nth_element";

  private static final String NTH_EXIT_STATE_TAG = "nth_exit_state";

  private static final String TIMES_ELEMENT_VISITED_TAG = "times_elemvis";

  private static final String TIMES_ELEMENT_VISITED_EXIT_STATE_TAG = "times_elemvis_exit";

  /**
   * Attribute holding the third key of the NthElement and NthExitState tags, copied as typed.
   */
  private static final String N_TAG = "n";

  private static final String EXIT_STATE_TAG = "exit_state";

  public static final String USER_INFO = "UserInfo";

  public static final String DEMOGRAPHIC = "Demographic";

  public static final String NAME = "NAME";

  public static final String ZIP_CODE = "ZIP_CODE";

  public static final String BIRTHDAY = "BIRTHDAY";

  public static final String GENDER = "GENDER";

  public static final String SSN = "SSN";

  public static final String COUNTRY = "COUNTRY";

  public static final String CUSTOM1 = "CUSTOM1";

  public static final String CUSTOM2 = "CUSTOM2";

  public static final String CUSTOM3 = "CUSTOM3";

  public static final String CUSTOM4 = "CUSTOM4";

  public static final String ANI_INFO = "AniInfo";

  public static final String FIRST = "FIRST";

  public static final String NUM_DIFF = "NUM_DIFF";

  public static final String USER_DATE_TIME = "UserDateTime";

  public static final String HOUR_OF_DAY = "HourOfDay";

  public static final String MINUTE = "Minute";

  public static final String DAY_OF_MONTH = "DayOfMonth";

  public static final String MONTH = "Month";

  public static final String DAY_OF_WEEK = "DayOfWeek";

  public static final String YEAR = "Year";

  public static final String LAST_MODIFIED = "LAST_MODIFIED";

  public static final String CREATION = "CREATION";

  public static final String LAST_CALL = "LAST_CALL";

  public static final String CALLED_FROM_ANI = "CalledFromAni";

  public static final String ACCOUNT_INFO = "AccountInfo";

  public static final String PIN = "PIN";

  public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";

  public static final String EXTERNAL_UID = "EXTERNAL_UID";

  private static final String USER_INFO_TAG = "user_info";

  private static final String DEMOGRAPHIC_TAG = "demographic";

  private static final String ANI_INFO_TAG = "ani_info";

  private static final String USER_DATE_TIME_TAG = "user_date_time";

  private static final String CALLED_FROM_ANI_TAG = "called_from_ani";

  private static final String ACCOUNT_INFO_TAG = "account_info";

  private static final String ZIP_CODE_TAG = "zipcode";

  private static final String BIRTHDAY_TAG = "birthday";

  private static final String GENDER_TAG = "gender";

  private static final String SSN_TAG = "ssn";

  private static final String COUNTRY_TAG = "country";

  private static final String CUSTOM1_TAG = "custom1";

  private static final String CUSTOM2_TAG = "custom2";

  private static final String CUSTOM3_TAG = "custom3";

  private static final String CUSTOM4_TAG = "custom4";

  private static final String FIRST_TAG = "first";

  private static final String NUM_DIFF_TAG = "num_diff";

  /**
   * Attribute naming the date part, hour_of_day through year, while TYPE_TAG on the same element
   * names which timestamp the part is taken from.
   */
  private static final String FIELD_TAG = "field";

  private static final String HOUR_OF_DAY_TAG = "hour_of_day";

  private static final String MINUTE_TAG = "minute";

  private static final String DAY_OF_MONTH_TAG = "day_of_month";

  private static final String MONTH_TAG = "month";

  private static final String DAY_OF_WEEK_TAG = "day_of_week";

  private static final String YEAR_TAG = "year";

  private static final String LAST_MODIFIED_TAG = "last_modified";

  private static final String CREATION_TAG = "creation";

  private static final String LAST_CALL_TAG = "last_call";

  private static final String PIN_TAG = "pin";

  private static final String ACCOUNT_NUMBER_TAG = "account_number";

  private static final String EXTERNAL_UID_TAG = "external_uid";

  public static final String GENERAL_ANI_INFO = "GeneralAniInfo";

  public static final String ANI_DATE_TIME = "AniDateTime";

  public static final String ANI_NUM_CALLS = "AniNumCalls";

  private static final String GENERAL_ANI_INFO_TAG = "general_ani_info";

  private static final String ANI_DATE_TIME_TAG = "ani_date_time";

  private static final String ANI_NUM_CALLS_TAG = "ani_num_calls";

  public static final String GENERAL_DATE_TIME = "GeneralDateTime";

  public static final String CURRENT = "CURRENT";

  public static final String CALL_START = "CALL_START";

  private static final String GENERAL_DATE_TIME_TAG = "general_date_time";

  private static final String CURRENT_TAG = "current";

  private static final String CALL_START_TAG = "call_start";

  public static final String LOCAL_VARIABLE = "LocalVar";

  public static final String LOCAL_VARIABLE_TAG = "local_variable";

  /**
   * Same string as NAME_TAG, so a local_variable element carries its variable in a name attribute
   * just as the session element does.
   */
  public static final String LOCAL_VARIABLE_NAME_TAG = "name";

  /**
   * Each array is the single key of one grammar level and lists the keys allowed there;
   * validateTag reads the array back from the map's key set and looks it up again by that same
   * instance, which works because arrays hash by identity, so a copy with equal content would find
   * nothing.
   */
  private static final String[] ROOT_KEYS = { CALL_DATA, DATA, CALLER_ACTIVITY, USER_INFO, GENERAL_ANI_INFO, GENERAL_DATE_TIME, LOCAL_VARIABLE };

  private static final String[] CALL_DATA_KEYS = { ANI, DNIS, UUI, IIDIGITS, SOURCE, APP_NAME, DURATION, LANGUAGE, ENCODING };

  private static final String[] DATA_KEYS = { SESSION, ELEMENT };

  private static final String[] CALLER_ACTIVITY_KEYS = { NTH_ELEMENT, NTH_EXIT_STATE, TIMES_ELEMENT_VISITED, TIMES_ELEMENT_VISITED_EXIT_STATE };

  private static final String[] USER_INFO_KEYS = { DEMOGRAPHIC, ANI_INFO, USER_DATE_TIME, CALLED_FROM_ANI, ACCOUNT_INFO };

  private static final String[] GENERAL_ANI_INFO_KEYS = { ANI_DATE_TIME, ANI_NUM_CALLS };

  private static final String[] GENERAL_DATE_TIME_KEYS = { HOUR_OF_DAY, MINUTE, DAY_OF_MONTH, MONTH, DAY_OF_WEEK, YEAR };

  private static final String[] DEMOGRAPHIC_KEYS = { NAME, ZIP_CODE, BIRTHDAY, GENDER, SSN, COUNTRY, LANGUAGE, CUSTOM1, CUSTOM2, CUSTOM3, CUSTOM4 };

  private static final String[] ANI_INFO_KEYS = { FIRST, NUM_DIFF };

  private static final String[] USER_DATE_TIME_KEYS = { HOUR_OF_DAY, MINUTE, DAY_OF_MONTH, MONTH, DAY_OF_WEEK, YEAR };

  private static final String[] ACCOUNT_INFO_KEYS = { PIN, ACCOUNT_NUMBER, EXTERNAL_UID };

  private static final String[] ANI_DATE_TIME_KEYS = { HOUR_OF_DAY, MINUTE, DAY_OF_MONTH, MONTH, DAY_OF_WEEK, YEAR };

  private static final String[] USER_DATE_TIME_SUB_KEYS = { LAST_MODIFIED, CREATION, LAST_CALL };

  private static final String[] ANI_DATE_TIME_SUB_KEYS = { LAST_CALL };

  private static final String[] GENERAL_DATE_TIME_SUB_KEYS = { CURRENT, CALL_START };

  /**
   * Holds XML names rather than the LocalVar key; it serves only as the map key for the local
   * variable branch in the static initializer.
   */
  private static final String[] LOCAL_VARIABLE_KEYS = { LOCAL_VARIABLE_TAG, LOCAL_VARIABLE_NAME_TAG };

  /**
   * A tag is an opening brace, one or more characters that are not braces, parentheses, a colon,
   * tab, newline, vertical tab, form feed or carriage return, and a closing brace; plain spaces
   * are allowed, which is why callers trim the captured body. So "{ CallData.ANI }" matches with
   * body " CallData.ANI ", "{f(x)}" and "{a:b}" do not match, and in "{{A}}" only the inner "{A}"
   * matches.
   */
  private static final Pattern TAGS = Pattern.compile("\\{([^(\\}\\{\\t\\n\\x0B\\f\\r:)]+)\\}");

  /**
   * Grammar tree in which every level is a map with exactly one entry. Its key is either a
   * String[] of allowed keys, mapping to a map from each key to the next level, or an Integer
   * giving how many free-form variable keys follow, mapping to a Boolean that tells whether they
   * are required. A null next level marks a key that must end the tag.
   */
  private static LinkedHashMap root = null;

  /**
   * Maps a decimal number, as a string starting at "0", to the tag body it replaced; insertion
   * order keeps the numbers in the order they were issued.
   */
  private LinkedHashMap<String, String> tagList = new LinkedHashMap<String, String>();

  static {
    // Shared terminal levels: {1 -> true} demands one free-form key and {2 -> true} demands two.
    // The same instances are placed under several keys, which works because nothing changes them
    // after this block.
    LinkedHashMap oneVarMap = new LinkedHashMap();
    oneVarMap.put(new Integer(1), true);
    LinkedHashMap twoVarMap = new LinkedHashMap();
    twoVarMap.put(new Integer(2), true);

    LinkedHashMap rootKeysMap = new LinkedHashMap();
    // CallData
    LinkedHashMap callDataKeysMap = new LinkedHashMap();
    // A null value makes the key a leaf, so {CallData.ANI} is complete and {CallData.ANI.x} fails
    // on x.
    callDataKeysMap.put(ANI, null);
    callDataKeysMap.put(DNIS, null);
    callDataKeysMap.put(UUI, null);
    callDataKeysMap.put(IIDIGITS, null);
    callDataKeysMap.put(SOURCE, null);
    callDataKeysMap.put(APP_NAME, null);
    callDataKeysMap.put(DURATION, null);
    callDataKeysMap.put(LANGUAGE, null);
    callDataKeysMap.put(ENCODING, null);
    LinkedHashMap callDataMap = new LinkedHashMap();
    callDataMap.put(CALL_DATA_KEYS, callDataKeysMap);
    rootKeysMap.put(CALL_DATA, callDataMap);
    // Data
    LinkedHashMap dataKeysMap = new LinkedHashMap();
    // Session takes one variable key, the session variable name; Element takes two, an element
    // name that validateTag checks against the callflow and then the variable name.
    dataKeysMap.put(SESSION, oneVarMap);
    dataKeysMap.put(ELEMENT, twoVarMap);
    LinkedHashMap dataMap = new LinkedHashMap();
    dataMap.put(DATA_KEYS, dataKeysMap);
    rootKeysMap.put(DATA, dataMap);
    // CallerActivity
    LinkedHashMap callerActivityKeysMap = new LinkedHashMap();
    // NthElement, NthExitState and TimesElementVisited take one key each;
    // TimesElementVisitedExitState takes an element name followed by one of that element's exit
    // states.
    callerActivityKeysMap.put(NTH_ELEMENT, oneVarMap);
    callerActivityKeysMap.put(NTH_EXIT_STATE, oneVarMap);
    callerActivityKeysMap.put(TIMES_ELEMENT_VISITED, oneVarMap);
    callerActivityKeysMap.put(TIMES_ELEMENT_VISITED_EXIT_STATE, twoVarMap);
    LinkedHashMap callerActivityMap = new LinkedHashMap();
    callerActivityMap.put(CALLER_ACTIVITY_KEYS, callerActivityKeysMap);
    rootKeysMap.put(CALLER_ACTIVITY, callerActivityMap);
    // UserInfo
    LinkedHashMap userInfoKeysMap = new LinkedHashMap();
    // UserInfo.Demographic
    LinkedHashMap demographicKeysMap = new LinkedHashMap();
    demographicKeysMap.put(NAME, null);
    demographicKeysMap.put(ZIP_CODE, null);
    demographicKeysMap.put(BIRTHDAY, null);
    demographicKeysMap.put(GENDER, null);
    demographicKeysMap.put(SSN, null);
    demographicKeysMap.put(COUNTRY, null);
    demographicKeysMap.put(LANGUAGE, null);
    demographicKeysMap.put(CUSTOM1, null);
    demographicKeysMap.put(CUSTOM2, null);
    demographicKeysMap.put(CUSTOM3, null);
    demographicKeysMap.put(CUSTOM4, null);
    LinkedHashMap demographicMap = new LinkedHashMap();
    demographicMap.put(DEMOGRAPHIC_KEYS, demographicKeysMap);
    userInfoKeysMap.put(DEMOGRAPHIC, demographicMap);
    // UserInfo.AniInfo
    LinkedHashMap aniInfoKeysMap = new LinkedHashMap();
    aniInfoKeysMap.put(FIRST, null);
    aniInfoKeysMap.put(NUM_DIFF, null);
    LinkedHashMap aniInfoMap = new LinkedHashMap();
    aniInfoMap.put(ANI_INFO_KEYS, aniInfoKeysMap);
    userInfoKeysMap.put(ANI_INFO, aniInfoMap);
    // UserInfo.UserDateTime
    LinkedHashMap userDateTimeSubKeysMap = new LinkedHashMap();
    userDateTimeSubKeysMap.put(LAST_MODIFIED, null);
    userDateTimeSubKeysMap.put(CREATION, null);
    userDateTimeSubKeysMap.put(LAST_CALL, null);
    LinkedHashMap userDateTimeSubMap = new LinkedHashMap();
    userDateTimeSubMap.put(USER_DATE_TIME_SUB_KEYS, userDateTimeSubKeysMap);
    LinkedHashMap userDateTimeKeysMap = new LinkedHashMap();
    // All six date fields share one sub-level, so each must be followed by LAST_MODIFIED, CREATION
    // or LAST_CALL, as in {UserInfo.UserDateTime.Year.CREATION}.
    userDateTimeKeysMap.put(HOUR_OF_DAY, userDateTimeSubMap);
    userDateTimeKeysMap.put(MINUTE, userDateTimeSubMap);
    userDateTimeKeysMap.put(DAY_OF_MONTH, userDateTimeSubMap);
    userDateTimeKeysMap.put(MONTH, userDateTimeSubMap);
    userDateTimeKeysMap.put(DAY_OF_WEEK, userDateTimeSubMap);
    userDateTimeKeysMap.put(YEAR, userDateTimeSubMap);
    LinkedHashMap userDateTimeMap = new LinkedHashMap();
    userDateTimeMap.put(USER_DATE_TIME_KEYS, userDateTimeKeysMap);
    userInfoKeysMap.put(USER_DATE_TIME, userDateTimeMap);
    // UserInfo.CalledFromAni
    userInfoKeysMap.put(CALLED_FROM_ANI, null);
    // UserInfo.AccountInfo
    LinkedHashMap accountInfoKeysMap = new LinkedHashMap();
    accountInfoKeysMap.put(PIN, null);
    accountInfoKeysMap.put(ACCOUNT_NUMBER, null);
    accountInfoKeysMap.put(EXTERNAL_UID, null);
    LinkedHashMap accountInfoMap = new LinkedHashMap();
    accountInfoMap.put(ACCOUNT_INFO_KEYS, accountInfoKeysMap);
    userInfoKeysMap.put(ACCOUNT_INFO, accountInfoMap);
    LinkedHashMap userInfoMap = new LinkedHashMap();
    userInfoMap.put(USER_INFO_KEYS, userInfoKeysMap);
    rootKeysMap.put(USER_INFO, userInfoMap);
    // GeneralAniInfo
    LinkedHashMap generalAniInfoKeysMap = new LinkedHashMap();
    // {1 -> false} allows one trailing key but does not require it, so both
    // {GeneralAniInfo.AniNumCalls} and {GeneralAniInfo.AniNumCalls.1234} pass; createElement
    // writes that key as an ani attribute.
    LinkedHashMap oneOptionalVarMap = new LinkedHashMap();
    oneOptionalVarMap.put(new Integer(1), false);
    // GeneralAniInfo.AniDateTime
    LinkedHashMap aniDateTimeSubKeysMap = new LinkedHashMap();
    aniDateTimeSubKeysMap.put(LAST_CALL, oneOptionalVarMap);
    LinkedHashMap aniDateTimeSubMap = new LinkedHashMap();
    aniDateTimeSubMap.put(ANI_DATE_TIME_SUB_KEYS, aniDateTimeSubKeysMap);
    LinkedHashMap aniDateTimeKeysMap = new LinkedHashMap();
    aniDateTimeKeysMap.put(HOUR_OF_DAY, aniDateTimeSubMap);
    aniDateTimeKeysMap.put(MINUTE, aniDateTimeSubMap);
    aniDateTimeKeysMap.put(DAY_OF_MONTH, aniDateTimeSubMap);
    aniDateTimeKeysMap.put(MONTH, aniDateTimeSubMap);
    aniDateTimeKeysMap.put(DAY_OF_WEEK, aniDateTimeSubMap);
    aniDateTimeKeysMap.put(YEAR, aniDateTimeSubMap);
    LinkedHashMap aniDateTimeMap = new LinkedHashMap();
    aniDateTimeMap.put(ANI_DATE_TIME_KEYS, aniDateTimeKeysMap);
    generalAniInfoKeysMap.put(ANI_DATE_TIME, aniDateTimeMap);
    // GeneralAniInfo.AniNumCalls
    generalAniInfoKeysMap.put(ANI_NUM_CALLS, oneOptionalVarMap);
    LinkedHashMap generalAniInfoMap = new LinkedHashMap();
    generalAniInfoMap.put(GENERAL_ANI_INFO_KEYS, generalAniInfoKeysMap);
    rootKeysMap.put(GENERAL_ANI_INFO, generalAniInfoMap);
    // GeneralDateTime
    LinkedHashMap generalDateTimeKeysMap = new LinkedHashMap();
    LinkedHashMap generalDateTimeSubKeysMap = new LinkedHashMap();
    // GeneralDateTime fields are followed directly by CURRENT or CALL_START with no grouping key
    // in between, as in {GeneralDateTime.HourOfDay.CURRENT}.
    generalDateTimeSubKeysMap.put(CURRENT, null);
    generalDateTimeSubKeysMap.put(CALL_START, null);
    LinkedHashMap generalDateTimeSubMap = new LinkedHashMap();
    generalDateTimeSubMap.put(GENERAL_DATE_TIME_SUB_KEYS, generalDateTimeSubKeysMap);
    generalDateTimeKeysMap.put(HOUR_OF_DAY, generalDateTimeSubMap);
    generalDateTimeKeysMap.put(MINUTE, generalDateTimeSubMap);
    generalDateTimeKeysMap.put(DAY_OF_MONTH, generalDateTimeSubMap);
    generalDateTimeKeysMap.put(MONTH, generalDateTimeSubMap);
    generalDateTimeKeysMap.put(DAY_OF_WEEK, generalDateTimeSubMap);
    generalDateTimeKeysMap.put(YEAR, generalDateTimeSubMap);
    LinkedHashMap generalDateTimeMap = new LinkedHashMap();
    generalDateTimeMap.put(GENERAL_DATE_TIME_KEYS, generalDateTimeKeysMap);
    rootKeysMap.put(GENERAL_DATE_TIME, generalDateTimeMap);
    // LocalVar
    LinkedHashMap localVariableMap = new LinkedHashMap();
    localVariableMap.put(LOCAL_VARIABLE_TAG, localVariableMap);
    // The local variable level is stored under the LOCAL_VARIABLE_KEYS array, not under the
    // LocalVar name, so when validateTag descends through LocalVar it gets null and the variable
    // names are checked by the separate local variable test rather than by this tree.
    rootKeysMap.put(LOCAL_VARIABLE_KEYS, localVariableMap);
    LinkedHashMap rootMap = new LinkedHashMap();
    // Wraps the top level the same way as the others: root maps ROOT to a one-entry map whose key
    // is ROOT_KEYS, so the first key of any tag is matched against ROOT_KEYS.
    rootMap.put(ROOT_KEYS, rootKeysMap);
    root = new LinkedHashMap();
    root.put(ROOT, rootMap);
  }

  /**
   * Builds the XML element that stands for one tag body, given without braces, choosing the
   * element by the first key and its child element and attributes by the later keys. Enumerated
   * keys are matched without regard to case and written as the lowercase XML names, while element
   * names, session names, numbers and exit states are copied as typed. Returns null for a null
   * tag, an empty one or an unknown first key; an unknown later key leaves the element or child
   * without that attribute.
   */
  public Element createElement(Document doc, String tag, String callflowName) {
    if (tag == null) {
      return null;
    }
    Element returnElement = null;
    // Delimiters are dropped and empty segments vanish, so "Data..Session.x" splits the same way
    // as "Data.Session.x".
    String keys[] = parseKeys(tag, false);
    if (keys != null && keys.length > 0) {
      String baseKey = keys[0];
      // Later keys are read by fixed index, so a tag shorter than its branch expects throws
      // ArrayIndexOutOfBoundsException instead of returning null.
      if (baseKey.equalsIgnoreCase(CALL_DATA)) {
        returnElement = addCallData(doc, keys);
      }
      else if (baseKey.equalsIgnoreCase(DATA)) {
        returnElement = doc.createElement(DATA_TAG);
        String dataKey = keys[1];
        if (dataKey.equalsIgnoreCase(SESSION)) {
          Element sTag = (Element) returnElement.appendChild(doc.createElement(SESSION_TAG));
          // Everything after Session is joined back with dots, so {Data.Session.a.b} gives
          // <data><session name="a.b"/></data>.
          sTag.setAttribute(NAME_TAG, getVariableValue(2, keys));
        }
        else if (dataKey.equalsIgnoreCase(ELEMENT)) {
          Element eTag = (Element) returnElement.appendChild(doc.createElement(ELEMENT_TAG));
          // For {Data.Element.Menu.value} this produces <data><element name="Menu"
          // variable="value"/></data>; a variable containing dots is rejoined the same way as a
          // session name.
          eTag.setAttribute(NAME_TAG, keys[2]);
          eTag.setAttribute(VARIABLE_TAG, getVariableValue(3, keys));
        }
      }
      else if (baseKey.equalsIgnoreCase(CALLER_ACTIVITY)) {
        returnElement = doc.createElement(CALLER_ACTIVITY_TAG);
        String caKey = keys[1];
        if (caKey.equalsIgnoreCase(NTH_ELEMENT)) {
          Element neTag = (Element) returnElement.appendChild(doc.createElement(NTH_ELEMENT_TAG));
          neTag.setAttribute(N_TAG, keys[2]);
        }
        else if (caKey.equalsIgnoreCase(NTH_EXIT_STATE)) {
          Element nesTag = (Element) returnElement.appendChild(doc.createElement(NTH_EXIT_STATE_TAG));
          nesTag.setAttribute(N_TAG, keys[2]);
        }
        else if (caKey.equalsIgnoreCase(TIMES_ELEMENT_VISITED)) {
          Element tevTag = (Element) returnElement.appendChild(doc.createElement(TIMES_ELEMENT_VISITED_TAG));
          tevTag.setAttribute(ELEMENT_TAG, keys[2]);
          tevTag.setAttribute(CALLFLOW_TAG, callflowName);
        }
        else if (caKey.equalsIgnoreCase(TIMES_ELEMENT_VISITED_EXIT_STATE)) {
          Element tevesTag = (Element) returnElement.appendChild(doc.createElement(TIMES_ELEMENT_VISITED_EXIT_STATE_TAG));
          tevesTag.setAttribute(ELEMENT_TAG, keys[2]);
          tevesTag.setAttribute(CALLFLOW_TAG, callflowName);
          // keys[3] is the exit state name, written unchanged beside the element name.
          tevesTag.setAttribute(EXIT_STATE_TAG, keys[3]);
        }
      }
      else if (baseKey.equalsIgnoreCase(USER_INFO)) {
        returnElement = doc.createElement(USER_INFO_TAG);
        String uiKey = keys[1];
        if (uiKey.equalsIgnoreCase(DEMOGRAPHIC)) {
          Element dTag = (Element) returnElement.appendChild(doc.createElement(DEMOGRAPHIC_TAG));
          // An unrecognised type leaves the demographic child without a type attribute rather than
          // failing.
          String type = keys[2];
          if (type.equalsIgnoreCase(NAME)) {
            dTag.setAttribute(TYPE_TAG, NAME_TAG);
          }
          else if (type.equalsIgnoreCase(ZIP_CODE)) {
            dTag.setAttribute(TYPE_TAG, ZIP_CODE_TAG);
          }
          else if (type.equalsIgnoreCase(BIRTHDAY)) {
            dTag.setAttribute(TYPE_TAG, BIRTHDAY_TAG);
          }
          else if (type.equalsIgnoreCase(GENDER)) {
            dTag.setAttribute(TYPE_TAG, GENDER_TAG);
          }
          else if (type.equalsIgnoreCase(SSN)) {
            dTag.setAttribute(TYPE_TAG, SSN_TAG);
          }
          else if (type.equalsIgnoreCase(COUNTRY)) {
            dTag.setAttribute(TYPE_TAG, COUNTRY_TAG);
          }
          else if (type.equalsIgnoreCase(LANGUAGE)) {
            dTag.setAttribute(TYPE_TAG, LANGUAGE_TAG);
          }
          else if (type.equalsIgnoreCase(CUSTOM1)) {
            dTag.setAttribute(TYPE_TAG, CUSTOM1_TAG);
          }
          else if (type.equalsIgnoreCase(CUSTOM2)) {
            dTag.setAttribute(TYPE_TAG, CUSTOM2_TAG);
          }
          else if (type.equalsIgnoreCase(CUSTOM3)) {
            dTag.setAttribute(TYPE_TAG, CUSTOM3_TAG);
          }
          else if (type.equalsIgnoreCase(CUSTOM4)) {
            dTag.setAttribute(TYPE_TAG, CUSTOM4_TAG);
          }
        }
        else if (uiKey.equalsIgnoreCase(ANI_INFO)) {
          Element aiTag = (Element) returnElement.appendChild(doc.createElement(ANI_INFO_TAG));
          String type = keys[2];
          if (type.equalsIgnoreCase(FIRST)) {
            aiTag.setAttribute(TYPE_TAG, FIRST_TAG);
          }
          else if (type.equalsIgnoreCase(NUM_DIFF)) {
            aiTag.setAttribute(TYPE_TAG, NUM_DIFF_TAG);
          }
        }
        else if (uiKey.equalsIgnoreCase(USER_DATE_TIME)) {
          Element udtTag = (Element) returnElement.appendChild(doc.createElement(USER_DATE_TIME_TAG));
          String field = keys[2];
          if (field.equalsIgnoreCase(HOUR_OF_DAY)) {
            udtTag.setAttribute(FIELD_TAG, HOUR_OF_DAY_TAG);
          }
          else if (field.equalsIgnoreCase(MINUTE)) {
            udtTag.setAttribute(FIELD_TAG, MINUTE_TAG);
          }
          else if (field.equalsIgnoreCase(DAY_OF_MONTH)) {
            udtTag.setAttribute(FIELD_TAG, DAY_OF_MONTH_TAG);
          }
          else if (field.equalsIgnoreCase(MONTH)) {
            udtTag.setAttribute(FIELD_TAG, MONTH_TAG);
          }
          else if (field.equalsIgnoreCase(DAY_OF_WEEK)) {
            udtTag.setAttribute(FIELD_TAG, DAY_OF_WEEK_TAG);
          }
          else if (field.equalsIgnoreCase(YEAR)) {
            udtTag.setAttribute(FIELD_TAG, YEAR_TAG);
          }
          // The fourth key picks which stored timestamp the field comes from, so
          // {UserInfo.UserDateTime.Month.LAST_CALL} gives user_date_time with field="month" and
          // type="last_call".
          String type = keys[3];
          if (type.equalsIgnoreCase(LAST_MODIFIED)) {
            udtTag.setAttribute(TYPE_TAG, LAST_MODIFIED_TAG);
          }
          else if (type.equalsIgnoreCase(CREATION)) {
            udtTag.setAttribute(TYPE_TAG, CREATION_TAG);
          }
          else if (type.equalsIgnoreCase(LAST_CALL)) {
            udtTag.setAttribute(TYPE_TAG, LAST_CALL_TAG);
          }
        }
        else if (uiKey.equalsIgnoreCase(CALLED_FROM_ANI)) {
          // CalledFromAni takes no further keys, so its child has no attributes.
          returnElement.appendChild(doc.createElement(CALLED_FROM_ANI_TAG));
        }
        else if (uiKey.equalsIgnoreCase(ACCOUNT_INFO)) {
          Element aiTag = (Element) returnElement.appendChild(doc.createElement(ACCOUNT_INFO_TAG));
          String type = keys[2];
          if (type.equalsIgnoreCase(PIN)) {
            aiTag.setAttribute(TYPE_TAG, PIN_TAG);
          }
          else if (type.equalsIgnoreCase(ACCOUNT_NUMBER)) {
            aiTag.setAttribute(TYPE_TAG, ACCOUNT_NUMBER_TAG);
          }
          else if (type.equalsIgnoreCase(EXTERNAL_UID)) {
            aiTag.setAttribute(TYPE_TAG, EXTERNAL_UID_TAG);
          }
        }
      }
      else if (baseKey.equalsIgnoreCase(GENERAL_ANI_INFO)) {
        returnElement = doc.createElement(GENERAL_ANI_INFO_TAG);
        String gaiKey = keys[1];
        if (gaiKey.equalsIgnoreCase(ANI_DATE_TIME)) {
          Element adtTag = (Element) returnElement.appendChild(doc.createElement(ANI_DATE_TIME_TAG));
          String field = keys[2];
          if (field.equalsIgnoreCase(HOUR_OF_DAY)) {
            adtTag.setAttribute(FIELD_TAG, HOUR_OF_DAY_TAG);
          }
          else if (field.equalsIgnoreCase(MINUTE)) {
            adtTag.setAttribute(FIELD_TAG, MINUTE_TAG);
          }
          else if (field.equalsIgnoreCase(DAY_OF_MONTH)) {
            adtTag.setAttribute(FIELD_TAG, DAY_OF_MONTH_TAG);
          }
          else if (field.equalsIgnoreCase(MONTH)) {
            adtTag.setAttribute(FIELD_TAG, MONTH_TAG);
          }
          else if (field.equalsIgnoreCase(DAY_OF_WEEK)) {
            adtTag.setAttribute(FIELD_TAG, DAY_OF_WEEK_TAG);
          }
          else if (field.equalsIgnoreCase(YEAR)) {
            adtTag.setAttribute(FIELD_TAG, YEAR_TAG);
          }
          String type = keys[3];
          if (type.equalsIgnoreCase(LAST_CALL)) {
            adtTag.setAttribute(TYPE_TAG, LAST_CALL_TAG);
          }
          // Only a tag with exactly five keys carries the optional ANI, as in
          // {GeneralAniInfo.AniDateTime.Year.LAST_CALL.1234}; a longer tag gets no ani attribute.
          if (keys.length == 5) {
            adtTag.setAttribute(ANI_TAG, keys[4]);
          }
        }
        else if (gaiKey.equalsIgnoreCase(ANI_NUM_CALLS)) {
          Element ancTag = (Element) returnElement.appendChild(doc.createElement(ANI_NUM_CALLS_TAG));
          // Likewise the optional ANI of AniNumCalls is written only when it is the third and last
          // key.
          if (keys.length == 3) {
            ancTag.setAttribute(ANI_TAG, keys[2]);
          }
        }
      }
      else if (baseKey.equalsIgnoreCase(GENERAL_DATE_TIME)) {
        // Unlike the UserInfo and GeneralAniInfo branches there is no child element here; field
        // and type go straight onto general_date_time.
        returnElement = doc.createElement(GENERAL_DATE_TIME_TAG);
        String field = keys[1];
        if (field.equalsIgnoreCase(HOUR_OF_DAY)) {
          returnElement.setAttribute(FIELD_TAG, HOUR_OF_DAY_TAG);
        }
        else if (field.equalsIgnoreCase(MINUTE)) {
          returnElement.setAttribute(FIELD_TAG, MINUTE_TAG);
        }
        else if (field.equalsIgnoreCase(DAY_OF_MONTH)) {
          returnElement.setAttribute(FIELD_TAG, DAY_OF_MONTH_TAG);
        }
        else if (field.equalsIgnoreCase(MONTH)) {
          returnElement.setAttribute(FIELD_TAG, MONTH_TAG);
        }
        else if (field.equalsIgnoreCase(DAY_OF_WEEK)) {
          returnElement.setAttribute(FIELD_TAG, DAY_OF_WEEK_TAG);
        }
        else if (field.equalsIgnoreCase(YEAR)) {
          returnElement.setAttribute(FIELD_TAG, YEAR_TAG);
        }
        String type = keys[2];
        if (type.equalsIgnoreCase(CURRENT)) {
          returnElement.setAttribute(TYPE_TAG, CURRENT_TAG);
        }
        else if (type.equalsIgnoreCase(CALL_START)) {
          returnElement.setAttribute(TYPE_TAG, CALL_START_TAG);
        }
      }
      else if (baseKey.equalsIgnoreCase(LOCAL_VARIABLE)) {
        returnElement = addLocalVariable(doc, keys);
      }
    }
    return returnElement;
  }

  /**
   * Maps the second key of a CallData tag to the type attribute of a call_data element; an unknown
   * key yields call_data with no type attribute.
   */
  private Element addCallData(Document doc, String keys[]) {
    Element returnElement = doc.createElement(CALL_DATA_TAG);
    String type = keys[1];
    if (type.equalsIgnoreCase(ANI)) {
      returnElement.setAttribute(TYPE_TAG, ANI_TAG);
    }
    else if (type.equalsIgnoreCase(DNIS)) {
      returnElement.setAttribute(TYPE_TAG, DNIS_TAG);
    }
    else if (type.equalsIgnoreCase(UUI)) {
      returnElement.setAttribute(TYPE_TAG, UUI_TAG);
    }
    else if (type.equalsIgnoreCase(IIDIGITS)) {
      returnElement.setAttribute(TYPE_TAG, IIDIGITS_TAG);
    }
    else if (type.equalsIgnoreCase(SOURCE)) {
      returnElement.setAttribute(TYPE_TAG, SOURCE_TAG);
    }
    else if (type.equalsIgnoreCase(APP_NAME)) {
      returnElement.setAttribute(TYPE_TAG, APP_NAME_TAG);
    }
    else if (type.equalsIgnoreCase(DURATION)) {
      returnElement.setAttribute(TYPE_TAG, DURATION_TAG);
    }
    else if (type.equalsIgnoreCase(LANGUAGE)) {
      returnElement.setAttribute(TYPE_TAG, LANGUAGE_TAG);
    }
    else if (type.equalsIgnoreCase(ENCODING)) {
      returnElement.setAttribute(TYPE_TAG, ENCODING_TAG);
    }
    return returnElement;
  }

  /**
   * Only the second key becomes the name attribute, so {LocalVar.a.b} gives name="a" and the rest
   * is not written.
   */
  private Element addLocalVariable(Document doc, String keys[]) {
    Element returnElement = doc.createElement(LOCAL_VARIABLE_TAG);
    String value = keys[1];
    returnElement.setAttribute(LOCAL_VARIABLE_NAME_TAG, value);
    return returnElement;
  }

  /**
   * Joins the keys from startIndex to the end with the delimiter; for example, start 2 of [Data,
   * Session, a, b] gives "a.b". startIndex must be a valid index, or the first read throws.
   */
  private String getVariableValue(int startIndex, String _stringArray[]) {
    String varValue = _stringArray[startIndex];
    for (int i = startIndex + 1; i < _stringArray.length; i++) {
      varValue += (DELIMETER + _stringArray[i]);
    }
    return varValue;
  }

  /**
   * Replaces rather than clears the numbering map, so a map obtained earlier from
   * getAllSubstitutedTags keeps its entries, and numbering restarts at "0".
   */
  public void resetSubstitution() {
    tagList = new LinkedHashMap<String, String>();
  }

  /**
   * Replaces the body of each tag in input by a number, reusing the number an identical body got
   * in an earlier call on this instance and issuing the next free number otherwise. The braces
   * stay, so "{CallData.ANI}" becomes "{0}", and each new number is recorded in tagList.
   */
  public String substituteTags(String input) {
    if (input == null) {
      return null;
    }
    String tags[] = parseTags(input);
    if (tags != null) {
      // start plus y always equals the map size at the moment of each put, so numbers stay dense.
      // Example: "{A} {B} {A}" on an empty map gives "{0} {1} {0}" with {0=A, 1=B}; a later "{B}
      // {C}" finds B as 1 and numbers C as 2, giving "{1} {2}".
      int start = tagList.size();
      int y = 0;
      for (int x = 0; x < tags.length; x++) {
        boolean found = false;
        String tag = tags[x];
        Iterator<String> it = tagList.keySet().iterator();
        while (it.hasNext()) {
          String key = (String) it.next();
          String tempTag = (String) tagList.get(key);
          // Bodies are compared exactly after the trimming done by parseTags, so {a} and {A} get
          // different numbers.
          if (tag.equals(tempTag)) {
            found = true;
            input = replaceTag(input, tag, key);
            break;
          }
        }
        if (!found) {
          String key = "" + (start + y) + "";
          input = replaceTag(input, tag, key);
          tagList.put(key, tag);
          y++;
        }
      }
    }
    return input;
  }

  /**
   * Returns the instance's own map, not a copy, so later substituteTags calls add to it; returns
   * null rather than an empty map when nothing has been numbered.
   */
  public LinkedHashMap<String, String> getAllSubstitutedTags() {
    if (tagList.isEmpty()) {
      return null;
    }
    else {
      return tagList;
    }
  }

  /**
   * Replaces the body of every tag whose trimmed body equals tag with replaceWith, keeping the
   * braces but dropping any spaces around the old body. Null input gives null, and a null tag or
   * replacement returns input unchanged.
   */
  public String replaceTag(String input, String tag, String replaceWith) {
    if (input == null) {
      return null;
    }
    else if ((tag == null) || (replaceWith == null)) {
      return input;
    }
    // The matcher scans the original string while input is rebuilt, so shift adds up the length
    // changes made so far to move each match position into the rebuilt text. Example: "{A} x {A}"
    // with tag A and "10": the first body at 1..2 becomes "10" and shift becomes 1, so the second
    // body at 7..8 is replaced at 8..9, giving "{10} x {10}".
    Matcher m = TAGS.matcher(input);
    int shift = 0;
    while (m.find()) {
      String tempTag = m.group(1);
      String trimmedTempTag = tempTag.trim();
      if (tag.equals(trimmedTempTag)) {
        int start = m.start(1) + shift;
        int end = m.end(1) + shift;
        shift += replaceWith.length() - tempTag.length();
        StringBuffer sb = new StringBuffer(input);
        sb = sb.replace(start, end, replaceWith);
        input = sb.toString();
      }
    }
    return input;
  }

  /**
   * Replaces each whole tag, braces included, with replaceWith in one pass; as with any
   * Matcher.replaceAll, a dollar sign or backslash in replaceWith is read as a group reference or
   * escape, not literally.
   */
  public String replaceAllTags(String input, String replaceWith) {
    if (input == null) {
      return null;
    }
    else if (replaceWith == null) {
      return input;
    }
    Matcher m = TAGS.matcher(input);
    return m.replaceAll(replaceWith);
  }

  /**
   * True when the text holds at least one brace run that TAGS accepts; the body is not checked
   * against the grammar.
   */
  public boolean containsTags(String input) {
    if (input == null) {
      return false;
    }
    Matcher m = TAGS.matcher(input);
    return m.find();
  }

  /**
   * Checks every distinct tag body in input and returns all messages, each prefixed with the
   * braced tag, such as "{CallData.X}": Invalid Key: X. Returns an empty array, never null, when
   * all tags pass or input has none; with a null callflow every element and exit state key is
   * reported as not found.
   */
  public String[] validate(CallflowReference callflow, String input) {
    List errors = new ArrayList();
    String zeroSize[] = {};

    // find all tags and validate them one by one
    String tags[] = parseTags(input);
    if (tags != null) {
      for (int i = 0; i < tags.length; i++) {
        String tag = tags[i];
        String tagErrors[] = validateTag(callflow, tag);
        if (tagErrors != null) {
          for (int j = 0; j < tagErrors.length; j++) {
            errors.add("\"" + OPENING_BRACKET + tag + CLOSING_BRACKET
                + "\": " + tagErrors[j]);
          }
        }
      }
    }

    if (errors.size() > 0) {
      return (String[])errors.toArray(new String[errors.size()]);
    }
    return zeroSize;
  }

  /**
   * Walks the tag's keys down the grammar tree one level per key, then checks that the walk ended
   * at a leaf or at a variable level with enough keys. Returns an empty array for a null tag; the
   * walk stops at the first invalid key, so keys after it are not reported.
   */
  private String[] validateTag(CallflowReference callflow, String tag) {
    String zeroSize[] = {};
    if (tag == null) {
      return zeroSize;
    }
    // A body made only of spaces, such as the one captured from "{ }", has no keys at all.
    if (tag.matches("\\A[\\s]*\\z")) {
      String retVal[] = { "Invalid Tag: Required keys missing" };
      return retVal;
    }
    List errors = new ArrayList();
    // Delimiters are kept as tokens here, so "Data.Element.M.v" gives [Data, ., Element, ., M, .,
    // v]; name keys sit at even indexes, and the second name key is at index 2.
    String keys[] = parseKeys(tag, true);
    // rootMap is the current grammar level and moves down as keys match; it becomes null once a
    // leaf key has been passed.
    LinkedHashMap rootMap = (LinkedHashMap) root.get(ROOT);
    if ((keys != null) && (rootMap != null)) {
      int varCount = 0;
      boolean previousKey = false;
      boolean sessionDataType = false;
      boolean elementDataType = false;
      boolean timesElementVisitedType = false;
      boolean timesElementVisitedExitStateType = false;
      boolean valid = true;
      String basekey = keys[0];
      for (int i = 0; i < keys.length; i++) {
        String key = keys[i];
        valid = true;
        // Two delimiter tokens in a row mean an empty segment, as in "CallData..ANI"; the walk
        // ends at once with previousKey still set, so the too-many-delimiters message is the one
        // reported.
        if (key.equals(DELIMETER)) {
          if (previousKey == true) {
            valid = false;
            break;
          }
          previousKey = true;
        }
        else {
          valid = false;
          previousKey = false;
          // The second name key selects the data or caller activity type, and these flags later
          // relax the variable count and trigger the callflow lookups.
          if (i == 2 && key.equalsIgnoreCase(SESSION)) {
            sessionDataType = true;
          }
          else if (i == 2 && key.equalsIgnoreCase(ELEMENT)) {
            elementDataType = true;
          }
          else if (i == 2 && key.equalsIgnoreCase(TIMES_ELEMENT_VISITED)) {
            timesElementVisitedType = true;
          }
          else if (i == 2 && key.equalsIgnoreCase(TIMES_ELEMENT_VISITED_EXIT_STATE)) {
            timesElementVisitedExitStateType = true;
          }
          // Each level has exactly one entry, so its first key tells whether the walk is at a list
          // of allowed keys or at free-form variable keys.
          if ((rootMap != null) && !rootMap.isEmpty()) {
            Object obj = rootMap.keySet().iterator().next();
            // At a variable level the key is a variable and rootMap is not advanced, so later keys
            // are counted against the same maximum.
            if (obj instanceof Integer) {
              Integer varMaxI = (Integer) obj;
              int varMax = varMaxI.intValue();
              varCount++;
              if (varCount > varMax) {
                // Keys past the maximum are accepted for these four types, so session and element
                // variable names may contain dots; {Data.Session.a.b} counts two keys against a
                // maximum of one and still passes.
                if (sessionDataType == true || elementDataType == true || timesElementVisitedType == true || timesElementVisitedExitStateType == true) {
                  valid = true;
                }
                else {
                  // The key is then also reported as an invalid key below, so an extra key on,
                  // say, {CallerActivity.NthElement.1.2} gives two messages.
                  valid = false;
                  errors.add("Too many variables defined. Max: " + varMax);
                }
              }
              else {
                valid = true;
                // The first Element variable must name an element of the callflow; a null callflow
                // counts as not found.
                if (elementDataType == true && varCount == 1) {
                  boolean elementFound = false;
                  if ((callflow != null) && callflow.elementExists(key)) {
                    elementFound = true;
                  }
                  if (!elementFound) {
                    valid = false;
                    errors.add("Invalid Element: The Element \"" + key + "\" either does not set any element data, has been renamed or has been removed from the call flow.");
                    break;
                  }
                }
                // The first variable of both visit-count tags is likewise an element name that
                // must exist in the callflow.
                if (((timesElementVisitedType == true && varCount == 1) || (timesElementVisitedExitStateType == true && varCount == 1))) {
                  // see if that element name exists in the callflow
                  boolean elementFound = false;
                  if ((callflow != null) && callflow.elementExists(key)) {
                    elementFound = true;
                  }
                  if (!elementFound) {
                    valid = false;
                    errors.add("Invalid Element: The Element \"" + key + "\" has been renamed or removed from the call flow.");
                    break;
                  }
                }
                else if (timesElementVisitedExitStateType == true && varCount == 2) {
                  boolean exitStateFound = false;
                  if (callflow != null) {
                    // The element name is two tokens back because a delimiter token sits between
                    // it and the exit state; the exit state must equal one of that element's exit
                    // state real names exactly.
                    com.pridavo.studio.builder.core.model.callflow.Element element = callflow.getElementByName(keys[i - 2]);
                    if (element != null) {
                      List exitStates = element.getExitStatesRoot().getExitStateModelList();
                      int numExitStates = exitStates.size();
                      for (int x = 0; x < numExitStates; x++) {
                        ExitStateModel exitState = (ExitStateModel) exitStates.get(x);
                        if (key.equals(exitState.getRealName())) {
                          exitStateFound = true;
                          break;
                        }
                      }
                    }
                  }
                  if (!exitStateFound) {
                    valid = false;
                    errors.add("Invalid Exit State: The Element \"" + keys[i - 2] + "\" does not contain the Exit State \"" + key + "\".");
                    break;
                  }
                }
              }
            }
            else {
              // At a list level the key must equal one of the listed keys ignoring case; the next
              // level is then fetched with the listed spelling, so {calldata.ani} still reaches
              // the CallData branch.
              String[] possibleKeys = (String[]) obj;
              for (int j = 0; j < possibleKeys.length; j++) {
                String possibleKey = possibleKeys[j];
                if (key.equalsIgnoreCase(possibleKey)) {
                  valid = true;
                  LinkedHashMap temp = (LinkedHashMap) rootMap.get(possibleKeys);
                  rootMap = (LinkedHashMap) temp.get(possibleKey);
                  break;
                }
              }
            }
          }
          // For LocalVar tags the grammar lookup always ends in null, so this test alone decides:
          // any key equal to LocalVar passes, and any other key must exactly match a name returned
          // by getLocalVariables.
          String[] localvariables = null;
          if (basekey.equalsIgnoreCase(LOCAL_VARIABLE)) {
            localvariables = getLocalVariables(callflow);
            if (key.equalsIgnoreCase(LOCAL_VARIABLE)) {
              valid = true;
            }
            else {
              for (int j1 = 0; j1 < localvariables.length; j1++) {
                String locVar = localvariables[j1];
                if (key.equals(locVar)) {
                  valid = true;
                  break;
                }
              }
            }
          }
        }
        // An unmatched key, including any key that follows a leaf, is reported once and ends the
        // walk.
        if (valid != true) {
          errors.add("Invalid Key: " + key);
          break;
        }
      }
      // A delimiter as the last token, as in "CallData.ANI.", is reported here, and no other end
      // check runs.
      if (previousKey == true) {
        errors.add("Too many delimeters in tag. Delimeter: " + DELIMETER);
      }
      else if (basekey.equalsIgnoreCase(LOCAL_VARIABLE) && keys.length < 3 && errors.size() == 0) {
        errors.add("Invalid Tag: Required keys missing.");
      }
      else if (rootMap != null && (errors == null || errors.size() == 0)) {
        Object obj = rootMap.keySet().iterator().next();
        if (obj instanceof Integer) {
          Boolean varsRequiredB = (Boolean) rootMap.get(obj);
          boolean varsRequired = varsRequiredB.booleanValue();
          if (varsRequired) {
            Integer varMaxI = (Integer) obj;
            int varMax = varMaxI.intValue();
            if (varCount < varMax) {
              errors.add("Invalid Tag: Required keys missing.");
            }
          }
        }
        else {
          // required keys are missing
          errors.add("Invalid Tag: Required keys missing.");
        }
      }
    }

    if (errors.size() > 0) {
      return (String[])errors.toArray(new String[errors.size()]);
    }
    return zeroSize;

  }

  /**
   * Rewrites every tag in _input that refers to the element _oldElementName so that it refers to
   * _newElementName, and returns the new text. Returns null when no tag changed, so a caller can
   * tell that nothing referred to the element. Only Data.Element,
   * CallerActivity.TimesElementVisited and CallerActivity.TimesElementVisitedExitState tags are
   * affected.
   */
  public String searchAndReplace(String _input, String _oldElementName, String _newElementName) {

    String input = _input;
    String oldElementName = _oldElementName;
    String newElementName = _newElementName;
    String modifiedInput = input;

    String tags[] = parseTags(input);
    boolean modified = false;

    if (tags != null) {
      for (int i = 0; i < tags.length; i++) {
        String tag = tags[i];
        String newTag = searchAndReplaceTag(tag, oldElementName, newElementName);
        if (newTag != null) {
          modified = true;
          // replaceTag swaps only braced tags whose trimmed content equals the tag text.
          modifiedInput = replaceTag(modifiedInput, tag, newTag);
        }
      }
    }

    if (modified) {
      return modifiedInput;
    }
    else {
      return null;
    }
  }

  /**
   * Returns the rewritten tag body, or null when the tag does not name the old element in one of
   * the handled positions. The old name is matched without regard to case, and the first two keys
   * keep the case they had in the tag.
   */
  private String searchAndReplaceTag(String _tag, String _oldElementName, String _newElementName) {

    if (_tag == null) {
      return null;
    }

    String tag = _tag;
    String oldElementName = _oldElementName;
    String newElementName = _newElementName;
    String keys[] = parseKeys(tag, false);
    boolean foundDataElement = false;
    boolean foundCallerActivityElementVisitedExit = false;
    int origLengthWithoutData = 0;

    if (keys != null && keys.length >= 3) {
      if (keys[0].equalsIgnoreCase(DATA)) {
        if (keys[1].equalsIgnoreCase(ELEMENT) && keys[2].equalsIgnoreCase(oldElementName)) {
          foundDataElement = true;
          // new tag should have the same {} and delimiter
          // {Data.Element.<name>.<variable>} where variable is ignored
          // get end point of element name
          origLengthWithoutData = DATA.length() + ELEMENT.length() + oldElementName.length() + (3);
          // add that to the result as Data.Element delimiters
          // substitute oldElementName and add the result
          keys[2] = newElementName;
        }
      }
      else if (keys[0].equalsIgnoreCase(CALLER_ACTIVITY)) {
        if (keys[1].equalsIgnoreCase(TIMES_ELEMENT_VISITED)) {
          if (keys[2].equalsIgnoreCase(oldElementName)) {
            keys[2] = newElementName;
            // A TimesElementVisited tag is rebuilt from its first three keys alone.
            String returnString = keys[0] + DELIMETER + keys[1] + DELIMETER + keys[2];
            return returnString;
          }

        }
        else if (keys[1].equalsIgnoreCase(TIMES_ELEMENT_VISITED_EXIT_STATE)) {
          if (keys[2].equalsIgnoreCase(oldElementName)) {
            foundCallerActivityElementVisitedExit = true;
            origLengthWithoutData = CALLER_ACTIVITY.length() + TIMES_ELEMENT_VISITED_EXIT_STATE.length() + oldElementName.length() + (3);
            keys[2] = newElementName;
          }
        }
      }
    }

    if (foundDataElement || foundCallerActivityElementVisitedExit) {
      // A tag that stops at the element name, like "Data.Element.Old" of length 16, is shorter
      // than the prefix and gets no trailing delimiter.
      if (tag.length() < origLengthWithoutData) {
        return keys[0] + DELIMETER + keys[1] + DELIMETER + keys[2];
      }
      // At exactly the prefix length, as with "Data.Element.Old.", the remainder is empty and the
      // trailing dot is kept.
      String firstPartResult = keys[0] + DELIMETER + keys[1] + DELIMETER + keys[2] + DELIMETER;
      String secondPartResult = tag.substring(origLengthWithoutData);
      return firstPartResult + secondPartResult;
    }
    else {
      return null;
    }
  }

  /**
   * Returns each distinct tag body in order of first appearance, trimmed, so "{A} { A }" yields
   * just [A]. Null or tag-free input gives an empty array, never null.
   */
  private String[] parseTags(String input) {
    String zeroSize[] = {};
    if (input == null) {
      return zeroSize;
    }
    // get the tags for the message
    List tags = new ArrayList();
    Matcher m = TAGS.matcher(input);
    while (m.find()) {
      String tag = m.group(1);
      tag = tag.trim();
      boolean found = false;
      int tagsSize = tags.size();
      for (int i = 0; i < tagsSize; i++) {
        String tempTag = (String) tags.get(i);
        if (tag.equals(tempTag)) {
          found = true;
        }
      }
      if (!found) {
        tags.add(tag);
      }
    }

    int size = tags.size();
    if (size > 0) {
      return (String[])tags.toArray(new String[size]);
    }
    return zeroSize;
  }

  /**
   * Splits a tag body on dots, with the dots as separate tokens when returnDelimeter is true.
   * Without them consecutive dots yield no empty key, so "a..b" gives [a, b]; with them it gives
   * [a, ., ., b]. Returns an empty array for null and, when delimiters are dropped, for a body
   * made only of dots.
   */
  private String[] parseKeys(String tag, boolean returnDelimeter) {
    String zeroSize[] = {};
    if (tag == null) {
      return zeroSize;
    }
    List keys = new ArrayList();
    StringTokenizer st = new StringTokenizer(tag, DELIMETER, returnDelimeter);
    while (st.hasMoreTokens()) {
      keys.add(st.nextToken());
    }
    int size = keys.size();
    if (size > 0) {
      return (String[])keys.toArray(new String[size]);
    }
    return zeroSize;
  }

  /**
   * Gathers the names defined by a callflow's SetValueAction elements: each element whose src ends
   * with SetValueAction has its config cast to ActionElementConfig, and the display name of every
   * one of its settings becomes a candidate.
   */
  private String[] getLocalVariables(CallflowReference callflow) {
    List elements = callflow.getElements();
    List variablesList = new ArrayList();
    int numElements = elements.size();
    for (int i = 0; i < numElements; i++) {
      com.pridavo.studio.builder.core.model.callflow.Element element = (com.pridavo.studio.builder.core.model.callflow.Element) elements.get(i);
      if (element.getSrc() != null && element.getSrc().endsWith("SetValueAction")) {
        ActionElementConfig configElement = (ActionElementConfig) element.getElementConfig();
        List<SettingModel> settingModelList = configElement.getSettingsRoot().getSettingModelList();
        int settingsCount = settingModelList.size();
        for (int j = 0; j < settingsCount; j++) {
          variablesList.add(settingModelList.get(j).getDisplayName());
        }
      }
    }
    // The HashSet drops duplicates but leaves no useful order, so Arrays.sort puts the distinct
    // names back into natural String order.
    List variablesToReturn = new ArrayList(new HashSet(variablesList));
    int numVariablesToReturn = variablesToReturn.size();
    if (numVariablesToReturn == 0) {
      return (new String[] {});
    }
    String[] arrayToReturn = (String[])variablesToReturn.toArray(new String[numVariablesToReturn]);
    Arrays.sort(arrayToReturn);
    return arrayToReturn;
  }

  /**
   * Sample run: validates every CallData and UserInfo tag against a null callflow, which these
   * tags never consult, prints any messages, then numbers the tags and discards the result.
   */
  public static void main(String args[]) {
    String input = "{CallData.ANI} " +
                   "{CallData.DNIS} " +
                   "{CallData.UUI} " +
                   "{CallData.IIDIGITS} " +
                   "{CallData.SOURCE} " +
                   "{CallData.APP_NAME} " +
                   "{CallData.DURATION} " +
                   "{CallData.LANGUAGE} " +
                   "{CallData.ENCODING} ";
    input += "{UserInfo.Demographic.NAME} " +
             "{UserInfo.Demographic.ZIP_CODE} " +
             "{UserInfo.Demographic.BIRTHDAY} " +
             "{UserInfo.Demographic.GENDER} " +
             "{UserInfo.Demographic.SSN} " +
             "{UserInfo.Demographic.COUNTRY} " +
             "{UserInfo.Demographic.LANGUAGE} " +
             "{UserInfo.Demographic.CUSTOM1} " +
             "{UserInfo.Demographic.CUSTOM2} " +
             "{UserInfo.Demographic.CUSTOM3} " +
             "{UserInfo.Demographic.CUSTOM4} ";
    input += "{UserInfo.AniInfo.FIRST} " +
             "{UserInfo.AniInfo.NUM_DIFF} ";
    input += "{UserInfo.UserDateTime.HourOfDay.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.HourOfDay.CREATION} " +
             "{UserInfo.UserDateTime.HourOfDay.LAST_CALL} " +
             "{UserInfo.UserDateTime.Minute.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.Minute.CREATION} " +
             "{UserInfo.UserDateTime.Minute.LAST_CALL} " +
             "{UserInfo.UserDateTime.DayOfMonth.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.DayOfMonth.CREATION} " +
             "{UserInfo.UserDateTime.DayOfMonth.LAST_CALL} " +
             "{UserInfo.UserDateTime.Month.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.Month.CREATION} " +
             "{UserInfo.UserDateTime.Month.LAST_CALL} " +
             "{UserInfo.UserDateTime.DayOfWeek.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.DayOfWeek.CREATION} " +
             "{UserInfo.UserDateTime.DayOfWeek.LAST_CALL} " +
             "{UserInfo.UserDateTime.Year.LAST_MODIFIED} " +
             "{UserInfo.UserDateTime.Year.CREATION} " +
             "{UserInfo.UserDateTime.Year.LAST_CALL} ";
    input += "{UserInfo.CalledFromAni} ";
    input += "{UserInfo.AccountInfo.PIN} " +
             "{UserInfo.AccountInfo.ACCOUNT_NUMBER} " +
             "{UserInfo.AccountInfo.EXTERNAL_UID}";
    SubstitutionParser sp = new SubstitutionParser();
    String errors[] = sp.validate(null, input);
    if (errors != null) {
      for (int i = 0; i < errors.length; i++) {
        System.out.println(errors[i]);
      }
    }
    sp.substituteTags(input);
  }

}
