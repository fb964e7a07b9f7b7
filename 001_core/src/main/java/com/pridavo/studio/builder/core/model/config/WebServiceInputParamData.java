/*
 * Loads and saves the request-side parameter values of a web service message as a tree of nodes
 * under rootNode. fromXML parses saved XML with JDOM and matches each 'part' element to a root
 * child by its name attribute. It then adds copies of repeated element nodes until they match the
 * XML count and fills values recursively. toXML walks the same tree to build an
 * input_parameter_configs element, skips disabled nodes and adds empty required names to
 * unsatisfiedRequiredParams. getNSPrefix keeps namespace prefixes in instance state, and
 * getCompositorChainOf is a static schema helper.
 */
package com.pridavo.studio.builder.core.model.config;

import com.audium.thirdparty.jdom.Document;
import com.audium.thirdparty.jdom.Namespace;
import com.audium.thirdparty.jdom.input.SAXBuilder;
import com.pridavo.studio.builder.core.xml.XMLUtilities;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceInputParamData extends WebServiceParamData {

    /**
     * Title of the error dialog shown when fromXML cannot convert or parse its input.
     */
    private static final String LABEL_DATA_LOADING_FAILED = "Data Loading Failed";
    
    /**
     * Used both as the logged message and as the dialog body in fromXML.
     */
    private static final String ERROR_MSG_XML_CONVERSION_FAILED = "An XML conversion error occurred " +
            "while loading web service request parameter data.";

    /**
     * toXML writes one element with this name per part, and fromXML reads back only direct
     * children with this name, so both sides depend on it.
     */
    private static final String PART_CONTAINER_TAG_NAME = "part";

    /**
     * Maps a namespace URI to its generated prefix; it is never cleared, so a URI keeps the same
     * prefix across every toXML call on this instance.
     */
    private final Map<String, String> prefixes = new HashMap<String, String>(0);
    /**
     * Counts the distinct URIs seen by getNSPrefix; it is raised before use, so the first prefix
     * ends in 1.
     */
    private int namespaceCounter = 0;
    /**
     * The counter is appended to this base to form each prefix, so the second distinct URI gets
     * the base followed by "2".
     */
    private static final String UNIQUE_PREFIX_BASE = "nklviwnaspovnqwnfl";

    /**
     * Constructor for WebServiceInputParamData.
     * @param newWSDLFile a WSDLFile
     * @param newMessage a Message
     */
    public WebServiceInputParamData(WSDLFile newWSDLFile, Message newMessage)
            throws WSDLContentException {

        // Both arguments are passed to the superclass unchanged.
        super(newWSDLFile, newMessage);
    }

    /**
     * @see com.pridavo.studio.builder.core.model.config.WebServiceParamData#createRootNode(Message, WSDLFile)
     */
    @Override
    protected WebServiceParamNode createRootNode(Message message, WSDLFile wsdlFile)
            throws WSDLContentException {
        // The root is always an input node, which the cast in getInvalidParams relies on.
        return new WebServiceInputParamNode(message, wsdlFile, null);
    }

    /**
     * @see com.pridavo.studio.builder.core.model.config.WebServiceParamData#getInvalidParams()
     */
    @Override
    public ArrayList<String> getInvalidParams() {
        
        // Stays empty when no node holds an invalid non-empty value.
        ArrayList<String> invalidParams = new ArrayList<String>(0);
        // The recursive helper fills the list in depth-first preorder, so a parent's name comes
        // before its children's names.
        getInvalidParams((WebServiceInputParamNode)rootNode, invalidParams);
        
        return invalidParams;
    }
    
    /**
     * Recursive method.
     * @param node WebServiceInputParamNode
     * @param list ArrayList
     */
    private void getInvalidParams(WebServiceInputParamNode node, ArrayList<String> list) {
            
        String nodeValue = node.getValue();
        
        // Empty or null values are never reported here; missing required values are instead
        // collected by toXML into unsatisfiedRequiredParams.
        if ((nodeValue != null && !"".equals(nodeValue)) && (!node.hasValidValue())) {
            // Names are added as they are, so repeated nodes that share a name can each add the
            // same string.
            list.add(node.getName());
        }
        
        Object [] children = node.getChildren();
        int numChildren = children.length;
        WebServiceInputParamNode childNode = null;
        
        for (int i = 0; i < numChildren; i++) {
            childNode = (WebServiceInputParamNode)children[i];
            getInvalidParams(childNode, list);
        }
    }

    /**
     * @param schemaProperty SchemaProperty
     * @return the compositor chain of the property, or null if it is an attribute
     *         or no chain was found
     */
    public static ArrayList<SchemaParticle> getCompositorChainOf(SchemaProperty schemaProperty) {
        
        // Attributes sit outside any compositor, so they have no chain.
        if (schemaProperty.isAttribute()) {
            return null;
        }
        
        ArrayList<SchemaParticle> compositorChain = new ArrayList<SchemaParticle>(0);

        // With no container type the search is skipped and an empty list is returned rather than
        // null.
        SchemaType parentType = schemaProperty.getContainerType();

        if (parentType != null) {
            SchemaParticle parentContentModel = parentType.getContentModel();
            // The list is filled innermost-first: for an element e inside choice C inside sequence
            // S, the result is [C, S].
            boolean hasCompositorChain = recursiveGetCompositorOf(parentContentModel, schemaProperty, compositorChain);
            if (!hasCompositorChain) {
                return null;
            }
        }

        return compositorChain;
    }

    /**
     * Recursive method.
     * @param startAtParticle SchemaParticle
     * @param property SchemaProperty
     * @param compositorChain ArrayList<SchemaParticle>
     * @return boolean
     */
    private static boolean recursiveGetCompositorOf(SchemaParticle startAtParticle, 
                                                    SchemaProperty property, 
                            ArrayList<SchemaParticle> compositorChain) {
        
        // Leaf particles have no children, so the search ends there with false.
        SchemaParticle [] particlesOfThisParticle = startAtParticle.getParticleChildren();
        
        if (particlesOfThisParticle != null) {
            
            int numParticlesOfThisParticle = particlesOfThisParticle.length;
            SchemaParticle particleOfThisParticle = null;
            
            for (int j = 0; j < numParticlesOfThisParticle; j++) {
                
                particleOfThisParticle = particlesOfThisParticle[j];
                
                // A direct child is checked before any descent, so the nearest enclosing
                // compositor is the one that gets recorded.
                if (particleDefinesProperty(particleOfThisParticle, property)) {
                    // The innermost compositor is added first; each outer level adds itself only
                    // after the recursive call returns true.
                    compositorChain.add(startAtParticle);
                    return true;
                }
                    
                // The search is depth-first in declaration order, and the first match stops it, so
                // later duplicate definitions are never reached.
                boolean foundCompositor = recursiveGetCompositorOf(
                        particleOfThisParticle, property, compositorChain);
                
                if (foundCompositor) {
                    compositorChain.add(startAtParticle);
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * This method is needed because the {@link SchemaParticle#equals} doesn't give 
     * us the behavior we want: two distinct, but equivalent particles.
     * @param particle SchemaParticle
     * @param property SchemaProperty
     * @return boolean
     */
    private static boolean particleDefinesProperty(SchemaParticle particle, SchemaProperty property) {
        
        QName particleName = particle.getName();
        QName propertyName = property.getName();
        
        SchemaType particleType = particle.getType();
        SchemaType propertyType = property.getType();
        
        // Compositor particles have no name, so they can never match a property.
        if (particleName == null || propertyName == null || particleType == null || propertyType == null) {
            return false;
        }
        
        // Names are compared by value but types by reference, so two equivalent but separately
        // built types do not match.
        return particleName.equals(propertyName) && particleType == propertyType;
    }
    
    /**
     * @see com.pridavo.studio.builder.core.model.config.WebServiceParamData#fromXML(Node)
     */
    @Override
    public void fromXML(Node node) {
        
        String xmlAsString = "";
        Document doc = null;

        try {
            // The cast and any conversion failure land in the catch below, which leaves the tree
            // unchanged.
            xmlAsString = XMLUtilities.convertDOMToString((Element)node);
            // Validation is off (false), so the text only has to be well-formed.
            SAXBuilder parser = new SAXBuilder("org.apache.xerces.parsers.SAXParser", false);
            // Blank or whitespace-only input returns at once, leaving all node values as they
            // were.
            if (xmlAsString.trim().length() > 0) {
                doc = parser.build(new StringReader(xmlAsString));
            } else {
                return;
            }
        } catch (Exception e) {
            // The error is logged with its exception, then the same message is shown to the user
            // before the method returns.
            CorePlugin.getDefault().logError(99030, ERROR_MSG_XML_CONVERSION_FAILED, e);
            CorePlugin.getDefault().displaySimpleErrorDialog(
                    LABEL_DATA_LOADING_FAILED, 
                    ERROR_MSG_XML_CONVERSION_FAILED);
            return;
        }

        com.audium.thirdparty.jdom.Element rootElement = doc.getRootElement();
        // A root with no children holds nothing to load, so the method returns without running
        // updateChildrenDisabledState either.
        if (rootElement != null && rootElement.getChildren().size() >= 1) {
        } else {
            return;
        }
        
        // Holds 'part' XML nodes.
        List<?> partListXML = rootElement.getChildren(PART_CONTAINER_TAG_NAME);
        
        // Each model part is compared with every XML part by name, so the cost grows with both
        // counts multiplied.
        Object [] partChildren = rootNode.getChildren();
        int numOfPartChildren = partChildren.length;
        
        // In the context of the for loops: 
        // These are pointers to each xml part node.
        com.audium.thirdparty.jdom.Element partXML = null;
        
        // These are pointers to each part.
        WebServiceParamNode partChildNode = null;

        // Iterate through the parts.
        for (int i = 0; i < numOfPartChildren; i++) {
            
            partChildNode = (WebServiceParamNode)partChildren[i];
            
            // Iterate through the part elements.
            for (int j = 0, partNodeListSize = partListXML.size(); j < partNodeListSize; j++) {

                partXML = (com.audium.thirdparty.jdom.Element)partListXML.get(j);
                // The name attribute is the one toXML writes on each part container.
                if (! partXML.getAttributeValue("name").equals(partChildNode.getName())) {
                    continue;
                }

                Part partDefinition = (Part)partChildNode.getDefinition();
                
                String value = "";
    
                // A type-attribute part with an atomic or simple type keeps its value as text in a
                // child element named after the part, matching the extra element toXML writes.
                if (partDefinition.hasTypeAttribute() && (partChildNode.hasAtomicTypeDefinition() || partChildNode.hasSimpleTypeDefinition())) {
                    value = partXML.getChild(partDefinition.getName()).getText();
                    if (partChildNode.canSetValue()) {
                        partChildNode.setValue(value);
                    }
                } else {
                    // Complex type-attribute parts nest their content in that same extra element,
                    // so reading moves down one level; element-defined parts are read directly
                    // under the part container.
                    if (((Part)partChildNode.getDefinition()).hasTypeAttribute()) {
                        partXML = partXML.getChild(partXML.getAttributeValue("name"));
                    }
                    Object [] partChildChildren = partChildNode.getChildren();
                    for (int m = 0; m < partChildChildren.length; m++) {
                        WebServiceParamNode partChildChild = (WebServiceParamNode)partChildChildren[m];
                        // Attributes of a part's top-level nodes are read from the part-level
                        // element chosen above.
                        if (partChildChild.isAttribute()) {
                            partChildChild.setValue(partXML.getAttributeValue(partChildChild.getName()));
                        } else {
                            // For repeated elements, the model siblings with the same name and
                            // namespace are counted, and copies are added until that count matches
                            // the XML. For example, one model "item" and three XML "item" elements
                            // leads to two additions. Surplus model nodes are never removed.
                            Object [] childrenLikeThis = partChildNode.getChildrenWithName(
                                    partChildChild.getName(), partChildChild.getNamespaceURI());
                            int numChildrenLikeThis = childrenLikeThis.length;
                            List<?> childrenLikeThisInXML = 
                                partXML.getChildren(
                                        partChildChild.getName(), 
                                        Namespace.getNamespace(partChildChild.getNamespaceURI()));
                            int numChildrenLikeThisInXML = childrenLikeThisInXML.size();
                            for (int n = numChildrenLikeThis; n < numChildrenLikeThisInXML; n++) {
                                partChildNode.addChildLike(partChildChild);
                            }
    
                            // The list is fetched again so that it includes the copies just added.
                            childrenLikeThis = partChildNode.getChildrenWithName(
                                    partChildChild.getName(), partChildChild.getNamespaceURI());
                            // (numChildrenLikeThis should end up equalling numChildrenLikeThisInXML).
                            for (int p = 0; p < numChildrenLikeThisInXML; p++) {
                                // Model nodes and XML elements are paired by position, so the
                                // order of the XML decides which copy gets which value.
                                setValuesOfSchemaPropTree((WebServiceParamNode)childrenLikeThis[p], (com.audium.thirdparty.jdom.Element)childrenLikeThisInXML.get(p));
                            }
                        }
                    }
                    // Only the first XML part with a matching name is used; later duplicates are
                    // ignored.
                    break;
                }
            }
        }

        // Runs once after every part is loaded, so it sees the final values and the enabled flags
        // set during loading.
        updateChildrenDisabledState();
    }

    /**
     * Recursive method
     * @param nodeToSetValuesIn a WebServiceParamNode
     * @param xmlToGetValuesFrom a Element
     */
    private void setValuesOfSchemaPropTree(WebServiceParamNode nodeToSetValuesIn, com.audium.thirdparty.jdom.Element xmlToGetValuesFrom) {
        
        // An attribute node takes its value from the parent of the XML element it was paired with.
        if (nodeToSetValuesIn.isAttribute()) {
            com.audium.thirdparty.jdom.Element parentXML = xmlToGetValuesFrom.getParentElement();
            nodeToSetValuesIn.setValue(parentXML.getAttributeValue(nodeToSetValuesIn.getName()));
            return;
        }
        
        // Value-holding nodes get the trimmed text. Container nodes are enabled instead, because
        // their presence in the XML shows they were written, and toXML skips disabled nodes.
        if (nodeToSetValuesIn.canSetValue()) {
            nodeToSetValuesIn.setValue(xmlToGetValuesFrom.getText().trim());
        } else {
            nodeToSetValuesIn.setEnabled(true);
        }

        Object [] nodeChildren = nodeToSetValuesIn.getChildren();
        int numOfNodeChildren = nodeChildren.length;

        WebServiceParamNode nodeChild = null;
        Object [] childrenLikeThis = null;
        int numChildrenLikeThis = 0;
        List<?> childrenLikeThisInXML = null;
        
        // The loop runs over the children that existed before any copies were added; copies are
        // filled through childrenLikeThis rather than by this loop.
        for (int m = 0; m < numOfNodeChildren; m++) {

            nodeChild = (WebServiceParamNode)nodeChildren[m];
            if (nodeChild.isAttribute()) {
                nodeChild.setValue(xmlToGetValuesFrom.getAttributeValue(nodeChild.getName()));
            } else {
                // We need to add children to this node so that childrenLikeThis.length == 
                // childrenLikeThisInXML.size().
                childrenLikeThis = nodeToSetValuesIn.getChildrenWithName(nodeChild.getName(), nodeChild.getNamespaceURI());
                numChildrenLikeThis = childrenLikeThis.length;
                childrenLikeThisInXML = 
                    xmlToGetValuesFrom.getChildren(nodeChild.getName(), Namespace.getNamespace(nodeChild.getNamespaceURI()));
                int numChildrenLikeThisInXML = childrenLikeThisInXML.size();

                for (int n = numChildrenLikeThis; n < numChildrenLikeThisInXML; n++) {
                    // Copies are added to the node being filled, so each level grows independently
                    // to match its own XML element.
                    nodeToSetValuesIn.addChildLike(nodeChild);
                }

                childrenLikeThis = nodeToSetValuesIn.getChildrenWithName(nodeChild.getName(), nodeChild.getNamespaceURI());
                // (numChildrenLikeThis should end up equalling numChildrenLikeThisInXML).
                for (int p = 0; p < numChildrenLikeThisInXML; p++) {
                    // Recursion descends one XML level per model level, keeping the two trees
                    // aligned.
                    setValuesOfSchemaPropTree((WebServiceParamNode)childrenLikeThis[p], (com.audium.thirdparty.jdom.Element)childrenLikeThisInXML.get(p));
                }
            }
        }
    }
    
    /**
     * @see com.pridavo.studio.builder.core.model.config.WebServiceParamData#toXML(org.w3c.dom.Document)
     */
    @Override
    public Node toXML(org.w3c.dom.Document doc) {

        // The new element is appended to the document itself, so a document that already has a
        // root element is rejected by the DOM.
        Element inputParamDataElement = doc.createElement("input_parameter_configs");
        doc.appendChild(inputParamDataElement);

        Object [] partChildren = rootNode.getChildren();
        int numOfPartChildren = partChildren.length;
        
        // Holds the value of the current node.
        String partName = "";
        String partValue = "";

        // In the context of the for loops:
        // These are the actual elements that will be added to the document.
        // They point to the current part in the document.
        WebServiceParamNode partChild = null;
        Part partChildDefinition = null;
        Element partContainer = null;
        Element partDefinedByTypeExtraElement = null;
        
        // Used in case this node has no XMLSchema type.
        Element elementToUseAsParent = null; 
        
        // These point to each node in the tree.
        WebServiceParamNode schemaPropertyChild;

        // Iterate through node parts.
        for (int i = 0; i < numOfPartChildren; i++) {
            
            // A part is a basically a (name, value) pair.
            partChild = (WebServiceParamNode)partChildren[i];
            partChildDefinition = (Part)partChild.getDefinition();
            partName = partChild.getName();
            // Reset for each part so that one part's extra element is never reused as the parent
            // for the next part.
            partDefinedByTypeExtraElement = null;
            
            partContainer = doc.createElement(PART_CONTAINER_TAG_NAME);
            partContainer.setAttribute("name", partChild.getName());
            inputParamDataElement.appendChild(partContainer);
           
            // Type-attribute parts get an extra element named after the part that holds the value
            // as text; fromXML reads it back through getChild with that name.
            if (partChildDefinition.hasTypeAttribute()) {
                partDefinedByTypeExtraElement = doc.createElement(partChild.getName());
                partContainer.appendChild(partDefinedByTypeExtraElement);
                partValue = partChild.getValue();
                // An empty settable value is recorded as unsatisfied, but the element and its text
                // are still written.
                if ((partValue == null || "".equals(partValue.trim())) && partChild.canSetValue()) {
                    unsatisfiedRequiredParams.add(partName);
                }

                partDefinedByTypeExtraElement.appendChild(doc.createTextNode(partValue));
            }

            Object [] schemaPropertyChildren = partChild.getChildren();
            int numOfSchemaPropertyChildren = schemaPropertyChildren.length;
            
            // Parts defined by a type nest their children in the extra element.
            if (partDefinedByTypeExtraElement != null) {
                elementToUseAsParent = partDefinedByTypeExtraElement;
            } else {
                elementToUseAsParent = partContainer;
            }
            // Iterate through the children of the current node part.
            for (int j = 0; j < numOfSchemaPropertyChildren; j++) {
                
                schemaPropertyChild = (WebServiceParamNode)schemaPropertyChildren[j];

                // Each child subtree is written under the extra element when one exists, otherwise
                // directly under the part container.
                addXMLForSchemaPropTree(doc, elementToUseAsParent, schemaPropertyChild);
            }
        }
        
        return inputParamDataElement;
    }

    /**
     * @param doc Document
     * @param parentElement Element
     * @param schemaPropertyChild WebServiceParamNode
     */
    private void addXMLForSchemaPropTree(org.w3c.dom.Document doc,
                                         Element parentElement,
                                         WebServiceParamNode schemaPropertyChild) {

        // A disabled node is left out together with its whole subtree.
        if (!schemaPropertyChild.isEnabled()) {
            return;
        }

        if (schemaPropertyChild.isAttribute()) {
            String attributeName = schemaPropertyChild.getName();
            String attributeValue = schemaPropertyChild.getValue();
            // An empty optional attribute is omitted; an empty required attribute is recorded and
            // still set with its empty value.
            if ((attributeValue == null || "".equals(attributeValue.trim()))) {
                if (!schemaPropertyChild.isValueRequired()) {
                    return;
                } else {
                    unsatisfiedRequiredParams.add(attributeName);
                }
            }
            
            parentElement.setAttribute(attributeName, attributeValue);
            return;
        }

        String elementName = schemaPropertyChild.getName();
        String elementNamespaceURI = schemaPropertyChild.getNamespaceURI();
        // The prefix is fetched before the null check, so a null URI also gets a map entry and
        // uses up a counter value.
        String prefix = getNSPrefix(elementNamespaceURI);
        String elementValue = schemaPropertyChild.getValue();
        // A leaf that cannot hold a value is written as an empty element, with no required-value
        // check.
        if (schemaPropertyChild.getChildren().length == 0 && !schemaPropertyChild.canSetValue()) {
            Element newElement = null;
            if (elementNamespaceURI != null) {
                newElement = doc.createElementNS(elementNamespaceURI, prefix + ':' + elementName);
            } else {
                newElement = doc.createElement(elementName);
            }
            parentElement.appendChild(newElement);
            return;
        }
        // An optional leaf with minOccurs 0 and no value is omitted altogether.
        if (!schemaPropertyChild.isValueRequired() 
                && schemaPropertyChild.getMinOccurs() == 0 
                && schemaPropertyChild.getChildren().length == 0
                && (schemaPropertyChild.getValue() == null || "".equals(schemaPropertyChild.getValue()))) {
            return;
        }
        // The name is recorded, but the element is still written below.
        if ((elementValue == null || "".equals(elementValue.trim())) && schemaPropertyChild.canSetValue()) {
            unsatisfiedRequiredParams.add(elementName);
        }

        Element newElement = null;
        if (elementNamespaceURI != null) {
            // Elements in the same namespace share one prefix, for example base1:item and
            // base1:price.
            newElement = doc.createElementNS(elementNamespaceURI, prefix + ':' + elementName);
        } else {
            newElement = doc.createElement(elementName);
        }
        
        parentElement.appendChild(newElement);
        // The text is appended before any child elements, so the value comes first inside the
        // element.
        newElement.appendChild(doc.createTextNode(elementValue));

        Object [] children = schemaPropertyChild.getChildren();
        int numChildren = children.length;
        WebServiceParamNode child = null;

        for (int i = 0; i < numChildren; i++) {
            child = (WebServiceParamNode)children[i];
            addXMLForSchemaPropTree(doc, newElement, child);
        }
    }
    
    /**
     * Returns a prefix name for the specified namespaceURI.
     * @param namespaceURI String
     * @return String
     */
    private String getNSPrefix(String namespaceURI) {
        
        // The first lookup of a URI creates its prefix, and every later lookup returns the same
        // one.
        String prefix = (String)prefixes.get(namespaceURI);
        if (prefix == null) {
            // For example, URIs A, B, then A again get the base followed by 1, 2 and 1.
            namespaceCounter++;
            prefix = UNIQUE_PREFIX_BASE + namespaceCounter;
            prefixes.put(namespaceURI, prefix);
        }
        
        return prefix;
    }
}
