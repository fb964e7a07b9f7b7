/*
 * Builds a two-page main flow with model code: library and generic elements, a comment, a
 * hotevent, a hotlink, an element group holding a flag, and a page connector leading to a page
 * entry on the second page. It then creates the Billing subflow with one return data item and a
 * Subflow Return wired from its start. Both are written into a project with the nature and loaded
 * back through the callflow controller. Each flow is compared as the concatenated XML of the flow,
 * its pages, their elements and group pages, in model order. Further checks then look at the
 * loaded objects: the connector's page entry is the loaded entry instance, and the hotevent,
 * hotlink and group exits point at the original targets by ID.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.ICallflowController;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.config.HoteventConfig;
import com.pridavo.studio.builder.core.model.config.HotlinkConfig;
import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;
import com.pridavo.studio.builder.core.model.config.ReturnDataModel;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.core.model.config.VoiceElementConfig;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.core.xml.XMLizable;
import com.pridavo.studio.builder.core.CorePlugin;

/**
 * A main flow and a subflow, built with the model's own code and written by
 * CallflowReference.writeCallflow into a call flow project, load back through the callflow controller
 * with the same pages, elements, configurations and connections.
 */
@Tag("console")
public class CallflowRoundTripTest {

	/**
	 * Enters behind the licence once; this class has no teardown, so the RoundTrip project is not
	 * deleted here.
	 */
	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void mainFlowAndSubflowLoadBackEqual() throws Exception {
		IProject project = CallflowProjects.withNature("RoundTrip");

		CallflowReference main = new CallflowReference();
		Page start = main.getPage(0);
		// A new flow's first page already holds its start of call, so no start is added.
		Element startOfCall = start.getStartOfCallPageEntry();
		// max_digits is set to "8" so that a changed setting value has to survive the write and
		// the load.
		Element digits = add(start, library("Digits Collection"), "GetAccount");
		((VoiceElementConfig) digits.getElementConfig()).getSettingsRoot().getFirstSettingModel("max_digits")
				.setCurrentValue("8");
		Element range = add(start, library("Number Range"), "CheckAmount");
		Element hangUp = add(start, generic("Hang Up"), null);
		Element comment = add(start, generic("Comment"), null);
		// The text holds angle brackets, so the XML write must escape them and the load must give
		// them back unchanged.
		comment.setComment("Asks for the account <first>");
		Element hotevent = add(start, generic("Hotevent"), "BadFetch");
		((HoteventConfig) hotevent.getElementConfig()).setEventName("error.badfetch");
		Element hotlink = add(start, generic("Hotlink"), "Operator");
		((HotlinkConfig) hotlink.getElementConfig()).setDtmfGrammarType("Inline");
		((HotlinkConfig) hotlink.getElementConfig()).setDtmfGrammar("0");
		// A group is added like any element; its own inner page holds the flag.
		ElementGroup group = (ElementGroup) add(start, new ElementGroup(), "Retry");
		Element flag = add(group.getElementGroupPage(), generic("Flag"), "Retried");
		Element connector = add(start, generic("Page Connector"), null);

		Page second = new Page("Second");
		main.addPage(second);
		// This entry on the second page becomes the connector's page entry, joining the two pages.
		Element entry = add(second, generic("Page Entry"), "Transfer");
		((PageConnectorConfig) connector.getElementConfig()).setPageEntry((PageEntry) entry);
		Element secondHangUp = add(second, generic("Hang Up"), null);

		connect(startOfCall, "next", digits);
		connect(digits, "done", range);
		connect(digits, "max_noinput", hangUp);
		connect(range, "below", connector);
		connect(range, "within", group);
		// Inside the group, the group start's "entry" exit state leads to the flag.
		connect(group.getElementGroupStart(), "entry", flag);
		// The flag's "done" exit state gets the group as source and the outer hang up as target,
		// so it leaves the group; the loaded group's own "done" exit state is checked at the end.
		connect(flag, "done", group, hangUp);
		connect(hotevent, "goto", hangUp);
		connect(hotlink, "goto", digits);
		connect(entry, "next", secondHangUp);

		// The main flow is written first, then the subflow file is taken from the project.
		main.writeCallflow(project, null);

		CallflowReference subflow = new CallflowReference(BuilderResources.getSubflowFile(project, "Billing.subflow"));
		// A flow made on a subflow file already holds its start as element 0 of page 0.
		Element subflowStart = subflow.getPage(0).getAllElements().get(0);
		ReturnDataModel returned = new ReturnDataModel();
		returned.setName("balance");
		returned.setValue("0");
		returned.setType("String");
		((SubflowStartConfig) subflowStart.getElementConfig()).getReturnDataRoot().addDataModel(returned);
		Element subflowReturn = add(subflow.getPage(0), ElementsPlugin.getInstance().getSubflowElement("Subflow Return"), "Done");
		connect(subflowStart, "next", subflowReturn);
		subflow.writeCallflow(project, null);

		ICallflowController controller = CorePlugin.getDefault().getCallflowController();
		// The controller lists subflows by file name with extension, while getSubflowReference
		// takes the name without it.
		assertEquals(Arrays.asList("Billing.subflow"), controller.getProjectSubFlows(project));
		CallflowReference loadedMain = controller.getMainFlowReference(project);
		CallflowReference loadedSubflow = controller.getSubflowReference(project, "Billing");

		assertEquals(CallflowReference.FlowType.MAIN_FLOW, loadedMain.getCallflowType());
		assertEquals(CallflowReference.FlowType.SUB_FLOW, loadedSubflow.getCallflowType());
		// Equal text needs the same pages, elements and groups in the same order as well as the
		// same content.
		assertEquals(dump(main), dump(loadedMain));
		assertEquals(dump(subflow), dump(loadedSubflow));
		// the connections written are there, not only the same as before
		assertSame(loadedMain.getPage(1).getElementByID(entry.getID()),
				((PageConnectorConfig) loadedMain.getPage(0).getElementByID(connector.getID()).getElementConfig())
						.getPageEntry());
		// Loaded elements are new instances, so targets are compared by ID with the originals.
		assertEquals(hangUp.getID(), loadedMain.getHoteventByName("BadFetch").getExitStatesRoot()
				.getExitStateModel("goto").getTarget().getID());
		assertEquals(digits.getID(), loadedMain.getHotlinkByName("Operator").getExitStatesRoot()
				.getExitStateModel("goto").getTarget().getID());
		// This exit state belongs to the group itself, the one made by the flag's connection that
		// leaves the group.
		ExitStateModel groupExit = loadedMain.getElementGroupByName("Retry").getExitStatesRoot().getExitStateModel("done");
		assertEquals(hangUp.getID(), groupExit.getTarget().getID());
	}

