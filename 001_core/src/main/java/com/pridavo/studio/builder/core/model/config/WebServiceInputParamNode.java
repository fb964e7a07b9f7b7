package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.core.util.SubstitutionParser;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.Type;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.impl.schema.BuiltinSchemaTypeSystem;
import org.apache.xmlbeans.impl.validator.ValidatorUtil;
import org.apache.xmlbeans.soap.SOAPArrayType;

/**
 * Extends the WebServiceParamNode with logic specific to managing
 * the state of, and children of, a node in the input view of the Web Service.
 * 
 */
public class WebServiceInputParamNode extends WebServiceParamNode {
    
    // If using a SchemaProperty (xsd:element) as a param, we may have to traverse
    // up its container compositors' chain to determine how to disable/enable conflicting
    // nodes when an associated checkbox is clicked. This preprocessed list of compositors
    // makes determining disable/enabled state much easier.
    private ArrayList<SchemaParticle> compositorChain = null;
    
    /**
     * From a Message of message parts (jaxrpc based, non-composite).
     * 
     * @param message
     * @param newWSDLFile
     * @param newParent
     * @throws WSDLContentException
     */
    public WebServiceInputParamNode(Message message, WSDLFile newWSDLFile, WebServiceInputParamNode newParent) throws WSDLContentException {
        super();
        
        definition = message;
        wsdlFile = newWSDLFile;
        parent = newParent;
        
        // Every part becomes a child and is enabled at once. Part nodes never get a compositor
        // chain, so enabling them here never disables any other node.
        List<Part> parts = message.getParts();
        WebServiceInputParamNode tempNode = null;
        int numParts = parts.size();
        for (int i=0; i<numParts; i++) {
            tempNode = new WebServiceInputParamNode(parts.get(i), wsdlFile, this);
            tempNode.setEnabled(true);
            children.add(tempNode);
        }
    }
    
    /**
     * From MessagePartNode (non-jaxrpc based, composite).
     * 
     * @param part
     * @param newWSDLFile
     * @param newParent
     * @throws WSDLContentException
     */
    public WebServiceInputParamNode(
            Part part, 
            WSDLFile newWSDLFile,
            WebServiceInputParamNode newParent) throws WSDLContentException {
        super();
        
        definition = part;
        wsdlFile = newWSDLFile;
        parent = newParent;
        
        String partTypeName = part.getTypeName();
        String partTypeNamespace = part.getTypeNamespace();
        
        // We don't want to add any children nodes to input
        // parts of atomic type definition (supplied from SOAPArrays)
        // since no such children can exist!
        if(XMLConstants.W3C_XML_SCHEMA_NS_URI.equalsIgnoreCase(partTypeNamespace)) {
            return;
        }
        
        if (part.hasTypeAttribute()) {
            // Parts declared with a type attribute get no children here.
            return;
        }
        
        // Since it can be assumed that the WSDL file is valid,
        // when we need a definition of this part, we can easily
        // find it. We use the schema property for the contentmodel
        // of its type.
        Type theType = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
        SchemaType tempST = theType.getSchemaType();
        // Only one child is made: the element property of the part's element type whose name
        // matches the type's content model particle.
        SchemaProperty tempSP = tempST.getElementProperty(tempST.getContentModel().getName());
        
        // Make a corresponding child param node
        children.add(new WebServiceInputParamNode(tempSP, newWSDLFile, this));
    }
    
    /**
     * From SchemaProperty (non-jaxrpc based, composite).
     * 
     * @param schemaProperty
     * @param newWSDLFile
     * @param newParent
     * @throws WSDLContentException 
     */
    public WebServiceInputParamNode(
            SchemaProperty schemaProperty, 
            WSDLFile newWSDLFile,
            WebServiceInputParamNode newParent) throws WSDLContentException {
        super();
        
        definition = schemaProperty;
        wsdlFile = newWSDLFile;
        parent = newParent;
        // Computed once here, since setEnabled relies on it. Index 0 is read as the outermost
        // compositor and the end of the list as the innermost. Nodes built by the other
        // constructors keep a null chain.
        compositorChain = WebServiceInputParamData.getCompositorChainOf(schemaProperty);
    }
    
