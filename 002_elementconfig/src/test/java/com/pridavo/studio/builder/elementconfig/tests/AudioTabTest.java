/*
 * Drives the Audio tab through the ConfigTabs helpers as a user would, with one copy of the same
 * library element for each test. The flow is opened once for the class and closed after all tests.
 * Each test checks the model (group and item names, item configs) and, where it saves, the element
 * file matched against a regex. Trees are reached through the data of the language tabs, and edit
 * parts through each tree's registry. The last test copies a compiled plug-in class into the
 * project's deploy folder and reloads the plug-ins, and its finally block undoes both steps.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static com.pridavo.studio.builder.elementconfig.tests.ConfigTabs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.audium.server.sayitsmart.SayItSmartBase;
import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.SayItSmartAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.pridavo.studio.builder.core.tests.Pages;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.elementconfig.element.audio.AudioTreeViewer;

/**
 * The Audio tab of a voice element: groups and items edited in the tree of a language (menus, in-place
 * rename, comment and language, drag reorder), the static and Say-It-Smart item views over the stand-in plug-in,
 * the views another bundle contributes (this fragment's fragment.xml), a language tab; saved into the element's
 * file. A language that has a tab already is refused. A repeated group is offered the counts its siblings of the
 * same language leave free; a project's own Say-It-Smart plug-in is offered too.
 */
public class AudioTabTest {

	/**
	 * Each test edits its own element, so the groups, items and saved file of one test never show
	 * up in another.
	 */
	private static final String ELEMENT = "Digits";
	private static final String VIEWS = "Menu";
	private static final String RETRIES = "Retries";
	private static final String SPOKEN = "Spoken";

	@BeforeAll
	static void openFlow() throws Exception {
		BehindLicence.enter();
		// Four copies of DigitsCollection, each placed at its own spot by the placed counter in
		// element().
		open("AudioTabTest", element(LIBRARY + "DigitsCollection", ELEMENT), element(LIBRARY + "DigitsCollection", VIEWS),
				element(LIBRARY + "DigitsCollection", RETRIES), element(LIBRARY + "DigitsCollection", SPOKEN));
	}

	@AfterAll
	static void closeFlow() throws Exception {
		// Closes the editors without saving, then deletes the project.
		close();
	}

	private static AudioGroupsRoot groups(String element) {
		// The root of the default language. The fr-FR root is fetched with a language argument in
		// the Retries test.
		return ((VxmlElementConfig) flowElement(element).getElementConfig()).getAudioGroupsRoot();
	}

	private static AudioGroupModel group(String name) {
		// Only the first group of that name. A repeated group's later instances are reached
		// through getAudioGroupModelList.
		return groups(ELEMENT).getFirstAudioGroupModel(name);
	}

	private static List<String> items(String group) {
		// Names in model order, so an equality assertion checks the order as well as the contents.
		return group(group).getAudioItems().stream().map(AudioItem::getName).collect(Collectors.toList());
	}

	/** The tree of the default language, the node of that model selected. */
	private static AudioTreeViewer select(Composite audio, Object model) {
		return select(audio, 0, model);
	}

	/** The tree of the tab at that index, the node of that model selected. */
	private static AudioTreeViewer select(Composite audio, int tab, Object model) {
		// Each CTabItem of the language folder carries its AudioTreeViewer as its data, and index
		// 0 is the default language.
		AudioTreeViewer tree = (AudioTreeViewer) find(audio, CTabFolder.class).get(0).getItem(tab).getData();
		tree.select((EditPart) tree.getEditPartRegistry().get(model));
		return tree;
	}

