package com.pridavo.studio.builder.core.tests;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;

import com.audium.server.voiceElement.Setting;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.HangUp;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.project.AudiumProjectWizardPage;

/** Test aid: call-flow projects (made the new project wizard's way, or bare) and what a test puts in their flows. */
final class CallflowProjects {

	static final String NATURE = "com.pridavo.studio.builder.core.AudiumProjectNature";

	private CallflowProjects() {
	}

	/** A workspace project, created and opened, without the nature. */
	static IProject bare(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		return project;
	}

	/** A bare project given the call flow nature, as the new project wizard adds it. */
	static IProject withNature(String name) throws Exception {
		IProject project = bare(name);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { NATURE });
		project.setDescription(description, null);
		return project;
	}

	/** A Digits Collection element of the stand-in library, of that name. */
	static Element digits(String name) {
		Element element = (Element) ElementsPlugin.getInstance()
				.getElement("com.pridavo.studio.builder.voiceserver.standin.library.elements.DigitsCollection").clone();
		element.setName(name);
		return element;
	}

	/** A project whose main flow is Start Of Call -> Set Value (variable total = script) -> Hang Up. */
	static IProject create(String name, String script) throws Exception {
		CallflowReference flow = new CallflowReference();
		Element setValue = (Element) ElementsPlugin.getInstance()
				.getElement("com.pridavo.studio.builder.voiceserver.standin.library.elements.SetValueAction").clone();
		SettingModel total = new SettingModel(new Setting("total", "total", "", true, false, true, 6));
		total.setParent(setValue.getElementConfig());
		total.setCurrentValue(script);
		((SettingsElementConfig) setValue.getElementConfig()).getSettingsRoot().addSettingModel(total);
		HangUp hangUp = new HangUp();
		hangUp.setName("Hang Up");
		flow.getPage(0).addElement(setValue);
		flow.getPage(0).addElement(hangUp);
		connect(flow.getStartOfCall(), setValue);
		connect(setValue, hangUp);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		new AudiumProjectWizardPage(name).finish(project, workspace.newProjectDescription(name), new ProjectSettings(),
				flow, new NullProgressMonitor());
		return project;
	}

	private static void connect(Element from, Element to) {
		for (Object exitState : from.getExitStatesRoot().getExitStateModelList()) {
			ExitStateModel model = (ExitStateModel) exitState;
			model.setSource(from);
			model.setTarget(to);
			model.attachSource();
			model.attachTarget();
		}
	}
}
