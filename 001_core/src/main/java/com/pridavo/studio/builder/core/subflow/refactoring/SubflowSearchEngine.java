package com.pridavo.studio.builder.core.subflow.refactoring;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.search.core.text.TextSearchEngine;
import org.eclipse.search.core.text.TextSearchMatchAccess;
import org.eclipse.search.core.text.TextSearchRequestor;
import org.eclipse.search.ui.text.FileTextSearchScope;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEditGroup;

/**
 * Text search requestor that collects one TextFileChange per file, with a replace edit for each
 * subflow_name="<name>" match.
 */
public class SubflowSearchEngine extends TextSearchRequestor {
	
	//search query
	String searchFor;
	//replace text
	String replaceWith;
	//results
	HashMap<IFile, TextFileChange> changes = new HashMap<IFile, TextFileChange>();
	
	
	public HashMap<IFile, TextFileChange> getChanges() {
		return changes;
	}

	public void setChanges(HashMap<IFile, TextFileChange> changes) {
		this.changes = changes;
	}

	//ctr with query and replace text
	public SubflowSearchEngine(String searchFor, String replaceWith) {
		this.searchFor = searchFor;
		this.replaceWith = replaceWith;
		// Each engine starts with its own empty result map.
		changes = new HashMap<IFile, TextFileChange>();
	}

	/**
	 * Search for the query and return text search results
	 * @param project subflow project
	 * @param monitor progress monitor
	 * @return text file changes that make up the results
	 */
	public HashMap<IFile, TextFileChange> searchTextChanges(IProject project, IProgressMonitor monitor) {
		// The closing quote is part of the pattern, so "foo" does not match subflow_name="foobar".
		String searchPattern = getSubflowAttributePattern(searchFor);
		FileTextSearchScope scope = defineSearchScope(project);
		
		Pattern pattern = Pattern.compile(searchPattern);
		// The search calls acceptPatternMatch for every match, so changes is filled before this
		// returns.
		TextSearchEngine.create().search(scope, this, pattern, monitor);
		
		//construct text changes after the requestor has collected the results.
		return getChanges();
	}
	
	//collect a replace edit for each match, grouped per file
	public boolean acceptPatternMatch(TextSearchMatchAccess matchAccess) throws CoreException {
		IFile file = matchAccess.getFile();
		TextFileChange change = changes.get(file);
		if (change == null) {
			// A MultiTextEdit root lets several matches in the same file be added as sibling
			// edits.
			change= new TextFileChange(file.getName(), file);
			change.setEdit(new MultiTextEdit());
			changes.put(file, change);
		}
		//create edit and save with the file
		ReplaceEdit edit = new ReplaceEdit(matchAccess.getMatchOffset(), matchAccess.getMatchLength(), getSubflowAttributePattern(replaceWith));
		change.addEdit(edit);
		//add group so edits appear in change preview
		TextEditGroup group = new TextEditGroup("Updates text reference", edit);
		change.addTextEditGroup(group);
		// Returning true keeps the search going for later matches.
		return true;
	}

	/**
	 * Constructs a regex pattern for getting subflow name attribute
	 * @param subflowName The name of the subflow to search for
	 * @return A pattern to search for subflow and construct replace string
	 */
	public static String getSubflowAttributePattern(String subflowName) {
		StringBuilder builder = new StringBuilder();
		builder.append("subflow_name=\"");
		// A null or empty name yields subflow_name="".
		if (subflowName!=null && !subflowName.isEmpty()) {
			builder.append(subflowName);
		}
		builder.append("\"");
		return builder.toString();
	}

	/**
	 * Define search scope (all files in the callflow project)
	 * @param project subflow project
	 * @return search scope for the project
	 */
	public static FileTextSearchScope defineSearchScope(IProject project){
		IResource[] roots= { project };
		String[] fileNamePatterns= { "*" }; //$NON-NLS-1$

		// The "*" pattern covers every file in the project, and false leaves derived resources out
		// of the search.
		return FileTextSearchScope.newSearchScope(roots, fileNamePatterns, false);
	}
}
