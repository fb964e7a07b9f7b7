/*
 * Builds an element configuration page with a settings table and its substitution button, plus a
 * VoiceXML property table and a second button below it when the subclass supplies a properties
 * root. `init` creates all the widgets, and `addListeners`/`removeListeners` attach the selection
 * listeners afterwards, so `init` must run first. Property-change events refresh the matching
 * table. A change to a setting's value also keeps the `xml_resultset` element data in step with
 * the Type and Result-Set XML settings when the element's source is the database action class. The
 * VoiceXML table's cell editors switch its substitution button on and off as the name or value
 * column is edited.
 */
package com.pridavo.studio.builder.elementconfig.base.settings;

import com.audium.server.voiceElement.ElementData;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.ElementDataRoot;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.core.model.config.VxmlPropertyModel;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;
import java.util.Collections;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public abstract class BaseSettingsConfigPage extends BaseConfigPage {
    
    /**
     * These header texts are also used as the viewer's column properties, so the cell modifier
     * tells the columns apart by comparing against index 0 (name) and index 1 (value).
     */
    private static final String[] VXML_PROP_TABLE_COLUMN_NAMES = {"VoiceXML Property", "Value"};

    public static final String DB_QUERY_TYPE_SINGLE = "single";
    public static final String DB_QUERY_TYPE_MULTIPLE = "multiple";
    public static final String SETTINGS_RESULTSET_XML = "Result-Set XML";
    public static final String SETTINGS_TYPE = "Type";
    /** The hard-coded string of the XML result set element data. */
    public static final String ELEMENT_DATA_XML_RESULTSET = "xml_resultset";
    
    public static final String ELEMENT_DATA_XML_RESULTSET_DESC = "Access database records as XML";
    
    /**
     * Only elements whose `getSrc()` equals this string get the `xml_resultset` add/remove
     * handling.
     */
    private static final String DATABASE_ELEMENT_SRC = "com.audium.server.action.database.DatabaseAction";
    
    /** Index of the column that displays the setting name. */
    private static final int SETTINGS_NAME_COLUMN_INDEX = 0;

    /** Index of the column that displays the setting value. */
    private static final int SETTINGS_VALUE_COLUMN_INDEX = 1;
    
    /**
     * Created in `init` and read by every later method, so none of them may run before `init`.
     */
    private SettingsTableViewer settingsTableViewer;
    private SettingsTableListener settingsTableListener;
    
    /**
     * Stays null when `getVxmlPropertiesRoot()` returns null; every use of it is guarded for that
     * case.
     */
    private TableViewer vxmlPropTableViewer;

    /** Substitution button for settingsTableViewer. */
    private Button settingsSubButton;
    
    /** Substitution button for vxmlPropTableViewer. */
    private Button vxmlPropSubButton;
    
    /**
     * Created only when the VoiceXML button exists, so `removeListeners` checks it for null as
     * well.
     */
    private VxmlPropSubButtonListener vxmlPropSubButtonListener;
    
    public BaseSettingsConfigPage(Composite parent, Element element) {
	super(parent, element);
    }
    
    /**
     * The returned root becomes the settings table's input.
     */
    protected abstract SettingsRoot getSettingsRoot();
    
    /**
     * May return null, which leaves out the whole lower VoiceXML section.
     */
    protected abstract VxmlPropertiesRoot getVxmlPropertiesRoot();
    
    /**
     * Lays out a `FormLayout` parent: the settings composite fills it alone, or takes the top half
     * when a VoiceXML section is added below.
     */
    protected Control init(Composite parent) {
	Composite comp = new Composite(parent, SWT.NONE);
	comp.setLayout(new FormLayout());
	
	Composite topComp = new Composite(comp, SWT.NONE);
	topComp.setLayout(new GridLayout(2, false));
	
	settingsTableViewer = new SettingsTableViewer(topComp);
	settingsTableViewer.setInput(getSettingsRoot());
	settingsTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

	settingsSubButton = SubstitutionButtons.createSubstitutionButton(topComp, getCallflow(), settingsTableViewer);
	settingsSubButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	// The button stays disabled until a row is selected; the selection listener then decides.
	settingsSubButton.setEnabled(false);
	
	VxmlPropertiesRoot vxmlPropRoot = getVxmlPropertiesRoot();
	if (vxmlPropRoot != null) {
	    Composite bottomComp = new Composite(comp, SWT.NONE);
	    bottomComp.setLayout(new GridLayout(2, false));
	    
	    vxmlPropTableViewer = initVxmlPropertiesTable(bottomComp, vxmlPropRoot);
	    vxmlPropTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));	    

	    vxmlPropSubButton = SubstitutionButtons.createSubstitutionButton(bottomComp, getCallflow(), vxmlPropTableViewer);
	    vxmlPropSubButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
	    vxmlPropSubButton.setEnabled(false);
	    
	    FormData topCompLayoutData = new FormData();
	    topCompLayoutData.left = new FormAttachment(0, 0);
	    topCompLayoutData.top = new FormAttachment(0, 0);
	    topCompLayoutData.right = new FormAttachment(100, 0);
	    // Attaching the bottom edge at 50% gives the settings table the upper half of the page.
	    topCompLayoutData.bottom = new FormAttachment(50, 0);
	    topComp.setLayoutData(topCompLayoutData);
	    
	    FormData bottomCompLayoutData = new FormData();
	    bottomCompLayoutData.left = new FormAttachment(0, 0);
	    // Attaching to `topComp` itself starts the VoiceXML composite right where the settings
	    // composite ends, so it takes the lower half.
	    bottomCompLayoutData.top = new FormAttachment(topComp);
	    bottomCompLayoutData.right = new FormAttachment(100, 0);
	    bottomCompLayoutData.bottom = new FormAttachment(100, 0);
	    bottomComp.setLayoutData(bottomCompLayoutData);	    
	} else {
	    FormData topCompLayoutData = new FormData();
	    topCompLayoutData.left = new FormAttachment(0, 0);
	    topCompLayoutData.top = new FormAttachment(0, 0);
	    topCompLayoutData.right = new FormAttachment(100, 0);
	    topCompLayoutData.bottom = new FormAttachment(100, 0);
	    topComp.setLayoutData(topCompLayoutData);	    
	}

	return comp;
    }
    
    /**
     * Needs the widgets from `init`; the VoiceXML button listener is registered only if that
     * button was created.
     */
    protected void addListeners() {
	settingsTableListener = new SettingsTableListener();
	settingsTableViewer.getTable().addSelectionListener(settingsTableListener);
	if (vxmlPropSubButton != null) {
	    vxmlPropSubButtonListener = new VxmlPropSubButtonListener();
	    vxmlPropSubButton.addSelectionListener(vxmlPropSubButtonListener);
	}
    }
    
    protected void removeListeners() {
	settingsTableViewer.getTable().removeSelectionListener(settingsTableListener);
	if (vxmlPropSubButton != null && vxmlPropSubButtonListener != null) {
	    vxmlPropSubButton.removeSelectionListener(vxmlPropSubButtonListener);
	}
    }
    
    /**
     * "_setting_Value" means a setting's value changed, so the settings table is redrawn and the
     * new value goes to the database element-data check. "_data_Value" redraws the VoiceXML table.
     */
    protected void doPropertyChange(PropertyChangeEvent event) {
	super.doPropertyChange(event);
	String property = event.getPropertyName();
	if (settingsTableViewer != null && "_setting_Value".equals(property)) {
	    settingsTableViewer.refresh();
	    updateDatabaseActionElementData(event.getNewValue());
	} else if (vxmlPropTableViewer != null && "_data_Value".equals(property)) {
	    vxmlPropTableViewer.refresh();
	}
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////    
    
    class SettingsTableListener implements SelectionListener {
	public void widgetSelected(SelectionEvent e) {
	    Table t = (Table)e.getSource();
	    int index = t.getSelectionIndex();
        
	    // With no selection (index -1) the model stays null; the short-circuit `||` below keeps it
	    // from being dereferenced.
	    SettingModel settingModel = index == -1 ? null : (SettingModel)t.getItem(index).getData();
        
	    // A missing selection or a row whose setting type is 7 always disables the button; any
	    // other row uses the setting's own `allowSubstitution()`.
	    if (index == -1 || settingModel.getType() == 7) {
		settingsSubButton.setEnabled(false);
	    } else {
		settingsSubButton.setEnabled(settingModel.allowSubstitution());
	    }
	}
    
	public void widgetDefaultSelected(SelectionEvent e) {
	    widgetSelected(e);
	}
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////
    
    class VxmlPropSubButtonListener implements SelectionListener {
	/**
	 * Pressing the VoiceXML substitution button disables it again until another value cell is
	 * activated.
	 */
	public void widgetSelected(SelectionEvent evt) {
	    if (vxmlPropSubButton != null) {
		vxmlPropSubButton.setEnabled(false);
	    }
	}
    
	public void widgetDefaultSelected(SelectionEvent evt) {
	    widgetSelected(evt);
	}
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////
    
    class ValueTextCellEditor extends TextCellEditor {
	
	public ValueTextCellEditor(Table table) {
	    super(table);
	}
	
	/**
	 * Used for the Value column, so starting to edit a value enables the VoiceXML substitution
	 * button.
	 */
	public void activate() {
	    super.activate();
	    if (vxmlPropSubButton != null) {
		vxmlPropSubButton.setEnabled(true);
	    } 	    
	}
    
	public void deactivate() {
	    super.deactivate();
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////    
    
    class VoiceXMLTextCellEditor extends TextCellEditor {
	
	public VoiceXMLTextCellEditor(Table table) {
	    super(table);
	}
	
	/**
	 * Used for the property-name column, so editing a name disables the substitution button.
	 */
	public void activate() {
	    super.activate();
	    if (vxmlPropSubButton != null) {
		vxmlPropSubButton.setEnabled(false);
	    }
	}
    
	public void deactivate() {
	    super.deactivate();
	    // The button stays enabled only if focus moved to it, so a click right after editing a
	    // cell still reaches it.
	    if (vxmlPropSubButton != null && !vxmlPropSubButton.isFocusControl()) {
		vxmlPropSubButton.setEnabled(false);
	    }
	}
    }
    
    /**
     * Takes the selected row as the setting that changed and returns early when nothing is
     * selected.
     */
    public void updateDatabaseActionElementData(Object newValue) {
	Table table = settingsTableViewer.getTable();
	int selectionIndex = table.getSelectionIndex();
	if (selectionIndex == -1) {
	    return;
	}
	String currentSetting = getText(selectionIndex, SETTINGS_NAME_COLUMN_INDEX);
	/*
	 * Add or remove the xml_resultset element data based on the
	 * Result-Set XML setting and the Type setting.
	 */
	if (getElement().getSrc().equals(DATABASE_ELEMENT_SRC)
		&& (currentSetting.equals(SETTINGS_TYPE) || currentSetting.equals(SETTINGS_RESULTSET_XML))) {
	    // Example: Type is set to "multiple" while Result-Set XML shows "true", so the data is
	    // added; setting Result-Set XML to "false" removes it.
	    if (isEnableXmlResultSet(currentSetting, newValue)) {
		addXmlResultSetElementData();
	    } else {
		removeXmlResultSetElementData();
	    }
	} 
    }
    
    /**
     * Pairs the edited setting's new value with the other setting's current displayed value. The
     * result is true only when the query type is "single" or "multiple" and the Result-Set XML
     * flag parses as true (`Boolean.valueOf` ignores case). Every other pairing returns false.
     */
    private boolean isEnableXmlResultSet(String currentSetting, Object newValue) {
	if (currentSetting.equals(SETTINGS_TYPE)) {
	    // current value of the "Result-Set XML" setting
	    String xmlResultSetFlag = getText(getIndex(SETTINGS_RESULTSET_XML), SETTINGS_VALUE_COLUMN_INDEX);
	    if (Boolean.valueOf(xmlResultSetFlag)) {
		return (newValue.equals(DB_QUERY_TYPE_SINGLE) || newValue.equals(DB_QUERY_TYPE_MULTIPLE));
	    }
	} else if (currentSetting.equals(SETTINGS_RESULTSET_XML)) {
	    String queryType = getText(getIndex(SETTINGS_TYPE), SETTINGS_VALUE_COLUMN_INDEX);
	    if (queryType.equals(DB_QUERY_TYPE_SINGLE) || queryType.equals(DB_QUERY_TYPE_MULTIPLE)) {
		// When the edited setting is Result-Set XML, the new value is cast to a String and parsed
		// as the flag.
		return Boolean.valueOf((String) newValue);
	    }
	}
	return false;
    }
    
    /**
     * `TableItem.getText()` is the first column's text, so this matches the setting name. It
     * returns the first matching row or -1.
     */
    private int getIndex(String settingName) {
       Table table = settingsTableViewer.getTable();
       TableItem[] items = table.getItems();
       for (int i = 0; i < items.length; i++) {
	   if (items[i].getText().equals(settingName)) {
	       return i;
	   }
       }
       return -1;
    } 
    
    /**
     * Reads through the viewer's label provider instead of the item's cached text, so it gives
     * what the model reports for that column now.
     */
    private String getText(int rowIndex, int columnIndex) {        
	Table table = settingsTableViewer.getTable();
	SettingsTableViewer.SettingsTableLabelProvider labelProvider = (SettingsTableViewer.SettingsTableLabelProvider) settingsTableViewer.getLabelProvider();
	SettingModel settingModel = (SettingModel)table.getItem(rowIndex).getData();
	return labelProvider.getColumnText(settingModel, columnIndex);
    }
    
    private void removeXmlResultSetElementData() {
	// An absent entry is a no-op, so repeated "disable" results are harmless.
	ElementDataRoot dataRoot = ((SettingsElementConfig) getElement().getElementConfig()).getElementDataRoot();
	int index = getXmlResultsetDataIndex();
	if (index != -1) {
	    dataRoot.removeElementData(dataRoot.getElementData()[index]);
	}
    }

    private void addXmlResultSetElementData() {
	ElementDataRoot elementDataRoot = ((SettingsElementConfig) getElement().getElementConfig()).getElementDataRoot();
	// Adds the entry only when none exists, so repeated "enable" results never create duplicates.
	if (getXmlResultsetDataIndex() == -1) {
	    ElementData elementData = new ElementData(ELEMENT_DATA_XML_RESULTSET, ELEMENT_DATA_XML_RESULTSET_DESC);
	    elementDataRoot.addElementData(elementData);
	}
    }
    
    /**
     * Linear scan by name; returns the first `xml_resultset` index, or -1 when there is none.
     */
    public int getXmlResultsetDataIndex() {
	ElementDataRoot dataRoot = ((SettingsElementConfig) getElement().getElementConfig()).getElementDataRoot();
	ElementData[] elementDatas = dataRoot.getElementData();
	for (int i = 0; i < elementDatas.length; i++) {
	    if (elementDatas[i].getName().equals(ELEMENT_DATA_XML_RESULTSET)) {
		return i;
	    }
	}
	return -1;
    }    
    
    ////////////////////////////////////////////////////////////////////////////
    // VXML Properties Table Modifier, Label Provider, Content, Cell Editors
    ////////////////////////////////////////////////////////////////////////////
    
    private TableViewer initVxmlPropertiesTable(Composite parent, VxmlPropertiesRoot vxmlPropRoot) {
	
	TableViewer tableViewer = 
	    new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
	Table table = tableViewer.getTable();
	
	for (int i = 0; i < VXML_PROP_TABLE_COLUMN_NAMES.length; i++) {
	    TableColumn column = new TableColumn(table, SWT.LEFT, i);
	    column.setText(VXML_PROP_TABLE_COLUMN_NAMES[i]);
	    column.pack();
	}
	
	TableLayout layout = new TableLayout();
	// Each of the two columns starts at 125 pixels.
	layout.addColumnData(new ColumnPixelData(125));
	layout.addColumnData(new ColumnPixelData(125));
	table.setLayout(layout);
	
	table.setLinesVisible (true);
	table.setHeaderVisible(true);
	
	// The editors are given in column order: the name column gets the editor that disables
	// substitution, and the value column gets the one that enables it.
	tableViewer.setCellEditors(new CellEditor[] {
		new VoiceXMLTextCellEditor(table), 
		new ValueTextCellEditor(table)});
	tableViewer.setColumnProperties(VXML_PROP_TABLE_COLUMN_NAMES);	
	tableViewer.setContentProvider(new VxmlPropertiesTableContentProvider());
	tableViewer.setLabelProvider(new VxmlPropertiesTableLabelProvider());
	tableViewer.setCellModifier(new VxmlPropertiesTableCellModifier());
	tableViewer.setInput(vxmlPropRoot);
	
	return tableViewer;
    }    
    
    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////    
    
    class VxmlPropertiesTableContentProvider implements IStructuredContentProvider {
	public void dispose() {
	    // Nothing to do.
	}
    
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    // Nothing to do.
	}
    
	/**
	 * Any input other than a `VxmlPropertiesRoot` shows an empty table instead of failing.
	 */
	public Object[] getElements(Object inputElement) {
	    if (inputElement instanceof VxmlPropertiesRoot) {
		return ((VxmlPropertiesRoot)inputElement).getDataModelList().toArray();
	    } else {
		return Collections.EMPTY_LIST.toArray();
	    }
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////    
    
    class VxmlPropertiesTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	public Image getColumnImage(Object element, int columnIndex) {
	    return null;
	}
    
	/**
	 * Column 0 shows the property name, column 1 its value, and any other index an empty string.
	 */
	public String getColumnText(Object element, int columnIndex) {
        	VxmlPropertyModel l = (VxmlPropertyModel)element;
        	switch (columnIndex) {
        	    case 0:
		return l.getName();
		
        	    case 1:
		return l.getValue();
		
        	    default:
		return "";
        	}
	}
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner Class
    ////////////////////////////////////////////////////////////////////////////    
    
    class VxmlPropertiesTableCellModifier implements ICellModifier {

	public boolean canModify(Object element, String property) {
	    // Both the name and the value cells are always editable.
	    return true;
	}

	public Object getValue(Object element, String property) {
	    if (element instanceof VxmlPropertyModel) {
		VxmlPropertyModel vxmlPropModel = (VxmlPropertyModel)element;
		if (VXML_PROP_TABLE_COLUMN_NAMES[0].equals(property)) {
		    return vxmlPropModel.getName();
		} else if (VXML_PROP_TABLE_COLUMN_NAMES[1].equals(property)) {
		    return vxmlPropModel.getValue();
		}      
	    }
	    // An unknown property or element type gives back the element itself.
	    return element;
	}

	public void modify(Object element, String property, Object value) {
	    // JFace passes the `TableItem` here rather than the model, so the model is taken from the
	    // item's data first.
	    if (element instanceof Item) {
		element = ((Item)element).getData();
	    }
	    if (element instanceof VxmlPropertyModel) {
		// The edited value is stored as its `toString()` text.
		String newValue = value.toString();
		VxmlPropertyModel vxmlPropModel = (VxmlPropertyModel)element;
		if (VXML_PROP_TABLE_COLUMN_NAMES[0].equals(property)) {
		    vxmlPropModel.setName(newValue);
		} else if (VXML_PROP_TABLE_COLUMN_NAMES[1].equals(property)) {
		    vxmlPropModel.setValue(newValue);
		}      
		// The model has been changed in place, so the viewer is refreshed to show the new text.
		vxmlPropTableViewer.refresh();	
	    }
	}
    }
    
}
