package com.pridavo.studio.builder.core.project;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.IFileOutputStream;
import com.pridavo.studio.builder.core.util.RegularExpressions;
import com.pridavo.studio.builder.core.util.SubflowUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that asks for a subflow name and, on finish, creates the subflow folder, files and
 * callflow reference in the project given to init. init must run before createControl, or the page
 * shows only the invalid-project error.
 */
public class NewSubflowCreationWizardPage extends WizardPage
{
	private static final String INVALID_PROJECT = "Subflow can only be created in a Call Studio project. Please select a valid Call Studio project.";
	private static final String AUDIUM_PROJECT_NATURE = "com.pridavo.studio.builder.core.AudiumProjectNature";
	
	private static final String NEW_SUBFLOW_WIZ_MSG = "Creates a new Subflow";	
	
	private static final String SUBFLOW_NAME_EXISTS_TEXT = "NewSubflowCreationWizardPage.subflow_name_exists_text";
	private static final String SUBFLOW_NAME_INVALID_TEXT = "NewSubflowCreationWizardPage.subflow_name_invalid_text";
	private static final String SUBFLOW_NAME_BLANK_TEXT = "NewSubflowCreationWizardPage.subflow_name_blank_text";
	private static final String SUBFLOW_NAME_LABEL = "Subflow Name:";

	private Text subflowNameField;
	String initialSubflowNameFieldValue ="";
	private String subflowName = "";

	private IProject project;
	
	/**	 * A Listener that listens to changes in the Subflow Name Field.	 
	 */
	private Listener nameModifyListener = new Listener() {
		public void handleEvent(Event e) {
			// subflowName takes the field text even when validation fails; setPageComplete(valid)
			// is what keeps the wizard from finishing on a bad name.
			boolean valid = validatePage();
			subflowName = getSubflowNameFromField();
			setPageComplete(valid);
		}
	};
	
	/**	 * Creates a new wizard page.	 
	 * 	 * @param pageName the name of the page	 */
	public NewSubflowCreationWizardPage(String pageName) {
		super(pageName);
		setDescription(NEW_SUBFLOW_WIZ_MSG);
	}

