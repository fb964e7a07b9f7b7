/*
 * Named user owning an ordered list of metadata entries; addMetadata and removeMetadata change it
 * and fire METADATA_ADDED or METADATA_REMOVED, which UserEditPart answers by rebuilding its
 * children.
 */
package com.pridavo.studio.builder.core.metadata;

import java.util.ArrayList;
import java.util.List;

public class User
	extends MetadataTreeModel
{
	private String name = new String();
	private List<Metadata> metadataList = new ArrayList<Metadata>();
	
	public User(String userName) {
		name = userName;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * The live list; changing it directly fires no event, so the tree does not refresh.
	 */
	public List<Metadata> getMetadata() {
		return metadataList;
	}
	
	/**
	 * Returns the first entry whose name equals metadataName, or null for a null name or no match.
	 */
	public Metadata getMetadata(String metadataName) {
		if (metadataName == null) {
			return null;
		}
		
		int size = metadataList.size();
		for (int index = 0; index < size; index++) {
			Metadata tempMetadata = metadataList.get(index);
			if (metadataName.equals(tempMetadata.getName())) {
				return tempMetadata;
			}
		}

		return null;
	}
	
	public void addMetadata(Metadata data) {
		addMetadata(-1, data);
	}
	
	/**
	 * -1 appends; any other index must lie in 0..size.
	 */
	public void addMetadata(int index, Metadata data) {
		if (index == -1) {
			metadataList.add(data);
		}
		else {
			metadataList.add(index, data);
		}
		firePropertyChange(METADATA_ADDED, null, data);
	}

	public void removeMetadata(Metadata data) {
		metadataList.remove(data);
		firePropertyChange(METADATA_REMOVED, data, null);
	}
}
