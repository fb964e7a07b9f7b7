/*
 * Exercises the General, Data and Settings tabs of the flow-control elements in one shared main
 * flow, plus a Billing subflow written beside it, and checks each edit in the model and in the
 * saved page or element file. openFlow adds one element of each kind, copying the subdialog and
 * subflow elements from ElementsPlugin's templates. It also writes Billing.subflow with a Subflow
 * Return element named Done. Refusals are checked by arranging the dialog reply before the click
 * and searching the collected messages. The subflow test opens Billing in the shared editor field
 * for a while and restores the main editor in finally, since later lookups go through that field.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.elementconfig.tests.ConfigTabs.*;
import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.PageConnector;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;
import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.pridavo.studio.builder.core.util.BuilderResources;

/**
 * The tabs of the application transfer, hotevent, hotlink, page connector, subdialog start, return
 * and invoke, subflow call, start and return, throw and VoiceXML insert elements: an edit reaches the element's
 * configuration and its saved file; a mistake the tab checks is refused.
 */
public class FlowElementTabsTest {

	@BeforeAll
	static void openFlow() throws Exception {
		BehindLicence.enter();
		ElementsPlugin elements = ElementsPlugin.getInstance();
		Element transfer = element("Application Transfer", "Transfer");
		((ApplicationTransferConfig) transfer.getElementConfig()).setDestination("Lobby");
		open("FlowElementTabsTest", element(LIBRARY + "DigitsCollection", "Digits"), transfer,
				element("Hotevent", "Hangup"), element("Hotlink", "Help"), element("Page Connector", "Connector"),
				copy(elements.getSubdialogStartElements()[0], "Sub_Start"),
				copy(elements.getSubdialogReturnElements()[0], "Sub_Return"),
				copy(elements.getSubdialogInvokeElements()[0], "Sub_Invoke"),
				copy(elements.getSubflowElement("Subflow Call"), "Call"), element("Throw", "Throw"),
				element("VoiceXML Insert", "Insert"));
		// Billing.subflow is written straight to the project. The subflow test opens it itself,
		// and the Call element can offer it by name.
		CallflowReference billing = new CallflowReference(project.getFile("Billing.subflow"));
		billing.getPage(0).addElement(copy(elements.getSubflowElement("Subflow Return"), "Done"));
		billing.writeCallflow(project, null);
	}

	/**
	 * Clones the template so the ElementsPlugin template stays unchanged; only the copy is
	 * renamed.
	 */
	private static Element copy(Element template, String name) {
		Element element = (Element) template.clone();
		element.setName(name);
		return element;
	}

	@AfterAll
	static void closeFlow() throws Exception {
		close();
	}

	/**
	 * The first element of the given type on page 0 of the open flow. Optional.get throws
	 * NoSuchElementException if there is none.
	 */
	private static <T extends Element> T byType(Class<T> type) {
		return type.cast(editor.getAdapter(CallflowReference.class).getPage(0).getAllElements().stream()
				.filter(type::isInstance).findFirst().get());
	}

	/** Saves the editor; the saved file at that path of the project. */
	private static String savedFile(String path) throws Exception {
		// Asserted before saving, so an edit that never reached the model fails here instead of
		// showing up later as an unchanged file.
		assertTrue(editor.isDirty(), "the edit made the editor dirty");
		editor.doSave(null);
		return read(path);
	}

