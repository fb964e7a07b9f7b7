/*
 * Carries a subflow file rename through to project references and a matching folder. The
 * three-argument initialize runs first: it stores the new name and, through the superclass,
 * reaches initialize(Object), which stores the file. checkConditions and createChange both read
 * these two fields. createChange builds one composite of per-file text edits, followed by a folder
 * rename when the folder exists.
 */
package com.pridavo.studio.builder.core.subflow.refactoring;

import com.pridavo.studio.builder.core.util.RegularExpressions;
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
import org.eclipse.ltk.core.refactoring.participants.RefactoringArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceChange;

public class SubflowRenameParticipant extends RenameParticipant {

	static final private String BEFORE_RENAME = "Please ensure all the opened callfow editor windows in the current project are closed for the operation to complete.";
	static final private String NO_EXTENSION = "A subflow name must have '.subflow' extension. Please enter a valid new name.";
	/**
	 * Compared with String.endsWith, which is case-sensitive, so a new name ending in .SUBFLOW is
	 * rejected.
	 */
	static final private String SUBFLOW_EXT = ".subflow";
	static final private String NAME_INVALID = "A subflow name must contain only letters, numbers, and underscores. Please enter a valid new name.";
	static final private String FILE_NOT_FOUND = "File not found. Please refresh workspace and try again.";

	//original subflow file
	private IFile fFile;
	//new name passed to participant
	private String newName; 

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext ctx) throws OperationCanceledException {
		RefactoringStatus rStatus = new RefactoringStatus();
		validateRename(rStatus);
		return rStatus;
	}

	@Override
	public Change createChange(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		String changeTitle = "Rename subflow files and folder";
		CompositeChange change = new CompositeChange(changeTitle);

		//text changes
		String searchFor = SubflowUtil.getNameWithoutExt(fFile);
		// If getNameWithoutExt gives A for the file and B for the new name, every subflow_name="A"
		// in the project becomes subflow_name="B".
		String replaceWith = SubflowUtil.getNameWithoutExt(newName);
		SubflowSearchEngine engine = new SubflowSearchEngine(searchFor, replaceWith);
		// The search scope is every file of the renamed file's project, and the map holds one
		// TextFileChange per file carrying all of that file's replace edits.
		HashMap<IFile, TextFileChange> textChanges = engine.searchTextChanges(fFile.getProject(), monitor);
		SubflowUtil.addTextChanges(change, textChanges);
		
		//folder
		RenameResourceChange folderChange = searchFolderChanges();
		// Text changes are added before the folder rename, and a composite performs its children
		// in the order they were added.
		if (folderChange != null) {
			change.add(folderChange);
		}
		
		return change;
	}

	public RenameResourceChange searchFolderChanges() {
		IFolder folder = SubflowUtil.getSubflowFolder(fFile);
		// Null when no folder exists, which leaves the composite with text changes only.
		if (!folder.exists()) return null;
		// RenameResourceChange takes a bare name, so the folder keeps its parent and only its last
		// segment changes.
		return new RenameResourceChange(folder.getFullPath(), SubflowUtil.getNameWithoutExt(newName));
	}
	
	@Override
	public String getName() {
		return "Subflow Rename Participant";
	}

	@Override
	protected boolean initialize(Object element) {
		fFile = (IFile)element;
		return true;
	}
	
	//store the new name of the file before checking condition and creating changes
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	public boolean initialize(RefactoringProcessor processor, Object element, RefactoringArguments arguments) {
		// Must run before super.initialize and before any condition check, since validateRename
		// and createChange both read newName. The cast throws ClassCastException if the arguments
		// are not RenameArguments.
		newName = ((RenameArguments)arguments).getNewName();
		return super.initialize(processor, element, arguments);
	}

	//Rename is blocked if the file is missing, the new name has no extension or contains invalid characters.
	//Open callflow editors in the project only raise a warning.
	protected void validateRename(RefactoringStatus rStatus) {
		// The checks do not return early, so one status may carry several fatal errors at once.
		if (fFile==null ||!fFile.exists()) rStatus.addFatalError(FILE_NOT_FOUND);
		//make sure the new name has .subflow extension
		if (!newName.endsWith(SUBFLOW_EXT)) rStatus.addFatalError(NO_EXTENSION);
		//check new name string (without extension)
		if (!RegularExpressions.matchBasicNoSpace(SubflowUtil.getNameWithoutExt(newName))) rStatus.addFatalError(NAME_INVALID);
		// Open editors only add a warning, which the user may accept and then continue.
		if (SubflowUtil.isAnyEditorOpenInProject(fFile.getProject().getName())) {
			rStatus.addWarning(BEFORE_RENAME);
		}
	}

}
