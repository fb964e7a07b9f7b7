package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.WSDLRepository;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.core.xml.XMLizable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.w3c.dom.Node;

/**
 * A call flow that knows where it is stored: the main flow of a project or one of its subflows.
 * It is its own call flow reference, so the pages and elements it holds find it through
 * {@link Callflow#getCallfloReference()}.
 * <p>
 * Files of a flow, relative to the project folder:
 * <pre>
 * app.callflow or &lt;name&gt;.subflow               the flow file the editor opens (a marker)
 * callflow/ or subflow/&lt;name&gt;/                   the flow folder
 *   .callflow                                    the pages, see {@link Callflow#toXML}
 *   .wsdl_repository/                            the WSDL and XSD files of its web service elements
 *   pages/&lt;page name&gt;/.page                     a page, see {@link Page#toXML}
 *   pages/&lt;page name&gt;/elements/&lt;element name&gt;   an element of the page, see its toXML
 *   pages/&lt;page name&gt;/hotevents/&lt;hotevent name&gt;
 *   pages/&lt;page name&gt;/hotlinks/&lt;hotlink name&gt;
 *   pages/&lt;page name&gt;/groups/&lt;group name&gt;/   the page of an element group, laid out like a
 *                                                page folder (groups may nest)
 * </pre>
 * Elements whose toXML gives nothing have no file.
 */
public class CallflowReference extends Callflow {

	/**
	 * The kinds of flow a reference can stand for.
	 */
	public static enum FlowType {
		MAIN_FLOW,
		SUB_FLOW
	}

	private static final String SUBFLOW_EXTENSION = "subflow"; //$NON-NLS-1$
	private static final String START_PAGE_NAME = "Start"; //$NON-NLS-1$

	private final FlowType callflowType;
	private IResource callflowResource;

	/**
	 * Creates a new main flow whose flow file is not known yet. It is known once the flow has been
	 * loaded from or written to a project.
	 * 
	 * @see #CallflowReference(IFile)
	 */
	public CallflowReference() {
		this(null);
	}

	/**
	 * Creates a new flow for the given flow file. A file with the subflow extension stands for the
	 * subflow of that name, any other file (or null) for the main flow.
	 * <p>
	 * A new flow holds one page with the start of the flow on it: the start of call page entry for
	 * a main flow, a Subflow Start for a subflow. Loading replaces it.
	 * 
	 * @param callflowFile app.callflow, &lt;name&gt;.subflow or null
	 */
	public CallflowReference(IFile callflowFile) {
		callflowResource = callflowFile;
		setCallfloReference(this);

		if (callflowFile != null && SUBFLOW_EXTENSION.equals(callflowFile.getFileExtension())) {
			callflowType = FlowType.SUB_FLOW;
			// "Billing.subflow" is the subflow "Billing"
			setSubflowName(callflowFile.getFullPath().removeFileExtension().lastSegment());
		} else {
			callflowType = FlowType.MAIN_FLOW;
		}

		addStartPage();
	}

	/**
	 * Adds the page a new flow starts with.
	 */
	private void addStartPage() {
		Element start;
		if (callflowType == FlowType.MAIN_FLOW) {
			PageEntry startOfCall = new PageEntry();
			startOfCall.setName(Element.START_OF_CALL);
			startOfCall.markIsStartOfCall(true);
			start = startOfCall;
		} else {
			start = new SubflowStart();
		}
		start.setLocation(new Point(230, 30));

		Page page = new Page(START_PAGE_NAME);
		page.addElement(start);
		addPage(page);
	}

	/**
	 * @return whether this is the main flow or a subflow
	 */
	public FlowType getCallflowType() {
		return callflowType;
	}

	/**
	 * @return the flow file (app.callflow or &lt;name&gt;.subflow), or null if it is not known
	 */
	public IResource getCallflowResource() {
		return callflowResource;
	}

	/**
	 * @return the number of pages
	 */
	public int getPageCount() {
		return getPages().size();
	}

	/**
	 * @param index the index of the page, from 0 to getPageCount() - 1
	 * @return the page at that index
	 */
	public Page getPage(int index) {
		return getPages().get(index);
	}

	/**
	 * Loads this flow from the given project, replacing the pages it holds.
	 * 
	 * @param project the project that holds the flow
	 * @see #loadCallflow(File)
	 */
	public void loadCallflow(IProject project) {
		if (callflowResource == null) {
			callflowResource = getCallflowFile(project);
		}
		IPath location = project.getLocation();
		loadCallflow(location == null ? null : location.toFile());
	}