	/**
	 * select does not notify the listeners, so Selection is fired by hand, as in the List overload
	 * below.
	 */
	private static void choose(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private static void choose(List list, String item) {
		list.setSelection(list.indexOf(item));
		list.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void applicationTransferTakesAProjectAsDestinationAndRefusesTheSameDataTwice() throws Exception {
		// The transfer is looked up as Lobby, the name it took from the destination set in
		// openFlow.
		Composite general = tab("Lobby", "General");
		Combo destination = after(general, "Destination:", Combo.class);
		assertTrue(destination.indexOf(project.getName()) >= 0, "the builder projects are offered");
		destination.setText(project.getName());
		// The element's name follows the destination, so the later lookups use the project name.
		assertEquals(project.getName(), flowElement(project.getName()).getName(), "the name follows the destination");

		Composite data = tab(project.getName(), "Data");
		after(data, "Element:", Combo.class).setText("Digits");
		after(data, "Data:", Text.class).setText("value");
		click(button(data, "Add"));
		// Arranged for the second Add of the same element data, which must be refused and leave
		// exactly one entry.
		answer(press("OK"));
		click(button(data, "Add"));
		assertTrue(messages.contains("That element data is already in the list."), messages.toString());
		ApplicationTransferConfig config = (ApplicationTransferConfig) flowElement(project.getName()).getElementConfig();
		assertEquals(1, config.getFromElementDataRoot().getDataModelList().size());
		assertTrue(savedFile("callflow/pages/Start/.page").matches("(?s).*<app_transfer destination=\"" + project.getName()
				+ "\">\\s*<from_element_data>\\s*<data element_id=\"[^\"]+\" name=\"value\"/>.*"));
	}

	@Test
	public void hoteventAndHotlinkTakeTheirEventsAndGrammars() throws Exception {
		Composite hotevent = tab("Hangup", "General");
		after(hotevent, "Event:", Text.class).setText("connection.disconnect.hangup");
		after(hotevent, "Class:", Text.class).setText("com.example.Cleanup");
		assertTrue(savedFile("callflow/pages/Start/hotevents/Hangup").matches("(?s).*<event name=\"connection.disconnect"
				+ ".hangup\">\\s*<class>com.example.Cleanup</class>.*"));

		Composite hotlink = tab("Help", "General");
		after(hotlink, "DTMF:", Combo.class).setText("Inline");
		after(hotlink, "DTMF:", Text.class).setText("0");
		click(button(hotlink, "Throw Hotevent"));
		// The third Text is the event field used once Throw Hotevent is clicked.
		find(hotlink, Text.class).get(2).setText("help.requested");
		assertTrue(savedFile("callflow/pages/Start/hotlinks/Help").matches(
				"(?s).*<dtmf_grammar type=\"Inline\">0</dtmf_grammar>\\s*<event>help.requested</event>.*"));
	}

	@Test
	public void pageConnectorPointsAtAPageEntryOfTheFlow() throws Exception {
		PageConnector connector = byType(PageConnector.class);
		// The connector must store that very PageEntry object, and the page file refers to it by
		// its ID.
		choose(after(tab(connector.getName(), "General"), "Page Entry:", Combo.class), "Start Of Call");
		PageEntry entry = byType(PageEntry.class);
		assertSame(entry, ((PageConnectorConfig) connector.getElementConfig()).getPageEntry());
		assertTrue(savedFile("callflow/pages/Start/.page").contains("<page_connector target=\"" + entry.getID() + "\""));
	}

	@Test
	public void subdialogTabsTakeSettingsPropertiesAndDataAndRefuseTheSameDataTwice() throws Exception {
		// Each row gives an element, the label of its settings row and the value typed into column
		// 1 of that row.
		for (String[] setting : new String[][] { { "Sub_Start", "Parameter", "account" },
				{ "Sub_Return", "Return Value", "balance" }, { "Sub_Invoke", "Subdialog URL", "http://127.0.0.1/sub.vxml" } }) {
			Table settings = find(tab(setting[0], "Settings"), Table.class).get(0);
			type(editCell(settings, row(settings, setting[1]), 1), setting[2]);
		}
		Composite invoke = tab("Sub_Invoke", "Settings");
		// The second table holds the properties; row 0 takes the name in column 0 and the value in
		// column 1.
		Table properties = find(invoke, Table.class).get(1);
		type(editCell(properties, 0, 0), "fetchtimeout");
		type(editCell(properties, 0, 1), "5s");
		Composite data = tab("Sub_Invoke", "Data");
		click(button(data, "Session"));
		// The same session variable is added twice. Only the second Add is expected to raise the
		// refusal checked below.
		for (int i = 0; i < 2; i++) {
			find(data, Text.class).get(2).setText("caller");
			find(data, Text.class).get(3).setText("{CallData.ANI}");
			answer(press("OK"));
			click(button(data, "Add"));
		}
		assertTrue(messages.contains("A session variable with that name is already defined."), messages.toString());

		assertTrue(saved("Sub_Start").contains("<setting name=\"parameter\">account</setting>"));
		assertTrue(read("callflow/pages/Start/elements/Sub_Return").contains("<setting name=\"return_value\">balance</setting>"));
		String xml = read("callflow/pages/Start/elements/Sub_Invoke");
		assertTrue(xml.contains("<setting name=\"subdialog_url\">http://127.0.0.1/sub.vxml</setting>")
				&& xml.matches("(?s).*fetchtimeout.*5s.*") && xml.matches(
						"(?s).*<session_data>\\s*<data [^>]*name=\"caller\"[^>]*>\\{CallData.ANI\\}</data>\\s*</session_data>.*"), xml);
	}

	@Test
	public void subflowStartAndReturnDataAreCalledWithArgumentsAndTypesChecked() throws Exception {
		// Billing is opened into the shared editor field because tab and read work through it;
		// finally restores the main editor even if an assertion fails.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart main = editor;
		editor = IDE.openEditor(page, project.getFile("Billing.subflow"), BuilderResources.CALLFLOW_EDITOR_ID);
		try {
			Composite start = tab("Subflow", "Data");
			after(start, "Type:", Combo.class).setText("Integer");
			answer(press("OK"));
			// This Add has a type but a blank name and must be refused; the name is filled in
			// before the next Add.
			click(button(start, "Add"));
			after(start, "Name:", Text.class).setText("account");
			click(button(start, "Add"));
			assertTrue(messages.stream().anyMatch(m -> m.startsWith("Variable names cannot be left blank")), messages.toString());

			Composite end = tab("Done", "Data");
			after(end, "Name:", Text.class).setText("balance");
			// abc does not fit type Integer and is refused; 100 is then accepted.
			after(end, "Value:", Text.class).setText("abc");
			after(end, "Type:", Combo.class).setText("Integer");
			answer(press("OK"));
			click(button(end, "Add"));
			after(end, "Value:", Text.class).setText("100");
			click(button(end, "Add"));
			assertTrue(messages.contains("Variable values must be of type Integer"), messages.toString());
			editor.doSave(null);
			assertTrue(read("subflow/Billing/pages/Start/elements/Subflow").contains("<data name=\"account\" type=\"Integer\"/>"));
			assertTrue(read("subflow/Billing/pages/Start/elements/Done").contains("<data name=\"balance\" type=\"Integer\">100</data>"));
		} finally {
			page.closeEditor(editor, false);
			editor = main;
			page.activate(main);
		}

		// Once Billing is chosen, the Call's Data lists show the subflow's start data account and
		// return data balance.
		choose(after(tab("Call", "General"), "Subflow Name:", Combo.class), "Billing");
		Composite data = tab("Call", "Data");
		choose(find(data, List.class).get(0), "account");
		assertEquals("balance", find(data, List.class).get(1).getItem(0), "the subflow's return data");
		// The first Update has no argument value and is refused with the blank-value message; the
		// second gives account its value.
		answer(press("OK"));
		click(button(data, "Update"));
		after(data, "Argument Value:", Text.class).setText("{Data.Element.Digits.value}");
		click(button(data, "Update"));
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Variable values cannot be left blank")), messages.toString());
		assertTrue(saved("Call").matches("(?s).*<subflow_call subflow_name=\"Billing\"[^>]*>.*<argument_data>\\s*"
				+ "<data name=\"account\">\\{Data.Element.Digits.value\\}</data>.*<input_data>\\s*<data name=\"balance\"/>.*"));
	}

	@Test
	public void throwAndVoiceXmlInsertTakeTheirFieldsAndInsertRefusesABadExitState() throws Exception {
		Composite thrown = tab("Throw", "General");
		after(thrown, "Event Code*:", Text.class).setText("error.billing");
		after(thrown, "Message:", Text.class).setText("Billing is down");
		assertTrue(saved("Throw").matches(
				"(?s).*<event_code>error.billing</event_code>\\s*<message>Billing is down</message>.*"));

		Composite insert = tab("Insert", "General");
		after(insert, "Source:", Text.class).setText("custom.vxml");
		click(button(insert, "All Element/Session Data"));
		Text exitState = after(insert, "Exit State:", Text.class);
		// A name with a space is accepted, while the later name with angle brackets is refused.
		exitState.setText("got it");
		click(button(insert, "Add"));
		exitState.setText("bad<name>");
		answer(press("OK"));
		click(button(insert, "Add"));
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Exit state names may not be left blank")), messages.toString());
		Composite data = tab("Insert", "Data");
		click(button(data, "Session Data"));
		find(data, Text.class).get(1).setText("caller_id");
		click(button(data, "Add"));
		String xml = saved("Insert");
		assertTrue(xml.matches("(?s).*<source>custom.vxml</source>\\s*<include_telephony_info/>.*"
				+ "<from_session_data>\\s*<data name=\"caller_id\"/>.*") && !xml.contains("include_all_data"), xml);
		// The exit state is saved with the element in the page file, not in the element's own
		// file.
		assertTrue(read("callflow/pages/Start/.page").matches("(?s).*name=\"Insert\".*<exit_state name=\"got it\"/>.*"));
	}
}
