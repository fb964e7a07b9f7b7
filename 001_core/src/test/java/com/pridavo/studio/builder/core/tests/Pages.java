package com.pridavo.studio.builder.core.tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** Test aid: drives dialogs, pages and trees as a user does, through their widgets; runs the event loop a while. */
public final class Pages {

	private Pages() {
	}

	/** Opens the dialog without blocking. */
	static <D extends Window> D open(D dialog) {
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Selects the page of that id in the dialog's tree, as a click does, and gives its control. */
	static Composite show(PreferenceDialog dialog, String id) {
		for (IPreferenceNode node : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
			if (node.getId().equals(id)) {
				dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
			}
		}
		return page(dialog);
	}

	static Composite page(PreferenceDialog dialog) {
		return (Composite) ((PreferencePage) dialog.getSelectedPage()).getControl();
	}

	/** The first control of that type that follows the label or button with that text. */
	static <T extends Control> T after(Composite root, String text, Class<T> type) {
		List<Control> controls = find(root, Control.class);
		for (int i = 0, found = -1; i < controls.size(); i++) {
			if (found < 0 && text.equals(text(controls.get(i)))) {
				found = i;
			} else if (found >= 0 && type.isInstance(controls.get(i))) {
				return type.cast(controls.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " after " + text);
	}

	/** The button with that text (mnemonic marks aside). */
	static Button button(Composite root, String text) {
		for (Button control : find(root, Button.class)) {
			if (text.replace("&", "").equals(text(control))) {
				return control;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button; a check box is set to the given state first. */
	static void click(Button button, boolean... selection) {
		if (selection.length > 0) {
			button.setSelection(selection[0]);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	static void click(Composite root, String text) {
		click(button(root, text));
	}

	/** Apply and Close of the dialog. */
	static void ok(PreferenceDialog dialog) {
		click(dialog.getShell(), "Apply and Close");
	}

	/**
	 * Answers the next dialog that opens (a modal one runs its own event loop, which runs this): collects the
	 * texts of its labels, then closes it, or gives its shell to the answer, which fills it in and closes it.
	 */
	static List<String> onNextDialog(Consumer<Shell> answer) {
		Display display = Display.getCurrent();
		List<Shell> before = Arrays.asList(display.getShells());
		List<String> texts = new ArrayList<>();
		display.timerExec(100, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (!before.contains(shell) && shell.getData() instanceof Dialog && shell.isVisible()) {
						for (Label label : find(shell, Label.class)) {
							texts.add(label.getText());
						}
						if (answer == null) {
							((Dialog) shell.getData()).close();
						} else {
							answer.accept(shell);
						}
						return;
					}
				}
				if (++tries < 100) {
					display.timerExec(100, this);
				}
			}
		});
		return texts;
	}

	/** Clicks a cell of the table's selected row, which opens its editor, and enters the value. */
	static void edit(Table table, int row, int column, String value) {
		table.setSelection(row);
		Rectangle bounds = table.getItem(row).getBounds(column);
		Event click = new Event();
		click.x = bounds.x + 2;
		click.y = bounds.y + 2;
		click.button = 1;
		table.notifyListeners(SWT.MouseDown, click);
		for (Control editor : table.getChildren()) {
			if (editor instanceof Text && editor.isVisible()) {
				((Text) editor).setText(value);
				editor.notifyListeners(SWT.DefaultSelection, new Event());
				return;
			}
		}
		throw new AssertionError("no cell editor");
	}

	/** Runs the event loop until done, at most the given time; returns done's last answer. */
	public static boolean spinUntil(BooleanSupplier done, long millis) {
		Display display = Display.getCurrent();
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
		return done.getAsBoolean();
	}

	/** The controls of the given type under root, depth first, in creation order. */
	public static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The item reached from the tree's top by the given labels. */
	static TreeItem item(Tree tree, String... labels) {
		TreeItem[] items = tree.getItems();
		TreeItem item = null;
		for (String label : labels) {
			item = null;
			for (TreeItem candidate : items) {
				if (candidate.getText().equals(label)) {
					item = candidate;
				}
			}
			if (item == null) {
				throw new AssertionError("no tree item " + label);
			}
			items = item.getItems();
		}
		return item;
	}

	/** Selects the item as a click on it does (detail SWT.CHECK: as a click on its check box). */
	static void select(Tree tree, TreeItem item, int detail) {
		if (detail == SWT.CHECK) {
			item.setChecked(!item.getChecked());
		} else {
			tree.setSelection(item);
		}
		Event event = new Event();
		event.item = item;
		event.detail = detail;
		tree.notifyListeners(SWT.Selection, event);
	}

	private static String text(Control control) {
		String text = control instanceof Button ? ((Button) control).getText()
				: control instanceof Label ? ((Label) control).getText() : null;
		return text == null ? null : text.replace("&", "");
	}
}
