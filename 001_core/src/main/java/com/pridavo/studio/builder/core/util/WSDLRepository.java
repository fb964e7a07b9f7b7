/*
 * Keeps a single shared repository of WSDL and XSD files in step between a global state folder and
 * each project's own repository folder; BuilderResources does the actual folder creation, deletion
 * and copying. initialize empties and recreates the global folder, and syncOnLoad copies a project
 * folder's entries into it. syncOnSave picks the project folder, or a subflow-specific folder for
 * a sub flow, then walks the callflow's pages and element groups. For each web service element, it
 * copies that element's WSDL dependencies from the global folder into the chosen folder. Folder
 * failures are shown in an error dialog and logged under codes 99006 or 99007 instead of being
 * thrown.
 */
package com.pridavo.studio.builder.core.util;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ElementGroupPage;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * The repository of WSDL and XSD files used in application callflows, java singleton.
 *
 */
public final class WSDLRepository {
    /**
     * Hide the constuctor for singleton initialization.
     */
    private WSDLRepository() {
    }

    /**
     * Used as the dialog and log text by deleteProjectWSDLRepositoryFolder,
     * createWSDLRepositoryFolder and both folder steps at the start of syncOnSave.
     */
    private static final String ERROR_MSG_CANT_CREATE_PROJECT_CACHE = "Unable to create project-level cache for Web Service content.";
    private static final String LABEL_WEB_SERVICE_CACHE_ERROR = "Web Service Cache Error";

