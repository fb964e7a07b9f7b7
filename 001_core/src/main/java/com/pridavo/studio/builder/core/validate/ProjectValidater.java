/*
 * Checks a callflow project and reports each problem it finds as an Eclipse problem marker.
 * doValidation runs a fixed order of steps. init resets the error stores and starts the progress
 * monitor. initSubflows loads every subflow of the project. validateMainflow checks the project
 * settings and every page of the main callflow, and validateSubflows repeats the page walk for
 * each loaded subflow. Each page element is routed by its type string to a type-specific check,
 * and every finding goes through addError; after each flow the findings become markers on that
 * flow's file and move into returnErrors, while the subflowName field decides which callflow
 * substitution checks resolve against.
 */
package com.pridavo.studio.builder.core.validate;

import com.audium.server.AudiumException;
import com.audium.server.voiceElement.SettingParams;
import com.audium.server.voiceElement.SettingValidator;
import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.Action;
import com.pridavo.studio.builder.core.model.callflow.ActionElement;
import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.DecisionElement;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ElementGroupStart;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Flag;
import com.pridavo.studio.builder.core.model.callflow.Hotevent;
import com.pridavo.studio.builder.core.model.callflow.Hotlink;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.callflow.PageConnector;
import com.pridavo.studio.builder.core.model.callflow.PageEntry;
import com.pridavo.studio.builder.core.model.callflow.SubdialogInvoke;
import com.pridavo.studio.builder.core.model.callflow.SubdialogReturn;
import com.pridavo.studio.builder.core.model.callflow.SubdialogStart;
import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.callflow.SubflowReturn;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.callflow.ThrowElement;
import com.pridavo.studio.builder.core.model.callflow.VoiceElement;
import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;
import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.ElementDataModel;
import com.pridavo.studio.builder.core.model.config.HoteventConfig;
import com.pridavo.studio.builder.core.model.config.HotlinkConfig;
import com.pridavo.studio.builder.core.model.config.InputVariableDataModel;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LogModel;
import com.pridavo.studio.builder.core.model.config.LogRoot;
import com.pridavo.studio.builder.core.model.config.PageConnectorConfig;
import com.pridavo.studio.builder.core.model.config.SayItSmartAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.SessionDataModel;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.StaticAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowReturnConfig;
import com.pridavo.studio.builder.core.model.config.SubflowStartConfig;
import com.pridavo.studio.builder.core.model.config.ThrowConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlInsertConfig;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.core.model.config.VxmlPropertyModel;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamNode;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamNode;
import com.pridavo.studio.builder.core.model.config.WebServiceParamIterator;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.core.model.project.ProjectSettings;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.plugins.GatewayPlugins;
import com.pridavo.studio.builder.core.plugins.LibraryPlugin;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.core.util.SubflowUtil;
import com.pridavo.studio.builder.core.util.SubstitutionParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This class traverses and validates the callflow project. Any errors found are
 * collected and added to the project as problem markers.
 */

public class ProjectValidater
{

    // Error message codes
    public static final int DUPLICATE_EVENT_ERROR = 11003;
    /**
     * These codes, like DUPLICATE_EVENT_ERROR above, pick message text through
     * CoreMessages.getErrorMessage; the event handler's name is passed as the first argument, and
     * for duplicates the repeated event names follow it.
     */
    public static final int INVALID_CHAR_EVENT_ERROR = 11004;
    public static final int SINGLE_ASTERISK_EVENT_ERROR = 11005;
    public static final int MULTIPLE_ASTERISK_EVENT_ERROR = 11006;
    
    
    /**
     * Event lists are split at this delimiter, and the same character joins repeated names in the
     * duplicate message; the trailing one is cut off before the message is built.
     */
    private static final String EVENT_LIST_DELIMITER = ",";
    private static final String ASTERISK = "*";
    /**
     * The asterisk is escaped because Pattern treats a bare * as a quantifier; compiled, this
     * regex splits an event name at each literal asterisk.
     */
    private static final String ASTERISK_WITH_BACKSLASH = "\\*";
    /**
     * Compared in multipleStarPatternInvalid: a name judged to hold several asterisks is accepted
     * there only when it equals this text exactly.
     */
    private static final String STARDOTSTAR = "*.*";
    /**
     * A name judged to hold one asterisk must end with this suffix, so "error.*" passes while
     * "error*" is reported.
     */
    private static final String DOTSTAR = ".*";
    /**
     * Inserted into the message when a SetValueAction setting fails to compile, followed by the
     * compiler's own exception text.
     */
    private static final String JAVA_SCRIPT_COMPILE_ERROR = "Java Script compile error";
    /**
     * Display name of the setting whose comma-separated value may hold at most 10 parts; checked
     * in the code-type branch of validateElementConfig.
     */
    private static final String SEARCH_QUERY_DISPLAY_NAME="Query Parameters";
    
    
    /**
     * Findings for the flow being validated, keyed by element; the LinkedHashMap keeps the order
     * in which elements first reported, which is also the order in which markers are created.
     */
    private Map<Element, List<String>> elementErrors;
    /**
     * Findings tied to no element, such as a bad deploy version or gateway, a missing start of
     * call, or a missing subflow start or return; they are reported under the null key.
     */
    private List<String> generalErrors;
    /**
     * Collects the findings of every finished flow once clearAllErrors moves them here; init
     * empties it at the start of each run and getAllErrors hands out a copy of the map.
     */
    private Map<Element, List<String>> returnErrors;

    /**
     * Set only in project mode; when it is null no marker resource is found, so no markers are
     * created.
     */
    private IProject project;
    /**
     * In file mode, settings and the callflow are read relative to this file; in project mode
     * initSubflows overwrites it with the project location before the subflows are loaded.
     */
    private File projectFile;
    /**
     * The main callflow; doValidation sets it from its argument, and when that is null
     * getCallflowReference loads it on first use.
     */
    private CallflowReference callflowReference;
    /**
     * Created on first use by getSubstitutionParser and reused by every check of every flow.
     */
    private SubstitutionParser substitutionParser;

    
    /**
     * May be null; every use of it is guarded by a null test.
     */
    private IProgressMonitor progressMonitor;

    
    /**
     * Subflow name mapped to its loaded callflow, filled by initSubflows in project mode only.
     * While it is null no subflow is validated, loop checks are skipped, and call arguments and
     * return variables are not compared with a called subflow.
     */
    Map<String, CallflowReference> subflowMap;
    
    /**
     * Runnable passed to Display.syncExec so that the error dialog opens on the SWT UI thread
     * while the validating thread waits for it to finish.
     */
    private static final class RunOnDisplayThread implements Runnable
    {
        private final IResource resource;

        private RunOnDisplayThread(final IResource resource)
        {
            this.resource = resource;
        }

        /**
         * This method is required in the interface in order to run using the
         * syncExec method.
         */
        public void run()
        {
            /* Open dialog describing the error to the user. */
            final com.pridavo.studio.core.CorePlugin plugin = com.pridavo.studio.core.CorePlugin.getDefault();
            // The message only names the resource; the same text is shown in the dialog and
            // written to the plug-in log.
            final String errorMessage = "Resource: " + resource.getName()
                                        + " is not accessable.";
            plugin.displaySimpleErrorDialog("Fatal Error", errorMessage);
            plugin.logError(99021, errorMessage, null);
        }
    }

    /**
     * Empty while the main flow is checked. validateSubflows sets it to each subflow's name so
     * that getCallflowReference and the main-flow-only rules see that subflow, and resets it to
     * empty when it is done.
     */
    private String subflowName = "";

    /**
     * Project mode: markers can be placed on workspace files and subflows are loaded. The error
     * stores are created here and cleared again by init on every run.
     */
    public ProjectValidater(IProject project)
    {
        this.project = project;
        elementErrors = new LinkedHashMap();
        generalErrors = new ArrayList();

        returnErrors = new LinkedHashMap();
    }

    /**
     * File mode: settings and callflow are read from the given file. No markers are created
     * because getMarkerResource needs a project, and no subflows are loaded because initSubflows
     * returns early.
     */
    public ProjectValidater(File projectFile)
    {
        this.projectFile = projectFile;
        elementErrors = new LinkedHashMap();
        generalErrors = new ArrayList();
        returnErrors = new LinkedHashMap();
    }

    /**
     * Main-flow markers go on the project's callflow file; in file mode this returns null, which
     * makes addMarkersToresource skip marking.
     */
    private IResource getMarkerResource()
    {
        if (project != null)
        {
            // Get the project file resource from the project
            return BuilderResources.getProjectFile(project);
        }
        return null;
    }

    /**
     * Builds the subflow file name from the given name and the controller's subflow extension,
     * e.g. "billing" with extension "ext" gives "billing.ext". Returns null in file mode or when
     * no name is given.
     */
    private IResource getMarkerResource(String subflowName)
    {
        CorePlugin.getDefault().getCallflowController()
                .getSubflowExtension();
        if (project != null && subflowName != null)
        {
            String extn = CorePlugin.getDefault().getCallflowController()
                    .getSubflowExtension();
            // Get the subflow file resource from the project
            return BuilderResources.getSubflowFile(project, subflowName + "."
                                                            + extn);
        }
        return null;
    }

    /**
     * While a subflow is being validated this returns that subflow's reference from subflowMap;
     * otherwise it returns the main callflow, loading it the first time it is needed.
     */
    private CallflowReference getCallflowReference()
    {
        if (!subflowName.isEmpty())
        {
            return subflowMap.get(subflowName);
        }
        // Loaded once; later calls reuse the same reference until doValidation assigns a new one.
        if (callflowReference == null)
        {
            if (project != null)
            {
                callflowReference = new CallflowReference(BuilderResources
                        .getProjectFile(project));

                // The library, element and Say It Smart plug-in registries are refreshed from the
                // deploy folder's java/application directory before loadCallflow runs.
                IFolder localFolder = BuilderResources.getFolder("java" + File.separator + "application", BuilderResources.getDeployFolder(project));
                LibraryPlugin.getInstance().updateLocal(localFolder.getLocation().toString());
                ElementsPlugin.getInstance().updateLocal();
                SayItSmartPlugins.getInstance().updateLocal();

                callflowReference.loadCallflow(project);
            }
            else
            {
                // File mode builds the reference without a workspace file, refreshes the same
                // registries from the file-based deploy folder and loads the callflow from
                // projectFile.
                callflowReference = new CallflowReference(null);
                File localFolder = BuilderResources.getFolder("java" + File.separator + "application", BuilderResources.getDeployFolder(projectFile));
                LibraryPlugin.getInstance().updateLocal(localFolder.getAbsolutePath());
                ElementsPlugin.getInstance().updateLocal();
                SayItSmartPlugins.getInstance().updateLocal();
                
                callflowReference.loadCallflow(projectFile);
                
            }
        }
        return callflowReference;
    }

    /**
     * One parser serves all substitution checks of a run; it is created the first time any check
     * needs it.
     */
    private SubstitutionParser getSubstitutionParser()
    {
        if (substitutionParser == null)
        {
            substitutionParser = new SubstitutionParser();
        }
        return substitutionParser;
    }

    /**
     * Records one message; a null element means a general error. Identical messages are not
     * merged, so the same text can be stored twice for one element.
     */
    private void addError(Element element, String error)
    {
        if (element == null)
        {
            // General error not associated with a certain element
           
            generalErrors.add(error);
        }
        else
        {
            // Error associated with an element
            List<String> errorList = elementErrors.get(element);
            // A list is created only on an element's first error, so elements without findings
            // have no entry.
            if (errorList == null)
            {
                // There are no errors for this element, add a new element with
                // an empty list.
                errorList = new ArrayList();
                elementErrors.put(element, errorList);
            }

            errorList.add(error);
            
        }
    }

    /**
     * A flow is valid only when no element list holds a message and the general list is empty; an
     * element entry with an empty list does not make it invalid.
     */
    private boolean isValid()
    {
        if (elementErrors != null)
        {
            for (java.util.Map.Entry<Element, List<String>> errorList : elementErrors
                    .entrySet())
            {
                if (errorList.getValue().size() > 0)
                {
                    return false;
                }
            }
        }
        return (generalErrors == null || generalErrors.size() == 0);
    }

