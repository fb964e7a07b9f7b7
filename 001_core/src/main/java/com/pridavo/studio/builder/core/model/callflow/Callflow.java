/*
 * Holds a call flow's ordered list of pages and answers model-wide queries by walking them. Page
 * changes go through addPage, removePage, renamePage, openPage and closePage, each of which
 * updates the page and then fires a property change whose name starts with an underscore, so
 * listeners can react. Lookups scan pages in list order and return the first match. The element,
 * hotevent, hotlink and subflow call lookups then also scan the pages of the element groups found
 * on those pages. toXML and fromXML carry only the call flow ID and each page's ID, closed flag
 * and name.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <callflow id="1">
 *   <page id="1">llkjlkjlkjlkjflskdjf</page>
 * </callflow>
 * 
**/
public class Callflow extends CallflowModel {
	public static final String TYPE = "Call Flow";
	/**
	 * Shared by reference with copies made by clone; apart from its accessors nothing in this
	 * class reads it.
	 */
	private CallflowReference callflowReference = null;
	private String id;
	private String subflowName;
	/**
	 * Changed only through markDirty. None of the page methods here set it, so callers must mark
	 * the model dirty themselves after edits.
	 */
	private boolean dirty;
	// List<Page> pages
	private List<Page> pages = new ArrayList<Page>();
	
	public Callflow() {
		// Each new call flow gets a generated ID, and setID fires an "_id" change during
		// construction.
		this.setID(this.createCallflowID());
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The copy has a newly generated ID and no pages; only the call flow reference is carried
		// over, as the same object.
		Callflow copy = new Callflow();
		copy.setCallfloReference(this.getCallfloReference());
		return copy;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
	
	public void setSubflowName(String name) {
		this.subflowName = name;
	}
	
	public String getSubflowName() {
		return subflowName;
	}
	
	/**
	 * Set whether or not the callflow model has unsaved changes.
	 */
	public void markDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Returns true if the call flow model has unsaved changes. <code>false</code> otherwise.
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	protected String createCallflowID() {
		// The ID joins this object's hash code and the current time in milliseconds; for example,
		// a hash code of 42 and a time of 1000 give "Callflow@42:1000".
		return "Callflow@" + Integer.toString(hashCode()) + ":" + Long.toString(System.currentTimeMillis());
	}
	
	public void setID(String id) {
		this.id = id;
		// The event always reports null as the old value, even when an earlier ID is replaced.
		this.firePropertyChange("_id", null, id);
	}
	
	public String getID() {
		return id;
	}
	
	/*
	 * Pages
	 */
	
	/**
	 * Adds the page to the end of the list
	 */
	public void addPage(Page page) {
		this.addPage(page, -1);
	}
	
	/**
	 * Add at specific index. If index is -1 add to end.
	 */
	public void addPage(Page page, int index) {
		// The parent is set before insertion. Any negative index appends, so -1 and -5 behave the
		// same; an index above the current size makes ArrayList.add throw
		// IndexOutOfBoundsException.
		page.setParent(this);
		
		if (index >= 0)
			pages.add(index, page);
		else
			pages.add(page);
		
		this.firePropertyChange("_add_Page", null, page);
	}

	public void removePage(Page page) {
		// The parent is cleared and the event fires even when the page was not in the list.
		// ArrayList.remove matches with equals and drops only the first match.
		page.setParent(null);
		pages.remove(page);
		this.firePropertyChange("_remove_Page", page, null);
	}
	
	public void renamePage(Page page, String newName) {
		// The old name is read before the rename so that the event can carry both names.
		String oldValue = page.getPageName();
		page.setPageName(newName);
		this.firePropertyChange("_rename_Page", oldValue, newName);
	}
	
	public void openPage(Page page) {
		page.markClosed(false);
		this.firePropertyChange("_open_Page", null, page);
	}
	
	public void closePage(Page page) {
		page.markClosed(true);
		this.firePropertyChange("_close_Page", null, page);
	}
	
	public Page getPageByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			String name = page.getPageName();
			
			// Matching ignores case, so "Main" finds a page named "main". The first such page in
			// list order wins, and a null nameToFind finds nothing.
			if (name.equalsIgnoreCase(nameToFind))
				return page;
		}
		
