/*
 * Shows the configuration editor for whichever call-flow element the owning workbench part
 * currently adapts to, showing one child at a time in a StackLayout on the page composite.
 * createControl must run first because it builds that composite. After that, updateControl asks
 * the part for its Element and returns early when the instance is unchanged. Otherwise it disposes
 * the previous child, unless that child is the shared placeholder label or is held in the cache,
 * and installs the control chosen by getTopControl. Controls for the three cacheable element kinds
 * live in a static, insertion-ordered map shared by every page and trimmed to about thirty
 * entries. Each page also lists the elements it put there, so dispose frees exactly those.
 */
package com.pridavo.studio.builder.elementconfig;

import com.pridavo.studio.builder.core.model.callflow.Action;
import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.model.callflow.Hotlink;
import com.pridavo.studio.builder.core.model.callflow.PageConnector;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.callflow.SubdialogInvoke;
import com.pridavo.studio.builder.core.model.callflow.SubdialogReturn;
import com.pridavo.studio.builder.core.model.callflow.SubdialogStart;
import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.callflow.SubflowReturn;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.callflow.ThrowElement;
import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.elementconfig.action.ActionPage;
import com.pridavo.studio.builder.elementconfig.appTransfer.AppTransferDataPage;
import com.pridavo.studio.builder.elementconfig.appTransfer.AppTransferPage;
import com.pridavo.studio.builder.elementconfig.decision.DecisionPage;
import com.pridavo.studio.builder.elementconfig.element.audio.AudioPage;
import com.pridavo.studio.builder.elementconfig.element.data.DataPage;
import com.pridavo.studio.builder.elementconfig.element.general.GeneralPage;
import com.pridavo.studio.builder.elementconfig.element.localhotlinks.LocalHotlinksPage;
import com.pridavo.studio.builder.elementconfig.element.settings.SettingsPage;
import com.pridavo.studio.builder.elementconfig.element.settings.SettingsPageSetValue;
import com.pridavo.studio.builder.elementconfig.element.subflow.SubflowCallDataPage;
import com.pridavo.studio.builder.elementconfig.element.subflow.SubflowCallPage;
import com.pridavo.studio.builder.elementconfig.element.subflow.SubflowReturnDataPage;
import com.pridavo.studio.builder.elementconfig.element.subflow.SubflowStartDataPage;
import com.pridavo.studio.builder.elementconfig.hotevent.HoteventPage;
import com.pridavo.studio.builder.elementconfig.hotlink.HotlinkPage;
import com.pridavo.studio.builder.elementconfig.page.PageConnectorPage;
import com.pridavo.studio.builder.elementconfig.skipped.SkippedDataPage;
import com.pridavo.studio.builder.elementconfig.subdialog.SubdialogDataPage;
import com.pridavo.studio.builder.elementconfig.subdialog.SubdialogInvokePage;
import com.pridavo.studio.builder.elementconfig.subdialog.SubdialogReturnPage;
import com.pridavo.studio.builder.elementconfig.subdialog.SubdialogStartPage;
import com.pridavo.studio.builder.elementconfig.throwexception.ThrowPage;
import com.pridavo.studio.builder.elementconfig.vxmlInsert.VxmlInsertDataPage;
import com.pridavo.studio.builder.elementconfig.vxmlInsert.VxmlInsertPage;
import com.pridavo.studio.builder.elementconfig.webservice.WebServicePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;

public class ElementConfigPage extends Page {

	/**
	 * Resolved once at class load through the messages class and used as the text of the
	 * placeholder label.
	 */
	public static final String NO_ELEMENT_CONFIG_MESSAGE = ElementConfigMessages
			.getString("ElementConfigPage.no_element_config_message_text");

	// tab folder items
	private static final String GENERAL_TAB = "General";
	private static final String SETTINGS_TAB = "Settings";
	private static final String AUDIO_TAB = "Audio";
	private static final String DATA_TAB = "Data";
	private static final String LOCAL_HOTLINKS_TAB = "Local Hotlinks";
	private static final String LOCAL_EVENTS_TAB = "Events";

