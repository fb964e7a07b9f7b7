/*
 * Top container of roles; addRole and removeRole change the list and fire ROLE_ADDED or
 * ROLE_REMOVED, which RolesEditPart answers by rebuilding its children.
 */
package com.pridavo.studio.builder.core.metadata;

import java.util.ArrayList;
import java.util.List;

public class Roles
	extends MetadataTreeModel
{
	private List<Role> roles = new ArrayList<Role>();

	public List<Role> getRoles() {
		return roles;
	}
	
	/**
	 * Returns the first role whose name equals roleName, or null for a null name or no match; with
	 * duplicate names the later roles are never found.
	 */
	public Role getRole(String roleName) {
		if (roleName == null) {
			return null;
		}
		
		int size = roles.size();
		for (int index = 0; index < size; index++) {
			Role tempRole = roles.get(index);
			if (roleName.equals(tempRole.getName())) {
				return tempRole;
			}
		}

		return null;
	}
	
	public void addRole(Role role) {
		addRole(-1, role);
	}
	
	/**
	 * -1 appends; any other index must lie in 0..size.
	 */
	public void addRole(int index, Role role) {
		if (index == -1) {
			roles.add(role);
		}
		else {
			roles.add(index, role);
		}
		firePropertyChange(ROLE_ADDED, null, role);
	}

	public void removeRole(Role role) {
		roles.remove(role);
		firePropertyChange(ROLE_REMOVED, role, null);
	}
}
