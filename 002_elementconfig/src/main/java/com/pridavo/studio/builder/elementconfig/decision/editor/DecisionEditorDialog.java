package com.pridavo.studio.builder.elementconfig.decision.editor;

import com.audium.thirdparty.jdom.JDOMException;
import com.audium.thirdparty.jdom.output.SAXOutputter;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableESModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableExpressionModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.TableModel;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalArgument;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalOperator;
import com.pridavo.studio.builder.elementconfig.decision.editor.parts.ConditionalPart;
import com.pridavo.studio.core.CorePlugin;

import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class DecisionEditorDialog extends Dialog {
	private static final String INCOMPLETE_RULE = "Verify your work";

	private static final String COMPLETE_FIRST_ARGUMENT = "Please complete the first argument for this row.";
	private static final String COMPLETE_OPERATOR = "Please select the operator for this row.";
	private static final String COMPLETE_SECOND_ARGUMENT = "Please complete the second argument for this row.";
	private static final String COMPLETE_EXIT_STATE = "Please enter an exit state for this row.";
	private static final String NOT_ENOUGH_EXIT_STATES = "You must enter at least two unique exit states.";

	private Composite conditionalEditPartsGroup;

	private Button otherwise = null;
	private Text elseText = null;
	private Label elseLabel = null;

	/** the viewer */
	private TableViewer viewer;

	/** the name of the decision element being edited */
	private String decisionElementName;

	/** the ConditionalArgument object displaying the Left Side of the model */
	public ConditionalArgument editFirstArgument;

	/** the ConditionalArgument object displaying the Operator of the model */
	private ConditionalOperator editConditionalOperator;

	/** the ConditionalArgument object displaying the Right Side of the model */
	private ConditionalArgument editSecondArgument;

	/**
	 * the instance of the decision editor mediator for interacting with the
	 * graph
	 */
	private DecisionEditorMediator mediator;

	/** the objects in the editable combo */
	private String[] comboItems = { "and", "or" };

	/**
	 * the table model for the currently edited conditional in the decision
	 * editor
	 */
	private TableModel tableModel;

	/** the list of available elements from the callflow */
	private List elements;

	/** part of the callflow attached to the decision element being edited */
	private Callflow callflow;

	/**
	 * the exit vector currently in focus (I.e., the exit state where
	 * expressions are being modified)
	 */
	private TableESModel currentExitState;

	/**
	 * the row (e.g., conditional expression, ECL equivalent of a row, etc.) in
	 * the exit vector currently in focus (I.e., the row where components are
	 * being modified)
	 */
	private TableExpressionModel currentExpression;

	/**
	 * the singleton instance of this dialog. available to classes for
	 * registering a content handler to manage session data settings
	 */
	public static DecisionEditorDialog INSTANCE;

	/** indicates if the session data has been loaded into the dialog */
	public boolean isSessionDataLoaded = false;

	/** array representing the state vector from a previous session */
	public String[] sessionData;

	/**
	 * DecisionEditorDialog creates a new instance of the DecisionEditorDialog
	 * which displays the Decision Editor where decision criteria are edited.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param decisionName
	 *            the name of the decision element, used as the dialog title
	 * @param decisionEditorMediator
	 *            the mediator supplying the document and exit states
	 */
	public DecisionEditorDialog(Shell parentShell, String decisionName, DecisionEditorMediator decisionEditorMediator) {

		super(parentShell);

		mediator = decisionEditorMediator;
		decisionElementName = decisionName;
		// Only one dialog is tracked: the most recently constructed one replaces any earlier
		// instance, and code that reaches the dialog through INSTANCE sees that latest one.
		INSTANCE = this;
	}

	@Override
	protected Control createContents(Composite parent) {

		// The superclass builds the dialog area during this call, so the viewer exists by the time
		// its table layout is set below.
		Control control = super.createContents(parent); // just add further
		// customization...

		TableLayout layout = new TableLayout();
		// The Expression, Action and Exit State columns get 70/10/20 weights with minimum widths
		// of 400, 100 and 100 pixels, and all three stay resizable.
		layout.addColumnData(new ColumnWeightData(70, 400, true));
		layout.addColumnData(new ColumnWeightData(10, 100, true));
		layout.addColumnData(new ColumnWeightData(20, 100, true));

		viewer.getTable().setLayout(layout);

		return control;
	}

	/**
	 * Gets the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		getShell().setText(decisionElementName);

		createConditionalTableDisplay(composite);

		createElseDisplay(composite);

		// The edit parts register themselves with ConditionalPart in createEditParts, so the
		// registry is emptied first to keep parts from an earlier dialog from piling up next to
		// the new three.
		ConditionalPart.clearParts();
		createConditionalEditPartsGroup(composite);

		parent.layout(true);
		centerDialog();

		// The content handler fills the dialog while the document is parsed. A null default exit
		// state leaves the otherwise box unchecked and its controls disabled, which undoes the
		// checked default set in createElseDisplay.
		if (mediator.isXmlAvailable()) { // if a document was successfully added
			// to the mediator
			parseIncomingXmlAndUpdateDecisionEditorDialog(); // it's time to
			// update the dialog
			// display
			String defaultExitState = tableModel.getDefaultExitState();
			if (defaultExitState == null) {
				otherwise.setSelection(false);
				elseText.setEnabled(false);
				elseLabel.setEnabled(false);
			} else {
				otherwise.setSelection(true);
				elseText.setEnabled(true);
				elseLabel.setEnabled(true);
				elseText.setText(defaultExitState);
			}
		}
		mediator.addExitStatesFromDecisionPage();
		/*
		 * set default values if the table model is not seeded
		 */
		if (tableModel.size() == 0) {
			tableModel.addExitState(new TableESModel());
		}
		viewer.setInput(tableModel);

		return composite;
	}

	/**
	 * a helper method for selecting the first row in the table viewer
	 */
	public void selectFirstRow() {
		// This assumes at least one exit state holding at least one expression; with either empty,
		// the array lookup throws.
		TableESModel exitState = (TableESModel) tableModel.getTableESList()
				.toArray()[0];
		TableExpressionModel expression = (TableExpressionModel) exitState
				.getTableExpressionList().toArray()[0];
		viewer.setSelection(new StructuredSelection(expression), true);
		updateDecisionEditorTableView();
	}

	/**
	 * parseIncomingXmlAndUpdateDecisionEditorDialog sets the data model for the
	 * DecisionEditorDialog.
	 *
	 * feeds the mediator's document as SAX events into a content handler that
	 * populates this dialog.
	 */
	public void parseIncomingXmlAndUpdateDecisionEditorDialog() {
		try {
			SAXOutputter outputter = new SAXOutputter();
			DecisionEditorDialogContentHandler contentHandler = new DecisionEditorDialogContentHandler(
					this);
			outputter.setContentHandler(contentHandler);
			outputter.output(mediator.getDocument());
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * centerDialog takes the position of this dialog relative to the position
	 * of the active shell and calculates a location in Screen Coordinates so
	 * that this dialog will appear directly in the center.
	 */
	private void centerDialog() {
		Rectangle parentSize = Display.getDefault().getActiveShell()
				.getBounds();

		Rectangle mySize = getShell().getBounds();

		// The dialog is centred on the active shell. For a 1000x800 parent at (100,50) and a
		// 600x400 dialog, x = (1000-600)/2+100 = 300 and y = (800-400)/2+50 = 250.
		int locationX = (parentSize.width - mySize.width) / 2 + parentSize.x;
		int locationY = (parentSize.height - mySize.height) / 2 + parentSize.y;

		getShell().setLocation(new Point(locationX, locationY));
	}

	/**
	 * Create the dialog's button bar
	 *
	 * @param parent
	 *            the parent composite
	 */
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent); // just add further
		// customization...
		parent.layout(true);
		return control;
	}

	/**
	 * createConditionalTableDisplay sets up the table display.
	 *
	 * @param composite
	 */
	private void createConditionalTableDisplay(Composite composite) {
		final Table table = new Table(composite, SWT.FULL_SELECTION);
		GridData tableGridData = new GridData(GridData.FILL_HORIZONTAL);
		tableGridData.heightHint = 104;
		table.setLayoutData(tableGridData);

		viewer = new TableViewer(table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		Menu menu = new Menu(getShell(), SWT.POP_UP);

		//
		// START POPUP MENU
		//

		MenuItem addES = new MenuItem(menu, SWT.NONE);
		addES.setText("Add New Exit State");
		addES.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The new exit state is appended, so its index is size - 1. Its expression list is
				// read at index 0 straight away, which relies on a new TableESModel already
				// holding one expression.
				tableModel.addExitState(new TableESModel());
				int size = tableModel.getTableESList().size();
				currentExitState = (TableESModel) tableModel.getTableESList()
						.get(size - 1);

				// select the 0'th expression in the current
				// exit state
				ConditionalPart.resetParts();

				currentExpression = (TableExpressionModel) currentExitState
						.getTableExpressionList().get(0);
				// Refresh before selecting so the new row exists in the table when its index is
				// looked up.
				viewer.refresh();
				table.select(tableModel.indexOfExpression(currentExpression));
			}

		});

		final MenuItem deleteES = new MenuItem(menu, SWT.NONE);
		deleteES.setText("Delete Selected Exit State");
		deleteES.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The last remaining exit state can never be deleted. The selection listener also
				// disables this item in that case.
				if (tableModel.getTableESList().size() > 1) {
					IStructuredSelection selection = (IStructuredSelection) viewer
							.getSelection();

					TableExpressionModel element = (TableExpressionModel) selection
							.getFirstElement();
					TableESModel exitState = element.getParent();

					int index = tableModel.getTableESList().indexOf(exitState);

					// remember the state vector will refresh, so ensure
					// a selection
					// can be made, regardless of the item being
					// removed.
					if (index == 0)
						index++;
					else
						index--;

					currentExitState = (TableESModel) tableModel
							.getTableESList().get(index);

					currentExpression = (TableExpressionModel) currentExitState
							.getTableExpressionList().get(0);
					updateAllComponents();

					// select the new expression
					int row = tableModel
							.indexOfExpression(currentExpression);
					table.select(row);

					// Removal happens only after the neighbour is selected and the edit parts show
					// its data, and the viewer is refreshed last.
					tableModel.removeExitState(exitState);

					viewer.refresh();
				}
			}
		});

		MenuItem addExpression = new MenuItem(menu, SWT.NONE);
		addExpression.setText("Add New Expression");
		addExpression.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				currentExitState.addExpression(new TableExpressionModel());

				int size = currentExitState.getTableExpressionList().size();
				currentExpression = (TableExpressionModel) currentExitState
						.getTableExpressionList().get(size - 1);

				// reset the edit parts for the new expression
				ConditionalPart.resetParts();

				// update
				updateAllComponents();
				viewer.refresh();
				table.select(tableModel.indexOfExpression(currentExpression));
			}

		});
		final MenuItem deleteExpression = new MenuItem(menu, SWT.NONE);
		deleteExpression.setText("Delete Selected Expression");
		deleteExpression.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This counts expressions across all exit states. The selection listener disables
				// the item when the selected exit state holds only one expression, so the
				// neighbour index chosen below exists in that list.
				if (tableModel.getExpressionCount() > 1) {
					IStructuredSelection selection = (IStructuredSelection) viewer
							.getSelection();

					TableExpressionModel expression = (TableExpressionModel) selection
							.getFirstElement();
					TableESModel exitState = expression.getParent();

					int index = exitState.getTableExpressionList().indexOf(
							expression);

					// remember the state vector will refresh, so ensure
					// a selection
					// can be made, regardless of the item being
					// removed.
					if (index == 0)
						index++;
					else
						index--;

					// The neighbour is taken from currentExitState, which the selection listener
					// has already set to the parent of the selected expression.
					currentExpression = (TableExpressionModel) currentExitState
							.getTableExpressionList().get(index);

					updateAllComponents();

					// select the new expression
					int row = tableModel
							.indexOfExpression(currentExpression);
					table.select(row);

					// As with exit states, the expression is removed only after its neighbour has
					// become current.
					exitState.removeExpression(expression);

					viewer.refresh();
				}
			}
		});

		table.setMenu(menu);

		//
		// END POPUP MENU
		//

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// dont allow a user to delete a exitstate if there
				// is only
				// one of them.
				if (tableModel.getTableESList().size() <= 1) {
					deleteES.setEnabled(false);
				} else {
					deleteES.setEnabled(true);
				}

				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();

				// Remembering the previous expression lets the edit parts skip a reload when the
				// same row is selected again, as happens in okPressed.
				TableExpressionModel oldExpression = currentExpression;
				if (selection.isEmpty()) {
					return;
				}
				currentExpression = (TableExpressionModel) selection
						.getFirstElement();
				currentExitState = currentExpression.getParent();

				// dont allow a user to delete an expression if
				// there is only one.
				if (currentExitState.getTableExpressionList().size() <= 1) {
					deleteExpression.setEnabled(false);
				} else {
					deleteExpression.setEnabled(true);
				}

				// only refresh the edit parts when a different
				// expression was selected.
				if (currentExpression != null
						&& currentExpression != oldExpression) {
					updateAllComponents();
				}
			}
		});

		TableColumn contentColumn = new TableColumn(table, SWT.NONE);
		contentColumn.setText("Expression");

		TableColumn logicalOperator = new TableColumn(table, SWT.NONE);
		logicalOperator.setText("Action");

		TableColumn exitStatesColumn = new TableColumn(table, SWT.NONE);
		exitStatesColumn.setText("Exit State");

		viewer.setContentProvider(new DecisionEditorDialogContentProvider());
		viewer.setLabelProvider(new DecisionEditorDialogLabelProvider());

		// add editors to table
		ComboBoxCellEditor logicalCombo = new ComboBoxCellEditor(table,
				comboItems, SWT.READ_ONLY);
		TextCellEditor exitStateEditor = new TextCellEditor(table);

		// Property names and cell editors line up with the three columns by position. Column 0 has
		// no cell editor, so the Expression text is built by the edit parts below the table
		// instead of being typed into the cell.
		String[] columnProperties = { "conditional", "logicalOperator",
				"exitState" };

		viewer.setColumnProperties(columnProperties);

		CCombo combo = (CCombo) logicalCombo.getControl();
		// A read-only combo limits the Action cell to "and" or "or".
		combo.setEditable(false);

		DecisionEditorCellModifier cellModifier = new DecisionEditorCellModifier(
				viewer, combo);
		viewer.setCellModifier(cellModifier);

		CellEditor[] cellEditors = new CellEditor[3];
		cellEditors[0] = null;
		cellEditors[1] = logicalCombo;
		cellEditors[2] = exitStateEditor;

		viewer.setCellEditors(cellEditors);
	}

	/**
	 * displays the otherwise check box and associated text field.
	 */
	private void createElseDisplay(Composite composite) {
		Composite elseComposite = new Composite(composite, SWT.NONE);
		GridLayout elseLayout = new GridLayout(3, false);
		elseComposite.setLayout(elseLayout);

		otherwise = new Button(elseComposite, SWT.CHECK);
		// Checked by default; createDialogArea unchecks it when the loaded model has no default
		// exit state.
		otherwise.setSelection(true);

		elseLabel = new Label(elseComposite, SWT.NONE);
		elseLabel.setText("Otherwise Return Exit State: ");
		elseLabel.setEnabled(true);

		elseText = new Text(elseComposite, SWT.SINGLE | SWT.BORDER);
		GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
		textGridData.widthHint = 100;

		elseText.setLayoutData(textGridData);

		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData separatorGridData = new GridData(GridData.FILL_HORIZONTAL);

		separator.setLayoutData(separatorGridData);
		otherwise.addSelectionListener(new SelectionAdapter() {
			/**
			 * if the user checks the otherwise check box, enable the label and
			 * text field. if the box is unchecked, disable them and clear the
			 * default exit state in the table model.
			 */
			public void widgetSelected(SelectionEvent e) {
				boolean checked = ((Button) e.getSource()).getSelection();
				if (checked) {
					elseLabel.setEnabled(true);
					elseText.setEnabled(true);
					String theText = elseText.getText();
					tableModel.setDefaultExitState("".equals(theText) ? null : theText);
				} else {
					// Unchecking clears the default in the model but leaves the text in the field.
					// Re-checking restores the default from the text still shown in the field.
					elseLabel.setEnabled(false);
					elseText.setEnabled(false);
					tableModel.setDefaultExitState(null);
				}
			}
		});
		// when the text field is modified, set the other exit state in the
		// model
		elseText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String theText = elseText.getText();
				// Empty text is stored as null, so a blank field does not count as an exit state
				// in checkModel.
				if ("".equals(theText)) {
					tableModel.setDefaultExitState(null);
				} else {
					tableModel.setDefaultExitState(theText);
				}
			}
		});

	}

	/**
	 * updateAllComponents updates the edit parts to display the current
	 * table expression.
	 */
	private void updateAllComponents() {
		// change to display this data..
		DecisionComponent firstArgumentData = currentExpression
				.getFirstArgumentData(), secondArgumentData = currentExpression
				.getSecondArgumentData(), conditionalArgumentData = currentExpression
				.getConditionalOperatorData();

		// Each part is given its model before any part updates, and the parts update in display
		// order: first argument, operator, second argument.
		editFirstArgument.setConditionalPartModel(firstArgumentData);
		editSecondArgument.setConditionalPartModel(secondArgumentData);
		editConditionalOperator.setConditionalPartModel(conditionalArgumentData);

		editFirstArgument.update(firstArgumentData);
		editConditionalOperator.update(conditionalArgumentData);
		editSecondArgument.update(secondArgumentData);
	}

	/**
	 * createConditionalEditPartsGroup used to create Edit Parts objects used to
	 * display and edit the model.
	 *
	 *
	 * @param composite
	 *            a Composite this group is to be attached to.
	 */
	private void createConditionalEditPartsGroup(Composite composite) {
		this.conditionalEditPartsGroup = new Composite(composite, SWT.NONE);
		GridData buttonGridData = new GridData(GridData.FILL_BOTH);
		conditionalEditPartsGroup.setLayoutData(buttonGridData);

		FormLayout groupLayout = new FormLayout();
		conditionalEditPartsGroup.setLayout(groupLayout);

		/**
		 * create the conditional edit parts objects.
		 */
		createEditParts(conditionalEditPartsGroup);
	}

	/**
	 * Returns the list of available elements.
	 *
	 * @return List of elements.
	 */
	public List getElements() {
		return this.elements;
	}

	/**
	 * Sets the elements.
	 *
	 * @param elements
	 *            The elements to set
	 */
	public void setElements(List elements) {
		this.elements = elements;
	}

	/**
	 * Gets the callflow.
	 *
	 * @return Returns a Callflow
	 */
	public Callflow getCallflow() {
		return this.callflow;
	}

	/**
	 * Sets the callflow.
	 *
	 * @param callflow
	 *            The callflow to set
	 */
	public void setCallflow(Callflow callflow) {
		this.callflow = callflow;
	}

	/**
	 * createEditParts used to create Edit Parts objects with a composite group
	 * and add them to a List for the model.
	 *
	 * @param conditionalEPGroup
	 *            the Composite where all the Edit Parts objects will be
	 *            attached to.
	 */
	public void createEditParts(Composite conditionalEPGroup) {
		// creating the ConditionalArgument first, and attaching it to the
		// current conditional edit parts group.
		editFirstArgument = new ConditionalArgument(conditionalEPGroup, true);
		ConditionalPart.addConditionalPart(editFirstArgument);

		editConditionalOperator = new ConditionalOperator(conditionalEPGroup);
		ConditionalPart.addConditionalPart(editConditionalOperator);

		editSecondArgument = new ConditionalArgument(conditionalEPGroup, false);
		ConditionalPart.addConditionalPart(editSecondArgument);

		// set the order and initialize the composite.
		editFirstArgument.setOrder(0);
		// The part composites must exist before addEditPartsToEditPartsGroup reads them through
		// getPartComposite.
		editFirstArgument.initPartComposite();

		editConditionalOperator.initPartComposite();

		editSecondArgument.setOrder(1);
		editSecondArgument.initPartComposite();

		addEditPartsToEditPartsGroup();
	}

	/**
	 * addEditPartsToEditPartsGroup attaches the objects to this group
	 */
	public void addEditPartsToEditPartsGroup() {
		// This chains the parts left to right: the operator goes right of the first argument, and
		// the second argument goes right of the operator. The first argument keeps the layout's
		// default position.
		putACompositeNextToAnother(editFirstArgument.getPartComposite(),
				editConditionalOperator.getPartComposite());
		putACompositeNextToAnother(editConditionalOperator.getPartComposite(),
				editSecondArgument.getPartComposite());
	}

	/**
	 * putACompositeNextToAnother used to set the FormData of the given argument
	 * for use in the SWT form layout.
	 *
	 * This is being done using the FormLayout layout scheme.
	 *
	 * @param aComposite
	 *            Composite
	 * @param anotherComposite
	 *            Composite
	 */
	public void putACompositeNextToAnother(Composite aComposite,
			Composite anotherComposite) {
		FormData editPartCompositeFormData = new FormData();

		editPartCompositeFormData.top = new FormAttachment(0);
		// Places the composite 5 pixels to the right of the previous one's right edge and pins it
		// to the top.
		editPartCompositeFormData.left = new FormAttachment(aComposite,
				5);

		anotherComposite.setLayoutData(editPartCompositeFormData);
	}

	/**
	 * Validates the model before closing. If the model is incomplete the
	 * dialog stays open; otherwise the edit parts are disposed and the dialog
	 * closes.
	 */
	public void okPressed() {
		// Re-selecting the current expression reveals its row; the selection listener does not
		// reload the edit parts because the expression is unchanged.
		viewer.setSelection(new StructuredSelection(currentExpression), true);

		// The edit parts are disposed and the registry cleared only when validation passes. On
		// failure the dialog stays open with its parts live and the offending row selected.
		if (checkModel()) {
			editConditionalOperator.getPartComposite().dispose();
			editFirstArgument.getPartComposite().dispose();
			editSecondArgument.getPartComposite().dispose();
			editConditionalOperator = null;
			editFirstArgument = null;
			editSecondArgument = null;
			ConditionalPart.clearParts();
			super.okPressed();
		}
	}

	/**
	 * checkModel asserts the completeness of the decision editor dialog model.
	 *
	 * @return true if the data model is valid; false otherwise.
	 */
	private boolean checkModel() {
		HashSet uniqueExitStates = new HashSet();

		int numRows = tableModel.getTableESList().size(), index = 0, i;

		for (; index < numRows; index++) {
			TableESModel row = (TableESModel) tableModel.getTableESList().get(
					index);

			List expressionList = row.getTableExpressionList();

			for (i = 0; i < expressionList.size(); i++) {
				TableExpressionModel expression = (TableExpressionModel) row
						.getTableExpressionList().get(i);

				// Rows are checked in table order and the first problem stops the scan. Checks run
				// in this order: first argument, operator, second argument, exit state.
				if (!(expression.isFirstArgumentChanged() && expression
						.getFirstArgumentData().isComplete())) {
					CorePlugin
					.getDefault()
					.displaySimpleWarningDialog(
							INCOMPLETE_RULE,
							COMPLETE_FIRST_ARGUMENT);
					currentExitState = row;
					currentExpression = expression;
					updateAllComponents();
					viewer.getTable().select(
							tableModel
									.indexOfExpression(currentExpression));
					return false;
				}

				if (!expression.isConditionalChanged()) {
					CorePlugin
					.getDefault()
					.displaySimpleWarningDialog(
							INCOMPLETE_RULE,
							COMPLETE_OPERATOR);
					currentExitState = row;
					currentExpression = expression;
					updateAllComponents();
					viewer.getTable().select(
							tableModel
									.indexOfExpression(currentExpression));
					return false;
				}
				/*
				 * In the case of a boolean, there is no second argument
				 */
					if (!expression.getConditionalOperatorData().getName()
							.equals("boolean")
							&& !(expression.isSecondArgumentChanged() && expression
									.getSecondArgumentData().isComplete())) {
							CorePlugin
							.getDefault()
							.displaySimpleWarningDialog(
									INCOMPLETE_RULE,
									COMPLETE_SECOND_ARGUMENT);
							currentExitState = row;
							currentExpression = expression;
							updateAllComponents();
							viewer.getTable().select(
									tableModel
											.indexOfExpression(currentExpression));

							return false;
					}

				if (!row.isExitStateChanged()) {
					CorePlugin
					.getDefault()
					.displaySimpleWarningDialog(
							INCOMPLETE_RULE,
							COMPLETE_EXIT_STATE);
					currentExitState = row;
					currentExpression = expression;
					updateAllComponents();
					viewer.getTable().select(
							tableModel
									.indexOfExpression(currentExpression));

					return false;
				}
				// The set removes duplicates. Two exit states both named "yes" with no default
				// count as one and fail the check below, while adding a default "no" makes two and
				// passes.
				uniqueExitStates.add(row.getExitState());
			}
		}

		if (tableModel.getDefaultExitState() != null) {
			uniqueExitStates.add(tableModel.getDefaultExitState());
		}

		// On this failure the focus goes back to the first row of the first exit state.
		if (uniqueExitStates.size() < 2) {
			CorePlugin
			.getDefault()
			.displaySimpleWarningDialog(
					INCOMPLETE_RULE,
					NOT_ENOUGH_EXIT_STATES);

			currentExitState = (TableESModel) tableModel.getTableESList().get(
					0);
			currentExpression = (TableExpressionModel) currentExitState
					.getTableExpressionList().get(0);
			updateAllComponents();
			viewer.getTable().select(0);
			return false;
		}
		return true;
	}

	/**
	 * setFirstCondition used to change the options of the first argument.
	 *
	 * @param situation
	 *            the situation that the part is currently in.
	 * @param update
	 *            passed through to the edit part.
	 */
	public void setFirstCondition(int situation, boolean update) {
		editFirstArgument.changeOptions(situation, update);
	}

	/**
	 * setSecondCondition used to change the options of the second argument.
	 *
	 * @param situation
	 *            the situation that the part is currently in.
	 * @param update
	 *            passed through to the edit part.
	 */
	public void setSecondCondition(int situation, boolean update) {
		editSecondArgument.changeOptions(situation, update);
	}

	/**
	 * setOperator used to change the options of the operator.
	 *
	 * @param situation
	 *            the situation that the part is currently in.
	 * @param update
	 *            passed through to the edit part.
	 */
	public void setOperator(int situation, boolean update) {
		editConditionalOperator.changeOptions(situation, update);
	}

	public void updateTableModel() {
		// Only arguments that have an active edit part are copied into the current expression; the
		// other one keeps its previous data.
		if (this.editFirstArgument.currentEditPart != null) {
			currentExpression.setFirstArgumentData(this.editFirstArgument.currentEditPart
					.getPartModel());
		}

		if (this.editSecondArgument.currentEditPart != null) {
			currentExpression.setSecondArgumentData(this.editSecondArgument.currentEditPart
					.getPartModel());
		}

		updateDecisionEditorTableView();
	}

	public void updateDecisionEditorTableView() {
		this.buildTableRowString();
		// Only the current expression's row is relabelled; a null property list marks all of its
		// columns as changed.
		this.viewer.update(currentExpression, null);

	}

	public void setTableModel(TableModel model) {
		tableModel = model;
	}

	private void buildTableRowString() {
		TableRowBuilder rowBuilder = new TableRowBuilder(currentExpression);

		// The row text is built from the first argument, then the operator, then the second
		// argument, matching the order of the edit parts on screen.
		rowBuilder.processFirstExpression(editFirstArgument);
		rowBuilder.processOperator(editConditionalOperator);
		rowBuilder.processSecondExpression(editSecondArgument);
	}

	public TableModel getTableModel() {
		return tableModel;
	}
}
