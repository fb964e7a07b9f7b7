package com.pridavo.studio.builder.elementconfig.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBookView;

import com.pridavo.studio.builder.core.model.callflow.CallflowReference;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.plugins.ElementsPlugin;
import com.pridavo.studio.builder.core.tests.CallflowEditorTest;
import com.pridavo.studio.builder.core.tests.Pages;
import com.pridavo.studio.builder.core.util.BuilderResources;

/**
 * Test aid for the tabs of the element configuration view, used as a user does: a project whose main flow
 * holds the given elements, open in the callflow editor; an element selected; its tabs, widgets, table cells
 * and the dialogs they open.
 */
final class ConfigTabs {
	static final String LIBRARY = "com.pridavo.studio.builder.voiceserver.standin.library.elements.";

	private static int placed;
	static IProject project;
	static IEditorPart editor;
	/** The messages of the dialogs answered by {@link #answer}. */
	static final List<String> messages = new ArrayList<>();
	/** The answers not given yet; a new {@link #answer} drops them. */
	private static Deque<Consumer<Shell>> pending = new ArrayDeque<>();

	private ConfigTabs() {
	}

	/** A new element like the loaded one of that class name (library) or type (generic), named name. */
	static Element element(String key, String name) {
		ElementsPlugin elements = ElementsPlugin.getInstance();
		Element template = elements.getElement(key) != null ? elements.getElement(key) : elements.getGenericElement(key);
		Element element = (Element) template.clone();
		element.setName(name);
		element.setLocation(new Point(40 + 130 * (placed % 4), 250 + 60 * (placed++ / 4)));
		return element;
	}

	/** Writes a project whose main flow holds the elements and opens it in the editor, the view shown. */
	static void open(String projectName, Element... elements) throws Exception {
		project = CallflowEditorTest.createProject(projectName, elements);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView(BuilderResources.ELEMENT_CONFIG_VIEW_ID);
		editor = CallflowEditorTest.openMainFlow(project);
		activate();
	}

	/**
	 * Makes the workbench window the active shell, as a user's click on it does (the decision editor and the
	 * parameter dialogs place themselves over the active shell; without a window manager neither a click nor
	 * the closing of a dialog gives the window the focus).
	 */
	static void activate() {
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		window.forceActive();
		assertTrue(Pages.spinUntil(() -> window.getDisplay().getActiveShell() == window, 10000),
				"the workbench window is the active shell");
	}

	static void close() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	/** The element of that name in the flow the editor loaded. */
	static Element flowElement(String name) {
		return editor.getAdapter(CallflowReference.class).getPage(0).getAllElements().stream()
				.filter(e -> name.equals(e.getName())).findFirst().get();
	}

	/**
	 * Selects the element in the editor and shows the tab of that text in the view; returns its control. The
	 * messages of earlier dialogs are dropped.
	 */
	static Composite tab(String elementName, String tabText) throws Exception {
		messages.clear();
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
		viewer.select((EditPart) viewer.getEditPartRegistry().get(flowElement(elementName)));
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		PageBookView view = (PageBookView) page.findView(BuilderResources.ELEMENT_CONFIG_VIEW_ID);
		Composite shown = (Composite) ((StackLayout) ((Composite) view.getCurrentPage().getControl()).getLayout()).topControl;
		CTabFolder tabs = find(shown, CTabFolder.class).get(0);
		for (CTabItem item : tabs.getItems()) {
			if (tabText.equals(item.getText())) {
				tabs.setSelection(item);
				shown.layout(true, true);
				while (Display.getCurrent().readAndDispatch()) {
					// lays the tab out
				}
				return (Composite) item.getControl();
			}
		}
		throw new AssertionError("no tab " + tabText + " in " + Arrays.toString(tabs.getItems()));
	}

	static <T extends Control> List<T> find(Control control, Class<T> type) {
		return Pages.find(control, type);
	}

