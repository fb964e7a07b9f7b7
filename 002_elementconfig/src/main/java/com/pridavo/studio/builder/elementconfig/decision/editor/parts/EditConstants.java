/*
 * Holds the fixed strings and int indexes that the decision editor parts share. These include the
 * labels placed beside input widgets, the names of the edit part kinds, sentence pieces that spell
 * out a condition in plain words, and paired display and real names for each selectable value.
 * Sentences come in two forms: an INITIAL_ form with PLACEHOLDER where a value has not been
 * chosen, and the same text cut at each placeholder so a part can splice chosen values in.
 * EditDateTimeComposite builds its date/time sentence and its two-way lookup maps from the
 * DATE_TIME constants here.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

/**
 * Fields declared in an interface are implicitly public, static and final, so any class can read
 * them as EditConstants.NAME or by implementing the interface; EditDateTimeComposite uses the
 * qualified form.
 */
public interface EditConstants
{
    static final String DEFAULT_ARGUMENT = "[ARGUMENT]";
    static final String DEFAULT_OPERATOR = "[OPERATOR]";

    static final String DEFAULT_EXIT_STATE = "";

    static final String AND_OPERATOR = "and";
    static final String OR_OPERATOR = "or";

    /**
     * PLACEHOLDER fills an unchosen slot in a sentence. EditDateTimeComposite substitutes it for
     * an empty combo selection and marks the model incomplete. Its display-to-real maps send it to
     * itself, so the lookup for an empty choice still returns a value.
     */
    static final String PLACEHOLDER = "***";

    /**
     * Names of the edit part kinds; EditDateTimeComposite stores EDIT_PART_DATE_TIME in its
     * editPartKey.
     */
    static final String EDIT_PART_ELEMENT_DATA = "Element Data";
    static final String EDIT_PART_SESSION_DATA = "Session Data";
    static final String EDIT_PART_CALL_DATA = "Call Data";
    static final String EDIT_PART_CALLER_ACTIVITY = "Caller Activity";
    static final String EDIT_PART_USER_INFO = "User Info";
    static final String EDIT_PART_DATE_TIME = "Date/Time";
    static final String EDIT_PART_CONSTANT_NUMBER = "Constant Number";
    static final String EDIT_PART_CONSTANT_STRING = "Constant String";
    static final String EDIT_PART_LOCAL_VARIABLE = "Local Variable";

    /**
     * INITIAL_ELEMENT_DATA equals ELEMENT_DATA + PLACEHOLDER + ELEMENT_DATA_VARIABLE + PLACEHOLDER
     * + a closing quote. Splicing element Menu and variable choice between the same pieces gives:
     * element data from element "Menu" and variable name "choice". Edit the pieces and the initial
     * text together, or they stop matching.
     */
    static final String INITIAL_ELEMENT_DATA = "element data from element \""
            + PLACEHOLDER + "\" and variable name \"" + PLACEHOLDER + "\"";
    static final String ELEMENT_DATA = "element data from element \"";
    static final String ELEMENT_DATA_VARIABLE = "\" and variable name \"";
    /**
     * The *_LABEL texts go beside an input widget, as DATE_TIME_TYPE_LABEL and
     * DATE_TIME_FIELD_LABEL do in EditDateTimeComposite, where each label sits left of its combo.
     */
    static final String ELEMENT_DATA_ELEMENT_LABEL = "Element Name: ";
    static final String ELEMENT_DATA_VARIABLE_LABEL = "Variable Name: ";

    /**
     * Same scheme with a single slot: SESSION_DATA + a name + a closing quote reads like
     * INITIAL_SESSION_DATA once its placeholder is filled.
     */
    static final String INITIAL_SESSION_DATA = "session data named \""
            + PLACEHOLDER + "\"";
    static final String SESSION_DATA = "session data named \"";
    static final String SESSION_DATA_LABEL = "Variable Name: ";
    static final String LAST_EXCEPTION_VARIABLE_LABEL = "Last Exception Data:";

    static final String INITIAL_LOCAL_VARIABLE = "Local Variable named \"";
    static final String LOCAL_VARIABLE_LABEL = "Variable Name: ";

    /**
     * CONSTANT_STRING + text + a closing quote rebuilds INITIAL_CONSTANT_STRING. The number form
     * has no quotes, so CONSTANT_NUMBER followed by 42 reads: the number 42.
     */
    static final String INITIAL_CONSTANT_STRING = "the string \""
            + PLACEHOLDER + "\"";
    static final String CONSTANT_STRING = "the string \"";
    static final String CONSTANT_STRING_LABEL = "Constant String: ";

