/*
 * Packages an element group and selected workspace files into a template archive: a JAR whose
 * manifest holds the template name, description and display folder, with the group's page written
 * under GROUP-FILES/<name> and each selected file under DEPLOY-FILES/. init must run before
 * addPages, because the page is built from the stored group name and resource container.
 * performFinish reads every page value on the calling thread, resolves the target folder, asks
 * before overwriting, and then runs createTemplate in a forked operation. createTemplate turns
 * every failure into a CoreException, which reaches performFinish as an InvocationTargetException
 * and is shown in an error dialog.
 */
package com.pridavo.studio.builder.core.wizards;

import com.pridavo.studio.builder.core.CoreMessages;
import com.pridavo.studio.builder.core.CorePlugin;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.ElementGroupPage;
import com.pridavo.studio.builder.core.templates.ElementGroupTemplateAttributes;
import com.pridavo.studio.builder.core.templates.ElementGroupTemplateWizardPage;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard for creating an element group template
 */
public class ElementGroupTemplateWizard extends Wizard {
	/**
	 * Registry key for the banner image; the static block below registers it, and
	 * pageImageDescriptor reads it back when each instance is created.
	 */
	private static final String WIZARD_BANNER_IMAGE = "elementGroupTemplateWizardBanner.gif"; //$NON-NLS-1$
	
	//Be sure to keep the image registration static!
	static {
        // Runs once per class load; JFace ImageRegistry.put rejects a key that is already in use,
        // so registering per instance would fail for the second wizard opened.
        CorePlugin.getDefault().getImageRegistry().put(WIZARD_BANNER_IMAGE,CorePlugin.getImageDescriptor(WIZARD_BANNER_IMAGE));                
    }
    
    //The image descriptor used for the wizard pages
	private ImageDescriptor pageImageDescriptor = CorePlugin.getDefault().getImageRegistry().getDescriptor(WIZARD_BANNER_IMAGE);

	/**
	 * Root container the page offers deploy files from.
	 */
	private IContainer resources;
    /**
     * Source of the page that is serialized into the archive and of the default template name.
     */
    private ElementGroup elementGroup;
    private ElementGroupTemplateWizardPage mainPage;
    