    /**
     * From SOAPArrayType.
     * 
     * @param soapArray
     * @param newWSDLFile
     * @param newParent
     * @throws WSDLContentException
     */
    public WebServiceInputParamNode(
            SOAPArrayType soapArray, 
            WSDLFile newWSDLFile,
            WebServiceInputParamNode newParent) throws WSDLContentException {
        super();
        
        definition = soapArray;
        wsdlFile = newWSDLFile;
        parent = newParent;
    }
    
    /**
     * Null for every node not built from a SchemaProperty, so callers must check for it.
     */
    public ArrayList<SchemaParticle> getCompositorChain() {
        return compositorChain;
    }
    
    /**
     * Returns whether this node has a valid value set.
     * This DOES take into account whether the value is required or not.
     * 
     * @return whether this node has a valid value set.
     */
    public boolean hasValidValue() {
        // Nodes that cannot take a value never count as invalid.
        if (!canSetValue()) {
            return true;
        }
        
        // An optional node left null or empty is valid. A non-empty optional value is still
        // checked below.
        if (!isValueRequired() && (value == null || "".equals(value))) {
            return true;
        }
        
        // Being REQUIRED, the value cannot be null or empty string.
        if (value == null) {
            return false;
        }
        if ("".equals(value)) {
            return false;
        }
        
        // If the value contains substitution tags, it is
        // interpreted at runtime, so it is assumed valid.
        SubstitutionParser substitutionParser = new SubstitutionParser();
        if (substitutionParser.containsTags(value)) {
            return true;
        }
        
        SchemaType schemaType = null;
        
        if (definition instanceof Part) {
            Part part = (Part) definition;
            String partTypeName = part.getTypeName();
            String partTypeNamespace = part.getTypeNamespace();
            
            if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equalsIgnoreCase(partTypeNamespace)) {
                // Built-in XSD types are looked up in the XMLBeans built-in type system, not in
                // the WSDL's schemas.
                SchemaType atomicSchemaType = BuiltinSchemaTypeSystem.get().findType(new QName(partTypeNamespace, partTypeName));
                return ValidatorUtil.validateSimpleType(atomicSchemaType, value, null, null);
            }
            
            // Other parts are looked up as a named simple or complex type. Only a simple type can
            // pass the check below.
            Type type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
            schemaType = type.getSchemaType();
        }
        
        else if (definition instanceof SchemaProperty) {
            SchemaProperty schemaProperty = (SchemaProperty) definition;
            schemaType = schemaProperty.getType();
        }
        
        else if (definition instanceof SOAPArrayType) {
            // An item that takes a value has a built-in XSD item type (see canSetValue).
            schemaType = BuiltinSchemaTypeSystem.get().findType(((SOAPArrayType) definition).getQName());
        }
        
        if (schemaType != null && schemaType.isSimpleType()) {
            return ValidatorUtil.validateSimpleType(schemaType, value, null, null);
        }
        
