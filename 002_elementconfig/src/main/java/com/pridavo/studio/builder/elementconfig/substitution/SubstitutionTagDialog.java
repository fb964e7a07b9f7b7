/*
 * Shows a modal, tabbed dialog in which the user builds substitution tags such as
 * {Data.Element.X.Y} and composes a value string from them. openDialog creates the dialog.
 * createDialogArea builds one tab per tag source plus a value box shared by all tabs, then
 * initButtons, initComboBoxes and initSubstitutionTagDialog fill the lists and choose a starting
 * tab. Add Tag calls generateTag, which reads the widgets of the selected tab and returns a tag,
 * or null after showing an error; the tag is then appended to or inserted into the value box. On
 * OK the box text replaces substitutionTag, which openDialog returns; on cancel the tag passed in
 * comes back unchanged.
 */
package com.pridavo.studio.builder.elementconfig.substitution;

import com.audium.server.voiceElement.ElementData;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.config.ActionElementConfig;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.core.util.SubflowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class allows the user to insert substitution tags into a string of text. Once the value
 * field has been focused, the tags are inserted at the current cursor location; otherwise they
 * are appended.
 * 
 */
public class SubstitutionTagDialog extends TitleAreaDialog {
	
	// Dialog Message
	private final static String TITLE = "Substitution Tag Builder";
	/**
	 * Shown in the title area under TITLE by openDialog.
	 */
	private final static String MESSAGE = "Create a substitution tag.";
	
	// Separator Space
	private final static String SPACE = "    ";
	
	// Data Arrays
	private final static String[] CALL_DATA_ARRAY = {
		"ani",
		"dnis",
		"uui",
		"iidigits",
		"source",
		"application name",
		"duration",
		"language",
		"encoding"
    };
	
	/**
	 * Radio "Name of" choices; generateTag matches them by index, so index 0 emits NthElement and
	 * index 1 emits NthExitState, and reordering the entries changes the emitted tag.
	 */
	private final static String[] CA_NAME_OF_ARRAY = {
		"Nth element",
		"Nth exit state"
	};
	
	/**
	 * Index 1 also drives CANumTimesComboListener, which shows the exit state row only for that
	 * entry; generateTag maps index 0 to TimesElementVisited and index 1 to
	 * TimesElementVisitedExitState.
	 */
	private final static String[] CA_NUM_TIMES_ARRAY = {
		"element visited",
		"exit state of element visited"
	};
	
	/**
	 * Each index maps to one upper-case key in generateTag, for example "zip code" at index 1
	 * becomes {UserInfo.Demographic.ZIP_CODE}; the order must stay aligned with those branches.
	 */
	private final static String[] DEMOGRAPHICS_ARRAY = {
		"name",
		"zip code",
		"birthday",
		"gender",
		"ssn",
		"country",
		"language",
		"custom 1",
		"custom 2",
		"custom 3",
		"custom 4"
	};
	
	/**
	 * Index 0 to 2 map to PIN, ACCOUNT_NUMBER and EXTERNAL_UID in generateTag.
	 */
	private final static String[] ACCOUNT_INFO_ARRAY = {
		"pin",
		"account number",
		"external uid"
	};
	
	/**
	 * Index 2 is the only entry that takes a phone number, and UserPhoneInComboListener shows the
	 * number field only for it.
	 */
	private final static String[] USER_PHONE_IN_ARRAY = {
		"first number listed in system",
		"total unique numbers",
		"number of calls from"
	};
	
	/**
	 * Loaded into the date/time combo only when the local userManagementEnabled flag in
	 * initComboBoxes is false; its two entries equal the first two of DATE_TIME_USER_ARRAY, which
	 * generateTag compares against.
	 */
	private final static String[] DATE_TIME_ARRAY = {
		"current",
		"start of call"
	};
	
	/**
	 * generateTag matches these by index to CURRENT, CALL_START, AniDateTime LAST_CALL, and
	 * UserDateTime LAST_CALL, CREATION and LAST_MODIFIED; DateTimeComboListener shows the phone
	 * number row only for index 2.
	 */
	private final static String[] DATE_TIME_USER_ARRAY = {
		"current",
		"start of call",
		"last call from number",
		"last call from current user",
		"user profile created",
		"user profile last modified"
	};
	
	/**
	 * generateTag maps each entry to a field name such as HourOfDay or DayOfMonth, placed between
	 * the date/time source and its qualifier.
	 */
	private final static String[] DATE_TIME_FIELDS_ARRAY = {
		"hour",
		"minute",
		"day",
		"month",
		"year",
		"day of week"
	};
	
	/**
	 * Field names placed verbatim after the exception name, for example
	 * {Data.Session.lastException.code}; they fill sessionVarFieldCombo.
	 */
	private final static String[] LAST_EXCEPTION_FIELDS = {
		"type",
		"code",
		"message",
		"exception",
		"stack",
		"custom_field1",
		"custom_field2",
		"custom_field3"
	};
	
	/*
	 * Session Data types
	 */
	private static final String SESSION_DATA_LASTEXCEPTION = "lastException";
	/**
	 * getSessionData always puts both exception names in the session data list, and both names
	 * switch on the variable field row and the dotted tag form.
	 */
	private static final String SESSION_DATA_UNCAUGHTEXCEPTION = "uncaughtException";
	
	/**
	 * generateTag tells tabs apart by comparing folder.getSelection() with the tab fields below by
	 * identity.
	 */
	private CTabFolder folder = null;
	/**
	 * Disposed by disableFromElement when the callflow yields no elements; after that the folder
	 * can never return it as the selection.
	 */
	private CTabItem fromElementTab = null;
	private CTabItem sessionDataTab = null;
	private CTabItem callDataTab = null;
	private CTabItem callerActivityTab = null;
	private CTabItem demographicsTab = null;
	private CTabItem accountInfoTab = null;
	private CTabItem phoneNumberTab = null;
	private CTabItem dateTimeTab = null;
	private CTabItem localVariableTab = null;
	/**
	 * Its text must match RegularExpressions.matchInteger, or generateTag shows an error and adds
	 * nothing.
	 */
	private Text caWhereNIsText = null;
	private Text upiNumberText = null;
	private Text dtNumberText = null;
	/**
	 * Holds the string being built; okPressed copies its text into substitutionTag.
	 */
	private Text valueText = null;
	private Label feElementLabel = null;
	private Label feElementDataLabel = null;
	private Label sessionDataLabel = null;
	private Label callDataLabel = null;
	private Label caWhereNIsLabel = null;
	private Label caElementLabel = null;
	private Label caExitStateLabel = null;
	private Label demographicsLabel = null;
	private Label accountInfoLabel = null;
	private Label upiNumberLabel = null;
	private Label upiNoteLabel = null;
	private Label dateTimeLabel = null;
	private Label dtFieldLabel = null;
	private Label dtNumberLabel = null;
	private Label dtNoteLabel = null;
	private Label sessionVarFieldLabel = null;
	private Label localVariableLabel = null;
	private Button caNameOfButton = null;
	private Button caNumTimesButton = null;
	private Button knownPhoneNumberButton = null;
	private Button userPhoneInButton = null;
	private Combo feElementCombo = null;
	/**
	 * Editable drop-down, so the user may type a name not in the list; generateTag checks it with
	 * RegularExpressions.matchXML before using it.
	 */
	protected Combo feElementDataCombo = null;
	/**
	 * Also editable; a typed name that is not an exception name is checked with matchXML, while
	 * the two exception names bypass that check.
	 */
	private Combo sessionDataCombo = null;
	private Combo callDataCombo = null;
	private Combo caNameOfCombo = null;
	private Combo caNumTimesCombo = null;
	private Combo caElementCombo = null;
	private Combo caExitStateCombo = null;
	private Combo demographicsCombo = null;
	private Combo accountInfoCombo = null;
	private Combo userPhoneInCombo = null;
	private Combo dateTimeCombo = null;
	private Combo dtFieldCombo = null;
	private Combo sessionVarFieldCombo = null;
	private Combo localVariableCombo = null;
	/**
	 * Starts as the tag passed to openDialog and is replaced only in okPressed, so a cancelled
	 * dialog returns the original value.
	 */
	private String substitutionTag = null;
	/**
	 * May be null; each lookup that begins with a callflow check then returns an empty array.
	 */
	private Callflow callflow = null;
	/**
	 * Set by disableFromElement and read by initSubstitutionTagDialog to start on the Session Data
	 * tab instead.
	 */
	private boolean fromElementDisabled = false;
	/**
	 * Set by disableCallerActivityNumberOfTimes together with disabling the "# of times" radio.
	 */
	private boolean callerActivityNumberOfTimesDisabled = false;
	/**
	 * Chooses between a wrapping, scrolling two-line value box and a single-line one.
	 */
	private boolean multiLineText = false;
	/**
	 * False until the value box first gains focus; AddTagButtonListener appends while it is false
	 * and inserts at the caret after that.
	 */
	private boolean textValueWasFocused = false;
	
