/*
 * Loads a WSDL and the schema it imports into a Web Service element's configuration, saves that
 * element in flows of a shared project, then re-initializes the WSDL repository and reloads a flow
 * to check the files came back. loaded() writes both fixture files into a temporary folder and
 * selects the first service and port, and flowWith() puts the element on a flow's first page and
 * writes the flow. Both tests share one project, created once before all tests and deleted after,
 * and each writes its own flow files, so they do not overwrite each other's flows. The first test
 * checks the state repository after loading and the main and subflow repositories after writing.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.WSDLRepository;

/**
 * A WSDL loaded for a web service element goes into the state's repository, saving the flow copies it and its
 * imports into the flow's repository (callflow/ or subflow/&lt;name&gt;/), and after the next start opening the flow
 * brings them back from there.
 */
@Tag("console")
public class WSDLRepositoryTest {

	/**
	 * The schema declares QuoteRequest and QuoteResponse in its own target namespace. The WSDL
	 * imports it through the relative schemaLocation "types.xsd", so the schema must be written
	 * beside quote.wsdl for the import to resolve.
	 */
	private static final String XSD = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:quote:types'>"
			+ "<xsd:element name='QuoteRequest' type='xsd:string'/><xsd:element name='QuoteResponse' type='xsd:decimal'/>"
			+ "</xsd:schema>";
	/**
	 * One service, one port, one document/literal binding and one operation, GetQuote, whose
	 * messages refer to the imported schema's elements. So get(0) on each list picks the only
	 * entry, and the WSDL plus its import make the two dependencies.
	 */
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
			+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:quote:types' xmlns:tns='urn:quote' targetNamespace='urn:quote'>"
			+ "<types><xsd:schema targetNamespace='urn:quote'><xsd:import namespace='urn:quote:types' schemaLocation='types.xsd'/></xsd:schema></types>"
			+ "<message name='In'><part name='body' element='t:QuoteRequest'/></message>"
			+ "<message name='Out'><part name='body' element='t:QuoteResponse'/></message>"
			+ "<portType name='Quotes'><operation name='GetQuote'><input message='tns:In'/><output message='tns:Out'/></operation></portType>"
			+ "<binding name='QuoteBinding' type='tns:Quotes'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/>"
			+ "<operation name='GetQuote'><input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation></binding>"
			+ "<service name='QuoteService'><port name='QuotePort' binding='tns:QuoteBinding'><soap:address location='http://localhost/quote'/></port></service>"
			+ "</definitions>";

