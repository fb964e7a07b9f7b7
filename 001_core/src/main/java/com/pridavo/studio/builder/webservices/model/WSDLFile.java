package com.pridavo.studio.builder.webservices.model;

import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A WSDL 1.1 file together with the WSDL and schema documents it imports or includes.
 * <p>
 * Every document is read with the JDK DOM parser and its services, bindings, port types and
 * messages are indexed by qualified name. The XML schemas of all documents are compiled together
 * with XMLBeans, along with the SOAP encoding schema from the schemas folder, so that every type
 * and global element is answered as an XMLBeans {@link SchemaType}.
 * <p>
 * When asked to, the documents are written into a flat cache folder under names made from their
 * locations, with their import and include locations rewritten to those names, so the cached WSDL
 * later loads on its own from the cache folder.
 */
public class WSDLFile {

	private static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
	private static final String SOAP_ENCODING_NAMESPACE = "http://schemas.xmlsoap.org/soap/encoding/";

	/** The SOAP encoding schema, relative to the folder handed in as the schemas folder. */
	private static final String SOAP_ENCODING_SCHEMA = "schemas/soap-encoding.xsd";

	private static final String LOAD_ERROR = "WSDL Load Error";
	private static final String CACHE_ERROR = "WSDL Cache Error";

	/** How many schema compilation errors are quoted in an error message. */
	private static final int MAX_QUOTED_ERRORS = 5;

	private final String cacheDir;
	private final String schemasDir;
	private final boolean strictSchemas;
	private final Proxy proxy;
	private final boolean fromCache;
	private final int connectTimeout;
	private final boolean cacheContent;

	/** Document URI to cached file name for every document read, the WSDL itself first. */
	private final Map<String, String> documents = new LinkedHashMap<String, String>();
	private final List<XmlObject> schemas = new ArrayList<XmlObject>();

	private final List<Service> services = new ArrayList<Service>();
	private final Map<QName, Service> servicesByName = new HashMap<QName, Service>();
	private final Map<QName, Binding> bindings = new HashMap<QName, Binding>();
	private final Map<QName, PortType> portTypes = new HashMap<QName, PortType>();
	private final Map<QName, Message> messages = new HashMap<QName, Message>();

	private final String cachedFilename;
	private SchemaTypeLoader typeLoader = null;

	/**
	 * Loads a WSDL file from its original location.
	 *
	 * @param wsdlURI the URI of the WSDL file.
	 * @param newCacheDir the cache folder, ending with a separator.
	 * @param newSchemasDir the folder that holds the "schemas" folder (the bundle root).
	 * @param newStrictSchemas true to enforce the unique particle attribution and particle
	 *            restriction rules when the schemas are compiled.
	 * @param newConnectTimeout the connect and read timeout of downloads, in seconds.
	 * @param newCacheContent true to write the WSDL file and its dependencies into the cache folder.
	 * @throws WSDLException if a document cannot be read, understood or cached.
	 */
	public WSDLFile(String wsdlURI, String newCacheDir, String newSchemasDir,
			boolean newStrictSchemas, int newConnectTimeout, boolean newCacheContent)
			throws WSDLException {
		this(wsdlURI, newCacheDir, newStrictSchemas, null, null, newSchemasDir, false,
				newConnectTimeout, newCacheContent);
	}

	/**
	 * Loads a WSDL file.
	 *
	 * @param wsdlURI the URI of the WSDL file.
	 * @param newCacheDir the cache folder, ending with a separator.
	 * @param newStrictSchemas true to enforce the unique particle attribution and particle
	 *            restriction rules when the schemas are compiled.
	 * @param newCachedFilename the name of the WSDL file in the cache folder, or null to make one
	 *            from its location.
	 * @param newProxy the proxy to download through, or null to connect as the system does.
	 * @param newSchemasDir the folder that holds the "schemas" folder (the bundle root).
	 * @param newFromCache true if the WSDL file lies in the cache folder already, so the documents
	 *            found there keep their names.
	 * @param newConnectTimeout the connect and read timeout of downloads, in seconds.
	 * @param newCacheContent true to write the WSDL file and its dependencies into the cache folder.
	 * @throws WSDLException if a document cannot be read, understood or cached.
	 */
	public WSDLFile(String wsdlURI, String newCacheDir, boolean newStrictSchemas,
			String newCachedFilename, Proxy newProxy, String newSchemasDir, boolean newFromCache,
			int newConnectTimeout, boolean newCacheContent) throws WSDLException {
		this.cacheDir = newCacheDir;
		this.schemasDir = newSchemasDir;
		this.strictSchemas = newStrictSchemas;
		this.proxy = newProxy;
		this.fromCache = newFromCache;
		this.connectTimeout = newConnectTimeout;
		this.cacheContent = newCacheContent;
		this.cachedFilename = load(wsdlURI, newCachedFilename);
		compileSchemas();
	}