	/**
	 * Constructor for the SubstitutionTagDialog.
	 * @param tag String
	 * @param cf Callflow
	 * @param multiLine boolean
	 */
	private SubstitutionTagDialog(String tag, Callflow cf, boolean multiLine) {
		// Passes no parent shell, so the dialog opens as a top-level shell.
		super((Shell)null);
		substitutionTag = tag;
		callflow = cf;
		multiLineText = multiLine;
	}
	
	/**
	 * Opens the SubstitutionTagDialog.
	 * @param tag String
	 * @param callflow Callflow
	 * @return String
	 */
	public static String openDialog(String tag, Callflow callflow) {
		// Single-line value box by default.
		return openDialog(tag, callflow, false);
	}
	
	/**
	 * Opens the SubstitutionTagDialog.
	 * @param tag String
	 * @param callflow Callflow
	 * @param multiLine boolean
	 * @return String
	 */
	public static String openDialog(String tag, Callflow callflow, boolean multiLine) {
		// create() must run before the shell text and title are set, because the shell and title
		// area exist only after it.
		SubstitutionTagDialog dialog = new SubstitutionTagDialog(tag, callflow, multiLine);
		
		dialog.create();
		dialog.getShell().setText(TITLE);
		dialog.setTitle(TITLE);
		dialog.setMessage(MESSAGE);
		// JFace dialogs block on open by default, so this returns only after OK or Cancel closes
		// the dialog.
		dialog.open();
		
		// Holds the box text after OK, or the unchanged input after Cancel or a close.
		return dialog.getSubstitutionTag();
	}
	
	/**
	 * Returns the edited substitution tag.
	 * @return String
	 */
	private String getSubstitutionTag() {
		return substitutionTag;
	}
	
