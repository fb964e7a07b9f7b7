package com.pridavo.studio.builder.core.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** Test aid, beside Pages: finds controls and tree items, clicks tree items, runs the event loop a while. */
final class UiDriver {

	private UiDriver() {
	}

	/** The controls of the given type under root, depth first, in creation order. */
	static <T extends Control> List<T> find(Control root, Class<T> type) {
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

	/** Runs the event loop until done, at most the given time; returns done's last answer. */
	static boolean spinUntil(BooleanSupplier done, long millis) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		return done.getAsBoolean();
	}
}
