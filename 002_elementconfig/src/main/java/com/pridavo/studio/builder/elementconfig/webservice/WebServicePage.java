/*
 * Builds an SWT settings page for a web service call-flow element and keeps its widgets in step
 * with the element's WebServiceConfig. init builds three groups: WSDL location, call selection and
 * runtime settings. It then runs updateValues to copy the config into them, and the listeners
 * registered by addListeners write each later edit back into the config. Loading a WSDL starts a
 * chain: the service choice fills the port list, the port fills the operation list, and choosing
 * an operation enables the request/response configure dialogs. Choosing an operation also adds or
 * removes the element's fault exit state through an undoable command. The username and password
 * fields share one caret field, so doPropertyChange can rewrite their text without the listeners
 * firing.
 */
package com.pridavo.studio.builder.elementconfig.webservice;

import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;
import com.pridavo.studio.builder.elementconfig.webservice.paramconfig.InputParamConfigDialog;
import com.pridavo.studio.builder.elementconfig.webservice.paramconfig.OutputParamConfigDialog;
import com.pridavo.studio.builder.elementconfig.webservice.paramconfig.ParamConfigDialog;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLException;
import com.pridavo.studio.core.CorePlugin;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;

import org.eclipse.gef.commands.Command;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * All UI controls for editing the web service element's config data.
 */
public final class WebServicePage extends BaseConfigPage {

	/**
	 * Width hint in pixels, applied to both the Browse and the Load button.
	 */
	private static final int LOAD_AND_BROWSE_BUTTON_WIDTH = 60;
	/**
	 * Text limit shared by the WSDL location, username, password, proxy host and proxy port
	 * fields.
	 */
	private static final int FIELD_SIZE_LIMIT = 256;
	private static final int MARGIN_HEIGHT = 5;
	private static final int MARGIN_WIDTH = 5;
	/**
	 * Caps the connect timeout field at three characters, so "120" fits but a fourth typed
	 * character is refused; nothing here restricts the field to digits.
	 */
	private static final int CONNECT_TIMEOUT_FIELD_SIZE_LIMIT = 3;

	// Control labels.
	private static final String DROP_DOWN_CHOICE_FILE = "File"; //$NON-NLS-1$
	/**
	 * These two strings are both the combo items and the values stored through setURIOrFile, so
	 * changing either one changes what is written to the config.
	 */
	private static final String DROP_DOWN_CHOICE_URI = "URI"; //$NON-NLS-1$
	private static final String LABEL_CONFIGURE_BUTTON = "Configure"; //$NON-NLS-1$
	private static final String LABEL_REQUEST_PARAMETERS = "Request:"; //$NON-NLS-1$
	private static final String LABEL_RESPONSE_PARAMETERS = "Response:"; //$NON-NLS-1$
	private static final String LABEL_PORT = "Port:"; //$NON-NLS-1$
	private static final String LABEL_OPERATION = "Operation:"; //$NON-NLS-1$
	private static final String LABEL_SERVICE = "Service:"; //$NON-NLS-1$
	private static final String LABEL_BROWSE_BUTTON = "Browse"; //$NON-NLS-1$
	private static final String LABEL_LOAD_BUTTON = "Load"; //$NON-NLS-1$
	private static final String LABEL_ADVANCED_RUNTIME_SETTINGS_GROUP = "Runtime Settings"; //$NON-NLS-1$
	private static final String LABEL_REQUEST_GROUP = "Configure Web Service Call"; //$NON-NLS-1$
	private static final String LABEL_WSDL_GROUP = "Load WSDL"; //$NON-NLS-1$
	private static final String LABEL_NAME = "Name:"; //$NON-NLS-1$
	private static final String LABEL_PROXY_PORT = "Proxy Port:"; //$NON-NLS-1$
	private static final String LABEL_PROXY_HOST = "Proxy Host:"; //$NON-NLS-1$
	private static final String LABEL_USE_PROXY = "Use Proxy"; //$NON-NLS-1$
	private static final String LABEL_PASSWORD = "Password:"; //$NON-NLS-1$
	private static final String LABEL_USERNAME = "Username:"; //$NON-NLS-1$
	private static final String LABEL_REQUIRES_HTTP_AUTHENTICATION = "Requires HTTP Authentication"; //$NON-NLS-1$
	private static final String LABEL_USES_SUBSTITUTION = "Uses Substitution"; //$NON-NLS-1$
	private static final String LABEL_CONNECT_TIMEOUT = "Connect Timeout:"; //$NON-NLS-1$
	private static final String LABEL_STORE_RESPONSE_XML = "Store Full Response XML"; //$NON-NLS-1$

	//Tool tips
	private static final String TOOLTIP_WSDL_LOCATION = "The location to load WSDL defining the desired service from."; //$NON-NLS-1$
	private static final String TOOLTIP_PROXY_HOST = "At runtime, the proxy host to access the web service through."; //$NON-NLS-1$
	private static final String TOOLTIP_PROXY_PORT = "At runtime, the proxy port to access the web service through."; //$NON-NLS-1$
	private static final String TOOLTIP_USERNAME = "At runtime, the username to use to satisfy HTTP authentication " + //$NON-NLS-1$
	"that the web service requires."; //$NON-NLS-1$
	private static final String TOOLTIP_PASSWORD = "At runtime, the password to use to satisfy HTTP authentication " + //$NON-NLS-1$
	"that the web service requires."; //$NON-NLS-1$
	private static final String TOOLTIP_PASSWORD_SUBSTITUTION_CHECKBOX = "Whether or not to use substitution for " + //$NON-NLS-1$
	"password. The characters are not masked and the original text will be displayed if substitution is enabled."; //$NON-NLS-1$
	private static final String TOOLTIP_PROXY_CHECKBOX = "Whether or not to use a proxy to access the selected web " + //$NON-NLS-1$
	"service at runtime."; //$NON-NLS-1$
	private static final String TOOLTIP_AUTHENTICATION_CHECKBOX = "Whether or not to use HTTP authentication to " + //$NON-NLS-1$
	"access the selected web service at runtime."; //$NON-NLS-1$
	private static final String TOOLTIP_CONNECT_TIMEOUT = "At runtime, the maximum number of seconds to wait for a " + //$NON-NLS-1$
	"connection to be established to the web service."; //$NON-NLS-1$

	/**
	 * Held as fields so the whole page can be laid out as three stacked groups in the two-column
	 * container.
	 */
	private Group wsdlGroup; 
	private Group callGroup;
	private Group advRuntimeSettingsGroup;

	// Widgets.
	private Combo uriFileDropDown;
	private Combo serviceDropDown;
	private Combo operationDropDown;
	private Combo portDropDown;

