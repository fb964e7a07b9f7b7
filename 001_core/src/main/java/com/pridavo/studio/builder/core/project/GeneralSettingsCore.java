/*
 * Builds the General page of the project settings: a four-column grid of fields for deploy
 * version, maintainer, language, voice name, encoding, subdialog, session timeout, VoiceXML
 * gateway with its description, user management, and an ordered list of logger instances.
 * loadValues or loadDefaults fill the widgets, applySettings writes them back into a
 * ProjectSettings, and modify and selection listeners call validate, which hands the first error
 * message (or null) to the settings page. The logger list viewer's input is a mutable List that
 * the add, edit, remove, up and down listeners change in place and that applySettings stores. A
 * nested dialog edits one LoggerData, and a dialog nested in it edits that logger's configuration
 * file.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.model.plugins.CallServicesPluginModel;
import com.pridavo.studio.builder.core.model.plugins.GatewayPluginModel;
import com.pridavo.studio.builder.core.model.preferences.EncodingData;
import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.model.project.GeneralSettings;
import com.pridavo.studio.builder.core.model.project.LoggerData;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.GatewayPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.RegularExpressions;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The core settings UI for the General page for the project settings.
 * 
 */
public class GeneralSettingsCore extends ProjectSettingsCore {

    /**
     * Enable or disable the "subdialog" combo. 
     */
    private static final boolean SUBDIALOG_COMBO_ENABLED = 
        Boolean.valueOf(CoreMessages
        .getString("GeneralSettingsCore.subdialog_combo_enabled"));

    /**
     * The width in pixels for the buttons for the list on the right.
     */
    private static final int BUTTON_SIZE = 70;

    /**
     * The width of the logger instance dialog.
     */
    private static final int DIALOG_WIDTH = 375;

    /**
     * The {@link Text} widget for the maintainer field.
     */
    private Text maintainerText;
    /**
     * The {@link Text} widget for the JNDI Name field.
     */
    private Text jndiNameText;
    /**
     * The {@link Text} widget for the deploy version field.
     */
    private Text deployVersionText;
    /**
     * The {@link Text} widget for the voice name field.
     */
    private Text voiceNameText;

    //Combo widgets
    /**
     * The {@link Combo} widget for the subdialog enabled field.
     */
    private Combo subdialogCombo;
    /**
     * The {@link Combo} widget for the session timeout field.
     */
    private Combo sessionTimeoutCombo;
    /**
     * The {@link Combo} widget for the gateway field.
     */
    private Combo gatewayCombo;
    /**
     * The {@link Combo} widget for the user management dbms field.
     */
    private Combo userManagementCombo;
    /**
     * The {@link Combo} widget for the language field.
     */
    private Combo languageCombo;
    /**
     * The {@link Combo} widget for the encoding field.
     */
    private Combo encodingCombo;

    //Check box widgets
    /**
     * The {@link Button} widget for the enable user management button.
     */
    private Button userManagementButton;

    //Push button widgets
    /**
     * The {@link Button} widget for the add logger data button.
     */
    private Button addLoggerDataButton;
    /**
     * The {@link Button} widget for the edit logger data button.
     */
    private Button editLoggerDataButton;
    /**
     * The {@link Button} widget for the remove logger data button.
     */
    private Button removeLoggerDataButton;
    /**
     * The {@link Button} widget for the logger data up button.
     */
    private Button upLoggerDataButton;
    /**
     * The {@link Button} widget for the logger data down button.
     */
    private Button downLoggerDataButton;

    //Labels
    /**
     * The {@link Label} widget for the JNDI name label.
     */
    private Label jndiNameLabel;

    //Other widgets
    /**
     * The {@link Text} widget for the gateway description field.
     */
    private Text descriptionText;
    /**
     * The {@link Group} widget for the gateway description box.
     */
    private Group descriptionGroup;

    //ListViewer objects
    /**
     * The {@link ListViewer} object for the logger data 
     * instances.
     */
    private ListViewer loggerDataList;

    /**
     * Constructor.
     * 
     * @param settingsPage The settings page.
     */
    public GeneralSettingsCore(IProjectGeneralSettingsPage settingsPage) {
        // The page is kept by the base class; getProjectSettingsPage returns it for validate and
        // is cast back to IProjectGeneralSettingsPage where the deploy version change is reported,
        // which is why the constructor only accepts that interface.
        super(settingsPage);
    }

    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.core.project.ProjectSettingsCore#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control createControl(Composite parent) {
        // Four columns: each row starts with a label in column one, and its controls either span
        // the other three columns or are padded with empty labels, so the next label always lands
        // in column one. Zero margins keep this page flush with the parent composite.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;

        //Create main composite
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(gridLayout);

        Label deployVersionLabel = new Label(composite, SWT.NONE);
        deployVersionLabel.setText("Deploy Version:");
        // Read-only because the user never types the deploy version; initComboBoxes, loadValues
        // and loadDefaults set it to a plug-in display name.
        deployVersionText = 
            new Text(composite, SWT.SINGLE | SWT.BORDER 
                                                    | SWT.READ_ONLY);
        GridData deployVersionTextData = 
            new GridData(GridData.FILL_HORIZONTAL);
        deployVersionTextData.horizontalSpan = 3;
        deployVersionText.setLayoutData(deployVersionTextData);

        //Create maintainer label and text box
        Label maintainerLabel = new Label(composite, SWT.NONE);
        maintainerLabel.setText("Maintainer:");
        maintainerText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        GridData maintainerTextData = 
            new GridData(GridData.FILL_HORIZONTAL);
        maintainerTextData.horizontalSpan = 3;
        maintainerText.setLayoutData(maintainerTextData);

        //Create language label and combo
        Label languageLabel = new Label(composite, SWT.NONE);
        languageLabel.setText("Language:");
        // Editable (no READ_ONLY), so the user may type a language that is not in the preference
        // list; validateSettings checks any non-empty text with matchXML.
        languageCombo = new Combo(composite, SWT.BORDER | SWT.SINGLE);
        GridData languageComboData = 
            new GridData(GridData.FILL_HORIZONTAL);
        languageComboData.horizontalSpan = 3;
        languageCombo.setLayoutData(languageComboData);

        //Create voice name label and text box
        Label voiceNameLabel = new Label(composite, SWT.NONE);
        voiceNameLabel.setText("Voice Name:");
        voiceNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        GridData voiceNameData = 
            new GridData(GridData.FILL_HORIZONTAL);
        voiceNameData.horizontalSpan = 3;
        voiceNameText.setLayoutData(voiceNameData);

        //Create encoding label and combo
        Label encodingLabel = new Label(composite, SWT.NONE);
        encodingLabel.setText("Encoding:");
        encodingCombo = new Combo(composite, SWT.BORDER | SWT.SINGLE);
        GridData encodingComboData = 
            new GridData(GridData.FILL_HORIZONTAL);
        encodingComboData.horizontalSpan = 3;
        encodingCombo.setLayoutData(encodingComboData);

