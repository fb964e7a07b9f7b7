/*
 * Provides a workbench preference page for speech engine choice, console logging switches and
 * context service connection settings, plus a button that tests the connection in the background.
 * createContents builds the speech, logging and context service groups and then fills them from
 * the builder preferences; performOk checks the timeout, tears down any test client and copies
 * widget values into the preferences, which dispose saves to storage. The test button is handled
 * by an inner Job: it copies the connection fields on the UI thread, sets up the connector on a
 * worker thread, and learns the outcome through the connector's state callback. Status text goes
 * back to the label through Display.asyncExec, and one static client is fetched for each test and
 * destroyed after each result or failure.
 */
package com.pridavo.studio.builder.core.preferences;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.SpeechMgr;
import com.pridavo.studio.builder.core.model.preferences.DebugPreferences;
import com.pridavo.studio.builder.core.model.preferences.Preferences;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.cisco.cvp.callstudio.sapi.engine.EngineInfo;
import com.cisco.thunderhead.client.ContextServiceClient;
import com.cisco.thunderhead.connector.ConnectorConfiguration;
import com.cisco.thunderhead.connector.info.ConnectorInfo;
import com.cisco.thunderhead.connector.info.ConnectorInfoImpl;
import com.cisco.thunderhead.connector.states.ConnectorState;
import com.cisco.thunderhead.connector.states.ConnectorStateListener;
import com.cisco.thunderhead.errors.ApiException;
import com.cisco.thunderhead.plugin.ConnectorFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.framework.Bundle;

/**
 * This class implements the ASR, TTS, logging and Context Service settings respectively
 */
