package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.preferences.LanguageData;
import com.pridavo.studio.builder.core.util.BuilderResources;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Class implements a modal dialog that allows a user to enter an audio item
 * language.
 */
public abstract class AudioLanguageDialog extends Dialog {

	/**
	 * Pixel width hint for the inner composite; see createDialogArea.
	 */
	private static final int DIALOG_WIDTH = 300;

	private static final String LABEL_LANGUAGE = "Language:";
	private static final String LABEL_ADD_TO_PREF = "Add to project preferences";

	private Text languageText = null;
	private Button addToPrefCheckBox = null;
	private Label errorMessageLabel = null;
	/**
	 * Only overwritten when OK is pressed; Cancel leaves the previous value.
	 */
	private String language = "";

	/**
	 * Create and initialize this dialog.
	 * @param shell
	 *            Shell object that owns this dialog.
	 */
	public AudioLanguageDialog(Shell shell) {
		super(shell);
	}

	/**
	 * @return String The language entered when OK was pressed.
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @see Dialog.buttonPressed();
	 * @param Integer
	 *            buttonId
	 * @return void
	 */
	protected void buttonPressed(int buttonId) {
		// Get the input if OK pressed.
		if (buttonId == IDialogConstants.OK_ID) {
			// Widget values are read here because super.buttonPressed closes the dialog on OK, and
			// that disposes the widgets.
			language = languageText.getText();
			boolean addLanguage = addToPrefCheckBox.getSelection()
					&& addToPrefCheckBox.getEnabled();
			if (addLanguage) {
				LanguageData data = new LanguageData();
				data.setLanguage(language);
				List<LanguageData> languageDataList =
						BuilderResources.getBuilderPreferences().
						getProjectPreferences().getLanguageDataList();
				// Appends to the list held by the project preferences. Duplicates are skipped
				// only through validateInput disabling the checkbox.
				languageDataList.add(data);
			}
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * @see Window.configureShell();
	 * @param Shell
	 *            newShell
	 * @return void
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(getDialogTitle());
	}

	/**
	 * @see Dialog.createButtonsForButtonBar();
	 * @param Composite
	 *            parent
	 * @return void
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// Order matters. The OK button must exist before initValues, because setText fires
		// validateInput, which looks the button up by OK_ID. languageText already exists, since
		// the dialog area is created before the button bar.
		languageText.setFocus();
		initValues();
	}

	/**
	 * Dialog.createDialogArea();
	 * @param parent
	 *            Composite
	 * @return Control This Control is of the outer composite of the dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		// Create the outer composite; these settings allow it to take
		// up the entire dialog area.
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL |
				GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL |
				GridData.GRAB_VERTICAL));

		GridData textGD = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL |
				GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);

		// Make it so that the dialog cannot be any smaller.
		textGD.widthHint = DIALOG_WIDTH; // make it at least as wide

		// Create the inner composite and set its size parameters.
		Composite languageComposite = new Composite(composite, SWT.NONE);
		languageComposite.setLayout(new GridLayout(2, false));
		languageComposite.setLayoutData(textGD);

		// Create the language label and text field.
		Label languageLabel = new Label(languageComposite, SWT.NONE);
		languageLabel.setText(LABEL_LANGUAGE);
		languageText = new Text(languageComposite, SWT.SINGLE | SWT.BORDER);
		languageText.setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));

		// Add the validate listener
		languageText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateInput();
			}
		});

		errorMessageLabel = new Label(languageComposite, SWT.NONE);
		GridData errorMessageLabelData = new GridData(GridData.FILL_HORIZONTAL);
		// The span of 2 gives the label a full row of the two-column grid, below the label and
		// text pair.
		errorMessageLabelData.horizontalSpan = 2;
		errorMessageLabel.setLayoutData(errorMessageLabelData);
		errorMessageLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));

		addToPrefCheckBox = new Button(languageComposite, SWT.CHECK);
		GridData addToPrefCheckBoxData = new GridData(GridData.FILL_HORIZONTAL);
		// Spans both columns like the error label.
		addToPrefCheckBoxData.horizontalSpan = 2;
		addToPrefCheckBox.setLayoutData(addToPrefCheckBoxData);
		addToPrefCheckBox.setText(LABEL_ADD_TO_PREF);

		return composite;
	}

	/**
	 * Called last during the initializing of the dialog. Setting the text
	 * triggers {validateInput()}, which updates the enabled state of the OK
	 * button and the checkbox.
	 *      @return void
	 */
	protected void initValues() {
		if (language != null) {
			languageText.setText(language);
		}
	}

	/**
	 * Exposed so subclasses can read and validate the input in validateInput.
	 */
	protected Text getLanguageText() {
		return languageText;
	}

	protected Button getAddToPreferenceCheckBox() {
		return addToPrefCheckBox;
	}

	protected Label getErrorMessageLabel() {
		return errorMessageLabel;
	}

	/**
	 * This abstract method must be implemented by any subclass. This method is
	 * called whenever the text of the text field is modified. Its job is to
	 * determine if the OK button should be enabled, and to update the add to
	 * preference checkbox.
	 */
	protected abstract void validateInput();

	/**
	 * This abstract method must be implemented by any subclass. This allows
	 * a dialog title to be applied to the dialog shell.
	 * @return This method must return instance of <code>String</code> that
	 * contains the dialog title.
	 */
	protected abstract String getDialogTitle();
}
