package com.pridavo.studio.builder.core.model.config;

import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;
import com.pridavo.studio.builder.webservices.model.Type;
import com.pridavo.studio.builder.webservices.model.WSDLFile;
import com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException;
import com.pridavo.studio.core.CorePlugin;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.soap.SOAPArrayType;
import org.apache.xmlbeans.soap.SchemaWSDLArrayType;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * A node in the Web Resource parameter data tree. The tree is currently a 
 * generic type hierarchy inferred from the WSDL's XML schema. All nodes above 
 * the named parts in a WSDL message can be thought of as unnamed complex types.
 */
public abstract class WebServiceParamNode {
	
	// XML Schema namespace
	private static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	
	// SOAP encoding namespace
	private static final String SOAP_ENCODING_NAMESPACE = "http://schemas.xmlsoap.org/soap/encoding/";
	
	// error message used to alert the user when a SOAP-encoding array 
	// has more than one dimension
	private static final String ERROR_MSG_SOAP_ARRAY_TOO_MANY_DIMENSIONS_2 = 
		") with more than one dimension. The parameter configuration dialog " +
		"supports only one-dimensional SOAP-encoding arrays.";
	
	// error message used to alert the user when a SOAP-encoding array 
	// has more than one dimension
	private static final String ERROR_MSG_SOAP_ARRAY_TOO_MANY_DIMENSIONS_1 = 
		"This message contains a SOAP-encoding array parameter (";
	
	// error message used to alert the user when an error occurs while 
	// processing the schema properties
	private static final String ERROR_MSG_SCHEMA_PROPERTY_TITLE = "Schema Property Error";
	
	// error message used to alert the user when an error occurs while 
	// processing the schema properties
	private static final String ERROR_MSG_SCHEMA_PROPERTY_CAUSE = 
		"This error may have been caused by a circular schema type reference " +
    	"in the WSDL file. Please verify it and ensure a valid WSDL file is loaded.";
	
	// error message used to alert the user when an error occurs while 
	// processing the schema properties
	private static final String ERROR_MSG_SCHEMA_PROPERTY_INTRO = "An error has occurred. The error is: ";
	
	// error message used to notify the user when creating the parameter tree 
	// expands a part whose type name cannot be mapped to a schema type
	private static final String ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_4 = "'.";
	
	// error message used to notify the user when creating the parameter tree 
	// expands a part whose type name cannot be mapped to a schema type
	private static final String ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_3 = "' from the namespace '";
	
	// error message used to notify the user when creating the parameter tree 
	// expands a part whose type name cannot be mapped to a schema type
	private static final String ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_2 = "' uses unknown type '";
	
	// error message used to notify the user when creating the parameter tree 
	// expands a part whose type name cannot be mapped to a schema type
	private static final String ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_1 = "Unable to construct parameter tree because Web Service part '";

	// newline
	private static final String NEWLINE = "\n";
	
	protected WSDLFile wsdlFile = null;
	
	/**
	 * This holds a Message, Part, SchemaProperty or SOAPArrayType; the instanceof chains below
	 * handle only these four.
	 */
	protected Object definition = null;
	
	protected ArrayList<WebServiceParamNode> children = new ArrayList<WebServiceParamNode>(0);
	
	protected WebServiceParamNode parent = null;
	
	/**
	 * New nodes start disabled, and the first setEnabled(true) builds their children.
	 */
	private boolean enabled = false;
	
	/**
	 * This holds an empty string, not null, when there is no value.
	 */
	protected String value = "";
	
	// used when the type of this node cannot be determined
	private static final String LABEL_NOT_APPLICABLE = "N/A";
	private static final String LABEL_ELLIPSES = "...";
	private static final String LABEL_UNION_OF = "union of ";
	private static final String LABEL_LIST_SEPARATOR = ", ";
	private static final String LABEL_SPACE_DELIMITED = " (space delimited)";
	private static final String LABEL_LIST_OF = "list of ";
	
	// the maximum length of a label for a union type
	private static final int MAX_UNION_LABEL_LENGTH = 70;
	
	// ** protected methods **************************************************
	