	private static final String TYPE_LABEL_SEPARATOR = " - ";

	private static final String SKIPPED_TYPE = "Skipped";

	// cache map constants
	private static final int CACHE_LIMIT = 30;

	// Map<Element, Control>
	private static final Map CACHE_MAP = new LinkedHashMap();

	/**
	 * Placeholder shown when nothing is selected, the type is unsupported, or a skipped element
	 * has no exit state; created lazily by getNullControl and never put in the cache.
	 */
	private Label nullLabel = null;

	private IWorkbenchPart workbenchPart;

	/**
	 * Last element shown, compared by identity in updateControl so selecting the same element
	 * again does not rebuild the view.
	 */
	private Element oldElement;

	private Composite pageControl;

	/**
	 * Elements this page added to the shared static cache; dispose walks only this list, so
	 * controls cached by other pages stay alive.
	 */
	private List elementsInCacheMap = new ArrayList();

	public ElementConfigPage(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
	}

	/**
	 * Appends the element at the end of the shared map and evicts from the front, where the least
	 * recently shown entries sit because getTopControl moves each hit to the end. The eviction
	 * count is size minus CACHE_LIMIT: with 30 entries it is 0 and the map grows to 31; with 31,
	 * one oldest entry is removed and its control disposed before the new entry goes in.
	 */
	private void cacheControl(Element element, Control controlToCache) {

		int size = CACHE_MAP.size();

		if (size >= CACHE_LIMIT) {
			int diff = size - CACHE_LIMIT;

			Iterator it = CACHE_MAP.keySet().iterator();

			for (int i = 0; i < diff; i++) {

				Element next = (Element) it.next();
				// The evicted element may have been recorded by another page, in which case this
				// remove finds nothing in this page's list.
				elementsInCacheMap.remove(next);

				// dispose control
				Control control = (Control) CACHE_MAP.remove(next);

				if (control != null && !control.isDisposed()) {
					control.dispose();
				}
			}
		}

		elementsInCacheMap.add(element);
		CACHE_MAP.put(element, controlToCache);
	}

	/**
	 * @see org.eclipse.ui.part.Page#dispose()
	 */
	public void dispose() {

		super.dispose();

		if (nullLabel != null && !nullLabel.isDisposed()) {
			nullLabel.dispose();
		}
		nullLabel = null;

		// Only entries this page recorded are removed from the shared map and disposed, so
		// controls other pages cached stay in the map.
		int size = elementsInCacheMap.size();

		for (int i = 0; i < size; i++) {

			Element next = (Element) elementsInCacheMap.get(i);
			// dispose control
			Control control = (Control) CACHE_MAP.remove(next);

			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
		}

		elementsInCacheMap.clear();

		Element next = null;
		Control control = null;
		// Clearing references leaves pageControl null, so a later updateControl call does nothing
		// instead of touching the released part.
		workbenchPart = null;
		oldElement = null;
		pageControl = null;
		elementsInCacheMap = null;
	}

	/**
	 * @see org.eclipse.ui.part.IPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// The composite must exist before getNullControl runs, since the placeholder label is
		// created as its child.
		this.pageControl = new Composite(parent, SWT.NONE);

		StackLayout layout = new StackLayout();
		layout.topControl = getNullControl();
		pageControl.setLayout(layout);
	}

	/**
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		return pageControl;
	}

	/**
	 * update control to show selected element
	 */
	public void updateControl() {
		if (pageControl != null && !pageControl.isDisposed()) {
			// The part supplies the selected element through its adapter; a null result leads to
			// the placeholder via getTopControl.
			Element newElement = (Element) workbenchPart.getAdapter(Element.class);

			if (oldElement == newElement) {
				return;
			}
			oldElement = newElement;

			StackLayout layout = (StackLayout) pageControl.getLayout();
			Control oldTopControl = layout.topControl;

			// Controls outside the cache, such as skipped views and those for non-cacheable types,
			// are built anew for each selection and are disposed here; the placeholder and cached
			// controls are kept for reuse.
			if (oldTopControl != null && oldTopControl != nullLabel && !CACHE_MAP.containsValue(oldTopControl)) {
				oldTopControl.dispose();
			}

			layout.topControl = getTopControl(newElement);
			// A relayout is needed for the StackLayout to actually show the new top control.
			pageControl.layout();
		}
	}

