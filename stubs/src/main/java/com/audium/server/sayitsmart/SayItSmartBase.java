/*
 * Stands in for the voice server's API, which no registry serves: the base of Say-It-Smart
 * plug-ins.
 */
package com.audium.server.sayitsmart;

/**
 * The base of Say-It-Smart plug-ins. A plug-in has a public constructor without arguments, which
 * declares the type, then its input formats, the output formats of each input format and the
 * filesets of each output format; the base answers the builder from these declarations. A
 * declaration that does not fit the ones before it is kept as the plug-in's error, which the
 * answers then throw.
 */
public abstract class SayItSmartBase implements SayItSmartPlugin {
	private SayItSmartDisplay display;
	private final SayItSmartDependency formats = new SayItSmartDependency();
	private final SayItSmartDependency filesets = new SayItSmartDependency();
	private String error;

	/**
	 * Declares the type of value the plug-in says.
	 * 
	 * @param realName the real name of the type
	 * @param displayName the name the builder shows
	 * @param description what the type is
	 */
	protected void setType(String realName, String displayName, String description) {
		if (display != null) {
			fail("The type is declared twice.");
		} else if (realName == null || realName.length() == 0) {
			fail("The type has no real name.");
		} else {
			display = new SayItSmartDisplay(realName, displayName, description);
		}
	}

	/**
	 * Declares an input format of the value.
	 * 
	 * @param realName the real name of the input format
	 * @param displayName the name the builder shows
	 * @param description what the format is
	 */
	protected void addInputFormat(String realName, String displayName, String description) {
		if (display == null) {
			fail("The input format \"" + realName + "\" is declared before the type.");
		} else if (!display.addInputFormat(realName, displayName, description)) {
			fail("The input format \"" + realName + "\" is declared twice.");
		} else {
			formats.addParent(realName);
		}
	}

	/**
	 * Declares an output format of an input format.
	 * 
	 * @param inputFormat the real name of the input format, declared before
	 * @param realName the real name of the output format
	 * @param displayName the name the builder shows
	 * @param description what the format is
	 */
	protected void addOutputFormat(String inputFormat, String realName, String displayName, String description) {
		if (!formats.parentExists(inputFormat)) {
			fail("The output format \"" + realName + "\" is declared for the unknown input format \"" + inputFormat + "\".");
		} else {
			display.addOutputFormat(realName, displayName, description);
			formats.addChild(inputFormat, realName);
		}
	}

	/**
	 * Declares a fileset of an output format.
	 * 
	 * @param outputFormat the real name of the output format, declared before
	 * @param realName the real name of the fileset
	 * @param displayName the name the builder shows
	 * @param description what the fileset holds
	 */
	protected void addFileset(String outputFormat, String realName, String displayName, String description) {
		if (display == null || !display.hasOutputFormat(outputFormat)) {
			fail("The fileset \"" + realName + "\" is declared for the unknown output format \"" + outputFormat + "\".");
		} else {
			display.addFileset(realName, displayName, description);
			filesets.addChild(outputFormat, realName);
		}
	}

	/**
	 * Keeps the first error of the declarations.
	 */
	private void fail(String message) {
		if (error == null) {
			error = message;
		}
	}

	/**
	 * Throws the error of the declarations, if any.
	 */
	private void check() throws SayItSmartException {
		if (error == null && display == null) {
			error = "The type is not declared.";
		}
		if (error != null) {
			throw new SayItSmartException(error);
		}
	}

	/**
	 * @return the names and descriptions of the type, formats and filesets
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	public SayItSmartDisplay getDisplayInformation() throws SayItSmartException {
		check();
		return display;
	}

	/**
	 * @return for each input format, its output formats
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	public SayItSmartDependency getFormatDependencies() throws SayItSmartException {
		check();
		return formats;
	}

	/**
	 * @return for each output format, its filesets
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	public SayItSmartDependency getFilesetDependencies() throws SayItSmartException {
		check();
		return filesets;
	}
}