	/** Runs the item at that path of the control's context menu, through its cascades. */
	private static void menuPath(Control control, String... path) {
		Menu menu = control.getMenu();
		// The loop has no condition. It ends at the last path entry, or with an AssertionError
		// when an item is missing. A path of n entries opens n menus.
		for (int i = 0;; i++) {
			// Show is sent first, so listeners that build menu items when the menu shows have
			// filled the menu before it is read.
			menu.notifyListeners(SWT.Show, new Event());
			String text = path[i];
			// Mnemonic ampersands are stripped and a prefix is enough, so "Other" matches
			// "Other...". When two items share the prefix, the first one wins.
			MenuItem item = Arrays.stream(menu.getItems()).filter(m -> m.getText().replace("&", "").startsWith(text))
					.findFirst().orElseThrow(() -> new AssertionError("no menu item " + text));
			if (i == path.length - 1) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
			menu = item.getMenu();
		}
	}

	@Test
	public void groupsAndItemsAreEditedInTheTreeOfALanguageAndSaved() throws Exception {
		Composite audio = tab(ELEMENT, "Audio");
		AudioTreeViewer tree = select(audio, groups(ELEMENT));
		menuPath(tree.getControl(), "Add Audio Groups", "Retry", "Add No Input");
		assertNotNull(group("noinput_audio_group"), "the repeatable group is added");

		AudioGroupModel initial = group("initial_audio_group");
		select(audio, initial);
		// The group holds one item before this step, so the new item is at index 1, and the paste
		// on the group appends the copy: audio item 1, account prompt, Copy of account prompt.
		menuPath(tree.getControl(), "Add Audio Item");
		select(audio, initial.getAudioItems().get(1));
		menuPath(tree.getControl(), "Rename Audio Item");
		// Renaming opens an in-place Text in the tree. type sets it and sends DefaultSelection, as
		// Return does.
		type(find(tree.getControl(), Text.class).get(0), "account prompt");
		menuPath(tree.getControl(), "Copy Audio Item");
		select(audio, initial);
		menuPath(tree.getControl(), "Paste Audio Item");
		assertEquals(List.of("audio item 1", "account prompt", "Copy of account prompt"), items("initial_audio_group"));

		AudioItem copy = initial.getAudioItems().get(2);
		select(audio, copy);
		// Queued before the menu step, because that step runs until the comment dialog closes. The
		// timer finds the dialog once it shows.
		answer(enter("read to the caller", "OK"));
		menuPath(tree.getControl(), "Edit Comment");
		menuPath(tree.getControl(), "Set Language", "en-GB");

		// Dropped onto the first item, once the tree shows it there, as the tree's drop listener asks the dragged
		// item's policy to move it.
		EditPart dragged = (EditPart) tree.getEditPartRegistry().get(copy);
		TreeItem first = (TreeItem) ((org.eclipse.gef.TreeEditPart) tree.getEditPartRegistry()
				.get(initial.getAudioItems().get(0))).getWidget();
		Point onFirst = new Point();
		// Polls for up to 10 s until a point 2 px inside the first item's bounds hits that item,
		// since a tree not yet laid out would hit another item or none.
		assertTrue(Pages.spinUntil(() -> {
			Rectangle bounds = first.getBounds();
			onFirst.setLocation(bounds.x + 2, bounds.y + 2);
			return first.getParent().getItem(new org.eclipse.swt.graphics.Point(onFirst.x, onFirst.y)) == first;
		}, 10000), "the tree shows the first item");
		ChangeBoundsRequest drop = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		drop.setEditParts(dragged);
		drop.setLocation(onFirst);
		// Run on the editor's command stack, as a drop would be. It moves the copy from index 2 to
		// index 0, giving Copy of account prompt, audio item 1, account prompt.
		tree.getEditDomain().getCommandStack().execute(dragged.getCommand(drop));
		assertEquals(List.of("Copy of account prompt", "audio item 1", "account prompt"), items("initial_audio_group"));

		CTabFolder languages = find(audio, CTabFolder.class).get(0);
		// Adds the fr-FR tab. The Other... dialog then gets FR-fr, and the test expects that case
		// variant of a language that already has a tab to be refused.
		menuPath(languages, "New Language", "fr-FR");
		// Arrays let the answer, which runs later on the display timer, hand its findings back to
		// the test.
		boolean[] okEnabled = { true };
		String[] error = { null };
		answer(shell -> {
			find(shell, Text.class).get(0).setText("FR-fr");
			okEnabled[0] = button(shell, "OK").isEnabled();
			error[0] = find(shell, Label.class).stream().map(Label::getText).filter(t -> t.contains("already"))
					.findFirst().orElse(null);
			// Cancelled, so no tab is added, and the check below expects exactly two tabs.
			click(button(shell, "Cancel"));
		});
		menuPath(languages, "New Language", "Other...");
		assertFalse(okEnabled[0], "a language with a tab is refused");
		assertEquals("This language is already assigned to an audio group", error[0]);
		assertEquals(List.of("Default Language", "fr-FR"),
				Arrays.stream(languages.getItems()).map(i -> i.getText()).collect(Collectors.toList()));

		String xml = saved(ELEMENT);
		// (?s) lets "." span lines. The regex expects, in order, the copy with its en-GB language
		// and notes, the other two items, the No Input group and an empty fr-FR audio element. The
		// xml is the failure message.
		assertTrue(xml.matches("(?s).*name=\"initial_audio_group\">\\s*<audio_item language=\"en-GB\" "
				+ "name=\"Copy of account prompt\" type=\"static\">\\s*<audio_item_notes><!\\[CDATA\\[read to the caller"
				+ ".*name=\"audio item 1\".*name=\"account prompt\".*name=\"noinput_audio_group\".*<audio language=\"fr-FR\"/>.*"),
				xml);
	}