	/**
	 * Stores the edited substitution tag.
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// Read before super.okPressed, which closes the dialog and disposes its widgets, after
		// which valueText can no longer be queried.
		substitutionTag = valueText.getText();
		super.okPressed();
	}
	
	/**
	 * Defines the SubstitutionTagDialog SWT layout.
	 * @param parent Composite
	 * @return Control
	 * @see org.eclipse.jface.dialogs.TrayDialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// The composite JFace places below the title area; all custom content hangs from it.
		Composite superDialog = (Composite)super.createDialogArea(parent);
		Composite dialog = new Composite(superDialog, SWT.NONE);
		GridLayout dialogLayout = new GridLayout();
		dialogLayout.marginWidth = 5;
		dialogLayout.marginHeight = 5;
		dialog.setLayout(dialogLayout);
		dialog.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Tabs appear in the order their CTabItems are created below.
		folder = new CTabFolder(dialog, SWT.TOP);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite fromElementBody = new Composite(folder, SWT.NONE);
		GridLayout fromElementLayout = new GridLayout(2, false);
		fromElementBody.setLayout(fromElementLayout);
		fromElementBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fromElementTab = new CTabItem(folder, SWT.NONE);
		fromElementTab.setControl(fromElementBody);
		fromElementTab.setText("Element Data");
		
		feElementLabel = new Label(fromElementBody, SWT.NONE);
		feElementLabel.setText("Element:");
		
		// Read-only, so only names from getElements can be chosen; its listener refreshes the
		// element data list for the chosen element.
		feElementCombo = new Combo(fromElementBody, SWT.READ_ONLY | SWT.BORDER);
		feElementCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		feElementCombo.addSelectionListener(new EDElementComboListener());
		
		feElementDataLabel = new Label(fromElementBody, SWT.NONE);
		feElementDataLabel.setText("Element Data:");
		
		feElementDataCombo = new Combo(fromElementBody, SWT.DROP_DOWN);
		feElementDataCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite sessionDataBody = new Composite(folder, SWT.NONE);
		GridLayout sDataLayout = new GridLayout(2, false);
		sessionDataBody.setLayout(sDataLayout);
		sessionDataBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sessionDataTab = new CTabItem(folder, SWT.NONE);
		sessionDataTab.setControl(sessionDataBody);
		sessionDataTab.setText("Session Data");
		
		sessionDataLabel = new Label(sessionDataBody, SWT.NONE);
		sessionDataLabel.setText("Session Data:");
		
		// Fires on every text change, typing included, so the variable field row follows the
		// current name.
		sessionDataCombo = new Combo(sessionDataBody, SWT.DROP_DOWN);
		sessionDataCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sessionDataCombo.addModifyListener(new SessionDataChangeListener());
		
		sessionVarFieldLabel = new Label(sessionDataBody, SWT.NONE);
		sessionVarFieldLabel.setText("Variable Field:");
		
		sessionVarFieldCombo = new Combo(sessionDataBody, SWT.DROP_DOWN|SWT.READ_ONLY);
		sessionVarFieldCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite callDataBody = new Composite(folder, SWT.NONE);
		GridLayout callDataLayout = new GridLayout(2, false);
		callDataBody.setLayout(callDataLayout);
		callDataBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		callDataTab = new CTabItem(folder, SWT.NONE);
		callDataTab.setControl(callDataBody);
		callDataTab.setText("Call Data");
		
		callDataLabel = new Label(callDataBody, SWT.NONE);
		callDataLabel.setText("Call Data:");
		
		callDataCombo = new Combo(callDataBody, SWT.READ_ONLY | SWT.BORDER);
		callDataCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite callerActivityBody = new Composite(folder, SWT.NONE);
		// Three columns: each radio spans two and its combo fills the third, and each row that
		// follows starts with a SPACE label so that its label and control sit indented under the
		// radio.
		GridLayout caLayout = new GridLayout(3, false);
		callerActivityBody.setLayout(caLayout);
		callerActivityBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		callerActivityTab = new CTabItem(folder, SWT.NONE);
		callerActivityTab.setControl(callerActivityBody);
		callerActivityTab.setText("Caller Activity");
		
		caNameOfButton = new Button(callerActivityBody, SWT.RADIO);
		caNameOfButton.setText("Name of:");
		caNameOfButton.addSelectionListener(new ButtonListener());
		GridData caNameOfButtonData = new GridData();
		caNameOfButtonData.horizontalSpan = 2;
		caNameOfButton.setLayoutData(caNameOfButtonData);
		
		caNameOfCombo = new Combo(callerActivityBody, SWT.READ_ONLY | SWT.BORDER);
		caNameOfCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label caSpace1 = new Label(callerActivityBody, SWT.NONE);
		caSpace1.setText(SPACE);
		
		caWhereNIsLabel = new Label(callerActivityBody, SWT.NONE);
		caWhereNIsLabel.setText("Where N is:");
		
		// Read by generateTag only while the "Name of" radio is selected.
		caWhereNIsText = new Text(callerActivityBody, SWT.SINGLE | SWT.BORDER | SWT.WRAP);
		caWhereNIsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Disabled by disableCallerActivityNumberOfTimes when the first element has no exit
		// states.
		caNumTimesButton = new Button(callerActivityBody, SWT.RADIO);
		caNumTimesButton.setText("# of times:");
		caNumTimesButton.addSelectionListener(new ButtonListener());
		GridData caNumTimesButtonData = new GridData();
		caNumTimesButtonData.horizontalSpan = 2;
		caNumTimesButton.setLayoutData(caNumTimesButtonData);
		
		caNumTimesCombo = new Combo(callerActivityBody, SWT.READ_ONLY | SWT.BORDER);
		caNumTimesCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		caNumTimesCombo.addSelectionListener(new CANumTimesComboListener());
		
		Label caSpace2 = new Label(callerActivityBody, SWT.NONE);
		caSpace2.setText(SPACE);
		
		caElementLabel = new Label(callerActivityBody, SWT.NONE);
		caElementLabel.setText("Element:");
		
		caElementCombo = new Combo(callerActivityBody, SWT.READ_ONLY | SWT.BORDER);
		caElementCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		caElementCombo.addSelectionListener(new CAElementComboListener());
		
		Label caSpace3 = new Label(callerActivityBody, SWT.NONE);
		caSpace3.setText(SPACE);
		
		caExitStateLabel = new Label(callerActivityBody, SWT.NONE);
		caExitStateLabel.setText("Exit State:");
		
		// Hidden at first because the default "# of times" entry, index 0, needs no exit state;
		// CANumTimesComboListener shows it for index 1.
		caExitStateCombo = new Combo(callerActivityBody, SWT.READ_ONLY | SWT.BORDER);
		caExitStateCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		caExitStateLabel.setVisible(false);
		caExitStateCombo.setVisible(false);
		
		Composite demographicsBody = new Composite(folder, SWT.NONE);
		GridLayout demographicsLayout = new GridLayout(2, false);
		demographicsBody.setLayout(demographicsLayout);
		demographicsBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		demographicsTab = new CTabItem(folder, SWT.NONE);
		demographicsTab.setControl(demographicsBody);
		demographicsTab.setText("Demographics");
		
		demographicsLabel = new Label(demographicsBody, SWT.NONE);
		demographicsLabel.setText("Demographics:");
		
		demographicsCombo = new Combo(demographicsBody, SWT.READ_ONLY | SWT.BORDER);
		demographicsCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite accountInfoBody = new Composite(folder, SWT.NONE);
		GridLayout aInfoLayout = new GridLayout(2, false);
		accountInfoBody.setLayout(aInfoLayout);
		accountInfoBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		accountInfoTab = new CTabItem(folder, SWT.NONE);
		accountInfoTab.setControl(accountInfoBody);
		accountInfoTab.setText("Account Info");
		
		accountInfoLabel = new Label(accountInfoBody, SWT.NONE);
		accountInfoLabel.setText("Account Info:");
		
		accountInfoCombo = new Combo(accountInfoBody, SWT.READ_ONLY | SWT.BORDER);
		accountInfoCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite phoneNumberBody = new Composite(folder, SWT.NONE);
		// Same three-column scheme as Caller Activity; the known-number radio spans all three
		// because it has no combo.
		GridLayout phoneNumberLayout = new GridLayout(3, false);
		phoneNumberBody.setLayout(phoneNumberLayout);
		phoneNumberBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		phoneNumberTab = new CTabItem(folder, SWT.NONE);
		phoneNumberTab.setControl(phoneNumberBody);
		phoneNumberTab.setText("Phone Number");
		
		knownPhoneNumberButton = new Button(phoneNumberBody, SWT.RADIO);
		knownPhoneNumberButton.setText("Calling from known phone number? (true/false)");
		knownPhoneNumberButton.addSelectionListener(new ButtonListener());
		GridData knownPhoneNumberButtonData = new GridData();
		knownPhoneNumberButtonData.horizontalSpan = 3;
		knownPhoneNumberButton.setLayoutData(knownPhoneNumberButtonData);
		
		userPhoneInButton = new Button(phoneNumberBody, SWT.RADIO);
		userPhoneInButton.setText("User Phone In:");
		userPhoneInButton.addSelectionListener(new ButtonListener());
		GridData userPhoneInButtonData = new GridData();
		userPhoneInButtonData.horizontalSpan = 2;
		userPhoneInButton.setLayoutData(userPhoneInButtonData);
		
		userPhoneInCombo = new Combo(phoneNumberBody, SWT.READ_ONLY | SWT.BORDER);
		userPhoneInCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userPhoneInCombo.addSelectionListener(new UserPhoneInComboListener());
		
		Label upiSpace1 = new Label(phoneNumberBody, SWT.NONE);
		upiSpace1.setText(SPACE);
		
		upiNumberLabel = new Label(phoneNumberBody, SWT.NONE);
		upiNumberLabel.setText("Phone Number:");
		
		upiNumberText = new Text(phoneNumberBody, SWT.SINGLE | SWT.BORDER | SWT.WRAP);
		upiNumberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Spans two columns so the note lands in the third, directly under the number field.
		Label upiSpace2 = new Label(phoneNumberBody, SWT.NONE);
		upiSpace2.setText(SPACE);
		GridData upiSpace2Data = new GridData();
		upiSpace2Data.horizontalSpan = 2;
		upiSpace2.setLayoutData(upiSpace2Data);
		
		upiNoteLabel = new Label(phoneNumberBody, SWT.NONE);
		upiNoteLabel.setText("Note: Leave blank for current phone number.");
		
		// Hidden until "number of calls from" is chosen in userPhoneInCombo.
		upiNumberLabel.setVisible(false);
		upiNumberText.setVisible(false);
		upiNoteLabel.setVisible(false);
		
		Composite dateTimeBody = new Composite(folder, SWT.NONE);
		GridLayout dateTimeLayout = new GridLayout(2, false);
		dateTimeBody.setLayout(dateTimeLayout);
		dateTimeBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dateTimeTab = new CTabItem(folder, SWT.NONE);
		dateTimeTab.setControl(dateTimeBody);
		dateTimeTab.setText("Date/Time");
		
		dateTimeLabel = new Label(dateTimeBody, SWT.NONE);
		dateTimeLabel.setText("Date/Time:");
		
		dateTimeCombo = new Combo(dateTimeBody, SWT.READ_ONLY | SWT.BORDER);
		dateTimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dateTimeCombo.addSelectionListener(new DateTimeComboListener());
		
		dtFieldLabel = new Label(dateTimeBody, SWT.NONE);
		dtFieldLabel.setText("Field:");
		
		dtFieldCombo = new Combo(dateTimeBody, SWT.READ_ONLY | SWT.BORDER);
		dtFieldCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Shown only for "last call from number", whose tag may carry a phone number.
		dtNumberLabel = new Label(dateTimeBody, SWT.NONE);
		dtNumberLabel.setText("Phone Number:");
		
		dtNumberText = new Text(dateTimeBody, SWT.SINGLE | SWT.BORDER | SWT.WRAP);
		dtNumberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Fills the first column so the note sits under the number field in this two-column grid.
		Label dtSpace1 = new Label(dateTimeBody, SWT.NONE);
		dtSpace1.setText(SPACE);
		
		dtNoteLabel = new Label(dateTimeBody, SWT.NONE);
		dtNoteLabel.setText("Note: Leave blank for current phone number.");
		
		dtNumberLabel.setVisible(false);
		dtNumberText.setVisible(false);
		dtNoteLabel.setVisible(false);
		
		Composite localVariableBody = new Composite(folder, SWT.NONE);
		GridLayout localVariableLayout = new GridLayout(2, false);
		localVariableBody.setLayout(localVariableLayout);
		localVariableBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		localVariableTab = new CTabItem(folder, SWT.NONE);
		localVariableTab.setControl(localVariableBody);
		localVariableTab.setText("Local Variable");
		
		localVariableLabel = new Label(localVariableBody, SWT.NONE);
		localVariableLabel.setText("Local Variable:");
		
		localVariableCombo = new Combo(localVariableBody, SWT.READ_ONLY | SWT.BORDER);
		localVariableCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Built on the dialog composite, not in the folder, so one value box serves every tab.
		Composite textBody = new Composite(dialog, SWT.NONE);
		GridLayout textLayout = new GridLayout(3, false);
		textBody.setLayout(textLayout);
		textBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label valueLabel = new Label(textBody, SWT.NONE);
		valueLabel.setText("Value:");
		
		GridData valueTextLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		if (multiLineText) {
			valueText = new Text(textBody, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
			// Height hint of two text lines from getHeightForValueText; the vertical scroll bar
			// covers longer text.
			valueTextLayoutData.heightHint = getHeightForValueText();
		}
		else {
			valueText = new Text(textBody, SWT.BORDER);
		}
		valueText.setLayoutData(valueTextLayoutData);
		// The tag given to openDialog must be non-null, since SWT Text.setText rejects null.
		valueText.setText(getSubstitutionTag());
		// Records the first focus so later tags go to the caret instead of the end.
		valueText.addFocusListener(new TextValueFocusListener());
		
		Button addTagButton = new Button(textBody, SWT.PUSH);
		addTagButton.setText("Add Tag");
		addTagButton.addSelectionListener(new AddTagButtonListener());
		
		// initButtons runs first to set the enabled states. initComboBoxes may dispose the Element
		// Data tab, so initSubstitutionTagDialog must come last to select a tab that still exists.
		initButtons();
		initComboBoxes();
		initSubstitutionTagDialog();
		
		return dialog;
	}
	
	/**
	 * Gets the height of the text value widget (2 lines)
	 * @return int
	 */
	private int getHeightForValueText() {
		// Measures the string "A", line separator, "B" in the box font; GC.textExtent honours line
		// delimiters by default, so the result is the height of two lines. The GC is disposed at
		// once because it holds a native resource.
		GC tempGC = new GC(valueText.getShell());
	    tempGC.setFont(valueText.getFont());
	    String separator = System.getProperty("line.separator");
	    String twoLinedStr = "A" + separator + "B";
	    Point p2 = tempGC.textExtent(twoLinedStr);
	    tempGC.dispose();
	    
	    // Return the height
	    return p2.y;
	}
	
