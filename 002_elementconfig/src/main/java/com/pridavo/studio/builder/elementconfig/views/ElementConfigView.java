/*
 * Keeps one page for each part that isImportant accepts, which is only a part whose site id is the
 * callflow editor's. Any other part, and the view while no editor is active, gets the message page
 * instead. Each page record ties its ElementConfigPage to that editor's selection provider.
 * doDestroyPage detaches that listener before it disposes the page. getBootstrapPart hands over
 * the active editor, so a view opened after the editor still shows that editor's page.
 */
package com.pridavo.studio.builder.elementconfig.views;

import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.elementconfig.ElementConfigPage;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * The element configuration view (BuilderResources.ELEMENT_CONFIG_VIEW_ID): gives each callflow editor an
 * ElementConfigPage, which shows the tabs of the element selected in that editor.
 */
public class ElementConfigView extends PageBookView {

	/** A page with the listener that updates it when its editor's selection changes. */
	private static class ElementConfigPageRec extends PageRec {
		private final ISelectionChangedListener listener;

		ElementConfigPageRec(IWorkbenchPart part, final ElementConfigPage page) {
			super(part, page);
			listener = new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					page.updateControl();
				}
			};
			// Registered here for the life of the record. doDestroyPage removes it, so the editor
			// never calls updateControl on a disposed page.
			part.getSite().getSelectionProvider().addSelectionChangedListener(listener);
		}
	}

	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		page.setMessage(ElementConfigPage.NO_ELEMENT_CONFIG_MESSAGE);
		return page;
	}

	protected PageRec doCreatePage(IWorkbenchPart part) {
		ElementConfigPage page = new ElementConfigPage(part);
		initPage(page);
		page.createControl(getPageBook());
		// Filled once at creation, so the page shows the editor's current selection before any
		// selection change arrives.
		page.updateControl();
		return new ElementConfigPageRec(part, page);
	}

	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		part.getSite().getSelectionProvider().removeSelectionChangedListener(((ElementConfigPageRec) pageRecord).listener);
		pageRecord.page.dispose();
		pageRecord.dispose();
	}

	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		// With no workbench page there is no bootstrap part, and the default message page stays
		// shown.
		return page == null ? null : page.getActiveEditor();
	}

	protected boolean isImportant(IWorkbenchPart part) {
		return BuilderResources.CALLFLOW_EDITOR_ID.equals(part.getSite().getId());
	}
}
