package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.xmlbeans.soap.SOAPArrayType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends the WebServiceParamData with logic specific to managing
 * data for the output view of the Web Service.
 * 
 */
public class WebServiceOutputParamData extends WebServiceParamData {
    
    /**
     * XPath expression tokens used in output param query paths.
     */
    private final static String XPATH_ATTRIBUTE_SEPARATOR       = "@";
    private final static String XPATH_ELEMENT_SEPARATOR         = "/";
    private final static String XPATH_RIGHT_INDEX_BRACKET       = "]";
    private final static String XPATH_LEFT_INDEX_BRACKET        = "[";
    private final static String XPATH_WILDCARD_CHILD_NAME       = "*";
    
    /**
     * Constructs an empty instance given a WSDLFile and
     * a parts Message.
     * 
     * @param newWSDLFile
     * @param newMessage
     * @throws WSDLContentException
     */
    public WebServiceOutputParamData(WSDLFile newWSDLFile, Message newMessage) throws WSDLContentException {
        super(newWSDLFile, newMessage);
    }
    
    /**
     * The output version of this method returns an instance of WebServiceOutputParamNode,
     * the output counterpart of WebServiceParamNode.
     */
    protected WebServiceParamNode createRootNode(Message message, WSDLFile wsdlFile) throws WSDLContentException {
    	return new WebServiceOutputParamNode(message, wsdlFile, null);
    }
    
    /**
     * Output parameters are not validated, so an empty list is returned.
     */
    public ArrayList<String> getInvalidParams() {
    	return new ArrayList<String>(0);
    }
    
    /**
     * Reconstitutes the data tree from the node of an
     * output_parameter_configs XML document.
     */
    public void fromXML(Node node) {
        // A null node casts to null and is caught by the check below.
        Element rootElement = (Element) node;
        
        if (rootElement == null || !rootElement.hasChildNodes()) {
            return;
        }
        
        // Only the first queries element is read. getElementsByTagName searches all descendants,
        // not only direct children.
        Element queriesElement = (Element) rootElement.getElementsByTagName("queries").item(0);
        if (queriesElement == null || !queriesElement.hasChildNodes()) {
            return;
        }
        
        NodeList partChildren = queriesElement.getElementsByTagName("part");
        int numPartChildren = partChildren.getLength();
        Element partChild = null;
        String partName = null;
        NodeList queryChildren = null;
        int numQueryChildren = 0;
        Element queryChild = null;
        String storein, varName, xPath;
        WebServiceOutputParamNode outputParamNode = null;
        int whereToStore = 0;
        for (int j=0; j<numPartChildren; j++) {
            partChild = ((Element) partChildren.item(j));
            partName = partChild.getAttribute("name");
            queryChildren = partChild.getElementsByTagName("query");
            numQueryChildren = queryChildren.getLength();
            
            for (int i=0; i<numQueryChildren; i++) {
                queryChild = (Element) queryChildren.item(i);
                storein = queryChild.getAttribute("storein");
                varName = queryChild.getAttribute("varname");
                xPath = queryChild.getTextContent();
                outputParamNode = findNodeByXPath(xPath, partName);
                if (outputParamNode == null) {
                    continue;
                }
                
                // Now that the node is found by the xpath statement,
                // let's populate its value variables (so we know how
                // to store it) and the value (var part of xpath statement)
                
                // 2: do not store, 1: session variable, 0: element value
                whereToStore = 2;
                // Any storein other than session or element leaves the node at 2, do not store.
                // toXML only ever writes those two values.
                if ("session".equals(storein)) {
                    whereToStore = 1;
                }
                else if ("element".equals(storein)) {
                    whereToStore = 0;
                }
                outputParamNode.setWhereToStoreVariable(whereToStore);
                // The variable name is kept as the node's value, which toXML writes back as
                // varname.
                outputParamNode.setValue(varName);
            }
        }
    }
    
