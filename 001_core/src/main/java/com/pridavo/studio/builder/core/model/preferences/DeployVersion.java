package com.pridavo.studio.builder.core.model.preferences;

import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.plugins.CallServicesPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.core.CorePlugin;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manager for the deploy version model.
 */
public class DeployVersion {

    /** The deploy version model item */
    private String version = null;

    /**
     * Constructor.
     */
    public DeployVersion() {
        // A version left unset here is filled in lazily by getVersion.
        super();
    }

    /**
     * Constructor (for a deploy version that can be passed around as a file object).
     * 
     * @param settingsFile The settings file.
     */
    public DeployVersion(File settingsFile) {
        super();
        // A null file leaves the version unset.
        loadDeployVersion(settingsFile);
    }

    /**
     * Get the deploy version.
     * 
     * @return The deploy version.
     */
    public String getVersion() {
        // A null or empty version falls back to the first call services plugin's version, which is
        // stored in the field so later calls return it directly.
        if (version == null || "".equals(version)) {
            version = CallServicesPlugins.getCallServicesPlugins()[0].getVersion();
        }
        return version;
    }

    /**
     * Set the deploy version.
     * 
     * @param newVersion The deploy version string.
     */
    public void setVersion(String newVersion) {
        this.version = newVersion;
    }

    /**
     * Load the deploy version file.
     * 
     * @param deployVersionFile The deploy version file.
     */
    public void loadDeployVersion(File deployVersionFile) {
        // A null file is ignored and the current version is kept.
        if (deployVersionFile == null) {
            return;
        }
        parseDeployVersionDocument(XMLUtilities.parseDocument(deployVersionFile));
    }

    /**
     * Save the deploy version file.
     * 
     * @param deployVersionFile The deploy version file.
     */
    public void saveDeployVersion(File deployVersionFile) {
        if (deployVersionFile == null) {
            return;
        }
        internalSave(deployVersionFile);
    }

    //////////////////////////////////////////////////////////////////////
    // Internal methods
    //////////////////////////////////////////////////////////////////////

    /**
     * Internal save method.
     * 
     * @param deployVersionFile The deploy version file.
     */
    private void internalSave(File deployVersionFile) {
        // A null document means none could be created, and nothing is written.
        Document doc = createDeployVersionDocument();
        if (doc != null) {
            try {
                // The hidden resource at this path has to be removed before the write, since both
                // steps act on the same file.
                BuilderResources.deleteResourceIfHidden(deployVersionFile);
                XMLUtilities.writeDocument(doc, deployVersionFile);
            } catch (NotWritableException nwe) {
                // A write-permission failure is shown and logged here, any other write failure below.
                handleNotWritableException(nwe);
            } catch (TransformerException | FileNotFoundException e) {
                CorePlugin.getDefault().displaySimpleErrorDialog("File Access Error", e.getMessage());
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
        CorePlugin.getDefault().displaySimpleErrorDialog("File Access Error", nwe.getMessage());
        CorePlugin.getDefault().logError(99021, nwe.getMessage(), nwe);
    }

    /**
     * Parse a deploy version document.
     * 
     * @param doc The document to be parsed.
     */
    private void parseDeployVersionDocument(Document doc) {
        if (doc != null) {
            Element docElement = doc.getDocumentElement();
            if (docElement != null) {
                // The version is the text of the root element, whatever that element is named.
                this.version = XMLUtilities.getTagValue(docElement);
            }
        }
    }

    /**
     * Create a deploy version document.
     * 
     * @return The newly created document.
     */
    private Document createDeployVersionDocument() {
        Document doc = XMLUtilities.createDocument();
        if (doc != null) {
            Element deployVersionElement = doc.createElement("deploy_version");
            // This reads the field rather than getVersion, so the plugin fallback is not applied
            // when saving.
            deployVersionElement.appendChild(doc.createTextNode(this.version));
            doc.appendChild(deployVersionElement);
            return doc;
        }
        return null;
    }
}
