/*
 * Presents the Say It Smart settings of an audio item as SWT widgets and keeps them in step with
 * the item's SayItSmartAudioItemConfig, which is reached through the inherited theData. A subclass
 * builds the widgets with createSayItSmartPluginComposite; after that, internalUpdateView copies
 * the model into them with the listeners detached. User edits flow back through the listener
 * classes: the four plugin combos go through sayItSmartComboSelected, which writes type, input
 * format, output format and fileset to the model together and then rebuilds the dependent combos.
 * The option lists come from SayItSmartPlugins, and values it does not know are still shown as
 * single raw entries.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.SayItSmartAudioItemConfig;
import com.pridavo.studio.builder.core.model.plugins.SayItSmartPluginModel;
import com.pridavo.studio.builder.core.plugins.SayItSmartPlugins;
import com.pridavo.studio.builder.core.util.BuilderResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class SayItSmartAudioItemConfigView extends AudioItemConfigView
{	
	/**
	 * Set once the widgets exist; internalUpdateView and the listener code touch the widgets only
	 * after it is true, so a subclass that never builds the composite still updates its base view.
	 */
	private boolean sisPluginCompositeExists = false;

	// Combo Fields
	private Combo sisTypeCombo;
	private Combo sisInputFormatCombo;
	private Combo sisOutputFormatCombo;
	private Combo sisAudioFilesetCombo;
	private Combo sisAudioTypeCombo;

	// Button Fields
	private Button sisRecordedAudioButton;
	private Button sisDefaultAudioPathButton;
	
	// Recorded audio config widgets
	private Button sisAudioPathSubstitutionButton;
	private Button sisAudioFilesetSubstitutionButton;
	private Button sisAudioTypeSubstitutionButton;
	private Text sisAudioPathText;
	private Label sisAudioPathLabel;
	private Label sisAudioFilesetLabel;
	private Label sisAudioTypeLabel;

	// Listeners
	private SISTypeComboListener sisTypeComboListener;
	private SISInputFormatComboListener sisInputFormatComboListener;
	private SISOutputFormatComboListener sisOutputFormatComboListener;
	private SISRecordedAudioButtonListener sisRecordedAudioButtonListener;
	private DefaultAudioPathButtonListener sisDefaultAudioPathButtonListener;
	private SISAudioPathTextListener sisAudioPathTextListener;
	private SISAudioFilesetComboListener sisAudioFilesetComboListener;
	private SISAudioTypeComboListener sisAudioTypeComboListener;

	/**
	 * Public entry point that returns the same string as getSayItSmartData.
	 */
	public String convertSayItSmartData()
	{
		return getSayItSmartData();
	}
		
	/**
	 * Returns "" when no item is bound; otherwise it casts theData to AudioItem and its config to
	 * SayItSmartAudioItemConfig, the same cast chain used throughout this class.
	 */
	protected String getSayItSmartData()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartData();
	}
	
	/**
	 * Does nothing when no item is bound; the stored text has its carriage returns removed through
	 * BuilderResources before it reaches the config.
	 */
	protected void setSayItSmartData(String data)
	{
		if (theData == null)
		{
			return;
		}
		((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartData(BuilderResources.removeCarriageReturns(data));
	}

	protected String getSayItSmartType()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType();
	}

	protected String getSayItSmartInputFormat()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat();
	}

	protected String getSayItSmartOutputFormat()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartOutputFormat();
	}

	/**
	 * False when no item is bound, like the other getters that return "" in that case.
	 */
	protected boolean isUseRecordedAudioSelected()
	{
		if (theData == null)
		{
			return false;
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).isRecordedAudioSelected();
	}

	protected boolean isUseDefaultAudioPathSelected()
	{
		if (theData == null)
		{
			return false;
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).isDefaultAudioPathSelected();
	}
	
	protected String getSayItSmartAudioPath()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioPath();
	}

	protected String getSayItSmartAudioFileset()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioFileset();
	}

	protected String getSayItSmartAudioType()
	{
		if (theData == null)
		{
			return "";
		}
		return ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioType();
	}

	protected Composite createSayItSmartPluginComposite(Composite parent)
	{
		return createSayItSmartPluginComposite(parent, false);
	}
	
	/**
	 * With addDirectlyToParent the widgets go straight into parent, so the caller's layout must
	 * handle the spans used below; otherwise a margin-free three-column grid is created for them.
	 * The spans of 2 and 3 are sized for three columns: label, field and either a substitution
	 * button or an empty cell.
	 */
	protected Composite createSayItSmartPluginComposite(Composite parent, boolean addDirectlyToParent)
	{		
		Composite composite = null;

		if (addDirectlyToParent)
		{
			composite = parent;
		}
		else
		{
			GridLayout compositeLayout = new GridLayout(3, false);
			compositeLayout.marginWidth = 0;
			compositeLayout.marginHeight = 0;
			composite = new Composite(parent, SWT.NONE);
			composite.setLayout(compositeLayout);
		}
		
		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText("Type:");
		
		sisTypeCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData sisTypeComboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sisTypeComboLayoutData.horizontalSpan = 2;
		sisTypeCombo.setLayoutData(sisTypeComboLayoutData);

		Label inputFormatLabel = new Label(composite, SWT.NONE);
		inputFormatLabel.setText("Input Format:");

		sisInputFormatCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData sisInputFormatComboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sisInputFormatComboLayoutData.horizontalSpan = 2;
		sisInputFormatCombo.setLayoutData(sisInputFormatComboLayoutData);

		Label outputFormatLabel = new Label(composite, SWT.NONE);
		outputFormatLabel.setText("Output Format:");

		sisOutputFormatCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData sisOutputFormatComboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sisOutputFormatComboLayoutData.horizontalSpan = 2;
		sisOutputFormatCombo.setLayoutData(sisOutputFormatComboLayoutData);

		sisRecordedAudioButton = new Button(composite, SWT.CHECK);
		sisRecordedAudioButton.setText("Use Recorded Audio");
		GridData sisRecordedAudioButtonLayoutData = new GridData();
		sisRecordedAudioButtonLayoutData.horizontalSpan = 3;
		sisRecordedAudioButton.setLayoutData(sisRecordedAudioButtonLayoutData);

		sisDefaultAudioPathButton = new Button(composite, SWT.CHECK);
		sisDefaultAudioPathButton.setText("Use Default Audio Path");
		GridData sisDefaultAudioPathButtonLayoutData = new GridData();
		sisDefaultAudioPathButtonLayoutData.horizontalSpan = 3;
		sisDefaultAudioPathButton.setLayoutData(sisDefaultAudioPathButtonLayoutData);

		sisAudioPathLabel = new Label(composite, SWT.NONE);
		sisAudioPathLabel.setText("Audio Path:");

		// The path text and the fileset and audio type combos each get a substitution button in
		// the third column, tied to that control by createSubstitutionButton.
		sisAudioPathText = new Text(composite, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		sisAudioPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sisAudioPathSubstitutionButton = createSubstitutionButton(composite, sisAudioPathText);

		sisAudioFilesetLabel = new Label(composite, SWT.NONE);
		sisAudioFilesetLabel.setText("Audio Fileset:");

		sisAudioFilesetCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		sisAudioFilesetCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sisAudioFilesetSubstitutionButton = createSubstitutionButton(composite, sisAudioFilesetCombo);
		
		sisAudioTypeLabel = new Label(composite, SWT.NONE);
		sisAudioTypeLabel.setText("Audio Type:");
		
		sisAudioTypeCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		// The fixed choices here can be extended at runtime: internalUpdateView appends any stored
		// audio type that is not among them.
		sisAudioTypeCombo.setItems(new String[] { "wav", "vox", "au" });
		sisAudioTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sisAudioTypeSubstitutionButton = createSubstitutionButton(composite, sisAudioTypeCombo);
				
		// The flag must be set before the listeners go on, so that the first internalUpdateView
		// call also fills these widgets.
		sisPluginCompositeExists = true;
		addListeners();
		
		return composite;
	}

	@Override
	void internalUpdateView()
	{
		// Listeners are detached while the widgets are filled, so the setText and select calls
		// below cannot reach the listeners and be written back to the model as user edits.
		// addListeners at the end puts them back. Unlike the getters, this block does not check
		// theData for null.
		if (sisPluginCompositeExists)
		{
			removeListeners();
			
			boolean recordedAudioSelected = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).isRecordedAudioSelected();

			// This call also resets the fileset combo to the default fileset; that is overwritten
			// a few lines later by updateSayItSmartAudioFileset with the stored fileset.
			enableRecordedAudioConfig(recordedAudioSelected);
			sisRecordedAudioButton.setSelection(recordedAudioSelected);
			sisDefaultAudioPathButton.setSelection(((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).isDefaultAudioPathSelected());
			sisAudioPathText.setText(((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioPath());

			String audioType = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioType();
			int audioTypeIndex = sisAudioTypeCombo.indexOf(audioType);
			// A stored audio type outside the combo's items is appended so it can be shown. For
			// example, "mp3" becomes a fourth item after wav, vox and au, and index 3 is selected.
			if (audioTypeIndex == -1)
			{
				sisAudioTypeCombo.add(audioType);
				audioTypeIndex = sisAudioTypeCombo.indexOf(audioType);
			}
			sisAudioTypeCombo.select(audioTypeIndex);

			String sisType = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType();
			String sisInputFormat = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat();
			String sisOutputFormat = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartOutputFormat();
			String sisAudioFileset = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioFileset();
			
			// The order matters because each combo's valid items depend on the values before it:
			// the input formats depend on the type, the output formats on type and input format,
			// and the filesets on all three.
			updateSayItSmartType(sisType);
			updateSayItSmartInputFormat(sisType, sisInputFormat);
			updateSayItSmartOutputFormat(sisType, sisInputFormat, sisOutputFormat);
			updateSayItSmartAudioFileset(sisType, sisInputFormat, sisOutputFormat, sisAudioFileset);
			
			addListeners();
		}

		super.internalUpdateView();

		return;
	}

	/**
	 * Each listener is created only once and the same instance is reused, so removeListeners can
	 * detach exactly the object that was attached. Calls must alternate with removeListeners, as
	 * internalUpdateView does.
	 */
	private void addListeners()
	{
		if (sisTypeComboListener == null)
		{
			sisTypeComboListener = new SISTypeComboListener();
		}
		sisTypeCombo.addModifyListener(sisTypeComboListener);

		if (sisInputFormatComboListener == null)
		{
			sisInputFormatComboListener = new SISInputFormatComboListener();
		}
		sisInputFormatCombo.addModifyListener(sisInputFormatComboListener);

		if (sisOutputFormatComboListener == null)
		{
			sisOutputFormatComboListener = new SISOutputFormatComboListener();
		}
		sisOutputFormatCombo.addModifyListener(sisOutputFormatComboListener);

		if (sisDefaultAudioPathButtonListener == null)
		{
			sisDefaultAudioPathButtonListener = new DefaultAudioPathButtonListener();
		}
		sisDefaultAudioPathButton.addSelectionListener(sisDefaultAudioPathButtonListener);
		
		if (sisRecordedAudioButtonListener == null)
		{
			sisRecordedAudioButtonListener = new SISRecordedAudioButtonListener();
		}
		sisRecordedAudioButton.addSelectionListener(sisRecordedAudioButtonListener);

		if (sisAudioPathTextListener == null)
		{
			sisAudioPathTextListener = new SISAudioPathTextListener();
		}		
		sisAudioPathText.addModifyListener(sisAudioPathTextListener);
		
		if (sisAudioFilesetComboListener == null)
		{
			sisAudioFilesetComboListener = new SISAudioFilesetComboListener();
		}		
		sisAudioFilesetCombo.addModifyListener(sisAudioFilesetComboListener);

		if (sisAudioTypeComboListener == null)
		{
			sisAudioTypeComboListener = new SISAudioTypeComboListener();
		}		
		sisAudioTypeCombo.addModifyListener(sisAudioTypeComboListener);
	}
	
	private void removeListeners()
	{
		sisTypeCombo.removeModifyListener(sisTypeComboListener);
		sisInputFormatCombo.removeModifyListener(sisInputFormatComboListener);
		sisOutputFormatCombo.removeModifyListener(sisOutputFormatComboListener);
		sisDefaultAudioPathButton.removeSelectionListener(sisDefaultAudioPathButtonListener);
		sisRecordedAudioButton.removeSelectionListener(sisRecordedAudioButtonListener);
		sisAudioPathText.removeModifyListener(sisAudioPathTextListener);
		sisAudioFilesetCombo.removeModifyListener(sisAudioFilesetComboListener);
		sisAudioTypeCombo.removeModifyListener(sisAudioTypeComboListener);
	}

	/**
	 * @param enable true = enable recorded audio config
	 */
	private void enableRecordedAudioConfig(boolean enable)
	{
		sisDefaultAudioPathButton.setEnabled(enable);
		sisAudioPathLabel.setEnabled(enable);
		sisAudioPathText.setEnabled(enable);
		sisAudioPathSubstitutionButton.setEnabled(enable);
		sisAudioFilesetLabel.setEnabled(enable);
		sisAudioFilesetCombo.setEnabled(enable);
		sisAudioFilesetSubstitutionButton.setEnabled(enable);
		sisAudioTypeLabel.setEnabled(enable);
		sisAudioTypeCombo.setEnabled(enable);
		sisAudioTypeSubstitutionButton.setEnabled(enable);
		
		if (enable)
		{
			SayItSmartAudioItemConfig sisConfig = (SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig());
			String type = sisConfig.getSayItSmartType();
			String inputFormat = sisConfig.getSayItSmartInputFormat();
			String outputFormat = sisConfig.getSayItSmartOutputFormat();
			
			String audioFileset = "";
			SayItSmartPluginModel audioFilesetModel = SayItSmartPlugins.getDefaultFileset(type, inputFormat, outputFormat);
			if (audioFilesetModel != null)
			{
				audioFileset = audioFilesetModel.getRealName();
			}
			updateSayItSmartAudioFileset(type, inputFormat, outputFormat, audioFileset);
		}
	}
	
	/**
	 * Unlike the other update methods, this always lists every known type. A value unknown to
	 * SayItSmartPlugins is appended and selected as the last item; with five known types, an
	 * unknown "custom" becomes index 5.
	 */
	private void updateSayItSmartType(String type)
	{
		fillSayItSmartTypeComboBox();
		if (SayItSmartPlugins.typeExists(type))
		{
			sisTypeCombo.select(sisTypeCombo.indexOf(SayItSmartPlugins.getTypeDisplayName(type)));
		}
		else
		{
			sisTypeCombo.add(type);
			sisTypeCombo.select(sisTypeCombo.getItemCount()-1);
		}
	}
	
	/**
	 * Known formats are listed and the stored one is selected by its display name. A format that
	 * does not belong to the type leaves the combo with that raw value as its only item, because
	 * removeAll already cleared it.
	 */
	private void updateSayItSmartInputFormat(String type, String inputFormat)
	{
		sisInputFormatCombo.removeAll();
		if (SayItSmartPlugins.inputFormatBelongsTo(inputFormat, type))
		{
			fillSayItSmartInputFormatComboBox(type);
			sisInputFormatCombo.select(sisInputFormatCombo.indexOf(SayItSmartPlugins.getInputFormatDisplayName(type, inputFormat)));
		}
		else
		{
			sisInputFormatCombo.add(inputFormat);
			sisInputFormatCombo.select(sisInputFormatCombo.getItemCount()-1);
		}
	}
	
	/**
	 * Works like updateSayItSmartInputFormat, except that membership is checked against both type
	 * and input format.
	 */
	private void updateSayItSmartOutputFormat(String type, String inputFormat, String outputFormat)
	{
		sisOutputFormatCombo.removeAll();
		if (SayItSmartPlugins.outputFormatBelongsTo(outputFormat, type, inputFormat))
		{
			fillSayItSmartOutputFormatComboBox(type, inputFormat);
			sisOutputFormatCombo.select(sisOutputFormatCombo.indexOf(SayItSmartPlugins.getOutputFormatDisplayName(type, inputFormat, outputFormat)));
		}
		else
		{
			sisOutputFormatCombo.add(outputFormat);
			sisOutputFormatCombo.select(sisOutputFormatCombo.getItemCount()-1);
		}
	}
	
	/**
	 * Works like the input format version, with membership checked against type, input and output
	 * format. An empty fileset that does not belong leaves a single empty item selected.
	 */
	private void updateSayItSmartAudioFileset(String type, String inputFormat, String outputFormat, String fileset)
	{
		sisAudioFilesetCombo.removeAll();
		if (SayItSmartPlugins.filesetBelongsTo(fileset, type, inputFormat, outputFormat))
		{
			fillSayItSmartAudioFilesetComboBox(type, inputFormat, outputFormat);
			sisAudioFilesetCombo.select(sisAudioFilesetCombo.indexOf(SayItSmartPlugins.getFilesetDisplayName(type, inputFormat, outputFormat, fileset)));
		}
		else
		{
			sisAudioFilesetCombo.add(fileset);
			sisAudioFilesetCombo.select(sisAudioFilesetCombo.getItemCount()-1);
		}
	}

	private void fillSayItSmartTypeComboBox()
	{
		fillSayItSmartComboBox(sisTypeCombo, SayItSmartPlugins.getTypes());
	}
	
	private void fillSayItSmartInputFormatComboBox(String type)
	{
		fillSayItSmartComboBox(sisInputFormatCombo, SayItSmartPlugins.getInputFormats(type));
	}

	private void fillSayItSmartOutputFormatComboBox(String type, String inputFormat)
	{
		fillSayItSmartComboBox(sisOutputFormatCombo, SayItSmartPlugins.getOutputFormats(type, inputFormat));
	}

	private void fillSayItSmartAudioFilesetComboBox(String type, String inputFormat, String outputFormat)
	{
		fillSayItSmartComboBox(sisAudioFilesetCombo, SayItSmartPlugins.getFilesets(type, inputFormat, outputFormat));
	}
	
	/**
	 * Items are added in array order, so a combo index equals the index in the model array.
	 * sayItSmartComboSelected relies on this to map getSelectionIndex back to a model and its real
	 * name.
	 */
	private void fillSayItSmartComboBox(Combo boxToFill, SayItSmartPluginModel[] modelArray)
	{
		boxToFill.removeAll();
		for (int i=0;i<modelArray.length;i++)
		{
			boxToFill.add(modelArray[i].getDisplayName());
		}
	}
	
	/**
	 * Works out the new Say It Smart values from whichever combo changed, then returns early if
	 * the stored value is already equal. It then writes all four fields to the model and rebuilds
	 * only the combos after the changed one.
	 */
	private void sayItSmartComboSelected(Combo selectedCombo)
	{
		String type = "";
		String inputFormat = "";
		String outputFormat = "";
		String audioFileset = "";

		boolean updateType = false;
		boolean updateInputFormat = false;
		boolean updateOutputFormat = false;
		boolean updateAudioFileset = false;

		// The combo shows display names while the model stores real names, so the index is used to
		// get the real name from the plugin arrays. The text is used only when the index falls
		// outside the array.
		int index = selectedCombo.getSelectionIndex();
		
		if (selectedCombo == sisTypeCombo)
		{
			// Combo Type was selected
			updateInputFormat = true;
			updateOutputFormat = true;
			updateAudioFileset = true;

			SayItSmartPluginModel[] types = SayItSmartPlugins.getTypes();
			if (types != null && index >= 0 && index < types.length)
			{
				// The change value is a valid, known value
				type = types[index].getRealName();
				
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType().equals(type))
				{
					// No change actually occurred, so do nothing
					return;
				}
				
				// If the Type changes, we need to sub in appropriate values for the other fields
				inputFormat = SayItSmartPlugins.getDefaultInputFormat(type).getRealName();
				outputFormat = SayItSmartPlugins.getDefaultOutputFormat(type, inputFormat).getRealName();
				audioFileset = SayItSmartPlugins.getDefaultFileset(type, inputFormat, outputFormat).getRealName();
			}
			else
			{
				// The value is not a known plugin value and may potentially be invalid. No need to perform default substitutions
				type = selectedCombo.getText();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType().equals(type))
				{
					return;
				}
			}
		}
		else if (selectedCombo == sisInputFormatCombo)
		{
			// Combo Input Format was selected
			updateOutputFormat = true;
			updateAudioFileset = true;
			
			// Type, and below also the formats, come from the model rather than the combos,
			// because the model holds real names and the combos hold display names.
			type = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType();

			SayItSmartPluginModel[] inputFormats = SayItSmartPlugins.getInputFormats(type);
			if (inputFormats != null && index >= 0 && index < inputFormats.length)
			{
				// The change value is a valid, known value
				inputFormat = inputFormats[index].getRealName();
				
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat().equals(inputFormat))
				{
					// No change actually occurred, so do nothing
					return;
				}
					
				// If the Input Format changes, we need to sub in appropriate values for the other fields.
				// The default output format may have no fileset loaded, which leaves the fileset "".
				outputFormat = SayItSmartPlugins.getDefaultOutputFormat(type, inputFormat).getRealName();
				// The null check covers an output format that has no default fileset; audioFileset
				// then stays "".
				SayItSmartPluginModel audioFilesetModel = SayItSmartPlugins.getDefaultFileset(type, inputFormat, outputFormat);
				if (audioFilesetModel != null)
				{
					audioFileset = audioFilesetModel.getRealName();
				}
			}
			else
			{
				// The value is not a known plugin value and may potentially be invalid. No need to perform default substitutions
				inputFormat = selectedCombo.getText();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat().equals(inputFormat))
				{
					return;
				}
			}
		}
		else if (selectedCombo == sisOutputFormatCombo)
		{
			// Combo Output Format was selected
			updateAudioFileset = true;
			
			type = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType();
			inputFormat = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat();

			SayItSmartPluginModel[] outputFormats = SayItSmartPlugins.getOutputFormats(type, inputFormat);
			if (outputFormats != null && index >= 0 && index < outputFormats.length)
			{
				// The change value is a valid, known value
				outputFormat = outputFormats[index].getRealName();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartOutputFormat().equals(outputFormat))
				{
					// No change actually occurred, so do nothing
					return;
				}
				
				// If the Output Format changes, we need to sub in appropriate values for the other fields
				audioFileset = SayItSmartPlugins.getDefaultFileset(type, inputFormat, outputFormat).getRealName();
			}
			else
			{
				// The value is not a known plugin value and may potentially be invalid. No need to perform default substitutions
				outputFormat = selectedCombo.getText();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartOutputFormat().equals(outputFormat))
				{
					return;
				}
			}
		}
		else if (selectedCombo == sisAudioFilesetCombo)
		{
			// Combo Fileset was selected

			type = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartType();
			inputFormat = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartInputFormat();
			outputFormat = ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartOutputFormat();

			SayItSmartPluginModel[] audioFilesets = SayItSmartPlugins.getFilesets(type, inputFormat, outputFormat);
			if (audioFilesets != null && index >= 0 && index < audioFilesets.length)
			{
				audioFileset = audioFilesets[index].getRealName();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioFileset().equals(audioFileset))
				{
					return;
				}
			}
			else
			{
				// The value is not a known plugin value and may potentially be invalid. No need to perform default substitutions
				audioFileset = selectedCombo.getText();
				if (((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioFileset().equals(audioFileset))
				{
					return;
				}
			}
		}
		
		((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartType(type);
		((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartInputFormat(inputFormat);
		((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartOutputFormat(outputFormat);
		((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartAudioFileset(audioFileset);

		if (updateType)
		{
			updateSayItSmartType(type);
		}
		if (updateInputFormat)
		{
			updateSayItSmartInputFormat(type, inputFormat);
		}
		if (updateOutputFormat)
		{
			updateSayItSmartOutputFormat(type, inputFormat, outputFormat);
		}
		if (updateAudioFileset)
		{
			updateSayItSmartAudioFileset(type, inputFormat, outputFormat, audioFileset);
		}

	}
	
	/**
	 * Writes the default-path flag only when it differs from the stored one. The flag is read and
	 * set on the base audio item config, without the Say It Smart cast.
	 */
	class DefaultAudioPathButtonListener implements SelectionListener
	{
		/**
		 * Default selection is handled the same way as a normal selection.
		 */
		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}
		public void widgetSelected(SelectionEvent e)
		{
			boolean selection = ((Button)e.getSource()).getSelection();
			if(selection != ((AudioItem)theData).getAudioItemConfig().isDefaultAudioPathSelected())
			{
				((AudioItem)theData).getAudioItemConfig().setDefaultAudioPathSelected(selection);
			}
		}
	}
	
	/**
	 * Copies the text as typed into the config's data, without the carriage-return removal that
	 * setSayItSmartData applies.
	 */
	class SISDataTextListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			String modifyString = ((Text)e.getSource()).getText();
			((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartData(modifyString);
		}
	}
	
     /**
      * The type, input format, output format and fileset listeners all forward to
      * sayItSmartComboSelected, which finds the combo by identity.
      */
     class SISTypeComboListener implements ModifyListener
     {
    	 public void modifyText(ModifyEvent e)
    	 {
    		 sayItSmartComboSelected((Combo)e.getSource());
    	 }
     }
     
     class SISInputFormatComboListener implements ModifyListener
     {
    	 public void modifyText(ModifyEvent e)
    	 {
    		 sayItSmartComboSelected((Combo)e.getSource());
    	 }
     }
   
     class SISOutputFormatComboListener implements ModifyListener
     {
    	 public void modifyText(ModifyEvent e)
    	 {
    		 sayItSmartComboSelected((Combo)e.getSource());
    	 }
     }
     
     class SISRecordedAudioButtonListener implements SelectionListener
     {

		public void widgetDefaultSelected(SelectionEvent e)
		{
			widgetSelected(e);
		}

		/**
		 * Only a real change is stored. The controls are then switched with
		 * enableRecordedAudioConfig, which on enabling also resets the fileset combo to the
		 * default for the current type and formats.
		 */
		public void widgetSelected(SelectionEvent e)
		{
			boolean selection = ((Button)e.getSource()).getSelection();
			if(selection != ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).isRecordedAudioSelected())
			{
				((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setRecordedAudioSelected(selection);
				enableRecordedAudioConfig(selection);
			}
		}
     }
     
     /**
      * Stores the path text on every modification, with no comparison to the stored value.
      */
     class SISAudioPathTextListener implements ModifyListener
     {
    	 public void modifyText(ModifyEvent e)
    	 {
    		 String modifyString = ((Text)e.getSource()).getText();
             ((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartAudioPath(modifyString);
    	 }
     }
     
     class SISAudioFilesetComboListener implements ModifyListener
     {
    	 public void modifyText(ModifyEvent e)
    	 {
    		 sayItSmartComboSelected((Combo)e.getSource());
    	 }
     }
     
     class SISAudioTypeComboListener implements ModifyListener
     {
 		public void modifyText(ModifyEvent e)
		{
			// The combo's text is the stored value itself, since audio types have no display
			// names. Only a differing value is written.
			String modifiedText = ((Combo)e.getSource()).getText();
			if(!modifiedText.equals(((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).getSayItSmartAudioType()))
			{
				((SayItSmartAudioItemConfig)(((AudioItem)theData).getAudioItemConfig())).setSayItSmartAudioType(modifiedText);
			}
		}
     }
     
}