    /**
     * Used when reconstituting tree from XML, finds a node 
     * in the param tree with an xpath expression like
     * ComplexType1/firstItem/CAR[4]/MPG@ERROR, adding
     * repeated child nodes as needed.
     * 
     * @param xPathStatement
     * @param partName
     * @return the node found that matches the xPathStatement,
     * creating as needed.
     */
    private WebServiceOutputParamNode findNodeByXPath(String xPathStatement, String partName) {
        // The root node's children are the message parts.
        Object[] partNodes = rootNode.getChildren();
        int numPartNodes = partNodes.length;
        WebServiceOutputParamNode partNode = null;
        StringTokenizer tokenizer = null;
        
        for (int i=0; i<numPartNodes; i++) {
            partNode = (WebServiceOutputParamNode) partNodes[i];
            // The first part node with this name is used.
            if (partNode.getName().equals(partName)) {
                // Simple and atomic parts are written as /partName, so the path is not walked for
                // them.
                if (partNode.hasAtomicTypeDefinition()
                        || partNode.hasSimpleTypeDefinition()) {
                    return partNode;
                }
                // StringTokenizer drops empty tokens, so the leading separator written by
                // createXPathStringFrom yields no empty first step. For /CAR[4]/MPG@ERROR the
                // tokens are CAR[4] and MPG@ERROR.
                tokenizer = new StringTokenizer(xPathStatement, XPATH_ELEMENT_SEPARATOR);
                WebServiceOutputParamNode lastNode = partNode;
                WebServiceOutputParamNode currentNode = null;
                
                if (((Part) partNode.getDefinition()).hasTypeAttribute()) {
                	// For parts declared with a type attribute, the first
                	// token of the xpath statement is the part name; skip it.
                	if (tokenizer.hasMoreTokens()) {
                		tokenizer.nextToken();
                	}
                }
                
                int attributeIdx = 0;
                String attribute = "";
                int leftBracketIdx, rightBracketIdx;
                int arrayIndex = 0;
                String arrayIndexStr;
                String nodeName = "";
                WebServiceOutputParamNode tempNode = null;
                Object[] childrenWithThisName = null;
                int numChildrenWithThisName = 0;
                WebServiceOutputParamNode lastChildWithThisName = null;
                String nextRef = "";
                while (tokenizer.hasMoreTokens()) {
                    nextRef = tokenizer.nextToken();
                    attributeIdx = nextRef.indexOf(XPATH_ATTRIBUTE_SEPARATOR);
                    attribute = "";
                    if (attributeIdx > -1) {
                        attribute = nextRef.substring(attributeIdx + 1);
                    }
                    leftBracketIdx = nextRef.indexOf(XPATH_LEFT_INDEX_BRACKET);
                    rightBracketIdx = nextRef.indexOf(XPATH_RIGHT_INDEX_BRACKET);
                    arrayIndex = -1;
                    if (leftBracketIdx > -1) {
                        arrayIndexStr = nextRef.substring(leftBracketIdx + 1, rightBracketIdx);
                        // An empty index such as CAR[] leaves arrayIndex at -1 and is treated as
                        // no index.
                        if (arrayIndexStr != null && arrayIndexStr.length() > 0) {
                            arrayIndex = Integer.parseInt(arrayIndexStr);
                        }
                    }
                    // The name is cut at @ before it is cut at [. For A[2]@b this gives A[2] and
                    // then A, while index 2 and attribute b were read above.
                    nodeName = nextRef;
                    if (attributeIdx > -1) {
                        nodeName = nodeName.substring(0, attributeIdx);
                    }
                    if (leftBracketIdx > -1) {
                        nodeName = nodeName.substring(0, leftBracketIdx);
                    }
                    
                    // Enable every node along the path so that it
                    // is kept when the output is saved.
                    lastNode.setEnabled(true);
                    
                    if (arrayIndex != -1) {
                        childrenWithThisName = lastNode.getChildrenWithName(nodeName);
                        numChildrenWithThisName = childrenWithThisName.length;
                        // At least one child with this name must already exist to serve as the
                        // template.
                        lastChildWithThisName = (WebServiceOutputParamNode) childrenWithThisName[childrenWithThisName.length - 1];
                        // Copies the last same-named child until the zero-based index exists. With
                        // 2 CAR children and CAR[4], copies are added for k = 2, 3 and 4, giving
                        // 5.
                        for (int k=numChildrenWithThisName; k<(arrayIndex + 1); k++) {
                            lastNode.addChildLike(lastChildWithThisName);
                        }
                        childrenWithThisName = lastNode.getChildrenWithName(nodeName);
                        currentNode = (WebServiceOutputParamNode) childrenWithThisName[arrayIndex];
                        
                        // All the nodes with this name need to be set enabled
                        numChildrenWithThisName = childrenWithThisName.length;
                        for (int p=0; p<numChildrenWithThisName; p++) {
                        	tempNode = (WebServiceOutputParamNode) childrenWithThisName[p];
                        	tempNode.setEnabled(true);
                        }
                    }
                    else {
                        // Without an index, the first child with this name is used.
                        currentNode = (WebServiceOutputParamNode) lastNode.getChildrenWithName(nodeName)[0];
                    }
                    if (attribute != null && attribute.length() > 0) {
                        // Returns the first same-named child flagged as an attribute. If none is
                        // flagged, the walk goes on with the element.
                        Object[] potentialMatches = currentNode.getChildrenWithName(attribute);
                        int numPotentialMatches = potentialMatches.length;
                        WebServiceOutputParamNode potentialMatch = null;
                        for (int m=0; m<numPotentialMatches; m++) {
                        	potentialMatch = (WebServiceOutputParamNode) potentialMatches[m];
                        	if (potentialMatch.isAttribute()) {
                        		return potentialMatch;
                        	}
                        }
                    }
                    
                    if (!tokenizer.hasMoreTokens()) {
                    	// A final step returns only when its name matches, or when it is the
                    	// wildcard written for SOAP array nodes.
                    	if (currentNode.getName().equals(nodeName) 
                    			|| XPATH_WILDCARD_CHILD_NAME.equals(nodeName)) {
                    		return currentNode;
                    	}
                    }
                    
                    lastNode = currentNode;
                }
            }
        }
        
        // Null when no part has this name or the last step matches no node.
        return null;
    }
    