    /**
     * Used only when listing the members of the chosen repository folder at the end of syncOnSave
     * fails.
     */
    private static final String ERROR_MSG_CANT_FIND_FILES_IN_PROJECT_CACHE = "Cannot retrieve list of WSDL/XSD content in project-level cache.";
    @SuppressWarnings("unused")
    private static final String ERROR_MSG_CANT_DELETE_FILE_IN_PROJECT_CACHE = "Cannot delete non-referenced WSDL/XSD content from project-level cache.";

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads calling it
     * at once cannot each create an instance.
     */
    private static WSDLRepository instance = null;
    /**
     * Gets the WSDL repository singleton.
     *
     * @return WSDLRepository.
     */
    public static synchronized WSDLRepository getInstance() {
        if (instance == null) {
           instance = new WSDLRepository();
        }
        return instance;
    }
    /**
     * Initializes the global cache, deleting the pre-existing folder if it exists.
     */
    public void initialize() {
        // The existing global folder is deleted before it is recreated, so it starts empty and
        // keeps no files copied in by earlier syncOnLoad calls.
        File globalRepositoryFolder = BuilderResources.getStateWSDLRepositoryFolder();
         if (globalRepositoryFolder.exists()) {
             BuilderResources.deleteFolder(globalRepositoryFolder);
         }
         BuilderResources.createStateWSDLRepositoryFolder();
    }
    /**
     * Deletes the project's WSDL repository.
     *
     * @param project IProject
     */
    public void deleteProjectWSDLRepositoryFolder(IProject project) {
        // A CoreException from the deletion is not passed on; the user sees a dialog and the error
        // is logged with code 99006.
        try {
            BuilderResources.deleteProjectWSDLRepositoryFolder(project, null);
        } catch (CoreException ce)  {
            CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_CACHE_ERROR, ERROR_MSG_CANT_CREATE_PROJECT_CACHE);
            CorePlugin.getDefault().logError(99006, ERROR_MSG_CANT_CREATE_PROJECT_CACHE, ce);
            ce.printStackTrace();
        }
     }
    /**
     * Syncs a project's WSDL and XSD files into the state-wide repository.
     *
     * @param projectRepositoryFolder File
     */
    public void syncOnLoad(File projectRepositoryFolder) {
        // Copies the direct entries of the project folder, as returned by File.listFiles, into the
        // global state folder.
        BuilderResources.copyFiles(projectRepositoryFolder.listFiles(), BuilderResources.getStateWSDLRepositoryFolder());
     }
    /**
     * Creates a project's WSDL repository folder.
     *
     * @param project IProject
     */
    public void createWSDLRepositoryFolder(IProject project) {
          // As with deletion, a creation failure is reported by dialog and log under code 99006
          // and is not thrown.
          try {
              BuilderResources.createProjectWSDLRepositoryFolder(project, null);
          } catch (CoreException ce)  {
              CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_CACHE_ERROR, ERROR_MSG_CANT_CREATE_PROJECT_CACHE);
              CorePlugin.getDefault().logError(99006, ERROR_MSG_CANT_CREATE_PROJECT_CACHE, ce);
          }
      }
    /**
     * Copies the WSDL/XSD dependencies of a callflow's web service elements from the
     * global repository into the project's repository.
     *
     * @param project IProject
     * @param callflow Callflow
     */
     public void syncOnSave(IProject project, Callflow callflow) {
       
       IFolder projectRepository = null;
               
       // The project-level folder is fetched, and created when it does not exist yet, before any
       // dependency is copied into it.
       try {
           projectRepository = BuilderResources.getProjectWSDLRepositoryFolder(project);
           if (!projectRepository.exists())
               BuilderResources.createProjectWSDLRepositoryFolder(project, null);
       } catch (CoreException ce)  {
           CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_CACHE_ERROR, ERROR_MSG_CANT_CREATE_PROJECT_CACHE);
           CorePlugin.getDefault().logError(99006, ERROR_MSG_CANT_CREATE_PROJECT_CACHE, ce);
       }
       
       if (callflow != null && callflow.getCallfloReference() != null) {
           CallflowReference.FlowType callFlowType = callflow.getCallfloReference().getCallflowType();
           // Only a SUB_FLOW reference switches the target to a per-subflow folder; a main flow
           // keeps the project-level folder fetched above.
           if (callFlowType == CallflowReference.FlowType.SUB_FLOW) {
               String subFlowFileName = callflow.getCallfloReference().getSubflowName().toString();
               try {
                    // From here on, projectRepository points at the subflow's folder, so every
                    // copy below and the final listing use that folder.
                    projectRepository = BuilderResources.createOrGetProjectSubflowWSDLRepositoryFolder(project, subFlowFileName, null);
               }
               catch (Exception ce)  {
                   CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_CACHE_ERROR, ERROR_MSG_CANT_CREATE_PROJECT_CACHE);
                   CorePlugin.getDefault().logError(99006, ERROR_MSG_CANT_CREATE_PROJECT_CACHE, ce);
               }
           }
       }
       
       // A null callflow gives an empty page list, so the loops below do nothing.
       List pages = (callflow != null) ? callflow.getPages() : new ArrayList(0);
       int numPages = pages.size();
       
       List<String> allProjectDependencyFilenames = new ArrayList<String>(0);

       Page page = null;
       List<Element> elements = null;
       List<ElementGroup> elementGroups = null;
       Element element = null;
       ElementGroupPage elementGroupPage = null;
       List elementsInGroup = null;
       Element elementInGroup = null;
       
       int numElements;
       int numElementGroups;
       int numElementsInGroup;
       
       // Iterate over all pages in a call flow and create the dependency list of filenames.
       for (int i=0; i<numPages; i++) {
           page = (Page)pages.get(i);
           elements = page.getElements(); 
           numElements = elements.size();
           element = null;
           for (int j=0; j<numElements; j++) {
               element = (Element)elements.get(j);
               // Elements are chosen by the type string "Web Service" and then cast to WebService,
               // so an element with that type string must be a WebService instance or the cast
               // throws ClassCastException.
               if ("Web Service".equals(element.getType()))
                   findElementDependencies((WebService)element, allProjectDependencyFilenames, projectRepository);
            }

           // Elements inside element groups sit on each group's own ElementGroupPage, so they are
           // scanned in a second pass; only that one level of grouping is walked.
           elementGroups = page.getElementGroups();
           numElementGroups = elementGroups.size();
           for (int q=0; q<numElementGroups; q++) {
               elementGroupPage = ((ElementGroup)elementGroups.get(q)).getElementGroupPage();
               elementsInGroup = elementGroupPage.getElements();
               numElementsInGroup = elementsInGroup.size();
               elementInGroup = null;
               for (int p=0; p<numElementsInGroup; p++) {
                   elementInGroup = (Element)elementsInGroup.get(p);
                   if ("Web Service".equals(elementInGroup.getType()))
                       findElementDependencies((WebService)elementInGroup, allProjectDependencyFilenames, projectRepository);
               }
           }
           
       }

       // Retrieve the files currently in the project repository.
       IResource[] filesInProjectRepository = null;
       try {
           // Lists the current contents of the chosen repository folder; a failure is shown in a
           // dialog and logged with code 99007.
           filesInProjectRepository = projectRepository.members();
       }
       catch (CoreException ce) {
           CorePlugin.getDefault().displaySimpleErrorDialog(LABEL_WEB_SERVICE_CACHE_ERROR, ERROR_MSG_CANT_FIND_FILES_IN_PROJECT_CACHE);
           CorePlugin.getDefault().logError(99007, ERROR_MSG_CANT_FIND_FILES_IN_PROJECT_CACHE, ce);
       }
    }
     /**
      * Finds all the file dependencies for a WSDL file.
      *
      * @param element WebServiceElement
      * @param dependencyFilenames List<String>
      * @param projectRepository IFolder
      */
     private void findElementDependencies(WebService element, List<String> dependencyFilenames, IFolder projectRepository) {
         
       // Dependency names are resolved against the global state folder, the source of every copy
       // made by this method.
       File globalRepository = BuilderResources.getStateWSDLRepositoryFolder();
       ArrayList<File> tempDependencyFiles = null;
       WebServiceConfig webServiceConfig = null;
       ArrayList<String> tempDependencyFilenames = null;
       File dependency = null;
       String tempDependencyFilename = "";
       WSDLFile wsdlFile = null;
       int k = 0;
       int numDependencies = 0;
       
       webServiceConfig = (WebServiceConfig)(element.getElementConfig());
       wsdlFile = webServiceConfig.getWSDLFile();
       // A web service element with no WSDL file contributes no dependencies and copies nothing.
       if (wsdlFile == null) return;
       
       tempDependencyFilenames = wsdlFile.getAllDependencies();
       numDependencies = tempDependencyFilenames.size();

       tempDependencyFiles = new ArrayList<File>(0);
       dependency = null;
       for (k=0; k<numDependencies; k++) {
           tempDependencyFilename = (String)tempDependencyFilenames.get(k);
           // Builds the source path by joining the global folder's absolute path, the platform
           // separator and the name. For example, "orders.xsd" with a global folder of /state/wsdl
           // becomes /state/wsdl/orders.xsd on Unix-like systems.
           dependency = new File(globalRepository.getAbsolutePath() + File.separator + tempDependencyFilename);
           tempDependencyFiles.add(dependency);
       }

       // Copy the files to the project's repository from the global repository.
       BuilderResources.copyFiles(tempDependencyFiles.toArray(new File[0]), projectRepository);
       
       // Add them to the list of dependency filenames.
       dependencyFilenames.addAll(tempDependencyFilenames);
     }

}