	private Control getTopControl(Element element) {
		Control newTopControl = null;

		// Invalid elements fall through to the placeholder.
		if (element != null && !element.isInvalid()) {

			// only enable config for the supported element types
			String type = element.getType();

			// Page Entry qualifies only when it starts the call; every type accepted here has a
			// matching branch in createTopControl, so the tab folder is never left empty.
			boolean enableConfig = ("Action Element".equals(type) || "Decision Element".equals(type)
					|| "Voice Element".equals(type) || ("Action".equals(type)) || ("Decision".equals(type))
					|| ("VoiceXML Insert".equals(type)) || ("Hotevent".equals(type)) || ("Hotlink".equals(type))
					|| ("Application Transfer".equals(type)) || ("Page Connector".equals(type))
					|| ("Page Entry".equals(type) && ((PageEntry) element).isStartOfCall())
					|| ("Subdialog Start".equals(type)) || ("Subdialog Return".equals(type))
					|| ("Subdialog Invoke".equals(type)) || ("Subflow Start".equals(type))
					|| ("Subflow Call".equals(type)) || ("Subflow Return".equals(type)) || ("Throw".equals(type))
					|| ("Web Service".equals(type)));

			if (enableConfig) {
				// Skipped elements get a fresh view each time and bypass the cache, even for the
				// cacheable types.
				if (element.isSkipped()) {
					newTopControl = getSkippedControl(element);
				} else {
					// Only the three element kinds below are ever stored, so other types always
					// miss here and are rebuilt on each selection.
					newTopControl = (Control) CACHE_MAP.get(element);

					if (newTopControl == null) {
						newTopControl = createTopControl(element);

						// only action, decision and voice elements are cached

						if ("Action Element".equals(type) || "Decision Element".equals(type)
								|| "Voice Element".equals(type)) {
							cacheControl(element, newTopControl);
						}
					} else {
						// move element to end of cache
						CACHE_MAP.remove(element);
						// Removing and re-adding moves the key to the end of the insertion order;
						// a plain put on an existing key would leave its position unchanged.
						CACHE_MAP.put(element, newTopControl);
					}
				}
			}
		}

		if (newTopControl == null) {
			newTopControl = getNullControl();
		}

		return newTopControl;
	}

	private Control getNullControl() {

		// Rebuilt if a previous label was disposed; because it is a child of pageControl, it can
		// only be created after createControl.
		if (nullLabel == null || nullLabel.isDisposed()) {
			nullLabel = new Label(pageControl, SWT.LEFT | SWT.TOP | SWT.WRAP);
			nullLabel.setText(NO_ELEMENT_CONFIG_MESSAGE);
		}

		return nullLabel;
	}

	private Control getSkippedControl(Element element) {

		// Without an exit state a skipped element shows the placeholder. With one, a single Data
		// tab is built under a header such as "Skipped - Greeting" for an element named Greeting.
		if (element.isSkippedWithExitState()) {

			Composite composite = new Composite(pageControl, SWT.NONE);
			composite.setLayout(new GridLayout());

			Label skipLabel;
			skipLabel = new Label(composite, SWT.NONE);
			skipLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			skipLabel.setText(SKIPPED_TYPE + TYPE_LABEL_SEPARATOR + element.getName());

			CTabFolder tabs = new CTabFolder(composite, SWT.TOP);
			tabs.setLayoutData(new GridData(GridData.FILL_BOTH));

			// data tab
			SkippedDataPage dataPage = new SkippedDataPage(tabs, element);
			dataPage.setText(DATA_TAB);

			tabs.setSelection(0);
			return composite;
		}

		return getNullControl();
	}

