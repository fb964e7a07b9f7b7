/*
 * Drives the General and Settings tabs of four elements in one flow that the class opens once and
 * every test shares, and checks each edit three ways: in the widgets, in the element's
 * configuration model and in the XML from saved. Dialogs are answered by queuing responses with
 * answer before the click or menu entry that opens them, one response per dialog in the order they
 * appear. Messages shown along the way collect in messages, which the tests search for expected
 * text. Since the flow stays open across tests, one test's edits to an element remain there for
 * later tests, so each test edits settings of its own.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.elementconfig.tests.ConfigTabs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.tests.BehindLicence;

/**
 * The General and Settings tabs of the element configuration view, used on library elements of
 * the stand-in element library: an edit reaches the element's configuration and its saved file, a checked
 * mistake is refused.
 */
public class SettingsTabsTest {

	@BeforeAll
	static void openFlow() throws Exception {
		// Entered before open, so the flow and its elements are built after it.
		BehindLicence.enter();
		// The four elements: a digits collection, a database action, a set-value action and an
		// add-pod action, each under the element name the tests use.
		open("SettingsTabsTest", element(LIBRARY + "DigitsCollection", "Digits_1"),
				element("com.audium.server.action.database.DatabaseAction", "Database_1"),
				element(LIBRARY + "SetValueAction", "SetValue_1"), element(LIBRARY + "AddPodAction", "AddPod_1"));
	}

	@AfterAll
	static void closeFlow() throws Exception {
		close();
	}

	private static SettingsRoot settings(String element) {
		// Casts the element's configuration, so it works only for elements whose configuration has
		// settings; any other throws ClassCastException.
		return ((SettingsElementConfig) flowElement(element).getElementConfig()).getSettingsRoot();
	}

	private static String value(String element, String setting) {
		// The first model of that setting name; a repeated setting is read through
		// getSettingModelList instead.
		return settings(element).getFirstSettingModel(setting).getCurrentValue();
	}

	private static void choose(CCombo combo, String item) {
		// A programmatic select in SWT sends no event, so the Selection event is sent by hand for
		// the combo's listeners to take the new item.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void generalTabSetsDynamicConfigurationUidAndLog() throws Exception {
		Composite general = tab("Digits_1", "General");
		// Checking Dynamic Configuration comes first, before the type combo and the URI field are
		// filled in.
		click(button(general, "Dynamic Configuration"));
		find(general, Combo.class).get(0).setText("URI");
		List<Text> texts = find(general, Text.class);
		texts.get(0).setText("http://localhost/digits.xml");
		click(button(general, "Create Base Configuration"));
		click(button(general, "Set UID:"));
		// The Text list was gathered before Set UID was clicked, so the UID field is already in
		// it, as its last entry.
		texts.get(texts.size() - 1).setText("uid_1");
		Table log = find(general, Table.class).get(0);
		type(editCell(log, 0, 0), "caller");
		type(editCell(log, 0, 1), "{CallData.ANI}");
		CCombo create = (CCombo) editCell(log, 0, 2);
		create.select(create.indexOf("After"));
		// This cell is committed with DefaultSelection, the event of Enter, not the Selection that
		// choose sends.
		create.notifyListeners(SWT.DefaultSelection, new Event());

		SettingsElementConfig config = (SettingsElementConfig) flowElement("Digits_1").getElementConfig();
		// One assertion for all three flags: dynamic, with a base configuration and with a UID.
		assertTrue(config.isDynamic() && config.hasBaseConfig() && config.hasUID());
		assertEquals("URI", config.getDynamicType());
		String xml = saved("Digits_1");
		assertTrue(xml.contains("type=\"URI\"") && xml.contains("base_config=\"true\"")
				&& xml.contains(">http://localhost/digits.xml</dynamic>") && xml.contains("<uid>uid_1</uid>"), xml);
		// (?s) lets .* cross line breaks in the saved file, and the brace of {CallData.ANI} is
		// escaped because the pattern is a regular expression.
		assertTrue(xml.matches("(?s).*<data create_when=\"After\" name=\"caller\">\\{CallData.ANI}</data>.*"), xml);
	}