	private Button loadButton;
	private Button browseButton;
	private Button requestConfigureButton;
	private Button responseConfigureButton;
	private Button requiresAuthenticationCheckbox;
	private Button usernameTextSubButton;
	private Button passwordTextSubButton;
	private Button useProxyCheckbox;
	private Button storeResponseXMLCheckbox;
	private Button useSubstitutionCheckbox;
	private Text usernameField;
	private Text passwordField;
	private Text proxyHostField;
	private Text proxyPortField;
	private Text locationField;
	private Text connectTimeoutField;

	// Listeners for each UI control
	private UriFileDropDownListener uriFileDropDownListener;
	private ServiceDropDownListener serviceDropDownListener;
	private OperationDropDownListener operationDropDownListener;
	private UsernameFieldListener usernameFieldListener;
	private PasswordFieldListener passwordFieldListener;
	private ProxyHostFieldListener proxyHostFieldListener;
	private ProxyPortFieldListener proxyPortFieldListener;
	private LocationFieldListener locationFieldListener;
	private LoadButtonListener loadButtonListener;
	private BrowseButtonListener browseButtonListener;
	private RequestConfigureButtonListener requestConfigureButtonListener;
	private ResponseConfigureButtonListener responseConfigureButtonListener;
	private RequiresAuthenticationCheckboxListener requiresAuthenticationCheckboxListener;
	private UseSubstitutionCheckboxListener useSubstitutionCheckboxListener;
	private UseProxyCheckboxListener useProxyCheckboxListener;
	private PortDropDownListener portDropDownListener;
	private ConnectTimeoutFieldListener connectTimeoutFieldListener;
	private StoreResponseXMLCheckboxListener storeResponseXMLCheckboxListener;
	
	// Fault exit state added or removed depending on the selected operation.
	ExitStateModel exitStateModel ;
	
	// Caret position in the username/password field, restored after a property change.
	private int caretPosition = 0;
	
	/**
	 * The base constructor runs first; the fault exit state model is cached afterwards and reused
	 * by every later exit-state command.
	 */
	public WebServicePage(Composite parent, WebService element) {
		super(parent, element);   
		exitStateModel = element.getFaultExitStateModel();
	}


	/**
	 * Groups are created in display order inside a two-column grid; updateValues runs last because
	 * it reads and writes widgets that must already exist.
	 */
	@Override
	protected Control init(Composite parent) {
		Composite container = createContainers(parent);
		addElementNameLabel(container);
		addWSDLGrouping(container);
		addRequestGrouping(container);
		addAdvRuntimeSettingsGrouping(container);
		updateValues();		
		return container;
	}

	/**
	 * The text label takes the first column and the base class's createNameLabel fills the second.
	 */
	private void addElementNameLabel(Composite container) {
		// Name.
		Label nameLabel = new Label(container, SWT.CENTER);
		nameLabel.setText(LABEL_NAME);
		createNameLabel(container);
	}

	/**
	 * Two columns of unequal width; each group below spans both columns or all three.
	 */
	private Composite createContainers(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Layout
		// create a parent composite with 2 columns of uneven width
		final GridLayout webserviceCompLayout = new GridLayout(2, false);
		webserviceCompLayout.marginWidth = MARGIN_WIDTH;
		webserviceCompLayout.marginHeight = MARGIN_HEIGHT;
		container.setLayout(webserviceCompLayout);
		return container;
	}

