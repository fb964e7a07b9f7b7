/*
 * Holds one connection bendpoint as two relative dimensions and converts it to and from a
 * "bendpoint" XML element with "dim1" and "dim2" children. toXML writes each dimension's width as
 * the x attribute and its height as the y attribute, and fromXML reads them back in the same way.
 * setRelativeDimensions always replaces both dimensions together.
 */
package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.draw2d.geometry.Dimension;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ExitStateBendpoint extends CallflowModel {

	public static final String TYPE = "Exit State Bendpoint";

	// relative dimensions of the bendpoint
	private Dimension dim1;
	private Dimension dim2;

	/**
	 * @return a clone of this ExitStateBendpoint.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		ExitStateBendpoint bendpoint = new ExitStateBendpoint();
		// The clone receives the same Dimension instances as this bendpoint, not copies.
		bendpoint.setRelativeDimensions(getFirstRelativeDimension(),
				getSecondRelativeDimension());
		return bendpoint;
	}

	/** 
	 * @return String the type of this object.
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * Set the relative dimensions for this ExitStateBendpoint.
	 */	
	public void setRelativeDimensions(Dimension d1, Dimension d2) {
		this.dim1 = d1;
		this.dim2 = d2;
	}

	/**
	 * @return the first relative dimension for this ExitStateBendpoint.
	 */
	public Dimension getFirstRelativeDimension() {
		return dim1;
	}

	/**
	 * @return the second relative dimension for this ExitStateBendpoint.
	 */
	public Dimension getSecondRelativeDimension() {
		return dim2;
	}

    @Override
    public Node toXML(Document doc) {
		org.w3c.dom.Element bendpointElement = doc.createElement("bendpoint");
		org.w3c.dom.Element dim1Element = doc.createElement("dim1");
		// Both dimensions must be set before toXML is called; concatenating with "" writes each
		// int as decimal text.
		dim1Element.setAttribute("x", "" + getFirstRelativeDimension().width);
		dim1Element.setAttribute("y", "" + getFirstRelativeDimension().height);
		org.w3c.dom.Element dim2Element = doc.createElement("dim2");
		dim2Element.setAttribute("x", "" + getSecondRelativeDimension().width);
		dim2Element.setAttribute("y", "" + getSecondRelativeDimension().height);
		bendpointElement.appendChild(dim1Element);
		bendpointElement.appendChild(dim2Element);
		return bendpointElement;
    }

    @Override
    public void fromXML(Node node) {
    	// A node that is not an element leaves the current dimensions unchanged.
    	if (node.getNodeType() == Node.ELEMENT_NODE) {
			org.w3c.dom.Element bendpointElement = (org.w3c.dom.Element) node;
			// item(0) takes the first matching descendant; it is null when the child is absent.
			org.w3c.dom.Element dim1Element = (org.w3c.dom.Element) bendpointElement.getElementsByTagName("dim1").item(0);
			org.w3c.dom.Element dim2Element = (org.w3c.dom.Element) bendpointElement.getElementsByTagName("dim2").item(0);

			// Any value that is missing or not an integer ends up as -1. For example, dim1 with
			// x="12" and no y gives (12, -1), because getAttribute returns "" and parseInt throws.
			// A missing dim1 or dim2 child also gives -1 for both of its values, because the
			// exception from the null element is caught as well.
			int dim1X = -1;
			int dim1Y = -1;
			int dim2X = -1;
			int dim2Y = -1;

			try {
				dim1X = Integer.parseInt(dim1Element.getAttribute("x"));
			} catch (Exception ignore) {
				dim1X = -1;
			}

			try {
				dim1Y = Integer.parseInt(dim1Element.getAttribute("y"));
			} catch (Exception ignore) {
				dim1Y = -1;
			}

			try {
				dim2X = Integer.parseInt(dim2Element.getAttribute("x"));
			} catch (Exception ignore) {
				dim2X = -1;
			}

			try {
				dim2Y = Integer.parseInt(dim2Element.getAttribute("y"));
			} catch (Exception ignore) {
				dim2Y = -1;
			}

			setRelativeDimensions(new Dimension(dim1X, dim1Y), new Dimension(dim2X, dim2Y));
		} 
    }
}
