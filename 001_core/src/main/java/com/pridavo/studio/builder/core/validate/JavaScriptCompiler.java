package com.pridavo.studio.builder.core.validate;

import com.audium.server.AudiumException;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * This class uses the Nashorn java script engine to compile the java scripts.
 * 
 */
public class JavaScriptCompiler {

	private static final String JAVA_SCRIPT_ENGINE_CREATE_ERROR = "Unable to get a Java Script engine"; //$NON-NLS-1$

	/**
	 * Java script engine
	 */
	private static final String JAVA_SCRIPT_ENGINE = "nashorn"; //$NON-NLS-1$
	
	/**
	 * Java script exception messages from compilation errors
	 */
	private String javaScript_Exception;

	//Constants for defining the substitution patterns
	public static final String ELEMENT_DATA_SUBSTITUTION_TAB = "Data.Element."; //$NON-NLS-1$
	public static final String SESSION_DATA_SUBSTITUTION_TAB = "Data.Session."; //$NON-NLS-1$
	public static final String CALL_DATA_SUBSTITUTION_TAB = "CallData."; //$NON-NLS-1$
	public static final String CALLER_ACTIVITY_SUBSTITUTION_TAB = "CallerActivity."; //$NON-NLS-1$
	public static final String USER_INFO_SUBSTITUTION_TAB = "UserInfo."; //$NON-NLS-1$
	public static final String GENERAL_DATE_TIME_SUBSTITUTION_TAB = "GeneralDateTime."; //$NON-NLS-1$
	public static final String LOCAL_VARIABLE_SUBSTITUTION_TAB = "LocalVar."; //$NON-NLS-1$
  
	/**
	 * This method compiles the user provided script.
	 * 
	 * @param javaScript
	 *            script to be compiled.
	 * @param jsEngine - JavaScriptEngine
	 * @return compiled script
	 * @throws ScriptException
	 */
	private CompiledScript compileScript(final String javaScript, final ScriptEngine jsEngine) throws ScriptException {

	    CompiledScript compiledScript = null;

		// Safe only because getScriptEngine returns an engine after checking that it is
		// Compilable.
		Compilable compEngine = (Compilable) jsEngine;

		compiledScript = compEngine.compile(javaScript);

		return compiledScript;
	}
	
	/**
	 * This method validates the user provided script.
	 * 
	 * @param script
	 *            script to be validated
	 * @return true- if the scrip is syntactically correct else returns false.
	 * @throws AudiumException
	 */
	public boolean validateScript(final String script) throws AudiumException {

		// A new engine is created on every call. Throws AudiumException when no usable "nashorn"
		// engine is available.
		ScriptEngine jsEngine = getScriptEngine();
		
		CompiledScript compileScript = null;

		/*
		 * Process script to compile
		 */
		try {
			compileScript = compileScript(script, jsEngine);
			
			// Syntax errors are reported through ScriptException, not through a null result.
			return (compileScript != null);	
			
		} 
		catch (ScriptException ex) {
			// The message remains until a later failed validation overwrites it. A successful
			// validation does not clear it.
			setJavaScriptException(ex.getMessage());
			return false;
		}
	}

	/**
	 * This method creates the a instance of the script engine.
	 * @return instance of java script engine
	 * @throws AudiumException
	 */
	private ScriptEngine getScriptEngine() throws AudiumException {

		ScriptEngine jsEngine = null;
		
		ScriptEngineManager scriptManager = new ScriptEngineManager(getClass().getClassLoader());  

		jsEngine = scriptManager.getEngineByName(JAVA_SCRIPT_ENGINE);
		
		// getEngineByName returns null when no "nashorn" engine is registered. null is not an
		// instance of Compilable, so that case also throws.
		if (jsEngine instanceof Compilable) {
			try {
				// A failure to load this compatibility script is only printed, and the engine is
				// still returned.
				jsEngine.eval("load('nashorn:mozilla_compat.js')"); //$NON-NLS-1$
			} catch (Exception e) {
				System.out.println("Unable to laod nashorn:mozilla_compat.js"); //$NON-NLS-1$
			}
			return jsEngine;
		} else {
			throw new AudiumException(JAVA_SCRIPT_ENGINE_CREATE_ERROR);
		}
	}

	/**
	 * Returns null until a validation has failed.
	 */
	public String getJavaScriptException() {
		return javaScript_Exception;
	}


	private void setJavaScriptException(final String jsException) {
		this.javaScript_Exception = jsException;
	}
}