	/**
	 * Three columns per row: a label, a field, and either a substitution button or a span of two
	 * cells; the timeout, authentication and proxy controls start disabled until updateValues
	 * finds a loaded WSDL.
	 */
	private void addAdvRuntimeSettingsGrouping(Composite container) {

		// Advanced Settings
		advRuntimeSettingsGroup = new Group(container, SWT.SHADOW_NONE);
		advRuntimeSettingsGroup.setText(LABEL_ADVANCED_RUNTIME_SETTINGS_GROUP);
		// create a 3 column layout for the group widgets
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = MARGIN_WIDTH;
		gridLayout.marginHeight = MARGIN_HEIGHT;
		advRuntimeSettingsGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		advRuntimeSettingsGroup.setLayoutData(gridData);

		// Connect Timeout.
		Label connectTimeoutLabel = new Label(advRuntimeSettingsGroup, SWT.NULL);
		connectTimeoutLabel.setText(LABEL_CONNECT_TIMEOUT);

		connectTimeoutField = new Text(advRuntimeSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		connectTimeoutField.setLayoutData(gridData);
		connectTimeoutField.setTextLimit(CONNECT_TIMEOUT_FIELD_SIZE_LIMIT);
		// Stays disabled until a WSDL is loaded; updateValues and nothing else in this page turns
		// it back on.
		connectTimeoutField.setEnabled(false);
		connectTimeoutField.setToolTipText(TOOLTIP_CONNECT_TIMEOUT);


		// Requires Authentication Checkbox.
		requiresAuthenticationCheckbox = new Button(advRuntimeSettingsGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		requiresAuthenticationCheckbox.setLayoutData(gridData);
		requiresAuthenticationCheckbox.setText(LABEL_REQUIRES_HTTP_AUTHENTICATION);
		requiresAuthenticationCheckbox.setEnabled(false);
		requiresAuthenticationCheckbox.setToolTipText(TOOLTIP_AUTHENTICATION_CHECKBOX);

		// Username.
		Label usernameLabel = new Label(advRuntimeSettingsGroup, SWT.NULL);
		usernameLabel.setText(LABEL_USERNAME);
		usernameField = new Text(advRuntimeSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL );
		usernameField.setLayoutData(gridData);
		usernameField.setTextLimit(FIELD_SIZE_LIMIT);
		usernameField.setToolTipText(TOOLTIP_USERNAME);
		// The substitution button fills the third cell of the username row, which is why the
		// username field has no horizontal span.
		usernameTextSubButton = SubstitutionButtons.createSubstitutionButton(advRuntimeSettingsGroup, getCallflow(), usernameField);

		//Password.
		Label passwordLabel = new Label(advRuntimeSettingsGroup, SWT.NULL);
		passwordLabel.setText(LABEL_PASSWORD);
		
		// The password row is the label plus this checkbox spanning two cells; the filler label
		// below then takes the first cell of the next row, so the password field lines up under
		// the username field.
		useSubstitutionCheckbox = new Button(advRuntimeSettingsGroup, SWT.CHECK);
		useSubstitutionCheckbox.setText(LABEL_USES_SUBSTITUTION);
		useSubstitutionCheckbox.setEnabled(true);
		useSubstitutionCheckbox.setSelection(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		useSubstitutionCheckbox.setLayoutData(gridData);
		useSubstitutionCheckbox.setToolTipText(TOOLTIP_PASSWORD_SUBSTITUTION_CHECKBOX);
		Label filler = new Label(advRuntimeSettingsGroup, SWT.NULL);
		filler.setText("");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		filler.setLayoutData(gridData);
		passwordField = new Text(advRuntimeSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL );
		passwordField.setLayoutData(gridData);
		passwordField.setTextLimit(FIELD_SIZE_LIMIT);
		passwordField.setToolTipText(TOOLTIP_PASSWORD);
		passwordTextSubButton = SubstitutionButtons.createSubstitutionButton(advRuntimeSettingsGroup, getCallflow(), passwordField);
		
		//Disable all
		setAuthViewState(false);
		
		// Use Proxy Checkbox.
		useProxyCheckbox = new Button(advRuntimeSettingsGroup, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 3;
		useProxyCheckbox.setLayoutData(gridData);
		useProxyCheckbox.setText(LABEL_USE_PROXY);
		useProxyCheckbox.setEnabled(false);
		useProxyCheckbox.setToolTipText(TOOLTIP_PROXY_CHECKBOX);

		// Proxy Host.
		Label proxyHostLabel = new Label(advRuntimeSettingsGroup, SWT.NULL);
		proxyHostLabel.setText(LABEL_PROXY_HOST);
		proxyHostField = new Text(advRuntimeSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		proxyHostField.setLayoutData(gridData);
		proxyHostField.setTextLimit(FIELD_SIZE_LIMIT);
		proxyHostField.setEnabled(false);
		proxyHostField.setToolTipText(TOOLTIP_PROXY_HOST);

		// Proxy Port.
		Label proxyPortLabel = new Label(advRuntimeSettingsGroup, SWT.NULL);
		proxyPortLabel.setText(LABEL_PROXY_PORT);
		proxyPortField = new Text(advRuntimeSettingsGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		proxyPortField.setLayoutData(gridData);
		proxyPortField.setTextLimit(FIELD_SIZE_LIMIT);
		proxyPortField.setEnabled(false);
		proxyPortField.setToolTipText(TOOLTIP_PROXY_PORT);
	}

	/**
	 * The three combos are read-only, so only names filled in from the loaded WSDL can be chosen.
	 */
	private void addRequestGrouping(Composite container) {
		// Group to hold the runtime configuration for the web service call.
		callGroup = new Group(container, SWT.SHADOW_NONE);
		callGroup.setText(LABEL_REQUEST_GROUP);
		// create a 3 column layout for the group widgets
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = MARGIN_WIDTH;
		gridLayout.marginHeight = MARGIN_HEIGHT;
		callGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		callGroup.setLayoutData(gridData);

		// Service Drop down.
		Label serviceLabel = new Label(callGroup, SWT.NULL);
		serviceLabel.setText(LABEL_SERVICE);
		serviceDropDown = new Combo(callGroup, SWT.BORDER | SWT.READ_ONLY);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		serviceDropDown.setLayoutData(gridData);
		serviceDropDown.setEnabled(false);

		// Port Drop down.
		Label portLabel = new Label(callGroup, SWT.NULL);
		portLabel.setText(LABEL_PORT);
		portDropDown = new Combo(callGroup, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		portDropDown.setLayoutData(gridData);
		portDropDown.setEnabled(false);

		// Operation Drop down.
		Label operationLabel = new Label(callGroup, SWT.NULL);
		operationLabel.setText(LABEL_OPERATION);
		operationDropDown = new Combo(callGroup, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		operationDropDown.setLayoutData(gridData);
		operationDropDown.setEnabled(false);

		// Request Configure Button.
		Label requestParametersLabel = new Label(callGroup, SWT.NULL);
		requestParametersLabel.setText(LABEL_REQUEST_PARAMETERS);

		requestConfigureButton = new Button(callGroup, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		requestConfigureButton.setLayoutData(gridData);
		requestConfigureButton.setText(LABEL_CONFIGURE_BUTTON);

		// Response Configure Button.
		Label responseParametersLabel = new Label(callGroup, SWT.NULL);
		responseParametersLabel.setText(LABEL_RESPONSE_PARAMETERS);

		// The response button and the store-XML checkbox share one row, taking the second and
		// third cells after the label.
		responseConfigureButton = new Button(callGroup, SWT.PUSH);
		responseConfigureButton.setText(LABEL_CONFIGURE_BUTTON);

		// Store Response XML checkbox.
		storeResponseXMLCheckbox = new Button(callGroup, SWT.CHECK);
		storeResponseXMLCheckbox.setText(LABEL_STORE_RESPONSE_XML);

		// The configure widgets start disabled; enableConfigureButtons turns them on once
		// updateListOfOperations has settled on an operation.
		disableConfigureButtons();
	}

	/**
	 * Four columns: the URI/File combo, the location field spanning two cells, and Browse; Load
	 * then fills a full row of its own.
	 */
	private void addWSDLGrouping(Composite container) {
		// Group to hold the ws desc location options - file/uri and their values.
		wsdlGroup = new Group(container, SWT.SHADOW_NONE);
		wsdlGroup.setText(LABEL_WSDL_GROUP);
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginWidth = MARGIN_WIDTH;
		gridLayout.marginHeight = MARGIN_HEIGHT;
		wsdlGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		wsdlGroup.setLayoutData(gridData);


		// File or URI Drop down.
		uriFileDropDown = new Combo(wsdlGroup, SWT.BORDER | SWT.READ_ONLY);

		uriFileDropDown.add(DROP_DOWN_CHOICE_URI);
		uriFileDropDown.add(DROP_DOWN_CHOICE_FILE);
		// URI is the first-shown default; updateValues replaces it with the stored choice.
		uriFileDropDown.setText(DROP_DOWN_CHOICE_URI);

		// URI or File Location.
		locationField = new Text(wsdlGroup, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		locationField.setLayoutData(gridData);
		locationField.setTextLimit(FIELD_SIZE_LIMIT);
		locationField.setToolTipText(TOOLTIP_WSDL_LOCATION);

		// Browse Button to popup to the file browser (not used for uri as drop-down value).
		browseButton = new Button(wsdlGroup, SWT.PUSH);
		gridData = new GridData();
		gridData.widthHint = LOAD_AND_BROWSE_BUTTON_WIDTH;
		browseButton.setLayoutData(gridData);
		browseButton.setText(LABEL_BROWSE_BUTTON);
		browseButton.setEnabled(false);

		// Load Button to load the file/uri data.
		loadButton = new Button(wsdlGroup, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalSpan = 4;
		gridData.widthHint = LOAD_AND_BROWSE_BUTTON_WIDTH;
		loadButton.setLayoutData(gridData);
		loadButton.setText(LABEL_LOAD_BUTTON);
		loadButton.setEnabled(false);
	}

	/**
	 * Listener objects are built once, on the first call, with one field standing in for all of
	 * them since they are created together; reusing the same instances is what lets
	 * removeListeners detach them again.
	 */
	@Override
	protected void addListeners() {
		if (uriFileDropDownListener == null) {
			instantiateListeners();
		}
		uriFileDropDown.addModifyListener(uriFileDropDownListener);
		serviceDropDown.addModifyListener(serviceDropDownListener);
		portDropDown.addModifyListener(portDropDownListener);
		operationDropDown.addModifyListener(operationDropDownListener);
		usernameField.addModifyListener(usernameFieldListener);
		passwordField.addModifyListener(passwordFieldListener);
		proxyHostField.addModifyListener(proxyHostFieldListener);
		proxyPortField.addModifyListener(proxyPortFieldListener);
		locationField.addModifyListener(locationFieldListener);
		loadButton.addSelectionListener(loadButtonListener);
		browseButton.addSelectionListener(browseButtonListener);
		requestConfigureButton.addSelectionListener(requestConfigureButtonListener);
		responseConfigureButton.addSelectionListener(responseConfigureButtonListener);
		requiresAuthenticationCheckbox.addSelectionListener(requiresAuthenticationCheckboxListener);
		useSubstitutionCheckbox.addSelectionListener(useSubstitutionCheckboxListener);
		useProxyCheckbox.addSelectionListener(useProxyCheckboxListener);
		connectTimeoutField.addModifyListener(connectTimeoutFieldListener);
		storeResponseXMLCheckbox.addSelectionListener(storeResponseXMLCheckboxListener);
	}

	private void instantiateListeners() {
		uriFileDropDownListener = new UriFileDropDownListener();
		serviceDropDownListener = new ServiceDropDownListener();
		portDropDownListener = new PortDropDownListener();
		operationDropDownListener = new OperationDropDownListener();
		usernameFieldListener = new UsernameFieldListener();
		passwordFieldListener = new PasswordFieldListener();
		proxyHostFieldListener = new ProxyHostFieldListener();
		proxyPortFieldListener = new ProxyPortFieldListener();
		locationFieldListener = new LocationFieldListener();
		loadButtonListener = new LoadButtonListener();
		browseButtonListener = new BrowseButtonListener();
		requestConfigureButtonListener = new RequestConfigureButtonListener();
		responseConfigureButtonListener = new ResponseConfigureButtonListener();
		requiresAuthenticationCheckboxListener = new RequiresAuthenticationCheckboxListener();
		useSubstitutionCheckboxListener = new UseSubstitutionCheckboxListener();
		useProxyCheckboxListener = new UseProxyCheckboxListener();
		connectTimeoutFieldListener = new ConnectTimeoutFieldListener();
		storeResponseXMLCheckboxListener = new StoreResponseXMLCheckboxListener();
	}

	/**
	 * Detaches exactly the instances attached by addListeners; doPropertyChange uses the pair so
	 * its own setText calls do not flow back into the config.
	 */
	@Override
	protected void removeListeners() {
		uriFileDropDown.removeModifyListener(uriFileDropDownListener);
		serviceDropDown.removeModifyListener(serviceDropDownListener);
		portDropDown.removeModifyListener(portDropDownListener);
		operationDropDown.removeModifyListener(operationDropDownListener);
		usernameField.removeModifyListener(usernameFieldListener);
		passwordField.removeModifyListener(passwordFieldListener);
		proxyHostField.removeModifyListener(proxyHostFieldListener);
		proxyPortField.removeModifyListener(proxyPortFieldListener);
		locationField.removeModifyListener(locationFieldListener);
		loadButton.removeSelectionListener(loadButtonListener);
		browseButton.removeSelectionListener(browseButtonListener);
		requestConfigureButton.removeSelectionListener(requestConfigureButtonListener);
		responseConfigureButton.removeSelectionListener(responseConfigureButtonListener);
		requiresAuthenticationCheckbox.removeSelectionListener(requiresAuthenticationCheckboxListener);
		useSubstitutionCheckbox.removeSelectionListener(useSubstitutionCheckboxListener);
		useProxyCheckbox.removeSelectionListener(useProxyCheckboxListener);
		connectTimeoutField.removeModifyListener(connectTimeoutFieldListener);
		storeResponseXMLCheckbox.removeSelectionListener(storeResponseXMLCheckboxListener);

	}

	/**
	 * When a WSDL is loaded, the location inputs are locked and the runtime settings unlocked. The
	 * combos then enable in a cascade: port only if a service is stored, and operation only if a
	 * port is stored. Each updateListOf call rebuilds its list from the config.
	 */
	@Override
	protected void updateValues() {
		WebServiceConfig config = getWebServiceConfig();

		if (config.isWSDLLoaded()) {
			uriFileDropDown.setEnabled(false);
			locationField.setEnabled(false);
			loadButton.setEnabled(false);
			browseButton.setEnabled(false);
			requiresAuthenticationCheckbox.setEnabled(true);
			useProxyCheckbox.setEnabled(true);
			connectTimeoutField.setEnabled(true);

			if (config.getServiceNameAndNamespace() == null) {
				serviceDropDown.setEnabled(false);
				portDropDown.setEnabled(false);
				operationDropDown.setEnabled(false);
			} else {
				serviceDropDown.setEnabled(true);
				updateListOfServices();
				if (config.getPortName() == null) {
					portDropDown.setEnabled(false);
					operationDropDown.setEnabled(false);
				} else {
					portDropDown.setEnabled(true);
					updateListOfPorts();
					if (config.getOperationName() == null) {
						operationDropDown.setEnabled(false);
					} else {
						operationDropDown.setEnabled(true);
						updateListOfOperations();
					}
				}
			}
		} else {
			serviceDropDown.setEnabled(false);
			portDropDown.setEnabled(false);
			operationDropDown.setEnabled(false);
			requiresAuthenticationCheckbox.setEnabled(false);
			useProxyCheckbox.setEnabled(false);
			connectTimeoutField.setEnabled(false);
		}

		String wsdlFileLocation = config.getWsdlFileLocation();
		String originalWSDLFileLocation = config.getOriginalWSDLFileLocation();
		// A null location shows as empty text; Load is offered only when a non-empty location is
		// stored and the WSDL has not been loaded yet.
		if (wsdlFileLocation == null) {
			wsdlFileLocation = ""; //$NON-NLS-1$
		} else if (!"".equals(wsdlFileLocation) && !config.isWSDLLoaded()) { //$NON-NLS-1$
			loadButton.setEnabled(true);
		}
		
		// Display the location string as it was specified by the user.
		if (originalWSDLFileLocation == null || "".equals(originalWSDLFileLocation)) {
			locationField.setText(wsdlFileLocation);
		} else {
			locationField.setText(originalWSDLFileLocation);
		}
		
		// An empty choice is normalised to URI and written back to the config; a null choice is
		// not written and simply falls through to the URI branch below.
		if ("".equals(config.getURIOrFile())) { //$NON-NLS-1$
			config.setURIOrFile(DROP_DOWN_CHOICE_URI);
		}
		// Browse is enabled only for File with no WSDL loaded yet; URI always disables it.
		if (DROP_DOWN_CHOICE_FILE.equals(config.getURIOrFile())) {
			uriFileDropDown.setText(DROP_DOWN_CHOICE_FILE);
			if (!config.isWSDLLoaded()) {
				browseButton.setEnabled(true);
			}
		} else {
			uriFileDropDown.setText(DROP_DOWN_CHOICE_URI);
			browseButton.setEnabled(false);
		}

		// Null Boolean settings are treated as false for display, without being written back.
		Boolean storeResponseXML = config.getStoreResponseXML();
		if (storeResponseXML == null) {
			storeResponseXML = Boolean.FALSE;
		}
		storeResponseXMLCheckbox.setSelection(storeResponseXML.booleanValue());

		Boolean requiresHTTPAuthentication = config.getRequiresHTTPAuthentication();
		if (requiresHTTPAuthentication == null) {
			requiresHTTPAuthentication = Boolean.FALSE;
		}

		boolean isHTTPAuthenticationRequired = requiresHTTPAuthentication.booleanValue();
		requiresAuthenticationCheckbox.setSelection(isHTTPAuthenticationRequired );
		if (isHTTPAuthenticationRequired) {
			usernameField.setEnabled(true);
		}
		usernameField.setEnabled(isHTTPAuthenticationRequired);

		String username = config.getUsername();
		if (username == null) {
			username = ""; //$NON-NLS-1$
		}

		usernameField.setText(username);
		usernameTextSubButton.setEnabled(isHTTPAuthenticationRequired);
		
		passwordField.setEnabled(isHTTPAuthenticationRequired);
		String password = config.getPassword();
		if (password == null) {
			password = ""; //$NON-NLS-1$
		} 
		// This clears the password field and enables the substitution button on the substitution
		// flag alone, so the stored password is set right after it and the button state is fixed
		// again below.
		setPasswordSubstitutionViewState(config.getUsePasswordSubstitution());
		passwordField.setText(password);
		useSubstitutionCheckbox.setEnabled(isHTTPAuthenticationRequired);
		useSubstitutionCheckbox.setSelection(config.getUsePasswordSubstitution());
		passwordTextSubButton.setEnabled(isHTTPAuthenticationRequired);
		// Final state of the password substitution button: it needs both authentication required
		// and password substitution on, overriding the two calls above.
		passwordTextSubButton.setEnabled(isHTTPAuthenticationRequired && config.getUsePasswordSubstitution());

		Boolean useProxy = config.getUseProxy();
		if (useProxy == null) {
			useProxy = Boolean.FALSE;
		}
		// Proxy host and port follow the stored use-proxy flag, whether or not the checkbox itself
		// is enabled yet.
		useProxyCheckbox.setSelection(useProxy.booleanValue());
		proxyHostField.setEnabled(useProxy.booleanValue());
		String proxyHost = config.getProxyHost();
		if (proxyHost == null) {
			proxyHost = ""; //$NON-NLS-1$
		}
		proxyHostField.setText(proxyHost);

		proxyPortField.setEnabled(useProxy.booleanValue());
		String proxyPort = config.getProxyPort();
		if (proxyPort == null) {
			proxyPort = ""; //$NON-NLS-1$
		}
		proxyPortField.setText(proxyPort);

		String connectTimeout = config.getConnectTimeout();
		if (connectTimeout == null) {
			connectTimeout = ""; //$NON-NLS-1$
		}
		connectTimeoutField.setText(connectTimeout);
	}

	/**
	 * The element's config must be a WebServiceConfig; any other type fails here with a
	 * ClassCastException.
	 */
	private WebServiceConfig getWebServiceConfig() {
		return (WebServiceConfig) getElement().getElementConfig();
	}

	// Listeners.
	private final class UriFileDropDownListener implements ModifyListener {
		/**
		 * Fires for user choices and for programmatic setText alike; the combo text itself, URI or
		 * File, is what gets stored.
		 */
		public void modifyText(ModifyEvent e) {
			String newValue = uriFileDropDown.getText();
			if (DROP_DOWN_CHOICE_FILE.equals(newValue)) {
				browseButton.setEnabled(true);
			} else {
				browseButton.setEnabled(false);
			}
			getWebServiceConfig().setURIOrFile(newValue);
		}
	}

	private final class ServiceDropDownListener implements ModifyListener {
		/**
		 * Returning on an unchanged name matters because updateListOfServices sets the config
		 * before the combo text, so its own setText lands here and exits early. An empty name
		 * changes nothing. Otherwise the ports are rebuilt, which also picks a port and rebuilds
		 * the operations.
		 */
		public void modifyText(ModifyEvent e) {
			String newValue = serviceDropDown.getText(); 
			WebServiceConfig config =  getWebServiceConfig();
			if (newValue.equals(config.getServiceNameAndNamespace())) {
				return;
			}
			if (newValue.length() > 0) {
				portDropDown.setEnabled(true);
				operationDropDown.setEnabled(true);
				config.setServiceNameAndNamespace(newValue);
				updateListOfPorts();
				serviceDropDown.setToolTipText(config.getDocumentationForSelectedService());
			}
		}
	}

	/**
	 * The request button only needs an operation; the response button and store-XML checkbox also
	 * need the selected operation to have an output message. Without one, the checkbox selection
	 * is cleared in the widget only, and the config's store flag is not written here.
	 */
	private void enableConfigureButtons() {
		requestConfigureButton.setEnabled(true);
		if (getWebServiceConfig().selectedOperationHasOutputMessage()) {
			responseConfigureButton.setEnabled(true);
			storeResponseXMLCheckbox.setEnabled(true);
		} else {
			responseConfigureButton.setEnabled(false);
			storeResponseXMLCheckbox.setEnabled(false);
			storeResponseXMLCheckbox.setSelection(false);
		}
	}

	private void disableConfigureButtons() {
		requestConfigureButton.setEnabled(false);
		responseConfigureButton.setEnabled(false);
		storeResponseXMLCheckbox.setEnabled(false);
	}

	private final class PortDropDownListener implements ModifyListener {
		/**
		 * A different port clears both parameter configs before the operation list is rebuilt, so
		 * the configure dialogs next open with null parameter XML.
		 */
		public void modifyText(ModifyEvent e) {
			String newValue = portDropDown.getText(); 
			WebServiceConfig config =  getWebServiceConfig();
			if (newValue.equals(config.getPortName())) {
				return;
			}
			config.setPortName(newValue);
			config.setInputParamConfig(null);
			config.setOutputParamConfig(null);
			updateListOfOperations();
		}
	}

	private final class OperationDropDownListener implements ModifyListener {
		/**
		 * The old operation name and both old parameter configs are read before anything is
		 * overwritten, because the commands below restore them on undo.
		 */
		public void modifyText(ModifyEvent e) {
			String newOperationName = operationDropDown.getText();

			WebServiceConfig config =  getWebServiceConfig();
			String oldOperationName = config.getOperationName();
			Element oldInputParamConfig = config.getInputParamConfig();
			Element oldOutputParamConfig = config.getOutputParamConfig();

			if (newOperationName.equals(oldOperationName)) {
				return;
			}
			config.setOperationName(newOperationName);
			config.setInputParamConfig(null);
			config.setOutputParamConfig(null);

			// With an empty name the config has already been cleared, but the configure buttons
			// and the exit states are left as they were.
			if (newOperationName.length() > 0) {
				enableConfigureButtons();
				// The fault flag is marked on the element at once, outside the command; each
				// command's undo later recomputes it from the restored operation.
				boolean hasFault = config.selectedOperationCanFault();
				((WebService) getElement()).markHasFaultExitState(hasFault);
				
				// Add or remove the fault exit state as an undoable command.
				if (hasFault) {
					executeCommand(createAddExitStateCommand(oldOperationName, oldInputParamConfig, oldOutputParamConfig, (WebService) getElement(), exitStateModel));
				} else {
					executeCommand(createDeleteExitStateCommand(oldOperationName, oldInputParamConfig, oldOutputParamConfig, (WebService) getElement(), exitStateModel));
				}
				operationDropDown.setToolTipText(config.getDocumentationForSelectedOperation());
			}
		}
	}

	private final class UsernameFieldListener implements ModifyListener {
		/**
		 * The caret is recorded before the config write so that a later _web_service_username
		 * refresh in doPropertyChange can put it back.
		 */
		public void modifyText(ModifyEvent e) {
			caretPosition = usernameField.getCaretPosition();
			String newValue = usernameField.getText();
			getWebServiceConfig().setUsername(newValue);
		}
	}

	private final class PasswordFieldListener implements ModifyListener {
		/**
		 * Same pattern as the username listener; it writes the same shared caretPosition field.
		 */
		public void modifyText(ModifyEvent e) {
			caretPosition = passwordField.getCaretPosition();
			String newValue = passwordField.getText();
			getWebServiceConfig().setPassword(newValue);
		}
	}

	private final class ProxyHostFieldListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String newValue = proxyHostField.getText();
			getWebServiceConfig().setProxyHost(newValue);

		}
	}

	private final class ProxyPortFieldListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String newValue = proxyPortField.getText();
			getWebServiceConfig().setProxyPort(newValue);
		}
	}

	private final class ConnectTimeoutFieldListener implements ModifyListener {
		public void modifyText(ModifyEvent e) {
			String newValue = connectTimeoutField.getText();
			getWebServiceConfig().setConnectTimeout(newValue);
		}
	}

	private final class LocationFieldListener implements ModifyListener {
		/**
		 * The text is trimmed, so "  " leaves Load disabled. The config location is overwritten
		 * only when there is no original location or the stored location is not an existing file.
		 * For example, with an original location set and wsdlFileLocation naming an existing file,
		 * typing changes only the widget.
		 */
		public void modifyText(ModifyEvent e) {
			String newValue = locationField.getText().trim();
			loadButton.setEnabled(newValue.length() > 0);
			WebServiceConfig config =  getWebServiceConfig();
			String originalWSDLFileLocation = config.getOriginalWSDLFileLocation();
			String wsdlFileLocation = config.getWsdlFileLocation();
			if (originalWSDLFileLocation == null || "".equals(originalWSDLFileLocation) ||
					(wsdlFileLocation != null && !new File(wsdlFileLocation).exists())) {
				getWebServiceConfig().setWsdlFileLocation(newValue);
			}
		}
	}

	private final class LoadButtonListener implements SelectionListener {
		/**
		 * Default selection, such as pressing Enter on the button, runs the same load as a click.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		/**
		 * loadWSDLFile either succeeds, after which updateValues refreshes the whole page, or
		 * throws WSDLException. The exception's message and short description then feed the error
		 * dialog and the log entry.
		 */
		public void widgetSelected(SelectionEvent e) {
			String errorMessage = ""; //$NON-NLS-1$
			String errorShortDesc = ""; //$NON-NLS-1$
			boolean errorOccurred = false;
			WSDLException exception = null;
			try {
				getWebServiceConfig().loadWSDLFile();
				updateValues();
			} catch (WSDLException wsdle) {
				exception = wsdle;
				errorMessage = wsdle.getMessage();
				errorShortDesc = wsdle.getShortDescription();
				errorOccurred = true;
			}

			// On success the widget states set by updateValues are applied again and the service
			// list is rebuilt, which also picks a port and an operation.
			if (!errorOccurred) {
				serviceDropDown.setEnabled(true);
				updateListOfServices();
				loadButton.setEnabled(false);
				browseButton.setEnabled(false);
				locationField.setEnabled(false);				 
				uriFileDropDown.setEnabled(false);
				useProxyCheckbox.setEnabled(true);
				requiresAuthenticationCheckbox.setEnabled(true);
				// Only the element's fault flag is marked here; no exit-state command is issued on
				// load.
				if (getWebServiceConfig().selectedOperationCanFault()) {
					((WebService) getElement()).markHasFaultExitState(true);
				}
			} else {
				// On failure the service combo is disabled, an error dialog is shown, and the
				// exception is logged with the fixed code passed here.
				serviceDropDown.setEnabled(false);
				CorePlugin.getDefault().displaySimpleErrorDialog(errorShortDesc, errorMessage);
				CorePlugin.getDefault().logError(99010, errorMessage, exception);
			}
		}
	}

	/**
	 * Rebuilds the service combo from the config; a null name list leaves it empty and returns
	 * before any selection or port rebuild.
	 */
	private void updateListOfServices() {
		serviceDropDown.removeAll();

		List<String> serviceNames = getWebServiceConfig().getServiceNameList();
		if (serviceNames == null) {
			return;
		}
		int numServiceNames = serviceNames.size();
		for (int i = 0; i < numServiceNames; i++) {
			serviceDropDown.add(serviceNames.get(i));
		}

		WebServiceConfig config =  getWebServiceConfig();
		String selectedServiceName = config.getServiceNameAndNamespace();
		// A stored name that is in the list is kept; otherwise the first item is chosen and
		// written to the config. For example, with items [A, B], a stored B shows B, while a
		// stored C or null selects A and sets A in the config.
		if (selectedServiceName != null && serviceNames.contains(selectedServiceName)) {
			serviceDropDown.setText(selectedServiceName);
		} else {
			// The config is set before the combo text, so the modify event from setText sees an
			// equal name in ServiceDropDownListener and returns without rebuilding again.
			getWebServiceConfig().setServiceNameAndNamespace(serviceDropDown.getItem(0));
			serviceDropDown.setText(serviceDropDown.getItem(0));
		}

		serviceDropDown.setToolTipText(config.getDocumentationForSelectedService());
		updateListOfPorts();
	}


	/**
	 * Same shape as updateListOfServices, one level down: clear the combo, fill it, keep the
	 * stored port or fall back to the first, then rebuild the operations.
	 */
	private void updateListOfPorts() {
		WebServiceConfig config =  getWebServiceConfig();
		portDropDown.removeAll();
		List<String> portNames = config.getPortNameList();
		if (portNames == null) {
			return;
		}
		int numPortNames = portNames.size();
		for (int i = 0; i < numPortNames; i++) {
			portDropDown.add(portNames.get(i));
		}

		String selectedPortName = config.getPortName();
		if (selectedPortName != null && portNames.contains(selectedPortName)) {
			portDropDown.setText(selectedPortName);
		} else {
			// Config first and combo text second, so PortDropDownListener sees no change and does
			// not clear the parameter configs.
			getWebServiceConfig().setPortName(portDropDown.getItem(0));
			portDropDown.setText(portDropDown.getItem(0));
		}

		updateListOfOperations();
	}


	/**
	 * Last level of the cascade: the stored operation is kept if listed, otherwise the first one
	 * is chosen. It ends by enabling the configure widgets for that operation, but a null list
	 * returns before that happens.
	 */
	private void updateListOfOperations() {
		WebServiceConfig config =  getWebServiceConfig();
		operationDropDown.removeAll();
		List<String> operationNames = config.getOperationNameList();
		if (operationNames == null) {
			return;
		}
		int numOperationNames = operationNames.size();
		for (int i = 0; i < numOperationNames; i++) {
			operationDropDown.add(operationNames.get(i));
		}
		String selectedOperationName = config.getOperationName();
		if (selectedOperationName != null && operationNames.contains(selectedOperationName)) {
			operationDropDown.setText(selectedOperationName);
		} else {
			// Config is set before the text so OperationDropDownListener returns early, and no
			// exit-state command is issued for this automatic pick.
			getWebServiceConfig().setOperationName(operationDropDown.getItem(0));
			operationDropDown.setText(operationDropDown.getItem(0));
		}

		operationDropDown.setToolTipText(config.getDocumentationForSelectedOperation());
		enableConfigureButtons();
	}



	private final class BrowseButtonListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		/**
		 * Only fills the location field; its setText fires LocationFieldListener, which stores the
		 * path and enables Load. Cancelling returns null and changes nothing.
		 */
		public void widgetSelected(SelectionEvent e) {
			FileDialog fileBrowser = new FileDialog(browseButton.getShell(), SWT.OPEN);
			fileBrowser.setFilterNames (new String [] {"WSDL File", "All Files (*.*)"}); //$NON-NLS-1$ //$NON-NLS-2$
			fileBrowser.setFilterExtensions (new String [] {"*.wsdl", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
			String result = fileBrowser.open();
			if (result != null) {
				locationField.setText(result);
			}
		}
	}

	/**
	 * Update the view state of the auth fields.
	 * @param state true to enable, otherwise disabled
	 */
	private void setAuthViewState(boolean state) {
	    // The password substitution button also needs the substitution checkbox selected, so
	    // enabling authentication does not by itself unlock it.
	    usernameField.setEnabled(state);
	    usernameTextSubButton.setEnabled(state);
	    passwordField.setEnabled(state);
	    useSubstitutionCheckbox.setEnabled(state);
	    passwordTextSubButton.setEnabled(state && useSubstitutionCheckbox.getSelection());
	}
	
	/**
	 * Update the view state of the password field.
	 * @param state true if substitution is used (text unmasked, substitution button enabled), otherwise masked
	 */
	private void setPasswordSubstitutionViewState(boolean state) {
	    // The field is cleared before the echo char changes. When listeners are attached, this
	    // empty text passes through PasswordFieldListener, so toggling substitution also empties
	    // the stored password. Echo char '\0' shows plain text and '*' masks it.
	    passwordField.setText("");
	    if (state) {
	        passwordField.setEchoChar('\0');
	    } else {
	        passwordField.setEchoChar('*');
	    }
	    passwordTextSubButton.setEnabled(state);
	}
	
	// Button Listeners.
	class RequestConfigureButtonListener implements SelectionListener {
		/**
		 * Created on the first click and kept for the page's lifetime; later clicks feed it the
		 * current XML, title text and message, then reload it.
		 */
		private ParamConfigDialog inputParamConfigDialog;

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public synchronized void widgetSelected(SelectionEvent e) {
			WebServiceConfig config = getWebServiceConfig();
			String serviceOperationText = config.getServiceName() + " : " + config.getOperationName(); //$NON-NLS-1$

			if (inputParamConfigDialog == null) {
				inputParamConfigDialog = new InputParamConfigDialog(requestConfigureButton.getShell(), 
						serviceOperationText, config.getActiveInputMessage(), 
						config.getInputParamConfig(), getCallflow(), config.getWSDLFile());

				// Blocking makes open() return only after the dialog closes, so the dirty check
				// that follows reads the finished edit.
				inputParamConfigDialog.setBlockOnOpen(true);
			} else {
				inputParamConfigDialog.setParamXML(config.getInputParamConfig());
				inputParamConfigDialog.setServiceOperationText(serviceOperationText);
				inputParamConfigDialog.setMessage(config.getActiveInputMessage());
				inputParamConfigDialog.reloadParamData();
			}
			inputParamConfigDialog.open();
			// Only a dirty dialog writes back, so closing without changes leaves the stored input
			// parameter config untouched.
			if (inputParamConfigDialog.isParamConfigDirty()) {
				config.setInputParamConfig(inputParamConfigDialog.getParamConfig());
			}
		}
	}
	
	// Refreshes the username/password fields and keeps the caret position.
	@Override
	protected void doPropertyChange(PropertyChangeEvent event) {
		// The base handling runs first. For the username and password properties, the listeners
		// are removed around setText so the refresh neither writes back into the config nor
		// overwrites caretPosition. setSelection with one index then puts the caret back, and a
		// null value skips the refresh.
		super.doPropertyChange(event);
		String propertyName = event.getPropertyName();
		if ("_web_service_username".equals(propertyName)) {
			WebServiceConfig config = getWebServiceConfig();
			String username = config.getUsername();
			if (username != null) {
				removeListeners();
				usernameField.setText(username);
				usernameField.setSelection(caretPosition);
				addListeners();
			}
		}
		if ("_web_service_password".equals(propertyName)) {
			WebServiceConfig config = getWebServiceConfig();
			String password = config.getPassword();
			if (password != null) {
				removeListeners();
				passwordField.setText(password);
				passwordField.setSelection(caretPosition);
				addListeners();
			}
		}
	}
	
	class ResponseConfigureButtonListener implements SelectionListener {
		/**
		 * Mirrors the request listener but uses the active output message and the output parameter
		 * config.
		 */
		private ParamConfigDialog outputParamConfigDialog;

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public synchronized void widgetSelected(SelectionEvent e) {
			WebServiceConfig config = getWebServiceConfig();
			String serviceOperationText = config.getServiceName() + " : " + config.getOperationName(); //$NON-NLS-1$
			// The title text is rebuilt on every click from the current service and operation, for
			// example "S : op", so a reused dialog shows the current selection.
			if (outputParamConfigDialog == null) {
				outputParamConfigDialog = new OutputParamConfigDialog(responseConfigureButton.getShell(),
						serviceOperationText, config.getActiveOutputMessage(),
						config.getOutputParamConfig(), getCallflow(), config.getWSDLFile());

				outputParamConfigDialog.setBlockOnOpen(true);
			} else {
				outputParamConfigDialog.setParamXML(config.getOutputParamConfig());
				outputParamConfigDialog.setServiceOperationText(serviceOperationText);
				outputParamConfigDialog.setMessage(config.getActiveOutputMessage());
				outputParamConfigDialog.reloadParamData();
			}
			outputParamConfigDialog.open();
			if (outputParamConfigDialog.isParamConfigDirty()) {
				config.setOutputParamConfig(outputParamConfigDialog.getParamConfig());
			}
		}
	}
	
	class RequiresAuthenticationCheckboxListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			// The view is updated before the config; setAuthViewState keeps the password
			// substitution button tied to the substitution checkbox as well.
			boolean selected = requiresAuthenticationCheckbox.getSelection();
			setAuthViewState(selected);
			getWebServiceConfig().setRequiresHTTPAuthentication(selected);
		}
	}
	
	class UseSubstitutionCheckboxListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			// The password view is reset first, which clears the field, and then the flag is
			// stored.
			boolean selected = useSubstitutionCheckbox.getSelection();
			setPasswordSubstitutionViewState(selected);
			getWebServiceConfig().setUsePasswordSubstitution(selected);
		}
	}
	
	class UseProxyCheckboxListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			// Host and port are enabled together with the checkbox; their text stays in the config
			// when they are disabled.
			boolean selected = useProxyCheckbox.getSelection();
			if (selected) {
				proxyHostField.setEnabled(true);
				proxyPortField.setEnabled(true);
			} else {
				proxyHostField.setEnabled(false);
				proxyPortField.setEnabled(false);
			}
			getWebServiceConfig().setUseProxy(selected);
		}
	}
	// Checkbox Listeners.
	class StoreResponseXMLCheckboxListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			// Stores the checkbox state directly. enableConfigureButtons can untick the box for
			// operations with no output message, and that change is not passed through this
			// listener.
			boolean selected = storeResponseXMLCheckbox.getSelection();
			getWebServiceConfig().setStoreResponseXML(selected);
		}
	}
	
