package com.pridavo.studio.builder.tests;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.PostDiscoveryFilter;
import org.junit.platform.launcher.TagFilter;
import org.junit.platform.launcher.TestPlan;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Runs the JUnit 5 tests of the plug-ins' test fragments inside the assembled IDE, the test classes loaded by
 * the class loaders of the bundles they test: first the tests tagged "console" (the platform is up, the
 * workbench not yet: console mode), then the others on the UI thread of the started IDE workbench. It prints
 * "N passed, N failed" and returns a non-zero exit code on a failure.
 * With the argument -tryBehindLicence it runs no test: it enters the licence fixture of the core tests (in
 * console mode, as a test run does), then starts the IDE and leaves it open for a try by hand.
 */
public class TestApplication implements IApplication, ITestHarness {

	private static final String IDE_APPLICATION = "org.eclipse.ui.ide.workbench";
	private static final String CONSOLE_TAG = "console";
	private static final String FIXTURE = "com.pridavo.studio.builder.core.tests.BehindLicence";
	private static final String CORE_BUNDLE = "com.pridavo.studio.builder.core";

	private TestableObject testableObject;
	private boolean tryOnly;
	private long passed, failed;

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		tryOnly = args != null && List.of(args).contains("-tryBehindLicence");
		// The test fragments attach to their hosts, and their fragment.xml joins the registry, before any is used.
		FrameworkUtil.getBundle(Platform.class).getBundleContext().getBundle(0).adapt(FrameworkWiring.class)
				.resolveBundles(null);
		if (tryOnly) {
			enterFixture();
		} else {
			run(TagFilter.includeTags(CONSOLE_TAG));
		}
		testableObject = PlatformUI.getTestableObject();
		testableObject.setTestHarness(this);
		Object result = ideApplication().start(context);
		if (tryOnly) {
			return result;
		}
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 && passed > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	/** Called by the workbench once it has started, on a thread of its own. */
	public void runTests() {
		testableObject.testingStarting();
		if (tryOnly) {
			return;
		}
		testableObject.runTest(() -> run(TagFilter.excludeTags(CONSOLE_TAG)));
		testableObject.testingFinished();
	}

	private static IApplication ideApplication() throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.runtime.applications")) {
			if (IDE_APPLICATION.equals(element.getDeclaringExtension().getUniqueIdentifier())) {
				return (IApplication) element.getChildren("run")[0].createExecutableExtension("class");
			}
		}
		throw new IllegalStateException(IDE_APPLICATION + " not found");
	}

	private static void enterFixture() {
		try {
			loadClass(Platform.getBundle(CORE_BUNDLE), FIXTURE).getMethod("enter").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Runs the test classes of every test fragment that the filter lets through. */
	private void run(PostDiscoveryFilter filter) {
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request().filters(filter);
		for (Class<?> testClass : testClasses()) {
			request.selectors(DiscoverySelectors.selectClass(testClass));
		}
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(TestApplication.class.getClassLoader());
		try {
			Launcher launcher = LauncherFactory.create();
			SummaryGeneratingListener listener = new SummaryGeneratingListener();
			LauncherDiscoveryRequest discovery = request.build();
			TestPlan plan = launcher.discover(discovery);
			// The tests run with the thread's own context class loader, as the plug-ins' code does in the IDE.
			thread.setContextClassLoader(previous);
			launcher.execute(plan, listener);
			TestExecutionSummary summary = listener.getSummary();
			summary.printFailuresTo(new java.io.PrintWriter(System.out, true), 30);
			passed += summary.getTestsSucceededCount();
			failed += summary.getTestsFailedCount() + summary.getContainersFailedCount();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	/**
	 * Loads a class of the host. The first class loaded from the core bundle triggers its lazy activation, which
	 * the licence refuses: that load reports the refusal, the class itself is defined and a second load gets it.
	 */
	private static Class<?> loadClass(Bundle host, String name) throws ClassNotFoundException {
		try {
			return host.loadClass(name);
		} catch (ClassNotFoundException refused) {
			return host.loadClass(name);
		}
	}

	/** The classes named *Test in the fragments whose symbolic name ends in ".tests", loaded by their host. */
	private static List<Class<?>> testClasses() {
		List<Class<?>> classes = new ArrayList<>();
		for (Bundle fragment : FrameworkUtil.getBundle(Platform.class).getBundleContext().getBundles()) {
			String host = fragment.getHeaders().get("Fragment-Host");
			if (host == null || !fragment.getSymbolicName().endsWith(".tests")) {
				continue;
			}
			Bundle hostBundle = Platform.getBundle(host.split(";")[0].trim());
			Enumeration<java.net.URL> entries = fragment.findEntries("/", "*Test.class", true);
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
				try {
					classes.add(loadClass(hostBundle, name));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return classes;
	}
}