    static final String INITIAL_CONSTANT_NUMBER = "the number " + PLACEHOLDER;
    static final String CONSTANT_NUMBER = "the number ";
    static final String CONSTANT_NUMBER_LABEL = "Constant Number: ";

    static final String INITIAL_CALL_DATA = "call data " + PLACEHOLDER;
    static final String CALL_DATA = "the ";
    static final String CALL_DATA_LABEL = "Call Data Type: ";

    /**
     * Call data values come as display and real lists in the same order. Only source, appname and
     * duration differ between the two lists; the other six use the same word for both.
     */
    static final String CALL_DATA_ANI_DISPLAY_NAME = "ani";
    static final String CALL_DATA_DNIS_DISPLAY_NAME = "dnis";
    static final String CALL_DATA_UUI_DISPLAY_NAME = "uui";
    static final String CALL_DATA_IIDIGITS_DISPLAY_NAME = "iidigits";
    static final String CALL_DATA_SOURCE_DISPLAY_NAME = "source application name";
    static final String CALL_DATA_APPNAME_DISPLAY_NAME = "name of the application";
    static final String CALL_DATA_DURATION_DISPLAY_NAME = "duration of the call";
    static final String CALL_DATA_LANGUAGE_DISPLAY_NAME = "language";
    static final String CALL_DATA_ENCODING_DISPLAY_NAME = "encoding";

    static final String CALL_DATA_ANI_REAL_NAME = "ani";
    static final String CALL_DATA_DNIS_REAL_NAME = "dnis";
    static final String CALL_DATA_UUI_REAL_NAME = "uui";
    static final String CALL_DATA_IIDIGITS_REAL_NAME = "iidigits";
    static final String CALL_DATA_SOURCE_REAL_NAME = "source";
    static final String CALL_DATA_APPNAME_REAL_NAME = "appname";
    static final String CALL_DATA_DURATION_REAL_NAME = "duration";
    static final String CALL_DATA_LANGUAGE_REAL_NAME = "language";
    static final String CALL_DATA_ENCODING_REAL_NAME = "encoding";

    static final String DATE_TIME_FIELD_LABEL = "Date Part: ";
    static final String DATE_TIME_TYPE_LABEL = "When: ";
    /**
     * EditDateTimeComposite joins DATE_TIME + part + DATE_TIME_PART2 + moment, so hour with call
     * start reads: the hour (0-23) of the call start. INITIAL_DATE_TIME is the text it sets on
     * reset, before either combo has a choice.
     */
    static final String INITIAL_DATE_TIME = "date / time";
    static final String DATE_TIME = "the ";
    static final String DATE_TIME_PART2 = " of the ";
    /**
     * These display names are the items of the two combos in EditDateTimeComposite and the keys of
     * its display-to-real maps. Each must be unique within its list, and the bracketed ranges are
     * part of both the shown text and the key.
     */
    static final String DATE_TIME_FIELD_CURRENT_DISPLAY_NAME = "current date/time";
    static final String DATE_TIME_FIELD_CALL_START_DISPLAY_NAME = "call start";
    static final String DATE_TIME_PART_MINUTE_DISPLAY_NAME = "minute (0-59)";
    static final String DATE_TIME_PART_HOUR_DISPLAY_NAME = "hour (0-23)";
    static final String DATE_TIME_PART_DAY_WEEK_DISPLAY_NAME = "day of the week (1-7)";
    static final String DATE_TIME_PART_DAY_MONTH_DISPLAY_NAME = "day of the month (1-31)";
    static final String DATE_TIME_PART_MONTH_DISPLAY_NAME = "month (1-12)";
    static final String DATE_TIME_PART_YEAR_DISPLAY_NAME = "year";

    /**
     * Real names are what EditDateTimeComposite writes into the model's "type" and "field"
     * attributes. Its static maps translate between these and the display names above in both
     * directions.
     */
    static final String DATE_TIME_FIELD_CURRENT_REAL_NAME = "current";
    static final String DATE_TIME_FIELD_CALL_START_REAL_NAME = "call_start";
    static final String DATE_TIME_PART_MINUTE_REAL_NAME = "minute";
    static final String DATE_TIME_PART_HOUR_REAL_NAME = "hour_of_day";
    static final String DATE_TIME_PART_DAY_WEEK_REAL_NAME = "day_of_week";
    static final String DATE_TIME_PART_DAY_MONTH_REAL_NAME = "day_of_month";
    static final String DATE_TIME_PART_MONTH_REAL_NAME = "month";
    static final String DATE_TIME_PART_YEAR_REAL_NAME = "year";

