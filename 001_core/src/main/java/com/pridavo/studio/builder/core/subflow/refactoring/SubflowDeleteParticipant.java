package com.pridavo.studio.builder.core.subflow.refactoring;

import com.pridavo.studio.builder.core.util.SubflowUtil;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.DeleteParticipant;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourceChange;

/**
 * On delete of a subflow, rewrites every subflow_name="<name>" reference in the project to
 * subflow_name="". It also deletes the subflow folder if that folder exists.
 */
public class SubflowDeleteParticipant extends DeleteParticipant {

	//original subflow file
	private IFile fFile;
	
	static final private String BEFORE_DELETE = "Please ensure all the opened callfow editor windows in the current project are closed for the operation to complete.";

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor monitor, CheckConditionsContext context) throws OperationCanceledException {
		// Only warnings are added, so validation never blocks the delete.
		RefactoringStatus rStatus = new RefactoringStatus();
		validate(rStatus);
		return rStatus;
	}

	@Override
	public Change createChange(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		String changeTitle = "Delete subflow files and folder";
		CompositeChange change = new CompositeChange(changeTitle);

		//text changes: references to the deleted subflow get an empty name
		String searchFor = SubflowUtil.getNameWithoutExt(fFile);
		// An empty replacement becomes subflow_name="" through getSubflowAttributePattern, so
		// subflow_name="foo" turns into subflow_name="".
		String replaceWith = "";
		SubflowSearchEngine engine = new SubflowSearchEngine(searchFor, replaceWith);
		HashMap<IFile, TextFileChange> textChanges = engine.searchTextChanges(fFile.getProject(), monitor);
		SubflowUtil.addTextChanges(change, textChanges);
		
		//folder
		DeleteResourceChange folderChange = searchFolderChanges();
		// When there is no folder, the composite holds only the text changes, and may hold none.
		if (folderChange != null) {
			change.add(folderChange);
		}
		
		return change;
	}
	
	protected void validate(RefactoringStatus rStatus) {
		//Warn when callflow editors are open in the project.
		if (SubflowUtil.isAnyEditorOpenInProject(fFile.getProject().getName())) {
			// A warning lets the user continue. The edits are still applied.
			rStatus.addWarning(BEFORE_DELETE);
		}
	}

	/**
	 * Search for callflow folder for delete change operation
	 * @return delete resource change for the folder change since we delete the folder completely when the subflow is deleted,
	 *         or null if the folder does not exist
	 */
	public DeleteResourceChange searchFolderChanges() {
		IFolder folder = SubflowUtil.getSubflowFolder(fFile);
		if (!folder.exists()) return null;
		// Passing true lets the folder be deleted even when it is out of sync with the file
		// system.
		return new DeleteResourceChange(folder.getFullPath(), true);
	}

	@Override
	public String getName() {
		return "Subflow Delete Participant";
	}

	@Override
	protected boolean initialize(Object element) {
		// The element must be an IFile. Any other type throws ClassCastException here.
		fFile = (IFile)element;
		return true;
	}
}
