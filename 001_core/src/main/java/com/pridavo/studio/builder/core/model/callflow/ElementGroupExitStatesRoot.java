package com.pridavo.studio.builder.core.model.callflow;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Temporary root assembled by ElementGroup.getExitStatesRoot from the inner elements' models. It
 * is never saved or loaded.
 */
class ElementGroupExitStatesRoot extends ExitStatesRoot {

	public ElementGroupExitStatesRoot(String label, boolean parentingAllowed) {
		super(label, parentingAllowed);
	}

	/**
	 * Returns <code>true</code> if every exit state model of this exit states
	 * root is 'complete', otherwise returns <code>false</code>.
	 * <p>
	 * An exit state model will be counted as complete when the element the exit
	 * state model belongs to is skipped, i.e. the exit state models belonging
	 * to that element will be considered complete when determining the value of
	 * this method. If the element is skipped with an exit state, only that exit
	 * state model has to be attached.
	 * 
	 * @return <code>true</code> if every exit state model of this exit states
	 *         root is 'complete', otherwise <code>false</code>
	 */
	@Override
	public boolean isComplete(){
		List<ExitStateModel> exitStateModelList = getExitStateModelList();
		for (int i = 0, size = exitStateModelList.size(); i < size; i++) {
			ExitStateModel exitStateModel = exitStateModelList
					.get(i);
			// The model's grandparent is the element that owns it.
			Element parent = (Element)exitStateModel.getParent().getParent();
			
			// this exit state model belongs to an element which is skipped with another
			// exit state model (i.e. it is purposefully unattached)
			if (parent.isSkippedWithExitState()){
			    String skippedExitState = parent.getSkippedExitState();
			    // When the element is skipped with an exit state, only the model whose real name
			    // matches must be attached. A null skipped exit state makes none of its models
			    // required.
			    if(skippedExitState==null || !skippedExitState.equals(exitStateModel.getRealName())){
			    	continue;
			    }			
			}else if(parent.isSkipped()){
				continue;
			}
		
			// this esModel is required and not attached; we're done
			if (!exitStateModel.isAttachedToTarget()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Node toXML(Document doc){
		// will never be saved;
		return null;
	}
	
	@Override
	public void fromXML(Node node){
		// will never create one of these from XML
	}


}