	/** The button whose label, trimmed, is text. */
	static Button button(Control control, String text) {
		return find(control, Button.class).stream().filter(b -> text.equals(b.getText().trim())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text));
	}

	/** The first control of that type following the label of that text. */
	static <T extends Control> T after(Control control, String label, Class<T> type) {
		for (Label l : find(control, Label.class)) {
			if (label.equals(l.getText())) {
				Control[] siblings = l.getParent().getChildren();
				for (int i = Arrays.asList(siblings).indexOf(l) + 1; i < siblings.length; i++) {
					List<T> found = find(siblings[i], type);
					if (!found.isEmpty()) {
						return found.get(0);
					}
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " after " + label);
	}

	/** Clicks the row of the table, which selects it. */
	static void selectRow(Table table, int row) {
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the button: a check box or radio button changes its selection first, as a click does. */
	static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control sibling : button.getParent().getChildren()) {
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
					((Button) sibling).setSelection(false);
				}
			}
			button.setSelection(true);
		} else if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Clicks the cell as a user does, once the table shows its row there, which opens its cell editor; returns the
	 * editor's control.
	 */
	static Control editCell(Table table, int row, int column) {
		table.showItem(table.getItem(row));
		Event click = new Event();
		assertTrue(Pages.spinUntil(() -> {
			Rectangle cell = table.getItem(row).getBounds(column);
			click.x = cell.x + 3;
			click.y = cell.y + cell.height / 2;
			return table.getItem(new org.eclipse.swt.graphics.Point(click.x, click.y)) == table.getItem(row);
		}, 10000), "the table shows row " + row);
		table.setSelection(row);
		table.setFocus();
		click.button = 1;
		table.notifyListeners(SWT.MouseDown, click);
		return openEditor(table);
	}

	/** The control of the table's open cell editor. */
	static Control openEditor(Table table) {
		for (Control control : table.getChildren()) {
			if (control.isVisible()) {
				return control instanceof Composite && ((Composite) control).getLayout() instanceof StackLayout
						? ((StackLayout) ((Composite) control).getLayout()).topControl : control;
			}
		}
		throw new AssertionError("no open cell editor in " + table.getBounds() + " " + table.getClientArea() + " "
				+ Arrays.toString(table.getChildren()) + " " + table.getItemCount());
	}

	/** Types the text into a text cell editor and applies it with Return. */
	static void type(Control cellEditor, String value) {
		((Text) cellEditor).setText(value);
		cellEditor.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Runs the item of the control's context menu, as a right click on it does. */
	static void menu(Control control, String item) {
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem menuItem : menu.getItems()) {
			if (item.equals(menuItem.getText())) {
				menuItem.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** The row of the table whose first column reads text. */
	static int row(Table table, String text) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (text.equals(table.getItem(i).getText(0))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Answers the dialogs the next steps open, in order: each action gets a dialog's shell once it shows. The
	 * texts of its labels go to {@link #messages}. Returns the actions not run yet.
	 */
	@SafeVarargs
	static Deque<Consumer<Shell>> answer(Consumer<Shell>... actions) {
		Display display = Display.getCurrent();
		pending.clear();
		Deque<Consumer<Shell>> queue = new ArrayDeque<>(Arrays.asList(actions));
		pending = queue;
		Set<Shell> known = new HashSet<>(Arrays.asList(display.getShells()));
		display.timerExec(50, new Runnable() {
			public void run() {
				if (queue.isEmpty()) {
					return;
				}
				// Scheduled first: an answer may open a dialog of its own, which the next answer takes.
				display.timerExec(50, this);
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && known.add(shell)) {
						find(shell, Label.class).forEach(l -> messages.add(l.getText()));
						try {
							queue.poll().accept(shell);
						} catch (RuntimeException | AssertionError e) {
							// A failed answer closes its dialog, so that the step waiting on it goes on.
							messages.add("answer failed: " + e);
							shell.close();
						}
						return;
					}
				}
			}
		});
		return queue;
	}

	/** An answer: presses the button of that label. */
	static Consumer<Shell> press(String label) {
		return shell -> click(button(shell, label));
	}

	/** An answer: types the value into the dialog's first text field, then presses the button. */
	static Consumer<Shell> enter(String value, String label) {
		return shell -> {
			find(shell, Text.class).get(0).setText(value);
			click(button(shell, label));
		};
	}

	/** Saves the editor and returns the element's saved file. */
	static String saved(String elementName) throws Exception {
		assertTrue(editor.isDirty(), "the edit made the editor dirty");
		editor.doSave(null);
		return read("callflow/pages/Start/elements/" + elementName);
	}

	/** The content of the project's file. */
	static String read(String path) throws Exception {
		IFile file = project.getFile(path);
		return new String(file.getContents().readAllBytes(), file.getCharset());
	}
}