	@Test
	public void settingsTableEditsEachSettingTypeRepeatsASettingAndTakesVoiceXmlProperties() throws Exception {
		Composite page = tab("Digits_1", "Settings");
		Table table = find(page, Table.class).get(0);
		type(editCell(table, row(table, "Maximum Digits"), 1), "12");
		choose((CCombo) editCell(table, row(table, "Input Mode"), 1), "dtmf");
		choose((CCombo) editCell(table, row(table, "Confirm"), 1), "true");
		Composite text = (Composite) editCell(table, row(table, "Confirmation Text"), 1);
		// The confirmation text is typed in a dialog, so its answer is queued before the button of
		// the cell's editor is clicked.
		answer(enter("Did you say", "OK"));
		click(find(text, Button.class).get(0));

		// The name/value items of a type 7 setting: an item, then a second of the same name, which OK refuses.
		boolean[] okWithDuplicate = { true };
		Composite items = (Composite) editCell(table, row(table, "Recognizer Properties"), 1);
		answer(shell -> {
			Table itemTable = find(shell, Table.class).get(0);
			click(button(shell, "Add"));
			type(editCell(itemTable, 0, 0), "lang");
			type(editCell(itemTable, 0, 1), "en-US");
			click(button(shell, "Add"));
			type(editCell(itemTable, 1, 0), "lang");
			// Read while both items are named lang; the second is then renamed voice so that OK
			// can close the dialog.
			okWithDuplicate[0] = button(shell, "OK").isEnabled();
			type(editCell(itemTable, 1, 0), "voice");
			type(editCell(itemTable, 1, 1), "on");
			click(button(shell, "OK"));
		});
		click(find(items, Button.class).get(0));
		assertFalse(okWithDuplicate[0], "a duplicate item name is refused");

		table.setSelection(row(table, "DTMF Grammar"));
		menu(table, "Add Setting");
		// The row is looked up again after Add Setting, and the added copy is taken as the next
		// row, grammar + 1.
		int grammar = row(table, "DTMF Grammar");
		type(editCell(table, grammar, 1), "a.grxml");
		type(editCell(table, grammar + 1, 1), "b.grxml");
		// The second table of the page holds the VoiceXML properties.
		Table properties = find(page, Table.class).get(1);
		type(editCell(properties, 0, 0), "timeout");
		type(editCell(properties, 0, 1), "3s");

		assertEquals("12", value("Digits_1", "max_digits"));
		assertEquals("dtmf", value("Digits_1", "input_mode"));
		assertEquals("Did you say", value("Digits_1", "confirm_text"));
		// The items are saved as name=value pairs joined by commas, in the order they were added.
		assertEquals("lang=en-US,voice=on", value("Digits_1", "recognizer_properties"));
		assertEquals(List.of("a.grxml", "b.grxml"), settings("Digits_1").getSettingModelList("dtmf_grammar").stream()
				.map(SettingModel::getCurrentValue).collect(Collectors.toList()));
		assertEquals("timeout", ((VxmlElementConfig) flowElement("Digits_1").getElementConfig()).getVxmlPropertiesRoot()
				.getDataModelList().get(0).getName());
		String xml = saved("Digits_1");
		// Each expected setting and the property is looked for in the saved XML on its own, so the
		// message names the one missing.
		for (String saved : new String[] { "<setting name=\"max_digits\">12</setting>",
				"<setting name=\"input_mode\">dtmf</setting>", "<setting name=\"confirm_text\">Did you say</setting>",
				"<setting name=\"recognizer_properties\">lang=en-US,voice=on</setting>",
				"<setting name=\"dtmf_grammar\">a.grxml</setting>", "<setting name=\"dtmf_grammar\">b.grxml</setting>",
				"<data name=\"timeout\">3s</data>" }) {
			assertTrue(xml.contains(saved), saved + " in " + xml);
		}
	}

	@Test
	public void databaseActionHasXmlResultsetElementDataWhileAQueryGivesResultSetXml() throws Exception {
		Table table = find(tab("Database_1", "Settings"), Table.class).get(0);
		choose((CCombo) editCell(table, row(table, "Result-Set XML"), 1), "true");
		// Turning Result-Set XML on adds one xml_resultset element data, an update query takes it
		// away and a multiple query brings it back, checked after each choice.
		assertEquals(1, xmlResultsets());
		choose((CCombo) editCell(table, row(table, "Type"), 1), "update");
		assertEquals(0, xmlResultsets());
		choose((CCombo) editCell(table, row(table, "Type"), 1), "multiple");
		assertEquals(1, xmlResultsets());
		String xml = saved("Database_1");
		assertTrue(xml.contains("<setting name=\"resultset_xml\">true</setting>")
				&& xml.contains("<setting name=\"type\">multiple</setting>"), xml);
	}

