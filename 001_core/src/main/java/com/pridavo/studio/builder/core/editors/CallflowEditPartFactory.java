/*
 * Maps each callflow model to a GEF edit part: a Page gets a part whose children are its elements,
 * an Element gets a part whose connections are its exit states, and any other model is taken as an
 * exit state connection. Page and element parts listen to their CallflowModel only while active
 * and refresh on each property change. A change of an element's configuration is also passed to
 * the CallflowEditor that hosts the viewer. All parts build and update their figures through
 * refreshFigure, which copies type, image, label and state from the model.
 */
package com.pridavo.studio.builder.core.editors;

import com.pridavo.studio.builder.core.figures.ICallflowFigure;
import com.pridavo.studio.builder.core.figures.ICallflowFigureEditPart;
import com.pridavo.studio.builder.core.figures.ICallflowFigureModel;
import com.pridavo.studio.builder.core.model.callflow.CallflowModel;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ExitStateModel;
import com.pridavo.studio.builder.core.model.callflow.Page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * The edit parts of the callflow editor: a page, its elements and the exit states that connect them, each
 * drawn with the figure that ICallflowFigureEditPart.FIGURE_FACTORY creates for the model's figure type.
 */
public class CallflowEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		// Any model that is neither a Page nor an Element becomes an ExitStatePart.
		EditPart part = model instanceof Page ? new PagePart()
				: model instanceof Element ? new ElementPart() : new ExitStatePart();
		part.setModel(model);
		return part;
	}

	/** Creates the figure of the model and gives it the model's label and state. */
	static IFigure refreshFigure(IFigure figure, ICallflowFigureModel model) {
		// A null figure means the part is creating its figure; otherwise the existing figure is
		// updated in place, not recreated, even when the figure type changes.
		if (figure == null) {
			figure = ICallflowFigureEditPart.FIGURE_FACTORY.createCallflowFigure(model.getFigureType());
		}
		ICallflowFigure callflowFigure = (ICallflowFigure) figure;
		callflowFigure.setFigureType(model.getFigureType());
		callflowFigure.setFigureImage(model.getFigureImage());
		callflowFigure.setFigureLabel(model.getFigureLabel());
		callflowFigure.setFigureState(model.getFigureState());
		return figure;
	}

	/** Listens to its model while active and refreshes on any change. */
	abstract static class ModelPart extends AbstractGraphicalEditPart implements PropertyChangeListener {
		public void activate() {
			// Activating first makes isActive true before the first event can arrive.
			super.activate();
			((CallflowModel) getModel()).addPropertyChangeListener(this);
		}

		public void deactivate() {
			((CallflowModel) getModel()).removePropertyChangeListener(this);
			// The listener is removed before deactivation, so no event refreshes a part that is
			// being torn down.
			super.deactivate();
		}

		public void propertyChange(PropertyChangeEvent event) {
			if (isActive()) {
				refresh();
				// The editor ignores this while its command stack runs a command, so only changes
				// made outside the stack mark it dirty.
				if (CallflowModel.ELEMENT_CONFIG.equals(event.getPropertyName())) {
					((CallflowEditor) ((DefaultEditDomain) getViewer().getEditDomain()).getEditorPart()).elementConfigChanged();
				}
			}
		}

		protected IFigure createFigure() {
			return refreshFigure(null, (ICallflowFigureModel) getModel());
		}

		/**
		 * Pages and connections get no edit policies.
		 */
		protected void createEditPolicies() {
		}
	}

	static class PagePart extends ModelPart {
		protected List getModelChildren() {
			return ((Page) getModel()).getAllElements();
		}
	}

	static class ElementPart extends ModelPart {
		protected void createEditPolicies() {
			NonResizableEditPolicy selection = new NonResizableEditPolicy();
			// Elements can be selected but not dragged.
			selection.setDragAllowed(false);
			installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, selection);
		}

		public void refresh() {
			super.refresh();
			// Outgoing connections are refreshed too, so their figures follow changes on the
			// element.
			for (Object connection : getSourceConnections()) {
				((EditPart) connection).refresh();
			}
		}

		protected void refreshVisuals() {
			Element element = (Element) getModel();
			refreshFigure(getFigure(), element);
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(),
					new Rectangle(element.getLocation(), element.getSize()));
		}

		protected List getModelSourceConnections() {
			return onThisPage(((Element) getModel()).getSourceExitStatesRoot().getExitStateModelList(), true);
		}

		protected List getModelTargetConnections() {
			return onThisPage(((Element) getModel()).getTargetExitStatesRoot().getExitStateModelList(), false);
		}

		/** The exit states whose other end is on the same page: only those can be drawn. */
		private List onThisPage(List<ExitStateModel> exitStates, boolean source) {
			List<ExitStateModel> connections = new ArrayList<ExitStateModel>();
			for (ExitStateModel exitState : exitStates) {
				Element other = source ? exitState.getTarget() : exitState.getSource();
				// Parents are compared by reference: an exit state from page A to an element on
				// page B, or one with no other end, is not drawn.
				if (other != null && other.getParent() == ((Element) getModel()).getParent()) {
					connections.add(exitState);
				}
			}
			return connections;
		}
	}

	static class ExitStatePart extends AbstractConnectionEditPart {
		protected IFigure createFigure() {
			return refreshFigure(null, (ExitStateModel) getModel());
		}

		protected void refreshVisuals() {
			refreshFigure(getFigure(), (ExitStateModel) getModel());
		}

		protected void createEditPolicies() {
		}
	}
}