	/**
	 * Inits the buttons according to their states.
	 */
	private void initButtons() {
		// setSelection on a radio sends no selection event, so buttonSelected is called directly
		// to enable or disable the matching controls.
		caNameOfButton.setSelection(true);
		buttonSelected(caNameOfButton);
		
		knownPhoneNumberButton.setSelection(true);
		buttonSelected(knownPhoneNumberButton);
	}
	
	/**
	 * Inits the combo boxes with their values and defaults.
	 */
	private void initComboBoxes() {
		String[] elements = null;
		String[] exitStates = null;
		String[] localvariables = null;
		elements = getElements();
		
		if ((elements != null) && (elements.length > 0)) {
			// Exit states of the first sorted element, which is the element caElementCombo shows
			// after its select(0) below.
			exitStates = getExitStates(elements[0]);
		}
		if ((elements != null) && (elements.length > 0)) {
			feElementCombo.setItems(elements);
			feElementCombo.select(0);
		}
		else {
			// No selectable element makes the Element Data tab useless, so it is removed.
			disableFromElement();
		}
		
		if ((elements != null) && (elements.length > 0)) {
			// getElementData returns null when the element has no data names, leaving the element
			// data list empty.
			String out[] = getElementData(elements[0]);
			if (out != null) {
				feElementDataCombo.setItems(out);
			}
		}
		
		// Init Session Data items from session data returns
		String[] sessionData = getSessionData();
		// Empty only when callflow is null; otherwise the two exception names are always present.
		if ((sessionData != null) && (sessionData.length > 0)) {
			sessionDataCombo.setItems(sessionData);
			sessionDataCombo.select(0);
		}
		
		// Init Variable Fields from session data returns
		String[] variableList = getVariableFields(SESSION_DATA_LASTEXCEPTION);
		// The field list is filled whatever session data is selected, because
		// SessionDataChangeListener only shows or hides the row. The lastException
		// field list also serves uncaughtException.
		if(variableList != null) {
			sessionVarFieldCombo.setItems(variableList);
			sessionVarFieldCombo.select(0);
		}
		
		callDataCombo.setItems(CALL_DATA_ARRAY);
		callDataCombo.select(0);
		
		caNameOfCombo.setItems(CA_NAME_OF_ARRAY);
		caNameOfCombo.select(0);
		
		caNumTimesCombo.setItems(CA_NUM_TIMES_ARRAY);
		caNumTimesCombo.select(0);
		
		// Decided by the first sorted element only: if it has no exit states, the "# of times"
		// radio is disabled even when other elements have some.
		if ((elements != null) &&
		    (exitStates != null) &&
			(exitStates.length > 0)) {
			caElementCombo.setItems(elements);
			caElementCombo.select(0);
			caExitStateCombo.setItems(exitStates);
			caExitStateCombo.select(0);
		}
		else {
			disableCallerActivityNumberOfTimes();
		}
		
		demographicsCombo.setItems(DEMOGRAPHICS_ARRAY);
		demographicsCombo.select(0);
		
		accountInfoCombo.setItems(ACCOUNT_INFO_ARRAY);
		accountInfoCombo.select(0);
		
		userPhoneInCombo.setItems(USER_PHONE_IN_ARRAY);
		userPhoneInCombo.select(0);
		
		// The flag is fixed at true here, so the longer user-profile list is the one loaded.
		boolean userManagementEnabled = true;
		if (userManagementEnabled) {
			dateTimeCombo.setItems(DATE_TIME_USER_ARRAY);
		}
		else {
			dateTimeCombo.setItems(DATE_TIME_ARRAY);
		}
		dateTimeCombo.select(0);
		
		dtFieldCombo.setItems(DATE_TIME_FIELDS_ARRAY);
		dtFieldCombo.select(0);
		
		// Non-empty elements imply a non-null callflow, which getLocalVariables needs because it
		// calls callflow.getElements without a check.
		if ((elements != null) &&
				(elements.length > 0)) {
			localvariables = getLocalVariables();
			localVariableCombo.setItems(localvariables);
			localVariableCombo.select(0);
		}
		
	}
	
	/**
	 * Gets the variable field values based on the session data selected
	 * @param varName : name of the session data
	 * @return String[]
	 */
	private String[] getVariableFields(String varName) {
		// Only lastException yields fields; any other name gives null, and the caller then leaves
		// the field combo unfilled.
		String[] fields = null;
		if (varName.equals(SESSION_DATA_LASTEXCEPTION))
			fields = LAST_EXCEPTION_FIELDS;
		return fields;
	}
	
	/**
	 * Inits the SubstitutionTagDialog according to the available elements.
	 */
	private void initSubstitutionTagDialog() {
		// Starts on Session Data when the Element Data tab was disposed, otherwise on Element
		// Data, and focuses that tab's first combo.
		if (fromElementDisabled) {
			folder.setSelection(sessionDataTab);
			sessionDataCombo.setFocus();
		}
		else {
			folder.setSelection(fromElementTab);
			feElementCombo.setFocus();
		}
	}
	
	/**
	 * Disables the from element data function
	 */
	private void disableFromElement() {
		fromElementDisabled = true;
		// Removes the tab from the folder; the field still refers to the disposed item, but only
		// for identity comparisons that can no longer match.
		fromElementTab.dispose();
	}
	
	/**
	 * Disables the caller activity number of times function
	 */
	private void disableCallerActivityNumberOfTimes() {
		callerActivityNumberOfTimesDisabled = true;
		// Only the radio is disabled; the number-of-times controls stay disabled through
		// buttonSelected, because "Name of" is the initial choice.
		caNumTimesButton.setEnabled(false);
	}
	
