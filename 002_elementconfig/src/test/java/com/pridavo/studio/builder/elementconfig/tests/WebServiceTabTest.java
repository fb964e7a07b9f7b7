/*
 * Serves a one-operation WSDL over a loopback HTTP server and also writes it to a temporary file,
 * then loads it into the web service tab of two elements. The URI test takes the operation's
 * request and response parameters through the two Configure dialogs, turns on HTTP authentication
 * and a proxy, checks the saved XML, then reloads the flow file to read the password back and
 * reopens the request dialog to see the saved value. The file test tries a missing file first,
 * expecting a message and no load, then the real file. The server is started before the flow opens
 * and stopped after the class.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.elementconfig.tests.ConfigTabs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.sun.net.httpserver.HttpServer;

/**
 * The web service tab loads a WSDL from a URI (served on loopback by the test) and from a file, takes the
 * service, port and operation, the request and response parameters of its dialogs, HTTP authentication (the
 * password saved encrypted) and a proxy; a value of the wrong type and a WSDL that can't be read are refused.
 */
public class WebServiceTabTest {

	/**
	 * Document-literal WSDL of one operation, GetQuote, on port QuotePort of QuoteService: its
	 * request has symbol (string) then days (int), its response price (decimal).
	 */
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' "
			+ "xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' "
			+ "xmlns:tns='urn:quote' targetNamespace='urn:quote'><types><xsd:schema targetNamespace='urn:quote' "
			+ "elementFormDefault='qualified'><xsd:element name='QuoteRequest'><xsd:complexType><xsd:sequence>"
			+ "<xsd:element name='symbol' type='xsd:string'/><xsd:element name='days' type='xsd:int'/>"
			+ "</xsd:sequence></xsd:complexType></xsd:element><xsd:element name='QuoteResponse'><xsd:complexType>"
			+ "<xsd:sequence><xsd:element name='price' type='xsd:decimal'/></xsd:sequence></xsd:complexType>"
			+ "</xsd:element></xsd:schema></types>"
			+ "<message name='In'><part name='body' element='tns:QuoteRequest'/></message>"
			+ "<message name='Out'><part name='body' element='tns:QuoteResponse'/></message>"
			+ "<portType name='Quotes'><operation name='GetQuote'><input message='tns:In'/><output message='tns:Out'/>"
			+ "</operation></portType><binding name='QuoteBinding' type='tns:Quotes'><soap:binding style='document' "
			+ "transport='http://schemas.xmlsoap.org/soap/http'/><operation name='GetQuote'><input><soap:body "
			+ "use='literal'/></input><output><soap:body use='literal'/></output></operation></binding>"
			+ "<service name='QuoteService'><port name='QuotePort' binding='tns:QuoteBinding'><soap:address "
			+ "location='http://127.0.0.1/quote'/></port></service></definitions>";

	/**
	 * Shared by setup, teardown and the URI test, which reads its port.
	 */
	private static HttpServer server;

	@BeforeAll
	static void openFlow() throws Exception {
		BehindLicence.enter();
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/quote.wsdl", exchange -> {
			// Every request to /quote.wsdl gets status 200 with the WSDL as UTF-8, its length sent
			// as the byte count.
			byte[] body = WSDL.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		open("WebServiceTabTest", element("Web Service", "Quote"), element("Web Service", "Local"));
	}

	@AfterAll
	static void closeFlow() throws Exception {
		server.stop(0);
		close();
	}

	private static WebServiceConfig config(String name) {
		return (WebServiceConfig) flowElement(name).getElementConfig();
	}

	/** Clicks the node of that name in the dialog's parameter tree. */
	private static void selectParameter(Shell dialog, String name) {
		Tree tree = find(dialog, Tree.class).get(0);
		// Finds the node by a depth-first search of the whole tree, so nested parameters are found
		// too.
		TreeItem item = treeItem(name, tree.getItems());
		tree.setSelection(item);
		// setSelection sends no event, so a Selection event carrying the item is sent for the
		// dialog's listeners.
		Event click = new Event();
		click.item = item;
		tree.notifyListeners(SWT.Selection, click);
	}

