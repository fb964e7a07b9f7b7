/*
 * Builds a preference page that edits two ordered lists, languages and encodings, kept in the
 * builder's project preferences. createContents places each list beside a column of Add, Edit,
 * Remove, Up and Down buttons, attaches one listener per control, and loads cloned lists from
 * BuilderResources as the viewer inputs. The listeners change those input lists in place, refresh
 * the viewer, and then call selectLanguage or selectEncoding, which select a row and enable only
 * the buttons that make sense for it. Add and Edit open a small dialog that rejects empty or
 * case-insensitively duplicated values. performOk copies the lists back into the preferences, and
 * dispose saves them.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.model.preferences.EncodingData;
import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.model.preferences.Preferences;
import com.pridavo.studio.builder.core.model.preferences.ProjectPreferences;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 
 * Class to show project settings.
 *
 */
public class ProjectSettingsPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage, IProjectSettingsPage {
	/**
	 * Width hint in pixels given to every button in both button columns, so the columns share one
	 * width whatever the label lengths.
	 */
	private final static int BUTTON_SIZE = 70;
	/**
	 * Width hint in pixels for the field area of the language and encoding dialogs.
	 */
	private final static int DIALOG_WIDTH = 300;
	
	/** lists **/
	private ListViewer languageDataList;
	/**
	 * As with the language viewer, the input here is a List set by loadValues or loadDefaults; the
	 * button listeners cast getInput() back to a List and edit it in place, so the input must stay
	 * a mutable List.
	 */
	private ListViewer encodingDataList;
	
	/** buttons **/
	private Button addLanguageButton;
	/**
	 * The edit, remove, up and down buttons start disabled and are then enabled or disabled only
	 * by selectLanguage, which decides from the selected index and the item count.
	 */
	private Button editLanguageButton;
	private Button removeLanguageButton;
	private Button upLanguageButton;
	private Button downLanguageButton;
	/**
	 * The encoding buttons mirror the language buttons, and their enabled state is driven only by
	 * selectEncoding.
	 */
	private Button addEncodingButton;
	private Button editEncodingButton;
	private Button removeEncodingButton;
	private Button upEncodingButton;
	private Button downEncodingButton;

