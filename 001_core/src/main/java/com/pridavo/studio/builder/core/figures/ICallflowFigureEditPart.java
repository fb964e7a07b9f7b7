package com.pridavo.studio.builder.core.figures;

import com.pridavo.studio.builder.core.util.BuilderResources;

/** 
 * An edit part that holds an ICallflowFigure and its model.
 */
public interface ICallflowFigureEditPart extends ICallflowFigureConstants 
{
	/**
	 * CallflowFigureFactory used by the preferences.
	 */
	public static final ICallflowFigureFactory FIGURE_FACTORY = BuilderResources.getBuilderPreferences().getGeneralPreferences().getCallflowFigureFactory(); 
	
	/**
	 * Get the ICallflowFigure for this Part
	 * 
	 * @return an ICallflowFigure
	 */
	public ICallflowFigure getCallflowFigure();

	/**
	 * Get the ICallflowFigureModel for this Part
	 * 
	 * @return an ICallflowFigureModel
	 */
	public ICallflowFigureModel getCallflowFigureModel();

	/**
	 * Set the ICallflowFigure for this Part
	 * 
	 * @param callflowFigure an ICallflowFigure
	 */
	public void setCallflowFigure(ICallflowFigure callflowFigure);

	/**
	 * Set the ICallflowFigureModel for this Part
	 * 
	 * @param callflowFigureModel an ICallflowFigureModel
	 */
	public void setCallflowFigureModel(ICallflowFigureModel callflowFigureModel);
}
