/*
 * Builds and drives the audio section of the project settings: five URI fields and two multi-line
 * spoken messages, shared by the preference, property and wizard pages through
 * IProjectSettingsPage. createControl must run first, because it creates every Text field that the
 * other methods use. loadValues and loadDefaults fill the fields, and applySettings copies them
 * into a ProjectSettings' AudioSettings. Every text change runs validate, which sends the first
 * failing rule's message, or null, to the owning page's notifyError.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.project.AudioSettings;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AudioSettingsCore extends ProjectSettingsCore {
	
	private Text errorMessageText;
	private Text errorMessageUriText;
	private Text suspendedMessageText;
	private Text suspendedMessageUriText;
	private Text initialOnHoldUriText;
	private Text mainOnHoldUriText;
	private Text defaultAudioPathUriText;
	
	public AudioSettingsCore(IProjectSettingsPage projectSettingsPage) {
		
		super(projectSettingsPage);
		
	}

	public Control createControl(Composite ancestor) {
		
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(ancestor, SWT.NULL);
		composite.setLayout(gridLayout);
		
		Label errorMessageLabel = new Label(composite, SWT.NULL);
		errorMessageLabel.setText("Generic Error Message:");
        errorMessageLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		// The two message fields fill the remaining room and wrap, while their labels stay at the
		// top (VERTICAL_ALIGN_BEGINNING) instead of centring beside a tall box.
		errorMessageText = new Text(composite,
				SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
		errorMessageText.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label errorMessageUriLabel = new Label(composite, SWT.NULL);
		errorMessageUriLabel.setText("Error Audio URI:");
		errorMessageUriText = new Text(composite, SWT.BORDER | SWT.SINGLE);		
		errorMessageUriText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		Label suspendedMessageLabel = new Label(composite, SWT.NULL);
		suspendedMessageLabel.setText("Suspended Message:");
        suspendedMessageLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		suspendedMessageText = new Text(composite,
				SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
		suspendedMessageText.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label suspendedMessageUriLabel = new Label(composite, SWT.NULL);
		suspendedMessageUriLabel.setText("Suspended Audio URI:");
		suspendedMessageUriText = new Text(composite, SWT.BORDER | SWT.SINGLE);		
		suspendedMessageUriText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		Label initialOnHoldUriLabel = new Label(composite, SWT.NULL);
		initialOnHoldUriLabel.setText("Initial On-Hold Audio URI:");
		initialOnHoldUriText = new Text(composite, SWT.BORDER | SWT.SINGLE);		
		initialOnHoldUriText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		Label mainOnHoldUriLabel = new Label(composite, SWT.NULL);
		mainOnHoldUriLabel.setText("Main On-Hold Audio URI:");
		mainOnHoldUriText = new Text(composite, SWT.BORDER | SWT.SINGLE);		
		mainOnHoldUriText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		Label defaultAudioPathUriLabel = new Label(composite, SWT.NULL);
		defaultAudioPathUriLabel.setText("Default Audio Path URI:");
		defaultAudioPathUriText = new Text(composite, SWT.BORDER | SWT.SINGLE);		
		defaultAudioPathUriText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		// One listener instance serves all seven fields, and SWT sends a modify event for setText
		// too, so loadValues and loadDefaults rerun validation once per field as they fill the
		// form.
		AudioSettingsValidationListener validationListener =
            new AudioSettingsValidationListener();
        errorMessageText.addModifyListener(validationListener);
        errorMessageUriText.addModifyListener(validationListener);
        suspendedMessageText.addModifyListener(validationListener);
        suspendedMessageUriText.addModifyListener(validationListener);
        initialOnHoldUriText.addModifyListener(validationListener);
        mainOnHoldUriText.addModifyListener(validationListener);
        defaultAudioPathUriText.addModifyListener(validationListener);

        return composite;
	}
	
	public void applySettings(ProjectSettings projectSettings) {
		
		AudioSettings audioSettings = projectSettings.getAudioSettings();
		// Only the two multi-line messages go through removeCarriageReturns, as they are the
		// fields that can hold line breaks; the URI fields are stored exactly as typed.
		audioSettings.markDirty(true);
		audioSettings.setErrorMessage(
		        BuilderResources.removeCarriageReturns(errorMessageText.getText()));
		audioSettings.setErrorMessageUri(errorMessageUriText.getText());
		audioSettings.setSuspendedMessage(
                BuilderResources.removeCarriageReturns(suspendedMessageText.getText()));
		audioSettings.setSuspendedMessageUri(suspendedMessageUriText.getText());
		audioSettings.setInitialOnHoldUri(initialOnHoldUriText.getText());
		audioSettings.setMainOnHoldUri(mainOnHoldUriText.getText());
		audioSettings.setDefaultAudioPathUri(defaultAudioPathUriText.getText());
	}
	
	public void loadValues(ProjectSettings projectSettings) {
		
		AudioSettings audioSettings = projectSettings.getAudioSettings();
		// Each getter result goes straight to Text.setText, which throws IllegalArgumentException
		// on null, so every audio value must be non-null before this is called.
		errorMessageText.setText(audioSettings.getErrorMessage());
		errorMessageUriText.setText(audioSettings.getErrorMessageUri());
		suspendedMessageText.setText(audioSettings.getSuspendedMessage());
		suspendedMessageUriText.setText(audioSettings.getSuspendedMessageUri());
		initialOnHoldUriText.setText(audioSettings.getInitialOnHoldUri());
		mainOnHoldUriText.setText(audioSettings.getMainOnHoldUri());
		defaultAudioPathUriText.setText(audioSettings.getDefaultAudioPathUri());
	}
	
	public void loadDefaults() {
		
		errorMessageText.setText(AudioSettings.DEFAULT_ERROR_MESSAGE);
		errorMessageUriText.setText(AudioSettings.DEFAULT_ERROR_MESSAGE_URI);
		suspendedMessageText.setText(AudioSettings.DEFAULT_SUSPENDED_MESSAGE);
		suspendedMessageUriText.setText(AudioSettings.DEFAULT_SUSPENDED_MESSAGE_URI);
		initialOnHoldUriText.setText(AudioSettings.DEFAULT_INITIAL_ON_HOLD_URI);
		mainOnHoldUriText.setText(AudioSettings.DEFAULT_MAIN_ON_HOLD_URI);
		defaultAudioPathUriText.setText(AudioSettings.DEFAULT_DEFAULT_AUDIO_PATH);
	}
	
    protected void validate() {
		
		String message = validateSettings();
		// The message goes to whichever page built this core, so the same rules make a preference
		// or property page invalid or a wizard page incomplete.
		getProjectSettingsPage().notifyError(message);
	}

	/**
	 * Checks run in form order and the first failure returns at once, so only one error shows at a
	 * time. For example, if the error message fails matchTTS and the error URI also fails
	 * matchURI, the first message is returned; once the text is fixed, the next modify event
	 * reports the URI. A null result means every check passed.
	 */
	private String validateSettings() {
		
		String errorMessage = errorMessageText.getText();
		// The spoken messages get no empty-value exemption; whether blank text passes is up to
		// matchTTS, and the returned text states the rule to the user.
		if (!RegularExpressions.matchTTS(errorMessage)) {
			return "The generic error message cannot be left blank or contain the following characters: <, >, \", and &.";
		}
		
		String errorUri = errorMessageUriText.getText();
		// An empty error URI is accepted without calling matchURI, which makes this field
		// optional; the suspended URI and the default audio path follow the same pattern.
		if ((errorUri != null) && (errorUri.length() > 0)
				&& !RegularExpressions.matchURI(errorUri)) {
			return "Please enter a valid error audio URI.";
		}
		
		String suspendedMessage = suspendedMessageText.getText();
		if (!RegularExpressions.matchTTS(suspendedMessage)) {
			return "The suspended message cannot be left blank or contain the following characters: <, >, \", and &.";
		}
		
		String suspendedUri = suspendedMessageUriText.getText();
		if ((suspendedUri != null) && (suspendedUri.length() > 0)
				&& !RegularExpressions.matchURI(suspendedUri)) {
			return "Please enter a valid suspended audio URI.";
		}
		
		String initialOnHoldUri = initialOnHoldUriText.getText();
		// Unlike the optional URIs, the two on-hold URIs are always passed to matchURI, so an
		// empty value is judged by that pattern alone.
		if (!RegularExpressions.matchURI(initialOnHoldUri)) {
			return "Please enter a valid initial on-hold audio path URI.";
		}
		
		String mainOnHoldUri = mainOnHoldUriText.getText();
		if (!RegularExpressions.matchURI(mainOnHoldUri)) {
			return "Please enter a valid main on-hold audio path URI.";
		}
		
		String defaultAudioPath = defaultAudioPathUriText.getText();
		if ((defaultAudioPath != null) && (defaultAudioPath.length() > 0)
				&& !RegularExpressions.matchURI(defaultAudioPath)) {
			return "Please enter a valid default audio path URI.";
		}
				
		return null;
	}
	
	/**
	 * The class is an inner, non-static class, so modifyText can call the enclosing core's
	 * validate.
	 */
	class AudioSettingsValidationListener implements ModifyListener {

		public void modifyText(ModifyEvent event) {

			validate();
		}
	}

}