	/**
	 * Creates the controls of this page, or shows an error if the
	 * project is not a Call Studio project.
	 *
	 * @param parent the parent composite for the control
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setFont(parent.getFont());

		// create the top level composite for the page
		initializeDialogUnits(parent);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));


	    // The page starts incomplete and only a modify event on the name field can complete it, so
	    // an initial name is not validated until the user edits it.
	    setPageComplete(false);
	    
		try {
			// Name controls exist only for projects with the Call Studio nature; otherwise the
			// page holds an empty composite and an error and never becomes complete. If hasNature
			// throws, the trace is printed and the invalid-project error is shown.
			if(project != null && project.hasNature(AUDIUM_PROJECT_NATURE))
			{
				createSubflowNameGroup(composite);
			}
			else
			{
				setErrorMessage(INVALID_PROJECT);			
			}		
		} catch (CoreException e) {
			e.printStackTrace();
			setErrorMessage(INVALID_PROJECT);
		}
		setControl(composite);
	}
	
	/**	 * Creates the Subflow name group.	 *	 * @param parent the parent composite	 */
	private final void createSubflowNameGroup(Composite parent) {
		Composite subflowGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		subflowGroup.setLayout(layout);
		subflowGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new Subflow name controls
		Label subflowLabel = new Label(subflowGroup, SWT.NONE);
		subflowLabel.setText(SUBFLOW_NAME_LABEL);
		subflowLabel.setFont(parent.getFont());

		subflowNameField = new Text(subflowGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		subflowNameField.setLayoutData(data);
		subflowNameField.setFont(parent.getFont());
		
		// setText runs before the listener is added, so it fires no validation. A null initial
		// value leaves the field empty but makes subflowName null.
		if (initialSubflowNameFieldValue != null)
			subflowNameField.setText(initialSubflowNameFieldValue);
		subflowName = initialSubflowNameFieldValue;

		subflowNameField.addListener(SWT.Modify, nameModifyListener);
	}

	/**	 * Get the subflow name of the wizard page. This only returns the name from the field, without the extension.	 *	 * @return String	 */
	public String getSubflowNameFromField() {
		// Before the controls exist this returns the initial value, which may be null.
		if (subflowNameField == null)
			return initialSubflowNameFieldValue;
		else
			return getSubflowNameFieldValue();
	}
	
	/**
	 * Returns the user specified subflow name.
	 * 
	 * @return the subflow name
	 * */
	public String getSubflowName()
	{
		return subflowName;
	}

	/**	 * Get the new subflow name in the field.	 *	 * @return String	 */
	private String getSubflowNameFieldValue() {
		if (subflowNameField == null)
			return ""; //$NON-NLS-1$

		// Trimmed so surrounding spaces neither fail the name pattern nor produce a different
		// name.
		return subflowNameField.getText().trim();
	}

	/**	 * Set an initial value for the name of the file	 *	 * @param name java.lang.String	 */
	public void setInitialSubflowName(String name) {
		// null is kept as null rather than turned into an empty string.
		if (name == null)
			initialSubflowNameFieldValue = null;
		else
			initialSubflowNameFieldValue = name.trim();
	}


	/**
	 * Returns whether this page's controls currently all contain valid values.
	 * 
	 * @return <code>true</code> if all controls are valid, and
	 * <code>false</code> if at least one is invalid
	 */
	protected boolean validatePage() {
		// Checks run blank, pattern, duplicate; the first failure's message wins, and the
		// duplicate lookup only sees names that passed the pattern.
		String fieldValue = getSubflowNameFieldValue();

		if (fieldValue.equals(""))
		{			
			setErrorMessage(CoreMessages.getString(SUBFLOW_NAME_BLANK_TEXT));
			return false;
		}

		if(!RegularExpressions.matchBasicNoSpace(fieldValue))
		{			
			setErrorMessage(CoreMessages.getString(SUBFLOW_NAME_INVALID_TEXT));
			return false;
		}
		
		/** Check for dup. name */
		if(SubflowUtil.isSubfowExists(fieldValue, project))
		{
			setErrorMessage(CoreMessages.getString(SUBFLOW_NAME_EXISTS_TEXT));
			return false;
		}
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	
	/**
	 * Uses subflowName stored by the last field event, not the live field text. Progress totals
	 * 5000, with up to four 1000-unit subtasks. IO, transform and not-writable failures are
	 * printed and rethrown as CoreException; CoreException propagates; monitor.done always runs.
	 */
	public void finish(IProgressMonitor monitor) throws CoreException {
		try {
		monitor.beginTask("", 5000);
		// For "Billing" this gives "Billing.<subflow extension>" at the project root; if a
		// callflow with that file already exists, nothing is created.
		String subflowFileName = subflowName + "." + CorePlugin.getDefault().getCallflowController().getSubflowExtension();
		IFile subflowFile = project.getFile(new Path(subflowFileName));
		boolean exists = CorePlugin.getDefault().getCallflowController().isCallFlowExist(project, subflowFile);
		if(exists)
			return;
		
		//now create the files
		createNewSubflowFiles(project, subflowName, monitor);
		CallflowReference callflow = new CallflowReference(subflowFile);
		callflow.writeCallflow(project, new SubProgressMonitor(monitor, 1000));
		
		
		} catch (IOException e) {
			e.printStackTrace();
			throw toCoreException(e);
		} catch (TransformerException e) {
			e.printStackTrace();
			throw toCoreException(e);
		} catch(NotWritableException e)
		{
			e.printStackTrace();
			throw toCoreException(e);
		}
		finally
		{
			monitor.done();
		}
	}

	private void createNewSubflowFiles(IProject project, String subflowName, IProgressMonitor monitor) throws CoreException, IOException
	{
		// The folder is checked on disk through the project location but created through the
		// workspace; a missing IFolder afterwards becomes an IOException.
		File folder = BuilderResources.getSubflowFolder(project.getLocation().toFile());
		// create Subflow folder
				if (!folder.exists()) {
					IFolder subflowFolder = BuilderResources.createSubflowFolder(project, new SubProgressMonitor(monitor, 1000));
					
					if (subflowFolder == null || !subflowFolder.exists())
						throw new IOException("Failed to create Subflow Folder for " + subflowName);
				}
		
								

				// create a folder for the Callflow sub-folder if it doesn't exist
				BuilderResources.createCallflowFolder(project, subflowName, new SubProgressMonitor(monitor, 1000));
				// Writes a zero-byte file named "<name>.subflow"; this name uses the literal
				// "subflow", not the controller's extension.
				BuilderResources.copy(new ByteArrayInputStream(new byte[0]), new IFileOutputStream(BuilderResources.getSubflowFile(project, subflowName + "." + "subflow"), new SubProgressMonitor(monitor, 1000)));

	}

	private CoreException toCoreException(Exception e) {
		return new CoreException(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, IStatus.ERROR, e.toString(), e));
	}

	/**
	 * A null project makes createControl show the invalid-project error.
	 */
	public void init(IProject proj) {
		project = proj;
	}
	
}
