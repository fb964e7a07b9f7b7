/*
 * Named role holding an ordered list of users; each add or remove fires USER_ADDED or
 * USER_REMOVED, so the role's edit part rebuilds its children.
 */
package com.pridavo.studio.builder.core.metadata;

import java.util.ArrayList;
import java.util.List;

public class Role
	extends MetadataTreeModel
{
	private String name = "";
	private List<User> users = new ArrayList<User>();
	
	public Role(String roleName) {
		this.name = roleName;
	}
	
	public String getName() {
		return name;
	}
	
	public List<User> getUsers() {
		return users;
	}
	
	/**
	 * Linear search for the first user whose name equals userName; a null name or no match gives
	 * null.
	 */
	public User getUser(String userName) {
		if (userName == null) {
			return null;
		}
		
		int size = users.size();
		for (int index = 0; index < size; index++) {
			User tempUser = users.get(index);
			if (userName.equals(tempUser.getName())) {
				return tempUser;
			}
		}

		return null;
	}
	
	public void addUser(User user) {
		addUser(-1, user);
	}
	
	/**
	 * -1 appends; any other index must lie in 0..size, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addUser(int index, User user) {
		if (index == -1) {
			users.add(user);
		}
		else {
			users.add(index, user);
		}
		firePropertyChange(USER_ADDED, null, user);
	}

	/**
	 * The event fires even if the user was not in the list.
	 */
	public void removeUser(User user) {
		users.remove(user);
		firePropertyChange(USER_REMOVED, user, null);
	}
}