	/* Adds child nodes for the given schema properties, including SOAP encoding array children */
	protected final void addChildrenFromSchemaPropertyArray(SchemaProperty[] properties) 
		throws WSDLContentException {

		// Enabling a child recurses through setEnabled and updateChildrenList back into this
		// method. A type that contains itself as a required child therefore never stops expanding,
		// and the resulting Error, such as a StackOverflowError, is caught below instead of
		// propagating. Children added before the error stay in the list.
		try {
			int minOccurs;

			for (int i = 0; i < properties.length; i++) {
				SchemaProperty property = properties[i];

				if (property.isAttribute()) {
					if ("arrayType".equals(property.getName().getLocalPart())) {
						// if this is an array, add extra elements:
						// one for each element specified in the 'arrayType' 
						// attribute or a single one if the size is '-1' ('unbounded')
						SchemaType schemaType = property.getContainerType();
						// The attribute is looked up in the SOAP encoding namespace. An arrayType
						// attribute from any other namespace yields null here and is handled as an
						// ordinary property below.
						SchemaLocalAttribute localAttribute = 
							schemaType.getAttributeModel().getAttribute(
								new QName(SOAP_ENCODING_NAMESPACE, "arrayType"));

						if (localAttribute != null) {
							SOAPArrayType soapArray = 
								((SchemaWSDLArrayType)localAttribute).getWSDLArrayType();

							WebServiceParamNode arrayNode = null;
							
							// Only one-dimensional arrays are supported. The check runs before any
							// array item is added, and the message is built from the two halves
							// around the container type's local name.
							if (soapArray.getDimensions().length > 1) {
								throw new WSDLContentException(
									ERROR_MSG_SOAP_ARRAY_TOO_MANY_DIMENSIONS_1 
									+ property.getContainerType().getName().getLocalPart() 
									+ ERROR_MSG_SOAP_ARRAY_TOO_MANY_DIMENSIONS_2, 
									null);
							}

							// A dimension of -1 means the length is unspecified. A fixed size such
							// as 3 produces three enabled items.
							int arraySize = soapArray.getDimensions()[0];
							
							if (arraySize == -1) {
								// We've run into a SOAP array of variable / unspecified size
								arrayNode = getNewInstance(soapArray, wsdlFile, this);
								children.add(arrayNode);
								
								// The children must be disabled in the initial state
								arrayNode.setEnabled(false);
							} else {
								// Otherwise, we have a SOAP array of known size. In this
								// case, we should add as many items as called for and 
								// make them enabled.
								for (int j = 0; j < arraySize; j++) {
									arrayNode = getNewInstance(soapArray, wsdlFile, this);
									children.add(arrayNode);
									// these array items are repeatable, so they must be enabled
									// to show up
									arrayNode.setEnabled(true);
								}
							}
							
							/* 
							 * Make sure there are no extra children that might 
							 * have been added as array-specific attributes. The 
							 * following attributes should be removed from the tree.
							 */
							removeAllChildrenNamed("arrayType");
							// Together with the arrayType removal above, this strips SOAP encoding
							// attributes that earlier iterations may already have turned into
							// children. Matching is by local name only, so any child with one of
							// these names is dropped.
							removeAllChildrenNamed("href");
							removeAllChildrenNamed("id");
							// The return that follows also skips every property after the
							// arrayType attribute.
							removeAllChildrenNamed("offset");
							
							// We're done - from now on, this node will be handled as an 
							// array
							return;
						} 
					}
				}
				
				/* We have a non-array element */
				minOccurs = ((SchemaProperty)property).getMinOccurs().intValue();
				
				// A minimum value of 0 is simulated by a 1, but a single 
				// element will be created that is disabled
				if (minOccurs < 1) 
					minOccurs = 1;
				
				/* Create and add the minimum required number of elements */
				WebServiceParamNode tempNode = null;
				
				// A minOccurs below 1 was raised to 1, so an optional property still gets one
				// node. Each node is added before canBeDisabled is asked, because that check
				// counts same-definition siblings in this list. For example, minOccurs 0 gives one
				// node with a count of 1, which is disabled; minOccurs 2 gives two enabled nodes.
				for (int j = 0; j < minOccurs; j++) {
					tempNode = getNewInstance(properties[i], wsdlFile, this);
					children.add(tempNode);

					// Disable the placeholder if it's not actually required 
					// but supported
					if (tempNode.canBeDisabled()) {
						// A new node already starts disabled, so this call changes nothing and
						// optional placeholders are not expanded. Enabling, in the other branch,
						// expands required nodes recursively.
						tempNode.setEnabled(false);
					} else {
						tempNode.setEnabled(true);
					}
				}
			}
		} catch (Error e) {
			// The error is shown in a dialog with no parent shell and is not rethrown, so the
			// caller sees a normal return.
			MessageDialog.openError(null, ERROR_MSG_SCHEMA_PROPERTY_TITLE, 
				ERROR_MSG_SCHEMA_PROPERTY_INTRO + e.getMessage() + NEWLINE + NEWLINE +
				ERROR_MSG_SCHEMA_PROPERTY_CAUSE);
		}
	}
	
	private void removeAllChildrenNamed(String childName) {
		// A new list is built rather than removing in place, which keeps the order of the
		// remaining children.
		ArrayList<WebServiceParamNode> newChildren = new ArrayList<WebServiceParamNode>(0);

		int numChildren = children.size();
		
		for (int i = 0; i < numChildren; i++) {
			if (!children.get(i).getName().equals(childName)) {
				newChildren.add(children.get(i));
			}
		}
		
		children = newChildren;
	}
	
	// ** public accessors ***************************************************
	
	/**
	 * Get the parent of this param node.
	 * 
	 * @return the parent
	 */
	public WebServiceParamNode getParent() {
		return parent;
	}

	/**
	 * Gets the object that defines this node. This may be a message, a part, a
	 * schema property, or a SOAP encoding array type.
	 * 
	 * @return the object defining this node
	 */
	public Object getDefinition() {
		return definition;
	}

	/**
	 * Get the WSDL file represented by this node.
	 * 
	 * @return the wsdlFile
	 */
	public WSDLFile getWSDLFile() {
		return wsdlFile;
	}
	
	/**
	 * Get the children of this param node.
	 * 
	 * @return an Object array of the children
	 */
	public Object[] getChildren() {
		// A new array is returned on each call, so callers can remove children while iterating
		// over it.
		return children.toArray();
	}
	
	/**
	 * Mark all parents of this param node as enabled.
	 */
	protected void enableParentChain() {
		// Each ancestor's setEnabled returns early if it is already enabled; otherwise it expands
		// that ancestor's children.
		if (parent != null) {
			parent.setEnabled(true);
			parent.enableParentChain();
		}
	}
	
