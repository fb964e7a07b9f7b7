/*
 * Stands in for the voice server's API, which no registry serves: a Say-It-Smart plug-in converted
 * from the older plug-in form.
 */
package com.audium.server.sayitsmart;

/**
 * A Say-It-Smart plug-in converted from the older plug-in form, which knew two filesets for every
 * output format by number: 1 the standard one and 2 the enhanced one.
 */
public interface ConvertedAudiumSayItSmartPlugin extends SayItSmartPlugin {
	/**
	 * Tells which fileset stands for a fileset of the older form.
	 * 
	 * @param oldFileset 1 for the standard fileset, 2 for the enhanced one
	 * @param outputFormat the real name of the output format
	 * @return the real name of the fileset, or null if there is none
	 */
	String convertFileset(int oldFileset, String outputFormat);
}