    static final String CALLER_ACTIVITY_TYPE_LABEL = "Activity Type:";
    static final String CALLER_ACTIVITY_WHERE_N_LABEL = "Where N is: ";
    static final String CALLER_ACTIVITY_ELEMENT_NAME_LABEL = "Element Name: ";
    static final String CALLER_ACTIVITY_EXIT_STATE_LABEL = "Exit State: ";
    static final String CALLER_ACTIVITY = "caller activity";
    static final String CALLER_ACTIVITY_NTH_ELEMENT = "the name of the Nth element where N = ";
    static final String CALLER_ACTIVITY_NTH_EXIT_STATE = "the name of the Nth exit state where N = ";
    /**
     * INITIAL_TIMES_ELEMENTVIS is CALLER_ACTIVITY_TIMES_ELEMENTVIS_PART1 + PLACEHOLDER + PART2.
     * The exit-state variant adds a second slot after EXIT_PART2, closed by a quote, so element
     * Menu and exit state done give: the # of times element "Menu" returned exit state "done".
     */
    static final String INITIAL_TIMES_ELEMENTVIS = "the # of times element \""
            + PLACEHOLDER + "\" was visited";
    static final String CALLER_ACTIVITY_TIMES_ELEMENTVIS_PART1 = "the # of times element \"";
    static final String CALLER_ACTIVITY_TIMES_ELEMENTVIS_PART2 = "\" was visited";
    static final String INITIAL_TIMES_ELEMENTVIS_EXIT = "the # of times element \""
            + PLACEHOLDER + "\" returned exit state \"" + PLACEHOLDER + "\"";
    static final String CALLER_ACTIVITY_TIMES_ELEMENTVIS_EXIT_PART1 = "the # of times element \"";
    static final String CALLER_ACTIVITY_TIMES_ELEMENTVIS_EXIT_PART2 = "\" returned exit state \"";

    /**
     * Titles of the caller activity and user info sub parts. SUB_EDIT_PART_USER_INFO_DATE_TIME
     * holds the same text as EDIT_PART_DATE_TIME, so the two cannot be told apart by their text
     * alone.
     */
    static final String SUB_EDIT_PART_NTH_ELEMENT_NAME = "Nth Element Name";
    static final String SUB_EDIT_PART_NTH_EXIT_STATE = "Nth Exit State Name";
    static final String SUB_EDIT_PART_NUM_TIMES_ELEMENT_VISITED = "Number of Times Visited Element";
    static final String SUB_EDIT_PART_NUM_TIMES_EXIT_VISITED = "Number of Times the Exit State";

    static final String USER_INFO_TYPE_LABEL = "What Information: ";
    static final String USER_INFO_DEMOGRAPHIC_LABEL = "What Demographic: ";
    static final String USER_INFO_ANI_LABEL = "What Phone Information: ";
    static final String USER_INFO_ACCOUNT_LABEL = "What Account Information: ";
    static final String USER_INFO = "user information";
    static final String SUB_EDIT_PART_USER_INFO_DEMOGRAPHIC = "Demographic";
    static final String SUB_EDIT_PART_USER_INFO_ANI_INFO = "Phone Numbers";
    static final String SUB_EDIT_PART_USER_INFO_DATE_TIME = "Date/Time";
    static final String SUB_EDIT_PART_USER_INFO_CALLED_FROM_ANI = "Called from This Number";
    static final String SUB_EDIT_PART_USER_INFO_ACCOUNT_INFO = "Account";
    /**
     * Demographic display and real names match word for word, except social security number versus
     * ssn and the four custom values, whose real names drop the space and the word value.
     */
    static final String USER_INFO_DEMOGRAPHIC_NAME_DISPLAY_NAME = "name";
    static final String USER_INFO_DEMOGRAPHIC_ZIP_DISPLAY_NAME = "zipcode";
    static final String USER_INFO_DEMOGRAPHIC_BIRTHDAY_DISPLAY_NAME = "birthday";
    static final String USER_INFO_DEMOGRAPHIC_GENDER_DISPLAY_NAME = "gender";
    static final String USER_INFO_DEMOGRAPHIC_SSN_DISPLAY_NAME = "social security number";
    static final String USER_INFO_DEMOGRAPHIC_COUNTRY_DISPLAY_NAME = "country";
    static final String USER_INFO_DEMOGRAPHIC_LANGUAGE_DISPLAY_NAME = "language";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM1_DISPLAY_NAME = "custom value 1";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM2_DISPLAY_NAME = "custom value 2";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM3_DISPLAY_NAME = "custom value 3";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM4_DISPLAY_NAME = "custom value 4";

