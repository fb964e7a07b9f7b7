/*
 * Vetoes every delete refactoring this participant joins. initialize accepts any element, and
 * checkConditions returns a status holding a fatal error, which makes the refactoring framework
 * stop before any change is made. createChange contributes nothing, so the participant only blocks
 * and never edits.
 */
package com.pridavo.studio.builder.core.subflow.refactoring;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.DeleteParticipant;

/**
 * Handles delete of mainflow files
 * 
 * It currently prevents deleting of mainflow
 * files
 */
public class MainflowDeleteParticipant extends DeleteParticipant {

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#checkConditions(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext)
	 */
	@Override
	public RefactoringStatus checkConditions(IProgressMonitor monitor, CheckConditionsContext context)
			throws OperationCanceledException {
		RefactoringStatus rs = new RefactoringStatus();
		// A fatal error, unlike a warning, cannot be accepted by the user, so the delete is
		// refused outright.
		rs.addFatalError("Deletion of .callflow files are not allowed.");
		return rs;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#createChange(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change createChange(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		// Null means this participant contributes no change of its own.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#getName()
	 */
	@Override
	public String getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant#initialize(java.lang.Object)
	 */
	@Override
	protected boolean initialize(Object element) {
		// Returning true makes the participant take part for every element it is offered, so the
		// veto applies to each one.
		return true;
	}

}
