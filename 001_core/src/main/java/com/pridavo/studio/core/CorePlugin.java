package com.pridavo.studio.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Services of the studio shared by its plug-ins: simple error and warning dialogs and entries in
 * the platform log.
 * <p>
 * This is not a bundle activator. The class ships inside the core bundle and writes to the log of
 * the bundle that loaded it. The one instance is created on the first call to {@link #getDefault()}.
 * <p>
 * In console mode (the platform runs without a workbench) no dialog can be shown, so the title and
 * message of each dialog are written to the log instead.
 */
public class CorePlugin {

	/**
	 * Plug-in id of the entries written when the class was not loaded by a bundle.
	 */
	private static final String DEFAULT_PLUGIN_ID = "com.pridavo.studio.builder.core"; //$NON-NLS-1$

	/**
	 * Code of the log entries that stand in for dialogs in console mode.
	 */
	private static final int DIALOG_LOG_CODE = 0;

	/**
	 * Created lazily. getDefault is synchronized on the class, so concurrent first calls share one
	 * instance.
	 */
	private static CorePlugin instance = null;

	/**
	 * Hide the constructor: use {@link #getDefault()}.
	 */
	private CorePlugin() {
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 * 
	 * @return the shared instance, never <code>null</code>.
	 */
	public static synchronized CorePlugin getDefault() {
		if (instance == null) {
			instance = new CorePlugin();
		}
		return instance;
	}

	/**
	 * Returns whether the platform runs without a workbench (e.g. a headless build), in which case
	 * nothing may be shown to the user.
	 * 
	 * @return <code>true</code> if no workbench is running.
	 */
	public static boolean getConsoleMode() {
		return !PlatformUI.isWorkbenchRunning();
	}

	/**
	 * Returns the running workbench.
	 * 
	 * @return the workbench.
	 * @throws IllegalStateException
	 *             if no workbench is running (console mode).
	 */
	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * Shows an error dialog. Called on the UI thread it returns when the user closes the dialog;
	 * from another thread the dialog is queued to the UI thread. In console mode
	 * the title and message are logged as an error instead.
	 * 
	 * @param title
	 *            the dialog title.
	 * @param message
	 *            the message to show.
	 */
	public void displaySimpleErrorDialog(String title, String message) {
		displaySimpleDialog(MessageDialog.ERROR, title, message);
	}

	/**
	 * Shows a warning dialog. Called on the UI thread it returns when the user closes the dialog;
	 * from another thread the dialog is queued to the UI thread. In console mode
	 * the title and message are logged as a warning instead.
	 * 
	 * @param title
	 *            the dialog title.
	 * @param message
	 *            the message to show.
	 */
	public void displaySimpleWarningDialog(String title, String message) {
		displaySimpleDialog(MessageDialog.WARNING, title, message);
	}

	/**
	 * Writes an error to the platform log.
	 * 
	 * @param code
	 *            the error code, kept as the code of the log entry.
	 * @param message
	 *            the message.
	 * @param exception
	 *            the cause, or <code>null</code>.
	 */
	public void logError(int code, String message, Throwable exception) {
		log(IStatus.ERROR, code, message, exception);
	}

	/**
	 * Writes a warning to the platform log.
	 * 
	 * @param code
	 *            the warning code, kept as the code of the log entry.
	 * @param message
	 *            the message.
	 */
	public void logWarning(int code, String message) {
		log(IStatus.WARNING, code, message, null);
	}

	/**
	 * Opens a message dialog of the given kind with the active shell as parent. On the UI thread
	 * the dialog is modal and this returns when it is closed; from any other thread the dialog is
	 * queued to the UI thread and this returns at once. Without a workbench or a usable display the
	 * dialog becomes a log entry.
	 * 
	 * @param kind
	 *            {@link MessageDialog#ERROR} or {@link MessageDialog#WARNING}.
	 */
	private void displaySimpleDialog(final int kind, final String title, final String message) {
		Display display = null;
		if (!getConsoleMode()) {
			display = getWorkbench().getDisplay();
		}
		if (display == null || display.isDisposed()) {
			int severity = (kind == MessageDialog.ERROR) ? IStatus.ERROR : IStatus.WARNING;
			log(severity, DIALOG_LOG_CODE, title + ": " + message, null); //$NON-NLS-1$
			return;
		}

		final Display uiDisplay = display;
		Runnable openDialog = new Runnable() {
			public void run() {
				Shell parent = getActiveShell(uiDisplay);
				if (kind == MessageDialog.ERROR) {
					MessageDialog.openError(parent, title, message);
				} else {
					MessageDialog.openWarning(parent, title, message);
				}
			}
		};
		if (uiDisplay.getThread() == Thread.currentThread()) {
			openDialog.run();
		} else {
			// Not waited for: the UI thread may itself be waiting for this thread.
			uiDisplay.asyncExec(openDialog);
		}
	}

	/**
	 * Returns the shell that has the focus, else the shell of the active workbench window, else
	 * <code>null</code> (the dialog then has no parent). Must run on the UI thread.
	 */
	private Shell getActiveShell(Display display) {
		Shell shell = display.getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				shell = window.getShell();
			}
		}
		return shell;
	}

	/**
	 * Adds an entry to the log of the bundle this class belongs to. When the class was not loaded
	 * by a bundle (plain Java, no OSGi framework) there is no platform log, and the entry goes to
	 * standard error.
	 */
	private void log(int severity, int code, String message, Throwable exception) {
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		if (bundle == null) {
			System.err.println(new Status(severity, DEFAULT_PLUGIN_ID, code, message, exception));
			if (exception != null) {
				exception.printStackTrace();
			}
			return;
		}
		ILog log = ILog.of(bundle);
		log.log(new Status(severity, bundle.getSymbolicName(), code, message, exception));
	}
}