        //Create subdialog label and combo
        Label subdialogComboLabel = new Label(composite, 
                                                SWT.NONE);
        subdialogComboLabel.setText("Subdialog:");
        subdialogCombo = new Combo(composite, SWT.SINGLE 
                            | SWT.READ_ONLY | SWT.BORDER);
        // The items are exactly the strings Boolean.toString produces, so loadValues can select by
        // setText and applySettings can turn the text back into a boolean with Boolean.valueOf.
        subdialogCombo.setItems(new String[]{"true", "false"});
        GridData subdialogComboData = 
            new GridData();
        subdialogComboData.horizontalSpan = 3;
        subdialogCombo.setLayoutData(subdialogComboData);
        // Preselects "true". Boolean.valueOf yields true only for the text "true", ignoring case,
        // so any other message value leaves the combo disabled; the list background colour is set
        // so the disabled combo still looks like a field.
        subdialogCombo.select(0);
        if (!SUBDIALOG_COMBO_ENABLED) {
            subdialogCombo.setEnabled(false);
            subdialogCombo.setBackground(
                               Display.getCurrent().
                                 getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }



        //Create session timeout label and combo
        Label sessionTimeoutLabel = new Label(composite, SWT.NONE);
        sessionTimeoutLabel.setText("Session Timeout:");
        sessionTimeoutCombo = new Combo(composite, 
                                SWT.BORDER | SWT.SINGLE);
        // Editable, so 15, 30 and 45 are only presets; whatever is typed must pass matchInteger in
        // validateSettings.
        sessionTimeoutCombo.setItems(new String[]{"15", "30", "45"});
        GridData sessionTimeoutComboData = new GridData();
        // The width hint is the pixel width of "100000" in the combo's own font, so six digits
        // fit. The combo takes one cell; the minutes label and the empty filler take the last two
        // columns, completing the four-column row.
        sessionTimeoutComboData.widthHint = 
            FigureUtilities.getTextWidth("100000", sessionTimeoutCombo.getFont());
        sessionTimeoutCombo.setLayoutData(sessionTimeoutComboData);

        //Create minutes label and filler
        Label minutesLabel = new Label(composite, SWT.NONE);
        minutesLabel.setText("minutes");
        Label nullLabel1 = new Label(composite, SWT.NONE);
        nullLabel1.setText("");

        //Create gateway label and combo
        Label gatewayLabel = new Label(composite, SWT.NONE);
        gatewayLabel.setText("VoiceXML Gateway:");
        gatewayCombo = new Combo(composite, 
                                SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        GridData gatewayComboData = 
            new GridData(GridData.FILL_HORIZONTAL);
        gatewayComboData.horizontalSpan = 3;
        gatewayCombo.setLayoutData(gatewayComboData);

        // Spans all four columns. The width hint reads the parent's size at creation time, before
        // this composite has been laid out, so it is whatever size the parent has at that moment;
        // the height hint is a fixed 55 pixels.
        descriptionGroup = new Group(composite, SWT.NONE);
        descriptionGroup.setLayout(new GridLayout());
        descriptionGroup.setText("VoiceXML Gateway Description");
        GridData descriptionGroupData = 
            new GridData(GridData.FILL_BOTH);
        descriptionGroupData.horizontalSpan = 4;
        descriptionGroupData.widthHint = 
            gatewayCombo.getParent().getSize().x;
        descriptionGroupData.heightHint = 55;
        descriptionGroup.setLayoutData(descriptionGroupData);

        //Create description field
        descriptionText = new Text(descriptionGroup, 
                SWT.WRAP | SWT.V_SCROLL);
        GridData descriptionTextData = 
            new GridData(GridData.FILL_BOTH);
        descriptionText.setLayoutData(descriptionTextData);
        descriptionText.setEditable(false);

        //Create user management label, button and combo
        Label userManagementLabel = new Label(composite, SWT.NONE);
        userManagementLabel.setText("User Management:");
        // This row is label, check box, database combo and one filler, four cells. The database
        // combo is read-only, so only its two items can be chosen.
        userManagementButton = new Button(composite, SWT.CHECK);
        userManagementButton.setText("Enable");
        userManagementCombo = new Combo(composite, 
                SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        userManagementCombo.setItems(new String[] {"MySQL", "SQLServer"});
        // nullLabel2 completes the check box row; nullLabel3 takes column one of the next row,
        // which pushes the JNDI label under the Enable check box and lets its text span the last
        // two columns.
        Label nullLabel2 = new Label(composite, SWT.NONE);
        nullLabel2.setText("");
        Label nullLabel3 = new Label(composite, SWT.NONE);
        nullLabel3.setText("");

        //Create JNDI name label and text box
        jndiNameLabel = new Label(composite, SWT.NONE);
        jndiNameLabel.setText("JNDI Name:");
        jndiNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        GridData jndiNameTextData = 
            new GridData(GridData.FILL_HORIZONTAL);
        jndiNameTextData.horizontalSpan = 2;
        jndiNameText.setLayoutData(jndiNameTextData);

        //Logging label
        GridLayout logggerDataListLayout = new GridLayout(2, false);
        logggerDataListLayout.marginWidth = 0;
        logggerDataListLayout.marginHeight = 0;
        GridData logggerDataListLayoutData = 
                        new GridData(GridData.FILL_BOTH);
        logggerDataListLayoutData.horizontalSpan = 4;
        Composite loggerDataListComposite = new Composite(composite, 
                                                                SWT.NONE);
        loggerDataListComposite.setLayout(logggerDataListLayout);
        loggerDataListComposite.setLayoutData(logggerDataListLayoutData);
        Label loggerDataListLabel = new Label(loggerDataListComposite, 
                                                                SWT.NONE);
        loggerDataListLabel.setText("Loggers:");
        GridData loggerDataListLabelData = 
            new GridData(GridData.FILL_HORIZONTAL);
        loggerDataListLabelData.horizontalSpan = 2;
        loggerDataListLabel.setLayoutData(loggerDataListLabelData);

        //Logging list
        loggerDataList = initList(loggerDataListComposite);
        loggerDataList.getControl().setLayoutData(new GridData(
                                    GridData.FILL_BOTH));

        //Logging buttons
        GridLayout loggerDataButtonsLayout = new GridLayout();
        loggerDataButtonsLayout.marginHeight = 0;
        Composite loggerDataButtonsComposite = 
                        new Composite(loggerDataListComposite, SWT.NONE);
        loggerDataButtonsComposite.setLayout(loggerDataButtonsLayout);
        loggerDataButtonsComposite.setLayoutData(new GridData(
                                    GridData.VERTICAL_ALIGN_BEGINNING));
        // Every button gets the same width hint of BUTTON_SIZE pixels and fills horizontally, so
        // the column is as wide as the widest button or 70 pixels.
        addLoggerDataButton = new Button(loggerDataButtonsComposite, 
                                                                SWT.PUSH);
        addLoggerDataButton.setText("Add...");
        GridData addLoggerDataButtonData = 
            new GridData(GridData.FILL_HORIZONTAL);
        addLoggerDataButtonData.widthHint = BUTTON_SIZE;
        addLoggerDataButton.setLayoutData(addLoggerDataButtonData);
        editLoggerDataButton = new Button(loggerDataButtonsComposite, 
                                                                SWT.PUSH);
        editLoggerDataButton.setText("Edit...");
        GridData editLoggerDataButtonData = 
            new GridData(GridData.FILL_HORIZONTAL);
        editLoggerDataButtonData.widthHint = BUTTON_SIZE;
        editLoggerDataButton.setLayoutData(editLoggerDataButtonData);
        // Edit, Remove, Up and Down start disabled because nothing is selected yet; after this
        // selectLoggerData sets their state whenever the selection changes.
        editLoggerDataButton.setEnabled(false);
        removeLoggerDataButton = new Button(loggerDataButtonsComposite, 
                                                                SWT.PUSH);
        removeLoggerDataButton.setText("Remove");
        GridData removeLoggerDataButtonData = 
            new GridData(GridData.FILL_HORIZONTAL);
        removeLoggerDataButtonData.widthHint = BUTTON_SIZE;
        removeLoggerDataButton.setLayoutData(removeLoggerDataButtonData);
        removeLoggerDataButton.setEnabled(false);
        // An empty label used as a spacer between the Add/Edit/Remove group and the Up/Down group.
        Label nullLabel4 = new Label(loggerDataButtonsComposite, SWT.NONE);
        nullLabel4.setText("");
        upLoggerDataButton = new Button(loggerDataButtonsComposite, 
                                                                SWT.PUSH);
        upLoggerDataButton.setText("Up");
        GridData upLoggerDataButtonData = 
            new GridData(GridData.FILL_HORIZONTAL);
        upLoggerDataButtonData.widthHint = BUTTON_SIZE;
        upLoggerDataButton.setLayoutData(upLoggerDataButtonData);
        upLoggerDataButton.setEnabled(false);
        downLoggerDataButton = new Button(loggerDataButtonsComposite, 
                                                                SWT.PUSH);
        downLoggerDataButton.setText("Down");
        GridData downLoggerDataButtonData = 
            new GridData(GridData.FILL_HORIZONTAL);
        downLoggerDataButtonData.widthHint = BUTTON_SIZE;
        downLoggerDataButton.setLayoutData(downLoggerDataButtonData);
        downLoggerDataButton.setEnabled(false);

        // Runs before any listener is attached, so the texts it sets trigger neither validation
        // nor a gateway description update; the description stays empty until the gateway text
        // next changes.
        initComboBoxes();

        // Both callbacks of the deploy version listener run the same handler, which refills the
        // gateway combo for the deploy version.
        deployVersionText.addSelectionListener(new DeployVersionSelectionListener());
        userManagementButton.addSelectionListener(new 
                        UserManagementSelectionListener());
        loggerDataList.getList().addSelectionListener(new 
                        LoggerDataListListener());
        addLoggerDataButton.addSelectionListener(new 
                        AddLoggerDataButtonListener());
        editLoggerDataButton.addSelectionListener(new 
                        EditLoggerDataButtonListener());
        removeLoggerDataButton.addSelectionListener(new 
                        RemoveLoggerDataButtonListener());
        upLoggerDataButton.addSelectionListener(new 
                        UpLoggerDataButtonListener());
        downLoggerDataButton.addSelectionListener(new 
                        DownLoggerDataButtonListener());

        // One shared instance serves both as modify listener for texts and combos and as selection
        // listener for the check box. The subdialog combo, the database combo and the logger list
        // are not hooked, so changing only those does not revalidate.
        GeneralSettingsValidationListener validationListener = 
            new GeneralSettingsValidationListener();
        deployVersionText.addModifyListener(validationListener);
        maintainerText.addModifyListener(validationListener);
        languageCombo.addModifyListener(validationListener);
        voiceNameText.addModifyListener(validationListener);
        encodingCombo.addModifyListener(validationListener);
        sessionTimeoutCombo.addModifyListener(validationListener);
        gatewayCombo.addModifyListener(validationListener);
        userManagementButton.addSelectionListener(validationListener);
        jndiNameText.addModifyListener(validationListener);

        // Added after the validation listener, so on each gateway change validation runs first and
        // the description update second.
        gatewayCombo.addModifyListener(new GatewayModifyListener());

        return composite;
    }

    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.core.project.ProjectSettingsCore#applySettings(com.pridavo.studio.builder.core.model.project.ProjectSettings)
     */
    @Override
    public void applySettings(ProjectSettings projectSettings) {
        // Writes into the settings object passed in; markDirty(true) is set before any field is
        // copied.
        GeneralSettings generalSettings = 
            projectSettings.getGeneralSettings();
        generalSettings.markDirty(true);
        // The read-only deploy version field stands for the first call services plug-in (the
        // text it shows, such as "Default Version", is no plug-in's name).
        int deployVersionIndex = 0;
        // The deploy version written is the version of the plug-in at index 0; with no plug-ins
        // the guard below leaves the stored deploy version unchanged.
        CallServicesPluginModel[] csModelArray = 
            CallServicesPlugins.getCallServicesPlugins();
        if (deployVersionIndex < csModelArray.length) {
            generalSettings.setDeployVersion(csModelArray[deployVersionIndex].
                                    getVersion());
        }
        generalSettings.setMaintainer(maintainerText.getText());
        generalSettings.setLanguage(languageCombo.getText());
        generalSettings.setVoiceName(voiceNameText.getText());
        generalSettings.setEncoding(encodingCombo.getText());
        generalSettings.markSubdialogEnabled(
                            Boolean.valueOf(subdialogCombo.getText()));
        generalSettings.setSessionTimeout(sessionTimeoutCombo.getText());
        // The selection index maps back to a gateway model because fillGatewayComboBox adds
        // display names in the same order as getGateways returns them. Extra entries such as
        // "[None]" or "[Invalid] name" are appended after the real gateways, so their index equals
        // the gateway count and the stored gateway is left unchanged; for two gateways, "[None]"
        // at index 2 fails 2 < 2.
        int gatewayIndex = gatewayCombo.getSelectionIndex();
        GatewayPluginModel[] gwModelArray = 
            GatewayPlugins.getGateways(
                    csModelArray[deployVersionIndex].getVersion());
        if (gatewayIndex < gwModelArray.length) {
            generalSettings.setGateway(gwModelArray[gatewayIndex].getRealName());
        }
        boolean userManagementEnabled = userManagementButton.getSelection();
        generalSettings.markUserManagementEnabled(userManagementEnabled);
        // When user management is off, database and JNDI name are stored as null, and loadValues
        // then shows the first database item and an empty JNDI name instead of reading them.
        if (userManagementEnabled) {
            generalSettings.setUserManagementDB(userManagementCombo.getText());
            generalSettings.setUserManagementJNDI(jndiNameText.getText());
        } else {
            generalSettings.setUserManagementDB(null);
            generalSettings.setUserManagementJNDI(null);
        }
        // Stores the viewer's input list itself, the list that loadValues cloned and the logger
        // listeners edited; no further copy is made here.
        generalSettings.setLoggerDataList(
                (List)loggerDataList.getInput());
    }

    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.core.project.ProjectSettingsCore#loadValues(com.pridavo.studio.builder.core.model.project.ProjectSettings)
     */
    @Override
    public void loadValues(ProjectSettings projectSettings) {
        GeneralSettings generalSettings = 
            projectSettings.getGeneralSettings();
        // The clone lets add, edit, remove and reorder work on a separate list, so the stored
        // settings only change when applySettings hands the list over. selectLoggerData(-1) then
        // disables the selection-dependent buttons.
        loggerDataList.setInput(GeneralSettings.cloneLoggerDataList(
                            generalSettings.getLoggerDataList()));
        selectLoggerData(-1);
        // The display name only labels the field; the raw deploy version read next is what the
        // gateway lookups use.
        deployVersionText.setText(
                generalSettings.getDeployVersionDisplayName());
        String callServicesRealName = generalSettings.getDeployVersion();
        maintainerText.setText(generalSettings.getMaintainer());
        languageCombo.setText(generalSettings.getLanguage());
        voiceNameText.setText(generalSettings.getVoiceName());
        encodingCombo.setText(generalSettings.getEncoding());
        subdialogCombo.setText(Boolean.toString(generalSettings.
                                            isSubdialogEnabled()));

        //Select the session timeout
        sessionTimeoutCombo.setText(generalSettings.
                                            getSessionTimeout());
        
        //Add the gateways to the combo box that match the deploy version
        gatewayCombo.removeAll();
        // removeAll comes first because fillGatewayComboBox only appends, so a second loadValues
        // would otherwise list each gateway twice.
        fillGatewayComboBox(callServicesRealName);

        //Select the current gateway, always, even if the project is invalid
        String gatewayRealName = generalSettings.getGateway();
        String gatewayDisplayName = 
            GatewayPlugins.getGatewayDisplayName(
                callServicesRealName, gatewayRealName);
        // A null display name means the stored gateway is not offered for this deploy version. It
        // is then shown as "[Invalid] " plus its stored name, for example "[Invalid] abc", added
        // once and selected; its index equals the gateway count, so validateSettings reports an
        // invalid gateway until the user picks another.
        if (gatewayDisplayName != null) {
            gatewayCombo.setText(gatewayDisplayName);
        } else {
            String invalidGateway = "[Invalid] " + gatewayRealName;
            if (gatewayCombo.indexOf(invalidGateway) == -1) {
                gatewayCombo.add(invalidGateway);
            }
            gatewayCombo.setText(invalidGateway);
        }

        boolean userManagementEnabled = 
            generalSettings.isUserManagementEnabled();
        // setSelection fires no selection event, so updateUserManagement is called directly to
        // enable or disable the dependent controls.
        userManagementButton.setSelection(userManagementEnabled);
        updateUserManagement(userManagementEnabled);
        if (userManagementEnabled) {
            userManagementCombo.setText(generalSettings.getUserManagementDB());
            jndiNameText.setText(generalSettings.getUserManagementJNDI());
        } else {
            // The first item of the database combo as filled in createControl.
            userManagementCombo.setText(userManagementCombo.getItem(0));
            jndiNameText.setText("");
        }
    }

    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.core.project.ProjectSettingsCore#loadDefaults()
     */
    @Override
    public void loadDefaults() {
        // The default list is used as the input as returned, without the clone that loadValues
        // makes.
        loggerDataList.setInput(GeneralSettings.getDefaultLoggerDataList());
        selectLoggerData(-1);

        //Attempt to find a callservices that has at least one gateway installed
        CallServicesPluginModel[] csModels = CallServicesPlugins.getCallServicesPlugins();
        // Indexing element 0 requires at least one call services plug-in.
        CallServicesPluginModel csModel = csModels[0];
        GatewayPluginModel[] gwModels = GatewayPlugins.getGateways(csModel.getVersion());
        // Only when the first plug-in has no gateways is the array scanned from the start for the
        // first plug-in that has any; for plug-ins v1 with no gateways and v2 with two, csModel
        // becomes v2 and its first gateway is selected. If none has gateways, the first plug-in
        // stays chosen and gwModels is empty.
        if (gwModels.length == 0) {
            for (int i = 0; i < csModels.length; i++) {
                GatewayPluginModel[] gwModelsTemp = 
                    GatewayPlugins.getGateways(csModels[i].getVersion());
                if (gwModelsTemp.length > 0) {
                    csModel = csModels[i];
                    gwModels = gwModelsTemp;
                    break;
                }
            }
        }


        // The page is told about the chosen version with false as the second argument, where the
        // deploy version listener passes true.
        deployVersionText.setText(csModel.getDisplayName());
        ((IProjectGeneralSettingsPage)getProjectSettingsPage()).
            notifyDeployVersionChange(csModel.getVersion(), false);
        maintainerText.setText(GeneralSettings.DEFAULT_MAINTAINER);
        languageCombo.setText(GeneralSettings.DEFAULT_LANGUAGE);
        voiceNameText.setText(GeneralSettings.DEFAULT_VOICE_NAME);
        encodingCombo.setText(GeneralSettings.DEFAULT_ENCODING);
        subdialogCombo.setText(
                Boolean.toString(GeneralSettings.DEFAULT_SUBDIALOG_ENABLED));
        sessionTimeoutCombo.setText(GeneralSettings.DEFAULT_SESSION_TIMEOUT);
        gatewayCombo.removeAll();
        fillGatewayComboBox(csModel.getVersion());
        // With no gateways a "[None]" entry is added and selected; its index 0 is not below a
        // gateway count of 0, so validateSettings reports that a valid gateway must be selected.
        if (gwModels.length == 0) {
            String none = "[None]";
            if (gatewayCombo.indexOf(none) == -1) {
                gatewayCombo.add(none);
            }
            gatewayCombo.setText(none);
        } else {
            gatewayCombo.setText(gwModels[0].getDisplayName());
        }
        // The check box and the enabled state of the database combo, JNDI label and JNDI text all
        // follow the same default.
        userManagementButton.setSelection(
                GeneralSettings.DEFAULT_USER_MANAGEMENT_ENABLED);
        updateUserManagement(
                GeneralSettings.DEFAULT_USER_MANAGEMENT_ENABLED);
        userManagementCombo.setText(
                GeneralSettings.DEFAULT_USER_MANAGEMENT_DB);
        jndiNameText.setText(GeneralSettings.DEFAULT_USER_MANAGEMENT_JNDI);
    }

    /* (non-Javadoc)
     * @see com.pridavo.studio.builder.core.project.ProjectSettingsCore#validate()
     */
    @Override
    protected void validate() {
        // A null result clears the error on the page; otherwise the single message found first is
        // passed on.
        String error = validateSettings();
        getProjectSettingsPage().notifyError(error);
    }

    /**
     * Validate the settings in the UI.
     * 
     * @return The error message, if there is one, or null if none.
     */
    private String validateSettings() {
        // Only the plug-in at index 0 is checked, so this test reports an error only when no call
        // services plug-in is installed.
        int callServicesIndex = 0;
        CallServicesPluginModel[] csModelArray = 
            CallServicesPlugins.getCallServicesPlugins();
        if (callServicesIndex == -1 || callServicesIndex >= csModelArray.length) {
            return "Please select a valid version to deploy to.";
        }

        // The checks run in order and return the first failure, so the page shows one message at a
        // time. An empty maintainer is accepted; a non-empty one must be at most 256 characters
        // and pass matchXML, so a 300-character entry fails on length alone.
        String maintainer = maintainerText.getText();
        if (maintainer != null && maintainer.length() > 0
                && (maintainer.length() > 256 ||
                        !RegularExpressions.matchXML(maintainer)) ) {
            return "Please enter a valid email address for the maintainer.";
        }

        // Empty language text is accepted; non-empty text must pass matchXML.
        String language = languageCombo.getText();
        if (language != null && language.length() > 0
                && !RegularExpressions.matchXML(language)) {
            return "Please enter a valid language.";
        }

        // Same rule as the language: empty is accepted, otherwise matchXML must accept the text.
        String encoding = encodingCombo.getText();
        if (encoding != null && encoding.length() > 0
                && !RegularExpressions.matchXML(encoding)) {
            return "Please enter a valid encoding.";
        }

        // Unlike the fields above, the timeout has no empty-text exception; whatever the combo
        // holds goes to matchInteger.
        String sessionTimeout = sessionTimeoutCombo.getText();
        if (!RegularExpressions.matchInteger(sessionTimeout)) {
            return "The session timeout value must be an integer.";
        }

        // The selection must be a real gateway of the plug-in at index 0: -1 when the text matches
        // no item, and indexes at or past the gateway count belong to appended "[None]" or
        // "[Invalid]" entries. With three gateways, "[Invalid] abc" sits at index 3 and 3 >= 3
        // fails.
        int gatewayIndex = gatewayCombo.getSelectionIndex();
        if (callServicesIndex == -1 ||  gatewayIndex == -1
            || gatewayIndex >= GatewayPlugins
                               .getGateways(csModelArray[callServicesIndex]
                                                         .getVersion())
                                                             .length) {
            return "Please select a valid VoiceXML Gateway.";
        }

        // The JNDI name is only required while user management is checked; the database combo is
        // read-only and is not checked.
        if (userManagementButton.getSelection()) {
            String jndiName = jndiNameText.getText();
            if (jndiName == null || jndiName.length() == 0) {
                return "A JNDI name must be specified in order to use " 
                            + "the user management system.";
            }
        }

        return null;
    }

    /**
     * Update the user management combo, label, and text.
     * 
     * @param tf If set to true then the components will be enabled.
     */
    private void updateUserManagement(boolean tf) {
        // The JNDI label is disabled as well so the whole group greys out with the check box.
        userManagementCombo.setEnabled(tf);
        jndiNameLabel.setEnabled(tf);
        jndiNameText.setEnabled(tf);
    }

    /**
     * Initialize the combo boxes.
     */
    private void initComboBoxes() {
        // The plug-in at index 0 gives the first deploy version text and gateway list; loadValues
        // or loadDefaults replace them later.
        CallServicesPluginModel csModel = 
            CallServicesPlugins.getCallServicesPlugins()[0];

        deployVersionText.setText(csModel.getDisplayName());
        // Each combo is cleared before filling, since the fill methods only append.
        languageCombo.removeAll();
        fillLanguageComboBox();
        encodingCombo.removeAll();
        fillEncodingComboBox();
        gatewayCombo.removeAll();
        fillGatewayComboBox(csModel.getVersion());
        GatewayPluginModel[] gwModels = 
            GatewayPlugins.getGateways(csModel.getVersion());
        // Same "[None]" or first-gateway choice as in loadDefaults, here for the plug-in at index
        // 0.
        if (gwModels.length == 0) {
            String none = "[None]";
            if (gatewayCombo.indexOf(none) == -1) {
                gatewayCombo.add(none);
            }
            gatewayCombo.setText(none);
        } else {
            gatewayCombo.setText(gwModels[0].getDisplayName());
        }
    }

    /**
     * Fill the Language combo box in the UI.
     */
    private void fillLanguageComboBox() {
        // Items come from the builder's project preferences in list order; each element is cast to
        // LanguageData and only its language string is shown.
        List languageList = BuilderResources.getBuilderPreferences().
            getProjectPreferences().getLanguageDataList();
        for (int i = 0; i < languageList.size(); i++) {
            LanguageData data = (LanguageData)languageList.get(i);
            languageCombo.add(data.getLanguage());
        }
    }

    /**
     * Fill the Encoding combo box in the UI.
     */
    private void fillEncodingComboBox() {
        List encodingList = BuilderResources.getBuilderPreferences().
            getProjectPreferences().getEncodingDataList();
        // Same pattern as the language list, reading each EncodingData's encoding string.
        for (int i = 0; i < encodingList.size(); i++) {
            EncodingData data = (EncodingData)encodingList.get(i);
            encodingCombo.add(data.getEncoding());
        }
    }

    /**
     * Fill the Gateway combo box in the UI.
     * 
     * @param version The version of the call services plugin.
     */
    private void fillGatewayComboBox(String version) {
        // Display names are added in array order, and applySettings, validateSettings and
        // doGatewayComboChanged rely on that order to turn a combo index back into a gateway
        // model.
        GatewayPluginModel[] modelArray = GatewayPlugins.getGateways(version);
        for (int i = 0; i < modelArray.length; i++) {
            gatewayCombo.add(modelArray[i].getDisplayName());
        }
    }

    /**
     * Initialize the list.
     * 
     * @param parent The parent composite.
     * 
     * @return The list viewer object.
     */
    private ListViewer initList(Composite parent) {
        // Single selection, so one selection index drives Edit, Remove, Up and Down.
        ListViewer listViewer = 
            new ListViewer(parent, SWT.SINGLE | SWT.V_SCROLL 
                    | SWT.H_SCROLL | SWT.BORDER);
        listViewer.setContentProvider(new ListContentProvider());
        listViewer.setLabelProvider(new ListLabelProvider());
        return listViewer;
    }

    /**
     * Select an item in the logger data list.
     * 
     * @param index The index to select.
     */
    private void selectLoggerData(int index) {
        loggerDataList.getList().select(index);
        // -1 disables all four selection buttons. Otherwise Edit and Remove are on, Up needs a
        // previous item and Down a next one; with three items and index 2, Up is enabled and Down
        // disabled, and with one item both stay off.
        if (index == -1) {
            editLoggerDataButton.setEnabled(false);
            removeLoggerDataButton.setEnabled(false);
            upLoggerDataButton.setEnabled(false);
            downLoggerDataButton.setEnabled(false);
        } else {
            editLoggerDataButton.setEnabled(true);
            removeLoggerDataButton.setEnabled(true);
            int size = loggerDataList.getList().getItemCount();
            if (size > 1) {
                if (index > 0) {
                    upLoggerDataButton.setEnabled(true);
                } else {
                    upLoggerDataButton.setEnabled(false);
                }
                if (index + 1 < size) {
                    downLoggerDataButton.setEnabled(true);
                } else {
                    downLoggerDataButton.setEnabled(false);
                }
            } else {
                upLoggerDataButton.setEnabled(false);
                downLoggerDataButton.setEnabled(false);
            }
        }
    }

    /**
     * The validation listener that will notify the settings page
     * of an error when ever a change is detected in the data.
     * 
     *
     */
    class GeneralSettingsValidationListener implements 
                    ModifyListener, SelectionListener {
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
         */
        public void modifyText(ModifyEvent e) {
            // Runs on every text change of the hooked fields, so the page's error message tracks
            // each keystroke.
            validate();
        }
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            // Default selection (such as pressing Enter) also revalidates.
            validate();
        }
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            validate();
        }
    }