    /**
     * @param doc
     * @return a serializable XML Node of this output param data
     */
    public Node toXML(Document doc) {
        Element outputParamDataElementXML = doc.createElement("output_parameter_configs");
        // The root element is appended to doc itself, so doc must not already have a document
        // element. DOM rejects a second one.
        doc.appendChild(outputParamDataElementXML);
        
        Element queriesXMLElement = doc.createElement("queries");
        outputParamDataElementXML.appendChild(queriesXMLElement);
        
        // The root node's immediate children are the message part nodes,
        // which in turn can have any number of children. An output
        // document is organized one part at a time, each part
        // having "query" elements recursively for each of the
        // part node's descendants.
        Object[] partChildren = rootNode.getChildren();
        int numPartChildren = partChildren.length;
        WebServiceOutputParamNode partChild = null;
        Element partWrapperXML = null;
        
        for (int i=0; i<numPartChildren; i++) {
            partChild = (WebServiceOutputParamNode) partChildren[i];
            
            partWrapperXML = doc.createElement("part");
            // fromXML matches this name against each part node's name.
            partWrapperXML.setAttribute("name", ((Part) partChild.getDefinition()).getName());
            queriesXMLElement.appendChild(partWrapperXML);
            
            addXMLForNodeAndItsChildren(partChild, partWrapperXML, doc);
        }
        
        return outputParamDataElementXML;
    }
    
    private void addXMLForNodeAndItsChildren(WebServiceOutputParamNode paramNode, Element queriesElement, Document doc) {
        // A query element is written only for an enabled node that
        // has a variable name and a place to store it (session or
        // element).
        String value = paramNode.getValue() == null ? null : paramNode.getValue().trim();
        int whereToStoreVariable = paramNode.getWhereToStoreVariable();
        Element queryElement = null;
        String storeInString = "";
        
        // 2: do not store, 0: element value
        if (paramNode.isEnabled()
                && value != null
                && !"".equals(value)
                && whereToStoreVariable != 2) {
            queryElement = doc.createElement("query");
            queryElement.setAttribute("varname", value);
            // Every code other than 0 and 2 is written as session.
            if (whereToStoreVariable == 0) {
                storeInString = "element";
            }
            else {
                storeInString = "session";
            }
            queryElement.setAttribute("storein", storeInString);
            queryElement.appendChild(doc.createTextNode(createXPathStringFrom(paramNode)));
            queriesElement.appendChild(queryElement);
        }
        
        // Recurse into all children
        Object[] children = paramNode.getChildren();
        int numChildren = children.length;
        for (int i=0; i<numChildren; i++) {
            // All descendants write into the same part element, flat rather than nested. They are
            // visited even when this node is disabled or writes no query.
            addXMLForNodeAndItsChildren((WebServiceOutputParamNode) children[i], queriesElement, doc);
        }
    }
    