	@Override
	protected Control createContents(Composite parent) {
		// Zero margins on the outer composite let the page's content line up with the preference
		// dialog's own margins.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Two columns, so that each list fills the left cell and its button column sits in the
		// right cell of the same row; the section labels span both columns.
		GridLayout settingsGridLayout = new GridLayout(2, false);
		settingsGridLayout.marginWidth = 0;
		settingsGridLayout.marginHeight = 0;
		
		Composite settingsComposite = new Composite(composite, SWT.NONE);
		settingsComposite.setLayout(settingsGridLayout);
		settingsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label languageLabel = new Label(settingsComposite, SWT.NONE);
		languageLabel.setText("Languages:");
		GridData languageLabelData = new GridData(GridData.FILL_HORIZONTAL);
		languageLabelData.horizontalSpan = 2;
		languageLabel.setLayoutData(languageLabelData);
		
		this.languageDataList = initList(settingsComposite);
		// FILL_BOTH lets the list take the spare width and height, while the button column keeps
		// its natural width.
		this.languageDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout languageButtonsLayout = new GridLayout();
		languageButtonsLayout.marginHeight = 0;
		Composite languageButtonsComposite = new Composite(settingsComposite, SWT.NONE);
		languageButtonsComposite.setLayout(languageButtonsLayout);
		// VERTICAL_ALIGN_BEGINNING pins the buttons to the top of the row instead of centring them
		// next to a tall list.
		languageButtonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		this.addLanguageButton = new Button(languageButtonsComposite, SWT.PUSH);
		this.addLanguageButton.setText("Add...");
		GridData addLanguageButtonData = new GridData(GridData.FILL_HORIZONTAL);
		addLanguageButtonData.widthHint = BUTTON_SIZE;
		this.addLanguageButton.setLayoutData(addLanguageButtonData);
		
		this.editLanguageButton = new Button(languageButtonsComposite, SWT.PUSH);
		this.editLanguageButton.setText("Edit...");
		GridData editLanguageButtonData = new GridData(GridData.FILL_HORIZONTAL);
		editLanguageButtonData.widthHint = BUTTON_SIZE;
		this.editLanguageButton.setLayoutData(editLanguageButtonData);
		// Disabled until a row is selected; selectLanguage turns it on when the index is not -1.
		this.editLanguageButton.setEnabled(false);
		
		this.removeLanguageButton = new Button(languageButtonsComposite, SWT.PUSH);
		this.removeLanguageButton.setText("Remove");
		GridData removeLanguageButtonData = new GridData(GridData.FILL_HORIZONTAL);
		removeLanguageButtonData.widthHint = BUTTON_SIZE;
		this.removeLanguageButton.setLayoutData(removeLanguageButtonData);
		this.removeLanguageButton.setEnabled(false);
		
		// Empty label used as a spacer that visually separates Add/Edit/Remove from Up/Down in the
		// grid column.
		Label nullLabel1 = new Label(languageButtonsComposite, SWT.NONE);
		nullLabel1.setText("");
		
		this.upLanguageButton = new Button(languageButtonsComposite, SWT.PUSH);
		this.upLanguageButton.setText("Up");
		GridData upLanguageButtonData = new GridData(GridData.FILL_HORIZONTAL);
		upLanguageButtonData.widthHint = BUTTON_SIZE;
		this.upLanguageButton.setLayoutData(upLanguageButtonData);
		this.upLanguageButton.setEnabled(false);
		
		this.downLanguageButton = new Button(languageButtonsComposite, SWT.PUSH);
		this.downLanguageButton.setText("Down");
		GridData downLanguageButtonData = new GridData(GridData.FILL_HORIZONTAL);
		downLanguageButtonData.widthHint = BUTTON_SIZE;
		this.downLanguageButton.setLayoutData(downLanguageButtonData);
		this.downLanguageButton.setEnabled(false);
		
		Label encodingLabel = new Label(settingsComposite, SWT.NONE);
		encodingLabel.setText("Encodings:");
		GridData encodingLabelData = new GridData(GridData.FILL_HORIZONTAL);
		encodingLabelData.horizontalSpan = 2;
		encodingLabel.setLayoutData(encodingLabelData);
		
		this.encodingDataList = initList(settingsComposite);
		this.encodingDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout encodingButtonsLayout = new GridLayout();
		encodingButtonsLayout.marginHeight = 0;
		Composite encodingButtonsComposite = new Composite(settingsComposite, SWT.NONE);
		encodingButtonsComposite.setLayout(encodingButtonsLayout);
		encodingButtonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		this.addEncodingButton = new Button(encodingButtonsComposite, SWT.PUSH);
		this.addEncodingButton.setText("Add...");
		GridData addEncodingButtonData = new GridData(GridData.FILL_HORIZONTAL);
		addEncodingButtonData.widthHint = BUTTON_SIZE;
		this.addEncodingButton.setLayoutData(addEncodingButtonData);
		
		this.editEncodingButton = new Button(encodingButtonsComposite, SWT.PUSH);
		this.editEncodingButton.setText("Edit...");
		GridData editEncodingButtonData = new GridData(GridData.FILL_HORIZONTAL);
		editEncodingButtonData.widthHint = BUTTON_SIZE;
		this.editEncodingButton.setLayoutData(editEncodingButtonData);
		this.editEncodingButton.setEnabled(false);
		
		this.removeEncodingButton = new Button(encodingButtonsComposite, SWT.PUSH);
		this.removeEncodingButton.setText("Remove");
		GridData removeEncodingButtonData = new GridData(GridData.FILL_HORIZONTAL);
		removeEncodingButtonData.widthHint = BUTTON_SIZE;
		this.removeEncodingButton.setLayoutData(removeEncodingButtonData);
		this.removeEncodingButton.setEnabled(false);
		
		Label nullLabel2 = new Label(encodingButtonsComposite, SWT.NONE);
		nullLabel2.setText("");
		
		this.upEncodingButton = new Button(encodingButtonsComposite, SWT.PUSH);
		this.upEncodingButton.setText("Up");
		GridData upEncodingButtonData = new GridData(GridData.FILL_HORIZONTAL);
		upEncodingButtonData.widthHint = BUTTON_SIZE;
		this.upEncodingButton.setLayoutData(upEncodingButtonData);
		this.upEncodingButton.setEnabled(false);
		
		this.downEncodingButton = new Button(encodingButtonsComposite, SWT.PUSH);
		this.downEncodingButton.setText("Down");
		GridData downEncodingButtonData = new GridData(GridData.FILL_HORIZONTAL);
		downEncodingButtonData.widthHint = BUTTON_SIZE;
		this.downEncodingButton.setLayoutData(downEncodingButtonData);
		this.downEncodingButton.setEnabled(false);
		
		// Empty label in the outer composite that leaves a blank row below both lists.
		Label nullLabel3 = new Label(composite, SWT.NONE);
		nullLabel3.setText("");
		
		// Listeners are attached only after every button exists, because the list listener calls
		// selectLanguage, which sets the enabled state of all four row buttons.
		this.languageDataList.getList().addSelectionListener(new LanguageListListener());
		this.addLanguageButton.addSelectionListener(new AddLanguageButtonListener());
		this.editLanguageButton.addSelectionListener(new EditLanguageButtonListener());
		this.removeLanguageButton.addSelectionListener(new RemoveLanguageButtonListener());
		this.upLanguageButton.addSelectionListener(new UpLanguageButtonListener());
		this.downLanguageButton.addSelectionListener(new DownLanguageButtonListener());
		
		this.encodingDataList.getList().addSelectionListener(new EncodingListListener());
		this.addEncodingButton.addSelectionListener(new AddEncodingButtonListener());
		this.editEncodingButton.addSelectionListener(new EditEncodingButtonListener());
		this.removeEncodingButton.addSelectionListener(new RemoveEncodingButtonListener());
		this.upEncodingButton.addSelectionListener(new UpEncodingButtonListener());
		this.downEncodingButton.addSelectionListener(new DownEncodingButtonListener());
		
		
		// Runs last because loadValues calls selectLanguage and selectEncoding, which touch the
		// viewers and every row button, so all of them must already be created.
		loadValues(BuilderResources.getBuilderPreferences());
		
		return composite;
	}
	