	/** A clone of the library element of that name, as the palette gives it. */
	private static Element library(String name) {
		// The first global element of that name; get throws if none matches, and the clone leaves
		// the palette's element unchanged.
		return (Element) Arrays.stream(ElementsPlugin.getInstance().getGlobalElements())
				.filter(element -> name.equals(element.getName())).findFirst().get().clone();
	}

	/**
	 * A clone of the generic element of that type, so each call gives a new element.
	 */
	private static Element generic(String type) {
		return (Element) ElementsPlugin.getInstance().getGenericElement(type).clone();
	}

	/**
	 * A null name keeps the element's own name.
	 */
	private static Element add(Page page, Element element, String name) {
		if (name != null) {
			element.setName(name);
		}
		page.addElement(element);
		return element;
	}

	private static void connect(Element source, String exitState, Element target) {
		// The usual case: the exit state belongs to its own source element.
		connect(source, exitState, source, target);
	}

	/** Connects an exit state the way ExitStateModel.fromXML does: both ends attached. */
	private static void connect(Element owner, String exitState, Element source, Element target) {
		// The exit state comes from the owner's root even when the source is another element, as
		// for the group exit.
		ExitStateModel model = owner.getExitStatesRoot().getExitStateModel(exitState);
		model.setSource(source);
		model.attachSource();
		model.setTarget(target);
		model.attachTarget();
	}

	/** Every file writeCallflow writes for the flow, as text: the flow, its pages, groups and elements. */
	private static String dump(Callflow flow) throws Exception {
		// The order is the flow, then each page; within a page, all its elements come before the
		// pages of its groups.
		StringBuilder text = new StringBuilder(xml(flow));
		for (Page page : flow.getPages()) {
			dump(page, text);
		}
		return text.toString();
	}

	private static void dump(Page page, StringBuilder text) throws Exception {
		text.append(xml(page));
		for (Element element : page.getAllElements()) {
			text.append(xml(element));
		}
		// Group pages are dumped recursively, so groups nested in groups are covered as well.
		for (ElementGroup group : page.getElementGroups()) {
			dump(group.getElementGroupPage(), text);
		}
	}

	private static String xml(XMLizable object) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtilities.toXML(object, out);
		// Each piece is decoded as UTF-8 and ended with a newline, so pieces stay apart in a
		// failed comparison.
		return out.toString(StandardCharsets.UTF_8) + "\n";
	}
}