	@Test
	public void itemViewsStaticSayItSmartAndContributedAreOfferedAndEditTheItem() throws Exception {
		Composite audio = tab(VIEWS, "Audio");
		AudioGroupModel initial = groups(VIEWS).getFirstAudioGroupModel("initial_audio_group");
		menuPath(select(audio, initial).getControl(), "Add Audio Item");
		AudioItem item = initial.getAudioItems().get(0);
		select(audio, item);
		// Radio buttons in widget order: each extension point's own view first, then the view
		// contributed for it.
		List<String> views = find(audio, org.eclipse.swt.widgets.Button.class).stream()
				.filter(b -> (b.getStyle() & SWT.RADIO) != 0).map(b -> b.getText()).collect(Collectors.toList());
		assertEquals(List.of("Static", "Contributed", "Say It Smart", "Contributed Say It Smart"), views,
				"the views of both extension points, the contributed ones too");
		after(audio, "TTS:", Text.class).setText("Welcome");

		click(button(audio, "Contributed"));
		// The item keeps its config but takes the contributed view's id. The saved file holds
		// "Welcome back" under that id, not "Welcome".
		after(audio, "Contributed TTS:", Text.class).setText("Welcome back");
		assertEquals("com.pridavo.studio.builder.elementconfig.tests.staticView", item.getAudioItemConfig().getViewID());

		AudioItem second = initial.getAudioItems().get(1);
		select(audio, second);
		click(button(audio, "Say It Smart"));
		after(audio, "Data:", Text.class).setText("1203");
		Combo output = after(audio, "Output Format:", Combo.class);
		assertEquals(List.of("Cardinal", "Digits"), Arrays.asList(output.getItems()), "the stand-in plug-in's formats");
		output.setText("Digits");
		click(button(audio, "Contributed Say It Smart"));
		// The data typed in the Say It Smart view carries over when the contributed Say It Smart
		// view takes the item.
		assertEquals("1203", after(audio, "Contributed data:", Text.class).getText());

		String xml = saved(VIEWS);
		// The file stores format and type ids (integer, digits, number), not their labels.
		assertTrue(xml.matches("(?s).*view_id=\"com.pridavo.studio.builder.elementconfig.tests.staticView\">\\s*"
				+ "<static [^>]*><!\\[CDATA\\[Welcome back\\]\\]>.*view_id=\"com.pridavo.studio.builder.elementconfig.tests"
				+ ".sayItSmartView\">\\s*<say_it_smart input_format=\"integer\" output_format=\"digits\" type=\"number\">"
				+ "1203</say_it_smart>.*"), xml);
	}