		return null;
	}
	
	public Page getPageByID(String idToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			String id = page.getID();
			
			// Unlike the name lookup, IDs are compared with exact, case-sensitive equals.
			if (id.equals(idToFind))
				return page;
		}
		
		return null;
	}
	
	public List<Page> getPages() {
		return this.pages;
	}
	
	public boolean pageExists(String pageName) {
		// Uses the case-insensitive name lookup, so names that differ only in case count as
		// existing.
		if (this.getPageByName(pageName) != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the first page entry marked as start of call, or null if there is none.
	 */
	public PageEntry getStartOfCall() {
		// Entries are gathered page by page, so the winner is the first marked entry on the
		// earliest page in list order.
		List<PageEntry> pageEntries = getPageEntries();
		int size = pageEntries.size();
		
		for (int i=0;i<size;i++) {
			PageEntry pageEntry = pageEntries.get(i);
			
			if (pageEntry.isStartOfCall())
				return pageEntry;
		}
		
		return null;
	}

	public List<SubflowStart> getSubflowEntries() {
		List<Page> pages = getPages();
		List<SubflowStart> subflowStarts = new ArrayList<SubflowStart>();
		int size = pages.size();
		
		for (int i=0;i<size;i++) {
			Page page = pages.get(i);
			subflowStarts.addAll(page.getSubflowStarts());
		}
		
		return subflowStarts;
	}
	
	public SubflowStart getSubflowStart() {
		List<SubflowStart> entries = getSubflowEntries();
		
		// getSubflowEntries never returns null, so only the empty check matters. When starts exist
		// on several pages, the one from the first page is returned.
		if (entries != null && entries.size() > 0)
			return entries.get(0);
		
		return null;
	}
	
	public Element getErrorElement() {
		// getElements includes element group pages. An element qualifies only if it is an
		// ErrorElement whose isErrorElement flag is true.
		List<Element> elements = getElements();
		int size = elements.size();
		
		for (int i=0;i<size;i++) {
			Element element = elements.get(i);
			
			if (element instanceof ErrorElement && ((ErrorElement)element).isErrorElement())
				return element;
		}
		
		return null;
	}
	
	public Element getElementByID(String idToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			Element element = page.getElementByID(idToFind);
			
			if (element != null)
				return element;
		}
		
		// Element groups are searched only after every page fails to match, so an ID found on a
		// page wins over one inside a group.
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			Element element = elementGroup.getElementGroupPage().getElementByID(idToFind);
			
			if (element != null)
				return element;
		}
		
		return null;
	}
	
	/**
	 * Collects from pages first, then from each element group page, using Page.getAllElements at
	 * both levels. getElements below has the same shape but calls Page.getElements.
	 */
	public List<Element> getAllElements() {
		List<Page> pages = getPages();
		List<Element> elements = new ArrayList<Element>();
		int size = pages.size();
		
		for (int i=0;i<size;i++) {
			Page page = pages.get(i);
			elements.addAll(page.getAllElements());
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			elements.addAll(elementGroup.getElementGroupPage().getAllElements());
		}
		
		return elements;
	}
	
	/**
	 * Returns null if not found
	 */
	public Element getElementByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			Element element = page.getElementByName(nameToFind);
			
			if (element != null)
				return element;
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			Element element = elementGroup.getElementGroupPage().getElementByName(nameToFind);
			
			if (element != null)
				return element;
		}

		return null;
	}
	
	public List<Element> getElements() {
		List<Page> pages = getPages();
		List<Element> elements = new ArrayList<Element>();
		int size = pages.size();
		
		for (int i=0;i<size;i++) {
			Page page = pages.get(i);
			elements.addAll(page.getElements());
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			elements.addAll(elementGroup.getElementGroupPage().getElements());
		}
		
		return elements;
	}
	
	public boolean elementExists(String elementName) {
		return this.getElementByName(elementName) != null;
	}

	/**
	 * Hotevents found on pages win over those in element group pages, which are searched only
	 * afterwards.
	 */
	public Hotevent getHoteventByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			Hotevent hotevent = page.getHoteventByName(nameToFind);
			
			if (hotevent != null)
				return hotevent;
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			Hotevent hotevent = elementGroup.getElementGroupPage().getHoteventByName(nameToFind);
			
			if (hotevent != null)
				return hotevent;
		}
		
		return null;
	}
	
	public List<Hotevent> getHotevents() {
		List<Page> pages = getPages();
		List<Hotevent> hotevents = new ArrayList<Hotevent>();
		int size = pages.size();
		
		for (int i=0;i<size;i++) {
			Page page = pages.get(i);
			hotevents.addAll(page.getHotevents());
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			hotevents.addAll(elementGroup.getElementGroupPage().getHotevents());
		}
		
		return hotevents;
	}
	
	public boolean hoteventExists(String hoteventName) {
		return this.getHoteventByName(hoteventName) != null;
	}

	public Hotlink getHotlinkByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			Hotlink hotlink = page.getHotlinkByName(nameToFind);
			
			if (hotlink != null)
				return hotlink;
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			Hotlink hotlink = elementGroup.getElementGroupPage().getHotlinkByName(nameToFind);
			
			if (hotlink != null)
				return hotlink;
		}
		
		return null;
	}
	
	public List<Hotlink> getHotlinks() {
		List<Page> pages = getPages();
		List<Hotlink> hotlinks = new ArrayList<Hotlink>();
		int size = pages.size();
		
		for (int i=0;i<size;i++) {
			Page page = pages.get(i);
			hotlinks.addAll(page.getHotlinks());
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			hotlinks.addAll(elementGroup.getElementGroupPage().getHotlinks());
		}
		
		return hotlinks;
	}
	
	public List<SubflowCall> getSubflowCallElements() {
		List<Page> pages = this.getPages();
		List<SubflowCall> subflowCalls = new ArrayList<SubflowCall>();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			subflowCalls.addAll(page.getSubflowCallElements());
		}
		
		List<ElementGroup> elemGroups = this.getElementGroups();
		int egSize = elemGroups.size();
		
		for (int i=0; i<egSize; i++) {
			ElementGroup elementGroup = elemGroups.get(i);
			subflowCalls.addAll(elementGroup.getElementGroupPage().getSubflowCallElements());
		}
		
		return subflowCalls;
	}
	
	public boolean hotlinkExists(String hotlinkName) {
		return this.getHotlinkByName(hotlinkName) != null;
	}
	
	/**
	 * Only top-level pages are searched here, not element group pages.
	 */
	public PageEntry getPageEntryByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			PageEntry pageEntry = page.getPageEntryByName(nameToFind);
			
			if (pageEntry != null)
				return pageEntry;
		}
		
		return null;
	}
	
	public List<PageEntry> getPageEntries() {
		List<Page> pages = this.getPages();
		List<PageEntry> pageEntries = new ArrayList<PageEntry>();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			pageEntries.addAll(page.getPageEntries());
		}
		
		return pageEntries;
	}
	
	public boolean pageEntryExists(String pageEntryName) {
		return this.getPageEntryByName(pageEntryName) != null;
	}
	
	/**
	 * nameToFind is not compared. The result is true as soon as any element on any page reports
	 * the type "Subflow Start", and element group pages are not searched.
	 */
	public boolean getSubflowStartByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			List<Element> elements = page.getAllElements();
			
			for (Element element : elements) {
				if ("Subflow Start".equals(element.getType())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true if any page of the call flow contains a Subflow Start element;
	 * the name is not compared.
	 */
	public boolean subflowStartExists(String subflowStartName) {
        return this.getSubflowStartByName(subflowStartName);
	}
	
	/**
	 * Delegates to each page in list order and returns the first group found.
	 */
	public ElementGroup getElementGroupByName(String nameToFind) {
		List<Page> pages = this.getPages();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			ElementGroup elementGroup = page.getElementGroupByName(nameToFind);
			
			if (elementGroup != null)
				return elementGroup;
		}
		
		return null;
	}
	
	public List<ElementGroup> getElementGroups() {
		List<Page> pages = this.getPages();
		List<ElementGroup> elementGroups = new ArrayList<ElementGroup>();
		int size = pages.size();
		
		for (int i=0; i<size; i++) {
			Page page = pages.get(i);
			elementGroups.addAll(page.getElementGroups());
		}
		
		return elementGroups;
	}
	
	public boolean elementGroupExists(String elementGroupName) {
		return this.getElementGroupByName(elementGroupName) != null;
	}
	
	@Override
	public String toString() {
		return TYPE;
	}
	
	@Override
	public Node toXML(Document doc) {
        org.w3c.dom.Element callflowElement = doc.createElement("callflow");
        callflowElement.setAttribute("version", "6.0.1");
		callflowElement.setAttribute("id", this.getID());
		
		// <page>llkjlkjlkjlkjflskdjf</page>
		List<Page> pages = this.getPages();
		int numPages = pages.size();
		
		// The page contents themselves are not written here; each <page> child holds only its ID,
		// closed flag and name.
		for (int i=0;i<numPages;i++) {
			Page page = pages.get(i);
			org.w3c.dom.Element element = doc.createElement("page");
			element.setAttribute("id", page.getID());
			// Concatenating with "" turns the boolean into "true" or "false", which fromXML reads
			// back with Boolean.valueOf.
			element.setAttribute("closed", page.isClosed() + "");
			element.appendChild(doc.createTextNode(page.getPageName()));
			callflowElement.appendChild(element);
		}
		
		return callflowElement;
	}

	@Override
	public void fromXML(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			org.w3c.dom.Element callflowElement = (org.w3c.dom.Element)node;
			// The stored ID replaces the one generated by the constructor and fires another "_id"
			// change.
			this.setID(callflowElement.getAttribute("id"));
			
			// <page id="">llkjlkjlkjlkjflskdjf</page>
			NodeList pages = callflowElement.getElementsByTagName("page");
			int numPages = pages.getLength();
			
			for (int i=0; i<numPages; i++) {
				org.w3c.dom.Element pageElement = (org.w3c.dom.Element)pages.item(i);
				String pageID = pageElement.getAttribute("id");
				String pageClosed = pageElement.getAttribute("closed");
				String pageName = XMLUtilities.getTagValue(pageElement);
				
				Page page = new Page(pageName);
				page.setID(pageID);
				// Boolean.valueOf gives true only for "true" in any case, so a missing or
				// misspelled closed attribute leaves the page open.
				page.markClosed(Boolean.valueOf(pageClosed).booleanValue());
				// Pages already in the list are kept, so reading into a non-empty call flow
				// appends to them. Each added page gets this call flow as its parent and fires
				// "_add_Page".
				this.addPage(page);
			}
		}
	}
	
	/**
	 * Like getPageEntries, only top-level pages contribute; element group pages are not included.
	 */
	public List<SubflowReturn> getSubflowReturns() {
		List<Page> pages = getPages();
		List<SubflowReturn> subflowReturns = new ArrayList<SubflowReturn>();
		int size = pages.size();
		
		for(int i=0; i<size; i++) {
			Page page = pages.get(i);
			subflowReturns.addAll(page.getSubflowReturns());
		}
		
		return subflowReturns;
	}
	
	/**
	 * Returns true if the name of any subflow call element on the call flow's pages
	 * starts with the given prefix.
	 */
	public boolean subflowCallStartsWith(String prefix) {
		List<Page> pages = getPages();
		int size = pages.size();
		
		for(int i=0; i<size; i++) {
			Page page = pages.get(i);
			// Only top-level pages are checked, not element group pages. The prefix test is
			// case-sensitive, so "Sub" matches "Subflow1" but not "subflow1".
			if (subflowCallStartsWithPrefix(prefix, page.getSubflowCallElements())) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean subflowCallStartsWithPrefix(String prefix, List<SubflowCall> subflowCallElements) {
		for(SubflowCall call : subflowCallElements) {
			if (call.getName().startsWith(prefix)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void setCallfloReference(CallflowReference callflowReference) {
		this.callflowReference = callflowReference;
	}

	public CallflowReference getCallfloReference() {
		return callflowReference;
	}
}