	/**
	 * Loads this flow from the given project folder, replacing the pages it holds. Files that are
	 * missing or can't be read are left out, so a flow that can't be read at all has no pages.
	 * <p>
	 * The order matters: all pages, their elements and their group pages must exist before the
	 * exit states and the page connectors are resolved, which is done last, each page before the
	 * pages of its groups.
	 * 
	 * @param projectFolder the project folder
	 */
	public void loadCallflow(File projectFolder) {
		List<Page> oldPages = new ArrayList<Page>(getPages());
		for (Page page : oldPages) {
			removePage(page);
		}

		if (projectFolder != null) {
			File flowFolder = BuilderResources.getCallflowFolder(projectFolder,
					callflowType == FlowType.SUB_FLOW ? getSubflowName() : null);
			// The web service elements read their WSDL files from the state's repository
			WSDLRepository.getInstance().syncOnLoad(BuilderResources.getProjectWSDLRepositoryFolder(flowFolder));

			// Creates the pages named in .callflow
			XMLUtilities.fromXML(this, BuilderResources.getCallflowFile(flowFolder));

			File pagesFolder = BuilderResources.getPagesFolder(flowFolder);
			List<Page> pages = getPages();
			for (int i = 0, size = pages.size(); i < size; i++) {
				Page page = pages.get(i);
				loadPage(page, BuilderResources.getFolder(page.getPageName(), pagesFolder));
			}
			for (int i = 0, size = pages.size(); i < size; i++) {
				loadConfigs(pages.get(i));
			}
		}

		markDirty(false);
	}

	/**
	 * Loads a page, the files of its elements and, the same way, the pages of its element groups.
	 */
	private static void loadPage(Page page, File pageFolder) {
		XMLUtilities.fromXML(page, BuilderResources.getPageFile(pageFolder));

		loadElements(page.getElements(), BuilderResources.getElementsFolder(pageFolder));
		loadElements(page.getHotevents(), BuilderResources.getHoteventsFolder(pageFolder));
		loadElements(page.getHotlinks(), BuilderResources.getHotlinksFolder(pageFolder));

		// A group read from the page holds an empty group page, filled here from its folder.
		File groupsFolder = BuilderResources.getElementGroupsFolder(pageFolder);
		List<ElementGroup> groups = page.getElementGroups();
		for (int i = 0, size = groups.size(); i < size; i++) {
			ElementGroup group = groups.get(i);
			loadPage(group.getElementGroupPage(), BuilderResources.getFolder(group.getName(), groupsFolder));
		}
	}

	/**
	 * Reads each element's file, named after the element, if there is one.
	 */
	private static void loadElements(List<? extends Element> elements, File folder) {
		for (int i = 0, size = elements.size(); i < size; i++) {
			Element element = elements.get(i);
			File file = BuilderResources.getFile(element.getName(), folder);
			if (file.isFile()) {
				XMLUtilities.fromXML(element, file);
			}
		}
	}

	/**
	 * Applies the configs and exit states the page put aside, then those of its group pages. A
	 * group page comes after its page, since its exit states may lead to elements of that page and
	 * its group start mirrors the exit states leading into the group.
	 */
	private static void loadConfigs(Page page) {
		page.loadGenericAndExitStateConfigs();

		List<ElementGroup> groups = page.getElementGroups();
		for (int i = 0, size = groups.size(); i < size; i++) {
			loadConfigs(groups.get(i).getElementGroupPage());
		}
	}

