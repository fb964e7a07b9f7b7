/*
 * Drives the Data, Events, Action and Decision tabs of one shared flow through their SWT widgets,
 * and checks each edit in the element model, the saved element files and the page file. openFlow
 * builds five elements once, before all tests: it marks Skipped_1 as skipped with exit state done
 * and seeds Action_1 with two stale event exit states. closeFlow closes the flow after all tests.
 * Each test fetches a tab's composite, fills fields by position or by label and clicks buttons.
 * Where a refusal is expected, it arranges the dialog reply before the click and then searches the
 * collected messages for the refusal text.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.elementconfig.tests.ConfigTabs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.audium.server.voiceElement.ExitState;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.tests.BehindLicence;

/**
 * The Data, Skipped data, Events, Action and Decision tabs and the substitution
 * tag dialog, used on library and generic elements: an edit reaches the element's configuration and its saved
 * files, a checked mistake is refused.
 */
public class DataEventsDecisionTabsTest {

	/**
	 * A complete rule for Decision_1: exit state big when session count is greater than 10,
	 * otherwise small. The decision test sets it as raw XML and later expects the decision editor
	 * to read it back, so its names must match the exit states left on the element at that point.
	 */
	private static final String RULE = "<knowledge_base><rule name=\"Decision_1\" default_exit_state=\"small\">"
			+ "<exit_state name=\"big\" conjugate=\"and\"><number operator=\"greater\"><data><session name=\"count\"/>"
			+ "</data><constant_number value=\"10\"/></number></exit_state></rule></knowledge_base>";

	@BeforeAll
	static void openFlow() throws Exception {
		BehindLicence.enter();
		// Skipped with a fixed exit state, so its Data tab writes into getSkippedElementConfig
		// rather than a settings configuration, as the data test asserts.
		Element skipped = element(LIBRARY + "UpdatePodAction", "Skipped_1");
		skipped.markSkipped(true);
		skipped.markSkippedWithExitState(true);
		skipped.getSkippedElementConfig().setSkippedExitState("done");
		Element action = element("Action", "Action_1");
		// Event exit states left by events no longer configured, as an older flow may hold.
		for (String stale : new String[] { "Java Exception-old1", "Java Exception-old2" }) {
			// Each ExitState takes the stale name as both of its first two arguments. The events
			// test expects both of them to vanish once the Events tab changes the event list.
			action.getExitStatesRoot().addExitStateModel(new ExitStateModel(new ExitState(stale, stale, null)));
		}
		// Menu serves only as a source: the substitution dialog in the action test picks its
		// element data value.
		open("DataEventsDecisionTabsTest", element(LIBRARY + "UpdatePodAction", "UpdatePod_1"), skipped, action,
				element("Decision", "Decision_1"), element(LIBRARY + "DigitsCollection", "Menu"));
	}

	@AfterAll
	static void closeFlow() throws Exception {
		close();
	}

