package com.pridavo.studio.builder.core.deploy;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * This wizard page collects the data for deploying Audium projects.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public class DeployAudiumProjectsWizardPage extends WizardPage
	{
	/**
	 * Keys into the wizard's dialog settings; renaming one loses the values saved under it.
	 */
	protected static final String ARCHIVE_FILES_ID = "DeployAudiumProjectsWizardPage.ARCHIVE_FILES_ID"; //$NON-NLS-1$
	protected static final String AUDIUM_HOME_PATHS_ID = "DeployAudiumProjectsWizardPage.AUDIUM_HOME_PATHS_ID"; //$NON-NLS-1$
	protected static final String IS_ARCHIVE_FILE_ID = "DeployAudiumProjectsWizardPage.IS_ARCHIVE_FILE_ID"; //$NON-NLS-1$
	protected static final String IS_REMOTE_DEPLOY_ID = "DeployAudiumProjectsWizardPage.IS_REMOTE_DEPLOY_ID"; //$NON-NLS-1$
	protected static final String FTP_SERVER_ID = "DeployAudiumProjectsWizardPage.FTP_SERVER_ID"; //$NON-NLS-1$
	protected static final String FTP_USER_ID = "DeployAudiumProjectsWizardPage.FTP_USER_ID"; //$NON-NLS-1$
	protected static final String FTP_PASSWORD_ID = "DeployAudiumProjectsWizardPage.FTP_PASSWORD_ID"; //$NON-NLS-1$

	// archive file extension
	private static final String ARCHIVE_FILE_EXTENSION =
		CoreMessages.getString("DeployAudiumProjectsWizardPage.archive_file_dialog_extension"); //$NON-NLS-1$

	private static final int PREFERRED_LIST_HEIGHT = 150;

	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	// maximum number of elements in the combo history
	private static final int COMBO_HISTORY_LENGTH = 5;

	// controls
	private CheckboxTableViewer listViewer;
	private CCombo audiumHomeCombo;
	private CCombo archiveFileCombo;

	private Button audiumHomeButton;
	private Button audiumHomeBrowseButton;
	private Button archiveFileButton;
	private Button archiveFileBrowseButton;
	private Button remoteDeployButton;

	private Text ftpServerText;
	private Text ftpUserIdText;
	private Text ftpPasswordText;

	private Label ftpServerLabel;
	private Label ftpUserIdLabel;
	private Label ftpPasswordLabel;

	// initial value stores
	private IStructuredSelection initialSelection;

	// when to change the Audium Home field
	private boolean audiumHomeChanged = false;

	// when to change the Archive File field
	private boolean archiveFileChanged = false;

	/**
	 * Constructor
	 *
	 * @param pageName
	 * @param initSelection
	 */
	public DeployAudiumProjectsWizardPage(final String pageName, final IStructuredSelection initSelection)
		{
		super(pageName);
		// May be null; setInitialSelections then checks nothing.
		this.initialSelection = initSelection;
		}

	/**
	 * Create wizard page controls.
	 */
	@Override
	public void createControl(final Composite parent)
		{
		// set up sizing
		initializeDialogUnits(parent);
		final Font font = parent.getFont();

		// create the top level composite for the page
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(font);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// checkbox list of the open Audium projects
		listViewer = CheckboxTableViewer.newCheckList(composite, SWT.H_SCROLL
			| SWT.V_SCROLL | SWT.BORDER);
		listViewer.getTable().setFont(font);
		listViewer.setContentProvider(new WorkbenchContentProvider()
			{
			@Override
			public Object[] getChildren(final Object o)
				{
				// getElements of the workbench content provider delegates here, so the ArrayList
				// input set in setInitialValues becomes the rows; the projects themselves get no
				// children.
				if (o instanceof ArrayList<?>)
					{
					return ((ArrayList<?>) o).toArray();
					}
				return new Object[0];
				}
			});

		listViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());

		// sizing
		final GridData listViewerData = new GridData(GridData.FILL_BOTH);
		listViewerData.heightHint = PREFERRED_LIST_HEIGHT;
		listViewer.getTable().setLayoutData(listViewerData);

		final Group destinationGroup = new Group(composite, SWT.NONE);
		destinationGroup.setFont(font);

		destinationGroup.setText(CoreMessages.getString("DeployAudiumProjectsWizardPage.destination_group_text")); //$NON-NLS-1$
		destinationGroup.setLayout(new GridLayout(3, false));
		final GridData destinationGroupData = new GridData(GridData.FILL_HORIZONTAL);
		destinationGroupData.minimumWidth = -1;
		destinationGroupData.minimumHeight = -1;
		destinationGroup.setLayoutData(destinationGroupData);

		// Begin Archive File section *******************************************

		this.archiveFileButton = new Button(destinationGroup, SWT.RADIO);
		this.archiveFileButton.setFont(font);

		this.archiveFileButton.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.archive_file_button_text")); //$NON-NLS-1$
		this.archiveFileButton.addSelectionListener(new DeployDestinationButtonSelectionListener());

		this.archiveFileCombo = new CCombo(destinationGroup, SWT.BORDER);
		this.archiveFileCombo.setFont(font);

		final GridData archiveFileData = new GridData(GridData.FILL_HORIZONTAL);
		archiveFileData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		this.archiveFileCombo.setLayoutData(archiveFileData);
		this.archiveFileCombo.addSelectionListener(new SelectionAdapter()
			{
			@Override
			public void widgetSelected(final SelectionEvent e)
				{
				// Choosing an entry from the drop-down re-selects it; typed text is handled on
				// focus loss instead.
				updateArchiveFile();
				}
			});

		this.archiveFileCombo.addKeyListener(new KeyListener()
			{
			@Override
			public void keyPressed(final KeyEvent e)
				{
				// Any key press marks the field as typed in; losing focus then adds the typed path
				// to the drop-down list.
				archiveFileChanged = true;
				}

			@Override
			public void keyReleased(final KeyEvent e)
				{
				}
			});
		this.archiveFileCombo.addFocusListener(new FocusListener()
			{
			@Override
			public void focusGained(final FocusEvent e)
				{
				}

			@Override
			public void focusLost(final FocusEvent e)
				{
				if (archiveFileChanged)
					{
					// The flag is cleared first so leaving the field again without typing does not
					// add the text a second time.
					archiveFileChanged = false;
					updateArchiveFile();
					}
				}
			});

		this.archiveFileBrowseButton = new Button(destinationGroup, SWT.PUSH);
		this.archiveFileBrowseButton.setFont(font);
		this.archiveFileBrowseButton
			.setText(CoreMessages
				.getString("DeployAudiumProjectsWizardPage.archive_file_browse_button_text")); //$NON-NLS-1$
		this.archiveFileBrowseButton.setLayoutData(new GridData(
			GridData.HORIZONTAL_ALIGN_FILL));
		this.archiveFileBrowseButton.addSelectionListener(new ArchiveFileBrowseButtonSelectionListener());

		// End Archive File section *********************************************

		// Begin Deployment section **************************************
		this.audiumHomeButton = new Button(destinationGroup, SWT.RADIO);
		this.audiumHomeButton.setFont(font);
		this.audiumHomeButton.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.audium_home_button_text")); //$NON-NLS-1$
		this.audiumHomeButton.addSelectionListener(new DeployDestinationButtonSelectionListener());

		this.audiumHomeCombo = new CCombo(destinationGroup, SWT.BORDER);
		this.audiumHomeCombo.setFont(font);

		final GridData audiumHomeComboData = new GridData(GridData.FILL_HORIZONTAL);
		audiumHomeComboData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		this.audiumHomeCombo.setLayoutData(audiumHomeComboData);
		this.audiumHomeCombo.addSelectionListener(new SelectionAdapter()
			{
			@Override
			public void widgetSelected(final SelectionEvent e)
				{
				updateAudiumHome();
				}
			});

		this.audiumHomeCombo.addKeyListener(new KeyListener()
			{
			@Override
			public void keyPressed(final KeyEvent e)
				{
				audiumHomeChanged = true;
				}

			@Override
			public void keyReleased(final KeyEvent e)
				{
				}
			});
		this.audiumHomeCombo.addFocusListener(new FocusListener()
			{
			@Override
			public void focusGained(final FocusEvent e)
				{
				}

			@Override
			public void focusLost(final FocusEvent e)
				{
				if (audiumHomeChanged)
					{
					audiumHomeChanged = false;
					updateAudiumHome();
					}
				}
			});

		this.audiumHomeBrowseButton = new Button(destinationGroup, SWT.PUSH);
		this.audiumHomeBrowseButton.setFont(font);
		this.audiumHomeBrowseButton
			.setText(CoreMessages
				.getString("DeployAudiumProjectsWizardPage.audium_home_browse_button_text")); //$NON-NLS-1$
		this.audiumHomeBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		this.audiumHomeBrowseButton.addSelectionListener(new AudiumHomeBrowseButtonSelectionListener());
		// End Deployment section ****************************************

		// Begin Options section *****************************************
		final Group optionsGroup = new Group(composite, SWT.NONE);
		optionsGroup.setFont(font);
		optionsGroup.setText(CoreMessages.getString("DeployAudiumProjectsWizardPage.options_group_text")); //$NON-NLS-1$
		optionsGroup.setLayout(new GridLayout(2, false));
		final GridData optionsGroupData = new GridData(GridData.FILL_HORIZONTAL);
		optionsGroupData.minimumWidth = -1;
		optionsGroupData.minimumHeight = -1;
		optionsGroup.setLayoutData(optionsGroupData);

		// Begin Remote Deploy section ***********************************
		this.remoteDeployButton = new Button(optionsGroup, SWT.CHECK);
		this.remoteDeployButton.setFont(font);
		this.remoteDeployButton.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.remote_deploy_button_text")); //$NON-NLS-1$
		this.remoteDeployButton.addSelectionListener(new RemoteDeployButtonSelectionListener());
		final GridData remoteDeployButtonData = new GridData(GridData.FILL_HORIZONTAL);
		remoteDeployButtonData.horizontalSpan = 2;
		this.remoteDeployButton.setLayoutData(remoteDeployButtonData);

		this.ftpServerLabel = new Label(optionsGroup, SWT.NONE);
		this.ftpServerLabel.setFont(font);
		this.ftpServerLabel.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.ftp_server_label_text")); //$NON-NLS-1$

		this.ftpServerText = new Text(optionsGroup, SWT.BORDER | SWT.SINGLE);
		this.ftpServerText.setFont(font);
		this.ftpServerText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.ftpUserIdLabel = new Label(optionsGroup, SWT.NONE);
		this.ftpUserIdLabel.setFont(font);
		this.ftpUserIdLabel.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.ftp_user_id_label_text")); //$NON-NLS-1$

		this.ftpUserIdText = new Text(optionsGroup, SWT.BORDER | SWT.SINGLE);
		this.ftpUserIdText.setFont(font);
		this.ftpUserIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.ftpPasswordLabel = new Label(optionsGroup, SWT.NONE);
		this.ftpPasswordLabel.setFont(font);
		this.ftpPasswordLabel.setText(CoreMessages
			.getString("DeployAudiumProjectsWizardPage.ftp_password_label_text")); //$NON-NLS-1$

		this.ftpPasswordText = new Text(optionsGroup, SWT.BORDER | SWT.SINGLE);
		this.ftpPasswordText.setFont(font);
		this.ftpPasswordText.setEchoChar('*');
		this.ftpPasswordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// End Remote Deploy section *************************************
		// End Options section *******************************************

		// validation
		final DeployApplicationValidationListener validationListener =
			new DeployApplicationValidationListener();
		// Listeners are attached before the initial values are set, so the setText calls that
		// follow already trigger validate(); every widget exists by then.
		this.listViewer.addCheckStateListener(validationListener);
		this.archiveFileButton.addSelectionListener(validationListener);
		this.archiveFileCombo.addModifyListener(validationListener);
		this.audiumHomeButton.addSelectionListener(validationListener);
		this.audiumHomeCombo.addModifyListener(validationListener);
		this.remoteDeployButton.addSelectionListener(validationListener);
		this.ftpServerText.addModifyListener(validationListener);
		this.ftpUserIdText.addModifyListener(validationListener);
		this.ftpPasswordText.addModifyListener(validationListener);

		// Defaults come first, saved settings then override them, enablement is computed from the
		// final selections, and validation runs last so the first error shows when the page opens.
		setInitialValues();
		restoreWidgetValues();
		updateDeployDestinationEnablement();
		validate();
		setControl(composite);
		}

	/**
	 * Sets the initial values of the fields.
	 */
	protected void setInitialValues()
		{
		boolean open = false;
		boolean audiumProject = false;
		final List<IProject> input = new ArrayList<IProject>();

		// set up initial values for the projects list
		final IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++)
			{
			// hasNature throws for a closed project, so both calls sit in the try; any failure
			// excludes that project instead of aborting the scan.
			try
				{
				open = projects[i].isOpen();
				audiumProject = projects[i].hasNature("com.pridavo.studio.builder.core.AudiumProjectNature"); //$NON-NLS-1$
				}
			catch (final Throwable t)
				{
				// Both flags are reset because a throw from hasNature would otherwise leave open
				// from this project and audiumProject from the previous one in place.
				open = false;
				audiumProject = false;
				}
			if (open && audiumProject)
				{
				input.add(projects[i]);
				}
			}
		this.listViewer.setInput(input);

		// set up initial values for the destination panel
		this.archiveFileButton.setSelection(false);
		this.archiveFileCombo.removeAll();
		this.archiveFileCombo.setText(""); //$NON-NLS-1$

		this.audiumHomeButton.setSelection(true);
		this.audiumHomeCombo.removeAll();
		// A null Audium Home leaves the combo empty with no items.
		final String audiumHome = BuilderResources.getAudiumHome();
		if (audiumHome != null)
			{
			this.audiumHomeCombo.add(audiumHome);
			this.audiumHomeCombo.select(0);
			}
		else
			{
			this.audiumHomeCombo.setText(""); //$NON-NLS-1$
			}

		// set up initial values for the options panel
		this.remoteDeployButton.setSelection(false);
		this.ftpServerText.setText(""); //$NON-NLS-1$
		this.ftpUserIdText.setText(""); //$NON-NLS-1$
		this.ftpPasswordText.setText(""); //$NON-NLS-1$

		setInitialSelections();
		}

	/**
	 * Checks the project(s) of the initial selection, if the page
	 * was constructed with one.
	 */
	protected void setInitialSelections()
		{
		if (this.initialSelection == null)
			{
			return;
			}
		final Object[] selection = this.initialSelection.toArray();
		if (selection.length > 0)
			{
			// The viewer checks only elements it shows, so closed or non-Audium projects in the
			// selection stay unchecked.
			this.listViewer.setCheckedElements(selection);
			}
		}

	/**
	 * Updates the combo for the archive file.  If the combo box does not contain the
	 * value, add it to the end of the list.
	 */
	protected void updateArchiveFile()
		{
		updateArchiveFile(this.archiveFileCombo.getText());
		}

	/**
	 * Updates the combo for the archive file using the specified file path.
	 *
	 * @param path the absolute path to a file
	 */
	protected void updateArchiveFile(final String path)
		{
		int selectionIndex = -1;
		// An empty path leaves items and selection unchanged. Example: items [a, b] and path c
		// give [a, b, c] with index 2 selected.
		if (path.length() > 0)
			{
			// Check for the absolute path in the existing list
			final String[] currentItems = this.archiveFileCombo.getItems();
			// The loop does not stop at a match, so with duplicate items the last equal one is
			// selected. The comparison is exact and case-sensitive.
			for (int i = 0; i < currentItems.length; i++)
				{
				if (currentItems[i].equals(path))
					{
					selectionIndex = i;
					}
				}
			if (selectionIndex < 0)
				{
				// The item is not in the list, so add it
				final int oldLength = currentItems.length;
				final String[] newItems = new String[oldLength + 1];
				System.arraycopy(currentItems, 0, newItems, 0, oldLength);
				newItems[oldLength] = path;
				this.archiveFileCombo.setItems(newItems);
				selectionIndex = oldLength;
				}
			this.archiveFileCombo.select(selectionIndex);
			}
		}

	/**
	 * Updates the combo for the Audium Home path.  If the combo box does not
	 * contain the value, add it to the end of the list.
	 */
	protected void updateAudiumHome()
		{
		updateAudiumHome(this.audiumHomeCombo.getText());
		}

	/**
	 * Updates the combo for the Audium Home path using the specified path.
	 *
	 * @param path the absolute path to the Audium Home directory
	 */
	protected void updateAudiumHome(final String path)
		{
		int selectionIndex = -1;
		// Same rules as updateArchiveFile: an empty path is ignored, and a new path is appended
		// and selected.
		if (path.length() > 0)
			{
			// Check for the absolute path in the existing list
			final String[] currentItems = this.audiumHomeCombo.getItems();
			for (int i = 0; i < currentItems.length; i++)
				{
				if (currentItems[i].equals(path))
					{
					selectionIndex = i;
					}
				}
			if (selectionIndex < 0)
				{
				// The item is not in the list, so add it
				final int oldLength = currentItems.length;
				final String[] newItems = new String[oldLength + 1];
				System.arraycopy(currentItems, 0, newItems, 0, oldLength);
				newItems[oldLength] = path;
				this.audiumHomeCombo.setItems(newItems);
				selectionIndex = oldLength;
				}
			this.audiumHomeCombo.select(selectionIndex);
			}
		}

	/**
	 * Do path fix-ups to make the path look nicer.
	 *
	 * @param oldPathName a path name to be cleaned up
	 *
	 * @return the "cleaned up" path name
	 */
	protected String updatePath(final String oldPathName)
		{
		IPath result = getPath(oldPathName);
		// A device with no segments, such as "c:", gets a trailing separator so it names the drive
		// root; every other path loses its trailing separator. Example on Windows: "C:/deploy/"
		// becomes "C:\deploy". oldPathName must not be null, since getPath would then return null.
		if (result.getDevice() != null && result.segmentCount() == 0)
			{
			// something like "c:"
			result = result.addTrailingSeparator();
			}
		else
			{
			result = result.removeTrailingSeparator();
			}
		return result.toOSString();
		}

	/**
	 * Convert a path name to a path.
	 *
	 * @param pathName a path name to be converted
	 *
	 * @return the "converted" path, or null if the path name is null
	 */
	protected IPath getPath(final String pathName)
		{
		if (pathName == null)
			{
			return null;
			}
		// Surrounding spaces are dropped before parsing, so " C:\a " and "C:\a" give equal paths.
		return new Path(pathName.trim());
		}

	/**
	 * Enable or disable the destination and ftp fields according to the selected destination.
	 */
	private void updateDeployDestinationEnablement()
		{
		// Archive mode disables the whole remote section; Audium Home mode enables the checkbox
		// and lets the FTP fields follow it. performValidation also skips the FTP fields in
		// archive mode.
		if (isArchiveFile())
			{
			this.archiveFileCombo.setEnabled(true);
			this.archiveFileBrowseButton.setEnabled(true);
			this.audiumHomeCombo.setEnabled(false);
			this.audiumHomeBrowseButton.setEnabled(false);
			this.remoteDeployButton.setEnabled(false);
			this.ftpServerLabel.setEnabled(false);
			this.ftpServerText.setEnabled(false);
			this.ftpUserIdLabel.setEnabled(false);
			this.ftpUserIdText.setEnabled(false);
			this.ftpPasswordLabel.setEnabled(false);
			this.ftpPasswordText.setEnabled(false);
			}
		else
			{
			this.archiveFileCombo.setEnabled(false);
			this.archiveFileBrowseButton.setEnabled(false);
			this.audiumHomeCombo.setEnabled(true);
			this.audiumHomeBrowseButton.setEnabled(true);
			this.remoteDeployButton.setEnabled(true);
			if (isRemoteDeploy())
				{
				this.ftpServerLabel.setEnabled(true);
				this.ftpServerText.setEnabled(true);
				this.ftpUserIdLabel.setEnabled(true);
				this.ftpUserIdText.setEnabled(true);
				this.ftpPasswordLabel.setEnabled(true);
				this.ftpPasswordText.setEnabled(true);
				}
			else
				{
				this.ftpServerLabel.setEnabled(false);
				this.ftpServerText.setEnabled(false);
				this.ftpUserIdLabel.setEnabled(false);
				this.ftpUserIdText.setEnabled(false);
				this.ftpPasswordLabel.setEnabled(false);
				this.ftpPasswordText.setEnabled(false);
				}
			}
		}

	/**
	 * Enable or disable the ftp fields when checkbox is checked.
	 */
	private void updateRemoteDeployEnablement()
		{
		// Reached from the checkbox, which is enabled only in Audium Home mode.
		if (isRemoteDeploy())
			{
			this.ftpServerLabel.setEnabled(true);
			this.ftpServerText.setEnabled(true);
			this.ftpUserIdLabel.setEnabled(true);
			this.ftpUserIdText.setEnabled(true);
			this.ftpPasswordLabel.setEnabled(true);
			this.ftpPasswordText.setEnabled(true);
			}
		else
			{
			this.ftpServerLabel.setEnabled(false);
			this.ftpServerText.setEnabled(false);
			this.ftpUserIdLabel.setEnabled(false);
			this.ftpUserIdText.setEnabled(false);
			this.ftpPasswordLabel.setEnabled(false);
			this.ftpPasswordText.setEnabled(false);
			}

		}

	// public methods ************************************************************

	/**
	 * Return the list of selected projects
	 *
	 * @return the list of selected projects
	 */
	public IProject[] getSelectedProjects()
		{
		final List<IProject> selectedProjects = new ArrayList<IProject>();
		final Object[] checkedElements = this.listViewer.getCheckedElements();
		for (int i = 0; i < checkedElements.length; i++)
			{
			if (checkedElements[i] instanceof IProject)
				{
				selectedProjects.add((IProject) checkedElements[i]);
				}
			}
		final int numSelectedProjects = selectedProjects.size();
		if (numSelectedProjects > 0)
			{
			return (IProject[]) selectedProjects.toArray(new IProject[numSelectedProjects]);
			}
		// Returns null, never an empty array, when nothing is checked; performValidation treats
		// null as no project selected.
		return null;
		}

	/**
	 * Return a value indicating if the archive file is selected or not.
	 *
	 * @return a value indicating if the archive file is selected or not.
	 */
	public boolean isArchiveFile()
		{
		return this.archiveFileButton.getSelection();
		}

	/**
	 * Returns the archive file as a File.
	 *
	 * @return the archive file as a File.
	 */
	public File getArchiveFile()
		{
		final File file = BuilderResources.getFile(updatePath(getArchiveFileName()));

		// isDirectory() is false for a path that does not exist, so a not-yet-created archive
		// passes; only an existing directory gives null.
		return file.isDirectory() ? null : file;
		}

	/**
	 * Returns the Archive File text entry name.
	 *
	 * @return the Archive File text entry name
	 */
	public String getArchiveFileName()
		{
		return this.archiveFileCombo.getText().trim();
		}

	/**
	 * Return the Audium Home as a File.
	 *
	 * @return the Audium Home as a File
	 */
	public File getAudiumHome()
		{
		final File file = BuilderResources.getFile(updatePath(getAudiumHomeName()));
		// The mirror rule of getArchiveFile: only an existing regular file gives null, and a
		// directory that does not exist yet is still returned.
		return file.isFile() ? null : file;
		}

	/**
	 * Returns the Audium Home textfield entry name.
	 *
	 * @return the Audium Home textfield entry name
	 */
	public String getAudiumHomeName()
		{
		return this.audiumHomeCombo.getText().trim();
		}

	/**
	 * Return a value which indicates if the Deployment is for a Remote Application or Not.
	 *
	 * @return a value which indicates if the Deployment is for a Remote Application or Not
	 */
	public boolean isRemoteDeploy()
		{
		return this.remoteDeployButton.getSelection();
		}

	/**
	 * Return the FTP Server.
	 *
	 * @return the FTP Server
	 */
	public String getFtpServer()
		{
		return this.ftpServerText.getText().trim();
		}

	/**
	 * Return the FTP User ID.
	 *
	 * @return the FTP User ID
	 */
	public String getFtpUserId()
		{
		return this.ftpUserIdText.getText().trim();
		}

	/**
	 * Return the FTP Password.
	 *
	 * @return the FTP Password
	 */
	public String getFtpPassword()
		{
		return this.ftpPasswordText.getText().trim();
		}

	// validation ************************************************************

	/**
	 * Performs field validation.
	 */
	protected void validate()
		{
		final String error = performValidation();
		// A null error both completes the page and clears the message.
		setPageComplete(error == null);
		setErrorMessage(error);
		}

	/**
	 * Returns whether this Wizard Page is complete.  If not complete, returns the error
	 * message.
	 *
	 * @return the error message for this Wizard Page
	 */
	protected String performValidation()
		{
		final IProject[] selectedProjects = getSelectedProjects();

		final StringBuffer dirtyProjects = new StringBuffer(30);
		if (selectedProjects == null)
			{
			return CoreMessages
				.getString("DeployAudiumProjectsWizardPage.deploy_projects_select_error"); //$NON-NLS-1$
			}

		// test if any selected project is dirty
		for (final IProject project : selectedProjects)
			{
			// Dirty projects are reported before any destination error. Example: dirty projects p1
			// and p2 give "p1, p2: " followed by the save message.
			if (isSelectedProjectDirty(project))
				{
				if (dirtyProjects.length() > 0)
					{
					dirtyProjects.append(", "); //$NON-NLS-1$
					}
				dirtyProjects.append(project.getName());
				}
			}

		if (dirtyProjects.length() > 0)
			{
			return dirtyProjects
				+ ": " + CoreMessages.getString("DeployAudiumProjectsWizardPage.deploy_projects_save_error"); //$NON-NLS-1$  //$NON-NLS-2$
			}

		if (isArchiveFile())
			{
			// test if the archive file name is provided

			String archiveFileName = getArchiveFileName();
			// substring(0, 2) needs at least two characters, so the length test must come first.
			// Names starting with two backslashes, and one-character names, skip the local file
			// checks here; performValidationForRemoteFiles runs those checks without this guard.
			if (archiveFileName != null && archiveFileName.length() > 1
				&& !archiveFileName.substring(0, 2).equals("\\\\")) // only if path in file name field is not a UNC path //$NON-NLS-1$
				{
				final File archiveFile = getArchiveFile();
				if (archiveFile == null)
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.archive_file_path_invalid_text", //$NON-NLS-1$
							   ARCHIVE_FILE_EXTENSION);
					}

				// ensure that the archive file name is not null
				archiveFileName = archiveFile.getName();

				// Names are compared in lower case with the ENGLISH locale, so
				// ARCHIVE_FILE_EXTENSION must itself be lower case for this test and the extension
				// test to match. A name that is only "." plus the extension is rejected as having
				// no base name.
				if (archiveFileName == null
					|| archiveFileName.length() == 0 // blank name
					|| archiveFileName.toLowerCase(Locale.ENGLISH).equals("." //$NON-NLS-1$
						+ ARCHIVE_FILE_EXTENSION)) // just extension
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.archive_file_name_invalid_text", //$NON-NLS-1$
							   ARCHIVE_FILE_EXTENSION);
					}

				// check if the archive file has the correct extension
				final IPath archiveFilePath = getPath(archiveFile.getAbsolutePath());
				final String extension = archiveFilePath.getFileExtension();

				// getFileExtension is null when the last segment has no dot and empty when it ends
				// in a dot; both fail here.
				if (extension == null || extension.length() == 0
					|| !extension.toLowerCase(Locale.ENGLISH)
					.equals(ARCHIVE_FILE_EXTENSION))
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.archive_file_extension_invalid_text", //$NON-NLS-1$
							   ARCHIVE_FILE_EXTENSION);
					}
				}
			}
		else
			{
			// test if the Audium home is provided

			String audiumHomeName = getAudiumHomeName();
			if (audiumHomeName != null && audiumHomeName.length() > 1
				&& !audiumHomeName.substring(0, 2).equals("\\\\")) // only if path in Audium home field is not a UNC path //$NON-NLS-1$
				{
				final File audiumHomeFile = getAudiumHome();
				if (audiumHomeFile == null)
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.audium_home_path_invalid_error"); //$NON-NLS-1$
					}
				}

			// Read again so the blank test runs whether or not the path check above did.
			audiumHomeName = getAudiumHomeName();
			if (audiumHomeName == null || audiumHomeName.length() == 0) // blank name
				{
				return CoreMessages
					.getString("DeployAudiumProjectsWizardPage.audium_home_name_invalid_error"); //$NON-NLS-1$
				}

			// FTP fields are required only in Audium Home mode with remote deploy checked. The
			// getters trim, so whitespace-only input counts as blank, the password included.
			if (isRemoteDeploy())
				{
				// test if the FTP Server is provided
				final String ftpServer = getFtpServer();
				if (ftpServer == null || ftpServer.length() == 0) // blank name
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.remote_deploy_ftp_server_error"); //$NON-NLS-1$
					}

				// test if the FTP User ID is provided
				final String ftpUserId = getFtpUserId();
				if (ftpUserId == null || ftpUserId.length() == 0) // blank name
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.remote_deploy_ftp_user_id_error"); //$NON-NLS-1$
					}

				// test if the FTP Password is provided
				final String ftpPassword = getFtpPassword();
				if (ftpPassword == null || ftpPassword.length() == 0) // blank name
					{
					return CoreMessages
						.getString("DeployAudiumProjectsWizardPage.remote_deploy_ftp_password_error"); //$NON-NLS-1$
					}
				}
			}

		return null;
		}

	/**
	 * Check if project is marked dirty in the active workbench.
	 *
	 * @return a boolean describing if the project is marked dirty or not.
	 */
	private boolean isSelectedProjectDirty(final IProject selectedProject)
		{
		// get all dirty edit parts in this active workbench window
		final IEditorPart[] allDirtyEditParts =
			CorePlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage().getDirtyEditors();
		// Needs an active workbench window and page. The first dirty editor whose file belongs to
		// the project decides the result.
		for (final IEditorPart dirtyEditPart : allDirtyEditParts)
			{
			// return value of isDirty() for dirty project
			// hack: obtain the dirty project for the dirty edit part
			if (getProjectNameContaining(dirtyEditPart)
				.equals(selectedProject.getName()))
				{
				return dirtyEditPart.isDirty();
				}
			}
		return false;
		}

	/**
	 * Gets the project name for the specified {@link IEditorPart}.
	 *
	 * @param dirtyEditorPart the editor for which to get the name
	 *
	 * @return a String containing the name of the project for the dirtyEditorPart.
	 *         (empty String in error case)
	 */
	private String getProjectNameContaining(final IEditorPart dirtyEditorPart)
		{
		// An editor whose input is not an IFileEditorInput belongs to no workspace project and
		// gives the empty String.
		final IFile iFile = dirtyEditorPart.getEditorInput() instanceof IFileEditorInput
			? ((IFileEditorInput) dirtyEditorPart.getEditorInput()).getFile() : null;
		if (iFile != null)
			{
			return iFile.getProject().getName();
			}
		else
			{
			return ""; //$NON-NLS-1$
			}
		}

	/**
	 * Performs validation on the file entry for remote deploys and returns an error string
	 * if there is a problem.
	 *
	 * @return a String containing an error message or null
	 */
	public String performValidationForRemoteFiles()
		{
		// Check for remote locations
		if (isArchiveFile())
			{
			// Unlike performValidation, this checks the archive even for UNC or one-character
			// names. In Audium Home mode it checks only the home path, not the FTP fields.
			final File archiveFile = getArchiveFile();
			if (archiveFile == null)
				{
				return CoreMessages
					.getString("DeployAudiumProjectsWizardPage.archive_file_path_invalid_text", //$NON-NLS-1$
						   ARCHIVE_FILE_EXTENSION);
				}

			// ensure that the archive file name is not null
			String archiveFileName = archiveFile.getName();

			if (archiveFileName == null
				|| archiveFileName.length() == 0 // blank name
				|| archiveFileName.toLowerCase(Locale.ENGLISH).equals("." //$NON-NLS-1$
					+ ARCHIVE_FILE_EXTENSION)) // just extension
				{
				return CoreMessages
					.getString("DeployAudiumProjectsWizardPage.archive_file_name_invalid_text", //$NON-NLS-1$
						   ARCHIVE_FILE_EXTENSION);
				}

			// check if the archive file has the correct extension
			final IPath archiveFilePath = getPath(archiveFile.getAbsolutePath());
			final String extension = archiveFilePath.getFileExtension();

			if (extension == null || extension.length() == 0
				|| !extension.toLowerCase(Locale.ENGLISH)
				.equals(ARCHIVE_FILE_EXTENSION))
				{
				return CoreMessages
					.getString("DeployAudiumProjectsWizardPage.archive_file_extension_invalid_text", //$NON-NLS-1$
						   ARCHIVE_FILE_EXTENSION);
				}
			}
		else
			{
			// test if the Audium home is provided
			final File audiumHomeFile = getAudiumHome();
			if (audiumHomeFile == null)
				{
				return CoreMessages
					.getString("DeployAudiumProjectsWizardPage.audium_home_path_invalid_error"); //$NON-NLS-1$
				}
			}

		return null;
		}

	// other

	/**
	 * Adds an entry to a history, while taking care of duplicate history items
	 * and excessively long histories.  The assumption is made that all histories
	 * should be of length <code>DeployAudiumProjectsWizardPage.COMBO_HISTORY_LENGTH</code>.
	 *
	 * @param history the current history
	 * @param newEntry the entry to add to the history
	 *
	 * @return the history with the new entry added
	 */
	protected String[] addToHistory(final String[] history, final String newEntry)
		{
		if (newEntry == null || newEntry.length() == 0)
			{
			return history;
			}

		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before remove
		// and add. Example: history [a, b, c] with entry b gives [b, a, c]; only the first equal
		// entry is removed.
		final List<String> list = new ArrayList<String>(Arrays.asList(history));
		list.remove(newEntry);
		list.add(0, newEntry);

		// since only one new item was added, we can be over the limit
		// by at most one item
		if (list.size() > COMBO_HISTORY_LENGTH)
			{
			// The int argument selects remove(int), so this drops the element at index 5, the
			// oldest one, rather than searching for a value. Example: [f, a, b, c, d, e] becomes
			// [f, a, b, c, d].
			list.remove(COMBO_HISTORY_LENGTH);
			}

		return (String[]) list.toArray(new String[list.size()]);
		}

	/**
	 * Restores the widget values to the values that they held the last time
	 * this wizard was used to completion.
	 */
	protected void restoreWidgetValues()
		{
		// getDialogSettings can be null, in which case the defaults from setInitialValues stay.
		// getBoolean reads a missing key as false, so a first run restores Audium Home mode
		// without remote deploy.
		final IDialogSettings settings = getDialogSettings();
		if (settings != null)
			{
			String[] archive = null;
			String[] audmDirectory = null;
			
			// restore the archive file combo
			archive = settings.getArray(ARCHIVE_FILES_ID);
			// Saved history replaces the combo items only when it is non-empty; index 0 holds the
			// most recent entry because addToHistory puts new entries first.
			if (archive != null && archive.length > 0)
				{
				archiveFileCombo.removeAll();
				for (int i = 0; i < archive.length; i++)
					{
					archiveFileCombo.add(archive[i]);
					}
				archiveFileCombo.select(0);
				}

			// restore the Audium Home combo
			audmDirectory = settings.getArray(AUDIUM_HOME_PATHS_ID);
			if (audmDirectory != null && audmDirectory.length > 0)
				{
				audiumHomeCombo.removeAll();
				for (int i = 0; i < audmDirectory.length; i++)
					{
					audiumHomeCombo.add(audmDirectory[i]);
					}
				audiumHomeCombo.select(0);
				}

			// restore the Archive File checked state
			if (settings.getBoolean(IS_ARCHIVE_FILE_ID))
				{
				// Setting a selection in code sends no selection event, so enablement is not
				// refreshed here; createControl calls updateDeployDestinationEnablement after this
				// method for that reason. Both radio buttons are set explicitly because a
				// programmatic change does not deselect the sibling.
				archiveFileButton.setSelection(true);
				audiumHomeButton.setSelection(false);
				remoteDeployButton.setSelection(false);
				ftpServerText.setText(""); //$NON-NLS-1$
				ftpUserIdText.setText(""); //$NON-NLS-1$
				ftpPasswordText.setText(""); //$NON-NLS-1$
				}
			// restore the Audium Home checked state
			else
				{
				archiveFileButton.setSelection(false);
				audiumHomeButton.setSelection(true);

				// restore the Remote Deploy checked state
				if (settings.getBoolean(IS_REMOTE_DEPLOY_ID))
					{
					remoteDeployButton.setSelection(true);

					// restore the FTP server
					final String ftpServer = settings.get(FTP_SERVER_ID);
					if (ftpServer != null)
						{
						ftpServerText.setText(ftpServer);
						}
					else
						{
						ftpServerText.setText(""); //$NON-NLS-1$
						}

					// restore the FTP user
					final String ftpUser = settings.get(FTP_USER_ID);
					if (ftpUser != null)
						{
						ftpUserIdText.setText(ftpUser);
						}
					else
						{
						ftpUserIdText.setText(""); //$NON-NLS-1$
						}

					// restore the FTP password
					final String ftpPassword = settings.get(FTP_PASSWORD_ID);
					// saveWidgetValues always stores an empty password, so this normally restores
					// an empty field.
					if (ftpPassword != null)
						{
						ftpPasswordText.setText(ftpPassword);
						}
					else
						{
						ftpPasswordText.setText(""); //$NON-NLS-1$
						}
					}
				else
					{
					// else Remote Deploy checkbutton not selected
					remoteDeployButton.setSelection(false);
					ftpServerText.setText(""); //$NON-NLS-1$
					ftpUserIdText.setText(""); //$NON-NLS-1$
					ftpPasswordText.setText(""); //$NON-NLS-1$
					}
				}
			}
		}

	/**
	 * Saves the widget values
	 */
	protected void saveWidgetValues()
		{
		String[] archiveFiles = null;
		String[] audiumHomePaths = null;
		
		final IDialogSettings settings = getDialogSettings();
		if (settings != null)
			{
			// Save the Archive File checked state
			if (isArchiveFile())
				{
				settings.put(IS_ARCHIVE_FILE_ID, true);

				// save the archive file
				archiveFiles = settings.getArray(ARCHIVE_FILES_ID);
				if (archiveFiles == null)
					{
					archiveFiles = new String[0];
					}
				// The trimmed name is stored; an empty name leaves the history as it was.
				archiveFiles = addToHistory(archiveFiles, getArchiveFileName());
				settings.put(ARCHIVE_FILES_ID, archiveFiles);

				// save the Remote Deploy unchecked state
				settings.put(IS_REMOTE_DEPLOY_ID, false);

				// save the unused Remote Deploy fields
				settings.put(FTP_SERVER_ID, ""); //$NON-NLS-1$
				// Cleared together with the server so that no earlier FTP values come back in a
				// later session.
				settings.put(FTP_USER_ID, ""); //$NON-NLS-1$
				settings.put(FTP_PASSWORD_ID, ""); //$NON-NLS-1$
				}
			// Save the Audium Home checked state
			else
				{
				settings.put(IS_ARCHIVE_FILE_ID, false);

				// Save the Audium Home file
				audiumHomePaths = settings.getArray(AUDIUM_HOME_PATHS_ID);
				if (audiumHomePaths == null)
					{
					audiumHomePaths = new String[0];
					}
				audiumHomePaths = addToHistory(audiumHomePaths, getAudiumHomeName());
				settings.put(AUDIUM_HOME_PATHS_ID, audiumHomePaths);

				// Save the Remote Deploy checked state
				if (isRemoteDeploy())
					{
					settings.put(IS_REMOTE_DEPLOY_ID, true);

					// Save the FTP server
					settings.put(FTP_SERVER_ID, getFtpServer());

					// Save the FTP user
					settings.put(FTP_USER_ID, getFtpUserId());

					// The FTP password is not stored
					settings.put(FTP_PASSWORD_ID, ""); //$NON-NLS-1$
					}
				else
					{
					// else Remote Deploy checkbutton is not selected

					// Save the Remote Deploy unchecked state
					settings.put(IS_REMOTE_DEPLOY_ID, false);

					// Save the unused Remote Deploy fields
					settings.put(FTP_SERVER_ID, ""); //$NON-NLS-1$
					settings.put(FTP_USER_ID, ""); //$NON-NLS-1$
					settings.put(FTP_PASSWORD_ID, ""); //$NON-NLS-1$
					}
				}
			}
		}
	
	/**
	 * Wraps up the wizard page tasks.
	 */
	public void done()
		{
		// Settings are written only here, so the wizard must call done() on finish for the values
		// to persist.
		saveWidgetValues();
		}

	//
	// inner classes
	//

	/**
	 * Listener for all widget modification events.
	 */
	class DeployApplicationValidationListener
		implements ModifyListener, SelectionListener, ICheckStateListener
		{
		/**
		 * Every keystroke, toggle and check change revalidates the whole page, including the
		 * dirty-editor scan.
		 */
		@Override
		public void modifyText(final ModifyEvent e)
			{
			validate();
			}

		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
			{
			validate();
			}

		@Override
		public void widgetSelected(final SelectionEvent e)
			{
			validate();
			}

		@Override
		public void checkStateChanged(final CheckStateChangedEvent e)
			{
			validate();
			}
		}

	/**
	 * Opens a file dialog to browse for the archive file.
	 */
	class ArchiveFileBrowseButtonSelectionListener implements SelectionListener
		{
		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
			{
			widgetSelected(e);
			}

		@Override
		public void widgetSelected(final SelectionEvent e)
			{
			final IPath currentPath = getPath(archiveFileCombo.getText());
			// SWT.SAVE lets the user name a file that does not exist yet.
			final FileDialog dialog = new FileDialog(archiveFileCombo.getShell(), SWT.SAVE);
			dialog.setText(CoreMessages
				.getString("DeployAudiumProjectsWizardPage.archive_file_dialog_title")); //$NON-NLS-1$
			dialog.setFilterExtensions(new String[]{"*." + ARCHIVE_FILE_EXTENSION}); //$NON-NLS-1$
			dialog.setFileName(updatePath(currentPath.toOSString()));

			// open returns null on cancel and getPath passes null through, so cancelling changes
			// nothing.
			IPath selectedPath = getPath(dialog.open());
			if (selectedPath != null)
				{
				// Do not do anything if they selected the same file
				if (selectedPath.equals(currentPath))
					{
					return;
					}

				// Make sure something with a file extension was chosen
				final String extension = selectedPath.getFileExtension();
				// A name without an extension gets the archive extension appended. Example:
				// "C:\out\app" becomes "C:\out\app." followed by ARCHIVE_FILE_EXTENSION.
				if (extension == null || extension.length() == 0)
					{
					selectedPath = selectedPath.addFileExtension(ARCHIVE_FILE_EXTENSION);
					}

				updateArchiveFile(selectedPath.toOSString());
				}
			}
		}

	/**
	 * Opens a directory dialog to browse for the Audium Home directory.
	 */
	class AudiumHomeBrowseButtonSelectionListener implements SelectionListener
		{
		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
			{
			widgetSelected(e);
			}

		@Override
		public void widgetSelected(final SelectionEvent e)
			{
			final IPath currentPath = getPath(audiumHomeCombo.getText());
			final DirectoryDialog dialog = new DirectoryDialog(audiumHomeCombo.getShell(), SWT.SAVE);
			dialog.setText(CoreMessages
				.getString("DeployAudiumProjectsWizardPage.audium_home_directory_dialog_title")); //$NON-NLS-1$
			dialog.setMessage(CoreMessages
				.getString("DeployAudiumProjectsWizardPage.audium_home_directory_dialog_text")); //$NON-NLS-1$
			dialog.setFilterPath(updatePath(currentPath.toOSString()));

			// As with the archive browse, a cancelled dialog gives null and nothing changes.
			final IPath selectedPath = getPath(dialog.open());
			if (selectedPath != null)
				{
				// Do not do anything if they selected the same directory
				if (selectedPath.equals(currentPath))
					{
					return;
					}

				updateAudiumHome(selectedPath.toOSString());
				}
			}
		}

	/**
	 * Sets enablement of the destination and ftp controls based on whether the user
	 * selects an archive file or not.
	 */
	class DeployDestinationButtonSelectionListener implements SelectionListener
		{
		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
			{
			widgetSelected(e);
			}

		@Override
		public void widgetSelected(final SelectionEvent e)
			{
			// Both radio buttons share this listener; the state is read fresh from isArchiveFile,
			// so it does not matter which button fired.
			updateDeployDestinationEnablement();
			}
		}

	/**
	 * Enable or disable the ftp options fields when the checkbox is checked/unchecked.
	 */
	class RemoteDeployButtonSelectionListener implements SelectionListener
		{
		@Override
		public void widgetDefaultSelected(final SelectionEvent e)
			{
			widgetSelected(e);
			}

		@Override
		public void widgetSelected(final SelectionEvent e)
			{
			updateRemoteDeployEnablement();
			}
		}
	}