    static final String USER_INFO_DEMOGRAPHIC_NAME_REAL_NAME = "name";
    static final String USER_INFO_DEMOGRAPHIC_ZIP_REAL_NAME = "zipcode";
    static final String USER_INFO_DEMOGRAPHIC_BIRTHDAY_REAL_NAME = "birthday";
    static final String USER_INFO_DEMOGRAPHIC_GENDER_REAL_NAME = "gender";
    static final String USER_INFO_DEMOGRAPHIC_SSN_REAL_NAME = "ssn";
    static final String USER_INFO_DEMOGRAPHIC_COUNTRY_REAL_NAME = "country";
    static final String USER_INFO_DEMOGRAPHIC_LANGUAGE_REAL_NAME = "language";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM1_REAL_NAME = "custom1";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM2_REAL_NAME = "custom2";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM3_REAL_NAME = "custom3";
    static final String USER_INFO_DEMOGRAPHIC_CUSTOM4_REAL_NAME = "custom4";
    /**
     * The account block lists real names before display names, the reverse of the blocks above;
     * pairs are matched by their shared suffix, not by position.
     */
    static final String USER_INFO_ACCOUNT_PIN_REAL_NAME = "pin";
    static final String USER_INFO_ACCOUNT_NUMBER_REAL_NAME = "account_number";
    static final String USER_INFO_ACCOUNT_EXTERNAL_UID_REAL_NAME = "external_uid";
    static final String USER_INFO_ACCOUNT_PIN_DISPLAY_NAME = "PIN";
    static final String USER_INFO_ACCOUNT_NUMBER_DISPLAY_NAME = "account number";
    static final String USER_INFO_ACCOUNT_EXTERNAL_UID_DISPLAY_NAME = "external user ID";
    /**
     * USER_INFO_DEMOGRAPHIC_ACCOUNT plus a chosen value fills the one slot of
     * INITIAL_USER_INFO_DEMOGRAPHIC_ACCOUNT.
     */
    static final String INITIAL_USER_INFO_DEMOGRAPHIC_ACCOUNT = "the current user's "
            + PLACEHOLDER;
    static final String USER_INFO_DEMOGRAPHIC_ACCOUNT = "the current user's ";
    static final String INITIAL_ANI_INFO = "the user's phone number information";
    static final String USER_INFO_ANI_INFO_FIRST = "the first phone number listed for the user";
    static final String USER_INFO_ANI_INFO_FIRST_DISPLAY_NAME = "first phone number";
    static final String USER_INFO_ANI_INFO_FIRST_REAL_NAME = "first";
    static final String USER_INFO_ANI_INFO_NUM_DIFF = "the number of phone numbers listed for the user";
    static final String USER_INFO_ANI_INFO_NUM_DIFF_DISPLAY_NAME = "total phone numbers";
    static final String USER_INFO_ANI_INFO_NUM_DIFF_REAL_NAME = "num_diff";
    static final String INITIAL_USER_DATE_TIME = "the user's date/time information";
    static final String USER_INFO_DATE_TIME_HEADER = "the ";
    static final String USER_INFO_DATE_TIME_MODIFIED = " the last time the user's account was modified";
    static final String USER_INFO_DATE_TIME_CREATED = " the time the user's account was created";
    static final String USER_INFO_DATE_TIME_LAST_TIME = " the last time the user called";
    static final String USER_INFO_DATE_TIME_NONE = " the " + PLACEHOLDER;
    static final String USER_INFO_DATE_TIME_MODIFIED_REAL_NAME = "last_modified";
    static final String USER_INFO_DATE_TIME_MODIFIED_DISPLAY_NAME = "Account Last Modified";
    static final String USER_INFO_DATE_TIME_CREATED_REAL_NAME = "creation";
    static final String USER_INFO_DATE_TIME_CREATED_DISPLAY_NAME = "Account Created";
    static final String USER_INFO_DATE_TIME_LAST_TIME_REAL_NAME = "last_call";
    static final String USER_INFO_DATE_TIME_LAST_TIME_DISPLAY_NAME = "Last Called";
    static final String USER_INFO_CALL_FROM_ANI = "the user previously called from this phone number";