	/**
	 * Builds a new composite holding a header label and a tab folder, then adds tabs according to
	 * the element type; getTopControl decides whether the result is cached.
	 */
	private Control createTopControl(Element element) {

		// define stack item
		Composite composite = new Composite(pageControl, SWT.NONE);
		composite.setLayout(new GridLayout());

		// type label
		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// tab folder
		CTabFolder tabs = new CTabFolder(composite, SWT.TOP);
		tabs.setLayoutData(new GridData(GridData.FILL_BOTH));

		// tab content depends on element type
		String type = element.getType();

		// These three kinds get General, Settings, an optional Audio tab, Data and Events tabs,
		// with a header such as "Voice Element - " followed by the element's label.
		if ("Decision Element".equals(type) || "Action Element".equals(type) || "Voice Element".equals(type)) {

			// type label
			typeLabel.setText(type + TYPE_LABEL_SEPARATOR + element.getLabel());

			// general tab
			GeneralPage generalPage = new GeneralPage(tabs, element);
			generalPage.setText(GENERAL_TAB);

			// settings tab
			// SetValue, AddPod and UpdatePod actions use their own settings tab
			if (element.getSrc().endsWith("SetValueAction") || element.getSrc().endsWith("AddPodAction")
					|| element.getSrc().endsWith("UpdatePodAction")) {
				SettingsPageSetValue settingPageSetValue = new SettingsPageSetValue(tabs, element);
				settingPageSetValue.setText(SETTINGS_TAB);
			} else {
				SettingsPage settingsPage = new SettingsPage(tabs, element);
				settingsPage.setText(SETTINGS_TAB);
			}

			// audio tab - only for vxml elements
			Object elementConfig = element.getElementConfig();

			// The Audio tab appears only when the element's configuration object is a
			// VxmlElementConfig; otherwise Data follows Settings directly.
			if (elementConfig instanceof VxmlElementConfig) {
				AudioPage audioPage = new AudioPage(tabs, element);
				audioPage.setText(AUDIO_TAB);
			}

			// data tab
			DataPage dataPage = new DataPage(tabs, element);
			dataPage.setText(DATA_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Action".equals(type)) {
			typeLabel.setText(type);

			// general tab
			ActionPage actionPage = new ActionPage(tabs, (Action) element);
			actionPage.setText(GENERAL_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Decision".equals(type)) {
			typeLabel.setText(type);

			// general tab
			DecisionPage decisionPage = new DecisionPage(tabs, (Decision) element);
			decisionPage.setText(GENERAL_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("VoiceXML Insert".equals(type)) {
			typeLabel.setText(type);

			// general tab
			VxmlInsertPage vxmlInsertPage = new VxmlInsertPage(tabs, (VxmlInsert) element);
			vxmlInsertPage.setText(GENERAL_TAB);

			// data tab
			VxmlInsertDataPage dataPage = new VxmlInsertDataPage(tabs, (VxmlInsert) element);
			dataPage.setText(DATA_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Hotevent".equals(type)) {
			typeLabel.setText(type);

			// general tab
			HoteventPage hoteventPage = new HoteventPage(tabs, (Hotevent) element);
			hoteventPage.setText(GENERAL_TAB);
		} else if ("Hotlink".equals(type)) {
			typeLabel.setText(type);

			// general tab
			HotlinkPage hotlinkPage = new HotlinkPage(tabs, (Hotlink) element);
			hotlinkPage.setText(GENERAL_TAB);
		} else if ("Application Transfer".equals(type)) {
			typeLabel.setText(type);

			// general tab
			AppTransferPage appTransferPage = new AppTransferPage(tabs, (ApplicationTransfer) element);
			appTransferPage.setText(GENERAL_TAB);

			// data tab
			AppTransferDataPage appTransferDataPage = new AppTransferDataPage(tabs, (ApplicationTransfer) element);
			appTransferDataPage.setText(DATA_TAB);
		} else if ("Page Connector".equals(type)) {
			typeLabel.setText(type);

			// general tab
			PageConnectorPage pageConnectorPage = new PageConnectorPage(tabs, (PageConnector) element);
			pageConnectorPage.setText(GENERAL_TAB);
		} else if ("Subdialog Start".equals(type)) {
			// Subdialog types show only the element's label in the header, without the type
			// prefix.
			typeLabel.setText(element.getLabel());

			// settings tab
			SubdialogStartPage subdialogStartPage = new SubdialogStartPage(tabs, (SubdialogStart) element);
			subdialogStartPage.setText(SETTINGS_TAB);
		} else if ("Subdialog Return".equals(type)) {
			typeLabel.setText(element.getLabel());

			// settings tab
			SubdialogReturnPage subdialogReturnPage = new SubdialogReturnPage(tabs, (SubdialogReturn) element);
			subdialogReturnPage.setText(SETTINGS_TAB);
		} else if ("Subdialog Invoke".equals(type)) {
			typeLabel.setText(element.getLabel());

			// settings tab
			SubdialogInvokePage subdialogInvokePage = new SubdialogInvokePage(tabs, (SubdialogInvoke) element);
			subdialogInvokePage.setText(SETTINGS_TAB);

			// data tab
			SubdialogDataPage subdialogDataPage = new SubdialogDataPage(tabs, (SubdialogInvoke) element);
			subdialogDataPage.setText(DATA_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Web Service".equals(type)) {
			typeLabel.setText(type);

			// general tab
			WebServicePage webServicePage = new WebServicePage(tabs, (WebService) element);
			webServicePage.setText(GENERAL_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, (WebService) element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Page Entry".equals(type)) {
			typeLabel.setText(type);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, (PageEntry) element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Subflow Start".equals(type)) {
			// Subflow Start puts the element name, not its label, after the type prefix.
			typeLabel.setText(type + TYPE_LABEL_SEPARATOR + element.getName());

			// data tab
			SubflowStartDataPage subflowDataPage = new SubflowStartDataPage(tabs, (SubflowStart) element);
			subflowDataPage.setText(DATA_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, element);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Subflow Call".equals(type)) {
			SubflowCall subflowCall = (SubflowCall) element;
			typeLabel.setText(type);

			// general tab
			SubflowCallPage subflowCallPage = new SubflowCallPage(tabs, subflowCall);
			subflowCallPage.setText(GENERAL_TAB);

			// data tab
			SubflowCallDataPage subflowCallDataPage = new SubflowCallDataPage(tabs, subflowCall);
			subflowCallDataPage.setText(DATA_TAB);

			// local events
			LocalHotlinksPage hotlinksPage = new LocalHotlinksPage(tabs, subflowCall);
			hotlinksPage.setText(LOCAL_EVENTS_TAB);
		} else if ("Subflow Return".equals(type)) {
			typeLabel.setText(type);

			// data tab
			SubflowReturnDataPage subflowDataPage = new SubflowReturnDataPage(tabs, (SubflowReturn) element);
			subflowDataPage.setText(DATA_TAB);
		} else if ("Throw".equals(type)) {
			typeLabel.setText(type);

			// general tab
			ThrowPage throwPage = new ThrowPage(tabs, (ThrowElement) element);
			throwPage.setText(GENERAL_TAB);
		}

		// Selects whichever tab the branch created first, for example Settings for Subdialog Start
		// or Events for a start-of-call Page Entry.
		tabs.setSelection(0);
		return composite;
	}

	/**
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		// The page composite is null before createControl and after dispose, hence the check
		// before forwarding focus.
		Control control = getControl();
		if (control != null) {
			control.setFocus();
		}
	}

}