	/**
	 * 
	 * @param parent
	 * @return ListViewer
	 * 
	 * @see ProjectSettingsPreferencePage#ListContentProvider
	 * @see ProjectSettingsPreferencePage#ListLabelProvider
	 */
	private ListViewer initList(Composite parent) {
		// SWT.SINGLE allows at most one selected row, which the listeners rely on when they read a
		// single selection index.
		ListViewer listViewer = new ListViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER);
		listViewer.setContentProvider(new ListContentProvider());
		listViewer.setLabelProvider(new ListLabelProvider());
		return listViewer;
	}
	
	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// nothing to do here
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#dispose()
	 */
	public void dispose() {
		// Saves the builder preferences whenever the page is disposed, after any applySettings
		// from performOk has already written the lists into them.
		BuilderResources.saveBuilderPreferences();
		super.dispose();
	}
	
	/**
	 * 
	 * @see com.pridavo.studio.builder.core.project.IProjectSettingsPage#applySettings(com.pridavo.studio.builder.core.model.preferences.Preferences)
	 */
	public void applySettings(Preferences preferences) {
		// Marks the project preferences dirty before replacing both lists, so any later save can
		// tell they changed.
		ProjectPreferences projectPreferences = preferences.getProjectPreferences();
		projectPreferences.markDirty(true);
		// The lists handed over here are copies of the viewer inputs, so later edits on this page
		// reach the preferences only when settings are applied again.
		projectPreferences.setLanguageDataList(ProjectPreferences.cloneLanguageDataList((List<LanguageData>) this.languageDataList.getInput()));
		// The unchecked casts require the viewer inputs to be Lists, as set by loadValues or
		// loadDefaults.
		projectPreferences.setEncodingDataList(ProjectPreferences.cloneEncodingDataList((List<EncodingData>) this.encodingDataList.getInput()));
	}
	
	/**
	 * 
	 * @see com.pridavo.studio.builder.core.project.IProjectSettingsPage#loadValues(com.pridavo.studio.builder.core.model.preferences.Preferences)
	 */
	public void loadValues(Preferences preferences) {
		ProjectPreferences projectPreferences = preferences.getProjectPreferences();
		// The viewers get clones, so Add, Edit, Remove, Up and Down change only the page's copies
		// until applySettings writes them back.
		this.languageDataList.setInput(ProjectPreferences.cloneLanguageDataList(projectPreferences.getLanguageDataList()));
		this.encodingDataList.setInput(ProjectPreferences.cloneEncodingDataList(projectPreferences.getEncodingDataList()));
		
		// Clears any selection and, with it, disables the edit, remove, up and down buttons, since
		// the new input may be shorter than the old selection index.
		selectLanguage(-1);
		selectEncoding(-1);
	}
	
	
	/**
	 * 
	 * @see com.pridavo.studio.builder.core.project.IProjectSettingsPage#loadDefaults(com.pridavo.studio.builder.core.model.preferences.Preferences)
	 */
	public void loadDefaults(Preferences preferences) {
		ProjectPreferences projectPreferences = preferences.getProjectPreferences();
		// Unlike loadValues, these default lists are set as input directly, without the clone
		// helpers.
		this.languageDataList.setInput(projectPreferences.getDefaultLanguageDataList());
		this.encodingDataList.setInput(projectPreferences.getDefaultEncodingDataList());
		selectLanguage(-1);
		selectEncoding(-1);
	}
	
	/**
	 * 
	 * @see com.pridavo.studio.builder.core.project.IProjectSettingsPage#notifyError(java.lang.String)
	 */
	public void notifyError(String errorMessage) {
		// A null message means no error, so the page becomes valid and the error line is cleared;
		// any non-null message marks the page invalid and shows it.
		setValid(errorMessage == null);
		setErrorMessage(errorMessage);
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Only the viewers are reset here; the stored preferences change only when performOk calls
		// applySettings.
		loadDefaults(BuilderResources.getBuilderPreferences());
		super.performDefaults();
	}
	
	/**
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// Copies the current viewer lists into the builder preferences before the base class
		// completes the OK handling.
		applySettings(BuilderResources.getBuilderPreferences());
		return super.performOk();
	}
	
	protected void validate() {
		// Sends the result of validateSettings to notifyError, where a null result marks the page
		// valid.
		String error = validateSettings();
		notifyError(error);
	}
	
	/**
	 * 
	 * @return String
	 */
	private String validateSettings() {
		// Returning null reports no error, which notifyError turns into a valid page.
		return null;
	}
	
	/**
	 * 
	 * @param index
	 * 
	 * @see ProjectSettingsPreferencePage#selectEncoding(int)
	 */
	private void selectLanguage(int index) {
		// Selecting -1 clears the list's selection, so the same call deselects and updates the
		// buttons.
		this.languageDataList.getList().select(index);
		if (index == -1) {
			// nothing selected
			this.editLanguageButton.setEnabled(false);
			this.removeLanguageButton.setEnabled(false);
			this.upLanguageButton.setEnabled(false);
			this.downLanguageButton.setEnabled(false);
		} else {

			this.editLanguageButton.setEnabled(true);
			this.removeLanguageButton.setEnabled(true);

			// The item count is read from the SWT list after any refresh, so it matches the rows
			// shown. For example, with 3 items, index 0 enables Down only, index 2 enables Up
			// only, and index 1 enables both.
			int size = this.languageDataList.getList().getItemCount();

			// With a single item, neither move has anywhere to go, so both Up and Down stay
			// disabled.
			if (size > 1) {
				if (index > 0) {
					this.upLanguageButton.setEnabled(true);
				} else {
					this.upLanguageButton.setEnabled(false);
				}
				// Down is allowed only while a row exists below the selection, which keeps
				// DownLanguageButtonListener's index + 1 inside the list.
				if (index + 1 < size) {
					this.downLanguageButton.setEnabled(true);
				} else {
					this.downLanguageButton.setEnabled(false);
				}
			} else {
				this.upLanguageButton.setEnabled(false);
				this.downLanguageButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * Same rules as selectLanguage applied to the encoding list: -1 clears the selection and
	 * disables edit, remove, up and down; otherwise Up needs index > 0 and Down needs index + 1 <
	 * size.
	 */
	private void selectEncoding(int index) {
		this.encodingDataList.getList().select(index);
		if (index == -1) {
			// nothing selected
			this.editEncodingButton.setEnabled(false);
			this.removeEncodingButton.setEnabled(false);
			this.upEncodingButton.setEnabled(false);
			this.downEncodingButton.setEnabled(false);
		} else {

			this.editEncodingButton.setEnabled(true);
			this.removeEncodingButton.setEnabled(true);

			int size = this.encodingDataList.getList().getItemCount();

			if (size > 1) {
				if (index > 0) {
					this.upEncodingButton.setEnabled(true);
				} else {
					this.upEncodingButton.setEnabled(false);
				}
				if (index + 1 < size) {
					this.downEncodingButton.setEnabled(true);
				} else {
					this.downEncodingButton.setEnabled(false);
				}
			} else {
				this.upEncodingButton.setEnabled(false);
				this.downEncodingButton.setEnabled(false);
			}
		}
	}
	
	/**
	 * List content provider.
	 */
	class ListContentProvider implements IStructuredContentProvider {
		/**
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List, including null, yields an empty array, so the viewer
			// shows no rows rather than failing.
			if (inputElement instanceof List) {
				return ((List) inputElement).toArray();
			} else {
				return Collections.EMPTY_LIST.toArray();
			}
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {/* not used */}
		
		/**
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {/* not used */}
	}
	
	/**
	 * List label provider.
	 */
	class ListLabelProvider extends LabelProvider {
		/**
		 * 
		 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object element) {
			// Picks the text by element type, so one label provider serves both viewers; any other
			// element falls back to LabelProvider's default text.
			if (element instanceof LanguageData) {
				return ((LanguageData) element).getLanguage();
			} else if (element instanceof EncodingData) {
				return ((EncodingData) element).getEncoding();
			} else {
				return super.getText(element);
			}
		}
	}
	
	/**
	 * Language list listener.
	 */
	class LanguageListListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection, such as a double-click, is handled the same as a plain selection.
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// Passes the new selection index on so the row buttons follow the selection, or all
			// turn off when the index is -1.
			selectLanguage(languageDataList.getList().getSelectionIndex());
		}
	}
	
	/**
	 * Add language button listener.
	 */
	class AddLanguageButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// temp placeholder
			LanguageData data = new LanguageData();
			
			// Opened without existing data, so the dialog starts with an empty text and treats
			// every existing language as a duplicate.
			LanguageDialog dialog = new LanguageDialog(
					languageDataList.getControl().getShell());
			int returnCode = dialog.open();

			// A cancelled dialog leaves the list and selection unchanged.
			if (returnCode == Dialog.OK) {
				String language = dialog.getLanguage();
				data.setLanguage(language);

				List<LanguageData> languageData = (List<LanguageData>) languageDataList
						.getInput();
				int index = languageDataList.getList().getSelectionIndex();
				int size = languageData.size();

				// when adding an item we select it after adding it (it gets
				// inserted)
				int indexToSelect;
				// The new item goes in at the selected index, ahead of the selected row, unless
				// nothing is selected or the last row is selected, in which case it is appended.
				// For example, with 3 items and index 1 it lands at 1 and is selected there; with
				// index 2 or -1 it lands at 3 and row 3 is selected.
				if (index == -1 || index + 1 == size) {
					// adding to the end of the list, new item will be same
					// index as size
					indexToSelect = size;
					languageData.add(data);
				} else {
					indexToSelect = index;
					languageData.add(index, data);
				}
				// The viewer must be refreshed before selecting, so the new row exists when
				// selectLanguage selects it and counts the items.
				languageDataList.refresh();
				selectLanguage(indexToSelect);
			}
		}
	}
	
	/**
	 * Edit language button listener.
	 */
	class EditLanguageButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// The index is valid here because the Edit button is enabled only while a row is
			// selected.
			List<LanguageData> languageData = (List<LanguageData>) languageDataList
					.getInput();
			int index = languageDataList.getList().getSelectionIndex();
			LanguageData data = languageData.get(index);

			// Passing the existing object lets the dialog allow the item's own current value when
			// it checks for duplicates.
			LanguageDialog dialog = new LanguageDialog(languageDataList
					.getControl().getShell(), data);
			int returnCode = dialog.open();

			if (returnCode == Dialog.OK) {
				// The selected object is changed in place, so the list keeps its order and the
				// viewer only needs a refresh to show the new text.
				data.setLanguage(dialog.getLanguage());

				languageDataList.refresh();
				selectLanguage(index);
			}
		}
	}
	
	/**
	 * Remove language button listener.
	 */
	class RemoveLanguageButtonListener implements SelectionListener {
		/**
		 * Default selection is handled the same as a plain selection.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			List<LanguageData> languageData = (List<LanguageData>) languageDataList
					.getInput();
			int index = languageDataList.getList().getSelectionIndex();
			LanguageData data = languageData.get(index);

			// Removes the selected element object from the input list, and the viewer is then
			// refreshed to drop its row.
			languageData.remove(data);
			languageDataList.refresh();

			// keep the selection within the remaining items
			int count = languageDataList.getList().getItemCount();

			if (count > 0) {
				int indexToSelect = index;
				// If the last row was removed, the selection moves to the new last row. For
				// example, removing index 2 from 3 items leaves count 2, so index 1 is selected;
				// removing index 0 keeps index 0, now the next item.
				if (index >= count) {
					indexToSelect = count - 1;
				}

				selectLanguage(indexToSelect);
			} else {
				// Once the list is empty, nothing is selected and all row buttons are disabled.
				selectLanguage(-1);
			}
		}
	}
	
	/**
	 * Up language button listener.
	 */
	class UpLanguageButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// The Up button is enabled only when index > 0, so index - 1 is a valid position.
			int index = languageDataList.getList().getSelectionIndex();

			List<LanguageData> languageData = (List<LanguageData>) languageDataList
					.getInput();
			LanguageData data = languageData.get(index);

			// The item is removed first and then inserted one place earlier. For example, [A, B,
			// C] with index 2 becomes [A, B], then [A, C, B], and row 1 is selected.
			languageData.remove(data);
			languageData.add(index - 1, data);
			languageDataList.refresh();

			selectLanguage(index - 1);
		}
	}
	
	/**
	 * Down language button listener.
	 */
	class DownLanguageButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// The Down button is enabled only when index + 1 is less than the size, so the insert
			// position stays in range.
			int index = languageDataList.getList().getSelectionIndex();

			List<LanguageData> languageData = (List<LanguageData>) languageDataList
					.getInput();
			LanguageData data = languageData.get(index);

			// After removal, inserting at index + 1 puts the item after its old next neighbour.
			// For example, [A, B, C] with index 0 becomes [B, C], then [B, A, C], and row 1 is
			// selected.
			languageData.remove(data);
			languageData.add(index + 1, data);
			languageDataList.refresh();

			selectLanguage(index + 1);
		}
	}
	
	/**
	 * Dialog to add and edit language data.
	 */
	class LanguageDialog extends Dialog {
		/**
		 * Null when adding; when editing, it is the object being edited, and languageExists uses
		 * it to skip that entry itself.
		 */
		private LanguageData languageData;
		/**
		 * Holds the value shown when the dialog opens and, after OK, the text that was entered;
		 * callers read it through getLanguage.
		 */
		private String language;

		private Text languageText;
		private Label errorMessageLabel;

		/**
		 * 
		 * @param parentShell
		 */
		public LanguageDialog(Shell parentShell) {
			super(parentShell);
			// Starts empty in add mode, so the text field opens blank.
			this.language = "";
		}
		
		/**
		 * 
		 * @param parentShell
		 * @param data
		 */
		public LanguageDialog(Shell parentShell, LanguageData data) {
			super(parentShell);
			this.languageData = data;
			// Starts from the current value in edit mode, so the field opens with the existing
			// text.
			this.language = data.getLanguage();
		}

		/**
		 * 
		 * @return String
		 */
		public String getLanguage() {
			return this.language;
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.window.Window#buttonPressed(int)
		 */
		protected void buttonPressed(int buttonId) {
			// The text is read before super.buttonPressed, because OK closes the dialog and its
			// widgets are disposed after that.
			if (buttonId == OK) {
				this.language = this.languageText.getText();
			}

			super.buttonPressed(buttonId);
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
		 */
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("Language");
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			// OK is created as the default button, so Enter confirms the dialog when OK is
			// enabled.
			createButton(parent, OK, IDialogConstants.OK_LABEL, true);
			createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);

			this.languageText.setFocus();
			// Runs after both buttons exist, because setting the text can fire the modify
			// listener, and validateInput calls getButton(OK).
			initValues();
		}

		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createDialogArea(Composite parent) {
			// The base class creates this composite before the button bar, so languageText already
			// exists when createButtonsForButtonBar runs.
			Composite composite = (Composite) super.createDialogArea(parent);

			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			GridData languageGridData = new GridData(GridData.FILL_BOTH);
			languageGridData.widthHint = DIALOG_WIDTH;

			Composite languageComposite = new Composite(composite, SWT.NONE);
			languageComposite.setLayout(new GridLayout(2, false));
			languageComposite.setLayoutData(languageGridData);

			Label languageLabel = new Label(languageComposite, SWT.NONE);
			languageLabel.setText("Language:");

			this.languageText = new Text(languageComposite, SWT.BORDER | SWT.SINGLE);
			this.languageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Validates again after every edit, so the error line and the OK button always match
			// the current text.
			this.languageText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});

			this.errorMessageLabel = new Label(languageComposite, SWT.NONE);
			GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
			errorMessageLabelData.horizontalSpan = 2;
			this.errorMessageLabel.setLayoutData(errorMessageLabelData);
			// The error label stays blank until validateInput finds a duplicate, and it shows red
			// text.
			this.errorMessageLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));

			return composite;
		}
		
		protected void initValues() {
			if (language != null) {
				this.languageText.setText(language);
			}
		}
		
		protected void validateInput() {
			String errorMessage = null;
			String languageTextValue = this.languageText.getText();
			// Empty input shows no message but still keeps OK disabled.
			boolean languageTextIsEmpty = languageTextValue == null || languageTextValue.length() == 0;

			if (!languageTextIsEmpty) {
				// The duplicate check runs only on non-empty text, since empty text is already
				// refused.
				if (languageExists(languageTextValue)) {
					errorMessage = "The language value is already being used in this application.";
				}
			}

			boolean errorMessageIsNull = errorMessage == null;

			if (errorMessageIsNull) {
				this.errorMessageLabel.setText("");
			} else {
				this.errorMessageLabel.setText(errorMessage);
			}

			// OK is enabled only for non-empty text that matches no other entry. For example,
			// typing "en" when "EN" is listed by another entry shows the message and disables OK.
			getButton(OK).setEnabled(errorMessageIsNull && !languageTextIsEmpty);
			// Repaints the field area at once, so a changed message is shown without waiting for a
			// later paint.
			this.errorMessageLabel.getParent().update();
		}
		
		
		/**
		 * 
		 * @param languageValue
		 * @return boolean
		 */
		@SuppressWarnings("unchecked")
		private boolean languageExists(String languageValue) {
			// Reads the page's current viewer list, so unsaved additions from this session also
			// count as duplicates.
			List<LanguageData> list = (List<LanguageData>) languageDataList.getInput();
			int size = list.size();

			for (int i = 0; i < size; ++i) {
				LanguageData data = list.get(i);
				// The comparison ignores case, so values that differ only in letter case are
				// treated as equal.
				if (languageValue.equalsIgnoreCase(data.getLanguage())) {
					// it's ok if it's the same object
					if (data != languageData) {
						return true;
					}
				}
			}

			// Reached only when no other entry matches, which allows OK when the text is also
			// non-empty.
			return false;
		}
	}
	
	/**
	 * EncodingList listener.
	 */
	class EncodingListListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection is handled the same as a plain selection.
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// Passes the new selection index on, so the encoding buttons follow the selection, or
			// all turn off when the index is -1.
			selectEncoding(encodingDataList.getList().getSelectionIndex());
		}
	}
	
	/**
	 * AddEncoding button listener.
	 */
	class AddEncodingButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// temp placeholder
			EncodingData data = new EncodingData();
			
			// Opened without existing data, so every existing encoding counts as a duplicate.
			EncodingDialog dialog = new EncodingDialog(
					encodingDataList.getControl().getShell());
			int returnCode = dialog.open();

			if (returnCode == Dialog.OK) {
				String encoding = dialog.getEncoding();
				data.setEncoding(encoding);

				List<EncodingData> encodingData = (List<EncodingData>) encodingDataList
						.getInput();
				int index = encodingDataList.getList().getSelectionIndex();
				int size = encodingData.size();

				// when adding an item we select it after adding it (it gets
				// inserted)
				int indexToSelect;
				// The same placement rule as for languages: insert at the selected index, or
				// append when nothing or the last row is selected. For example, with 2 items and
				// index 0 the item lands at 0; with index 1 it lands at 2.
				if (index == -1 || index + 1 == size) {
					// adding to the end of the list, new item will be same
					// index as size
					indexToSelect = size;
					encodingData.add(data);
				} else {
					indexToSelect = index;
					encodingData.add(index, data);
				}
				// Refresh before selecting, so the new row is present and counted.
				encodingDataList.refresh();
				selectEncoding(indexToSelect);
			}
		}
	}
	
	/**
	 * EditEncoding button listener.
	 */
	class EditEncodingButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// The index is valid here because Edit is enabled only while a row is selected.
			List<EncodingData> encodingData = (List<EncodingData>) encodingDataList
					.getInput();
			int index = encodingDataList.getList().getSelectionIndex();
			EncodingData data = encodingData.get(index);

			EncodingDialog dialog = new EncodingDialog(encodingDataList
					.getControl().getShell(), data);
			int returnCode = dialog.open();

			if (returnCode == Dialog.OK) {
				// Changes the selected object in place, so the order is kept and a refresh shows
				// the new text.
				data.setEncoding(dialog.getEncoding());

				encodingDataList.refresh();
				selectEncoding(index);
			}
		}
	}
	
	/**
	 * RemoveEncoding button listener.
	 */
	class RemoveEncodingButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection is handled the same as a plain selection.
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			List<EncodingData> encodingData = (List<EncodingData>) encodingDataList
					.getInput();
			int index = encodingDataList.getList().getSelectionIndex();
			EncodingData data = encodingData.get(index);

			// Removes the selected object from the input list, and the refresh drops its row.
			encodingData.remove(data);
			encodingDataList.refresh();

			// keep the selection within the remaining items
			int count = encodingDataList.getList().getItemCount();

			if (count > 0) {
				int indexToSelect = index;
				// Clamps the index to the new last row. For example, removing index 1 of 2 leaves
				// count 1, so index 0 is selected.
				if (index >= count) {
					indexToSelect = count - 1;
				}

				selectEncoding(indexToSelect);
			} else {
				// An empty list leaves nothing selected and disables every row button.
				selectEncoding(-1);
			}
		}
	}
	
	/**
	 * UpEncoding button listener.
	 */
	class UpEncodingButtonListener implements SelectionListener {
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// Up is enabled only when index > 0, so index - 1 is in range.
			int index = encodingDataList.getList().getSelectionIndex();

			List<EncodingData> encodingData = (List<EncodingData>) encodingDataList
					.getInput();
			EncodingData data = encodingData.get(index);

			// Remove, then insert one position earlier, which swaps the item with its upper
			// neighbour.
			encodingData.remove(data);
			encodingData.add(index - 1, data);
			encodingDataList.refresh();

			selectEncoding(index - 1);
		}
	}
	
	/**
	 * DownEncoding button listener.
	 */
	class DownEncodingButtonListener implements SelectionListener {
		/**
		 * Default selection is handled the same as a plain selection.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}
		
		/**
		 * 
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@SuppressWarnings("unchecked")
		public void widgetSelected(SelectionEvent e) {
			// Down is enabled only when a row exists below the selection, so index + 1 is in range
			// after the removal.
			int index = encodingDataList.getList().getSelectionIndex();

			List<EncodingData> encodingData = (List<EncodingData>) encodingDataList
					.getInput();
			EncodingData data = encodingData.get(index);

			// Remove, then insert at index + 1, which swaps the item with its lower neighbour.
			encodingData.remove(data);
			encodingData.add(index + 1, data);
			encodingDataList.refresh();

			selectEncoding(index + 1);
		}
	}
	
	/**
	 * Dialog for adding and editing encodings.
	 */
	class EncodingDialog extends Dialog {
		/**
		 * Null when adding; when editing, it is the entry being edited, which encodingExists
		 * skips.
		 */
		private EncodingData encodingData;
		/**
		 * The starting text and, after OK, the entered value returned by getEncoding.
		 */
		private String encoding;

		private Text encodingText;
		private Label errorMessageLabel;

		/**
		 * 
		 * @param parentShell
		 */
		public EncodingDialog(Shell parentShell) {
			super(parentShell);
			this.encoding = "";
		}
		
		/**
		 * 
		 * @param parentShell
		 * @param data
		 */
		public EncodingDialog(Shell parentShell, EncodingData data) {
			super(parentShell);
			this.encodingData = data;
			this.encoding = data.getEncoding();
		}

		/**
		 * 
		 * @return String
		 */
		public String getEncoding() {
			return this.encoding;
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.window.Window#buttonPressed(int)
		 */
		protected void buttonPressed(int buttonId) {
			if (buttonId == OK) {
				// Captured before super.buttonPressed closes the dialog and disposes encodingText.
				this.encoding = this.encodingText.getText();
			}

			super.buttonPressed(buttonId);
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
		 */
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("Encoding");
		}
		
		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
		 */
		protected void createButtonsForButtonBar(Composite parent) {
			// OK is the default button; both buttons exist before initValues can trigger
			// validateInput, which calls getButton(OK).
			createButton(parent, OK, IDialogConstants.OK_LABEL, true);
			createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);

			this.encodingText.setFocus();
			initValues();
		}

		/**
		 * 
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createDialogArea(Composite parent) {
			// Created before the button bar, so encodingText exists when createButtonsForButtonBar
			// sets its focus and text.
			Composite composite = (Composite) super.createDialogArea(parent);

			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));

			GridData encodingGridData = new GridData(GridData.FILL_BOTH);
			encodingGridData.widthHint = DIALOG_WIDTH;

			Composite encodingComposite = new Composite(composite, SWT.NONE);
			encodingComposite.setLayout(new GridLayout(2, false));
			encodingComposite.setLayoutData(encodingGridData);

			Label encodingLabel = new Label(encodingComposite, SWT.NONE);
			encodingLabel.setText("Encoding:");

			this.encodingText = new Text(encodingComposite, SWT.BORDER | SWT.SINGLE);
			this.encodingText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Each edit revalidates, so the OK state and the error line track the current text.
			this.encodingText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});

			this.errorMessageLabel = new Label(encodingComposite, SWT.NONE);
			GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
			errorMessageLabelData.horizontalSpan = 2;
			this.errorMessageLabel.setLayoutData(errorMessageLabelData);
			this.errorMessageLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));

			return composite;
		}
		
		protected void initValues() {
			if (encoding != null) {
				this.encodingText.setText(encoding);
			}
		}
		
		protected void validateInput() {
			String errorMessage = null;
			String encodingTextValue = this.encodingText.getText();
			// Empty text gives no message but keeps OK disabled.
			boolean encodingTextIsEmpty = encodingTextValue == null || encodingTextValue.length() == 0;

			if (!encodingTextIsEmpty) {
				// Only non-empty text is checked for duplicates.
				if (encodingExists(encodingTextValue)) {
					errorMessage = "The encoding value is already being used in this application.";
				}
			}

			boolean errorMessageIsNull = errorMessage == null;

			if (errorMessageIsNull) {
				this.errorMessageLabel.setText("");
			} else {
				this.errorMessageLabel.setText(errorMessage);
			}

			// OK is enabled only for non-empty text that no other entry uses, compared without
			// regard to case.
			getButton(OK).setEnabled(errorMessageIsNull && !encodingTextIsEmpty);
			this.errorMessageLabel.getParent().update();
		}
		
		/**
		 * 
		 * @param encodingValue
		 * @return boolean
		 */
		@SuppressWarnings("unchecked")
		private boolean encodingExists(String encodingValue) {
			// Checks against the page's working list, including entries added or edited in this
			// session.
			List<EncodingData> list = (List<EncodingData>) encodingDataList.getInput();
			int size = list.size();

			for (int i = 0; i < size; ++i) {
				EncodingData data = list.get(i);
				// A case-insensitive match counts as the same encoding.
				if (encodingValue.equalsIgnoreCase(data.getEncoding())) {
					// it's ok if it's the same object
					if (data != encodingData) {
						return true;
					}
				}
			}

			// No other entry uses the value.
			return false;
		}
	}
}
