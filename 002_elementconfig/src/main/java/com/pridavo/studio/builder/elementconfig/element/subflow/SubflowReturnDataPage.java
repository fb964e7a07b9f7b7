/*
 * Builds an SWT/JFace page for editing the ordered return-data entries (name, value, type) kept in
 * the element's SubflowReturnConfig. init lays out a scrollable form with a list viewer, a
 * name/value/type editor below it, and Add/Update/Delete buttons. Selecting a row runs
 * selectReturnData, which copies that entry into the editor fields. The button handlers check the
 * fields with base-class validators, change the ReturnDataRoot directly, refresh the viewer and
 * reselect a row, so the list and the editor stay in step. addListeners and removeListeners attach
 * and detach the same listener instances, which are kept in fields.
 */
package com.pridavo.studio.builder.elementconfig.element.subflow;

import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.ReturnDataModel;
import com.pridavo.studio.builder.core.model.config.ReturnDataRoot;
import com.pridavo.studio.builder.core.model.config.SubflowReturnConfig;
import com.pridavo.studio.builder.elementconfig.base.BaseConfigPage;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import java.beans.PropertyChangeEvent;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * The inner listener and provider classes read the enclosing page's widget fields, so they cannot
 * be made static.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings( "SIC_INNER_SHOULD_BE_STATIC" )
public class SubflowReturnDataPage extends BaseConfigPage {

	/**
	 * Its input is the ReturnDataRoot, and the content provider returns the model list in order,
	 * so list indexes match positions in getDataModelList.
	 */
	private ListViewer retDataList;

	private Label returnNameLabel;
	private Text returnNameText;

	private Label returnValueLabel;
	private Text returnValueText;
	private Button returnValueTextSubButton;

	private Label returnTypeLabel;
	private Combo returnTypeCombo;

	private Button addButton;
	private Button updateButton;
	private Button deleteButton;

	/**
	 * Held in fields so removeListeners can detach the exact instances that addListeners
	 * registered.
	 */
	private AddButtonListener addButtonListener;
	private UpdateButtonListener updateButtonListener;
	private DeleteButtonListener deleteButtonListener;
	private ReturnDataListListener retDataListListener;

	public SubflowReturnDataPage( Composite parent, Element element ) {
		super( parent, element );
	}

