/*
 * Builds and runs an editor page for the list of local events of one callflow element, backed by
 * the events list from the element's config. A single-select list viewer shows the entries; Add
 * and Delete change the model list, and a configuration group below edits whichever entry is held
 * in selectedLocalHotlink. Selecting an entry copies its fields into the widgets and enables them
 * by event type, grammar type and the throw checkbox. Each modify or selection listener then
 * writes its widget back into that entry. Name edits reach the model on every keystroke but are
 * checked on focus loss. Model property changes are pushed back into the text fields with the
 * listeners detached, so the writes do not loop.
 */
package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.callflow.VoiceElement;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinksList;
import com.pridavo.studio.builder.core.model.config.PageStartConfig;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.elementconfig.ElementConfigMessages;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;
import com.pridavo.studio.core.CorePlugin;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LocalHotlinksPage extends BaseConfigPage
{
	/**
	 * The element config's events list, fetched once in initList; Add, Delete and type changes all
	 * go through this model rather than through the viewer.
	 */
	private LocalHotlinksList localHotlinksList;
	/**
	 * The entry every field listener writes into. It stays null until the first list selection, so
	 * the config widgets stay disabled until then, and it still points at an entry after Delete
	 * removes it.
	 */
	private LocalHotlinkConfig selectedLocalHotlink;
	private ListViewer listViewer;

	private Button addButton;
	private Button deleteButton;

	private Button dtmfValueSubstitutionButton;
	private Button eventNameValueSubstitutionButton;
	private Button speechValueSubstitutionButton;
	private Button throwEventCheckbox;

	private Combo dtmfDropDown;
	private Combo speechDropDown;
	private Combo eventTypeDropDown;
	
	private Text nameValue;
	private Text dtmfValue;
	private Text speechValue;
	private Text eventNameValue;
	private Text eventList;
	
	private AddButtonListener addButtonListener;
	private DeleteButtonListener deleteButtonListener;
	private ThrowEventCheckboxListener throwEventCheckboxListener;

	private DtmfDropDownListener dtmfDropDownListener;
	private SpeechDropDownListener speechDropDownListener;

	private NameValueListener nameValueListener;
	private EventListListener eventListListener;
	private DtmfValueListener dtmfValueListener;
	private SpeechValueListener speechValueListener;
	private EventTypeDropDownListener eventTypeDropDownListener;
	private EventNameValueListener eventNameValueListener;
	private NameValueFocusListener nameValueFocusListener;

	private static final String LABEL_ADD = "Add";
	private static final String LABEL_DELETE = "Delete";
	private static final String LABEL_NAME = "Name:";
	private static final String LABEL_DTMF = "DTMF:";
	private static final String EVENT_HANDLER = "Event Type:";
	private static final String EVENT_LIST = "Event List:";
	private static final String LABEL_SPEECH = "Speech:";
	private static final String LABEL_THROW_EVENT = "Throw Hotevent";
	private static final String LABEL_CONFIGURE_SELECTED_HOTLINK = "Configure Selected Event";

	private static final String LABEL_LOCAL_HOTLINK_ERROR = "Local Event Error";

	private static final String KEY_EVENT_NAME_TOOLTIP = "ElementConfigPage.event_handler_name_tooltip";
	private static final String KEY_EVENT_HANDLER_TYPE_TOOLTIP = "ElementConfigPage.event_handler_type_tooltip";
	private static final String KEY_EVENT_LIST_TOOLTIP = "ElementConfigPage.event_list_tooltip";
	private static final String KEY_HOTLINK_DTMF_TOOLTIP = "ElementConfigPage.local_hotlink_dtmf_tooltip";
	private static final String KEY_HOTLINK_SPEECH_TOOLTIP = "ElementConfigPage.local_hotlink_speech_tooltip";
	private static final String KEY_THROW_HOTEVENT_TOOLTIP = "ElementConfigPage.throw_hotevent_tooltip";
	/**
	 * The duplicate-name message is built as ERROR_MSG_DUP_NAME_1 + name + ERROR_MSG_DUP_NAME_2,
	 * so the two halves must keep their matching quote characters.
	 */
	private static final String ERROR_MSG_DUP_NAME_2 = "' has already been used. Please choose another.";
	private static final String ERROR_MSG_DUP_NAME_1 = "Local Event names must be unique within each element, and the name '";
	private static final String ERROR_MSG_INVALID_CHARS_IN_NAME = "Local Event names may not be left blank and may contain only letters, numbers and underscores.";

	/**
	 * Limits passed to setTextLimit on the matching fields; the type dropdown and the throw-event
	 * name share MAX_EVENT_NAME_INPUT_SIZE.
	 */
	private static final int MAX_NAME_INPUT_SIZE = 40;
	private static final int MAX_GRAMMAR_INPUT_SIZE = 256;
	private static final int MAX_EVENT_NAME_INPUT_SIZE = 128;
	private static final int MAX_EVENT_LIST_INPUT_SIZE = 2000;

	/**
	 * Key sequence parsed by KeyStroke.getInstance in setAutoCompletion; a value it cannot parse
	 * makes that method print the exception and install no proposals.
	 */
	private static String KEY_PRESS= "Ctrl+Space";
	/**
	 * Characters that open the proposal popup without the key sequence, read from the message
	 * bundles once per page instance.
	 */
	private char[] vxmlAutoActiveChars = VXMLEventContentMessages.getString("VXMLAutoActiveCharacter").toCharArray();
	private char[] javaAutoActiveChars = JavaExceptionContentMessages.getString("JavaAutoActiveCharacter").toCharArray();

	/**
	 * Static counts read as strings when the class loads; getAllVXMLEvents and
	 * getAllJavaExceptions parse them with Integer.parseInt.
	 */
	private static String countOfVXMLEvents = VXMLEventContentMessages.getString("EventCount");
	private static String countOfJavaException = JavaExceptionContentMessages.getString("EventCount");
	
	/**
	 * Created lazily on the first key release in the event list and then only enabled or disabled,
	 * so each field gets at most one adapter of each kind.
	 */
	private ContentProposalAdapter vxmlAdapter= null;
	private ContentProposalAdapter javaAdapter= null;
	
	private static final int MIN_TEXT_FIELD_WIDTH = 10;

	/**
	 * Last name known to be valid and unique, captured on focus gain; nameFocusLost restores it
	 * when a new name is rejected and passes it as the old name for exit-state renaming.
	 */
	private String namePriorToEdit = "";
	/**
	 * Shared by the three value-field listeners, so it holds the caret of whichever of those
	 * fields fired last; doPropertyChange restores the caret from it.
	 */
	private int caretPosition = 0;

	public LocalHotlinksPage(Composite parent, Element element)
	{
		super(parent, element);
	}

	@Override
	protected Control init(Composite parent)
	{
		// The list is built before the configuration group because the Web Service default entry
		// added there calls listViewer.refresh. All config widgets start disabled because nothing
		// is selected yet.
		Composite mainContainer = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		mainContainer.setLayout(gridLayout);
		
		initList(mainContainer);

		initConfigureSelectedHotlinkGroup(mainContainer);
		
		disableAllConfigWidgets();
		
		return mainContainer;
	}

	/*
	 * adds listeners to configurable widgets
	 */
	@Override
	protected void addListeners()
	{
		// Listeners are created only once, keyed on addButtonListener. Repeated add and remove
		// cycles therefore reuse the same instances, which removeListeners needs to detach them.
		if (addButtonListener == null)
		{
			instantiateListeners();
		}
		
		addButton.addSelectionListener(addButtonListener);
		deleteButton.addSelectionListener(deleteButtonListener);
		
		throwEventCheckbox.addSelectionListener(throwEventCheckboxListener);

		dtmfDropDown.addModifyListener(dtmfDropDownListener);
		eventTypeDropDown.addModifyListener(eventTypeDropDownListener);
		eventList.addModifyListener(eventListListener);
		speechDropDown.addModifyListener(speechDropDownListener);
		
		nameValue.addModifyListener(nameValueListener);
		nameValue.addFocusListener(nameValueFocusListener);
		dtmfValue.addModifyListener(dtmfValueListener);
		speechValue.addModifyListener(speechValueListener);
		eventNameValue.addModifyListener(eventNameValueListener);
	}

	private void instantiateListeners()
	{
		addButtonListener = new AddButtonListener();
		deleteButtonListener = new DeleteButtonListener();
		throwEventCheckboxListener = new ThrowEventCheckboxListener();

		dtmfDropDownListener = new DtmfDropDownListener();
		eventTypeDropDownListener = new EventTypeDropDownListener();
		eventListListener = new EventListListener();
		speechDropDownListener = new SpeechDropDownListener();

		nameValueListener = new NameValueListener();
		dtmfValueListener = new DtmfValueListener();
		speechValueListener = new SpeechValueListener();
		eventNameValueListener = new EventNameValueListener();
		nameValueFocusListener = new NameValueFocusListener();
	}
	
	@Override
	protected void removeListeners()
	{
		// Mirrors addListeners. doPropertyChange calls this before setting text so the writes do
		// not re-enter the field listeners.
		addButton.removeSelectionListener(addButtonListener);
		deleteButton.removeSelectionListener(deleteButtonListener);
		
		throwEventCheckbox.removeSelectionListener(throwEventCheckboxListener);
		
		dtmfDropDown.removeModifyListener(dtmfDropDownListener);
		speechDropDown.removeModifyListener(speechDropDownListener);
		eventTypeDropDown.removeModifyListener(eventTypeDropDownListener);
		
		nameValue.removeModifyListener(nameValueListener);
		nameValue.removeFocusListener(nameValueFocusListener);
		dtmfValue.removeModifyListener(dtmfValueListener);
		speechValue.removeModifyListener(speechValueListener);
		eventNameValue.removeModifyListener(eventNameValueListener);
		eventList.removeModifyListener(eventListListener);
	}

	private void initList(Composite parent)
	{
		// Keeps a reference to the config's events list. The viewer's input is this same object,
		// so listViewer.refresh shows changes made through it.
		ElementConfig elementConfig = getElement().getElementConfig();

		localHotlinksList = elementConfig.getEventsList();
		
		listViewer = new ListViewer(parent, SWT.SINGLE |
				SWT.V_SCROLL |
				SWT.H_SCROLL |
				SWT.BORDER);
		
		listViewer.setContentProvider(new LocalHotlinksContentProvider());
		listViewer.setLabelProvider(new LocalHotlinksLabelProvider());
		GridData gridData = new GridData(GridData.FILL_BOTH);
		listViewer.getControl().setLayoutData(gridData);
		listViewer.setInput(localHotlinksList);
		// The selection is taken from the first selected element only. An empty selection runs the
		// loop zero times, leaving selectedLocalHotlink and the widgets as they were.
		listViewer.addSelectionChangedListener(
				new ISelectionChangedListener()
				{
					public void selectionChanged(SelectionChangedEvent event)
					{
						if(event.getSelection() instanceof IStructuredSelection)
						{
							// we know we are single-select so we can do this
							IStructuredSelection selectedItems = (IStructuredSelection) event.getSelection();
							for(Iterator it = selectedItems.iterator(); it.hasNext(); )
							{
								hotlinkSelectionChanged((LocalHotlinkConfig) it.next());
								break;
							}
						}
					}
				});
		
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		buttonComposite.setLayout(gridLayout);
		// right-aligns the row of add/delete buttons
		gridData = new GridData (GridData.HORIZONTAL_ALIGN_END);
		buttonComposite.setLayoutData(gridData);

		addButton = new Button(buttonComposite, SWT.PUSH);
		addButton.setText(LABEL_ADD);
		
		deleteButton = new Button(buttonComposite, SWT.PUSH);
		deleteButton.setText(LABEL_DELETE);
	}
	
	private void initConfigureSelectedHotlinkGroup(Composite parent)
	{
		Group configurationGroup = new Group(parent, SWT.SHADOW_NONE);
		GridLayout gridLayout = new GridLayout(4, false);
		configurationGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		configurationGroup.setLayoutData(gridData);
		configurationGroup.setText(LABEL_CONFIGURE_SELECTED_HOTLINK);

		// name row
		Label nameLabel = new Label(configurationGroup, SWT.NONE);
		nameLabel.setText(LABEL_NAME);
		nameLabel.setToolTipText(ElementConfigMessages.getString(KEY_EVENT_NAME_TOOLTIP));

		nameValue = new Text(configurationGroup, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		nameValue.setLayoutData(gridData);
		nameValue.setTextLimit(MAX_NAME_INPUT_SIZE);

		// Event Handler Type row
		Label eventTypeLabel = new Label(configurationGroup, SWT.NONE);
		eventTypeLabel.setText(EVENT_HANDLER);
		eventTypeLabel.setToolTipText(ElementConfigMessages.getString(KEY_EVENT_HANDLER_TYPE_TOOLTIP));

		// The dropdown is read-only, so setText only shows a value that is one of its items. Which
		// items exist depends on the config class first, then on the element's type string.
		eventTypeDropDown = new Combo(configurationGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

		// For settings-type configs the VXML ones get the richest list: "Java Exception", "Local
		// Hotlink" when the config supports local hotlinks, and "VXML Event". Other settings
		// configs get only "Java Exception".
		if (getElement().getElementConfig() instanceof SettingsElementConfig)
		{
			if (getElement().getElementConfig() instanceof VxmlElementConfig)
			{
				// A Subdialog Invoke is limited to "VXML Event".
				if (getElement().getType().equals("Subdialog Invoke"))
				{
					eventTypeDropDown.add("VXML Event");
					eventTypeDropDown.setText("VXML Event");
				}
				else
				{
					VxmlElementConfig vxmlConfig = (VxmlElementConfig) getElement().getElementConfig();
					eventTypeDropDown.add("Java Exception");
					if (vxmlConfig.areLocalHotlinksSupported())
					{
						eventTypeDropDown.add("Local Hotlink");
					}
					eventTypeDropDown.add("VXML Event");

					// The default follows support. For example, a config with local hotlinks
					// supported defaults to "Local Hotlink"; one without defaults to "VXML Event".
					if (vxmlConfig.areLocalHotlinksSupported())
					{
						eventTypeDropDown.setText("Local Hotlink");
					}
					else
					{
						eventTypeDropDown.setText("VXML Event");
					}
				}
			}
			else
			{
				eventTypeDropDown.add("Java Exception");
				eventTypeDropDown.setText("Java Exception");
			}
		}
		else if (getElement().getType().equals("Page Entry") || getElement().getType().equals("Page Connector"))
		{
			// Page-level elements get the widest set, and use "Hotlink" instead of "Local
			// Hotlink"; hotlinkSelectionChanged converts stored types to match.
			eventTypeDropDown.add("Custom Exception");
			eventTypeDropDown.add("Java Exception");
			eventTypeDropDown.add("VXML Event");
			eventTypeDropDown.add("Hotlink");

			eventTypeDropDown.setText("VXML Event");
		}		
		else if (getElement().getType().equals("Action") || getElement().getType().equals("Decision") || getElement().getType().equals("Web Service"))
		{
			// Elements that only run Java code offer nothing but Java exceptions; addClicked
			// forces the same type for their configs.
			eventTypeDropDown.add("Java Exception");
			eventTypeDropDown.setText("Java Exception");
		}		
		else if (getElement().getType().equals("Subflow Call") || getElement().getType().equals("Subflow Start"))
		{
			eventTypeDropDown.add("Custom Exception");
			eventTypeDropDown.add("Java Exception");
			eventTypeDropDown.add("VXML Event");

			eventTypeDropDown.setText("VXML Event");
		}	
		else if (getElement().getType().equals("VoiceXML Insert"))
		{
			eventTypeDropDown.add("VXML Event");
			eventTypeDropDown.setText("VXML Event");
		}		
		// An element type that matches none of the branches leaves the dropdown without items and
		// without text.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		eventTypeDropDown.setLayoutData(gridData);
		eventTypeDropDown.setTextLimit(MAX_EVENT_NAME_INPUT_SIZE);

		// Event List row
		Label eventListLabel = new Label(configurationGroup, SWT.NONE);
		eventListLabel.setText(EVENT_LIST);
		eventListLabel.setToolTipText(ElementConfigMessages.getString(KEY_EVENT_LIST_TOOLTIP));

		eventList = new Text(configurationGroup, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		eventList.setLayoutData(gridData);
		eventList.setTextLimit(MAX_EVENT_LIST_INPUT_SIZE);
		
		eventList.addKeyListener(new KeyAdapter()
		{
			// Re-checked on every key release so the active proposal set follows the current event
			// type; the adapters themselves are built only once.
			public void keyReleased(KeyEvent ke)
			{
				setAutoCompletion(eventList, eventTypeDropDown.getText());
			}
		});

		// DTMF row
		Label dtmfLabel = new Label(configurationGroup, SWT.NONE);
		dtmfLabel.setText(LABEL_DTMF);
		dtmfLabel.setToolTipText(ElementConfigMessages.getString(KEY_HOTLINK_DTMF_TOOLTIP));

		// "-" means no grammar. While it is chosen, the value field and its substitution button
		// stay disabled and the value is cleared.
		dtmfDropDown = new Combo(configurationGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		dtmfDropDown.add("-");
		dtmfDropDown.add("Inline");
		dtmfDropDown.add("External URI");
		dtmfDropDown.setText("-");

		dtmfValue = new Text(configurationGroup, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.minimumWidth = MIN_TEXT_FIELD_WIDTH;
		dtmfValue.setLayoutData(gridData);
		dtmfValue.setTextLimit(MAX_GRAMMAR_INPUT_SIZE);
		// The substitution button is created right after its text field, so it fills the fourth
		// grid column of the row.
		dtmfValueSubstitutionButton = SubstitutionButtons.createSubstitutionButton(configurationGroup, getCallflow(), dtmfValue);

		// Speech row
		Label speechLabel = new Label(configurationGroup, SWT.NONE);
		speechLabel.setText(LABEL_SPEECH);
		speechLabel.setToolTipText(ElementConfigMessages.getString(KEY_HOTLINK_SPEECH_TOOLTIP));

		speechDropDown = new Combo(configurationGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		speechDropDown.add("-");
		speechDropDown.add("Inline");
		speechDropDown.add("External URI");
		speechDropDown.setText("-");

		speechValue = new Text(configurationGroup, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.minimumWidth = MIN_TEXT_FIELD_WIDTH;
		speechValue.setLayoutData(gridData);
		speechValue.setTextLimit(MAX_GRAMMAR_INPUT_SIZE);
		speechValueSubstitutionButton = SubstitutionButtons.createSubstitutionButton(configurationGroup, getCallflow(), speechValue);

		// Throw Event row
		throwEventCheckbox = new Button(configurationGroup, SWT.CHECK);
		// When checked, the event name field beside it becomes editable; when unchecked,
		// throwEventChanged clears that name.
		throwEventCheckbox.setText(LABEL_THROW_EVENT);
		throwEventCheckbox.setToolTipText(ElementConfigMessages.getString(KEY_THROW_HOTEVENT_TOOLTIP));

		eventNameValue = new Text(configurationGroup, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		eventNameValue.setLayoutData(gridData);
		eventNameValue.setTextLimit(MAX_EVENT_NAME_INPUT_SIZE);
		eventNameValueSubstitutionButton = SubstitutionButtons.createSubstitutionButton(configurationGroup, getCallflow(), eventNameValue);

		// Add the default "error" Java exception to new Web Services via the config tool.
		if (getElement() instanceof WebService)
		{
			// The default entry is added only while the list is empty. For example, a new Web
			// Service with zero events gets one "error" entry, and reopening it after that entry
			// exists adds nothing.
			if (getElement().getElementConfig().getEventsList().getDataModel().isEmpty())
			{
				LocalHotlinkConfig newConfig = new LocalHotlinkConfig(getElement().getElementConfig());
				newConfig.setEventType("Java Exception");
				newConfig.setName("error");
				newConfig.setEventList("java.lang.Exception");
				
				getElement().getElementConfig().getEventsList().addLocalEvent(newConfig);
				// Exit states are recomputed after every structural change to the list; null old
				// and new names mean no rename is involved.
				getElement().updateLocalHotlinkExitStates(null, null);
				listViewer.refresh();
			}
		}
	}	
	
	/**
	 * 
	 * disableAllConfigWidgets disables all widgets from editing within the configuration group
	 */
	private void disableAllConfigWidgets()
	{
		// The text is also reset so no values of a previous selection remain visible. Delete is
		// disabled because there is no longer a valid selection.
		dtmfValueSubstitutionButton.setEnabled(false);
		eventNameValueSubstitutionButton.setEnabled(false);
		speechValueSubstitutionButton.setEnabled(false);
		dtmfDropDown.setEnabled(false);
		dtmfDropDown.setText("-");

		speechDropDown.setEnabled(false);
		speechDropDown.setText("-");

		nameValue.setEnabled(false);
		nameValue.setText("");

		eventTypeDropDown.setEnabled(false);
		eventList.setEnabled(false);
		eventList.setText("");

		dtmfValue.setEnabled(false);
		dtmfValue.setText("");

		speechValue.setEnabled(false);
		speechValue.setText("");

		eventNameValue.setEnabled(false);
		eventNameValue.setText("");

		throwEventCheckbox.setEnabled(false);
		
		deleteButton.setEnabled(false);
	}

	/**
	 * 
	 * hotlinkSelectionChanged handles the completion of a selection within the list of hotlinks in the list viewer.
	 */
	private void hotlinkSelectionChanged(LocalHotlinkConfig newSelection)
	{
		selectedLocalHotlink = newSelection;
		
		// The Page Entry option list has "Hotlink" but no "Local Hotlink", and a read-only combo
		// would ignore the old value. The stored type is therefore changed in the model before it
		// is shown.
		if (getElement() instanceof PageEntry)
		{
			if(selectedLocalHotlink.getEventType().equals("Local Hotlink"))
			{
				selectedLocalHotlink.setEventType("Hotlink");
			}
		}

		// These setText calls run with the listeners attached, so the Text fields fire modify
		// events that write the same values back into the entry.
		nameValue.setText(selectedLocalHotlink.getName());
		dtmfDropDown.setText(selectedLocalHotlink.getDtmfGrammarType());
		dtmfValue.setText(selectedLocalHotlink.getDtmfGrammarValue());
		
		eventTypeDropDown.setText(selectedLocalHotlink.getEventType());
		eventList.setText(selectedLocalHotlink.getEventList());

		speechDropDown.setText(selectedLocalHotlink.getSpeechGrammarType());
		speechValue.setText(selectedLocalHotlink.getSpeechGrammarValue());
		
		throwEventCheckbox.setSelection(selectedLocalHotlink.isThrowsEvent());
		eventNameValue.setText(selectedLocalHotlink.getEventName());
		
		deleteButton.setEnabled(true);
		nameValue.setEnabled(true);

		// Dtmf
		dtmfDropDown.setEnabled(true);
		if ("-".equals(dtmfDropDown.getText()))
		{
			dtmfValue.setEnabled(false);
			dtmfValueSubstitutionButton.setEnabled(false);
		}
		else
		{
			dtmfValue.setEnabled(true);
			dtmfValueSubstitutionButton.setEnabled(true);
		}
		// Speech
		speechDropDown.setEnabled(true);
		if ("-".equals(speechDropDown.getText()))
		{
			speechValue.setEnabled(false);
			speechValueSubstitutionButton.setEnabled(false);
		}
		else
		{
			speechValue.setEnabled(true);
			speechValueSubstitutionButton.setEnabled(true);
		}
		throwEventCheckbox.setEnabled(true);
		if (throwEventCheckbox.getSelection())
		{
			eventNameValue.setEnabled(true);
			eventNameValueSubstitutionButton.setEnabled(true);
		}
		else
		{
			eventNameValue.setEnabled(false);
			eventNameValueSubstitutionButton.setEnabled(false);

		}
		eventTypeDropDown.setEnabled(true);
		// Hotlink types are driven by grammars, so the event list is disabled. Every other type
		// uses the event list and cannot have grammars or throw an event.
		if ("Local Hotlink".equals(eventTypeDropDown.getText()) || "Hotlink".equals(eventTypeDropDown.getText()))
		{
			eventList.setEnabled(false);
		}
		else
		{
			eventList.setEnabled(true);
			speechDropDown.setEnabled(false);
			dtmfDropDown.setEnabled(false);
			throwEventCheckbox.setEnabled(false);
		}
		
		// do not permit deleting nor name/type/list changes if it is a WSO and the selected hotlink is the "error" exception
		if (getElement() instanceof WebService)
		{
			// The Web Service default "error" entry keeps its grammar and throw settings editable,
			// but its identity and existence are locked.
			if (selectedLocalHotlink.getName().equals("error"))
			{
				deleteButton.setEnabled(false);
				nameValue.setEnabled(false);
				eventTypeDropDown.setEnabled(false);
				eventList.setEnabled(false);
			}
		}
	}
	
	/**
	 * 
	 * addClicked handles the Add button selection, calling for a new Local Hotlink object instance to be added to
	 * underlying Event list model
	 */
	private void addClicked()
	{
		ElementConfig eConfig = getElement().getElementConfig();

		LocalHotlinkConfig newConfig = new LocalHotlinkConfig(getElement().getElementConfig());
		// The name comes from the events list itself, and the type copies whatever the dropdown
		// currently shows.
		String name = eConfig.getEventsList().getNextUniqueName();
		newConfig.setName(name);
		newConfig.setEventType(eventTypeDropDown.getText());

		// These config types always get "Java Exception", whatever the dropdown says.
		if (getElement().getElementConfig() instanceof ActionConfig || getElement().getElementConfig() instanceof DecisionConfig || getElement().getElementConfig() instanceof WebServiceConfig)
		{
			newConfig.setEventType("Java Exception");
		}

		eConfig.getEventsList().addLocalEvent(newConfig);
		getElement().updateLocalHotlinkExitStates(null,null);
		// The new entry is not selected automatically, so the config widgets keep showing the
		// previous selection until the user picks one.
		listViewer.refresh();
	}
	
	/**
	 * 
	 * deleteClicked handles the Delete button selection. calling for a selected Local Hotlink object instance to be removed from
	 * the underlying model used to gather Event list data
	 */
	private void deleteClicked()
	{
		ElementConfig eConfig = getElement().getElementConfig();

		// Before removal the dropdown and the entry's type are reset to the element's default
		// type. The cast requires a VoiceElement's config to be a VxmlElementConfig.
		if (getElement() instanceof VoiceElement)
		{
			VxmlElementConfig vxmlconfig = (VxmlElementConfig) eConfig;
			
			if (vxmlconfig.areLocalHotlinksSupported())
			{
				eventTypeDropDown.setText("Local Hotlink");
				selectedLocalHotlink.setEventType("Local Hotlink");
			}
			else
			{
				eventTypeDropDown.setText("VXML Event");
				selectedLocalHotlink.setEventType("VXML Event");
			}
			
		}
		if (eConfig instanceof PageStartConfig)
		{
			eventTypeDropDown.setText("VXML Event");
			selectedLocalHotlink.setEventType("VXML Event");
		}
		// This relies on a current selection. Delete is enabled only in hotlinkSelectionChanged
		// and disabled again below once the entry is gone.
		eConfig.getEventsList().removeLocalEvent(selectedLocalHotlink);
		getElement().updateLocalHotlinkExitStates(null,null);
		listViewer.refresh();
		disableAllConfigWidgets();
	}

	/**
	 * 
	 * nameChanged sets the name on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void nameChanged()
	{
		// Runs on every keystroke, so the model and the list label show unchecked text until
		// nameFocusLost validates it.
		selectedLocalHotlink.setName(nameValue.getText());
		listViewer.refresh();
	}
	

	/**
	 * 
	 * eventListChanged sets the event list on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void eventListChanged()
	{
		// The event list text is stored as typed, with no parsing or validation here.
		selectedLocalHotlink.setEventList(eventList.getText());
		listViewer.refresh();
	}

	/**
	 * 
	 * nameFocusLost ensures all names are trimmed and valid prior to assignment
	 */
	private void nameFocusLost()
	{
		// The trimmed name is written back into the field, which also stores it through
		// nameChanged.
		String proposedName = nameValue.getText().trim();
		
		nameValue.setText(proposedName);
		
		// On failure, restoring namePriorToEdit through setText also restores the model name via
		// nameChanged, and focus is pulled back to the field.
		if (!RegularExpressions.matchBasicNoSpace(proposedName))
		{
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_LOCAL_HOTLINK_ERROR,
					ERROR_MSG_INVALID_CHARS_IN_NAME);
			nameValue.setText(namePriorToEdit);  // reset name, and do not alter listViewer element
			nameValue.setFocus();
			return;
		}
		
		ElementConfig eConfig = getElement().getElementConfig();

		// The selected entry is passed along with the name. For example, if prior name "a" was
		// edited to "b" and "b" is used elsewhere, the field and model revert to "a".
		boolean isNameAlreadyUsed = eConfig.getEventsList().isNameAlreadyUsed(proposedName, selectedLocalHotlink);
		if (isNameAlreadyUsed)
		{
			CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_LOCAL_HOTLINK_ERROR,
					ERROR_MSG_DUP_NAME_1 + proposedName + ERROR_MSG_DUP_NAME_2);
			nameValue.setText(namePriorToEdit);  // reset name, and do not alter listViewer element
			nameValue.setFocus();
			return;
		}
		
		// Only a name that passed both checks reaches this call, which renames exit states from
		// the old name to the new one.
		getElement().updateLocalHotlinkExitStates(namePriorToEdit, proposedName);
	}
	
	/**
	 * 
	 * eventTypeChanged sets the event type on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void eventTypeChanged()
	{
		ElementConfig eConfig = getElement().getElementConfig();

		// The old type is kept so a change between two non-hotlink types can be detected and the
		// now-stale event list cleared.
		String tempEventType = selectedLocalHotlink.getEventType();

		// Moving between the hotlink group ("Local Hotlink", "Hotlink") and any other type removes
		// the entry, retypes it and adds it back, so addLocalEvent sees it under its new type.
		if (selectedLocalHotlink.getEventType().equals("Local Hotlink") || selectedLocalHotlink.getEventType().equals("Hotlink"))
		{
			// Hotlink to non-hotlink, for example "Local Hotlink" to "Java Exception": the grammar
			// dropdowns go back to "-", and the throw flag and event name are cleared in the
			// widgets and in the model.
			if (!eventTypeDropDown.getText().equals("Local Hotlink") && !eventTypeDropDown.getText().equals("Hotlink"))
			{
				eConfig.getEventsList().removeLocalEvent(selectedLocalHotlink);
				selectedLocalHotlink.setEventType(eventTypeDropDown.getText());
				eConfig.getEventsList().addLocalEvent(selectedLocalHotlink);
				dtmfDropDown.setText("-");
				speechDropDown.setText("-");
				throwEventCheckbox.setSelection(false);
				eventNameValue.setText("");
				eventNameValue.setEnabled(false);
				eventNameValueSubstitutionButton.setEnabled(false);
				selectedLocalHotlink.setThrowsEvent(false);
			}
			else
			{
				// Between "Local Hotlink" and "Hotlink" only the type string changes.
				selectedLocalHotlink.setEventType(eventTypeDropDown.getText());
			}
		}
		else if (!eventTypeDropDown.getText().equals("Local Hotlink") && !eventTypeDropDown.getText().equals("Hotlink"))
		{
			// Non-hotlink to a different non-hotlink type, for example "VXML Event" to "Java
			// Exception": the old event list no longer fits and is cleared. Reselecting the same
			// type keeps it.
			if (!eventTypeDropDown.getText().equals(tempEventType))
			{
				eventList.setText("");
			}
			selectedLocalHotlink.setEventType(eventTypeDropDown.getText());
		}
		else
		{
			// Non-hotlink to hotlink, for example "VXML Event" to "Local Hotlink": the entry is
			// re-added and its event list cleared.
			eConfig.getEventsList().removeLocalEvent(selectedLocalHotlink);
			selectedLocalHotlink.setEventType(eventTypeDropDown.getText());
			eConfig.getEventsList().addLocalEvent(selectedLocalHotlink);
			eventList.setText("");
		}		

		// Non-hotlink types lose their grammar values here as well. For hotlink types,
		// hotlinkSelectionChanged redoes all enablement from the entry's current state.
		if (!"Local Hotlink".equals(selectedLocalHotlink.getEventType()) && !"Hotlink".equals(selectedLocalHotlink.getEventType()))
		{
			dtmfDropDown.setEnabled(false);
			dtmfValue.setEnabled(false);
			dtmfValueSubstitutionButton.setEnabled(false);
			dtmfValue.setText("");
			speechDropDown.setEnabled(false);
			speechValue.setEnabled(false);
			speechValueSubstitutionButton.setEnabled(false);
			speechValue.setText("");
			throwEventCheckbox.setEnabled(false);
			eventList.setEnabled(true);
		}
		else
		{
			hotlinkSelectionChanged(selectedLocalHotlink);
		}
		// Re-enabled unconditionally, which also lifts the lock hotlinkSelectionChanged places on
		// the Web Service "error" entry.
		eventTypeDropDown.setEnabled(true);
		getElement().updateLocalHotlinkExitStates(null,null);
	}
	
	/**
	 * 
	 * dtmfTypeChanged sets the DTMF type on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void dtmfTypeChanged()
	{
		selectedLocalHotlink.setDtmfGrammarType(dtmfDropDown.getText());
		// Choosing "-" clears the value field. That clear fires the value listener, which stores
		// an empty grammar value in the model too.
		if ("-".equals(selectedLocalHotlink.getDtmfGrammarType()))
		{
			dtmfValue.setEnabled(false);
			dtmfValueSubstitutionButton.setEnabled(false);
			dtmfValue.setText("");
		}
		else
		{
			dtmfValue.setEnabled(true);
			dtmfValueSubstitutionButton.setEnabled(true);
		}
	}

	/**
	 * 
	 * dtmfValueChanged sets the DTMF value on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void dtmfValueChanged()
	{
		// The caret has already been saved by DtmfValueListener before this write, for use in
		// doPropertyChange.
		selectedLocalHotlink.setDtmfGrammarValue(dtmfValue.getText());
	}

	/**
	 * 
	 * speechTypeChanged sets the Speech type on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void speechTypeChanged()
	{
		selectedLocalHotlink.setSpeechGrammarType(speechDropDown.getText());
		// Same rule as the DTMF row: "-" disables and clears the value, and any other grammar type
		// enables it.
		if ("-".equals(selectedLocalHotlink.getSpeechGrammarType()))
		{
			speechValue.setEnabled(false);
			speechValueSubstitutionButton.setEnabled(false);
			speechValue.setText("");
		}
		else
		{
			speechValue.setEnabled(true);
			speechValueSubstitutionButton.setEnabled(true);
		}
	}

	/**
	 * 
	 * speechValueChanged sets the Speech value on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void speechValueChanged()
	{
		selectedLocalHotlink.setSpeechGrammarValue(speechValue.getText());
	}
	
	/**
	 * 
	 * throwEventChanged sets the Throw Hotevent value on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void throwEventChanged()
	{
		// Exit states are recomputed right after the flag changes, because throwing an event
		// affects them.
		selectedLocalHotlink.setThrowsEvent(throwEventCheckbox.getSelection());
		
		getElement().updateLocalHotlinkExitStates(null,null);
		if (selectedLocalHotlink.isThrowsEvent())
		{
			eventNameValue.setEnabled(true);
			eventNameValueSubstitutionButton.setEnabled(true);
		}
		else
		{
			eventNameValue.setEnabled(false);
			eventNameValueSubstitutionButton.setEnabled(false);
			// Clearing the field also clears the stored event name through its modify listener.
			eventNameValue.setText("");
		}
	}

	/**
	 * 
	 * eventNameChanged sets the event name on the selected Local Hotlink reference in the model for subsequent Event List processing
	 */
	private void eventNameChanged()
	{
		selectedLocalHotlink.setEventName(eventNameValue.getText());
	}

	private void setAutoCompletion(Text text, String eventType)
	{
		try 
		{		
			// Both adapters are attached to the same text field with the same key sequence. Only
			// the one matching the type is enabled, so they never both offer proposals.
			KeyStroke ks = KeyStroke.getInstance(KEY_PRESS);
			
			// Each proposal provider is filled once, from the message bundles; later calls skip
			// this block.
			if(vxmlAdapter == null)
			{
				String[] defaultVXMLEvents = getAllVXMLEvents();
				
				EventContentProposalProvider vxmlEventContentProposalProvider = new EventContentProposalProvider(defaultVXMLEvents);
				vxmlEventContentProposalProvider.setProposals(defaultVXMLEvents);
				vxmlEventContentProposalProvider.setFiltering(true);

				vxmlAdapter = new ContentProposalAdapter(text, new EventTextContentAdapter(), 
														vxmlEventContentProposalProvider, ks, vxmlAutoActiveChars);
				// PROPOSAL_REPLACE makes an accepted proposal replace the field's content rather
				// than insert at the caret.
				vxmlAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
			}

			if(javaAdapter == null)
			{
				String[] defaultJavaExceptions = getAllJavaExceptions();
				
				EventContentProposalProvider javaExceptionContentProposalProvider = new EventContentProposalProvider(defaultJavaExceptions);
				javaExceptionContentProposalProvider.setProposals(defaultJavaExceptions);
				javaExceptionContentProposalProvider.setFiltering(true);
							
				javaAdapter = new ContentProposalAdapter(text, new EventTextContentAdapter(), 
														javaExceptionContentProposalProvider, ks, javaAutoActiveChars);
				javaAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
			}

			if (eventType.equals("VXML Event")) 
			{
				vxmlAdapter.setEnabled(true);
				javaAdapter.setEnabled(false);
			} 
			else if (eventType.equals("Java Exception")) 
			{
				javaAdapter.setEnabled(true);
				vxmlAdapter.setEnabled(false);
			} 
			else 
			{
				vxmlAdapter.setEnabled(false);
				javaAdapter.setEnabled(false);
			}
					
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private String [] getAllVXMLEvents()
	{	
		// Keys are numbered from 1 while the array is indexed from 0. For example, a count of "3"
		// reads Event1, Event2 and Event3 into slots 0 to 2, and a count of "0" yields an empty
		// array.
		int maxCount = Integer.parseInt(countOfVXMLEvents);
		
		String [] defaultEvents = new String [maxCount];
		
		int i = 0;
		int j = 1;
		
		while(i < maxCount)
		{
			defaultEvents[i] = VXMLEventContentMessages.getString("Event" + j);
			i++;
			j++;
		}

		// The list copy returns an array with the same elements in the same order.
		List<String> eventsProposals= new ArrayList<String>();
		for (int k = 0; k < defaultEvents.length; k++) 
		{
			eventsProposals.add(defaultEvents[k]);
		}
	
		return eventsProposals.toArray(new String[eventsProposals.size()]);
	}


	private String [] getAllJavaExceptions()
	{
		
		// Same scheme as getAllVXMLEvents, read from the Java exception bundle.
		int maxCount = Integer.parseInt(countOfJavaException);
		
		String [] defaultEvents = new String [maxCount];
		
		int i = 0;
		int j = 1;
		
		while(i < maxCount)
		{
			defaultEvents[i] = JavaExceptionContentMessages.getString("Event" + j);
			i++;
			j++;
		}
		
		List<String> eventsProposals= new ArrayList<String>();
		for (int k = 0; k < defaultEvents.length; k++) 
		{
			eventsProposals.add(defaultEvents[k]);
		}
	
		return eventsProposals.toArray(new String[eventsProposals.size()]);
	}

	private final class AddButtonListener implements SelectionListener
	{
		/**
		 * Default selection, such as Enter on the focused button, behaves exactly like a click.
		 */
		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			addClicked();
		}
	}
	
	private final class DeleteButtonListener implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			deleteClicked();
		}
	}
	
	private final class ThrowEventCheckboxListener implements SelectionListener
	{
		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e)
		{
			throwEventChanged();
		}
	}

	private final class DtmfDropDownListener implements ModifyListener
	{
		/**
		 * A modify event on the read-only combo means a different item was chosen.
		 */
		public void modifyText(ModifyEvent e)
		{
			dtmfTypeChanged();
		}
	}

	private final class EventTypeDropDownListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			eventTypeChanged();
		}
	}

	private final class SpeechDropDownListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			speechTypeChanged();
		}
	}

	private final class NameValueListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			nameChanged();
		}
	}

	private final class EventListListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			eventListChanged();
		}
	}

	private final class DtmfValueListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			// The caret is saved before the model write, because that write can fire a property
			// change that resets the field's text.
			caretPosition = dtmfValue.getCaretPosition();
			dtmfValueChanged();
		}
	}

	private final class SpeechValueListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			caretPosition = speechValue.getCaretPosition();
			speechValueChanged();
		}
	}

	private final class EventNameValueListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			caretPosition = eventNameValue.getCaretPosition();
			eventNameChanged();
		}
	}

	private final class NameValueFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e)
		{
			// Only a valid, unique name is remembered. Refocusing a field that still holds a
			// rejected name therefore keeps the last good name as the revert target.
			String tempNamePriorToEdit = nameValue.getText();
			if (isValidNewLocalHotlinkName(tempNamePriorToEdit))
			{
				namePriorToEdit = tempNamePriorToEdit;
			}
		}

		public void focusLost(FocusEvent e)
		{
			nameFocusLost();
		}
	}
	
	/**
	 * Runs the same two checks as nameFocusLost, without dialogs or side effects.
	 */
	private boolean isValidNewLocalHotlinkName(String proposedName)
	{
		if (!RegularExpressions.matchBasicNoSpace(proposedName))
		{
			return false;
		}
		
		ElementConfig eConfig = getElement().getElementConfig();

		if (eConfig.getEventsList().isNameAlreadyUsed(proposedName, selectedLocalHotlink))
		{
			return false;
		}	
		return true;
	}
	
	@Override
	protected void doPropertyChange(PropertyChangeEvent event)
	{
		// Each property below is handled only while an entry is selected. The field is refreshed
		// from the model with listeners detached, the value is written back, and the saved caret
		// is restored.
		super.doPropertyChange(event);

		String property = event.getPropertyName();

		if ("_local_hotlink_dtmf_grammar_value".equals(property)  &&  (selectedLocalHotlink != null))
		{
			removeListeners();
			// With listeners off, setText cannot re-enter DtmfValueListener and overwrite
			// caretPosition.
			dtmfValue.setText(selectedLocalHotlink.getDtmfGrammarValue());
			dtmfValueChanged();
			// The caret comes from whichever value field last fired a modify event. For example,
			// after typing at position 4 in the DTMF field, the refreshed DTMF text gets its caret
			// back at 4.
			dtmfValue.setSelection(caretPosition);
			addListeners();
		}

		if ("_local_hotlink_speech_grammar_value".equals(property)  &&  (selectedLocalHotlink != null))
		{
			removeListeners();
			// Same refresh sequence as the DTMF value, for the speech grammar value.
			speechValue.setText(selectedLocalHotlink.getSpeechGrammarValue());
			speechValueChanged();
			speechValue.setSelection(caretPosition);
			addListeners();
		}

		if ("_local_hotlink_event_name".equals(property)  &&  (selectedLocalHotlink != null))
		{
			removeListeners();
			// Same refresh sequence, for the name of the thrown event.
			eventNameValue.setText(selectedLocalHotlink.getEventName());
			eventNameChanged();
			eventNameValue.setSelection(caretPosition);
			addListeners();
		}
	}
}