	/**
	 * Returns whether or not a value can be set on the node.
	 * 
	 * @return whether or not a value can be set on the node
	 */
	public boolean canSetValue() {
		// Messages never take a value. SOAP array items take one only when their item type is in
		// the XML Schema namespace.
		if (definition instanceof Message) {
			return false;
		} else if (definition instanceof SOAPArrayType) {
			SOAPArrayType soapArray = (SOAPArrayType)definition;
			String referencedTypeNamespace = soapArray.getQName().getNamespaceURI();

			return XML_SCHEMA_NAMESPACE.equals(referencedTypeNamespace);
		} else {
			SchemaType s = null;
			
			if (definition instanceof Part) {
				Part part = (Part)definition;
				
				String partTypeName = part.getTypeName();
				String partTypeNamespace = part.getTypeNamespace();
				
				if (XML_SCHEMA_NAMESPACE.equalsIgnoreCase(partTypeNamespace)) {					
					return true;
				}
				
				Type type = null;
				
				// A part with a type attribute names a simple or complex type; otherwise it names
				// a global element, so a different lookup is used.
				if (part.hasTypeAttribute())
					type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
				else
					type = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
				
				// an unknown type cannot hold a value; enabling the node reports it
				if (type == null)
					return false;
				
				s = type.getSchemaType();
			} 
			
			if (definition instanceof SchemaProperty) {
				SchemaProperty p = (SchemaProperty)definition;
				s = p.getType();
			} 
			
			// Only element-only and empty content make a node non-valued. Simple and mixed content
			// take a text value.
			if (s.getContentType() == SchemaType.ELEMENT_CONTENT ||
				s.getContentType() == SchemaType.EMPTY_CONTENT) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Gets the minimum number of occurances of this node.
	 * 
	 * @return the minimum number of occurances of this node
	 */
	public int getMinOccurs() {
		if (definition instanceof SOAPArrayType) {
			SOAPArrayType soapArray = (SOAPArrayType)definition;
			// Only the first dimension is read; arrays with more dimensions are rejected when
			// children are built.
			int arrayLength = soapArray.getDimensions()[0];
			
			if (arrayLength == -1) {
				// The array can have (and requires) any number of items (from 0 to unbounded)
				return 0;
			} else {
				return arrayLength;
			}
		} else if (definition instanceof SchemaProperty) {
			SchemaProperty schemaProperty = (SchemaProperty) definition;
			return schemaProperty.getMinOccurs().intValue();
		} else {
			// Messages and parts occur exactly once.
			return 1;
		}
	}
	
	
	/**
	 * Gets the maximum number of occurances of this node.
	 * 
	 * @return the maximum number of occurances of this node
	 */
	public int getMaxOccurs() {
		if (definition instanceof SOAPArrayType) {
			SOAPArrayType soapArray = (SOAPArrayType)definition;
			int arrayLength = soapArray.getDimensions()[0];
			
			if (arrayLength == -1) {
				// An unspecified length maps to Integer.MAX_VALUE, so isRepeatable treats it as
				// unlimited.
				return Integer.MAX_VALUE;
			} else {
				return arrayLength;
			}
		} else if (definition instanceof SchemaProperty) {
			SchemaProperty schemaProperty = (SchemaProperty) definition;
			BigInteger maxOccurs = schemaProperty.getMaxOccurs();
			
			// XMLBeans reports an unbounded maxOccurs as null.
			if (maxOccurs == null)
				return Integer.MAX_VALUE;
			
			return maxOccurs.intValue();
		} else {
			return 1;
		}
	}
	
	/**
	 * Returns whether or not the value of this node is required.
	 * 
	 * @return whether or not the value of this node is required
	 */
	public boolean isValueRequired() {
		// A value is required only for nodes that are neither the optional single instance nor a
		// surplus repeat.
		return !canBeDisabled() && !canBeDeleted();
	}
	
	/**
	 * Returns whether or not this node is repeatable.
	 * 
	 * @return whether or not this node is repeatable
	 */
	public boolean isRepeatable() {
		// This is true for unbounded nodes too, since they report Integer.MAX_VALUE.
		return (getMaxOccurs() > 1);
	}
	
	/**
	 * Gets the name of the type of this node.
	 * 
	 * @return the name of the type of this node
	 */
	public String getTypeName() {
		// This check comes first, so every node that cannot hold a value is labelled N/A whatever
		// its type.
		if (!canSetValue()) {
			return LABEL_NOT_APPLICABLE;
		} else if (definition instanceof SOAPArrayType) {
			return getSOAPArrayTypeName();
		} else {
			SchemaType s = null;
			
			if (definition instanceof Part) {
				Part part = (Part)definition;
				
				String partTypeName = part.getTypeName();
				String partTypeNamespace = part.getTypeNamespace();
				
				if (XML_SCHEMA_NAMESPACE.equalsIgnoreCase(partTypeNamespace)) {					
					return partTypeName;
				}
				
				Type type = null;
				
				if (part.hasTypeAttribute()) {
					type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
				} else {
					type = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
				}
				
				s = type.getSchemaType();
			} 
			
			if (definition instanceof SchemaProperty) {
				SchemaProperty p = (SchemaProperty)definition;
				s = p.getType();
			}
			
			if (s == null) {
				return "";
			}
			else if (s.getName() != null && XML_SCHEMA_NAMESPACE.equalsIgnoreCase(s.getName().getNamespaceURI())) {
				return s.getName().getLocalPart(); 
			} else if (s.isSimpleType()) {
				if (s.getSimpleVariety() == SchemaType.LIST) {
					return getListTypeName(s);
				}
				else if (s.getSimpleVariety() == SchemaType.UNION) {
					return getUnionTypeName(s);
				}
				else {
					return s.getPrimitiveType().getName().getLocalPart();
				}
			}
			
			// Valued types that are not simple, such as mixed content, get an empty label.
			return "";
		}
	}
	
	/**
	 * The result looks like "list of int (space delimited)". An item type that is neither built-in
	 * nor simple leaves the item name empty.
	 */
	private String getListTypeName(SchemaType schemaType) {

		// Find the type
		SchemaType listItemType = schemaType.getListItemType();
		String listItemTypeName = "";
		
		if (listItemType.getName() != null && XML_SCHEMA_NAMESPACE.equalsIgnoreCase(listItemType.getName().getNamespaceURI())) {
			listItemTypeName = listItemType.getName().getLocalPart();
		}
		else if (listItemType.isSimpleType()) {
			if (listItemType.getSimpleVariety() == SchemaType.UNION) {
				// Nested union
				listItemTypeName = getUnionTypeName(listItemType);
			}
			else {
				// A list item of a user-defined simple type is shown by its primitive type.
				listItemTypeName = listItemType.getPrimitiveType().getName().getLocalPart();
			}
		}
		
		// List of XXXXX
		return LABEL_LIST_OF + listItemTypeName + LABEL_SPACE_DELIMITED;
		
	}
	
	/**
	 * The result is "union of " followed by member names separated by ", ". The HashMap drops
	 * duplicate names but orders them by hash, not by schema order. Members that are neither
	 * atomic nor list contribute an empty name.
	 */
	private String getUnionTypeName(SchemaType schemaType) {

		SchemaType[] unionMembers = schemaType.getUnionConstituentTypes();
		
		// Use a map to avoid duplicate names
		HashMap<String, String> memberNames = new HashMap<String, String>(unionMembers.length);
		
		for (SchemaType unionMember : unionMembers) {
			
			String unionMemberName = "";
			
			if (unionMember.getSimpleVariety() == SchemaType.ATOMIC) {
				// Atomic members are named after their base type.
				unionMemberName = unionMember.getBaseType().getName().getLocalPart();
			}
			else if (unionMember.getSimpleVariety() == SchemaType.LIST) {
				unionMemberName = getListTypeName(unionMember);
			}
			
			memberNames.put(unionMemberName, null);
		}
		
		// Union of string, number, ...
		StringBuffer unionLabel = new StringBuffer(LABEL_UNION_OF);
		
		Iterator<String> nameIt = memberNames.keySet().iterator();
		
		while (nameIt.hasNext()) {
			
			String nextName = nameIt.next();
			
			unionLabel.append(nextName);
			
			if (nameIt.hasNext()) {
				unionLabel.append(LABEL_LIST_SEPARATOR);
			}
		}
		
		// For example, an 85-character label keeps its first 70 characters and gains "...", giving
		// 73.
		if (unionLabel.length() > MAX_UNION_LABEL_LENGTH) {
			unionLabel.replace(MAX_UNION_LABEL_LENGTH, unionLabel.length(), LABEL_ELLIPSES);
		}
		
		return unionLabel.toString();
		
	}
	
	private String getSOAPArrayTypeName() {
		SOAPArrayType soapArray = (SOAPArrayType)definition;
		String typeNamespace = soapArray.getQName().getNamespaceURI();
		
		if (XML_SCHEMA_NAMESPACE.equals(typeNamespace)) {
			return soapArray.getQName().getLocalPart();
		} 
		
		return LABEL_NOT_APPLICABLE;
	}
	
	/**
	 * Gets the name of this node.
	 * 
	 * @return the name of this node
	 */
	public String getName() {
		if (definition instanceof Message) {
			return ((Message)definition).getName();
		}
		
		if (definition instanceof Part) {
			return ((Part)definition).getName();
		}
		
		if (definition instanceof SchemaProperty) {
			SchemaProperty theSchemaProperty = (SchemaProperty)definition;
			return theSchemaProperty.getName().getLocalPart();
		}
		
		if (definition instanceof SOAPArrayType) {
			SOAPArrayType soapArray = (SOAPArrayType)definition;
			String referencedTypeName = soapArray.getQName().getLocalPart();
			String referencedTypeNamespace = soapArray.getQName().getNamespaceURI();
			Type type = null;
			
			// Built-in item types skip the lookup and are always named "item". User types are
			// looked up as global elements, and a named schema type supplies the name.
			// getNamespaceURI repeats this derivation, so the two must change together.
			if (!XML_SCHEMA_NAMESPACE.equalsIgnoreCase(referencedTypeNamespace))
				type = wsdlFile.getElementTypeByName(referencedTypeName, referencedTypeNamespace);
			
			String name = "item"; // default name for item children of SOAP arrays
			
			if (type != null) {
				SchemaType schemaType = type.getSchemaType();
				
				if (schemaType.getName() != null)
					name = schemaType.getName().getLocalPart();
			} 
			
			return name;
		}
		
		return "";
	}
	
	/**
	 * Returns the namespace URI of this node. This returns null if the node
	 * has no namespace.
	 * 
	 * @return the namespace URI of this node
	 */
	public String getNamespaceURI() {
		String namespaceURI = null;
		
		if (definition instanceof SchemaProperty) {
			SchemaProperty theSchemaProperty = (SchemaProperty)definition;
			namespaceURI = theSchemaProperty.getName().getNamespaceURI();
		} else if (definition instanceof SOAPArrayType) {
			SOAPArrayType soapArray = (SOAPArrayType)definition;
			String referencedTypeName = soapArray.getQName().getLocalPart();
			String referencedTypeNamespace = soapArray.getQName().getNamespaceURI();
			Type type = null;
			
			if (!XML_SCHEMA_NAMESPACE.equalsIgnoreCase(referencedTypeNamespace))
				type = wsdlFile.getElementTypeByName(referencedTypeName, referencedTypeNamespace);
			
			if (type != null) {
				SchemaType schemaType = type.getSchemaType();
				
				if (schemaType.getName() != null)
					namespaceURI = schemaType.getName().getNamespaceURI();
			} 
		}
		
		// handle the special case where the namespace is the empty string
		if (namespaceURI != null && namespaceURI.trim().length() == 0)
			namespaceURI = null;
		
		// Callers get null, never a blank string, for no namespace. In getChildrenWithName(name,
		// namespaceURI), such a child matches only a null filter.
		return namespaceURI;
	}
	
	/**
	 * Gets the number of children of this node that have the same definition 
	 * as the given node.
	 * 
	 * @param nodeForComparison the node used for comparison
	 * 
	 * @return the number of children with the same definition
	 */
	public int getNumChildrenLike(WebServiceParamNode nodeForComparison) {
		int count = 0;
		
		int numChildren = children.size();
		
		for (int i = 0; i < numChildren; i++) {
			// Definitions are compared by reference. Nodes built from the same schema object count
			// as alike; an equal but distinct object does not.
			if (children.get(i).getDefinition() == nodeForComparison.getDefinition()) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Adds a child to this node.
	 * @param nodeWithDesiredType
	 */
	public void addChildLike(WebServiceParamNode nodeWithDesiredType) {
		Object desiredType = nodeWithDesiredType.getDefinition();

		/* Create and select the new child */
		WebServiceParamNode newChild = null;
		
		try {
			if (desiredType instanceof Message) {
				newChild = getNewInstance((Message)desiredType, wsdlFile, this);
			} else if (desiredType instanceof Part) {
				newChild = getNewInstance((Part)desiredType, wsdlFile, this);
			} else if (desiredType instanceof SchemaProperty) {
				newChild = getNewInstance((SchemaProperty)desiredType, wsdlFile, this);
			} else if (desiredType instanceof SOAPArrayType) {
				newChild = getNewInstance((SOAPArrayType)desiredType, wsdlFile, this);
			}
		} catch (com.pridavo.studio.builder.webservices.model.exceptions.WSDLContentException wsdlce) {
			// On failure the error is shown and logged, newChild stays null and nothing is added.
			CorePlugin.getDefault().displaySimpleErrorDialog(wsdlce.getShortDescription(), wsdlce.getMessage());
			CorePlugin.getDefault().logError(99019, wsdlce.getMessage(), wsdlce);
		}
		
		// The child is enabled, and so expands its subtree, before it is inserted into this list.
		if (newChild != null)
			newChild.setEnabled(true);
		
		/* Add the new node */
		int insertionPoint = 0;
		int numChildren = children.size();
		WebServiceParamNode tempNode = null;
		
		// The new child goes directly after nodeWithDesiredType. For example, children [A, B, C]
		// with B given give an insertionPoint of 2 and the order [A, B, new, C]. If the given node
		// is not a child, the loop ends at numChildren and the new child is appended.
		for (insertionPoint = 0; insertionPoint < numChildren; insertionPoint++) {
			tempNode = children.get(insertionPoint);
			
			if (tempNode == nodeWithDesiredType) {
				insertionPoint++;
				break;
			} 
		}
		
		if (newChild != null)
			children.add(insertionPoint, newChild);
	}

	/**
	 * Creates a new instance of this node for use by the parent node of this
	 * node.
	 *  
	 * @param definition the object defining this node
	 * @param wsdlFile the WSDL file representing the node
	 * @param parent the parent node of this node
	 * 
	 * @return the new instance
	 * 
	 * @throws WSDLContentException on error
	 */
	protected abstract WebServiceParamNode getNewInstance(Message definition, WSDLFile wsdlFile, WebServiceParamNode parent) throws WSDLContentException;
	protected abstract WebServiceParamNode getNewInstance(Part definition, WSDLFile wsdlFile, WebServiceParamNode parent) throws WSDLContentException;
	protected abstract WebServiceParamNode getNewInstance(SchemaProperty definition, WSDLFile wsdlFile, WebServiceParamNode parent) throws WSDLContentException;
	protected abstract WebServiceParamNode getNewInstance(SOAPArrayType definition, WSDLFile wsdlFile, WebServiceParamNode parent) throws WSDLContentException;
	
	
	/**
	 * Remove a specific child param node.
	 * 
	 * @param childNode the child param node to remove
	 */
	public void removeChild(WebServiceParamNode childNode) {
		children.remove(childNode);
	}
	
	
	/**
	 * Set whether or not this param node is enabled. Additionally, set the
	 * enabled state of the children of this node.
	 * 
	 * @param newEnabled whether or not this param node is enabled
	 */
	public void setEnabled(boolean newEnabled) {
		// This early return matters because enabling appends children without clearing the list
		// first. Enabling an already enabled node would otherwise add its whole subtree a second
		// time.
		if (enabled == newEnabled) return;
		
		enabled = newEnabled;
		
		// update this Node's children list
		updateChildrenList();
		
		// notify the immediate children of my new status...
		WebServiceParamData.updateChildrenDisabledState(this);
		
		// ... and enable my array neighbors if I'm a new array member
		if (newEnabled && getMaxOccurs() > 1) {
			// Only repeatable nodes affect their array neighbors.
			WebServiceParamData.enableArrayNeighbors(this);
		}
	}

	
	/*
	 * Update the list of children for the current Param Node.
	 */
	private void updateChildrenList() {
		// Disabling discards the whole subtree, including any values entered in it. Re-enabling
		// builds fresh children from the schema.
		if (enabled) {
			// When enabled, add children for this node's schema properties
			try {
				SchemaProperty[] properties = getSchemaProperties();
				addChildrenFromSchemaPropertyArray(properties);
			} catch (WSDLContentException wce) {
				CorePlugin.getDefault().displaySimpleErrorDialog(wce.getShortDescription(), wce.getMessage());
				CorePlugin.getDefault().logError(99031, wce.getMessage(), wce);
			}
		} else {
			// For disabled lists, be sure that all children are removed
			Object[] children = getChildren();

			WebServiceParamNode child = null;
		
			for (int i = 0; i < children.length; i++) {
				child = (WebServiceParamNode)children[i];
				// Remove the child
				removeChild(child);
			}
		}
	}
	
	/**
	 * Set whether or not this param node is enabled and update its children 
	 * list, without notifying the children or array neighbors.
	 * 
	 * @param newEnabled whether or not this param node is enabled
	 */
	public void simpleSetEnabled(boolean newEnabled) {
		if (enabled == newEnabled) return;
		
		enabled = newEnabled;
		
		// update this Node's children list
		updateChildrenList();
	}
	
	/**
	 * Returns the root of this parameter node.
	 * 
	 * @return the root of this parameter node
	 */
	protected WebServiceParamNode getRootNode() {
		// The walk starts at the parent and dereferences it, so this must only be called on a node
		// that has a parent. The result is never this node itself.
		WebServiceParamNode nextParent = getParent();
		
		while (nextParent.getParent() != null) {
			nextParent = nextParent.getParent();
		}
		
		return nextParent;
	}

	/**
	 * Returns whether or not this parameter is enabled.
	 * 
	 * @return whether or not this parameter is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	
	/**
	 * Get all children of the current Param Node with the matching name.
	 * 
	 * @return the list of objects with the matching name
	 */
	public Object[] getChildrenWithName(String name) {
		// the wildcard matches all children
		if ("*".equals(name)) return children.toArray();
		
		// "*" was handled above by returning every child regardless of name.
		ArrayList<Object> tempChildren = new ArrayList<Object>(0);
		
		int numChildren = children.size();
		
		for (int i = 0; i < numChildren; i++) {
			WebServiceParamNode child = children.get(i);
			
			if (child.getName().equals(name)) {
				tempChildren.add(child);
			}
		}
		
		return tempChildren.toArray();
	}
	
	/**
	 * Get all children of the current <tt>WebServiceParamNode</tt> with the 
	 * matching name and namespace URI.
	 * 
	 * @return the list of objects with the matching name and namespace URI
	 */
	public Object[] getChildrenWithName(String name, String namespaceURI) {
		// the wildcard matches all children
		if ("*".equals(name)) return children.toArray();
		
		ArrayList<Object> tempChildren = new ArrayList<Object>(0);
		
		int numChildren = children.size();
		
		for (int i = 0; i < numChildren; i++) {
			WebServiceParamNode child = children.get(i);
			
			// A null namespaceURI matches any namespace. Otherwise the child's namespace must be
			// equal, so a child with a null namespace never matches a non-null filter.
			if (child.getName().equals(name) && 
				(namespaceURI == null || namespaceURI.equals(child.getNamespaceURI()))) {
				tempChildren.add(child);
			}
		}
		
		return tempChildren.toArray();
	}
	
	/**
	 * Get whether or not this node can be disabled. A node can only be disabled 
	 * if it has a minimum number of occurances of zero.
	 * 
	 * @return whether or not this node can be disabled
	 */
	public boolean canBeDisabled() {
		if (getParent() == null) {
			return false;
		}
		
		int numChildrenLikeNode = getParent().getNumChildrenLike(this);
		// Only the single instance of an optional definition can be disabled. Further copies can
		// be deleted instead.
		return (numChildrenLikeNode == 1 && getMinOccurs() == 0);
	}
	
	/**
	 * Get whether or not this node can be deleted. A node can only be deleted 
	 * if it has more than one node with a matching structure.
	 * 
	 * @return whether or not this node can be deleted
	 */
	public boolean canBeDeleted() {
		if (getParent() == null) {
			return false;
		}
		
		int numChildrenLikeNode = getParent().getNumChildrenLike(this);
		// For example, with minOccurs 2 and 3 alike siblings each one is deletable, and with 2
		// left none is. With minOccurs 0 or 1, a lone node is never deletable.
		return (numChildrenLikeNode > 1 && numChildrenLikeNode > getMinOccurs());
	}
	
	
	/**
	 * Set the value of this parameter node. If the value string is not empty,
	 * then the node and all parent nodes will be enabled as well.
	 * 
	 * @param newValue the new value of the parameter node
	 */
	public void setValue(String newValue) {
		// The value is stored first. A non-blank value then enables this node and every ancestor,
		// which can expand their children.
		simpleSetValue(newValue);
		
		if (value != null && !"".equals(value.trim())) {
			setEnabled(true);
			enableParentChain();
		}
	}

	
	/**
	 * Set the value of this parameter node without doing any other processing.
	 * 
	 * @param newValue the new value of this parameter node
	 */
	public void simpleSetValue(String newValue) {
		// Null and whitespace-only input is stored as an empty string; other input keeps its
		// surrounding whitespace.
		if (newValue == null || "".equals(newValue.trim())) {
			value = "";
		} else {
			value = newValue;
		}
	}
	
	
	/**
	 * Get the value of this parameter node.
	 * 
	 * @return the value of this parameter node
	 */
	public String getValue() {
		return value;
	}
	
	
	/**
	 * Returns whether or not this parameter node represents an attribute.
	 * @return whether or not this parameter node represents an attribute
	 */
	public boolean isAttribute() {
		if (!(definition instanceof SchemaProperty)) 
			return false;
		
		if (!((SchemaProperty)definition).isAttribute()) 
			return false;
		
		return true;    	
	}
	
	
	/**
	 * Get the index of this node among its similar siblings. A similar
	 * sibling is one that has the exact same definition.
	 * 
	 * @return the index of this node in its parent node's list of its children
	 * with the same definition.
	 */
	public int getIndexInSimilarSiblingsArray() {
		// If this node is not among its similar siblings, the result equals their count.
		int indexOfThisNode = 0;
		
		Object[] similarSiblings = getSimilarSiblingsArray();
		
		int numSiblings = similarSiblings.length;
		
		WebServiceParamNode tempSibling = null;
		
		for (int i = 0; i < numSiblings; i++) {
			tempSibling = (WebServiceParamNode)similarSiblings[i]; 
			
			if (tempSibling == this) {
				break;
			}
			
			indexOfThisNode++;
		}
		
		return indexOfThisNode;
	}
	
	
	/**
	 * Gets an array of siblings with the SAME definition as this object.
	 * 
	 * @return An array of <tt>WebServiceParamNode</tt> objects that have the
	 * same definition as this object (including this one).
	 */
	public Object[] getSimilarSiblingsArray() {
		// This requires a parent. The result includes this node, with siblings matched by
		// reference-equal definition.
		Object[] allSiblings = parent.getChildren();
		
		ArrayList<WebServiceParamNode> matchingSiblings = new ArrayList<WebServiceParamNode>(0);
		
		int numSiblings = allSiblings.length;
		
		WebServiceParamNode tempSibling = null;
		
		for (int i = 0; i < numSiblings; i++) {
			tempSibling = (WebServiceParamNode)allSiblings[i];
			
			if (tempSibling.getDefinition() == this.definition) {
				matchingSiblings.add(tempSibling);
			}
		}
		
		return matchingSiblings.toArray();
	}
	
	
	/**
	 * Returns whether or not this parameter's type definition is an atomic
	 * XML Schema type, such as xsd:string, xsd:dateTime, etc.
	 * 
	 * @return whether or not this parameter's type is an atomic XML Schema type
	 * definition.
	 */
	public boolean hasAtomicTypeDefinition() {
		SchemaType s = null;
		
		if (definition instanceof Part) {
			Part part = (Part)definition;
			String partTypeName = part.getTypeName();
			
			String partTypeNamespace = part.getTypeNamespace();
			
			if (XML_SCHEMA_NAMESPACE.equalsIgnoreCase(partTypeNamespace)) {					
				return true;
			}
			
			Type type = null;
			
			if (part.hasTypeAttribute())
				type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
			else
				type = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
			
			if (type == null)
				return false;
			s = type.getSchemaType();
		} else if (definition instanceof SchemaProperty) {
			SchemaProperty schemaProperty = (SchemaProperty)definition;
			s = schemaProperty.getType();
		}
		
		if (s == null) {
			return false;
		}
		else if (s.getName() != null) {
			// Only named types in the XML Schema namespace count; anonymous and user-named types
			// do not.
			return XML_SCHEMA_NAMESPACE.equalsIgnoreCase(s.getName().getNamespaceURI());
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Returns whether or not this parameter's type definition is based on an
	 * XML Schema simpleType (restriction, list, or union).
	 * 
	 * @return whether or not this parameter's type definition is based on an
	 * XML Schema simpleType
	 */
	public boolean hasSimpleTypeDefinition() {
		SchemaType schemaType = null;
		
		if (definition instanceof Part) {
			Part part = (Part)definition;
			String partTypeName = part.getTypeName();
			
			String partTypeNamespace = part.getTypeNamespace();
			
			if (XML_SCHEMA_NAMESPACE.equalsIgnoreCase(partTypeNamespace)) {					
				return true;
			}
			
			Type type = null;
			
			if (part.hasTypeAttribute())
				type = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
			else
				type = wsdlFile.getElementTypeByName(partTypeName, partTypeNamespace);
			
			if (type == null)
				return false;
			schemaType = type.getSchemaType();
		} else if (definition instanceof SchemaProperty) {
			SchemaProperty schemaProperty = (SchemaProperty)definition;
			schemaType = schemaProperty.getType();
		}
		
		if (schemaType == null) {
			return false;
		} else {
			return schemaType.isSimpleType();
		}
	}
	
	
	/**
	 * Returns whether or not any descendant of this node has a value.
	 * 
	 * @return whether or not any descendant of this node has a value
	 */
	public boolean hasChildWithValue() {
		// The search is depth-first and returns at the first non-empty value. Disabled nodes have
		// no children, so their subtrees add nothing.
		int numChildren = children.size();
		
		WebServiceParamNode tempChild = null;
		String tempValue = null;
		
		for (int i = 0; i < numChildren; i++) {
			tempChild = children.get(i);
			tempValue = tempChild.getValue();
			
			if (tempValue != null && !"".equals(tempValue)) {
				return true;
			} else {
				boolean grandchildrenHaveValue = tempChild.hasChildWithValue();
				
				if (grandchildrenHaveValue) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Get the schema properties for this param node. There are three cases - 
	 * The definition of this param node is a part, a schema property, or a 
	 * SOAPArrayType.
	 * 
	 * In case it is a part with a type attribute, the schema properties are 
	 * derived directly from the part's type.
	 * 
	 * In case it is a schema property, the schema properties are derived from 
	 * the schema property's definition.
	 * 
	 * In case that it is a SOAPArrayType, the schema properties are derived 
	 * from the schema type that is referenced in the SOAPArray's definition. 
	 * 
	 * @throws WSDLContentException if the part's type is unknown
	 */
	public SchemaProperty[] getSchemaProperties() throws WSDLContentException {
		SchemaProperty[] properties = null;
		
		if (definition instanceof Part) {
			// Element parts, which have no type attribute, get no properties here.
			if (((Part)definition).hasTypeAttribute()) {
				properties = getSchemaPropertiesForPart((Part)definition);
			}
		} else if (definition instanceof SchemaProperty) {
			properties = getSchemaPropertiesForSchemaProperty((SchemaProperty)definition);
		} else if (definition instanceof SOAPArrayType) {
			properties = getSchemaPropertiesForSOAPArrayType((SOAPArrayType)definition);
		}
		
		// This never returns null, so callers can iterate the result directly.
		if (properties == null) {
			properties = new SchemaProperty[0];
		}

		return properties;
	}

	
	/**
	 * Get the schema properties that belong to the specified SOAPArrayType.
	 * 
	 * @param soapArray the SOAPArrayType whose child schema properties are to be 
	 * added
	 * 
	 * @return the schema properties that belong to the specified SOAPArrayType.
	 */
	private SchemaProperty[] getSchemaPropertiesForSOAPArrayType(SOAPArrayType soapArray) {
		SchemaProperty[] properties = null;
		
		String referencedTypeName = soapArray.getQName().getLocalPart();
		String referencedTypeNamespace = soapArray.getQName().getNamespaceURI();
		Type type = null;
		
		// Built-in item types have no properties. They, and unresolved types, end up as an empty
		// array.
		if (!XML_SCHEMA_NAMESPACE.equalsIgnoreCase(referencedTypeNamespace))
			type = wsdlFile.getSimpleOrComplexTypeByName(referencedTypeName, referencedTypeNamespace);
		
		if (type != null)
			properties = type.getSchemaType().getProperties();
		
		return properties;
	}
	
	
	/**
	 * Get the schema properties that belong to the specified schema property.
	 * 
	 * @param schemaProperty the schema property whose child schema properties 
	 * are to be added
	 * 
	 * @return the child schema properties
	 */
	private SchemaProperty[] getSchemaPropertiesForSchemaProperty(SchemaProperty schemaProperty) {
		return schemaProperty.getType().getProperties();
	}

	
	/**
	 * Gets the schema properties that belong to the specified part.
	 * 
	 * @param part the part whose child schema properties are to be added
	 * 
	 * @return the child schema properties
	 * 
	 * @throws WSDLContentException if the part's type is unknown
	 */
	private SchemaProperty[] getSchemaPropertiesForPart(Part part) throws WSDLContentException {
		SchemaProperty[] properties = null;
		
		String partTypeName = part.getTypeName();
		
		String partTypeNamespace = part.getTypeNamespace();
		
		if (XML_SCHEMA_NAMESPACE.equalsIgnoreCase(partTypeNamespace)) {					
			return new SchemaProperty[0];
		}
		
		Type theType = wsdlFile.getSimpleOrComplexTypeByName(partTypeName, partTypeNamespace);
		
		if (theType == null) {
			// We are unable to map the part's type name to an existing
			// type - the user either needs to change the name, change
			// the namespace, or add a new type
			throw new WSDLContentException(
				ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_1 + part.getName() + 
				ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_2 + partTypeName + 
				ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_3 + partTypeNamespace + 
				ERROR_MSG_PARAM_TREE_FAILED_UNKNOWN_TYPE_4, 
				null);
		}
		
		SchemaType tempST = theType.getSchemaType();

		// Simple types have no child properties; null is returned here and becomes an empty array
		// in getSchemaProperties.
		if (!tempST.isSimpleType()) {
			// a document type wraps a global element; use that element's type
			if (tempST.isDocumentType()) {
				// A document type's only property is the global element it wraps, so index 0 is
				// that element, and its type supplies the children.
				tempST = tempST.getProperties()[0].getType();
			}
			
			// The schema type definition sometimes has no children
			// if there are no child elements or complex types
			properties = tempST.getProperties();
		}
		
		return properties;
	}
}
