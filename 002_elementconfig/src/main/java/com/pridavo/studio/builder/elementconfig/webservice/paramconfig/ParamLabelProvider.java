/*
 * Builds the tree text and icon for each WebServiceParamNode. The text gets a "Part: " or
 * "Message: " prefix from the node's definition type, an attribute suffix for attribute schema
 * properties, and a bracketed index for repeatable nodes. Icons mark required and repeatable
 * nodes. Each icon file is turned into an image only once, cached by file name, and released in
 * dispose.
 */
package com.pridavo.studio.builder.elementconfig.webservice.paramconfig;

import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;
import com.pridavo.studio.builder.webservices.model.Message;
import com.pridavo.studio.builder.webservices.model.Part;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.SchemaProperty;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ParamLabelProvider implements ILabelProvider
{
	private final Map<String, Image> imageMap = new HashMap<String, Image>(0);
	private static final String LABEL_SUFFIX_ATTRIBUTE = " (Attribute)";
	private static final String LABEL_PREFIX_PART = "Part: ";
	private static final String LABEL_PREFIX_MESSAGE = "Message: ";

	@Override
	public Image getImage(Object element)
	{
		Image image=null;
		
		WebServiceParamNode node = (WebServiceParamNode)element;
		String imageFilename=null;
		// A node counts as optional when it can be deleted or disabled. A repeatable optional node
		// gets repeatable.gif and a repeatable non-optional node gets requiredRepeatable.gif. A
		// non-repeatable optional node gets no icon, so the method returns null. Any other node
		// gets required.gif.
		if (node.isRepeatable())
		{	
			if (node.canBeDeleted()
				||node.canBeDisabled())
			{
				imageFilename = "repeatable.gif";
			}
			else
			{
				imageFilename = "requiredRepeatable.gif";
			}
			
		}
		else if (node.canBeDeleted()
				||node.canBeDisabled())
		{
			//no icon for optional nodes
		}
		else
		{			
			imageFilename = "required.gif";
		}
		
		if (imageFilename!=null)
		{
			// Each file name creates at most one SWT image per provider. These images are not
			// released automatically, so dispose must free them.
			image = imageMap.get(imageFilename);
			if ((image == null))
			{

				image = ElementConfigPlugin.getImageDescriptor(imageFilename).createImage();
				imageMap.put(imageFilename, image);
			}			
		}
		
		return image;
	}

	@Override
	public String getText(Object element)
	{
		WebServiceParamNode node = (WebServiceParamNode)element;
		String name = node.getName();
		Object definition = node.getDefinition();
		String prefix="";
		if (definition instanceof Part)
		{
			prefix = LABEL_PREFIX_PART;
		}
		else if (definition instanceof Message)
		{
			prefix = LABEL_PREFIX_MESSAGE;
		}
		StringBuffer suffix = new StringBuffer(0);
		if (definition instanceof SchemaProperty
			&& ((SchemaProperty)definition).isAttribute())
		{
			suffix.append(LABEL_SUFFIX_ATTRIBUTE);
		}
		
		
		if (node.isRepeatable())
		{
			// For example, a repeatable attribute node named id whose index among similar siblings
			// is 2 gets the label "id (Attribute) [2]".
			suffix.append(" [").append(node.getIndexInSimilarSiblingsArray()).append(']');
		}
		
		return prefix + name + suffix;
	}

	@Override
	public void addListener(ILabelProviderListener listener)
	{
	}

	@Override
	public void dispose()
	{
		for (Image cachedImage : imageMap.values())
		{
			cachedImage.dispose();
		}
		imageMap.clear();
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener)
	{
	}
}