    /**
     * Creates one transient error marker. For an element the location reads "type: name", with the
     * callflow name inserted when one is given, e.g. "Voice Element: billing.Menu_01", and the
     * element id is stored in the "_id" attribute. If creation fails the message is dropped
     * without notice.
     */
    private void addMarker(IResource resource, String callflowName,
            Element element, String message)
    {

        try
        {
            String location = null;
            String elementId = null;
            if (element != null)
            {
                // Element object String being passed into this method is
                // not null so generate the location reference for the problem
                // view and pass that through as a marker attribute. Also pass
                // the element id through as an attribute.
                location = element.getType() + ": ";
                // Only subflow markers pass a callflow name; main-flow markers show the element
                // name alone.
                if (callflowName != null)
                {

                    location += callflowName + ".";
                }
                location += element.getName();

                // Get the element id that is being saved as part of the problem
                // marker.
                elementId = element.getID();
            }

            // Add a new marker
            IMarker marker = resource
                    .createMarker("com.pridavo.studio.core.AudiumProblemMarker");
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            // Transient markers are not saved with the workspace, so they last until the next
            // validation clears them or the workbench restarts.
            marker.setAttribute(IMarker.TRANSIENT, true);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.LOCATION, location);
            marker.setAttribute("_id",
                    elementId);
            
        }
        catch (CoreException e)
        {
            // The marker could not be created; the error is ignored.
        }
    }

    /**
     * Deletes markers of this type and its subtypes from the resource and, through DEPTH_INFINITE,
     * from everything below it; a failure is ignored.
     */
    private void clearMarkers(IResource resource)
    {
        try
        {
            resource.deleteMarkers("com.pridavo.studio.core.AudiumProblemMarker", true,
                    IResource.DEPTH_INFINITE);
        }
        catch (CoreException e)
        {
            // The markers could not be deleted; the error is ignored.
        }
    }

    /**
     * Creates one marker per stored message, including the general messages under the null key,
     * which get no location and no element id.
     */
    private void markAllErrors(IResource resource)
    {
        Map<Element, List<String>> allErrors = this.getCurrentErrors();
        for (java.util.Map.Entry<Element, List<String>> errorEntry : allErrors
                .entrySet())
        {
            List<String> errorList = errorEntry.getValue();
            for (String error : errorList)
            {
                addMarker(resource, null, errorEntry.getKey(), error);

            }
        }
    }

    /**
     * Same as the one-argument form, but each element location is prefixed with the given subflow
     * name.
     */
    private void markAllErrors(IResource resource, String callflowName)
    {
        Map<Element, List<String>> allErrors = this.getCurrentErrors();
        for (java.util.Map.Entry<Element, List<String>> errorEntry : allErrors
                .entrySet())
        {
            List<String> errorList = errorEntry.getValue();
            for (String error : errorList)
            {
                addMarker(resource, callflowName, errorEntry.getKey(), error);
            }
        }
    }

    /**
     * Returns the errors collected for the callflow currently being validated.
     * General errors are stored under the null key.
     * 
     * @return the current errors mapped by element
     */
    public Map<Element, List<String>> getCurrentErrors()
    {
        // Get all the errors that were found
        LinkedHashMap<Element, List<String>> allErrors = new LinkedHashMap<Element, List<String>>();
        // A new map each call: element entries in insertion order, then the general list under the
        // null key, present even when it is empty. The lists themselves are the stored ones, not
        // copies.
        allErrors.putAll(elementErrors);
        allErrors.put(null, generalErrors);
        return allErrors;
    }

    /**
     * A new map over returnErrors, which only holds flows already reported; called during a run it
     * shows just the flows finished so far.
     */
    public Map<Element, List<String>> getAllErrors()
    {
        // Get all the errors that were found
        LinkedHashMap<Element, List<String>> allErrors = new LinkedHashMap<Element, List<String>>();
        allErrors.putAll(returnErrors);
        return allErrors;
    }

    /**
     * Called after a flow's markers are placed. Element entries move into returnErrors, the
     * general list is copied under the null key, and both current stores are emptied so the next
     * flow starts with none.
     */
    private void clearAllErrors()
    {
        if (elementErrors != null && elementErrors.size() > 0)
        {
            returnErrors.putAll(elementErrors);
            elementErrors.clear();
        }
        if (generalErrors != null && generalErrors.size() > 0)
        {
            returnErrors.put(null, new ArrayList<String>(generalErrors));
            generalErrors.clear();
        }
    }

    /**
     * Returns true if the project is valid.
     * 
     * @param monitor
     *            the progress monitor, may be null
     * @return true if no errors were found
     */
    public boolean doValidation(IProgressMonitor monitor)
    {
        // Passing no callflow makes getCallflowReference load the main callflow from the project
        // or file.
        return doValidation(null, monitor);
    }

    /**
     * The order of steps matters: the callflow must be set before init, which reads its element
     * count, and initSubflows must run before validateMainflow because subflow call checks look
     * names up in subflowMap. The result is false when the main flow or any subflow produced an
     * error.
     */
    public boolean doValidation(CallflowReference callflow,
            IProgressMonitor monitor)
    {
        callflowReference = callflow;
        this.progressMonitor = monitor;
        init();
        initSubflows();
        // Validate the Main flow
        validateMainflow();
        // Validate all the subflows
        validateSubflows();

        // Markers were already placed flow by flow, so this step only updates the monitor text
        // before done is called.
        if (this.progressMonitor != null)
        {
            // Out side the page validation so at end task must be called here.
            this.progressMonitor.subTask("Reporting Errors...");
        }

        if (this.progressMonitor != null)
        {
            this.progressMonitor.done();
        }
        return isProjectValid;
    }

    /**
     * Set from the main flow's result and only ever lowered by subflow results, never raised
     * again.
     */
    private boolean isProjectValid = false;

    /**
     * Resets the result and all three error stores, then sizes the monitor task at 1000 units per
     * main-flow element plus 1000; e.g. 12 elements give 13000 units, matched by the 1000 units
     * validatePage reports per element.
     */
    private void init()
    {
        isProjectValid = false;
        
        if (elementErrors == null)
        {
            elementErrors = new LinkedHashMap<Element, List<String>>();
        }
        else
        {
            elementErrors.clear();
        }

        if (returnErrors == null)
        {
            returnErrors = new LinkedHashMap<Element, List<String>>();
        }
        else
        {
            returnErrors.clear();
        }
        if (generalErrors == null)
        {
            generalErrors = new ArrayList<String>();
        }
        else
        {
            generalErrors.clear();
        }

        // subflowName is still empty here, so this loads or reuses the main callflow.
        int numElements = getCallflowReference().getAllElements().size();
        if (this.progressMonitor != null)
        {
            this.progressMonitor.beginTask("Validating...",
                    (numElements * 1000) + 1000);
        }
    }

    /**
     * Main flow: project settings checks, start-of-call check and every page, then the result is
     * stored, markers are placed on the callflow file and the findings are moved to returnErrors.
     */
    private void validateMainflow()
    {
        // First check project settings
        ProjectSettings settings;

        if (project != null)
        {
            // Settings come from the workspace project's settings file or, in file mode, from the
            // settings file of the file-based project.
            settings = new ProjectSettings(BuilderResources
                    .getProjectSettingsFile(project));
        }
        else
        {
            settings = new ProjectSettings(BuilderResources
                    .getProjectSettingsFile(projectFile));
        }

        String deployVersionRealName = settings.getGeneralSettings()
                .getDeployVersion();

        // A deploy version without a display name among the call-services plug-ins is reported as
        // invalid; its real name appears in the message.
        String deployVersionDisplayName = CallServicesPlugins
                .getCallServicesPluginDisplayName(deployVersionRealName);
        if (deployVersionDisplayName == null)
        {
            addError(null, "Deploy Version Error: \"" + deployVersionRealName
                    + "\" is an invalid deploy version." + " Please select a"
                    + " valid deploy version.");
        }

        String gatewayRealName = settings.getGeneralSettings().getGateway();
                
        // The gateway check runs only outside console mode, and looks the gateway up under the
        // chosen deploy version.
        if (!com.pridavo.studio.core.CorePlugin.getConsoleMode()) {
                
            String gatewayDisplayName = GatewayPlugins.getGatewayDisplayName(
                    deployVersionRealName, gatewayRealName);
            if (gatewayDisplayName == null)
            {
                addError(null, "Gateway Adapter Error: \"" + gatewayRealName
                        + "\" is an invalid gateway adapter." + " Please select a"
                        + " valid gateway adapter.");
            }
        }

        // Start of call check in main flow
        if (getCallflowReference().getStartOfCall() == null)
        {
            addError(null, "Start Of Call Error: Please set the start of call.");
        }

        // Pages are checked in index order, which also fixes the order of element entries and
        // markers.
        int numPages = getCallflowReference().getPageCount();
        for (int i = 0; i < numPages; i++)
        {
            Page page = getCallflowReference().getPage(i);
            if (this.progressMonitor != null)
            {
                this.progressMonitor.subTask("Validating "
                                             + page.getPageName() + "...");
            }
            validatePage(page);
        }

        // Must be read before clearAllErrors empties the stores.
        isProjectValid = isValid();
        // Passing true removes the file's old markers before the new ones are added.
        addMarkersToresource(null, true);

        clearAllErrors();
    }

    /**
     * Places the current flow's markers: a null name means the main callflow file, any other name
     * the subflow file. Nothing is marked when the resource is missing or inaccessible, and an
     * inaccessible one also opens an error dialog.
     */
    private void addMarkersToresource(String callflowName, boolean clearMarkers)
    {
        boolean valid = this.isValid();
        IResource resource = null;
        if (callflowName == null)
        {
            resource = getMarkerResource();

        }
        else
        {
            resource = getMarkerResource(callflowName);

        }
        if (resource != null && isResourceAccessible(resource))
        {
            //Clear all current markers.
            if (clearMarkers)
            {
                // Old markers are removed even when the flow is now valid, so problems that were
                // fixed disappear.
                clearMarkers(resource);
            }
            if (!valid)
            {
                if (callflowName == null)
                {

                    markAllErrors(resource);
                }
                else
                {

                    markAllErrors(resource, callflowName);
                }
            }
        }
    }

    /**
     * Returns the resource's accessibility and, when it is false, shows the error dialog before
     * returning.
     */
    private boolean isResourceAccessible(IResource resource)
    {
        final boolean accessible = resource.isAccessible();
        if (!accessible)
        {
            displayResourceNotAccessibleError(resource);
        }
        return accessible;
    }

    /**
     * syncExec waits until the runnable has run on the UI thread, so validation pauses while the
     * dialog opens.
     */
    void displayResourceNotAccessibleError(IResource resource)
    {
        // Show the error dialog on the UI thread.
        Display.getDefault().syncExec(new RunOnDisplayThread(resource));
    }

    /**
     * Each subflow is validated like the main flow, plus its own start and return checks.
     * subflowName is set before any check so that errors, callflow lookups and marker placement
     * all refer to that subflow.
     */
    private void validateSubflows()
    {
        if (subflowMap == null)
        {
            return;
        }
        for (Map.Entry<String, CallflowReference> entry : subflowMap.entrySet()) {
            //Get subflow name
            subflowName = entry.getKey();
            //Get subflow callreference
            CallflowReference cfRef = entry.getValue();
            //Start the validation for subflow
            if (progressMonitor != null)
            {
                progressMonitor.subTask("Validating Subflow - " + subflowName
                                        + "...");
            }
            
            // Validate Subflow Start
            SubflowStart startElement = cfRef.getSubflowStart();
            // A subflow without a Subflow Start element gets a general error naming the subflow.
            if (startElement == null)
            {
                addError(null, "Subflow - " + subflowName
                               + " Subflow Start : Please set the subflow start.");
            }
            
            // Validate Subflow Return
            List<SubflowReturn> returns = cfRef.getSubflowReturns();
            // A subflow needs at least one Subflow Return element; none gives a general error.
            if (returns.size() == 0)
            {
                addError(null, "Subflow - " + subflowName
                               + " Subflow Return : "
                               + "Subflow should contain at least one Subflow "
                               + "Return element.");
            }
            
            
            int numPages = cfRef.getPageCount();
            for (int i = 0; i < numPages; i++)
            {
                Page page = cfRef.getPage(i);
                if (this.progressMonitor != null)
                {
                    this.progressMonitor.subTask("Validating Subflow - " + subflowName 
                            + " Page - " + page.getPageName() + "...");
                }
                // Pages are validated with the same per-element dispatch as the main flow;
                // subflow-only rules depend on subflowName.
                validatePage(page);
            }
            // Once the result is false it stays false; a later valid subflow does not reset it.
            if (isProjectValid){
                isProjectValid = isValid();
            }
            // Markers go onto the subflow's own file, and clearAllErrors then keeps each subflow's
            // findings apart from the next one.
            addMarkersToresource(subflowName, true);
            clearAllErrors();
        }
        // Reset so that later getCallflowReference calls return the main callflow again.
        subflowName = "";
        
    
    }

    /**
     * Project mode only: each subflow of the project is loaded into its own reference and stored
     * under its base name. In file mode subflowMap stays null.
     */
    private void initSubflows()
    {
        if (project == null)
        {
            return;
        }

        Collection<String> subflows = getSubflowNames();
        // The project location becomes the base from which every subflow callflow is loaded.
        projectFile = project.getLocation().toFile();
        
        subflowMap = new HashMap<String, CallflowReference>();
        for (String subflowName : subflows) {
            IFile subflowFile = BuilderResources.getSubflowFile(project, subflowName + ".subflow");
            CallflowReference cfRef = new CallflowReference(subflowFile);
            cfRef.loadCallflow(projectFile);
            subflowMap.put(subflowName, cfRef);
        }
    }

    /**
     * Turns subflow file names into names by keeping the text before the first dot, e.g.
     * "billing.subflow" gives "billing" and "a.b.subflow" gives "a".
     */
    private Collection<String> getSubflowNames()
    {
        Collection<String> subflows = CorePlugin.getDefault()
                .getCallflowController().getProjectSubFlows(project);
        List<String> names = new ArrayList<String>();
        for (String subflow : subflows)
        {
            String[] tokens = subflow.split("\\.");
            if (tokens.length > 0)
            {
                names.add(tokens[0]);
            }
        }
        return names;
    }

    /**
     * Validates each element of the page in list order and advances the monitor by 1000 units per
     * element; a null page is ignored. Element groups call back into this method for their inner
     * page, so inner elements also advance the monitor.
     */
    private void validatePage(Page page)
    {
        if (page == null)
        {
            return;
        }

        List elements = page.getAllElements();
        int numElements = elements.size();
        Element element = null;
        for (int i = 0; i < numElements; i++)
        {
            element = (Element) elements.get(i);
            if (this.progressMonitor != null)
            {
                this.progressMonitor.subTask("Validating "
                        + element.getName() + "...");
            }
            validateElement(page, element);
            if (this.progressMonitor != null)
            {
                this.progressMonitor.worked(1000);
            }
        }
    }

    /**
     * Central dispatch. An invalid element gets one error and no other check. A skipped element
     * gets only the orphan check, and only if it is skipped with an exit state. Other elements are
     * routed by exact type string; a type not listed here gets no check.
     */
    private void validateElement(Page page, Element element)
    {
        if (element == null)
        {
            return;
        }
        // Reported once; the return keeps type-specific checks from running on an element that
        // could not be loaded.
        if (element.isInvalid())
        {
            addError(element, "Invalid Element: "
                    + "Please delete this element from the callflow"
                    + " or add it to the classpath and close/reopen"
                    + " the callflow editor.");

            return;
        }
        if (element.isSkipped())
        {
            if (element.isSkippedWithExitState())
            {
                // A skipped element with an exit state should be part
                // of the callflow.

                if (!validateOrphan(element))
                {
                    addError(element, "Orphaned Element: "
                            + "Please use this element in the callflow or "
                            + "remove it.");
                }
            }

            return;
        }

        // The type string must match exactly, including case and spaces; each branch casts to the
        // class expected for that type.
        String type = element.getType();

        if ("Action Element".equals(type))
        {
            validateActionElement((ActionElement) element);
        }
        else if ("Decision Element".equals(type))
        {
            validateDecisionElement((DecisionElement) element);
        }
        else if ("Voice Element".equals(type))
        {
            validateVoiceElement((VoiceElement) element);
        }
        else if ("Action".equals(type))
        {
            validateAction((Action) element);
        }
        else if ("Decision".equals(type))
        {
            validateDecision((Decision) element);
        }
        else if ("Flag".equals(type))
        {
            validateFlag((Flag) element);
        }
        else if ("VoiceXML Insert".equals(type))
        {
            validateVxmlInsert((VxmlInsert) element);
        }
        else if ("Hotevent".equals(type))
        {
            validateHotevent((Hotevent) element);
        }
        else if ("Hotlink".equals(type))
        {
            validateHotlink((Hotlink) element);
        }
        else if ("Application Transfer".equals(type))
        {
            validateAppTransfer((ApplicationTransfer) element);
        }
        else if ("Page Entry".equals(type))
        {
            validatePageEntry((PageEntry) element);
        }
        else if ("Page Connector".equals(type))
        {
            validatePageConnector((PageConnector) element);
        }
        else if ("Element Group".equals(type))
        {
            validateElementGroup((ElementGroup) element);
        }
        else if ("Element Group Start".equals(type))
        {
            validateElementGroupStart((ElementGroupStart) element);
        }
        else if ("Subdialog Start".equals(type))
        {
            validateSubdialogStart((SubdialogStart) element);
        }
        else if ("Subdialog Return".equals(type))
        {
            validateSubdialogReturn((SubdialogReturn) element);
        }
        else if ("Subdialog Invoke".equals(type))
        {
            validateSubdialogInvoke((SubdialogInvoke) element);
        }
        else if ("Web Service".equals(type))
        {
            validateWebService((WebService) element);
        }
        else if ("Subflow Call".equals(type))
        {
            validateSubflowCallElement((SubflowCall) element);
        }
        else if ("Subflow Start".equals(type))
        {
            validateSubflowStartElement((SubflowStart) element);
        }
        else if ("Subflow Return".equals(type))
        {
            validateSubflowReturnElement((SubflowReturn) element);
        }
        else if ("Throw".equals(type))
        {
            validateThrowElement((ThrowElement)element);
        }
        
    }

    /**
     * Subflow call: orphan, exit-state and event-list checks, then argument and return-variable
     * matching against the called subflow, loop detection when the main flow is validated, and
     * event handler checks.
     */
    private void validateSubflowCallElement(SubflowCall subflowCall)
    {
        // Make sure that the subflow call is not orphaned
        if (!validateOrphan(subflowCall))
        {
            addError(subflowCall, "Orphaned Element: "
                                  + "Please use this element in the callflow or "
                                  + "remove it.");
        }
        // Make sure that all exit states are connected
        if (!validateExitStates(subflowCall.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(subflowCall, "Exit States Error: "
                                  + "Please connect all the exit states for this element.");

        }
        
        // Validate Element Configuration
        
        String[] errors = validateElementConfigSubflow(subflowCall
                .getElementConfig());
        // The configuration check returns null when nothing was found, so no messages are added
        // then.
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(subflowCall, "Configuration error: " + errors[i]);
            }
        }

        // Validate Arguments for this subflow call
        validateSubflowCallArgs(subflowCall);

        //Validate the call return for this subflow call
        validateSubflowCallReturn(subflowCall);
        
        //Loops are only checked for subflow calls in the main flow
        if ((subflowName == null || subflowName.isEmpty()) && subflowMap != null)
        {
            //Check if there is a subflow loop in callflow
            validateSubflowLoops(subflowCall);
        }
        // Validate Events for this subflow call
        validateEventHandlers(
                subflowCall.getElementConfig(),
                subflowCall);

    }

    /**
     * Builds a map of which subflow calls which, starting from the subflow this call targets, and
     * then searches it for cycles; a call with no target start is skipped.
     */
    private void validateSubflowLoops(SubflowCall subflowCall)
    {
        //Get the Element Config of this subflow call
        SubflowCallConfig callConfig = (SubflowCallConfig) subflowCall
                .getElementConfig();
        //Get the subflow start of the subflow this subflow will call
        SubflowStart subflowStart = callConfig.getSubflowStart();
        if (subflowStart == null)
        {
            return; //->No start so no linked loops
        }
        //Create a map to store all the subflow calls that can run from
        //this subflow start
        Map<String, Set<String>> callMap = new HashMap<String, Set<String>>();
        //Get the subflow name of the subflow that handles the subflow start
        String firstSubflow = subflowStart.getName();
        //Populate the call map with all subflows and subflow calls contained
        //in  the callflow for this subflow start
        populateSubflowCallMap(callMap, firstSubflow);
        //Process all the subflow calls and check for loops
        processSubflowCallMap(subflowCall, callMap);
    }

    /**
     * Depth-first walk. callingSf is put into the map with an empty set before its calls are read,
     * so a cycle back to it sees the key and stops. The set is then filled with every subflow its
     * Subflow Call elements target, and each target is walked in turn. For A calling B and B
     * calling A the map ends as A→{B}, B→{A}; a name with no loaded callflow keeps an empty set.
     */
    private void populateSubflowCallMap(Map<String, Set<String>> map,
            String callingSf)
    {
        Set<String> calledSubflows = new HashSet<String>();
        if (map.containsKey(callingSf))
        {
            return; //It has already been processed ->No new linked loops
        }
        map.put(callingSf, calledSubflows);
        
        //Get the callflow for this subflow
        CallflowReference subflowCf = subflowMap.get(callingSf);
        
        if (subflowCf == null)
        {
            return; //Cannot find callflow for subflow ->No linked loops
        }
        // Only the subflow's top-level elements are read here.
        List<Element> elements = subflowCf.getElements();
        
        for (Element element : elements)
        {
            //If element in subflow call then get subflow calls
            if ("Subflow Call".equals(element.getType()))
            {
                SubflowCall subflowCall = (SubflowCall) element;
                SubflowCallConfig callConfig = (SubflowCallConfig) subflowCall
                        .getElementConfig();
                SubflowStart subflowStart = callConfig.getSubflowStart();
                if (subflowStart == null)
                {
                    continue;
                }
                String calledSf = subflowStart.getName();
                // Link this subflow to calling subflow, thus mapping all 
                // subflow calls
                calledSubflows.add(calledSf);
               populateSubflowCallMap(map, calledSf);
            }
        }
    }

    /**
     * Starts a cycle search from every subflow that calls at least one other. Each subflow on a
     * cycle starts its own search, so a cycle through A and B is reported once from A and once
     * from B.
     */
    private void processSubflowCallMap(SubflowCall subflowCall,
            Map<String, Set<String>> callMap)
    {
        for (Map.Entry<String, Set<String>> call : callMap.entrySet())
        {
            String fromCall = call.getKey();
            Set<String> toCalls = call.getValue();
            if (toCalls.isEmpty())
            {
                continue;
            }
           findRecursiveSubflowCalls(subflowCall, callMap, toCalls, fromCall, null);
        }
    }

    /**
     * processedCalls is the current path. Trace for A→{B}, B→{A} starting at A: path [A], step to
     * B; path [A, B], step to A; A is already on the path, so the message reads "A->B->A". A
     * target missing from the map or calling nothing ends its branch.
     */
    private void findRecursiveSubflowCalls(SubflowCall subflowCall,
            Map<String, Set<String>> callMap, Set<String> calls,
            String fromCall, List<String> processedCalls)
    {
        if (processedCalls == null)
        {
            processedCalls = new ArrayList<String>();
        }
        if (processedCalls.contains(fromCall))
        {
            StringBuilder msg = new StringBuilder(
                    "Configuration error: Subflow loop detected  ");
            for (String sf : processedCalls)
            {
                msg.append(sf).append("->");
            }
            msg.append(fromCall);
            //recursive loop detected
            addError(subflowCall, msg.toString());
            return;
        }
        if (calls.isEmpty())
        {
            return;
        }
        for (String toCall : calls)
        {
            if (callMap.containsKey(toCall) == false)
            {
                continue;
            }
            Set<String> recursiveCalls = callMap.get(toCall);
            if (recursiveCalls.isEmpty())
            {
                continue;
            }
            
            // Added before and removed after each recursive step, so every sibling branch starts
            // from the same path.
            processedCalls.add(fromCall);
            findRecursiveSubflowCalls(subflowCall, callMap, recursiveCalls,
                    toCall, processedCalls);
            processedCalls.remove(fromCall);
        }
    }

    /**
     * Every input variable declared on the called subflow's start must have a call argument of the
     * same name. Each matching value is checked for substitution errors and then for fitting the
     * declared type through SubflowUtil; call arguments the start does not declare are not
     * reported.
     */
    private void validateSubflowCallArgs(SubflowCall subflowCall)
    {
        SubflowCallConfig callConfig = (SubflowCallConfig) subflowCall
                .getElementConfig();
        SubflowStart subflowStart = callConfig.getSubflowStart();
        // Check if the subflow start is valid
        if (!isSubflowStartElementValid(subflowStart))
        {
            addError(subflowCall, 
                    "Configuration error: Please choose a valid Subflow to call.");
            return;
        }
        // Without loaded subflows only the presence of a target name can be checked.
        if (subflowMap == null)
        {
            return; // No subflows are loaded in File mode
        }
        // The subflow is looked up by the configured start element's name, so that name must equal
        // a loaded subflow's name.
        CallflowReference cf = subflowMap.get(subflowStart.getName());
        if (cf == null) {
            addError(subflowCall,
                    "Configuration error: Subflow is invalid. ");
            return;
        }
        
        // The start used for the argument list comes from the loaded subflow itself; the call
        // config's start only supplies the name.
        SubflowStart sfStart = cf.getSubflowStart();
        if (sfStart == null) {
            addError(subflowCall, "Configuration error: Called subflow "
                    + "does not have the start element.");
            return;
        }
        SubflowStartConfig startConfig = (SubflowStartConfig) sfStart
                .getElementConfig();
        // Names map to declared types on the start side and to given values on the call side, so
        // each start argument is looked up once in the call map.
        Map<String, String> startArgs = getSubflowStartArgsNameAndType(startConfig);
        Map<String, String> callArgs = getSubflowCallArgsNameAndValue(callConfig);
        
        for (Map.Entry<String, String> entry : startArgs.entrySet()) {
            
            String argName = entry.getKey();
            String argType = entry.getValue();
            if (callArgs.containsKey(argName)) {
                String argVal = callArgs.get(argName);
                
                //Check substitution
                validateSubstitutions(subflowCall, argVal);
                if(!SubflowUtil.isValidValueForType(argVal, argType)) {
                    //Add Error 
                    addError(subflowCall, "Arg Type Mismatch: "
                            + "Argument '" + argName
                            + "' must be of type '" + argType
                            + "' for subflow " + subflowStart.getName());
                }
            } else {
                //Add Error
                addError(subflowCall, "Arg Name Mismatch: "
                        + "Argument '" + argName
                        + "' must be required for subflow " 
                        + subflowStart.getName());
                continue;
            }
        }
        
    }

    /**
     * A start counts as chosen when it exists and its name is not empty.
     */
    private boolean isSubflowStartElementValid(SubflowStart subflowStart)
    {
        boolean valid = false;
        if (subflowStart != null)
        {
            String name = subflowStart.getName();
            if (name != null && !name.isEmpty())
            {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Each return variable named on the call must be produced by at least one Subflow Return of
     * the called subflow; names are compared exactly. A missing or unnamed target, and file mode,
     * end the check early without an error here.
     */
    private void validateSubflowCallReturn(SubflowCall subflowCall)
    {
        SubflowCallConfig callConfig = (SubflowCallConfig) subflowCall
                .getElementConfig();
        SubflowStart subflowStart = callConfig.getSubflowStart();
        if (subflowStart == null)
        {
            //Since empty subflow start will be checked elsewhere 
            //all we must do in this method is not validate the call 
            //return vars
            return; 
        }
        // This local holds the called subflow's name and hides the field of the same name, which
        // refers to the flow being validated.
        String subflowName = subflowStart.getName();
        if (subflowName == null || subflowName.isEmpty() || subflowMap == null)
        {
            //Since empty subflow start will be checked elsewhere 
            //all we must do in this method is not validate the call 
            //return vars
            return; 
        }
        CallflowReference cf = subflowMap.get(subflowStart.getName());
        if (cf == null) {
            addError(subflowCall,
                    "Configuration error: Subflow is invalid. ");
            return;
        }
        // Call-side names are compared with every name any return of the called subflow provides.
        List<String> callArgs = getSubflowCallReturnName(callConfig);
        List<String> returnArgs = getSubflowReturnNames(cf);
        
        for (String arg : callArgs) {
            if (!returnArgs.contains(arg)) {
                addError(subflowCall, "Return Var Mismatch: "
                        + "Return variable name '" + arg 
                        + "' is not defined for subflow " 
                        + subflowStart.getName());
            }
        }
    }

    /**
     * Collects the variable names of every Subflow Return; a name listed by several returns
     * appears several times, which does not affect the contains test.
     */
    private List<String> getSubflowReturnNames(CallflowReference cf)
    {
        List<SubflowReturn> returns = cf.getSubflowReturns();
        List<String> vars = new ArrayList<String>();
        for (SubflowReturn rtn : returns ){
            SubflowReturnConfig returnConfig = (SubflowReturnConfig) rtn
                    .getElementConfig();
            List<DataModel> dataModel = returnConfig
                    .getReturnDataRoot().getDataModelList();
            
            for (DataModel dm : dataModel) {
                vars.add(dm.getName());
            }
        }
        return vars;
    }

    /**
     * Only InputVariableDataModel rows carry a type; other rows are ignored, and a repeated name
     * keeps the last row's type.
     */
    private Map<String, String> getSubflowStartArgsNameAndType(
            SubflowStartConfig startConfig)
    {
        List<DataModel> startArgs = null;
        Map<String, String> startArgMap = new HashMap<String, String>();
        startArgs = startConfig
                .getInputVariableDataRoot().getDataModelList();
        for (DataModel dataModel : startArgs)
        {
            if (dataModel instanceof InputVariableDataModel) {
                InputVariableDataModel in = (InputVariableDataModel) dataModel;
                startArgMap.put(in.getName(), in.getType());
            }
        }
        return startArgMap;
    }

    /**
     * Maps each argument row's name to its value; a repeated name keeps the last value.
     */
    private Map<String, String> getSubflowCallArgsNameAndValue(
            SubflowCallConfig callConfig)
    {
        List<DataModel> callArgs = null;
        Map<String, String> callArgMap = new HashMap<String, String>();
        callArgs = callConfig.getArgumentDataRoot().getDataModelList();
        for (DataModel dataModel : callArgs)
        {
           callArgMap.put(dataModel.getName(), dataModel.getValue());
        }
        return callArgMap;
    }
    
    /**
     * The call's names come from its input-variable root, which validateSubflowCallReturn compares
     * against the called subflow's return names.
     */
    private List<String> getSubflowCallReturnName(SubflowCallConfig callConfig)
    {
        List<DataModel> callArgs = null;
        List<String> rtnNames = new ArrayList<String>();
        callArgs = callConfig.getInputVariableDataRoot().getDataModelList();
        for (DataModel dataModel : callArgs)
        {
           rtnNames.add(dataModel.getName());
        }
        return rtnNames;
    }
    
    /**
     * Subflow start: exit-state check, loop check, event-list configuration and event handler
     * checks. There is no orphan check here.
     */
    private void validateSubflowStartElement(SubflowStart subflowStart)
    {
        //Make sure that all the exit states are connected
        if (!validateExitStates(subflowStart.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(subflowStart, "Exit States Error: "
                    + "Please connect all the exit states for this element.");

        }
        
        // If subflow start is hit then its not an orphan, so only check 
        // for loops here
        if (isSubflowLoop(null, subflowStart))
        {
            addError(subflowStart, "Subflow Loop Error: "
                    + "This element is directly or indirectly part of a "
                    + "Subflow Start/Subflow Call loop.");
        }
        
        
        // Validate Element Configuration
        String[] errors = validateElementConfigSubflow(subflowStart
                .getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(subflowStart, "Configuration error: " + errors[i]);
            }
        }
        
        // Validate Events for this subflow element
        validateEventHandlers(
                subflowStart.getElementConfig(),
                subflowStart);
  
    }

    /**
     * Method will get the errors for the given element config object.
     * 
     * @param config
     *            is the element config object.
     * 
     * @return the found errors, null if no errors were found.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    private String[] validateElementConfigSubflow(ElementConfig config)
    {
        // Create a place the collect all the errors
        List<String> errors = new ArrayList<String>();
    
        // Validate the event lists of the event handlers.
        List<LocalHotlinkConfig> localHotlinks = config.getEventsList()
                .getDataModel();
        // Repeats the blank-list and space checks of validateEventHandlers, but returns the
        // messages so the caller can prefix them with "Configuration error: ". Duplicate, asterisk
        // and character checks are not run here.
        LocalHotlinkConfig tempLocalHotlinkConfig = null;

        String localHotlinkName = ""; //$NON-NLS-1$
        String eventType = ""; //$NON-NLS-1$
        String eventList = ""; //$NON-NLS-1$
        int numLocalHotlinks = localHotlinks.size();

        for (int i = 0; i < numLocalHotlinks; i++)
        {
            tempLocalHotlinkConfig = localHotlinks.get(i);
            localHotlinkName = tempLocalHotlinkConfig.getName();
            eventType = tempLocalHotlinkConfig.getEventType();
            eventList = tempLocalHotlinkConfig.getEventList();

            // local hotlink and hotlink types are not validated
            if ("Local Hotlink".equals(eventType)
                    || "Hotlink".equals(eventType))
            {
                // Local hotlinks and hotlinks have no event list to check, so they are skipped.
                continue;
            }

            // A list of only spaces counts as blank.
            if (eventList.trim().equals("")) //$NON-NLS-1$
            {
                errors.add("Event List cannot be left blank for Event "
                           + "'"
                           + localHotlinkName
                           + "'.");
            }
            // Splitting at commas and trimming each part means spaces next to commas are allowed:
            // "a, b" passes while "a b" is reported.
            if (eventList.contains(" "))
            {

                String[] tempEventList = eventList.split(",");
                for (int j = 0; j < tempEventList.length; j++)
                {
                    tempEventList[j] = tempEventList[j].trim();
                    if (tempEventList[j].contains(" "))
                    {
                        errors.add("Event \""
                                   + tempEventList[j]
                                   + "\" in the Event List for "
                                   + localHotlinkName
                                   + " cannot have space in its name ");
                    }
                }
            }

        }
        
        // Returns null rather than an empty array, which callers test before adding messages.
        if (errors.size() == 0)
        {
            return null;
        }

        return errors.toArray(new String[errors.size()]);
    }
    
    /**
     * Subflow return: orphan and exit-state checks, then every returned value is checked for
     * substitution errors against the callflow in use.
     */
    private void validateSubflowReturnElement(SubflowReturn subflowRtn)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(subflowRtn))
        {
            addError(subflowRtn, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }
        // Validate that the exit states are connected
        if (!validateExitStates(subflowRtn.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(subflowRtn, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
        
        // Validate substitution in subflow return
        SubflowReturnConfig cfg = (SubflowReturnConfig) subflowRtn
                .getElementConfig();
        List<DataModel> models = cfg.getReturnDataRoot().getDataModelList();
        validateSubstitutions(subflowRtn, models);
        
    }
    
    /**
     * Each row's value is parsed against getCallflowReference, so while a subflow is being
     * validated its values resolve against that subflow.
     */
    private void validateSubstitutions(Element element,
            List<DataModel> models)
    {
        // Validate the substitution variables
        for (DataModel dataModel : models)
        {
            String expression = dataModel.getValue();
            String[] errors = getSubstitutionParser().validate(getCallflowReference(),
                    expression);
            for (String error: errors) {
                addError(element, "Substitution configuration error: " 
                        + error);
            }
        }
    }
    
    /**
     * Same as the list form for a single expression, such as one call argument value.
     */
    private void validateSubstitutions(Element element,
            String expression)
    {
        // Validate the substitution variables
            String[] errors = getSubstitutionParser().validate(getCallflowReference(),
                    expression);
            for (String error: errors) {
                addError(element, "Substitution configuration error: " 
                        + error);
            }
    }
    
    /**
     * Action element: orphan, exit-state, configuration and event checks, then extra checks for
     * SetValueAction sources. A setting value that refers to its own LocalVar tag is rejected,
     * e.g. setting "total" with "{LocalVar.total} + 1". Each value's tags are then turned into
     * plain identifiers by processJavaScript and compiled, and a compile failure reports the
     * compiler's message.
     */
    private void validateActionElement(ActionElement action)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(action))
        {
            addError(action, "Orphaned Element: "
                             + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(action.getExitStatesRoot().getExitStateModelList()))
        {
            addError(action, "Exit States Error: "
                             + "Please connect all the exit states for this element.");
        }

        // Validate Element Configuration
        String[] errors = validateElementConfig(action.getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(action, "Configuration error: " + errors[i]);
            }
        }

        // Validate Events for this action element
        validateEventHandlers(action.getElementConfig(), action);
        
        // Matched on the end of the source name, so any source ending in SetValueAction gets these
        // checks.
        if(action.getSrc().endsWith("SetValueAction"))
        {
        	ElementConfig config = action.getElementConfig();
        	if (config instanceof SettingsElementConfig)
        	{
        		SettingsElementConfig seConfig = (SettingsElementConfig) config;
        		SettingsRoot settingsRoot = seConfig.getSettingsRoot();
        		List<SettingModel> settingModelList = settingsRoot.getActiveSettingModelList();
        		
        		// At least one active setting is required for these actions.
        		if(settingModelList.size() == 0)
        		{
        		     addError(action, "Settings Table Cannot be left Empty for the " + action.getName() + " element");
        		}
        		
        		if(settingModelList.size() > 0)
        		{
        			for(int i = 0; i < settingModelList.size(); i++)
        			{
        				SettingModel model = settingModelList.get(i);
        				//Checking For Substitution Share Variable
        				if(model.getCurrentValue().contains("{LocalVar." + model.getDisplayName() + "}"))
        					addError(action,"The variable "+model.getDisplayName()+" should not be substituted within the same variable Java Script code.");
    					
        				// The raw current value is processed, not the tab-marked form used in
        				// validateElementConfig.
        				String processedScript = processJavaScript(model.getCurrentValue());    
        				// A new compiler per setting; an AudiumException from it is reported as a
        				// general JavaScript error for this element.
        				JavaScriptCompiler javaScriptCompiler = new JavaScriptCompiler();
        				try
        				{
        				//Checking For JavaScript compile error
        				if (!javaScriptCompiler.validateScript(processedScript))
    					addError(action, "Setting Variable '" + model.getDisplayName() + "' has "
    								+ JAVA_SCRIPT_COMPILE_ERROR + ", Exception: "
    								+ javaScriptCompiler.getJavaScriptException());
        				}
        				catch(AudiumException e)
        				{
        					addError(action, "JavaScript Error!!!!!");
        				}
        			}
        		}
        	}
        }
    }

    /**
     * This function will process javascript code to remove any unwanted
     * substitution elements.
     * 
     * @param settingValue
     *            is the setting value to process.
     * @return Resulting javascript code which is ready for compilation.
     */
    public static String processJavaScript(String settingValue)
    {
        // Turns every recognised substitution tag in braces into an identifier and leaves other
        // braces, such as code blocks, alone. Example: "{Data.Session.count} + 1" becomes
        // "Data_Session_count + 1".
        StringBuilder script = new StringBuilder(settingValue);

        replaceSubstitutionBraces(script);
        return script.toString();
    }
    
	private static void replaceSubstitutionBraces(StringBuilder script)
	{
		
		// Splitting at braces yields both enclosed text and the text between groups; only tokens
		// holding one of the listed prefixes are rewritten, and only where they occur wrapped in
		// braces.
		StringTokenizer tokenizer = new StringTokenizer(script.toString(),"{}",false);
		while (tokenizer.hasMoreTokens()) 
		{
			String aToken = tokenizer.nextToken();
			
			if (aToken.contains("Data.Element.") || aToken.contains("Data.Session.")
					|| aToken.contains("CallData.") || aToken.contains("CallerActivity.")
					|| aToken.contains("UserInfo.") || aToken.contains("GeneralDateTime.") || aToken.contains("LocalVar."))
				{				
					replaceString(script,
							"{" + aToken +
							"}",replacingDotWithUnderScore(aToken));
				}			
		} 
	}

	/**
	 * Replaces every occurrence, each time taking the last one still present in the builder.
	 */
	private static void replaceString(StringBuilder sb, String toReplace, String replacement)
	{
		int index = -1;
		while ((index = sb.lastIndexOf(toReplace)) != -1)
		{
			sb.replace(index, index + toReplace.length(), replacement);
		}
	}
	
	/**
	 * Spaces and dots both become underscores, e.g. "LocalVar.my var" gives "LocalVar_my_var".
	 */
	private static String replacingDotWithUnderScore(String substring)
	{
		substring = substring.replace(" ",
				"_");
		return substring.replace(
				".", "_");
	}
	

    /**
     * Decision element: orphan, exit-state, configuration and event handler checks.
     */
    private void validateDecisionElement(DecisionElement decision)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(decision))
        {
            addError(decision, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(decision.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(decision, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
        
        // Validate Element Configuration
        String[] errors = validateElementConfig(decision.getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(decision, "Configuration error: " + errors[i]);
            }
        }

        // Validate Events for this decision element
        validateEventHandlers(decision.getElementConfig(),
                decision);
    }

    /**
     * Error elements skip the orphan and exit-state checks but still get configuration and event
     * handler checks.
     */
    private void validateVoiceElement(VoiceElement voice)
    {
        // Make sure that the element is not orphaned
        if (!voice.isErrorElement() && !validateOrphan(voice))
        {
            addError(voice, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!voice.isErrorElement() && !validateExitStates(voice.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(voice,"Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
        
        // Validate Element Configuration
        String[] errors = validateElementConfig(voice.getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(voice, "Configuration error: " + errors[i]);
            }
        }
        
        // Validate Events for this voice element
        validateEventHandlers(voice.getElementConfig(), 
                voice);
    }

    /**
     * Action: orphan and exit-state checks, then the source is checked for substitution errors
     * and, after replaceAllTags with "0", against the class pattern for ACTION_TYPES[0] or the URI
     * pattern for ACTION_TYPES[1]. Other action types get no pattern check.
     */
    private void validateAction(Action action)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(action))
        {
            addError(action,"Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(action.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(action,"Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
        
        // Validate Configuration
        List<String> errors = new ArrayList<String>();

        String actionType = ((ActionConfig) action.getElementConfig())
                .getActionType();
        String actionSrc = ((ActionConfig) action.getElementConfig())
                .getActionSrc();

        // Validate the substitution variables
        String[] subErrors = getSubstitutionParser().validate(getCallflowReference(),
                actionSrc);
        if (subErrors != null)
        {
            for (int i = 0; i < subErrors.length; i++)
            {
                errors
                        .add("The value for the source contains substitution errors: "
                                + subErrors[i]);
            }
        }

        // The pattern checks run on the text after replaceAllTags with "0", not on the raw source.
        String actionSrcToCheck = getSubstitutionParser().replaceAllTags(actionSrc,
                "0");

        if (ActionConfig.ACTION_TYPES[0].equals(actionType))
        {

            if (!RegularExpressions.matchClass(actionSrcToCheck))
            {
                errors.add("Please enter a valid class name for the source.");
            }
        }
        else if (ActionConfig.ACTION_TYPES[1].equals(actionType))
        {

            if (!RegularExpressions.matchURI(actionSrcToCheck))
            {
                errors.add("Please enter a valid URI for the source.");
            }
        }
        
        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {
                addError(action,"Configuration error: "
                        + errors.get(i));
            }
        }

        // Validate Events for this action element
        validateEventHandlers(action.getElementConfig(), 
                action);

    }

    /**
     * Decision: at least two exit states, all connected. "Decision Editor" and "XML" decisions
     * need non-empty decision XML, while "Class" and "URI" decisions check the source pattern; the
     * source's substitution check runs for every type.
     */
    private void validateDecision(Decision decision)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(decision))
        {
            addError(decision,"Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Check number of exit states
        if (decision.getExitStatesRoot().getExitStateModelList().size() < 2)
        {
            addError(decision,"Exit States Error: "
                    + "Please define at least two exit states for this element.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(decision.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(decision,"Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        // Validate configuration
        List<String> errors = new ArrayList<String>();

        String decisionType = ((DecisionConfig) decision.getElementConfig())
                .getDecisionType();
        String decisionSrc = ((DecisionConfig) decision.getElementConfig())
                .getDecisionSrc();
       
        //Validate the substitution variables
        String[] subErrors = getSubstitutionParser().validate(getCallflowReference(),
                decisionSrc);
        if (subErrors != null)
        {
            for (int i = 0; i < subErrors.length; i++)
            {
                errors.add("The value for the source contains substitution errors: "
                        + subErrors[i]);
            }
        }
        // Prepared for every type but used only by the Class and URI branches.
        String decisionSrcToCheck = getSubstitutionParser().replaceAllTags(decisionSrc,
                "0");

        if ("Decision Editor".equals(decisionType))
        {
            String decisionXML = ((DecisionConfig) decision.getElementConfig())
                    .getDecisionXML();

            if (decisionXML == null || decisionXML.length() == 0)
            {
                errors.add("Please create the content for this decision using the Decision Editor.");
            }
        }
        else if ("XML".equals(decisionType))
        {
            String decisionXML = ((DecisionConfig) decision.getElementConfig())
                    .getDecisionXML();

            if (decisionXML == null || decisionXML.length() == 0)
            {
                errors.add("Please create the XML for this decision.");
            }
        }
        else if ("Class".equals(decisionType))
        {

            if (!RegularExpressions.matchClass(decisionSrcToCheck))
            {
                errors.add("Please enter a valid class name for the source.");
            }
        }
        else if ("URI".equals(decisionType))
        {

            if (!RegularExpressions.matchURI(decisionSrcToCheck))
            {
                errors.add("Please enter a valid URI for the source.");
            }
        }

        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {

                addError(decision,"Configuration error: "
                        + errors.get(i));
            }
        }
        //Validate Events

        validateEventHandlers(decision.getElementConfig(), 
                decision);
    }

    /**
     * Flag: only orphan and exit-state checks; it has no configuration or event handlers to check
     * here.
     */
    private void validateFlag(Flag flag)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(flag))
        {
            addError(flag, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(flag.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(flag, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
    }

    /**
     * VoiceXML insert: orphan check, at least one exit state, all connected, then the source must
     * pass the URI pattern after tag replacement, and the event handlers are checked.
     */
    private void validateVxmlInsert(VxmlInsert vxmlInsert)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(vxmlInsert))
        {
            addError(vxmlInsert, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Check number of exit states
        if (vxmlInsert.getExitStatesRoot().getExitStateModelList().size() < 1)
        {
            addError(vxmlInsert, "Exit States Error: "
                    + "Please define at least one exit state for this element.");
        }
        
        // Make sure that all exit states are connected
        if (!validateExitStates(vxmlInsert.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(vxmlInsert,"Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        // Validate configuration
        List<String> errors = new ArrayList<String>();

        String vxmlInsertSrc = ((VxmlInsertConfig) vxmlInsert.getElementConfig())
                .getVxmlInsertSrc();

        // Validate the substitution variables
        String[] subErrors = getSubstitutionParser().validate(getCallflowReference(),
                vxmlInsertSrc);
        if (subErrors != null)
        {
            for (int i = 0; i < subErrors.length; i++)
            {
                errors
                        .add("The value for the source contains substitution errors: "
                                + subErrors[i]);
            }
        }

        String vxmlInsertSrcToCheck = getSubstitutionParser().replaceAllTags(vxmlInsertSrc,
                "0");

        if (!RegularExpressions.matchURI(vxmlInsertSrcToCheck))
        {
            errors.add("Please enter a valid URI for the source.");
        }
        
        
        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {

                addError(vxmlInsert, "Configuration error: "
                        + errors.get(i));
            }
        }
        
        //Validate Events 
        validateEventHandlers(vxmlInsert.getElementConfig(), 
                vxmlInsert);
    }

    /**
     * Hotevent: no orphan check. The event name must pass the XML pattern and must not be
     * reserved, meaning the two disconnect events or any name starting "com.audium". A class name,
     * when given, must pass the class pattern; with neither a class nor an exit state, an error is
     * added.
     */
    private void validateHotevent(Hotevent hotevent)
    {
        // Make sure that all exit states are connected
        if (!validateExitStates(hotevent.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(hotevent, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        List<String> errors = new ArrayList<String>();

        String eventName = ((HoteventConfig) hotevent.getElementConfig())
                .getEventName();
        if (!RegularExpressions.matchXML(eventName))
        {
            errors.add("Please enter a valid event to catch.");
        }
        if ("telephone.disconnect".equals(eventName) //$NON-NLS-1$
                 || "connection.disconnect".equals(eventName) //$NON-NLS-1$
                 || eventName.startsWith("com.audium")) //$NON-NLS-1$
        {
            errors.add("The event '"
                       + eventName
                       + "' is reserved for internal use. Please enter a valid event to catch."); //$NON-NLS-1$
        }

        String className = ((HoteventConfig) hotevent.getElementConfig())
                .getClassName();
        if (className != null && className.length() > 0)
        {
            if (!RegularExpressions.matchClass(className))
            {
                errors.add("Please enter a valid class name.");
            }
        }

        boolean hasExitState = ((HoteventConfig) hotevent.getElementConfig())
                .hasExitState();
        // Either outcome is enough: an exit state without a class passes, and so does a class
        // without an exit state.
        if (!hasExitState && (className == null || className.length() == 0))
        {
            errors.add("Please enter a valid class name or choose to have an exit state.");
        }

        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {
                addError(hotevent, "Configuration error: "
                        + errors.get(i));
            }
        }
        //Event list is not applying to this type of element so skipping
        //event validation....
    }

    /**
     * Hotlink: exit states, grammars and thrown event. Since both grammar types equal to
     * HOTLINK_GRAMMAR_TYPES[0] is the "no grammar" error, that entry acts as "none"; per the
     * comments below, [1] is inline and [2] an external URI.
     */
    private void validateHotlink(Hotlink hotlink)
    {
        // Make sure that all exit states are connected
        if (!validateExitStates(hotlink.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(hotlink, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        // Validate configuration
        List<String> errors = new ArrayList<String>();

        String dtmfGrammarType = ((HotlinkConfig) hotlink.getElementConfig())
                .getDtmfGrammarType();
        String speechGrammarType = ((HotlinkConfig) hotlink.getElementConfig())
                .getSpeechGrammarType();

        if (HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(dtmfGrammarType)
            && HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(speechGrammarType))
        {
           
            errors.add("Please define either a DTMF grammar or speech grammar.");
        }

        if (!HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(dtmfGrammarType))
        {

            String dtmfGrammar = ((HotlinkConfig) hotlink.getElementConfig())
                    .getDtmfGrammar();

            if (HotlinkConfig.HOTLINK_GRAMMAR_TYPES[1].equals(dtmfGrammarType))
            {
                // Inline so check for dtmf match
                if (!RegularExpressions.matchDTMF(dtmfGrammar))
                {
                    errors.add("A valid inline DTMF grammar is a comma-delimited list of the characters 0-9, *, and #. The value may also contain the additional characters ., \\, ? and +.");
                }
            }
            else if (HotlinkConfig.HOTLINK_GRAMMAR_TYPES[2]
                    .equals(dtmfGrammarType))
            {
                // External URI
                if (!RegularExpressions.matchURI(dtmfGrammar))
                {
                    errors.add("Please enter a valid URI for the external DTMF grammar.");
                }
            }
        }

        if (!HotlinkConfig.HOTLINK_GRAMMAR_TYPES[0].equals(speechGrammarType))
        {

            String speechGrammar = ((HotlinkConfig) hotlink.getElementConfig())
                    .getSpeechGrammar();
            if (HotlinkConfig.HOTLINK_GRAMMAR_TYPES[1]
                    .equals(speechGrammarType))
            {
                // Inline so check for Speech match
                if (!RegularExpressions.matchSpeech(speechGrammar))
                {
                    errors.add("A valid inline speech grammar is a comma-delimited list of keywords or phrases. The words may contain only letters and numbers.");
                }
            }
            else if (HotlinkConfig.HOTLINK_GRAMMAR_TYPES[2]
                    .equals(speechGrammarType))
            {
                // External URI
                if (!RegularExpressions.matchURI(speechGrammar))
                {
                    errors.add("Please enter a valid URI for the external speech grammar.");
                }
            }
        }

        boolean isEventThrown = ((HotlinkConfig) hotlink.getElementConfig())
                .isEventThrown();
        // The event name is checked only when the hotlink throws an event.
        if (isEventThrown)
        {
            String eventToThrow = ((HotlinkConfig) hotlink.getElementConfig())
                    .getEventToThrow();
            if (!RegularExpressions.matchXML(eventToThrow))
            {
                errors.add("Please enter a valid event to throw.");
            }
        }

        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {
                addError(hotlink, "Configuration error: "
                        + errors.get(i));
            }
        }

        //Event list is not applying to this type of element so skipping
        //event validation....
    }

    /**
     * Application transfer: orphan check only, with no exit-state check. The destination is
     * checked for substitution errors and must then pass the class pattern after tag replacement.
     */
    private void validateAppTransfer(ApplicationTransfer appTransfer)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(appTransfer))
        {
            addError(appTransfer, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }
        // Validate configuration
        List<String> errors = new ArrayList<String>();

        String destination = ((ApplicationTransferConfig) appTransfer.getElementConfig())
                .getDestination();

        // Validate the substitution variables
        String[] subErrors = getSubstitutionParser().validate(getCallflowReference(),
                destination);
        if (subErrors != null)
        {
            for (int i = 0; i < subErrors.length; i++)
            {
                errors
                        .add("The destination contains substitution errors: "
                                + subErrors[i]);
            }
        }

        String destinationToCheck = getSubstitutionParser().replaceAllTags(destination,
                "0");
        if (!RegularExpressions.matchClass(destinationToCheck))
        {
            errors.add("Please choose a valid destination.");
        }

        int numErrors = errors.size();
        if (numErrors > 0)
        {
            for (int i = 0; i < numErrors; i++)
            {

                addError(appTransfer, "Configuration error: "
                        + errors.get(i));
            }
        }

        //Do not validate events. They are not used here..
    }

    /**
     * Page entry: the loop check runs first because connectsToAppXferOrHangup follows connectors
     * without tracking visited entries and would not end on a loop. So the exit-state and
     * start-of-call checks run only when no loop was found, while event and configuration checks
     * always run.
     */
    private void validatePageEntry(PageEntry pageEntry)
    {
        // Check for loops
        if (isInLoop(null, pageEntry))
        {
            addError(pageEntry, "Page Entry Error: "
                    + "This element is directly or indirectly part of a "
                    + "Page Entry/Page Connector loop.");
        }
        else
        {
            // For the start of call, reaching an Application Transfer or Hang Up straight through
            // connectors is reported.
            boolean isStartOfCall = pageEntry.isStartOfCall();

            // Make sure that all exit states are connected
            if (!validateExitStates(pageEntry.getExitStatesRoot()
                    .getExitStateModelList()))
            {
                addError(pageEntry,"Exit States Error: "
                        + "Please connect all the exit states for this element.");
            }

            // Make sure that the start of call does not go to an app transfer
            // or hangup.
            if (isStartOfCall && connectsToAppXferOrHangup(pageEntry))
            {
                addError(pageEntry, "Start Of Call Error: "
                        + "This element is directly or indirectly connected to"
                        + " an Application Transfer or Hang Up.");
            }
        }
        
        // Validate Element Events of this element.
        validateEventHandlers(
                pageEntry.getElementConfig(),
                pageEntry);
        
        // Validate Element Configuration
        String[] errors = validateElementConfig(pageEntry
                .getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(pageEntry, "Configuration error: " + errors[i]);
            }
        }
    }

    /**
     * Follows only the start's first exit state, so at least one exit state must exist for get(0).
     * If it leads to a Subflow Call whose target start is already on the path, a loop is found.
     * Example: start S1 → Call(S1) returns true at once; S1 → Call(S2), S2 → Call(S1) returns true
     * on the second step.
     */
    private boolean isSubflowLoop(List<SubflowStart> subflowStartList,
            SubflowStart subflowStart)
    {
        if (subflowStartList == null)
        {
            subflowStartList = new ArrayList<SubflowStart>();
        }

        subflowStartList.add(subflowStart);
        ExitStateModel next = (ExitStateModel) subflowStart.getExitStatesRoot()
                .getExitStateModelList().get(0);

        Element target = next.getTarget();
        if (target == null)
        {
            subflowStartList.clear();
            return false;
        }

        String targetType = target.getType();

        if ("Subflow Call".equals(targetType))
        {
            SubflowCall subflowCall = (SubflowCall) target;
            SubflowCallConfig subflowCallConfig = (SubflowCallConfig) subflowCall
                    .getElementConfig();
            SubflowStart startTarget = subflowCallConfig.getSubflowStart();
            if (startTarget == null) {
                subflowStartList.clear();
                return false;
            }
            if (subflowStartList.contains(startTarget))
            {
                subflowStartList.clear();
                return true;
            }
            return isSubflowLoop(subflowStartList, startTarget);
        } 

        // Any other target type ends the chain without a loop.
        subflowStartList.clear();
        return false;
    }

    /**
     * Follows the entry's first exit state through Page Connectors to their page entries. Example:
     * Entry1 → connector to Entry2, Entry2 → connector to Entry1: the path grows to [Entry1,
     * Entry2], and Entry1 is found on it, so the result is true. At least one exit state must
     * exist for get(0).
     */
    private boolean isInLoop(List<PageEntry> previousPageEntries,
            PageEntry pageEntry)
    {
        if (previousPageEntries == null)
        {
            previousPageEntries = new ArrayList<PageEntry>();
        }

        previousPageEntries.add(pageEntry);
        ExitStateModel next = (ExitStateModel) pageEntry.getExitStatesRoot()
                .getExitStateModelList().get(0);

        Element target = next.getTarget();
        if (target == null)
        {
            previousPageEntries.clear();
            return false;
        }

        String targetType = target.getType();

        if ("Page Connector".equals(targetType))
        {
            PageConnector pageConn = (PageConnector) target;
            PageConnectorConfig pageConnConfig = (PageConnectorConfig) pageConn
                    .getElementConfig();
            PageEntry pageConnTarget = pageConnConfig.getPageEntry();
            if (pageConnTarget == null) {
                previousPageEntries.clear();
                return false;
            }
            if (previousPageEntries.contains(pageConnTarget))
            {
                previousPageEntries.clear();
                return true;
            }
            return isInLoop(previousPageEntries, pageConnTarget);
        }
        previousPageEntries.clear();
        return false;
    }

    /**
     * Follows the entry's first exit state across Page Connectors, and at most one step into an
     * element group through its start. It is true only when the chain ends at an Application
     * Transfer or Hang Up, e.g. entry → connector → Entry B → Hang Up.
     */
    private boolean connectsToAppXferOrHangup(PageEntry pageEntry)
    {
        ExitStateModel next = (ExitStateModel) pageEntry.getExitStatesRoot()
                .getExitStateModelList().get(0);

        Element target = next.getTarget();
        if (target == null)
        {
            return false;
        }

        String targetType = target.getType();

        if ("Page Connector".equals(targetType))
        {
            PageConnector pageConn = (PageConnector) target;
            PageConnectorConfig pageConnConfig = (PageConnectorConfig) pageConn
                    .getElementConfig();
            PageEntry pageConnTarget = pageConnConfig.getPageEntry();
            if (pageConnTarget == null)
            {
                return false;
            }
            return connectsToAppXferOrHangup(pageConnTarget);
        }
        else if ("Element Group".equals(targetType))
        {
            // Check for connecting to app transfer or hang up within element
            // group
            ElementGroup elemGroup = (ElementGroup) target;
            ElementGroupStart elemGroupStart = elemGroup
                    .getElementGroupStart();

            if (elemGroupStart.hasDefaultEntryExitState())
            {
                // A group start with a default entry exit state uses it for every incoming path.
                next = elemGroupStart.getDefaultEntryExitStateModel();
            }
            else
            {
                // Otherwise the group start's exit state is looked up under the name ElementGroup
                // builds from this entry and its exit state.
                next = elemGroupStart.getExitStatesRoot().getExitStateModel(
                        ElementGroup.createExitStateRealName(pageEntry, next));
            }

            if (next == null)
            {
                return false;
            }

            target = next.getTarget();
            if (target == null)
            {
                return false;
            }
            targetType = target.getType();

            if ("Application Transfer".equals(targetType)
                || "Hang Up".equals(targetType))
            {
                return true;
            }

            return false;
        }
        else if ("Application Transfer".equals(targetType)
                 || "Hang Up".equals(targetType))
        {
            return true;
        }

        return false;
    }

    /**
     * Page connector: orphan check, then its configured page entry must exist by name on the
     * connector's own page.
     */
    private void validatePageConnector(PageConnector pageConn)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(pageConn))
        {
            addError(pageConn, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that the page entry exists on the page of this page
        // connector.
        Page page = (Page) pageConn.getParent();
        PageEntry pageEntry = ((PageConnectorConfig) pageConn.getElementConfig())
                .getPageEntry();
        if (pageEntry == null || (!page.pageEntryExists(pageEntry.getName())))
        {
            addError(pageConn, "Configuration error: "
                    + "Please choose a valid page entry to connect to.");
        }
    }

    /**
     * Element group: orphan check, then validatePage on the group's inner page, which also checks
     * the group start and every inner element.
     */
    private void validateElementGroup(ElementGroup elemGroup)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(elemGroup))
        {
            addError(elemGroup, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }
        // Validate the page of the element group, calling this method will
        // validate the element group's elements.
        validatePage(elemGroup.getElementGroupPage());
    }

    /**
     * Element group start: at least one exit state; as the existing comment notes, the default
     * exit state alone is enough.
     */
    private void validateElementGroupStart(ElementGroupStart elemGroupStart)
    {
        // Make sure that there is at least one exit state, it does not matter
        // if the default exit state is the only exit state or not.
        List exitStateModelList = elemGroupStart.getExitStatesRoot()
                .getExitStateModelList();
        if (exitStateModelList.size() < 1)
        {
            addError(elemGroupStart, "Exit States Error: "
                    + "Please configure this element to have at least once"
                    + " exit state.");
        }

        // Make sure that each exit state is connected to an element group
        // element.
        if (!validateExitStates(exitStateModelList))
        {
            addError(elemGroupStart, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }
    }

    /**
     * Subdialog start: orphan, exit-state and configuration checks; event handlers are not checked
     * for this type.
     */
    private void validateSubdialogStart(SubdialogStart subdialogStart)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(subdialogStart))
        {
            addError(subdialogStart, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(subdialogStart.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(subdialogStart, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        // Validate Element Configuration
        String[] errors = validateElementConfig(subdialogStart
                .getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(subdialogStart, "Configuration error: " + errors[i]);
            }
        }
    }

    /**
     * Subdialog return: error elements skip the orphan check, there is no exit-state check, and
     * only the configuration is validated.
     */
    private void validateSubdialogReturn(SubdialogReturn subdialogReturn)
    {
        // Make sure that the element is not orphaned

        if (!subdialogReturn.isErrorElement() && !validateOrphan(subdialogReturn))
        {
            addError(subdialogReturn, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Validate Element Configuration
        String[] errors = validateElementConfig(subdialogReturn
                .getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(subdialogReturn, "Configuration error: " + errors[i]);
            }
        }
    }

    /**
     * Subdialog invoke: orphan, exit-state, configuration and event handler checks.
     */
    private void validateSubdialogInvoke(SubdialogInvoke subdialogInvoke)
    {
        // Make sure that the element is not orphaned
        if (!validateOrphan(subdialogInvoke))
        {
            addError(subdialogInvoke, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }

        // Make sure that all exit states are connected
        if (!validateExitStates(subdialogInvoke.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(subdialogInvoke, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        // Validate Element Configuration
        String[] errors = validateElementConfig(subdialogInvoke
                .getElementConfig());
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(subdialogInvoke, "Configuration error: " + errors[i]);
            }
        }

        // Validate Element Events
        validateEventHandlers(
                subdialogInvoke.getElementConfig(),
                subdialogInvoke);
    }

    /**
     * Web service: no orphan check. A WSDL must be loaded; request and response parameters are
     * rebuilt from it and the saved configuration, then checked for missing required values,
     * invalid values and substitution errors. Timeout, authentication and proxy settings follow. A
     * missing WSDL or a parameter exception ends the check early, skipping all later steps, event
     * handlers included.
     */
    private void validateWebService(WebService webService)
    {
        WebServiceConfig config = (WebServiceConfig) webService
                .getElementConfig();

        // Make sure that all exit states are connected
        if (!validateExitStates(webService.getExitStatesRoot()
                .getExitStateModelList()))
        {
            addError(webService, "Exit States Error: "
                    + "Please connect all the exit states for this element.");
        }

        if (config.getWSDLFile() == null)
        {
            addError(webService, "WSDL error: "
                    + "Web Service element must have WSDL loaded,"
                    + " and be configured.");
            return;
        }

        WebServiceInputParamData inputParamData = null;
        try
        {
            inputParamData = new WebServiceInputParamData(config.getWSDLFile(),
                    config.getActiveInputMessage());
        }
        catch (Exception e)
        {
            addError(webService, "WSDL error: "
                    + "While processing the request parameters,"
                    + " an exception was encountered: " + e.getMessage());
            return;
        }

        // The saved request configuration fills the parameter tree before the required and format
        // checks run.
        inputParamData.fromXML(config.getInputParamConfig());

        if (!inputParamData.allRequiredParamsSet())
        {
            //The following parameters are required but were not given values:
            List<String> unsatisfiedRequiredParams = inputParamData
                    .getUnsatisfiedRequiredParams();
            int numUnsatisfiedRequiredParams = unsatisfiedRequiredParams.size();
            for (int i = 0; i < numUnsatisfiedRequiredParams; i++)
            {
                addError(webService, "Configuration error: "
                        + "The following required request parameter must have"
                        + " a value: " + unsatisfiedRequiredParams.get(i));
            }
        }

        //The following parameters have invalid formats:
        List<String> invalidParams = inputParamData.getInvalidParams();
        int numInvalidParams = invalidParams.size();
        for (int i = 0; i < numInvalidParams; i++)
        {
            addError(webService, "Configuration error: "
                    + "The following request parameter has an invalid value: "
                    + invalidParams.get(i));
        }

        // Request values are checked for substitution errors against the callflow in use.
        WebServiceParamIterator it = inputParamData.getIterator();
        validateWebServiceParamSubstitutions(webService, it);

        WebServiceOutputParamData outputParamData = null;
        try
        {
            outputParamData = new WebServiceOutputParamData(
                    config.getWSDLFile(), config.getActiveOutputMessage());
        }
        catch (Exception e)
        {
            addError(webService, "WSDL error: "
                    + "While processing the response parameters,"
                    + " an exception was encountered: " + e.getMessage());
            return;
        }
        outputParamData.fromXML(config.getOutputParamConfig());

        it = outputParamData.getIterator();
        validateWebServiceParamSubstitutions(webService, it);

        // The trimmed text must parse as an int of at least 1: " 30 " passes, "0" is below 1,
        // "30s" is not an integer.
        String connectTimeoutString = config.getConnectTimeout().trim();

        if (connectTimeoutString.isEmpty())
        {
            addError(webService, "Configuration error: "
                    + "The 'Connect Timeout' setting must have a value,"
                    + " in seconds.");
        }
        else
        {
            try
            {
                int connectTimeoutInt = Integer.parseInt(connectTimeoutString);
                if (connectTimeoutInt < 1)
                {
                    addError(webService, "Configuration error: "
                                         + "The 'Connect Timeout' setting must have a value"
                                         + " of 1 or higher.");
                }
            }
            catch (NumberFormatException e)
            {
                addError(webService, "Configuration error: "
                        + "The 'Connect Timeout' setting must be an integer"
                        + " (i.e., seconds).");
            }
        }

        if (config.getRequiresHTTPAuthentication())
        {
            String username = config.getUsername();
            String password = config.getPassword();

            // Both a username and a password are needed once HTTP authentication is selected.
            if (username == null || username.length() < 1)
            {
                addError(webService, "Configuration error: "
                        + "HTTP authentication was selected but no username "
                        + "was specified.");
            }
            if (password == null || password.length() < 1)
            {
                addError(webService, "Configuration error: "
                        + "HTTP authentication was selected but no password "
                        + "was specified.");
            }
        }

        if (config.getUseProxy())
        {
            String proxyHost = config.getProxyHost();
            String proxyPort = config.getProxyPort();

            if (proxyHost == null || proxyHost.trim().length() < 1)
            {
                addError(webService, "Configuration error: "
                        + "Use of a proxy was selected, but no proxy host was"
                        + " specified.");
            }
            // The port is checked for presence and then only that its trimmed text parses as an
            // int, e.g. "8080" passes and "80a" fails.
            if (proxyPort == null || proxyPort.trim().length() < 1)
            {
                addError(webService, "Configuration error: "
                        + "Use of a proxy was selected, but no proxy port was"
                        + " specified.");
            }
            else
            {
                try
                {
                    Integer.parseInt(proxyPort.trim());
                }
                catch (NumberFormatException nfe)
                {
                    addError(webService, "Configuration error: "
                            + "An invalid value was specified for the proxy "
                            + "port.");
                }
            }
        }
        
        // Validate Element Events
        validateEventHandlers(config, webService);
    }

    /**
     * For every handler other than Local Hotlink or Hotlink: a blank list is reported, an event
     * name holding a space is reported, and then validateEventList checks asterisks, duplicates
     * and characters.
     */
    private void validateEventHandlers(
            ElementConfig config,
            Element element)
    {
        // Validate the event lists of the event handlers.
        List<LocalHotlinkConfig> localHotlinks = config.getEventsList()
                .getDataModel();
        LocalHotlinkConfig tempLocalHotlinkConfig = null;

        String localHotlinkName = ""; //$NON-NLS-1$
        String eventType = ""; //$NON-NLS-1$
        String eventList = ""; //$NON-NLS-1$
        int numLocalHotlinks = localHotlinks.size();

        for (int i = 0; i < numLocalHotlinks; i++)
        {
            tempLocalHotlinkConfig = localHotlinks.get(i);
            localHotlinkName = tempLocalHotlinkConfig.getName();
            eventType = tempLocalHotlinkConfig.getEventType();
            eventList = tempLocalHotlinkConfig.getEventList();

            // local hotlink and hotlink types are not validated
            if ("Local Hotlink".equals(eventType)
                || "Hotlink".equals(eventType))
            {
                continue;
            }

            if (eventList.trim().equals("")) //$NON-NLS-1$
            {
                addError(
                        element,
                        "Configuration error : Event List cannot be left blank for Event" //$NON-NLS-1$
                                + " " + "'" + localHotlinkName + "'.");

            }
            // Splitting at commas and trimming allows spaces next to commas; only spaces inside a
            // name are reported, e.g. "a b".
            if (eventList.contains(" "))
            {

                String[] tempEventList = eventList.split(",");
                for (int j = 0; j < tempEventList.length; j++)
                {
                    tempEventList[j] = tempEventList[j].trim();
                    if (tempEventList[j].contains(" "))
                    {
                        addError(
                                element,
                                "Event \"" + tempEventList[j]
                                        + "\" in the Event List for "
                                        + localHotlinkName
                                        + " cannot have space in its name ");

                    }

                }
            }
            //Valid the event list of event handlers.
            validateEventList(element, localHotlinkName, eventList);
        }
    
    }

    /**
     * The whole list, commas included, must match the event-list pattern; one message names the
     * handler.
     */
    private void validateInvalidChar(Element element, String eventHandlerName,
            String eventList)
    {
        if (!RegularExpressions.matchEventList(eventList))
        {
            addError(element, CoreMessages.getErrorMessage(
                    INVALID_CHAR_EVENT_ERROR, new String[] { eventHandlerName }));
        }
    }

    /**
     * Validates the asterisk pattern of an event name. A single asterisk must
     * end the name as ".*"; multiple asterisks are only allowed as "*.*".
     * 
     * @param element
     *            the element that owns the event handler
     * @param localHotlinkName
     *            the name of the event handler
     * @param eventName
     *            the event name to check
     */
    private void validateAsteriskPattern(Element element,
            String localHotlinkName, String eventName)
    {

        // Names without an asterisk skip both checks.
        if (eventName.contains(ASTERISK))

        {
            // Trace: "error.*" splits into ["error."], counts as one asterisk through its trailing
            // "*", and passes since it ends with ".*". "err*or" gives two tokens and fails. "*.*"
            // splits into ["", "."], also counts as one asterisk, and passes.
            if (eventNameContainsSingleStar(eventName)
                && singleStarPatternInvalid(eventName))
            {

                addError(element, CoreMessages.getErrorMessage(
                        SINGLE_ASTERISK_EVENT_ERROR,
                        new String[] { localHotlinkName }));
            }
            else if (eventNameContainsMultipleStar(eventName)
                     && multipleStarPatternInvalid(eventName))
            {
                // Example: "a*b*c" splits into three tokens, is not "*.*", and is reported.
                addError(element, CoreMessages.getErrorMessage(
                        MULTIPLE_ASTERISK_EVENT_ERROR,
                        new String[] { localHotlinkName }));
            }
        }

    }

    /**
     * Split drops trailing empty strings, so the token count is not always the asterisk count plus
     * one: "a*b*c" gives 3 tokens, "a*b*" gives 2.
     */
    private boolean eventNameContainsMultipleStar(String eventName)
    {
        Pattern p = Pattern.compile(ASTERISK_WITH_BACKSLASH);
        String[] tokens = p.split(eventName);
        return tokens.length > 2;
    }

    /**
     * Called only after eventNameContainsMultipleStar found more than two tokens, so any such name
     * other than "*.*" fails.
     */
    private boolean multipleStarPatternInvalid(String eventName)
    {
        Pattern p = Pattern.compile(ASTERISK_WITH_BACKSLASH);
        String[] tokens = p.split(eventName);
        return tokens.length >= 2 && (!eventName.equals(STARDOTSTAR));
    }

    /**
     * Two tokens, or a trailing asterisk, marks a single asterisk; "error.*" yields one token but
     * ends with "*".
     */
    private boolean eventNameContainsSingleStar(String eventName)
    {
        Pattern p = Pattern.compile(ASTERISK_WITH_BACKSLASH);
        String[] tokens = p.split(eventName);

        return tokens.length == 2 || eventName.endsWith(ASTERISK);
    }

    /**
     * A single asterisk is allowed only as the last part of ".*" at the end.
     */
    private boolean singleStarPatternInvalid(String eventName)
    {
        return (!eventName.endsWith(DOTSTAR));

    }

    /**
     * Each event is trimmed, checked for its asterisk pattern and counted. A repeated name is
     * listed once, however often it recurs: "a, b, a, a" reports "a". The whole list is then
     * checked for invalid characters.
     */
    private void validateEventList(Element element, String eventHandlerName,
            String eventList)
    {
        String[] events = eventList.split(EVENT_LIST_DELIMITER);

        Map<String, Integer> eventsMap = new HashMap<String, Integer>();
        StringBuffer duplicateErrorMsgBuf = new StringBuffer();
        //Go through each element in the event list and find duplicates.
        if (events.length > 0)
        {
            for (String event : events) {

                event = event.trim();

                validateAsteriskPattern(element, eventHandlerName, event);

                if (eventsMap.containsKey(event))
                {
                    eventsMap.put(event, eventsMap.get(event) + 1);
                    //only store the duplicate to the error phrase once
                    if (eventsMap.get(event) == 2)
                    {
                        duplicateErrorMsgBuf.append(event).append(
                                EVENT_LIST_DELIMITER);
                    }
                }
                else
                {
                    eventsMap.put(event, 1);
                }
            }
            // The buffer ends with a comma only if some name repeated; that last comma is cut off
            // before the message is formatted.
            if (duplicateErrorMsgBuf.toString().endsWith(EVENT_LIST_DELIMITER)) {
            addError(element, CoreMessages
                    .getErrorMessage(
                            DUPLICATE_EVENT_ERROR,
                            new String[] { eventHandlerName,
                                    duplicateErrorMsgBuf
                                            .substring(
                                                    0,
                                                    duplicateErrorMsgBuf.length() - 1) }));
            }
        }
       //find invalid character an error out.
        validateInvalidChar(element, eventHandlerName, eventList);
    }
    
    /**
     * Checks every parameter value the iterator yields for substitution errors; a message calls it
     * a request or response parameter according to the node's class.
     */
    private void validateWebServiceParamSubstitutions(
            WebService webService, WebServiceParamIterator it)
    {
        WebServiceParamNode node = null;
        String value = ""; //$NON-NLS-1$
        String paramType = ""; //$NON-NLS-1$

        while (it.hasNext())
        {
            node = it.next();
            value = node.getValue();

            // Validate the substitution variables
            String[] subErrors = getSubstitutionParser().validate(
                    getCallflowReference(), value);
            if (subErrors != null)
            {
                for (int i = 0; i < subErrors.length; i++)
                {
                    if (node instanceof WebServiceInputParamNode)
                    {
                        // The label is set per node class, and a node of neither class keeps the
                        // previous label.
                        paramType = "request";
                    }
                    else if (node instanceof WebServiceOutputParamNode)
                    {
                        paramType = "response";
                    }
                    addError(
                            webService,
                            "Substitution error: The " + paramType
                                    + " parameter named '" + node.getName()
                                    + "' has a substitution error: "
                                    + subErrors[i]);

                }
            }
        }
    }

    /**
     * Returns true if every exit state in the list is connected to a target.
     */
    private boolean validateExitStates(List exitStateModelList)
    {
        // Check each exit state
        if (exitStateModelList == null)
        {
            // null means the list does not exist yet
            return true;
        }

        // Stops at the first unconnected exit state, so one message covers any number of them.
        int size = exitStateModelList.size();
        for (int i = 0; i < size; i++)
        {
            ExitStateModel exitStateModel = (ExitStateModel) exitStateModelList
                    .get(i);

            if (!validateExitState(exitStateModel))
            {
                // Exit state is not connected; stop looking and report it.
                return false;
            }
        }
        // If here then all exit states are valid, ie. are connected to an 
        //element.
        return true;
    }

    /**
     * This method will return true if the exit state given is correctly
     * attached else false.
     * 
     * @param exitStateModel
     *            the exit state model to check.
     * @return true if correctly attached else false
     */
    private boolean validateExitState(ExitStateModel exitStateModel)
    {
        // Only a target is required; nothing else about the target is checked here.
        Element target = exitStateModel.getTarget();
        if (target == null)
        {
            // Not attached at all; invalid exit state path.
            return false;
        }
        // At this point nothing invalid has been found.
        return true;
    }

    /**
     * An element is not orphaned when some incoming exit state comes from another element that is
     * not skipped without an exit state. With no incoming exit states, or only its own, the result
     * is false; e.g. an element whose one incoming link loops back from itself counts as orphaned.
     */
    private boolean validateOrphan(Element element)
    {
        List targetList = element.getTargetExitStatesRoot()
                .getExitStateModelList();
        int size = targetList.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                Element source = ((ExitStateModel) targetList.get(i))
                        .getSource();
                if (element != source)
                {
                    if (source.isSkipped()
                        && (!source.isSkippedWithExitState()))
                    {
                        // Skipped without exit state not valid parent.
                        continue;
                    }
                    // Element was not the parent of itself so there
                    // must be a valid parent.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method will get the errors for the given element config object.
     * 
     * @param config
     *            is the element config object.
     * 
     * @return the found errors, null if no errors were found.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("PZLA_PREFER_ZERO_LENGTH_ARRAYS")
    private String[] validateElementConfig(ElementConfig config)
    {
        // Create a place the collect all the errors
        List<String> errors = new ArrayList<String>();

        // The owning element is needed later to see whether its source ends in SetValueAction.
        Element element = config.getParent();
        
        // Validate settings-based configurations.
        if (config instanceof SettingsElementConfig)
        {
        	
            // Only settings-based configurations get the dynamic, log, UID, setting, data and
            // VoiceXML checks; every configuration gets the local hotlink checks at the end.
            SettingsElementConfig seConfig = (SettingsElementConfig) config;
            // Validate the dynamic configuration.
            if (seConfig.isDynamic())
            {
                // Validate the source of the dynamic configuration.
                String dynamicType = seConfig.getDynamicType();
                // The dynamic source is checked for substitution errors and, after tag
                // replacement, against the class or URI pattern that matches its type.
                String dynamicSrc = seConfig.getDynamicSrc();

                String[] subErrors = getSubstitutionParser().validate(
                        getCallflowReference(), dynamicSrc);
                if (subErrors != null)
                {
                    for (int i = 0; i < subErrors.length; i++)
                    {
                        errors
                                .add("The value for the dynamic configuration source contains substitution errors: "
                                     + subErrors[i]);
                    }
                }

                String dynamicSrcToCheck = getSubstitutionParser()
                        .replaceAllTags(dynamicSrc, "0");

                if (dynamicType == null || dynamicType.length() == 0)
                {
                    errors
                            .add("Please choose a valid type for the dynamic configuration.");
                }
                else if (dynamicType
                        .equals("Class"))
                {
                    if (!RegularExpressions.matchClass(dynamicSrcToCheck))
                    {
                        errors
                                .add("Please enter a valid class for the dynamic configuration source.");
                    }
                }
                else if (dynamicType
                        .equals("URI"))
                {
                    if (!RegularExpressions.matchURI(dynamicSrcToCheck))
                    {
                        errors
                                .add("Please enter a valid URI for the dynamic configuration source.");
                    }
                }

                // A dynamic configuration without a base configuration returns here, so log, UID,
                // setting, data, VoiceXML and local hotlink checks are not run for it.
                if (!seConfig.hasBaseConfig())
                {
                    if (errors.size() == 0)
                    {
                        return null;
                    }

                    return errors
                            .toArray(new String[errors.size()]);
                }
            }

            // Validate log settings.
            LogRoot logRoot = seConfig.getLogRoot();
            // Custom log rows: rows with both name and value empty are skipped, a failing name is
            // reported once, and the value is checked only when the name passes.
            List logModelList = logRoot.getDataModelList();
            int logModelSize = logModelList.size();
            LogModel logModel = null;

            String logName = "";
            String logValue = "";

            for (int i = 0; i < logModelSize; i++)
            {
                logModel = (LogModel) logModelList.get(i);
                logName = logModel.getName();
                logValue = logModel.getValue();

                if ((logName != null && logName.length() > 0)
                    || (logValue != null && logValue.length() > 0))
                {
                    if (!RegularExpressions.matchXML(logName))
                    {
                        errors.add("The custom log name"
                                   + " " + "\"" + logName + "\""
                                   + " "
                                   + "cannot be left blank or contain the following characters: <, >, \", ', and &.");
                    }
                    else
                    {

                        // Validate the substitution variables
                        String[] logValueSubErrors = getSubstitutionParser().validate(
                                getCallflowReference(), logValue);
                        if (logValueSubErrors != null)
                        {
                            for (int j = 0; j < logValueSubErrors.length; j++)
                            {
                                errors
                                        .add("The value of the custom log with the name"
                                                + " "
                                                + "\""
                                                + logName
                                                + "\""
                                                + " "
                                                + "contains substitution errors: "
                                                + logValueSubErrors[j]);
                            }
                        }

                        String logValueToCheck = getSubstitutionParser().replaceAllTags(
                                logValue, "0");

                        // The value after tag replacement must still pass the XML pattern; per the
                        // message a blank value fails as well.
                        if (!RegularExpressions.matchXML(logValueToCheck))
                        {
                            errors.add("The value of the custom log with the name"
                                       + " "
                                       + "\""
                                       + logName
                                       + "\""
                                       + " "
                                       + "cannot be left blank or contain the following characters: <, >, \", ', and &.");
                        }
                    }
                }
            }

            // Validate the UID.
            if (seConfig.hasUID())
            {
                // The user id is checked for substitution errors and then, after tag replacement,
                // against the integer pattern.
                String uid = seConfig.getUID();

                // Validate the substitution variables
                String[] subErrors = getSubstitutionParser().validate(
                        getCallflowReference(), uid);
                if (subErrors != null)
                {
                    for (int i = 0; i < subErrors.length; i++)
                    {
                        errors
                                .add("The user ID contains substitution errors: "
                                     + subErrors[i]);
                    }
                }

                String uidToCheck = getSubstitutionParser().replaceAllTags(uid,
                        "0");
                if (!RegularExpressions.matchInteger(uidToCheck))
                {
                    errors.add("Pleae enter a valid integer value for the user ID.");
                }
            }

            // Get the settings root.
            SettingsRoot settingsRoot = seConfig.getSettingsRoot();

            // Validate the settings.
            List<SettingModel> settingModelList = settingsRoot
                    .getActiveSettingModelList();

            // Sized so that, at the default load factor of 0.75, the settings fit without
            // rehashing, e.g. 9 settings give a capacity of 12. Keys are real names, and each
            // SettingModel is stored as the SettingParams handed to custom validators.
            Map<String, SettingParams> allSettingParams = new HashMap<String, SettingParams>(
                    (settingModelList.size() * 4) / 3);
            for (SettingModel settingModel: settingModelList) {
                allSettingParams.put(settingModel.getRealName(), settingModel);
            }
            
			String formDisplay_value;

			// Set from the "Input Mode" setting, and only for configurations that are not dynamic;
			// they decide which grammar rule applies.
			boolean flag_both = false;
			boolean flag_dtmf = false;
			boolean flag_voice = false;
			// Counts the four grammar-type settings met since the start or since the last error,
			// all four names together.
			int count_blank = 0;

			// Becomes true once any of the four grammar-type settings has a non-empty value, and
			// then stays true for the rest of the settings.
			boolean formValidation = false;
			for (SettingModel settingModel : settingModelList)
			{
				boolean DTMForVoiceSetting = false;

				// Inactive settings are not checked at all.
				if (!settingModel.isActive())
					continue;

				String settingValue = settingModel.getCurrentValue();

				if (!seConfig.isDynamic())
				{
					if (settingModel.getDisplayName().equals("Input Mode"))
					{
						formDisplay_value = settingModel.getCurrentValue();
						if (formDisplay_value.equals("both"))
							flag_both = true;
						if (formDisplay_value.equals("dtmf"))
							flag_dtmf = true;
						if (formDisplay_value.equals("voice"))
							flag_voice = true;
					}
				}

				// Each of these four names adds to the count and sets the flag for this setting.
				if (settingModel.getDisplayName().equals("Voice Grammar") || 
					settingModel.getDisplayName().equals("DTMF Grammar") ||
					settingModel.getDisplayName().equals("Voice Keyword") || 
					settingModel.getDisplayName().equals("DTMF Keypress"))
				{
					count_blank = count_blank + 1;
					DTMForVoiceSetting = true;
					formDisplay_value = settingModel.getCurrentValue();
					if (!formDisplay_value.equals(""))
						formValidation = true;
				}

				// Fires only for a grammar-type setting while none so far was filled. Example:
				// with "Input Mode" = "dtmf" earlier in the list and the first two grammar
				// settings both blank, the count reaches 2 and the DTMF message is added. The
				// flags take effect only if the Input Mode setting comes before the grammar
				// settings in list order; for "both", four blanks are needed.
				if (formValidation == false && DTMForVoiceSetting == true)
				{
					if (flag_both == true && count_blank == 4)
					{
						errors.add("\"Voice Grammar\", "
								+ "\"DTMF Grammar\", "
								+ "\"Voice Keyword\" or \"DTMF Keypress\","
								+ " all can not be blank");
						count_blank = 0;
						formValidation = false;
					}
					if (flag_dtmf == true && count_blank == 2)
					{
						errors.add("Either \"DTMF Grammar\" or \"DTMF Keypress\" can not be blank");
						count_blank = 0;
						formValidation = false;
					}
					if (flag_voice == true && count_blank == 2)
					{
						errors.add("Either \"Voice Grammar\" or \"Voice Keyword\" can not be blank");
						count_blank = 0;
						formValidation = false;
					}
				}

                // Validate the substitution variables
                boolean notSubstituted;
				String settingValueToCheck;
                // For SetValueAction sources, braced groups that are not substitution tags get a
                // tab after "{" before parsing, e.g. "{y=1;}" becomes "{\ty=1;}"; the tab is
                // removed again from both the value and the checked value afterwards, so the later
                // checks see the original text.
                if (settingModel.allowSubstitution())
                {
                	//For action Element values having a single '{' needs to be parsed in two passes 
                	//once directly and once by replacing a '{' with "{\t"
                	
                	if(element.getSrc().endsWith("SetValueAction"))
                	{
                		settingValue = addTabToSettings(settingValue);
                	}

                    String[] settingValueSubErrors = getSubstitutionParser().validate(
                            getCallflowReference(), settingValue);
                    if (settingValueSubErrors != null)
                    {
                        for (int j = 0; j < settingValueSubErrors.length; j++)
                        {
                            errors
                                    .add("The value of the setting"
                                         + " " + "\""
                                         + settingModel
                                                 .getDisplayName()
                                         + "\""
                                         + " "
                                         + "contains substitution errors: "
                                         + settingValueSubErrors[j]);
                        }
                    }

                    // Tags are replaced with "0", so type patterns are matched on the literal
                    // parts of the value.
                    settingValueToCheck = getSubstitutionParser().replaceAllTags(
                            settingValue, "0");
                    
                    if(element.getSrc().endsWith("SetValueAction"))
                    {
                    	settingValueToCheck = removeTabFromSettings(settingValueToCheck);
                    	settingValue = removeTabFromSettings(settingValue);
                    }
                    
                    // True when tag replacement changed nothing, e.g. "5" stays "5". Range, enum
                    // and custom checks need a literal value, so they run only when this is true.
                    notSubstituted = ((settingValue == null) || (settingValue.equals(settingValueToCheck)));
                    
                }
                else
                {
                    // Settings that do not allow substitution are checked exactly as typed.
                    notSubstituted = true;
                    settingValueToCheck = settingValue;
                }

                //Validate using the custom validator, if provided, in-line with default validation.
                SettingValidator customValidator = settingModel.getCustomValidator();

                // Custom validators see every active setting by real name through
                // allSettingParams; their messages are added unchanged.
                if (notSubstituted && (customValidator != null))
                {
                    try
                    {
                        List<String> customValidationErrors = customValidator.validate(settingValue, settingModel, allSettingParams);
                        if (customValidationErrors != null)
                        {
                            errors.addAll(customValidationErrors);
                        }
                    }
                    catch (ThreadDeath t)
                    {
                        // If ThreadDeath gets thrown, make sure we don't
                        // interfere.
                        throw t;
                    }
                    catch (Throwable t)
                    {
                        errors.add("The custom validator for the setting \"" //$NON-NLS-1$
                                   + settingModel.getDisplayName() + "\""+
                                 " threw an exception: " + t);
                    }
                }

                // Validate this setting.
                boolean required = settingModel.isRequired()
                                   && (!seConfig.isDynamic());

                // required is false for dynamic configurations, so there a blank setting always
                // passes at this point.
                if ((!required)
                    && (settingValue == null || settingValue.length() <= 0))
                {
                    // Setting is non-required and left blank so it passes
                    // validation
                    continue;
                }

                // Each type branch applies its own checks; values of types not listed fall to the
                // default branch.
                switch (settingModel.getType())
                {
	                // The value after tag replacement must match the integer pattern; the range
	                // check uses the raw value and runs only when it has no substitutions.
	                case 1:
	                    // Make sure the value is an integer.
	                    if (!RegularExpressions.matchInteger(settingValueToCheck))
	                    {
	                        errors.add("The value of the setting"
	                                   + " " + "\""
	                                   + settingModel.getDisplayName()
	                                   + "\""
	                                   + " " + "must be an integer.");
	                    }
	                    else
	                    {
	                        if (notSubstituted)
	                        {
	                            int value = 0, minValue, maxValue;
	                            try
	                            {
	                                // Text that matches the integer pattern can still fail to
	                                // parse, e.g. "99999999999" is beyond int; that is reported
	                                // with the allowed range, and continue moves on to the next
	                                // setting.
	                                value = Integer.parseInt(settingValue);
	                            }
	                            catch (NumberFormatException ne)
	                            {
	                                errors.add("The value of the setting"
	                                           + " "
	                                           + "\""
	                                           + settingModel
	                                                   .getDisplayName()
	                                           + "\""
	                                           + " "
	                                           + "must be an integer in the range"
	                                           + " "
	                                           + settingModel.getMinInt()
	                                           + " - "
	                                           + settingModel.getMaxInt());
	                                continue;
	                            }

	                            // A null bound means no limit on that side; e.g. minimum 1,
	                            // maximum 10 and value "0" gives the minimum message.
	                            Integer minInt = settingModel.getMinInt();
	                            if (minInt != null)
	                            {
	                                minValue = minInt.intValue();
	                                if (value < minValue)
	                                {
	                                    errors
	                                            .add("The value of the setting"
	                                                 + " "
	                                                 + "\""
	                                                 + settingModel
	                                                         .getDisplayName()
	                                                 + "\""
	                                                 + " "
	                                                 + "is less than the minimum integer value allowed.");
	                                }
	                            }

	                            Integer maxInt = settingModel.getMaxInt();
	                            if (maxInt != null)
	                            {
	                                maxValue = maxInt.intValue();

	                                if (value > maxValue)
	                                {
	                                    errors
	                                            .add("The value of the setting"
	                                                 + " "
	                                                 + "\""
	                                                 + settingModel
	                                                         .getDisplayName()
	                                                 + "\""
	                                                 + " "
	                                                 + "is more than the maximum integer value allowed.");
	                                }
	                            }
	                        }
	                    }
	                	break;

	                // Same structure for decimal values, using the float pattern and the bounds
	                // from getMinFloat and getMaxFloat.
	                case 2:
	                    // Make sure the value is a float.
	                    if (!RegularExpressions.matchFloat(settingValueToCheck))
	                    {
	                        errors.add("The value of the setting"
	                                   + " " + "\""
	                                   + settingModel.getDisplayName()
	                                   + "\""
	                                   + " " + "must be a decimal value.");
	                    }
	                    else
	                    {
	                        if (notSubstituted)
	                        {
	                            float value = Float.parseFloat(settingValue), minValue, maxValue;
	                            Float minFloat = settingModel.getMinFloat();
	                            if (minFloat != null)
	                            {
	                                minValue = minFloat.floatValue();
	                                if (value < minValue)
	                                {
	                                    errors
	                                            .add("The value of the setting"
	                                                 + " "
	                                                 + "\""
	                                                 + settingModel
	                                                         .getDisplayName()
	                                                 + "\""
	                                                 + " "
	                                                 + "is less than the minimum decimal value allowed.");
	                                }
	                            }

	                            Float maxFloat = settingModel.getMaxFloat();
	                            if (maxFloat != null)
	                            {
	                                maxValue = maxFloat.floatValue();

	                                if (value > maxValue)
	                                {
	                                    errors
	                                            .add("The value of the setting"
	                                                 + " "
	                                                 + "\""
	                                                 + settingModel
	                                                         .getDisplayName()
	                                                 + "\""
	                                                 + " "
	                                                 + "is more than the maximum decimal value allowed.");
	                                }
	                            }
	                        }
	                    }

	                	break;
	                    
	                // Only a required value is checked; StringUtils.isBlank treats null, empty and
	                // whitespace-only text as blank.
	                case 3:
	                    // A required value must not be blank.
	                    if (required && StringUtils.isBlank(settingValue))
	                    {
	                        errors.add("The value of the setting"
	                                   + " " + "\""
	                                   + settingModel.getDisplayName()
	                                   + "\""
	                                   + " "
	                                   + "cannot be left blank.");
	                    }
	                	break;

	                // The value must equal one of the enum values exactly, case included; skipped
	                // when the value holds substitutions.
	                case 5:
	                    if (notSubstituted)
	                    {
	                        boolean valueValid = false;
	                        String[] enumValues = settingModel.getEnumValues();
	                        for (int j = 0; j < enumValues.length; j++)
	                        {
	                            String enumValue = enumValues[j];
	                            if (settingValue.equals(enumValue))
	                            {
	                                valueValid = true;
	                                break;
	                            }
	                        }

	                        if (!valueValid)
	                        {
	                            errors.add("The value of the setting"
	                                       + " " + "\""
	                                       + settingModel.getDisplayName()
	                                       + "\""
	                                       + " "
	                                       + "can only be one of the displayed values.");
	                        }
	                    }
	                	break;

	                // A whitespace-only value fails even when not required, while a non-required
	                // empty value has already passed above.
	                case 6:
	                    if ((required && ((settingValue == null) || (settingValue.length() == 0))) || settingValue.trim().isEmpty())
	                    {
	                        // Text type values must have a value if they are
	                        //required.
	                        errors.add("The value of the setting"
	                                   + " " + "\""
	                                   + settingModel.getDisplayName()
	                                   + "\""
	                                   + " "
	                                   + "cannot be left blank.");
	                    }
	                    
	                	break;
	                // Same blank rule, plus a limit for Query Parameters: "a,b,c" counts 3 parts,
	                // and more than 10 fails; trailing empty parts are dropped by split.
	                case 7:
	                	if ((required && ((settingValue == null) || (settingValue.length() == 0))) || settingValue.trim().isEmpty())
	                    {
	                        // CODE type values must have a value if they are
	                        //required.
	                        errors.add("The value of the setting"
	                                   + " " + "\""
	                                   + settingModel.getDisplayName()
	                                   + "\""
	                                   + " "
	                                   + "cannot be left blank.");
	                    }
		                if(SEARCH_QUERY_DISPLAY_NAME.equals(settingModel.getDisplayName()) && settingValue != null && settingValue.split(",").length > 10) {
		                	errors.add("The value of the setting"
	                       + " " + "\""
	                       + settingModel.getDisplayName()
	                       + "\""
	                       + " "
	                       + "cannot contain more than 10 queries.");
	                    }
		                
		            	break;
	                // Other types must pass the XML pattern; a required setting's message also
	                // says the value cannot be blank.
	                default:
	                    // Some other setting type
	                    if (!RegularExpressions.matchXML(settingValue))
	                    {
	                        if (required)
	                        {
	                            errors
	                                    .add("The value of the setting"
	                                         + " "
	                                         + "\""
	                                         + settingModel
	                                                 .getDisplayName()
	                                         + "\""
	                                         + " "
	                                         + "cannot be left blank or contain the following characters: <, >, \", ', and &.");
	                        }
	                        else
	                        {
	                            errors
	                                    .add("The value of the setting"
	                                         + " "
	                                         + "\""
	                                         + settingModel
	                                                 .getDisplayName()
	                                         + "\""
	                                         + " "
	                                         + "cannot contain the following characters: <, >, \", ', and &.");
	                        }
	                    }
                	break;
                    
                }
            }

            // Element and session data values are only checked for substitution errors.
            validateDataValues(errors, seConfig.getElementDataRoot());
            validateDataValues(errors, seConfig.getSessionDataRoot());

            // VoiceXML configurations also get property, default audio group and per-language
            // audio group checks.
            if (seConfig instanceof VxmlElementConfig)
            {
                // Validate the VoiceXML page
                VxmlElementConfig veConfig = (VxmlElementConfig) seConfig;

                // Validate the VoiceXML properties.
                VxmlPropertiesRoot vxmlPropsRoot = veConfig
                        .getVxmlPropertiesRoot();

                List vxmlPropertyModelList = vxmlPropsRoot.getDataModelList();
                int vxmlPropertyModelSize = vxmlPropertyModelList.size();
                VxmlPropertyModel vxmlPropertyModel = null;

                String vxmlPropName = "";
                String vxmlPropValue = "";

                for (int i = 0; i < vxmlPropertyModelSize; i++)
                {
                    vxmlPropertyModel = (VxmlPropertyModel) vxmlPropertyModelList
                            .get(i);
                    vxmlPropName = vxmlPropertyModel.getName();
                    vxmlPropValue = vxmlPropertyModel.getValue();

                    // A row with both name and value empty is skipped; when the name fails, the
                    // value is not checked.
                    if ((vxmlPropName != null && vxmlPropName.length() > 0)
                        || (vxmlPropValue != null && vxmlPropValue.length() > 0))
                    {
                        if (!RegularExpressions.matchXML((vxmlPropName)))
                        {
                            errors
                                    .add("The VoiceXML property name"
                                         + " "
                                         + "\""
                                         + vxmlPropName
                                         + "\""
                                         + " "
                                         + "cannot be left blank or contain the following characters: <, >, \", ', and &.");

                        }
                        else
                        {
                            // Validate the substitution variables
                            if (vxmlPropValue != null
                                && vxmlPropValue.length() > 0)
                            {
                                String[] vxmlPropValueSubErrors = getSubstitutionParser()
                                        .validate(getCallflowReference(),
                                                vxmlPropValue);
                                if (vxmlPropValueSubErrors != null)
                                {
                                    for (int j = 0; j < vxmlPropValueSubErrors.length; j++)
                                    {
                                        errors
                                                .add("The value of the VoiceXML property with the name"
                                                     + " "
                                                     + "\""
                                                     + vxmlPropName
                                                     + "\""
                                                     + " "
                                                     + "contains substitution errors: "
                                                     + vxmlPropValueSubErrors[j]);

                                    }
                                }

                                // If substitution exists then remove and check
                                // if
                                // value is valid
                                String vxmlPropValueToCheck = getSubstitutionParser()
                                        .replaceAllTags(vxmlPropValue, "0");
                                // The value after tag replacement is checked with a separate
                                // pattern whose message, unlike the name's, does not list the
                                // single quote.
                                if (!RegularExpressions
                                        .matchVXMLPropVar(vxmlPropValueToCheck))
                                {
                                    errors
                                            .add("The value of the VoiceXML property with the name"
                                                 + " "
                                                 + "\""
                                                 + vxmlPropName
                                                 + "\""
                                                 + " "
                                                 + "cannot contain the following characters: <, >, \", and &.");

                                }
                            }
                        }
                    }
                }

                // Validate the default audio groups.
                AudioGroupsRoot defaultAudioGroupsRoot = veConfig
                        .getAudioGroupsRoot();
                
                // Default groups are labelled "Default" in messages. Each language root is checked
                // on its own, so the confirm-group rule applies per root.
                validateAudioGroups(defaultAudioGroupsRoot, veConfig, "Default",
                        errors);

                // Validate the custom audio groups.
                List audioGroupLanguageList = veConfig
                        .getAudioGroupLanguageList();
                int size = audioGroupLanguageList.size();
                String language = null;
                AudioGroupsRoot customAudioGroupsRoot = null;
                for (int i = 0; i < size; i++)
                {
                    language = (String) audioGroupLanguageList.get(i);

                    customAudioGroupsRoot = veConfig
                            .getAudioGroupsRoot(language);
                    // Languages listed without a groups root are skipped.
                    if (customAudioGroupsRoot != null)
                    {
                        validateAudioGroups(customAudioGroupsRoot, veConfig,
                                language, errors);
                    }
                }
            }
        }

        // Validate the local declarations, dtmf and speech grammars.
        List<LocalHotlinkConfig> localHotlinks = config.getEventsList()
                .getDataModel();
        // Grammar checks apply only to Local Hotlink and Hotlink handlers. A type of "-" means no
        // grammar, a grammar holding substitution tags is not checked, and a thrown event name is
        // checked only when it holds no tags.
        LocalHotlinkConfig tempLocalHotlinkConfig = null;

        String localHotlinkName = ""; //$NON-NLS-1$
        String dtmfGrammarType = ""; //$NON-NLS-1$
        String speechGrammarType = ""; //$NON-NLS-1$
        String dtmfGrammar = ""; //$NON-NLS-1$
        String speechGrammar = ""; //$NON-NLS-1$
        String eventToThrow = ""; //$NON-NLS-1$
        String eventType = ""; //$NON-NLS-1$

        int numLocalHotlinks = localHotlinks.size();
        for (int i = 0; i < numLocalHotlinks; i++)
        {

            tempLocalHotlinkConfig = localHotlinks.get(i);
            localHotlinkName = tempLocalHotlinkConfig.getName();
            dtmfGrammarType = tempLocalHotlinkConfig.getDtmfGrammarType();
            speechGrammarType = tempLocalHotlinkConfig.getSpeechGrammarType();
            eventType = tempLocalHotlinkConfig.getEventType();

            // Only validate hotlinks and local hotlinks...
            if ("Local Hotlink".equals(eventType)
                || "Hotlink".equals(eventType))
            {
                // Proceed to validation
            }
            else
            {
                continue;
            }

            // At least one grammar type must be other than "-".
            if ("-".equals(dtmfGrammarType)
                && "-"
                        .equals(speechGrammarType))
            {
                errors
                        .add("Please define either a DTMF grammar or speech grammar for Local Hotlink or Hotlink '"
                             + localHotlinkName
                             + "'.");
            }

            if (!"-"
                    .equals(dtmfGrammarType))
            {

                dtmfGrammar = tempLocalHotlinkConfig.getDtmfGrammarValue();

                // Completly ignore the values if inside of a substitution..
                if (!getSubstitutionParser().containsTags(dtmfGrammar))
                {
                    if ("Inline"
                            .equals(dtmfGrammarType))
                    {
                        // Inline so check for dtmf match
                        if (!RegularExpressions.matchDTMF(dtmfGrammar))
                        {
                            errors
                                    .add("The inline DTMF grammar of Local Hotlink or Hotlink '"
                                         + localHotlinkName
                                         + "' is invalid. Should be a comma-delimited list of the characters 0-9, *, and #. The value may also contain the additional characters ., \\, ? and +.");
                        }
                    }
                    else if ("External URI"
                            .equals(dtmfGrammarType))
                    {
                        // External URI
                        if (!RegularExpressions.matchURI(dtmfGrammar))
                        {
                            errors
                                    .add("Please enter a valid URI for the external DTMF grammar of Local Hotlink or Hotlink '"
                                         + localHotlinkName
                                         + "'.");
                        }
                    }
                }
            }

            if (!"-"
                    .equals(speechGrammarType))
            {

                speechGrammar = tempLocalHotlinkConfig.getSpeechGrammarValue();

                // Completly ignore the values if inside of a substitution..
                if (!getSubstitutionParser().containsTags(speechGrammar))
                {
                    if ("Inline"
                            .equals(speechGrammarType))
                    {
                        // Inline so check for Speech match
                        if (!RegularExpressions.matchSpeech(speechGrammar))
                        {
                            errors
                                    .add("The inline speech grammar of Local Hotlink or Hotlink '"
                                         + localHotlinkName
                                         + "' is invalid. Should be a comma-delimited list of keywords or phrases. The words may contain only letters and numbers.");
                        }
                    }
                    else if ("External URI"
                            .equals(speechGrammarType))
                    {
                        // External URI
                        if (!RegularExpressions.matchURI(speechGrammar))
                        {
                            errors
                                    .add("Please enter a valid URI for the external speech grammar of Local Hotlink or Hotlink '"
                                         + localHotlinkName
                                         + "'.");
                        }
                    }
                }
            }

            // Validate the event to throw
            if (tempLocalHotlinkConfig.isThrowsEvent())
            {
                eventToThrow = tempLocalHotlinkConfig.getEventName();

                // Make sure that the event name does not contain a substitution
                if (!getSubstitutionParser().containsTags(eventToThrow))
                {
                    // A blank name or one failing the XML pattern is reported.
                    if ("".equals(eventToThrow.trim())
                        || (!RegularExpressions.matchXML(eventToThrow)))
                    {
                        errors
                                .add("Local Hotlink '"
                                     + localHotlinkName
                                     + "' lists an invalid event to throw. Please enter a valid event name.");
                    }
                }
            }
        }

        // null when nothing was found, which callers test before adding messages.
        if (errors.size() == 0)
        {
            return null;
        }

        return errors.toArray(new String[errors.size()]);
    }
	
	/**
	 * Undoes addTabToSettings: every "{" followed by a tab becomes a plain "{" again.
	 */
	public static String removeTabFromSettings(String settingValue) 
	{
		StringBuilder settingValueToModify = new StringBuilder(settingValue);		
		replaceString(settingValueToModify, "{" + "\t",
				"{");
		return settingValueToModify.toString();
	}
	
	/**
	 * Puts a tab after the "{" of each braced group holding none of the substitution prefixes,
	 * e.g. "{y=1;} {Data.Session.a}" becomes "{\ty=1;} {Data.Session.a}". Tokens taken from text
	 * outside braces are searched for wrapped in braces, so they change nothing unless that braced
	 * text also occurs.
	 */
	public static String addTabToSettings(String settingValue) 
	{
		StringBuilder settingValueToModify = new StringBuilder(settingValue);
		StringTokenizer tokenizer = new StringTokenizer(settingValueToModify.toString(),"{}",false);
		while (tokenizer.hasMoreTokens()) 
		{
			String aToken = tokenizer.nextToken();			
			if (!aToken.contains("Data.Element.") && !aToken.contains("Data.Session.")
					&& !aToken.contains("CallData.") && !aToken.contains("CallerActivity.")
					&& !aToken.contains("UserInfo.") && !aToken.contains("GeneralDateTime.") && !aToken.contains("LocalVar."))
				 replaceString(settingValueToModify,
						 "{" + aToken + "}",
						 "{" + "\t" + aToken + "}");
		} 
		return settingValueToModify.toString();
	}

    /**
     * This method will validate all the element/session data values of the
     * element config.
     * 
     * @param errors
     *            is the collection to place found errors.
     * @param elementDataRoot
     *            is the data root to validate.
     */
    private void validateDataValues(List<String> errors, DataRoot elementDataRoot)
    {
        // Each row's value is checked for substitution errors, and every message says whether the
        // row is element or session data.
        List dataModelList = elementDataRoot.getDataModelList();
        int numModels = dataModelList.size();
        DataModel dataModel = null;
        String elementOrSession = "";

        for (int i = 0; i < numModels; i++)
        {
            dataModel = (DataModel) dataModelList.get(i);

            // Validate the substitution variables
            String[] subErrors = getSubstitutionParser().validate(
                    getCallflowReference(), dataModel
                            .getValue());
            if (subErrors != null)
            {
                for (int j = 0; j < subErrors.length; j++)
                {
                    if (dataModel instanceof ElementDataModel)
                    {
                        elementOrSession = "Element";
                    }
                    else if (dataModel instanceof SessionDataModel)
                    {
                        elementOrSession = "Session";
                    }

                    errors
                            .add("The value of the "
                                 + elementOrSession
                                 + " " + "data variable"
                                 + " "
                                 + "'"
                                 + dataModel
                                         .getName()
                                 + "'"
                                 + " "
                                 + "contains substitution errors: "
                                 + subErrors[j]);

                }
            }
        }
    }

    /**
     * Throw element: orphan check and a non-blank event text; there is no exit-state or event
     * handler check.
     */
    private void validateThrowElement(ThrowElement throwElement)
    {
        ThrowConfig config = (ThrowConfig) throwElement.getElementConfig();
        List<String> errorsThrow = new ArrayList<String>();
        
        // Make sure that the element is not orphaned
        if (!validateOrphan(throwElement))
        {
            addError(throwElement, "Orphaned Element: "
                    + "Please use this element in the callflow or remove it.");
        }
        //Make sure that event code is not left empty
        if(config.getEventText().trim().equals("")){
            errorsThrow.add("Event Code cannot be left empty");
        }
        String[] errors = errorsThrow.toArray(new String[errorsThrow.size()]);
        if (errors != null)
        {
            for (int i = 0; i < errors.length; i++)
            {
                addError(throwElement, "Configuration error: " + errors[i]);
            }
        }
               
    }
    

    /**
     * This method will validate the audio groups using the given values.
     * 
     * @param audioGroupsRoot
     *            is the audio groups root contain the audio groups of the
     *            element.
     * @param veConfig
     *            is the config that the audio groups is part of, given for
     *            context reasons.
     * @param agLanguage
     *            is the audio group language to be validated.
     * @param errors
     *            are the found errors, this collection may grow after this
     *            method is called if error are found.
     */
    private void validateAudioGroups(AudioGroupsRoot audioGroupsRoot,
            VxmlElementConfig veConfig, String agLanguage,
            List<String> errors)
    {   
    	// Becomes true once any active group in this root is a confirm group.
    	boolean bHasConfirmGroup = false;
    	boolean isRecordWithConfirmFlag = false;
        
        // Label of the record element that requires a confirm audio group
        String RECORD_ELEMENT_LABEL ="Record_With_Confirm";
    	// Only active groups are checked; inactive ones count neither for items nor for the
    	// confirm rule.
    	List audioGroupModelList = audioGroupsRoot
                .getActiveAudioGroupModelList();
        int audioGroupModelSize = audioGroupModelList.size();
        AudioGroupModel audioGroupModel = null;
        AudioItem audioItem = null;
        String audioGroupRealName, audioItemName;

        //validate if this config contains record with confirm message
        isRecordWithConfirmFlag=isRecordWithConfirm(veConfig,RECORD_ELEMENT_LABEL);
        
        for (int i = 0; i < audioGroupModelSize; i++)
        {
            audioGroupModel = (AudioGroupModel) audioGroupModelList.get(i);

            if (audioGroupModel.isActive())
            {
            	audioGroupRealName = audioGroupModel.getRealName();
            	
            	// Once a confirm group is found, later groups are not tested again.
            	bHasConfirmGroup = (bHasConfirmGroup == true) ? bHasConfirmGroup : hasConfirmGroup(audioGroupRealName);
            	
            	
            	
                List audioItems = audioGroupModel.getAudioItems();
                int audioItemsSize = audioItems.size();
                for (int j = 0; j < audioItemsSize; j++)
                {
                    audioItem = (AudioItem) audioItems.get(j);
                    audioItemName = audioItem.getName();

                    // An item's name must be non-empty and pass the XML pattern before its
                    // configuration is checked; a failing name skips the configuration checks.
                    if (audioItemName == null || audioItemName.length() == 0
                        || (!RegularExpressions.matchXML(audioItemName)))
                    {
                        errors
                                .add("The audio item named"
                                     + " "
                                     + "\""
                                     + audioItemName
                                     + "\""
                                     + " "
                                     + "in the audio group ("
                                     + agLanguage
                                     + ") "
                                     + "\""
                                     + audioGroupModel.getDisplayName()
                                     + "\""
                                     + " "
                                     + "("
                                     + "count"
                                     + " "
                                     + audioGroupModel.getCount()
                                     + ")"
                                     + " "
                                     + "cannot be left blank or contain the following characters: <, >, \", ', and &.");

                    }
                    else
                    {
                        checkForAudioTypeErrors(veConfig, agLanguage,
                                errors, audioGroupModel, audioItem);

                    }
                }
            }
        }
        
    	// A record-with-confirm element needs at least one active confirm group in this root.
    	if (isRecordWithConfirmFlag && !bHasConfirmGroup){
 			errors.add("At least one of audio group \"Before Confirm\" and" + " \"After Confirm\" is required.");
     	}
    }

    
    /**
     * Compares the real name exactly against the two confirm group names.
     */
    private boolean hasConfirmGroup(String audioGroupRealName)
    {		
    	// Keys used for Confirm Group's Audio Groups
    	String BEFORE_CONFIRM_RNAME = "before_confirm_audio_group";
    	String AFTER_CONFIRM_RNAME = "after_confirm_audio_group";
    	
    	if (BEFORE_CONFIRM_RNAME.equals(audioGroupRealName) || AFTER_CONFIRM_RNAME.equals(audioGroupRealName))
		{
    		return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Static items and Say It Smart items get their own checks; any other item type is not
	 * checked.
	 */
	private void checkForAudioTypeErrors(VxmlElementConfig veConfig, String agLanguage,
            List<String> errors, AudioGroupModel audioGroupModel,
            AudioItem audioItem)
    {
        // Get the audio item configuration
        String audioItemType = audioItem.getAudioItemConfig().getType();

        // Check that each audio item is good. There is no check for a null
        // configuration because it should not exist at this point.

        if ("static".equals(audioItemType))
        {
            errors
                    .addAll(validateStaticAudioItem(audioGroupModel,
                            audioItem, veConfig.isDynamic(), agLanguage));

        }
        else if ("say_it_smart"
                .equals(audioItemType))
        {
            errors.addAll(validateSayItSmartAudioItem(
                    audioGroupModel, audioItem, agLanguage));
        }
    }
    
    /**
     * True only when the configuration's parent element has exactly the given label.
     */
    private boolean isRecordWithConfirm(VxmlElementConfig veConfig, String RECORD_ELEMENT_LABEL){
    	
    	//parent to config object has same label as record with confirm then return true 
    	if(RECORD_ELEMENT_LABEL.equals(veConfig.getParent().getLabel()))
    		return true;
    	else 
    		return false;
    }
    

    /**
     * This method will validate the audio item containing the specified audio
     * item configuration.
     * 
     * @param audioGroupModel
     *            is the audio group of the audio item, given for context.
     * @param audioItem
     *            is the audio item to validate.
     * @param isDynamic
     *            is true if the element where the finding is being done is the
     *            result of a dynamic configuration.
     * @param agLanguage
     *            is the audio group language to be validated.
     * @return is the found errors for this audio item.
     */
    private List<String> validateStaticAudioItem(AudioGroupModel audioGroupModel,
            AudioItem audioItem, boolean isDynamic, String agLanguage)
    {
        // A static item needs a URI or TTS text unless the configuration is dynamic; in that case
        // both may be blank, because the checks below act only on non-empty values.
        List<String> errors = new ArrayList<String>();
        StaticAudioItemConfig config = (StaticAudioItemConfig) audioItem
                .getAudioItemConfig();

        String uri = config.getURI();
        String tts = config.getTTS();
        
        
        //An empty URI and TTS is only allowed for dynamic configurations.
        if ((uri != null && uri.length() != 0) || (tts != null && tts.length() != 0) || isDynamic)
        {
            checkForStaticAudioURIErrors(audioGroupModel, audioItem, agLanguage, errors,
                    config, uri);
            checkForStaticAudioTTSErrors(audioGroupModel, audioItem, agLanguage, errors,
                    tts);
        }
        else
        {
            errors.add("No URI or TTS content was specified for the audio item named \""
                       + audioItem.getName()
                       + "\" in the audio group ("
                       + agLanguage
                       + ") \""
                       + audioGroupModel.getDisplayName()
                       + "\" (count "
                       + audioGroupModel.getCount()
                       + ").");
        }

        return errors;
    }

    private void checkForStaticAudioTTSErrors(AudioGroupModel audioGroupModel,
            AudioItem audioItem, String agLanguage, List<String> errors, String tts)
    {
        // Empty TTS text is skipped, since the caller already required URI or TTS.
        if (tts != null && tts.length() > 0)
        {
            // Validate the substitution variables
            String[] ttsSubErrors = getSubstitutionParser().validate(
                    getCallflowReference(), tts);
            if (ttsSubErrors != null)
            {
                for (int i = 0; i < ttsSubErrors.length; i++)
                {
                    errors
                            .add("The TTS content for the audio item named"
                                 + " "
                                 + "\""
                                 + audioItem.getName()
                                 + "\""
                                 + " "
                                 + "in the audio group ("
                                 + agLanguage
                                 + ") "
                                 + "\""
                                 + audioGroupModel.getDisplayName()
                                 + "\""
                                 + " "
                                 + "("
                                 + "count"
                                 + " "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + " "
                                 + "contains substitution errors:"
                                 + " "
                                 + ttsSubErrors[i]);
                }
            }

            // If substitution exists then remove it and check if value
            // is valid.
            String ttsToCheck = getSubstitutionParser().replaceAllTags(tts,
                    "0");

            // The TTS text after tag replacement must pass the TTS pattern.
            if (!RegularExpressions.matchTTS(ttsToCheck))
            {
                errors
                        .add("The TTS content for the audio item named"
                             + " "
                             + "\""
                             + audioItem.getName()
                             + "\""
                             + " "
                             + "in the audio group ("
                             + agLanguage
                             + ") "
                             + "\""
                             + audioGroupModel.getDisplayName()
                             + "\""
                             + " " + "(" + "count" + " "
                             + audioGroupModel.getCount()
                             + ")" + " " + "cannot contain the following characters: <, >, \", and &.");

            }
        }
    }

    /**
     * Non-empty URI: substitution check, then the URI pattern after tag replacement; a URI passing
     * the pattern may not be an absolute http URL while the default audio path is selected.
     */
    private void checkForStaticAudioURIErrors(AudioGroupModel audioGroupModel,
            AudioItem audioItem, String agLanguage, List<String> errors,
            StaticAudioItemConfig config, String uri)
    {
        if (uri != null && uri.length() > 0)
        {
            // Validate the substitution variables
            String[] uriSubErrors = getSubstitutionParser().validate(
                    getCallflowReference(), uri);
            if (uriSubErrors != null)
            {
                for (int i = 0; i < uriSubErrors.length; i++)
                {
                    errors
                            .add("The URI for the audio item named"
                                 + " "
                                 + "\""
                                 + audioItem.getName()
                                 + "\""
                                 + " "
                                 + "in the audio group ("
                                 + agLanguage
                                 + ") "
                                 + "\""
                                 + audioGroupModel.getDisplayName()
                                 + "\""
                                 + " "
                                 + "("
                                 + "count"
                                 + " "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + " "
                                 + "contains substitution errors:"
                                 + " "
                                 + uriSubErrors[i]);
                }
            }

            // If substitution exists then remove and check if value is valid
            String uriToCheck = getSubstitutionParser().replaceAllTags(uri,
                    "0");
            if (!RegularExpressions.matchURI(uriToCheck))
            {
                errors
                        .add("Invalid URI for the audio item named"
                             + " "
                             + "\""
                             + audioItem.getName()
                             + "\""
                             + " "
                             + "in the audio group ("
                             + agLanguage
                             + ") "
                             + "\""
                             + audioGroupModel.getDisplayName()
                             + "\""
                             + " " + "(" + "count"
                             + " "
                             + audioGroupModel.getCount()
                             + ")" + ".");
            }
            else if (uri.length() >= 7)
            {
                // URI is of correct format
                // Check for absolute when using the default path is selected.
                String uriPrefix = uri.substring(0, 7);

                if ("http://"
                        .equalsIgnoreCase(uriPrefix)
                    && config.isDefaultAudioPathSelected())
                {
                    errors
                            .add("The URI for the audio item named"
                                 + " "
                                 + "\""
                                 + audioItem.getName()
                                 + "\""
                                 + " "
                                 + "in the audio group ("
                                 + agLanguage
                                 + ") "
                                 + "\""
                                 + audioGroupModel.getDisplayName()
                                 + "\""
                                 + " "
                                 + "("
                                 + "count"
                                 + " "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + " "
                                 + "cannot reference an absolute URL when using the default audio path"
                                 + ".");

                }
            }

        }
    }

    /**
     * This method will validate the audio item containing the specified say it
     * smart audio item configuration.
     * 
     * @param audioGroupModel
     *            is the audio group of the audio item, given for context.
     * @param audioItem
     *            is the audio item to validate.
     * @param agLanguage
     *            is the audio group language to be validated.
     * @return is the found errors for this audio item.
     */
    private List<String> validateSayItSmartAudioItem(AudioGroupModel audioGroupModel,
            AudioItem audioItem, String agLanguage)
    {
        // Say It Smart item: the data is checked for substitutions and pattern, then type, input
        // format and output format against the plug-ins, and the recorded audio settings when
        // recorded audio is selected.
        List<String> errors = new ArrayList<String>();

        //Say It Smart configuration
        SayItSmartAudioItemConfig config = (SayItSmartAudioItemConfig) audioItem
                .getAudioItemConfig();

        //Configuration
        String sisData = config.getSayItSmartData();
        String sisType = config.getSayItSmartType();
        String sisInputFormat = config.getSayItSmartInputFormat();
        String sisOutputFormat = config.getSayItSmartOutputFormat();
        boolean sisRecordedAudioSelected = config
                .isRecordedAudioSelected();
        boolean sisDefaultAudioPathSelected = config
                .isDefaultAudioPathSelected();
        String sisAudioPath = config
                .getSayItSmartAudioPath();
        String sisAudioFileset = config
                .getSayItSmartAudioFileset();
        String sisAudioType = config
                .getSayItSmartAudioType();

        //Check the data for substitution
        String[] dataSubErrors = getSubstitutionParser().validate(
                getCallflowReference(), sisData);
        if (dataSubErrors != null)
        {
            for (int i = 0; i < dataSubErrors.length; i++)
            {
                errors
                        .add("The data value specified in the Say It Smart audio item named"
                             + " " + "\""
                             + audioItem.getName()
                             + "\""
                             + " "
                             + "in the audio group ("
                             + agLanguage
                             + ") "
                             + "\""
                             + audioGroupModel.getDisplayName()
                             + "\""
                             + " "
                             + "("
                             + "count"
                             + " "
                             + audioGroupModel.getCount()
                             + ")"
                             + " "
                             + "contains substitution errors:"
                             + " " + dataSubErrors[i]);
            }
        }

        //Remove test the data
        String sisDataToCheck = getSubstitutionParser().replaceAllTags(sisData,
                "0");
        // The data after tag replacement must pass the XML pattern; per the message a blank value
        // fails.
        if (!RegularExpressions.matchXML(sisDataToCheck))
        {
            errors
                    .add("The data value specified in the Say It Smart audio item named"
                         + " " + "\""
                         + audioItem.getName()
                         + "\""
                         + " "
                         + "in the audio group ("
                         + agLanguage
                         + ") "
                         + "\""
                         + audioGroupModel.getDisplayName()
                         + "\""
                         + " "
                         + "("
                         + "count"
                         + " "
                         + audioGroupModel.getCount()
                         + ")"
                         + " "
                         + "cannot be left blank or contain the following characters: <, >, \", ', and &.");
        }

        //Validate the Say It Smart configuration
        if (!SayItSmartPlugins.typeExists(sisType))
        {
            // The three plug-in checks are chained, so only the first failure is reported; an
            // unknown type hides any format problem.
            errors
                    .add("There is no Say It Smart plugin handling the type"
                         + " " + "\""
                         + sisType
                         + "\""
                         + " "
                         + "for the audio item named"
                         + " "
                         + "\""
                         + audioItem.getName()
                         + "\""
                         + " "
                         + "in the audio group ("
                         + agLanguage
                         + ") "
                         + "\""
                         + audioGroupModel.getDisplayName()
                         + "\""
                         + " "
                         + "("
                         + "count"
                         + " "
                         + audioGroupModel.getCount() + ")" + ".");
        }
        else if (!SayItSmartPlugins.inputFormatBelongsTo(sisInputFormat,
                sisType))
        {
            errors
                    .add("There is no Say It Smart plugin handling the input format"
                         + " "
                         + "\""
                         + sisInputFormat
                         + "\""
                         + " "
                         + "for the type"
                         + " " + "\""
                         + sisType
                         + "\""
                         + " "
                         + "for the audio item named"
                         + " "
                         + "\""
                         + audioItem.getName()
                         + "\""
                         + " "
                         + "in the audio group ("
                         + agLanguage
                         + ") "
                         + "\""
                         + audioGroupModel.getDisplayName()
                         + "\""
                         + " "
                         + "("
                         + "count"
                         + " "
                         + audioGroupModel.getCount()
                         + ")"
                         + ".");

        }
        else if (!SayItSmartPlugins.outputFormatBelongsTo(sisOutputFormat,
                sisType, sisInputFormat))
        {
            errors
                    .add("There is no Say It Smart plugin handling the output format"
                         + " "
                         + "\""
                         + sisOutputFormat
                         + "\""
                         + " "
                         + "for the input format"
                         + " "
                         + "\""
                         + sisInputFormat
                         + "\""
                         + " "
                         + "for the type"
                         + " "
                         + "\""
                         + sisType
                         + "\""
                         + " "
                         + "for the audio item named"
                         + " "
                         + "\""
                         + audioItem.getName()
                         + "\""
                         + " "
                         + "in the audio group ("
                         + agLanguage
                         + ") "
                         + "\""
                         + audioGroupModel.getDisplayName()
                         + "\""
                         + " "
                         + "("
                         + "count"
                         + " "
                         + audioGroupModel.getCount()
                         + ")"
                         + ".");
        }

        // Recorded audio settings are checked only when recorded audio is selected. A fileset
        // holding substitution tags is only checked for substitution errors; any other must belong
        // to the plug-in for the type and both formats.
        if (sisRecordedAudioSelected)
        {
            // The fileset can contain substitution characters so check
            // for the tags, if they exist then it is valid.
            if (getSubstitutionParser().containsTags(sisAudioFileset))
            {
                // Validate the substitution variables
                String[] filesetSubErrors = getSubstitutionParser().validate(
                        getCallflowReference(), sisAudioFileset);
                if (filesetSubErrors != null)
                {
                    for (int i = 0; i < filesetSubErrors.length; i++)
                    {
                        errors
                                .add("The recorded audio fileset specified in the Say It Smart audio item named \""
                                     + audioItem.getName()
                                     + "\" in the audio group ("
                                     + agLanguage
                                     + ") \""
                                     + audioGroupModel.getDisplayName()
                                     + "\" (count "
                                     + audioGroupModel.getCount()
                                     + ")"
                                     + " "
                                     + "contains substitution errors:"
                                     + " " + filesetSubErrors[i]);
                    }
                }
                //Else we have a valid substitution fileset
            }
            else
            {
                // Does not contain substitution variables so validate the
                // fileset with the plugin.
                if (!SayItSmartPlugins.filesetBelongsTo(sisAudioFileset,
                        sisType, sisInputFormat, sisOutputFormat))
                {
                    errors
                            .add("There is no Say It Smart plugin handling the fileset"
                                 + " "
                                 + "\""
                                 + sisAudioFileset
                                 + "\""
                                 + " "
                                 + "for the output format"
                                 + " "
                                 + "\""
                                 + sisOutputFormat
                                 + "\""
                                 + " "
                                 + "for the input format"
                                 + " "
                                 + "\""
                                 + sisInputFormat
                                 + "\""
                                 + " "
                                 + "for the type"
                                 + " "
                                 + "\""
                                 + sisType
                                 + "\""
                                 + " "
                                 + "for the audio item named"
                                 + " " + "\""
                                 + audioItem.getName()
                                 + "\""
                                 + " "
                                 + "in the audio group ("
                                 + agLanguage
                                 + ") "
                                 + "\""
                                 + audioGroupModel.getDisplayName()
                                 + "\""
                                 + " "
                                 + "("
                                 + "count"
                                 + " "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + ".");
                }
            }

            // The path and audio type checks run whether or not the fileset passed.
            checkForSayItSmartRecordedAudioPathErrors(audioGroupModel,
                    audioItem, agLanguage, errors, sisDefaultAudioPathSelected,
                    sisAudioPath);
            checkForSayItSmartAudioTypeSubstitutionErros(audioGroupModel,
                    audioItem, agLanguage, errors, sisAudioType);
        }

        return errors;
    }

    /**
     * The path is checked when it is set or the default path is not selected: substitution errors,
     * the URI pattern after tag replacement, and no absolute http path while the default path is
     * selected.
     */
    private void checkForSayItSmartRecordedAudioPathErrors(
            AudioGroupModel audioGroupModel, AudioItem audioItem,
            String agLanguage, List<String> errors,
            boolean sisDefaultAudioPathSelected, String sisAudioPath)
    {
        if ((sisAudioPath != null && sisAudioPath.length() > 0)
            || (!sisDefaultAudioPathSelected))
        {
            // The path is set or the default path is not used, so validate
            // its substitution variables and format.
            String[] audioPathSubErrors = getSubstitutionParser().validate(
                    getCallflowReference(), sisAudioPath);
            if (audioPathSubErrors != null)
            {
                for (int i = 0; i < audioPathSubErrors.length; i++)
                {
                    errors
                            .add("The recorded audio path specified in the Say It Smart audio item named \""
                                 + audioItem.getName()
                                 + "\" in the audio group ("
                                 + agLanguage
                                 + ") \""
                                 + audioGroupModel.getDisplayName()
                                 + "\" (count "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + " "
                                 + "contains substitution errors:"
                                 + " " + audioPathSubErrors[i]);
                }
            }
            String sisAudioPathToCheck = getSubstitutionParser().replaceAllTags(
                    sisAudioPath, "0");
            if (!RegularExpressions.matchURI(sisAudioPathToCheck))
            {
                errors
                        .add("Invalid recorded audio path specified in the Say It Smart audio item named \""
                             + audioItem.getName()
                             + "\" in the audio group ("
                             + agLanguage
                             + ") \""
                             + audioGroupModel.getDisplayName()
                             + "\" (count "
                             + audioGroupModel.getCount()
                             + ").");
            }
            else if (sisAudioPath.length() >= 7)
            {
                // Path is of correct format
                // Check for absolute when using the default path is selected.
                String sisAudioPathPrefix = sisAudioPath.substring(0, 7);

                // Same seven-character, case-insensitive prefix test as for static audio URIs.
                if ("http://"
                        .equalsIgnoreCase(sisAudioPathPrefix)
                    && sisDefaultAudioPathSelected)
                {
                    errors
                            .add("The recorded audio path specified in the Say It Smart audio item named \""
                                 + audioItem.getName()
                                 + "\" in the audio group ("
                                 + agLanguage
                                 + ") \""
                                 + audioGroupModel.getDisplayName()
                                 + "\" (count "
                                 + audioGroupModel.getCount()
                                 + ") cannot reference an absolute URL when using the default audio path.");

                }
            }
            //else assume valid URI
        }
    }

    /**
     * A non-empty recorded audio type is only checked for substitution errors; an empty one is
     * skipped.
     */
    private void checkForSayItSmartAudioTypeSubstitutionErros(
            AudioGroupModel audioGroupModel, AudioItem audioItem,
            String agLanguage, List<String> errors, String sisAudioType)
    {
        if (sisAudioType != null && sisAudioType.length() > 0)
        {
            // The audio type of the recording can contain substitution
            // variables, so validate them.
            String[] audioTypeSubErrors = getSubstitutionParser().validate(
                    getCallflowReference(), sisAudioType);
            if (audioTypeSubErrors != null)
            {
                for (int i = 0; i < audioTypeSubErrors.length; i++)
                {
                    errors
                            .add("The recorded audio type specified in the Say It Smart audio item named \""
                                 + audioItem.getName()
                                 + "\" in the audio group ("
                                 + agLanguage
                                 + ") \""
                                 + audioGroupModel.getDisplayName()
                                 + "\" (count "
                                 + audioGroupModel.getCount()
                                 + ")"
                                 + " "
                                 + "contains substitution errors:"
                                 + " " + audioTypeSubErrors[i]);
                }
            }
        }
    }

}