	/**
	 * Gets the elements for the combo boxes.
	 * @return String[]
	 */
	private String[] getElements() {
		// Returns names of all elements except those of type "Page Connector" and "Page Entry",
		// sorted alphabetically; duplicate names are kept.
		if (callflow == null) {
			return new String[0];
		}
		
		List<Element> elements = callflow.getElements();
		List<String> elementsToReturn = new ArrayList<String>();
		int numElements = elements.size();
		for (int i = 0; i < numElements; i++) {
			Element element = (Element)elements.get(i);
			
			if (!element.getType().equals("Page Connector") &&
				!element.getType().equals("Page Entry")) {
				elementsToReturn.add(element.getName());
			}
		}
		
		int numElementsToReturn = elementsToReturn.size();
		if (numElementsToReturn == 0) {
			return new String[0];
		}
		
		String[] arrayToReturn = elementsToReturn.toArray(new String[numElementsToReturn]);
		// Sorting puts the names in alphabetical order; for example Menu, Confirm, GetPin become
		// Confirm, GetPin, Menu, and index 0 is then used for the initial exit state and element
		// data lists.
		Arrays.sort(arrayToReturn);
		
		return arrayToReturn;
	}
	
	/**
	 * Collects setting display names from each element whose src ends with "SetValueAction",
	 * removes duplicates and sorts them. Such elements are cast to ActionElementConfig. For
	 * example, two SetValue elements that both set "count" plus one setting "total" give [count,
	 * total].
	 */
	private String[] getLocalVariables() {
		List<Element> elements = callflow.getElements();
		List<String> variablesList = new ArrayList<String>();
		int numElements = elements.size();
		for (int i = 0; i < numElements; i++) {
			Element element = (Element)elements.get(i);
			if (element.getSrc() != null) {
				if (element.getSrc().endsWith("SetValueAction")) {
					// Process this SetValue element
					ActionElementConfig configElement = (ActionElementConfig)element.getElementConfig();
					// Get all of the Setting for this SetValueElement
					List<SettingModel> settingModelList = configElement.getSettingsRoot().getSettingModelList();
					int settingsCount = settingModelList.size();
					for (int j = 0; j < settingsCount; j++) {
						// Add all the variables used in this element
						variablesList.add(((SettingModel) settingModelList.get(j)).getDisplayName());
					}
				}
			}
		}
		
		// Remove duplicate elements found
		List<String> variablesToReturn = new ArrayList<String>(new HashSet<String>(variablesList));
		int numVariablesToReturn = variablesToReturn.size();
		if (numVariablesToReturn == 0) {
			return new String[0];
		}
		
		String[] arrayToReturn = variablesToReturn.toArray(new String[numVariablesToReturn]);
		Arrays.sort(arrayToReturn);
		
		return arrayToReturn;
	}
	
	/*
	 *Gets list of Session Data values based on SettingsElementConfig elements 
	 */
	private String[] getSessionData() {
		// With no callflow even the two exception names are left out and the combo stays empty.
		if (callflow == null) {
			return new String[0];
		}
		
		List<String> sessionDataToReturn = new ArrayList<String>();
		// Add Default Session data values
		sessionDataToReturn.add(SESSION_DATA_LASTEXCEPTION);
		sessionDataToReturn.add(SESSION_DATA_UNCAUGHTEXCEPTION);
		// Add Main Flow Session Data
		IProject project = SubflowUtil.getActiveProject(callflow);
		if(project != null) {
			getMainFlowSessionData(project, sessionDataToReturn);
			// Add Subflow Session Data
			Collection<String> subflowNames = getSubflowNames(project);
			Iterator<String> iter = subflowNames.iterator();
			// Each subflow adds its session data names after the main flow's; names already
			// present are skipped.
			while (iter.hasNext()) {
				getSubflowSessionData(project, iter.next(), sessionDataToReturn);
			}
		}
		int numSessionDataToReturn = sessionDataToReturn.size();
		String arrayToReturn[] = sessionDataToReturn.toArray(new String[numSessionDataToReturn]);
		// Sorted in place, so the exception names end up in alphabetical position rather than
		// first.
		Arrays.sort(arrayToReturn);
		return arrayToReturn;
	}
	
	/**
	 * Adds session data names from the named subflow of the project; a name the controller cannot
	 * resolve adds nothing.
	 */
	private void getSubflowSessionData(IProject project, String subflowName, List<String> sessionDataToReturn) {
		CallflowReference cfReference = CorePlugin.getDefault().getCallflowController()
				.getSubflowReference(project, subflowName);
		if (cfReference != null) {
			List<Element> elements = cfReference.getElements();
			getSessionDataFromElements(elements, sessionDataToReturn);
		}
	}

	/**
	 * Only elements whose config is a SettingsElementConfig contribute; the list's contains check
	 * keeps each name once across all flows.
	 */
	private void getSessionDataFromElements(List<Element> elements, List<String> sessionDataToReturn) {
		int numElements = elements.size();
		for (int i = 0; i < numElements; i++) {
			Element element = (Element)elements.get(i);
			ElementConfig seConfig = element.getElementConfig();
			if (seConfig instanceof SettingsElementConfig) {
				SessionDataRoot sdRoot = ((SettingsElementConfig) seConfig).getSessionDataRoot();
				
				// Check Custom Session Data Values
				List<DataModel> dataModelList = sdRoot.getDataModelList();
				int dataModelsize = dataModelList.size();			
				for (int j = 0; j < dataModelsize; j++) {
					DataModel dataModel = dataModelList.get(j);			
					if(! sessionDataToReturn.contains(dataModel.getName()))
						sessionDataToReturn.add(dataModel.getName());
				}
			}
		}
	}
	
	/**
	 * Uses the current callflow's own reference when it is the main flow, otherwise asks the
	 * controller for the project's main flow.
	 */
	private void getMainFlowSessionData(IProject project, List<String> sessionDataToReturn) {
		CallflowReference cfReference;
		if (callflow.getCallfloReference().getCallflowType() == CallflowReference.FlowType.MAIN_FLOW) {
			cfReference = callflow.getCallfloReference();
		}
		else {
			cfReference = CorePlugin.getDefault().getCallflowController().getMainFlowReference(project);
		}
		if (cfReference != null) {
			List<Element> elements = cfReference.getElements();
			getSessionDataFromElements(elements, sessionDataToReturn);	
		}
	}
	
	/**
	 * Keeps the part of each subflow name before the first dot, so "Billing.callflow" becomes
	 * "Billing". A name made only of dots splits into an empty array and is skipped.
	 */
	private Collection<String> getSubflowNames(IProject project) {		
		Collection<String> subflows = CorePlugin.getDefault().getCallflowController().getProjectSubFlows(project);
		List<String> names = new ArrayList<String>();
		Iterator<String> iter = subflows.iterator();
		while(iter.hasNext()) {
			String subflow = iter.next();
			String[] tokens = subflow.split("\\.");
			if(tokens.length > 0)
				names.add(tokens[0]);
		}
		return names;	
	}
	
	/**
	 * Gets the element data values for the specified element.
	 * @param elementName String
	 * @return String[]
	 */
	protected String[] getElementData(String elementName) {
		// Returns an empty array for a null callflow or an unknown element, but null for other
		// element types or when no data names are found; callers test for both.
		String[] str = null;
		
		TreeSet<String> set = null;
		if (callflow == null) {
			return new String[0];
		}
		Element element = callflow.getElementByName(elementName);
		if (element == null) {
			return new String[0];
		}
		String type = element.getType();
		
		// These three types read their data from a SettingsElementConfig; subflow call and start
		// elements have their own config types.
		if (("Action Element".equals(type)) ||
			("Decision Element".equals(type)) ||
			("Voice Element".equals(type))) {
			set = getCommonElementData(element);
		}
		else if ("Subflow Call".equals(type)) {
			set = new TreeSet<String>();
			getSubflowCallElementData(set, element);
		}
		else if ("Subflow Start".equals(type)) {
			set = new TreeSet<String>();
			getSubflowStartElementData(set, element);
		}
		
		int setSize;
		
		// The TreeSet keeps names sorted and unique, so the array comes out ordered.
		if (set != null && (setSize = set.size()) > 0) {
			str = set.toArray(new String[setSize]);
		}
		
		return str;
	}

