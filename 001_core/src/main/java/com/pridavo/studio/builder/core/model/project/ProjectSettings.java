/*
 * Holds a project's settings as four parts, general, audio, endpoint and root document, and reads
 * or writes them as one XML file given as a java.io.File or a workspace IFile. Loading parses the
 * file and hands each part the child of the document element under its tag name. Saving builds a
 * document only when some part is dirty, writes all parts into it while clearing each flag, then
 * writes the file. Parts are reached only through getters that create them on demand, so no method
 * sees a null part.
 */
package com.pridavo.studio.builder.core.model.project;

import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectSettings {

    /**
     * Null until the matching getter first runs.
     */
    private GeneralSettings generalSettings;
    private AudioSettings audioSettings;
    private EndpointSettings endpointSettings;
    private RootDocSettings rootDocSettings;

    public ProjectSettings() {
        super();
    }

    public ProjectSettings(File settingsFile) {
        loadSettings(settingsFile);
    }

    public ProjectSettings(IFile settingsFile) {
        loadSettings(settingsFile);
    }

    /**
     * A new part gets its default values from initDefaults, which the ProjectSettingsModel
     * constructor calls.
     */
    public GeneralSettings getGeneralSettings() {
        if (generalSettings == null) {
            generalSettings = new GeneralSettings();
        }
        return generalSettings;
    }
    
    public AudioSettings getAudioSettings() {
        if (audioSettings == null) {
            audioSettings = new AudioSettings();
        }
        return audioSettings;
    }
    
    public EndpointSettings getEndpointSettings() {
        if (endpointSettings == null) {
            endpointSettings = new EndpointSettings();
        }
        return endpointSettings;
    }
    
    public RootDocSettings getRootDocSettings() {
        if (rootDocSettings == null) {
            rootDocSettings = new RootDocSettings();
        }
        return rootDocSettings;
    }
    
    public void loadSettings(File settingsFile) {
        if (settingsFile == null) return;
        // parseSettingsDocument ignores a null parse result, leaving the parts as they were.
        parseSettingsDocument(XMLUtilities.parseDocument(settingsFile));
    }

    public void loadSettings(IFile settingsFile) {
        if (settingsFile == null) return;
        parseSettingsDocument(XMLUtilities.parseDocument(settingsFile));
    }
    
    /**
     * Writes nothing for a null file or when no part is dirty.
     */
    public void saveSettings(File settingsFile) {
        if (settingsFile == null) return;
        internalSave(settingsFile);
    }
    
    public void saveSettings(IFile settingsFile, IProgressMonitor monitor) {
        if (settingsFile == null) return;
        internalSave(settingsFile, monitor);
    }

    private void internalSave(File settingsFile) {
        Document doc = createSettingsDocument();
        if (doc != null) {
            try {
                // The hidden-resource cleanup runs before the write in the same try, so a failure
                // in either step reaches the same handlers.
                BuilderResources.deleteResourceIfHidden(settingsFile);
                XMLUtilities.writeDocument(doc, settingsFile);
            } catch (NotWritableException nwe) {
                this.handleNotWritableException(nwe);
            } catch (Exception e) {
                this.handleSaveException(e);
            }
        }
    }

    /**
     * Same steps as the File variant, with the monitor passed to both workspace calls.
     */
    private void internalSave(IFile settingsFile, IProgressMonitor monitor) {
        Document doc = createSettingsDocument();
        if (doc != null) {
            try {
                BuilderResources.deleteResourceIfHidden(settingsFile, monitor);
                XMLUtilities.writeDocument(doc, settingsFile, monitor);
            } catch (NotWritableException nwe) {
                this.handleNotWritableException(nwe);
            } catch (Exception e) {
                this.handleSaveException(e);
            }
        }
    }

    /**
     * Shows the message in an error dialog, then logs it under code 99021, the same code
     * handleSaveException uses.
     */
    private void handleNotWritableException(NotWritableException nwe) {
        CorePlugin.getDefault().displaySimpleErrorDialog("File Access Error", nwe.getMessage());
        CorePlugin.getDefault().logError(99021, nwe.getMessage(), nwe);
    }

    /**
     * Logs a failed write and marks all parts dirty again so a later save writes them.
     */
    private void handleSaveException(Exception e) {
        CorePlugin.getDefault().logError(99021, e.getMessage(), e);
        getGeneralSettings().markDirty(true);
        getAudioSettings().markDirty(true);
        getEndpointSettings().markDirty(true);
        getRootDocSettings().markDirty(true);
    }

    private void parseSettingsDocument(Document doc) {
        if (doc != null) {
            Element docElement = doc.getDocumentElement();
            if (docElement != null) {
                XMLUtilities.fromXML(getGeneralSettings(), XMLUtilities.getChildTag("general_settings", docElement));
                XMLUtilities.fromXML(getAudioSettings(), XMLUtilities.getChildTag("audio_settings", docElement));
                XMLUtilities.fromXML(getEndpointSettings(), XMLUtilities.getChildTag("endpoint_settings", docElement));
                XMLUtilities.fromXML(getRootDocSettings(), XMLUtilities.getChildTag("root_doc_settings", docElement));
            }
        }
    }
    
    /**
     * Returns null, so no write happens, when no part is dirty. Once any part is dirty all four
     * are serialized: a change to audio alone still rewrites the general, endpoint and root
     * document data. If createDocument returns null the flags stay set and the next save tries
     * again.
     */
    private Document createSettingsDocument() {
        if (getGeneralSettings().isDirty() || getAudioSettings().isDirty() || getEndpointSettings().isDirty() || getRootDocSettings().isDirty()) {
        	Document doc = XMLUtilities.createDocument();
        	if (doc != null) {
        		Element projSettingsElement = doc.createElement("project_settings");
        		// The version attribute is written on each save, but parseSettingsDocument does
        		// not read it.
        		projSettingsElement.setAttribute("version", "6.0.1");
        		doc.appendChild(projSettingsElement);
        		XMLUtilities.toXML(getGeneralSettings(), doc);
        		// Each flag is cleared as soon as its part is in the document, before the file is
        		// written; a failed write (other than a permission failure) marks every part dirty again.
        		getGeneralSettings().markDirty(false);
        		XMLUtilities.toXML(getAudioSettings(), doc);
        		getAudioSettings().markDirty(false);
        		XMLUtilities.toXML(getEndpointSettings(), doc);
        		getEndpointSettings().markDirty(false);
        		XMLUtilities.toXML(getRootDocSettings(), doc);
        		getRootDocSettings().markDirty(false);
        		return doc;
        	}
        }
        return null;
    }
}
