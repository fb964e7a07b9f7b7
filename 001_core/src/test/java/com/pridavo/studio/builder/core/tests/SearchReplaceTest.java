/*
 * Saves a flow holding two Digits elements, Menu and Confirm, where Confirm's check_script setting
 * and two inline DTMF hotlinks name Menu in tags. It then reloads the flow, renames Menu to
 * MainMenu, runs ProjectSearchReplace from Menu to MainMenu on the loaded flow, saves, and loads
 * once more to check each reference. One project serves the class; it is made before all tests and
 * deleted after all of them.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.VoiceElementConfig;
import com.pridavo.studio.builder.core.searchreplace.ProjectSearchReplace;

/** The references to a renamed element are renamed across a saved flow's configurations. */
@Tag("console")
public class SearchReplaceTest {

	private static IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
		project = CallflowProjects.bare("SearchReplace");
	}

	@AfterAll
	static void deleteProject() throws Exception {
		project.delete(true, null);
	}

	/**
	 * Each call builds a new model over app.callflow and loads it, so the caller gets what is on
	 * disk, not the object that wrote it.
	 */
	private static CallflowReference load() {
		CallflowReference flow = new CallflowReference(project.getFile("app.callflow"));
		flow.loadCallflow(project);
		return flow;
	}

	private static VoiceElementConfig config(CallflowReference flow, String element) {
		return (VoiceElementConfig) flow.getElementByName(element).getElementConfig();
	}

	@Test
	public void referencesInSettingsTagsAndHotlinksAreRenamed() throws Exception {
		CallflowReference flow = new CallflowReference(project.getFile("app.callflow"));
		Element confirm = CallflowProjects.digits("Confirm");
		VoiceElementConfig config = (VoiceElementConfig) confirm.getElementConfig();
		// The script names both Menu and MenuTwo; only the Menu tag may change.
		config.getSettingsRoot().getFirstSettingModel("check_script")
				.setCurrentValue("{Data.Element.Menu.value} == {Data.Element.MenuTwo.value}");
		LocalHotlinkConfig hotlink = new LocalHotlinkConfig(config);
		hotlink.setName("Back");
		hotlink.setDtmfGrammarType(LocalHotlinkConfig.GRAMMAR_TYPE_INLINE);
		hotlink.setDtmfGrammarValue("{CallerActivity.TimesElementVisited.Menu}");
		config.getEventsList().addLocalEvent(hotlink);
		LocalHotlinkConfig again = new LocalHotlinkConfig(config);
		again.setName("Again");
		again.setDtmfGrammarType(LocalHotlinkConfig.GRAMMAR_TYPE_INLINE);
		// This hotlink holds both tags in one value, the case checked by the last assertion.
		again.setDtmfGrammarValue("{CallerActivity.TimesElementVisited.Menu} {CallerActivity.TimesElementVisited.MenuTwo}");
		config.getEventsList().addLocalEvent(again);
		flow.getPage(0).addElement(CallflowProjects.digits("Menu"));
		flow.getPage(0).addElement(confirm);
		flow.writeCallflow(project, null);

		// What the editor does on a rename of the element Menu: the flow it loaded is searched and saved.
		flow = load();
		// The element is renamed before the search, and the renamed element and its rewritten
		// references are saved by the one write below.
		flow.getElementByName("Menu").setName("MainMenu");
		new ProjectSearchReplace(flow, "Menu", "MainMenu").doSearchReplace(new NullProgressMonitor());
		flow.writeCallflow(project, null);

		// Loaded again so the checks see what the save kept, not the object that was changed.
		config = config(load(), "Confirm");
		assertEquals("{Data.Element.MainMenu.value} == {Data.Element.MenuTwo.value}",
				config.getSettingsRoot().getFirstSettingModel("check_script").getCurrentValue());
		// The first hotlink, index 0 as it was added first, held only the Menu tag.
		assertEquals("{CallerActivity.TimesElementVisited.MainMenu}",
				config.getEventsList().getList().get(0).getDtmfGrammarValue());
		// A tag that another tag starts with is renamed alone.
		assertEquals("{CallerActivity.TimesElementVisited.MainMenu} {CallerActivity.TimesElementVisited.MenuTwo}",
				config.getEventsList().getList().get(1).getDtmfGrammarValue());
	}
}