	/**
	 * Merges custom ElementData names and built-in DataModel names into one sorted set, so a name
	 * present in both appears once.
	 */
	private TreeSet<String> getCommonElementData(Element element) {
		SettingsElementConfig seConfig = (SettingsElementConfig) element.getElementConfig();
		ElementDataRoot edRoot = seConfig.getElementDataRoot();
		
		TreeSet<String> set = new TreeSet<String>();
		
		// Check Custom Element Data
		ElementData[] elementData = edRoot.getElementData();
		int edLen = elementData.length;
		for (int i = 0; i < edLen; i++) {
			set.add(elementData[i].getName());
		}
		
		// Check Built-In Element Data (DataModels)
		List<DataModel> dataModelList = edRoot.getDataModelList();
		int dataModelsize = dataModelList.size();
		for (int j = 0; j < dataModelsize; j++) {
			DataModel dataModel = (DataModel) dataModelList.get(j);
			set.add(dataModel.getName());
		}
		return set;
	}
	
	/**
	 * Adds the input variable names of a subflow start element to the set.
	 */
	private void getSubflowStartElementData(TreeSet<String> set, Element element) {
		SubflowStartConfig seConfig = (SubflowStartConfig) element.getElementConfig();
		
		InputVariableDataRoot returnRoot = seConfig.getInputVariableDataRoot();		
		// Check Input Variables in Return Root
		List<DataModel> dataModelList = returnRoot.getDataModelList();
		int dataModelsize = dataModelList.size();
		for (int j = 0; j < dataModelsize; j++) {
			DataModel dataModel = dataModelList.get(j);
			set.add(dataModel.getName());
		}
	
	}
	
	/**
	 * Adds both argument names and input variable names of a subflow call element, the set merging
	 * any name found in both.
	 */
	private void getSubflowCallElementData(TreeSet<String> set, Element element) {
		SubflowCallConfig seConfig = (SubflowCallConfig) element.getElementConfig();
		
		ArgumentDataRoot argRoot = seConfig.getArgumentDataRoot ();		
		// Check Return Values in Argument Root
		List<DataModel> dataModelList = argRoot.getDataModelList();
		int dataModelsize = dataModelList.size();
		for (int j = 0; j < dataModelsize; j++) {
			DataModel dataModel = dataModelList.get(j);
			set.add(dataModel.getName());
		}
		
		InputVariableDataRoot returnRoot = seConfig.getInputVariableDataRoot();		
		// Check Input Variables in Return Root
		dataModelList = returnRoot.getDataModelList();
		dataModelsize = dataModelList.size();
		for (int j = 0; j < dataModelsize; j++) {
			DataModel dataModel = dataModelList.get(j);
			set.add(dataModel.getName());
		}
		
	}
	
	/**
	 * Gets the exit states for the specified element.
	 * @param elementName String
	 * @return String[]
	 */
	private String[] getExitStates(String elementName) {
		// Returns exit state real names in model order, unsorted; empty for a null callflow, an
		// unknown element or an element without exit states.
		if (callflow == null) {
			return new String[0];
		}
		
		Element element = callflow.getElementByName(elementName);
		if (element == null) {
			return new String[0];
		}
		
		List<String> exitStatesToReturn = new ArrayList<String>();
		List<ExitStateModel> exitStates = element.getExitStatesRoot().getExitStateModelList();
		int numExitStates = exitStates.size();
		for (int i = 0; i < numExitStates; i++) {
			ExitStateModel exitState = (ExitStateModel)exitStates.get(i);
			exitStatesToReturn.add(exitState.getRealName());
		}
		
		int numExitStatesToReturn = exitStatesToReturn.size();
		if (numExitStatesToReturn == 0) {
			return new String[0];
		}
		
		return exitStatesToReturn.toArray(new String[numExitStatesToReturn]);
	}
	
	/**
	 * Enables or disables the "Name of" combo and its N field together.
	 */
	private void setCallerActivityNameOfActive(boolean active) {
		caNameOfCombo.setEnabled(active);
		caWhereNIsLabel.setEnabled(active);
		caWhereNIsText.setEnabled(active);
	}
	
	/**
	 * Enables or disables the whole "# of times" group, the exit state row included even while it
	 * is hidden.
	 */
	private void setCallerActivityNumTimesActive(boolean active) {
		caNumTimesCombo.setEnabled(active);
		caElementLabel.setEnabled(active);
		caElementCombo.setEnabled(active);
		caExitStateLabel.setEnabled(active);
		caExitStateCombo.setEnabled(active);
	}
	
	private void setKnownPhoneNumberActive(boolean active) {
	}
	
	/**
	 * Enables or disables the "User Phone In" combo and its number row.
	 */
	private void setUserPhoneInActive(boolean active) {
		userPhoneInCombo.setEnabled(active);
		upiNumberLabel.setEnabled(active);
		upiNumberText.setEnabled(active);
		upiNoteLabel.setEnabled(active);
	}
		
	/**
	 * Radios in one parent composite are mutually exclusive in SWT, so the Caller Activity pair
	 * and the Phone Number pair work independently; each call enables one side of a pair and
	 * disables the other.
	 */
	private void buttonSelected(Button selectedButton) {
		if (selectedButton == caNameOfButton) {
			setCallerActivityNameOfActive(true);
			setCallerActivityNumTimesActive(false);
		}
		else if (selectedButton == caNumTimesButton) {
			setCallerActivityNameOfActive(false);
			setCallerActivityNumTimesActive(true);
		}
		else if (selectedButton == knownPhoneNumberButton) {
			setKnownPhoneNumberActive(true);
			setUserPhoneInActive(false);
		}
		else if (selectedButton == userPhoneInButton) {
			setKnownPhoneNumberActive(false);
			setUserPhoneInActive(true);
		}
	}
	
