/*
 * Opens MetadataDialog over a MetadataRoot and drives it as a user would: selecting tree rows,
 * pressing Add..., Edit... and Remove, and moving rows with GEF move requests. The entry or
 * confirmation dialog that each press opens is answered through Pages.onNextDialog, registered
 * before the press. The first test compares the resulting entries, as role/user/name=content
 * lines, before and after a round trip through XML. The second checks that the entry dialog keeps
 * OK disabled until a role is typed and that cancelling adds nothing. Each test closes the dialog
 * in a finally block.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

import com.pridavo.studio.builder.core.metadata.MetadataDialog;
import com.pridavo.studio.builder.core.model.data.MetadataModel;
import com.pridavo.studio.builder.core.model.data.MetadataRoot;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

/** The metadata dialog adds, edits, removes and reorders roles, users and metadata of a MetadataRoot. */
public class MetadataDialogTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void theDialogAddsEditsRemovesAndReorders() throws Exception {
		MetadataRoot root = new MetadataRoot();
		// Two models share role caller and user alice, so they appear under one alice row in the
		// tree.
		root.addMetadataModel(model("caller", "alice", "language", "en"));
		root.addMetadataModel(model("caller", "alice", "greeting", "hi"));
		root.addMetadataModel(model("agent", "bob", "skill", "billing"));
		MetadataDialog dialog = open(root);
		try {
			Shell shell = dialog.getShell();
			Tree tree = Pages.find(shell, Tree.class).get(0);
			// With the caller role selected, the answer leaves the role field untouched and adds
			// user carol with region=north under caller.
			Pages.select(tree, Pages.item(tree, "Roles", "caller"), SWT.NONE);
			answer(null, "carol", "region", "north");
			Pages.click(shell, "Add...");
			// Editing the language entry keeps its role and user but renames it to locale with
			// content en-GB.
			Pages.select(tree, Pages.item(tree, "Roles", "caller", "alice", "language"), SWT.NONE);
			answer(null, null, "locale", "en-GB");
			Pages.click(shell, "Edit...");
			Pages.select(tree, Pages.item(tree, "Roles", "agent"), SWT.NONE);
			// The removal confirmation is answered Yes, which drops the agent role and with it
			// bob's skill entry.
			Pages.onNextDialog(s -> Pages.click(s, "Yes"));
			Pages.click(shell, "Remove");
			// Moving carol above alice puts her entry first; moving greeting above locale then
			// gives the final order expected below.
			drop(tree, new String[] { "Roles", "caller", "carol" }, new String[] { "Roles", "caller", "alice" });
			drop(tree, new String[] { "Roles", "caller", "alice", "greeting" },
					new String[] { "Roles", "caller", "alice", "locale" });

			List<String> expected = List.of("caller/carol/region=north", "caller/alice/greeting=hi",
					"caller/alice/locale=en-GB");
			MetadataRoot result = dialog.getMetadataRoot();
			assertEquals(expected, lines(result));
			// Writing to a DOM node and reading it into a new MetadataRoot must keep the same
			// entries in the same order.
			Node xml = XMLUtilities.toXML(result, XMLUtilities.createDocument());
			MetadataRoot reread = new MetadataRoot();
			reread.fromXML(xml);
			assertEquals(expected, lines(reread));
		} finally {
			dialog.close();
		}
	}

	@Test
	public void anEmptyRoleNameCannotBeAdded() throws Exception {
		MetadataDialog dialog = open(new MetadataRoot());
		// One-element arrays let the dialog callback record values that the lambda could not
		// assign to locals.
		boolean[] okEnabled = new boolean[2];
		String[] error = new String[1];
		try {
			Tree tree = Pages.find(dialog.getShell(), Tree.class).get(0);
			Pages.select(tree, Pages.item(tree, "Roles"), SWT.NONE);
			Pages.onNextDialog(s -> {
				// The fields come as role, user, name and content, so index 0, the role, is left
				// empty at first.
				List<Text> texts = Pages.find(s, Text.class);
				texts.get(1).setText("alice");
				texts.get(2).setText("language");
				texts.get(3).setText("en");
				Button ok = Pages.button(s, "OK");
				okEnabled[0] = ok.isEnabled();
				// The error is the first label whose text mentions role, or null when none does.
				error[0] = Pages.find(s, Label.class).stream().map(Label::getText).filter(t -> t.contains("role"))
						.findFirst().orElse(null);
				texts.get(0).setText("caller");
				okEnabled[1] = ok.isEnabled();
				// The fields are emptied before Cancel; the last assertion confirms the root is
				// still empty.
				texts.forEach(t -> t.setText(""));
				Pages.click(s, "Cancel");
			});
			// Add... does not return until the callback has pressed Cancel, so the recorded flags
			// are set when the assertions run.
			Pages.click(dialog.getShell(), "Add...");
			assertFalse(okEnabled[0], "OK with no role");
			assertEquals("Please enter a valid role.", error[0]);
			assertTrue(okEnabled[1], "OK once the role is named");
			assertEquals(List.of(), lines(dialog.getMetadataRoot()));
		} finally {
			dialog.close();
		}
	}

	private static MetadataDialog open(MetadataRoot root) {
		MetadataDialog dialog = new MetadataDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
		// populateTree is called before Pages.open, which returns the opened dialog.
		dialog.populateTree(root);
		return Pages.open(dialog);
	}

	/** Fills the entry dialog's role, user, name and content (null: left as it is) and presses OK. */
	private static void answer(String... values) {
		// A null value keeps that field's current text, as when the role is prefilled from the
		// selected row.
		Pages.onNextDialog(s -> {
			List<Text> texts = Pages.find(s, Text.class);
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					texts.get(i).setText(values[i]);
				}
			}
			Pages.click(s, "OK");
		});
	}

	/**
	 * Drags the item onto the upper half of the target item, as the tree's drop listener asks it: a move
	 * request to the dragged part, executed on the viewer's command stack.
	 */
	private static void drop(Tree tree, String[] dragged, String[] target) throws InterruptedException {
		// Every row is expanded first, so nested target rows exist and have bounds.
		for (TreeItem item : tree.getItems()) {
			expand(item);
		}
		EditPart part = (EditPart) Pages.item(tree, dragged).getData();
		TreeItem onto = Pages.item(tree, target);
		// the tree lays its new rows out once the event loop has run
		Pages.spinUntil(() -> tree.getItem(upperPart(onto)) == onto, 2000);
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		move.setEditParts(part);
		// The point lies two pixels right of and one below the target row's top-left corner, in
		// its upper half, which places the dragged entry before the target.
		move.setLocation(new org.eclipse.draw2d.geometry.Point(upperPart(onto).x, upperPart(onto).y));
		Command command = part.getCommand(move);
		// A null or non-executable command means the tree refused the move; the message names the
		// dragged item.
		assertTrue(command != null && command.canExecute(), "the tree lets " + dragged[dragged.length - 1] + " move");
		// Executing on the edit domain's command stack is what a real drop does, so the move also
		// becomes undoable.
		part.getViewer().getEditDomain().getCommandStack().execute(command);
	}

	private static Point upperPart(TreeItem item) {
		Rectangle bounds = item.getBounds();
		return new Point(bounds.x + 2, bounds.y + 1);
	}

	private static void expand(TreeItem item) {
		item.setExpanded(true);
		for (TreeItem child : item.getItems()) {
			expand(child);
		}
	}

	private static MetadataModel model(String role, String user, String name, String content) {
		MetadataModel model = new MetadataModel();
		model.setRole(role);
		model.setUser(user);
		model.setName(name);
		model.setContent(content);
		return model;
	}

	/**
	 * Formats each model as role/user/name=content in list order, so the assertions compare order
	 * as well as content.
	 */
	private static List<String> lines(MetadataRoot root) {
		return root.getMetadataModelList().stream()
				.map(m -> m.getRole() + "/" + m.getUser() + "/" + m.getName() + "=" + m.getContent())
				.collect(Collectors.toList());
	}
}
