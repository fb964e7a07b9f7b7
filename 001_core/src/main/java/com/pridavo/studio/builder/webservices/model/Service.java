package com.pridavo.studio.builder.webservices.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A wsdl:service: a named set of ports, each bound to a wsdl:binding.
 */
public class Service extends DocumentedObject {

	private final String name;
	private final String namespace;
	/** Port name to binding name, in document order. */
	private final Map<String, QName> ports = new LinkedHashMap<String, QName>();

	Service(String newName, String newNamespace, String documentation) {
		super(documentation);
		this.name = newName;
		this.namespace = newNamespace;
	}

	void addPort(String portName, QName bindingName) {
		this.ports.put(portName, bindingName);
	}

	public String getName() {
		return this.name;
	}

	/**
	 * @return the target namespace of the WSDL document that defines the service.
	 */
	public String getNamespace() {
		return this.namespace;
	}

	/**
	 * @return the names of the ports, in document order.
	 */
	public ArrayList<String> getPortNames() {
		return new ArrayList<String>(this.ports.keySet());
	}

	/**
	 * @param portName the name of a port of this service.
	 * @return the local name of the port's binding, or null if there is no such port.
	 */
	public String getBindingName(String portName) {
		QName binding = this.ports.get(portName);
		return (binding == null) ? null : binding.getLocalPart();
	}

	/**
	 * @param portName the name of a port of this service.
	 * @return the namespace of the port's binding, or null if there is no such port.
	 */
	public String getBindingNamespace(String portName) {
		QName binding = this.ports.get(portName);
		return (binding == null) ? null : binding.getNamespaceURI();
	}
}
