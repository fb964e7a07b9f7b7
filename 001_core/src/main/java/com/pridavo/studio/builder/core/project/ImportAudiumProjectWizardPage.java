/*
 * Lets the user pick a directory that holds an Eclipse .project file, shows the project name read
 * from it, and imports that project into the workspace, converting older project data on the way.
 * Editing the location field, or browsing, leads to setProjectName, which loads the description
 * into the projectDescription field. validate then reads that field, and finish later creates the
 * project from it. finish creates and opens the project and reads the version attribute of the
 * project settings XML. If that version differs from CURRENT_VERSION and the user confirms on the
 * UI thread, finish runs updateProject, which renames the old nature, rewrites settings,
 * optionally converts subdialog elements and creates a doc revision file. Declining the update, or
 * a start-of-call name clash, closes and deletes the newly created project.
 */
package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.project.AudioSettings;
import com.pridavo.studio.builder.core.model.project.EndpointSettings;
import com.pridavo.studio.builder.core.model.project.GeneralSettings;
import com.pridavo.studio.builder.core.model.project.LoggerData;
import com.pridavo.studio.builder.core.model.project.LoggerDataLoader;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.model.project.RootDocSettings;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.IFileOutputStream;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

//----------------------------------------------------------------------------------
//                        Class ImportAudiumProjectWizardPage
//----------------------------------------------------------------------------------
/**
 *	This class represents a wizard page for taking a project location and name.
 *  
 */
//----------------------------------------------------------------------------------
public class ImportAudiumProjectWizardPage extends WizardPage {
    /**
     * Width hint in pixels for both text fields; FILL_HORIZONTAL still lets them grow beyond it.
     */
    private static final int SIZING_TEXT_FIELD_WIDTH = 250;
    
    /**
     * Nature ID that marks the older project format; performValidation accepts it alongside the
     * current nature ID, and updateProject replaces it with the current one.
     */
    private static final String OLD_NATURE_ID = "com.audium.studio.builder.core.AudiumProjectNature";

    // Static class data
    
    // Logger and endpoint conversion variables
    private static final String VERSION_TO_UPDATE_LOGGERS_AND_DATA = "5.0.0";
    
    /**
     * Deploy version used when BuilderResources reports none; it is stored only if
     * CallServicesPlugins knows a display name for it.
     */
    private static final String DEFAULT_DEPLOY_VERSION = "6.0";
    /**
     * Logger names passed to LoggerDataLoader; the activity log name is a prefix to which the old
     * logging_level text is appended, so a level value X loads the logger named ActivityLogX.
     */
    private static final String DEFAULT_ERROR_LOG = "ErrorLog";
    private static final String DEFAULT_ADMIN_LOG = "AdminLog";
    private static final String DEFAULT_ACTIVITY_LOG = "ActivityLog";
    /**
     * Comma-separated logger names from the message bundle; loadCustomLoggerDataList splits them,
     * and their data is appended after the default loggers.
     */
    public static final String  CUSTOM_LOGGERS =
                                    CoreMessages.getString(
                                        "ImportAudiumProjectWizardPage.custom_loggers"); //$NON-NLS-1$
    /**
     * Settings version an imported project must carry to skip both the update prompt in finish and
     * the deploy and audio changes in updateProjectSettings.
     */
    private static final String CURRENT_VERSION = "6.0.1";
    private static final String VERSION_ATTRIBUTE = "version";
    
    /**
     * Tag and attribute names of the older settings layout, read straight from the parsed settings
     * XML in updateProjectSettings; call start and call end share the attribute name "type".
     */
    private static final String OLD_GENERAL_SETTINGS_TAG = "general_settings";
    private static final String OLD_LOGGING_LEVEL_TAG = "logging_level";
    private static final String OLD_CALL_START_TAG = "call_start";
    private static final String OLD_CALL_START_TYPE_ATTR = "type";
    private static final String OLD_CALL_START_RUN_IN_BACKGROUND_ATTR = "run_in_background";
    private static final String OLD_CALL_END_TAG = "call_end";
    private static final String OLD_CALL_END_TYPE_ATTR = "type";
    
    // Subdialog element conversion
    private static final boolean CONVERT_SUBDIALOG_ELEMENTS = 
    	Boolean.valueOf(
    			CoreMessages
    			.getString("ImportAudiumProjectWizardPage.convert_subdialog_elements")).booleanValue(); //$NON-NLS-1$
    
    /**
     * Class names read from the message bundle; an element whose src equals an old class and whose
     * type is Voice Element gets the matching new class and a subdialog type. They are only used
     * when the bundle flag above parses as true, and Boolean.valueOf gives true only for "true" in
     * any letter case.
     */
    private static final String OLD_SUBDIALOG_START_CLASS =
                                    CoreMessages.getString(
                                        "ImportAudiumProjectWizardPage.old_subdialog_start_class"); //$NON-NLS-1$
    private static final String OLD_SUBDIALOG_RETURN_CLASS =
                                    CoreMessages.getString(
                                        "ImportAudiumProjectWizardPage.old_subdialog_return_class"); //$NON-NLS-1$
    private static final String NEW_SUBDIALOG_START_CLASS =
                                    CoreMessages.getString(
                                        "ImportAudiumProjectWizardPage.new_subdialog_start_class"); //$NON-NLS-1$
    private static final String NEW_SUBDIALOG_RETURN_CLASS =
                                    CoreMessages.getString(
                                        "ImportAudiumProjectWizardPage.new_subdialog_return_class"); //$NON-NLS-1$
    
    /**
     * Names used when scanning page XML, and type strings compared both against XML attributes and
     * against the types of loaded callflow elements.
     */
    private static final String ELEMENT_TAG = "element";
    private static final String ELEMENT_SRC_ATTRIBUTE = "src";
    private static final String ELEMENT_TYPE_ATTRIBUTE = "type";
    private static final String VOICE_ELEMENT_TYPE = "Voice Element";
    private static final String SUBDIALOG_START_TYPE = "Subdialog Start";
    private static final String SUBDIALOG_RETURN_TYPE = "Subdialog Return";
    
    // Class variables
    private static String previouslyBrowsedLocation = ""; //$NON-NLS-1$
    
    // Widgets holding the project name and location
    private Text    projectNameText;
    /**
     * The only editable input; every edit reruns validate through the modify listener added in
     * createProjectLocationGroup.
     */
    private Text    projectLocationText;
    
