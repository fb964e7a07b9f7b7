/*
 * Builds a scrollable SWT editing page for a sub-flow element. It shows two side-by-side lists,
 * argument data and return data, above one text field with a substitution button for editing the
 * selected argument's value. Subclasses supply both data roots through the abstract getters, and
 * init feeds them to list viewers. A selection in the argument list goes through
 * ArgumentDataListListener to selectArgumentData, which loads the value and enables Update. Update
 * writes the text back into that model, refreshes the list and reselects the row. addListeners and
 * removeListeners use widgets that init creates, so init must run first.
 */
package com.pridavo.studio.builder.elementconfig.base.data;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ArgumentDataModel;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.InputVariableDataRoot;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public abstract class BaseSubFlowDataConfigPage extends BaseConfigPage {

	/**
	 * Both viewers are created in init over the data roots that subclasses return; the return list
	 * is shown but has no listener here.
	 */
	private ListViewer argDataList;
	private ListViewer returnDataList;
	
	private Label argValueLabel;
	private Text argValueText;
	private Button argValueTextSubButton;
	
	private Button updateButton;
	
	/**
	 * Kept as fields so that removeListeners detaches the same instances that addListeners
	 * attached.
	 */
	private UpdateButtonListener updateButtonListener;
	private ArgumentDataListListener argDataListListener;

	
	
	
	
	public BaseSubFlowDataConfigPage(Composite parent, Element element) {
		super(parent, element);
	}
	
	
	
	
	/**
	 * Each root is set once as viewer input in init; later changes to its model list appear only
	 * after a refresh of that viewer.
	 */
	protected abstract ArgumentDataRoot getArgumentDataRoot();
	protected abstract InputVariableDataRoot getInputVariableDataRoot();
	
	
	
	
	@Override
	protected Control init(Composite parent) {
		// With both expand flags set, the content stretches to fill the viewport and scrolls only
		// once the viewport is smaller than the minimum size set at the end of init.
		ScrolledComposite composite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		composite.setExpandHorizontal(true);
		composite.setExpandVertical(true);
		// Runs each time the page is shown. It refreshes both lists to pick up model changes made
		// elsewhere, clears the selections and disables the editor and Update, so no stale
		// selection can be edited.
		composite.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(Event event) {
				argDataList.refresh();
				argDataList.getList().deselectAll();
				returnDataList.refresh();
				returnDataList.getList().deselectAll();
				returnDataList.getList().setEnabled(false);
				argValueText.setText("");
				argValueText.setEnabled(false);
				argValueLabel.setEnabled(false);
				argValueTextSubButton.setEnabled(false);
				updateButton.setEnabled(false);
			}
		});
		
		Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayout(new FormLayout());
		
		Composite topComp = new Composite(comp, SWT.NONE);
		// Two equal columns filled row by row: the two labels form the first row and the two lists
		// the second, so each list sits under its label.
		topComp.setLayout(new GridLayout(2, true));
		
		Label argDataLabel = new Label(topComp, SWT.NONE);
		argDataLabel.setText("Argument Data:");
		
		Label sessionDataLabel = new Label(topComp, SWT.NONE);
		sessionDataLabel.setText("Return Data:");
		
		// Must come after both labels, because GridLayout places children in creation order.
		argDataList = this.initDataList(topComp, this.getArgumentDataRoot());
		argDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		returnDataList = this.initDataList(topComp, this.getInputVariableDataRoot());
		returnDataList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite bottomComp = new Composite(comp, SWT.NONE);
		bottomComp.setLayout(new GridLayout(1, true));
		
		Composite dataConfigComp = new Composite(bottomComp, SWT.NONE);
		dataConfigComp.setLayout(new GridLayout(1, true));
		dataConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite elementConfigComp = new Composite(dataConfigComp, SWT.NONE);
		elementConfigComp.setLayout(new GridLayout(2, false));
		elementConfigComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		argValueLabel = new Label(elementConfigComp, SWT.NONE);
		argValueLabel.setText("Argument Value:");
		
		Composite elementValueComp = new Composite(elementConfigComp, SWT.NONE);
		// Zero margins keep the text and button aligned with the label in the same row.
		GridLayout elementValueCompLayout = new GridLayout(2, false);
		elementValueCompLayout.marginWidth = 0;
		elementValueCompLayout.marginHeight = 0;
		elementValueComp.setLayout(elementValueCompLayout);
		elementValueComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		argValueText = new Text(elementValueComp, SWT.BORDER | SWT.SINGLE);
		argValueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Created with the call flow and the text field it belongs to, so it sits to the right of
		// argValueText.
		argValueTextSubButton = SubstitutionButtons.createSubstitutionButton(elementValueComp, this.getCallflow(), argValueText);
		
		Composite buttonComp = new Composite(bottomComp, SWT.NONE);
		buttonComp.setLayout(new GridLayout(1, true));
		buttonComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		
		updateButton = new Button(buttonComp, SWT.PUSH);
		updateButton.setText("Update");
		updateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The top area spans the full width, from the top edge down to 30 percent of the page
		// height.
		FormData topCompLayoutData = new FormData();
		topCompLayoutData.left = new FormAttachment(0, 0);
		topCompLayoutData.top = new FormAttachment(0, 0);
		topCompLayoutData.right = new FormAttachment(100, 0);
		topCompLayoutData.bottom = new FormAttachment(30, 0);
		topComp.setLayoutData(topCompLayoutData);
		
		// The bottom area starts directly under the top area and takes the remaining height.
		FormData bottomCompLayoutData = new FormData();
		bottomCompLayoutData.left = new FormAttachment(0, 0);
		bottomCompLayoutData.top = new FormAttachment(topComp);
		bottomCompLayoutData.right = new FormAttachment(100, 0);
		bottomCompLayoutData.bottom = new FormAttachment(100, 0);
		bottomComp.setLayoutData(bottomCompLayoutData);
		
		// Called only after every widget exists, since it enables and clears them.
		initPage();
		
		// -1 is SWT.DEFAULT, so the minimum size is the content's natural size, and scroll bars
		// appear when the page gets smaller than that.
		composite.setMinSize(comp.computeSize(-1, -1));
		composite.setContent(comp);
		
		return composite;
	}

	@Override
	protected void addListeners() {
		// New listener instances are made on each call and stored, so a later removal matches what
		// was added.
		updateButtonListener = new UpdateButtonListener();
		updateButton.addSelectionListener(updateButtonListener);
		argDataListListener = new ArgumentDataListListener();
		argDataList.getList().addSelectionListener(argDataListListener);
	}

	@Override
	protected void removeListeners() {
		updateButton.removeSelectionListener(updateButtonListener);
		argDataList.getList().removeSelectionListener(argDataListListener);
		argDataList.getList().removeSelectionListener(argDataListListener);
	}
	
	
	
	
	/**
	 * Single selection makes the selection index identify at most one model. The root becomes the
	 * input whose model list the content provider turns into rows.
	 */
	private ListViewer initDataList(Composite parent, DataRoot dataRoot) {
		List list = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		ListViewer viewer = new ListViewer(list);
		viewer.setContentProvider(new DataListContentProvider());
		viewer.setLabelProvider(new DataListLabelProvider());
		viewer.setInput(dataRoot);
		return viewer;
	}
	
	private void initPage() {
		this.enableArgument(true);
		this.enableButtons(false);
	}
	
	/**
	 * Clears the text whatever the flag is, so callers that show a value must set it afterwards.
	 */
	private void enableArgument(boolean enabled) {
		argValueLabel.setEnabled(enabled);
		argValueText.setEnabled(enabled);
		argValueTextSubButton.setEnabled(enabled);
		argValueText.setText(""); //$NON-NLS-1$
	}
	
	private void enableButtons(boolean enabled) {
		updateButton.setEnabled(enabled);
	}
	
	/**
	 * Clears the return list selection. With null the field is empty and Update is disabled;
	 * otherwise the field shows the model's value and Update is enabled.
	 */
	private void selectArgumentData(ArgumentDataModel argDataModel) {
		returnDataList.getList().deselectAll();
		if (argDataModel == null) {
			enableArgument(true);
			enableButtons(false);
			argValueText.setText(""); //$NON-NLS-1$
		} else {
			enableArgument(true);
			enableButtons(true);
			argValueText.setText(argDataModel.getValue());
		}
	}
	
	
	
	
	/**
	 * Holds no state, so dispose and inputChanged have nothing to do.
	 */
	static class DataListContentProvider implements IStructuredContentProvider {
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		@Override
		public Object[] getElements(Object inputElement) {
			// Any input that is not a DataRoot, including null, yields an empty array and an empty
			// list.
			if (inputElement instanceof DataRoot) {
				return ((DataRoot)inputElement).getDataModelList().toArray();
			}
			return Collections.EMPTY_LIST.toArray();
		}
	}
	
	/**
	 * Uses the LabelProvider default, so each row shows the element's toString, or an empty string
	 * for null.
	 */
	static class DataListLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			return super.getText(element);
		}
	}
	
	
	
	
	class ArgumentDataListListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// Double-click or Enter is treated like a plain selection.
			this.widgetSelected(e);
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Gives -1 when nothing is selected. Selecting the third row gives index 2, and
			// getElementAt(2) returns that row's model.
			int index = argDataList.getList().getSelectionIndex();
			if (index == -1) {
				selectArgumentData(null);
			} else {
				ArgumentDataModel elementDataModel = (ArgumentDataModel)argDataList.getElementAt(index);
				selectArgumentData(elementDataModel);
			}
		}
	}
	
	class UpdateButtonListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			this.widgetSelected(e);
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			updateArgData();
		}
		/**
		 * Reads the text and selected index before validation. If isInvalidValue rejects the
		 * field, the method returns and neither the model nor the page changes.
		 */
		private void updateArgData() {
			String value = argValueText.getText();
			int index = argDataList.getList().getSelectionIndex();
			ArgumentDataModel argDataModel = (ArgumentDataModel) argDataList.getElementAt(index);
			
			if (isInvalidValue(argValueText)) {
				return;
			}
			
			argDataModel.setValue(value);
			
			// A refresh rebuilds the list rows and can drop the selection, so the same index is
			// selected again. selectArgumentData then reloads the text from the updated model and
			// keeps Update enabled.
			argDataList.refresh();
			argDataList.getList().select(index);
			
			selectArgumentData(argDataModel);
		}
	}
}
