/*
 * Builds an element's audio configuration page. A bottom-tabbed folder holds one audio tree per
 * audio group language, with the default tree first. Below it, a stacked area shows one of three
 * things: a group editor (count combo and barge-in check box), an item editor (radio buttons that
 * pick a static or say-it-smart view, plus that view's composite), or nothing. Tree selections and
 * tab switches pass through audioTreeViewerSelectionChanged, which raises and loads the matching
 * editor. Widget edits are written back to the one model held in theAudioGroupModel or
 * theAudioItem, and model property changes refresh that editor through doPropertyChange.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.AudioItemConfig;
import com.pridavo.studio.builder.core.model.config.SayItSmartAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.StaticAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class AudioPage 
		extends BaseConfigPage
{
	/**
	 * Root composite returned by init; its FormLayout places the tab folder above the config
	 * stack.
	 */
	private Composite comp;
	/**
	 * Tab folder whose items each carry their AudioTreeViewer as item data, which the tab
	 * listener, updateAudioGroupConfig and removeListeners read back.
	 */
	private CTabFolder container;
	
	/**
	 * StackLayout host whose topControl is agConfig, aiConfig or null, so at most one editor is
	 * visible.
	 */
	private Composite config;
	private Composite agConfig;
	private Composite aiConfig;
	/**
	 * Row of radio buttons, one equal-width column per registered view of either kind.
	 */
	private Composite aiButtonConfig;
	/**
	 * StackLayout host showing the composite of the view chosen for the current audio item.
	 */
	private Composite aiViewConfig;
	
	private Combo countCombo;
	private Button bargeInButton;
	
	/**
	 * Listener instances are kept in fields so the same objects can be detached around
	 * programmatic widget updates and in removeListeners.
	 */
	private CountComboListener countComboListener;
	private BargeInButtonListener bargeInButtonListener;
	private AudioTypeButtonsListener audioTypeButtonsListener;
	
	/**
	 * Viewer of the default-language tab only; each other language tab gets its own viewer in
	 * createAudioGroupLanguageTab.
	 */
	private AudioTreeViewer audioTreeViewer;
	private AudioTreeViewerSelectionListener audioTreeViewerSelectionListener;
	
	/**
	 * The audio item or group being edited; every update method sets one of these and clears the
	 * other, so at most one is non-null.
	 */
	private AudioItem theAudioItem;
	private AudioGroupModel theAudioGroupModel;
	/**
	 * Static views keyed by view ID, as the lookups by getViewID show.
	 */
	private Map staticAudioItemConfigViews;
	/**
	 * Maps each static view to its radio button; containsValue on this map tells
	 * doAudioTypeButtonSelected which kind a button is.
	 */
	private Map staticAudioItemConfigViewsButtonMap;
	/**
	 * Maps each static view to its composite, created the first time that view is shown and reused
	 * afterwards.
	 */
	private Map staticAudioItemConfigViewsCompositeMap;
	/**
	 * Say-it-smart counterparts of the three static maps above, used the same way.
	 */
	private Map sayItSmartAudioItemConfigViews;
	private Map sayItSmartAudioItemConfigViewsButtonMap;
	private Map sayItSmartAudioItemConfigViewsCompositeMap;
	
	private ActionRegistry actionRegistry;
	
	private static final String DEFAULT_LANGUAGE = "Default Language";
	
	public AudioPage(Composite composite, Element element)
	{		
		super(composite, element);
	}

	/**
	 * Creates the actions, the tab folder with its trees and context menu, then both editors
	 * inside the config stack; the editors are built once here and later only switched and
	 * refilled.
	 */
	protected Control init(Composite composite)
	{
		comp = new Composite(composite, SWT.NONE);
		comp.setLayout(new FormLayout());
		
		createActions();
		
		createContainer(comp);
		
		// The tab folder spans the full width and the top 40 percent of the page; config is
		// attached below it and fills the other 60 percent.
		FormData audioTreeData = new FormData();
		audioTreeData.left = new FormAttachment(0, 0);
		audioTreeData.top = new FormAttachment(0, 0);
		audioTreeData.right = new FormAttachment(100, 0);
		audioTreeData.bottom = new FormAttachment(40, 0);
		container.setLayoutData(audioTreeData);
		
		config = new Composite(comp, SWT.NONE);
		FormData configLayoutData = new FormData();
		configLayoutData.left = new FormAttachment(0, 0);
		configLayoutData.top = new FormAttachment(container);
		configLayoutData.right = new FormAttachment(100, 0);
		configLayoutData.bottom = new FormAttachment(100, 0);
		config.setLayoutData(configLayoutData);
		config.setLayout(new StackLayout());
		
		// Both editors are children of config, so its StackLayout can raise either one.
		createAudioGroupConfig();		
		createAudioItemConfig();
		
		return comp;
	}
	
	private void createContainer(Composite parent)
	{
		// SWT.BOTTOM places the tabs below the trees.
		container = new CTabFolder(parent, SWT.BOTTOM);
		
		// Switching tabs fires no tree selection event, so this replays the shown tree's current
		// selection to raise the matching editor.
		container.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event)
			{
				if (event.item != null)
				{
					Object data = event.item.getData();
					if (data != null && data instanceof AudioTreeViewer)
					{
						AudioTreeViewer treeViewer = (AudioTreeViewer) data;							
						ISelection selection = treeViewer.getSelection();
						audioTreeViewerSelectionChanged(selection);
					}
				}
			}
		});
		
		createAudioGroupLanguageTabs();
		
		// setRemoveAllWhenShown empties the menu before each showing, so doMenuAboutToShow
		// rebuilds it for the tab selected at that moment.
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager)
			{
				doMenuAboutToShow(manager);
			}
		
		});
		
		container.setMenu(menuManager.createContextMenu(container));
	}
	
	/**
	 * Looks actions up in the registry filled by createActions; the new-language entry is always
	 * offered.
	 */
	private void doMenuAboutToShow(IMenuManager manager)
	{
		manager.update(true);
		
		manager.add(getActionRegistry().getAction("_new_Audio_Group_Language"));
		
		// the default language tab (index 0) can't be renamed or deleted
		boolean show = (container.getSelectionIndex() > 0) ? true : false;
		if (show)
		{
			manager.add(new Separator());
			manager.add(getActionRegistry().getAction("_rename_Audio_Group_Language"));
			manager.add(getActionRegistry().getAction("_delete_Audio_Group_Language"));
		}
	}
	
	/**
	 * The default tab is built first at index 0 from the language-less root, then one tab is
	 * appended per configured language in list order, and the default tab is selected last. This
	 * viewer gets its selection listener later, in addListeners.
	 */
	private void createAudioGroupLanguageTabs()
	{
		CTabItem item = new CTabItem(container, SWT.NONE);
		item.setText(DEFAULT_LANGUAGE);
		audioTreeViewer = new AudioTreeViewer(container);
		audioTreeViewer.setContents(new AudioTreeRoot(
			((VxmlElementConfig) getElement().getElementConfig()).getAudioGroupsRoot()));
		item.setControl(audioTreeViewer.getControl());
		item.setData(audioTreeViewer);
	
		List agLanguageList = 
			((VxmlElementConfig) getElement().getElementConfig()).getAudioGroupLanguageList();
		// With an empty language list, only the default tab exists.
		int size = agLanguageList.size();
		String language = null;
		for (int i = 0; i < size; i++)
		{
			language = (String) agLanguageList.get(i);
			createAudioGroupLanguageTab(language);
		}
		
		getContainer().setSelection(item);
	}
	
	/**
	 * Appends a tab at the end, since the index equals the current item count, and gives its
	 * viewer the root for that language plus its own listener instance.
	 */
	private void createAudioGroupLanguageTab(String language)
	{	
		int pageIndex = container.getItemCount();
		
		CTabItem newItem = new CTabItem(container, pageIndex);
		newItem.setText(language);
		
		// The local name shadows the field, so the field keeps pointing at the default tab's
		// viewer.
		AudioTreeViewer audioTreeViewer = new AudioTreeViewer(container);
		
		AudioGroupsRoot root = 
			((VxmlElementConfig) getElement().getElementConfig()).getAudioGroupsRoot(language);
		
		audioTreeViewer.setContents(new AudioTreeRoot(root));
		
		audioTreeViewer.addSelectionChangedListener(new AudioTreeViewerSelectionListener());
		
		newItem.setControl(audioTreeViewer.getControl());
		newItem.setData(audioTreeViewer);
	}
	
	/**
	 * Derives the new language's root from a clone of the default root. Its group map and order
	 * list are emptied, so the language starts with no groups. It is reparented to the element
	 * config and registered under the language. The new last tab is then selected and its
	 * selection replayed, so the editor below matches it.
	 */
	public void createNewAudioGroupLanguage(String language)
	{
		Element element = getElement();
		VxmlElementConfig vec = (VxmlElementConfig) element.getElementConfig();
		AudioGroupsRoot agRoot = (AudioGroupsRoot) vec.getAudioGroupsRoot().clone();
		agRoot.clearAudioGroupModelMap();
		agRoot.clearAudioGroupOrderList();
		agRoot.setParent(vec);
		vec.addAudioGroupsRoot(language, agRoot);
		
		createAudioGroupLanguageTab(language);
		
		int index = container.getItemCount() - 1;

		container.setSelection(index);
		
		CTabItem item = container.getItem(index);
		AudioTreeViewer treeViewer = (AudioTreeViewer) item.getData();
		ISelection selection = treeViewer.getSelection();
		audioTreeViewerSelectionChanged(selection);
	}
		
	/**
	 * Creates the registry on first use; synchronized keeps concurrent first calls from creating
	 * two.
	 */
	protected synchronized ActionRegistry getActionRegistry()
	{
		if (actionRegistry == null) 
		{
			actionRegistry = new AudioActionRegistry();
		}
		return actionRegistry;
	}
	
	/**
	 * Registers the new, rename and delete language actions, each bound to this page, for the
	 * context menu to fetch.
	 */
	protected void createActions()
	{
		ActionRegistry registry = getActionRegistry();
		
		IAction action = new NewAudioGroupLanguageAction(this);
		registry.registerAction(action);
		
		action = new ChangeAudioGroupLanguageAction(this);
		registry.registerAction(action);
		
		action = new DeleteAudioGroupLanguageAction(this);
		registry.registerAction(action);
	}

	/**
	 * Attaches the default tree listener, the combo and check-box listeners, and one shared
	 * listener to every radio button of both kinds.
	 */
	protected void addListeners()
	{
		audioTreeViewerSelectionListener = new AudioTreeViewerSelectionListener();
		audioTreeViewer.addSelectionChangedListener(audioTreeViewerSelectionListener);
		
		countComboListener = new CountComboListener();
		countCombo.addSelectionListener(countComboListener);
		bargeInButtonListener = new BargeInButtonListener();
		bargeInButton.addSelectionListener(bargeInButtonListener);
		
		audioTypeButtonsListener = new AudioTypeButtonsListener();
		
		Object [] staticButtons = staticAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < staticButtons.length; i++)
		{
			Button button = (Button) staticButtons[i];
			button.addSelectionListener(audioTypeButtonsListener);
		}
		
		Object [] sayItSmartButtons = sayItSmartAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < sayItSmartButtons.length; i++)
		{
			Button button = (Button) sayItSmartButtons[i];
			button.addSelectionListener(audioTypeButtonsListener);
		}
	}
	
	/**
	 * Detaches in the same pattern as addListeners, and also walks every tab, including the
	 * default one at index 0, to detach the field's listener from each tree viewer.
	 */
	protected void removeListeners()
	{
		audioTreeViewer.removeSelectionChangedListener(audioTreeViewerSelectionListener);
		
		// also remove the listener from every audio group language tree viewer
		int count = container.getItemCount();
		for (int i = 0; i < count; i++)
		{
			CTabItem item = container.getItem(i);
			
			if (item != null)
			{
				Object data = item.getData();
				
				if (data != null && data instanceof AudioTreeViewer)
				{
					AudioTreeViewer treeViewer = (AudioTreeViewer) data;							
					treeViewer.removeSelectionChangedListener(audioTreeViewerSelectionListener);
				}
			}
		}
		
		countCombo.removeSelectionListener(countComboListener);
		bargeInButton.removeSelectionListener(bargeInButtonListener);
		Object [] staticButtons = staticAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < staticButtons.length; i++)
		{
			Button button = (Button) staticButtons[i];
			button.removeSelectionListener(audioTypeButtonsListener);
		}
		
		Object [] sayItSmartButtons = sayItSmartAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < sayItSmartButtons.length; i++)
		{
			Button button = (Button) sayItSmartButtons[i];
			button.removeSelectionListener(audioTypeButtonsListener);
		}
	}

	/**
	 * Lets the base page handle the event first, then refreshes the raised editor, unless the
	 * focus check below returns early.
	 */
	protected void doPropertyChange(PropertyChangeEvent event)
	{
		super.doPropertyChange(event);
		
		// while the element config view is active, only refresh if the audio tree has focus
		IWorkbench workbench = ElementConfigPlugin.getDefault().getWorkbench();
		if (workbench != null)
		{
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window != null)
			{
				IWorkbenchPage windowPage = window.getActivePage();
				if (windowPage != null)
				{
					IWorkbenchPart activePart = windowPage.getActivePart();
					// The check applies only while the element config view is the active part;
					// otherwise the refresh always goes ahead.
					if (activePart != null && 
							"com.pridavo.studio.builder.views.ElementConfigView".equals(activePart.getSite().getId()))
					{				
						if (!audioTreeViewer.getTree().isFocusControl())
							return;
					}
				}
			}
		}
		
		String property = event.getPropertyName();
		// Count and barge-in changes rebuild the group editor; the listed item and audio names
		// rebuild the item editor; any other property refreshes nothing here.
		if ("_audio_Group_Count".equals(property) ||
			"_audio_Group_Bargein".equals(property))
		{
			if (theAudioGroupModel != null)
			{
				// Redraw is off during the rebuild so it paints once, and the finally block turns
				// it back on even if the update throws.
				agConfig.setRedraw(false);
				try
				{
					updateAudioGroupConfig(theAudioGroupModel);
				}
				finally
				{
					agConfig.setRedraw(true);
				}
			}
		}
		else if (
			"_audio_Item_Name".equals(property) || 
			"_audio_Item_Notes".equals(property) ||
			"_audio_Item_Config".equals(property) ||
			"_default_Audio_Path".equals(property) ||
			"_static_Audio_Uri".equals(property) ||
			"_static_Audio_Tts".equals(property) ||
			"_say_It_Smart_Data".equals(property) || 
			"_say_It_Smart_Type".equals(property) || 
			"_say_It_Smart_Input_Format".equals(property) || 
			"_say_It_Smart_Output_Format".equals(property) || 
			"_say_It_Smart_Recorded_Audio".equals(property) || 
			"_say_It_Smart_Audio_Path".equals(property) ||
			"_say_It_Smart_Audio_Fileset".equals(property) ||
			"_say_It_Smart_Audio_Type".equals(property)
		)
		{
			if (theAudioItem != null)
			{
				aiConfig.setRedraw(false);
				try
				{
					updateAudioItemConfig(theAudioItem);
				}
				finally
				{
					aiConfig.setRedraw(true);
				}
			}
		}
	}
	
	/**
	 * Uses a two-column grid: label and combo share the first row, and the check box spans both
	 * columns below.
	 */
	private void createAudioGroupConfig()
	{
		agConfig = new Composite(config, SWT.NULL);
		agConfig.setLayout(new GridLayout(2, false));
		
		Label countLabel = new Label(agConfig, SWT.NULL);
		countLabel.setText("Count:");
		
		// READ_ONLY limits the combo to listed entries, which CountComboListener parses as
		// integers; the placeholder entry is dropped when updateAudioGroupConfig refills the list.
		countCombo = new Combo(agConfig, SWT.BORDER | SWT.READ_ONLY);
		countCombo.add("99");
		
		bargeInButton = new Button(agConfig, SWT.CHECK);
		bargeInButton.setText("Barge In");
		GridData buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalSpan = 2;
		bargeInButton.setLayoutData(buttonLayoutData);
	}
	
	/**
	 * Loads both view maps from the extensions and makes one radio button per view. Each button
	 * stores its view ID as data, which doAudioTypeButtonSelected copies into the item config. For
	 * example, two static views and one say-it-smart view give three equal columns.
	 */
	private void createAudioItemConfig()
	{
		staticAudioItemConfigViews = 
			AudioItemConfigViewExtensions.getStaticAudioItemConfigViews();
		sayItSmartAudioItemConfigViews = 
			AudioItemConfigViewExtensions.getSayItSmartAudioItemConfigViews();
		
		int numStaticViews = staticAudioItemConfigViews.size();
		int numSayItSmartViews = sayItSmartAudioItemConfigViews.size();
		
		aiConfig = new Composite(config, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		aiConfig.setLayout(gridLayout);
		GridData aiConfigData = new GridData(GridData.FILL_BOTH);
		aiConfig.setLayoutData(aiConfigData);
		
		aiButtonConfig = new Composite(aiConfig, SWT.NONE);
		gridLayout = new GridLayout(numStaticViews + numSayItSmartViews, true);
		aiButtonConfig.setLayout(gridLayout);
		GridData aiButtonConfigData = new GridData(GridData.FILL_HORIZONTAL);
		aiButtonConfig.setLayoutData(aiButtonConfigData);
		
		aiViewConfig = new Composite(aiConfig, SWT.BORDER);
		aiViewConfig.setLayout(new StackLayout());
		GridData aiViewConfigData = new GridData(GridData.FILL_BOTH);
		aiViewConfig.setLayoutData(aiViewConfigData);
		
		Button audioButton = null;
		
		staticAudioItemConfigViewsButtonMap = new HashMap();

		StaticAudioItemConfigView [] staticVews = 
			(StaticAudioItemConfigView[]) staticAudioItemConfigViews.values().toArray(
				new StaticAudioItemConfigView[0]);
		
		for (int i = 0; i < numStaticViews; i++)
		{
			StaticAudioItemConfigView staticView = staticVews[i];
			audioButton = new Button(aiButtonConfig, SWT.RADIO);
			audioButton.setData(staticView.getID());
			audioButton.setText(staticView.getLabel());
			staticAudioItemConfigViewsButtonMap.put(staticView, audioButton);
		}
		
		sayItSmartAudioItemConfigViewsButtonMap = new HashMap();

		SayItSmartAudioItemConfigView [] sayItSmartViews = 
			(SayItSmartAudioItemConfigView[]) sayItSmartAudioItemConfigViews.values().toArray(
				new SayItSmartAudioItemConfigView[0]);
		
		for (int i = 0; i < numSayItSmartViews; i++)
		{
			SayItSmartAudioItemConfigView sayItSmartView = sayItSmartViews[i];
			audioButton = new Button(aiButtonConfig, SWT.RADIO);
			audioButton.setData(sayItSmartView.getID());
			audioButton.setText(sayItSmartView.getLabel());			
			sayItSmartAudioItemConfigViewsButtonMap.put(sayItSmartView, audioButton);
		}
		
		// Start empty; updateAudioItemViewConfig fills them lazily.
		staticAudioItemConfigViewsCompositeMap = new HashMap();
		sayItSmartAudioItemConfigViewsCompositeMap = new HashMap();
	}
	
	/**
	 * Clearing both models leaves doPropertyChange with nothing to refresh, and a null topControl
	 * hides both editors.
	 */
	public void updateBlank()
	{
		theAudioItem = null;
		theAudioGroupModel = null;
		
		StackLayout layout = (StackLayout) config.getLayout();
		layout.topControl = null;
		config.layout();
	}
	
	/**
	 * Loads the group editor while its own listeners are detached, so filling the widgets does not
	 * write back into the model. It fills counts 1 to 99, removes counts held by other groups of
	 * the same real name, selects this group's count, allows changes only for repeatable groups,
	 * then reattaches the listeners and raises agConfig.
	 */
	public void updateAudioGroupConfig(AudioGroupModel agModel)
	{
		theAudioItem = null;
		theAudioGroupModel = agModel;
		countCombo.removeSelectionListener(countComboListener);
		bargeInButton.removeSelectionListener(bargeInButtonListener);
				
		countCombo.removeAll();
		
		// Runs for i from 1 to 99 inclusive, giving 99 entries.
		for (int i = 1; i < 100; i++)
		{
			countCombo.add(java.lang.Integer.toString(i));			
		}
		
		// The group belongs to the root of the language whose tab is selected.
		AudioTreeViewer treeViewer = (AudioTreeViewer) container.getSelection().getData();
		AudioGroupsRoot agRoot = 
			(AudioGroupsRoot) ((AudioTreeRoot) treeViewer.getContents().getModel()).getRootObject();
		String id = agModel.getRealName();
		
		if (agRoot.containsRepeatedAudioGroupModel(id))
		{
			List agModels = agRoot.getAudioGroupModelList(id);
			
			if (agModels != null && agModels.size() > 0)
			{
				int size = agModels.size();
				
				// counts already used by other groups of the same name can't be chosen
				for (int i = 0; i < size; ++i)
				{
					AudioGroupModel model = (AudioGroupModel) agModels.get(i);
					if (model != agModel)
						countCombo.remove(java.lang.Integer.toString(model.getCount()));
				}
			}
		}
		
		// If the count is missing from the list, indexOf gives -1, which SWT's select ignores,
		// leaving nothing selected after removeAll.
		countCombo.select(countCombo.indexOf(java.lang.Integer.toString(agModel.getCount())));
		if (agModel.isRepeatable() == true)
			countCombo.setEnabled(true);
		else
			countCombo.setEnabled(false);
		
		bargeInButton.setSelection(agModel.isBargeInSelected());
		countCombo.addSelectionListener(countComboListener);
		bargeInButton.addSelectionListener(bargeInButtonListener);
		
		StackLayout layout = (StackLayout) config.getLayout();
		layout.topControl = agConfig;
		config.layout();
	}
	
	/**
	 * Resets the radio buttons with their listener detached, so the programmatic changes do not
	 * reach doAudioTypeButtonSelected. It checks the button for the config's view, builds that
	 * view and raises aiConfig. For a type other than static or say_it_smart, every button stays
	 * unchecked.
	 */
	public void updateAudioItemConfig(AudioItem audioItem)
	{
		theAudioItem = audioItem;
		theAudioGroupModel = null;
		
		Object [] staticButtons = staticAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < staticButtons.length; i++)
		{
			Button button = (Button) staticButtons[i];
			button.removeSelectionListener(audioTypeButtonsListener);
		}
		
		Object [] sayItSmartButtons = sayItSmartAudioItemConfigViewsButtonMap.values().toArray();
		for (int i = 0; i < sayItSmartButtons.length; i++)
		{
			Button button = (Button) sayItSmartButtons[i];
			button.removeSelectionListener(audioTypeButtonsListener);
		}
		
		for (int i = 0; i < staticButtons.length; i++)
		{
			Button button = (Button) staticButtons[i];
			button.setSelection(false);
		}
		
		for (int i = 0; i < sayItSmartButtons.length; i++)
		{
			Button button = (Button) sayItSmartButtons[i];
			button.setSelection(false);
		}
		
		String type = audioItem.getAudioItemConfig().getType();
		
		if ("static".equals(type))
		{
			StaticAudioItemConfigView view = 
				(StaticAudioItemConfigView) staticAudioItemConfigViews.get(
						audioItem.getAudioItemConfig().getViewID());
			
			// An unknown view ID falls back to the first view of that kind, and that ID is written
			// back into the config.
			if (view == null)
			{
				view = (StaticAudioItemConfigView)staticAudioItemConfigViews.values().toArray()[0];
				audioItem.getAudioItemConfig().setViewID(view.getID(), false);
			}
				
			Button button = (Button) staticAudioItemConfigViewsButtonMap.get(view);
			button.setSelection(true);
		}
		else if ("say_it_smart".equals(type))
		{
			SayItSmartAudioItemConfigView view = 
				(SayItSmartAudioItemConfigView) sayItSmartAudioItemConfigViews.get(
						audioItem.getAudioItemConfig().getViewID());
			
			if (view == null)
			{
				view = (SayItSmartAudioItemConfigView)sayItSmartAudioItemConfigViews.values().toArray()[0];
				audioItem.getAudioItemConfig().setViewID(view.getID(), false);
			}
				
			Button button = (Button) sayItSmartAudioItemConfigViewsButtonMap.get(view);
			button.setSelection(true);
		}
		
		for (int i = 0; i < staticButtons.length; i++)
		{
			Button button = (Button) staticButtons[i];
			button.addSelectionListener(audioTypeButtonsListener);
		}
		
		for (int i = 0; i < sayItSmartButtons.length; i++)
		{
			Button button = (Button) sayItSmartButtons[i];
			button.addSelectionListener(audioTypeButtonsListener);
		}
				
		updateAudioItemViewConfig();
		
		StackLayout layout = (StackLayout) config.getLayout();
		layout.topControl = aiConfig;
		config.layout();
	}
	
	/**
	 * Reads theAudioItem, so callers set it first. It resolves the view the same way as
	 * updateAudioItemConfig, binds the item to it, creates its composite on first use, then
	 * refreshes the view's widgets from the item before raising it.
	 */
	private void updateAudioItemViewConfig()
	{
		Control topControl = null;
		AudioItemConfig audioItemConfig = theAudioItem.getAudioItemConfig();
		
		if ("static".equals(audioItemConfig.getType()))
		{
			StaticAudioItemConfigView view = 
				(StaticAudioItemConfigView)staticAudioItemConfigViews.get(audioItemConfig.getViewID());
			
			if (view == null)
			{
				view = (StaticAudioItemConfigView)staticAudioItemConfigViews.values().toArray()[0];
				audioItemConfig.setViewID(view.getID(), false);
			}
				
			view.setData(theAudioItem);
			Composite composite = (Composite) staticAudioItemConfigViewsCompositeMap.get(view);
			
			if (composite == null)
			{
				composite = view.internalCreateView(aiViewConfig);
				staticAudioItemConfigViewsCompositeMap.put(view, composite);
			}
			
			view.internalUpdateView();
			topControl = composite;
		}
		else if ("say_it_smart".equals(audioItemConfig.getType()))
		{
			SayItSmartAudioItemConfigView view = 
				(SayItSmartAudioItemConfigView) sayItSmartAudioItemConfigViews.get(
						audioItemConfig.getViewID());
			
			if (view == null)
			{
				view = (SayItSmartAudioItemConfigView)sayItSmartAudioItemConfigViews.values().toArray()[0];
				audioItemConfig.setViewID(view.getID(), false);
			}
				
			view.setData(theAudioItem);
			Composite composite = (Composite) sayItSmartAudioItemConfigViewsCompositeMap.get(view);
			
			if (composite == null)
			{
				composite = view.internalCreateView(aiViewConfig);
				sayItSmartAudioItemConfigViewsCompositeMap.put(view, composite);
			}
			
			view.internalUpdateView();
			topControl = composite;
		}
		else
		{
			// For an unrecognised type, a new empty composite is raised, so the previous view's
			// widgets are hidden.
			topControl = new Composite(aiViewConfig, SWT.NONE);
		}
		
		StackLayout layout = (StackLayout) aiViewConfig.getLayout();
		layout.topControl = topControl;
		aiViewConfig.layout();
	}
	
	/**
	 * Used both for the default tree, through the field, and as a separate instance per language
	 * tree.
	 */
	class AudioTreeViewerSelectionListener
			implements ISelectionChangedListener
	{
		
		public void selectionChanged(SelectionChangedEvent selectionChangedEvent)
		{
			audioTreeViewerSelectionChanged(selectionChangedEvent.getSelection());
		}
	}

	/**
	 * Acts only on the first selected element: an empty selection or a root node blanks the
	 * editors, a group opens the group editor and an item opens the item editor. A first element
	 * that is not an AudioTreeEditPart leaves the editors unchanged.
	 */
	private void audioTreeViewerSelectionChanged(ISelection selection)
	{
		if (selection.isEmpty() == true)
		{
			updateBlank();
			return;
		}
		
		IStructuredSelection structedSelection = (IStructuredSelection) selection;
		Object item = structedSelection.getFirstElement();
		
		if (item instanceof AudioTreeEditPart)
		{					
			Object model = ((AudioTreeEditPart) item).getModel();

			if (model instanceof AudioTreeRoot)
				updateBlank();
			if (model instanceof AudioGroupsRoot)
				updateBlank();
			else if (model instanceof AudioGroupModel)
				updateAudioGroupConfig((AudioGroupModel) model);
			else if (model instanceof AudioItem)
				updateAudioItemConfig((AudioItem) model);
		}
	}

	/**
	 * Treats default selection like a normal selection, and writes the parsed count only when it
	 * differs, so reselecting the same number changes nothing in the model.
	 */
	class CountComboListener
			implements SelectionListener
	{	
		public void widgetDefaultSelected(SelectionEvent e)
		{	
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			int newCount = Integer.parseInt(((Combo) e.getSource()).getText());
			if (newCount != theAudioGroupModel.getCount())
			{
				theAudioGroupModel.setCount(newCount);
			}
		}
	}
	
	/**
	 * Copies the check box state into the group only when it differs from the stored value.
	 */
	class BargeInButtonListener
			implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			boolean selection = ((Button) e.getSource()).getSelection();

			if (selection != theAudioGroupModel.isBargeInSelected())
			{
				theAudioGroupModel.setBargeInSelected(selection);
			}
		}
	}
	
	/**
	 * A radio click fires for both the button turned off and the one turned on; only the one now
	 * selected is acted on.
	 */
	class AudioTypeButtonsListener
			implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent event)
		{
			widgetSelected(event);
		}

		public void widgetSelected(SelectionEvent event)
		{
			Button button = (Button)event.getSource();
			boolean selection = button.getSelection();
			if (selection == true)
			{
				doAudioTypeButtonSelected(button);
			}
		}
	}
	
	/**
	 * The map holding the button decides the kind. If the item's config is of the other kind, a
	 * fresh config of the button's kind replaces it, so the old settings are not carried over. The
	 * button's view ID is then stored if it differs, and the view is rebuilt. For example, a
	 * static item given a say-it-smart view button gets a new SayItSmartAudioItemConfig with that
	 * button's view ID.
	 */
	private void doAudioTypeButtonSelected(Button button)
	{
		boolean updateView = false;
		
		if (staticAudioItemConfigViewsButtonMap.containsValue(button))
		{
			if (!"static".equals(
					theAudioItem.getAudioItemConfig().getType()))
			{
				StaticAudioItemConfig audioItemConfig = new StaticAudioItemConfig();
				audioItemConfig.setParent(getElement().getElementConfig());
				theAudioItem.setAudioItemConfig(audioItemConfig, true);
			}
			
			updateView = true;
		}
		else if (sayItSmartAudioItemConfigViewsButtonMap.containsValue(button))
		{
			if (!"say_it_smart".equals(
					theAudioItem.getAudioItemConfig().getType()))
			{
				SayItSmartAudioItemConfig audioItemConfig = new SayItSmartAudioItemConfig();
				audioItemConfig.setParent(getElement().getElementConfig());
				theAudioItem.setAudioItemConfig(audioItemConfig, true);
			}
			
			updateView = true;
		}
		
		if (updateView)
		{
			// The button data holds the view ID set in createAudioItemConfig.
			String viewIDFromButton = (String) button.getData();
			String viewIDFromConfig = theAudioItem.getAudioItemConfig().getViewID();
			
			if (!(viewIDFromButton.equals(viewIDFromConfig)))
			{
				theAudioItem.getAudioItemConfig().setViewID(viewIDFromButton, true);
			}
			
			updateAudioItemViewConfig();
		}
	}

	public CTabFolder getContainer()
	{
		return container;
	}
	
	/**
	 * Only reassigns the field that all tab handling reads; the widgets themselves are not moved.
	 */
	public void setContainer(CTabFolder container)
	{
		this.container = container;
	}
	
	/**
	 * Public access to the element held by BaseConfigPage.
	 */
	public Element getCurrentElement()
	{
		return super.getElement();
	}
}