public class DebugPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 *  This constant is used to set the 'Request_Timeout' property of the Context service connector.
	 */
	private static final String REQUEST_TIMEOUT = "REQUEST_TIMEOUT";
	/**
	 *  This constant is used to set the 'LAB_MODE' property of the Context service connector to true.
	 */
	private static final String LAB_MODE = "LAB_MODE";
	/**
	 * This constant is used to set the 'contextservice.proxyURL' property of the Context service connector.
	 */
	private static final String CONTEXTSERVICE_PROXY_URL = "contextservice.proxyURL";
	
	/**
	 * Bundle-relative path of the connector property file; initContextServiceConnection resolves
	 * it inside this plug-in's bundle and hands its absolute path to ConnectorFactory.
	 */
	private static final String CONTEXT_SERVICE_CONNECTOR_PROPERTY = "/contextservice/connector.property";
	
	/**
	 * Lists the ASR engine names from SpeechMgr; it is enabled only while enableASRButton is
	 * checked.
	 */
	private Combo asrCombo = null;

	/**
	 * Lists the TTS engine names from SpeechMgr; it is enabled only while enableTTSButton is
	 * checked.
	 */
	private Combo ttsCombo = null;

	/**
	 * Check button for enabling TTS.
	 */
	private Button enableTTSButton = null;

	/**
	 * Check button for enabling ASR.
	 */
	private Button enableASRButton = null;

	/**
	 * Check button for activity logging.
	 */
	private Button enableActivityLoggerButton = null;

	/**
	 * Check button for error logging.
	 */
	private Button enableErrorLoggerButton = null;

	/**
	 * Check button for debug logging.
	 */
	private Button enableDebugLoggerButton = null;	
	
	/**
	 * Connection data entry, created with SWT.PASSWORD so the typed value is masked.
	 */
	private Text connectionDataText = null;
	
	/**
	 * Starts a connection test; its selection listener is testConnectionListener.
	 */
	private Button testConnectionDataButton = null;
	
	private Text proxyURL = null;
	
	/**
	 * Timeout as typed text; performOk and the test handler both parse it and reject values
	 * outside the DebugPreferences min/max range.
	 */
	private Text timeout = null;

	private Text smsURL = null;
	
	private Text apiKey = null;

    private Text smsProxyURL = null;

	/**
	 * Maps preference keys to the localized labels shown beside each field;
	 * createContextServiceField also compares against the connection data label to decide whether
	 * to mask input.
	 */
	private  HashMap<String, String> propertyMap = null;

    /**
     * Single test Job instance shared by the button listener, the connector state callback,
     * loadDefaults and destroyContextServiceClient.
     */
    private TestConnectionConnectionValidator testConnectionListener;

	/**
	 * Test Status label.
	 */
	private Label testStatusLabel;
	
	/**
	 * Static, so every instance of this page sees the same client; its null check also decides
	 * whether ConnectorFactory still needs initializing.
	 */
	private static ContextServiceClient contextServiceClient;

	/**
	 * Builds the label map before any widgets exist, because createContextServiceFields reads
	 * labels from it.
	 */
	public DebugPreferencePage() {
		this.propertyMap = new HashMap<String, String>();
		propertyMap.put(DebugPreferences.VXML_CONTEXT_SERVICE_CONNECTION_DATA, CoreMessages.getString("GeneralPreferences.VxmlContextService.connection_data_label"));
		// This entry is keyed by the localized test label rather than by a preference key, and
		// maps to the literal "text".
		propertyMap.put(CoreMessages.getString("GeneralPreferences.VxmlContextService.test_connection_data_label"), "text");
		propertyMap.put(DebugPreferences.VXML_CONTEXT_SERVICE_PROXY_URL, CoreMessages.getString("GeneralPreferences.VxmlContextService.proxy_url_label"));
		propertyMap.put(DebugPreferences.VXML_CONTEXT_SERVICE_TIMEOUT, CoreMessages.getString("GeneralPreferences.VxmlContextService.timeout_label"));
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Load speech engine list.
		SpeechMgr.getInstance().loadSpeechEngines();
		
		// Three columns at the top level; every group created below spans two of them.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		
		// add controls to composite as necessary
		createSpeechSettings(composite);
		// add controls to composite as necessary
		createLogSettings(composite);
		// Context service widgets must exist before loadValues runs, and testConnectionListener is
		// created here too, which loadDefaults and dispose depend on.
		createContextServiceSettings(composite);
		// Must come last: loadValues dereferences the combos and check buttons created by the
		// calls above.
		loadValues(BuilderResources.getBuilderPreferences());
		return composite;
	}

	/**
	 * This method creates logger setting group area.
	 * @param composite
	 */
	private void createLogSettings(Composite composite) {
		// Builds a single-column group holding the three console log check boxes; their states are
		// set later by loadValues or loadDefaults.
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(1, false));
		
		group.setText(CoreMessages.getString("GeneralPreferences.enable_console_log"));
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan=2;
		group.setLayoutData(groupData);
		
		logEnableActivityLogger(group);
		logEnableErrorLogger(group);
		logEnableAdminLogger(group);
	}

	/**
	 * Two-column group so each label sits beside its text field, with the test button and its
	 * status label sharing the last row.
	 */
	private void createContextServiceSettings(Composite composite) {
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		
		group.setText(CoreMessages.getString("GeneralPreferences.VxmlContextService.context_service_label"));
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan=2;
		group.setLayoutData(groupData);
		createContextServiceFields(group);	
	}
	
	/**
	 * This method creates Context service fields, such as Connection data, Proxy url and Timeout.
	 * 
	 * @param group
	 */
	private void createContextServiceFields(Group group) {
		// Initial field values come straight from the stored debug preferences, before loadValues
		// runs.
		DebugPreferences pref = BuilderResources.getBuilderPreferences().getDebugPreferences();
		   
		this.connectionDataText = createContextServiceField(group, this.propertyMap.get(DebugPreferences.VXML_CONTEXT_SERVICE_CONNECTION_DATA), pref.getConnectionData()); 
		this.proxyURL = createProxyURLField(group, this.propertyMap.get(DebugPreferences.VXML_CONTEXT_SERVICE_PROXY_URL), pref.getProxyURL());
		this.timeout = createTimeoutField(group, this.propertyMap.get(DebugPreferences.VXML_CONTEXT_SERVICE_TIMEOUT), pref.getTimeout());
		// The test button is added after the text fields so its listener can read them when
		// clicked.
		createTestButton(group);		
	}

	/**
	 * Builds a two-column group for SMS settings in the same layout as the context service group.
	 */
	private void createSmsSettings(Composite composite) {
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		
		group.setText(CoreMessages.getString("GeneralPreferences.sms.sms_grp_label"));
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan=2;
		group.setLayoutData(groupData);
		createSmsFields(group);	
	}
	
	/**
	 * This method creates SMS fields: SMS URL, API key and SMS proxy URL.
	 * 
	 * @param group
	 */
	private void createSmsFields(Group group) {
		// Fills the SMS URL, API key and SMS proxy fields from the stored debug preferences, using
		// labels looked up in propertyMap by the SMS preference keys.
		DebugPreferences pref = BuilderResources.getBuilderPreferences().getDebugPreferences();
		   this.smsURL = createSmsURLField(group, this.propertyMap.get(DebugPreferences.SMS_URL), pref.getSmsUrl());
		   this.apiKey = createAPIKeyField(group, this.propertyMap.get(DebugPreferences.SMS_API_KEY), pref.getApiKey());
		   this.smsProxyURL = createSmsProxyURLField(group, this.propertyMap.get(DebugPreferences.SMS_PROXY_URL), pref.getSmsProxyUrl());
	}

	/**
	 * Adds a label plus a 100-by-15 editable single-line field preset to the stored SMS URL.
	 */
	private Text createSmsURLField(Group group, String fieldName, String fieldValue) {
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldName); 
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(100, 15);
        
		text.setLayoutData(data);
	
		text.setEditable(true);
		text.setEnabled(true);
		text.setText(fieldValue);
		return text;
	}
	
    /**
     * Adds a label plus a 100-by-15 editable single-line field preset to the stored SMS proxy URL.
     */
    private Text createSmsProxyURLField(Group group, String fieldName, String fieldValue) {
        Label label = new Label(group, SWT.NONE);
        label.setText(fieldName);
        Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
        GridData data = new GridData(100, 15);
        
        text.setLayoutData(data);
        
        text.setEditable(true);
        text.setEnabled(true);
        text.setText(fieldValue);
        return text;
    }

    /**
     * Adds a label plus a 100-by-15 editable single-line field preset to the stored API key.
     */
    private Text createAPIKeyField(Group group, String fieldName, String fieldValue) {
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldName); 
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(100, 15);
        
		text.setLayoutData(data);
	
		text.setEditable(true);
		text.setEnabled(true);
		text.setText(fieldValue);
		return text;
	}

	/**
	 * Produces a 200-pixel masked field only when fieldName equals the connection data label from
	 * propertyMap; any other label gets a plain bordered field with no explicit layout data.
	 */
	private Text createContextServiceField(Group group, String fieldName, String fieldValue) {
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldName); 
		
		Text text = null;
		if(this.propertyMap.get(DebugPreferences.VXML_CONTEXT_SERVICE_CONNECTION_DATA).equals(fieldName)) {
			text = new Text(group, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			GridData data = new GridData(200, 15);
			text.setLayoutData(data);
		}
		else {
			text = new Text(group, SWT.SINGLE | SWT.BORDER);
		}
		text.setEditable(true);
		text.setEnabled(true);
		text.setText(fieldValue);
		return text;
	}

	private Text createProxyURLField(Group group, String fieldName, String fieldValue) {
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldName); 
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(200, 15);
        
		text.setLayoutData(data);
	
		text.setEditable(true);
		text.setEnabled(true);
		if(fieldValue!= null && !fieldValue.trim().equals("") && fieldValue.toLowerCase().contains("http://"))
			fieldValue = fieldValue.replace("http://", "");
		
		text.setText(fieldValue);
		return text;
	}

	/**
	 * Adds the timeout label and a 100-by-15 field preset to the stored timeout text; parsing
	 * happens only on OK or test.
	 */
	private Text createTimeoutField(Group group, String fieldName, String fieldValue) {
		Label label = new Label(group, SWT.NONE);
		label.setText(fieldName); 
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(100, 15);
        
		text.setLayoutData(data);
	
		text.setEditable(true);
		text.setEnabled(true);
		text.setText(fieldValue);
		return text;
	}
	
	/**
	 * This method is used to create test connection button for context service.
	 * @param group
	 */
	private void createTestButton(Group group) {
		// Creates the test button, a status label 250 pixels wide starting in the not-running
		// state, and the Job that handles clicks.
		this.testConnectionDataButton = new Button(group, SWT.NONE); 
		this.testConnectionDataButton.setSize(2000, 500);
		this.testConnectionDataButton.setText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_BUTTON);
		this.testStatusLabel = new Label(group, SWT.NONE);
		GridData data = new GridData(250, 15);
		this.testStatusLabel.setText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_NOT_RUNNING);
		this.testStatusLabel.setLayoutData(data);
		
		// The Job name passed here is what the workbench shows for the background job while the
		// test runs.
		this.testConnectionListener = new TestConnectionConnectionValidator("Context Service Connection validator");
		this.testConnectionDataButton.addSelectionListener(testConnectionListener);
	}

	/**
	 * Create UI elements for ASR and TTS engine selections.
	 * @param composite
	 */
	private void createSpeechSettings(Composite composite) {
		// Three columns per row: engine label, enable check box, engine combo; selectTTS runs
		// first, so the TTS row sits above the ASR row.
		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout(3, false));
		
		group.setText(CoreMessages.getString("GeneralPreferences.speech_config_label"));
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan=2;
		group.setLayoutData(groupData);
		
		selectTTS(group);
		
		selectASR(group);
		
	}

	/**
	 * Create UI elements for ASR engine selection.
	 * @param composite
	 */
	private void selectASR(Composite composite) {
		// The check box toggles the combo's enabled state directly; the combo starts disabled and
		// showing the first engine until loadValues applies the stored choice.
		Label asrEngineLabel = new Label(composite, SWT.NONE);
		asrEngineLabel.setText(CoreMessages.getString("GeneralPreferences.speech_recognition_label"));
		
		enableASRButton = new Button(composite, SWT.CHECK);
		enableASRButton.setText(CoreMessages
				.getString("GeneralPreferences.speech_config.enable_label"));
		enableASRButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (enableASRButton.getSelection()) {
					asrCombo.setEnabled(true);
				} else {
					asrCombo.setEnabled(false);
				}
			}
		});
		
		// get and add speech engines to combo box
		List<EngineInfo> asrList = SpeechMgr.getInstance().getASREngineList();
		asrCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		asrCombo.setEnabled(false);
		for (EngineInfo engineInfo : asrList) {
			asrCombo.add(engineInfo.getEngineName());
		}
		asrCombo.select(0);
	}

	/**
	 * Create ui elements for TTS engine selection.
	 * @param composite
	 */
	private void selectTTS(Composite composite) {
		// Same pattern as selectASR: the check box listener enables or disables ttsCombo, which
		// starts disabled on its first entry.
		Label ttsEngineLabel = new Label(composite, SWT.NONE);
		ttsEngineLabel.setText(CoreMessages.getString("GeneralPreferences.speech_synthesis_label"));
		
		enableTTSButton = new Button(composite, SWT.CHECK);
		enableTTSButton.setText(CoreMessages.getString("GeneralPreferences.speech_config.enable_label"));
		enableTTSButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (enableTTSButton.getSelection()) {
					ttsCombo.setEnabled(true);
				} else {
					ttsCombo.setEnabled(false);
				}
			}
		});
		
		// get and add speech engines to combo box
		List<EngineInfo> list = SpeechMgr.getInstance().getTTSEngineList();
		ttsCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		ttsCombo.setEnabled(false);
		for (EngineInfo engineInfo : list) {
			ttsCombo.add(engineInfo.getEngineName());
		}
		ttsCombo.select(0);
		
	}

	/**
	 * Enable activity logger.
	 * @param group
	 */
	private void logEnableActivityLogger(Group group)
	{
		//console log
		enableActivityLoggerButton = new Button(group, SWT.CHECK);
		enableActivityLoggerButton.setText("Activity Log");	
	}

	/**
	 * Enable Error Logger.
	 * @param group
	 */
	private void logEnableErrorLogger(Group group)
	{
		//console log
		enableErrorLoggerButton = new Button(group, SWT.CHECK);
		enableErrorLoggerButton.setText("Error Log");	
	}

	/**
	 * Enable Debug Logger.
	 * @param group
	 */
	private void logEnableAdminLogger(Group group)
	{
		//console log
		enableDebugLoggerButton = new Button(group, SWT.CHECK);
		enableDebugLoggerButton.setText("Debug Log");
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#dispose()
	 */
	@Override
	public void dispose() {
		
		// Stops any pending test and schedules client teardown before the page's widgets go away.
		destroyContextServiceClient(); 
		
		// Saving happens here, on page close, rather than in performOk, which only copies values
		// into the in-memory preferences.
		BuilderResources.saveBuilderPreferences();
		
		DebugPreferences pref = BuilderResources.getBuilderPreferences().getDebugPreferences();
		pref.saveContextServiceProperties();
		
		super.dispose();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// do nothing
	}

	/**
	 * This method applies the speech, log and Context Service settings to the preferences.
	 * @param preferences
	 */
	public void applySettings(Preferences preferences) {
		// Marks the preferences dirty first, so the save in dispose writes the copied values.
		DebugPreferences debugPreferences = preferences.getDebugPreferences();
		debugPreferences.markDirty(true);	
		
		// apply ASR and TTS settings
		debugPreferences.setAsrEngine(asrCombo.getText());
		debugPreferences.setTtsEngine(ttsCombo.getText());
		debugPreferences.setAsrEnabled(enableASRButton.getSelection());
		debugPreferences.setTtsEnabled(enableTTSButton.getSelection());

		// set log settings
		debugPreferences.setActivityLoggerEnabled(enableActivityLoggerButton.getSelection());
		debugPreferences.setErrorLoggerEnabled(enableErrorLoggerButton.getSelection());
		debugPreferences.setDebugLoggerEnabled(enableDebugLoggerButton.getSelection());
		
		// Context service values are copied last and inside their own try block, so a failure
		// there does not undo the speech and log settings already set.
		applyContextServiceSettings(debugPreferences);
	}

	private void applyContextServiceSettings(DebugPreferences debugPreferences) {
		try {
			// The field holds the connection data as DebugPreferences decrypted it.
			debugPreferences.setConnectionData(connectionDataText.getText());
			debugPreferences.setProxyURL(proxyURL.getText());		
			debugPreferences.setTimeout(timeout.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the three SMS text fields into the debug preferences.
	 */
	private void applySmsSettings(DebugPreferences debugPreferences) {
		debugPreferences.setSmsUrl(smsURL.getText());
		debugPreferences.setApiKey(apiKey.getText());
        debugPreferences.setSmsProxyUrl(smsProxyURL.getText());
	}

	/**
	 * This method loads the speech and log settings from the preferences into the UI.
	 * Speech engines not present in the engine lists are disabled.
	 * @param preferences
	 */
	private void loadValues(Preferences preferences) {
		// Changes the preference object as well as the UI: a stored engine missing from the
		// current list is marked disabled. For example, a saved TTS engine absent from ttsCombo
		// gives index -1, TTS becomes disabled, the check box is cleared and the combo stays on
		// entry 0.
		DebugPreferences debugPreferences = preferences.getDebugPreferences();
		int ttsIndex = ttsCombo.indexOf(debugPreferences.getTtsEngine());
		int asrIndex = asrCombo.indexOf(debugPreferences.getAsrEngine());
		
		if (ttsIndex == -1) {
			debugPreferences.setTtsEnabled(false);
		} else {
			ttsCombo.select(ttsIndex);
		}
		
		if (asrIndex == -1) {
			debugPreferences.setAsrEnabled(false);
		} else {
			asrCombo.select(asrIndex);
		}		
					
		// Check boxes and combo enablement are set from the possibly just-corrected flags, so a
		// missing engine always shows as unchecked and greyed out.
		enableASRButton.setSelection(debugPreferences.isAsrEnabled());
		enableTTSButton.setSelection(debugPreferences.isTtsEnabled());
		asrCombo.setEnabled(debugPreferences.isAsrEnabled());
		ttsCombo.setEnabled(debugPreferences.isTtsEnabled());

		enableActivityLoggerButton.setSelection(debugPreferences.isActivityLoggerEnabled());
		enableErrorLoggerButton.setSelection(debugPreferences.isErrorLoggerEnabled());
		enableDebugLoggerButton.setSelection(debugPreferences.isDebugLoggerEnabled());	
	}	
	
	/**
	 * Update UI with default preferences. 
	 */
	private void loadDefaults() {
		// Default check states come from string constants parsed as booleans; both combos are
		// disabled here whatever those defaults are.
		enableASRButton.setSelection(Boolean.parseBoolean(DebugPreferences.DEFAULT_ASR_ENABLED));
		asrCombo.setEnabled(false);
		enableTTSButton.setSelection(Boolean.parseBoolean(DebugPreferences.DEFAULT_TTS_ENABLED));
		ttsCombo.setEnabled(false);

		enableActivityLoggerButton.setSelection(Boolean.parseBoolean(DebugPreferences.DEFAULT_CON_ACT_LOG_ENABLED));
		enableErrorLoggerButton.setSelection(Boolean.parseBoolean(DebugPreferences.DEFAULT_CON_ERR_LOG_ENABLED));
		enableDebugLoggerButton.setSelection(Boolean.parseBoolean(DebugPreferences.DEFAULT_CON_DBG_LOG_ENABLED));

		// Only the widgets are reset; the stored preferences change only if the user then presses
		// OK or Apply.
		connectionDataText.setText("");
		proxyURL.setText("");
		timeout.setText("1200");
        
        // The status label is reset only when no test is running, so a test in progress keeps its
        // running message.
        if (!testConnectionListener.isTestRunning()) {
            testStatusLabel.setText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_NOT_RUNNING);
        }

	}

    /**
     * A null error marks the page valid and clears the message; any other string marks it invalid
     * and shows that text.
     */
    private void notifyError(String error) {
		setValid(error == null);
		setErrorMessage(error);
	}
	
	/**
	 * Callback for restore defaults.
	 */
	@Override
	protected void performDefaults() {
		// Widgets are reset before the superclass handles the defaults request.
		loadDefaults();
		super.performDefaults();
	}

	/**
	 * Load the SMS default values.
	 */
	private void loadSmsDefaults() {
		// Clears the SMS URL, API key and SMS proxy fields.
		smsURL.setText("");
		apiKey.setText("");
		smsProxyURL.setText("");
	}
	
	/**
	 * This method displays the SWT message box.
	 * @param title
	 * @param message
	 */
	private void showDialog(String title, String message) {
		// The warning is shown on the preference page's shell.
		MessageDialog.openWarning(getShell(), title, message);
	}
	
    /**
     * Rejects out-of-range timeouts before changing anything: a non-numeric entry becomes -1 and
     * is then range-checked like any other value. Returning false keeps the page open with the
     * warning dialog shown.
     */
    @Override
    public boolean performOk() {
        int timeoutValue = validateAndConvertToInt(timeout.getText());
        if (timeoutValue < DebugPreferences.DEFAULT_TIMEOUT_MIN_VALUE || timeoutValue > DebugPreferences.DEFAULT_TIMEOUT_MAX_VALUE) {
            String errorMessage = String.format(DebugPreferences.VXML_CONTEXT_SERVICE_INVALID_TIMEOUT_MESSAGE,
                    DebugPreferences.DEFAULT_TIMEOUT_MIN_VALUE, DebugPreferences.DEFAULT_TIMEOUT_MAX_VALUE);
            showDialog(DebugPreferences.ERROR_TITLE, errorMessage);
            return false;
        }
        // Any test client is torn down before the new settings are copied in.
        destroyContextServiceClient();
        applySettings(BuilderResources.getBuilderPreferences());
        
        return super.performOk();
    }

	/**
	 * This method validates the settings and updates the page's valid state and error message.
	 */
	protected void validate() {
		// Pushes the result of validateSettings into the page's valid flag and error message
		// through notifyError.
		String error = validateSettings();
		notifyError(error);
	}

	private String validateSettings() {
		return null;
	}
	

	/**
	 * This method converts the given string to an int; returns -1 if it is not a valid number.
	 * @param str
	 * @return int
	 */
	private int validateAndConvertToInt(String str) {
		// The -1 fallback covers both non-numeric text (for example "12s") and null input, since
		// both exceptions are caught and ignored.
		int value = -1;
		try {
			value = Integer.parseInt(str);
		}
		catch(NumberFormatException | NullPointerException e) {
			
		}
		return value;
	}

	/**
	 * Runs on the Job's worker thread, so every status change goes through setTestStatusText
	 * rather than touching the label directly. The outcome for a valid setup arrives later through
	 * the listener's stateChanged; this method only reports early failures.
	 */
	private void initContextServiceConnection(String CS_ConnData, int CS_Timeout, String CS_ProxyURL) {
		
		try {
			setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_RUNNING);
			
			// Blank connection data ends the test at once with a failed status, because
			// setTestResult treats any state other than REGISTERED as failure.
			if(StringUtils.isBlank(CS_ConnData)) { 
				setTestResult(ConnectorState.STOPPED);
				testConnectionListener.stopTest();
				return;
			}
			
			ConnectorConfiguration connectorConfig = new ConnectorConfiguration();
			connectorConfig.setProperty(REQUEST_TIMEOUT, CS_Timeout);
			connectorConfig.setProperty(LAB_MODE, true);
			
			// The proxy is passed through a JVM-wide system property; clearing it when blank stops
			// a proxy from an earlier test being reused.
			if (StringUtils.isNoneBlank(CS_ProxyURL)) {
				if (!CS_ProxyURL.toLowerCase().contains("http://") && !CS_ProxyURL.toLowerCase().contains("https://")) {
					CS_ProxyURL = "http://" + CS_ProxyURL;
				}
				System.setProperty(CONTEXTSERVICE_PROXY_URL, CS_ProxyURL);
			} else {
				System.clearProperty(CONTEXTSERVICE_PROXY_URL);
			}
			
			// Resolves the bundle entry to a local file URL so the connector property file can be
			// passed as a file system path.
			Bundle bundle = Platform.getBundle("com.pridavo.studio.builder.core");
			URL fileURL = FileLocator.resolve(bundle.getEntry(CONTEXT_SERVICE_CONNECTOR_PROPERTY));
			String connectorFilePath = fileURL.getFile(); // file on local file system.
			File connectorPropFile = new File(connectorFilePath);
			
			// The factory is initialized only while no client has been obtained yet.
			if(contextServiceClient == null) {
			    ConnectorFactory.initializeFactory(connectorPropFile.getAbsolutePath());
			}

			// A client is fetched on each test and the listener is attached before init, so state
			// changes caused by init reach stateChanged.
			contextServiceClient = (ContextServiceClient) ConnectorFactory.getConnector(ContextServiceClient.class);
			contextServiceClient.addStateListener(testConnectionListener);
			ConnectorInfo connectorInfo = new ConnectorInfoImpl(InetAddress.getLocalHost().getHostName());
			contextServiceClient.init(CS_ConnData, connectorInfo, connectorConfig);
		}
		catch (UnknownHostException e) { 
			destroyContextServiceClient();
			setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_FAILED);
		} 
		catch (ApiException e) {
			setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_FAILED);
			destroyContextServiceClient();
		}
		catch (Throwable e) {
			setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_FAILED);
			destroyContextServiceClient();
		}
	}

	/**
	 * Posts the label update to the UI thread and skips it if the page was closed in the meantime,
	 * since the test can finish after dispose.
	 */
	private void setTestStatusText(final String message) {
	    Display.getDefault().asyncExec(new Runnable() {
	        @Override
        	public void run() {
	            if (!DebugPreferencePage.this.testStatusLabel.isDisposed()) {
	                DebugPreferencePage.this.testStatusLabel.setText(message);
	            }
	        };
	    });
	}
	    
	/**
	 * Captures the current static client before posting, so the asynchronous removal and destroy
	 * act on that instance. Any throwable from removing the listener or destroying the client,
	 * including when no client was ever created, is swallowed.
	 */
	private void destroyContextServiceClient() {
  		try {
			final ContextServiceClient client = contextServiceClient;
			testConnectionListener.stopTest();
			Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							client.removeStateListener(testConnectionListener);
							client.destroy();
						}
						catch(Throwable e) {
						}
						
					}
				});
		}
		catch(Exception e) {
		}
		
	}
  	/**
  	 * Only REGISTERED counts as success; every other state, including STOPPED for blank connection
  	 * data, shows the failed text.
  	 */
  	private void setTestResult(ConnectorState newState) {
		if(newState == ConnectorState.REGISTERED) {
			setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_SUCCESS);
		} else {
		    setTestStatusText(DebugPreferences.VXML_CONTEXT_SERVICE_TEST_FAILED);
        }
	}

	/**
	 * This method helps to show the Progress Bar and does the Context service connection "Test" operation.
	 */
	private class TestConnectionConnectionValidator extends Job implements ConnectorStateListener, SelectionListener {

	    /**
	     * Values copied from the widgets on the UI thread in widgetSelected, so run never reads
	     * SWT widgets from the worker thread.
	     */
	    private String connData = "";
		private int timeoutValue;
		private String proxy;
		
		public TestConnectionConnectionValidator(String name) {
			super(name);
		}

		/**
		 * Set when the job is scheduled and cleared on stopTest, on a connector state change or if
		 * scheduling throws; loadDefaults reads it to decide whether to reset the status label.
		 */
		boolean testRunning = false;

		/**
		 * Kept from run so stopTest can mark the progress monitor done.
		 */
		private IProgressMonitor monitor;
		
		/**
		 * Test button handler; validates the input and schedules the C.S. connection test.
		 */
		@Override
		public  void widgetSelected(SelectionEvent e) {
			// Validation mirrors performOk: an invalid timeout shows the warning and nothing is
			// scheduled.
			this.connData = connectionDataText.getText();
			timeoutValue = validateAndConvertToInt(timeout.getText());
			
			if(timeoutValue<DebugPreferences.DEFAULT_TIMEOUT_MIN_VALUE || timeoutValue>DebugPreferences.DEFAULT_TIMEOUT_MAX_VALUE) {
				String errorMessage = String.format(DebugPreferences.VXML_CONTEXT_SERVICE_INVALID_TIMEOUT_MESSAGE, DebugPreferences.DEFAULT_TIMEOUT_MIN_VALUE, DebugPreferences.DEFAULT_TIMEOUT_MAX_VALUE);
				showDialog(DebugPreferences.ERROR_TITLE, errorMessage);
				return;
			}
			this.proxy = proxyURL.getText();
			if(proxy!=null && !proxy.equals("") && !proxy.toLowerCase().contains("http://") && !proxy.toLowerCase().contains("https://")) {
				this.proxy = "http://" + proxy;
			}
			try {
				// Schedules only when the job is in the NONE state, so clicking again while a test
				// is queued or running does nothing.
				if(getState() == Job.NONE){
					testRunning = true;
					schedule();
				}
			}
			catch(Exception e2) {
				testRunning = false;
			}	
		}
		
		/**
		 * Cancels the job and finishes any progress monitor.
		 */
		public void stopTest() {
			testRunning = false;
			this.cancel();
			if (monitor != null) {
				monitor.done();
			}
		}

		/**
		 * Called by the connector when its state changes; the first reported state decides the
		 * result, and the client is then destroyed, ending the test.
		 */
		@Override
		public void stateChanged(ConnectorState previousState,
				ConnectorState newState) {
			setTestResult(newState);
			testRunning = false;
			destroyContextServiceClient();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			// not used
		}

		/**
		 * Returns OK as soon as connector setup has been started or has failed; the test result
		 * itself comes later through stateChanged.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			this.monitor = monitor;
			initContextServiceConnection(this.connData, this.timeoutValue, this.proxy);
			return Status.OK_STATUS;
		}

		/**
		 * Read by loadDefaults on the UI thread.
		 */
		public boolean isTestRunning() {
			return testRunning;
		}
	}
}