    // ----------------------------------------------------------------
    // OPERATOR GROUP
    // ----------------------------------------------------------------
    static final String OPERATOR_LABEL = "Operator";

    /**
     * Only these first four operators carry an int index, numbered 0 to 3 in declaration order;
     * the operators below have real and display names instead.
     */
    static final String OPERATOR_EXISTS = "exists";
    static final int OPERATOR_EXISTS_INDEX = 0;

    static final String OPERATOR_NOT_EXIST = "does not exist";
    static final int OPERATOR_NOT_EXIST_INDEX = 1;

    static final String OPERATOR_IS_TRUE = "is true";
    static final int OPERATOR_IS_TRUE_INDEX = 2;

    static final String OPERATOR_IS_FALSE = "is false";
    static final int OPERATOR_IS_FALSE_INDEX = 3;

    static final String OPERATOR_EQUAL_NUMERIC_REAL_NAME = "equal";
    static final String OPERATOR_EQUAL_NUMERIC_DISPLAY_NAME = "equals (numeric)";

    static final String OPERATOR_NOT_EQUAL_NUMERIC_REAL_NAME = "not_equal";
    static final String OPERATOR_NOT_EQUAL_NUMERIC_DISPLAY_NAME = "does not equal (numeric)";

    /**
     * The string equality operators reuse the real names equal and not_equal of the numeric ones,
     * so the stored name alone does not tell the two apart; only the display names differ.
     */
    static final String OPERATOR_EQUAL_STRING_REAL_NAME = "equal";
    static final String OPERATOR_EQUAL_STRING_DISPLAY_NAME = "equals (string)";

    static final String OPERATOR_NOT_EQUAL_STRING_REAL_NAME = "not_equal";
    static final String OPERATOR_NOT_EQUAL_STRING_DISPLAY_NAME = "does not equal (string)";

    /**
     * Comparison operators show a symbol as their display name and store a word as their real
     * name; for example, >= is stored as greater_equal.
     */
    static final String OPERATOR_GREATER_REAL_NAME = "greater";
    static final String OPERATOR_GREATER_DISPLAY_NAME = ">";

    static final String OPERATOR_GREATER_EQUAL_REAL_NAME = "greater_equal";
    static final String OPERATOR_GREATER_EQUAL_DISPLAY_NAME = ">=";

    static final String OPERATOR_LESS_REAL_NAME = "less";
    static final String OPERATOR_LESS_DISPLAY_NAME = "<";

    static final String OPERATOR_LESS_EQUAL_REAL_NAME = "less_equal";
    static final String OPERATOR_LESS_EQUAL_DISPLAY_NAME = "<=";

    /**
     * Text operators come in positive and negated pairs, and each negated real name is the
     * positive one with a not_ prefix: contains and not_contains, ends_with and not_ends_with,
     * starts_with and not_starts_with.
     */
    static final String OPERATOR_CONTAIN_REAL_NAME = "contains";
    static final String OPERATOR_CONTAIN_DISPLAY_NAME = "contains";

    static final String OPERATOR_NOT_CONTAIN_REAL_NAME = "not_contains";
    static final String OPERATOR_NOT_CONTAIN_DISPLAY_NAME = "does not contain";

    static final String OPERATOR_END_WITH_REAL_NAME = "ends_with";
    static final String OPERATOR_END_WITH_DISPLAY_NAME = "ends with";

    static final String OPERATOR_NOT_END_WITH_REAL_NAME = "not_ends_with";
    static final String OPERATOR_NOT_END_WITH_DISPLAY_NAME = "does not end with";

    static final String OPERATOR_START_WITH_REAL_NAME = "starts_with";
    static final String OPERATOR_START_WITH_DISPLAY_NAME = "starts with";

    static final String OPERATOR_NOT_START_WITH_REAL_NAME = "not_starts_with";
    static final String OPERATOR_NOT_START_WITH_DISPLAY_NAME = "does not start with";
}