    // Constants
    private static final String ERROR_MSG_XML_ERROR_WHILE_IMPORT = "XML could not be properly generated while importing a project.";
    
    /**
     * Bundle whose Bundle-Version header decides whether finish runs the start-of-call
     * duplicate-name check.
     */
    private static final String STUDIO_PLUGIN_ID =
                                     "com.pridavo.studio"; //$NON-NLS-1$
    
    private Button  browseButton;
	/**
	 * Description loaded from the chosen .project file; setProjectName sets or clears it, and
	 * performValidation, getProjectDescription and finish read it, so it must be current before
	 * any of them runs.
	 */
	private IProjectDescription projectDescription;
	
    // Filter for finding projects to import
    private FileFilter projectFilter = new FileFilter() {
        // Matches only entries named exactly ".project"; getProjectFile then requires exactly one
        // match.
        public boolean accept(File pathName) {
            return pathName.getName().equals(".project");
        }
    };
    //----------------------------------------------------------------------------
    //				         Constructor(s)
    //----------------------------------------------------------------------------
    public ImportAudiumProjectWizardPage(String pageName) {
        super(pageName);
    }
    //----------------------------------------------------------------------------
    //                  Override methods of WizardPage
    //----------------------------------------------------------------------------
    /*
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // Dialog units must be set up before setButtonLayoutData runs for the browse button,
        // because that call converts dialog units to pixels.
        initializeDialogUnits(parent);
        
        // top level group
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(
                      new GridData(GridData.FILL_BOTH));
        composite.setFont(parent.getFont());

        // Both groups must exist before validate runs, since validation reads the location field
        // and may write the name field.
        createProjectNameGroup(composite);
        createProjectLocationGroup(composite);
        
        // Perform initial validation
        validate();
        // With the empty starting location, validation marks the page incomplete; clearing the
        // message hides the error until the user first edits, while the page stays incomplete.
        setErrorMessage(null);
        
        setControl(composite);
    }
    
    //----------------------------------------------------------------------------
    //                          Private methods(s)
    //----------------------------------------------------------------------------
    /*
     *	Create the group that will contain the widgets for
     * creating our project name
     */
    private final void createProjectNameGroup(Composite parent) {
        // Build our small group of widgets that will get the project name
        Font font = parent.getFont();
        // Two columns: a label and the read-only name field.
        Composite projectGroup = new Composite(parent, SWT.NONE);
        projectGroup.setFont(font);
        projectGroup.setLayout(new GridLayout(2, false));
        projectGroup.setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));

        Label projectNameLabel = new Label(projectGroup, SWT.NONE);
        projectNameLabel.setText(CoreMessages.getString("ImportAudiumProjectWizardPage.project_name_label_text")); //$NON-NLS-1$
        projectNameLabel.setFont(font);
        
        // Read-only because the name always comes from the loaded .project file through
        // setProjectName, never from typing.
        projectNameText = new Text(projectGroup, SWT.BORDER | SWT.READ_ONLY);
        GridData sizeDecider = new GridData(GridData.FILL_HORIZONTAL);
        sizeDecider.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectNameText.setLayoutData(sizeDecider);
        projectNameText.setFont(font);
    }
    /*
     *	Create the group that will contain the widgets for
     * selecting our project location
     */
    private final void createProjectLocationGroup(Composite parent) {
        // Build our small group of widgets that will get the
        // project location
        Font font = parent.getFont();
        Composite locationGroup = new Composite(parent, SWT.NONE);
        // Three columns: label, location field and browse button.
        locationGroup.setLayout(new GridLayout(3, false));
        locationGroup.setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));
        locationGroup.setFont(font);
        
        Label locationLabel = new Label(locationGroup, SWT.NONE);
        locationLabel.setText(CoreMessages.getString("ImportAudiumProjectWizardPage.project_location_label_text")); //$NON-NLS-1$
        locationLabel.setFont(font);
        
        projectLocationText = new Text(locationGroup, SWT.BORDER);
        GridData sizeDecider = new GridData(GridData.FILL_HORIZONTAL);
        sizeDecider.widthHint = SIZING_TEXT_FIELD_WIDTH;

        projectLocationText.setLayoutData(sizeDecider);
        projectLocationText.setFont(font);
        
        browseButton = new Button(locationGroup, SWT.PUSH);
        browseButton.setText(CoreMessages.getString("ImportAudiumProjectWizardPage.browse_button_text")); //$NON-NLS-1$
        // The browse handler fills the location field and reloads the project name from the chosen
        // folder.
        browseButton.addSelectionListener(new BrowseButtonSelectionListener());
        setButtonLayoutData(browseButton);
        browseButton.setFont(font);
        // Added last so no validation fires while the widgets are still being built; each
        // keystroke then lists the directory and parses its .project file again.
        projectLocationText.addModifyListener(
                    new ImportAudiumProjectValidationListener());
    }
    //----------------------------------------------------------------------------
    //                   Public access methods(s)
    //----------------------------------------------------------------------------
    public String getProjectName() {
        // Trimmed text of the read-only field, which setProjectName fills from the loaded
        // description.
        return projectNameText.getText().trim();
    }
    //----------------------------------------------------------------------------
    private String getProjectLocation() {
        return projectLocationText.getText().trim();
    }
    //----------------------------------------------------------------------------
    public IPath getProjectLocationPath() {
        // Built from the trimmed location text without any check; performValidation does the
        // syntax check.
        return new Path(getProjectLocation());
    }
    //----------------------------------------------------------------------------
    public IProject getProjectHandle() {
        // Only a handle; it may not exist, and performValidation rejects the page when it does.
        return getWorkspace().getRoot().getProject(getProjectName());
    }
    //----------------------------------------------------------------------------
    public IProjectDescription getProjectDescription() {
        String projectName = getProjectName();
        
        // When a .project was loaded, the same object is reused and only its name is set, which is
        // the name setProjectName already shows, so everything read from the file is kept.
        // Otherwise a fresh description is made from the name and location fields.
        if (projectDescription == null) {
			// Get a project descriptor based on the project name
            projectDescription =
                getWorkspace().newProjectDescription(projectName);
			
			IPath newPath = getProjectLocationPath();
             // If the location path is a prefix of the workspace
            // path, then set location to null. Otherwise, set to given path
			if (isPrefixOfRoot(newPath)) {
			    // A null location means the workspace default; e.g. with the workspace at /ws,
			    // choosing /ws/app gives null, while /other/app keeps its path.
			    projectDescription.setLocation(null);
			} else {
			    projectDescription.setLocation(newPath);
			}
		} else {
			// If the project already exists then change its name
			projectDescription.setName(projectName);
		}

		return projectDescription;
    }
    
    //----------------------------------------------------------------------------
    //                           Validation
    //----------------------------------------------------------------------------
    protected void validate() {
        // performValidation returns null when the page is valid and otherwise the first failing
        // message.
        String error = performValidation();
        
        // A null result both clears the error and completes the page; any message blocks the
        // Finish button.
        setPageComplete(error == null);
        setErrorMessage(error);
    }
    
    //----------------------------------------------------------------------------
    /**
	 * The <code>ImportAudiumProjectWizardPage</code> implementation of this
	 * <code>IWizardPage</code> method scans the project location to recognize
     * the project as well as its name
	 */
    protected String performValidation() {
        // The checks run in a fixed order and the first failure wins; setProjectName must run
        // before the existence and nature checks because both read what it sets.
        String locationFieldContents = getProjectLocation();
        
        if (locationFieldContents.equals("")) { //$NON-NLS-1$
            return CoreMessages.getString("ImportAudiumProjectWizardPage.project_location_empty"); //$NON-NLS-1$
        }
        // isValidPath is an instance method, so an empty Path serves only as the receiver for
        // checking the syntax of the typed string.
        IPath path = new Path(""); //$NON-NLS-1$
        if (!path.isValidPath(locationFieldContents)) {
            return CoreMessages.getString("ImportAudiumProjectWizardPage.project_location_error"); //$NON-NLS-1$
        }
        
        // Null when the text names a file, when the folder cannot be listed, or when it holds no
        // .project file.
        File projFile = getProjectFile(locationFieldContents);
        if (projFile == null) { // Directory does not contain a project file
            return CoreMessages.getString(
                   "ImportAudiumProjectWizardPage.project_file_missing_error",  //$NON-NLS-1$
                   locationFieldContents);
        }
        
        // Get project name from .project file
        setProjectName(projFile);
        
        // The name tested here comes from the description just loaded, so a project already in the
        // workspace under that name blocks the import.
        if (getProjectHandle().exists()) {
            return CoreMessages.getString("ImportAudiumProjectWizardPage.project_exists_error"); //$NON-NLS-1$
        }
        
        // See if they are trying to import a project that is not an Audium project
        if
        (
           projectDescription == null ||
           !
            (
                projectDescription.hasNature(OLD_NATURE_ID)||
                projectDescription.hasNature("com.pridavo.studio.builder.core.AudiumProjectNature")) //$NON-NLS-1$
        )
        {
            // Reached both when the .project could not be loaded and when it has neither of the
            // two accepted nature IDs.
            return CoreMessages.getString("ImportAudiumProjectWizardPage.project_invalid_error"); //$NON-NLS-1$
        }
        return null;
    }

    //----------------------------------------------------------------------
    // Checks whether any element other than the start of call itself or a
    // page connector has the same name as the start of call.
    private boolean startOfCallHasDuplicateNames(IProject project) {
    	
    	// Loads the whole callflow from the project on disk; finish calls this after any update
    	// has been written, so the names checked are the converted ones.
    	CallflowReference callflowRef = new CallflowReference();
    	callflowRef.loadCallflow(project);
    	// The start of call's name is compared case-insensitively against every element's name.
    	String startOfCallName = callflowRef.getStartOfCall().getName();
    	
    	List<Element> callflowElements = callflowRef.getAllElements();
		for (Element element : callflowElements) {
			// The start of call itself is excluded from the comparison
			if (startOfCallName.equalsIgnoreCase(element.getName()) &&
					(!isStartOfCall(element) && (!isPageConnector(element)))) {				
				// E.g. with a start of call named "Main", a voice element named "main" returns
				// true, while a page connector named "Main" or the start of call itself is
				// ignored.
				return true;
			}
		}	
		return false;
	}
    //----------------------------------------------------------------------
	private boolean isStartOfCall(Element e) {
		// Checks whether an element is a page entry marked as the start of call
		if ("Page Entry".equals(e.getType())) {
			// The type string decides the cast; only a page entry flagged as start of call counts
			// as the start of call.
			return((PageEntry)e).isStartOfCall();
		}
		return false;
	}
    //----------------------------------------------------------------------
	private boolean isPageConnector(Element e) {
		// Page connectors are matched by type string only and are exempt from the duplicate-name
		// check.
		if ("Page Connector".equals(e.getType())) {			
			return true;
		}		
		return false;
	}
    //----------------------------------------------------------------------
    // Validation of whether the current Studio version is >= 10.5
    private boolean isStudioVersionGreaterThan10_5() {
	    // Platform.getBundle returns null when no bundle with this ID is installed.
	    Bundle bundle = Platform.getBundle(STUDIO_PLUGIN_ID);
	    String studioVersion = bundle == null ? null : (String) bundle.getHeaders().get("Bundle-Version");
	    // With no studio bundle or no Bundle-Version header, the duplicate-name check is always applied.
	    if (studioVersion == null) {
	    	return true;
	    }	    
	    // Only the first two dot-separated parts are parsed as integers; e.g. "10.5.1" gives 10
	    // and 5 and returns true, "10.4.2" returns false, "11.0.0" returns true and "9.9.0"
	    // returns false.
	    int majorPart = Integer.parseInt(studioVersion.split("\\.")[0]);
        int minorPart = Integer.parseInt(studioVersion.split("\\.")[1]);
	    
        if (majorPart > 10) {
            return true;
        }
        if (majorPart == 10) {
            if (minorPart >= 5) {
                return true;
            }
        }
        return false;
    }
    //----------------------------------------------------------------------------
    /**
     * Returns the workspace instance.
     */
    private IWorkspace getWorkspace() {
        // The running Eclipse workspace, shared by all projects.
        return ResourcesPlugin.getWorkspace();
    }
    
    /**
     * Returns whether the given path is a direct prefix of
     * the workspace's root.
     */
    private boolean isPrefixOfRoot(IPath path) {
        // isPrefixOf compares whole segments, so with the workspace location /ws the path /ws/app
        // matches but /ws2/app does not.
        return Platform.getLocation().isPrefixOf(path);
    }
    // Show them the name of the project inside the directory they've entered
    private void setProjectName(File projFile) {
        // With no .project file, the name field and projectDescription keep whatever they held
        // before.
        if (projFile == null) {
            return;
        }
        
        // Try to get a project description
        IProjectDescription tempDescription = null;
        try {
            // A parse failure is swallowed; tempDescription stays null, and the branch below
            // clears the state so performValidation reports an invalid project.
            tempDescription = getWorkspace().loadProjectDescription(
                               new Path(projFile.getPath()));
        } catch (CoreException ce) {
            // ignore, handled as an invalid project below
        }

        // If we couldn't load it, they didn't give us a valid project location
        if (tempDescription == null) {
            // Both are cleared together so no earlier description lingers in the name field or in
            // getProjectDescription and finish.
            projectDescription = null;
            projectNameText.setText(""); //$NON-NLS-1$
        } else {
            projectDescription = tempDescription;
            projectNameText.setText(projectDescription.getName());
        }
    }
    
    /**
     * Return the .project file in the specified directory
     */
    private File getProjectFile(String projectLocation) {
        // The typed text is used as a local file system path.
        File dir = new File(projectLocation);
        // Ignore if they enter a file name instead of a directory
        if (dir.isFile()) {
            return null;
        }
        File[] files = dir.listFiles(projectFilter);
        // listFiles returns null when the path does not exist or cannot be listed; the filter
        // matches at most one name per folder, so length != 1 here means no .project file.
        if (files == null || files.length != 1) {
            return null; // does not contain a project file
        }
        return files[0];
    }
    //----------------------------------------------------------------------------
    /**
     * Makes the wizard page visible.
     *
     * @param visible <code>true</code> to make the dialog visible, and <code>false</code>
     * to hide it
     */
    public void setVisible(boolean visible) {
    		// Focus goes to the location field because the name field cannot be edited.
    		super.setVisible(visible);
        if (visible) {
            projectLocationText.setFocus();
        }
    }
    //----------------------------------------------------------------------
    /**
     *  Update the project to the latest Audium project format
     */
    protected void updateProject(IProject project, IProgressMonitor monitor)
    throws CoreException, NotWritableException
    {
        try
        {
            // Four steps of 1000 units each: nature, settings, callflow and doc revision file;
            // each step charges its 1000 either through a SubProgressMonitor or through worked on
            // the skip or handled-failure path.
            monitor.beginTask("", 4000); //$NON-NLS-1$

            if (project.hasNature(OLD_NATURE_ID))
            {
                IProjectDescription description = project.getDescription();
                
                // Nature IDs are rewritten in order, and only the old ID is replaced; e.g. [other,
                // old] becomes [other, current].
                String[] natIds = description.getNatureIds();
                String[] updatedNatIds = new String[natIds.length];
                String natId, newNatId;
                
                for (int i = 0; i < natIds.length; i++) {
                    natId = natIds[i];
                    newNatId = natId;
                    if (natId.equals(OLD_NATURE_ID)) {
                        newNatId = "com.pridavo.studio.builder.core.AudiumProjectNature"; //$NON-NLS-1$
                    }
                    updatedNatIds[i] = newNatId;
                }
                
                description.setNatureIds(updatedNatIds);
                // Writing the description back to the project is what makes the renamed nature
                // take effect.
                project.setDescription(description, new SubProgressMonitor(monitor, 1000));
            }
            else
            {
                monitor.worked(1000);
            }

            try
            {
                // The settings model is loaded first; updateProjectSettings then parses the same
                // file again as raw XML for the version and old tags before the model is saved.
                IFile projSettingsFile = BuilderResources.getProjectSettingsFile(project);
                ProjectSettings projSettings = new ProjectSettings();
                projSettings.loadSettings(projSettingsFile);

                updateProjectSettings(projSettingsFile, projSettings);

                projSettings.saveSettings(projSettingsFile, new SubProgressMonitor(monitor, 1000));
            }
            catch (Exception ignore)
            {
                // Any failure in loading, converting or saving the settings is swallowed, and the
                // import goes on to the callflow step.
                monitor.worked(1000);
            }

            try
            {

                // Only TransformerException is handled here; a NotWritableException from subdialog
                // conversion propagates to finish, which wraps it in a CoreException.
                CallflowReference callflowRef = new CallflowReference();
                callflowRef.loadCallflow(project);

                updateCallflow(project, callflowRef);

                callflowRef.writeCallflow(project, new SubProgressMonitor(monitor, 1000));
            }
            catch (TransformerException te)
            {
                CorePlugin.getDefault().logError(
                    99022, ERROR_MSG_XML_ERROR_WHILE_IMPORT, te);
                monitor.worked(1000);
            }

            // An empty doc revision file is created only when none exists; an existing one is left
            // untouched.
            IFile docRevisionFile = BuilderResources.getDocRevisionFile(project);
            if (!docRevisionFile.exists())
            {
                try
                {
                    // A zero-length source, so the copy creates an empty file.
                    InputStream inputStream = new ByteArrayInputStream(new byte[0]);
                    OutputStream outputStream = new IFileOutputStream(docRevisionFile,
                        new SubProgressMonitor(monitor, 1000));

                    BuilderResources.copy(inputStream, outputStream);
                }
                catch (Exception ignore)
                {
                    monitor.worked(1000);
                }
            }
            else
            {
                monitor.worked(1000);
            }
        }
        finally
        {
            // done runs even when a step throws.
            monitor.done();
        }
    }
    
    /**
     * All four sections are flagged dirty whatever the version, before any conversion below.
     */
    private void updateProjectSettings(IFile projSettingsFile, ProjectSettings projSettings) {
        GeneralSettings generalSettings = projSettings.getGeneralSettings();
        generalSettings.markDirty(true);

        AudioSettings audioSettings = projSettings.getAudioSettings();
        audioSettings.markDirty(true);

        EndpointSettings endpointSettings = projSettings.getEndpointSettings();
        endpointSettings.markDirty(true);

        RootDocSettings rootDocSettings = projSettings.getRootDocSettings();
        rootDocSettings.markDirty(true);

        // A null document or root element skips all conversion, leaving only the dirty flags set
        // above.
        Document doc = XMLUtilities.parseDocument(projSettingsFile);
        if (doc != null)
        {
            org.w3c.dom.Element docElement = doc.getDocumentElement();
            if (docElement != null)
            {
                String version = docElement.getAttribute(VERSION_ATTRIBUTE);
                // DOM getAttribute returns an empty string for a missing attribute, so the length
                // test covers projects with no version as well as those at exactly 5.0.0.
                if (version == null || version.length() == 0 || VERSION_TO_UPDATE_LOGGERS_AND_DATA.equals(version))
                {
                    List loggerDataList = new ArrayList();
                    // Loggers are added in a fixed order: error, admin, the activity logger for
                    // the old level, then the custom loggers; any that LoggerDataLoader cannot
                    // load is skipped.
                    generalSettings.setLoggerDataList(loggerDataList);
                    LoggerData loggerData;

                    loggerData = LoggerDataLoader.loadLoggerData(DEFAULT_ERROR_LOG);
                    if (loggerData != null)
                    {
                        loggerDataList.add(loggerData);
                    }

                    loggerData = LoggerDataLoader.loadLoggerData(DEFAULT_ADMIN_LOG);
                    if (loggerData != null)
                    {
                        loggerDataList.add(loggerData);
                    }

                    org.w3c.dom.Element generalSettingsElement =
                        (org.w3c.dom.Element) XMLUtilities.getChildTag(OLD_GENERAL_SETTINGS_TAG, docElement);

                    if (generalSettingsElement != null)
                    {
                        org.w3c.dom.Element loggingLevelElement =
                            (org.w3c.dom.Element) XMLUtilities.getChildTag(OLD_LOGGING_LEVEL_TAG, generalSettingsElement);
                        if (loggingLevelElement != null)
                        {
                            String loggingLevel = XMLUtilities.getTagValue(loggingLevelElement);
                            if (loggingLevel != null)
                            {
                                // E.g. an old logging level text X loads the logger named
                                // ActivityLogX; a missing tag or an unknown name adds no activity
                                // logger.
                                loggerData = LoggerDataLoader.loadLoggerData(DEFAULT_ACTIVITY_LOG + loggingLevel);
                                if (loggerData != null)
                                {
                                    loggerDataList.add(loggerData);
                                }
                            }
                        }

                        org.w3c.dom.Element callStartElement =
                            (org.w3c.dom.Element) XMLUtilities.getChildTag(OLD_CALL_START_TAG, generalSettingsElement);
                        if (callStartElement != null)
                        {
                            // A missing type attribute comes back from getAttribute as an empty
                            // string, which passes the null test and is stored.
                            String callStartType = callStartElement.getAttribute(OLD_CALL_START_TYPE_ATTR);
                            if (callStartType != null)
                            {
                                endpointSettings.setCallStartType(callStartType);
                            }

                            String callStartSRC = XMLUtilities.getTagValue(callStartElement);
                            if (callStartSRC != null)
                            {
                                endpointSettings.setCallStartSRC(callStartSRC);
                            }

                            String callStartInBackground = callStartElement.getAttribute(OLD_CALL_START_RUN_IN_BACKGROUND_ATTR);
                            if (callStartInBackground != null)
                            {
                                // new Boolean(String) is true only for "true" in any letter case,
                                // so a missing attribute, read as an empty string, stores false.
                                endpointSettings.markCallStartInBackground(new Boolean(callStartInBackground));
                            }
                        }

                        org.w3c.dom.Element callEndElement =
                            (org.w3c.dom.Element) XMLUtilities.getChildTag(OLD_CALL_END_TAG, generalSettingsElement);
                        if (callEndElement != null)
                        {
                            String callEndType = callEndElement.getAttribute(OLD_CALL_END_TYPE_ATTR);
                            if (callEndType != null)
                            {
                                endpointSettings.setCallEndType(callEndType);
                            }

                            String callEndSRC = XMLUtilities.getTagValue(callEndElement);
                            if (callEndSRC != null)
                            {
                                endpointSettings.setCallEndSRC(callEndSRC);
                            }
                        }
                    }

                    // Custom loggers are appended after the defaults and the activity logger.
                    List customLoggerDataList = loadCustomLoggerDataList();
                    int listSize = customLoggerDataList.size();
                    LoggerData customLogger;
                    for (int i = 0; i < listSize; i++)
                    {
                        customLogger = (LoggerData)customLoggerDataList.get(i);
                        loggerDataList.add(customLogger);
                    }
                }

                // Any version other than CURRENT_VERSION, including an empty one, updates the
                // deploy version and audio URIs; a 5.0.0 project therefore runs both this block
                // and the logger block above.
                if (version == null || !CURRENT_VERSION.equals(version))
                {
                    String defaultDeployVersion = BuilderResources.getDefaultDeployVersion();
                    if (defaultDeployVersion == null)
                    {
                        defaultDeployVersion = DEFAULT_DEPLOY_VERSION;
                    }
                    String displayName = CallServicesPlugins.getCallServicesPluginDisplayName(defaultDeployVersion);
                    // The deploy version changes only when CallServicesPlugins returns a display
                    // name for it; otherwise the stored value stays.
                    if (displayName != null)
                    {
                        generalSettings.setDeployVersion(defaultDeployVersion);
                    }
                    
                    // Each helper replaces a URI only when it equals one of the old default files;
                    // any other URI is kept.
                    updateErrorAudioURI(audioSettings);
                    updateSuspendAudioURI(audioSettings);
                    updateInitialOnHoldAudioURI(audioSettings);
                    updateMainOnHoldAudioURI(audioSettings);
                }
            }
        }
    }

    /*
     * This method updates the main on hold audio URI
     * to use the new default audio (/CallServices/...)
     * if it uses the old default audio (/Audium/...).
     */
    private void updateMainOnHoldAudioURI(AudioSettings audioSettings) 
    {
        // The onhold_continue file under the old prefix maps to the same file name under the new
        // prefix.
        String oldMainOnHoldAudioURI = audioSettings.getMainOnHoldUri();
        String newMainOnHoldAudioURI = 
            updateAudioURI(oldMainOnHoldAudioURI,
                           "onhold_continue"); //$NON-NLS-1$
        audioSettings.setMainOnHoldUri(newMainOnHoldAudioURI);
    }

    /*
     * This method updates the initial on hold audio URI
     * to use the new default audio (/CallServices/...)
     * if it uses the old default audio (/Audium/...).
     */
    private void updateInitialOnHoldAudioURI(AudioSettings audioSettings) 
    {
        // The onhold_initial file under the old prefix maps to the same file name under the new
        // prefix.
        String oldInitialOnHoldAudioURI = audioSettings.getInitialOnHoldUri();
        String newInitialOnHoldAudioURI = 
            updateAudioURI(oldInitialOnHoldAudioURI,
                           "onhold_initial"); //$NON-NLS-1$
        audioSettings.setInitialOnHoldUri(newInitialOnHoldAudioURI);
    }

    /*
     * This method updates the suspend audio URI
     * to use the new default audio (/CallServices/...)
     * if it uses the old default audio (/Audium/...)
     */
    private void updateSuspendAudioURI(AudioSettings audioSettings) 
    {
    	String oldSuspendAudioURI = audioSettings.getSuspendedMessageUri();
        // This starting value is overwritten below by the result of updateAudioURI.
        String newSuspendAudioURI = oldSuspendAudioURI;
        
        // Normalize the older "suspended_audio" file name to
        // "suspend_audio" before updating it.
        if("/Audium/audio/suspended_audio.wav".equals(oldSuspendAudioURI) ||
           "/Audium/audio/suspended_audio.vox".equals(oldSuspendAudioURI))
        {
        	// The old suspended_audio .wav or .vox path becomes suspend_audio, which
        	// updateAudioURI then moves to the new prefix with the same extension.
        	oldSuspendAudioURI = oldSuspendAudioURI.replace("suspended", "suspend");
        }
        
        // Now that the value has been fixed we can update it
        newSuspendAudioURI = 
            updateAudioURI(oldSuspendAudioURI,
                           "suspend_audio"); //$NON-NLS-1$
    
    	audioSettings.setSuspendedMessageUri(newSuspendAudioURI);
    }

    /*
     * This method updates the error audio URI
     * to use the new default audio (/CallServices/...)
     * if it uses the old default audio (/Audium/...)
     */
    private void updateErrorAudioURI(AudioSettings audioSettings) {
        // The error file under the old prefix maps to the same file name under the new prefix.
        String oldErrorAudioURI = audioSettings.getErrorMessageUri();
        String newErrorAudioURI =
            updateAudioURI(oldErrorAudioURI,
                           "error"); //$NON-NLS-1$
        audioSettings.setErrorMessageUri(newErrorAudioURI);
    }

    /**
     * Exact matches only: with defaultFilename "error", the old prefix plus error.vox or error.wav
     * maps to the new prefix plus the same name and extension. Any other value, including null
     * since equals(null) is false, comes back unchanged.
     */
    private String updateAudioURI(String oldURI, String defaultFilename)
    {
        String oldDefaultPrefix = "/Audium/audio/"; //$NON-NLS-1$
        String newDefaultPrefix = "/CallServices/audio/"; //$NON-NLS-1$
        String voxExtension = ".vox"; //$NON-NLS-1$
        String wavExtension = ".wav"; //$NON-NLS-1$

        String oldDefaultURI = oldDefaultPrefix + defaultFilename;
        String oldDefaultURIvox = oldDefaultURI + voxExtension;
        String oldDefaultURIwav = oldDefaultURI + wavExtension;

        if (oldDefaultURIvox.equals(oldURI))
        {
            return newDefaultPrefix + defaultFilename + voxExtension;
        }
        else if (oldDefaultURIwav.equals(oldURI))
        {
            return newDefaultPrefix + defaultFilename + wavExtension;
        }
        else
        {
            return oldURI;
        }
    }

    /*
     * Loads the logger data for each logger named in the
     * comma-separated CUSTOM_LOGGERS list.
     */
    private List loadCustomLoggerDataList()
    {
        // StringTokenizer skips empty tokens between adjacent commas but does not trim, so a name
        // with surrounding spaces is looked up as written.
        StringTokenizer tokenizer = new StringTokenizer(CUSTOM_LOGGERS, ",");
        List customList = new ArrayList(tokenizer.countTokens());
        String loggerName;
        LoggerData loggerData;
        
        while (tokenizer.hasMoreTokens())
        {
            loggerName = tokenizer.nextToken();
            loggerData = LoggerDataLoader.loadLoggerData(loggerName);
            if (loggerData != null)
            {
                customList.add(loggerData);
            }
        }
        
        return customList;
    }
    
    /**
     * Subdialog conversion runs only when the bundle flag is true; otherwise updateProject writes
     * the callflow back as loaded.
     */
    private void updateCallflow(IProject project, CallflowReference callflowRef) throws NotWritableException {
    	if (CONVERT_SUBDIALOG_ELEMENTS) {
            updateSubdialogElements(project, callflowRef);
        }
	}

	private void updateSubdialogElements(IProject project, CallflowReference callflowRef) throws NotWritableException 
    {
        // Page files are rewritten on disk first, so the in-memory callflowRef is out of date
        // until it is reloaded.
        IFolder callflowFolder = BuilderResources.getCallflowFolder(project);
        updateSubdialogElementsInPagesFolder(BuilderResources.getPagesFolder(callflowFolder));
        
        // Reload the callflow so it reflects the rewritten page files,
        // then update the subdialog return exit states
        callflowRef.loadCallflow(project); 
        // Exit states are removed from the reloaded model, which updateProject then writes back to
        // the project.
        updateSubdialogReturnExitStates(callflowRef);
    }
    
    private void updateSubdialogElementsInPagesFolder(IFolder pagesFolder) throws NotWritableException {
        // Called recursively for element group folders as well as the top-level pages folder.
        if (pagesFolder == null) {
            return;
        }
        
        // Get all the members of the pages folder
        IResource[] members;
        try {
            members = pagesFolder.members();
        } catch (CoreException ce) {
            // A folder whose members cannot be read is treated as empty.
            members = new IResource[0];
        }
        IResource member = null;
        IFolder pageFolder = null;
        IFolder elementGroupsFolder = null;
        
        for (int i = 0; i < members.length; i++) {
            
            // Find pages and update the page files
            member = members[i];
            // Only folders are treated as pages; plain files in the folder are skipped.
            if (member.getType() == IResource.FOLDER) {
                pageFolder = (IFolder) member;
                updateSubdialogElementsInPageFile(BuilderResources.getPageFile(pageFolder));
                
                // Check if this page has element groups, and update them if it does
                elementGroupsFolder = BuilderResources.getElementGroupsFolder(pageFolder);
                // Element groups are laid out like a pages folder, so the recursion converts them
                // at any depth.
                if (elementGroupsFolder != null && elementGroupsFolder.exists()) {
                    updateSubdialogElementsInPagesFolder(elementGroupsFolder);
                }
            }
        }
    }
    
    private void updateSubdialogElementsInPageFile(IFile pageFile) throws NotWritableException
    {
        if (pageFile == null) {
            return;
        }

        // A page file that cannot be parsed is skipped without an error.
        org.w3c.dom.Document doc = XMLUtilities.parseDocument(pageFile);
        if(doc != null) {
            org.w3c.dom.Element docElement = doc.getDocumentElement();
            if (docElement != null) {

                // getElementsByTagName returns matching tags at any depth, in document order.
                NodeList elements = docElement.getElementsByTagName(ELEMENT_TAG);
                org.w3c.dom.Element element;
                int length = elements.getLength();
                String src, type;

                for(int x = 0; x < length; x++) {
                    element = (org.w3c.dom.Element) elements.item(x);
                    src = element.getAttribute(ELEMENT_SRC_ATTRIBUTE);
                    type = element.getAttribute(ELEMENT_TYPE_ATTRIBUTE);

                    // Both src and type must match; an element with the old class but a different
                    // type is left unchanged.
                    if (OLD_SUBDIALOG_START_CLASS.equals(src) &&
                        VOICE_ELEMENT_TYPE.equals(type))
                    {
                        element.setAttribute(ELEMENT_SRC_ATTRIBUTE, NEW_SUBDIALOG_START_CLASS);
                        element.setAttribute(ELEMENT_TYPE_ATTRIBUTE, SUBDIALOG_START_TYPE);
                    }
                    else if (OLD_SUBDIALOG_RETURN_CLASS.equals(src) &&
                    		 VOICE_ELEMENT_TYPE.equals(type))
                    {
                        element.setAttribute(ELEMENT_SRC_ATTRIBUTE, NEW_SUBDIALOG_RETURN_CLASS);
                        element.setAttribute(ELEMENT_TYPE_ATTRIBUTE, SUBDIALOG_RETURN_TYPE);
                    }
                }

                try {
                    // The page is written back even when no element changed; a
                    // TransformerException is ignored, and the next page is processed.
                    XMLUtilities.writeDocument(doc, pageFile, null);
                }
                catch(TransformerException te) {
                    // Nothing to do
                }
            }
        }
    }
    
    /**
     * Subdialog return elements lose all their source exit states; element groups lose only those
     * whose owning element is a subdialog return.
     */
    private void updateSubdialogReturnExitStates(CallflowReference callflowRef) 
    {
        if (callflowRef == null) {
            return;
        }
        
        // Taken from the callflow reloaded after the page files were rewritten, so converted
        // elements already carry the subdialog return type.
        List elements = callflowRef.getAllElements();
        int elementsSize = elements.size();
        Element element;
        String elementType;
        
        for (int x = 0; x < elementsSize; x++) {
            element = (Element) elements.get(x);
            elementType = element.getType();
            
            // If this is a subdialog return, remove all of its exit states.
            if (SUBDIALOG_RETURN_TYPE.equals(elementType)) {
                
                // Collect all source exit states of this element
                List exitStates = element.getSourceExitStatesRoot().getExitStateModelList();
                int exitStatesSize = exitStates.size();
                ExitStateModel exitState;
                
                // We cannot modify the list of exit states in the iteration loop,
                // so we need to do this in 2 passes.
                List exitStatesToUpdate = new ArrayList();
                
                // Loop through to find all exit states that we need to update
                for (int y = 0; y < exitStatesSize; y++) {
                    exitState = (ExitStateModel) exitStates.get(y);
                    // Every exit state is copied to a separate list first, because
                    // updateSubdialogReturnExitState detaches each one from the list being walked.
                    exitStatesToUpdate.add(exitState);
                }
                
                // Now that we have the exit state models that we want to modify, we
                // can modify them.
                exitStatesSize = exitStatesToUpdate.size();
                
                for (int y = 0; y < exitStatesSize; y++) {
                    exitState = (ExitStateModel) exitStatesToUpdate.get(y);
                    updateSubdialogReturnExitState(exitState);
                }
            } 
            // For an element group, remove the exit states that come from a Subdialog Return
            else if ("Element Group".equals(elementType)) {
                
                // Collect source exit states whose owning element is a subdialog return
                List exitStates = element.getSourceExitStatesRoot().getExitStateModelList();
                int exitStatesSize = exitStates.size();
                ExitStateModel exitState;
                
                // We cannot modify the list of exit states in the iteration loop,
                // so we need to do this in 2 passes.
                List exitStatesToUpdate = new ArrayList();
                String parentType;
                
                // Loop through to find all exit states that we need to update
                for (int y = 0; y < exitStatesSize; y++) {
                    exitState = (ExitStateModel)exitStates.get(y);
                    
                    try {
                        // Two getParent calls reach the element that owns the exit state's root;
                        // any failure along that chain gives null, and the exit state is kept.
                        parentType = 
                            exitState.getParent().getParent().getType();
                    }
                    catch (Throwable t) {
                        parentType = null;
                    }
                    
                    if (SUBDIALOG_RETURN_TYPE.equals(parentType)) {
                        exitStatesToUpdate.add(exitState);
                    }
                }
                
                // Now that we have the exit state models that we want to modify, we
                // can modify them.
                exitStatesSize = exitStatesToUpdate.size();
                
                for (int y = 0; y < exitStatesSize; y++) {
                    exitState = (ExitStateModel) exitStatesToUpdate.get(y);
                    updateSubdialogReturnExitState(exitState);
                }
            }
        }
    }
    
    private void updateSubdialogReturnExitState(ExitStateModel esModel) {
        if (esModel == null) {
            return;
        }
        // The target is read before detaching, since it is needed afterwards to decide on removing
        // a hang up.
        Element target = esModel.getTarget();

        // Remove the exit state
        esModel.detachSource();
        esModel.detachTarget();

        // If this subdialog return is connected to a hang up element
        // that has no other connections, then remove it automatically.
        if (target != null && "Hang Up".equals(target.getType())) {
            List targetList = target.getTargetExitStatesRoot().getExitStateModelList();

            // A hang up target with no incoming exit states left is removed from the page that is
            // its parent.
            if (targetList.size() == 0) {
                Page page = (Page)target.getParent();
                page.removeElement(target);
            }
        }
    }
    
    public void finish(IProject project, IProjectDescription description, 
                       IProgressMonitor monitor) throws CoreException 
    {
        try
        {
            // Three steps of 1000 units each: create, open and the optional update.
            monitor.beginTask("", 3000); //$NON-NLS-1$
    
            // Uses the description loaded from the chosen .project file rather than the
            // description parameter.
            project.create(projectDescription, new SubProgressMonitor(monitor, 1000));
            project.open(new SubProgressMonitor(monitor, 1000));
            
            // Check the version of the project
            String version = ""; //$NON-NLS-1$
            // The version is read from the raw settings XML before any update; a missing attribute
            // reads as an empty string, which differs from CURRENT_VERSION and leads to the
            // prompt.
            IFile projSettingsFile = BuilderResources.getProjectSettingsFile(project);
            Document doc = XMLUtilities.parseDocument(projSettingsFile);
            if (doc != null) {
                org.w3c.dom.Element docElement = doc.getDocumentElement();
                if (docElement != null) {
                    version = docElement.getAttribute(VERSION_ATTRIBUTE);
                }
            }
            
            if (version != null && !CURRENT_VERSION.equals(version))
            {
            	// Blocks until the user answers the dialog on the UI thread.
            	boolean userWantsToUpdate = syncConfirmUpdate(version);
            	
            	if (userWantsToUpdate) 
            	{
                    updateProject(project, new SubProgressMonitor(monitor, 1000));
            	}
            	else
            	{
                    // delete(false, true, ...) removes the project from the workspace without
                    // deleting its files on disk, forcing past out-of-sync resources.
                    project.close(monitor);
                    project.delete(false, true, monitor);
                    
            		// Returning skips the duplicate-name check; the finally block still calls
            		// done.
            		return;
            	}
            }

        	// Verify there are no duplicate names to the startOfCall element
            if (isStudioVersionGreaterThan10_5() && startOfCallHasDuplicateNames(project)) {
            	// close and delete the project if invalid
                project.close(monitor);
                // As with a declined update, only the workspace entry is removed and the files
                // stay on disk.
                project.delete(false, true, monitor);

                // Thrown to the catch below, which wraps it like every other failure, with the
                // localized message kept.
                throw new Exception(CoreMessages.getString("ImportAudiumProjectWizardPage.start_of_call_duplicates_error")); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
            // Every failure, including a CoreException from create or open, is rewrapped as an
            // error status carrying the original message and cause.
            throw new CoreException(new Status(
                IStatus.ERROR, "com.pridavo.studio.core", IStatus.ERROR, e.getMessage(), e)); //$NON-NLS-1$
        }
        finally
        {
            monitor.done();
        }
    }
    
    private boolean syncConfirmUpdate(String version)
    {
        // syncExec runs the dialog on the UI thread and waits for it, so finish can get an answer
        // even when it runs on another thread.
        Display display = CorePlugin.getDefault().getWorkbench().getDisplay();
        ConfirmUpdateRunnable runnable = new ConfirmUpdateRunnable();

        display.syncExec(runnable);
        
        // confirmed is written on the UI thread and read only after syncExec returns.
        return runnable.isConfirmed();
    }
    
    private class ConfirmUpdateRunnable implements Runnable
    {
        /**
         * Stays false unless the user presses OK.
         */
        private boolean confirmed = false;

        public ConfirmUpdateRunnable()
        {
            super();
        }

        public void run()
        {
            // openConfirm returns true only for OK; cancelling or closing the dialog counts as no.
            confirmed = MessageDialog.openConfirm(
                getShell(),
                "Confirm Update",
                "The version of this project is not compatible with this software. An attempt can be made to automatically update it to the latest version, but this update is PERMANENT and renders the project incompatible with older software installations. It should be backed up first.\n\nProceed with update?");
        }
        
        public boolean isConfirmed()
        {
            return confirmed;
        }
    }

    //----------------------------------------------------------------------------
    //               Inner classes for event handling and validation
    //----------------------------------------------------------------------------
    /*
     *	An inner class for validating the project location
     *  text box.
     */
    class ImportAudiumProjectValidationListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
                // Runs on every change, including the setText made by the browse handler.
                validate();
        }
    }
    //----------------------------------------------------------------------------
    /*
     * An inner class for handling the showing of the
     * DirectoryDialog when the browse button has been pressed.
     */
    class BrowseButtonSelectionListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
		    // Default selection behaves exactly like a normal press.
		    widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e) {
		    DirectoryDialog dialog =
		    			new DirectoryDialog(
		    			   projectLocationText.getShell());
            dialog.setText(CoreMessages.getString("ImportAudiumProjectWizardPage.directory_dialog_title")); //$NON-NLS-1$
            dialog.setMessage(CoreMessages.getString("ImportAudiumProjectWizardPage.directory_dialog_text")); //$NON-NLS-1$

            String currentPath = getProjectLocation();
            // Start folder order: the typed path, then the last browsed folder, then the workspace
            // location.
            if (currentPath.length() == 0) {
                currentPath = previouslyBrowsedLocation;
            }
            
            // If there is neither a path in the text box nor a previously
            // browsed one, then start from the workspace location
            if (currentPath.length() == 0) {
                dialog.setFilterPath(
                  getWorkspace().getRoot().getLocation().toOSString());
            } 
            // Otherwise start from the given path if it exists
            else {
                File path = new File(currentPath);
                // A path that does not exist leaves the filter unset, so the dialog opens at its
                // own default.
                if (path.exists()) {
                    dialog.setFilterPath(new Path(currentPath).toOSString());
                } 
            }

            String selectedDirectory = dialog.open();
            if (selectedDirectory != null) {
                // Static, so the last chosen folder carries over to later instances of this page
                // for the rest of the session; a cancelled dialog returns null and changes
                // nothing.
                previouslyBrowsedLocation = selectedDirectory;
                // setText fires the modify listener, so validation runs for the new location.
                projectLocationText.setText(previouslyBrowsedLocation);

                // Figure out the project name based on their selection
                setProjectName(getProjectFile(previouslyBrowsedLocation));
		    }
		}
    }
    
	
}