    /**
	 * Initializes the wizard with an root container for resources
	 * and selected IElementGroup that will be installed in this
	 * template.
	 * 
	 * @param resources The object representing the root container of deploy files
	 * @param elementGroup The element group that will be installed in this template
	 */
	public void init(IContainer resources, ElementGroup elementGroup) {
		this.resources = resources;
		// Both fields are read later by addPages and createTemplate, so this call must come first.
		this.elementGroup = elementGroup;		
		
		//Initialize the dialog settings
		setWindowTitle(CoreMessages.getString("ElementGroupTemplateWizard.wizard_title")); //$NON-NLS-1$
		// Required because performFinish runs its work through getContainer().run with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}    
    
	/** 
	 * Adds the pages to the wizard
	 */
    public void addPages() {
        // The group name is handed to the page as its initial template name, alongside the
        // container used for choosing files.
        mainPage = new ElementGroupTemplateWizardPage("ElementGroupTemplateWizardPage",elementGroup.getName(), resources); //$NON-NLS-1$
		mainPage.setDescription(CoreMessages.getString("ElementGroupTemplateWizard.main_page_description_text")); //$NON-NLS-1$
        mainPage.setTitle(CoreMessages.getString("ElementGroupTemplateWizard.wizard_page_title")); //$NON-NLS-1$
        mainPage.setImageDescriptor(pageImageDescriptor);
        addPage(mainPage);              
    }
	
    /**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * We will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		//Wizard attributes
		final String name = mainPage.getElementGroupTemplateName();
		final String description = mainPage.getElementGroupTemplateDescription();
		final String displayFolder = mainPage.getElementGroupTemplateDisplayFolder();

		//Destination for the template file
		String bundlePath = "/"; //$NON-NLS-1$
        // The location is used as a bundle symbolic name; the bundle's root entry is resolved to a
        // local URL and "templates" is appended to its path.
        String location = mainPage.getElementGroupTemplateLocation();
        try {
        	// The root entry path ends in a slash, so the result is a templates folder inside the
        	// bundle; on IOException bundlePath keeps its initial value of "/".
        	bundlePath = Platform.resolve(Platform.getBundle(location).getEntry("/")).getPath() + "templates"; //$NON-NLS-1$  //$NON-NLS-2$
        } catch (IOException e) {
        	//Ignore exception
        }
        File folder = new File(bundlePath);
        if (!folder.exists()) folder.mkdirs();
        // For example, a template named Billing is written as Billing.egt inside that folder.
        final File file = new File(folder, name + ".egt"); //$NON-NLS-1$
        if (file.exists()) {
			boolean overwrite = MessageDialog.openQuestion(getShell(), CoreMessages.getString("ElementGroupTemplateWizard.wizard_page_title"), //$NON-NLS-1$
					CoreMessages.getString("ElementGroupTemplateWizard.template_overwrite_file_warning_text", new String[]{name, location})); //$NON-NLS-1$
			// Returning false leaves the wizard open so the user can pick another name.
			if (!overwrite) return false;
        }
		
		//Deploy resource files selected for this template
        final IFile[] files = mainPage.getSelectedFiles();

		// createTemplate reports failures as CoreException; they are wrapped here because run only
		// lets InvocationTargetException and InterruptedException through.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					createTemplate(name, description, displayFolder, file, files);					
				} catch (CoreException ce) {
					throw new InvocationTargetException(ce);
				}
			}
		};

		try {
			// Forked and not cancelable, so the only exceptions expected are the wrapped creation
			// failure and InterruptedException.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			// Ignore exception
		} catch (InvocationTargetException e) {
            String errorMessage = null;
            Throwable cause = e.getCause();
            
            if (cause != null) {
                String causeMessage = cause.getMessage();
                
                if (causeMessage != null) {
                    // For example, a cause message "Disk full" becomes ": Disk full" and is
                    // appended to the localized failure text; with no cause message nothing is
                    // appended.
                    errorMessage = ": " + causeMessage; //$NON-NLS-1$
                }
            }
            
			String message = CoreMessages.getString("ElementGroupTemplateWizard.template_creation_failed_text",  //$NON-NLS-1$
                    errorMessage == null ? "" : errorMessage); //$NON-NLS-1$
			MessageDialog.openError(getShell(), CoreMessages.getString("ElementGroupTemplateWizard.wizard_page_title"), message); //$NON-NLS-1$
		}
		// Returns true after a failure as well, so the wizard closes once the error dialog has
		// been shown.
		return true;
	}
	
    /**
     * Writes the archive to file in this order: manifest, group page entries, then deploy files.
     * The caller's file is overwritten without a further check.
     */
    private void createTemplate(String name, String description, String displayFolder, File file, IFile[] files) throws CoreException {
		try {
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
			// Records the running JVM, for example "1.8.0 (SomeVendor)".
			manifest.getMainAttributes().putValue("Created-By", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ')'); //$NON-NLS-1$  //$NON-NLS-2$ 

			Attributes attributes = new ElementGroupTemplateAttributes();
			attributes.putValue("Template-Name", name); //$NON-NLS-1$
			attributes.putValue("Template-Description", description); //$NON-NLS-1$
			attributes.putValue("Template-DisplayFolder",displayFolder); //$NON-NLS-1$			
			attributes.put(Attributes.Name.IMPLEMENTATION_VENDOR, "Example Vendor Corp"); //$NON-NLS-1$
			attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, "6.0.1"); //$NON-NLS-1$
	    	
	    	// The template attributes go into a named per-entry section, not the main section, so
	    	// a reader must look them up under this section name.
	    	manifest.getEntries().put("Element Group Template", attributes); //$NON-NLS-1$
	    	
			// fileOut is closed in the finally block even when creating or writing the JAR stream
			// fails.
			FileOutputStream fileOut = new FileOutputStream(file);
			try {
			JarOutputStream out = new JarOutputStream(fileOut, manifest);

			//Write out the element group to GROUP-FILES
			writeElementGroupPage(elementGroup.getElementGroupPage(), "GROUP-FILES/" + name, out); //$NON-NLS-1$
			
			if (files != null) {
				IFile f = null;
				for (int i = 0; i < files.length; i++) {
					f = files[i];
					// Each file is stored under its project-relative path, so audio/hello.wav
					// becomes DEPLOY-FILES/audio/hello.wav.
					out.putNextEntry(new ZipEntry("DEPLOY-FILES/" + f.getProjectRelativePath().toString())); //$NON-NLS-1$
					// The buffered wrapper is never closed; the flush inside write pushes its
					// bytes into the current entry before closeEntry ends it.
					write(f, new BufferedOutputStream(out));
					out.closeEntry();
				}
			}
			// finish writes the zip central directory; without it the archive could not be read.
			out.finish();
			out.close();
			} finally {
				try {
					fileOut.close();
				} catch (IOException e) {}
			}
		} catch (TransformerException te) {
			// Each of the three exception types is rewrapped as a CoreException carrying the core
			// plugin id, so callers handle one failure type.
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, te.getMessage(), te)); //$NON-NLS-1$
		} catch (CoreException ce) {
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, ce.getMessage(), ce)); //$NON-NLS-1$
		} catch (IOException ioe) {
			throw new CoreException(new Status(IStatus.ERROR, "com.pridavo.studio.builder.core", IStatus.ERROR, ioe.getMessage(), ioe)); //$NON-NLS-1$
		} 
	}
    
    /**
     * Writes one page as directory-style entries: name/.page, then name/elements/, name/hotevents/
     * and name/hotlinks/ holding one entry per element, named after that element. A null page
     * writes nothing.
     */
    public void writeElementGroupPage(ElementGroupPage page, String name, JarOutputStream out) throws IOException, FileNotFoundException, TransformerException {
        if (page == null) return;
        
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        // Each object is first serialized to XML in memory and then copied into its entry.
        XMLUtilities.toXML(page, bytesOut);
        out.putNextEntry(new ZipEntry(name + "/.page")); //$NON-NLS-1$
        write(new ByteArrayInputStream(bytesOut.toByteArray()), out);
        out.closeEntry();
        
        //Write elements to files
        List elements = page.getElements();        
        int numElements = elements.size();
        for (int i = 0; i < numElements; i++) {
        	Element element = (Element)elements.get(i);        		
			bytesOut = new ByteArrayOutputStream();
            XMLUtilities.toXML(element, bytesOut);
            // Entry names come from element names; two elements with the same name in one list
            // would make ZipOutputStream throw a duplicate entry ZipException.
            out.putNextEntry(new ZipEntry(name + "/elements/" + element.getName())); //$NON-NLS-1$
            write(new ByteArrayInputStream(bytesOut.toByteArray()), out);
            out.closeEntry();            
        }
        
        //Write hotevents to files
		elements = page.getHotevents();
		numElements = elements.size();
        for (int i = 0; i < numElements; i++) {
        	Element element = (Element)elements.get(i);
            bytesOut = new ByteArrayOutputStream();
            XMLUtilities.toXML(element, bytesOut);
            out.putNextEntry(new ZipEntry(name + "/hotevents/" + element.getName())); //$NON-NLS-1$
            write(new ByteArrayInputStream(bytesOut.toByteArray()), out);
            out.closeEntry();
        }
        
		//Write hotlinks to files
		elements = page.getHotlinks();
		numElements = elements.size();
		for (int i = 0; i < numElements; i++) {
			Element element = (Element)elements.get(i);
			bytesOut = new ByteArrayOutputStream();
			XMLUtilities.toXML(element, bytesOut);
			out.putNextEntry(new ZipEntry(name + "/hotlinks/" + element.getName())); //$NON-NLS-1$
			write(new ByteArrayInputStream(bytesOut.toByteArray()), out);
			out.closeEntry();
		}
    }
    
    private void write(IFile file, OutputStream out) throws CoreException, IOException {
    	// The contents stream is closed by the stream-copying overload.
    	write(file.getContents(), out);
    }
    
    /**
     * Copies in 4096-byte chunks until read returns -1, then closes the input and flushes, but
     * never closes, the output, so the caller's JAR entry and stream stay open. Errors from close
     * or flush are swallowed.
     */
    private void write(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int bytes_read;
			while ((bytes_read = in.read(buffer)) != -1) out.write(buffer, 0, bytes_read);
		} finally {
			try {
				in.close();
			} catch (Exception e) {}
            try {
                out.flush();
            } catch (Exception e) {}
		}
	}	
}
