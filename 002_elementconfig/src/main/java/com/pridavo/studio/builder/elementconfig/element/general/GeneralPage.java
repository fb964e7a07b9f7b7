/*
 * Builds a scrollable form that edits an element's SettingsElementConfig: a dynamic-configuration
 * group (type combo, source text, base-configuration checkbox), a three-column log table over the
 * LogModel entries of the config's LogRoot, and a UID checkbox with its text field. init creates
 * the widgets and loads them from the config through updateDynamicConfig and updateUID. Listeners
 * registered in addListeners write every widget edit straight back into the config.
 * doPropertyChange carries config changes the other way, detaching listeners while it sets widget
 * text so the write-back does not echo. caretPosition is shared state: the text listeners record
 * it and doPropertyChange restores it after replacing text.
 */
package com.pridavo.studio.builder.elementconfig.element.general;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.CreateWhenDataModel;
import com.pridavo.studio.builder.core.model.config.LogModel;
import com.pridavo.studio.builder.core.model.config.LogRoot;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class GeneralPage extends BaseConfigPage  {
	/**
	 * These strings are the column headers and also the viewer's column properties, so
	 * LogTableCellModifier matches the property it receives against these same entries; their
	 * order must match the cell editor order and the label provider's column indexes 0, 1 and 2.
	 */
	private final static String[] LOG_TABLE_COLUMN_NAMES = {
		"Name",
		"Value",
		"Create"};
	
	private Text sourceText;
	private Text uidText;
	
	private Button sourceTextSubButton;
	private Button dynConfigButton;
	private Button baseConfigButton;
	private Button logTableSubButton;
	private Button uidButton;
	private Button uidTextSubButton;
	
	private Combo typeCombo;
	
	private TableViewer logTable;
	
	private DynamicConfigSelectionListener dynamicConfigSelectionListener;
	private TypeComboListener typeComboListener;
	private SourceTextListener sourceTextListener;
	private LogTableSubButtonListener logTableSubButtonListener;
	private BaseConfigSelectionListener baseConfigSelectionListener;
	private UIDSelectionListener uidSelectionListener;
	private UIDTextListener uidTextListener;
	
	/**
	 * Shared by SourceTextListener and UIDTextListener, so it holds the caret of whichever field
	 * was edited last; doPropertyChange uses it for the field it resets.
	 */
	private int caretPosition = 0;
		
	public GeneralPage(Composite parent, Element element) {
		super(parent, element);
	}
	
	protected Control init(Composite parent) {			
		ScrolledComposite composite = new ScrolledComposite(parent, SWT.H_SCROLL |
				SWT.V_SCROLL);
		composite.setExpandHorizontal( true);
		composite.setExpandVertical( true);
		
		Composite comp = new Composite(composite, SWT.NONE);
		comp.setLayout(new GridLayout());
		
		Composite nameComp = new Composite(comp, SWT.NONE);
		GridLayout nameCompLayout = new GridLayout(2, false);
		nameCompLayout.marginWidth = 0;
		nameCompLayout.marginHeight = 0;
		nameComp.setLayout(nameCompLayout);
		nameComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label nameLabel = new Label(nameComp, SWT.CENTER);
		nameLabel.setText("Name:");
		// Fills the second column of the two-column nameComp next to the "Name:" label.
		createNameLabel(nameComp);
				
		dynConfigButton = new Button(comp, SWT.CHECK);
		dynConfigButton.setText("Dynamic Configuration");
		
		Composite dynConfigComp = new Composite(comp, SWT.NONE);
		GridLayout dynConfigCompLayout = new GridLayout(3, false);
		dynConfigCompLayout.marginWidth = 0;
		dynConfigCompLayout.marginHeight = 0;
		dynConfigComp.setLayout(dynConfigCompLayout);
		GridData dynConfigCompLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		dynConfigCompLayoutData.horizontalIndent = 10;
		dynConfigComp.setLayoutData(dynConfigCompLayoutData);
		
		typeCombo = new Combo(dynConfigComp, SWT.READ_ONLY | SWT.BORDER);
		typeCombo.setItems(new String[]{"Class", "URI"});	
		
		sourceText = new Text(dynConfigComp, SWT.BORDER | SWT.SINGLE);		
		sourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		sourceTextSubButton = SubstitutionButtons.createSubstitutionButton(dynConfigComp,
				getCallflow(), sourceText);	
		// Starts disabled; updateDynamicConfig, called further down, sets its real enabled state
		// from the config.
		sourceTextSubButton.setEnabled(false);			
		
		baseConfigButton = new Button(dynConfigComp, SWT.CHECK);
		baseConfigButton.setText("Create Base Configuration");
		GridData baseConfigButtonLayoutData = new GridData();
		baseConfigButtonLayoutData.horizontalSpan = 3;
		baseConfigButton.setLayoutData(baseConfigButtonLayoutData);
		
		Composite logComp = new Composite(comp,SWT.NONE);
		GridLayout logCompLayout = new GridLayout(2,false);
		logCompLayout.marginWidth = 0;
		logCompLayout.marginHeight = 0;
		logComp.setLayout(logCompLayout);
		logComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label logLabel = new Label(logComp,SWT.NONE);
		logLabel.setText("Add To Log:");
		GridData logLabelLayoutData = new GridData();
		logLabelLayoutData.horizontalSpan = 2;
		logLabel.setLayoutData(logLabelLayoutData);
		
		
		// Casts the element config to SettingsElementConfig, as every config access on this page
		// does; a config of any other type fails here with a ClassCastException.
		logTable = initLogTable(logComp,((SettingsElementConfig) getElement().getElementConfig()).getLogRoot());
		GridData logTableLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		
		
		// Computed after initLogTable has set the columns and input, so the preferred size
		// includes the rows; the -1 arguments mean SWT.DEFAULT. A table whose preferred height is
		// 200 pixels gets a height hint of 100.
		logTableLayoutData.heightHint = logTable.getTable().computeSize(-1,-1).y / 2;
		logTable.getControl().setLayoutData(logTableLayoutData);
		
		logTableSubButton = SubstitutionButtons.createSubstitutionButton(logComp, getCallflow(), logTable);
		logTableSubButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		// Stays disabled until the Value cell editor activates; see ValueTextCellEditor.
		logTableSubButton.setEnabled(false);			

		
		Composite uidComp = new Composite(comp, SWT.NONE);
		GridLayout uidCompLayout = new GridLayout(3, false);
		uidCompLayout.marginWidth = 0;
		uidCompLayout.marginHeight = 0;
		uidComp.setLayout(uidCompLayout);
		uidComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		uidButton = new Button(uidComp, SWT.CHECK);
		uidButton.setText("Set UID:");
		
		uidText = new Text(uidComp, SWT.BORDER | SWT.SINGLE);
		uidText.setText("");
		uidText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		uidTextSubButton = SubstitutionButtons.createSubstitutionButton(uidComp, getCallflow(), uidText);
		uidTextSubButton.setEnabled(false);
		
		// Both branches call updateDynamicConfig so the widgets are always filled from the config;
		// with false they still show the stored values but are disabled.
		if(((SettingsElementConfig) getElement().getElementConfig()).isDynamic()){
			(dynConfigButton).setSelection(true);
			updateDynamicConfig(true);
		}
		else{
			updateDynamicConfig(false);
		}
		
		
		if(((SettingsElementConfig) getElement().getElementConfig()).hasUID()){
			(uidButton).setSelection(true);
			updateUID(true);			
		}
		else{
			updateUID(false);
		}
				
		// The minimum size makes the ScrolledComposite show scroll bars when the viewport is
		// smaller than the full form.
		composite.setMinSize(comp.computeSize(-1, -1));
		composite.setContent(comp);
		
		return composite;
	}
	
	/**
	 * Also called by doPropertyChange after removeListeners, so each call creates fresh listener
	 * objects and overwrites the fields; removeListeners then detaches the latest ones. Calls must
	 * stay paired, or a second set of listeners would write every edit twice.
	 */
	protected void addListeners(){		
		
		dynamicConfigSelectionListener = new DynamicConfigSelectionListener();
		dynConfigButton.addSelectionListener(dynamicConfigSelectionListener);
		
		typeComboListener = new TypeComboListener();
		typeCombo.addModifyListener(typeComboListener);
		
		sourceTextListener = new SourceTextListener();
		sourceText.addModifyListener(sourceTextListener);
		
		baseConfigSelectionListener = new BaseConfigSelectionListener();
		baseConfigButton.addSelectionListener(baseConfigSelectionListener);
		
		if (logTableSubButton != null) {
			logTableSubButtonListener = new LogTableSubButtonListener();
			logTableSubButton.addSelectionListener(logTableSubButtonListener);
		}
		
		uidSelectionListener = new UIDSelectionListener();
		uidButton.addSelectionListener(uidSelectionListener);

		uidTextListener = new UIDTextListener();
		uidText.addModifyListener(uidTextListener);
	}
	
	protected void removeListeners(){
		dynConfigButton.removeSelectionListener(dynamicConfigSelectionListener);
		
		typeCombo.removeModifyListener(typeComboListener);
		
		sourceText.removeModifyListener(sourceTextListener);
		
		baseConfigButton.removeSelectionListener(baseConfigSelectionListener);
		
		uidButton.removeSelectionListener(uidSelectionListener);
		
		uidText.removeModifyListener(uidTextListener);
		
		// The listener field is checked too because it is only set when addListeners found a
		// substitution button.
		if(logTableSubButton != null && logTableSubButtonListener != null){
			logTableSubButton.removeSelectionListener(logTableSubButtonListener);
		}
	}
	
	/**
	 * Builds the log table viewer over the given LogRoot with one editor per column and returns
	 * it; the caller sizes and places it.
	 */
	private TableViewer initLogTable(Composite parent,LogRoot logRoot) {
		TableViewer tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL
				| SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();

		for (int i = 0; i < LOG_TABLE_COLUMN_NAMES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(LOG_TABLE_COLUMN_NAMES[i]);
			column.pack();
		}

		TableLayout layout = new TableLayout();
		// TableLayout widths of 70, 70 and 60 pixels replace the widths chosen by column.pack()
		// above.
		layout.addColumnData(new ColumnPixelData(70));
		layout.addColumnData(new ColumnPixelData(70));
		layout.addColumnData(new ColumnPixelData(60));
		table.setLayout(layout);

		// set the visible and headerVisible properties
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		List<String> comboBoxValues = new ArrayList<String>();
		// A blank item at index 0 shifts CreateWhenDataModel.POSSIBLE_VALUES up by one in the
		// combo; getValue adds 1 and modify subtracts 1 to match this offset.
		comboBoxValues.add("");
		comboBoxValues.addAll(Arrays.asList(CreateWhenDataModel.POSSIBLE_VALUES));
		
		// Editor order is Name, Value, Create, matching the columns.
		tableViewer.setCellEditors(new CellEditor[] {
				new NameTextCellEditor(table),
				new ValueTextCellEditor(table),
				new CreateComboBoxCellEditor(table,(String []) comboBoxValues.toArray(new String[comboBoxValues.size()]),SWT.READ_ONLY) });
		
		tableViewer.setColumnProperties(LOG_TABLE_COLUMN_NAMES);
		tableViewer.setContentProvider(new LogTableContentProvider());
		tableViewer.setLabelProvider(new LogTableLabelProvider());
		tableViewer.setCellModifier(new LogTableCellModifier());
		tableViewer.setInput(logRoot);

		return tableViewer;
	}
	
	class LogTableContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Any input that is not a LogRoot gives an empty table.
		 */
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof LogRoot){
				return ((LogRoot) inputElement).getDataModelList().toArray();
			} else{
				return Collections.EMPTY_LIST.toArray();
			}
		}
	}
	
	class LogTableLabelProvider extends LabelProvider implements
	ITableLabelProvider {
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the name, 1 the value, 2 the create-when text; any other index shows an
		 * empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			LogModel l = (LogModel) element;

			switch (columnIndex) {
				case 0: {
					return l.getName();
				}
				case 1: {
					return l.getValue();
				}
				case 2: {
					return l.getCreateWhen();
				}
				default:
					return "";
			}
		}
	}
	
	class LogTableCellModifier implements ICellModifier {
		
		/**
		 * Every cell in every row is editable.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) {
			if (element instanceof LogModel) {
				LogModel logModel = (LogModel) element;

				if (LOG_TABLE_COLUMN_NAMES[0].equals(property))
					return logModel.getName();
				else if (LOG_TABLE_COLUMN_NAMES[1].equals(property))
					return logModel.getValue();
				else if (LOG_TABLE_COLUMN_NAMES[2].equals(property)) {
					// The Create column is edited through a ComboBoxCellEditor, which expects an
					// Integer item index. A createWhen equal to POSSIBLE_VALUES[1] yields 2, the
					// third combo item; a value that matches nothing, null included, keeps index
					// -1 and yields 0, the blank item.
					int index = -1;
					String createWhen = logModel.getCreateWhen();
					for (int i = 0; i < CreateWhenDataModel.POSSIBLE_VALUES.length; i++) {
						String possibleValue = CreateWhenDataModel.POSSIBLE_VALUES[i];
						if (possibleValue.equals(createWhen)) {
							index = i;
							break;
						}
					}

					return new Integer(index + 1);
				}
			}
			// For a property none of the branches matches, the element itself is returned.
			return element;
		}

		public void modify(Object element, String property, Object value) {			
			// JFace hands modify the table Item rather than the model, so the LogModel is taken
			// from the item's data.
			if (element instanceof Item) {
				element = ((Item) element).getData();
			}

			if (element instanceof LogModel) {				
				// The text editors supply a String and the combo editor an Integer, so toString
				// gives a string for both paths.
				String newValue = value.toString();				
				LogModel logModel = (LogModel) element;
				
				if (LOG_TABLE_COLUMN_NAMES[0].equals(property))
					logModel.setName(newValue);
				else if (LOG_TABLE_COLUMN_NAMES[1].equals(property))
					logModel.setValue(newValue);
				else if (LOG_TABLE_COLUMN_NAMES[2].equals(property)) {
					String createWhen = "";
					// Reverses the offset from getValue: combo index 0 becomes -1 and stores "",
					// index 2 stores POSSIBLE_VALUES[1], and any index outside the array also
					// stores "".
					int index = Integer.parseInt(newValue) - 1;
					if( (index >= 0) && (index < CreateWhenDataModel.POSSIBLE_VALUES.length) ){
						createWhen = CreateWhenDataModel.POSSIBLE_VALUES[index];
					}					
					logModel.setCreateWhen(createWhen);
				}
				// Refreshes so the label provider redraws the edited row from the model.
				logTable.refresh();
			}
		}
	}
	
	/**
	 * Sets the enabled state of the dynamic-configuration widgets and reloads their values from
	 * the config. A null or empty type falls back to the first combo item, "Class". Setting the
	 * combo and text fires modify events, so a caller with listeners attached must detach them
	 * first; otherwise the fallback type would be written back into a config that had just cleared
	 * it.
	 */
	private void updateDynamicConfig(boolean tf){
		typeCombo.setEnabled(tf);
		sourceText.setEnabled(tf);
		sourceTextSubButton.setEnabled(tf);
		baseConfigButton.setEnabled(tf);
		
		String dynamicType = ((SettingsElementConfig)getElement().getElementConfig()).getDynamicType();
		if(dynamicType == null || dynamicType.equals("")){
			dynamicType = typeCombo.getItem(0);
		}
		typeCombo.setText(dynamicType);
		
		String dynamicSrc = ((SettingsElementConfig)getElement().getElementConfig()).getDynamicSrc();
		if(dynamicSrc == null){
			dynamicSrc = "";
		}
		sourceText.setText(dynamicSrc);
		
		// The checkbox mirrors hasBaseConfig whether or not the group is enabled.
		baseConfigButton.setSelection(((SettingsElementConfig)getElement().getElementConfig()).hasBaseConfig());
	}
	
	/**
	 * Enables or disables the UID text and its substitution button and reloads the UID from the
	 * config, showing "" for null.
	 */
	private void updateUID(boolean tf){
		uidText.setEnabled(tf);
		uidTextSubButton.setEnabled(tf);
		
		String uid = ((SettingsElementConfig)getElement().getElementConfig()).getUID();
		if(uid == null){
			uid = "";
		} 
		uidText.setText(uid);
	}
	
	/**
	 * Checking the box copies the current widget values into the config; unchecking clears type
	 * and source to null and base configuration to false.
	 */
	class DynamicConfigSelectionListener implements SelectionListener{
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e){
			boolean selected = dynConfigButton.getSelection();
			((SettingsElementConfig) getElement().getElementConfig()).setDynamic(selected);
			
			if(selected){				
				((SettingsElementConfig) getElement().getElementConfig()).setDynamicType(typeCombo.getText());
				((SettingsElementConfig) getElement().getElementConfig()).setDynamicSrc(sourceText.getText());
				((SettingsElementConfig) getElement().getElementConfig()).setHasBaseConfig(baseConfigButton.getSelection());
			} else{
				((SettingsElementConfig) getElement().getElementConfig()).setDynamicType(null);
				((SettingsElementConfig) getElement().getElementConfig()).setDynamicSrc(null);
				((SettingsElementConfig) getElement().getElementConfig()).setHasBaseConfig(false);
			}
			// The modify listeners are detached while updateDynamicConfig resets the combo and
			// text, so reloading does not write the fallback type or source back over the values
			// just stored.
			typeCombo.removeModifyListener(typeComboListener);
			sourceText.removeModifyListener(sourceTextListener);
			updateDynamicConfig(selected);
			typeCombo.addModifyListener(typeComboListener);
			sourceText.addModifyListener(sourceTextListener);
		}
	}
	
	class TypeComboListener implements ModifyListener{

		/**
		 * Stores the combo text on every change, so the config always holds the currently shown
		 * type.
		 */
		public void modifyText(ModifyEvent e) {			
			((SettingsElementConfig) getElement().getElementConfig()).setDynamicType(((Combo) e.getSource()).getText());
		}		
	}
	
	class SourceTextListener implements ModifyListener{

		public void modifyText(ModifyEvent e) {
			Text text = ((Text) e.getSource());
			// The caret is recorded so doPropertyChange can put the cursor back after it replaces
			// the field's text.
			caretPosition = text.getCaretPosition();
			String modifyString = text.getText();		
			((SettingsElementConfig) getElement().getElementConfig()).setDynamicSrc(modifyString);
		}		
	}
	
	class LogTableSubButtonListener implements SelectionListener{

		/**
		 * Clicking the log substitution button disables it again; it is re-enabled only when the
		 * Value cell editor next activates.
		 */
		public void widgetSelected(SelectionEvent e) {
			if (logTableSubButton != null) {				
				logTableSubButton.setEnabled(false);
			}
		}
		
		public void widgetDefaultSelected(SelectionEvent e ){
			widgetSelected(e);
		}
	}
	
	class BaseConfigSelectionListener implements SelectionListener{

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		/**
		 * Only the flag changes; the checkbox is enabled only while dynamic configuration is on.
		 */
		public void widgetSelected(SelectionEvent e) {
			((SettingsElementConfig) getElement().getElementConfig()).setHasBaseConfig(baseConfigButton.getSelection());
		}
		
	}
	
	class UIDSelectionListener implements SelectionListener{
		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		/**
		 * Same pattern as the dynamic-configuration listener: checking stores the current text as
		 * the UID, unchecking stores null, then the field is reloaded with uidTextListener
		 * detached so reloading does not write back.
		 */
		public void widgetSelected(SelectionEvent e){
			boolean selected = uidButton.getSelection();
			((SettingsElementConfig) getElement().getElementConfig()).setHasUID(selected);
			
			if(selected){
				((SettingsElementConfig) getElement().getElementConfig()).setUID(uidText.getText());
			} else{
				((SettingsElementConfig) getElement().getElementConfig()).setUID(null);
			}
			uidText.removeModifyListener(uidTextListener);
			updateUID(selected);
			uidText.addModifyListener(uidTextListener);
		}
	}
	
	class UIDTextListener implements ModifyListener{

		/**
		 * Writes each edit to the config as the UID and records the caret for doPropertyChange.
		 */
		public void modifyText(ModifyEvent e) {
			Text text = ((Text) e.getSource());
			caretPosition = text.getCaretPosition();
			String modifyString = text.getText();			
			((SettingsElementConfig) getElement().getElementConfig()).setUID(modifyString);
		}
		
	}
	
	/**
	 * Together with the two text editors below, this keeps the log substitution button enabled
	 * only while the Value column is being edited: the Name and Create editors disable it on
	 * activation.
	 */
	class CreateComboBoxCellEditor extends ComboBoxCellEditor{
		
		public CreateComboBoxCellEditor(Table table,String[] strings,int readOnly){
			super(table,strings,readOnly);
		}
		
		public void activate() {
			super.activate();
			if (logTableSubButton != null) {				
				logTableSubButton.setEnabled(false);
			}
		}
		
		public void deactivate() {
			super.deactivate();
			// When this editor closes, the button is disabled unless focus has moved onto it.
			if (logTableSubButton != null && (!logTableSubButton.isFocusControl())) {				
				logTableSubButton.setEnabled(false);
			}
		}
	}
	
	class NameTextCellEditor extends TextCellEditor{
		
		public NameTextCellEditor(Table table){
			super(table);
		}
		
		public void activate() {
			super.activate();
			if (logTableSubButton != null) {				
				logTableSubButton.setEnabled(false);
			}
		}
		
		public void deactivate() {
			super.deactivate();
			if (logTableSubButton != null && (!logTableSubButton.isFocusControl())) {				
				logTableSubButton.setEnabled(false);
			}
		}
	}
	
	class ValueTextCellEditor extends TextCellEditor{
		public ValueTextCellEditor(Table table){
			super(table);
		}
		
		/**
		 * The Value editor is the only one that enables the substitution button; its deactivate
		 * leaves the button's state unchanged.
		 */
		public void activate() {
			super.activate();
			if (logTableSubButton != null) {				
				logTableSubButton.setEnabled(true);
			}
		}
		
		public void deactivate() {
			super.deactivate();
		}
	}
	
	/**
	 * Reacts to config property names. Each text field is reset only while its checkbox is
	 * selected and the new value is non-null, with listeners detached during the reset so the text
	 * listeners do not store the same value again.
	 */
	protected void doPropertyChange(PropertyChangeEvent event) {
		super.doPropertyChange(event);
		String propertyName = event.getPropertyName();

		if ("_dynamic_Src".equals(propertyName)) {				
			if(dynConfigButton.getSelection()){
				String dynamicSrc = ((SettingsElementConfig) getElement()
						.getElementConfig()).getDynamicSrc();
				if (dynamicSrc != null) {
					removeListeners();
					sourceText.setText(dynamicSrc);
					// setSelection with a single offset places the caret there, keeping the typing
					// position after the whole text has been replaced.
					sourceText.setSelection(caretPosition);
					addListeners();		    
				}
			}
		}
		
		if ("_uid".equals(propertyName)){		
			if(uidButton.getSelection()){
				String uid = ((SettingsElementConfig) getElement()
						.getElementConfig()).getUID();
				if (uid != null) {
					removeListeners();
					uidText.setText(uid);
					uidText.setSelection(caretPosition);
					addListeners();
				}
			}
		}
		
		// Log data changes only need a redraw of the table from the model.
		if ("_data_Value".equals(propertyName)) {		
			removeListeners();
			logTable.refresh();		
			addListeners();
		}	
	}
}