	/**
	 * The command runs after the config already holds the new operation, so the old values are
	 * captured as parameters for undo. execute adds the shared model only while the element holds
	 * fewer than three exit states, which keeps repeated adds from stacking.
	 */
	private Command createAddExitStateCommand(String oldOperationName, 
			Element oldInputParamConfig, Element oldOutputParamConfig, 
			final WebService elementToAddTo, final ExitStateModel esModelToAdd){

		Command command = new Command() { 
			@Override
			public String getLabel() { 
				return "Add Fault Exit State"; //$NON-NLS-1$ 
			} 

			@Override
			public void execute() { 
				if (elementToAddTo.getExitStatesRoot().getExitStateModelList().size()<3){
					elementToAddTo.getExitStatesRoot().addExitStateModel(esModelToAdd);			
			        elementToAddTo.firePropertyChange("_add_Exit_State", null, esModelToAdd); //$NON-NLS-1$
				}
			} 

			@Override
			public void undo() {	
				WebServiceConfig config = (WebServiceConfig) elementToAddTo.getElementConfig();
				config.setOperationName(oldOperationName);				
				config.setInputParamConfig(oldInputParamConfig);
				config.setOutputParamConfig(oldOutputParamConfig);
				
				
				elementToAddTo.getExitStatesRoot().removeExitStateModel(esModelToAdd);			
		        elementToAddTo.firePropertyChange("_remove_Exit_State", esModelToAdd, null); //$NON-NLS-1$
		        boolean hasFault = ((WebServiceConfig) elementToAddTo.getElementConfig()).selectedOperationCanFault();
		        
				elementToAddTo.markHasFaultExitState(hasFault);
			}			
			
		}; 
		return command;
	}
	