	/**
	 * @return the name of the WSDL file in the cache folder.
	 */
	public String getCachedFilename() {
		return this.cachedFilename;
	}

	/**
	 * @return the cache folder names of the WSDL file and of every document it imports or
	 *         includes, directly or not, the WSDL file first.
	 */
	public ArrayList<String> getAllDependencies() {
		return new ArrayList<String>(this.documents.values());
	}

	/**
	 * @return the services of all WSDL documents, in the order they were read.
	 */
	public List<Service> getServices() {
		return Collections.unmodifiableList(this.services);
	}

	public Service getServiceByName(String name, String namespace) {
		return lookUp(this.servicesByName, name, namespace);
	}

	public Binding getBindingByName(String name, String namespace) {
		return lookUp(this.bindings, name, namespace);
	}

	public PortType getPortTypeByName(String name, String namespace) {
		return lookUp(this.portTypes, name, namespace);
	}

	public Message getMessageByName(String name, String namespace) {
		return lookUp(this.messages, name, namespace);
	}

	/**
	 * Finds a global simple or complex type, from the WSDL's schemas, the SOAP encoding schema or
	 * the built-in XML schema types.
	 *
	 * @return the type, or null if there is none of that name.
	 */
	public Type getSimpleOrComplexTypeByName(String name, String namespace) {
		if (name == null)
			return null;
		SchemaType schemaType = this.typeLoader.findType(new QName(namespace, name));
		return (schemaType == null) ? null : new Type(schemaType);
	}

	/**
	 * Finds a global element. Its type is the document type that holds the element as its only
	 * property, so the element's own declaration is at hand too.
	 *
	 * @return the element's document type, or null if there is no element of that name.
	 */
	public Type getElementTypeByName(String name, String namespace) {
		if (name == null)
			return null;
		SchemaType schemaType = this.typeLoader.findDocumentType(new QName(namespace, name));
		return (schemaType == null) ? null : new Type(schemaType);
	}

	private static <T> T lookUp(Map<QName, T> map, String name, String namespace) {
		if (name == null)
			return null;
		return map.get(new QName(namespace, name));
	}

	// ** reading ***********************************************************

	/**
	 * Reads a document and everything it imports, unless it was read already.
	 *
	 * @return the document's name in the cache folder.
	 */
	private String load(String uri, String knownName) throws WSDLException {
		String name = this.documents.get(uri);
		if (name != null)
			return name;
		Document document = read(uri);
		Element root = document.getDocumentElement();
		boolean isWSDL = isElement(root, WSDL_NAMESPACE, "definitions");
		if (this.documents.isEmpty() && !isWSDL)
			throw new WSDLContentException("'" + uri + "' is not a WSDL 1.1 document: its root element is "
					+ describe(root) + ".", null);
		if (!isWSDL && !isElement(root, XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema"))
			throw new WSDLContentException("'" + uri + "' is neither a WSDL 1.1 document nor an XML schema.",
					null);
		name = (knownName != null) ? knownName : cacheNameOf(uri, isWSDL);
		// Registered before the imports are followed, so that import cycles end here.
		this.documents.put(uri, name);
		if (isWSDL)
			readDefinitions(root, uri);
		else
			readSchema(root, uri);
		if (this.cacheContent)
			write(document, name);
		return name;
	}

	private Document read(String uri) throws WSDLException {
		InputStream in = null;
		try {
			URL url = new URL(uri);
			URLConnection connection = (this.proxy == null) ? url.openConnection() : url.openConnection(this.proxy);
			connection.setConnectTimeout(this.connectTimeout * 1000);
			connection.setReadTimeout(this.connectTimeout * 1000);
			in = connection.getInputStream();
			return newDocumentBuilder().parse(in, uri);
		} catch (SAXParseException spe) {
			throw new WSDLContentException("'" + uri + "' is not well-formed XML (line "
					+ spe.getLineNumber() + "): " + spe.getMessage(), spe);
		} catch (SAXException se) {
			throw new WSDLContentException("'" + uri + "' is not well-formed XML: " + se.getMessage(), se);
		} catch (IOException ioe) {
			throw new WSDLException(LOAD_ERROR, "Unable to read '" + uri + "': "
					+ ioe.getClass().getSimpleName() + ": " + ioe.getMessage(), ioe);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					// Everything needed has been read.
				}
			}
		}
	}