	/**
	 * Writes this flow into the given project, creating the flow file and the folders it needs.
	 * Files and folders of pages, elements and groups that the flow no longer holds are deleted;
	 * anything else in the flow folder is left alone.
	 * 
	 * @param project the project that holds the flow
	 * @param monitor the progress monitor, may be null
	 */
	public void writeCallflow(IProject project, IProgressMonitor monitor) throws CoreException, NotWritableException, TransformerException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		List<Page> pages = getPages();
		try {
			monitor.beginTask("", pages.size() + 1); //$NON-NLS-1$

			IFile callflowFile = getCallflowFile(project);
			callflowFile.refreshLocal(IResource.DEPTH_ZERO, null);
			if (!callflowFile.exists()) {
				callflowFile.create(new ByteArrayInputStream(new byte[0]), true, null);
			}
			if (callflowResource == null) {
				callflowResource = callflowFile;
			}

			IFolder flowFolder = callflowType == FlowType.SUB_FLOW
					? BuilderResources.getFolder(getSubflowName(), BuilderResources.getSubflowFolder(project))
					: BuilderResources.getCallflowFolder(project);
			createFolders(flowFolder);
			// Files written outside the workspace must be seen before stale ones are looked for.
			flowFolder.refreshLocal(IResource.DEPTH_INFINITE, null);

			Set<IResource> written = new HashSet<IResource>();
			writeXML(this, BuilderResources.getCallflowFile(flowFolder), written);
			monitor.worked(1);

			IFolder pagesFolder = BuilderResources.getPagesFolder(flowFolder);
			for (int i = 0, size = pages.size(); i < size; i++) {
				Page page = pages.get(i);
				monitor.subTask(page.getPageName());
				writePage(page, BuilderResources.getFolder(page.getPageName(), pagesFolder), written);
				monitor.worked(1);
			}
			deleteUnwritten(pagesFolder, written);
			WSDLRepository.getInstance().syncOnSave(project, this);

			markDirty(false);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Writes a page, its elements and, the same way, the pages of its element groups.
	 */
	private static void writePage(Page page, IFolder pageFolder, Set<IResource> written) throws CoreException, NotWritableException, TransformerException {
		createFolders(pageFolder);
		written.add(pageFolder);
		writeXML(page, BuilderResources.getPageFile(pageFolder), written);

		writeElements(page.getElements(), BuilderResources.getElementsFolder(pageFolder), written);
		writeElements(page.getHotevents(), BuilderResources.getHoteventsFolder(pageFolder), written);
		writeElements(page.getHotlinks(), BuilderResources.getHotlinksFolder(pageFolder), written);

		IFolder groupsFolder = BuilderResources.getElementGroupsFolder(pageFolder);
		List<ElementGroup> groups = page.getElementGroups();
		for (int i = 0, size = groups.size(); i < size; i++) {
			ElementGroup group = groups.get(i);
			writePage(group.getElementGroupPage(), BuilderResources.getFolder(group.getName(), groupsFolder), written);
		}
		deleteUnwritten(groupsFolder, written);
	}

	/**
	 * Writes each element into a file named after the element.
	 */
	private static void writeElements(List<? extends Element> elements, IFolder folder, Set<IResource> written) throws CoreException, NotWritableException, TransformerException {
		for (int i = 0, size = elements.size(); i < size; i++) {
			Element element = elements.get(i);
			writeXML(element, BuilderResources.getFile(element.getName(), folder), written);
		}
		deleteUnwritten(folder, written);
	}

	/**
	 * Writes the object into the file, unless its toXML gives nothing. Unchanged files are not
	 * touched.
	 */
	private static void writeXML(XMLizable object, IFile file, Set<IResource> written) throws CoreException, NotWritableException, TransformerException {
		Node node = XMLUtilities.toXML(object, XMLUtilities.createDocument());
		if (node != null) {
			createFolders(file.getParent());
			XMLUtilities.writeDocument(node.getOwnerDocument(), file, null);
			written.add(file);
		}
	}

	/**
	 * Deletes the members of the folder that were not written.
	 */
	private static void deleteUnwritten(IFolder folder, Set<IResource> written) throws CoreException {
		if (folder.exists()) {
			IResource[] members = folder.members();
			for (int i = 0; i < members.length; i++) {
				if (!written.contains(members[i])) {
					members[i].delete(true, null);
				}
			}
		}
	}

	/**
	 * Creates the folder and any missing parent folder.
	 */
	private static void createFolders(IContainer container) throws CoreException {
		if (container.getType() == IResource.FOLDER && !container.exists()) {
			createFolders(container.getParent());
			BuilderResources.createFolder((IFolder) container, null);
		}
	}

	/**
	 * @return the flow file of this flow in the given project
	 */
	private IFile getCallflowFile(IProject project) {
		if (callflowType == FlowType.SUB_FLOW) {
			return BuilderResources.getSubflowFile(project, getSubflowName() + "." + SUBFLOW_EXTENSION); //$NON-NLS-1$
		}
		return BuilderResources.getProjectFile(project);
	}
}