	private Command createDeleteExitStateCommand(String oldOperationName, 
			Element oldInputParamConfig, Element oldOutputParamConfig, 
			final WebService elementToDeleteFrom, final ExitStateModel esModelToDelete){
		// Built on DisconnectExitStateCommand with the same shared model; only the removal and its
		// undo are overridden here.
		Command command = new DisconnectExitStateCommand(esModelToDelete) {
			@Override
			public String getLabel() {
				return "Delete Fault Exit State"; //$NON-NLS-1$
			}

			@Override
			protected void doExecute() { 
				// Removal fires _remove_Exit_State with the model as the old value so listeners
				// can drop it.
				elementToDeleteFrom.getExitStatesRoot().removeExitStateModel(esModelToDelete);
				elementToDeleteFrom.firePropertyChange("_remove_Exit_State", esModelToDelete, null); //$NON-NLS-1$
			}

			@Override
			protected void doUndo() {
				// Undo first restores the previous operation and parameter configs. It then
				// re-adds the model under the same fewer-than-three guard as the add command, and
				// finally recomputes the fault flag from the restored operation.
				WebServiceConfig config = (WebServiceConfig) elementToDeleteFrom.getElementConfig();
				config.setOperationName(oldOperationName);
				config.setInputParamConfig(oldInputParamConfig);
				config.setOutputParamConfig(oldOutputParamConfig);
				
				if (elementToDeleteFrom.getExitStatesRoot().getExitStateModelList().size()<3){
					elementToDeleteFrom.getExitStatesRoot().addExitStateModel(esModelToDelete);
					elementToDeleteFrom.firePropertyChange("_add_Exit_State", null, esModelToDelete); //$NON-NLS-1$
				}
				boolean hasFault = ((WebServiceConfig) elementToDeleteFrom.getElementConfig()).selectedOperationCanFault();
				elementToDeleteFrom.markHasFaultExitState(hasFault);
			}		
		
		};
		return command;
	}
}