    private String createXPathStringFrom(WebServiceOutputParamNode paramNode) {
        StringBuffer xPathString = new StringBuffer(0);
        if (paramNode.getDefinition() instanceof Part 
        		&& (paramNode.hasSimpleTypeDefinition()
        				|| paramNode.hasAtomicTypeDefinition())) {
            // findNodeByXPath reads this back through its early return for simple and atomic
            // parts.
            return XPATH_ELEMENT_SEPARATOR + ((Part) paramNode.getDefinition()).getName();
        }
        
        // SOAP array nodes are written as *, which findNodeByXPath accepts as a final step.
        if (paramNode.getDefinition() instanceof SOAPArrayType) {
            xPathString.append(XPATH_WILDCARD_CHILD_NAME);
        }
        else {
            xPathString.append(paramNode.getName());
        }
        
        // findNodeByXPath reads this index back as a zero-based position among children of the
        // same name.
        if (paramNode.isRepeatable()) {
            xPathString
				.append(XPATH_LEFT_INDEX_BRACKET)
				.append(paramNode.getIndexInSimilarSiblingsArray())
				.append(XPATH_RIGHT_INDEX_BRACKET);
        }
        WebServiceOutputParamNode nextParent = (WebServiceOutputParamNode) paramNode.getParent();
        String tempSeparator = XPATH_ELEMENT_SEPARATOR;
        
        // The paramNode from which we start constructing the
        // XPath *statement* could itself be an attribute,
        // as indicated by the use of the @ character.
        if (paramNode.isAttribute()) {
            tempSeparator = XPATH_ATTRIBUTE_SEPARATOR;
        }
        
        // Builds the path right to left by inserting at the front, stopping at the part node. For
        // attribute ERROR under MPG under CAR at index 4, the path grows from ERROR to MPG@ERROR
        // to CAR[4]/MPG@ERROR.
        while (nextParent != null && !(nextParent.getDefinition() instanceof Part)) {
            String indexString = "";
            if (nextParent.isRepeatable()) {
                indexString = XPATH_LEFT_INDEX_BRACKET + nextParent.getIndexInSimilarSiblingsArray() + XPATH_RIGHT_INDEX_BRACKET;
            }
            
            // SOAP array parents are written with the wildcard name.
            String nextParentName = nextParent.getName();
            if (nextParent.getDefinition() instanceof SOAPArrayType) {
                nextParentName = XPATH_WILDCARD_CHILD_NAME;
            }
            
            // Start with parent's name and add the 
            // separator typical to how we arrived
            // at this node
            xPathString.insert(0, tempSeparator)
                .insert(0, indexString)
                .insert(0, nextParentName);
            
            // The separator in front of the next parent depends
            // on whether this parent is an attribute.
            if (nextParent.isAttribute()) {
                tempSeparator = XPATH_ATTRIBUTE_SEPARATOR;
            }
            else {
                tempSeparator = XPATH_ELEMENT_SEPARATOR;
            }
            
            nextParent = (WebServiceOutputParamNode) nextParent.getParent();
        }
        
        // The walk up the tree stops at the message part node.
        Part part = (Part) nextParent.getDefinition();
        
        // Parts declared with a type attribute have the part
        // name itself as the first step of the XPath statement.
        if(part.hasTypeAttribute()) {
            // findNodeByXPath reads this back by skipping the first token for parts declared with
            // a type attribute.
            xPathString = xPathString.insert(0, part.getName() + XPATH_ELEMENT_SEPARATOR);
        }
        
        // Paths are written with a leading separator, though
        // they are relative to the message part.
        return XPATH_ELEMENT_SEPARATOR + xPathString;
    }
    
}
