/*
 * Lets the user pick which item of call data a decision condition reads, and keeps a call-data
 * decision model in step with the combo. Two static maps translate between stored type names and
 * combo texts. widgetSelected writes the chosen type into the model and refreshes the shared
 * DecisionEditorDialog table, while update works the other way, selecting the combo entry for a
 * saved model. reset installs an empty call-data model and clears the combo's selection once
 * createParts has built it.
 */
package com.pridavo.studio.builder.elementconfig.decision.editor.parts;

import com.pridavo.studio.builder.elementconfig.decision.editor.DecisionEditorDialog;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionComponent;
import com.pridavo.studio.builder.elementconfig.decision.editor.model.DecisionModelFactory;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditCallDataComposite extends EditPart implements SelectionListener
	{
	public Combo callDataCombo = null;
	/**
	 * The two maps are exact inverses over nine entries; four names display as themselves, and the
	 * others get longer texts, e.g. "duration" and "duration of the call".
	 */
	public static HashMap REAL_TO_DISPLAY = new HashMap();
	private static HashMap DISPLAY_TO_REAL = new HashMap();
	
	static
		{
		REAL_TO_DISPLAY.put("ani", "ani");
		REAL_TO_DISPLAY.put("dnis", "dnis");
		REAL_TO_DISPLAY.put("uui", "uui");
		REAL_TO_DISPLAY.put("iidigits", "iidigits");
		REAL_TO_DISPLAY.put("source", "source application name");
		REAL_TO_DISPLAY.put("appname", "name of the application");
		REAL_TO_DISPLAY.put("duration", "duration of the call");
		REAL_TO_DISPLAY.put("language", "language");
		REAL_TO_DISPLAY.put("encoding", "encoding");
		
		DISPLAY_TO_REAL.put("ani", "ani");
		DISPLAY_TO_REAL.put("dnis", "dnis");
		DISPLAY_TO_REAL.put("uui", "uui");
		DISPLAY_TO_REAL.put("iidigits", "iidigits");
		DISPLAY_TO_REAL.put("source application name", "source");
		DISPLAY_TO_REAL.put("name of the application", "appname");
		DISPLAY_TO_REAL.put("duration of the call", "duration");
		DISPLAY_TO_REAL.put("language", "language");
		DISPLAY_TO_REAL.put("encoding", "encoding");
		}
	
	public EditCallDataComposite(Composite parent, int style)
		{
		super(parent, style);
		
		editPartKey = "Call Data";		
	    FormLayout layout = new FormLayout();
	    layout.spacing = 5;
	    layout.marginWidth = 5;
	    setLayout(layout);
	    	    	    
	    // callDataCombo can still be null here, which reset checks before using it.
	    reset();
		}
	
	@Override
	public void createParts()
		{
	    Label callDataLabel = new Label(this, SWT.NONE);
	    callDataLabel.setText("Call Data Type: ");
	    callDataCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
	    // The items use the same texts as the DISPLAY_TO_REAL keys, so every pick can be looked
	    // up, and the visible count of 9 equals the item count.
	    callDataCombo.add("ani");
	    callDataCombo.add("dnis");
	    callDataCombo.add("uui");
	    callDataCombo.add("iidigits");
	    callDataCombo.add("source application name");
	    callDataCombo.add("name of the application");
	    callDataCombo.add("duration of the call");
	    callDataCombo.add("language");
	    callDataCombo.add("encoding");
	    callDataCombo.setVisibleItemCount(9);
	    FormData callDataLabelData = new FormData();
	    // The label is centred vertically on the combo, which spans from 40% of the width to the
	    // right edge.
	    callDataLabelData.top = new FormAttachment(callDataCombo, 0, SWT.CENTER);
	    callDataLabelData.left = new FormAttachment(0);
	    callDataLabel.setLayoutData(callDataLabelData);
	    FormData callDataComboData = new FormData();
	    callDataComboData.top = new FormAttachment(0);
	    callDataComboData.left = new FormAttachment(40);
	    callDataComboData.right = new FormAttachment(100);
	    callDataCombo.setLayoutData(callDataComboData);
	    callDataCombo.addSelectionListener(this);
		}
	
	public void widgetSelected(SelectionEvent e)
		{
		// For example, picking "duration of the call" stores type "duration" and row text "the
		// duration of the call".
		String type = callDataCombo.getText();
		String text = "the " + type;
		DecisionComponent thePartModel = getPartModel();
		String typeRealName = DISPLAY_TO_REAL.get(type).toString();
		// The model is marked incomplete only when a display text maps to an empty name, and none
		// of the nine entries do.
		if (typeRealName.equals(""))
	    	{
	    	thePartModel.setComplete(false);
	    	}
		else
	    	{
	    	thePartModel.setComplete(true);
	    	}
		thePartModel.setAttribute("type", typeRealName);
		thePartModel.setSRowSubContent(text);
		setPartModel(thePartModel);
	    DecisionEditorDialog.INSTANCE.updateDecisionEditorTableView();
		}
	
	public void widgetDefaultSelected(SelectionEvent e)
		{
		}

	@Override
	public void update(DecisionComponent newModel)
		{
		setPartModel(newModel);
		
		String type = newModel.getAttribute("type");
		// A missing type, a type absent from REAL_TO_DISPLAY, or a text absent from the combo each
		// leave no selection instead of an old one.
		if (type == null)
			{
			callDataCombo.deselectAll();
			return;
			}
		
		String displayName = (String)REAL_TO_DISPLAY.get(type);
		if (displayName == null)
			{
			callDataCombo.deselectAll();
			return;
			}
		
		int index = callDataCombo.indexOf(displayName);
		if (index == -1)
			{
			callDataCombo.deselectAll();
			}
		else
			{
			callDataCombo.select(index);
			}
		}

	@Override
	public void reset()
		{
		// The placeholder row text remains until widgetSelected replaces it with "the ..." text.
		setPartModel(DecisionModelFactory.createCallData(""));
		getPartModel().setSRowSubContent("call data ***");
		if (callDataCombo != null)
			{
			// The listener is removed around deselectAll and then added again, so it stays
			// registered once.
			callDataCombo.removeSelectionListener(this);
			callDataCombo.deselectAll();
			callDataCombo.addSelectionListener(this);
			}
		}
	}
