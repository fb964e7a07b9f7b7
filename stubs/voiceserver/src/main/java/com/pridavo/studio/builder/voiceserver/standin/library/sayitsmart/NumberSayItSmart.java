/*
 * Stands in for a Say-It-Smart plug-in of the voice server's libraries, which no registry serves:
 * the one that says numbers.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.sayitsmart;

import com.audium.server.sayitsmart.SayItSmartBase;

/**
 * Says numbers: a whole number as a cardinal or digit by digit, a decimal as a cardinal, each with
 * the recorded audio of a standard or an enhanced fileset.
 */
public class NumberSayItSmart extends SayItSmartBase {

	private static final String INTEGER = "integer"; //$NON-NLS-1$
	private static final String DECIMAL = "decimal"; //$NON-NLS-1$
	private static final String CARDINAL = "cardinal"; //$NON-NLS-1$
	private static final String DIGITS = "digits"; //$NON-NLS-1$
	private static final String STANDARD = "standard"; //$NON-NLS-1$
	private static final String ENHANCED = "enhanced"; //$NON-NLS-1$

	/**
	 * Declares the type, its formats and their filesets.
	 */
	public NumberSayItSmart() {
		setType("number", "Number", "A number, said in words or digit by digit.");
		addInputFormat(INTEGER, "Integer", "A whole number, such as 1203 or -7.");
		addInputFormat(DECIMAL, "Decimal", "A number with a fraction, such as 12.5.");
		addOutputFormat(INTEGER, CARDINAL, "Cardinal", "Said as one number: one thousand two hundred three.");
		addOutputFormat(INTEGER, DIGITS, "Digits", "Said digit by digit: one two zero three.");
		addOutputFormat(DECIMAL, CARDINAL, "Cardinal", "Said as one number: one thousand two hundred three.");
		addFileset(CARDINAL, STANDARD, "Standard", "One recording for each word.");
		addFileset(CARDINAL, ENHANCED, "Enhanced", "Recordings that vary with the words around them.");
		addFileset(DIGITS, STANDARD, "Standard", "One recording for each word.");
	}
}
