/*
 * Builds a two-column SWT form that describes an element group template and reports whether it is
 * complete. createControl lays out the name, location, description and display folder fields plus
 * a checkbox tree of the supplied resources. It fills them through setInitialValues and runs
 * validate once before handing the composite to the wizard. Edits to the name text and selections
 * in the location combo call validate, which sets the page's completeness and error message from
 * performValidation. Callers read the trimmed field values and the checked files through the
 * getters, which need the widgets that createControl creates.
 */
package com.pridavo.studio.builder.core.templates;

import com.pridavo.studio.builder.core.CoreMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Wizard page that collects the name, location, description, display folder
 * and resources of an element group template.
 */
public class ElementGroupTemplateWizardPage extends WizardPage
{
    /**
     * Initial value for the name field; SWT Text.setText throws on null, so the caller must pass a
     * non-null name.
     */
    private String templateName;
    /**
     * Root of the resource tree; when null the tree gets no input and stays empty, so
     * getSelectedFiles returns null.
     */
    private IContainer resources;
    private CheckboxTreeViewer resourceTreeViewer;
    private Text elementGroupTemplateNameText;
    private Text elementGroupTemplateDescriptionText;
    private Text elementGroupTemplateDisplayFolderText;
    private Combo elementGroupTemplateLocationCombo;
    
    public ElementGroupTemplateWizardPage(String pageName, String templateName, IContainer resources) {

        super(pageName);
            
        this.templateName = templateName;
        this.resources = resources;
    }        
    
