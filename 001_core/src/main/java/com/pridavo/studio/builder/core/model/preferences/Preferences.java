package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manager for the preferences model.
 */
public class Preferences {

    /** The general preferences model */
    private GeneralPreferences generalPreferences;
    /** The project preferences model */
    private ProjectPreferences projectPreferences;
    /** The debug preferences model */
    private DebugPreferences debugPreferences;

    /**
     * Constructor.
     */
    public Preferences() {
        // The submodels are created lazily by their getters.
        super();
    }

    /**
     * Constructor (for a preferences file that can be passed around as a file object).
     * 
     * @param preferencesFile The preferences file.
     */
    public Preferences(File preferencesFile) {
        super();
        // A null file is ignored, and each submodel is created with its defaults when first
        // requested.
        loadPreferences(preferencesFile);
    }

    /**
     * Constructor (for a preferences file that can be passed around as a resource object).
     * 
     * @param preferencesFile The preferences file.
     */
    public Preferences(IFile preferencesFile) {
        super();
        loadPreferences(preferencesFile);
    }

    /**
     * Get the debug preferences.
     * 
     * @return The debug preferences.
     */
    public DebugPreferences getDebugPreferences() {
        // The first call creates the model, whose constructor applies initDefaults. This getter
        // never returns null.
        if (this.debugPreferences == null) {
            this.debugPreferences = new DebugPreferences();
        }
        return debugPreferences;
    }

    /**
     * Get the general preferences.
     * 
     * @return The general preferences.
     */
    public GeneralPreferences getGeneralPreferences() {
        if (this.generalPreferences == null) {
            this.generalPreferences = new GeneralPreferences();
        }
        return generalPreferences;
    }

    /**
     * Get the project preferences.
     * 
     * @return The project preferences.
     */
    public ProjectPreferences getProjectPreferences() {
        if (this.projectPreferences == null) {
            this.projectPreferences = new ProjectPreferences();
        }
        return this.projectPreferences;
    }

    /**
     * Load the preferences file.
     * 
     * @param preferencesFile The preferences file.
     */
    public void loadPreferences(File preferencesFile) {
        if (preferencesFile == null) {
            return;
        }
        // A null parsed document leaves every submodel as it was.
        parsePreferencesDocument(XMLUtilities.parseDocument(preferencesFile));
    }

    /**
     * Load the preferences resource.
     * 
     * @param preferencesFile The preferences resource.
     */
    public void loadPreferences(IFile preferencesFile) {
        if (preferencesFile == null) {
            return;
        }
        parsePreferencesDocument(XMLUtilities.parseDocument(preferencesFile));
    }

    /**
     * Save the preferences file.
     * 
     * @param preferencesFile The preferences file.
     */
    public void savePreferences(File preferencesFile) {
        if (preferencesFile == null) {
            return;
        }
        internalSave(preferencesFile);
    }

    /**
     * Save the preferences resource.
     * 
     * @param preferencesFile The preferences file.
     * @param monitor The progress monitor.
     */
    public void savePreferences(IFile preferencesFile, IProgressMonitor monitor) {
        if (preferencesFile == null) {
            return;
        }
        internalSave(preferencesFile, monitor);
    }

    //////////////////////////////////////////////////////////////////////
    // Internal methods
    //////////////////////////////////////////////////////////////////////

    /**
     * Internal save method (that accepts a File as input).
     * 
     * @param preferencesFile The preferences file.
     */
    private void internalSave(File preferencesFile) {
        Document doc = createPreferencesDocument();
        if (doc != null) {
            try {
                // The hidden resource is removed before the write because both steps target the
                // same file.
                BuilderResources.deleteResourceIfHidden(preferencesFile);
                XMLUtilities.writeDocument(doc, preferencesFile);
            } catch (NotWritableException nwe) {
                // Only a write-permission failure is shown to the user and logged. Every other
                // exception is logged without a dialog.
                markPreferencesDirty();
                handleNotWritableException(nwe);
            } catch (Exception e) {
                markPreferencesDirty();
                CorePlugin.getDefault().logError(99021, e.getMessage(), e);
            }
        }
    }

    /**
     * Internal save method (that accepts a resource as input).
     * 
     * @param preferencesFile The preferences file.
     * @param monitor The progress monitor.
     */
    private void internalSave(IFile preferencesFile, IProgressMonitor monitor) {
        Document doc = createPreferencesDocument();
        if (doc != null) {
            try {
                // The hidden resource is removed before the write because both steps target the
                // same resource.
                BuilderResources.deleteResourceIfHidden(preferencesFile, monitor);
                XMLUtilities.writeDocument(doc, preferencesFile, monitor);
            } catch (NotWritableException nwe) {
                markPreferencesDirty();
                handleNotWritableException(nwe);
            } catch (Exception e) {
                markPreferencesDirty();
                CorePlugin.getDefault().logError(99021, e.getMessage(), e);
            }
        }
    }

    /**
     * Handle any NotWritableExceptions that occur.
     * 
     * @param nwe
     *            The exception to be handled.
     */
    private void handleNotWritableException(NotWritableException nwe) {
        // Shows a dialog, then logs the same message with the exception attached.
        CorePlugin.getDefault().displaySimpleErrorDialog("File Access Error", nwe.getMessage());
        CorePlugin.getDefault().logError(99021, nwe.getMessage(), nwe);
    }

    /**
     * Mark every submodel dirty again so a later save writes the document.
     */
    private void markPreferencesDirty() {
        getGeneralPreferences().markDirty(true);
        getDebugPreferences().markDirty(true);
        getProjectPreferences().markDirty(true);
    }

    /**
     * Parse a preferences document.
     * 
     * @param doc The document to be parsed.
     */
    private void parsePreferencesDocument(Document doc) {
        if (doc != null) {
            Element docElement = doc.getDocumentElement();
            if (docElement != null) {
                // The getters create each submodel with its defaults before its section is
                // applied, so a section missing from the file keeps its defaults.
                XMLUtilities.fromXML(getGeneralPreferences(), XMLUtilities.getChildTag("general_preferences", docElement));
                XMLUtilities.fromXML(getProjectPreferences(), XMLUtilities.getChildTag("project_preferences", docElement));
                XMLUtilities.fromXML(getDebugPreferences(), XMLUtilities.getChildTag("debug_preferences", docElement));
            }
        }
    }

    /**
     * Create a preferences document.
     * 
     * @return The newly created document.
     */
    private Document createPreferencesDocument() {
        // A document is built only if at least one submodel is dirty; otherwise null is returned
        // and no save happens. When one section is dirty, all three are written, because the file
        // holds every section.
        if ((getGeneralPreferences().isDirty()) || (getProjectPreferences().isDirty()) || (getDebugPreferences().isDirty())) {
            Document doc = XMLUtilities.createDocument();
            if (doc != null) {
                Element preferencesElement = doc.createElement("preferences");
                // Every saved file carries the same fixed version attribute.
                preferencesElement.setAttribute("version", "6.0.1");
                doc.appendChild(preferencesElement);
                XMLUtilities.toXML(getGeneralPreferences(), doc);
                // Dirty flags are cleared as each section is serialised, before the document
                // reaches disk; a failed write marks every section dirty again.
                getGeneralPreferences().markDirty(false);
                XMLUtilities.toXML(getDebugPreferences(), doc);
                getDebugPreferences().markDirty(false);
                XMLUtilities.toXML(getProjectPreferences(), doc);
                getProjectPreferences().markDirty(false);
                return doc;
            }
        }
        return null;
    }
}
