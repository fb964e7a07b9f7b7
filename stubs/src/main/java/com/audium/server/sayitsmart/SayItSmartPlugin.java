/*
 * Stands in for the voice server's API, which no registry serves: what a Say-It-Smart plug-in
 * tells the builder.
 */
package com.audium.server.sayitsmart;

/**
 * A Say-It-Smart plug-in: it says values of one type (for example a date) aloud. Each input format
 * of the value can be said in output formats, and each output format with one of its filesets (sets
 * of recorded audio). Plug-ins extend {@link SayItSmartBase}.
 */
public interface SayItSmartPlugin {
	/**
	 * @return the names and descriptions of the type, formats and filesets
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	SayItSmartDisplay getDisplayInformation() throws SayItSmartException;

	/**
	 * @return for each input format, its output formats
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	SayItSmartDependency getFormatDependencies() throws SayItSmartException;

	/**
	 * @return for each output format, its filesets
	 * @exception SayItSmartException if the plug-in is declared wrongly
	 */
	SayItSmartDependency getFilesetDependencies() throws SayItSmartException;
}
