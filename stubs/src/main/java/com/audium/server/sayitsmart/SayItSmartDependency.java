/*
 * Stands in for the voice server's API, which no registry serves: which parts of a Say-It-Smart
 * plug-in depend on which.
 */
package com.audium.server.sayitsmart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parents (input formats, or output formats) with their children (output formats, or filesets), by
 * real name, each in the order the plug-in declared them.
 */
public class SayItSmartDependency {
	private final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();

	/**
	 * Adds a parent, if it is not there yet.
	 * 
	 * @param parent the real name of the parent
	 */
	void addParent(String parent) {
		if (!children.containsKey(parent)) {
			children.put(parent, new ArrayList<String>());
		}
	}

	/**
	 * Adds a child to a parent, adding the parent if it is not there yet.
	 * 
	 * @param parent the real name of the parent
	 * @param child the real name of the child
	 */
	void addChild(String parent, String child) {
		addParent(parent);
		children.get(parent).add(child);
	}

	/**
	 * @param parent the real name of a parent
	 * @return whether there is that parent
	 */
	public boolean parentExists(String parent) {
		return children.containsKey(parent);
	}

	/**
	 * @return the number of parents
	 */
	public int getNumberParents() {
		return children.size();
	}

	/**
	 * @return the real names of the parents
	 */
	public String[] getParents() {
		return children.keySet().toArray(new String[children.size()]);
	}

	/**
	 * @param parent the real name of a parent
	 * @return the real names of its children, or null if there is no such parent
	 */
	public String[] getChildren(String parent) {
		List<String> list = children.get(parent);
		return list == null ? null : list.toArray(new String[list.size()]);
	}
}
