package com.pridavo.studio.builder.core.util;

import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.SessionDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

 /**
  * Static helpers for finding subflow files and names, collecting session data names from settings
  * elements, and listing open callflow editors. Subflow files are recognised by their "subflow"
  * extension.
  */
 public class SubflowUtil {
    /**
     * These type names are compared with equals() in isValidValueForType, so matching is
     * case-sensitive.
     */
    public static final String TYPE_STRING = "String";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_FLOAT = "Float";
    public static final String TYPE_BOOLEAN = "Boolean";
   
   /**
    * gets the selected project from active workbench window's using selection service
    * @return
    */
    public static IProject getProject() {
        // Stays null when the selection is not structured or its first element is not an
        // IResource.
        IProject proj = null;

        /*
         * Get the active view
         */
        ISelectionService selectionService =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                      .getSelectionService();
        ISelection selection = selectionService.getSelection();
        if (selection instanceof IStructuredSelection) {
            Object element =
                ((IStructuredSelection)selection).getFirstElement();

            if (element instanceof IResource)
                proj = ( (IResource)element ).getProject();
        }

        return proj;
    }

    /*
     * Get the project given an IStructured selection
     */
    public static IProject getProject(IStructuredSelection selection) {
        Object selectedElement = null;
        IProject proj = null;
        if (selection == null || selection.isEmpty())
            return proj;

        // With more than one element selected, selectedElement stays null and the method returns
        // null. Only a single selection yields a project.
        if (selection.size() == 1)
            selectedElement = selection.getFirstElement();

        if (selectedElement instanceof IResource)
            proj = ( (IResource)selectedElement ).getProject();

        return proj;
    }

    /**
     * to fetch the active project in the navigator view
     * @return
     */
    public static IProject getActiveProject() {
        
        /*
         * Determine the active project from the selection of the first view
         */
        IViewReference[] refrences =
            CorePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
        
        // Only the first view reference of the active page is consulted. The result is null when
        // there are no views or that view's selection is empty.
        IProject activeProject = null;
        if (refrences.length > 0) {
            IViewReference ref = refrences[0];
            ISelection sel =
                ref.getView(true).getViewSite().getSelectionProvider().getSelection();
            Object first = (sel instanceof IStructuredSelection) ? ((IStructuredSelection)sel).getFirstElement() : null;
            if (first instanceof IResource) {
                activeProject = ((IResource)first).getProject();
            }
        }
        return activeProject;
    }


    /**
     * gets the active selected project from callflow model element
     * @param element
     * @return
     */
    public static IProject getActiveProject(CallflowModel element) {
        CallflowReference reference = null;
        
        IProject project = null;
         
         CallflowModel parent = element ;
                  
         // Walks up the parent chain to the nearest enclosing Callflow and stops there. The
         // project is null when there is no such ancestor, or when its reference has no resource.
         while (parent != null) {
             if (parent instanceof Callflow) {
                 Callflow callflow = (Callflow)parent;
                 reference = callflow.getCallfloReference();
                 break;
             }
             parent = parent.getParent();
         }
         
         if (reference != null) {
             IResource resource = reference.getCallflowResource();
             if (resource != null) {
                    project = resource.getProject();
               }
            }
            
         return project;
    }

    /**
     * Gets the filtered list by subflow-name which is part of the subflow file name
     * by removing extension ".subflow" 
     * @param element
     * @return
     */
    public static List<String> getSubflowNames(CallflowModel element) {
        // A name is the text before the first '.', so "Billing.subflow" gives "Billing" and
        // "a.b.subflow" gives "a".
        List<String> subflows =
            new LinkedList<String>(CorePlugin.getDefault().getCallflowController().getProjectSubFlows(getActiveProject(element)));
        List<String> names = new ArrayList<String>();
        for (String subflow : subflows) {
            String[] tokens = subflow.split("\\.");
            names.add(tokens[0]);
        }				
        return names;
    }

    /**
     * Filters the subflow names list by subflow-name which is part of the subflow file name
     * by removing extension ".subflow"
     * @param project
     * @return
     */
    public static Collection<String> getSubflowNames(IProject project) {
        Collection<String> subflows = CorePlugin.getDefault().getCallflowController().getProjectSubFlows(project);
        List<String> names = new ArrayList<String>();
        String[] tokens = null;
        for (String subflow : subflows) {
            tokens = subflow.split("\\.");
            // split() can return an empty array, for example for "..", and this guard skips such
            // entries.
            if (tokens.length > 0)
                names.add(tokens[0]);
        }				
        return names;
    }


    /**
     * get Session-Data-Model from the main-flow given callFlow - subflow, and current-file - could be main flow or subflow
     * 
     * @param project
     * @param sessionDataToReturn
     * @param callflow
     */
    public static void getMainFlowSessionData(IProject project, Set<String> sessionDataToReturn, Callflow callflow) {
        // Adds to the caller's set without clearing it. A main flow reads its own elements; any
        // other flow reads the project's main flow. The set is left unchanged when no main flow
        // reference is found.
        CallflowReference cfReference;
        //if current-callflow -reference type is main-flow
        if(callflow.getCallfloReference().getCallflowType() == CallflowReference.FlowType.MAIN_FLOW) {
             cfReference = callflow.getCallfloReference();
        } else 
            cfReference = CorePlugin.getDefault().getCallflowController().getMainFlowReference(project);
        
        
        if (cfReference != null)
            getSessionDataFromElements(cfReference.getElements(), sessionDataToReturn);
    }



    /**
     * Lists only the direct members of the container, with no recursion, whose extension is
     * "subflow" in any case. Returns an empty list when the path maps to no container or when
     * listing the members fails.
     */
    public static List<IResource> getAllSubflowsInPath(IPath path, IWorkspaceRoot myWorkspaceRoot) {
        
        List<IResource> subflows = new ArrayList<IResource>();
        IContainer container = myWorkspaceRoot.getContainerForLocation(path);
          if (container == null) return subflows;
        IResource[] iResources = null;
         try {
             iResources = container.members();
             if (iResources == null) {
                 return subflows;
             }

             for (IResource iR : iResources) {
                 if ("subflow".equalsIgnoreCase(iR.getFileExtension())) {
                     subflows.add(iR);
                 }
             }
         } catch (CoreException e1) {
             e1.printStackTrace();
         }
         
         return subflows;
    }
    
    
    /**
     * Returns null rather than an empty list when nothing in the workbench selection belongs to a
     * project.
     */
    public static List<IResource> getAllSubflowsInCurrentProject() {
       IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
       IProject  project = getProject();
            if (project == null) {
                return null;
            }
            
            IPath path = project.getLocation();
         
         return getAllSubflowsInPath(path, myWorkspaceRoot);
    } 
    
    
    /**
     * Returns an empty list when no project is selected. A file is kept only if its name contains
     * the lower-case text ".subflow", and only the part before the first '.' is kept.
     */
    public static List<String> getAllSubflowName() {
        
        List<String> subflows = new ArrayList<String>();
        List<IResource> allSubflowFiles = getAllSubflowsInCurrentProject();
        if (allSubflowFiles == null) {
            return subflows;
        }
        String[] tokens = null;
        for (IResource subflow : allSubflowFiles) {
            if (subflow.getName().contains(".subflow")) {
                tokens = subflow.getName().split("\\.");
                subflows.add(tokens[0]);
            }
        }				
        return subflows;
   }
    
    
    /**
     * Compares the whole file name, ignoring case, with subflowName + ".subflow". Returns false
     * when no project is selected.
     */
    public static boolean isSubfowExists(String subflowName) {
        List<IResource> allSubflowFiles = getAllSubflowsInCurrentProject();
        if (allSubflowFiles == null) {
            return false;
        }
        for (IResource subflow : allSubflowFiles) {
              if (subflow.getName().equalsIgnoreCase(subflowName + ".subflow")) {
                  return true;              
              }
        }
        return false;
    
    }

    
    /**
     * For "/App/flows/Billing.subflow", sfName is "Billing" and the folder looked up is
     * "/App/flows/subflow". That folder's child "Billing" is returned when it exists as a
     * container (names compared case-sensitively). Otherwise the handle of the missing folder
     * "/App/flows/subflow/Billing" is returned.
     */
    public static IFolder getSubflowFolder(IFile subflowFile) {
        IFolder folder = null;
        if (subflowFile == null) return null;
        IPath  path = subflowFile.getFullPath();
        path = path.removeFileExtension();
        String sfName = path.lastSegment();
        path =  path.removeLastSegments(1);
        path = path.append("subflow"); 
        IFolder subflows = ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
        folder = subflows.getFolder(sfName);
        // members() throws when the folder does not exist. That case is caught, so the handle of
        // the missing folder is returned.
        try {
            for (IResource member : subflows.members()) {
                if ((member instanceof IContainer) && sfName.equals(member.getName())) {
                    folder = (IFolder) member;
                    break;
                }
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
        
        
        return folder;
    }

    /**
     * checks if the sub-flow exits in the current project
     * @param subflowName
     * @param project
     * @return
     */
    public static boolean isSubfowExists(String subflowName, IProject project) {
           // Names here are cut at the first '.' and compared ignoring case.
           Collection<String> allSubflowFiles = getSubflowNames(project);
           for (String subflow : allSubflowFiles) {
                 // the names are already stripped of the ".subflow" extension
                 if (subflow.equalsIgnoreCase(subflowName)) {
                     return true;              
                 }
           }
           return false;
       }


    /**
     * A value wrapped in braces counts as a session data reference and is accepted for any type.
     * TYPE_STRING accepts every value, including null. An unknown type accepts nothing else.
     */
    public static boolean isValidValueForType(String val, String type) {
        // if the value is a session data
        if(val != null && val.startsWith("{") && val.endsWith("}")) {
            return true;
        }
        
        if (TYPE_INTEGER.equals(type) && RegularExpressions.matchInteger(val)) {
            return true;
        
        }
            
        if (TYPE_FLOAT.equals(type) && RegularExpressions.matchFloat(val)) {
            return true;
        
        }
        
        if (TYPE_BOOLEAN.equals(type) && RegularExpressions.matchBoolean(val)) {
            return true;
        }
        
            
        if (TYPE_STRING.equals(type)) {
            return true;
        
        }
        return false;
    }

    public static void getSubflowSessionData(IProject project, String subflowName, Set<String> sessionDataToReturn) {
        CallflowReference cfReference = CorePlugin.getDefault().getCallflowController().getSubflowReference(project, subflowName);
        if (cfReference != null)
            getSessionDataFromElements(cfReference.getElements(), sessionDataToReturn);
        
    }

    /**
     * Only SettingsElementConfig elements add names, and only the elements in the given list are
     * read. Duplicate names collapse in the Set.
     */
    private static void getSessionDataFromElements(List<Element> elements, Set<String> sessionDataToReturn) {
        
        for (Element element : elements) {
            ElementConfig seConfig = element.getElementConfig();
            //check for setting element
            if (seConfig instanceof SettingsElementConfig) {
                SessionDataRoot sdRoot = ((SettingsElementConfig) seConfig).getSessionDataRoot();
                List<DataModel> dataModelList = sdRoot.getDataModelList();
                for (DataModel dataModel : dataModelList) {
                    sessionDataToReturn.add(dataModel.getName());
                } 
            }
    
        }
    
    }

    /**
     * To return the name of the file with out the extension i.e. the first token 
     * of the string which is seperated by '.'
     * @param file
     * @return
     */
    public static String getNameWithoutExt(IFile file) {
        // A null file gives "", while the String overload gives null for null.
        String name = "";
        if(file != null) {
            name = file.getName();
            return getNameWithoutExt(name);
        }
        
        return name; 
    }

   /**
    * To return the name of the file with out the extension i.e. the first token 
    * of the string which is seperated by '.'
    * @param name
    * @return
    */
    public static String getNameWithoutExt(String name) {
        // StringTokenizer skips empty tokens, so ".hidden" gives "hidden", whereas split() would
        // give "". "a.b.c" gives "a", and a name made only of dots, such as "..", is returned
        // unchanged.
        if(name != null) {
            StringTokenizer st = new StringTokenizer(name, ".");
            if(st.hasMoreTokens())
                return st.nextToken();
        }
        return name;
    }
    
    /**
     * utility to add the map of TextFileChanges to the Composite change.
     * iterate through all the changes and adds them to compositeChange Obj.
     * 
     * @param change
     * @param textChanges
     */
    public static void addTextChanges(CompositeChange change, HashMap<IFile, TextFileChange> textChanges) {
        // Changes are added in HashMap iteration order, not insertion order. The file keys are not
        // used.
        Iterator<TextFileChange> iter = textChanges.values().iterator();
        while (iter.hasNext())
            change.add((Change)iter.next());
    }
 
    /**
     * To check if any callflow editor is opened matching to passed project.
     * @param projectName
     */
    public static boolean isAnyEditorOpenInProject(String projectName) {
        
        ArrayList<CallflowReference> editorReferences = getCallflowReferencesByProject(projectName);
        
        // A null list, returned when no editor references are available, counts as no open editor.
        if(editorReferences == null || editorReferences.isEmpty())
            return false;
        
        return true;
    }

    /**
     * to fetch callflow references with respect to the project name
     * @param applicationName
     * @return list of callflow references
     */
    public static ArrayList<CallflowReference> getCallflowReferencesByProject(String applicationName) {
        
        // getEditor(true) restores editors that are not yet instantiated. Project names are
        // compared case-sensitively. A matching editor is added even when its adapter returns
        // null, so it still counts as open.
        CallflowReference ref;
        ArrayList<CallflowReference> listOfReferences = new ArrayList<CallflowReference>();
        
        IEditorReference[] editorRefs = getAllOpenEditorReferences();
        if(editorRefs == null) {
            return null;
        }
            
        for (IEditorReference editorRef : editorRefs) {
            ref = null;
            IEditorPart part = editorRef.getEditor(true);
            if (part == null)
                continue;
            IEditorInput editorInput = part.getEditorInput();
            if (editorInput instanceof FileEditorInput) {
                FileEditorInput fileEditorInput = (FileEditorInput)editorInput;
                String appName = fileEditorInput.getFile().getProject().getName();
                if(appName.equals(applicationName)) {
                    ref = (CallflowReference)part.getAdapter(CallflowReference.class);
                    listOfReferences.add(ref);
                }
                
            }
        }
        return listOfReferences;
    }

    /**
     * utility to get all eidtors currently opened here - Internal class AsyncrThread is used
     * to fecth the references safely using the application's event queue.
     * @return
     */
    public static IEditorReference[] getAllOpenEditorReferences() {
        
        AsyncThread pagesFetchThread = new AsyncThread();
        
        // syncExec runs the runnable on the UI thread and blocks until it finishes, so the list is
        // complete when read here. The Thread is never started; it is used only as a Runnable.
        Display.getDefault().syncExec(pagesFetchThread);
        return pagesFetchThread.getEditorReferences();
    }

    /**
     * Collects the editor references of every page in the active workbench window. Its run() is
     * meant to execute on the UI thread.
     */
    private static class AsyncThread extends Thread {
        
        private List<IEditorReference> editorReferences = new ArrayList<IEditorReference>();
         
        public IEditorReference[] getEditorReferences() {
            // Passing a zero-length array lets toArray allocate an array of the right size. An
            // empty list yields an empty array, never null.
            IEditorReference[] refs = new IEditorReference[0] ;
            return (IEditorReference[])editorReferences.toArray(refs);
        }

        @Override
        public void run() {

            for (IWorkbenchPage page : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()) {
                IEditorReference[] editors = page.getEditorReferences();
                // Pages without editors are skipped, so only real references are collected.
                if (editors == null || editors.length == 0) {
                    continue;
                }

                editorReferences.addAll(Arrays.asList(editors));
            }
       }
        
    }
    
    
}
