/*
 * Stands in for the voice server's API, which no registry serves: its helper that finds the
 * classes of a library folder.
 */
package com.audium.core.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a library folder: the class files under its classes/ folder and the class
 * files in the jar files of its lib/ folder.
 */
public final class ClassLoadUtil {
	private static final String CLASSES_FOLDER = "classes";
	private static final String LIB_FOLDER = "lib";
	private static final String CLASS_SUFFIX = ".class";

	private ClassLoadUtil() {
	}

	/**
	 * Gives the class path of a library folder.
	 * 
	 * @param folder the library folder
	 * @return the URLs of folder/classes/ (if it exists) and of each folder/lib/*.jar, in name
	 *         order
	 */
	public static List<URL> getClassPaths(String folder) {
		List<URL> urls = new ArrayList<URL>();
		try {
			File classes = new File(folder, CLASSES_FOLDER);
			if (classes.isDirectory()) {
				urls.add(classes.toURI().toURL());
			}
			for (File jar : getJars(folder)) {
				urls.add(jar.toURI().toURL());
			}
		} catch (MalformedURLException e) {
			// A file's URI always makes a URL.
			throw new IllegalStateException(e);
		}
		return urls;
	}

	/**
	 * Lists the classes of a library folder.
	 * 
	 * @param folder the library folder
	 * @return the names of the classes found under folder/classes/ and in each folder/lib/*.jar
	 *         (first those of classes/, then those of each jar in name order), each once; a jar that
	 *         cannot be read is left out
	 */
	public static String[] listAllClasses(String folder) {
		Set<String> names = new LinkedHashSet<String>();
		File classes = new File(folder, CLASSES_FOLDER);
		if (classes.isDirectory()) {
			listClasses(classes, "", names);
		}
		for (File jar : getJars(folder)) {
			try (JarFile jarFile = new JarFile(jar)) {
				Enumeration<JarEntry> entries = jarFile.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					if (!entry.isDirectory()) {
						addClass(entry.getName(), names);
					}
				}
			} catch (IOException e) {
				// An unreadable jar has no classes to offer.
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the jar files of folder/lib/, in name order
	 */
	private static List<File> getJars(String folder) {
		File[] jars = new File(folder, LIB_FOLDER).listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		if (jars == null) {
			return new ArrayList<File>();
		}
		List<File> list = new ArrayList<File>(Arrays.asList(jars));
		list.removeIf(jar -> !jar.isFile());
		list.sort(null);
		return list;
	}

	/**
	 * Adds the classes under a folder of a class tree.
	 * 
	 * @param dir the folder
	 * @param path the path of the folder in the tree, "" or ending with "/"
	 * @param names where the class names go
	 */
	private static void listClasses(File dir, String path, Set<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				listClasses(file, path + file.getName() + "/", names);
			} else {
				addClass(path + file.getName(), names);
			}
		}
	}

	/**
	 * Adds the class of a class file.
	 * 
	 * @param path the path of the file in its tree, with "/" between folders
	 * @param names where the class name goes
	 */
	private static void addClass(String path, Set<String> names) {
		if (path.endsWith(CLASS_SUFFIX)) {
			String name = path.substring(0, path.length() - CLASS_SUFFIX.length()).replace('/', '.');
			// Module and package descriptors and the versioned copies of multi-release jars are
			// no classes of their own.
			if (!name.endsWith("module-info") && !name.endsWith("package-info") && !name.startsWith("META-INF.")) {
				names.add(name);
			}
		}
	}
}
