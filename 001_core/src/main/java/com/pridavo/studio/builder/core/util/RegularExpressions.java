package com.pridavo.studio.builder.core.util;

import java.util.regex.Pattern;

/**
 * A set of commonly used regular expressions used for data type validations & error checking.
 * A utility class with static methods and constants that compile the expressions for faster 
 * recall and use.
 * 
 */
public class RegularExpressions {
	/**
	 * \w covers only ASCII letters, digits and underscore, so accented letters fail.
	 */
	private static final Pattern BASIC = Pattern.compile("[\\w ]+");
	private static final Pattern BASIC_NO_SPACE = Pattern.compile("[\\w]+");
	private static final Pattern XML = Pattern.compile("[^<>\"'&]+");
	private static final Pattern VXML_PROP_VAR = Pattern.compile("[^<>\"&]+");
	private static final Pattern URI = Pattern.compile("[^ ]+");
	private static final Pattern CLASS = Pattern.compile("[\\w$.]+");
	/**
	 * Accepts backslash, dot, question mark, plus, digits, star, hash, comma and space, for
	 * example "1*2#".
	 */
	private static final Pattern DTMF = Pattern.compile("[\\\\\\.\\?\\+\\d*#, ]+");
	private static final Pattern SPEECH = Pattern.compile("[a-zA-Z0-9, ]+");
	private static final Pattern TTS = Pattern.compile("[^<>\"&]+");
	/**
	 * "-0" passes, while "+5" and " 5" fail. There is no length limit, so a matching value can
	 * still overflow an int.
	 */
	private static final Pattern INTEGER = Pattern.compile("-?[\\d]+"); // Handles negative numbers
	/**
	 * "-1.5", ".5" and "7" pass, while "5.", "1.2.3" and "1e3" fail.
	 */
	private static final Pattern FLOAT = Pattern.compile("-?([\\d]*\\.{1})?[\\d]+"); // Handles negative numbers & decimal places
    /**
     * (?i) covers both branches, so "TRUE" and "False" pass. Under a full match the $ adds
     * nothing.
     */
    private static final Pattern BOOLEAN = Pattern.compile("(?i)(true)$|(false)$");
    private static final Pattern FILE = Pattern.compile("[^ :*?\"<>|]+");
    /**
     * Inside the brackets, ( ) < > are excluded literal characters, not a group. DOTALL lets the
     * surrounding text span lines. "Hi <b>there</b>" matches, but "a <> b" does not.
     */
    private static final Pattern TAGS = Pattern.compile(".*<[^(><)]+>.*", Pattern.DOTALL);
    /**
     * The * quantifier lets an empty list match. Spaces and stars are allowed anywhere, so
     * "error.*, goform" passes.
     */
    private static final Pattern EVENT_LIST = Pattern.compile("[a-zA-Z0-9_\\,\\.\\ *]*"); 
    
	/**
	 * Null never matches. matches requires the whole string to fit, so the patterns need no
	 * anchors. Every pattern except EVENT_LIST needs at least one character.
	 */
	private static boolean matches(Pattern pattern,String value) {
	    if (value == null) return false;
	    return pattern.matcher(value).matches();
	}
	
	/**
	 * Determines if a value matches the basic regex of word characters with spaces
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[\w ]+</code>
	 */
	public static boolean matchBasic(final String value) {
		return matches(BASIC,value);
	}

	/**
	 * Determines if a value matches the basic regex of word characters
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[\w]+</code>
	 */
	public static boolean matchBasicNoSpace(final String value) {
		return matches(BASIC_NO_SPACE,value);
	}

	/**
	 * Determines if a value matches the XML text regex
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[^<>"'&]+</code>
	 */
	public static boolean matchXML(final String value) {
		return matches(XML,value);
	}

	/**
	 * Determines if a value matches the VoiceXML variables & properties regex
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[^<>"&]+</code>
	 */
	public static boolean matchVXMLPropVar(final String value) {
		return matches(VXML_PROP_VAR,value);
	}

	/**
	 * Determines if a value matches general URI regex
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[^ ]+</code>
	 */
	public static boolean matchURI(final String value) {
		return matches(URI,value);
	}

	/**
	 * Determines if a value matches Java class name regex
	 * 
	 * A Java class name is alphanumeric but can also contain
	 * the '$' and '.' characters
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>[\w$.]+</code>
	 */
	public static boolean matchClass(final String value) {
		return matches(CLASS,value);
	}

	/**
	 * Determines if a value matches DTMF regex
	 * 
	 * Accepts characters: digits \ . ? + * # , and space
	 * 
	 * @param value
	 * @return <code>true</code> if value matches
	 */
	public static boolean matchDTMF(final String value) {
		return matches(DTMF,value);
	}

	/**
	 * Determines if a value matches speech recognition regex
	 * 
     * Accepts characters: a-z A-Z 0-9 , and space
	 * 
	 * @param value
	 * @return <code>true</code> if value matches
     */
	public static boolean matchSpeech(final String value){
		return matches(SPEECH,value);
	}

	
	/**
	 * Determines if a value matches Text To Speech regex
	 * 
     * Accepts expressions like: Welcome to <emp>our service!</emp>
	 * 
	 * @param value
	 * @return <code>true</code> if value matches
	 */
	public static boolean matchTTS(final String value){
		// Text containing any tag is accepted outright, even with characters such as & that TTS
		// alone rejects.
		if (matchTags(value)) return true;
		return matches(TTS, value);
	}

	/**
	 * Determines if a value matches a signed integer value
	 * 
	 * @param value
	 * @return <code>true</code> if value matches <code>^-?[\d]+$</code>
	 */
	public static boolean matchInteger(final String value) {
		return matches(INTEGER,value);
	}

	/**
	 * Determines if a value matches a floating point value, can be be signed
	 * Will match a leading decimal point
	 * 
	 * @param value
	 * @return <code>true</code> if value matches: <code>-?([\d]*\.{1})?[\d]+</code>
	 */
	public static boolean matchFloat(final String value) {
		return matches(FLOAT,value);
	}

	/**
	 * Determines if a value matches the boolean text format regex
	 * 
     * Accepted variations are as follows ignoring case: 
     * true, false
     *
	 * @param value
	 * @return <code>boolean</code> true if matches 
	 */
    public static boolean matchBoolean(final String value) {
    	return matches(BOOLEAN,value);
    }
	  
	/**
	 * Determines if a value matches the File or file path regex
	 * 
     * Rejects spaces and the characters : * ? " < > |
     *
	 * @param value
	 * @return <code>boolean</code> true if matches 
	 */
	public static boolean matchFile(final String value) {
		return matches(FILE,value);
	}

	/**
	 * Determines if a value matches the HTML tag regex
	 * 
     * Matches any text containing a <tag> where 'tag' contains none of the characters ( ) < >.
     *
	 * @param value
	 * @return <code>boolean</code> true if matches 
	 */
    public static boolean matchTags(String value) {
    	return matches(TAGS,value);
    }

    /**
	 * Determines if a value is a valid event list
	 * 
     * Accepted format is comma separated list of event names.
     * Accepts alphanumerics preceding with event name and potential wildcard * symbol that is in a fixed location.
     * Example events: goform.* error.semantic error.noauthorization 
     *
	 * @param eventList
	 * @return <code>boolean</code> true if eventList matches 
	 */
    public static boolean matchEventList(String eventList) {
    	return matches(EVENT_LIST, eventList);
    }
}
