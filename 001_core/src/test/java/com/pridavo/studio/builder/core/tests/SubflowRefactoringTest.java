/*
 * Each test gets a new project whose main flow app.callflow and subflow Other.subflow each hold a
 * Subflow Call element, CallBilling, that names the subflow Billing, beside an empty
 * Billing.subflow. Rename and delete refactorings are built from the descriptors of their
 * registered contributions and run with all condition checks inside a workspace operation; the
 * returned status tells whether they were refused. Results are checked on the project's resources
 * and by reloading each caller to read which subflow it names. The tests expect each written
 * subflow to have its own subflow/<name>/.callflow, and the project is deleted after each test.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourcesDescriptor;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;

/**
 * Renaming or deleting a subflow file through the workbench's resource refactorings (what Rename and Delete
 * of the Project Explorer run) brings in the participants of plugin.xml; the main flow is refused.
 */
public class SubflowRefactoringTest {

	/**
	 * An instance field, set again before each test and deleted after it, so no test sees
	 * another's changes.
	 */
	private IProject project;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	/** A project whose main flow and subflow Other each call the subflow Billing. */
	@BeforeEach
	void createProject() throws Exception {
		project = CallflowProjects.bare("RefactorFlows");
		// The main flow first, as a project holds it before any subflow
		writeCaller(new CallflowReference(project.getFile("app.callflow")));
		// Written with no elements; it only has to exist as the subflow the callers name.
		new CallflowReference(project.getFile("Billing.subflow")).writeCallflow(project, null);
		writeCaller(new CallflowReference(project.getFile("Other.subflow")));
	}

	@AfterEach
	void deleteProject() throws Exception {
		project.delete(true, null);
	}

	private void writeCaller(CallflowReference flow) throws Exception {
		// Cloned so each caller gets its own element rather than the catalogue's instance.
		Element call = (Element) ElementsPlugin.getInstance().getSubflowElement("Subflow Call").clone();
		call.setName("CallBilling");
		// The call names its subflow only through a SubflowStart carrying the name; the
		// refactorings are expected to rewrite or clear that name.
		SubflowStart start = new SubflowStart();
		start.setName("Billing");
		((SubflowCallConfig) call.getElementConfig()).setSubflowStart(start);
		flow.getPage(0).addElement(call);
		flow.writeCallflow(project, null);
	}

	/** The name of the subflow each caller calls, read back by the model. */
	private String called(String flowFile) {
		CallflowReference flow = new CallflowReference(project.getFile(flowFile));
		flow.loadCallflow(project);
		SubflowStart start = ((SubflowCallConfig) flow.getElementByName("CallBilling").getElementConfig()).getSubflowStart();
		// null is what a caller holds once its subflow has been deleted.
		return start == null ? null : start.getName();
	}

	private RefactoringStatus rename(String file, String newName) throws Exception {
		// The descriptor comes from the refactoring core's registered contribution, so the
		// refactoring is built the way the workbench builds it.
		RenameResourceDescriptor descriptor = (RenameResourceDescriptor) RefactoringCore
				.getRefactoringContribution(RenameResourceDescriptor.ID).createDescriptor();
		descriptor.setResourcePath(project.getFile(file).getFullPath());
		descriptor.setNewName(newName);
		// Errors from creating the refactoring go to this new status, which is not checked; the
		// result is the condition status of the run.
		return perform(descriptor.createRefactoring(new RefactoringStatus()));
	}

	private RefactoringStatus delete(String file) throws Exception {
		DeleteResourcesDescriptor descriptor = (DeleteResourcesDescriptor) RefactoringCore
				.getRefactoringContribution(DeleteResourcesDescriptor.ID).createDescriptor();
		descriptor.setResourcePaths(new IPath[] { project.getFile(file).getFullPath() });
		return perform(descriptor.createRefactoring(new RefactoringStatus()));
	}

	private static RefactoringStatus perform(org.eclipse.ltk.core.refactoring.Refactoring refactoring) throws Exception {
		// With all conditions checked, a fatal error stops the operation before the change is
		// performed, which the tests on refused names rely on.
		PerformRefactoringOperation operation = new PerformRefactoringOperation(refactoring,
				CheckConditionsOperation.ALL_CONDITIONS);
		// Run as one workspace operation, so its resource changes are applied as a batch.
		ResourcesPlugin.getWorkspace().run(operation, null);
		return operation.getConditionStatus();
	}

	private boolean exists(String path) {
		// The path is relative to the project; findMember gives null when nothing is there.
		return project.findMember(path) != null;
	}

	@Test
	public void renameRewritesEveryReferenceAndTheFolder() throws Exception {
		assertFalse(rename("Billing.subflow", "Payments.subflow").hasError());
		// The subflow's folder is renamed with its file.
		assertTrue(exists("Payments.subflow") && exists("subflow/Payments/.callflow"));
		assertFalse(exists("Billing.subflow") || exists("subflow/Billing"));
		assertEquals("Payments", called("app.callflow"));
		assertEquals("Payments", called("Other.subflow"));
		// The file is already called Payments.subflow after the first rename.
		assertTrue(rename("Payments.subflow", "Bad name.subflow").hasFatalError(), "a name with a space is refused");
		assertTrue(rename("Payments.subflow", "Payments.txt").hasFatalError(), "the extension is kept");
	}

	@Test
	public void deleteEmptiesTheReferencesAndDeletesTheFolder() throws Exception {
		assertFalse(delete("Billing.subflow").hasError());
		assertFalse(exists("Billing.subflow") || exists("subflow/Billing"));
		assertTrue(exists("subflow/Other/.callflow"));
		// Both callers hold no SubflowStart after the delete, so called gives null.
		assertNull(called("app.callflow"));
		assertNull(called("Other.subflow"));
	}

	@Test
	public void deletingASubflowWithoutItsFolderLeavesTheOtherSubflows() throws Exception {
		// A subflow file created empty, with no subflow folder of its own.
		project.getFile("Lost.subflow").create(new java.io.ByteArrayInputStream(new byte[0]), true, null);
		assertFalse(delete("Lost.subflow").hasError());
		// The delete touches only Lost's own resources; the folders of Billing and Other stay.
		assertTrue(exists("subflow/Billing/.callflow") && exists("subflow/Other/.callflow"));
	}

	@Test
	public void theSubflowStartListsTheCallThatCallsIt() {
		CallflowReference flow = new CallflowReference(project.getFile("app.callflow"));
		flow.loadCallflow(project);
		Element call = flow.getElementByName("CallBilling");
		SubflowStart start = ((SubflowCallConfig) call.getElementConfig()).getSubflowStart();
		// After a load the start lists the very call element that names it, and no other.
		assertEquals(List.of(call), start.getSubflowCalls());
	}

	@Test
	public void theMainFlowIsNeitherRenamedNorDeleted() throws Exception {
		// Both refactorings are refused with a fatal error, so neither change is performed.
		assertTrue(rename("app.callflow", "main.callflow").hasFatalError());
		assertTrue(delete("app.callflow").hasFatalError());
		IFile main = project.getFile("app.callflow");
		// The main flow stays in place, directly under the project.
		assertTrue(main.exists() && main.getParent().getType() == IResource.PROJECT);
		assertEquals("Billing", called("app.callflow"));
	}
}