	/**
	 * Selects by item text and fires Selection by hand, since setSelection does not notify the
	 * listeners.
	 */
	private static void select(org.eclipse.swt.widgets.List list, String item) {
		list.setSelection(list.indexOf(item));
		list.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Real names of the element's exit states in model order, looked up anew on each call so that
	 * edits made since are seen.
	 */
	private static List<String> exitStates(String element) {
		return flowElement(element).getExitStatesRoot().getExitStateModelList().stream()
				.map(ExitStateModel::getRealName).collect(Collectors.toList());
	}

	@Test
	public void dataTabAddsUpdatesAndDeletesElementAndSessionDataAndRefusesADuplicateName() throws Exception {
		Composite data = tab("UpdatePod_1", "Data");
		List<Text> texts = find(data, Text.class);
		List<Combo> combos = find(data, Combo.class);
		// As used here, texts 0 and 1 are the element-data name and value, and texts 2 and 3 are
		// the session-data name and value shown after Session is clicked. Reordering the tab's
		// widgets breaks these indexes.
		texts.get(0).setText("acct");
		texts.get(1).setText("{Data.Session.acct}");
		combos.get(0).setText("Integer");
		click(button(data, "Add"));
		// Arranged before the second Add, which repeats the name acct and must be refused with the
		// message checked next.
		answer(press("OK"));
		click(button(data, "Add"));
		assertTrue(messages.contains("A variable with that name is already defined in this element."));
		// Update is expected to change acct's value from the substitution tag to 7, as the model
		// check below asserts.
		texts.get(1).setText("7");
		click(button(data, "Update"));
		click(button(data, "Session"));
		// Adds lang, then tmp. The Delete that follows is expected to remove tmp, leaving only
		// lang.
		for (String name : new String[] { "lang", "tmp" }) {
			texts.get(2).setText(name);
			texts.get(3).setText("en");
			click(button(data, "Add"));
		}
		click(button(data, "Delete"));

		SettingsElementConfig config = (SettingsElementConfig) flowElement("UpdatePod_1").getElementConfig();
		List<DataModel> elementData = config.getElementDataRoot().getDataModelList();
		assertEquals(1, elementData.size(), "the duplicate is refused");
		assertEquals("7", elementData.get(0).getValue());
		assertEquals(List.of("lang"), config.getSessionDataRoot().getDataModelList().stream().map(DataModel::getName)
				.collect(Collectors.toList()));
		String xml = saved("UpdatePod_1");
		// (?s) lets .* cross the newlines of the saved file. The pattern requires the element data
		// to come before the session data, and the session data to hold lang alone.
		assertTrue(xml.matches("(?s).*<element_data>\\s*<data [^>]*name=\"acct\"[^>]*type=\"Integer\">7</data>.*"
				+ "<session_data>\\s*<data [^>]*name=\"lang\">en</data>\\s*</session_data>.*"), xml);

		Composite skipped = tab("Skipped_1", "Data");
		find(skipped, Text.class).get(0).setText("reason");
		find(skipped, Text.class).get(1).setText("closed");
		click(button(skipped, "Add"));
		assertEquals("reason", flowElement("Skipped_1").getSkippedElementConfig().getElementDataRoot()
				.getDataModelList().get(0).getName());
		assertTrue(saved("Skipped_1").matches("(?s).*<data [^>]*name=\"reason\"[^>]*>closed</data>.*"));
	}

	@Test
	public void eventsTabKeepsTheExitStatesOfItsEventsInStepAndRefusesABadName() throws Exception {
		Composite events = tab("Action_1", "Events");
		// The first event gets the name New_Event1, and, as asserted, both stale Java Exception
		// exit states seeded in openFlow disappear.
		click(button(events, "Add"));
		assertEquals(List.of("Java Exception-New_Event1"), exitStates("Action_1").stream()
				.filter(name -> name.startsWith("Java Exception")).collect(Collectors.toList()),
				"the stale event exit states are all removed");

		select(find(events, org.eclipse.swt.widgets.List.class).get(0), "New_Event1");
		Text name = after(events, "Name:", Text.class);
		// The first rename is accepted. The OK reply is arranged for the second, whose name
		// contains a space and is refused when focus leaves.
		rename(name, "timeout");
		answer(press("OK"));
		rename(name, "time out");
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Local Event names may not be left blank")));
		after(events, "Event List:", Text.class).setText("java.net.SocketTimeoutException");

		// After the refused rename, the event still carries timeout.
		assertEquals("timeout", flowElement("Action_1").getElementConfig().getEventsList().getLocalEventsList().get(0)
				.getName(), "the bad name is refused");
		assertTrue(exitStates("Action_1").contains("Java Exception-timeout"));
		assertTrue(saved("Action_1").contains("java.net.SocketTimeoutException"));
		// The page file also lists the element's exit states, so the stale ones must be gone from
		// it too.
		String page = read("callflow/pages/Start/.page");
		assertTrue(page.contains("Java Exception-timeout") && !page.contains("old2"), page);
	}

	/** Types the name as a user does: into the focused field, which checks it when the focus leaves. */
	private static void rename(Text field, String name) {
		field.notifyListeners(SWT.FocusIn, new Event());
		field.setText(name);
		field.notifyListeners(SWT.FocusOut, new Event());
	}

	@Test
	public void actionTabTakesTheTagBuiltInTheSubstitutionDialogWhichRefusesABadNumber() throws Exception {
		Composite general = tab("Action_1", "General");
		// With the URI type chosen, the Source field and the button beside it take the
		// substitution tag.
		find(general, Combo.class).get(0).setText("URI");
		Text source = after(general, "Source:", Text.class);
		// Runs inside the substitution dialog. It adds the Menu element's value tag, then tries a
		// Caller Activity tag with N set to two, and presses OK. press("OK") answers the error
		// raised by the second Add Tag.
		answer(shell -> {
			Combo element = after(shell, "Element:", Combo.class);
			// select does not notify, so Selection is fired to let the dialog react to the chosen
			// element before Element Data is read.
			element.select(element.indexOf("Menu"));
			element.notifyListeners(SWT.Selection, new Event());
			Combo data = after(shell, "Element Data:", Combo.class);
			data.select(data.indexOf("value"));
			click(button(shell, "Add Tag"));
			CTabFolder folder = find(shell, CTabFolder.class).get(0);
			for (CTabItem item : folder.getItems()) {
				if ("Caller Activity".equals(item.getText())) {
					folder.setSelection(item);
				}
			}
			after(shell, "Where N is:", Text.class).setText("two");
			click(button(shell, "Add Tag"));
			click(button(shell, "OK"));
		}, press("OK"));
		// The first Button in Source's parent composite opens the substitution dialog handled
		// above.
		click(find(source.getParent(), org.eclipse.swt.widgets.Button.class).get(0));

		assertTrue(messages.contains("The value of N must be an integer."), messages.toString());
		ActionConfig config = (ActionConfig) flowElement("Action_1").getElementConfig();
		assertEquals("URI", config.getActionType());
		// Only the Menu tag reached the source; the refused Caller Activity tag added nothing.
		assertEquals("{Data.Element.Menu.value}", config.getActionSrc(), "only the good tag is inserted");
		assertTrue(saved("Action_1").contains("<source type=\"URI\">{Data.Element.Menu.value}</source>"));
	}

	@Test
	public void decisionTabEditsExitStatesOnTheCommandStackAndBuildsTheDecisionXml() throws Exception {
		Composite general = tab("Decision_1", "General");
		Combo type = find(general, Combo.class).get(0);
		// The decision editor refuses an incomplete rule and stays open.
		answer(shell -> {
			// Choosing row 0 and pressing OK with the row incomplete must be refused; Cancel then
			// closes the editor without a change.
			selectRow(find(shell, Table.class).get(0), 0);
			click(button(shell, "OK"));
			click(button(shell, "Cancel"));
		}, press("OK"));
		activate();
		click(button(general, "Use Decision Editor"));
		assertTrue(messages.contains("Please complete the first argument for this row."), messages.toString());

		type.setText("XML");
		Text exitState = after(general, "Exit State:", Text.class);
		// Adds small, big, big again and an empty name. The OK reply is arranged only for a name
		// already on the element or an empty one, since only those Adds are expected to be
		// refused.
		for (String name : new String[] { "small", "big", "big", "" }) {
			exitState.setText(name);
			if (exitStates("Decision_1").contains(name) || name.isEmpty()) {
				answer(press("OK"));
			}
			click(button(general, "Add"));
		}
		assertTrue(messages.contains("An exit state with that name is already defined in this element."));
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("Exit state names may not be left blank")));
		org.eclipse.swt.widgets.List list = find(general, org.eclipse.swt.widgets.List.class).get(0);
		// Renaming small to tiny through Update is a single command: undo restores small and redo
		// reapplies tiny, each checked against the model.
		select(list, "small");
		exitState.setText("tiny");
		click(button(general, "Update"));
		CommandStack stack = editor.getAdapter(CommandStack.class);
		stack.undo();
		assertEquals(List.of("small", "big"), exitStates("Decision_1"));
		stack.redo();
		assertEquals(List.of("tiny", "big"), exitStates("Decision_1"));
		select(list, "tiny");
		// Deleting tiny leaves big, the only exit state the template in the next step can name.
		click(button(general, "Delete"));
		assertEquals(List.of("big"), exitStates("Decision_1"));