    public void createControl(Composite parent) {

        // Must run before any dialog-unit conversion, because it measures the parent's font.
        initializeDialogUnits(parent);
        
        // inherit parents font
        Font font = parent.getFont();
                
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Two columns pair each label with its input, and the resource pane spans both.
        layout.numColumns = 2;
        GridData spec = new GridData();
        spec.grabExcessHorizontalSpace = true;
        spec.grabExcessVerticalSpace = true;
        spec.horizontalAlignment = GridData.FILL;
        spec.verticalAlignment = GridData.FILL;
        composite.setLayout(layout);
        composite.setLayoutData(spec);
        composite.setFont(font);
        
        Label elementGroupTemplateNameLabel = new Label(composite, SWT.NONE);
        elementGroupTemplateNameLabel.setText(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_name_label_text"));
        elementGroupTemplateNameLabel.setFont(font);
        this.elementGroupTemplateNameText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        elementGroupTemplateNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label elementGroupTemplateLocationLabel = new Label(composite, SWT.NONE);
        elementGroupTemplateLocationLabel.setText(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_location_label_text"));
        elementGroupTemplateLocationLabel.setFont(font);
        // READ_ONLY limits the location to the plug-in namespaces that setInitialValues loads.
        this.elementGroupTemplateLocationCombo = new Combo(composite, SWT.READ_ONLY | SWT.BORDER);
        elementGroupTemplateLocationCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        elementGroupTemplateLocationCombo.setFont(font);
        
        Label elementGroupTemplateDescriptionLabel = new Label(composite, SWT.NONE);
        elementGroupTemplateDescriptionLabel.setText(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_description_label_text"));
        elementGroupTemplateDescriptionLabel.setFont(font);
        this.elementGroupTemplateDescriptionText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        elementGroupTemplateDescriptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label elementGroupTemplateDisplayFolderLabel = new Label(composite, SWT.NONE);
        elementGroupTemplateDisplayFolderLabel.setText(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_display_folder_label_text"));
        elementGroupTemplateDisplayFolderLabel.setFont(font);
        this.elementGroupTemplateDisplayFolderText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        elementGroupTemplateDisplayFolderText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label resourceTreeLabel = new Label(composite, SWT.NONE);
        resourceTreeLabel.setText(CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_resources_label_text"));
        resourceTreeLabel.setFont(font);
        
        Composite resourceTreePane = new Composite(composite, SWT.BORDER);
        // FILL_BOTH with horizontalSpan 2 lets the tree take the full width and all remaining
        // height, and FillLayout stretches the viewer over the pane.
        GridData resourceTreePaneSpec = new GridData(GridData.FILL_BOTH);
        resourceTreePaneSpec.grabExcessHorizontalSpace = true;
        resourceTreePaneSpec.grabExcessVerticalSpace = true;
        resourceTreePaneSpec.horizontalSpan = 2;
        resourceTreePane.setLayoutData(resourceTreePaneSpec);
        resourceTreePane.setLayout(new FillLayout());
        
        resourceTreeViewer = new CheckboxTreeViewer(resourceTreePane, SWT.NONE);
        resourceTreeViewer.getTree().setFont(font);
        resourceTreeViewer.setContentProvider(new WorkbenchContentProvider());
        resourceTreeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
        // Checking or unchecking a node is copied to its descendants, so a checked folder selects
        // every file beneath it.
        resourceTreeViewer.addCheckStateListener(new ResourceTreeCheckStateListener());
        
        // Only the name text and the location combo trigger revalidation, matching the two fields
        // that performValidation checks.
        ElementGroupTemplateValidationListener validationListener = new ElementGroupTemplateValidationListener();
        elementGroupTemplateNameText.addModifyListener(validationListener);
        elementGroupTemplateLocationCombo.addSelectionListener(validationListener);
        
        // Values are set after the listeners are attached, so setting the name fires modifyText
        // and validate. The explicit validate call that follows still matters because Combo.select
        // sends no selection event.
        setInitialValues();        
        validate();
        // The composite becomes the page's control only once it is populated and validated.
        setControl(composite);
    }    

    protected void setInitialValues() {

        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("com.pridavo.studio.builder.core", "elementGroupTemplates");
        
        // Adds one combo item per extension of the elementGroupTemplates point, labelled by the
        // contributing plug-in's namespace. For example, three extensions give three items, and
        // two extensions from one plug-in give duplicate items.
        IExtension[] extensions = extensionPoint.getExtensions();
        String[] locations = new String[extensions.length];
        for(int i = 0; i < extensions.length; i++)
        {
            locations[i] = extensions[i].getNamespace();
        }
        elementGroupTemplateLocationCombo.setItems(locations);
        
        if(resources != null)
        {
            // The tree is expanded fully so that the user sees every file under the root right
            // away.
            resourceTreeViewer.setInput(resources);
            resourceTreeViewer.expandAll();
        }
        
        elementGroupTemplateNameText.setText(templateName);
        // Picks the first namespace. With no extensions the combo is empty, select does nothing,
        // and getText yields an empty string, so validation reports the location error.
        elementGroupTemplateLocationCombo.select(0);
        // Description and display folder always start blank and are not validated, so blank values
        // are accepted.
        elementGroupTemplateDescriptionText.setText("");
        elementGroupTemplateDisplayFolderText.setText("");
    }
    
    public String getElementGroupTemplateName() {
        // Trimming makes a name of only spaces read as empty, so it fails validation; the same
        // holds for the other getters' values.
        return elementGroupTemplateNameText.getText().trim();
    }
    
    public String getElementGroupTemplateLocation() {
        return elementGroupTemplateLocationCombo.getText().trim();
    }
    
    public String getElementGroupTemplateDescription() {
        return elementGroupTemplateDescriptionText.getText().trim();
    }

    public String getElementGroupTemplateDisplayFolder() {
        return elementGroupTemplateDisplayFolderText.getText().trim();
    }
    
    /**
     * Gets the selected files.
     * 
     * @return the selected files, or <code>null</code> if none are checked
     */
    public IFile[] getSelectedFiles() {

        // Only IFile elements are collected; checked folders and projects are skipped, because the
        // subtree check state already brings in the files below them.
        List selectedFiles = new ArrayList();
        
        Object[] checkedElements = resourceTreeViewer.getCheckedElements();

        for(int i = 0; i < checkedElements.length; i++)
        {
            if(checkedElements[i] instanceof IFile) {            
                selectedFiles.add(checkedElements[i]);
            }
        }
        
        int numSelectedFiles = selectedFiles.size();
        // A checked folder that contains no files also leads to null here, not to an empty array.
        if(numSelectedFiles > 0)
        {
            return (IFile[])selectedFiles.toArray(new IFile[numSelectedFiles]);
        }
        
        return null;
    }
    
    protected void validate() {

        // One result drives both outputs: null marks the page complete and clears the message,
        // while any string blocks completion and is shown as the error.
        String error = performValidation();
        setPageComplete(error == null);
        setErrorMessage(error);
    }
    
    protected String performValidation() {

        String elementGroupTemplateName = getElementGroupTemplateName();
        // The name is checked before the location, so when both are empty only the name error is
        // shown.
        if(elementGroupTemplateName == null || elementGroupTemplateName.length() == 0) {
            return CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_name_error");
        }
        
        String elementGroupTemplateLocation = getElementGroupTemplateLocation();
        if(elementGroupTemplateLocation == null || elementGroupTemplateLocation.length() == 0) {
            return CoreMessages.getString("ElementGroupTemplateWizardPage.element_group_template_location_error");
        }
        
        return null;
    }
    
    // inner classes
    
    /**
     * Revalidates the page whenever one of its inputs changes.
     */
    class ElementGroupTemplateValidationListener implements ModifyListener, SelectionListener, ICheckStateListener {

        /**
         * Every callback ignores its event and reruns the full validation, so the page state
         * always reflects all fields at once.
         */
        public void modifyText(ModifyEvent e) {
        
            validate();
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
        
            validate();
        }
        
        public void widgetSelected(SelectionEvent e) {
        
            validate();
        }
        
        public void checkStateChanged(CheckStateChangedEvent e) {
            
            validate();
        }
    }

    /**
     * Applies the check state of a toggled resource to its whole subtree.
     */
    class ResourceTreeCheckStateListener implements ICheckStateListener {

        public void checkStateChanged(CheckStateChangedEvent e) {

            Object element = e.getElement();
            // getChecked reads the state the user just toggled, and setSubtreeChecked copies it
            // down; for example, unchecking a folder unchecks every file under it.
            resourceTreeViewer.setSubtreeChecked(element, resourceTreeViewer.getChecked(element));
        }
    }
}
