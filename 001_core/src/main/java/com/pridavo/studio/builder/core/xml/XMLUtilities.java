package com.pridavo.studio.builder.core.xml;

import com.pridavo.studio.builder.core.exceptions.NotWritableException;
import com.pridavo.studio.builder.core.util.IFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLUtilities {
  
  private static final String ERROR_MSG_CANT_WRITE_TO_FILE = "An attempt to write to the following file failed due to read-only status or user permission issues. Please update this file's permissions and try again.\n\n";

  /**
   * Create a new XML document.
   *
   * @return The new document.
   */
  public static Document createDocument() {
    // If the factory or builder cannot be made, doc stays null. toXML(XMLizable, Document) treats
    // a null document as nothing to write.
    Document doc = null;
    try {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      doc = docBuilder.newDocument();
    } catch (Exception e) {
    }
    return doc;
  }
  
  /**
   * Create a document builder factory that does not resolve external entities.
   *
   * @return The factory.
   */
  private static DocumentBuilderFactory createParsingFactory() {
    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    try {
      // With both features off, the parser does not read external files or URLs named in the
      // document's entity declarations.
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      // The parser does not support these features; continue with its defaults
    }
    return docBuilderFactory;
  }
  
  /**
   * Parse a string in order to create a DOM document.
   *
   * @param stringToParse  The string to parse.
   *
   * @return The DOM document.
   */
  public static Document parseDocument(String stringToParse) {
    try {
      DocumentBuilder docBuilder = createParsingFactory().newDocumentBuilder();
      return docBuilder.parse(new InputSource(new StringReader(stringToParse)));
    } catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Parse a file in order to create a DOM document.
   *
   * @param fileToParse  The file to parse.
   *
   * @return The DOM document, or null if parsing failed.
   */
  public static Document parseDocument(File fileToParse) {
    Document doc = null;
    
    try {
      DocumentBuilderFactory docBuilderFactory = createParsingFactory();
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      // Any parse or I/O failure, including a missing file, returns null rather than throwing.
      doc = docBuilder.parse(fileToParse);
    } catch (Exception e) {
    }
    
    return doc;
  }

  /**
   * Parse a file in order to create a DOM document.
   *
   * @param fileToParse  The file to parse.
   *
   * @return The DOM document.
   */
  public static Document parseDocument(IFile fileToParse) {
    // The workspace file is read through its local file system path.
    return parseDocument(fileToParse.getLocation().toFile());
  }
  
  /**
   * Parse an input stream in order to create a DOM document.
   *
   * @param isToParse  The input stream to parse.
   *
   * @return The DOM document.
   */
  public static Document parseDocument(InputStream isToParse) {
    Document doc = null;
    
    try {
      DocumentBuilderFactory docBuilderFactory = createParsingFactory();
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      doc = docBuilder.parse(isToParse);
    } catch (Exception e) {
    } finally {
      // The stream is closed whether or not parsing succeeded, so the caller gives up the stream
      // on this call.
      try {isToParse.close();} catch (Exception e) {}
    }
    
    return doc;
  }

  /**
   * Write the contents of a DOM document to a file in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param file  The file to write.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, File file) throws FileNotFoundException, TransformerException, NotWritableException {
    writeDocument(doc, file, null);
  }
  
  /**
   * Write the contents of a DOM document to a file in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param file  The file to write.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, File file, String rootDoc) throws FileNotFoundException, TransformerException, NotWritableException {
    // This check runs before the FileOutputStream is created, because opening the stream creates
    // or truncates the file.
    checkFileWritable(file);
    FileOutputStream fos = new FileOutputStream(file);
    try {
      writeDocument(doc, fos, rootDoc);
    } finally {
      try {fos.close();} catch(Exception e) {}
    }
  }

  /**
   * Write the contents of a DOM document to a file in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param file  The file to write.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, IFile file, IProgressMonitor monitor) throws TransformerException, NotWritableException {
    writeDocument(doc, file, monitor, null);
  }
  
  /**
   * Write the contents of a DOM document to a file in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param file  The file to write.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, IFile file, IProgressMonitor monitor, String rootDoc) throws TransformerException, NotWritableException {
    checkIFileWritable(file);
    writeDocument(doc, new IFileOutputStream(file, monitor), rootDoc);
  }

  /**
   * Write the contents of a DOM document to an output stream in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param os   The output stream to write to.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, OutputStream os) throws TransformerException {
    writeDocument(doc, os, null);
  }
  
  /**
   * Write the contents of a DOM document to an output stream in an XML format.
   *
   * @param doc  The DOM document containing the data to serialize.
   * @param os   The output stream to write to.
   * @param rootDoc  The root doctype (null to omit the doctype tag).
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void writeDocument(Document doc, OutputStream os, String rootDoc) throws TransformerException {
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(os);
    
    // Serialize the DOM to the stream
    TransformerFactory factory = TransformerFactory.newInstance();
    Transformer transformer = factory.newTransformer();
    
    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    if (rootDoc != null) {
      // The root element's name comes from the document, and rootDoc is only the system
      // identifier. With root "app" and rootDoc "app.dtd" the output holds <!DOCTYPE app SYSTEM
      // "app.dtd">.
      transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, rootDoc);
    }
    
    transformer.transform(source, result);   
   
    // The stream is closed after a successful write, including the file streams opened by the
    // other overloads. Callers must not write to it afterwards.
    try {os.close();} catch(Exception e) {}
  }

  private static void checkIFileWritable(IFile file) throws NotWritableException {
    // Only the read-only flag is checked here; the containing folder is not.
    if (file.isReadOnly()) {
      throw new NotWritableException(ERROR_MSG_CANT_WRITE_TO_FILE + file.getFullPath().toString());
    }
  }
  
  private static void checkFileWritable(File file) throws NotWritableException {
    if (file.exists() && !file.canWrite()) {
      throw new NotWritableException(ERROR_MSG_CANT_WRITE_TO_FILE + file.getAbsolutePath());
    }
    
    File parentDir = file.getParentFile();
    // The parent directory must be writable even when the file already exists. A bare relative
    // name has no parent, so this check is skipped for it.
    if (parentDir != null && !parentDir.canWrite()) {
      throw new NotWritableException(ERROR_MSG_CANT_WRITE_TO_FILE + file.getAbsolutePath());
    }
  }
  
  /**
   * Return an XML child tag node.
   *
   * @param tag  The name of the child tag to find.
   * @param parent  The parent node which should contain the child tag.
   *
   * @return The child node.
   */
  public static Node getChildTag(String tag, Node parent) {
    if ((tag != null) && (parent != null)) {
      NodeList childNodes = parent.getChildNodes();
      int numChildNodes = childNodes.getLength();
      
      for (int i = 0; i < numChildNodes; i++) {
        Node childNode = childNodes.item(i);
        // Only direct children are searched, and the first match wins. Names are compared exactly,
        // prefix included, so "name" does not match "x:name".
        if (tag.equals(childNode.getNodeName())) {
          return childNode;
        }
      }
    }
    
    return null;
  }
  
  /**
   * Return the value of an XML tag.
   *
   * @param node  The node.
   *
   * @return The String value of the tag.
   */
  public static String getTagValue(Node node) {
    return getTagValue(node, null);
  }

  /**
   * Return the value of an XML tag.
   *
   * @param node  The node.
   * @param defaultValue  The default value if the node value contains nothing.
   *
   * @return The String value of the tag.
   */
  public static String getTagValue(Node node, String defaultValue) {
    if (node != null) {
      NodeList childNodes = node.getChildNodes();
      int numChildNodes = childNodes.getLength();
      
      for (int i = 0; i < numChildNodes; i++) {
        Node childNode = childNodes.item(i);
        // Only the first text or CDATA child is returned, untrimmed. For <v> <![CDATA[x]]></v> the
        // result is " ", and for a<!--c-->b it is "a". A node with no such child yields
        // defaultValue.
        if ((childNode.getNodeType() == Node.TEXT_NODE) || (childNode.getNodeType() == Node.CDATA_SECTION_NODE)) {
          return childNode.getNodeValue();
        }
      }
    }
    
    return defaultValue;
  }
  
  /**
   * Serialize an object to an XML stream.
   *
   * @param object  The object to serialize.
   * @param out  The output stream to write to.
   *
   * @throws TransformerException  An error occurred while writing the stream.
   */
  public static void toXML(XMLizable object, OutputStream out) throws FileNotFoundException, TransformerException {
    // When no document could be created or the object yields no node, nothing is written and the
    // stream is left open.
    Node node = toXML(object, createDocument());
    if (node != null) {
      writeDocument(node.getOwnerDocument(), out);
    }
  }

  /**
   * Serialize an object to an XML file.
   *
   * @param object  The object to serialize.
   * @param file  The file to write to.
   *
   * @throws FileNotFoundException  An error occurred while opening the file.
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void toXML(XMLizable object, File file) throws FileNotFoundException, TransformerException, NotWritableException {
    Node node = toXML(object, createDocument());
    if (node != null) {
      // When no node is produced the file is never opened, so an existing file keeps its old
      // contents.
      writeDocument(node.getOwnerDocument(), file);
    }
  }

  /**
   * Serialize an object to an XML file.
   *
   * @param object  The object to serialize.
   * @param file  The file to write to.
   *
   * @throws TransformerException  An error occurred while writing the file.
   */
  public static void toXML(XMLizable object, IFile file, IProgressMonitor monitor) throws TransformerException, NotWritableException {
    Node node = toXML(object, createDocument());
    if (node != null) {
      writeDocument(node.getOwnerDocument(), file, monitor);
    }
  }

  /**
   * Serialize an object to an XML node.
   *
   * @param object  The object to serialize.
   * @param doc  The XML document.
   *
   * @return The root node of the serialized object.
   */
  public static Node toXML(XMLizable object, Document doc) {
    if (doc != null) {
      // object.toXML must build its node with this document's create methods, because the DOM
      // refuses to append a node that belongs to another document.
      Node child = object.toXML(doc);
      if (child != null) {
        // A document from createDocument has no root yet, so the first object serialized into it
        // becomes the root. On a document that already has a root, the node is appended as that
        // root's last child instead.
        Element docElement = doc.getDocumentElement();
        if (docElement != null) {
          docElement.appendChild(child);
        } else {
          // The document is empty so use this node as the doc root
          doc.appendChild(child);
        }
        return child;
      }
    }
    return null;
  }
  
  /**
   * Deserialize an object from an XML stream.
   *
   * @param object  The object to deserialize.
   * @param in  The input stream to read from.
   */
  public static void fromXML(XMLizable object, InputStream in) {
    fromXML(object, parseDocument(in));
  }

  /**
   * Deserialize an object from an XML file.
   *
   * @param object  The object to deserialize.
   * @param file  The file to read from.
   */
  public static void fromXML(XMLizable object, File file) {
    fromXML(object, parseDocument(file));
  }
  
  public static void fromXML(XMLizable object, IFile file) {
    fromXML(object, parseDocument(file));
  }

  /**
   * Deserialize an object from an XML document.
   *
   * @param object  The object to deserialize.
   * @param doc  The parsed document.
   */
  public static void fromXML(XMLizable object, Document doc) {
    if (doc != null) {
      // The object receives the root element, not the Document. A null document from a failed
      // parse leaves the object unchanged.
      fromXML(object, doc.getDocumentElement());
    }
  }
  
  /**
   * Deserialize an object from an XML node.
   *
   * @param object  The object to deserialize.
   * @param node  The root node of the object to deserialize.
   */
  public static void fromXML(XMLizable object, Node node) {
    if (node != null) {
      object.fromXML(node);
    }
  }
  
  /**
   * Converts a DOM element into an XML String
   *
   * @param domElement
   *            the DOM element to convert
   *
   * @throws TransformerConfigurationException
   * @throws TransformerException
   */
  public static String convertDOMToString(Element domElement) throws TransformerConfigurationException, TransformerException {
    StringWriter xmlStringWriter = new StringWriter();

    DOMSource source = new DOMSource(domElement);
    Result result = new StreamResult(xmlStringWriter);

    TransformerFactory factory = TransformerFactory.newInstance();
    Transformer transformer = factory.newTransformer();
    // The result starts with the element's own start tag, with no <?xml ...?> declaration.
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(source, result);

    return xmlStringWriter.toString();
  }  
}
