/*
 * Stands in for the project builder of the voice server's call services, which no registry serves:
 * it writes a project's deployable files into the build folder the deployment gives it.
 */
package com.pridavo.studio.builder.voiceserver.standin;

import com.pridavo.studio.builder.core.build.IProjectBuilder;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;

import org.eclipse.core.resources.IProject;

/**
 * Builds a project by copying its deployable files into the build folder, in a plain layout:
 * <pre>
 * app.callflow, &lt;name&gt;.subflow   the flow files of the main flow and of each subflow
 * callflow/, subflow/            the flows: their pages, elements, hotevents, hotlinks and groups
 * .settings                      the project settings
 * data/, java/, ...              what the project's deploy/ folder holds (data files, classes, jars)
 * </pre>
 * What the build folder held before is removed first. A project without its main flow, its
 * callflow/ folder or its .settings file is not built. Failures end the build with an unchecked
 * exception whose message the deployment reports for the project.
 */
public class ProjectBuilder implements IProjectBuilder {

	/**
	 * The extension of subflow files, compared without regard to case.
	 */
	private static final String SUBFLOW_FILE_EXTENSION = ".subflow"; //$NON-NLS-1$

	private String jobName;
	private File projectFolder;
	private File buildFolder;

	/**
	 * Public constructor without arguments, for the call services extension.
	 */
	public ProjectBuilder() {
	}

	/**
	 * Initializes the builder for a project.
	 * 
	 * @param project the project
	 * @param jobName the name of the build, used in messages
	 * @param projectFile the project folder
	 * @param buildDir the folder to write the deployable files into
	 */
	public void init(IProject project, String jobName, File projectFile, File buildDir) {
		this.jobName = jobName;
		// The folder given wins; the project's location serves when none is given.
		if (projectFile == null && project != null && project.getLocation() != null) {
			projectFile = project.getLocation().toFile();
		}
		this.projectFolder = projectFile;
		this.buildFolder = buildDir;
	}

	/**
	 * Copies the project's deployable files into the build folder.
	 * 
	 * @exception IllegalStateException if the builder is not initialized or the project lacks a
	 *                file it needs
	 * @exception UncheckedIOException if a file cannot be copied
	 */
	public void doBuild() {
		if (projectFolder == null || buildFolder == null) {
			throw new IllegalStateException("The project builder was not initialized.");
		}
		if (!projectFolder.isDirectory()) {
			throw new IllegalStateException("The project folder " + projectFolder + " does not exist.");
		}
		File projectFile = BuilderResources.getProjectFile(projectFolder);
		File callflowFolder = BuilderResources.getCallflowFolder(projectFolder);
		File settingsFile = BuilderResources.getProjectSettingsFile(projectFolder);
		checkExists(projectFile);
		checkExists(callflowFolder);
		checkExists(settingsFile);
		try {
			clearBuildFolder();
			copy(projectFile, buildFolder);
			copy(callflowFolder, buildFolder);
			copy(settingsFile, buildFolder);
			File[] files = projectFolder.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile() && files[i].getName().toLowerCase(Locale.ENGLISH).endsWith(SUBFLOW_FILE_EXTENSION)) {
						copy(files[i], buildFolder);
					}
				}
			}
			File subflowFolder = BuilderResources.getSubflowFolder(projectFolder);
			if (subflowFolder.isDirectory()) {
				copy(subflowFolder, buildFolder);
			}
			// The deploy folder's children (data/, java/, ...) go to the top of the build folder.
			File deployFolder = BuilderResources.getDeployFolder(projectFolder);
			File[] deployFiles = deployFolder.listFiles();
			if (deployFiles != null) {
				for (int i = 0; i < deployFiles.length; i++) {
					copy(deployFiles[i], buildFolder);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Building " + jobName + " failed: " + e, e);
		}
	}

	/**
	 * Forgets the project of the last build.
	 */
	public void done() {
		jobName = null;
		projectFolder = null;
		buildFolder = null;
	}

	/**
	 * @param file a file or folder the build needs
	 * @exception IllegalStateException if it does not exist
	 */
	private void checkExists(File file) {
		if (!file.exists()) {
			throw new IllegalStateException("The project has no " + file.getName() + " (" + file + ").");
		}
	}

	/**
	 * Removes what the build folder holds, creating the folder if it does not exist.
	 */
	private void clearBuildFolder() throws IOException {
		Path build = buildFolder.toPath();
		if (Files.isDirectory(build)) {
			Files.walkFileTree(build, new SimpleFileVisitor<Path>() {
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					if (exc != null) {
						throw exc;
					}
					if (!dir.equals(build)) {
						Files.delete(dir);
					}
					return FileVisitResult.CONTINUE;
				}
			});
		}
		Files.createDirectories(build);
	}

	/**
	 * Copies a file, or a folder with all it holds, into a folder under the same name.
	 * 
	 * @param from the file or folder
	 * @param toFolder the folder to copy into
	 */
	private void copy(File from, File toFolder) throws IOException {
		final Path source = from.toPath();
		final Path target = toFolder.toPath().resolve(from.getName());
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, target.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