        // Complex types and any other definition land here, so a required literal value on them
        // is always reported invalid.
        return false;
    }
    
    /**
     * Returns the allowed values as strings. An empty array means the node has no fixed choices.
     * Boolean types yield true and false even though they carry no enumeration facet.
     */
    public Object[] getEnumOptions() {
    	List<String> tempOptions = new ArrayList<String>(0);
        SchemaType schemaType = null;
        
        if (definition instanceof Part) {
            Part part = (Part) definition;
            String partTypeName = part.getTypeName();
            String partTypeNamespace = part.getTypeNamespace();
            
            if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equalsIgnoreCase(partTypeNamespace)) {
            	// We don't bother to return enumerated constraints
            	// for any atomic type EXCEPT boolean
            	if("boolean".equals(partTypeName)) {
            		tempOptions.add("true");
            		tempOptions.add("false");
            	}
            	return tempOptions.toArray();
            }
            
            Type type = null;
            
            // A type attribute names the type itself. Otherwise the part names an element, and
            // that element's type is used.
            if (part.hasTypeAttribute()) {
            	type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
            }
            else {
            	type = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
            }
            
            schemaType = type.getSchemaType();
        }
        
        else if (definition instanceof SchemaProperty) {
            SchemaProperty schemaProperty = (SchemaProperty) definition;
            schemaType = schemaProperty.getType();
        }
        else {
        	// SOAP array definitions offer no options.
        	return tempOptions.toArray();
        }
        
        // Anonymous types have no name, hence the null check. Only the XSD boolean itself is
        // caught here; a type derived from it goes through its enumeration values instead.
        QName schemaTypeName = schemaType.getName();
        // Catch the boolean atomic type as a special case
        if(schemaTypeName != null &&
        		"boolean".equals(schemaTypeName.getLocalPart()) &&
        		XMLConstants.W3C_XML_SCHEMA_NS_URI.equalsIgnoreCase(schemaTypeName.getNamespaceURI())) {
        	tempOptions.add("true");
    		tempOptions.add("false");
        }
        else {
        	// A null result is treated as no options.
        	XmlAnySimpleType[] enumTypes = schemaType.getEnumerationValues();
        	if (enumTypes != null) {
        		int numEnumTypes = enumTypes.length;
        		XmlAnySimpleType enumType = null;
        		for (int i=0; i<numEnumTypes; i++) {
        			enumType = enumTypes[i];
        			tempOptions.add(enumType.getStringValue());
        		}
        	}
        }
        
        return tempOptions.toArray();
    }
    
    public boolean hasEnumeratedValues() {
    	// Builds the whole option list on every call.
    	return getEnumOptions().length > 0;
    }
    
    protected WebServiceParamNode getNewInstance(
            Message message, 
            WSDLFile wsdlFile, 
            WebServiceParamNode parent) throws WSDLContentException {
        // The cast assumes the whole tree holds only input nodes. getAllNodesWithThisCompositor
        // casts the root in the same way.
        return new WebServiceInputParamNode(message, wsdlFile, (WebServiceInputParamNode) parent);
    }
    
    protected WebServiceParamNode getNewInstance(
            Part part, 
            WSDLFile wsdlFile, 
            WebServiceParamNode parent) throws WSDLContentException {
        return new WebServiceInputParamNode(part, wsdlFile, (WebServiceInputParamNode) parent);
    }
    
    protected WebServiceParamNode getNewInstance(
            SchemaProperty schemaProperty, 
            WSDLFile wsdlFile, 
            WebServiceParamNode parent) throws WSDLContentException {
        return new WebServiceInputParamNode(schemaProperty, wsdlFile, (WebServiceInputParamNode) parent);
    }
    
    protected WebServiceParamNode getNewInstance(
            SOAPArrayType soapArray, 
            WSDLFile wsdlFile, 
            WebServiceParamNode parent) throws WSDLContentException {
        return new WebServiceInputParamNode(soapArray, wsdlFile, (WebServiceInputParamNode) parent);
    }
    
    /**
     * Sets the enabled state; when enabling, also disables the nodes
     * that conflict with this one through a choice compositor.
     */
    public void setEnabled(boolean newEnabled) {
        super.setEnabled(newEnabled);
        
        // Only enabling cascades. The conflicting nodes are disabled with false, which goes no
        // further, so this cannot loop back.
        if (newEnabled) {
            List<WebServiceInputParamNode> nodesToDisable = getNodesToDisableIfThisNodeIsEnabled();
            int numNodesToDisable = nodesToDisable.size();
            WebServiceInputParamNode tempNode = null;
            for (int i=0; i<numNodesToDisable; i++) {
                tempNode = nodesToDisable.get(i);
                tempNode.setEnabled(false);
            }
        }
    }
    
    public List<WebServiceInputParamNode> getNodesToDisableIfThisNodeIsEnabled() {
        // Lists the nodes that conflict with this one through a choice compositor. The list is
        // empty when this node has no compositor chain, is not built from a SchemaProperty, or has
        // no CHOICE in its chain.
        List<WebServiceInputParamNode> nodesToDisable = new ArrayList<WebServiceInputParamNode>(0);
        List<SchemaParticle> compositorChainOfThisNode = getCompositorChain();
        Object definition = getDefinition();
        
        if (compositorChainOfThisNode == null) {
            return nodesToDisable;
        }
        
        if (definition instanceof SchemaProperty) {
            SchemaParticle lastChoiceCompositor = null;
            SchemaParticle tempCompositor = null;
            int numCompositors = compositorChainOfThisNode.size();
            // We start from the end and work our way
            // back to the top in search of the last
            // compositor of type CHOICE
            for (int j=numCompositors-1; j>=0; j--) {
                tempCompositor = compositorChainOfThisNode.get(j);
                if (tempCompositor.getParticleType() == SchemaParticle.CHOICE) {
                    lastChoiceCompositor = tempCompositor;
                    break;
                }
            }
            
            // If no compositors of type CHOICE exist
            // in the chain, there is nothing to disable.
            if (lastChoiceCompositor == null) {
                return nodesToDisable;
            }
            
            // So let's disable all nodes that use
            // the same last choice compositor but
            // that differ in some other compositor,
            // from the bottom of the latter to the 
            // top.
            List<WebServiceInputParamNode> allNodes = 
                getAllNodesWithThisCompositor(lastChoiceCompositor);
            int numNodes = allNodes.size();
            WebServiceInputParamNode tempNode = null;
            List<SchemaParticle> tempNodeCompositors = null;
            // We will search through all other nodes, checking
            // their compositor chains to determine whether we 
            // should disable them
            for (int i=0; i<numNodes; i++) {
                tempNode = allNodes.get(i);
                // The collected nodes can include this node, so it is skipped.
                if (tempNode != this) {
                    // Never null, because only nodes whose chain holds lastChoiceCompositor were
                    // collected. For the same reason, indexOf below is never -1.
                    tempNodeCompositors = tempNode.getCompositorChain();
                    // Disable tempNode if its compositor chain differs from
                    // this node's at or above the last choice compositor.
                    for (int k=tempNodeCompositors.indexOf(lastChoiceCompositor); k>=0; k--) {
                        // The size check keeps k inside this node's chain when the choice sits
                        // deeper in tempNode's chain. Compositors are compared by identity.
                        if (k < compositorChainOfThisNode.size() && tempNodeCompositors.get(k) != compositorChainOfThisNode.get(k)) {
                            nodesToDisable.add(tempNode);
                            break;
                        }
                    }
                    // Also disable other elements that sit under the same
                    // top-level choice compositor as this node.
                    if ((compositorChainOfThisNode.get(0).getParticleType() == SchemaParticle.CHOICE && 
                            tempNodeCompositors.get(0) == compositorChainOfThisNode.get(0)) && getDefinition() != tempNode.getDefinition()) {
                        // get(0) is safe on both chains, since each holds lastChoiceCompositor.
                        // Nodes sharing this node's definition are left enabled. A node can be
                        // added by both checks, so the list may hold it twice.
                        nodesToDisable.add(tempNode);
                    }
                }
            }
            return nodesToDisable;
        }
        
        return nodesToDisable;
    }
    
    /**
     * Returns all nodes in the entire input param tree that share this compositor.
     * 
     * @param compositor
     * @return all nodes in the entire input param tree that share this compositor.
     */
    private ArrayList<WebServiceInputParamNode> getAllNodesWithThisCompositor(SchemaParticle compositor) {
        ArrayList<WebServiceInputParamNode> allNodes = new ArrayList<WebServiceInputParamNode>(0);
        // The search starts at the root, so conflicts anywhere in the tree are found, not only
        // among siblings. The root itself is never added, because only children are examined.
        recursiveAddChildrenNodesToList(allNodes, (WebServiceInputParamNode) getRootNode(), compositor);
        return allNodes;
    }
    
    private void recursiveAddChildrenNodesToList(
            ArrayList<WebServiceInputParamNode> list, 
            WebServiceInputParamNode startingNode, 
            SchemaParticle compositor) {
        if (startingNode == null) {
            return;
        }
        Object[] children = startingNode.getChildren();
        int numChildren = children.length;
        WebServiceInputParamNode child = null;
        List<SchemaParticle> tempCompositorChain = null;
        for (int i=0; i<numChildren; i++) {
            child = (WebServiceInputParamNode) children[i];
            tempCompositorChain = child.getCompositorChain();
            if (tempCompositorChain != null && tempCompositorChain.contains(compositor)) {
                list.add(child);
            }
            // Descendants are searched whether or not this child matched.
            recursiveAddChildrenNodesToList(list, child, compositor);
        }
    }
    
}
