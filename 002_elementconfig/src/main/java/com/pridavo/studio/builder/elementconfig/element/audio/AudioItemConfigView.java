package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.elementconfig.substitution.SubstitutionButtons;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Provides the functionality that is the same among different audio views.
 */
public abstract class AudioItemConfigView {

	/**
	 * Holds either an AudioItem or null. setData enforces this, so the accessors below cast
	 * without a type check once null is ruled out.
	 */
	Object theData;
	private String theID;
	private String theLabel;

	protected abstract Composite createView(Composite parent);

	protected abstract void updateView();

	/**
	 * The id given here is the override id instead of the declared id when the extension supplies
	 * an 'override' attribute.
	 */
	void init(String id, String label) {
		theID = id;
		theLabel = label;
	}

	/**
	 * These package-level entry points let code in this package drive the protected abstract
	 * hooks.
	 */
	Composite internalCreateView(Composite parent) {
		return createView(parent);
	}

	void internalUpdateView() {
		updateView();
	}

	/**
	 * Anything that is not an AudioItem, null included, clears the data. The getters then return
	 * an empty string and the setters do nothing.
	 */
	void setData(Object data) {
		if ((data instanceof AudioItem)) {
			theData = data;
		} else {
			theData = null;
		}
	}

	/**
	 * @return String Identification String of this view.
	 */
	public String getID() {
		return theID;
	}

	/**
	 * @return String Label of this view.
	 */
	public String getLabel() {
		return theLabel;
	}

	/**
	 * @return String 'name' field of the AudioItem.
	 */
	protected String getName() {
		// With no data this returns an empty string, never null, so callers can put the value
		// straight into a widget.
		if (theData == null) {
			return "";
		}
		return (((AudioItem) theData).getName());
	}

	/**
	 * Set the 'name' field of the AudioItem.
	 * @param name
	 *            The new name.
	 * @return void
	 */
	protected void setName(String name) {
		// Without data, edits are silently dropped instead of being stored anywhere.
		if (theData == null) {
			return;
		}
		String properData = BuilderResources.removeCarriageReturns(name);
		((AudioItem) theData).setName(properData);
	}

	/**
	 * 
	 * @return String 'comments' field of the AudioItem.
	 */
	protected String getComments() {
		if (theData == null) {
			return "";
		}
		return (((AudioItem) theData).getNotes());
	}

	/**
	 * Set the 'comments' field of the AudioItem.
	 * @param comments
	 *            The new comments.
	 * @return void
	 */
	protected void setComments(String comments) {
		if (theData == null) {
			return;
		}
		String properData = BuilderResources.removeCarriageReturns(comments);
		((AudioItem) theData).setNotes(properData);
	}

	/**
	 * @param id
	 *            The identifying string for this field.
	 * @return String That is described by 'id'.
	 */
	protected String getExtraData(String id) {
		if (theData == null) {
			return "";
		}
		return (((AudioItem) theData).getAudioItemConfig().getExtraData(id));
	}

	/**
	 * @param id
	 *            The identifying string for this field.
	 * @param value
	 *            The value associated with this field.
	 * @return void
	 */
	protected void setExtraData(String id, String value) {
		if (theData == null) {
			return;
		}
		String properData = BuilderResources.removeCarriageReturns(value);
		((AudioItem) theData).getAudioItemConfig().setExtraData(id,
				properData);
	}

	/**
	 * Create a button next to the given Text that will pop up a Dialog where
	 * the user can specify a field that will be "substitutable".
	 * @param parent
	 *            Composite The parent composite.
	 * @param textRelation
	 *            Text The text widget that will be associated with the dialog.
	 * @return Button The substitution button.
	 */
	protected Button createSubstitutionButton(Composite parent, Text textRelation) {
		return createSubstitutionButton(parent, textRelation, false);
	}

	/**
	 * Create a button next to the given Text that will pop up a Dialog where
	 * the user can specify a field that will be "substitutable".
	 * @param parent
	 *            Composite The parent composite.
	 * @param textRelation
	 *            Text The text widget that will be associated with the dialog.
	 * @param multiLineText
	 *            Whether the text widget is multi-line.
	 * @return Button The substitution button.
	 */
	protected Button createSubstitutionButton(Composite parent, Text textRelation, boolean multiLineText) {
		Callflow callflow = null;
		if (theData != null) {
			// Find the ancestor Callflow given the AudioItem.
			CallflowModel temp = ((AudioItem) theData).getParent().getParent().getParent();
			while (temp != null) {
				if (temp instanceof Callflow) {
					callflow = (Callflow) temp;
					break;
				}
				temp = temp.getParent();
			}
		}
		return (SubstitutionButtons.createSubstitutionButton(parent, callflow,
				textRelation, multiLineText));
	}

	/**
	 * Create a button next to the given <code>Combo</code> that will pop up a
	 * Dialog where the user can specify a field that will be "substitutable".
	 * @param parent
	 *            <code>Composite</code> The parent composite.
	 * @param comboRelation
	 *            <code>Combo</code> The combo box that will be associated with
	 * the dialog.
	 * @return <code>Button</code> The substitution button.
	 */
	protected Button createSubstitutionButton(Composite parent, Combo comboRelation) {
		Callflow callflow = null;
		if (theData != null) {
			// Find the ancestor Callflow given the AudioItem.
			CallflowModel temp = ((AudioItem) theData).getParent().getParent().getParent();
			while (temp != null) {
				if (temp instanceof Callflow) {
					callflow = (Callflow) temp;
					break;
				}
				temp = temp.getParent();
			}
		}
		return (SubstitutionButtons.createSubstitutionButton(parent, callflow,
				comboRelation));
	}
}