	/**
	 * Generates the substitution tag value for the text area.
	 * @return String
	 */
	protected String generateTag() {
		// Returns the tag for the selected tab, or null after an error dialog when validation
		// fails; null also comes back when no branch matches, for example when neither radio of a
		// pair is selected.
		CTabItem selectedTab = folder.getSelection();
		
		if (selectedTab == fromElementTab) {
			String element = feElementCombo.getText();
			String variable = feElementDataCombo.getText();
			
            // check to make sure there are no xml special characters in variable name
            if (!RegularExpressions.matchXML(variable)) {
                MessageDialog.openError(getShell(), TITLE,
                "Element data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                return null;
            }
            				
			// For example element "GetPin" with data "value" gives {Data.Element.GetPin.value}.
			return "{Data.Element." + element + "." + variable + "}";
		}
		else if (selectedTab == sessionDataTab) {
			// Return of type {Data.Session.XXXXX}
			String variable = sessionDataCombo.getText();
			// if the variable value is last exception or uncaught exception, include the variable Field
			if (variable.equals(SESSION_DATA_LASTEXCEPTION)  || 
				variable.equals(SESSION_DATA_UNCAUGHTEXCEPTION)) {
				// Exception names take a field from the list without the matchXML check, for
				// example {Data.Session.lastException.message}.
				String variableFieldValue = sessionVarFieldCombo.getText();
				return "{Data.Session." + variable + "." + variableFieldValue + "}";
			}
			else {
				// check to make sure there are no xml special characters in variable name
	            if (!RegularExpressions.matchXML(variable)) {
	                MessageDialog.openError(getShell(), TITLE,
	                "Session data names cannot be left blank or contain the following characters: <, >, \", ', and &&.");
	                return null;
	            }
				// For example custom session data "orderId" gives {Data.Session.orderId}.
				return "{Data.Session." + variable + "}";
			}
		}
		else if (selectedTab == callDataTab) {
			String returnData = "{CallData.";
			String callData = callDataCombo.getText();
			// Matched by array index, for example "application name" at index 5 gives
			// {CallData.APP_NAME}; a text matching no entry gives {CallData.}.
			if (CALL_DATA_ARRAY[0].equals(callData)) {
				returnData += "ANI";
			}
			else if (CALL_DATA_ARRAY[1].equals(callData)) {
				returnData += "DNIS";
			}
			else if (CALL_DATA_ARRAY[2].equals(callData)) {
				returnData += "UUI";
			}
			else if (CALL_DATA_ARRAY[3].equals(callData)) {
				returnData += "IIDIGITS";
			}
			else if (CALL_DATA_ARRAY[4].equals(callData)) {
				returnData += "SOURCE";
			}
			else if (CALL_DATA_ARRAY[5].equals(callData)) {
				returnData += "APP_NAME";
			}
			else if (CALL_DATA_ARRAY[6].equals(callData)) {
				returnData += "DURATION";
			}
			else if (CALL_DATA_ARRAY[7].equals(callData)) {
				returnData += "LANGUAGE";
			}
			else if (CALL_DATA_ARRAY[8].equals(callData)) {
				returnData += "ENCODING";
			}
			
			returnData += "}";
			return returnData;
		}
		else if (selectedTab == callerActivityTab) {
			String returnData = "{CallerActivity.";
			
			if (caNameOfButton.getSelection()) {
				String nameOf = caNameOfCombo.getText();
				if (CA_NAME_OF_ARRAY[0].equals(nameOf)) {
					returnData += "NthElement";
				}
				else if (CA_NAME_OF_ARRAY[1].equals(nameOf)) {
					returnData += "NthExitState";
				}
				
				// N is appended as typed once it passes matchInteger, for example "Nth element"
				// with N of 3 gives {CallerActivity.NthElement.3}.
				String n = caWhereNIsText.getText();
				
                //check to make sure the text is an integer
                if (!RegularExpressions.matchInteger(n)) {
                	MessageDialog.openError(getShell(), TITLE, "The value of N must be an integer.");
                	return null;
                }
				
				returnData += "." + n + "}";
				
				return returnData;
			}
			else if (caNumTimesButton.getSelection()) {
				String numTimes = caNumTimesCombo.getText();
				String element = caElementCombo.getText();
				if (CA_NUM_TIMES_ARRAY[0].equals(numTimes)) {
					returnData += "TimesElementVisited." + element;
				}
				else if (CA_NUM_TIMES_ARRAY[1].equals(numTimes)) {
					String exitState = caExitStateCombo.getText();
					returnData += "TimesElementVisitedExitState." + element + "." + exitState;
				}
				
				returnData += "}";
				
				return returnData;
			}
		}
		else if (selectedTab == demographicsTab) {
			String returnData = "{UserInfo.Demographic.";
			String demographic = demographicsCombo.getText();
			if (DEMOGRAPHICS_ARRAY[0].equals(demographic)) {
				returnData += "NAME";
			}
			else if (DEMOGRAPHICS_ARRAY[1].equals(demographic)) {
				returnData += "ZIP_CODE";
			}
			else if (DEMOGRAPHICS_ARRAY[2].equals(demographic)) {
				returnData += "BIRTHDAY";
			}
			else if (DEMOGRAPHICS_ARRAY[3].equals(demographic)) {
				returnData += "GENDER";
			}
			else if (DEMOGRAPHICS_ARRAY[4].equals(demographic)) {
				returnData += "SSN";
			}
			else if (DEMOGRAPHICS_ARRAY[5].equals(demographic)) {
				returnData += "COUNTRY";
			}
			else if (DEMOGRAPHICS_ARRAY[6].equals(demographic)) {
				returnData += "LANGUAGE";
			}
			else if (DEMOGRAPHICS_ARRAY[7].equals(demographic)) {
				returnData += "CUSTOM1";
			}
			else if (DEMOGRAPHICS_ARRAY[8].equals(demographic)) {
				returnData += "CUSTOM2";
			}
			else if (DEMOGRAPHICS_ARRAY[9].equals(demographic)) {
				returnData += "CUSTOM3";
			}
			else if (DEMOGRAPHICS_ARRAY[10].equals(demographic)) {
				returnData += "CUSTOM4";
			}
			
			returnData += "}";
			return returnData;
		}
		else if (selectedTab == accountInfoTab) {
			String returnData = "{UserInfo.AccountInfo.";
			String accountInfo = accountInfoCombo.getText();
			if (ACCOUNT_INFO_ARRAY[0].equals(accountInfo)) {
				returnData += "PIN";
			}
			else if (ACCOUNT_INFO_ARRAY[1].equals(accountInfo)) {
				returnData += "ACCOUNT_NUMBER";
			}
			else if (ACCOUNT_INFO_ARRAY[2].equals(accountInfo)) {
				returnData += "EXTERNAL_UID";
			}
			
			returnData += "}";
			return returnData;
		}
		else if (selectedTab == phoneNumberTab) {
			if (knownPhoneNumberButton.getSelection()) {
				// A fixed tag that needs no further input.
				String returnData = "{UserInfo.CalledFromAni}";
				return returnData;
			}
			else if (userPhoneInButton.getSelection()) {
				String userPhoneIn = userPhoneInCombo.getText();
				if (USER_PHONE_IN_ARRAY[0].equals(userPhoneIn)) {
					String returnData = "{UserInfo.AniInfo.FIRST}";
					return returnData;
				}
				else if (USER_PHONE_IN_ARRAY[1].equals(userPhoneIn)) {
					String returnData = "{UserInfo.AniInfo.NUM_DIFF}";
					return returnData;
				}
				else if (USER_PHONE_IN_ARRAY[2].equals(userPhoneIn)) {
					// The closing brace is added only after the optional number, so "123" gives
					// {GeneralAniInfo.AniNumCalls.123} and a blank field gives
					// {GeneralAniInfo.AniNumCalls}.
					String returnData = "{GeneralAniInfo.AniNumCalls";
				
					String number = upiNumberText.getText();
				
					if (number != null && number.length() > 0) {
						returnData += "." + number + "}";
					}
					else {
						returnData += "}";
					}
					
					return returnData;
				}
			}
		}
		else if (selectedTab == dateTimeTab) {
			// Stays empty if the field text matches no entry, which would leave two adjacent dots
			// in the tag.
			String field = "";
			String dateTimeField = dtFieldCombo.getText();
			if (DATE_TIME_FIELDS_ARRAY[0].equals(dateTimeField)) {
				field = "HourOfDay";
			}
			else if (DATE_TIME_FIELDS_ARRAY[1].equals(dateTimeField)) {
				field = "Minute";
			}
			else if (DATE_TIME_FIELDS_ARRAY[2].equals(dateTimeField)) {
				field = "DayOfMonth";
			}
			else if (DATE_TIME_FIELDS_ARRAY[3].equals(dateTimeField)) {
				field = "Month";
			}
			else if (DATE_TIME_FIELDS_ARRAY[4].equals(dateTimeField)) {
				field = "Year";
			}
			else if (DATE_TIME_FIELDS_ARRAY[5].equals(dateTimeField)) {
				field = "DayOfWeek";
			}
			
			String dateTime = dateTimeCombo.getText();
			// Compared with DATE_TIME_USER_ARRAY; its first two entries equal those of
			// DATE_TIME_ARRAY, so either loaded list maps correctly.
			if (DATE_TIME_USER_ARRAY[0].equals(dateTime)) {
				// For example "hour" with "current" gives {GeneralDateTime.HourOfDay.CURRENT}.
				String returnData = "{GeneralDateTime." + field + "." + "CURRENT" + "}";
				return returnData;
			}
			else if (DATE_TIME_USER_ARRAY[1].equals(dateTime)) {
				String returnData = "{GeneralDateTime." + field + "." + "CALL_START" + "}";
				return returnData;
			}
			else if (DATE_TIME_USER_ARRAY[2].equals(dateTime)) {
				// The number is optional: "month" with "123" gives
				// {GeneralAniInfo.AniDateTime.Month.LAST_CALL.123}, and a blank field drops the
				// last segment.
				String returnData = "{GeneralAniInfo.AniDateTime." + field + "." + "LAST_CALL";
				
				String number = dtNumberText.getText();
				
				if (number != null && number.length() > 0) {
					returnData += "." + number + "}";
				}
				else {
					returnData += "}";
				}
				
				return returnData;
			}
			else if (DATE_TIME_USER_ARRAY[3].equals(dateTime)) {
				String returnData = "{UserInfo.UserDateTime." + field + "." + "LAST_CALL" + "}";
				return returnData;
			}
			else if (DATE_TIME_USER_ARRAY[4].equals(dateTime)) {
				String returnData = "{UserInfo.UserDateTime." + field + "." + "CREATION" + "}";
				return returnData;
			}
			else if (DATE_TIME_USER_ARRAY[5].equals(dateTime)) {
				String returnData = "{UserInfo.UserDateTime." + field + "." + "LAST_MODIFIED" + "}";
				return returnData;
			}
		}
		else if (selectedTab == localVariableTab) {
			// Empty when no SetValue settings were found, in which case matchXML is expected to
			// reject the blank name with an error.
			String localVariable = localVariableCombo.getText();
			// Check to make sure the variable doesn't contain poison characters
            if (!RegularExpressions.matchXML(localVariable)) {
                MessageDialog.openError(getShell(), TITLE,
                "Variables cannot be left blank or contain the following characters: <, >, \", ', and &&.");
                return null;
            }
			return "{LocalVar." + localVariable + "}";
		}
		return null;
	}
	
	/**
	 * ButtonListener is called whenever the buttons are pressed with a radial effect.
	 */
	class ButtonListener implements SelectionListener {
		/**
		 * SWT sends selection events both to the radio being deselected and to the one being
		 * selected; the getSelection check acts only on the newly selected one.
		 */
		public void widgetSelected(SelectionEvent e) {
			Button button = (Button)e.getSource();
	    	if (button.getSelection()) {
	    		buttonSelected(button);
	    	}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * EDElementComboListener allows the from element fields to change when the
	 * element combo is selected.
	 */
	class EDElementComboListener implements SelectionListener {
		/**
		 * Refills the element data list for the chosen element and selects its first entry, or
		 * clears it when getElementData returns null or an empty array.
		 */
		public void widgetSelected(SelectionEvent e) {
			String element = ((Combo)e.getSource()).getText();
			String[] elementData = getElementData(element);
			if (elementData != null &&
				elementData.length > 0) {
				feElementDataCombo.setItems(elementData);
				feElementDataCombo.select(0);
			}
			else {
				feElementDataCombo.removeAll();
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * SessionDataChangeListener listens for changes on the list of available Session Data and
	 * shows the Session Data Variable Field if "last exception" or "uncaught exception" 
	 * is selected.
	 *
	 */
	class SessionDataChangeListener implements ModifyListener {
		/**
		 * Shows the variable field row only for the two exception names; the field list itself is
		 * filled once in initComboBoxes.
		 */
		public void modifyText(ModifyEvent arg0) {
			if (sessionDataCombo.getText().equals(SESSION_DATA_LASTEXCEPTION) || 
				sessionDataCombo.getText().equals(SESSION_DATA_UNCAUGHTEXCEPTION)) {
				sessionVarFieldLabel.setVisible(true);
				sessionVarFieldCombo.setVisible(true);
			}
			else {
				sessionVarFieldLabel.setVisible(false);
				sessionVarFieldCombo.setVisible(false);
			}
			
		}
	}
	
	/**
	 * CANumTimesComboListener allows the caller activity fields to change when the
	 * number times combo is selected.
	 */
	class CANumTimesComboListener implements SelectionListener {
		/**
		 * Shows the exit state row only for index 1, "exit state of element visited".
		 */
		public void widgetSelected(SelectionEvent e) {
			String value = ((Combo)e.getSource()).getText();
			
			if (CA_NUM_TIMES_ARRAY[1].equals(value)) {
				caExitStateLabel.setVisible(true);
				caExitStateCombo.setVisible(true);
			}
			else {
				caExitStateLabel.setVisible(false);
				caExitStateCombo.setVisible(false);
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * CAElementComboListener allows the caller activity exit states fields to change when the
	 * element combo is selected.
	 */
	class CAElementComboListener implements SelectionListener {
		/**
		 * Reloads exit states for the chosen element so the exit state combo always belongs to the
		 * element shown; an element with none leaves it empty.
		 */
		public void widgetSelected(SelectionEvent e) {
			String element = ((Combo)e.getSource()).getText();
			String[] exitStates = getExitStates(element);
			if (exitStates != null &&
				exitStates.length > 0) {
				caExitStateCombo.setItems(exitStates);
				caExitStateCombo.select(0);
			}
			else {
				caExitStateCombo.removeAll();
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * UserPhoneInComboListener allows the user phone in phone number to change when the
	 * combo is selected.
	 */
	class UserPhoneInComboListener implements SelectionListener {
		/**
		 * Shows the number row only for index 2, "number of calls from"; its text is read only in
		 * that case.
		 */
		public void widgetSelected(SelectionEvent e) {
			String value = ((Combo)e.getSource()).getText();
			
			if (USER_PHONE_IN_ARRAY[2].equals(value)) {
				upiNumberLabel.setVisible(true);
				upiNumberText.setVisible(true);
				upiNoteLabel.setVisible(true);
			}
			else {
				upiNumberLabel.setVisible(false);
				upiNumberText.setVisible(false);
				upiNoteLabel.setVisible(false);
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * DateTimeComboListener allows the date/time phone number to change when the
	 * combo is selected.
	 */
	class DateTimeComboListener implements SelectionListener {
		/**
		 * Shows the number row only for index 2, "last call from number", the one date/time tag
		 * that takes a number.
		 */
		public void widgetSelected(SelectionEvent e) {
			String value = ((Combo)e.getSource()).getText();
			
			if (DATE_TIME_USER_ARRAY[2].equals(value)) {
				dtNumberLabel.setVisible(true);
				dtNumberText.setVisible(true);
				dtNoteLabel.setVisible(true);
			}
			else {
				dtNumberLabel.setVisible(false);
				dtNumberText.setVisible(false);
				dtNoteLabel.setVisible(false);
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	
	/**
	 * AddTagButtonListener is called when the add tag button is pressed.
	 */
	class AddTagButtonListener implements SelectionListener {
		/**
		 * A null tag means generateTag has already shown an error, so nothing is added. SWT
		 * Text.insert replaces the current selection at the caret, which the box keeps after focus
		 * moves to the button.
		 */
		public void widgetSelected(SelectionEvent e) {
			String generatedTag = generateTag();
			if (generatedTag != null) {
				if (!textValueWasFocused)
					valueText.append(generatedTag);
				else 
					valueText.insert(generatedTag);
			}
		}
	    public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
	}
	
	/**
	 * Sets textValueWasFocused on the first focus gain and never clears it, so later tags go to
	 * the caret even after focus moves away.
	 */
	class TextValueFocusListener implements FocusListener {

		public void focusGained(FocusEvent e) {
			if(textValueWasFocused == false) // from now on tags are inserted at the cursor
				textValueWasFocused = true;
		}

		public void focusLost(FocusEvent e) {
		}
		
		
		
	}
}
