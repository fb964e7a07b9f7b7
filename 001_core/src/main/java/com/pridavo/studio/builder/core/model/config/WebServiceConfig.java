/*
 * Holds the settings of a web service element (WSDL location, chosen service, port and operation,
 * HTTP credentials, proxy, timeout and the input/output parameter XML) and converts them to and
 * from a config XML element. Setters store the new value and fire a property change with the old
 * and new values. loadWSDLFile or loadWSDLFileFromCache parses the WSDL into wsdlFile, and lookups
 * such as getSelectedOperation walk from service to port binding to port type to operation using
 * the stored names. toXML writes nothing until a WSDL is loaded. fromXML must read the WSDL
 * location and service name before it reloads from the cache. Passwords are written AES-encrypted
 * as hex unless substitution is on.
 */
package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.webservices.WebServicesPlugin;
import com.pridavo.studio.builder.webservices.model.Binding;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Operation;
import com.pridavo.studio.builder.webservices.model.PortType;
import com.pridavo.studio.builder.webservices.model.Service;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLException;
import com.pridavo.studio.builder.webservices.util.FileUtils;
import com.pridavo.studio.builder.webservices.util.WSDLUtils;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.eclipse.core.runtime.FileLocator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceConfig extends ElementConfig {

	private static final String ERROR_MSG_CLONE_IOEXCEPTION_2 = ". See the error log for details.";
	private static final String ERROR_MSG_CLONE_IOEXCEPTION_1 = "Encountered an IOException while attempting to clone the Web Service element ";
	private static final String LABEL_WEB_SERVICE_CLONE_ERROR = "Web Service Element Clone Error";

	private static final String ERROR_MSG_UNABLE_TO_LOAD_CACHED_WSDL_OR_XSD = "An error was encountered while attempting to load WSDL associated with the Web Service element: ";
	private static final String LABEL_WEB_SERVICE_ELEMENT_LOAD_ERROR = "Web Service Element Load Error";

	private static final String ERROR_MSG_UNABLE_TO_ENCRYPT_PASSWORD = "An error was encountered while attempting to encrypt Web Service element password: ";
	private static final String LABEL_WEB_SERVICE_PASSWORD_ENCRYPTION_ERROR = "Web Service Password Encryption Error";

	private static final String ERROR_MSG_UNABLE_TO_DECRYPT_PASSWORD = "An error was encountered while attempting to decrypt Web Service element password: ";
	private static final String LABEL_WEB_SERVICE_PASSWORD_DECRYPTION_ERROR = "Web Service Password Decryption Error";

	/**
	 * Static and shared by all instances: resolved in the first successful constructor call to the
	 * file-system path of the web services plugin bundle root, then passed to every WSDLFile built
	 * here as its schema directory.
	 */
	private static String schemasDir = null;

	/**
	 * Together with ENDING_PAREN this builds the display form "name (NS: namespace)", which
	 * getServiceNameList and getServiceNameAndNamespace produce and setServiceNameAndNamespace
	 * parses back.
	 */
	private static final String NAMESPACE_SEPARATOR = " (NS: ";
	private static final String ENDING_PAREN = ")";

	/**
	 * Passed as the connection timeout to both WSDLFile constructions here; it is separate from
	 * the per-element connectTimeout string.
	 */
	public static final int WSDL_DOWNLOAD_CONNECTION_TIMEOUT = 10;

	/**
	 * Parsed WSDL, null until a load succeeds; while it is null, the WSDL lookups return null, an
	 * empty string or false.
	 */
	private WSDLFile wsdlFile = null;

	private String uriOrFile = "";
	/**
	 * After loadWSDLFile, this keeps the location the user gave, while wsdlFileLocation is
	 * switched to the cached filename inside the WSDL repository folder.
	 */
	private String originalWSDLFileLocation = "";
	private String wsdlFileLocation = "";
	private String serviceName = "";
	private String serviceNamespace = "";
	private String operationName = "";
	private Boolean requiresHTTPAuthentication = false;
	private Boolean usePasswordSubstitution = false;
	private String username = "";
	private String password = "";
	private Boolean useProxy = false;
	private String proxyHost = "";
	private String proxyPort = "";
	/**
	 * Both parameter elements are held as deep clones (see fromXML and clone), so two configs
	 * never share these nodes.
	 */
	private Element inputParamConfig = null;
	private Element outputParamConfig = null;

	private String portName = "";
	/**
	 * Kept as text, trimmed when read or written, and set to "3" by the constructor.
	 */
	private String connectTimeout = "";
	
	private Boolean storeResponseXML = false;

	/**
	 * An IOException from resolving the bundle root propagates to the caller; once schemasDir has
	 * been set, later instances skip the lookup.
	 */
	public WebServiceConfig() throws IOException {
		super();
		if (schemasDir == null) {
			URL root = WebServicesPlugin.getDefault().getBundle()
					.getEntry("/");
			schemasDir = FileLocator.resolve(root).getFile();
		}
		this.connectTimeout = "3";
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = { "CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE" })
	public Object clone() {
		WebServiceConfig config = null;
		try {
			config = new WebServiceConfig();
		} catch (IOException ioe) {
			// If the constructor fails, the error is shown in a dialog and also logged with the
			// exception.
			CorePlugin.getDefault().displaySimpleErrorDialog(
					LABEL_WEB_SERVICE_CLONE_ERROR,
					ERROR_MSG_CLONE_IOEXCEPTION_1 + this.getElementName()
					+ ERROR_MSG_CLONE_IOEXCEPTION_2);
			CorePlugin.getDefault().logError(
					99018,
					ERROR_MSG_CLONE_IOEXCEPTION_1 + this.getElementName()
					+ ERROR_MSG_CLONE_IOEXCEPTION_2, ioe);
		}
		config.uriOrFile = this.uriOrFile;
		config.wsdlFile = this.wsdlFile;
		config.originalWSDLFileLocation = this.originalWSDLFileLocation;
		config.wsdlFileLocation = this.wsdlFileLocation;
		config.serviceName = this.serviceName;
		config.serviceNamespace = this.serviceNamespace;
		config.operationName = this.operationName;
		config.requiresHTTPAuthentication = this.requiresHTTPAuthentication;
		config.usePasswordSubstitution = this.usePasswordSubstitution;
		config.username = this.username;
		config.password = this.password;
		config.useProxy = this.useProxy;
		config.proxyHost = this.proxyHost;
		config.proxyPort = this.proxyPort;
		config.connectTimeout = this.connectTimeout;
		config.portName = this.portName;
		config.storeResponseXML = this.storeResponseXML;
		if (this.inputParamConfig == null)
			config.inputParamConfig = null;
		else
			config.inputParamConfig = (Element) this.inputParamConfig
					.cloneNode(true);
		if (this.outputParamConfig == null)
			config.outputParamConfig = null;
		else
			config.outputParamConfig = (Element) this.outputParamConfig
					.cloneNode(true);
		config.setEventsList(this.getEventsList().clone(config));
		return config;
	}

	/**
	 * Every setter here follows one pattern: keep the old value, store the new one, then fire a
	 * "_web_service_..." property change, so listeners already see the new value in the field.
	 */
	public void setURIOrFile(String newUriOrFile) {
		String oldValue = this.uriOrFile;
		this.uriOrFile = newUriOrFile;
		this.firePropertyChange("_web_service_uri_or_file",
				oldValue, this.uriOrFile);
	}

	public String getURIOrFile() {
		return this.uriOrFile;
	}

	public String getOperationName() {
		return this.operationName;
	}

	public void setOperationName(String newOperationName) {
		String oldValue = this.operationName;
		this.operationName = newOperationName;
		this.firePropertyChange("_web_service_operation_name",
				oldValue, this.operationName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String newPassword) {
		String oldValue = this.password;
		this.password = newPassword;
		this.firePropertyChange("_web_service_password",
				oldValue, this.password);
	}

	public String getProxyHost() {
		// Trimmed only on read, so the stored value and the value reported by setProxyHost's
		// change event may still carry spaces.
		return this.proxyHost.trim();
	}

	public void setProxyHost(String newProxyHost) {
		String oldValue = this.proxyHost;
		this.proxyHost = newProxyHost;
		this.firePropertyChange("_web_service_proxy_host",
				oldValue, this.proxyHost);

	}

	public String getProxyPort() {
		return this.proxyPort.trim();
	}

	public void setProxyPort(String newProxyPort) {
		String oldValue = this.proxyPort;
		this.proxyPort = newProxyPort;
		this.firePropertyChange("_web_service_proxy_port",
				oldValue, this.proxyPort);

	}

	public String getConnectTimeout() {
		return this.connectTimeout.trim();
	}

	public void setConnectTimeout(String newConnectTimeout) {
		String oldValue = this.connectTimeout;
		this.connectTimeout = newConnectTimeout;
		this.firePropertyChange("_web_service_connect_timeout",
				oldValue, this.connectTimeout);
	}	
	
	public Boolean getRequiresHTTPAuthentication() {
		return this.requiresHTTPAuthentication;
	}

	public Boolean getUsePasswordSubstitution() {
		return this.usePasswordSubstitution;
	}

	public void setRequiresHTTPAuthentication(
			Boolean newRequiresHTTPAuthentication) {
		Boolean oldValue = this.requiresHTTPAuthentication;
		this.requiresHTTPAuthentication = newRequiresHTTPAuthentication;
		this.firePropertyChange(
				"_web_service_requires_http_authentication",
				oldValue, this.requiresHTTPAuthentication);
	}

	public void setUsePasswordSubstitution(Boolean newUsePasswordSubstitution) {
		Boolean oldValue = this.usePasswordSubstitution;
		this.usePasswordSubstitution = newUsePasswordSubstitution;
		this.firePropertyChange(
				"_web_service_use_password_substitution",
				oldValue, this.usePasswordSubstitution);
	}

	/**
	 * Example: serviceName "Calc" and namespace "urn:calc" give "Calc (NS: urn:calc)".
	 */
	public String getServiceNameAndNamespace() {
		return this.serviceName + NAMESPACE_SEPARATOR + this.serviceNamespace
				+ ENDING_PAREN;
	}

	public String getServiceNamespace() {
		return serviceNamespace;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public WSDLFile getWSDLFile() {
		return this.wsdlFile;
	}

	/**
	 * Parses the display form. For "Calc (NS: urn:calc)" the separator starts at index 4, so the
	 * name is substring(0, 4) = "Calc" and the namespace runs from 4 + 6 = 10 up to length - 1,
	 * which drops the final character whatever it is. Input without the separator makes indexOf
	 * return -1, and substring then throws StringIndexOutOfBoundsException. Two change events
	 * fire, name first.
	 */
	public void setServiceNameAndNamespace(String newServiceNameAndNamespace) {
		String newServiceName = newServiceNameAndNamespace.substring(0,
				newServiceNameAndNamespace.indexOf(NAMESPACE_SEPARATOR));
		String newServiceNamespace = newServiceNameAndNamespace.substring(
				newServiceNameAndNamespace.indexOf(NAMESPACE_SEPARATOR)
				+ NAMESPACE_SEPARATOR.length(),
				newServiceNameAndNamespace.length() - 1);
		String oldServiceNameValue = this.serviceName;
		String oldServiceNamespaceValue = this.serviceNamespace;
		this.serviceName = newServiceName;
		this.serviceNamespace = newServiceNamespace;
		this.firePropertyChange("_web_service_service_name",
				oldServiceNameValue, this.serviceName);
		this.firePropertyChange(
				"_web_service_service_namespace",
				oldServiceNamespaceValue, this.serviceNamespace);
	}

	public Boolean getUseProxy() {
		return this.useProxy;
	}

	public void setUseProxy(Boolean newUseProxy) {
		Boolean oldValue = this.useProxy;
		this.useProxy = newUseProxy;
		this.firePropertyChange("_web_service_use_proxy",
				oldValue, this.useProxy);
	}

	public void setStoreResponseXML(Boolean newStoreResponseXML) {
		Boolean oldValue = this.storeResponseXML;
		this.storeResponseXML = newStoreResponseXML;
		this.firePropertyChange("_web_service_store_response_xml",
				oldValue, this.storeResponseXML);
	}
	
	public Boolean getStoreResponseXML() {
		return this.storeResponseXML;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String newUsername) {
		String oldValue = this.username;
		this.username = newUsername;
		this.firePropertyChange("_web_service_username",
				oldValue, this.username);
	}

	public String getWsdlFileLocation() {
		return this.wsdlFileLocation;
	}

	public String getOriginalWSDLFileLocation() {
		return this.originalWSDLFileLocation;
	}

	public void setOriginalWSDLFileLocation(String newOriginalWSDLFileLocation) {
		String oldValue = this.originalWSDLFileLocation;
		this.originalWSDLFileLocation = newOriginalWSDLFileLocation;
		this.firePropertyChange(
				"_web_service_original_wsdl_file_location",
				oldValue, this.originalWSDLFileLocation);
	}

	public void setWsdlFileLocation(String newWSDLFileLocation) {
		String oldValue = this.wsdlFileLocation;
		this.wsdlFileLocation = newWSDLFileLocation;
		this.firePropertyChange("_web_service_wsdl_file_location",
				oldValue, this.wsdlFileLocation);

	}

	/**
	 * Looks up the selected operation's input message in the WSDL by both name and namespace;
	 * returns null when no WSDL is loaded, no operation matches or the message is not found.
	 */
	public Message getActiveInputMessage() {
		if (this.wsdlFile == null)
			return null;
		Operation selectedOperation = this.getSelectedOperation();
		if (selectedOperation == null)
			return null;
		return this.wsdlFile.getMessageByName(
				selectedOperation.getInputMessageName(),
				selectedOperation.getInputMessageNamespace());
	}

	public Message getActiveOutputMessage() {
		if (this.wsdlFile == null)
			return null;
		Operation selectedOperation = this.getSelectedOperation();
		if (selectedOperation == null)
			return null;
		return this.wsdlFile.getMessageByName(
				selectedOperation.getOutputMessageName(),
				selectedOperation.getOutputMessageNamespace());
	}

	/**
	 * False when no operation resolves; toXML uses this to decide whether to keep the output
	 * parameter children.
	 */
	public boolean selectedOperationHasOutputMessage() {
		Operation selectedOperation = this.getSelectedOperation();
		return selectedOperation != null && selectedOperation.hasOutputMessage();
	}

	private Service getSelectedService() {
		if (this.wsdlFile == null)
			return null;
		Service selectedService = null;
		// The service is matched on both name and namespace, so a name that exists only under
		// another namespace yields null.
		selectedService = this.wsdlFile.getServiceByName(this.serviceName,
				this.serviceNamespace);
		if (selectedService == null)
			return null;
		return selectedService;
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String newSelectedPortName) {
		String oldValue = this.portName;
		this.portName = newSelectedPortName;
		this.firePropertyChange("_web_service_port_name",
				oldValue, this.portName);
	}

	/**
	 * Walks the WSDL chain: service by stored name and namespace, then the binding named by that
	 * service for portName, then that binding's port type, then the first operation whose name
	 * equals operationName. Any missing link returns null. Example: with operationName "add" and
	 * operations ["sub", "add"], the loop stops at index 1.
	 */
	private Operation getSelectedOperation() {
		if (this.wsdlFile == null)
			return null;
		Service selectedService = this.getSelectedService();
		if (selectedService == null)
			return null;
		String selectedPortName = this.getPortName();
		Binding tempBinding = this.wsdlFile.getBindingByName(selectedService
				.getBindingName(selectedPortName), selectedService
				.getBindingNamespace(selectedPortName));
		if (tempBinding == null)
			return null;
		PortType tempPortType = this.wsdlFile.getPortTypeByName(tempBinding
				.getPortTypeName(), tempBinding.getPortTypeNamespace());
		if (tempPortType == null)
			return null;
		List<Operation> operations = tempPortType.getOperations();
		int size = operations.size();
		Operation selectedOperation = null;
		Operation tempOperation = null;
		for (int i = 0; i < size; i++) {
			tempOperation = operations.get(i);
			if (tempOperation.getName().equals(this.operationName)) {
				selectedOperation = tempOperation;
				break;
			}
		}
		return selectedOperation;
	}

	/**
	 * Returns "" rather than null when no service matches, so callers can show the result
	 * directly.
	 */
	public String getDocumentationForSelectedService() {
		Service selectedService = this.getSelectedService();
		if (selectedService != null)
			return selectedService.getDocumentation();
		return "";
	}

	public String getDocumentationForSelectedOperation() {
		Operation selectedOperation = this.getSelectedOperation();
		if (selectedOperation != null)
			return selectedOperation.getDocumentation();
		return "";
	}

	public void setInputParamConfig(Element newParamConfig) {
		Element oldValue = this.inputParamConfig;
		this.inputParamConfig = newParamConfig;
		this.firePropertyChange("_web_service_input_parameter_configs",
				oldValue, this.inputParamConfig);

	}

	public Element getInputParamConfig() {
		return this.inputParamConfig;
	}

	public void setOutputParamConfig(Element newParamConfig) {
		Element oldValue = this.outputParamConfig;
		this.outputParamConfig = newParamConfig;
		this.firePropertyChange("_web_service_output_parameter_configs",
				oldValue, this.outputParamConfig);
	}

	public Element getOutputParamConfig() {
		return this.outputParamConfig;
	}

	/**
	 * A location that is not a fully qualified URI is treated as a local path and converted to a
	 * URI first. The parsed WSDL is cached in the state WSDL repository folder. If the WSDLFile
	 * constructor throws, wsdlFile and both locations stay unchanged.
	 */
	public void loadWSDLFile() throws WSDLException {
		String locationURI = this.wsdlFileLocation;
		if (!WSDLUtils.isFullyQualifiedURI(locationURI))
			locationURI = FileUtils.pathToURI(locationURI);
		this.wsdlFile = new WSDLFile(locationURI, BuilderResources
				.getStateWSDLRepositoryFolder().getAbsolutePath()
				+ File.separator, schemasDir, false,
				WSDL_DOWNLOAD_CONNECTION_TIMEOUT, true);
		// The original location must be captured before the next line overwrites wsdlFileLocation
		// with the cached filename; later cache loads resolve that filename against the repository
		// folder.
		this.setOriginalWSDLFileLocation(this.getWsdlFileLocation());
		this.setWsdlFileLocation(this.wsdlFile.getCachedFilename());
	}

	/**
	 * Treats wsdlFileLocation as a filename inside cacheDir and joins the two with plain
	 * concatenation, so cacheDir must end with a separator (fromXML appends File.separator).
	 * Neither location field is changed and no events fire.
	 */
	public void loadWSDLFileFromCache(String cacheDir) throws WSDLException {
		String cachedWSDLFilename = this.wsdlFileLocation;
		String filenameAsURI = FileUtils.pathToURI(cacheDir
				+ cachedWSDLFilename);
		this.wsdlFile = new WSDLFile(filenameAsURI, cacheDir, false,
				cachedWSDLFilename, null, schemasDir, true,
				WSDL_DOWNLOAD_CONNECTION_TIMEOUT, false);
	}

	public boolean isWSDLLoaded() {
		return (this.wsdlFile != null);
	}

	/**
	 * Returns null rather than an empty list when no WSDL is loaded; the entries follow the WSDL's
	 * service order, in the "name (NS: namespace)" form.
	 */
	public List<String> getServiceNameList() {
		if (this.wsdlFile == null)
			return null;
		List<Service> services = this.wsdlFile.getServices();
		List<String> serviceNames = new ArrayList<String>(0);
		Service tempService = null;
		int size = services.size();
		for (int i = 0; i < size; i++) {
			tempService = services.get(i);
			serviceNames.add(tempService.getName() + NAMESPACE_SEPARATOR
					+ tempService.getNamespace() + ENDING_PAREN);
		}
		return serviceNames;
	}

	/**
	 * Follows the same chain as getSelectedOperation but returns every operation name of the port
	 * type in order. It returns null at the first missing link, and an empty list when the port
	 * type has no operations.
	 */
	public List<String> getOperationNameList() {
		if (this.wsdlFile == null || this.serviceName == null || this.serviceNamespace == null
				|| this.portName == null)
			return null;
		Service service = this.wsdlFile.getServiceByName(this.serviceName,
				this.serviceNamespace);
		if (service == null)
			return null;
		// Reads the same field already null-checked above.
		String portName = getPortName();
		if (portName == null)
			return null;
		String bindingName = service.getBindingName(portName);
		String bindingNamespace = service.getBindingNamespace(portName);
		if (bindingName == null || bindingNamespace == null)
			return null;
		Binding binding = this.wsdlFile.getBindingByName(bindingName,
				bindingNamespace);
		if (binding == null)
			return null;
		PortType portType = this.wsdlFile.getPortTypeByName(binding
				.getPortTypeName(), binding.getPortTypeNamespace());
		if (portType == null)
			return null;
		List<Operation> operations = portType.getOperations();
		List<String> operationNames = new ArrayList<String>(0);
		Operation tempOperation = null;
		int size = operations.size();
		for (int i = 0; i < size; i++) {
			tempOperation = operations.get(i);
			operationNames.add(tempOperation.getName());
		}
		return operationNames;
	}

	/**
	 * False when no WSDL is loaded or no operation resolves; otherwise it reports whether the
	 * selected operation declares a fault message.
	 */
	public boolean selectedOperationCanFault() {
		if (this.wsdlFile == null)
			return false;
		Operation selectedOperation = this.getSelectedOperation();
		return selectedOperation != null && selectedOperation.hasFaultMessage();
	}

	/**
	 * Null when the stored service name and namespace do not resolve; otherwise the port names
	 * come straight from the Service.
	 */
	public ArrayList<String> getPortNameList() {
		Service selectedService = this.getSelectedService();
		if (selectedService == null)
			return null;
		return selectedService.getPortNames();
	}

	@Override
	public Node toXML(Document doc) {
		// Callers get null and no config element when no WSDL is loaded.
		if (this.wsdlFile == null)
			return null;
		Element configElement = doc.createElement("config");
		Element uriOrFileElement = doc
				.createElement("uri_or_file");
		uriOrFileElement
		.appendChild(doc.createTextNode(this.uriOrFile));
		configElement.appendChild(uriOrFileElement);

		Element wsdlFileLocationElement = doc
				.createElement("wsdl_file_location");
		// Writes the cached filename taken from the loaded WSDLFile rather than from the field, so
		// the saved location names the file that fromXML reloads from the cache.
		wsdlFileLocationElement.appendChild(doc
				.createTextNode(this.wsdlFile.getCachedFilename()));
		configElement.appendChild(wsdlFileLocationElement);

		Element originalWSDLFileLocationElement = doc
				.createElement("original_wsdl_file_location");
		originalWSDLFileLocationElement.appendChild(doc
				.createTextNode(this.originalWSDLFileLocation));
		configElement.appendChild(originalWSDLFileLocationElement);

		Element serviceNameElement = doc
				.createElement("service_name");
		serviceNameElement.appendChild(doc.createTextNode(this.serviceName));
		configElement.appendChild(serviceNameElement);
		Element serviceNamespaceElement = doc
				.createElement("service_namespace");
		serviceNamespaceElement.appendChild(doc
				.createTextNode(this.serviceNamespace));
		configElement.appendChild(serviceNamespaceElement);
		Element portElement = doc
				.createElement("port_name");
		portElement.appendChild(doc.createTextNode(this.portName));
		configElement.appendChild(portElement);
		Element operationNameElement = doc
				.createElement("operation_name");
		operationNameElement
		.appendChild(doc.createTextNode(this.operationName));
		configElement.appendChild(operationNameElement);
		Element inputParamConfigElement = doc
				.createElement("input_parameter_configs");
		// The held input element's children are imported into doc one by one, which leaves the
		// held element in its own document. An absent or childless element becomes an empty text
		// node instead.
		if (this.inputParamConfig == null)
			inputParamConfigElement.appendChild(doc.createTextNode(""));
		else {
			NodeList childList = this.inputParamConfig.getChildNodes();
			if (childList != null && childList.getLength() > 0) {
				int numChildren = childList.getLength();
				Node partChild = null;
				Node partsChildClone = null;
				for (int i = 0; i < numChildren; i++) {
					partChild = childList.item(i);
					partsChildClone = doc.importNode(partChild, true);
					inputParamConfigElement.appendChild(partsChildClone);
				}
			} else
				inputParamConfigElement.appendChild(doc.createTextNode(""));
		}
		configElement.appendChild(inputParamConfigElement);

		// The output children are dropped when the held element is missing or empty, or when the
		// selected operation has no output message. The store_response_xml attribute is written in
		// every case, and fromXML restores storeResponseXML from it.
		String storeString = this.storeResponseXML.toString();
		if (this.outputParamConfig == null
				|| this.outputParamConfig.getFirstChild() == null
				|| !this.selectedOperationHasOutputMessage()) {
			Element outputParamConfigElement = doc
					.createElement("output_parameter_configs");
			outputParamConfigElement.setAttribute("store_response_xml", storeString);
			configElement.appendChild(outputParamConfigElement);
		} else {
			// The attribute is set on a clone so the held outputParamConfig is not modified;
			// importNode then copies the clone into doc.
			Element tempClone = ((Element) this.outputParamConfig
					.cloneNode(true));
			tempClone.setAttribute("store_response_xml", storeString);			
			configElement.appendChild(doc.importNode(tempClone, true));
		}
		Element requiresHTTPAuthenticationElement = doc
				.createElement("requires_http_authentication");
		requiresHTTPAuthenticationElement.appendChild(doc
				.createTextNode(this.requiresHTTPAuthentication.toString()));
		configElement.appendChild(requiresHTTPAuthenticationElement);
		Element usernameElement = doc
				.createElement("username");
		usernameElement.appendChild(doc.createTextNode(this.username));
		configElement.appendChild(usernameElement);
		Element passwordElement = doc
				.createElement("password");
		// With substitution on, the password text is written as is. Otherwise a non-empty password
		// is encrypted to hex, and a null or empty one is written as "". If encryption throws, the
		// error is logged and the password element gets no text child, because the append sits
		// inside the try.
		String encryptedPassword = "";
		if (this.usePasswordSubstitution) {
			passwordElement.appendChild(doc.createTextNode(this.password));
		} else {
			try {
				if (this.password != null && !this.password.isEmpty()) {
					encryptedPassword = PasswordManager.encrypt(this.password);
				}
				passwordElement.appendChild(doc
						.createTextNode(encryptedPassword));
			} catch (Exception e) {
				CorePlugin
				.getDefault()
				.logError(
						99038,
						ERROR_MSG_UNABLE_TO_ENCRYPT_PASSWORD
						+ this.getElementName(), e);
			}
		}
		configElement.appendChild(passwordElement);

		// Written in every case; fromXML checks only whether this element is present, not its
		// text, to choose PasswordManager decryption over the character-shift reversal.
		Element encryptionType = doc
				.createElement("encryptionType");
		encryptionType
		.appendChild(doc.createTextNode("enc116"));
		configElement.appendChild(encryptionType);

		Element useSubstitutionElement = doc
				.createElement("use_substitution_for_password");
		useSubstitutionElement.appendChild(doc
				.createTextNode(this.usePasswordSubstitution.toString()));
		configElement.appendChild(useSubstitutionElement);
		Element useProxyElement = doc
				.createElement("use_proxy");
		useProxyElement
		.appendChild(doc.createTextNode(this.useProxy.toString()));
		configElement.appendChild(useProxyElement);
		// Proxy host, proxy port and connect timeout are written trimmed, matching their getters.
		Element proxyHostElement = doc
				.createElement("proxy_host");
		proxyHostElement.appendChild(doc
				.createTextNode(this.proxyHost.trim()));
		configElement.appendChild(proxyHostElement);
		Element proxyPasswordElement = doc
				.createElement("proxy_port");
		proxyPasswordElement.appendChild(doc
				.createTextNode(this.proxyPort.trim()));
		configElement.appendChild(proxyPasswordElement);

		Element connectTimeoutElement = doc
				.createElement("connect_timeout");
		connectTimeoutElement
		.appendChild(doc.createTextNode(this.connectTimeout.trim()));
		configElement.appendChild(connectTimeoutElement);	

		// Only locally defined events are written, and the element is left out when the events
		// list returns null.
		Node localEventsNode = this.getEventsList().localEventsToXML(doc);
		if (localEventsNode != null)
			configElement.appendChild(localEventsNode);
		return configElement;
	}

	@Override
	public void fromXML(Node node) {
		// Non-element nodes are ignored. Each field is overwritten only when its child tag exists
		// and yields a value; otherwise the current value is kept.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element configElement = (Element) node;
			Element uriOrFileElement = (Element) XMLUtilities.getChildTag(
					"uri_or_file", configElement);
			if (uriOrFileElement != null) {
				String newUriOrFile = XMLUtilities
				.getTagValue(uriOrFileElement);
				if (newUriOrFile != null)
					this.uriOrFile = newUriOrFile;
			}
			Element wsdlFileLocationElement = (Element) XMLUtilities
			.getChildTag(
					"wsdl_file_location",
					configElement);
			if (wsdlFileLocationElement != null) {
				String newWSDLFileLocation = XMLUtilities
				.getTagValue(wsdlFileLocationElement);
				if (newWSDLFileLocation != null)
					this.wsdlFileLocation = newWSDLFileLocation;
			}
			Element originalWSDLFileLocationElement = (Element) XMLUtilities
			.getChildTag(
					"original_wsdl_file_location",
					configElement);
			if (originalWSDLFileLocationElement != null) {
				String newOriginalWSDLFileLocation = XMLUtilities
				.getTagValue(originalWSDLFileLocationElement);
				if (newOriginalWSDLFileLocation != null)
					this.originalWSDLFileLocation = newOriginalWSDLFileLocation;
			}
			Element serviceNameElement = (Element) XMLUtilities.getChildTag(
					"service_name", configElement);
			if (serviceNameElement != null) {
				String newServiceName = XMLUtilities
				.getTagValue(serviceNameElement);
				if (newServiceName != null)
					this.serviceName = newServiceName;
			}
			Element serviceNamespaceElement = (Element) XMLUtilities
			.getChildTag("service_namespace",
					configElement);
			if (serviceNamespaceElement != null) {
				String newServiceNamespace = XMLUtilities
				.getTagValue(serviceNamespaceElement);
				if (newServiceNamespace != null)
					this.serviceNamespace = newServiceNamespace;
			}
			// The cache reload needs wsdl_file_location, which has already been read above, and it
			// runs only when a non-empty service name is present. On a WSDLException the error is
			// shown and logged, wsdlFile keeps its previous value, and parsing continues with the
			// remaining fields.
			if (this.serviceName != null && !"".equals(this.serviceName)) {
				try {
					this
					.loadWSDLFileFromCache(BuilderResources
							.getStateWSDLRepositoryFolder()
							.getAbsolutePath()
							+ File.separator);
				} catch (WSDLException wsdle) {
					CorePlugin
					.getDefault()
					.displaySimpleErrorDialog(
							LABEL_WEB_SERVICE_ELEMENT_LOAD_ERROR,
							ERROR_MSG_UNABLE_TO_LOAD_CACHED_WSDL_OR_XSD
							+ this.getElementName());
					CorePlugin
					.getDefault()
					.logError(
							99005,
							ERROR_MSG_UNABLE_TO_LOAD_CACHED_WSDL_OR_XSD
							+ this.getElementName(), wsdle);
				}
			}
			Element portNameElement = (Element) XMLUtilities.getChildTag(
					"port_name", configElement);
			if (portNameElement != null) {
				String newPortName = XMLUtilities.getTagValue(portNameElement);
				if (newPortName != null)
					this.portName = newPortName;
			}
			Element operationNameElement = (Element) XMLUtilities.getChildTag(
					"operation_name",
					configElement);
			if (operationNameElement != null) {
				String newOperationName = XMLUtilities
				.getTagValue(operationNameElement);
				if (newOperationName != null)
					this.operationName = newOperationName;
			}
			Element inputParamConfigElement = (Element) XMLUtilities
			.getChildTag(
					"input_parameter_configs",
					configElement);
			// The whole element is kept as a deep clone; for the output element this includes the
			// store_response_xml attribute read just below.
			if (inputParamConfigElement != null)
				this.inputParamConfig = (Element) inputParamConfigElement
				.cloneNode(true);
			else
				this.inputParamConfig = null;
			Element outputParamConfigElement = (Element) XMLUtilities
			.getChildTag(
					"output_parameter_configs",
					configElement);
			if (outputParamConfigElement != null)
				this.outputParamConfig = (Element) outputParamConfigElement
				.cloneNode(true);
			else
				this.outputParamConfig = null;

			// A missing attribute yields "" from the DOM getAttribute call, and
			// Boolean.valueOf("") is false; only "true" in any letter case gives true.
			if (this.outputParamConfig != null)
				this.storeResponseXML = Boolean.valueOf(this.outputParamConfig.getAttribute("store_response_xml"));
					
			Element requiresHTTPAuthenticationElement = (Element) XMLUtilities
			.getChildTag(
					"requires_http_authentication",
					configElement);
			if (requiresHTTPAuthenticationElement != null) {
				String newRequiresHTTPAuthentication = XMLUtilities
				.getTagValue(requiresHTTPAuthenticationElement);
				if (newRequiresHTTPAuthentication != null)
					this.requiresHTTPAuthentication = Boolean
					.valueOf(newRequiresHTTPAuthentication);
			}
			Element usernameElement = (Element) XMLUtilities.getChildTag(
					"username", configElement);
			if (usernameElement != null) {
				String newUsername = XMLUtilities.getTagValue(usernameElement);
				if (newUsername != null)
					this.username = newUsername;
			}
			// Substitution is read before the password so that the decrypt decision below uses the
			// flag from this XML, not the previous one.
			Element useSubstitutionElement = (Element) XMLUtilities
			.getChildTag(
					"use_substitution_for_password",
					configElement);
			if (useSubstitutionElement != null) {
				String newUseSubstitution = XMLUtilities
				.getTagValue(useSubstitutionElement);
				if (newUseSubstitution != null)
					this.usePasswordSubstitution = Boolean
					.valueOf(newUseSubstitution);
			}

			Element encryptionTypeElement = (Element) XMLUtilities.getChildTag(
					"encryptionType",
					configElement);

			// Only the presence of encryptionTypeElement matters for choosing the decryption path.
			Element passwordElement = (Element) XMLUtilities.getChildTag(
					"password", configElement);

			if (passwordElement != null) {
				String newPassword = XMLUtilities.getTagValue(passwordElement);
				if (newPassword != null) {
					if (this.usePasswordSubstitution) {
						this.password = newPassword;
					} else {
						// Decrypt it.
						try {
							// An empty stored password leaves this.password unchanged rather than
							// clearing it. A decryption failure also leaves it unchanged and is
							// only logged.
							if (!newPassword.isEmpty()) {

								if (encryptionTypeElement == null) {
									// Files without an encryption type were only obfuscated.
									this.password = StringObfuscator
									.unobfuscate(newPassword);
								} else {
									this.password = PasswordManager
									.decrypt(newPassword);
								}
							}
						} catch (Exception e) {
							CorePlugin
							.getDefault()
							.logError(
									99038,
									ERROR_MSG_UNABLE_TO_DECRYPT_PASSWORD,
									e);
						}
					}
				}
			}
			Element useProxyElement = (Element) XMLUtilities.getChildTag(
					"use_proxy", configElement);
			if (useProxyElement != null) {
				String newUseProxy = XMLUtilities.getTagValue(useProxyElement);
				if (newUseProxy != null)
					this.useProxy = Boolean.valueOf(newUseProxy);
			}
			Element proxyHostElement = (Element) XMLUtilities.getChildTag(
					"proxy_host", configElement);
			if (proxyHostElement != null) {
				String newProxyHost = XMLUtilities.getTagValue(proxyHostElement);
				if (newProxyHost != null)
					this.proxyHost = newProxyHost;
			}
			Element proxyPortElement = (Element) XMLUtilities.getChildTag(
					"proxy_port", configElement);
			if (proxyPortElement != null) {
				String newProxyPort = XMLUtilities.getTagValue(proxyPortElement);
				if (newProxyPort != null)
					this.proxyPort = newProxyPort;
			}
			Element connectTimeoutElement = (Element) XMLUtilities.getChildTag(
					"connect_timeout", configElement);
			if (connectTimeoutElement != null) {
				String newConnectTimeout = XMLUtilities.getTagValue(connectTimeoutElement);
				if (newConnectTimeout != null)
					this.connectTimeout = newConnectTimeout;
			}

			final Node localEventsNode = XMLUtilities.getChildTag(
					"local_events", configElement);
			// Events are parsed first and then registered in the data model from the list fromXML
			// just filled.
			if (localEventsNode != null) {
				this.getEventsList().fromXML(localEventsNode);
				this.getEventsList().addToDataModel(
						this.getEventsList().getLocalEventsList());
			}
		}
	}

	private static final class StringObfuscator {
		private static final int[] charShifts = { 1, 2, 3, 4, 5, 6, 7, 8,
			9, 10 };

		private static final int LAST_PRINTABLE_ASCII = 126;

		private static final int FIRST_PRINTABLE_ASCII = 32;

		/**
		 * Example: "AB" becomes 'A' + 1 = 'B' and 'B' + 2 = 'D', giving "BD"; index 12 would use
		 * shift 3.
		 */
		public static String obfuscate(String input) {
			int inputLength = input.length();
			StringBuffer newString = new StringBuffer(inputLength);
			char tempChar = 0x0;
			for (int i = 0; i < inputLength; i++) {
				tempChar = input.charAt(i);
				newString.append(cycleCharForward(tempChar, charShifts[i
				                                                       % charShifts.length]));
			}
			return newString.toString();
		}

		/**
		 * Reverses the positional shift: "BD" becomes 'B' - 1 = 'A' and 'D' - 2 = 'B', giving
		 * "AB".
		 */
		public static String unobfuscate(String input) {
			int inputLength = input.length();
			StringBuffer newString = new StringBuffer(inputLength);
			char tempChar = 0x0;
			for (int i = 0; i < inputLength; i++) {
				tempChar = input.charAt(i);
				newString.append(cycleCharBackward(tempChar, charShifts[i
				                                                        % charShifts.length]));
			}
			return newString.toString();
		}

		/**
		 * Example: '}' (125) + 5 = 130, which exceeds 126, so 94 is subtracted to give 36, which
		 * is '$'.
		 */
		private static char cycleCharForward(char oldChar, int cycleAmount) {
			int currentCharASCIIIndex = (int) oldChar;
			int newCharASCIIIndex = currentCharASCIIIndex + cycleAmount;
			if (newCharASCIIIndex > LAST_PRINTABLE_ASCII) {
				newCharASCIIIndex -= LAST_PRINTABLE_ASCII
				- FIRST_PRINTABLE_ASCII;
			}
			return (char) newCharASCIIIndex;
		}

		/**
		 * Example: '$' (36) - 5 = 31, which is below 32, so 94 is added to give 125, which is '}'.
		 */
		private static char cycleCharBackward(char oldChar, int cycleAmount) {
			int currentCharASCIIIndex = (int) oldChar;
			int newCharASCIIIndex = currentCharASCIIIndex - cycleAmount;
			if (newCharASCIIIndex < FIRST_PRINTABLE_ASCII) {
				newCharASCIIIndex += LAST_PRINTABLE_ASCII
				- FIRST_PRINTABLE_ASCII;
			}
			return (char) newCharASCIIIndex;
		}
	}

	/**
	 * Encrypts with AES in CBC mode and PKCS5 padding and carries the ciphertext as hex text. The
	 * key and the Cipher are static, built once and shared. All public methods are synchronized
	 * because each call reinitializes the same Cipher.
	 */
	private static final class PasswordManager {

		private static final String Algo = "AES";

		private static final String Transformation = "AES/CBC/PKCS5Padding";

		private static final String keyStr = "PLACEHOLDER_KEY_";

		private static Key aesKey = null;

		private static Cipher cipher = null;

		/**
		 * Rejects a key string whose length is not 16, matching the 16-byte AES key size. The key
		 * spec and Cipher are created only on the first call.
		 */
		private synchronized static void init() throws Exception {
			if (keyStr == null || keyStr.length() != 16) {
				throw new Exception("Bad AES key configured.");
			}
			if (aesKey == null) {
				aesKey = new SecretKeySpec(keyStr.getBytes(),
						Algo);
				cipher = Cipher.getInstance(Transformation);
			}
		}

		/**
		 * The IV is built from the key's encoded bytes, so every call uses the same IV and equal
		 * passwords give equal hex. Example: a 5-byte password pads to one 16-byte block, which
		 * prints as 32 hex characters; a 16-byte password pads to two blocks, or 64 characters.
		 */
		public synchronized static String encrypt(String text) throws Exception {
			init();
			IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKey
					.getEncoded());
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParameterSpec);
			return toHexString(cipher.doFinal(text.getBytes()));
		}

		/**
		 * Parses the hex back to bytes and decrypts with the same key-derived IV. Malformed hex, a
		 * wrong length or bad padding throws, and fromXML catches and logs that. The bytes become
		 * a String with the platform default charset, matching the charset-less getBytes() in
		 * encrypt.
		 */
		public synchronized static String decrypt(String text) throws Exception {
			init();
			IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKey
					.getEncoded());
			cipher.init(Cipher.DECRYPT_MODE, aesKey, ivParameterSpec);
			return new String(cipher.doFinal(toByteArray(text)));
		}

		/**
		 * printHexBinary emits two uppercase hex characters per byte, and parseHexBinary in
		 * toByteArray reads that form back.
		 */
		private static String toHexString(byte[] array) {
			return DatatypeConverter.printHexBinary(array);
		}

		private static byte[] toByteArray(String s) {
			return DatatypeConverter.parseHexBinary(s);
		}

	}
}
