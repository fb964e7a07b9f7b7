/*
 * Deploys one callflow project three ways through DeployUtilities and inspects what lands on disk:
 * a zip archive, a home folder on the local file system, and a home folder served by an in-process
 * FTP server on the loopback address. Each deploy call returns a list of error messages, and the
 * tests treat an empty list as success. All three tests share the project created in the BeforeAll
 * method, so BehindLicence.enter and project creation must run before any of them.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.deploy.DeployUtilities;

/**
 * Deployment in console mode (no gateway check): validate, build with the call services' project builder, then the
 * core bundle's deploy/build.xml to an archive, a local home folder and an FTP server.
 */
@Tag("console")
public class DeployTest {

	/**
	 * Shared by every test and filled once before them, so no test may delete or rename the
	 * project.
	 */
	private static IProject[] projects;

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
		// A single project named deployApp; every archive entry and folder path asserted below is
		// built from this name.
		projects = new IProject[] { CallflowProjects.create("deployApp", "1 + 2") };
	}

	@Test
	public void deployToArchive() throws Exception {
		// A fresh temporary directory keeps runs apart; the zip file itself only comes into being
		// through the deploy call.
		File archive = new File(Files.createTempDirectory("archive").toFile(), "apps.zip");
		assertEquals(List.of(), DeployUtilities.deployToArchiveFile(projects, archive, null));
		// Entries are keyed by project name, so both the callflow file and the callflow folder's
		// marker file must sit under deployApp/.
		try (ZipFile zip = new ZipFile(archive)) {
			assertNotNull(zip.getEntry("deployApp/app.callflow"));
			assertNotNull(zip.getEntry("deployApp/callflow/.callflow"));
		}
	}

	@Test
	public void deployToLocalHome() throws Exception {
		String home = Files.createTempDirectory("home").toString();
		// The local home receives an applications folder holding one subfolder per project.
		assertEquals(List.of(), DeployUtilities.deployToAudiumHome(projects, home, null));
		assertTrue(new File(home, "applications/deployApp/app.callflow").isFile());
		// the failure of build.xml comes back as the project's message, without the script's location
		List<String> errors = DeployUtilities.deployToAudiumHome(projects, home + "/missing", null);
		// A home that does not exist yields exactly one message, prefixed with the project name
		// and spaces; the regex leaves the temporary path open with .*.
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).matches("deployApp: +The server home folder .*/missing does not exist\\."), errors.get(0));
	}

	@Test
	public void deployToRemoteHomeOverFtp() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// The server binds only to the loopback address, the same host the deploy call below
		// connects to.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21); // the ftp task of build.xml uses the standard port
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("deployer");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		// Without WritePermission the FTP user could only read, and the upload would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			// The folder /server is resolved inside the FTP user's home directory, which is why
			// the checks below look under root/server.
			assertEquals(List.of(), DeployUtilities.deployToAudiumHome(projects, "/server", true, "127.0.0.1", "deployer",
					"secret", null));
			assertTrue(new File(root, "server/applications/deployApp/app.callflow").isFile());
			assertTrue(new File(root, "server/applications/deployApp/callflow/.callflow").isFile());
		} finally {
			server.stop();
		}
	}
}
