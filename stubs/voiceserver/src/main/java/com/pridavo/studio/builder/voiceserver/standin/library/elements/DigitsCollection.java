/*
 * Stands in for a voice element of the voice server's element library, which no registry serves:
 * an element that asks the caller for digits.
 */
package com.pridavo.studio.builder.voiceserver.standin.library.elements;

import com.audium.server.voiceElement.AudioGroup;
import com.audium.server.voiceElement.Dependency;
import com.audium.server.voiceElement.ElementData;
import com.audium.server.voiceElement.ElementException;
import com.audium.server.voiceElement.ExitState;
import com.audium.server.voiceElement.Setting;
import com.audium.server.voiceElement.SettingParams;
import com.audium.server.voiceElement.SettingValidator;
import com.audium.server.voiceElement.VoiceElementBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the caller for a number of digits, optionally reads them back for confirmation, and gives
 * up after too many silences or wrong entries. Its definition uses every setting type (0 a time, 1
 * the digit counts, 2 the confidence, 3 the variable name, 4 the terminating key, 5 the input mode
 * and the yes/no switches, 6 the confirmation text and the check script, 7 the recognizer
 * properties), a repeatable setting, settings, audio groups and exit states that depend on other
 * settings, and a setting with a custom check.
 */
public class DigitsCollection extends VoiceElementBase {

	private static final String CONFIRM = "confirm"; //$NON-NLS-1$
	private static final String MIN_DIGITS = "min_digits"; //$NON-NLS-1$
	private static final String MAX_DIGITS = "max_digits"; //$NON-NLS-1$
	private static final String NOINPUT_COUNT = "noinput_count"; //$NON-NLS-1$
	private static final String NOMATCH_COUNT = "nomatch_count"; //$NON-NLS-1$
	private static final String TRUE = "true"; //$NON-NLS-1$
	private static final String FALSE = "false"; //$NON-NLS-1$

	private static final String INITIAL_GROUP = "Initial";
	private static final String RETRY_GROUP = "Retry";
	private static final String CONFIRM_GROUP = "Confirm";

	/**
	 * Public constructor without arguments, for the builder.
	 */
	public DigitsCollection() {
	}

	/**
	 * @return the element's name
	 */
	public String getElementName() {
		return "Digits Collection";
	}

	/**
	 * @return the folder the element is shown in
	 */
	public String getDisplayFolderName() {
		return "Input";
	}

	/**
	 * @return what the element does
	 */
	public String getDescription() {
		return "Asks the caller for digits, on the keypad or spoken, and stores them.";
	}