	@Override
	protected Control init( Composite parent ) {
		// The expand flags make the content fill the viewport, and scrollbars appear only once the
		// viewport is smaller than the minimum size set after all children exist.
		ScrolledComposite composite = new ScrolledComposite( parent, SWT.H_SCROLL | SWT.V_SCROLL );
		composite.setExpandHorizontal( true );
		composite.setExpandVertical( true );

		Composite comp = new Composite( composite, SWT.NONE );
		comp.setLayout( new FormLayout() );

		Composite topComp = new Composite( comp, SWT.NONE );
		topComp.setLayout( new GridLayout( 1, true ) );

		Label argDataLabel = new Label( topComp, SWT.NONE );
		argDataLabel.setText( "Return Data from Subflow:" );
		// The viewer input is set once here, so later changes to the root's list reach the screen
		// only through explicit refresh calls.
		retDataList = initDataList( topComp, getReturnDataRoot() );
		retDataList.getControl().setLayoutData( new GridData( GridData.FILL_BOTH ) );

		Composite bottomComp = new Composite( comp, SWT.NONE );
		bottomComp.setLayout( new GridLayout( 1, true ) );

		Composite dataConfigComp = new Composite( bottomComp, SWT.NONE );
		dataConfigComp.setLayout( new GridLayout( 1, true ) );
		dataConfigComp.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		Composite argConfigComp = new Composite( dataConfigComp, SWT.NONE );
		argConfigComp.setLayout( new GridLayout( 2, false ) );
		argConfigComp.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		returnNameLabel = new Label( argConfigComp, SWT.NONE );
		returnNameLabel.setText( "Name:" );
		returnNameText = new Text( argConfigComp, SWT.BORDER | SWT.SINGLE );
		returnNameText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		returnValueLabel = new Label( argConfigComp, SWT.NONE );
		returnValueLabel.setText( "Value:" );
		Composite argValueComp = new Composite( argConfigComp, SWT.NONE );
		GridLayout argValueCompLayout = new GridLayout( 2, false );
		argValueCompLayout.marginWidth = 0;
		argValueCompLayout.marginHeight = 0;
		argValueComp.setLayout( argValueCompLayout );
		argValueComp.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		returnValueText = new Text( argValueComp, SWT.BORDER | SWT.SINGLE );
		returnValueText.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		// The two-column, zero-margin composite puts this button beside the value text and keeps
		// the row lined up with the name and type rows.
		returnValueTextSubButton = SubstitutionButtons.createSubstitutionButton( argValueComp, getCallflow(), returnValueText );

		returnTypeLabel = new Label( argConfigComp, SWT.NONE );
		returnTypeLabel.setText( "Type:" );
		returnTypeCombo = new Combo( argConfigComp, SWT.READ_ONLY | SWT.BORDER );
		// Index 0, String, is the default type that initPage, enableReturn and the cleared editor
		// all select.
		returnTypeCombo.setItems( new String[] { "String", "Integer", "Float", "Boolean" } );
		returnTypeCombo.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		Label space = new Label( argConfigComp, SWT.NONE );
		space.setText( "" );

		Composite buttonComp = new Composite( bottomComp, SWT.NONE );
		buttonComp.setLayout( new GridLayout( 3, true ) );
		buttonComp.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_CENTER ) );

		addButton = new Button( buttonComp, SWT.PUSH );
		addButton.setText( "Add" );
		addButton.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		updateButton = new Button( buttonComp, SWT.PUSH );
		updateButton.setText( "Update" );
		updateButton.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		deleteButton = new Button( buttonComp, SWT.PUSH );
		deleteButton.setText( "Delete" );
		deleteButton.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		// The list section takes the top 30% of the page height, and the editor section fills the
		// rest.
		FormData topCompLayoutData = new FormData();
		topCompLayoutData.left = new FormAttachment( 0, 0 );
		topCompLayoutData.top = new FormAttachment( 0, 0 );
		topCompLayoutData.right = new FormAttachment( 100, 0 );
		topCompLayoutData.bottom = new FormAttachment( 30, 0 );
		topComp.setLayoutData( topCompLayoutData );

		FormData bottomCompLayoutData = new FormData();
		bottomCompLayoutData.left = new FormAttachment( 0, 0 );
		// Attaching to topComp pins the bottom section's top edge to the list section's bottom
		// edge.
		bottomCompLayoutData.top = new FormAttachment( topComp );
		bottomCompLayoutData.right = new FormAttachment( 100, 0 );
		bottomCompLayoutData.bottom = new FormAttachment( 100, 0 );
		bottomComp.setLayoutData( bottomCompLayoutData );

		// Runs only after every widget above exists, because it enables and disables those fields.
		initPage();

		// The size is computed after all children are built, so the scroll minimum covers the
		// whole form.
		composite.setMinSize( comp.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );
		composite.setContent( comp );

		return composite;
	}

	/**
	 * Starts in the new-entry state: the fields are editable, and Update and Delete stay disabled
	 * until a row is selected.
	 */
	private void initPage() {
		returnTypeCombo.select( 0 );
		enableReturn( true );
		enableButtons( false );
	}

	private ListViewer initDataList( Composite parent, DataRoot dataRoot ) {
		List list = new List( parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE | SWT.BORDER );
		ListViewer viewer = new ListViewer( list );
		viewer.setContentProvider( new DataListContentProvider() );
		viewer.setLabelProvider( new DataListLabelProvider() );
		viewer.setInput( dataRoot );
		return viewer;
	}

	/**
	 * Also resets the type to index 0, so any caller that sets a type has to do so after calling
	 * this, as selectReturnData does.
	 */
	private void enableReturn( boolean tf ) {
		returnNameLabel.setEnabled( tf );
		returnNameText.setEnabled( tf );
		returnValueLabel.setEnabled( tf );
		returnValueText.setEnabled( tf );
		returnValueTextSubButton.setEnabled( tf );
		returnTypeLabel.setEnabled( tf );
		returnTypeCombo.setEnabled( tf );
		returnTypeCombo.select( 0 );
	}

	/**
	 * Add is never disabled; only Update and Delete depend on having a selected entry.
	 */
	private void enableButtons( boolean tf ) {
		updateButton.setEnabled( tf );
		deleteButton.setEnabled( tf );
	}

	@Override
	protected void addListeners() {
		addButtonListener = new AddButtonListener();
		addButton.addSelectionListener( addButtonListener );
		updateButtonListener = new UpdateButtonListener();
		updateButton.addSelectionListener( updateButtonListener );
		deleteButtonListener = new DeleteButtonListener();
		deleteButton.addSelectionListener( deleteButtonListener );
		retDataListListener = new ReturnDataListListener();
		retDataList.getList().addSelectionListener( retDataListListener );
	}

	@Override
	protected void removeListeners() {
		addButton.removeSelectionListener( addButtonListener );
		updateButton.removeSelectionListener( updateButtonListener );
		deleteButton.removeSelectionListener( deleteButtonListener );
		retDataList.getList().removeSelectionListener( retDataListListener );
	}

	/**
	 * A null model clears the editor for a new entry and disables Update and Delete. Otherwise the
	 * entry's values are loaded and both buttons are enabled.
	 */
	private void selectReturnData( ReturnDataModel returnDataModel ) {
		if( returnDataModel == null ) {
			enableReturn( true );
			enableButtons( false );
			returnNameText.setText( "" );
			returnValueText.setText( "" );
			returnTypeCombo.select( 0 );
		} else {
			enableReturn( true );
			enableButtons( true );
			returnNameText.setText( returnDataModel.getName() );
			returnValueText.setText( returnDataModel.getValue() );
			// On a read-only combo, setText selects the matching item; a type outside the four
			// items leaves the String selection made by enableReturn.
			returnTypeCombo.setText( returnDataModel.getType() );
		}
	}

	class AddButtonListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected( SelectionEvent e ) {
			// Default selection is handled the same as a click.
			widgetSelected( e );
		}
		@Override
		public void widgetSelected( SelectionEvent e ) {
			String name = returnNameText.getText();
			String value = returnValueText.getText();

			ReturnDataRoot retDataRoot = getReturnDataRoot();
			// Checks run left to right and stop at the first one that returns true, which aborts
			// without touching the model.
			if( isInvalidName( returnNameText ) || isDuplicateName( returnNameText, retDataRoot ) || isInvalidValue( returnValueText ) || isInvalidValueForType( returnValueText, returnTypeCombo ) ) {
				return;
			}

			ReturnDataModel retDataModel = new ReturnDataModel();
			// The new model gets the root's parent rather than the root itself.
			retDataModel.setParent( retDataRoot.getParent() );
			retDataModel.setName( name );
			retDataModel.setValue( value );
			retDataModel.setType( returnTypeCombo.getText() );

			// Insert before the selected entry, or append when nothing or the last entry is selected
			int index = retDataList.getList().getSelectionIndex();
			// Example: with 3 entries, selection 1 inserts at index 1 and moves the old entry to
			// 2. Selection 2, the last row, or no selection appends at index 3.
			int size = retDataRoot.getDataModelList().size();
			int indexToSelect;
			if( index == -1 || index + 1 == size ) {
				indexToSelect = size;
				retDataRoot.addDataModel( retDataModel );
			} else {
				indexToSelect = index;
				retDataRoot.addDataModel( index, retDataModel );
			}
			// The model list was changed directly and doPropertyChange does nothing, so the viewer
			// must be refreshed by hand.
			retDataList.refresh();
			retDataList.getList().select( indexToSelect );
			// Loads the new entry back into the editor and enables Update and Delete for it.
			selectReturnData( retDataModel );
		}
	}

	class UpdateButtonListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected( SelectionEvent e ) {
			widgetSelected( e );
		}
		@Override
		public void widgetSelected( SelectionEvent e ) {
			ReturnDataRoot retDataRoot = getReturnDataRoot();
			// Update is enabled only after selectReturnData receives a non-null model, so a row is
			// expected to be selected here.
			int index = retDataList.getList().getSelectionIndex();
			ReturnDataModel retDataModel = (ReturnDataModel) retDataList.getElementAt( index );
			// Unlike Add, the duplicate-name check also receives the entry being edited.
			if( isInvalidName( returnNameText ) || isInvalidValue( returnValueText ) || isDuplicateNameUpdate( returnNameText, retDataModel, retDataRoot ) || isInvalidValueForType( returnValueText, returnTypeCombo ) ) {
				return;
			}
			retDataModel.setName( returnNameText.getText() );
			retDataModel.setValue( returnValueText.getText() );
			retDataModel.setType( returnTypeCombo.getText() );
			retDataList.refresh();
			// Reselects the edited row by its unchanged index after the refresh.
			retDataList.getList().select( index );
			selectReturnData( retDataModel );
		}
	}

	class DeleteButtonListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected( SelectionEvent e ) {
			widgetSelected( e );
		}
		@Override
		public void widgetSelected( SelectionEvent e ) {
			ReturnDataRoot retDataRoot = getReturnDataRoot();
			int index = retDataList.getList().getSelectionIndex();
			// The model is taken from the viewer at the selected index before it is removed from
			// the root.
			ReturnDataModel argDataModel = (ReturnDataModel) retDataList.getElementAt( index );
			retDataRoot.removeDataModel( argDataModel );

			retDataList.refresh();
			// Example: deleting index 2 of 3 leaves count 2, so row 1 is selected. Deleting index
			// 0 selects the entry that moved up into row 0.
			int count = retDataList.getList().getItemCount();
			if( count > 0 ) {
				int indexToSelect = (index < count ? index: count - 1);
				retDataList.getList().select( indexToSelect );
				selectReturnData( (ReturnDataModel) retDataList.getElementAt( indexToSelect ) );
			} else {
				// The list is now empty, so the editor goes back to the new-entry state.
				selectReturnData( null );
			}
		}
	}

	class ReturnDataListListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected( SelectionEvent e ) {
			widgetSelected( e );
		}
		@Override
		public void widgetSelected( SelectionEvent e ) {
			int index = retDataList.getList().getSelectionIndex();
			// An index of -1 means the selection was cleared, so the editor resets.
			if( index == -1 ) {
				selectReturnData( null );
			} else {
				ReturnDataModel retDataModel = (ReturnDataModel) retDataList.getElementAt( index );
				selectReturnData( retDataModel );
			}
		}
	}

	/**
	 * Property change events are ignored; only the button handlers refresh the list.
	 */
	@Override
	protected void doPropertyChange( PropertyChangeEvent event ) {
	}

	/**
	 * Returns the root's entries in list order and an empty array for any input that is not a
	 * DataRoot. It holds no state, so dispose and inputChanged do nothing.
	 */
	class DataListContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements( Object inputElement ) {
			if( inputElement instanceof DataRoot ) {
				return ((DataRoot)inputElement).getDataModelList().toArray();
			}
			return Collections.EMPTY_LIST.toArray();
		}
		@Override
		public void dispose() {
		}
		@Override
		public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
		}
	}

	class DataListLabelProvider extends LabelProvider {
		@Override
		public String getText( Object element ) {
			// JFace's LabelProvider shows each element's toString, so the row text comes from
			// ReturnDataModel.
			return super.getText( element );
		}
	}

	/**
	 * Reads the element's current config on every call and expects it to be a SubflowReturnConfig;
	 * any other config type makes the cast throw.
	 */
	protected ReturnDataRoot getReturnDataRoot() {
		return ( (SubflowReturnConfig)(Object)getElement().getElementConfig() ).getReturnDataRoot();
	}

}