    /**
     * Selection listener for the deploy version field that notifies
     * the settings page and refills the gateway combo box.
     * 
     * 
     */
    class DeployVersionSelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // The index is fixed at 0, so the version is the first plug-in's version, or "" when
            // no plug-in is installed.
            int selectionIndex = 0;
            CallServicesPluginModel[] csModels = 
                CallServicesPlugins.getCallServicesPlugins();
            String version;
            if (selectionIndex == -1 || selectionIndex >= csModels.length) {
                version = "";
            } else {
                version = csModels[selectionIndex].getVersion();
            }
            ((IProjectGeneralSettingsPage)getProjectSettingsPage()).
            notifyDeployVersionChange(version, true);

            // The current text is read before removeAll clears it, so the same gateway can be kept
            // if the refilled list still offers it.
            String gateway = gatewayCombo.getText();
            gatewayCombo.removeAll();
            fillGatewayComboBox(version);
            GatewayPluginModel[] gwModels = 
                GatewayPlugins.getGateways(version);
            // With no gateways "[None]" is shown; otherwise the previous gateway stays selected if
            // its display name is in the new list, for example "X" in [W, X], and the first
            // gateway is chosen when it is not.
            if (gwModels.length == 0) {
                String none = "[None]";
                if (gatewayCombo.indexOf(none) == -1) {
                    gatewayCombo.add(none);
                }
                gatewayCombo.setText(none);
            } else {
                 for (int i = 0; i < gwModels.length; i++) {
                     if (gateway.equals(gwModels[i].getDisplayName())) {
                         gatewayCombo.setText(gateway);
                         return;
                     }
                 }
                 gatewayCombo.setText(gwModels[0].getDisplayName());
            }
        }
    }

    /**
     * Modify listener that updates the description of the gateway
     * plugin.
     * 
     * 
     */
    private final class GatewayModifyListener implements ModifyListener {
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
         */
        public void modifyText(ModifyEvent e) {
            // Every text change of the gateway combo, including setText from the load methods,
            // refreshes the description.
            doGatewayComboChanged();
        }
    }

    /**
     * Notification that the gateway combo box changed and that
     * a description viewer should be updated (if any).
     */
    private void doGatewayComboChanged() {
        // The version is resolved with the same fixed index 0 as elsewhere, falling back to ""
        // when no plug-in is installed.
        String version = "";
        int deployVersionIndex = 0;
        CallServicesPluginModel[] csModels = 
            CallServicesPlugins.getCallServicesPlugins();
        if (deployVersionIndex != -1 && deployVersionIndex < csModels.length) {
            version = csModels[deployVersionIndex].getVersion();
        }

        String description = "";
        // The selection index is mapped to a model as in applySettings; -1 or an appended "[None]"
        // or "[Invalid]" entry leaves the description empty.
        int gatewayIndex = gatewayCombo.getSelectionIndex();
        GatewayPluginModel[] gwModels = 
            GatewayPlugins.getGateways(version);
        if (gatewayIndex != -1 && gatewayIndex < gwModels.length) {
            description = gwModels[gatewayIndex].getDescription();
            // Text.setText rejects null in SWT, so a gateway without a description shows an empty
            // field.
            if (description == null) {
                description = "";
            }
        }

        descriptionText.setText(description);
    }

    /**
     * Selection listener for the user management enable check box
     * that will activate the respective controls in the UI.
     * 
     * 
     */
    class UserManagementSelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // Reads the check box state after the click and enables or disables the database
            // combo, JNDI label and JNDI text together.
            updateUserManagement(userManagementButton.getSelection());
        }
    }

    /**
     * The content provider for the list that will display
     * the logger data objects.
     * 
     *
     */
    class ListContentProvider implements IStructuredContentProvider {

        public void dispose() {
            //ignore
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            //ignore
        }

        /**
         * Any input that is not a List, including no input before the values are loaded, yields an
         * empty array, so the viewer then shows no items.
         */
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List) {
                return ((List)inputElement).toArray();
            }
            return Collections.EMPTY_LIST.toArray();
        }
    }

    /**
     * The label provider for the list that will display
     * the logger data objects.
     * 
     *
     */
    class ListLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            // Logger entries show their name; anything else falls back to LabelProvider's default
            // text.
            if (element instanceof LoggerData) {
                return ((LoggerData)element).getName();
            }
            return super.getText(element);
        }
    }

    /**
     * Selection listener for the logger data list box.
     */
    class LoggerDataListListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // Passes the new selection index, or -1, to selectLoggerData so the buttons match the
            // selection.
            selectLoggerData(loggerDataList.getList().getSelectionIndex());
        }
    }

    /**
     * Selection listener for the add logger data button.
     */
    class AddLoggerDataButtonListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        /**
         * A fresh LoggerData is filled by the dialog and only inserted on OK; on cancel it is
         * dropped and the list is untouched.
         */
        public void widgetSelected(SelectionEvent e) {
            LoggerData data = new LoggerData();
            LoggerDataDialog dialog = new LoggerDataDialog(
                    loggerDataList.getControl().getShell(), data);
            int returnCode = dialog.open();
            if (returnCode == Window.OK) {
                List loggerData = (List)loggerDataList.getInput();
                int index = loggerDataList.getList().getSelectionIndex();
                int size = loggerData.size();
                int indexToSelect;
                // With nothing selected or the last item selected, the new logger is appended and
                // selected at the old size. Otherwise it is inserted at the selected index,
                // pushing the selected item down: for [a, b, c] with b selected, the list becomes
                // [a, new, b, c] and index 1 is selected.
                if (index == -1 || index + 1 == size) {
                    indexToSelect = size;
                    loggerData.add(data);
                } else {
                    indexToSelect = index;
                    loggerData.add(index, data);
                }

                // refresh makes the viewer reread the changed input list before the selection is
                // set on it.
                loggerDataList.refresh();
                selectLoggerData(indexToSelect);
            }
        }
    }

    /**
     * Selection listener for the edit logger data button.
     */
    class EditLoggerDataButtonListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        /**
         * The dialog edits the selected LoggerData object in place on OK, so only a refresh is
         * needed. Edit is enabled only while selectLoggerData has a valid index, so the selection
         * index is expected to be 0 or more.
         */
        public void widgetSelected(SelectionEvent e) {
            List loggerData = (List)loggerDataList.getInput();
            int index = loggerDataList.getList().getSelectionIndex();
            LoggerData data = (LoggerData)loggerData.get(index);
            LoggerDataDialog dialog = new LoggerDataDialog(
                    loggerDataList.getControl().getShell(), data);
            int returnCode = dialog.open();
            if (returnCode == Window.OK) {
                loggerDataList.refresh();
                selectLoggerData(index);
            }
        }
    }

    /**
     * Selection listener for the remove logger data button.
     */
    class RemoveLoggerDataButtonListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            List loggerData = (List)loggerDataList.getInput();
            int index = loggerDataList.getList().getSelectionIndex();
            // The element is removed by object, then the viewer is refreshed so the item count
            // below reflects the removal.
            LoggerData data = (LoggerData)loggerData.get(index);
            loggerData.remove(data);
            loggerDataList.refresh();

            //Select an item after the remove
            int count = loggerDataList.getList().getItemCount();
            // The same index is kept so the following item takes the removed one's place; removing
            // the last item selects the new last one. For [a, b, c] removing c at index 2 leaves
            // count 2, so index 1 is selected; removing the only item selects -1.
            if (count > 0) {
                int indexToSelect;
                if (index >= count) {
                    indexToSelect = count - 1;
                } else {
                    indexToSelect = index;
                }
                selectLoggerData(indexToSelect);
            } else {
                selectLoggerData(-1);
            }
        }
    }

    /**
     * Selection listener for the logger data up button.
     */
    class UpLoggerDataButtonListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        /**
         * Up is enabled only for an index above 0. The item is removed and reinserted one place
         * earlier: for [a, b, c] at index 2, removing c gives [a, b], adding at 1 gives [a, c, b],
         * and index 1 stays selected on the moved item.
         */
        public void widgetSelected(SelectionEvent e) {
            int index = loggerDataList.getList().getSelectionIndex();
            List loggerData = (List)loggerDataList.getInput();
            LoggerData data = (LoggerData)loggerData.get(index);
            loggerData.remove(data);
            loggerData.add(index - 1, data);
            loggerDataList.refresh();
            selectLoggerData(index - 1);
        }
    }

    /**
     * Selection listener for the logger data down button.
     */
    class DownLoggerDataButtonListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        /**
         * Down is enabled only when index + 1 is below the size, so after the removal index + 1 is
         * at most the new size and stays a valid insert position: for [a, b, c] at index 0,
         * removing a gives [b, c] and adding at 1 gives [b, a, c].
         */
        public void widgetSelected(SelectionEvent e) {
            int index = loggerDataList.getList().getSelectionIndex();
            List loggerData = (List)loggerDataList.getInput();
            LoggerData data = (LoggerData)loggerData.get(index);
            loggerData.remove(data);
            loggerData.add(index + 1, data);
            loggerDataList.refresh();
            selectLoggerData(index + 1);
        }
    }

    /**
     * Dialog used to edit/add logger data instances.
     */
    class LoggerDataDialog extends Dialog {
        /**
         * The LoggerData being edited; for Edit it is the list element itself, for Add a new
         * object not yet in the list.
         */
        private LoggerData loggerData;
        /**
         * Working copies of the configuration file name and content; the nested file dialog
         * changes only these, and they reach loggerData only when this dialog's OK is pressed.
         */
        private String configurationFileName;
        private String configurationFileContent;

        //Text widgets 
        private Text nameText;
        private Text classNameText;

        //Check boxes
        private Button enforceCallEventOrderButton;
        private Button includeConfigurationFileButton;

        //Push buttons
        private Button editConfigurationFileButton;

        //Labels 
        private Label errorMessageLabel;

        /**
         * The copies are taken here so that cancelling this dialog discards any change made in the
         * nested file dialog.
         */
        public LoggerDataDialog(Shell shell, LoggerData data) {
            super(shell);
            loggerData = data;
            configurationFileName = data.getConfigurationFileName();
            configurationFileContent = data.getConfigurationFileContent();
        }

        @Override
        protected void buttonPressed(int buttonId) {
            // OK copies every widget value and both working copies into loggerData, changing that
            // object in place.
            if (buttonId == Window.OK) {
                loggerData.setName(nameText.getText());
                loggerData.setClassName(classNameText.getText());
                loggerData.setEnforceCallEventOrder(enforceCallEventOrderButton.getSelection());
                loggerData.setIncludeConfigurationFile(includeConfigurationFileButton.getSelection());
                loggerData.setConfigurationFileName(configurationFileName);
                loggerData.setConfigurationFileContent(configurationFileContent);
            } else if (buttonId == Window.CANCEL) {
                // Cancel compares the widgets and working copies with the values still in
                // loggerData. If any differ, the user is asked to confirm; answering no returns
                // early, so super.buttonPressed is skipped and the dialog stays open with its
                // edits.
                String oldName = loggerData.getName();
                String oldClassName = loggerData.getClassName();
                boolean oldEnforceCallEventOrder = 
                    loggerData.getEnforceCallEventOrder();
                boolean oldIncludeConfigurationFile = 
                    loggerData.getIncludeConfigurationFile();
                String oldConfigurationFileName = 
                    loggerData.getConfigurationFileName();
                String oldconfigurationFileContent = 
                    loggerData.getConfigurationFileContent();
                if (!oldName.equals(nameText.getText()) 
                    || !oldClassName.equals(classNameText.getText())
                    || oldEnforceCallEventOrder != 
                         enforceCallEventOrderButton.getSelection()
                    || oldIncludeConfigurationFile != 
                         includeConfigurationFileButton.getSelection()
                    || !oldConfigurationFileName.equals(configurationFileName)
                    || !oldconfigurationFileContent.equals(
                                                configurationFileContent)) {
                    boolean cancel = MessageDialog.openQuestion(getShell(), 
                            "Logger Instance", 
                        "Do you really wish to cancel and lose all changes?");
                    if (!cancel) {
                        return;
                    }
                }
            }
            // JFace Dialog.buttonPressed maps the OK and Cancel ids to okPressed and
            // cancelPressed, which set the return code and close the dialog.
            super.buttonPressed(buttonId);
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
         */
        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText("Logger Instance");
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(
         *                      org.eclipse.swt.widgets.Composite)
         */
        protected void createButtonsForButtonBar(Composite parent) {
            // initValues has to run after the OK button exists: setting the texts fires the modify
            // listeners, and validateInput calls getButton(OK_ID).setEnabled. Focus goes to the
            // name field first.
            createButton(parent, Window.OK, IDialogConstants.OK_LABEL, true);
            createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
            nameText.setFocus();
            initValues();
        }

        /**
         * {@inheritDoc}
         * 
         * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
         */
        @Override
        protected Control createDialogArea(Composite parent) {
            // The composite from super.createDialogArea already carries the dialog's standard
            // margins.
            Composite composite = (Composite) super.createDialogArea(parent);

            composite.setLayout(new GridLayout());
            composite.setLayoutData(new GridData(GridData.FILL_BOTH));

            GridData loggerGridData = new GridData(GridData.FILL_BOTH);
            // Fixes the dialog's preferred width at DIALOG_WIDTH (375 pixels).
            loggerGridData.widthHint = DIALOG_WIDTH;
            Composite loggerComposite = new Composite(composite, SWT.NONE);
            loggerComposite.setLayout(new GridLayout(2, false));
            loggerComposite.setLayoutData(loggerGridData);

            Label nameLabel = new Label(loggerComposite, SWT.NONE);
            nameLabel.setText("Name:");
            nameText = new Text(loggerComposite, SWT.BORDER | SWT.SINGLE);
            nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Every change to the name revalidates, so the error label and the OK button's state
            // follow each keystroke.
            nameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    validateInput();
                }
            });

            Label classNameLabel = new Label(loggerComposite, SWT.NONE);
            classNameLabel.setText("Class:");
            classNameText = new Text(loggerComposite, SWT.BORDER | SWT.SINGLE);
            classNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            classNameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    validateInput();
                }
            });

            // Fills column one so the check box block lines up under the text fields.
            Label nullLabel1 = new Label(loggerComposite, SWT.NONE);
            nullLabel1.setText("");

            // Two columns: the enforce check box with an empty filler, then the include check box
            // with its Edit button.
            GridLayout buttonCompositeLayout = new GridLayout(2, false);
            buttonCompositeLayout.marginWidth = 0;
            buttonCompositeLayout.marginHeight = 0;
            GridData buttonCompositeLayoutData = 
                new GridData(GridData.FILL_HORIZONTAL);
            Composite buttonComposite = new Composite(loggerComposite, 
                                                                SWT.NONE);
            buttonComposite.setLayout(buttonCompositeLayout);
            buttonComposite.setLayoutData(buttonCompositeLayoutData);
            enforceCallEventOrderButton = new Button(
                    buttonComposite, SWT.CHECK);
            enforceCallEventOrderButton.setText(
                                        "Enforce Call Event Order");

            Label nullLabel2 = new Label(buttonComposite, SWT.NONE);
            nullLabel2.setText("");
            
            includeConfigurationFileButton = new Button(
                    buttonComposite, SWT.CHECK);
            includeConfigurationFileButton.setText("Include Configuration File");
            editConfigurationFileButton = new Button(
                                buttonComposite, SWT.PUSH);
            editConfigurationFileButton.setText("Edit...");
            GridData editConfigurationFileButtonData = 
                new GridData(GridData.GRAB_HORIZONTAL 
                                | GridData.HORIZONTAL_ALIGN_CENTER);
            editConfigurationFileButtonData.widthHint = 80;
            editConfigurationFileButton.setLayoutData(editConfigurationFileButtonData);

            // Spans both columns and shows red text; validateInput sets it to empty when there is
            // no error.
            errorMessageLabel = new Label(loggerComposite, SWT.NONE);
            GridData errorMessageLabelData = 
                        new GridData(GridData.FILL_HORIZONTAL);
            errorMessageLabelData.horizontalSpan = 2;
            errorMessageLabel.setLayoutData(errorMessageLabelData);
            errorMessageLabel.setForeground(errorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));

            includeConfigurationFileButton.addSelectionListener(
                                        new IncludeConfigurationFileSelectionListener());
            editConfigurationFileButton.addSelectionListener(
                    new EditConfigurationFileSelectionListener());

            return composite;
        }

        /**
         * Initialize the values in the UI.
         */
        protected void initValues() {
            // Null name or class leaves the field empty, since SWT Text does not accept a null
            // text.
            String name = loggerData.getName();
            if (name != null) {
                nameText.setText(name);
            }
            String className = loggerData.getClassName();
            if (className != null) {
                classNameText.setText(className);
            }
            enforceCallEventOrderButton.setSelection(
                                loggerData.getEnforceCallEventOrder());
            includeConfigurationFileButton.setSelection(
                                    loggerData.getIncludeConfigurationFile());
            // setSelection fires no selection event, so the Edit button's enabled state is set
            // directly from the stored flag.
            updateConfiguration(loggerData.getIncludeConfigurationFile());
        }

        /**
         * Validate the data in the fields.
         */
        protected void validateInput() {

            String errorMessage = null;
            String nameTextValue = nameText.getText();
            String classNameTextValue = classNameText.getText();

            // The first failing rule sets the message: name non-empty and accepted by matchXML,
            // name not used by another logger, class non-empty and accepted by matchClass, and
            // when a configuration file is included, both working copies non-empty.
            if (nameTextValue == null || nameTextValue.length() == 0 || 
                    !RegularExpressions.matchXML(nameTextValue)) {
                errorMessage = "Please enter a valid name for this logger instance.";
            } else if (loggerNameExists(nameTextValue)) {
                errorMessage = "A logger instance with that name is already being used in this application.";
            } else if (classNameTextValue == null 
                        || classNameTextValue.length() == 0 
                        || !RegularExpressions.matchClass(classNameTextValue)) {
                errorMessage = "Please enter a valid Java class for this logger instance.";
            } else if (includeConfigurationFileButton.getSelection()
                    && (configurationFileName == null || 
                        configurationFileContent == null ||
                        configurationFileName.length() == 0 || 
                        configurationFileContent.length() == 0)) {
                errorMessage = "Please enter a name/content for the logger instance configuration file.";
            }

            boolean errorMessageIsNull = errorMessage == null;
            if (errorMessageIsNull) {
                errorMessageLabel.setText("");
            } else {
                errorMessageLabel.setText(errorMessage);
            }

            // OK is enabled only when there is no error, so buttonPressed never copies invalid
            // values into loggerData.
            getButton(IDialogConstants.OK_ID).setEnabled(errorMessageIsNull);
            // update forces the label's parent to repaint at once so the new message appears
            // immediately.
            errorMessageLabel.getParent().update();
        }

        /**
         * Update the configuration components in the UI.
         * 
         * @param tf if the button is enabled or not
         */
        private void updateConfiguration(boolean tf) {
            // The Edit button follows the include check box; the working copies are kept either
            // way.
            editConfigurationFileButton.setEnabled(tf);
        }

        /**
         * Selection listener for the include configuration file button.
         */
        class IncludeConfigurationFileSelectionListener implements 
                                    SelectionListener {
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            /**
             * Toggling inclusion changes whether a configuration file is required, so validation
             * runs again.
             */
            public void widgetSelected(SelectionEvent e) {
                updateConfiguration(
                        includeConfigurationFileButton.getSelection());
                validateInput();
            }
        }

        /**
         * Selection listener for the edit configuration file button.
         */
        class EditConfigurationFileSelectionListener implements 
                                    SelectionListener {

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            /**
             * The file dialog starts from the working copies; on OK its results replace them, and
             * validation runs whatever the return code was.
             */
            public void widgetSelected(SelectionEvent e) {
                LoggerConfigurationFileDialog dialog = 
                    new LoggerConfigurationFileDialog(getShell(),
                             configurationFileName, 
                             configurationFileContent);
                int returnCode = dialog.open();
                if (returnCode == Window.OK) {
                    configurationFileName = dialog.getConfigurationFileName();
                    configurationFileContent = dialog.getConfigurationFileContent();
                }
                validateInput();
            }
        }

        /**
         * Dialog that is used to edit a logger instance configuration file.
         */
        class LoggerConfigurationFileDialog extends Dialog {

            /**
             * Appended to the logger name to suggest a file name; a logger named "Audit" gets
             * "AuditConfig.txt".
             */
            private static final String CONFIG_FILE_NAME_EXT = "Config.txt";

            //Strings
            private String configFileName;
            private String configFileContent;

            //Text widgets
            private Text configFileNameText;
            private Text configFileContentText;

            //Labels
            private Label errorMessageLabel;

            /**
             * Receives the outer dialog's working copies; its own fields change only on OK and are
             * read back through the two getters.
             */
            public LoggerConfigurationFileDialog(Shell shell, 
                                String confFileName, 
                                String confFileContent) {
                super(shell);
                configFileName = confFileName;
                configFileContent = confFileContent;
            }

            /**
             * Get the configuration file name.
             * 
             * @return the configuration file name
             */
            public String getConfigurationFileName() {
                return configFileName;
            }

            /**
             * Get the configuration file content.
             * 
             * @return the configuration file content
             */
            public String getConfigurationFileContent() {
                return configFileContent;
            }

            @Override
            protected void buttonPressed(int buttonId) {
                // OK stores the name as typed and the content through getValueFromText.
                if (buttonId == Window.OK) {
                    configFileName = configFileNameText.getText();
                    configFileContent = getValueFromText(configFileContentText);
                } else if (buttonId == Window.CANCEL) {
                    // Cancel compares against the content passed through getValueFromText, the
                    // same form OK would store; any difference asks for confirmation, and
                    // answering no keeps the dialog open.
                    if (!configFileName.equals(configFileNameText.getText()) 
                        || !configFileContent.equals(getValueFromText(
                                                    configFileContentText))) {
                        boolean cancel = MessageDialog.openQuestion(getShell(), 
                            "Logger Instance Configuration File", 
                        "Do you really wish to cancel and lose all changes?");
                        if (!cancel) {
                            return;
                        }
                    }
                }
                super.buttonPressed(buttonId);
            }

            /* (non-Javadoc)
             * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
             */
            @Override
            protected void configureShell(Shell shell) {
                super.configureShell(shell);
                shell.setText("Logger Instance Configuration File");
            }

            /* (non-Javadoc)
             * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(
             *                      org.eclipse.swt.widgets.Composite)
             */
            protected void createButtonsForButtonBar(Composite parent) {
                // As in the outer dialog, the OK button must exist before initValues triggers
                // validateInput.
                createButton(parent, Window.OK, IDialogConstants.OK_LABEL, true);
                createButton(parent, Window.CANCEL, IDialogConstants.CANCEL_LABEL, false);
                configFileNameText.setFocus();
                initValues();
            }

            /**
             * {@inheritDoc}
             * 
             * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
             */
            @Override
            protected Control createDialogArea(Composite parent) {
                Composite composite = (Composite) super.createDialogArea(parent);

                composite.setLayout(new GridLayout());
                composite.setLayoutData(new GridData(GridData.FILL_BOTH));

                GridData loggerConfigFileGridData = 
                            new GridData(GridData.FILL_BOTH);
                // The dialog's preferred width is 500 pixels; the content area below asks for 400
                // pixels of height.
                loggerConfigFileGridData.widthHint = 500;
                Composite loggerConfigFileComposite = 
                            new Composite(composite, SWT.NONE);
                loggerConfigFileComposite.setLayout(new GridLayout(2, false));
                loggerConfigFileComposite.setLayoutData(loggerConfigFileGridData);

                Label configFileNameLabel = new Label(
                        loggerConfigFileComposite, SWT.NONE);
                configFileNameLabel.setText("File Name:");
                configFileNameText = 
                    new Text(loggerConfigFileComposite, 
                                SWT.BORDER | SWT.SINGLE);
                configFileNameText.setLayoutData(new GridData(
                                            GridData.FILL_HORIZONTAL));
                // Name and content changes both revalidate on each keystroke.
                configFileNameText.addModifyListener(new ModifyListener() {
                    public void modifyText(ModifyEvent e) {
                        validateInput();
                    }
                });

                Label configFileContentLabel = new Label(
                        loggerConfigFileComposite, SWT.NONE);
                configFileContentLabel.setText("File Content:");
                GridData configFileContentLabelData = 
                    new GridData(GridData.FILL_HORIZONTAL);
                configFileContentLabelData.horizontalSpan = 2;
                configFileContentLabel.setLayoutData(
                                            configFileContentLabelData);

                configFileContentText = new Text(loggerConfigFileComposite, 
                            SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
                GridData configFileContentTextData = 
                                new GridData(GridData.FILL_BOTH);
                configFileContentTextData.horizontalSpan = 2;
                configFileContentTextData.heightHint = 400;
                configFileContentText.setLayoutData(
                        configFileContentTextData);
                configFileContentText.addModifyListener(
                        new ModifyListener() {
                            public void modifyText(ModifyEvent e) {
                                validateInput();
                            }
                });

                errorMessageLabel = new Label(loggerConfigFileComposite, 
                                        SWT.NONE);
                GridData errorMessageLabelData = 
                            new GridData(GridData.FILL_HORIZONTAL);
                errorMessageLabelData.horizontalSpan = 2;
                errorMessageLabel.setLayoutData(errorMessageLabelData);
                errorMessageLabel.setForeground(errorMessageLabel.getDisplay().getSystemColor(SWT.COLOR_RED));

                return composite;
            }

            /**
             * Get the value for a text widget.
             * 
             * @param text The widget.
             * 
             * @return Text string with the carriage returns removed.
             */
            protected String getValueFromText(Text text) {
                // Used both when storing on OK and when comparing on cancel, so both work with the
                // same form of the content.
                return BuilderResources.removeCarriageReturns(text.getText());
            }

            /**
             * Initialize the values in the UI.
             */
            protected void initValues() {
                // An empty stored name is replaced by a suggestion built from the outer dialog's
                // current name text plus CONFIG_FILE_NAME_EXT; a null name leaves the field empty.
                if (configFileName != null) {
                    if ("".equals(configFileName)) {
                        configFileNameText.setText(
                            nameText.getText() + 
                            CONFIG_FILE_NAME_EXT);
                    } else {
                        configFileNameText.setText(configFileName);
                    }
                }
                if (configFileContent != null) {
                    configFileContentText.setText(configFileContent);
                }
            }

            /**
             * Validate the data in the fields.
             */
            protected void validateInput() {

                String errorMessage = null;
                String configFileNameTextValue = configFileNameText.getText();
                String configFileContentTextValue = configFileContentText.getText();

                // The first failing rule wins: the file name must be non-empty and pass matchFile,
                // must not belong to another logger, and the content must not be empty or
                // whitespace only. The pattern \A\s*\z matches a whole string made of whitespace,
                // so "  \n" is rejected.
                if (configFileNameTextValue == null || 
                        configFileNameTextValue.length() == 0 || 
                        !RegularExpressions.matchFile(configFileNameTextValue)) {
                    errorMessage = "Please enter a valid file name for the logger instance configuration file.";
                } else if (loggerConfigFileNameExists(
                                    configFileNameTextValue)) {
                    errorMessage = "A logger instance with that configuration file name is already being used in this application.";
                } else if (configFileContentTextValue == null 
                            || configFileContentTextValue.length() == 0 
                            || configFileContentTextValue.matches("\\A\\s*\\z")) {
                    errorMessage = "Please enter content for the logger instance configuration file.";
                }

                boolean errorMessageIsNull = errorMessage == null;
                if (errorMessageIsNull) {
                    errorMessageLabel.setText("");
                } else {
                    errorMessageLabel.setText(errorMessage);
                }

                // OK is enabled only when the name and content pass, so buttonPressed never hands
                // back rejected values.
                getButton(IDialogConstants.OK_ID).setEnabled(errorMessageIsNull);
                errorMessageLabel.getParent().update();
            }

            /**
             * Whether a logger configuration file name exists or not.
             * 
             * @param fileName The file name.
             * 
             * @return True if another logger uses the file name, false otherwise.
             */
            private boolean loggerConfigFileNameExists(
                                    String fileName) {
                // Compares with each logger's stored configuration file name, not with unsaved
                // copies in the open dialogs. The logger being edited is skipped by identity; for
                // Add the new logger is not in the list yet, so every entry is compared.
                List loggerList = (List)loggerDataList.getInput();
                int size = loggerList.size();
                for (int i = 0; i < size; i++) {
                    LoggerData data = (LoggerData)loggerList.get(i);
                    if (fileName.equals(
                                data.getConfigurationFileName())
                        && data != loggerData) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Whether a logger data name exists or not.
         * 
         * @param name The name.
         * 
         * @return True if another logger uses the name, false otherwise.
         */
        private boolean loggerNameExists(String name) {
            // Same identity test as for file names: a logger may keep its own name, while any
            // other logger with an equal name makes the name taken.
            List loggerList = (List)loggerDataList.getInput();
            int size = loggerList.size();
            for (int i = 0; i < size; i++) {
                LoggerData data = (LoggerData)loggerList.get(i);
                if (name.equals(data.getName()) && data != loggerData) {
                    return true;
                }
            }
            return false;
        }
    }
}