	@Test
	public void aRepeatedGroupOfALanguageOffersTheCountsItsSiblingsInThatLanguageLeaveFree() throws Exception {
		Composite audio = tab(RETRIES, "Audio");
		// The new language becomes tab 1, and its groups hang under a root of their own.
		menuPath(find(audio, CTabFolder.class).get(0), "New Language", "fr-FR");
		AudioGroupsRoot french = ((VxmlElementConfig) flowElement(RETRIES).getElementConfig()).getAudioGroupsRoot("fr-FR");
		menuPath(select(audio, 1, french).getControl(), "Add Audio Groups", "Retry", "Add No Input");
		// Run twice, so fr-FR holds two No Input groups, and the second one is selected below.
		menuPath(select(audio, 1, french).getControl(), "Add Audio Groups", "Retry", "Add No Input");
		select(audio, 1, french.getAudioGroupModelList("noinput_audio_group").get(1));
		Combo count = after(audio, "Count:", Combo.class);
		// The first No Input of fr-FR holds count 1, so the second is given 2, and 1 is no longer
		// in its list.
		assertEquals("2", count.getText());
		assertFalse(Arrays.asList(count.getItems()).contains("1"), "the first No Input of fr-FR has count 1");
	}

	/**
	 * A project's own plug-in for the type number: its input format words has the default output format ordinal,
	 * which has no fileset and so is not loaded.
	 */
	public static class SpokenNumbers extends SayItSmartBase {
		public SpokenNumbers() {
			setType("number", "Number", "A number.");
			addInputFormat("words", "Words", "A number in words.");
			addOutputFormat("words", "ordinal", "Ordinal", "Said as a place: first, second.");
			addOutputFormat("words", "roman", "Roman", "Said in Roman numerals.");
			addFileset("roman", "standard", "Standard", "One recording for each word.");
		}
	}

	@Test
	public void anInputFormatWhoseDefaultOutputFormatHasNoFilesetIsTaken() throws Exception {
		String application = BuilderResources.getDeployFolder(project).getFolder("java/application").getLocation().toString();
		// getName keeps the "$" of the nested class, so the path ends in
		// AudioTabTest$SpokenNumbers.class, the compiled file's own name. The leading "/" makes
		// the resource lookup absolute.
		String classFile = "/" + SpokenNumbers.class.getName().replace('.', '/') + ".class";
		Path copy = Path.of(application, "classes", classFile);
		Files.createDirectories(copy.getParent());
		try (InputStream in = SpokenNumbers.class.getResourceAsStream(classFile)) {
			// Without REPLACE_EXISTING, the copy fails if the file already exists, for example one
			// left by a run that did not reach finally.
			Files.copy(in, copy);
		}
		// As the project's validation loads its own plug-ins
		LibraryPlugin.getInstance().updateLocal(application);
		SayItSmartPlugins.getInstance().updateLocal();
		try {
			// Everything from here on runs inside try, so the class file is removed and the
			// plug-ins reloaded even when an assertion fails.
			Composite audio = tab(SPOKEN, "Audio");
			AudioGroupModel initial = groups(SPOKEN).getFirstAudioGroupModel("initial_audio_group");
			menuPath(select(audio, initial).getControl(), "Add Audio Item");
			AudioItem item = initial.getAudioItems().get(0);
			select(audio, item);
			click(button(audio, "Say It Smart"));
			// The Combo is set by its label.
			after(audio, "Input Format:", Combo.class).setText("Words");
			// The model stores the input format's id, "words", not the label "Words".
			assertEquals("words", ((SayItSmartAudioItemConfig) item.getAudioItemConfig()).getSayItSmartInputFormat());
		} finally {
			// Deleting the class and reloading both lists again leaves the later tests without
			// this plug-in.
			Files.delete(copy);
			LibraryPlugin.getInstance().updateLocal(application);
			SayItSmartPlugins.getInstance().updateLocal();
		}
	}
}