	private static long xmlResultsets() {
		// Counts the element data named xml_resultset, 0 or 1 in this test.
		return List.of(((SettingsElementConfig) flowElement("Database_1").getElementConfig()).getElementDataRoot()
				.getElementData()).stream().filter(d -> "xml_resultset".equals(d.getName())).count();
	}

	@Test
	public void variableListAddsValidatesMovesAndRenamesVariablesAndRefusesBadNames() throws Exception {
		Table table = find(tab("SetValue_1", "Settings"), Table.class).get(0);
		// Cancelling the name dialog adds nothing; 9lives is refused and the OK press answers the
		// message that follows; only total and count are added.
		answer(press("Cancel"));
		menu(table, "Add Variable");
		answer(enter("9lives", "OK"), press("OK"));
		menu(table, "Add Variable");
		answer(enter("total", "OK"));
		menu(table, "Add Variable");
		answer(enter("count", "OK"));
		menu(table, "Add Variable");
		assertEquals(List.of("total", "count"), names("SetValue_1"), "a cancelled or refused name adds nothing");
		assertTrue(messages.stream().anyMatch(m -> m.contains("cannot start with number")), messages.toString());

		// The script of a variable, checked by Validate: a wrong one is reported, a right one kept.
		Composite script = (Composite) editCell(table, row(table, "total"), 1);
		// Holds whether the dialog showed the success label, read inside the lambda.
		boolean[] validated = { false };
		answer(shell -> {
			// An incomplete script first, so Validate reports an error; the queued OK press
			// answers that error message.
			find(shell, Text.class).get(0).setText("1 +");
			click(button(shell, "Validate"));
			find(shell, Text.class).get(0).setText("1 + 2");
			click(button(shell, "Validate"));
			validated[0] = find(shell, Label.class).stream().anyMatch(l -> "Validation Successful!!!".equals(l.getText()));
			click(button(shell, "OK"));
		}, press("OK"));
		click(find(script, Button.class).get(0));
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Java Script Error")), messages.toString());
		assertTrue(validated[0]);
		assertEquals("1 + 2", value("SetValue_1", "total"));

		table.setSelection(row(table, "total"));
		// With total marked and count selected, Move Variable puts count ahead of total, turning
		// the order total, count into count, total.
		menu(table, "Mark Variable");
		table.setSelection(row(table, "count"));
		menu(table, "Move Variable");
		assertEquals(List.of("count", "total"), names("SetValue_1"));
		table.setSelection(row(table, "count"));
		// The new name is queued before Update Name opens its dialog.
		answer(enter("counter", "OK"));
		menu(table, "Update Name");
		assertEquals(List.of("counter", "total"), names("SetValue_1"));
		String xml = saved("SetValue_1");
		// counter is saved as an empty element followed by total with its script; the plus sign is
		// escaped for the regular expression.
		assertTrue(xml.matches("(?s).*<setting name=\"counter\"/>\\s*<setting name=\"total\">1 \\+ 2</setting>.*"), xml);
	}

	@Test
	public void podDataElementsAreAddedOnceEach() throws Exception {
		Table table = find(tab("AddPod_1", "Settings"), Table.class).get(0);
		// Field Sets is selected first, so Add Data Element has a row to add under.
		table.setSelection(row(table, "Field Sets"));
		answer(enter("acct_no", "OK"));
		menu(table, "Add Data Element");
		// The second acct_no is refused with a message, answered by the OK press.
		answer(enter("acct_no", "OK"), press("OK"));
		menu(table, "Add Data Element");
		assertTrue(messages.contains("Setting name already exists !!"), messages.toString());
		type(editCell(table, row(table, "acct_no"), 1), "12345");
		// Only one acct_no setting exists after the refused second add.
		assertEquals(1, settings("AddPod_1").getSettingModelList("acct_no").size());
		assertTrue(saved("AddPod_1").contains("<setting name=\"acct_no\">12345</setting>"));
	}

	private static List<String> names(String element) {
		// The settings' real names in their current order, which the variable checks compare
		// against.
		return settings(element).getSettingModelList().stream().map(SettingModel::getRealName)
				.collect(Collectors.toList());
	}
}