	private static IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
		project = CallflowProjects.bare("WebServices");
	}

	@AfterAll
	static void deleteProject() throws Exception {
		project.delete(true, null);
	}

	/**
	 * The flow is written as soon as the element is added. The first test checks the flow's
	 * repository right after this call, so writing is the step that must leave the WSDL files
	 * there.
	 */
	private static CallflowReference flowWith(String flowFile, Element element) throws Exception {
		CallflowReference flow = new CallflowReference(project.getFile(flowFile));
		flow.getPage(0).addElement(element);
		flow.writeCallflow(project, null);
		return flow;
	}

	/** What the element's Load button does, on a copy of the WSDL and its schema in the folder; its first service and port are selected. */
	private static Element loaded(String name, File source) throws Exception {
		// Both files go into the same folder so that loadWSDLFile can resolve the WSDL's relative
		// import of types.xsd next to quote.wsdl.
		Files.writeString(new File(source, "types.xsd").toPath(), XSD);
		Files.writeString(new File(source, "quote.wsdl").toPath(), WSDL);
		// The generic element is cloned, so the name and configuration set below change only this
		// copy and not the element the plugin hands out.
		Element quote = (Element) ElementsPlugin.getInstance().getGenericElement("Web Service").clone();
		quote.setName(name);
		WebServiceConfig config = (WebServiceConfig) quote.getElementConfig();
		config.setWsdlFileLocation(new File(source, "quote.wsdl").getPath());
		config.loadWSDLFile();
		// The operation is left unset so each test can choose it. The first test picks the real
		// GetQuote, and the second gives a name the WSDL lacks.
		config.setServiceNameAndNamespace(config.getServiceNameList().get(0));
		config.setPortName(config.getPortNameList().get(0));
		return quote;
	}

	/**
	 * The failure message names the folder and the missing file, so a failure shows which
	 * repository lacks which dependency.
	 */
	private static void assertHolds(IFolder repository, List<String> files) {
		for (String file : files) {
			assertTrue(repository.getFile(file).exists(), repository + " holds " + file);
		}
	}

	@Test
	public void aLoadedWSDLAndItsImportsAreKeptWithTheFlowAndComeBack() throws Exception {
		// A fresh folder outside the workspace. It is deleted before the reload, so a later load
		// cannot read from it.
		File source = Files.createTempDirectory("wsdl").toFile();
		Element quote = loaded("Quote", source);
		WebServiceConfig config = (WebServiceConfig) quote.getElementConfig();
		config.setOperationName(config.getOperationNameList().get(0));
		// These dependency names are looked up both in the state's folder and, after saving, in
		// each flow's repository. So they must be paths relative to a repository folder, and the
		// same names hold in each.
		List<String> files = config.getWSDLFile().getAllDependencies();
		assertEquals(2, files.size(), "the WSDL and its schema");
		for (String file : files) {
			assertTrue(new File(BuilderResources.getStateWSDLRepositoryFolder(), file).isFile());
		}

		flowWith("app.callflow", quote);
		// The subflow gets its own clone of the element, so two flows hold the WSDL. Its copies
		// must appear in subflow/Rates/.wsdl_repository, separate from the main flow's folder.
		flowWith("Rates.subflow", (Element) quote.clone());
		IFolder main = BuilderResources.getProjectWSDLRepositoryFolder(project);
		assertHolds(main, files);
		assertHolds(project.getFolder("subflow/Rates/.wsdl_repository"), files);

		// The next start: the original is gone and the state's repository is empty until a flow is opened
		BuilderResources.deleteFolder(source);
		// Stands in for the next start. After this call, isWSDLLoaded and the type lookup can only
		// succeed from the copies that writing app.callflow left in the project.
		WSDLRepository.getInstance().initialize();
		CallflowReference flow = new CallflowReference(project.getFile("app.callflow"));
		flow.loadCallflow(project);
		config = (WebServiceConfig) flow.getElementByName("Quote").getElementConfig();
		assertTrue(config.isWSDLLoaded());
		// QuoteResponse is declared only in the imported schema's namespace. Finding it proves the
		// import came back with the WSDL, not just the WSDL itself.
		assertNotNull(config.getWSDLFile().getElementTypeByName("QuoteResponse", "urn:quote:types"), "the import is read");
	}

	/** A flow that names an operation its WSDL no longer has still loads, and its element can't fault. */
	@Test
	public void aFlowNamingAnOperationTheWSDLLacksLoads() throws Exception {
		// A fresh temporary folder, so this test does not depend on the first test's folder, which
		// that test deletes.
		Element quote = loaded("Old", Files.createTempDirectory("wsdl").toFile());
		((WebServiceConfig) quote.getElementConfig()).setOperationName("GetOldQuote");
		flowWith("Old.subflow", quote);

		CallflowReference flow = new CallflowReference(project.getFile("Old.subflow"));
		flow.loadCallflow(project);
		WebServiceConfig config = (WebServiceConfig) flow.getElementByName("Old").getElementConfig();
		assertTrue(config.isWSDLLoaded());
		// The stored operation name matches none in the WSDL. Loading the flow must still succeed,
		// and asking whether the selection can fault gives false instead of an error.
		assertFalse(config.selectedOperationCanFault());
	}
}