	/**
	 * @return the settings
	 * @exception ElementException never, the definitions being fixed
	 */
	public Setting[] getSettings() throws ElementException {
		Setting minDigits = new Setting(MIN_DIGITS, "Minimum Digits", "The fewest digits accepted.", true, true, true,
				Integer.valueOf(1), Integer.valueOf(32));
		minDigits.setDefaultValue("1"); //$NON-NLS-1$

		Setting maxDigits = new Setting(MAX_DIGITS, "Maximum Digits", "The most digits accepted.", true, true, true,
				Integer.valueOf(1), Integer.valueOf(32));
		maxDigits.setDefaultValue("10"); //$NON-NLS-1$
		maxDigits.setCustomValidator(new MaxDigitsValidator());

		Setting inputMode = new Setting("input_mode", "Input Mode", "How the caller may give the digits.", true, true,
				false, new String[] { "dtmf", "voice", "both" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		inputMode.setDefaultValue("both"); //$NON-NLS-1$

		Setting confidence = new Setting("confidence_level", "Confidence Level",
				"The lowest recognition confidence accepted for spoken digits, from 0.0 to 1.0.", true, true, true,
				Float.valueOf(0.0f), Float.valueOf(1.0f));
		confidence.setDefaultValue("0.5"); //$NON-NLS-1$
		confidence.setDependencies(new Dependency[] { new Dependency("input_mode", "dtmf", 0) }); //$NON-NLS-1$ //$NON-NLS-2$

		Setting noinputTimeout = new Setting("noinput_timeout", "Noinput Timeout",
				"How long to wait for the caller, as a time such as 5s or 3000ms.", true, true, true, 0);
		noinputTimeout.setDefaultValue("5s"); //$NON-NLS-1$

		Setting termChar = new Setting("term_char", "Terminating Character", "The key that ends the entry.", false,
				true, true, 4);
		termChar.setDefaultValue("#"); //$NON-NLS-1$

		Setting noinputCount = new Setting(NOINPUT_COUNT, "Max Noinput Count",
				"How many silences are allowed before giving up; 0 for no limit.", true, true, true,
				Integer.valueOf(0), null);
		noinputCount.setDefaultValue("3"); //$NON-NLS-1$

		Setting nomatchCount = new Setting(NOMATCH_COUNT, "Max Nomatch Count",
				"How many wrong entries are allowed before giving up; 0 for no limit.", true, true, true,
				Integer.valueOf(0), null);
		nomatchCount.setDefaultValue("3"); //$NON-NLS-1$

		Setting grammar = new Setting("dtmf_grammar", "DTMF Grammar",
				"The address of a DTMF grammar to use besides the built-in one; may be given more than once.", false,
				false, true, 3);

		Setting confirm = new Setting(CONFIRM, "Confirm", "Whether the digits are read back to the caller to confirm.",
				true, true, false, new String[] { TRUE, FALSE });
		confirm.setDefaultValue(FALSE);

		Setting confirmText = new Setting("confirm_text", "Confirmation Text",
				"What is said before the digits are read back.", true, true, true, 6);
		confirmText.setDefaultValue("You entered"); //$NON-NLS-1$
		confirmText.setDependencies(new Dependency[] { new Dependency(CONFIRM, TRUE, 1) });

		Setting checkScript = new Setting("check_script", "Check Script",
				"JavaScript run on the digits (the variable digits); the entry is accepted when it gives true.", false,
				true, true, 6);

		Setting recognizerProperties = new Setting("recognizer_properties", "Recognizer Properties",
				"Properties given to the recognizer, as name/value items.", false, true, true, 7);

		return new Setting[] { minDigits, maxDigits, inputMode, confidence, noinputTimeout, termChar, noinputCount,
				nomatchCount, grammar, confirm, confirmText, checkScript, recognizerProperties };
	}

	/**
	 * @return the exit states; the two give-up exits apply only when their count limits
	 * @exception ElementException never, the definitions being fixed
	 */
	public ExitState[] getExitStates() throws ElementException {
		ExitState done = new ExitState("done", "Done", "The caller gave valid digits.");
		ExitState maxNoinput = new ExitState("max_noinput", "Max Noinput", "The caller was silent too often.");
		maxNoinput.setDependencies(new Dependency[] { new Dependency(NOINPUT_COUNT, "0", 0) }); //$NON-NLS-1$
		ExitState maxNomatch = new ExitState("max_nomatch", "Max Nomatch", "The caller entered wrong digits too often.");
		maxNomatch.setDependencies(new Dependency[] { new Dependency(NOMATCH_COUNT, "0", 0) }); //$NON-NLS-1$
		return new ExitState[] { done, maxNoinput, maxNomatch };
	}

	/**
	 * @return the element data
	 * @exception ElementException never, the definitions being fixed
	 */
	public ElementData[] getElementData() throws ElementException {
		return new ElementData[] { new ElementData("value", "The digits the caller gave."),
				new ElementData("input_mode", "How the caller gave them: dtmf or voice."),
				new ElementData("confidence", "The recognition confidence of spoken digits, from 0.0 to 1.0.") };
	}

	/**
	 * @return the audio groups by display group: the initial prompt, the retry prompts and, when
	 *         confirming, the confirmation prompt
	 * @exception ElementException never, the definitions being fixed
	 */
	public HashMap<String, AudioGroup[]> getAudioGroups() throws ElementException {
		HashMap<String, AudioGroup[]> groups = new HashMap<String, AudioGroup[]>();
		groups.put(INITIAL_GROUP, new AudioGroup[] {
				new AudioGroup("initial_audio_group", "Initial", "Played first, to ask for the digits.", true, true) });
		AudioGroup noinput = new AudioGroup("noinput_audio_group", "No Input",
				"Played when the caller is silent; one for each try.", false, false);
		AudioGroup nomatch = new AudioGroup("nomatch_audio_group", "No Match",
				"Played when the caller's entry is wrong; one for each try.", false, false);
		groups.put(RETRY_GROUP, new AudioGroup[] { noinput, nomatch });
		AudioGroup confirmGroup = new AudioGroup("confirm_audio_group", "Confirm",
				"Played after the digits are read back, to ask whether they are right.", false, true);
		confirmGroup.setDependencies(new Dependency[] { new Dependency(CONFIRM, TRUE, 1) });
		groups.put(CONFIRM_GROUP, new AudioGroup[] { confirmGroup });
		return groups;
	}

	/**
	 * @return the order of the display groups
	 */
	public String[] getAudioGroupDisplayOrder() {
		return new String[] { INITIAL_GROUP, RETRY_GROUP, CONFIRM_GROUP };
	}

	/**
	 * Checks that the maximum number of digits is not below the minimum.
	 */
	private static class MaxDigitsValidator implements SettingValidator {
		public List<String> validate(String value, SettingParams setting, Map<String, SettingParams> allSettings) {
			List<String> errors = new ArrayList<String>();
			SettingParams minSetting = allSettings == null ? null : allSettings.get(MIN_DIGITS);
			if (value != null && minSetting != null) {
				try {
					int max = Integer.parseInt(value.trim());
					int min = Integer.parseInt(minSetting.getCurrentValue().trim());
					if (max < min) {
						errors.add("The setting \"" + setting.getDisplayName() + "\" must not be below \""
								+ minSetting.getDisplayName() + "\".");
					}
				} catch (RuntimeException e) {
					// A value that is no number (a substitution tag, or one the type check
					// rejects) is not compared.
				}
			}
			return errors;
		}
	}
}
