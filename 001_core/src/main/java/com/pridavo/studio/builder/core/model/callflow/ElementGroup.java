/*
 * ElementGroup is a call-flow element that owns a nested ElementGroupPage, which starts out
 * holding a single group start element. Its validity, completeness and exit states are all derived
 * from that page's contents. isInvalid scans every inner element, and getExitStatesRoot builds a
 * fresh root on each call from the inner elements' exit state models. isComplete combines that
 * root with the group start. Renaming the group also renames its page, and createExitStateRealName
 * builds the "source:realName" names used for exit states that pass through a group.
 */
package com.pridavo.studio.builder.core.model.callflow;

import com.pridavo.studio.builder.core.model.config.SkippedElementConfig;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;

public class ElementGroup extends GenericElement {

	private static final String DEFAULT_NAME = "Group";

	private ElementGroupPage elementGroupPage;

	public ElementGroup() {

		// create default group start element
		ElementGroupStart egStart = new ElementGroupStart();
		// The start element is placed at the fixed canvas position (230, 30) on the new page.
		egStart.setLocation(new Point(230, 30));

		// create and close subpage
		ElementGroupPage egPage = new ElementGroupPage("Element Group");
		egPage.addElement(egStart);
		egPage.markClosed(true);

		// The page is set before setName, so the setName override renames the page to DEFAULT_NAME
		// as well; in the reverse order the page would keep "Element Group".
		setElementGroupPage(egPage);
		setName(DEFAULT_NAME);
		setLabel("Element Group");
		setSkippedElementConfig(new SkippedElementConfig());
	}

	@Override
    public String getType() {
		return "Element Group";
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE")
	public Object clone() {
		// The new instance's constructor builds its own default page, which setElementGroupPage
		// then detaches and replaces with the clone of this group's page.
		ElementGroup element = new ElementGroup();
		element.setElementGroupPage((ElementGroupPage) getElementGroupPage()
				.clone());
		element.setLabel(getLabel());
		element.setName(getName());
		element.setSrc(getSrc());
		element.setDisplayFolder(getDisplayFolder());
		element.setComment(getComment());
		element.markSkipped(isSkipped());
		element.markSkippedWithExitState(isSkippedWithExitState());
		element
				.setSkippedElementConfig((SkippedElementConfig) getSkippedElementConfig()
						.clone());
		return element;
	}

	@Override
    public Image getFigureImage() {
		return CallflowModelImages.get(getType());
	}

	@Override
    public String getFigureLabel() {
		return getName();
	}

	@Override
    public int getFigureState() {
		// Invalid takes precedence, so an invalid group never reports incomplete.
		if (isInvalid())
			return STATE_INVALID;

		return isComplete() ? STATE_COMPLETE
				: STATE_INCOMPLETE;
	}

	@Override
    public int getFigureType() {
		return TYPE_ELEMENT_GROUP;
	}

	@Override
    public boolean isInvalid() {
		if (super.isInvalid())
			return true;

		// The group is invalid if its own base check fails or any element on its page is invalid;
		// the loop stops at the first invalid one.
		List<Element> allElements = getElementGroupPage().getAllElements();
		Element element;
		boolean isInvalid = false;
		for (int i = 0, size = allElements.size(); i < size; i++) {
			element = allElements.get(i);
			if (element.isInvalid()) {
				isInvalid = true;
				break;
			}
		}
		return isInvalid;
	}

    public boolean isComplete() {
		// Because getExitStatesRoot is rebuilt on every call, this always reflects the current
		// inner elements and their skip settings.
		return getExitStatesRoot().isComplete() && getElementGroupStart().isComplete();
	}

	@Override
    public String toString() {
		return "Element Group: " + super.toString();
	}

	@Override
	public ExitStatesRoot getExitStatesRoot() {

		// create new group 'fake' exit states tree
		ExitStatesRoot exitStatesRoot = new ElementGroupExitStatesRoot(
				"Exit States", false);

		// set parent of e.s. root
		exitStatesRoot.setParent(this);

		//use element group page	
		ElementGroupPage egPage = getElementGroupPage();

		// get all children of page
		List<Element> allElements = egPage.getAllElements();

		Element element = null;
		List<ExitStateModel> esModelList = null;
		ExitStateModel esModel = null;

		// copy all exit state models into new fake e.s. root
		for (int x = 0, numElements = allElements.size(); x < numElements; x++) {
			element = allElements.get(x);
			// Example: a page holding the group start, a Subdialog Return and one element with
			// exit states "done" and "error" yields a root with just those two models.
			esModelList = getExitStateModelList(element);
			for (int y = 0, numEsModels = esModelList.size(); y < numEsModels; y++) {
				esModel = esModelList.get(y);
				exitStatesRoot.addExitStateModel(esModel);
			}
		}
		return exitStatesRoot;
	}

	private List<ExitStateModel> getExitStateModelList(Element element) {
		
		// subdialog returns, the group start and error elements contribute no exit states
		if (element.getType().equals("Subdialog Return")) {
			return Collections.emptyList();
		}

		if (element.getType().equals("Element Group Start")) {
			return Collections.emptyList();
		}

		// Implementors of ErrorElement are excluded only while flagged as error elements;
		// otherwise they contribute their exit states like any other element.
		if (element instanceof ErrorElement) {
			if (((ErrorElement) element).isErrorElement())
				return Collections.emptyList();
		}
		return element.getExitStatesRoot().getExitStateModelList();
	}
	

	@Override
	public void setName(String name) {
		// The guard covers calls made before any page has been set.
		if (elementGroupPage != null) {
			elementGroupPage.setPageName(name);
		}
		super.setName(name);
	}
	
	private void setElementGroupPage(ElementGroupPage newElementGroupPage) {
		// The old page's parent is cleared before the swap, so only the current page points back
		// to this group.
		if (elementGroupPage != null) {
			elementGroupPage.setParent(null);
		}

		elementGroupPage = newElementGroupPage;

		if (elementGroupPage != null) {
			elementGroupPage.setParent(this);
		}
	}

	public ElementGroupPage getElementGroupPage() {
		return elementGroupPage;
	}

	public ElementGroupStart getElementGroupStart() {
		if (elementGroupPage != null) {
			return this.elementGroupPage.getElementGroupStart();
		}
		return null;
	}

	public static String createExitStateRealName(Element sourceElement, ExitStateModel esModel) {

		// if this is an element group, need to get true source of this es model
		if (sourceElement.getType().equals("Element Group")) {
			// For a group source, the model's grandparent is the inner element that actually owns
			// the exit state, so the name uses that element's name instead of the group's.
			sourceElement = (Element) esModel.getParent().getParent();
		}


		// Example: a source named "Menu" and a model with real name "done" give "Menu:done".
		return sourceElement.getName() + ":" + esModel.getRealName();
	}
}