	private static TreeItem treeItem(String name, TreeItem[] items) {
		for (TreeItem item : items) {
			// Checks the node itself before its children; the first match wins, and null comes
			// back when no node has that name.
			TreeItem found = name.equals(item.getText()) ? item : treeItem(name, item.getItems());
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void wsdlFromAUriIsConfiguredWithParametersAuthenticationAndProxyAndAWrongValueIsFlagged() throws Exception {
		Composite ws = tab("Quote", "General");
		// The URI uses the port the server was given, as the server was bound to port 0.
		find(ws, Text.class).get(0).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/quote.wsdl");
		click(button(ws, "Load"));
		// The service combo shows the namespace after the service name.
		assertEquals("QuoteService (NS: urn:quote)", after(ws, "Service:", Combo.class).getText());
		assertEquals("QuotePort", after(ws, "Port:", Combo.class).getText());
		assertEquals("GetQuote", after(ws, "Operation:", Combo.class).getText());

		String[] warning = new String[1];
		List<String> request = new ArrayList<>();
		activate();
		answer(dialog -> {
			// The children of the parent of days are the request's parameters, gathered in tree
			// order.
			for (TreeItem item : treeItem("days", find(dialog, Tree.class).get(0).getItems()).getParentItem().getItems()) {
				request.add(item.getText());
			}
			selectParameter(dialog, "days");
			Text value = after(dialog, "Value:", Text.class);
			// abc does not fit the int type of days, so the dialog shows a label starting with
			// Value does not, kept before a valid value replaces it.
			value.setText("abc");
			warning[0] = find(dialog, Label.class).stream().map(Label::getText).filter(t -> t.startsWith("Value does not"))
					.findFirst().orElse(null);
			value.setText("5");
			selectParameter(dialog, "symbol");
			after(dialog, "Value:", Text.class).setText("ACME");
			click(button(dialog, "OK"));
		});
		// The first Configure button opens the request dialog, for which the answer above is
		// queued.
		click(find(ws, Button.class).stream().filter(b -> "Configure".equals(b.getText())).findFirst().get());
		assertEquals(List.of("symbol", "days"), request, "the parameters in the schema's order");
		assertEquals("Value does not match type (and any restrictions) defined in the schema.", warning[0]);
		activate();
		answer(dialog -> {
			selectParameter(dialog, "price");
			// price is stored under the variable name price in session data, saved as a query on
			// /QuoteResponse/price.
			after(dialog, "Var name:", Text.class).setText("price");
			click(button(dialog, "Session Data"));
			click(button(dialog, "OK"));
		});
		// reduce keeps the last Configure button, the one of the response.
		click(find(ws, Button.class).stream().filter(b -> "Configure".equals(b.getText())).reduce((a, b) -> b).get());

		click(button(ws, "Requires HTTP Authentication"));
		after(ws, "Username:", Text.class).setText("alice");
		after(ws, "Password:", Text.class).setText("s3cret");
		click(button(ws, "Use Proxy"));
		after(ws, "Proxy Host:", Text.class).setText("127.0.0.1");
		after(ws, "Proxy Port:", Text.class).setText("3128");
		String xml = saved("Quote");
		// Besides order, the pattern accepts only hex digits as the password, so the typed text
		// itself can't match there.
		assertTrue(xml.matches("(?s).*<operation_name>GetQuote</operation_name>\\s*<input_parameter_configs>.*:symbol>ACME<.*"
				+ ":days>5<.*<query storein=\"session\" varname=\"price\">/QuoteResponse/price</query>.*<requires_http_"
				+ "authentication>true</requires_http_authentication>\\s*<username>alice</username>\\s*<password>[0-9A-F]+"
				+ "</password>.*<use_proxy>true</use_proxy>\\s*<proxy_host>127.0.0.1</proxy_host>\\s*<proxy_port>3128<.*"), xml);

		// A new reference loads the saved flow file, so the password is read from the file, not
		// from the open editor's model.
		CallflowReference reloaded = new CallflowReference(project.getFile("app.callflow"));
		reloaded.loadCallflow(project);
		assertEquals("s3cret", ((WebServiceConfig) reloaded.getElementByName("Quote").getElementConfig()).getPassword(),
				"the password is saved encrypted and read back");
		String[] days = new String[1];
		activate();
		answer(dialog -> {
			selectParameter(dialog, "days");
			days[0] = after(dialog, "Value:", Text.class).getText();
			// Cancel closes the dialog without changing the saved parameters.
			click(button(dialog, "Cancel"));
		});
		click(find(ws, Button.class).stream().filter(b -> "Configure".equals(b.getText())).findFirst().get());
		assertEquals("5", days[0], "the request's saved parameters are read back into the dialog");
	}

	@Test
	public void wsdlFromAFileIsLoadedAndAFileThatCantBeReadIsRefused() throws Exception {
		// A fresh temporary directory, so missing.wsdl beside the real file surely doesn't exist.
		File wsdl = new File(Files.createTempDirectory("wsdl").toFile(), "quote.wsdl");
		Files.writeString(wsdl.toPath(), WSDL);
		Composite ws = tab("Local", "General");
		// With File chosen, the Browse button is enabled.
		find(ws, Combo.class).get(0).setText("File");
		assertTrue(button(ws, "Browse").isEnabled());
		Text location = find(ws, Text.class).get(0);
		location.setText(new File(wsdl.getParentFile(), "missing.wsdl").getPath());
		// Answers the message that the failed load shows, which names the missing file.
		answer(press("OK"));
		click(button(ws, "Load"));
		assertTrue(messages.stream().anyMatch(m -> m.contains("missing.wsdl")), messages.toString());
		assertFalse(config("Local").isWSDLLoaded());

		location.setText(wsdl.getPath());
		click(button(ws, "Load"));
		assertTrue(config("Local").isWSDLLoaded());
		assertEquals("GetQuote", after(ws, "Operation:", Combo.class).getText());
		// The saved XML keeps File as the source and the path the WSDL was loaded from.
		assertTrue(saved("Local").matches("(?s).*<uri_or_file>File</uri_or_file>.*<original_wsdl_file_location>"
				+ wsdl.getPath() + "</original_wsdl_file_location>.*"));
	}
}