	private static DocumentBuilder newDocumentBuilder() throws WSDLException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		} catch (ParserConfigurationException pce) {
			// A parser without these features still reads WSDL files.
		}
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			throw new WSDLException(LOAD_ERROR, "No XML parser is available: " + pce.getMessage(), pce);
		}
	}

	private void readDefinitions(Element definitions, String uri) throws WSDLException {
		String targetNamespace = definitions.getAttribute("targetNamespace");
		for (Element child : children(definitions, WSDL_NAMESPACE, null)) {
			String kind = child.getLocalName();
			String name = child.getAttribute("name");
			if ("import".equals(kind)) {
				String location = child.getAttribute("location");
				if (location.length() > 0)
					child.setAttribute("location", load(resolve(uri, location), null));
			} else if ("types".equals(kind)) {
				for (Element schema : children(child, XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema"))
					readSchema(schema, uri);
			} else if ("message".equals(kind)) {
				Message message = new Message(name, documentation(child));
				for (Element part : children(child, WSDL_NAMESPACE, "part")) {
					boolean typed = part.hasAttribute("type");
					if (!typed && !part.hasAttribute("element"))
						throw new WSDLContentException("The part '" + part.getAttribute("name") + "' of the message '"
								+ name + "' names neither a type nor an element.", null);
					message.addPart(new Part(part.getAttribute("name"),
							qName(part, part.getAttribute(typed ? "type" : "element")), typed, documentation(part)));
				}
				this.messages.put(new QName(targetNamespace, name), message);
			} else if ("portType".equals(kind)) {
				PortType portType = new PortType(documentation(child));
				for (Element operation : children(child, WSDL_NAMESPACE, "operation")) {
					portType.addOperation(new Operation(operation.getAttribute("name"),
							messageOf(operation, "input"), messageOf(operation, "output"),
							!children(operation, WSDL_NAMESPACE, "fault").isEmpty(), documentation(operation)));
				}
				this.portTypes.put(new QName(targetNamespace, name), portType);
			} else if ("binding".equals(kind)) {
				this.bindings.put(new QName(targetNamespace, name),
						new Binding(qName(child, child.getAttribute("type")), documentation(child)));
			} else if ("service".equals(kind)) {
				Service service = new Service(name, targetNamespace, documentation(child));
				for (Element port : children(child, WSDL_NAMESPACE, "port"))
					service.addPort(port.getAttribute("name"), qName(port, port.getAttribute("binding")));
				this.services.add(service);
				this.servicesByName.put(new QName(targetNamespace, name), service);
			}
		}
	}

	/**
	 * @return the message named by the input or output of an operation, or null if it has none.
	 */
	private static QName messageOf(Element operation, String direction) throws WSDLContentException {
		List<Element> elements = children(operation, WSDL_NAMESPACE, direction);
		if (elements.isEmpty())
			return null;
		return qName(elements.get(0), elements.get(0).getAttribute("message"));
	}

	/**
	 * Reads a schema, embedded in a WSDL document or a document of its own, and follows its imports
	 * and includes. XMLBeans gets a copy of it that stands on its own: it holds the namespace
	 * declarations the schema inherits and the absolute locations of its dependencies, while the
	 * document to be cached gets the dependencies' cached names.
	 */
	private void readSchema(Element schema, String uri) throws WSDLException {
		Document copyDocument = newDocumentBuilder().newDocument();
		Element copy = (Element) copyDocument.importNode(schema, true);
		copyDocument.appendChild(copy);
		for (Node ancestor = schema.getParentNode(); ancestor instanceof Element; ancestor = ancestor.getParentNode()) {
			NamedNodeMap attributes = ancestor.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attribute = (Attr) attributes.item(i);
				if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())
						&& !copy.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute.getLocalName()))
					copy.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute.getName(), attribute.getValue());
			}
		}
		List<Element> references = children(schema, XMLConstants.W3C_XML_SCHEMA_NS_URI, null);
		List<Element> copiedReferences = children(copy, XMLConstants.W3C_XML_SCHEMA_NS_URI, null);
		for (int i = 0; i < references.size(); i++) {
			Element reference = references.get(i);
			String kind = reference.getLocalName();
			String location = reference.getAttribute("schemaLocation");
			if (location.length() == 0
					|| !("import".equals(kind) || "include".equals(kind) || "redefine".equals(kind)))
				continue;
			String namespace = reference.getAttribute("namespace");
			if ("import".equals(kind) && (SOAP_ENCODING_NAMESPACE.equals(namespace)
					|| XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace))) {
				// Provided by the schemas folder and by XMLBeans themselves.
				copiedReferences.get(i).removeAttribute("schemaLocation");
				continue;
			}
			String dependency = resolve(uri, location);
			copiedReferences.get(i).setAttribute("schemaLocation", dependency);
			reference.setAttribute("schemaLocation", load(dependency, null));
		}
		try {
			this.schemas.add(SchemaDocument.Factory.parse(copyDocument,
					new XmlOptions().setLoadLineNumbers().setDocumentSourceName(uri)));
		} catch (XmlException xe) {
			throw new WSDLContentException("An XML schema in '" + uri + "' cannot be read: " + xe.getMessage(), xe);
		}
	}

	/**
	 * Compiles all the schemas read, with the SOAP encoding schema unless a document brings its own.
	 */
	private void compileSchemas() throws WSDLException {
		SchemaTypeLoader builtIn = XmlBeans.getBuiltinTypeSystem();
		List<XmlObject> all = new ArrayList<XmlObject>(this.schemas);
		boolean hasSoapEncoding = false;
		for (XmlObject schema : this.schemas)
			hasSoapEncoding |= SOAP_ENCODING_NAMESPACE.equals(((SchemaDocument) schema).getSchema().getTargetNamespace());
		if (!hasSoapEncoding)
			all.add(readSoapEncodingSchema());
		List<XmlError> errors = new ArrayList<XmlError>();
		XmlOptions options = new XmlOptions().setErrorListener(errors);
		if (!this.strictSchemas)
			options.setCompileNoUpaRule().setCompileNoPvrRule();
		try {
			SchemaTypeSystem typeSystem = XmlBeans.compileXsd(all.toArray(new XmlObject[all.size()]), builtIn, options);
			this.typeLoader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] { typeSystem, builtIn });
		} catch (XmlException xe) {
			StringBuilder message = new StringBuilder("The XML schemas of the WSDL cannot be compiled:");
			int quoted = 0;
			for (XmlError error : errors) {
				if (error.getSeverity() == XmlError.SEVERITY_ERROR && quoted++ < MAX_QUOTED_ERRORS)
					message.append('\n').append(error.toString());
			}
			if (quoted == 0)
				message.append(' ').append(xe.getMessage());
			throw new WSDLContentException(message.toString(), xe);
		}
	}

	private XmlObject readSoapEncodingSchema() throws WSDLException {
		try {
			URL url = null;
			File file = (this.schemasDir == null) ? null : new File(this.schemasDir, SOAP_ENCODING_SCHEMA);
			if (file != null && file.isFile())
				url = file.toURI().toURL();
			else
				url = WSDLFile.class.getResource("/" + SOAP_ENCODING_SCHEMA);
			if (url == null)
				throw new WSDLException(LOAD_ERROR, "The SOAP encoding schema '" + SOAP_ENCODING_SCHEMA
						+ "' is missing from '" + this.schemasDir + "'.", null);
			return SchemaDocument.Factory.parse(url, new XmlOptions().setLoadLineNumbers());
		} catch (IOException ioe) {
			throw new WSDLException(LOAD_ERROR, "The SOAP encoding schema cannot be read: " + ioe.getMessage(), ioe);
		} catch (XmlException xe) {
			throw new WSDLException(LOAD_ERROR, "The SOAP encoding schema cannot be read: " + xe.getMessage(), xe);
		}
	}

	// ** caching ***********************************************************

	/**
	 * Names a document in the cache folder. A document that lies in the cache folder already keeps
	 * its name; any other is named after its location, for example "http://host/Quote.asmx?WSDL"
	 * becomes "Quote_1a2b3c4d.wsdl", where the hexadecimal digits tell apart the locations.
	 */
	private String cacheNameOf(String uri, boolean isWSDL) {
		if (this.fromCache && uri.startsWith("file:")) {
			try {
				File file = new File(new URI(uri));
				if (new File(this.cacheDir).getAbsoluteFile().equals(file.getParentFile()))
					return file.getName();
			} catch (URISyntaxException use) {
				// Named from its location below.
			} catch (IllegalArgumentException iae) {
				// Named from its location below.
			}
		}
		String base = uri;
		int end = base.length();
		if (base.indexOf('?') >= 0)
			end = base.indexOf('?');
		if (base.indexOf('#') >= 0 && base.indexOf('#') < end)
			end = base.indexOf('#');
		base = base.substring(0, end);
		base = base.substring(Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\')) + 1);
		if (base.lastIndexOf('.') > 0)
			base = base.substring(0, base.lastIndexOf('.'));
		base = base.replaceAll("[^A-Za-z0-9_-]", "_");
		if (base.length() == 0)
			base = isWSDL ? "service" : "schema";
		return base + '_' + Integer.toHexString(uri.hashCode()) + (isWSDL ? ".wsdl" : ".xsd");
	}

	private void write(Document document, String name) throws WSDLException {
		File folder = new File(this.cacheDir);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new WSDLException(CACHE_ERROR, "Unable to create the cache folder '" + this.cacheDir + "'.", null);
		try (OutputStream out = new FileOutputStream(new File(folder, name))) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		} catch (IOException ioe) {
			throw new WSDLException(CACHE_ERROR, "Unable to cache '" + name + "': " + ioe.getMessage(), ioe);
		} catch (TransformerException te) {
			throw new WSDLException(CACHE_ERROR, "Unable to cache '" + name + "': " + te.getMessage(), te);
		}
	}

	// ** DOM helpers *******************************************************

	private static String resolve(String base, String location) throws WSDLContentException {
		try {
			return new URL(new URL(base), location.trim()).toString();
		} catch (MalformedURLException mue) {
			throw new WSDLContentException("The location '" + location + "' in '" + base + "' is not a valid URI.", mue);
		}
	}

	/**
	 * Resolves a prefixed name such as "tns:GetQuote" against the namespaces declared in scope.
	 */
	private static QName qName(Element element, String value) throws WSDLContentException {
		String localName = value.trim();
		String prefix = null;
		int colon = localName.indexOf(':');
		if (colon > 0) {
			prefix = localName.substring(0, colon);
			localName = localName.substring(colon + 1);
		}
		String namespace = element.lookupNamespaceURI(prefix);
		if (namespace == null && prefix != null)
			throw new WSDLContentException("The prefix of the name '" + value + "' in the " + describe(element)
					+ " element is not declared.", null);
		return new QName(namespace, localName);
	}

	/**
	 * @return the child elements of the namespace and, unless it is null, the local name.
	 */
	private static List<Element> children(Element parent, String namespace, String localName) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && namespace.equals(child.getNamespaceURI())
					&& (localName == null || localName.equals(child.getLocalName())))
				children.add((Element) child);
		}
		return children;
	}

	private static boolean isElement(Element element, String namespace, String localName) {
		return namespace.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName());
	}

	private static String documentation(Element element) {
		List<Element> documentation = children(element, WSDL_NAMESPACE, "documentation");
		return documentation.isEmpty() ? null : documentation.get(0).getTextContent().trim();
	}

	private static String describe(Element element) {
		String namespace = element.getNamespaceURI();
		return "'" + element.getLocalName() + "'" + ((namespace == null) ? "" : " (" + namespace + ")");
	}
}
