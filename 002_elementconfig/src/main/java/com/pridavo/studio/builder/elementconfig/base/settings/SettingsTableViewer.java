package com.pridavo.studio.builder.elementconfig.base.settings;

import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.elementconfig.ElementConfigPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table of an element's active settings, with the display name in the first column and the value
 * in the second. The value cell is edited with the editor that fits the setting's type. A
 * repeatable setting can be added again or, while it occurs more than once, deleted through the
 * context menu.
 */
public class SettingsTableViewer extends TableViewer {
	private static final String ACTION_ADD = "Add Setting";
	private static final String ACTION_DELETE = "Delete Setting";

	private static final String[] COLUMN_NAMES = new String[] { "Name", "Value" };

	public SettingsTableViewer(Composite parent) {
		super(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.FULL_SELECTION
				| SWT.BORDER);

		setContentProvider(new SettingsTableViewerSetValue.SettingsTableContentProvider());
		setLabelProvider(new SettingsTableLabelProvider());
		setCellModifier(new SettingsTableCellModifier());
		Table table = getTable();
		setCellEditors(new CellEditor[] { null, new SettingsTableCellEditor(table) });
		setColumnProperties(COLUMN_NAMES);

		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT, i);
			column.setText(COLUMN_NAMES[i]);
			column.pack();
		}

		// The table layout sizes the columns when the parent changes size.
		TableLayout layout = new TableLayout();
		// Both columns start at 125 pixels.
		layout.addColumnData(new ColumnPixelData(125));
		layout.addColumnData(new ColumnPixelData(125));
		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		initContextMenu();
		initToolTipListener();
	}

	private void initContextMenu() {
		// ContextMenu
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(getTable());
		getTable().setMenu(menu);
	}

	/**
	 * The menu is rebuilt each time it opens, so its entries always match the selected row. It
	 * has entries only for a repeatable setting; Delete only while that setting occurs more than
	 * once, so at least one always stays.
	 */
	private void fillContextMenu(IMenuManager manager) {
		final SettingsRoot settingsRoot = (SettingsRoot) getInput();
		final SettingModel settingModel = getSelectedSettingModel();
		if (settingsRoot == null || settingModel == null || !settingModel.isRepeatable()) {
			return;
		}

		manager.add(new Action(ACTION_ADD) {
			public void run() {
				addRepeatedSetting(settingsRoot, settingModel);
			}
		});

		if (settingsRoot.containsRepeatedSettingModel(settingModel.getRealName())) {
			manager.add(new Action(ACTION_DELETE) {
				public void run() {
					deleteRepeatedSetting(settingsRoot, settingModel);
				}
			});
		}
	}

	/**
	 * Returns null when nothing is selected.
	 */
	private SettingModel getSelectedSettingModel() {
		TableItem[] items = getTable().getSelection();
		if (items.length == 1 && items[0].getData() instanceof SettingModel) {
			return (SettingModel) items[0].getData();
		}
		return null;
	}

	/**
	 * Adds another occurrence of the setting right after the given one, starting from the
	 * setting's default value.
	 */
	protected void addRepeatedSetting(SettingsRoot settingsRoot, SettingModel settingModel) {
		SettingModel model = (SettingModel) settingModel.clone();
		model.setParent(settingsRoot.getParent());
		model.setCurrentValue(model.getDefaultValue());
		int index = settingsRoot.indexOfSettingModel(settingModel) + 1;
		settingsRoot.addSettingModel(index, model);
		refresh();
	}

	protected void deleteRepeatedSetting(SettingsRoot settingsRoot, SettingModel settingModel) {
		settingsRoot.removeSettingModel(settingModel);
		refresh();
	}

	private void initToolTipListener() {
		Listener toolTipListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseHover:
					String toolTip = null;
					TableItem item = SettingsTableViewer.this.getTable().getItem(new Point(event.x, event.y));
					if (item != null) {
						Object itemData = item.getData();
						if (itemData instanceof SettingModel) {
							SettingModel setting = ((SettingModel) itemData);
							toolTip = setting.getDescription();
						}
					}
					// A null tooltip clears the text when hovering over empty space.
					SettingsTableViewer.this.getTable().setToolTipText(toolTip);
					break;
				}
			}
		};

		getTable().addListener(SWT.MouseHover, toolTipListener);
	}

	public static class SettingsTableLabelProvider extends LabelProvider
			implements ITableLabelProvider {
		private Map<String, Image> imageMap = new HashMap<String, Image>();

		/**
		 * Only the first column has an image, marking required and repeatable settings. Each
		 * image file is created once and reused from the map.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			SettingModel s = (SettingModel) element;
			String imageFile = null;
			switch (columnIndex) {
			case 0:
				if (s.isRequired() && s.isRepeatable()) {
					imageFile = "requiredRepeatable.gif";
				} else if (s.isRequired()) {
					imageFile = "required.gif";
				} else if (s.isRepeatable()) {
					imageFile = "repeatable.gif";
				}
				if (imageFile != null) {
					Image image = imageMap.get(imageFile);
					if (image == null) {
						image = ElementConfigPlugin.getImageDescriptor(imageFile).createImage();
						imageMap.put(imageFile, image);
					}
					return image;
				}
				break;
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			SettingModel s = (SettingModel) element;
			switch (columnIndex) {
			case 0:
				return s.getDisplayName();
			case 1:
				return s.getCurrentValue();
			default:
				return null;
			}
		}

		/**
		 * Frees the images this provider created.
		 */
		public void dispose() {
			for (Image image : imageMap.values()) {
				image.dispose();
			}
			imageMap.clear();
			super.dispose();
		}
	}

	public static class SettingsTableCellModifier implements ICellModifier {

		/**
		 * Columns other than Value get the element itself back.
		 */
		public Object getValue(Object element, String property) {
			if (element instanceof SettingModel
					&& property.equals(COLUMN_NAMES[1])) {
				SettingModel s = (SettingModel) element;
				return s.getCurrentValue();
			} else {
				return element;
			}
		}

		/**
		 * Every cell reports modifiable, but only the Value column has a cell editor, so only it
		 * can be edited.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * The viewer may pass the table Item rather than the model, so it is unwrapped first. Only
		 * the Value column is written, and only when the text actually changed.
		 */
		public void modify(Object element, String property, Object value) {
			if (element instanceof Item) {
				element = ((Item) element).getData();
			}
			if (element instanceof SettingModel
					&& property.equals(COLUMN_NAMES[1]) && value != null) {
				SettingModel s = (SettingModel) element;
				String currentValue = s.getCurrentValue();
				String newValue = value.toString();
				if (!newValue.equals(currentValue)) {
					s.setCurrentValue(newValue);
				}
			}
		}
	}

}