		// The raw XML: a template naming the exit states, not taken while it is no XML.
		String[] template = { null };
		boolean[] okWhileBroken = { true };
		answer(shell -> {
			Text xml = find(shell, Text.class).get(0);
			template[0] = xml.getText();
			// An unclosed root is not well-formed XML, so OK must be disabled at this point;
			// setting RULE enables it again.
			xml.setText("<knowledge_base>");
			okWhileBroken[0] = button(shell, "OK").isEnabled();
			xml.setText(RULE);
			click(button(shell, "OK"));
		});
		click(button(general, "Edit XML"));
		assertTrue(template[0].contains("<rule name=\"Decision_1\">") && template[0].contains("<exit_state name=\"big\""),
				template[0]);
		assertFalse(okWhileBroken[0]);
		assertEquals(RULE, ((DecisionConfig) flowElement("Decision_1").getElementConfig()).getDecisionXML());

		// The decision editor reads the rule and gives back its XML and exit states.
		type.setText("Decision Editor");
		answer(shell -> {
			selectRow(find(shell, Table.class).get(0), 0);
			click(button(shell, "OK"));
		});
		activate();
		click(button(general, "Use Decision Editor"));
		// The editor takes its exit states from RULE: big from the exit_state element, then small
		// from default_exit_state.
		assertEquals(List.of("big", "small"), exitStates("Decision_1"));
		String decision = ((DecisionConfig) flowElement("Decision_1").getElementConfig()).getDecisionXML();
		assertTrue(decision.contains("<rule name=\"Decision_1\" default_exit_state=\"small\">")
				&& decision.contains("<number operator=\"greater\">") && decision.contains("value=\"10\""), decision);
		assertTrue(saved("Decision_1").contains("<source type=\"Decision Editor\"><![CDATA[" + decision + "]]>"));
		String page = read("callflow/pages/Start/.page");
		// The page file lists small again and no longer tiny.
		assertTrue(page.contains("\"small\"") && !page.contains("\"tiny\""), page);

		// The editor gives a row to every exit state that the rule doesn't name yet.
		for (String name : new String[] { "x", "y" }) {
			exitState.setText(name);
			click(button(general, "Add"));
		}
		List<String> rows = new ArrayList<>();
		// Column 2 of each row is read as that row's exit state; Cancel leaves the configuration
		// as it was.
		answer(shell -> {
			for (TableItem row : find(shell, Table.class).get(0).getItems()) {
				rows.add(row.getText(2));
			}
			click(button(shell, "Cancel"));
		});
		activate();
		click(button(general, "Use Decision Editor"));
		// big from the rule, then one new row each for x and y. small, the rule's default, gets no
		// row.
		assertEquals(List.of("big", "x", "y"), rows);
	}
}
