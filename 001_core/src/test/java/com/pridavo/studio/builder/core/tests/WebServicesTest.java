/*
 * Loads two WSDL fixtures from the test classpath into Web Service element configurations and
 * compares the parameter trees they produce as compact strings. select() copies a fixture into a
 * temporary folder, loads it and asserts that exactly one service, port and operation are offered
 * before selecting each. request() and WebServiceOutputParamData build the input and output trees
 * from the selected operation's messages, and tree() renders them. The second test fills in an
 * rpc/encoded array, saves the request with toXML and reads it into a fresh request tree with
 * fromXML, checking that values and validity survive.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

/**
 * The web services model as the Web Service element's configuration uses it: a document/literal and an
 * rpc/encoded WSDL give their services, ports, operations and the request and response parameter trees.
 */
@Tag("console")
public class WebServicesTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void documentLiteralAndRpcEncodedWsdlsGiveTheirServicesOperationsAndParameterTrees() throws Exception {
		// Service entries appear as "Name (NS: namespace)", and setServiceNameAndNamespace takes
		// that same text.
		WebServiceConfig quote = select("quote-document-literal.wsdl", "QuoteService (NS: urn:test:quote)",
				"QuotePort", "GetQuote");
		assertEquals("Gives the latest prices of a symbol.", quote.getDocumentationForSelectedOperation());
		// In the rendered string, a trailing "-" marks a disabled node. Here symbol is enabled
		// while days, currency and market are not, and no node has a value yet.
		assertEquals("GetQuoteRequest(parameters(GetQuote(symbol days- currency- market-)))", tree(request(quote).getRootNode()));
		assertEquals("GetQuoteResponse(parameters(GetQuoteResponse(price)))",
				tree(new WebServiceOutputParamData(quote.getWSDLFile(), quote.getActiveOutputMessage()).getRootNode()));

		WebServiceConfig sum = select("sum-rpc-encoded.wsdl", "SumService (NS: urn:test:sum)", "SumPort", "Sum");
		// The array values holds a single item, disabled at first, beside label. The next test
		// fills that item and adds a second one.
		assertEquals("SumRequest(values(item-) label)", tree(request(sum).getRootNode()));
		assertEquals("SumResponse(total)",
				tree(new WebServiceOutputParamData(sum.getWSDLFile(), sum.getActiveOutputMessage()).getRootNode()));
	}

	/** The request values of an rpc/encoded array, as the request dialog saves and the validator reloads them. */
	@Test
	public void rpcEncodedArrayValuesAreValidAndLoadBack() throws Exception {
		WebServiceConfig sum = select("sum-rpc-encoded.wsdl", "SumService (NS: urn:test:sum)", "SumPort", "Sum");
		WebServiceInputParamData request = request(sum);
		// Child 0 is values and child 1 is label, in the order the tree string above shows.
		WebServiceParamNode values = (WebServiceParamNode) request.getRootNode().getChildren()[0];
		WebServiceParamNode item = (WebServiceParamNode) values.getChildren()[0];
		item.setValue("7");
		// addChildLike appends a sibling shaped like item, so index 1 is the new node and gets 35.
		values.addChildLike(item);
		((WebServiceParamNode) values.getChildren()[1]).setValue("35");
		((WebServiceParamNode) request.getRootNode().getChildren()[1]).setValue("Total");
		// With values 7 and 35 and label Total, no parameter is reported invalid, so what is saved
		// is a complete request.
		assertEquals(List.of(), request.getInvalidParams());
		// toXML writes into this new document, and its document element is what fromXML reads back
		// below.
		Document saved = XMLUtilities.createDocument();
		request.toXML(saved);

		// A fresh tree from the same input message starts with one disabled item. fromXML must
		// recreate both items with their values, shown in the string below without a "-".
		WebServiceInputParamData reloaded = request(sum);
		reloaded.fromXML(saved.getDocumentElement());
		assertEquals("SumRequest(values(item=7 item=35) label=Total)", tree(reloaded.getRootNode()));
		assertTrue(reloaded.allRequiredParamsSet());
		assertEquals(List.of(), reloaded.getInvalidParams());
	}

	/** Loads the WSDL into a Web Service element's configuration and selects its only service, port and operation. */
	private static WebServiceConfig select(String wsdl, String service, String port, String operation) throws Exception {
		// Each call copies the fixture into a new temporary folder under its own file name. If the
		// resource is missing, the stream is null and Files.copy throws NullPointerException.
		Path file = Files.createTempDirectory("wsdl").resolve(wsdl);
		try (InputStream in = WebServicesTest.class.getResourceAsStream("/wsdl/" + wsdl)) {
			Files.copy(in, file);
		}
		// The generic element is cloned as in the other tests, so only the copy's configuration is
		// loaded and selected.
		WebServiceConfig config = (WebServiceConfig) ((com.pridavo.studio.builder.core.model.callflow.Element) ElementsPlugin
				.getInstance().getGenericElement("Web Service").clone()).getElementConfig();
		config.setWsdlFileLocation(file.toString());
		config.loadWSDLFile();
		// Asserting the whole list both proves that exactly one service is offered and checks the
		// label that is passed to the setter next.
		assertEquals(List.of(service), config.getServiceNameList());
		config.setServiceNameAndNamespace(service);
		assertEquals(List.of(port), config.getPortNameList());
		config.setPortName(port);
		assertEquals(List.of(operation), config.getOperationNameList());
		config.setOperationName(operation);
		return config;
	}

	private static WebServiceInputParamData request(WebServiceConfig config) throws Exception {
		return new WebServiceInputParamData(config.getWSDLFile(), config.getActiveInputMessage());
	}

	/** name, "=value" if it has one, "-" if disabled, then its children in parentheses. */
	private static String tree(WebServiceParamNode node) {
		StringBuilder text = new StringBuilder(node.getName());
		// An empty value adds nothing. A value of 7 gives "item=7", a disabled node without a
		// value gives "item-", and a node with both gives "name=v-".
		if (node.getValue().length() > 0) {
			text.append('=').append(node.getValue());
		}
		if (!node.isEnabled()) {
			text.append('-');
		}
		Object[] children = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			// The first child opens "(" and later ones are separated by a space, recursing into
			// each. The closing ")" is added only when there are children, so SumResponse with one
			// child total renders as "SumResponse(total)".
			text.append(i == 0 ? "(" : " ").append(tree((WebServiceParamNode) children[i]));
		}
		return text.append(children.length > 0 ? ")" : "").toString();
	}
}
